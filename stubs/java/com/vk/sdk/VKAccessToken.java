// Stand-in for the VK SDK's VKAccessToken (the signed-in player).
package com.vk.sdk;

public class VKAccessToken {
    public final String userId;
    public final String userName;

    public VKAccessToken(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
