/*
 * Declares 45 int constants that fill 2130837504 to 2130837548 with no gap or repeat. The names
 * with a lower-case letter take the lowest 26 values in alphabetical order, each one above the
 * last, and the upper-case names take the 19 values above them the same way. As compile-time
 * constants, their values are copied into reading classes when those classes are compiled.
 */
package com.evronix.Snowfall.free;

public final class DrawableIds
{
	/**
	 * drawableA, at 2130837530, is one above drawableLowerZ at 2130837529, and the upper-case run
	 * begins here.
	 */
	public static final int drawableA = 2130837530;
	public static final int drawableB = 2130837531;
	public static final int drawableC = 2130837532;
	public static final int drawableD = 2130837533;
	public static final int drawableE = 2130837534;
	public static final int drawableF = 2130837535;
	public static final int drawableG = 2130837536;
	public static final int drawableH = 2130837537;
	public static final int drawableI = 2130837538;
	public static final int drawableJ = 2130837539;
	public static final int drawableK = 2130837540;
	public static final int drawableL = 2130837541;
	public static final int drawableM = 2130837542;
	public static final int drawableN = 2130837543;
	public static final int drawableO = 2130837544;
	public static final int drawableP = 2130837545;
	public static final int drawableQ = 2130837546;
	public static final int drawableR = 2130837547;
	/**
	 * drawableS ends the upper-case run at 2130837548, the highest value in the table.
	 */
	public static final int drawableS = 2130837548;
	/**
	 * drawableLowerA holds 2130837504, the lowest value in the table, and starts the lower-case
	 * run.
	 */
	public static final int drawableLowerA = 2130837504;
	public static final int drawableLowerB = 2130837505;
	public static final int drawableLowerC = 2130837506;
	public static final int drawableLowerD = 2130837507;
	public static final int drawableLowerE = 2130837508;
	public static final int drawableLowerF = 2130837509;
	public static final int drawableLowerG = 2130837510;
	public static final int drawableLowerH = 2130837511;
	public static final int drawableLowerI = 2130837512;
	public static final int drawableLowerJ = 2130837513;
	public static final int drawableLowerK = 2130837514;
	public static final int drawableLowerL = 2130837515;
	public static final int drawableLowerM = 2130837516;
	public static final int drawableLowerN = 2130837517;
	public static final int drawableLowerO = 2130837518;
	public static final int drawableLowerP = 2130837519;
	public static final int drawableLowerQ = 2130837520;
	public static final int drawableLowerR = 2130837521;
	public static final int drawableLowerS = 2130837522;
	public static final int drawableLowerT = 2130837523;
	public static final int drawableLowerU = 2130837524;
	public static final int drawableLowerV = 2130837525;
	public static final int drawableLowerW = 2130837526;
	public static final int drawableLowerX = 2130837527;
	public static final int drawableLowerY = 2130837528;
	/**
	 * drawableLowerZ closes the lower-case run, 25 above drawableLowerA, which leaves room for
	 * drawableA one step higher.
	 */
	public static final int drawableLowerZ = 2130837529;
}
