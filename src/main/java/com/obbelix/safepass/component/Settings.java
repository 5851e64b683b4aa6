package com.obbelix.safepass.component;

/**
 * Holds static UI constants only; the class keeps no instance state.
 */
public class Settings {
    /**
     * this defines the standard size of string title in EditText instance.(add group).
     */
    public static final float TITLE_STRING_SIZE = 15;
}
