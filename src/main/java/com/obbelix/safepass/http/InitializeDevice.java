/*
 * Gson-mapped reply holding a result string and an untyped message, each null when its key is
 * missing.
 */
package com.obbelix.safepass.http;

import com.google.gson.annotations.SerializedName;

public class InitializeDevice {
    @SerializedName("result")
    private String result;

    @SerializedName("message")
    private Object message;

    public String getResult() {
        return result;
    }

    public Object getMessage() {
        return message;
    }
}
