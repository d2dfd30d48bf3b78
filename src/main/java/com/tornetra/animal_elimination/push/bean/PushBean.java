/*
 * A push channel's registration id and its type, such as TYPE_JPUSH; both fields are public and
 * mutable.
 */
package com.tornetra.animal_elimination.push.bean;

/**
 * 推送通道的注册 id (cid) 及通道类型
 */
public class PushBean {
    /** 极光推送 */
    public static final int TYPE_JPUSH = 1;

    public String cid;
    public int type;

    public PushBean(String cid, int type) {
        this.cid = cid;
        this.type = type;
    }
}
