// Stand-in for okdownload's BreakpointInfo (com.liulishuo.okdownload:okdownload, an AAR not served
// here): the total length the server announced (-1 when unknown) and the bytes already on disk when
// the download starts (the stand-in never resumes, so 0).
package com.liulishuo.okdownload.core.breakpoint;

public class BreakpointInfo {
    private final long totalLength;
    private final long totalOffset;

    public BreakpointInfo(long totalLength, long totalOffset) {
        this.totalLength = totalLength;
        this.totalOffset = totalOffset;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getTotalOffset() {
        return totalOffset;
    }
}
