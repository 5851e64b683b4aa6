package com.obbelix.safepass.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.http.CustomHttpManager;

import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.NV21Buffer;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * One WebRTC session with a device, set up through a socket.io signalling server.
 * <p>
 * The client joins a room on the signalling server (the device id, or localKey-deviceId for the
 * monitor), and only once the server has answered the join does it load the native WebRTC library
 * and build the peer connection. Offers, answers and ICE candidates are relayed through the room.
 * Every session carries a data channel: the command channel that {@link CommandManager} writes to,
 * or the channel the device opens for the monitor. The monitor receives the device's video, and
 * the call sends the frames given to {@link #addFrame(byte[])} and receives the device's video.
 * <p>
 * Status changes and data-channel messages reach the listener on the main thread, together with
 * this client's CommandManager. After a failure status or HALT the client releases itself, which
 * is reported as CLIENT_DISCONNECTED; {@link #getStatus()} then returns "DISCONNECTED".
 * <p>
 * Signalling protocol (socket.io events, JSON object payloads):
 * <ul>
 * <li>app to server: {@code join {room, mode}} with mode "command", "monitor" or "call";</li>
 * <li>server to app: {@code joined {room, peers}} (peers = other members already in the room),
 * {@code full {room}} when the room is taken, {@code join_failed {room, reason}};</li>
 * <li>server to the room: {@code peer_joined {room}}, {@code peer_left {room}} (also on
 * disconnect);</li>
 * <li>relayed between members: {@code offer {room, sdp}}, {@code answer {room, sdp}},
 * {@code candidate {room, sdpMid, sdpMLineIndex, candidate}}.</li>
 * </ul>
 * The command and call clients make the offer (once the device is in the room); the monitor waits
 * for the device's offer and answers it.
 */
public class WebRtcClient {
    private static final String TAG = "Read_DB";

    private static final String CONNECTING = "CONNECTING";
    private static final String CONNECTED = "CONNECTED";
    private static final String CONNECT_DATA_CHANNEL = "CONNECT_DATA_CHANNEL";
    private static final String CLIENT_DISCONNECTED = "CLIENT_DISCONNECTED";
    private static final String DISCONNECTED = "DISCONNECTED";
    private static final String HALT = "HALT";
    private static final String STREAM_READY_FAIL = "STREAM_READY_FAIL";
    private static final String JOIN_VIEW_FAIL = "JOIN_VIEW_FAIL";
    private static final String ALREADY_IN_USE = "ALREADY_IN_USE";
    private static final String TIMEOUT = "TIMEOUT";

    /**
     * Time allowed from construction until the session is usable (the data channel is open for a
     * command client, the media is connected for the monitor and the call). It stays below the
     * monitor's 20 s session so a failed start is reported before the session ends.
     */
    private static final long SETUP_TIMEOUT = 15 * 1000;

    /**
     * Characters per data-channel message when a text is sent in parts. 16 KiB is the message size
     * every WebRTC implementation accepts.
     */
    private static final int CHUNK_SIZE = 16 * 1024;

    private static final String DATA_CHANNEL_LABEL = "command";
    private static final String LOCAL_VIDEO_TRACK = "local_video";
    private static final String LOCAL_STREAM = "local_stream";

    /**
     * Set once PeerConnectionFactory.initialize has loaded the native library in this process.
     */
    private static boolean sNativeReady = false;

    private enum Mode { COMMAND, MONITOR, CALL }

    /**
     * Receives the session's events. Status changes and messages arrive on the main thread.
     */
    public interface RtcListener {
        void onDataChannelMessage(String message, CommandManager commandManager);

        void onAddRemoteStream(MediaStream remoteStream, int endPoint);

        void onStatusChanged(String newStatus, CommandManager commandManager);
    }

    private final Context mContext;
    private final RtcListener mListener;
    private final String mRoom;
    private final Mode mMode;
    private final boolean mInitiator;
    private final SurfaceViewRenderer mRenderer;
    private final EglBase mEglBase;
    private final CommandManager mCommandManager;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mPeerExecutor = Executors.newSingleThreadExecutor();

    private volatile String mStatus = CONNECTING;
    private volatile boolean mReleased = false;

    // Main-thread state
    private Socket mSocket;
    private boolean mJoined = false;
    private boolean mOfferStarted = false;
    private boolean mMediaConnected = false;
    private boolean mDataChannelOpen = false;

    // Peer-thread state (mPeerExecutor)
    private PeerConnectionFactory mFactory;
    private PeerConnection mPeer;
    private DataChannel mDataChannel;
    private VideoSource mLocalSource;
    private VideoTrack mRemoteVideo;
    private boolean mRemoteDescriptionSet = false;
    private final List<IceCandidate> mPendingCandidates = new ArrayList<>();
    private int mRemoteStreamCount = 0;

    /**
     * Command client: opens a data channel to the device for CommandManager requests.
     *
     * @param deviceId      room on the signalling server
     * @param initiator     true when this side makes the offer and opens the data channel
     * @param explicitClose passed to the CommandManager: close the client once no request is
     *                      pending
     */
    public WebRtcClient(Context context, RtcListener listener, String deviceId, boolean initiator, boolean explicitClose) {
        this(context, listener, deviceId, Mode.COMMAND, initiator, null, null, explicitClose);
    }

    /**
     * Monitor client: shows the device's live video in renderer. The device makes the offer.
     *
     * @param room localKey + "-" + deviceId
     */
    public WebRtcClient(Context context, RtcListener listener, String room, SurfaceViewRenderer renderer, EglBase eglBase) {
        this(context, listener, room, Mode.MONITOR, false, renderer, eglBase, false);
    }

    /**
     * Call client: sends the frames given to addFrame and shows the device's video in renderer.
     */
    public WebRtcClient(Context context, RtcListener listener, String deviceId, boolean initiator, SurfaceViewRenderer renderer, EglBase eglBase) {
        this(context, listener, deviceId, Mode.CALL, initiator, renderer, eglBase, false);
    }

    private WebRtcClient(Context context, RtcListener listener, String room, Mode mode, boolean initiator,
                         SurfaceViewRenderer renderer, EglBase eglBase, boolean explicitClose) {
        mContext = context;
        mListener = listener;
        mRoom = room;
        mMode = mode;
        mInitiator = initiator;
        mRenderer = renderer;
        mEglBase = eglBase;
        // Monitor and call sessions are ended by their screens, not by an empty request queue.
        mCommandManager = new CommandManager(context, this, explicitClose);

        if (listener instanceof RtcListenerImpl) {
            ((RtcListenerImpl) listener).attach(this);
        }

        mMainHandler.postDelayed(mSetupTimeout, SETUP_TIMEOUT);
        connectSignaling();
    }

    public CommandManager getCommandManager() {
        return mCommandManager;
    }

    /**
     * "CONNECTING" until the session is up, then the last of "CONNECTED" / "CONNECT_DATA_CHANNEL",
     * and "DISCONNECTED" once the client has been released.
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * Leaves the room and releases the peer connection. Only the first call acts; it reports
     * CLIENT_DISCONNECTED.
     */
    public void onDestroy() {
        if (mReleased)
            return;
        mReleased = true;
        mStatus = DISCONNECTED;
        Log.d(TAG, "[Socket.io] onDestroy : " + mRoom);

        mMainHandler.removeCallbacks(mSetupTimeout);
        if (mSocket != null) {
            mSocket.off();
            mSocket.disconnect();
        }

        try {
            mPeerExecutor.execute(this::releasePeer);
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "[Socket.io] release rejected : " + e);
        }
        mPeerExecutor.shutdown();

        mMainHandler.post(() -> mListener.onStatusChanged(CLIENT_DISCONNECTED, mCommandManager));
    }

    /**
     * Sends one camera frame of the call. nv21 is an NV21 image of the size the running
     * {@link Preview} feeds to its ImageReader.
     */
    public void addFrame(byte[] nv21) {
        final int width = Preview.frameWidth();
        final int height = Preview.frameHeight();
        final int rotation = Preview.frameRotation();
        runOnPeerThread(() -> {
            if (mLocalSource == null)
                return;
            // A frame from a camera of another size cannot be wrapped with this geometry.
            if (nv21.length < width * height * 3 / 2)
                return;
            VideoFrame frame = new VideoFrame(new NV21Buffer(nv21, width, height, null), rotation, System.nanoTime());
            mLocalSource.getCapturerObserver().onFrameCaptured(frame);
            frame.release();
        });
    }

    /**
     * Sends text as one data-channel message.
     */
    public void sendData(String text) {
        runOnPeerThread(() -> sendText(text));
    }

    /**
     * Sends text in parts of CHUNK_SIZE characters. Each part starts with the 16-character header
     * "|TTTTTT|IIIIIII|": the part count (6 digits) and the 1-based part number (7 digits). The
     * device strips the headers and joins the parts in order; chunked replies use the same header.
     */
    public void sendDataChannelMessageChunk(String text) {
        runOnPeerThread(() -> {
            int total = partCount(text);
            for (int i = 0; i < total; i++) {
                String header = String.format(Locale.US, "|%06d|%07d|", total, i + 1);
                sendText(header + part(text, i));
            }
        });
    }

    /**
     * Sends one block of a file upload in parts of CHUNK_SIZE characters. data is the Base64 header
     * (headerLength characters) followed by the Base64 block. Each part is
     * "file|index|total|part|parts|headerLength|" followed by its piece of data, index and part
     * being 1-based. The device acknowledges every part with a keep-alive message (see
     * RtcListenerImpl), and the next block is sent once the last part of this one is acknowledged.
     */
    public void sendDataChannelMessageFileChunk(String data, int index, int total, int headerLength) {
        runOnPeerThread(() -> {
            int parts = partCount(data);
            for (int i = 0; i < parts; i++) {
                String header = String.format(Locale.US, "file|%d|%d|%d|%d|%d|", index, total, i + 1, parts, headerLength);
                sendText(header + part(data, i));
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Signalling (events are handled on the main thread)

    private void connectSignaling() {
        // socket.io signalling server; a run points it at this machine with -Dsafepass.signaling.url=
        String url = System.getProperty("safepass.signaling.url", "https://127.0.0.1:3000");

        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = false;
        // The device side may use a self-signed certificate, as for the device's REST API.
        OkHttpClient httpClient = CustomHttpManager.getUnsafeOkHttpClient().build();
        options.callFactory = httpClient;
        options.webSocketFactory = httpClient;

        try {
            mSocket = IO.socket(url, options);
        } catch (URISyntaxException e) {
            Log.e(TAG, "[Socket.io] bad signalling url : " + url);
            mMainHandler.post(() -> fail(STREAM_READY_FAIL));
            return;
        }

        onMain(Socket.EVENT_CONNECT, args -> {
            Log.d(TAG, "[Socket.io] connected, join " + mRoom);
            JSONObject join = message();
            put(join, "mode", mMode.name().toLowerCase(Locale.US));
            mSocket.emit("join", join);
        });
        onMain(Socket.EVENT_CONNECT_ERROR, args -> {
            Log.e(TAG, "[Socket.io] connect error : " + (args.length > 0 ? args[0] : ""));
            fail(STREAM_READY_FAIL);
        });
        onMain(Socket.EVENT_DISCONNECT, args -> {
            Log.d(TAG, "[Socket.io] disconnected");
            // Once the session is up the peers talk directly; before that the session cannot start.
            if (!isSetUp())
                fail(STREAM_READY_FAIL);
        });
        onMain("joined", args -> {
            mJoined = true;
            int peers = payload(args).optInt("peers", 0);
            Log.d(TAG, "[Socket.io] joined " + mRoom + ", peers : " + peers);
            if (peers > 0)
                startOffer();
        });
        onMain("full", args -> fail(ALREADY_IN_USE));
        onMain("join_failed", args -> {
            Log.e(TAG, "[Socket.io] join failed : " + payload(args).optString("reason"));
            fail(JOIN_VIEW_FAIL);
        });
        onMain("peer_joined", args -> {
            if (mJoined)
                startOffer();
        });
        onMain("peer_left", args -> fail(isSetUp() ? HALT : STREAM_READY_FAIL));
        onMain("offer", args -> {
            if (mInitiator) {
                Log.e(TAG, "[Socket.io] offer ignored, this side makes the offer");
                return;
            }
            String sdp = payload(args).optString("sdp");
            runOnPeerThread(() -> answerOffer(sdp));
        });
        onMain("answer", args -> {
            String sdp = payload(args).optString("sdp");
            runOnPeerThread(() -> applyAnswer(sdp));
        });
        onMain("candidate", args -> {
            JSONObject json = payload(args);
            IceCandidate candidate = new IceCandidate(json.optString("sdpMid"), json.optInt("sdpMLineIndex"), json.optString("candidate"));
            runOnPeerThread(() -> addRemoteCandidate(candidate));
        });

        mSocket.connect();
    }

    /**
     * Registers a socket listener whose body runs on the main thread while the client is alive.
     */
    private void onMain(String event, Emitter.Listener body) {
        mSocket.on(event, args -> mMainHandler.post(() -> {
            if (!mReleased)
                body.call(args);
        }));
    }

    private JSONObject payload(Object[] args) {
        if (args.length > 0 && args[0] instanceof JSONObject)
            return (JSONObject) args[0];
        return new JSONObject();
    }

    /**
     * A signalling message for this client's room.
     */
    private JSONObject message() {
        JSONObject json = new JSONObject();
        put(json, "room", mRoom);
        return json;
    }

    private void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "[Socket.io] json : " + e);
        }
    }

    private void emitSdp(String event, SessionDescription sdp) {
        JSONObject json = message();
        put(json, "sdp", sdp.description);
        mSocket.emit(event, json);
    }

    private void startOffer() {
        if (!mInitiator || mOfferStarted)
            return;
        mOfferStarted = true;
        runOnPeerThread(this::makeOffer);
    }

    // ---------------------------------------------------------------------------------------------
    // Status handling (main thread)

    private final Runnable mSetupTimeout = this::onSetupTimeout;

    private void onSetupTimeout() {
        // Only the monitor screen handles TIMEOUT; the other screens treat STREAM_READY_FAIL as a
        // failed start.
        fail(mMode == Mode.MONITOR ? TIMEOUT : STREAM_READY_FAIL);
    }

    /**
     * True once the session is usable: the data channel is open for a command client, the media is
     * connected for the monitor and the call.
     */
    private boolean isSetUp() {
        return mMode == Mode.COMMAND ? mDataChannelOpen : mMediaConnected;
    }

    private void report(String status) {
        Log.d(TAG, "[Socket.io] status : " + status + " (" + mRoom + ")");
        mListener.onStatusChanged(status, mCommandManager);
    }

    /**
     * Reports a failure or HALT and releases the client.
     */
    private void fail(String status) {
        if (mReleased)
            return;
        report(status);
        onDestroy();
    }

    private void onMediaConnected() {
        if (mMediaConnected)
            return;
        mMediaConnected = true;
        mStatus = CONNECTED;
        if (mMode != Mode.COMMAND)
            mMainHandler.removeCallbacks(mSetupTimeout);
        report(CONNECTED);
    }

    private void onDataChannelOpen() {
        if (mDataChannelOpen)
            return;
        mDataChannelOpen = true;
        mStatus = CONNECT_DATA_CHANNEL;
        if (mMode == Mode.COMMAND)
            mMainHandler.removeCallbacks(mSetupTimeout);
        report(CONNECT_DATA_CHANNEL);
    }

    /**
     * Posts to the main thread, dropping the work if the client has been released meanwhile.
     */
    private void postToMain(Runnable work) {
        mMainHandler.post(() -> {
            if (!mReleased)
                work.run();
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Peer connection (peer thread)

    private void runOnPeerThread(Runnable work) {
        if (mReleased)
            return;
        try {
            mPeerExecutor.execute(work);
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "[Socket.io] client already closed");
        }
    }

    /**
     * Loads the native library on first use, then builds the factory and the peer connection, the
     * command data channel (initiator) and the local video (call). Any failure is reported as
     * STREAM_READY_FAIL.
     */
    private boolean createPeer() {
        if (mPeer != null)
            return true;
        try {
            synchronized (WebRtcClient.class) {
                if (!sNativeReady) {
                    PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions
                            .builder(mContext.getApplicationContext())
                            .createInitializationOptions());
                    sNativeReady = true;
                }
            }

            PeerConnectionFactory.Builder builder = PeerConnectionFactory.builder();
            if (mEglBase != null) {
                builder.setVideoEncoderFactory(new DefaultVideoEncoderFactory(mEglBase.getEglBaseContext(), true, true))
                        .setVideoDecoderFactory(new DefaultVideoDecoderFactory(mEglBase.getEglBaseContext()));
            }
            mFactory = builder.createPeerConnectionFactory();

            PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(
                    new ArrayList<PeerConnection.IceServer>()); // the device is on the same network: no STUN/TURN
            config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            mPeer = mFactory.createPeerConnection(config, mPeerObserver);
            if (mPeer == null)
                throw new IllegalStateException("createPeerConnection returned null");

            if (mInitiator) {
                DataChannel.Init init = new DataChannel.Init();
                init.ordered = true;
                useDataChannel(mPeer.createDataChannel(DATA_CHANNEL_LABEL, init));
            }

            if (mMode == Mode.CALL) {
                mLocalSource = mFactory.createVideoSource(false);
                mLocalSource.getCapturerObserver().onCapturerStarted(true);
                VideoTrack localVideo = mFactory.createVideoTrack(LOCAL_VIDEO_TRACK, mLocalSource);
                mPeer.addTrack(localVideo, Collections.singletonList(LOCAL_STREAM));
            }
            return true;
        } catch (Throwable t) {
            // Also reached where the native library cannot be loaded (UnsatisfiedLinkError).
            Log.e(TAG, "[Socket.io] peer connection failed : " + t);
            postToMain(() -> fail(STREAM_READY_FAIL));
            return false;
        }
    }

    private void makeOffer() {
        if (!createPeer())
            return;
        mPeer.createOffer(new SdpStep("createOffer") {
            @Override
            void created(SessionDescription offer) {
                mPeer.setLocalDescription(new SdpStep("setLocalDescription") {
                    @Override
                    void set() {
                        emitSdp("offer", offer);
                    }
                }, offer);
            }
        }, new MediaConstraints());
    }

    private void answerOffer(String sdp) {
        if (!createPeer())
            return;
        mPeer.setRemoteDescription(new SdpStep("setRemoteDescription") {
            @Override
            void set() {
                remoteDescriptionSet();
                mPeer.createAnswer(new SdpStep("createAnswer") {
                    @Override
                    void created(SessionDescription answer) {
                        mPeer.setLocalDescription(new SdpStep("setLocalDescription") {
                            @Override
                            void set() {
                                emitSdp("answer", answer);
                            }
                        }, answer);
                    }
                }, new MediaConstraints());
            }
        }, new SessionDescription(SessionDescription.Type.OFFER, sdp));
    }

    private void applyAnswer(String sdp) {
        if (mPeer == null) {
            Log.e(TAG, "[Socket.io] answer without an offer");
            return;
        }
        mPeer.setRemoteDescription(new SdpStep("setRemoteDescription") {
            @Override
            void set() {
                remoteDescriptionSet();
            }
        }, new SessionDescription(SessionDescription.Type.ANSWER, sdp));
    }

    /**
     * Candidates that arrive before the remote description are kept until it is set.
     */
    private void addRemoteCandidate(IceCandidate candidate) {
        if (mPeer != null && mRemoteDescriptionSet)
            mPeer.addIceCandidate(candidate);
        else
            mPendingCandidates.add(candidate);
    }

    private void remoteDescriptionSet() {
        mRemoteDescriptionSet = true;
        for (IceCandidate candidate : mPendingCandidates)
            mPeer.addIceCandidate(candidate);
        mPendingCandidates.clear();
    }

    private void useDataChannel(DataChannel channel) {
        mDataChannel = channel;
        channel.registerObserver(new DataChannel.Observer() {
            private boolean mWasOpen = false;

            @Override
            public void onBufferedAmountChange(long previousAmount) {
                // Sends are not throttled; the 512 KiB file blocks wait for the device's
                // acknowledgement instead.
            }

            @Override
            public void onStateChange() {
                DataChannel.State state = channel.state();
                Log.d(TAG, "[Socket.io] data channel : " + state);
                if (state == DataChannel.State.OPEN) {
                    mWasOpen = true;
                    postToMain(WebRtcClient.this::onDataChannelOpen);
                } else if (state == DataChannel.State.CLOSED && mWasOpen) {
                    // The device closed the channel, so the session is over.
                    postToMain(() -> fail(HALT));
                }
            }

            @Override
            public void onMessage(DataChannel.Buffer buffer) {
                byte[] bytes = new byte[buffer.data.remaining()];
                buffer.data.get(bytes);
                String text = new String(bytes, StandardCharsets.UTF_8);
                postToMain(() -> mListener.onDataChannelMessage(text, mCommandManager));
            }
        });
    }

    private void sendText(String text) {
        if (mDataChannel == null || mDataChannel.state() != DataChannel.State.OPEN) {
            Log.e(TAG, "[Socket.io] data channel not open, message dropped");
            return;
        }
        ByteBuffer data = ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8));
        if (!mDataChannel.send(new DataChannel.Buffer(data, false)))
            Log.e(TAG, "[Socket.io] data channel send failed");
    }

    private static int partCount(String text) {
        return Math.max(1, (text.length() + CHUNK_SIZE - 1) / CHUNK_SIZE);
    }

    private static String part(String text, int index) {
        int start = index * CHUNK_SIZE;
        return text.substring(start, Math.min(text.length(), start + CHUNK_SIZE));
    }

    private void releasePeer() {
        if (mRemoteVideo != null && mRenderer != null)
            mRemoteVideo.removeSink(mRenderer);
        mRemoteVideo = null;
        if (mDataChannel != null) {
            mDataChannel.unregisterObserver();
            mDataChannel.close();
            mDataChannel.dispose();
            mDataChannel = null;
        }
        if (mPeer != null) {
            mPeer.dispose();
            mPeer = null;
        }
        if (mLocalSource != null) {
            mLocalSource.getCapturerObserver().onCapturerStopped();
            mLocalSource.dispose();
            mLocalSource = null;
        }
        if (mFactory != null) {
            mFactory.dispose();
            mFactory = null;
        }
    }

    /**
     * One step of the offer/answer exchange. The follow-up runs on the peer thread; a failure ends
     * the session with STREAM_READY_FAIL.
     */
    private abstract class SdpStep implements SdpObserver {
        private final String mStep;

        SdpStep(String step) {
            mStep = step;
        }

        void created(SessionDescription sdp) {
        }

        void set() {
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            runOnPeerThread(() -> {
                if (mPeer != null)
                    created(sdp);
            });
        }

        @Override
        public void onSetSuccess() {
            runOnPeerThread(() -> {
                if (mPeer != null)
                    set();
            });
        }

        @Override
        public void onCreateFailure(String error) {
            failed(error);
        }

        @Override
        public void onSetFailure(String error) {
            failed(error);
        }

        private void failed(String error) {
            Log.e(TAG, "[Socket.io] " + mStep + " failed : " + error);
            postToMain(() -> fail(STREAM_READY_FAIL));
        }
    }

    private final PeerConnection.Observer mPeerObserver = new PeerConnection.Observer() {
        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
            Log.d(TAG, "[Socket.io] peer connection : " + newState);
            if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
                postToMain(WebRtcClient.this::onMediaConnected);
            } else if (newState == PeerConnection.PeerConnectionState.FAILED) {
                postToMain(() -> fail(mMediaConnected ? HALT : STREAM_READY_FAIL));
            }
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            JSONObject json = message();
            put(json, "sdpMid", candidate.sdpMid);
            put(json, "sdpMLineIndex", candidate.sdpMLineIndex);
            put(json, "candidate", candidate.sdp);
            mSocket.emit("candidate", json);
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            // The first channel the device opens becomes the command channel.
            runOnPeerThread(() -> {
                if (mDataChannel == null)
                    useDataChannel(dataChannel);
            });
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            MediaStreamTrack track = receiver.track();
            if (!(track instanceof VideoTrack))
                return;
            final VideoTrack video = (VideoTrack) track;
            // The renderer shows the remote video even when the screen does nothing with the
            // stream (the call); addSink ignores a sink added twice.
            runOnPeerThread(() -> {
                mRemoteVideo = video;
                if (mRenderer != null)
                    video.addSink(mRenderer);
            });
            if (mediaStreams.length > 0) {
                final MediaStream stream = mediaStreams[0];
                final int endPoint = mRemoteStreamCount++;
                postToMain(() -> mListener.onAddRemoteStream(stream, endPoint));
            }
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            Log.d(TAG, "[Socket.io] signaling state : " + newState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            Log.d(TAG, "[Socket.io] ice connection : " + newState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            Log.d(TAG, "[Socket.io] ice receiving : " + receiving);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            Log.d(TAG, "[Socket.io] ice gathering : " + newState);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            Log.d(TAG, "[Socket.io] ice candidates removed : " + candidates.length);
        }

        @Override
        public void onAddStream(MediaStream stream) {
            // Plan B only; remote media arrives through onAddTrack.
            Log.d(TAG, "[Socket.io] onAddStream : " + stream.getId());
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
            Log.d(TAG, "[Socket.io] onRemoveStream : " + stream.getId());
        }

        @Override
        public void onRenegotiationNeeded() {
            // The session's tracks and channel are all present before the first offer.
            Log.d(TAG, "[Socket.io] renegotiation needed");
        }
    };
}
