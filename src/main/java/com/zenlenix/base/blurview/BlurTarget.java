/*
 * Wraps its children so that, on API 31 and later with hardware acceleration, they are recorded
 * into a RenderNode and then drawn from it. Elsewhere children draw straight onto the given
 * canvas.
 */
package com.zenlenix.base.blurview;

import render.BlurNodeFactory;
import render.BlurNodePrep;
import render.BlurNodeSizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RenderNode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BlurTarget extends FrameLayout {

    /**
     * The constructor and dispatchDraw both check this flag, so the node is never touched where it
     * was not created.
     */
    public static final boolean RENDER_NODE_SUPPORTED = Build.VERSION.SDK_INT >= 31;

    public RenderNode blurNode;

    public BlurTarget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // On older versions blurNode stays null.
        if (RENDER_NODE_SUPPORTED) {
            BlurNodePrep.prepare();
            blurNode = BlurNodeFactory.create(strings.StringDecoder.decode("", ""));
        }
    }

    @Override
    public final void dispatchDraw(@NonNull Canvas canvas) {
        // Software canvases can't draw a RenderNode, so they get the children directly. Sizing
        // before beginRecording gives the recording canvas the view's current bounds, and
        // recording must end before the node is drawn.
        if (RENDER_NODE_SUPPORTED && canvas.isHardwareAccelerated()) {
            // Record the children into the node, then draw the node onto the canvas
            BlurNodeSizer.setSize(blurNode, getWidth(), getHeight());
            Canvas blurCanvas = blurNode.beginRecording();
            super.dispatchDraw(blurCanvas);
            blurNode.endRecording();
            canvas.drawRenderNode(blurNode);
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
