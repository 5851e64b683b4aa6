/*
 * Holds compile-time boolean switches for page animation, remote control, skipped checks, logging
 * and test modes; there is no state or behaviour beyond these constants.
 */
package com.obbelix.safepass.util;

public class Debug {
    /**
     * Static final booleans are inlined by the compiler, so changing one takes a rebuild of every
     * class that reads it.
     */
    public static final boolean PAGE_ANIMATION = true;
    public static final boolean REMOTE_CONTROL_ENABLE = false;

    public static final boolean DBG_SKIP_DEVICE_CHECK = false;
    public static final boolean DBG_SKIP_WIFI_CHECK = true;
    public static final boolean DBG_SKIP_NETWORK_CHECK = true;
    public static final boolean DBG_FORCE_ADD_DEVICE = false;
    public static final boolean DBG_ACTIVITY_LOG = false;
    public static final boolean DBG_SAVE_HTTP_LOG = false;

    public static final boolean DBG_TEMPLATE_LOG = false;

    public static final boolean TEST_DEVICE = true;
    public static final boolean TEST_LAYOUT_SPLIT_SCREEN = false;
}
