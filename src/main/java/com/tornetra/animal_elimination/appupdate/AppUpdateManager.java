/*
 * Runs the in-app update flow. checkUpdate posts to the update endpoint; when the response flags
 * an update and carries a config, it shows an AppUpdateDialog. In every other case, including a
 * request error, it runs the caller's callback at once. When a dialog is shown, the callback is
 * deferred until that dialog closes. The single lazily created instance registers a receiver when
 * it is built; the receiver forwards download-progress and download-pause broadcasts from
 * AppUpdateService to the optional ProgressListener and to the current dialog, and resume and
 * pause relay lifecycle events to that dialog.
 */
package com.tornetra.animal_elimination.appupdate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tornetra.animal_elimination.AppContext;
import com.tornetra.animal_elimination.http.HttpManager;
import com.tornetra.animal_elimination.http.bean.CheckUpdateResponse;
import com.tornetra.animal_elimination.http.bean.HttpResult;
import com.tornetra.animal_elimination.http.header.BaseRequestData;

import unnamed.ResultCallback;

public class AppUpdateManager {


    /**
     * AppUpdateService broadcasts under these two actions. The receiver below matches incoming
     * intents against these same strings.
     */
    public static final String downloadProgressAction = "com.sunshine.farm.action.DOWNLOAD_PROGRESS";
    public static final String downloadPauseAction = "com.sunshine.farm.action.DOWNLOAD_PAUSE";
    /**
     * These are the extras keys: AppUpdateService reads the URL and the target path from its start
     * intent, and progress carries a float fraction from 0 to 1.
     */
    public static final String downloadUrlExtraKey = "download_url";
    public static final String filePathExtraKey = "file_path";
    public static final String progressExtraKey = "progress";

    public interface ProgressListener {
        void onProgress(float progress);
    }

    /**
     * Only one listener is held at a time; calling the setter replaces the previous listener, and
     * passing null stops forwarding.
     */
    private ProgressListener progressListener;

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    private static AppUpdateManager instance;

    /**
     * The null check is repeated inside the lock, so two threads racing on first access still
     * create only one instance and register only one receiver.
     */
    public static AppUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AppUpdateManager.class) {
                if (instance == null) {
                    instance = new AppUpdateManager();
                }
            }
        }
        return instance;
    }

    private AppUpdateManager() {
        // The receiver is registered on the application context, so it is not tied to any Activity
        // that later shows the dialog.
        registerReceiver();
    }

    /**
     * This is the most recently shown dialog. It is null until the first update is offered, so
     * every use checks for null first.
     */
    private AppUpdateDialog dialog;

    private void registerReceiver() {
        AppUpdateReceiver mReceiver = new AppUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(downloadProgressAction);
        filter.addAction(downloadPauseAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 面向 Android 14 (targetSdk 34) 的动态注册须声明是否导出；只收本应用 AppUpdateService 的广播
            AppContext.instance.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below Android 13 the registration call takes no export flag.
            AppContext.instance.registerReceiver(mReceiver, filter);
        }
    }

    public void resume(){
        if(dialog != null) dialog.onResume();
    }

    public void pause(){
        if(dialog != null) dialog.onPause();
    }


    public class AppUpdateReceiver extends BroadcastReceiver {
        public AppUpdateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored. Unknown actions fall through to the default
            // case.
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case downloadProgressAction:
                        // A missing extra reads as 0. The value goes to the listener first and
                        // then to the dialog's bar.
                        float progress = intent.getFloatExtra(progressExtraKey, 0f);
                        if (progressListener != null) {
                            progressListener.onProgress(progress);
                        }
                        if(dialog != null){
                            dialog.updateProgress(progress);
                        }
                        break;
                    case downloadPauseAction:
                        if(dialog != null){
                            dialog.onDownloadPause();
                        }
                        break;
                    default:
                        break;
                }

            }
        }

    }

    public void checkUpdate(Activity activity, Runnable callback) {
        // The request body is a BaseRequestData with no fields set. The lambda after the callback
        // handles failures by continuing the caller's flow.
        HttpManager.INSTANCE.postObjectAsJson("/callshow-account/api/sys/app/update", new BaseRequestData(), new ResultCallback<HttpResult<CheckUpdateResponse>>() {
            @Override
            public void onSuccess(HttpResult<CheckUpdateResponse> r) {
                CheckUpdateResponse result = r.getData();
                if (result != null) {
                    // Three outcomes skip the dialog and run the callback directly: no data, the
                    // update flag off, or a missing config.
                    if (result.isUpdateFlag()) {
                        CheckUpdateResponse.Config data = result.getConfig();
                        if (data != null) {
                            showUpdateDialog(activity, data, callback);
                        } else {
                            runSafely(callback);
                        }
                    } else {
                        runSafely(callback);
                    }
                } else {
                    runSafely(callback);

                }
            }
        }, throwable -> runSafely(callback));
    }

    /**
     * Each call replaces the stored dialog. Broadcasts then update only the newest dialog.
     */
    private void showUpdateDialog(Activity mActivity, CheckUpdateResponse.Config data, Runnable callback) {
        dialog = new AppUpdateDialog(mActivity);
        dialog.setAppUpdateInfo(data);
        dialog.show();
        // The close listener is attached after show(). It is the only path by which the callback
        // runs once an update has been offered.
        dialog.setDialogCloseListener(() -> {
            runSafely(callback);
        });
    }


    /**
     * This helper makes the callback optional: a null Runnable is skipped.
     */
    private static void runSafely(final Runnable runnable) {
        if (runnable != null) runnable.run();
    }


}
