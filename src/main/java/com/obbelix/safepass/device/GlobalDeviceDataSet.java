/*
 * Keeps process-wide device and display-template state in static fields: the device list read from
 * deviceList.txt, a master list, the selected index and a cached list of templates mirrored from
 * the database. Each database call is submitted to AppDatabase.databaseWriteExecutor, and the
 * calling thread blocks on its Future until the executor finishes. initializeGlobalDevice must run
 * before the template methods, because it sets the DAO and fills mDisplayTemplates. Each template
 * insert or delete clears the cache and reloads it.
 */
package com.obbelix.safepass.device;

import android.content.Context;
import android.util.Log;

import com.obbelix.safepass.database.AppDatabase;
import com.obbelix.safepass.database.DisplayTemplateDao;
import com.obbelix.safepass.database.DisplayTemplateForDB;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.Preference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class GlobalDeviceDataSet {
    /**
     * Created at class load, and its private constructor makes mTss an empty list, so getTss
     * returns a list even before initializeGlobalDevice runs.
     */
    private final static GlobalDeviceDataSet instance = new GlobalDeviceDataSet();

    /**
     * Null until the first successful getAllDisplayTemplate, and replaced by a new list on each
     * reload.
     */
    public static ArrayList<DisplayTemplate> mDisplayTemplates;

    public  static boolean mMainScreenDeviceCheck = false;       // 메인 화면의 디바이스 리스트 선택 유무

    private static ArrayList<ThermalSensingSolution> mTss;
    private static ArrayList<ThermalSensingSolution> mMasterTss;
    private static boolean Initialized = false;

    /**
     * Starts at -1 until a selection is set.
     */
    private static int mSelectedDeviceIndex = -1;        // 선택된 디바이스 마스터/슬레이브 내의 index

    /**
     * @return the global tss
     */
    public static ArrayList<ThermalSensingSolution> getTss() {
        return mTss;
    }

    public static ArrayList<ThermalSensingSolution> getMasterTss() {
        return mMasterTss;
    }

    public static ThermalSensingSolution getTssByIndex(int index) {
        // An index outside mTss throws IndexOutOfBoundsException.
        return mTss.get(index);
    }

    /**
     * @param mtss :global tss
     */
    public static void setTss(ArrayList<ThermalSensingSolution> mtss) {
        mTss = mtss;
    }

    public static void setMasterTss(ArrayList<ThermalSensingSolution> mtss) {
        mMasterTss = mtss;
    }

    public static ThermalSensingSolution getMasterTssByIndex(int index) {
        return mMasterTss.get(index);
    }

    /***
     * id 값으로 device 검색
     * @param id
     */
    public static ThermalSensingSolution getDeviceWithId(String id, String role) {
        // Returns the first device whose id and role both match, or null; each entry's
        // getDeviceId() must be non-null, since equals is called on it.
        for (ThermalSensingSolution tss : GlobalDeviceDataSet.getTss()) {
            if (tss.getDeviceId().equals(id) && tss.getmRole().equals(role)) {
                return tss;
            }
        }

        return null;
    }

    /***
     * master - slave 구성에 따른 device list 정렬 후 return
     */
    public static ArrayList<ThermalSensingSolution> getSortedTssList() {

        ArrayList<ThermalSensingSolution> listResult = new ArrayList<>();

        ArrayList<ThermalSensingSolution> masterTss = new ArrayList<>();

        // master 기기 검색
        for (ThermalSensingSolution tss : GlobalDeviceDataSet.getTss()) {
            // The role comparison is an exact, case-sensitive match on "Master".
            if (tss.getmRole().equals("Master")) {
                masterTss.add(tss);
            }
        }

        // name 순으로 정렬
        Collections.sort(masterTss, new Comparator<ThermalSensingSolution>() {
            @Override
            public int compare(ThermalSensingSolution t1, ThermalSensingSolution t2) {
                return t1.getName().compareTo(t2.getName());
            }
        });

        // Each master is followed by its own slaves sorted by name; for example, masters B and A,
        // with slaves a2 and a1 of A, give A, a1, a2, B. Slaves with no matching master are left
        // out.
        for (ThermalSensingSolution tss : masterTss) {
            ArrayList<ThermalSensingSolution> list = new ArrayList<>();
            for (ThermalSensingSolution t : GlobalDeviceDataSet.getTss()) {
                if (t.getmRole().equals("Slave") && t.getMasterID().equals(tss.getDeviceId())) {
                    list.add(t);
                }
            }

            // name 순으로 정렬
            Collections.sort(list, new Comparator<ThermalSensingSolution>() {
                @Override
                public int compare(ThermalSensingSolution t1, ThermalSensingSolution t2) {
                    return t1.getName().compareTo(t2.getName());
                }
            });

            listResult.add(tss);
            listResult.addAll(list);
        }

        return listResult;
    }

    public static int getSelectedDeviceIndex() {
        return mSelectedDeviceIndex;
    }

    public static void setSelectedDeviceIndex(int index) {
        mSelectedDeviceIndex = index;
    }

    private GlobalDeviceDataSet() {
        mTss = new ArrayList<>();
    }

    public static GlobalDeviceDataSet getInstance() {
        return instance;
    }


    private static DisplayTemplateDao mDisplayTemplateDao;
    private static AppDatabase mDatabase;

    public static AppDatabase getDB()
    {
        return mDatabase;
    }

    public static boolean 					isTestDevice() {
        if(mTss != null && mTss.size() == 1 && mMasterTss != null && mMasterTss.size() == 1 && mTss.get(0).getAddress().equals("0.0.0.0"))
            return true;
        else    return false;
    }

    /*
    *  Create template
    *  Insert template in DB
    */

    public static void insertDisplayTemplate(DisplayTemplateForDB template)
    {

        class InsertTemplateTask  implements Callable<Boolean> {
            @Override
            public Boolean call() throws Exception {
                mDisplayTemplateDao.insertNewTemplate(template);
                return true;
            }
        }

        // Blocks this thread until the executor has run the insert.
        Future<Boolean> future = AppDatabase.databaseWriteExecutor.submit(new InsertTemplateTask());

        boolean                                     result;

        try {
            result                                  = future.get();
            // clear() empties the list object that callers may already hold from
            // getDisplayTemplates before a new list replaces it. If the reload fails,
            // mDisplayTemplates stays as the emptied list.
            mDisplayTemplates.clear();
            getAllDisplayTemplate();

            return;
        } catch (InterruptedException | ExecutionException e) {
            Log.e("Write_DB", "insertDisplayTemplate failed : " + e.toString());
            // Restores the interrupt flag so callers can still see the interruption.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
        }
    }

    /*
     *  Load template from DB
     */

    public static synchronized ArrayList<DisplayTemplate> getAllDisplayTemplate()
    {
        class LoadTemplatesTask  implements Callable<List<DisplayTemplateForDB>> {
            @Override
            public List<DisplayTemplateForDB> call() throws Exception {

                return mDisplayTemplateDao.getAllTemplate();
            }
        }

        // The method is synchronized on the class, so concurrent reloads replace mDisplayTemplates
        // one at a time while the read itself runs on the executor.
        Future<List<DisplayTemplateForDB>> future   = AppDatabase.databaseWriteExecutor.submit(new LoadTemplatesTask());

        List<DisplayTemplateForDB>                  temp;

        try {
            temp                                    = future.get();
            mDisplayTemplates                       = convertDisplayTemplateFromDB(temp);
            return mDisplayTemplates;

        } catch (InterruptedException | ExecutionException e) {

            // On failure the cache keeps its previous value and the caller receives null.
            Log.e("Read_DB", "getAllDisplayTemplate failed 1 : " + e.toString());

        }
        return null;
    }

    /*
     *  Load template from DB - for DB data
     */

    public static List<DisplayTemplateForDB> getAllDisplayTemplateForDB()
    {
        class LoadTemplatesForDbTask  implements Callable<List<DisplayTemplateForDB>> {
            @Override
            public List<DisplayTemplateForDB> call() throws Exception {

                return mDisplayTemplateDao.getAllTemplate();
            }
        }

        // Returns the raw database rows without touching the cache.
        Future<List<DisplayTemplateForDB>> future   = AppDatabase.databaseWriteExecutor.submit(new LoadTemplatesForDbTask());

        try {
            return future.get();

        } catch (InterruptedException | ExecutionException e) {
            // Returns null on failure; getTemplateDbByID and the migration thread check for it.
            return null;
        }
    }

    /*
     *  Delete template from DB
     */

    public static void deleteDisplayTemplate(DisplayTemplateForDB displayTemplateForDB)
    {
        boolean result;

        class DeleteTemplateTask  implements Callable<Boolean> {
            @Override
            public Boolean call() throws Exception {

                mDisplayTemplateDao.deleteTemplate(displayTemplateForDB);

                return true;
            }
        }

        Future<Boolean> future   = AppDatabase.databaseWriteExecutor.submit(new DeleteTemplateTask());

        try {
            result                                  = future.get();
            // Uses the same clear-then-reload step as insertDisplayTemplate, so held references to
            // the old list become empty.
            mDisplayTemplates.clear();
            getAllDisplayTemplate();
            return;

        } catch (InterruptedException | ExecutionException e) {
            Log.e("Write_DB", "deleteDisplayTemplate failed : " + e.toString());
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
        }

    }

    public static DisplayTemplateForDB getTemplateDbByID(int id)
    {
        // Reads every row from the database on each call and scans them in order; returns null if
        // the read failed or no id matches.
        List<DisplayTemplateForDB> listTemplates = getAllDisplayTemplateForDB();
        if (listTemplates == null) return null;

        for(DisplayTemplateForDB displayTemplateForDB : listTemplates)
        {
            Log.d("Read_DB", "template ID : " + displayTemplateForDB.id);

            if(displayTemplateForDB.id == id)
            {
                return displayTemplateForDB;
            }
        }

        return null;
    }



    public static DisplayTemplate getTemplateByID(int id)
    {
        // Reloads the cache from the database before searching, unlike getLocalTemplateByID, which
        // scans only the cached list.
        ArrayList<DisplayTemplate> listTemplates = getAllDisplayTemplate();
        if (listTemplates == null) return null;

        for (DisplayTemplate displayTemplate : listTemplates)
        {
            if(displayTemplate.template_id == id)   return displayTemplate;
        }

        return null;
    }

    public static DisplayTemplate getLocalTemplateByID(int id)
    {
        // Requires a loaded cache; if mDisplayTemplates is still null, this throws
        // NullPointerException.
        for (DisplayTemplate displayTemplate : mDisplayTemplates)
        {
            if(displayTemplate.template_id == id)   return displayTemplate;
        }

        return null;
    }

    public static DisplayTemplate getLastDisplayTemplate()
    {
        // Returns the last template in the order the DAO returned the rows.
        if(mDisplayTemplates.size() == 0)   return null;

        return mDisplayTemplates.get(mDisplayTemplates.size() - 1);
    }

    public static ArrayList<DisplayTemplate> getDisplayTemplates() { return mDisplayTemplates; }

    public static void initializeGlobalDevice(Context context) {

        // Set before any loading, so isInitialized reports true even if the reads below fail.
        Initialized = true;

        // read device list
        ArrayList<String> deviceList = FileIO.readLineOnInternalStorage(context, "deviceList.txt");

        // add tsb to list
        mTss.clear();
        // Each line of deviceList.txt becomes one Tsb; a missing or empty file leaves the list
        // empty.
        if (deviceList != null && deviceList.size() != 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                Tsb tsb = new Tsb(deviceList.get(i));
                mTss.add(tsb);
            }
        }

        // The DAO must be set here, before both the migration thread and the load below use it.
        mDatabase    = AppDatabase.getInstance(context);
        mDisplayTemplateDao = mDatabase.displayTemplateDao();


        // - 멀티/단독 레이아웃 구분 (한 번만 수행)
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The preference flag makes the layout migration run once: type 10 becomes 13 only
                // when offer is set, 11 becomes 14 and 12 becomes 15.
                if(Preference.getBoolean(context, "IS_CHECK_LAYOUT_TYPE") == false) {
                    // db 로부터 template 리스트 확인
                    // 레이아웃 타입에 따라 row 수정
                    List<DisplayTemplateForDB> listDisplayTemplates = getAllDisplayTemplateForDB();
                    // A failed read returns without setting the flag, so the migration is tried
                    // again on the next initialization.
                    if (listDisplayTemplates == null) return;

                    if(listDisplayTemplates.size() != 0) {
                        for (DisplayTemplateForDB info : listDisplayTemplates) {
                            switch (info.layout_type) {
                                case 10:
                                    if (info.offer != null) {
                                        info.layout_type = 13;
                                        mDisplayTemplateDao.updateTemplate(info);
                                    }
                                    break;

                                case 11:
                                    info.layout_type = 14;
                                    mDisplayTemplateDao.updateTemplate(info);
                                    break;

                                case 12:
                                    info.layout_type = 15;
                                    mDisplayTemplateDao.updateTemplate(info);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }

                    // The flag is set only after every row has been updated, so an interrupted
                    // pass repeats later.
                    Preference.setBoolean(context, "IS_CHECK_LAYOUT_TYPE", true);

                    // This thread and the load below both reload mDisplayTemplates under the class
                    // lock, so this reload, made after the migration, is not replaced by an older read.
                    getAllDisplayTemplate();
                }
            }
        }).start();

        // Runs on the caller's thread; a result from before the migration is replaced by the reload above.
        getAllDisplayTemplate();
    }

    private static ArrayList<DisplayTemplate> convertDisplayTemplateFromDB(List<DisplayTemplateForDB> templateDB)
    {
        ArrayList<DisplayTemplate> list = new ArrayList<>();

        // Each row maps to one DisplayTemplate in the same order, with the tenth constructor
        // argument fixed to false.
        for (DisplayTemplateForDB displayTemplateForDB : templateDB)
        {
            DisplayTemplate displayTemplate = new DisplayTemplate(displayTemplateForDB.id, displayTemplateForDB.name,
                    displayTemplateForDB.create_at, displayTemplateForDB.layout_type, displayTemplateForDB.content_0,
                    displayTemplateForDB.content_1, displayTemplateForDB.content_2, displayTemplateForDB.text_box, displayTemplateForDB.offer,
                    false, displayTemplateForDB.face_recognition);

            list.add(displayTemplate);

        }

        return list;
    }


    public static int getDeviceCount() {
        return mTss.size();
    }

    public static boolean existDeviceList(Context context) {
        // Checks only that the file exists, not that it holds any devices.
        return FileIO.existFile(context, "deviceList.txt");
    }

    public static boolean isInitialized() {
        return Initialized;
    }
}
