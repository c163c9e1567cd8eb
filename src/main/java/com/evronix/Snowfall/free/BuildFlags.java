/*
 * Holds a single compile-time constant boolean flag, fixed to true.
 */
package com.evronix.Snowfall.free;

public final class BuildFlags {
	
	public static final boolean enabled = true;

}
