package me.dm7.barcodescanner.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * STAND-IN for me.dm7's barcode scanner view (its zbar decoder is native Android code that can't
 * run here, and the camera is a device): a plain view that keeps whether the camera is started.
 * The scanner subclass delivers what the camera reads while it is.
 */
public abstract class BarcodeScannerView extends FrameLayout {
    private boolean cameraStarted;

    public BarcodeScannerView(Context context) {
        super(context);
    }

    public void startCamera() {
        cameraStarted = true;
    }

    public void stopCamera() {
        cameraStarted = false;
    }

    protected boolean isCameraStarted() {
        return cameraStarted;
    }
}
