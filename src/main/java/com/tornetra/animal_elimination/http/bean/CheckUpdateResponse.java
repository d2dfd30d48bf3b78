/*
 * Gson target for the update-check reply, filled by field name, including private fields.
 */
package com.tornetra.animal_elimination.http.bean;

/**
 * 检查更新的返回数据
 */
public class CheckUpdateResponse {
    /**
     * False when the reply lacks the key.
     */
    private boolean updateFlag;
    /**
     * Null when the reply lacks the key.
     */
    private Config config;

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * 新版本的信息
     */
    public static class Config {
        private String versionName;
        private String content;
        private String downloadUrl;

        public String getVersionName() {
            return versionName;
        }

        public String getContent() {
            return content;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
