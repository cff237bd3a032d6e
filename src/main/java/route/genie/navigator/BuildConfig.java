package route.genie.navigator;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "route.genie.navigator";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.4.2";
  public static final int VERSION_CODE = 142;
}
