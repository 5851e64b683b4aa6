/*
 * Models one timed block of a weekly schedule: a start and end time of day, an optional next-day
 * end, a template id, a power-save flag and repeat days kept as a comma-separated string of day
 * indices. setConvertRepeatDay writes that string and getRepeatDays parses it back, and the static
 * helpers turn a block into display text or into minute ranges within a week.
 * saveScheduleThumbnailImage crops the matching template's saved display bitmap into a square
 * thumbnail file.
 */
package com.obbelix.safepass.schedule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.obbelix.safepass.R;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ScheduleBlock implements Serializable {
    public static final String SCHEDULE_BLOCK = "SCHEDULE_BLOCK";
    public String id;                                   // 스케줄 블록 아이디
    public String name;
    public int templateId;
    public  boolean isSelected = false;                      // 선택 여부
    public boolean hasNextDay;                          // 다음날 데이터 포함 여부
    public int startHour;
    public int startMinutes;
    public int endHour;
    public int endMinutes;
    /**
     * Written only by setConvertRepeatDay and read back through findRepeatDays, so both must agree
     * on the comma-separated format.
     */
    private String strRepeatDays = "";                  //0:월, 1:화, 2:수, 3:목, 4:금, 5:토, 6:일
    public boolean isPowerSaveMode = false;             // 파워 세이브 모드 스케줄인지 여부

    public static final String SCHEDULE_THUMBNAIL = "schedule_thumbnail_";

    /**
     * Joins the indices with commas, so [0, 2, 4] becomes "0,2,4"; an empty list returns early and
     * leaves the previous value in place.
     */
    public void setConvertRepeatDay(ArrayList<Integer> repeatDayList) {
        if (repeatDayList.size() == 0) return;
        StringBuilder sb = new StringBuilder(repeatDayList.get(0).toString());
        for (int index = 1; index < repeatDayList.size(); index++) {
            sb.append(",").append(repeatDayList.get(index));
        }
        strRepeatDays = sb.toString();
    }

    public ArrayList<Integer> getRepeatDays() {
        return findRepeatDays(strRepeatDays);
    }

    public String getStrRepeatDays() {
        return strRepeatDays;
    }

    /**
     * An empty string splits into one empty token whose parse fails, so it yields an empty list;
     * any non-numeric token is skipped the same way instead of aborting the whole parse.
     */
    private static ArrayList<Integer> findRepeatDays(String strRepeatDays) {
        String[] daysStr = strRepeatDays.split(",");
        ArrayList<Integer> repeatDays = new ArrayList<>();

        for (int pos = 0; pos < daysStr.length; pos++) {
            try {
                repeatDays.add(Integer.parseInt(daysStr[pos]));
            }catch (Exception ignored){}
        }

        return repeatDays;
    }

    /**
     * 사용자 화면용 타임 슬롯 이미지 파일 생성
     */
    public boolean saveScheduleThumbnailImage(Context context, ArrayList<String> fileList, ArrayList<DisplayTemplate> templateList) {
        // Only the first template whose id matches is handled; the break after it stops the search
        // even when no thumbnail was written.
        for (DisplayTemplate template : templateList) {
            if (template.template_id == templateId) {
                String prevCreateFileName = SCHEDULE_THUMBNAIL + template.template_name + ".bmp";

                // Returns false without rewriting when a thumbnail with this name is already in
                // the given file list.
                for (String item : fileList) {
                    if (item.equals(prevCreateFileName)) {
                        return false;
                    }
                }

                String fileName = "display_" + template.template_name + ".bmp";
                if (FileIO.existFile(context, fileName)) {
                    File file = new File(context.getFilesDir(), fileName);
                    Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
                    Bitmap thumbnailImage = null;

                    // 영상(미디어 타입 4)이면 레이아웃에 따라 다른 위치에서 자른다.
                    if (template.getContentByIndex(0).getMediaType() == DisplayTemplate.Content.CONTENT_TYPE_URL) {
                        if (template.layout_type == 1) {
                            thumbnailImage = Bitmap.createBitmap(bmp, 0, (int) (bmp.getHeight() / 3d), bmp.getWidth(), bmp.getWidth());
                        } else {
                            thumbnailImage = Bitmap.createBitmap(bmp, 0, (int) (bmp.getHeight() / 2.4d), bmp.getWidth(), bmp.getWidth());
                        }
                    } else {
                        int crop = 0;
                        if (DisplayTemplate.isCameraLayout(template.layout_type)) {
                            // Scales the offset to the bitmap height, so a 1920-pixel-high image
                            // is cut from row 344 and a 960-pixel-high one from row 172.
                            crop = 344 * bmp.getHeight() / 1920;
                        }

                        thumbnailImage = Bitmap.createBitmap(bmp, 0, crop, bmp.getWidth(), bmp.getWidth());
                    }

                    if (thumbnailImage != null) {
                        try {
                            String thumbnailPath = context.getFilesDir().getPath() + "/" + SCHEDULE_THUMBNAIL + template.template_name + ".bmp";
                            FileIO.save(thumbnailImage, thumbnailPath);
                            // True is returned only here, after the thumbnail file has been
                            // written; a failed save falls through to false.
                            return true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        }

        return false;
    }

    /**
     * 스케줄 시간 정보 반환
     */
    public static String getTimeRangeString(Context context, ScheduleBlock scheduleBlock) {
        // Yields for example "09:05 ~ 18:30", with the localized next-day text appended in
        // parentheses when the block ends on the following day.
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%02d:%02d", scheduleBlock.startHour, scheduleBlock.startMinutes))
                .append(" ~ ")
                .append(String.format("%02d:%02d", scheduleBlock.endHour, scheduleBlock.endMinutes));
        String ret = sb.toString();

        if (scheduleBlock.hasNextDay) {
            ret += "(" + context.getString(R.string.txt_schedule_next_day) + ")";
        }

        return ret;
    }

    /**
     * 스케줄 요일 정보 반환
     */
    public static String getDateRepeatString(ScheduleBlock scheduleBlock) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.getDefault());
        StringBuilder sb = new StringBuilder();

        ArrayList<Integer> repeatDays = scheduleBlock.getRepeatDays();
        for (int pos = 0; pos < repeatDays.size(); pos++) {
            int repeatWeek = repeatDays.get(pos);

            // Resetting to Monday before every add keeps each day relative to the same week, so
            // index 2 formats as Wednesday and 6 as Sunday in the default locale's short form.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            calendar.add(Calendar.DATE, repeatWeek);

            sb.append(sdf.format(calendar.getTime()));
            if (pos < repeatDays.size() - 1) { // 마지막 요일은 ,를 제외
                sb.append(", ");
            }
        }

        return sb.toString();
    }

    /**
     * 스케줄의 시간 정보를 Pair List로 반환
     */
    public static ArrayList<Pair<Integer, Integer>> findBlockTimePairs(ScheduleBlock blcok) {
        ArrayList<Pair<Integer, Integer>> result = new ArrayList<>();

        for (int day : blcok.getRepeatDays()) {
            // Values are minutes from the start of the week: day 6 from 22:00 starts at
            // 6*1440+1320 = 9960.
            int start = day * 24 * 60 + (blcok.startHour * 60 + blcok.startMinutes);
            int end = day * 24 * 60 + (blcok.endHour * 60 + blcok.endMinutes) + (blcok.hasNextDay ? 24 * 60 : 0);
            // Continuing that example with hasNextDay and an end of 02:00, end is 8640+120+1440 =
            // 10200, past 10080, so (0, 120) is added for the part that wraps to the week's start
            // before the pair (9960, 10200) itself.
            if (end > 7 * 24 * 60) {
                result.add(Pair.create(0, end - 7 * 24 * 60));
            }
            result.add(Pair.create(start, end));
        }

        return result;
    }
}
