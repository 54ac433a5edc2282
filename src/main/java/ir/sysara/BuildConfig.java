package ir.sysara;

/* The build's constants (an Android build generates this class; this build keeps it by hand). */
public final class BuildConfig {
  public static final String APPLICATION_ID = "ir.sysara";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "1.8.2";
}
