/*
 * Streams a file as an upload body in 2 KB chunks and reports the running byte count. Each chunk
 * is flushed to the sink before ProgressHandler posts a message to the main looper, where the
 * listener's onProgress runs. Listeners are therefore notified on the main thread whatever thread
 * writes the body.
 */
package com.quanorel.seaweed.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 2048;

    private final File file;
    private final MediaType mediaType;
    private ProgressHandler progressHandler;

    public FileRequestBody(File file, MediaType mediaType) {
        this.file = file;
        this.mediaType = mediaType;

    }

    public void setProgressListener(ProgressListener listener) {
        // Reuses the existing handler so only the listener changes. Passing null leaves a handler
        // that drops its messages.
        if (this.progressHandler != null) {
            this.progressHandler.listener = listener;
        } else {
            this.progressHandler = new ProgressHandler(listener);
        }
    }

    @Override
    public long contentLength() {
        // The declared length matches what writeTo sends, since both read file.length().
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @SuppressWarnings("resource")
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);

            long total = 0, read = 0, length = file.length();
            while ((read = source.read(sink.buffer(), BUFFER_SIZE)) != -1) {
                total += read;
                // Flushing each chunk makes the reported count follow bytes handed to the sink
                // rather than bytes still buffered.
                sink.flush();

                if (progressHandler != null) {
                    // Message arguments are ints, so both counts are narrowed to int here.
                    progressHandler.sendProgress(file.getName(), (int) total, (int) length);
                }
            }
        } finally {
            // Closes the file even when writing to the sink fails.
            Util.closeQuietly(source);
        }

    }

    public static class ProgressHandler extends Handler {
        private static final int MSG_PROGRESS = 1001;

        private ProgressListener listener;

        public ProgressHandler(ProgressListener listener) {
            super(Looper.getMainLooper());
            this.listener = listener;
        }

        public void sendProgress(String filename, int uploaded, int total) {
            Message msg = obtainMessage(MSG_PROGRESS);
            msg.arg1 = uploaded;
            msg.arg2 = total;
            msg.obj = filename;
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    if (listener != null) {
                        listener.onProgress((String) msg.obj, msg.arg1, msg.arg2);
                    }
                    break;

                default:
                    super.handleMessage(msg);
            }
        }

    }
}
