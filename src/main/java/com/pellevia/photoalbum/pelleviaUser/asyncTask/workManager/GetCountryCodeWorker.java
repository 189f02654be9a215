/*
 * Downloads the country-code list and saves each country to the local database through DbHelper,
 * then sets the "isGetAllCountries" preference. doWork starts the request and returns at once; it
 * reports success whenever starting the request throws nothing. The rows and the preference are
 * written later, in onSuccess, when ApiRequestHelper delivers the parsed CountryCodes on the main
 * thread. The failure and network callbacks do nothing, so a failed download leaves both the table
 * and the flag unchanged.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.database.DbHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.Country;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper;
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.AppSignatureHelper;

import java.util.HashMap;
import java.util.List;

public final class GetCountryCodeWorker extends Worker implements ApiResponseListener {

    private DbHelper countryDao;
    private Context appContext;
    private Context context2;




    @Override
    public Result doWork() {

        AppLogger.Log2.log("GetCountryCodeWorker :", "inside doWork()");
        Result workResult;
        try {
            Context context = this.getApplicationContext();
            new AppSignatureHelper(context).getAppSignatures();


            HashMap<String, String> hmap = new HashMap<>();
            hmap.put("sf", "dsf");
            context = this.getApplicationContext();
            // progress is false, so no dialog is created, and request code 1 is handed back in
            // whichever callback fires.
            new ApiRequestHelper(context).request("country-codes",hmap, CountryCodes.class,this,1,"",false);
            workResult= Result.success();
        } catch (Exception e) {
            workResult = Result.failure();
        }
        return workResult;

    }


    public GetCountryCodeWorker(Context context, WorkerParameters params) {
    super(context, params);
    this.context2 = context;
    this.appContext = this.context2;
    // One DbHelper is made per worker, and onSuccess reuses it for every insert.
    this.countryDao = new DbHelper(this.appContext);
}


@Override
public void onSuccess(int requestCode, Object response) {
    // The cast works because CountryCodes.class was passed to request. A cast or null error here
    // is caught by ApiRequestHelper and turned into onNetworkFailure, which is empty in this
    // class.
    List<Country> countries = ((CountryCodes)response).getData().getCountries();

    for (Country country : countries) {
        if (this.countryDao!=null) {
            this.countryDao.insertCountryCode(
                    country.getId(),
                    country.getCountry(),
                    country.getCountry_code(),
                    country.getCountry_short_code()
            );
        }
    }



        Context context = this.appContext;
        if (context!=null) {
            // The flag is set only after the loop has inserted every country, so an exception
            // part-way through the loop leaves it unset.
            PreferenceHelper.accessor.putBoolean(context, "isGetAllCountries", Boolean.valueOf(true));
        } else {
            throw new NullPointerException();
        }

    AppLogger.Log2.log("GetCountryCodeWorker :", "inside onSuccess end of onSuccess");
}

@Override
public void onFailure(int requestCode, Object response) {
}

@Override
public void onNetworkFailure(int requestCode) {
}

}
