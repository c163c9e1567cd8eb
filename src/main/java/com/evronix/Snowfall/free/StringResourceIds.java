/*
 * Twelve fixed integer constants grouped under one final class, with no logic; nothing here
 * derives or changes their values.
 */
package com.evronix.Snowfall.free;

public final class StringResourceIds {

	public static final int firstId = 2131099656;
	public static final int secondId = 2131099657;
	public static final int thirdId = 2131099652;
	public static final int fourthId = 2131099653;
	public static final int fifthId = 2131099648;
	public static final int sixthId = 2131099649;
	public static final int seventhId = 2131099658;
	public static final int eighthId = 2131099659;
	public static final int ninthId = 2131099650;
	public static final int tenthId = 2131099651;
	public static final int eleventhId = 2131099654;
	public static final int twelfthId = 2131099655;
}
