// Stand-in for the xmiles SDK's inside-guide statistics (com.x.s.ig, a closed vendor module): each
// send() keeps the event (action, target, extra), so that sent events can be read back.
package com.x.s.ig;

import java.util.ArrayList;
import java.util.List;

public final class InsideGuideStatistics {
    private static final List<String[]> SENT = new ArrayList<>();
    private String action;
    private String target;
    private String extra;

    public static InsideGuideStatistics getInstance() {
        return new InsideGuideStatistics();
    }

    public static List<String[]> getSent() {
        return SENT;
    }

    public InsideGuideStatistics setAction(String action) {
        this.action = action;
        return this;
    }

    public InsideGuideStatistics setTarget(String target) {
        this.target = target;
        return this;
    }

    public InsideGuideStatistics setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public void send() {
        SENT.add(new String[]{action, target, extra});
    }
}
