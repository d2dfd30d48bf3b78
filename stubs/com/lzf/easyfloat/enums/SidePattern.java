// Stand-in for EasyFloat 1.x's SidePattern (JitPack, not served here): where a dragged float
// settles; RESULT_SIDE is the nearer side.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    RESULT_SIDE
}
