/*
 * Draws a horizontal bar with rounded ends: a white track across the full width, with a gradient
 * stroke on top whose length follows a progress fraction from 0 to 1. Both strokes are as thick as
 * the view is tall. Size and gradient are recomputed on every draw, so the bar follows layout
 * changes; setProgress clamps the value and requests a redraw.
 */
package com.tornetra.animal_elimination.appupdate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向的ProgressView
 */
public class HorizontalProgressView extends View {
    private Paint trackPaint, progressPaint;
    private int barHeight, trackColor, highlightColor;
    private int gradientStartColor, gradientEndColor;
    /**
     * The value is kept between 0 and 1 by setProgress.
     */
    private float progress = 0.0f;

    public HorizontalProgressView(Context context) {
        super(context);
        initPaints(context, null);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    /**
     * The attributes are not read; all colors are fixed values.
     */
    private void initPaints(Context context, AttributeSet attrs) {

        trackColor = Color.parseColor("#FFFFFF");
        highlightColor = Color.parseColor("#FF6100");
        gradientStartColor = Color.parseColor("#86F9C9");
        gradientEndColor = Color.parseColor("#4EBDF1");

        // 初始化底轨画笔
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setDither(true);
        // Each bar is a single stroked line with round caps. The line's thickness becomes the view
        // height at draw time.
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(trackColor);

        // 初始化进度画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        drawProgress(canvas);
    }

    /**
     * 绘制轨道
     */
    private void drawTrack(Canvas canvas) {
        int width = getWidth();
        barHeight = getHeight();
        trackPaint.setStrokeWidth(barHeight);
        // Endpoints sit half a height inside each edge, because round caps extend that far past
        // them; for example, width 300 and height 20 draw from x=10 to x=290, and the caps reach 0
        // and 300.
        canvas.drawLine(barHeight / 2, barHeight / 2, width - barHeight / 2, barHeight / 2, trackPaint);
    }

    /**
     * 绘制进度
     */
    private void drawProgress(Canvas canvas) {
        int width = getWidth();
        barHeight = getHeight();
        progressPaint.setStrokeWidth(barHeight);
        // The gradient spans the full width rather than the filled part, so a given x always shows
        // the same color as progress grows.
        LinearGradient linearGradient = new LinearGradient(0, 0, width, 0, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        progressPaint.setShader(linearGradient);
        // The fill length is taken from the width minus the caps. For example, width 300, height
        // 20 and progress 0.5 give (300-20)*0.5 = 140, so the line ends at x=150.
        int progressWidth = (int) ((width - barHeight) * progress);
        canvas.drawLine(barHeight / 2, barHeight / 2, progressWidth + barHeight / 2, barHeight / 2, progressPaint);
    }

    /**
     * 设置进度
     */
    public void setProgress(float progress) {
        // Out-of-range input is clamped: 1.3 becomes 1 and -0.2 becomes 0. invalidate then
        // schedules onDraw with the new value.
        this.progress = progress;
        if (this.progress < 0) {
            this.progress = 0;
        }
        if (this.progress > 1) {
            this.progress = 1f;
        }
        invalidate();
    }

}
