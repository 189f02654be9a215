package com.pellevia.photoalbum.pelleviaUser.utils.curl;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the page of the OpenGL page-curl renderer (see CurlView): the two sides of one
 * sheet, each a bitmap or a plain colour, as the page provider fills them.
 */
public class CurlPage {

    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = 3;

    private final Bitmap[] textures = new Bitmap[3];
    private final int[] colors = {Color.WHITE, Color.WHITE, Color.WHITE};

    public void setTexture(Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) {
            textures[SIDE_FRONT] = texture;
        }
        if ((side & SIDE_BACK) != 0) {
            textures[SIDE_BACK] = texture;
        }
    }

    public void setBitmap(Bitmap texture, int side) {
        setTexture(texture, side);
    }

    /** A side given a colour shows it instead of its bitmap. */
    public void setColor(int color, int side) {
        if ((side & SIDE_FRONT) != 0) {
            colors[SIDE_FRONT] = color;
            textures[SIDE_FRONT] = null;
        }
        if ((side & SIDE_BACK) != 0) {
            colors[SIDE_BACK] = color;
            textures[SIDE_BACK] = null;
        }
    }

    Bitmap getTexture(int side) {
        return textures[side];
    }

    int getColor(int side) {
        return colors[side];
    }
}
