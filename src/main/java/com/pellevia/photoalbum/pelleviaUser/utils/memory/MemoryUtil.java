/*
 * Estimates how much heap a decoded image would need and reports heap limits in megabytes through
 * the shared instance, so callers can choose a sample size before loading a bitmap.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.memory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public final class MemoryUtil {

    private static float bytesPerPixel = 4.0f;
    public static final MemoryUtil instance = new MemoryUtil();

    private static float bytesPerMb =1048576.0f;
    private MemoryUtil() {
    }

    /**
     * @return the bytesPerMb
     */
    public final float getBytesPerMb() {
        return this.bytesPerMb;
    }

    public final float estimateBitmapSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated. A 4000 by 3000 image gives
        // 12,000,000 pixels times 4 bytes, which is 48,000,000 bytes, or about 45.8 MB after
        // dividing by 1,048,576.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return ((((float) options.outHeight) * ((float) options.outWidth)) * this.bytesPerPixel) / this.bytesPerMb;
    }

    public final Bitmap loadBitmap(int inSampleSize, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // A sample size of 2 keeps every second pixel in each direction, so the bitmap has a
        // quarter of the pixels.
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public final float getMaxMemoryMb() {
        return ((float) Runtime.getRuntime().maxMemory()) / this.bytesPerMb;
    }

    public final float getFreeMemoryMb() {
        return getMaxMemoryMb() - (((float) Runtime.getRuntime().totalMemory()) / this.bytesPerMb);
    }

}
