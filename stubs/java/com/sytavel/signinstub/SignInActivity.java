// Stand-in for the sign-in screens of Facebook, Google, Twitter, Huawei and VK (the provider's own activity).
package com.sytavel.signinstub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Started for result by each sign-in stand-in. The run answers as the provider would: RESULT_OK with
 * result(id, name), or RESULT_CANCELED; the stand-in turns that into the account or the failure.
 */
public class SignInActivity extends Activity {
    public static final String EXTRA_PROVIDER = "provider";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";

    public static Intent request(Activity from, String provider) {
        return new Intent(from, SignInActivity.class).putExtra(EXTRA_PROVIDER, provider);
    }

    public static Intent result(String id, String name) {
        return new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_NAME, name);
    }

    /** The player's id when the sign-in went through, else null. */
    public static String signedInId(int resultCode, Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        return resultCode == RESULT_OK && !TextUtils.isEmpty(id) ? id : null;
    }

    public static String name(Intent data) {
        return data == null ? "" : data.getStringExtra(EXTRA_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_PROVIDER));
    }
}
