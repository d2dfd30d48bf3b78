/*
 * Each response class in this package extends this class, so one code and message check fits all
 * of them.
 */
package xm.lucky.luckysdk.bean;

/**
 * 接口返回的公共部分：code 为 0 表示成功，-1 表示未登录；message 为服务端提示
 */
public class LuckySdkBaseModel {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
