/*
 * Sends POST requests with a JSON body and maps each answer to ApiResponseListener callbacks, as
 * ApiRequestHelper does for form fields. request checks connectivity, counts up the shared
 * progress dialog and logs the body. It then subscribes to the call wrapped by
 * AuthRetryKt.retryWithAuthForJson, which runs on an IO thread, with results handled on the main
 * thread. Unlike the form helper, most non-2xx statuses also end in a listener callback after
 * their own handling. A single dialog is shared through progressCount.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.ProgressDialogHelper;
import com.pellevia.photoalbum.pelleviaUser.view.common.AppForceUpdateActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * JSON-body counterpart of ApiRequestHelper with different status handling. A 204 gives onSuccess
 * null, it has no 503 screen, and a 304 never notifies the listener. A 500 always shows a message.
 */
public final class JsonApiRequestHelper {
    private final Lazy<APIInterface> apiLazy;
    private final Context mContext;
    private ProgressDialogHelper progressDialog;
    /**
     * Counts the requests with progress that have not finished yet; the dialog is open while this
     * is above zero.
     */
    private int progressCount;

    public final Context getMContext() {
        return this.mContext;
    }

    public JsonApiRequestHelper(Context mContext) {
        super();
        this.mContext = mContext;
        // The API client is created on first use
        this.apiLazy = LazyKt.lazy(() -> ApiClient.instance.createApi(getMContext()));
    }

    public final APIInterface getApi() {
        return this.apiLazy.getValue();
    }

    // Default-argument bridge: bit 32 of the mask means progress was not given
    public static void request$default(JsonApiRequestHelper helper, String url, JsonObject jObject, Class responseModel, ApiResponseListener apiResponseListener, int requestcode, boolean progress, int mask, Object marker) {
        // Example: a mask with bit 32 set forces progress true, whatever value was passed.
        if ((mask & 32) != 0) {
            progress = true;
        }

        helper.request(url, jObject, responseModel, apiResponseListener, requestcode, progress);
    }

    /** The request with its progress dialog (the form the Kotlin callers use). */
    public final void request(String url, JsonObject jObject, Class<?> responseModel, ApiResponseListener apiResponseListener, int requestcode) {
        request(url, jObject, responseModel, apiResponseListener, requestcode, true);
    }

