// Stand-in for the VK SDK's VKSdk login: starts the sign-in stand-in activity and reads its result.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.sytavel.signinstub.SignInActivity;
import com.vk.sdk.api.VKError;

public class VKSdk {
    public static final int REQUEST_CODE = 61992;

    /**
     * The scope is ignored here, while the VK SDK asks the player to grant those permissions.
     */
    public static void login(Activity activity, String... scope) {
        activity.startActivityForResult(SignInActivity.request(activity, "vk"), REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        String id = SignInActivity.signedInId(resultCode, data);
        if (id != null) {
            callback.onResult(new VKAccessToken(id, SignInActivity.name(data)));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onError(new VKError(VKError.VK_CANCELED, "user canceled"));
        } else {
            callback.onError(new VKError(-101, "no player id"));
        }
        return true;
    }
}
