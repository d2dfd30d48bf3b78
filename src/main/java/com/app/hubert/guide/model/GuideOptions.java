/*
 * Immutable per-page options made through the nested Builder: a listener for presses on the
 * highlighted area and a RelativeGuide layout placed beside it. Either may be null; a null
 * listener lets a press on the target fall through to the page's cancel rule in Controller.
 */
package com.app.hubert.guide.model;

import android.view.View;

/**
 * 高亮区域的选项：点击高亮区域的监听，以及相对高亮区域摆放的引导布局
 */
public class GuideOptions {
    private final View.OnClickListener onClickListener;
    private final RelativeGuide relativeGuide;

    /**
     * Copies the builder's references, so setters called later on the same builder leave an
     * already built object unchanged.
     */
    private GuideOptions(Builder builder) {
        this.onClickListener = builder.onClickListener;
        this.relativeGuide = builder.relativeGuide;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public RelativeGuide getRelativeGuide() {
        return relativeGuide;
    }

    public static class Builder {
        private View.OnClickListener onClickListener;
        private RelativeGuide relativeGuide;

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            this.relativeGuide = relativeGuide;
            return this;
        }

        public GuideOptions build() {
            return new GuideOptions(this);
        }
    }
}
