package com.obbelix.safepass.component.recyclerview;

/**
 * The type of Page8_UserManagementActivity's adapter field, which nothing assigns or calls.
 */
public class CustomUserManagerMenuAdaptor {
}
