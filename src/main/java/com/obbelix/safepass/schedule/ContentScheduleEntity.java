/*
 * Maps a content schedule to a Room table row keyed by id, with the schedule blocks flattened into
 * one JSON string. makeContentSchedule parses that string back into ScheduleBlock objects and
 * rebuilds a ContentSchedule.
 */
package com.obbelix.safepass.schedule;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;

@Entity
public class ContentScheduleEntity {
    /**
     * Primary key; inserts with the same id replace the row.
     */
    @PrimaryKey
    @NonNull
    String id;

    String      name;
    String      create_time;
    String aidNames;
    boolean     isApplied;
    String      strScheduleBlocks;

    public ContentScheduleEntity(String id, String name, String create_time, String aidNames, boolean isApplied, String strScheduleBlocks) {
        this.id = id;
        this.name = name;
        this.create_time = create_time;
        this.aidNames = aidNames;
        this.isApplied = isApplied;
        this.strScheduleBlocks = strScheduleBlocks;
    }

    public ContentSchedule makeContentSchedule() {
        Gson gson = new Gson();
        // The TypeToken supplies the generic list type that Gson needs; a null strScheduleBlocks
        // makes fromJson return null, so the block list becomes null instead of empty.
        ArrayList<ScheduleBlock> scheduleBlocks = gson.fromJson(strScheduleBlocks, new TypeToken<ArrayList<ScheduleBlock>>(){}.getType());
        ContentSchedule contentSchedule = new ContentSchedule(id);
        contentSchedule.name = name;
        contentSchedule.create_time = create_time;
        contentSchedule.scheduleBlocks = scheduleBlocks;
        contentSchedule.aidNames = aidNames;
        // isSelected is not stored, so the rebuilt schedule keeps its default false.
        contentSchedule.isApplied = isApplied;

        return contentSchedule;
    }
}
