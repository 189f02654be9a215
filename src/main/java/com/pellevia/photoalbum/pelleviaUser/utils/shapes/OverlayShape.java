/*
 * Base for the shapes drawn on the overlay view. The constructor prepares an anti-aliased clearing
 * paint that subclasses can reach and a gray shade paint, and each subclass paints itself in draw.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.shapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public abstract class OverlayShape {

    protected Paint clearPaint;
    private int shadeColor = Color.parseColor("#AA999999");
    private final Paint shadePaint = new Paint();
    private int transparentColor = Color.argb(0, 0, 0, 0);


    public OverlayShape() {
        this.clearPaint = new Paint();
        this.clearPaint.setColor(this.transparentColor);
        this.clearPaint.setAntiAlias(true);
        // The source is fully transparent, so under DST_ATOP the result keeps alpha 0 and color 0,
        // and whatever the shape covers becomes see-through.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        this.shadePaint.setAntiAlias(true);
        this.shadePaint.setColor(this.shadeColor);
    }

    public abstract void draw(Canvas canvas);

}
