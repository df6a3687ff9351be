package com.seltenia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
