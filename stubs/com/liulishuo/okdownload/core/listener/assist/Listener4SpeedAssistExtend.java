// Stand-in for okdownload's Listener4SpeedAssistExtend (com.liulishuo.okdownload:okdownload, an AAR
// not served here): only its model type, handed to infoReady; the project reads nothing from it.
package com.liulishuo.okdownload.core.listener.assist;

public class Listener4SpeedAssistExtend {
    public static class Listener4SpeedModel {
    }
}
