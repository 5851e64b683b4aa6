/*
 * Declares an empty class with no fields or methods.
 */
package com.obbelix.safepass.http;

public class RestoreDevice {
}
