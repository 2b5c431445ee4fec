/*
 * Holds the integer view ids for the GL surface view and text field.
 */
package com.renvabex.bigtruck;

public final class Ids {
    public static final int game_gl_surfaceview = 0x7f050001;
    public static final int textField = 0x7f050000;
}
