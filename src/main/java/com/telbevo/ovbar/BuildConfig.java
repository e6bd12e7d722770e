package com.telbevo.ovbar;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
