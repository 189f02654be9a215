package me.dm7.barcodescanner.zbar;

/** STAND-IN for me.dm7's zbar barcode format (see ZBarScannerView): the kinds of code read. */
public final class BarcodeFormat {
    public static final BarcodeFormat QRCODE = new BarcodeFormat("QRCODE");

    private final String name;

    private BarcodeFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
