package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

import me.dm7.barcodescanner.core.BarcodeScannerView;

/**
 * STAND-IN for me.dm7's zbar scanner view. The zbar decoder is native Android code that can't run
 * here and the camera is a device, so a preview frame that reaches this view is taken as already
 * decoded: its bytes are the text of the QR code in front of the camera. As the library does, a
 * frame read while the camera runs and a handler is set goes to that handler once, on the main
 * thread, with the preview stopped; the screen sets the handler again to read the next code.
 */
public class ZBarScannerView extends BarcodeScannerView implements Camera.PreviewCallback {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!isCameraStarted() || resultHandler == null || data == null || data.length == 0) {
            return;
        }
        final Result rawResult = new Result(new String(data, StandardCharsets.UTF_8), BarcodeFormat.QRCODE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ResultHandler handler = resultHandler;
                resultHandler = null;
                stopCamera();
                if (handler != null) {
                    handler.handleResult(rawResult);
                }
            }
        });
    }
}
