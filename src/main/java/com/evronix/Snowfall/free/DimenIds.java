/*
 * Declares 105 int constants whose values are all distinct and together fill every number from
 * 2131165184 to 2131165288 without a gap. Declaration order follows the names, not the values.
 * Each is a compile-time constant, so javac copies its value into any class that reads it, and a
 * changed value only reaches those classes once they are recompiled.
 */
package com.evronix.Snowfall.free;

public final class DimenIds
{
	/**
	 * This field and the next three take four consecutive values, 2131165218 to 2131165221.
	 * dimenLowerZ, at 2131165217, fills the number just below them, and dimenLowerY, at
	 * 2131165222, fills the number just above.
	 */
	public static final int dimenUpperA = 2131165218;
	public static final int dimenUpperB = 2131165219;
	public static final int dimenUpperC = 2131165220;
	public static final int dimenUpperD = 2131165221;
	public static final int dimenUpperE = 2131165186;
	public static final int dimenUpperF = 2131165192;
	public static final int dimenUpperG = 2131165281;
	public static final int dimenUpperH = 2131165279;
	public static final int dimenUpperI = 2131165280;
	public static final int dimenUpperJ = 2131165185;
	public static final int dimenUpperK = 2131165248;
	public static final int dimenUpperL = 2131165267;
	/**
	 * 2131165288 is the highest value in the block.
	 */
	public static final int dimenUpperM = 2131165288;
	public static final int dimenUpperN = 2131165201;
	public static final int dimenUpperO = 2131165203;
	public static final int dimenUpperP = 2131165202;
	public static final int dimenUpperQ = 2131165277;
	public static final int dimenUpperR = 2131165278;
	public static final int dimenUpperS = 2131165272;
	public static final int dimenUpperT = 2131165265;
	public static final int dimenUpperU = 2131165190;
	public static final int dimenUpperV = 2131165282;
	public static final int dimenUpperW = 2131165189;
	public static final int dimenUpperX = 2131165235;
	public static final int dimenUpperY = 2131165262;
	public static final int dimenUpperZ = 2131165260;
	/**
	 * dimenLowerA, at 2131165266, sits between dimenUpperT (2131165265) and dimenUpperL
	 * (2131165267) in value.
	 */
	public static final int dimenLowerA = 2131165266;
	public static final int dimenLowerAUpperA = 2131165285;
	public static final int dimenLowerAUpperB = 2131165286;
	public static final int dimenLowerAUpperC = 2131165191;
	public static final int dimenLowerAUpperD = 2131165237;
	public static final int dimenLowerAUpperE = 2131165234;
	public static final int dimenLowerAUpperF = 2131165238;
	public static final int dimenLowerAUpperG = 2131165247;
	/**
	 * A run of seven consecutive values, 2131165227 to 2131165233, follows in name order through
	 * dimenLowerAUpperN; dimenLowerAUpperO then takes 2131165226, just below the run.
	 */
	public static final int dimenLowerAUpperH = 2131165227;
	public static final int dimenLowerAUpperI = 2131165228;
	public static final int dimenLowerAUpperJ = 2131165229;
	public static final int dimenLowerAUpperK = 2131165230;
	public static final int dimenLowerAUpperL = 2131165231;
	public static final int dimenLowerAUpperM = 2131165232;
	public static final int dimenLowerAUpperN = 2131165233;
	public static final int dimenLowerAUpperO = 2131165226;
	public static final int dimenLowerAUpperP = 2131165258;
	public static final int dimenLowerAUpperQ = 2131165257;
	/**
	 * Eight consecutive values, 2131165249 to 2131165256, run in name order through
	 * dimenLowerAUpperY.
	 */
	public static final int dimenLowerAUpperR = 2131165249;
	public static final int dimenLowerAUpperS = 2131165250;
	public static final int dimenLowerAUpperT = 2131165251;
	public static final int dimenLowerAUpperU = 2131165252;
	public static final int dimenLowerAUpperV = 2131165253;
	public static final int dimenLowerAUpperW = 2131165254;
	public static final int dimenLowerAUpperX = 2131165255;
	public static final int dimenLowerAUpperY = 2131165256;
	public static final int dimenLowerAUpperZ = 2131165188;
	public static final int dimenLowerAa = 2131165261;
	public static final int dimenLowerAb = 2131165259;
	public static final int dimenLowerAc = 2131165236;
	/**
	 * dimenLowerAd and dimenLowerAe take 2131165239 and 2131165240, right after the 2131165238
	 * held by dimenLowerAUpperF.
	 */
	public static final int dimenLowerAd = 2131165239;
	public static final int dimenLowerAe = 2131165240;
	public static final int dimenLowerAf = 2131165244;
	public static final int dimenLowerAg = 2131165242;
	public static final int dimenLowerAh = 2131165243;
	public static final int dimenLowerAi = 2131165245;
	public static final int dimenLowerAj = 2131165246;
	public static final int dimenLowerAk = 2131165241;
	/**
	 * Five consecutive values, 2131165195 to 2131165199, run through dimenLowerAp; the next two
	 * names step back to 2131165194 and 2131165193, and dimenLowerAs resumes at 2131165200.
	 */
	public static final int dimenLowerAl = 2131165195;
	public static final int dimenLowerAm = 2131165196;
	public static final int dimenLowerAn = 2131165197;
	public static final int dimenLowerAo = 2131165198;
	public static final int dimenLowerAp = 2131165199;
	public static final int dimenLowerAq = 2131165194;
	public static final int dimenLowerAr = 2131165193;
	public static final int dimenLowerAs = 2131165200;
	public static final int dimenLowerAt = 2131165264;
	public static final int dimenLowerAu = 2131165273;
	public static final int dimenLowerAv = 2131165275;
	public static final int dimenLowerAw = 2131165274;
	public static final int dimenLowerAx = 2131165276;
	public static final int dimenLowerAy = 2131165283;
	public static final int dimenLowerAz = 2131165284;
	public static final int dimenLowerB = 2131165263;
	/**
	 * 2131165184 is the lowest value in the block.
	 */
	public static final int dimenLowerBa = 2131165184;
	public static final int dimenLowerC = 2131165271;
	public static final int dimenLowerD = 2131165287;
	public static final int dimenLowerE = 2131165187;
	public static final int dimenLowerF = 2131165204;
	public static final int dimenLowerG = 2131165223;
	public static final int dimenLowerH = 2131165224;
	public static final int dimenLowerI = 2131165225;
	public static final int dimenLowerJ = 2131165269;
	public static final int dimenLowerK = 2131165268;
	public static final int dimenLowerL = 2131165270;
	/**
	 * From here through dimenLowerX, twelve names in order take twelve consecutive values,
	 * 2131165205 to 2131165216.
	 */
	public static final int dimenLowerM = 2131165205;
	public static final int dimenLowerN = 2131165206;
	public static final int dimenLowerO = 2131165207;
	public static final int dimenLowerP = 2131165208;
	public static final int dimenLowerQ = 2131165209;
	public static final int dimenLowerR = 2131165210;
	public static final int dimenLowerS = 2131165211;
	public static final int dimenLowerT = 2131165212;
	public static final int dimenLowerU = 2131165213;
	public static final int dimenLowerV = 2131165214;
	public static final int dimenLowerW = 2131165215;
	public static final int dimenLowerX = 2131165216;
	public static final int dimenLowerY = 2131165222;
	/**
	 * The last declaration holds 2131165217, which lies between dimenLowerX and dimenUpperA in
	 * value.
	 */
	public static final int dimenLowerZ = 2131165217;
}
