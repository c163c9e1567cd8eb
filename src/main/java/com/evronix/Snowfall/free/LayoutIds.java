/*
 * Declares three int constants with consecutive values, 2130903040 through 2130903042.
 */
package com.evronix.Snowfall.free;

public final class LayoutIds
{
    public static final int layoutA = 2130903040;
    public static final int layoutB = 2130903041;
    public static final int layoutC = 2130903042;
}
