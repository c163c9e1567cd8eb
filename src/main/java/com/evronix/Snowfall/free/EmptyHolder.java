/*
 * Final class with no members, fields or behavior.
 */
package com.evronix.Snowfall.free;

public final class EmptyHolder {
}
