package com.renvovia.LibraryAnywhere;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvovia.LibraryAnywhere";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "StandardLAApp";
  public static final int VERSION_CODE = 4211;
  public static final String VERSION_NAME = "2.21";
}
