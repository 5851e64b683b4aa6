/*
 * Holds one device's connection details and settings, and converts them to and from a single
 * pipe-delimited text record. toString writes ten fields, each followed by '|'. The String
 * constructor, or setFormatedString, reads such a record back. With exactly ten '|' it splits left
 * to right; otherwise it parses the reversed text from the right, so a name that itself contains
 * '|' is rebuilt from the tokens left over. After either parse an empty model type becomes
 * "face_tsb". A list of SlaveGate entries is created lazily, filled through SetSlave and emptied
 * in place by ClearSlaves, while the remaining settings are plain fields with getters and setters.
 */
package com.obbelix.safepass.device;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class ThermalSensingSolution {
    private String update_method;
    private String mName;
    private String mAddress;
    private String localKey;
    private String mDeviceID;
    private String mVersion;
    /**
     * Stays null until the first SetSlave or GetSlaves call creates it; ClearSlaves checks for
     * that null.
     */
    private ArrayList<SlaveGate> mSlaveList;
    private String mRole;
    private String masterID;
    /**
     * Starts empty; setFormatedString replaces an empty value with "face_tsb", but the
     * three-argument constructor leaves it empty.
     */
    private String modelType = "";
    public boolean isLocalNetwork   = true;
    private String username;
    private String password;
    /**
     * volume_level, led_level and photosave are set by neither constructor, so they hold the Java
     * defaults 0, 0 and false until their setters run.
     */
    private int volume_level;
    private int led_level;
    private String period_options;
    private boolean photosave;

    private boolean voice_guide;
    private boolean voice_result;
    private boolean voice_male;
    private boolean voice_female;
    /**
     * Both constructors set info_display_duration to 2 and layout_type to -1 rather than the Java
     * default 0.
     */
    private int info_display_duration;
    private int layout_type;
    private boolean led_indication;

    private boolean standby_screen;
    private String software_version = "";
    private boolean update_available = false;
    private boolean reboot_switch = false;
    private boolean available = true;

    public boolean old_version_invalid = false;

    private int reboot_hour = 0;
    private int reboot_minute = 0;

    private boolean periodic_backup = false;
    private int backup_hour = 0;
    private int backup_min = 0;

    /**
     * Takes name, address and key from the caller. Every other string starts empty and every flag
     * false, except available, which starts true.
     */
    public ThermalSensingSolution(String name, String address, String key )
    {
        mName           = name;
        mAddress        = address;
        localKey        = key;
        update_method   = "web";
        mDeviceID       = "";
        mVersion        = "";
        mRole           = "";
        masterID        = "";
        password        = "";
        username        = "";
        period_options  = "";
        voice_guide     = false;
        voice_result    = false;
        voice_male      = false;
        voice_female    = false;
        info_display_duration = 2;
        led_indication  = false;
        software_version= "";
        standby_screen  = false;
        update_available= false;
        reboot_switch   = false;
        available       = true;
        old_version_invalid = false;

        reboot_hour     = 0;
        reboot_minute   = 0;
        periodic_backup = false;
        backup_hour     = 0;
        backup_min      = 0;
        layout_type     = -1;
    }

    public String getupdateMethod() {
        return update_method;
    }
    public void setUpdate_method(String update_method) {
        this.update_method = update_method;
    }

    public int getLayoutType() {
        return layout_type;
    }
    public void setLayoutType(int layout_type) {
        this.layout_type = layout_type;
    }

    public String getLocalKey() {
        return localKey;
    }
    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public String getName() {
        return mName;
    }
    public void setName(String name) {
        mName = name;
    }
    public String getAddress() {
        return mAddress;
    }
    public void setAddress(String address) {
        mAddress = address;
    }
    public String getDeviceId() {
        return mDeviceID;
    }
    public void setDeviceID(String number) {
        mDeviceID = number;
    }
    public String getVersion() {
        return mVersion;
    }
    public void setVersion(String version) {
        mVersion = version;
    }

    public int getVolum() {
        return volume_level;
    }
    public void setVolum(int volume) {
        volume_level = volume;
    }
    public int getLedLevel() {
        return led_level;
    }
    public void setLedLevel(int level) {
        this.led_level = level;
    }
    public String getPeriodOption() {
        return period_options;
    }
    /**
     * Maps the stored period code to a list position: "1w" to 0, "2w" to 1, "1m" to 2, "2m" to 3
     * and "3m" to 4. Any other value, including the initial empty string, also gives 0, so by
     * index alone it reads the same as "1w".
     */
    public int getPeriodOptionIndx() {
        if ("1w".equals(this.period_options)) {
            return 0;
        }
        if ("2w".equals(this.period_options)) {
            return 1;
        }
        if ("1m".equals(this.period_options)) {
            return 2;
        }
        if ("2m".equals(this.period_options)) {
            return 3;
        }
        if ("3m".equals(this.period_options)) {
            return 4;
        }
        return 0;
    }
    public void setPeriodOption(String period) {
        this.period_options = period;
    }
    public boolean getSavePhotos() {
        return photosave;
    }
    public void setSavePhotos(boolean photo) {
        this.photosave = photo;
    }

    public boolean isVoice_guide() {
        return voice_guide;
    }
    public void setVoice_guide(boolean voice_guide) {
        this.voice_guide = voice_guide;
    }
    public boolean isVoice_result() {
        return voice_result;
    }
    public void setVoice_result(boolean voice_result) {
        this.voice_result = voice_result;
    }
    public boolean isVoice_male() {
        return voice_male;
    }
    public void setVoice_male(boolean voice_male) {
        this.voice_male = voice_male;
    }
    public boolean isVoice_female() {
        return voice_female;
    }
    public void setVoice_female(boolean voice_female) {
        this.voice_female = voice_female;
    }
    public int getInfo_display_duration() {
        return info_display_duration;
    }
    public void setInfo_display_duration(int info_display_duration) {
        this.info_display_duration = info_display_duration;
    }
    public boolean isLed_indication() {
        return led_indication;
    }
    public void setLed_indication(boolean led_indication) {
        this.led_indication = led_indication;
    }

    /**
     * Resets every field to the same defaults as the three-argument constructor, with name,
     * address and key empty, and then parses the record. The boolean from setFormatedString is
     * dropped, so text without '|' yields an object holding only those defaults. A null argument
     * throws at the contains call.
     */
    public ThermalSensingSolution(String formatedInfo)
    {
        isLocalNetwork = true;
        //---- initialisations
        update_method   = "web";
        mName           = "";
        mAddress        = "";
        localKey        = "";
        mVersion        = "";
        mDeviceID       = "";
        mRole           = "";
        masterID        = "";
        password        = "";
        username        = "";
        period_options  = "";
        voice_guide     = false;
        voice_result    = false;
        voice_male      = false;
        voice_female    = false;
        info_display_duration = 2;
        led_indication  = false;
        software_version= "";
        standby_screen  = false;
        update_available= false;
        reboot_switch   = false;
        available       = true;
        old_version_invalid = false;
        reboot_hour     = 0;
        reboot_minute   = 0;

        periodic_backup = false;
        backup_hour     = 0;
        backup_min      = 0;

        layout_type     = -1;

        setFormatedString(formatedInfo);
    }

    /**
     * Returns false and changes nothing when the text has no '|'. Otherwise it overwrites only the
     * fields the parse reaches, so a short record leaves the remaining fields at their earlier
     * values.
     */
    public boolean setFormatedString(String formatedInfo) {
        int index = 0; // --------- 10 tokens
        String value = "";
        String nameToken = "";

        // check format
        if (!formatedInfo.contains("|")) {
            return false;
        }

        //--- count no. of '|'
        if (countChar(formatedInfo, '|') == 10) {
            // Empty fields are kept, so every field stays at its own position.
            Iterator<String> tokens = Arrays.asList(formatedInfo.split("\\|", -1)).iterator();
            while (tokens.hasNext()) {
                if (index == 0) {
                    setName(tokens.next());
                } else if (index == 1) {
                    setAddress(tokens.next());
                } else if (index == 2) {
                    setLocalKey(tokens.next());
                }else if (index == 3) {
                    setmRole(tokens.next());
                }else if (index == 4) {
                    setMasterID(tokens.next());
                }else if (index == 5) {
                    setDeviceID(tokens.next());
                }else if (index == 6) {
                    setUsername(tokens.next());
                }else if (index == 7) {
                    setPassword(tokens.next());
                }else if (index == 8) {
                    setModelType(tokens.next());
                }else if (index == 9) {
                    setSoftware_version(tokens.next());
                }else {
                    break;
                }
                index++;
            }
        }else // name consist '|'
        {
            // Any other separator count is read from the right. Reversing the text puts the fixed
            // trailing fields first, and the tokens left after the address form the name. Each
            // token is reversed again before use to restore its characters.
            String temp = new StringBuilder(formatedInfo).reverse().toString();
            Iterator<String> tokens = Arrays.asList(temp.split("\\|", -1)).iterator();
            // A record ending in '|', as toString writes it, yields an empty first token after
            // reversal; dropping it here keeps the version at index 1.
            if (temp.startsWith("|")) tokens.next();
            String name = "";
            while (tokens.hasNext()) {
                // Index 1 is the rightmost field, which is normally the software version.
                if (index == 1) {
                    value = tokens.next();
                    // A record without a version field starts with the model. The extra increment
                    // then skips index 2 so the following fields stay aligned.
                    if(new StringBuilder(value).reverse().toString().equals("face_tsb")){
                        setModelType(new StringBuilder(value).reverse().toString());
                        setSoftware_version("");
                        index++;
                    }else {
                        setSoftware_version(new StringBuilder(value).reverse().toString());
                    }
                }else if (index == 2) {
                    value = tokens.next();
                    setModelType(new StringBuilder(value).reverse().toString());
                } else if (index == 3) {
                    value = tokens.next();
                    setPassword(new StringBuilder(value).reverse().toString());
                }else if (index == 4) {
                    value = tokens.next();
                    setUsername(new StringBuilder(value).reverse().toString());
                }else if (index == 5) {
                    value = tokens.next();
                    setDeviceID(new StringBuilder(value).reverse().toString());
                }else if (index == 6) {
                    value = tokens.next();
                    setMasterID(new StringBuilder(value).reverse().toString());
                }else if (index == 7) {
                    value = tokens.next();
                    setmRole(new StringBuilder(value).reverse().toString());
                }else if (index == 8) {
                    value = tokens.next();
                    setLocalKey(new StringBuilder(value).reverse().toString());
                }else if (index == 9) {
                    value = tokens.next();
                    setAddress(new StringBuilder(value).reverse().toString());
                }else if (index >= 10) {
                    nameToken = tokens.next();
                    name = new StringBuilder(nameToken).reverse().toString() + (index == 10 ? "" : "|" + name);
                }
                index++;
            }
            setName(name);
        }
        // Runs after both branches. A parsed record whose model field is empty, or a short one
        // that never reached that field, therefore still ends up with "face_tsb". Text without '|'
        // returns earlier and skips this step.
        if(modelType==null || modelType.equals("")){
            setModelType("face_tsb");
        }

        return true;
    }

    /**
     * Counts how often c occurs by streaming the string's chars; setFormatedString uses the count
     * to choose its parse branch. A null string throws here.
     */
    public long countChar(String str, char c)
    {
        return str.chars().filter(ch -> ch == c).count();
    }

    /**
     * Reads and writes the same mName field as getName and setName.
     */
    public String getmName() {
        return mName;
    }
    public void setmName(String mName) {
        this.mName = mName;
    }
    /**
     * Reads and writes the same mAddress field as getAddress and setAddress.
     */
    public String getmAddress() {
        return mAddress;
    }
    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getmRole() {
        return mRole;
    }
    public void setmRole(String mRole) {
        this.mRole = mRole;
    }
    public String getMasterID() {
        return masterID;
    }
    public void setMasterID(String masterID) {
        this.masterID = masterID;
    }

    public String getSoftware_version() {
        return software_version;
    }
    public void setSoftware_version(String software_version) {
        this.software_version = software_version;
    }
    @Override
    public String toString()
    {
        // Writes the fields in the order the ten-separator branch of setFormatedString reads them,
        // each followed by '|', so a name without '|' survives a round trip. A null field is
        // written as "null". Volume, LED, voice and schedule settings are not part of the record.
        String value = mName + "|" + mAddress + "|" + localKey + "|" + mRole + "|" + masterID + "|" + mDeviceID +"|" + username +"|" + password+ "|" +modelType+"|"+software_version+"|";
        // Logs only the name and address; the key, username and password are not written to the
        // log.
        Log.d("Read_DB", "TSS toString = " + mName + "|" + mAddress);
        return  value;
    }

    /**
     * Takes ip before id, while the SlaveGate constructor takes id before ip, so the call swaps
     * them into place. Duplicates are not checked, so adding the same gate twice stores two
     * entries.
     */
    public void SetSlave(String name, String ip, String id, boolean state) {
        if (mSlaveList == null) {
            mSlaveList = new ArrayList<>();
        }
        SlaveGate gate = new SlaveGate(name,id,ip, state );
        mSlaveList.add( gate );
    }

    /**
     * Empties the existing list instead of replacing it, so a list obtained earlier from GetSlaves
     * becomes empty as well. Does nothing when no list has been created yet.
     */
    public void ClearSlaves() {
        if (mSlaveList != null) {
            while (!mSlaveList.isEmpty())
                mSlaveList.remove(0);
        }
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it changes this object's
     * slaves. Creates the list when it is absent, so callers never receive null.
     */
    public ArrayList<SlaveGate> GetSlaves() {
        if (mSlaveList == null) {
            mSlaveList = new ArrayList<>();
        }
        return mSlaveList;
    }


    public boolean isStandby_screen() {
        return standby_screen;
    }

    public void setStandby_screen(boolean standby_screen) {
        this.standby_screen = standby_screen;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isUpdate_available() {
        return update_available;
    }

    public void setUpdate_available(boolean update_available) {
        this.update_available = update_available;
    }

    public boolean isReboot_switch() {
        return reboot_switch;
    }

    public void setReboot_switch(boolean reboot_switch) {
        this.reboot_switch = reboot_switch;
    }

    public int getReboot_hour() {
        return reboot_hour;
    }

    public void setReboot_hour(int reboot_hour) {
        this.reboot_hour = reboot_hour;
    }

    public int getReboot_minute() {
        return reboot_minute;
    }

    public void setReboot_minute(int reboot_minute) {
        this.reboot_minute = reboot_minute;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public boolean isPeriodic_backup() {
        return periodic_backup;
    }

    public void setPeriodic_backup(boolean periodic_backup) {
        this.periodic_backup = periodic_backup;
    }

    public int getBackup_hour() {
        return backup_hour;
    }

    public void setBackup_hour(int backup_hour) {
        this.backup_hour = backup_hour;
    }

    public int getBackup_min() {
        return backup_min;
    }

    public void setBackup_min(int backup_min) {
        this.backup_min = backup_min;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing ThermalSensingSolution;
     * within this class, SetSlave is the only place that creates one. The name is fixed after
     * construction, while the id, address and availability can change.
     */
    public class SlaveGate {

        private String name;
        private String gateID;
        private String gateIP;

        private boolean available;

        public SlaveGate(String name, String id, String ip, boolean state) {
            this.name = name;
            this.gateID = id;
            this.gateIP = ip;
            this.available = state;
        }

        public String getName() {
            return name;
        }

        public boolean isAvailable() {
            return available;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public String getGateIP() {
            return gateIP;
        }

        public void setGateIP(String gateIP) {
            this.gateIP = gateIP;
        }

        public String getGateID() {
            return gateID;
        }

        public void setGateID(String gateID) {
            this.gateID = gateID;
        }
    }
}
