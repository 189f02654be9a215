/*
 * Sends form-encoded POST requests and turns each answer into ApiResponseListener callbacks, with
 * an optional progress dialog. request checks connectivity, shows the dialog and logs the fields.
 * It then subscribes to the call wrapped by AuthRetryKt.retryWithAuthIfNeeded, which runs on an IO
 * thread, while the answers are handled on the main thread. A 2xx body is parsed with Gson into
 * the caller's model class. Error statuses are routed by code to the listener, a toast or a
 * full-screen activity. The API client is built lazily, once per helper.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.ProgressDialogHelper;
import com.pellevia.photoalbum.pelleviaUser.view.common.AppForceUpdateActivity;
import com.pellevia.photoalbum.pelleviaUser.view.common.ServerMaintainenceActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.ResponseBody;

import retrofit2.Response;

public final class ApiRequestHelper {
    /**
     * Holds the dialog of the most recent request; showDialog replaces it and dismissDialog closes
     * it.
     */
    private ProgressDialogHelper progressDialog;
    private final Lazy<APIInterface> apiLazy;
    private final Context mContext;

    public final Context getMContext() {
        return this.mContext;
    }

    public ApiRequestHelper(Context mContext) {
        super();

        this.mContext = mContext;
        // The API client is created on first use
        this.apiLazy = LazyKt.lazy(() -> ApiClient.instance.createApi(getMContext()));
    }

    public final APIInterface getApi() {
        return this.apiLazy.getValue();
    }

    // Default-argument bridge: bit 64 of the mask means progress was not given
    public static void request$default(ApiRequestHelper helper, String url, HashMap hmap, Class responseModel, ApiResponseListener apiResponseListener, int requestcode, String message, boolean progress, int mask, Object marker) {
        // Example: a mask with bit 64 set makes progress true even if false was passed; with bit
        // 64 clear, the given value is kept.
        if ((mask & 64) != 0) {
            progress = true;
        }

        helper.request(url, hmap, responseModel, apiResponseListener, requestcode, message, progress);
    }

    // The Kotlin callers' form: progress left out shows the dialog, as request$default does
    public final void request(String url, HashMap<String, String> hmap, Class<?> responseModel, ApiResponseListener apiResponseListener, int requestcode, String message) {
        request(url, hmap, responseModel, apiResponseListener, requestcode, message, true);
    }

    // The name the workers and EventDetailsActivity call request by
    public final void callApi(String url, HashMap<String, String> hmap, Class<?> responseModel, ApiResponseListener apiResponseListener, int requestcode, String message, boolean progress) {
        request(url, hmap, responseModel, apiResponseListener, requestcode, message, progress);
    }

    public final void request(String url, HashMap<String, String> hmap, final Class<?> responseModel, final ApiResponseListener apiResponseListener, final int requestcode, String message, final boolean progress
    ) {
        if (NetworkUtils.instance.isOnline(this.getMContext())) {

            if(progress){
                this.showDialog(message,url);
            }

            this.logRequest(url, hmap);

            // The wrapper receives this request's own url, fields, model, listener and code. An
            // error that is AuthRetryKt.RefreshStarted is not reported by the error consumer
            // below.
            AuthRetryKt.retryWithAuthIfNeeded(this.getApi().postRequest(url, hmap)
                    ,mContext, url,hmap,responseModel,apiResponseListener, requestcode,"", progress)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<ResponseBody>>() {
                @Override
                public final void accept(Response<ResponseBody> result) throws Exception {
                    if (progress) {
                        ApiRequestHelper.this.dismissDialog();
                    }

                    if (result.isSuccessful()) {
                        // A 204 gives onSuccess an empty String instead of a model. This call is
                        // outside the try below, so an exception it throws, such as a failed cast
                        // in the listener, goes to the error consumer and becomes
                        // onNetworkFailure.
                        if (result.code() == 204) {
                            apiResponseListener.onSuccess(requestcode, "");
                        } else {
                            ResponseBody body = result.body();
                            if (body == null) {
                                throw new NullPointerException();
                            }

                            // An OkHttp body can be read only once, so this one string serves both
                            // the log and the parse.
                            String response = body.string();
                            ApiRequestHelper helper = ApiRequestHelper.this;
                            helper.logRawResponse(response, result.code(), url);

                            // Exceptions from parsing and from onSuccess itself are both caught
                            // here. In either case they are logged, and onNetworkFailure is
                            // called.
                            try {
                                Object model = (new Gson()).fromJson(response, responseModel);
                                apiResponseListener.onSuccess(requestcode, model);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ApiRequestHelper.this.logConversionError(e.getMessage(), url);
                                apiResponseListener.onNetworkFailure(requestcode);
                            }
                        }
                    } else {
                        ResponseBody errorBody = result.errorBody();
                        if (errorBody == null) {
                            throw new NullPointerException();
                        }

                        String errorResponse = errorBody.string();
                        ApiRequestHelper helper = ApiRequestHelper.this;
                        helper.logRawResponse(errorResponse, result.code(), url);
                        int responseCode = result.code();
                        Intent intent;
                        // Only 304 on the listed urls, 400, and 500 on "pellevia-events" reach
                        // the listener. Every other status ends without any callback.
                        switch(responseCode) {
                            case 304:
                                // Only these update calls report an unchanged result to the listener
                                if ("albums/pre-designed".equals(url)
                                        || "pellevia-events/update".equals(url)
                                        || "albums/update".equals(url)) {
                                    apiResponseListener.onNetworkFailure(requestcode);
                                }
                                break;
                            case 400:
                                // A 400 body is parsed with the same model class as a success, so
                                // the error JSON must fit that class. A parse exception here is
                                // not caught locally and ends in onNetworkFailure through the
                                // error consumer.
                                Object errorModel = (new Gson()).fromJson(errorResponse, responseModel);
                                apiResponseListener.onFailure(requestcode, errorModel);
                                break;
                            case 401:
                                // A 401 is only logged; this branch calls no listener method.
                                AppLogger.Log2.log("messagesss 401 :", String.valueOf(url));
                                break;
                            case 426:
                                // A 426 and a 503 open full-screen activities from the helper's
                                // context without telling the listener.
                                intent = new Intent(ApiRequestHelper.this.getMContext(), AppForceUpdateActivity.class);
                                ApiRequestHelper.this.getMContext().startActivity(intent);
                                break;
                            // A 429 is ignored, so a caller waiting for a callback hears nothing;
                            // the events worker's bounded wait covers this case.
                            case 429:

                                break;
                            case 500:
                                // Only the events list answers a 500 with a callback, which the
                                // events worker turns into a retry. Any other url only shows a
                                // toast.
                                if ("pellevia-events".equals(url)) {
                                    apiResponseListener.onNetworkFailure(requestcode);
                                } else {
                                    AppLogger.Log2.showToast(helper.getMContext(), "Try again later");
                                }
                                break;
                            case 503:
                                intent = new Intent(ApiRequestHelper.this.getMContext(), ServerMaintainenceActivity.class);
                                ApiRequestHelper.this.getMContext().startActivity(intent);
                                break;
                            default:
                                break;
                        }

                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable it) {
                    // Transport errors and exceptions escaping the consumer above end here. They
                    // are logged, and the listener's onNetworkFailure is called, except when a token
                    // refresh has started: the re-sent request or the refresh's failure reports then.
                    if (progress) {
                        ApiRequestHelper.this.dismissDialog();
                    }

                    it.printStackTrace();
                    AppLogger.Log2.log("response error", it.toString());
                    if (!(it instanceof AuthRetryKt.RefreshStarted)) {
                        apiResponseListener.onNetworkFailure(requestcode);
                    }
                }
            });
        } else {
            // When offline, the toast and onNetworkFailure run on the caller's thread before
            // request returns, and no dialog is shown.
            this.showOfflineMessage();
            apiResponseListener.onNetworkFailure(requestcode);
        }

    }

    private final void logRawResponse(String rawResponse, int responseCode, String url) {
        AppLogger logger = AppLogger.Log2;
        // Logged under the tag "raw_result for <url>", with the status code and the raw body text.
        StringBuilder messageBuilder = (new StringBuilder()).append(" Response code-> ");
        messageBuilder.append(responseCode).append(" , Json-> ").append(rawResponse);
        String logMessage = messageBuilder.toString();
        StringBuilder tagBuilder = (new StringBuilder()).append("raw_result for ").append(url);
        logger.log(tagBuilder.toString(), logMessage);
    }

    private final void logRequest(String url, HashMap hmap) {
        AppLogger logger = AppLogger.Log2;
        StringBuilder tagBuilder = (new StringBuilder()).append("api ").append(url).append(" ");
        // The field map is logged as Gson JSON under the tag "api <url> ".
        logger.log(tagBuilder.toString(), "Hasmap-> " + (new Gson()).toJson((Object) hmap));
    }

    private final void logConversionError(String errorMessage, String url) {
        AppLogger logger = AppLogger.Log2;
        StringBuilder tagBuilder = (new StringBuilder()).append("Api Response GsonConverter error message (").append(url).append(')');
        logger.log(tagBuilder.toString(), String.valueOf(errorMessage));
    }

    public final void showOfflineMessage() {
        Context context = this.mContext;
        if (context != null) {
            AppLogger.Log2.showToast(context, "You are offline");
        } else {
            throw new NullPointerException();
        }
    }

    private final void showDialog(String message, String url) {
        // Each request creates a new dialog and overwrites this field. A dialog still held in the
        // field is dismissed first, so no earlier dialog is left on screen.
        dismissDialog();
        // The caller's message becomes the dialog text.
        progressDialog = new ProgressDialogHelper(mContext,message);
        if (progressDialog == null) {
            throw new NullPointerException();
        }

        progressDialog.show();
    }

    private final void dismissDialog() {
        // Dismissing leaves the field set, so a later call dismisses the same dialog again.
        if (progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
}
