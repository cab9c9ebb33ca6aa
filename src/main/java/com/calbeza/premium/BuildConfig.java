package com.calbeza.premium;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.calbeza.premium";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "1.0.1";

  public static final int VERSION_CODE = 176;

  public static final String TMDB_API_KEY = "YOUR_TMDB_API_KEY";

  public static final String SPORT_API_TOKEN = "YOUR_SPORT_API_TOKEN";

  public static final String THE_SPORTS_DB_KEY = "YOUR_THE_SPORTS_DB_KEY";
}
