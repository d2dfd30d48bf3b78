/*
 * Immutable placement of a layout beside the highlight, read by Controller.addRelativeGuide.
 */
package com.app.hubert.guide.model;

/**
 * 相对高亮区域摆放的引导布局：gravity 为摆在高亮区域的哪一边，offset 为与高亮区域的间距（像素）
 */
public class RelativeGuide {
    private final int layoutRes;
    /**
     * Exact TOP, LEFT or RIGHT pick that side; anything else puts the layout below.
     */
    private final int gravity;
    private final int offset;

    public RelativeGuide(int layoutRes, int gravity, int offset) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
        this.offset = offset;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public int getGravity() {
        return gravity;
    }

    public int getOffset() {
        return offset;
    }
}
