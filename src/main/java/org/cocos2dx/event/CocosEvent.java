/*
 * An immutable event that carries only an int code, set once at construction.
 */
package org.cocos2dx.event;

/**
 * 发给游戏的事件，what 为事件编号
 */
public class CocosEvent {
    public final int what;

    public CocosEvent(int what) {
        this.what = what;
    }
}
