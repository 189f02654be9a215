package me.dm7.barcodescanner.zbar;

/** STAND-IN for me.dm7's zbar result (see ZBarScannerView): the text a code holds and its format. */
public final class Result {
    private final String contents;
    private final BarcodeFormat barcodeFormat;

    public Result(String contents, BarcodeFormat barcodeFormat) {
        this.contents = contents;
        this.barcodeFormat = barcodeFormat;
    }

    public String getContents() {
        return contents;
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }
}
