package com.pelvatix.visp.famoney;

/**
 * Ids of the binding variables, the same numbers DataBinderMapperImpl maps back to their names.
 * 0 (_all) stands for every property of an observed object.
 */
public class BR {
  public static final int _all = 0;

  public static final int alert = 1;

  public static final int content = 2;

  public static final int feed = 3;

  public static final int fragment = 4;

  public static final int isAccountEvent = 5;

  public static final int isDeletedOrFailed = 6;

  public static final int listener = 7;

  public static final int msgType = 8;

  public static final int thumbnailBackground = 9;

  public static final int thumbnailForeground = 10;
}
