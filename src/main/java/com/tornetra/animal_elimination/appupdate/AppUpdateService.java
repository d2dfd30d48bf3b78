/*
 * Fetches and installs an update package in the background. onHandleIntent reads the URL and
 * target path from its intent. If a hash stored for that URL matches the MD5 of the file already
 * on disk, it broadcasts full progress and installs at once; otherwise it downloads the file.
 * During the download, progress fractions are broadcast under the action AppUpdateManager listens
 * for. When the download completes and the file length equals the expected total, the file's hash
 * is stored under its URL and the package is installed. Any other end cause broadcasts a pause
 * instead.
 */
package com.tornetra.animal_elimination.appupdate;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.tornetra.animal_elimination.AppContext;
import com.tornetra.animal_elimination.utils.FileHashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import unnamed.ApkInstaller;

public class AppUpdateService extends IntentService {

    public AppUpdateService() {
        super("AppUpdateService");
    }

    public AppUpdateService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String url = intent.getStringExtra(AppUpdateManager.downloadUrlExtraKey);
            String filePath = intent.getStringExtra(AppUpdateManager.filePathExtraKey);
            File file = new File(filePath);
            // An empty result means no hash has been stored for this URL, so the file must be
            // downloaded.
            String md5 = FileHashUtils.INSTANCE.get(url, "");
            if (TextUtils.isEmpty(md5) || !file.exists()) {
                startDownload(url, file);
            } else {
                String computedMd5 = computeMd5(file);
                // Base64.DEFAULT ends its output with a line break. The break is stripped here,
                // and it is also stripped before storage, so the two strings can compare equal.
                computedMd5 = computedMd5.replace("\n", "");
                // A mismatch, such as a partial or different file at the same path, leads to a
                // fresh download over it.
                if (TextUtils.equals(md5, computedMd5)) {
                    Intent i = new Intent(AppUpdateManager.downloadProgressAction);
                    i.putExtra(AppUpdateManager.progressExtraKey, 1f);
                    sendBroadcast(i);
                    ApkInstaller.INSTANCE.install(filePath, AppContext.instance);
                    stopSelf();
                } else {
                    startDownload(url, file);
                }
            }
        }
    }

    private void startDownload(String url, File file) {
        // setPassIfAlreadyCompleted(false) makes the task download again even if it considers the
        // file complete, because this path is reached only when the cached copy failed the hash
        // check or is absent. Callbacks stay on the download thread, which is fine because they
        // only send broadcasts.
        DownloadTask downloadTask = new DownloadTask.Builder(url, file)//设置下载地址和下载保存的文件
                .setMinIntervalMillisCallbackProcess(100)//设置监听回调频率
                .setPassIfAlreadyCompleted(false)
                .setAutoCallbackToUIThread(false).build();
        downloadTask.execute(new DownloadListener4WithSpeed() {
            private long totalLength;
            private long remainingLength;

            @Override
            public void taskStart(DownloadTask task) {

            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

            }


            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // The expected total size comes from the breakpoint info. progress() divides by
                // it, and taskEnd compares the finished file against it.
                totalLength = info.getTotalLength();
                remainingLength = info.getTotalLength() - info.getTotalOffset();

            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {

            }

            @Override
            public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
                // The fraction is bytes so far over the total size; for example, 5,000,000 of
                // 20,000,000 bytes gives 0.25.
                float progress = (currentOffset * 1.0f) / totalLength;
                Intent i = new Intent(AppUpdateManager.downloadProgressAction);
                i.putExtra(AppUpdateManager.progressExtraKey, progress);
                sendBroadcast(i);
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {

            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {
                if (cause == EndCause.COMPLETED) {
                    File file = task.getFile();
                    if (file != null && file.exists()) {
                        String computedMd5 = computeMd5(file);
                        computedMd5 = computedMd5.replace("\n", "");
                        // If the lengths differ, nothing is stored, nothing is installed and no
                        // pause is broadcast; the service just stops.
                        if (totalLength == file.length()) {
                            // The hash is keyed by URL, so a later start with the same URL and an
                            // intact file skips the download.
                            FileHashUtils.INSTANCE.put(task.getUrl(), computedMd5);
                            Intent i = new Intent(AppUpdateManager.downloadProgressAction);
                            i.putExtra(AppUpdateManager.progressExtraKey, 1f);
                            sendBroadcast(i);
                            ApkInstaller.INSTANCE.install(file.getAbsolutePath(), AppContext.instance);
                        }
                    }
                } else {
                    // Any cause other than COMPLETED, such as an error or a cancel, is reported as
                    // a pause; the dialog handles it through onDownloadPause.
                    Intent i = new Intent(AppUpdateManager.downloadPauseAction);
                    sendBroadcast(i);
                }
                stopSelf();

            }
        });

    }

    /**
     * Reads the whole file into one array sized by its length, then returns the Base64 text of its
     * MD5 digest, including the trailing line break. It returns null if the file cannot be opened
     * and an empty string if reading or hashing throws.
     */
    public static String computeMd5(File file) {
        byte[] data = new byte[(int) file.length()];
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(file);
            try {
                inputStream.read(data);
                MessageDigest instance = MessageDigest.getInstance("MD5");
                instance.update(data);
                return Base64.encodeToString(instance.digest(), Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return "";
    }


}