    public final void request(String url, JsonObject jObject, final Class<?> responseModel, final ApiResponseListener apiResponseListener,final int requestcode, final boolean progress
    ) {
        if (NetworkUtils.instance.isOnline(this.getMContext())) {
            if(progress){
                this.showProgress();
            }
            this.logRequest(url, jObject);
            // The wrapper receives the JSON body, model, listener and code so it can send the same
            // request again. A RefreshStarted error is left unreported below.
            AuthRetryKt.retryWithAuthForJson(this.getApi().postJson(url, jObject),
                    mContext,url,jObject,responseModel,apiResponseListener, requestcode, progress)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<ResponseBody>>() {
                @Override
                public final void accept(Response<ResponseBody> result) throws Exception {
                    if (progress) {
                        // The dialog is closed first, so the shared count goes down before any
                        // branch can return or throw.
                        JsonApiRequestHelper.this.dismissDialog();
                    }

                    // A 204 has no body and an empty 2xx body is parsed as "", for which Gson
                    // returns null, so onSuccess receives null for either.
                    if (result.isSuccessful()) {
                        ResponseBody body = result.body();
                        if (body == null) {
                            apiResponseListener.onSuccess(requestcode, null);
                            return;
                        }

                        String response = body.string();
                        JsonApiRequestHelper helper = JsonApiRequestHelper.this;
                        helper.logRawResponse(response, result.code(), url);

                        // Exceptions from parsing and from onSuccess are both logged here, and
                        // onNetworkFailure is called.
                        try {
                            Object model = (new Gson()).fromJson(response, responseModel);
                            apiResponseListener.onSuccess(requestcode, model);
                        } catch (Exception e) {
                            e.printStackTrace();
                            helper.logJsonError(e.getMessage());
                            apiResponseListener.onNetworkFailure(requestcode);
                        }
                    } else {
                        // For "pellevia-events/exist", onNetworkFailure is sent at once, before
                        // the body is read. The check at the end skips this url, so a 400 on it
                        // gets both onNetworkFailure and onFailure.
                        if ("pellevia-events/exist".equals(url)) {
                            apiResponseListener.onNetworkFailure(requestcode);
                        }

                        ResponseBody errorBody = result.errorBody();
                        if (errorBody == null) {
                            throw new NullPointerException();
                        }

                        String errorResponse = errorBody.string();
                        JsonApiRequestHelper helper = JsonApiRequestHelper.this;
                        helper.logRawResponse(errorResponse, result.code(), url);

                        int responseCode = result.code();
                        Intent intent;
                        switch(responseCode) {
                            // A 304 gets no callback, except on the exist url, which already got
                            // onNetworkFailure.
                            case 304:
                                break;
                            case 400:
                                // The 400 body is parsed into the success model class; a parse
                                // exception escapes to the error consumer and becomes
                                // onNetworkFailure.
                                Object errorModel = (new Gson()).fromJson(errorResponse, responseModel);
                                apiResponseListener.onFailure(requestcode, errorModel);
                                break;
                            case 401:
                                AppLogger.Log2.log("messagesss 401 :", String.valueOf(url));
                                break;
                            case 426:
                                // A 426 opens the force-update screen and then also gets
                                // onNetworkFailure below.
                                intent = new Intent(JsonApiRequestHelper.this.getMContext(), AppForceUpdateActivity.class);
                                JsonApiRequestHelper.this.getMContext().startActivity(intent);
                                break;
                            case 429:
                                break;
                            case 500:
                                // A 500 also gets onNetworkFailure from the check below.
                                AppLogger.Log2.showToast(helper.getMContext(), "Try again later,");
                                break;
                            default:
                                break;
                        }

                        // Example: a 404 on any other url gets onNetworkFailure here, a 304 gets
                        // nothing, and a 400 already got onFailure above.
                        if (responseCode != 304 && responseCode != 400 && !"pellevia-events/exist".equals(url)) {
                            apiResponseListener.onNetworkFailure(requestcode);
                        }

                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable it) {
                    // Errors close the dialog, are logged, and are reported through onNetworkFailure,
                    // except when a token refresh has started, which reports on its own.
                    if (progress) {
                        JsonApiRequestHelper.this.dismissDialog();
                    }

                    it.printStackTrace();
                    AppLogger.Log2.log("JSON response error", it.toString());
                    if (!(it instanceof AuthRetryKt.RefreshStarted)) {
                        apiResponseListener.onNetworkFailure(requestcode);
                    }
                }
            });
        } else {
            // When offline, onNetworkFailure runs on the caller's thread before request returns,
            // and progressCount is left unchanged.
            this.showOfflineMessage();
            apiResponseListener.onNetworkFailure(requestcode);
        }



    }

    private final void logRawResponse(String rawResponse, int responseCode, String url) {
        AppLogger logger = AppLogger.Log2;
        StringBuilder messageBuilder = (new StringBuilder()).append(" Response code-> ");
        messageBuilder.append(responseCode).append(" , Json-> ").append(rawResponse);
        String logMessage = messageBuilder.toString();
        StringBuilder tagBuilder = (new StringBuilder()).append("JSON raw_result for ").append(url);
        logger.log(tagBuilder.toString(), logMessage);
    }

    private final void logJsonError(String errorMessage) {
        AppLogger logger = AppLogger.Log2;
        String tag = "JSON Api Response GsonConverter error message";
        logger.log(tag, String.valueOf(errorMessage));
    }

    private final void logRequest(String url, JsonObject jObject) {
        AppLogger logger = AppLogger.Log2;
        StringBuilder tagBuilder = (new StringBuilder()).append("JSON api ").append(url).append(" ");
        // The body is logged as its JSON text under the tag "JSON api <url> ".
        String body = jObject.toString();
        logger.log(tagBuilder.toString(), "Hasmap-> " + body);
    }

    public final void showOfflineMessage() {
        Context context = this.mContext;
        if (context != null) {
            AppLogger.Log2.showToast(context, "You are offline");
        } else {
            throw new NullPointerException();
        }
    }

    private final void showProgress() {
        // One dialog is shared by overlapping requests and is dismissed when the last one ends.
        if (progressCount++ > 0) {
            return;
        }
        // The shared dialog belongs to no single request, so it is created with an empty message.
        progressDialog = new ProgressDialogHelper(mContext,"");
        if (progressDialog == null) {
            throw new NullPointerException();
        }

        progressDialog.show();
    }

    private final void dismissDialog() {
        // Continuing the example: the first finish takes the count from 2 to 1 and returns, and
        // the second takes it from 1 to 0 and dismisses. At 0 the decrement is skipped and any
        // dialog still held is dismissed.
        if (progressCount > 0 && --progressCount > 0) {
            return;
        }
        if (progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
}
