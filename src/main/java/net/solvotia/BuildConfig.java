package net.solvotia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.solvotia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "live";
  public static final int VERSION_CODE = 63;
  public static final String VERSION_NAME = "1.63";
    public static final String GOOGLE_PLACE_KEY="YOUR_GOOGLE_PLACE_KEY";
    public static final String TWITTER_KEY="YOUR_TWITTER_KEY";
    public static final String TWITTER_SECERT_KEY="YOUR_TWITTER_SECRET_KEY";
}
