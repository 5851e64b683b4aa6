/*
 * Converts a ContentSchedule into the request form sent to the server, sorting each block by its
 * power-save flag into either a content list that carries the template id or a power list that
 * does not. Both lists share one time encoding built by makeTimeString and copy the block's repeat
 * string unchanged.
 */
package com.obbelix.safepass.schedule;

import java.util.ArrayList;

public class ScheduleRequest {
    /**
     * 400 MiB, that is 419430400 bytes.
     */
    public static long MAX_SCHEDULE_MEDIA_SIZE = 1024L * 1024L * 400L; // 전송할 수 있는 미디어의 크기를 제한

    String name;
    String create_time;
    String device_id;
    ArrayList<ScheduleBlockRequest> content_schedule = new ArrayList<>();
    ArrayList<PowerScheduleRequest> power_schedule = new ArrayList<>();

    /**
     * 스케줄 리스트를 서버 통신이 가능한 형태로 변경
     */
    public ScheduleRequest(ContentSchedule schedule, String uniqueId) {
        this.name = schedule.name;
        this.create_time = schedule.create_time;
        this.device_id = uniqueId;

        for (ScheduleBlock block : schedule.scheduleBlocks) {
            if (block.isPowerSaveMode) {
                power_schedule.add(new PowerScheduleRequest(makeTimeString(block), block.getStrRepeatDays()));
            } else {
                content_schedule.add(new ScheduleBlockRequest(makeTimeString(block), block.getStrRepeatDays(), block.templateId));
            }
        }
    }

    /**
     * A block from 22:00 to 02:00 the next day becomes "T:22:00-N:02:00"; a same-day end uses "T:"
     * for both parts.
     */
    String makeTimeString(ScheduleBlock block) {
        String start = String.format("%02d:%02d", block.startHour, block.startMinutes);
        String end = String.format("%02d:%02d", block.endHour, block.endMinutes);
        String pre = "T:" + start + "-";
        String suf = (block.hasNextDay ? "N" : "T") + ":" + end;

        return pre + suf;
    }

    class ScheduleBlockRequest {
        String time;
        String repeat;
        String template_id;

        public ScheduleBlockRequest(String time, String repeat, int template_id) {
            this.time = time;
            this.repeat = repeat;
            // The id is sent as a decimal string, not a number.
            this.template_id = Integer.toString(template_id);
        }
    }

    class PowerScheduleRequest {
        String time;
        String repeat;

        public PowerScheduleRequest(String time, String repeat) {
            this.time = time;
            this.repeat = repeat;
        }
    }
}
