/*
 * Holds the access token from a response's data; with no setters, data and the token read null
 * unless a parser fills them.
 */
package xm.lucky.luckysdk.bean;

/**
 * 微信登录绑定结果
 */
public class LuckySdkAuthResponse extends LuckySdkBaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }
}
