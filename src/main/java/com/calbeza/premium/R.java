package com.calbeza.premium;

public final class R {
  private R() {}

  public static final class drawable {
    public static int bg_fullbox = 2131230799;

    public static int login_space_astronaut = 2131231156;

    public static int logo_fullbox = 2131231157;

    public static int logo_xtroplay_full = 2131231158;

    public static int logo_xtroplay_x = 2131231159;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;

    public static int ic_launcher_round = 2131623937;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131755036;

    private string() {}
  }

  public static final class style {
    public static int Theme_FullBoxPremium = 2131820876;

    private style() {}
  }
}
