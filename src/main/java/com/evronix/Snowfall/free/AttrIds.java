/*
 * Declares two one-element int arrays whose values are one apart, and two int constants of 0.
 */
package com.evronix.Snowfall.free;

public final class AttrIds
{
    public static final int[] attrArrayA = new int[]
    {
        2130771969
    };
    public static final int attrB = 0;
    public static final int[] attrArrayC = new int[]
    {
        2130771968
    };
    public static final int attrD = 0;
}
