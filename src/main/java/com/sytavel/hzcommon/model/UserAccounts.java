/*
 * Wraps a mutable list of UserAccount objects; getAccounts returns that same live list, so edits
 * made through it change this object.
 */
package com.sytavel.hzcommon.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts, newest first.
 */
public class UserAccounts {
    public List<UserAccount> accounts = new ArrayList<UserAccount>();

    public int size() {
        return accounts.size();
    }

    public List<UserAccount> getAccounts() {
        return accounts;
    }
}
