/*
 * Holds the app's JPush message permission name as a constant.
 */
package com.valvatra.open;

public final class Manifest {
  public static final class permission {
		public static final String JPUSH_MESSAGE = "com.valvatra.open.permission.JPUSH_MESSAGE";
	}
}
