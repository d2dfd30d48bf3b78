// Stand-in for the xmiles SceneAd SDK's launch-handle annotation (a closed vendor SDK): marks a class
// that the launch processor links into the generated HandleDoLaunch chain.
package com.xmiles.sceneadsdk.processor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface SceneSdkDoLaunch {
}
