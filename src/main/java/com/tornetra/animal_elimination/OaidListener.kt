/*
 * Receives the MIIT identifier callback. When the device supports it, the listener stores the oaid
 * in AppContext.mOaId, saves it under "oaid" and posts a CocosEvent.
 */
package com.tornetra.animal_elimination

import android.util.Log

import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.tornetra.animal_elimination.utils.FileHashUtils

import org.cocos2dx.event.CocosEvent
import org.greenrobot.eventbus.EventBus

object OaidListener : IIdentifierListener {
    override fun OnSupport(isSupport: Boolean, idSupplier: IdSupplier) {
        try {
            // On an unsupported device the stored oaid stays unchanged; any exception here is only
            // logged.
            if (idSupplier.isSupported) {
                AppContext.mOaId = idSupplier.oaid
                Log.e("aaa", "oaid = " + AppContext.mOaId)
                // Saving it lets initMiitSdk skip the SDK on later launches, since it reads the
                // stored oaid first.
                FileHashUtils.saveString("oaid", AppContext.mOaId!!)
                EventBus.getDefault().post(CocosEvent(16))
            }
        } catch (e: Exception) {
            Log.e("crash error :", e.toString())
        }
    }
}
