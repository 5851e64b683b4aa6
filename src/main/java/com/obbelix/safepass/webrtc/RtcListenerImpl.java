package com.obbelix.safepass.webrtc;

import android.util.Log;

import com.obbelix.safepass.http.CommandManager;

import org.webrtc.MediaStream;

/**
 * Default listener of a command client. Screens subclass it anonymously and call super first.
 * <p>
 * Data-channel messages from the device are handed to the client's CommandManager:
 * <ul>
 * <li>a whole JSON reply goes to setResponse;</li>
 * <li>a part of a chunked reply ("|TTTTTT|IIIIIII|" header, see
 * WebRtcClient.sendDataChannelMessageChunk) goes to setChunkResponse;</li>
 * <li>a keep-alive restarts the retry timers. The device sends one for every part of a file block
 * it receives, laid out as {@code keep_alive_webrtc_data_channel : FFFF, BBBB/PPPP/QQQQ} with the
 * block count F, the 1-based block number B, the part count P of that block and the 1-based part
 * number Q at the fixed offsets 33, 39, 44 and 49 that the screens read for progress. When the last
 * part of a block is acknowledged, the next block of the file is sent.</li>
 * </ul>
 */
public class RtcListenerImpl implements WebRtcClient.RtcListener {
    private static final String TAG = "Read_DB";
    private static final String KEEP_ALIVE = "keep_alive_webrtc_data_channel";

    private WebRtcClient mClient;

    public RtcListenerImpl(WebRtcClient client) {
        mClient = client;
    }

    /**
     * Called by the WebRtcClient this listener is given to. Callers build the listener before the
     * new client is assigned, so the constructor argument is the previous client (or null).
     */
    void attach(WebRtcClient client) {
        mClient = client;
    }

    @Override
    public void onStatusChanged(String newStatus, CommandManager cm) {
        Log.d(TAG, "[Socket.io] onStatusChanged : " + newStatus + " : " + mClient);
    }

    @Override
    public void onDataChannelMessage(String message, CommandManager cm) {
        Log.d(TAG, "[Socket.io] onDataChannelMessage : " + (message.length() > 100 ? message.substring(0, 100) + "..." : message));

        if (message.startsWith(KEEP_ALIVE)) {
            cm.setKeepAlive();
            sendNextFileBlock(message, cm);
        } else if (message.startsWith("|")) {
            cm.setChunkResponse(message);
        } else {
            cm.setResponse(message);
        }
    }

    @Override
    public void onAddRemoteStream(MediaStream remoteStream, int endPoint) {
        // A command session carries no media.
        Log.d(TAG, "[Socket.io] onAddRemoteStream : " + remoteStream.getId() + ", " + endPoint);
    }

    /**
     * Once every part of the block being uploaded has arrived, moves the CommandManager to the next
     * block and lets its handler read and send it.
     */
    private void sendNextFileBlock(String message, CommandManager cm) {
        int block = Integer.parseInt(message.substring(39, 43));
        int parts = Integer.parseInt(message.substring(44, 48));
        int part = Integer.parseInt(message.substring(49, 53));

        if (cm.mUri != null && part == parts && block == cm.mFileIndex && block < cm.mFileTotalIndex) {
            cm.mFileIndex = block + 1;
            cm.mHandle.sendMessage(cm.mHandle.obtainMessage(CommandManager.EVENT_SEND_LARGE_FILE));
        }
    }
}
