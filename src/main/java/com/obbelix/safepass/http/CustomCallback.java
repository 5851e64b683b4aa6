package com.obbelix.safepass.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.primitive.CustomToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base callback for every device request. Subclasses override both methods and call super first:
 * a reply is logged (an HTTP error status as an error), and a failed call is logged and reported
 * to the user with a short toast. Retrofit delivers the callbacks on Android's main thread.
 */
public class CustomCallback<T> implements Callback<T> {
    protected Context mContext;

    public CustomCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            Log.d("Read_DB", "response " + response.code() + " : " + call.request().url());
        } else {
            Log.e("Read_DB", "response " + response.code() + " " + response.message() + " : " + call.request().url());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e("Read_DB", "request failed : " + call.request().url() + " : " + t.toString());
        CustomToast.makeAndShowText(mContext, mContext.getString(R.string.txt_device_connection_failed), Toast.LENGTH_SHORT);
    }
}
