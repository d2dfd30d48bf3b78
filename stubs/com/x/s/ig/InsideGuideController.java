// Stand-in for the xmiles SDK's inside-guide controller (com.x.s.ig, a closed vendor module): it
// keeps the started-activity count and its listeners, a check answers a guide, a download answers
// finished, and an install keeps its scene.
package com.x.s.ig;

import android.app.Application;

import com.xmiles.sceneadsdk.base.services.function.insideguide.InsideGuideDetail;
import com.xmiles.sceneadsdk.base.services.function.insideguide.InsideGuideDownloadListener;

public final class InsideGuideController {
    private static InsideGuideController instance;
    private int startedCount;
    private InsideGuideDownloadListener downloadListener;
    private InstallListener installListener;
    private String installedScene;

    public static synchronized InsideGuideController getInstance(Application application) {
        if (instance == null) {
            instance = new InsideGuideController();
        }
        return instance;
    }

    public void updateStartedCount(int count) {
        startedCount = count;
    }

    public int getStartedCount() {
        return startedCount;
    }

    public void setDownloadListener(InsideGuideDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public InsideGuideDetail checkGuide() {
        return new InsideGuideDetail();
    }

    public void download() {
        if (downloadListener != null) {
            downloadListener.onFinish();
        }
    }

    public String getExtraInfo() {
        return "{}";
    }

    public void setInstallListener(InstallListener installListener) {
        this.installListener = installListener;
    }

    public InstallListener getInstallListener() {
        return installListener;
    }

    public void install(String scene) {
        installedScene = scene;
    }

    public String getInstalledScene() {
        return installedScene;
    }
}
