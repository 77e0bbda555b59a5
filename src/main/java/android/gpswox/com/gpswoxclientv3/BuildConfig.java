package android.gpswox.com.gpswoxclientv3;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APP_FLAVOR = "branded";
  public static final String FLAVOR = "publishedBranded";
  public static final int VERSION_CODE = 901;
  public static final String VERSION_NAME = "9.0.1";
  public static final String APPLICATION_ID = "com.examplefleet.client.android";
}
