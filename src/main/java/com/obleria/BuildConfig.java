package com.obleria;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
