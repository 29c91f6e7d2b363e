/*
 * Declares one permission name string, bridge, in the nested permission class.
 */
package com.evnotro.kalimba;

public final class Manifest {
  public static final class permission {
    public static final String bridge = "com.evnotro.kalimba.andpermission.bridge";
  }
}
