package com.hz.community;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hand.zone.games.new.free.friends.contact.exchange.chatee";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.2";
  // Fields from product flavor: google
  public static final String FB_APP_SECRET = "YOUR_FB_APP_SECRET";
  public static final String FB_APP_ID = "YOUR_FB_APP_ID";
}
