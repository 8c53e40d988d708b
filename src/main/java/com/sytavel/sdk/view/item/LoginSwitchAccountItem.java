/*
 * Builds one row of the saved-account list from a layout found by resource name, fills the icon
 * and name from the given account when there is one, and sends a tap anywhere on the row to the
 * listener's click callback.
 */
package com.sytavel.sdk.view.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ResourceHelper;

/**
 * A saved account in the login form's account list: its type icon and name; a tap picks it.
 */
public class LoginSwitchAccountItem extends LinearLayout {
    /**
     * Public so the list and the tests can pick a row by its account; null on the add row.
     */
    public UserAccount userAccount;
    public ImageView typeImage;
    public TextView nameText;

    public LoginSwitchAccountItem(Activity activity, final UserAccount account, int index, final onItemListener listener) {
        super(activity);
        userAccount = account;
        // Layout and view ids are resolved by name at run time, so the layout must define iv_type
        // and tv_name or the two finds below return null.
        LayoutInflater.from(activity).inflate(ResourceHelper.getIdByName(activity, "layout", "handzonesdk_account_item"), this, true);
        typeImage = findViewById(ResourceHelper.getIdByName(activity, "id", "iv_type"));
        nameText = findViewById(ResourceHelper.getIdByName(activity, "id", "tv_name"));
        // With no account the icon and text stay unset, which leaves them for a subclass to fill
        // in.
        if (account != null) {
            // getAccountIcon must name a drawable resource; the icon is looked up by that name.
            typeImage.setImageResource(ResourceHelper.getIdByName(activity, "drawable", account.getAccountIcon()));
            nameText.setText(account.getUserName());
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account captured here is the one passed to the constructor, so a row built
                // without one hands null to the listener.
                listener.OnItemClickListener(account);
            }
        });
    }

    /**
     * Implemented by the owner of the account list; a row tap reaches OnItemClickListener.
     */
    public interface onItemListener {
        void OnItemClickListener(UserAccount ua);

        void OnItemDeleteListener(UserAccount ua);
    }
}
