/*
 * Two constants, CREATE and MODIFY, telling a dialog's mode apart.
 */
package com.obbelix.safepass.component.primitive;

public enum DialogType {
    CREATE,
    MODIFY
}
