/*
 * Runs as a WorkManager job that sends the device's ANDROID_ID to device/events and waits on a
 * latch for one callback. onSuccess stores each returned event through EventInsertHelper, giving
 * type 3 to the event whose id equals the stored "demoEventId" and type 1 to the others. A
 * rejected request ends as failure. A network failure ends as retry, and so does any run where
 * answered(latch) is false.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;
import android.provider.Settings;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.database.DbHelper;
import com.google.gson.Gson;
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants;
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInsertHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * The guest's counterpart of GetUserAllEventsWorker: requests the events opened on this device
 * (device/events, by its ANDROID_ID) and stores them again, the demo event with its own type.
 */
public final class GetDeviceAllEventsWorker extends Worker implements ApiResponseListener {

    /**
     * Counted down by whichever callback arrives. doWork passes it to
     * GetUserAllEventsWorker.answered before reading workResult.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Declared volatile so that a value written by a callback on another thread is seen by doWork.
     * It stays retry unless a callback sets another value.
     */
    private volatile Result workResult = Result.retry();

    public GetDeviceAllEventsWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        HashMap<String, String> hmap = new HashMap<>();
        hmap.put(AppConstants.EventIdKey.keys.getDeviceIdKey(),
                Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        new ApiRequestHelper(getApplicationContext()).request("device/events", hmap, UserEvent.class, this, 1, "", false);
        // As in GetUserAllEventsWorker, the events are stored before the work ends.
        return GetUserAllEventsWorker.answered(latch) ? workResult : Result.retry();
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        Context appContext = getApplicationContext();
        DbHelper databaseHandler = new DbHelper(appContext);
        // The demo event's id as GetDemoEventWorker stored it. Matching against it keeps that
        // event marked as the demo when it is stored again.
        int demoEventId = PreferenceHelper.accessor.getInt(appContext, "demoEventId");
        for (PelleviaEvent it : ((UserEvent) response).getData().getPellevia_events()) {
            // For example, with demoEventId 40 and events 40 and 41, event 40 is inserted with
            // type 3 and event 41 with type 1.
            EventInsertHelper.insertEventDetails(new Gson().toJson(it), demoEventId == it.getId() ? 3 : 1, 0, databaseHandler, appContext);
        }
        // Set before countDown, so doWork, once released by the latch, reads success.
        workResult = Result.success();
        latch.countDown();
    }

    @Override
    public void onFailure(int requestCode, Object t) {
        // Failure tells WorkManager not to run this work again, while a network failure below asks
        // for a retry instead.
        workResult = Result.failure();
        latch.countDown();
    }

    @Override
    public void onNetworkFailure(int requestCode) {
        workResult = Result.retry();
        latch.countDown();
    }
}
