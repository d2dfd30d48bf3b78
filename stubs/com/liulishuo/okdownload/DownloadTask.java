// Stand-in for okdownload's DownloadTask (com.liulishuo.okdownload:okdownload, an AAR not served
// here): execute() downloads the URL with OkHttp into the file, on the calling thread and in one
// block, calling the listener in okdownload's order: taskStart, connectStart, connectEnd, infoReady,
// progressBlock/progress at most once per callback interval (and once at the end), blockEnd, taskEnd
// with COMPLETED, or with ERROR and the exception. With auto-callback-to-UI-thread set, the calls are
// posted to the main thread. It never resumes a partial file: each run writes the file afresh.
package com.liulishuo.okdownload;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final File file;
    private final int minIntervalMillisCallbackProcess;
    private final boolean autoCallbackToUIThread;

    private DownloadTask(Builder builder) {
        url = builder.url;
        file = builder.file;
        minIntervalMillisCallbackProcess = builder.minIntervalMillisCallbackProcess;
        autoCallbackToUIThread = builder.autoCallbackToUIThread;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public void execute(final DownloadListener4WithSpeed listener) {
        final DownloadTask task = this;
        final SpeedCalculator speed = new SpeedCalculator();
        callback(() -> listener.taskStart(task));
        Exception error = null;
        try {
            Request request = new Request.Builder().url(url).build();
            final Map<String, List<String>> requestHeaders = request.headers().toMultimap();
            callback(() -> listener.connectStart(task, 0, requestHeaders));
            try (Response response = CLIENT.newCall(request).execute()) {
                final int code = response.code();
                final Map<String, List<String>> responseHeaders = response.headers().toMultimap();
                callback(() -> listener.connectEnd(task, 0, code, responseHeaders));
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                ResponseBody body = response.body();
                final BreakpointInfo info = new BreakpointInfo(body.contentLength(), 0);
                callback(() -> listener.infoReady(task, info, false,
                        new Listener4SpeedAssistExtend.Listener4SpeedModel()));
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                long offset = 0;
                long reported = 0;
                long lastCallbackAt = SystemClock.uptimeMillis();
                byte[] buffer = new byte[8192];
                // FileOutputStream opens the file without append, so each run truncates it and
                // writes from byte 0 in a single block, and infoReady always gets offset 0 and
                // fromBreakpoint false; okdownload can instead resume a partial file from its
                // breakpoint and split a download into several blocks.
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        offset += read;
                        long now = SystemClock.uptimeMillis();
                        if (now - lastCallbackAt >= minIntervalMillisCallbackProcess) {
                            lastCallbackAt = now;
                            reported = offset;
                            progress(listener, offset, speed);
                        }
                    }
                }
                if (reported != offset) {
                    progress(listener, offset, speed);
                }
                callback(() -> listener.blockEnd(task, 0, new BlockInfo(), speed));
            }
        } catch (Exception e) {
            error = e;
        }
        final EndCause cause = error == null ? EndCause.COMPLETED : EndCause.ERROR;
        final Exception realCause = error;
        callback(() -> listener.taskEnd(task, cause, realCause, speed));
    }

    private void progress(final DownloadListener4WithSpeed listener, final long offset, final SpeedCalculator speed) {
        callback(() -> {
            listener.progressBlock(this, 0, offset, speed);
            listener.progress(this, offset, speed);
        });
    }

    private void callback(Runnable call) {
        if (autoCallbackToUIThread && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            call.run();
        }
    }

    public static class Builder {
        private final String url;
        private final File file;
        /**
         * The interval starts at 0 here, so unless it is set, progress is reported after every
         * read of up to 8192 bytes. okdownload's builder defaults this interval to 3000 ms.
         */
        private int minIntervalMillisCallbackProcess;
        private boolean autoCallbackToUIThread = true;

        public Builder(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public Builder setMinIntervalMillisCallbackProcess(int minIntervalMillisCallbackProcess) {
            this.minIntervalMillisCallbackProcess = minIntervalMillisCallbackProcess;
            return this;
        }

        /** The stand-in keeps no record of finished downloads, so it always downloads. */
        public Builder setPassIfAlreadyCompleted(boolean passIfAlreadyCompleted) {
            return this;
        }

        public Builder setAutoCallbackToUIThread(boolean autoCallbackToUIThread) {
            this.autoCallbackToUIThread = autoCallbackToUIThread;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
