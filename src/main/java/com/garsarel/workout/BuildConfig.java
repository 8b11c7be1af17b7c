package com.garsarel.workout;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
