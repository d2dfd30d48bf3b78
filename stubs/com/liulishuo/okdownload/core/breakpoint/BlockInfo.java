// Stand-in for okdownload's BlockInfo (com.liulishuo.okdownload:okdownload, an AAR not served here):
// the stand-in downloads in one block and hands this to blockEnd; the project reads nothing from it.
package com.liulishuo.okdownload.core.breakpoint;

public class BlockInfo {
}
