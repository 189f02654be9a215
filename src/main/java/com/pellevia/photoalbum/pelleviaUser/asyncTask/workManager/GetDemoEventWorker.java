package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.database.DbHelper;
import com.google.gson.Gson;
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInsertHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GalleryResult;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Gives a new user with no events the studio's demo event: the first of the studio's public
 * events (studio-album/show), kept as "demoEventId" and stored with the demo type 3, which the
 * events screens show until the user's own events replace it.
 */
public final class GetDemoEventWorker extends Worker implements ApiResponseListener {

    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Result result = Result.failure();

    public GetDemoEventWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        HashMap<String, String> hmap = new HashMap<>();
        new ApiRequestHelper(getApplicationContext()).request("studio-album/show", hmap, GalleryResult.class, this, 1, "", false);
        // MainActivity enqueues this again on each start while there are no events, so a run that
        // fails or gets no answer is not retried here.
        return GetUserAllEventsWorker.answered(done) ? result : Result.failure();
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        try {
            Context appContext = getApplicationContext();
            List<PelleviaEvent> events = ((GalleryResult) response).getData();
            if (!events.isEmpty()) {
                PelleviaEvent demoEvent = events.get(0);
                PreferenceHelper.accessor.putInt(appContext, "demoEventId", demoEvent.getId());
                EventInsertHelper.insertEventDetails(new Gson().toJson(demoEvent), 3, 0, new DbHelper(appContext), appContext);
            }
            result = Result.success();
        } finally {
            done.countDown();
        }
    }

    @Override
    public void onFailure(int requestCode, Object t) {
        done.countDown();
    }

    @Override
    public void onNetworkFailure(int requestCode) {
        done.countDown();
    }
}
