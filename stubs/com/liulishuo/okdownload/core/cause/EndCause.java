// Stand-in for okdownload's EndCause (com.liulishuo.okdownload:okdownload, an AAR not served here):
// how a download ended, for taskEnd.
package com.liulishuo.okdownload.core.cause;

public enum EndCause {
    COMPLETED, ERROR
}
