/*
 * Exposes custom permission names as string constants inside a nested permission class, so code
 * can refer to them by field name.
 */
package com.obleria;

public final class Manifest {
  public static final class permission {
    public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    /**
     * Allows an application to receive messages from Jpush
     */
    public static final String JPUSH_MESSAGE="com.obleria.permission.JPUSH_MESSAGE";
  }
}
