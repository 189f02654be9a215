/*
 * A view that fills its whole area with a dark translucent layer and then lets each OverlayShape
 * draw on top, so shapes that use the clearing paint cut see-through holes in it. The shape list
 * starts empty when the view is built and is drawn in list order. Callers replace the list or add
 * to it through the accessors.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class ShapeOverlayView extends View {

    /**
     * This is set when the view is constructed, after class setup has set overlayAlpha, so the
     * color is black at alpha 200 of 255.
     */
    private int backgroundOverlayColor = Color.argb(overlayAlpha, 0, 0, 0);
    private static int overlayAlpha = 200;
    private List<OverlayShape> shapes;

    static  {
       new Companion(null);
        overlayAlpha = 200;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(this.backgroundOverlayColor);
        List<OverlayShape> list =this.shapes;
        // A null list can only come from setShapes, and it throws here.
        if (list == null) {
            throw new NullPointerException();
        }

        for (OverlayShape shape : list) {

            shape.draw(canvas);

        }
    }

    private final void initView() {
        this.shapes = new ArrayList<>();
        setDrawingCacheEnabled(true);
        // Software layer so the shapes' xfermode can clear the overlay
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(1, null);
        }
    }

    public final int getBackgroundOverlayColor() {
        return this.backgroundOverlayColor;
    }

    public final void setBackgroundOverlayColor(int backgroundOverlayColor) {
        this.backgroundOverlayColor = backgroundOverlayColor;
    }

    public final List<OverlayShape> getShapes() {
        return this.shapes;
    }

    /**
     * Neither setter calls invalidate, so a change shows only on the next redraw.
     */
    public final void setShapes(List<OverlayShape> shapes) {
        this.shapes = shapes;
    }

    public ShapeOverlayView( Context context) {
        super(context);
        this.initView();
    }

    public static final class Companion {
        private Companion() {}

        public Companion( DefaultConstructorMarker marker) {
            this();
        }
    }
}
