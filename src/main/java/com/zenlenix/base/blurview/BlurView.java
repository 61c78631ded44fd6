/*
 * Draws its content through a pluggable blur algorithm, which decides each frame whether the
 * view's own drawing goes ahead. Attach, detach, size and rotation changes are all forwarded to
 * that algorithm. The overlay color is read from layout attributes.
 */
package com.zenlenix.base.blurview;

import render.BlurRotation;

import res.BlurStyleable;

import strings.StringDecoder;

import blur.BlurAlgorithm;
import blur.FlowUtils;
import blur.BlurEngine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class BlurView extends FrameLayout {

    public final boolean blurEnabled;
    public final int overlayColor;
    public BlurAlgorithm blurAlgorithm = new FlowUtils();

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed at true, so attaching to a hardware-accelerated window always enables the
        // algorithm.
        blurEnabled = true;

        // Gets the custom attributes from the layout file
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, BlurStyleable.blurViewAttrs, 0, 0);

        // Reads the first styled attribute, defaulting to 0 when the layout omits it.
        overlayColor = a.getColor(0, 0);

        // The TypedArray is pooled and must be returned once its values are read.
        a.recycle();


    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        // The view and its children draw only when the algorithm returns true for this frame.
        if (blurAlgorithm.draw(canvas)) {
            super.draw(canvas);
        }
    }


    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without hardware acceleration an error is logged and the algorithm's enabled state is
        // left as it was.
        if (!isHardwareAccelerated()) {
            Log.e(StringDecoder.decode("", ""),
                    StringDecoder.decode("",
                    ""));
        } else {
            blurAlgorithm.setBlurEnabled(blurEnabled);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disabled on detach so the algorithm stops working while the view is off-screen.
        blurAlgorithm.setBlurEnabled(false);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Lets the algorithm rebuild for the new dimensions.
        blurAlgorithm.updateBlurViewSize();
    }


    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
        // Counter-rotate the blurred content so it stays aligned with the screen
        if (blurAlgorithm instanceof BlurEngine) {
            // Only BlurEngine exposes a rotation target; for example, rotating the view to 30 sets
            // that target to -30.
            BlurRotation.setRotation(((BlurEngine) blurAlgorithm).rotationTarget, -rotation);
        }
    }
}
