package com.obbelix.safepass.http;

/**
 * Gson reply model of the backup calls: the same result and message as InitializeDevice. result is
 * "true" on success; message is a map for the status ({"percent": n}) and a string for the file
 * (the Base64 of the backup zip).
 */
public class BackupDevice extends InitializeDevice {
}
