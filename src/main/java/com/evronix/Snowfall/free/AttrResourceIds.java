/*
 * Two fixed integer constants, with no logic of their own.
 */
package com.evronix.Snowfall.free;

public final class AttrResourceIds {

	public static final int firstAttrId = 2130771969;
	public static final int secondAttrId = 2130771968;
}
