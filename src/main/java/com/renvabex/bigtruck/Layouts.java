/*
 * Holds the integer layout resource id for the game_demo screen.
 */
package com.renvabex.bigtruck;

public final class Layouts {
    public static final int game_demo = 0x7f030000;
}
