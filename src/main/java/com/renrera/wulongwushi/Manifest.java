/*
 * Exposes one permission name string as a constant nested in a permission holder class.
 */
package com.renrera.wulongwushi;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.renrera.wulongwushi.permission.JPUSH_MESSAGE";
  }
}
