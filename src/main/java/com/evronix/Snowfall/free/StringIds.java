/*
 * Declares fifteen int constants, stringA to stringO, whose values rise by one in name order from
 * 2131034112 to 2131034126. Being compile-time constants, they are copied into each class that
 * reads them at compile time.
 */
package com.evronix.Snowfall.free;

public final class StringIds
{
    public static final int stringA = 2131034112;
    public static final int stringB = 2131034113;
    public static final int stringC = 2131034114;
    public static final int stringD = 2131034115;
    public static final int stringE = 2131034116;
    public static final int stringF = 2131034117;
    public static final int stringG = 2131034118;
    public static final int stringH = 2131034119;
    public static final int stringI = 2131034120;
    public static final int stringJ = 2131034121;
    public static final int stringK = 2131034122;
    public static final int stringL = 2131034123;
    public static final int stringM = 2131034124;
    public static final int stringN = 2131034125;
    public static final int stringO = 2131034126;
}
