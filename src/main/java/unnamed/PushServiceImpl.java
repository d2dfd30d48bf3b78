/*
 * Reads the JPush registration id and, when there is one, stores it with the JPush type in the
 * app's shared context.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tornetra.animal_elimination.AppContext;
import com.tornetra.animal_elimination.push.PushService;
import com.tornetra.animal_elimination.push.bean.PushBean;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送：取到注册 id 后交给 AppContext，随请求头发给后端
 */
public class PushServiceImpl implements PushService {
    @Override
    public void init(Context context) {
        String registrationId = JPushInterface.getRegistrationID(context);
        // A null or empty id leaves the stored push id as it was.
        if (!TextUtils.isEmpty(registrationId)) {
            AppContext.instance.setPushId(new PushBean(registrationId, PushBean.TYPE_JPUSH));
        }
    }
}
