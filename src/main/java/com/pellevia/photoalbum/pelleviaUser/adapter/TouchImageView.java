/*
 * Draws a drawable through its own matrix. fit() resets the matrix to the whole picture centred at
 * zoom 1 whenever the view's size or drawable changes. The scale detector multiplies the matrix
 * about the fingers' focus point, and one-finger moves translate it. After each zoom or move,
 * keepInside() shifts the matrix back so the picture covers the view, or stays centred if it is
 * smaller. scale holds the zoom on top of the fit, between 1 and MAX_SCALE.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its picture to the view, then zooms it with two fingers (up to four
 * times) and moves the zoomed picture with one, never past its edges.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * The largest zoom relative to the fitted picture. The smallest is 1, so the picture never
     * shrinks below its fitted size.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    /**
     * The last pointer position, which turns each move into a delta.
     */
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the view draw through imageMatrix instead of laying out by a scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the wanted total zoom to the range 1 to 4 and turns it into a step from
                // the current zoom. For example, at scale 3.5 a pinch factor of 1.5 asks for 5.25;
                // that is clamped to 4, so factor is 4 / 3.5 ≈ 1.14 and scale becomes 4.
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // fit() needs the view's width, which stays 0 until layout, so this call fits a drawable
        // that was set before the view had a size.
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    /** The whole picture, centred, at zoom 1. */
    private void fit() {
        Drawable drawable = getDrawable();
        // With no drawable, no width yet, or a drawable without an intrinsic size, there is
        // nothing to fit, and the matrix is left unchanged.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        scale = 1f;
        imageMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(imageMatrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first so it can follow pinches. The method always
        // returns true so the view keeps receiving the rest of the gesture.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch and whenever two or more fingers are down. The
                // last position still updates, so the next single-finger move starts from here.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    /** A picture larger than the view covers it; a smaller one stays centred. */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        // A picture no wider than the view is centred; a wider one has any gap closed. For
        // example, in a view 1000 wide, a picture mapped from left 100 to right 1600 gives dx =
        // min(0, -100) + max(0, -600) = -100, which moves its left edge to 0.
        float dx = rect.width() <= getWidth() ? getWidth() / 2f - rect.centerX()
                : Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
        float dy = rect.height() <= getHeight() ? getHeight() / 2f - rect.centerY()
                : Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }
}
