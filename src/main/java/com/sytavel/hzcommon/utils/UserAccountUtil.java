/*
 * Keeps the device's saved login accounts as one Gson JSON string under KEY in UserDefaultsUtil.
 * Every public method reads the whole list, edits it and writes all of it back. Two accounts count
 * as the same only when type, user name and token all match, so a changed token makes a new entry.
 * The preferences are set up on first use if UserDefaultsUtil.init has not run yet.
 */
package com.sytavel.hzcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.model.UserAccounts;

import java.util.List;

/**
 * The accounts saved on this device, newest first.
 */
public class UserAccountUtil {
    public static final String KEY = "sytavel_sdk_user_accounts";

    private static UserDefaultsUtil prefs(Context context) {
        // Falls back to setting up the shared preferences with this context, so callers need not
        // order their calls after UserDefaultsUtil.init.
        if (UserDefaultsUtil.getInstance() == null) {
            UserDefaultsUtil.init(context);
        }
        return UserDefaultsUtil.getInstance();
    }

    private static void save(Context context, UserAccounts accounts) {
        prefs(context).savaString(KEY, new Gson().toJson(accounts));
    }

    private static boolean sameAccount(UserAccount a, UserAccount b) {
        // TextUtils.equals treats two nulls as equal, so accounts with null names and tokens match
        // by type alone.
        return a.getAccountType() == b.getAccountType() && TextUtils.equals(a.getUserName(), b.getUserName())
                && TextUtils.equals(a.getToken(), b.getToken());
    }

    public static UserAccounts getUserAccountList(Context context) {
        String json = prefs(context).getString(KEY, "");
        // Gson returns null for the JSON literal null, and both that and an empty string become an
        // empty UserAccounts rather than null.
        UserAccounts accounts = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserAccounts.class);
        return accounts == null ? new UserAccounts() : accounts;
    }

    /**
     * Puts the account first; an earlier entry for the same account is replaced.
     */
    public static void addUserAccountList(Context context, UserAccount account) {
        UserAccounts accounts = getUserAccountList(context);
        List<UserAccount> list = accounts.getAccounts();
        // Walking backwards keeps the indices valid while removing, so every duplicate goes: for
        // [A, B, A] and a new A, both copies are removed and the list becomes [A, B].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (sameAccount(list.get(i), account)) {
                list.remove(i);
            }
        }
        list.add(0, account);
        save(context, accounts);
    }

    public static UserAccount getLastUserAccount(Activity activity) {
        UserAccounts accounts = getUserAccountList(activity);
        // The first entry is the most recent, because addUserAccountList always inserts at index
        // 0.
        return accounts.size() > 0 ? accounts.getAccounts().get(0) : null;
    }

    /**
     * Replaces the saved oldAccount with newAccount in its place (e.g. a new password).
     */
    public static void updatePWD(Activity activity, UserAccount oldAccount, UserAccount newAccount) {
        UserAccounts accounts = getUserAccountList(activity);
        List<UserAccount> list = accounts.getAccounts();
        // Every matching entry is replaced in place and the order is kept; with no match, the list
        // is saved back unchanged.
        for (int i = 0; i < list.size(); i++) {
            if (sameAccount(list.get(i), oldAccount)) {
                list.set(i, newAccount);
            }
        }
        save(activity, accounts);
    }
}
