package com.obbelix.safepass.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.obbelix.safepass.schedule.ContentScheduleDAO;
import com.obbelix.safepass.schedule.ContentScheduleEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's Room database: saved display templates and content schedules. One instance per
 * process. Queries must not run on the main thread; callers use their own threads or
 * databaseWriteExecutor.
 */
@Database(entities = {DisplayTemplateForDB.class, ContentScheduleEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "safepass_database";
    private static final int NUMBER_OF_THREADS = 4;

    private static volatile AppDatabase INSTANCE;

    /**
     * Runs the template reads and writes of GlobalDeviceDataSet, which block on the returned
     * Future.
     */
    public static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(NUMBER_OF_THREADS);

    public abstract DisplayTemplateDao displayTemplateDao();

    public abstract ContentScheduleDAO scheduleDAO();

    /**
     * Builds the database on first use, bound to the application context so no activity is kept.
     */
    public static AppDatabase getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
