/*
 * Holds the integer resource id of the icon drawable.
 */
package com.renvabex.bigtruck;

public final class Drawables {
    public static final int icon = 0x7f020000;
}
