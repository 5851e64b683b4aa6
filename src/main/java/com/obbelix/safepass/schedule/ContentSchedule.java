/*
 * Holds one content schedule in memory: a list of time blocks that each point at a display
 * template, plus name, creation time, aidNames and an applied flag. makeEntity turns it into a
 * ContentScheduleEntity row with the blocks as JSON, and ContentScheduleEntity.makeContentSchedule
 * turns a row back into this class. reorderingScheduleBlocks sorts the blocks by start time, and
 * currentTemplateMediaSize totals the byte size of the media used by the templates that the blocks
 * reference.
 */
package com.obbelix.safepass.schedule;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.template.DisplayTemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class ContentSchedule implements Serializable {
    public static final String CONTENT_SCHEDULE = "CONTENT_SCHEDULE";

    public  String                  id;
    public  String                  name                 = "";
    public  String                  create_time          = "";
    public  String                  aidNames             = "";
    public  boolean                 isApplied            = false;
    public  ArrayList<ScheduleBlock> scheduleBlocks      = new ArrayList<>();
    /**
     * Not copied by makeEntity, so it is false again after a save and load.
     */
    public  boolean                 isSelected           = false;

    public ContentSchedule(String id) {
        this.id = id;
    }

    public ContentScheduleEntity makeEntity() {
        // Pretty printing only adds whitespace to the stored JSON; Gson reads it back the same
        // way.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String strScheduleBlocks = gson.toJson(scheduleBlocks);
        return new ContentScheduleEntity(id, name, create_time, aidNames, isApplied, strScheduleBlocks);
    }

    // 시간상으로 정렬
    public void reorderingScheduleBlocks() {
        Collections.sort(scheduleBlocks, new Comparator<ScheduleBlock>() {
            @Override
            public int compare(ScheduleBlock scheduleBlock, ScheduleBlock t1) {
                // Start time as minutes since midnight: 9:30 gives 570 and 10:05 gives 605, so
                // compare returns -35 and 9:30 sorts first; blocks with equal start times keep
                // their order because Collections.sort is stable.
                int i = scheduleBlock.startHour * 60 + scheduleBlock.startMinutes;
                int j = t1.startHour * 60 + t1.startMinutes;
                return i - j ;
            }
        });
    }

    public long currentTemplateMediaSize(Context context) {
        // A set, so a media URI used by several blocks or templates is counted once.
        HashSet<String> mediaPaths = new HashSet<>();
        GlobalDeviceDataSet.getInstance();
        ArrayList<DisplayTemplate> deviceTemplates = GlobalDeviceDataSet.getAllDisplayTemplate();
        for (ScheduleBlock scheduleBlock: scheduleBlocks) {

            for(DisplayTemplate template : deviceTemplates) {
                // Every template whose template_id matches contributes the entries of its selected
                // playlists.
                if (scheduleBlock.templateId == template.template_id ) {
                    for (DisplayTemplate.Content content : template.contentLists) {
                        for (DisplayTemplate.PlayList playList : content.selectedPlayList) {
                            mediaPaths.add(playList.uri.toString());

                            Log.d("schedule", "playlist uri: " + playList.uri);
                        }
                    }
                }
            }
        }

        long totalSize = 0;
        for (String mediaPath : mediaPaths) {
            Uri uri = Uri.parse(mediaPath);
            AssetFileDescriptor assetFileDescriptor = null;
            try {
                // The size is read through the content resolver from the URI's asset descriptor,
                // opened read-only.
                assetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
                totalSize += assetFileDescriptor.getLength();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the descriptor is released even when reading its length
                // failed.
                if (assetFileDescriptor != null) {
                    try {
                        assetFileDescriptor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        Log.d("schedule", "total size: " + totalSize);
        return totalSize;
    }
}
