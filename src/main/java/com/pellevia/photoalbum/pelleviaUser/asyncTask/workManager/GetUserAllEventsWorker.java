/*
 * Fetches the user's events and stores those whose ids appear in the saved "userAlbumIds"
 * preference, giving the demo event its own type. doWork sends the request and then blocks its
 * worker thread on a one-count latch. Each of the three listener callbacks sets workResult and
 * counts the latch down, and doWork returns that result. ApiRequestHelper delivers its answers on
 * the main thread, so the blocked worker thread does not hold them up. When the wait times out or
 * is interrupted, the work is retried.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.database.DbHelper;
import com.google.gson.Gson;
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInsertHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

public final class GetUserAllEventsWorker extends Worker implements ApiResponseListener {

    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Starts as retry and is overwritten by whichever callback fires. It is volatile because the
     * main thread writes it and the worker thread reads it.
     */
    private volatile Result workResult = Result.retry();


    @Override
    public Result doWork() {
        AppLogger.Log2.log("SERVICE GetUserAllEvents :","GetUserAllEvents");
        HashMap<String, String> hmap = new HashMap<>();
        hmap.put("dsf", "sf");
        // When offline, request calls onNetworkFailure before it returns, so the latch is already
        // at zero and answered returns true at once with retry.
        new ApiRequestHelper(this.getApplicationContext()).request("pellevia-events",hmap, UserEvent.class,this,1,"",false);
        return answered(latch) ? workResult : Result.retry();
    }

    /**
     * Waits for the request's callback to count the latch down. Some answers, such as a 404 or
     * 429, reach no callback, so the wait is bounded; false when it ends without one.
     */
    static boolean answered(CountDownLatch latch) {
        try {
            return latch.await(2, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, so callers up the stack can still
            // see it.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public GetUserAllEventsWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        DbHelper databaseHandler = new DbHelper(getApplicationContext());
        Iterable pellevia_events = ((UserEvent)response).getData().getPellevia_events();
        String albumIdsString = PreferenceHelper.accessor.getString(getApplicationContext(),"userAlbumIds","");
        AppLogger.Log2.log("GetUserAllEvents :","USER ALBUMS IDS : "+albumIdsString);
        List<String> albumIds = null;
        if (!"".equals(albumIdsString)) {
            if (albumIdsString == null) {
                throw new NullPointerException();
            }
            // Example: "5,9" splits into ["5","9"]. An empty preference leaves albumIds null.
            albumIds = StringsKt.split(albumIdsString,new String[]{","},false,0);
        }
        AppLogger.Log2.log("GetUserAllEvents :","step 1");
        List<Integer> intAlbumids = null;
        if (albumIds != null) {
            ArrayList<Integer> list = new ArrayList<>(albumIds.size());
            Iterator<String> intAlbumids1 = albumIds.iterator();
            intAlbumids = list;
            while(intAlbumids1.hasNext()){
                // A piece that is not a number, such as the empty piece after the trailing comma
                // in "5,9,", makes parseInt throw. ApiRequestHelper catches that and calls
                // onNetworkFailure, so nothing is stored and the work is retried.
                intAlbumids.add(Integer.parseInt(intAlbumids1.next()));
            }
        }
        int demoEventId = PreferenceHelper.accessor.getInt(getApplicationContext(),"demoEventId");

        for (PelleviaEvent it : (Iterable<PelleviaEvent>) pellevia_events) {
            AppLogger.Log2.log("GetUserAllEvents :","step 2 2 "+it.getId());

            // If no album ids are saved, no event is stored.
            if (intAlbumids == null) {
                continue;
            }

            // Example: with saved ids "5,9" and events 5, 7 and 9, events 5 and 9 are stored; if
            // demoEventId is 9, event 9 gets type 3 and event 5 gets type 1.
            if (intAlbumids.contains(it.getId())) {
                AppLogger.Log2.log("GetUserAllEvents :","step 3 "+it.getId());
                EventInsertHelper eventInsertHelper = EventInsertHelper.instance;
                int demoId;
                // The demo event is stored with type 3, every other event of the user with type 1
                if(demoEventId==it.getId()) {
                    // Each matching event is passed on as its Gson JSON text.
                    String gson2 = (new Gson()).toJson((Object) it);
                    demoId = 3;
                    Context appContext = this.getApplicationContext();
                    eventInsertHelper.insertEventDetails(gson2, demoId, 0, databaseHandler, appContext);
                }else{
                    String gson2 = (new Gson()).toJson((Object) it);
                    demoId = 1;
                    Context appContext = this.getApplicationContext();
                    eventInsertHelper.insertEventDetails(gson2, demoId, 0, databaseHandler, appContext);

                }
            }
        }
        // Success is set only after every matching event has been inserted. The assignment comes
        // before countDown, so doWork reads this value and not the initial retry.
        workResult = Result.success();
        latch.countDown();
    }

    @Override
    public void onFailure(int requestCode, Object t) {
        // In ApiRequestHelper only a 400 answer reaches onFailure, so that status makes the work
        // fail without a retry.
        workResult = Result.failure();
        latch.countDown();
    }

    @Override
    public void onNetworkFailure(int requestCode) {
        // Reached when offline, on transport errors, on exceptions from parsing or from onSuccess,
        // and on a 500 for this url; each of these retries the work.
        workResult = Result.retry();
        latch.countDown();
    }
}
