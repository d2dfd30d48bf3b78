/*
 * Adds a numeric code alongside the message; getCode returns the constructor value unchanged.
 */
package xm.lucky.luckysdk.web.http;

/**
 * 请求失败：code 为 HTTP 状态码（网络失败时为 0），message 为原因
 */
public class LuckySdkException extends Exception {
    private final int code;

    public LuckySdkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
