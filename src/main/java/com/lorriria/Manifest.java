/*
 * Holds one constant, the application's C2D_MESSAGE permission name.
 */
package com.lorriria;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.lorriria.LorririaApplication.permission.C2D_MESSAGE";
	}
}
