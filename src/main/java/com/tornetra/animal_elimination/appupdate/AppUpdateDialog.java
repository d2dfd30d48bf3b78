/*
 * Non-cancelable dialog showing the new version's title and notes and starting its download.
 * setAppUpdateInfo must come before show(), since onCreate reads the info. The update button
 * starts AppUpdateService with the download URL and a cache file path named after the version.
 * Progress and pauses reach the dialog through updateProgress and onDownloadPause. The host's
 * onPause and onResume are passed in, so a finished download can be started again on return.
 */
package com.tornetra.animal_elimination.appupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tornetra.animal_elimination.R;
import com.tornetra.animal_elimination.http.bean.CheckUpdateResponse;

import java.io.File;

/**
 * 版本更新弹窗：点击更新后由 AppUpdateService 下载安装包并显示进度，下载完成后安装
 */
public class AppUpdateDialog extends Dialog {
    private final Activity activity;
    private CheckUpdateResponse.Config appUpdateInfo;
    private Runnable dialogCloseListener;
    private HorizontalProgressView progressView;
    private Button updateButton;
    /**
     * Last reported fraction, 1 meaning done; stored even before the views exist, so onResume can
     * check it.
     */
    private float progress;
    /**
     * Set between the host's pause and resume.
     */
    private boolean paused;

    public AppUpdateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_update);
        // Back and outside touches do nothing; only the close button dismisses.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_update_title)).setText(
                activity.getString(R.string.app_update_title, appUpdateInfo.getVersionName()));
        ((TextView) findViewById(R.id.tv_update_content)).setText(appUpdateInfo.getContent());
        progressView = findViewById(R.id.progress_update);
        updateButton = findViewById(R.id.btn_update);
        updateButton.setOnClickListener(v -> startDownload());
        // The close listener runs after dismiss.
        findViewById(R.id.btn_update_close).setOnClickListener(v -> {
            dismiss();
            if (dialogCloseListener != null) {
                dialogCloseListener.run();
            }
        });
    }

    public void setAppUpdateInfo(CheckUpdateResponse.Config appUpdateInfo) {
        this.appUpdateInfo = appUpdateInfo;
    }

    public void setDialogCloseListener(Runnable dialogCloseListener) {
        this.dialogCloseListener = dialogCloseListener;
    }

    /**
     * 开始（或继续）下载；安装包已下载且校验一致时，AppUpdateService 直接安装
     */
    private void startDownload() {
        // Disabled so a second tap cannot start the service again while downloading.
        updateButton.setEnabled(false);
        updateButton.setText(R.string.app_update_downloading);
        progressView.setVisibility(View.VISIBLE);
        Intent intent = new Intent(activity, AppUpdateService.class);
        intent.putExtra(AppUpdateManager.downloadUrlExtraKey, appUpdateInfo.getDownloadUrl());
        // Version "2.1.0" gives update_2.1.0.apk in the cache dir; every start for one version
        // names the same file.
        intent.putExtra(AppUpdateManager.filePathExtraKey,
                new File(activity.getCacheDir(), "update_" + appUpdateInfo.getVersionName() + ".apk").getAbsolutePath());
        activity.startService(intent);
    }

    public void updateProgress(float progress) {
        this.progress = progress;
        // Called before onCreate, this only stores the value.
        if (progressView == null) {
            return;
        }
        progressView.setProgress(progress);
        // At 1 the button becomes "install"; a tap calls startDownload again, which installs the
        // downloaded file.
        if (progress >= 1f) {
            updateButton.setText(R.string.app_update_install);
            updateButton.setEnabled(true);
        }
    }

    public void onDownloadPause() {
        // No views yet before onCreate, so nothing to update.
        if (updateButton == null) {
            return;
        }
        updateButton.setText(R.string.app_update_resume);
        updateButton.setEnabled(true);
    }

    public void onPause() {
        paused = true;
    }

    /**
     * 从安装界面返回而安装包已下载完时，再次拉起安装
     */
    public void onResume() {
        // Only a pause-then-resume with a finished download and the dialog still up starts it
        // again.
        if (paused && progress >= 1f && isShowing()) {
            startDownload();
        }
        paused = false;
    }
}
