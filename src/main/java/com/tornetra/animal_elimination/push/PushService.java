/*
 * Contract for a push channel, set up through init with a Context.
 */
package com.tornetra.animal_elimination.push;

import android.content.Context;

/**
 * 推送服务
 */
public interface PushService {
    void init(Context context);
}
