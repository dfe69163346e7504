package com.welsario.gamersvpn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.welsario.gamersvpn";
  public static final Boolean USE_IN_APP_PURCHASE = false;
}
