/*
 * Declares four int constants covering 2131230720 to 2131230723, in an order that does not follow
 * their names.
 */
package com.evronix.Snowfall.free;

public final class ViewIds
{
    public static final int viewIdA = 2131230723;
    public static final int viewIdB = 2131230720;
    public static final int viewIdC = 2131230722;
    public static final int viewIdD = 2131230721;
}
