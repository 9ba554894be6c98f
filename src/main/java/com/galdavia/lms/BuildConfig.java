package com.galdavia.lms;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "galdavia.seeklms.taleem";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "4.3";
  public static final long AccessCode = 3402L;
  public static final boolean BUILD_TYPE_DEBUG = false;
  public static final boolean PRODUCTION_BUILD = true;
  public static final String SignupUrl = "";
  public static final long SplashScreenTime = 3000L;
  public static final boolean isFullSplashScreen = true;
  public static final boolean isGifSplashScreen = false;
}
