/*
 * Holds a schedule name and device id as package-private fields.
 */
package com.obbelix.safepass.schedule;

public class ScheduleResponse {
    String name;
    String device_id;
}
