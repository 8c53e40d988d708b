/*
 * Reuses the account row with no account, so a tap hands null to the listener, and labels it with
 * "+ " followed by the register title string.
 */
package com.sytavel.sdk.view.item;

import android.app.Activity;
import android.view.View;

import com.sytavel.hzcommon.utils.ResourceHelper;

/**
 * The last row of the account list: a tap asks for a new account (the listener gets null).
 */
public class LoginSwitchAccountItemAdd extends LoginSwitchAccountItem {
    public LoginSwitchAccountItemAdd(Activity activity, onItemListener listener) {
        super(activity, null, -1, listener);
        // INVISIBLE rather than GONE keeps the icon's space, so this row's text lines up with the
        // rows above it.
        typeImage.setVisibility(View.INVISIBLE);
        nameText.setText("+ " + ResourceHelper.getStringById(activity, "register_title"));
    }
}
