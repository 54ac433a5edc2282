package org.velrotia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "org.velrotia";
  public static final String BUILD_TYPE = "release";
  public static final boolean LIBRE_BUILD = false;
  public static final boolean GOOGLE_SERVICES_ENABLED = false;
  public static final String VERSION_NAME = "0.7.4";
}
