package com.torvalio.krakramkataj;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
