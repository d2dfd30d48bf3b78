/*
 * Immutable: both fields are final and are set only in the constructors. The one-argument form
 * passes null data, so getData can return null, and receivers must cast the result themselves.
 */
package xm.lucky.luckysdk.event;

/**
 * EventBus 消息：SDK 各页面与 H5/Cocos 页面之间传递的事件，what 为事件码，data 为附带数据
 */
public class LuckySdkCocosEvent {
    private final int what;
    private final Object data;

    public LuckySdkCocosEvent(int what) {
        this(what, null);
    }

    public LuckySdkCocosEvent(int what, Object data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public Object getData() {
        return data;
    }
}
