/*
 * data is typed Object, so its content has no fixed shape here.
 */
package xm.lucky.luckysdk.bean;

/**
 * 发言结果：有 data 即发送成功
 */
public class LuckySdkSendMessageResponse extends LuckySdkBaseModel {
    private Object data;

    public Object getData() {
        return data;
    }
}
