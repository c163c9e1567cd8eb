/*
 * Declares two int constants with consecutive values, 2130968576 and 2130968577.
 */
package com.evronix.Snowfall.free;

public final class AnimIds
{
    public static final int animA = 2130968576;
    public static final int animB = 2130968577;
}
