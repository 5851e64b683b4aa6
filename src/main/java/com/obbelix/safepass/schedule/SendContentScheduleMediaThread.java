/*
 * Uploads one schedule block's display template, and the media it needs, to one device over the
 * local network, as a background thread driven by a numbered state machine in run. Each network
 * step (storage check, per-slot media listing, file upload, template post) is started by a helper
 * that sets processing, enqueues an asynchronous Retrofit call and returns at once. run then polls
 * processing every 10 ms and reads processing_result after the callback clears it. Files the
 * device lacks are gathered into uriArrayList and uploaded one by one. The template is then posted
 * with the device-side media ids that earlier steps wrote into the shared playlist entries, and
 * start, progress, termination and completion are reported as Messages to the given Handler.
 */
package com.obbelix.safepass.schedule;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.Preference;
import com.obbelix.safepass.util.ProgressRequestBody;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SendContentScheduleMediaThread extends Thread {
    Context mContext;
    /**
     * Only the entry at tssIndex is used, cached as targetTSS by the constructor.
     */
    ArrayList<ThermalSensingSolution> uploadTargetTSSList;
    ContentSchedule contentSchedule;
    /**
     * Once the constructor finds the template, these become the selectedPlayList of content slots
     * 0, 1 and 2. The empty lists remain only when the lookup returns null. Because they are the
     * same objects, ids written into their entries by checkImage and sendMedia appear in the JSON
     * that sendTemplate builds.
     */
    ArrayList<DisplayTemplate.PlayList> PlayList0 = new ArrayList<>();
    ArrayList<DisplayTemplate.PlayList> PlayList1 = new ArrayList<>();
    ArrayList<DisplayTemplate.PlayList> PlayList2 = new ArrayList<>();
    /**
     * Media found missing on the device during states 2 to 4; cleared in state 1 and walked by
     * fileIdx in states 6 to 8.
     */
    ArrayList<MediaTransfer> uriArrayList = new ArrayList<>();
    Handler mHandle;
    private boolean running;
    /**
     * Set from another thread by stopThread and volatile so the run loop sees it on its next pass.
     * It ends the loop and sends the terminate message instead of the completion messages.
     */
    private volatile boolean terminate;
    /**
     * Byte totals for the whole block, reset in state 5. uploadedSize accumulates across all files
     * rather than per file, so the percentage in the progress callback covers every missing file
     * together.
     */
    private long totalSizeToUpload;
    private long uploadedSize;
    /**
     * Echoed back in the completion messages so the handler knows which device and block finished.
     */
    private int tssIndex;
    private int blockIndex;
    /**
     * Template of the target block, looked up by id; null when the lookup fails, in which case
     * states 2 and 100 skip their requests.
     */
    private DisplayTemplate targetTemplate;
    private ThermalSensingSolution targetTSS;
    /**
     * Handshake between run and the callbacks. A helper sets processing true and processing_result
     * false before enqueuing. The callback sets processing_result and clears processing last, so
     * once run sees processing false the result is final. Both are volatile because the callbacks
     * run on another thread.
     */
    volatile boolean processing;
    volatile boolean processing_result;
    /**
     * Only read by GetProgress, for devices that are not on the local network.
     */
    int sent_progress = 0;
    /**
     * Outcome sent as arg2 of the upload-done message. It stays 0 unless a step fails: -1 for a
     * missing body, a negative reply, a parse error in the media check or a network failure, and
     * -2 when the storage check rejects the device.
     */
    private int sentResult = 0;
    /**
     * Sum of the three playlists' sizes, sent with the start message and used as the denominator
     * in GetProgress; currentFiles counts uploads finished so far, incremented in state 8.
     */
    private int totalFilesPerDevice;
    private int currentFiles;
    /**
     * Id returned by the device for the posted template; when positive at the end of run it
     * replaces the schedule block's templateId.
     */
    private int newTemplateId = 0;

    /**
     * Resolves the block's template and, for offer layouts, injects the offer image into one
     * content slot before the thread starts. The start message is sent here, not in run. If the
     * template lookup returns null, no start message is sent and run later skips the media and
     * template steps.
     */
    public SendContentScheduleMediaThread(
            Context context,
            Handler mHandle,
            ArrayList<ThermalSensingSolution> uploadTargetTSSList,
            ContentSchedule contentSchedule,
            int tssIndex,
            int blockIndex
    ) {
        this.mContext = context;
        this.mHandle = mHandle;
        this.uploadTargetTSSList = uploadTargetTSSList;
        this.contentSchedule = contentSchedule;
        this.tssIndex = tssIndex;
        this.targetTSS = uploadTargetTSSList.get(tssIndex);
        this.blockIndex = blockIndex;
        // blockIndex must be a valid index into scheduleBlocks and tssIndex into
        // uploadTargetTSSList, or these get calls throw from the constructor.
        ScheduleBlock targetBlock = contentSchedule.scheduleBlocks.get(blockIndex);
        targetTemplate = GlobalDeviceDataSet.getInstance().getTemplateByID(targetBlock.templateId);
        if ( targetTemplate != null ) {
            // complex template with image offer content
            if ( targetTemplate.layout_type >= DisplayTemplate.LAYOUT_OFFER_1 ) {
                // Layout types 14, 17, 20, 23 and 26 put the offer image into content slot 1, and
                // every other offer layout into slot 0. For example, layout 17 gives contentIdx 1
                // and a height of 1181 below, while a layout mapped to slot 0 gets 1586.
                int contentIdx = 0;
                switch(targetTemplate.layout_type){
                    case 14:
                    case 17:
                    case 20:
                    case 23:
                    case 26:
                        contentIdx = 1;
                        break;
                    default:
                        contentIdx = 0;
                        break;
                }
                DisplayTemplate.Content targetContent = targetTemplate.getContentByIndex( contentIdx );
                targetContent.setSelectedImage( true );
                // The slot's playlist is emptied first so the offer image becomes its only entry.
                // The size from FileIO.getSize is parsed as an int, so a non-numeric string throws
                // NumberFormatException here.
                targetContent.selectedPlayList.clear();
                targetContent.addContent(
                        targetTemplate.mOfferContent.uri,
                        FileIO.getFileName(mContext, targetTemplate.mOfferContent.uri),
                        Integer.parseInt(FileIO.getSize(mContext, targetTemplate.mOfferContent.uri))
                );
                targetContent.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_IMAGE);
                targetContent.mWidth = 540;
                targetContent.mHeight = contentIdx == 0 ? 1586 : 1181;
                targetContent.setRotationTime(0);
            }
            // Assigned by reference, so from here on these lists and the template's content lists
            // are the same objects.
            PlayList0 = targetTemplate.getContentByIndex(0).selectedPlayList;
            PlayList1 = targetTemplate.getContentByIndex(1).selectedPlayList;
            PlayList2 = targetTemplate.getContentByIndex(2).selectedPlayList;
            totalFilesPerDevice = PlayList0.size() + PlayList1.size() + PlayList2.size();
            // arg1 carries the file count for the whole block; for example, playlists of 2, 1 and
            // 0 entries send 3.
            Message msg = mHandle.obtainMessage();
            msg.what = Event.PAGE_12_EVENT_START_SEND_MEDIA;
            msg.arg1 = totalFilesPerDevice;
            mHandle.sendMessage(msg);
        }
        currentFiles = 0;
    }

    /**
     * Only raises the flag. run notices it at the top of its next pass and does not wait for a
     * request already in flight.
     */
    public void stopThread(){
        this.terminate = true;
    }

    @Override
    public void run() {
        // Resetting terminate here means a stopThread call made before run begins is discarded.
        this.terminate = false;
        this.running = true;
        boolean loop = true;
        int state = 0; // 0->300->301->1->2->3->4-2->5->6->7->8-6->100->101->400->200
        int uriIdx = 0;
        int fileIdx = 0;

        // Each pass handles one state. The waiting states sleep 10 ms per pass until a callback
        // clears processing, so a request that never calls back keeps the thread looping until
        // stopThread is called.
        while( loop && !terminate ){
            switch( state ) {
                case 0 :
                    // Only devices on the local network are handled. For others the loop ends at
                    // once, and run still sends the completion messages with sentResult 0 but
                    // skips the progress message of state 400.
                    if ( targetTSS.isLocalNetwork) {
                        Log.d( "schedule", "SendMediaThread state 0->300" );
                        state = 300 ; // check capacity for local network
                    } else {
                        Log.d( "schedule", "SendMediaThread state 0 / isLocalNetwork false" );
                        loop = false;
                    }
                    break;
                case 300 :
                    // checkCapacity only enqueues the storage request; state 301 waits for its
                    // callback.
                    checkCapacity() ;
                    state ++ ;
                    Log.d( "schedule", "SendMediaThread state 300->301" );
                    break;
                case 301:
                    if ( processing ) {
                        try {
                            Thread.sleep(10);
                            Log.d( "schedule", "301" );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed capacity check ends the loop without passing state 400, so no
                        // progress message is sent. The completion message then carries sentResult
                        // -1 or -2.
                        if (processing_result) { // check capacity done
                            state = 1;
                            Log.d( "schedule", "SendMediaThread state 301->1" );
                        } else {
                            Log.e( "schedule", "Media check failed : " + targetTSS.getName() );
                            Log.d( "schedule", "SendMediaThread state 301-> loop false" );
                            loop = false;
                        }
                    }
                    break;
                case 1 :
                    uriArrayList.clear();
                    state++;
                    Log.d( "schedule", "SendMediaThread state 1->2" );
                    // uriIdx walks content slots 0, 1 and 2 through states 2 to 4.
                    uriIdx = 0;
                    break;
                case 2 : // check which media are already on the device
                    // Without a template there is nothing to compare, so state 4 just advances
                    // uriIdx. After three passes the empty uriArrayList leads through state 5 to
                    // 100 and then to 400.
                    if ( targetTemplate == null ) {
                        state = 4;
                    } else {
                        // checkImage appends the slot's missing files to uriArrayList from its
                        // callback, so state 3 must wait before the next slot is checked.
                        checkImage(uriIdx);
                        state++;
                    }
                    Log.d( "schedule", "SendMediaThread state 2->3" );
                    break;
                case 3 :
                    if ( processing ) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed media check skips the uploads and the template post and goes
                        // straight to the progress report.
                        if (processing_result) {
                            state = 4;
                            Log.d( "schedule", "SendMediaThread state 3->4" );
                        } else {
                            Log.e( "schedule", "Media check failed : " + targetTSS.getName() );
                            Log.d( "schedule", "SendMediaThread state 3->400" );
                            state = 400;
                        }
                    }
                    break;
                case 4 :
                    uriIdx++;
                    // Three slots are checked in total: uriIdx values 1 and 2 loop back to state
                    // 2, and 3 moves on.
                    if ( uriIdx >= 3 ) {
                        state ++ ;
                        Log.d( "schedule", "SendMediaThread state 4->5" );
                    } else {
                        Log.d( "schedule", "SendMediaThread state 4->2" );
                        state = 2;
                    }
                    break;
                case 5 :
                    // Sums the byte length of every missing file for the percentage in
                    // createMultiBodyPartData; a file whose descriptor cannot be opened or read is
                    // left out of the total.
                    uploadedSize = 0;
                    totalSizeToUpload = 0;
                    for (MediaTransfer mediaTransfer : uriArrayList) {
                        Log.d( "schedule", "URI to be sent : " + mediaTransfer.getPlayList().uri.toString());
                        Uri uri = mediaTransfer.getPlayList().uri;
                        try {
                            AssetFileDescriptor fileDescriptor = mContext.getContentResolver().openAssetFileDescriptor(uri, "r");
                            totalSizeToUpload += fileDescriptor.getLength();
                            fileDescriptor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // When the device already holds every file, the upload states are skipped and
                    // the template is posted directly.
                    if ( uriArrayList.size() > 0 ){
                        state++;
                        Log.d( "schedule", "SendMediaThread state 5->6" );
                        fileIdx = 0;
                    } else { // all is done
                        Log.d( "schedule", "All is done " );
                        Log.d( "schedule", "SendMediaThread state 5->100" );
                        state = 100;
                    }
                    break;
                case 6 :
                    // fileIdx is in range here because state 5 enters 6 only with a non-empty
                    // list, and state 8 returns to 6 only while fileIdx is below its size.
                    MediaTransfer mediaTransfer = uriArrayList.get(fileIdx);
                    // The content's mMediaType goes out as a decimal string, and sendMedia parses
                    // it back into the entry's model_id after a successful upload.
                    sendMedia(mediaTransfer.getPlayList(), String.valueOf(mediaTransfer.getMedia_type()) );
                    state ++ ;
                    Log.d( "schedule", "SendMediaThread state 6->7" );
                    break;
                case 7 :
                    if ( processing ) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An upload failure stops the remaining uploads and skips the template
                        // post.
                        if (processing_result) {
                            state = 8;
                            Log.d( "schedule", "SendMediaThread state 7->8" );
                        } else {
                            Log.e( "schedule", "Media check failed : " + targetTSS.getName() );
                            Log.d( "schedule", "SendMediaThread state 7->400" );
                            state = 400;
                        }
                    }
                    break;
                case 8 :
                    // With two missing files, currentFiles and fileIdx reach 2 after the second
                    // upload, and the loop leaves for state 100.
                    currentFiles++;
                    fileIdx++;
                    if ( fileIdx >= uriArrayList.size() ){
                        state = 100;
                        Log.d( "schedule", "SendMediaThread state 8->100" );
                    } else {
                        state = 6;
                        Log.d( "schedule", "SendMediaThread state 8->6" );
                    }
                    break;
                case 100 :
                    if ( targetTemplate == null ){
                        state = 400;
                    } else {
                        // sendTemplate serializes the template with the media ids filled in by the
                        // previous states.
                        sendTemplate();
                        state ++ ;
                    }
                    Log.d( "schedule", "SendMediaThread state 100->101" );
                    break;
                case 101 :
                    if ( processing ) {
                        try {
                            Thread.sleep(10);
                            Log.d( "schedule", "101" );
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Both outcomes continue to the progress report; a failed post is carried
                        // only by sentResult.
                        if ( !processing_result ) {
                            Log.e( "schedule", "Send template failed : " + targetTSS.getName() );
                            Log.d( "schedule", "SendMediaThread state 101->400" );
                            state = 400;
                        } else {
                            Log.d( "schedule", "SendMediaThread state 101->400" );
                            state = 400;
                        }
                    }
                    break;
                case 400 :
                    // Sends a final file-count percentage from GetProgress; for example, 3 of 4
                    // files gives 75. State 400 is the only way into state 200; the loop otherwise
                    // ends only in states 0 and 301.
                    Message sendProgress = mHandle.obtainMessage();
                    sendProgress.what = Event.PAGE_12_EVENT_PERCENT_SEND_MEDIA;
                    sendProgress.arg1 = currentFiles;
                    sendProgress.arg2 = GetProgress();
                    mHandle.sendMessage(sendProgress);
                    Log.d( "schedule", "SendMediaThread state 400->200" );
                    state = 200;
                    break;
                case 200 :
                    loop = false;
                    break;
                case 500 :
                    if ( processing ) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (processing_result) {
                            state = 300;
                            Log.d( "schedule", "SendMediaThread state 500->300" );
                        } else {
                            Log.e( "schedule", "WebRTC failed : " + targetTSS.getmName() );
                            Log.d( "schedule", "SendMediaThread state 500->400" );
                            state = 400;
                        }
                    }
                    break;
            }
        } // while

        // Checked after the loop, so a stop request that arrives just as the loop finishes still
        // produces the terminate message.
        if ( terminate ) {
            // send terminate msg
            Message fin = mHandle.obtainMessage();
            fin.what = Event.PAGE_12_EVENT_TERMINATE_SEND_MEDIA;
            mHandle.sendMessage(fin);
            Log.d( "schedule", "Send media terminated Good-bye" );
        } else {
            Log.d( "schedule", "Send media done Good-bye" );

            // Points the schedule block at the template the device created, so contentSchedule
            // holds the id the device assigned; 0 means no id was received.
            if ( newTemplateId > 0 ) {
                contentSchedule.scheduleBlocks.get( blockIndex ).templateId = newTemplateId;
            }

            // go next process
            Message result1 = mHandle.obtainMessage(Event.PAGE_12_EVENT_TEMPLATE_UPLOAD_DONE);
            // arg1 names the device and arg2 carries sentResult. The second message asks the
            // handler for the next block index of the same device; for example, block 1 finishing
            // requests block 2.
            result1.arg1 = tssIndex;
            result1.arg2 = sentResult;
            mHandle.sendMessage(result1);
            Message result2 = mHandle.obtainMessage(Event.PAGE_12_EVENT_TEMPLATE_UPLOAD , tssIndex, blockIndex + 1);
            mHandle.sendMessage(result2);
        }
    }

    /**
     * Asks the device for its storage usage and sets processing_result only when the usage is low
     * enough. Every path through the callback clears processing last, after sentResult or
     * processing_result are set.
     */
    private void checkCapacity(){
        processing = true;
        processing_result = false;
        if ( targetTSS.isLocalNetwork) {
            final Call<CustomHttpManager.Default> call = CustomHttpManager.getApiService(targetTSS.getAddress(), targetTSS.getModelType()).getStorage(
                    targetTSS.getLocalKey()
            );
            call.enqueue(new CustomCallback<CustomHttpManager.Default>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.Default> call, Response<CustomHttpManager.Default> response) {

                    if ( response.body() == null ) {
                        sentResult = -1;
                        Log.d( "schedule", "Check storage response.body() is null" );
                        processing = false;
                        return;
                    }
                    Object obj = response.body().getMessage();
                    JsonObject result = (new Gson()).toJsonTree(obj).getAsJsonObject();
                    String use_perc = result.get("use_perc").getAsString();
                    if ( use_perc.isEmpty() ) {
                        sentResult = -2;
                    } else {
                        // The last character of use_perc is dropped before Integer.parseInt. A
                        // parsed value of 79 passes; 80 or more sets sentResult -2, as does an
                        // empty string.
                        use_perc = use_perc.substring(0, use_perc.length()-1);
                        int use_perc_val = Integer.parseInt(use_perc);
                        if ( use_perc_val < 80 ){
                            processing_result = true;
                        } else {
                            sentResult = -2;
                        }
                    }
                    processing = false;
                }

                @Override
                public void onFailure(Call<CustomHttpManager.Default> call, Throwable t) {
                    sentResult = -1;
                    Log.d( "schedule", "Check storage failed : " + t.toString() );
                    processing = false;
                }
            });
        }
    }

    /**
     * Lists one folder of the device's files and records which entries of the given slot's
     * playlist are already there. Entries matched by equal name and size take the device's id,
     * name and model_id. The rest are queued in uriArrayList with the slot's mMediaType and index.
     * A templateIdx outside 0 to 2 returns at once with a false result.
     */
    private void checkImage(int templateIdx){
        int media_type;
        String mediaTypeToSend;
        media_type = targetTemplate.getContentByIndex(templateIdx).mMediaType;
        // Slots with image content query folder 2, every other media type folder 3.
        mediaTypeToSend = media_type == DisplayTemplate.Content.CONTENT_TYPE_IMAGE ? "2" : "3";
        processing_result = false;
        processing = true;
        final ArrayList<DisplayTemplate.PlayList> targetPlayList;
        if ( templateIdx == 0 ) {
            targetPlayList = PlayList0;
        } else if ( templateIdx == 1 ) {
            targetPlayList = PlayList1;
        } else if ( templateIdx == 2 ) {
            targetPlayList = PlayList2;
        } else {
            processing_result = false;
            processing = false;
            return;
        }
        if ( targetTSS.isLocalNetwork) {
            final Call<CustomHttpManager.Media> call = CustomHttpManager.getApiService( targetTSS.getAddress(), targetTSS.getModelType()).getMedia(
                    targetTSS.getLocalKey(),
                    mediaTypeToSend
            );
            call.enqueue(new CustomCallback<CustomHttpManager.Media>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.Media> call, Response<CustomHttpManager.Media> response) {
                    super.onResponse(call, response);
                    if ( response.body() == null ){
                        sentResult = -1;
                        Log.d( "schedule", "Check Image0 response.body() is null" );
                        processing = false;
                        return;
                    }
                    // Each playlist entry is compared against every device file in turn, and the
                    // first file with the same name and size wins.
                    if ( response.body().getResult().equals("true") ){
                        ArrayList<Object> messages = response.body().getMedias();
                        // match by name and size
                        try {
                            // A null media list counts as success, with no entry queued and every
                            // entry left as it is.
                            if (messages != null) {
                                for (DisplayTemplate.PlayList tgtPlay : targetPlayList) {
                                    boolean exist = false;
                                    for (int i = 0; i < messages.size(); i++) {
                                        JsonObject object = (new Gson()).toJsonTree(messages.get(i)).getAsJsonObject();
                                        if (tgtPlay.play_name.equals(object.get("name").getAsString()) && tgtPlay.size == object.get("size").getAsInt()) {
                                            tgtPlay.play_id = object.get("id").getAsInt();
                                            tgtPlay.play_name = object.get("name").getAsString();
                                            tgtPlay.model_id = object.get("model_id").getAsInt();
                                            exist = true;
                                            break;
                                        }
                                    }
                                    // if not exist ; add to array list
                                    if (!exist) {
                                        MediaTransfer mediaTransfer = new MediaTransfer(tgtPlay, media_type, templateIdx);
                                        uriArrayList.add(mediaTransfer);
                                    }
                                }
                            }
                            processing_result = true;
                        } catch (Exception e) {
                            Log.e("schedule", "CheckImage0 failed : " + e.toString());
                            sentResult = -1;
                        }
                    } else {
                        sentResult = -1;
                        Log.e( "schedule", "Check Image0 failed 1" );
                    }
                    processing = false;
                }
                @Override
                public void onFailure(Call<CustomHttpManager.Media> call, Throwable t) {
                    super.onFailure(call, t);
                    sentResult = -1;
                    Log.d( "schedule", "Check Image0 failed 2 : " + t.toString() );
                    processing = false;
                }
            });
        }
    }

    /**
     * Wraps the file at the entry's uri in a ProgressRequestBody under the form field files[0].
     * Each read it reports adds to uploadedSize and posts a percentage of the whole block's bytes;
     * for example, 1,500,000 of 6,000,000 bytes sends 25.
     */
    private MultipartBody.Part createMultiBodyPartData(final DisplayTemplate.PlayList target){
        ProgressRequestBody fileBody = new ProgressRequestBody(target.uri, target.play_name, "files[0]", mContext.getContentResolver(),
                new ProgressRequestBody.UploadCallbacks() {
                    @Override
                    public void onProgressUpdate(int read) {
                        uploadedSize += read;
                        int progress = (int)(uploadedSize * 100.0 / totalSizeToUpload);
                        Message msg = mHandle.obtainMessage();
                        msg.what = Event.PAGE_12_EVENT_PERCENT_SEND_MEDIA;
                        msg.arg1 = currentFiles;
                        msg.arg2 = progress;
                        mHandle.sendMessage(msg);
                    }
                });
        return MultipartBody.Part.createFormData("files[0]", target.play_name, fileBody);
    }

    /**
     * Uploads one file together with a thisFolder part carrying media_type. When the reply's
     * message is JSON with a media_id, that id and the parsed media_type are stored in the entry,
     * and sendTemplate later writes both into selected_list. A positive result whose message is
     * not JSON or lacks media_id still counts as success and leaves the entry's ids unchanged.
     */
    private void sendMedia(final DisplayTemplate.PlayList target, final String media_type){
        processing = true;
        processing_result = false;
        if ( targetTSS.isLocalNetwork) {
            MultipartBody.Part body = createMultiBodyPartData(target);
            MultipartBody.Part thisFolder = MultipartBody.Part.createFormData("thisFolder", media_type);
            final Call<CustomHttpManager.CommonResponse> call = CustomHttpManager.getApiService(
                    targetTSS.getAddress(),
                    150,
                    targetTSS.getModelType()
            ).postMediaStore(
                    targetTSS.getLocalKey(),
                    thisFolder,
                    body
            );
            call.enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                    if ( response.body() == null ) {
                        sentResult = -1;
                        Log.d( "schedule", "SendImages response.body() is null " );
                        processing = false;
                        return;
                    }
                    if ( response.body().getResult() ){
                        super.onResponse(call, response);
                        String msg = response.body().getMessage();
                        try {
                            JSONObject reply = new JSONObject(msg);
                            if ( reply.has("media_id") ) {
                                int media_id = reply.getInt("media_id");
                                target.play_id = media_id;
                                // parseInt succeeds here because run passes String.valueOf of an
                                // int.
                                target.model_id = Integer.parseInt( media_type );
                                Log.d( "schedule", "send media success : " + target.play_name + ", " + target.play_id + ", " + target.model_id );
                            } else {
                                Log.d( "schedule", "send media success : " + msg );
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        processing_result = true;
                    } else {
                        sentResult = -1;
                        Log.d( "schedule", "SendImages failed 1" );
                    }
                    processing = false;
                }
                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                    sentResult = -1;
                    Log.d( "schedule", "SendImages failed 2 : " + t.toString() );
                    processing = false;
                }
            });
        }
    }

    /**
     * Serializes content slots 0, 1 and 2 into JSON strings with the same fields each, plus the
     * text box when present. It then posts them as a new template with id 0 and keeps the reply's
     * template_id in newTemplateId.
     */
    private void sendTemplate(){
        String content0 = ""; //DisplayTemplate.Content로 변환 Parse
        String content1 = ""; //DisplayTemplate.Content로 변환 Parse
        String content2 = ""; //DisplayTemplate.Content로 변환 Parse
        String text_box = ""; //DisplayTemplate.TextBox로 변환 Parse
        processing = true;
        processing_result = false;
        DisplayTemplate.PlayList playList;
        // Content0
        JSONObject contentJson = new JSONObject();
        // contentLists must hold at least three entries, since each of the three blocks below
        // calls get on its own index.
        DisplayTemplate.Content content = targetTemplate.contentLists.get(0);
        try {
            contentJson.put("rotation_time", content.mRotationTime);
            // url is written only when non-empty, so a slot without one omits the key entirely.
            if ( content.mURL != null && !"".equals(content.mURL) ) {
                contentJson.put("url", content.mURL);
            }
            contentJson.put("media_type",content.mMediaType);
            contentJson.put("width",content.mWidth);
            contentJson.put("height",content.mHeight);
            contentJson.put("scale_type", content.scaleType);
            JSONArray jsonArray = new JSONArray();
            int size = content.selectedPlayList.size();
            // Each selected_list entry carries the device-side media_id and model_id stored by
            // checkImage or sendMedia; a file matched on the device sends that device's own id.
            for ( int i = 0 ; i < size ; i++ ){
                playList = content.selectedPlayList.get(i);
                JSONObject subObj = new JSONObject();
                subObj.put("media_id",playList.play_id);
                subObj.put("media_name",playList.play_name);
                subObj.put("media_model_id",playList.model_id);
                subObj.put("media_scale_type",playList.scale_type);
                jsonArray.put(subObj);
            }
            contentJson.put("selected_list", jsonArray);
            content0 = contentJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Content1
        contentJson = new JSONObject();
        // Same serialization as slot 0, for the second content.
        content = targetTemplate.contentLists.get(1);
        try {
            contentJson.put("rotation_time", content.mRotationTime);
            if ( content.mURL != null && !"".equals(content.mURL) ) {
                contentJson.put("url", content.mURL);
            }
            contentJson.put("media_type",content.mMediaType);
            contentJson.put("width",content.mWidth);
            contentJson.put("height",content.mHeight);
            contentJson.put("scale_type", content.scaleType);
            JSONArray jsonArray = new JSONArray();
            int size = content.selectedPlayList.size();
            for ( int i = 0 ; i < size ; i++ ){
                playList = content.selectedPlayList.get(i);
                JSONObject subObj = new JSONObject();
                subObj.put("media_id",playList.play_id);
                subObj.put("media_name",playList.play_name);
                subObj.put("media_model_id",playList.model_id);
                subObj.put("media_scale_type",playList.scale_type);
                jsonArray.put(subObj);
            }
            contentJson.put("selected_list", jsonArray);
            content1 = contentJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Content2
        contentJson = new JSONObject();
        // Same serialization again, for the third content.
        content = targetTemplate.contentLists.get(2);
        try {
            contentJson.put("rotation_time", content.mRotationTime);
            if ( content.mURL != null && !"".equals(content.mURL) ) {
                contentJson.put("url", content.mURL);
            }
            contentJson.put("media_type",content.mMediaType);
            contentJson.put("width",content.mWidth);
            contentJson.put("height",content.mHeight);
            contentJson.put("scale_type", content.scaleType);
            JSONArray jsonArray = new JSONArray();
            int size = content.selectedPlayList.size();
            for ( int i = 0 ; i < size ; i++ ){
                playList = content.selectedPlayList.get(i);
                JSONObject subObj = new JSONObject();
                subObj.put("media_id",playList.play_id);
                subObj.put("media_name",playList.play_name);
                subObj.put("media_model_id",playList.model_id);
                subObj.put("media_scale_type",playList.scale_type);
                jsonArray.put(subObj);
            }
            contentJson.put("selected_list", jsonArray);
            content2 = contentJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // TextBox
        if ( targetTemplate.mTextBox != null ) {
            contentJson = new JSONObject();
            DisplayTemplate.TextBox textBox = targetTemplate.mTextBox;
            try {
                contentJson.put("text", textBox.mStr);
                contentJson.put("X_coordinate", textBox.mDeviceX);
                contentJson.put("Y_coordinate", textBox.mDeviceY);
                contentJson.put("size", textBox.mSize);
                contentJson.put("color", textBox.mColor);
                contentJson.put("family", textBox.mFamily);
                text_box = contentJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Create Template
        DisplayTemplate newTemplate = new DisplayTemplate(
                0,
                targetTemplate.template_name,
                targetTemplate.created_at,
                targetTemplate.layout_type,
                content0,
                content1,
                content2,
                text_box,
                true,
                targetTemplate.face_recognition
        );
        // Written back before the request is enqueued, so the shared template holds these strings
        // whatever the post's outcome.
        targetTemplate.content0 = content0;
        targetTemplate.content1 = content1;
        targetTemplate.content2 = content2;
        targetTemplate.text_box = text_box;

        if ( targetTSS.isLocalNetwork) {
            // send template
            Call<DisplayTemplate> call = CustomHttpManager.getApiService(targetTSS.getAddress(), targetTSS.getModelType())
                    .postNewTemplate(targetTSS.getLocalKey(), newTemplate );
            call.enqueue(new CustomCallback<DisplayTemplate>(mContext) {
                @Override
                public void onResponse(Call<DisplayTemplate> call, Response<DisplayTemplate> response) {
                    if ( response.body() == null ) {
                        sentResult = -1;
                        Log.d( "schedule", "SendTemplate response.body() is null " );
                        processing = false;
                        return;
                    }
                    String Result = response.body().getResult();
                    // A body whose result is true must include a message object with template_id;
                    // at the end of run that id becomes the block's template.
                    if ( Result.equals("true") ){
                        Log.d( "schedule", "Message = " + response.body().getMessage() );
                        JsonObject resObj = (new Gson()).toJsonTree(response.body().getMessage()).getAsJsonObject();
                        newTemplateId = resObj.get("template_id").getAsInt();
                        Log.d( "schedule", "template ID = " + newTemplateId );
                    } else {
                        sentResult = -1;
                        Log.d( "schedule", "SendTemplate failed" );
                    }
                    processing_result = true;
                    processing = false;
                }
                @Override
                public void onFailure(Call<DisplayTemplate> call, Throwable t) {
                    super.onFailure(call, t);
                    sentResult = -1;
                    Log.d( "schedule", "SendTemplate failed 1 : " + t.toString() );
                    processing = false;
                }
            });
        }
    }

    /**
     * For local devices, returns a whole-file percentage by integer division: 3 of 4 files gives
     * 75, and 1 of 3 gives 33. With no files counted it returns 100; for other devices it returns
     * sent_progress.
     */
    public int GetProgress(){
        int full = 100;
        if ( targetTSS.isLocalNetwork) {
            if ( totalFilesPerDevice > 0 ) {
                full = currentFiles * 100 / totalFilesPerDevice ;
            }
        } else {
            full = sent_progress;
        }
        return full;
    }

    /**
     * Posts the whole schedule to one device, tagged with the value of Preference.getUniqueID, and
     * does not depend on a thread instance. Each outcome sends one SCHEDULE_UPLOAD_DONE message
     * with arg1 tssIndex. arg2 is 1 on success and 0 for a missing body, a negative result or a
     * network failure.
     */
    public static void sendContentSchedule(Context context, Handler mHandle, ContentSchedule contentSchedule, ThermalSensingSolution targetTSS, int tssIndex ){
        // send schedule to device
        String mac = Preference.getUniqueID(context);
        ScheduleRequest scheduleRequest = new ScheduleRequest(contentSchedule, mac);
        Call<CustomHttpManager.CommonResponse> call = CustomHttpManager.getApiService(targetTSS.getAddress(), targetTSS.getModelType()).postSchedule(
                targetTSS.getLocalKey(),
                scheduleRequest
        );
        call.enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(context) {
            @Override
            public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                super.onResponse(call, response);
                if ( response.body() == null ) {
                    Message msg = mHandle.obtainMessage( Event.PAGE_12_EVENT_SCHEDULE_UPLOAD_DONE );
                    msg.arg1 = tssIndex;
                    msg.arg2 = 0; // fail
                    mHandle.sendMessage( msg );
                    return;
                }
                Log.d("schedule", "response from postSchedule : " + response.raw());
                if ( response.body().getResult() == true ){
                    Message msg = mHandle.obtainMessage( Event.PAGE_12_EVENT_SCHEDULE_UPLOAD_DONE );
                    msg.arg1 = tssIndex;
                    msg.arg2 = 1; // success
                    mHandle.sendMessage( msg );
                } else {
                    Message msg = mHandle.obtainMessage( Event.PAGE_12_EVENT_SCHEDULE_UPLOAD_DONE );
                    msg.arg1 = tssIndex;
                    msg.arg2 = 0; // fail
                    mHandle.sendMessage( msg );
                    Log.d("schedule", "response from postSchedule failed 1");
                }
            }

            @Override
            public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                super.onFailure(call, t);
                Log.d("schedule", "response from postSchedule failed 2 :" + t.toString() );
                Message msg = mHandle.obtainMessage( Event.PAGE_12_EVENT_SCHEDULE_UPLOAD_DONE );
                msg.arg1 = tssIndex;
                msg.arg2 = 0; // fail
                mHandle.sendMessage( msg );
            }
        });
    }

    /**
     * Pairs a playlist entry missing on the device with the slot's mMediaType, which is sent as
     * the upload folder, and the index of the content slot it came from.
     */
    private class MediaTransfer {
        DisplayTemplate.PlayList playList;
        private int media_type;
        private int idx;
        public MediaTransfer( DisplayTemplate.PlayList list, int media_type, int idx ){
            playList = list;
            this.media_type = media_type;
            this.idx = idx;
        }
        public int getMedia_type() {
            return media_type;
        }
        public void setMedia_type(int media_type) {
            this.media_type = media_type;
        }
        public int getIdx() {
            return idx;
        }
        public void setIdx(int idx) {
            this.idx = idx;
        }

        public DisplayTemplate.PlayList getPlayList() {
            return playList;
        }

        public void setPlayList(DisplayTemplate.PlayList playList) {
            this.playList = playList;
        }
    }
}
