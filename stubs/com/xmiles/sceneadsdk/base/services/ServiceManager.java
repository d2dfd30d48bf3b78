// Stand-in for the xmiles SceneAd SDK's module-service registry (a closed vendor SDK): the SceneAd
// service answers with the SDK's Application; the inside-guide module is found by its class name
// and inited with the SDK's Application.
package com.xmiles.sceneadsdk.base.services;

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import java.util.HashMap;
import java.util.Map;

public final class ServiceManager {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private ServiceManager() {
    }

    public static synchronized <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            service = create(type);
            SERVICES.put(type, service);
        }
        return type.cast(service);
    }

    private static Object create(Class<?> type) {
        if (type == IModuleSceneAdService.class) {
            return (IModuleSceneAdService) SceneAdSdk::getApplication;
        }
        if (type == IModuleInsideGuideService.class) {
            try {
                IModuleInsideGuideService service = (IModuleInsideGuideService) Class.forName("c.x.s.InsideGuideService").getDeclaredConstructor().newInstance();
                service.init(SceneAdSdk.getApplication());
                return service;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no module for " + type.getName());
    }
}
