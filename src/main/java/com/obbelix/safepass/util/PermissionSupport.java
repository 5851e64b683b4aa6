/*
 * Works out which runtime permissions the app still lacks for the device's Android version, asks
 * for them, and reads the outcome. checkPermission fills permissionList with the missing
 * permissions, and requestPermission sends that same list, so checkPermission has to run first.
 * The permission result callback should be passed to permissionResult, which matches it by the
 * request code 101.
 */
package com.obbelix.safepass.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionSupport {

    private Activity activity;
    private Context context;
    /**
     * Holds only the permissions not yet granted, rebuilt on each checkPermission call; it stays
     * null until that first call.
     */
    private List<Object> permissionList;

    /**
     * Request code sent with the request and matched again in permissionResult's switch.
     */
    final private int MULTIPLE_PERMISSIONS = 101;

    /**
     * Used on API 29 and below, the only list with WRITE_EXTERNAL_STORAGE.
     */
    private String[] permissions = new String[]{
            Manifest.permission.INTERNET
            ,Manifest.permission.READ_EXTERNAL_STORAGE
            ,Manifest.permission.WRITE_EXTERNAL_STORAGE
            ,Manifest.permission.CAMERA
            ,Manifest.permission.ACCESS_WIFI_STATE
            ,Manifest.permission.CHANGE_WIFI_STATE };

    /**
     * Used on API 30 to 32; the same as the default list minus WRITE_EXTERNAL_STORAGE.
     */
    private String[] permissions_r10 = new String[]{
            Manifest.permission.INTERNET
            ,Manifest.permission.READ_EXTERNAL_STORAGE
            ,Manifest.permission.CAMERA
            ,Manifest.permission.ACCESS_WIFI_STATE
            ,Manifest.permission.CHANGE_WIFI_STATE };
    /**
     * Used on API 33 and up, where the per-media read permissions and POST_NOTIFICATIONS take the
     * place of storage access.
     */
    private String[] permissions_r13 = new String[]{
            Manifest.permission.INTERNET
            ,Manifest.permission.READ_MEDIA_IMAGES
            ,Manifest.permission.READ_MEDIA_VIDEO
            ,Manifest.permission.READ_MEDIA_AUDIO
            ,Manifest.permission.CAMERA
            ,Manifest.permission.ACCESS_WIFI_STATE
            ,Manifest.permission.CHANGE_WIFI_STATE
            ,Manifest.permission.POST_NOTIFICATIONS };

    public PermissionSupport(Activity _activity, Context _context){
        this.activity = _activity;
        this.context = _context;
    }

    public boolean checkPermission(){

        permissionList = new ArrayList<>();
        // Q is 29 and TIRAMISU is 33, so this branch covers 30, 31 and 32.
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            for (String pm : permissions_r10) {
                if (ContextCompat.checkSelfPermission(context, pm) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(pm);
                }
            }
        } else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU){
            for (String pm : permissions_r13) {
                if (ContextCompat.checkSelfPermission(context, pm) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(pm);
                }
            }
        } else {
            for (String pm : permissions) {
                if (ContextCompat.checkSelfPermission(context, pm) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(pm);
                }
            }
        }

        // True means nothing is missing and no request is needed.
        if (permissionList.isEmpty()) {
            return true;
        }

        return false;
    }

    public void requestPermission(){
        // An empty list still reaches this call if checkPermission returned true and this was
        // called anyway.
        ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]),MULTIPLE_PERMISSIONS);
    }

    /**
     * Returns false as soon as any result is denied; an empty grantResults or any other request
     * code gives true.
     */
    public boolean permissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS:
                if (grantResults.length > 0) {
                    for(int idx = 0 ; idx < grantResults.length ; idx++ ){
                        if(grantResults[idx] == PackageManager.PERMISSION_DENIED){
                            return false;
                        }
                    }
                }
                break;
        }
        return true;
    }
}
