/*
 * Scans codes with a ZBar camera view and splits the decoded text on "/". Depending on the number
 * of parts, it stores an event URL with its password, or a short URL, in preferences and then
 * opens MainActivity on page "1". The camera runs between onResume and onPause, and handleResult
 * receives each decode. As an ApiResponseListener it also accepts an AddAlbum response: an album
 * that has images is saved through InsertAlbums using the DbHelper created in onCreate, and
 * MainActivity opens on page "2", while a failure shows the wrong-code toast. goToCurlActivity
 * puts the same album extras on a CurlActivity intent whatever the orientation.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.database.DbHelper;

import com.google.gson.Gson;
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum.AddAlbum;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper;

import kotlin.text.StringsKt;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import in.pellevia.app.skphotography.R;

import java.util.List;

/*
*
 * This class used to start scanner
 *
* */
public final class ReadQRCodeActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler, ApiResponseListener {
    private ZBarScannerView mScannerView;
    private DbHelper dbHelper;
    private Cursor getAlbumImageUrl;
    private ApiRequestHelper networkCall;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // FLAG_SECURE keeps the camera preview out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        dbHelper = new DbHelper(ReadQRCodeActivity.this);
        AppLogger.INSTANCE.log("ReadQR : ", "ReadQR1" );

        // The scanner view is the whole content; camera start and stop are handled in onResume and
        // onPause.
        mScannerView = new ZBarScannerView(ReadQRCodeActivity.this);
        AppLogger.INSTANCE.log("ReadQR : ", "ReadQR2" );
        setContentView(mScannerView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void handleResult(Result rawResult) {
        AppLogger.INSTANCE.log("kkkk", rawResult.getContents());
        AppLogger.INSTANCE.log("uuuu", rawResult.getBarcodeFormat().getName());
        // onBackPressed runs whether or not the text was accepted, so the scanner screen is left
        // after any decode.
        checkPassCode(rawResult.getContents());
        onBackPressed();
    }

    public final void checkPassCode(String result) {
        try {
        AppLogger.INSTANCE.log("CheckPasscode",String.valueOf(result));
        List<String> getValueFromQRCode = StringsKt.split(result, new String[]{"/"}, false, 0);
        int size = getValueFromQRCode.size();

        AppLogger.INSTANCE.log("CheckPasscode1",String.valueOf(getValueFromQRCode.size()));

            if ((Integer.valueOf(getValueFromQRCode.size()).equals(5) && getValueFromQRCode.size()!= 0) ) {
                addnewAlbumUsingQR( "",  "", getValueFromQRCode.get(size-1));
            } else {
                if (getValueFromQRCode.size() != 0) {
                    addnewAlbumUsingQR(getValueFromQRCode.get(size - 2),  getValueFromQRCode.get(size-1), "");
                } else {
                    if (Integer.valueOf(getValueFromQRCode.size()).equals(6)) {
                        AppLogger.INSTANCE.log("CheckPasscode1",String.valueOf(getValueFromQRCode.size()));
                        addnewAlbumUsingQR(getValueFromQRCode.get(size - 1),  getValueFromQRCode.get(size), "");
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Toast.makeText(this, this.getString(R.string.wrong_qr_code), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * All three keys are written on every call, blanking whichever form is not in use, so no value
     * from an earlier scan stays under these keys.
     */
    private void addnewAlbumUsingQR(String eventUrl, String eventUrlPw, String shortUrl) {
        AppLogger.INSTANCE.log("CheckPasscode",eventUrl + " -- " + eventUrlPw +" --" + shortUrl);
        PreferenceHelper.INSTANCE.putString(this, "eventUrlFromSplash", eventUrl);
        PreferenceHelper.INSTANCE.putString(this, "eventUrlPwFromSplash", eventUrlPw);
        PreferenceHelper.INSTANCE.putString(this, "eventShortUrlFromSplash", shortUrl);

        AppLogger.INSTANCE.log("CheckPasscode11",PreferenceHelper.INSTANCE.getString(this, "eventUrlFromSplash", "") + " -- " +
                PreferenceHelper.INSTANCE.getString(this, "eventShortUrlFromSplash", "") + " --" + PreferenceHelper.INSTANCE.getString(this, "eventUrlPwFromSplash", ""  )  +" ");

        goToMain("1");
    }



    private void startViewPage(){
        goToMain("2");
    }

    /**
     * Every case builds the same intent with the same extras, so the orientation only has to be
     * non-null, because a switch on a null String throws NullPointerException.
     */
    public final void goToCurlActivity(int album_id, String album_name, int album_type, int updated_at, String music,
                                       String album_orientation, String album_size, String album_url, String passcode) {
        Intent intentToCurlActivity;
        switch (album_orientation) {
            case "Portrait":
                intentToCurlActivity = new Intent(this, CurlActivity.class);
                intentToCurlActivity.putExtra("album_id", album_id);
                intentToCurlActivity.putExtra("album_name", album_name);
                intentToCurlActivity.putExtra("music", music);
                intentToCurlActivity.putExtra("album_size", album_size);
                intentToCurlActivity.putExtra("album_type", album_type);
                intentToCurlActivity.putExtra("updated_at", updated_at);
                intentToCurlActivity.putExtra("album_url",album_url);
                intentToCurlActivity.putExtra("passcode", passcode);
                startActivity(intentToCurlActivity);
                break;
            case "Landscape":
                intentToCurlActivity = new Intent(this, CurlActivity.class);
                intentToCurlActivity.putExtra("album_id", album_id);
                intentToCurlActivity.putExtra("album_name", album_name);
                intentToCurlActivity.putExtra("music", music);
                intentToCurlActivity.putExtra("album_size", album_size);
                intentToCurlActivity.putExtra("album_type", album_type);
                intentToCurlActivity.putExtra("updated_at", updated_at);
                intentToCurlActivity.putExtra("album_url",album_url);
                intentToCurlActivity.putExtra("passcode", passcode);
                startActivity(intentToCurlActivity);
                break;
            default:
                intentToCurlActivity = new Intent(this, CurlActivity.class);
                intentToCurlActivity.putExtra("album_id", album_id);
                intentToCurlActivity.putExtra("album_name", album_name);
                intentToCurlActivity.putExtra("music", music);
                intentToCurlActivity.putExtra("album_size", album_size);
                intentToCurlActivity.putExtra("album_type", album_type);
                intentToCurlActivity.putExtra("updated_at", updated_at);
                intentToCurlActivity.putExtra("album_url",album_url);
                intentToCurlActivity.putExtra("passcode", passcode);
                startActivity(intentToCurlActivity);
                break;
        }
    }



    @Override
    public void onSuccess(int from, Object response) {
        // The response must be an AddAlbum; any other type fails the cast with ClassCastException.
        AddAlbum albumResponse = (AddAlbum) response;

        if (!albumResponse.getData().getAlbum().getAlbum_images().isEmpty()) {

            InsertAlbums insertAlbums = InsertAlbums.INSTANCE;
            // The album object is stored as Gson JSON, together with the DbHelper, before the view
            // page is opened.
            String album = new Gson().toJson(albumResponse.getData().getAlbum());
            insertAlbums.insertCompletedAlbum(album, dbHelper, this);
            startViewPage();
        } else {
            // An album with an empty image list is not stored, and this screen stays open.
            Toast.makeText(this, this.getResources().getString(R.string.no_images_available_in_album), Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public void onFailure(int from, Object t) {
        Toast.makeText(this, this.getString(R.string.wrong_qr_code), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onNetworkFailure(int from) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is stopped whenever the activity leaves the foreground, so it is not held
        // while another screen is showing.
        BarcodeScannerView scannerView = this.mScannerView;
        if (scannerView != null) {
            scannerView.stopCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZBarScannerView scannerView = this.mScannerView;
        if (scannerView != null) {
            // The result handler is set again on each resume, before the camera starts, so the
            // first decoded frame already has a receiver.
            scannerView.setResultHandler(this);
        }
        BarcodeScannerView cameraView = this.mScannerView;
        if (cameraView != null) {
            cameraView.startCamera();
        }
    }

    public final DbHelper getDbHelper() {
        return this.dbHelper;
    }

    public final void setDbHelper(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public final Cursor getGetAlbumImageUrl() {
        return this.getAlbumImageUrl;
    }

    public final void setGetAlbumImageUrl(Cursor cursor) {
        this.getAlbumImageUrl = cursor;
    }

    public final ApiRequestHelper getNetworkCall() {
        return this.networkCall;
    }

    public final void setNetworkCall(ApiRequestHelper apiRequestHelper) {
        this.networkCall = apiRequestHelper;
    }

    public final void goToMain( String pageNo) {
        Intent intent = new Intent(this, MainActivity.class);
        // pageNo is passed as the "frag" string extra: "1" after a scan and "2" after an album is
        // saved.
        intent.putExtra("frag",pageNo);
        startActivity(intent);
        // finish removes the scanner from the back stack, so going back from MainActivity does not
        // reopen the camera.
        finish();
    }
}
