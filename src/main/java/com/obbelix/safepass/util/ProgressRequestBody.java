/*
 * Streams the content behind a content Uri into an OkHttp request body and reports progress on the
 * main thread. writeTo reads the Uri through the ContentResolver in 2048-byte chunks. It writes
 * each chunk to the sink and posts a ProgressUpdater, which passes that chunk's byte count to the
 * listener. contentType takes the MIME type the resolver reports for the Uri.
 */
package com.obbelix.safepass.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    private UploadCallbacks mListener;
    private Uri uri;
    private String fileName;
    private String name;
    private ContentResolver contentResolver;
    private static final int DEFAULT_BUFFER_SIZE = 2048;
    public interface UploadCallbacks {
        /**
         * Receives the size of one chunk, not a running total, so a listener has to add the values
         * up itself.
         */
        void onProgressUpdate(int bytesRead);
    }

    public ProgressRequestBody(Uri uri, String fileName, String name, ContentResolver contentResolver, final UploadCallbacks listener) {
        this.uri = uri;
        this.fileName = fileName;
        this.name = name;
        this.contentResolver = contentResolver;
        mListener = listener;
    }
    @Override
    public MediaType contentType() {
        return MediaType.parse(contentResolver.getType(uri));
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        // Each call to writeTo opens a new stream and starts again from the beginning.
        InputStream in = contentResolver.openInputStream(uri);
        int read;
        try {
            // Posting through the main Looper lets the listener touch views; the calls run later
            // than the writes, in the same order.
            Handler handler = new Handler(Looper.getMainLooper());
            while ((read = in.read(buffer)) != -1) {
                // update progress on UI thread
                handler.post(new ProgressUpdater(read));
                sink.write(buffer, 0, read);
            }
        } catch(IOException e) {
            e.printStackTrace();
            // The exception is logged and then thrown again so that the upload still fails, and
            // the finally block closes the stream in both cases.
            throw e;
        } finally {
            in.close();
        }
    }

    private class ProgressUpdater implements Runnable {
        /**
         * Kept per instance because the buffer is reused, so each post carries the count of its
         * own chunk.
         */
        private int read;

        public ProgressUpdater(int read) {
            this.read = read;
        }
        @Override
        public void run() {
            mListener.onProgressUpdate(read);
        }
    }
}
