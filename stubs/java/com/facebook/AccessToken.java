// Stand-in for the Facebook SDK's AccessToken (the signed-in player; set by the login stand-in).
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String userId;
    final String name;

    public AccessToken(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }
}
