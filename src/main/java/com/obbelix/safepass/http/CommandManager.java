/*
 * Tracks requests sent over a WebRtcClient until a reply with the same api name arrives, resending
 * plain submits on a timer and, when mExplicitClose is set, destroying the client once nothing is
 * pending. submit turns an EssentialData into JSON, queues it, sends it and posts a retry message
 * to mHandle. setResponse and setChunkResponse take replies, drop the matching queue entries and
 * call their ResultCallback. mHandle runs retries, delayed close and file-chunk sends, sharing
 * mMessageQueue, chunkResponse and the file fields with the public methods. Call chunkRequest
 * before chunked replies arrive, because setChunkResponse ignores them while chunkResponse is
 * null.
 */
package com.obbelix.safepass.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.webrtc.WebRtcClient;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandManager {
    private WebRtcClient mClient;
    /**
     * Requests awaiting a reply; an entry leaves when setResponse matches its api, when its
     * retries run out, or when its file chunk fails to send.
     */
    private ArrayList<EssentialData> mMessageQueue = null;
    private Context mContext;
    /**
     * When false, EVENT_CLOSE_CLIENT does nothing, so the client stays open even with an empty
     * queue.
     */
    private boolean mExplicitClose;
    /**
     * Static, so every CommandManager instance shares this one lock.
     */
    private static final Object locker = new Object();

    /**
     * Pieces of the current chunked reply, kept in arrival order; null until chunkRequest runs.
     */
    private ArrayList<String> chunkResponse;

    /**
     * Uses explicitClose true, so the client is destroyed 500 ms after the queue empties.
     */
    public CommandManager(Context context, WebRtcClient client)
    {
        this(context, client, true);
    }

    public CommandManager(Context context, WebRtcClient client, boolean explicitClose)
    {
        mContext = context;
        mClient = client;
        mMessageQueue = new ArrayList<>();
        mExplicitClose = explicitClose;
    }

    /**
     * Sends data's fields merged with additionalData and arms a 30-second retry; additionalData
     * must be non-null, and only JSONException is caught.
     */
    public void submit(EssentialData data, JSONObject additionalData)
    {
        // Queued before sending so that a fast reply can already find it in setResponse.
        mMessageQueue.add(data);
        JSONObject jsonReq = null;

        try {
            if(data.obj == null)
            {
                jsonReq = new JSONObject();
                jsonReq.put("api", data.api);
                jsonReq.put("key", data.localkey);
            }
            else
            {
                // obj must serialize to a JSON object; otherwise JSONException leaves jsonReq null
                // and nothing is sent, though the entry stays queued and its retry timer still
                // runs.
                String objStr = new Gson().toJson(data.obj);
                jsonReq = new JSONObject(objStr);
                jsonReq.put("api", data.api);
                jsonReq.put("key", data.localkey);
            }

            // Copied last, so a key named api or key in additionalData replaces the value set
            // above.
            Iterator<?> objIterator = additionalData.keys();
            while(objIterator.hasNext())
            {
                String key = (String) objIterator.next();
                jsonReq.put(key, additionalData.get(key));
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        if(jsonReq != null)
        {
            // The exact text is kept so that a retry resends the same request.
            data.setJsonStrong(jsonReq.toString());
            mClient.sendData(jsonReq.toString());
        }

        Message message = mHandle.obtainMessage(EVENT_RETRY_MESSAGE);
        message.obj = data;
        mHandle.sendMessageDelayed(message, RETRY_TIMER);
    }

    public void submit(EssentialData data)
    {
        mMessageQueue.add(data);
        String json = null;
        try {
            Log.d("Read_DB", "[Socket.io] submit : " + data.obj);
            if(data.obj == null)
            {
                JSONObject object = new JSONObject();
                object.put("api", data.api);
                object.put("key", data.localkey);
                json = object.toString();
            }
            else if(data.api.equals("post_user_group"))
            {
                JSONObject object = new JSONObject();
                String objStr = new Gson().toJson(data.obj);
                JSONArray jsArray = new JSONArray(objStr);
                object.put("array",jsArray);
                object.put("api", data.api);
                object.put("key", data.localkey);
                json = object.toString();
            }
            else
            {
                String objStr = new Gson().toJson(data.obj);
                JSONObject object = new JSONObject(objStr);
                object.put("api", data.api);
                object.put("key", data.localkey);
                json = object.toString();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(json != null)
        {
            data.setJsonStrong(json);
            mClient.sendData(json);
        }

        Message message = mHandle.obtainMessage(EVENT_RETRY_MESSAGE);
        message.obj = data;
        mHandle.sendMessageDelayed(message, RETRY_TIMER);
    }

    /**
     * Queues data and sends it through sendDataChannelMessageChunk but posts no retry message, so
     * no timer resends or fails this entry.
     */
    public void chunkSubmit(EssentialData data, JSONObject additionalData)
    {
        mMessageQueue.add(data);
        JSONObject jsonReq = null;

        try {
            if(data.obj == null)
            {
                jsonReq = new JSONObject();
                jsonReq.put("api", data.api);
                jsonReq.put("key", data.localkey);
            }
            else
            {
                String objStr = new Gson().toJson(data.obj);
                jsonReq = new JSONObject(objStr);
                jsonReq.put("api", data.api);
                jsonReq.put("key", data.localkey);
            }

            Iterator<?> objIterator = additionalData.keys();
            while(objIterator.hasNext())
            {
                String key = (String) objIterator.next();
                jsonReq.put(key, additionalData.get(key));
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        if(jsonReq != null)
        {
            data.setJsonStrong(jsonReq.toString());
            mClient.sendDataChannelMessageChunk(jsonReq.toString());
        }
    }

    /**
     * Starts a fresh chunkResponse before submitting, so any pieces of an earlier reply are
     * dropped.
     */
    public void chunkRequest(EssentialData data, JSONObject jsonData)
    {
        this.chunkResponse = new ArrayList<String>();
        submit(data, jsonData);
    }

    public void chunkRequest(EssentialData data)
    {
        this.chunkResponse = new ArrayList<String>();
        submit(data);
    }


    /**
     * Parses message only to read api; the raw text, not the parsed object, goes to onSuccess.
     * Malformed JSON or a missing api key is logged and ignored.
     */
    public void setResponse(String message)
    {
        try {
            JSONObject object = new JSONObject(message);
            String api = object.getString("api");

            synchronized(locker){
                // Iterates over a copy so that entries can be removed from mMessageQueue inside
                // the loop.
                for(EssentialData items : new ArrayList<>(mMessageQueue))
                {
                    // Matching is by api name alone, so every queued request with that api
                    // completes on one reply; two pending post_user_group requests both get the
                    // same text.
                    if(items.api.equals(api)){
                        mMessageQueue.remove(items);
                        items.result.onSuccess(message);
                    }
                }

                // Any pending close is removed first, so one close message is pending, timed 500
                // ms from the latest emptying.
                if(mMessageQueue.size() == 0)
                {
                    if(mHandle.hasMessages(EVENT_CLOSE_CLIENT))
                        mHandle.removeMessages(EVENT_CLOSE_CLIENT);

                    mHandle.sendMessageDelayed(mHandle.obtainMessage(EVENT_CLOSE_CLIENT),500);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects one piece of a chunked reply; once as many pieces have arrived as the second
     * |-separated field states, their bodies are joined and passed to setResponse.
     */
    public void setChunkResponse(String message)
    {
        if(chunkResponse == null)
        {
            Log.d("Read_DB", "[Socket.io] setChunkResponse : user data error");
            return;
        }
        chunkResponse.add(message);

        // A piece with fewer than four |-separated fields is logged and does not trigger the
        // completion check.
        String splitChk[] = message.split("\\|");
        if(splitChk.length < 4)
        {
            Log.d("Read_DB", "[Socket.io] setChunkResponse : user data error");
            return;
        }

        // Example: if each piece carries 3 in its second field, the third piece to arrive triggers
        // the join.
        if(chunkResponse.size() == Integer.parseInt(splitChk[1]))
        {
            StringBuilder chunkString = new StringBuilder();
            // The comparator calls every pair equal and List.sort is stable, so the pieces stay in
            // arrival order.
            chunkResponse.sort(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return 0;
                }
            });

            for(String str : chunkResponse)
            {
                // skip the 16-character chunk header
                chunkString.append(str.substring(16));
            }
            // chunkResponse is not reset here; the next chunkRequest replaces it.
            setResponse(chunkString.toString());
        }
    }


    /**
     * Queues data and hands one file block to mHandle; fileIndex picks the block, and the shared
     * file fields hold only the latest call's values when the handler runs.
     */
    public void chunkFileSubmit(Context context, EssentialData data, Uri uri_data, int fileIndex)
    {
        mMessageQueue.add(data);
        JSONObject jsonReq = null;

        try
        {
            jsonReq = new JSONObject();
            jsonReq.put("api", data.api);
            jsonReq.put("key", data.localkey);
            jsonReq.put("media_name",FileIO.getFileName(context, uri_data));
            jsonReq.put("media_type", context.getContentResolver().getType(uri_data));
            // Stored as FileIO's text value; the handler reads it back with getInt, which org.json
            // converts from numeric text.
            jsonReq.put("media_size", FileIO.getSize(mContext, uri_data));

            Message message = mHandle.obtainMessage(EVENT_SEND_LARGE_FILE);
            mFileData = data;
            mJsonObject = jsonReq;
            mFileIndex = fileIndex;

            // Integer.parseInt throws NumberFormatException, which the JSONException catch does
            // not handle, if the size text is not an int.
            int fileSize = Integer.parseInt(FileIO.getSize(mContext, uri_data));

            // Number of 524288-byte (512 KiB) blocks: for a 1,200,000-byte file, integer division
            // gives 2, plus 1 makes 3.
            mFileTotalIndex = fileSize / 524288 + 1;
            mUri = uri_data;
            // Posted without delay, so the block is read and sent on the handler thread, not the
            // caller's.
            mHandle.sendMessage(message);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes each still-armed retry 30 seconds later without raising its retry count; entries with
     * no pending retry message are left alone.
     */
    public void setKeepAlive()
    {
        for(EssentialData data : mMessageQueue)
        {
            if (mHandle.hasMessages(EVENT_RETRY_MESSAGE,data))
            {
                mHandle.removeMessages(EVENT_RETRY_MESSAGE,data);

                Message message = mHandle.obtainMessage(EVENT_RETRY_MESSAGE);
                message.obj = data;
                mHandle.sendMessageDelayed(message, RETRY_TIMER);
            }
        }
    }

    /**
     * Turns closing on and, if nothing is pending, schedules a close 500 ms out, replacing any
     * close already scheduled.
     */
    public void setExplicitClose()
    {
        mExplicitClose = true;

        synchronized(locker){
            if(mMessageQueue.size() == 0)
            {
                if(mHandle.hasMessages(EVENT_CLOSE_CLIENT))
                    mHandle.removeMessages(EVENT_CLOSE_CLIENT);

                mHandle.sendMessageDelayed(mHandle.obtainMessage(EVENT_CLOSE_CLIENT),500);
            }
        }
    }

    /**
     * 30,000 ms, the delay before each resend.
     */
    public static final int RETRY_TIMER = 1000 * 30;
    public static final int EVENT_RETRY_MESSAGE = 1;
    public static final int EVENT_CLOSE_CLIENT = 2;
    public static final int EVENT_SEND_LARGE_FILE = 3;

    /**
     * State for the next EVENT_SEND_LARGE_FILE, written by chunkFileSubmit and read by the
     * handler.
     */
    public JSONObject mJsonObject;
    public int mFileIndex;
    public int mFileTotalIndex;
    public Uri mUri;
    public EssentialData mFileData;

    /**
     * new Handler(Callback) binds to the Looper of the thread that builds this object, so that
     * thread needs a Looper, and all three events run on it.
     */
    public Handler mHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what)
            {
                case CommandManager.EVENT_RETRY_MESSAGE:{
                    synchronized (locker){
                        for(EssentialData data : mMessageQueue)
                        {
                            // EssentialData does not override equals, so this matches the very
                            // object posted; if setResponse already removed it, nothing is resent.
                            if(data.equals(msg.obj))
                            {

                                // With MAX_RETRY 3, the 30 s and 60 s timers resend and the 90 s
                                // timer fails the request.
                                if(data.increaseRetryCount())
                                {
                                    // Drops the pieces already collected, so the reply to the
                                    // resend is assembled from scratch.
                                    if(chunkResponse != null){
                                        chunkResponse.clear();
                                        chunkResponse = new ArrayList<>();
                                    }

                                    mClient.sendData(data.getJsonStrong());
                                    Message message = mHandle.obtainMessage(CommandManager.EVENT_RETRY_MESSAGE);
                                    message.obj = data;
                                    mHandle.sendMessageDelayed(message, CommandManager.RETRY_TIMER);
                                }
                                else
                                {
                                    data.result.onFailure("over_max_retry");

                                    mMessageQueue.remove(data);

                                    if(mMessageQueue.size() == 0)
                                    {
                                        if(mHandle.hasMessages(EVENT_CLOSE_CLIENT))
                                            mHandle.removeMessages(EVENT_CLOSE_CLIENT);

                                        mHandle.sendMessageDelayed(mHandle.obtainMessage(EVENT_CLOSE_CLIENT),500);
                                    }
                                }
                                // Returning right after a possible remove stops the for-each
                                // before its iterator is used on the changed list.
                                return false;
                            }
                        }
                    }
                }
                break;


                // Runs 500 ms after the queue last emptied; a submit in that gap refills the
                // queue, and the check below then keeps the client open.
                case CommandManager.EVENT_CLOSE_CLIENT:{

                    if(mExplicitClose && mMessageQueue.size() <= 0) //리스트가 빈상태에서만 닫음
                    {
                        if(mClient != null)
                            mClient.onDestroy();
                    }
                }
                break;

                case CommandManager.EVENT_SEND_LARGE_FILE :{

                    Log.d("Read_DB", "[Socket.io] EVENT_SEND_LARGE_FILE ");
                    // Sends nothing if no file was set up or the index is negative.
                    if(mUri == null || mFileIndex < 0 || mJsonObject == null)
                        return false;

                    try {
                        byte[] media_data;
                        // Header text is
                        // |media_name|name|media_type|type|media_size|size|key|key|media|, turned
                        // into UTF-8 bytes before Base64.
                        media_data = ("|media_name|"+ mJsonObject.getString("media_name")
                                + "|media_type|" + mJsonObject.getString("media_type")
                                + "|media_size|" + mJsonObject.getInt("media_size")
                                + "|key|" + mJsonObject.getString("key")
                                + "|media|").getBytes(StandardCharsets.UTF_8);

                        String host = Base64.encodeBase64String(media_data);
                        // Reads the 524288-byte block at position mFileIndex - 1; a null buffer
                        // ends handling with no failure callback.
                        byte[] getFileBuffer = FileIO.getBytes(mContext,mUri, mFileIndex-1, 524288);
                        if(getFileBuffer == null)
                            return false;

                        String chunkData = host + Base64.encodeBase64String(getFileBuffer);
                        // host.length() is the length of the Base64 header, which marks where the
                        // file data starts in chunkData.
                        mClient.sendDataChannelMessageFileChunk(chunkData, mFileIndex, mFileTotalIndex, host.length());


                    } catch (Exception e) {
                        e.printStackTrace();
                        // The entry fails only if remove still finds it queued, so a request
                        // already answered or failed gets no second callback.
                        EssentialData failed = mFileData;
                        synchronized (locker){
                            if(failed != null && mMessageQueue.remove(failed))
                            {
                                failed.result.onFailure("send_file_error");

                                if(mMessageQueue.size() == 0)
                                {
                                    if(mHandle.hasMessages(EVENT_CLOSE_CLIENT))
                                        mHandle.removeMessages(EVENT_CLOSE_CLIENT);

                                    mHandle.sendMessageDelayed(mHandle.obtainMessage(EVENT_CLOSE_CLIENT),500);
                                }
                            }
                        }
                    }


                }
                break;
            }
            return false;
        }
    });

    /**
     * One request: api names it and matches replies, localkey goes out as key, obj supplies the
     * body and result receives the outcome.
     */
    public static class EssentialData
    {
        public String ipAddress;
        public String localkey;
        public String modelType;
        public String api;
        public Object obj;
        public ResultCallback result;
        /**
         * Last JSON text sent; the retry handler resends exactly this.
         */
        public String jsonString;
        public int retry = 0;
        public static final int MAX_RETRY = 3;

        public EssentialData(String api, String address, String localkey, String modelType, Object obj, ResultCallback result)
        {
            this.ipAddress = address;
            this.localkey = localkey;
            this.modelType = modelType;
            this.api = api;
            this.obj = obj;
            this.result = result;
        }

        public void setJsonStrong(String text)
        {
            jsonString = text;
        }

        public String getJsonStrong()
        {
            return jsonString;
        }

        /**
         * Counts one retry and returns true while fewer than MAX_RETRY have been counted, so
         * successive calls give true, true, then false.
         */
        public boolean increaseRetryCount()
        {
            retry++;
            if(retry < MAX_RETRY)
                return true;
            else
                return false;
        }
    }

    /**
     * onSuccess gets the raw reply text, reassembled for chunked replies. onFailure gets
     * "over_max_retry" once the retries run out, or "send_file_error" if a file chunk cannot be
     * sent.
     */
    public interface ResultCallback {
        void onSuccess(String result);
        void onFailure(String result);
    }


}
