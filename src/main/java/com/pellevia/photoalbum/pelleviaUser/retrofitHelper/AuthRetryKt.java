/*
 * Recovers Retrofit calls from an expired access token. Each wrapper turns an unsuccessful 401
 * response into an error, and retryWhen hands every error from the source, not only those 401s, to
 * a handler. The handler posts a refresh-token request built from stored client credentials and
 * the stored refresh token, then ends the original stream at once with RefreshStarted. The
 * refresh's own callbacks then decide the result: on success they store both new tokens and
 * re-send the original request through a new form or JSON helper. A 401 from the refresh wipes the
 * stored session and opens registration, and a failed call shows a toast and calls the listener's
 * onNetworkFailure. The form and JSON paths match step for step and differ only in the request
 * body they keep and the helper that re-sends it.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonObject;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults;
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper;
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity;

import app.config.AppConfig;
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants.EventIdKey;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Response;

public final class AuthRetryKt {
	
	/**
	 * Wraps a form-encoded request. The handler never returns a value, so retryWhen never
	 * resubscribes to source. Any error, such as a timeout, still starts a refresh, and the stream
	 * then always ends with RefreshStarted.
	 */
	public static final <T> Observable<Response<T>> retryWithAuthIfNeeded(Observable<Response<T>> source, final Context mContext, final String url, final HashMap<String, String> hmap, final Class<?> responseModel, final ApiResponseListener apiResponseListener, final int requestCode, final String message, final boolean cacheResponse) {
		// The raw Observable lets the untyped check and retry functions be chained and returned as
		// the typed result.
		Observable retried = source.flatMap(AuthRetryKt.UnauthorizedCheck.INSTANCE).retryWhen(new AuthRetryKt.RetryWithHashMap(source, mContext, hmap, url, responseModel, apiResponseListener, requestCode, cacheResponse));
		return retried;
	}
	
	/**
	 * JSON-body counterpart of retryWithAuthIfNeeded. It keeps the JsonObject for the re-send in
	 * place of a parameter map.
	 */
	public static final <T> Observable<Response<T>> retryWithAuthForJson(Observable<Response<T>> source, final Context mContext, final String url, final JsonObject jsonObject, final Class<?> responseModel, final ApiResponseListener apiResponseListener, final int requestCode, final boolean cacheResponse) {
		Observable retried = source.flatMap(AuthRetryKt.JsonUnauthorizedCheck.INSTANCE).retryWhen(new AuthRetryKt.RetryWithJsonBody(source, mContext, url, jsonObject, responseModel, apiResponseListener, requestCode, cacheResponse));
		return retried;
	}
	
	// Clears the stored session and sends the user back to registration.
	private static final void clearUserData( Context context) {
		// A null context fails here before any preference is removed, so the session is never left
		// half cleared.
		if (context == null) {
			throw new NullPointerException();
		}
		PreferenceHelper.prefs.remove(context, "user_email");
		PreferenceHelper.prefs.remove(context, "user_name");
		PreferenceHelper.prefs.remove(context, "phone_number");
		PreferenceHelper.prefs.remove(context, "profile_url");
		PreferenceHelper.prefs.remove(context, "gender");
		PreferenceHelper.prefs.remove(context, "pre_designed_album_exist_or_not");
		PreferenceHelper.prefs.remove(context, "isDownloadPredesignedAlbum");
		PreferenceHelper.prefs.remove(context, "access_token");
		PreferenceHelper.prefs.remove(context, "refresh_token");
		PreferenceHelper.prefs.remove(context, "isUserLogin");
		PreferenceHelper.prefs.remove(context, "isSendAlbumIds");
		PreferenceHelper.prefs.remove(context, "isGetUserAlbums");
		PreferenceHelper.prefs.remove(context, "numberOfCompletedAlbums");
		PreferenceHelper.prefs.remove(context, "numberOfPredesignedAlbum");
		PreferenceHelper.prefs.remove(context, "profileLastUpdatedAt");
		PreferenceHelper.prefs.remove(context, "userAlbumIds");
		PreferenceHelper.prefs.remove(context, "albumUrlFromPlayStore");
		PreferenceHelper.prefs.remove(context, "passcodeFromPlayStore");
		// These two names come from configuration rather than literals. They are removed with the
		// rest of the session keys.
		PreferenceHelper.prefs.remove(context, AppConfig.keys.getKeyOne());
		PreferenceHelper.prefs.remove(context, AppConfig.keys.getKeyTwo());
		PreferenceHelper.prefs.remove(context, "imageNameFirst");
		PreferenceHelper.prefs.remove(context, "imageNameSecond");
		PreferenceHelper.prefs.remove(context, "intro_showcaseview_in_select_album_fragment");
		PreferenceHelper.prefs.remove(context, "intro_showcaseview_in_reject_album_fragment");
		PreferenceHelper.prefs.remove(context, "intro_showcaseview_in_wait_album_fragment");
		PreferenceHelper.prefs.remove(context, "eventShortUrlFromSplash");
		PreferenceHelper.prefs.remove(context, "eventUrlFromSplash");
		PreferenceHelper.prefs.remove(context, "eventUrlPwFromSplash");
		PreferenceHelper.prefs.remove(context, "profile_id");
		PreferenceHelper.prefs.remove(context, "name");

		// The registration screen opens only after every key above has been removed.
		Intent intent = new Intent(context, UserRegisterActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Public entry to clearUserData. Both refresh success handlers call it when the refresh itself
	 * answers 401.
	 */
	public static final void logoutUser( Context context) {
		clearUserData(context);
	}
	
	public static final void postJsonRequest( Context mContext,  String url,  JsonObject jsonObject,  Class<?> responseModel,  ApiResponseListener apiResponseListener, int requestCode, boolean cacheResponse) {
		// A new helper is built for every re-send, so nothing from the failed attempt's helper is
		// reused.
		JsonApiRequestHelper post = new JsonApiRequestHelper( mContext);
		post.request( url,  jsonObject, responseModel, apiResponseListener,requestCode,cacheResponse);
	}
	
	public static final void postFormRequest(Context mContext,  String url,  HashMap<String, String> hmap, Class<?> responseModel, ApiResponseListener apiResponseListener, int requestCode, boolean cacheResponse) {
		ApiRequestHelper post = new ApiRequestHelper( mContext);
		// Passes an empty string as the helper's message argument.
		post.request( url,  hmap, responseModel, apiResponseListener,requestCode,"",cacheResponse);
	}
	
	/**
	 * Ends a request's stream once a token refresh has started for its error. The request
	 * helpers then tell their listener nothing: the re-sent request or the refresh's failure
	 * reports to it.
	 */
	static final class RefreshStarted extends Exception {
	}
	
	// Turns an unsuccessful 401 response into an error so that retryWhen can refresh the token.
	static final class UnauthorizedCheck<T, R> implements io.reactivex.functions.Function {
		/**
		 * The check keeps no state, so one shared instance serves every call.
		 */
		public static final AuthRetryKt.UnauthorizedCheck INSTANCE = new AuthRetryKt.UnauthorizedCheck();
		
		/**
		 * Only a 401 with isSuccessful() false becomes an error. Every other response, failed or not, passes
		 * through unchanged, so no other status starts a refresh.
		 */
		public final Observable<Response<T>> checkUnauthorized(Response<T> response) {
			// For example, a 401 becomes an "Unauthorized" error. A 403, a 500 or a 200 is emitted
			// as a normal response for the caller's own handling.
			return !response.isSuccessful() && response.code() == 401 ? Observable.error(new Exception("Unauthorized")) : Observable.just(response);
		}
		
		@Override
		public Object apply(Object response) {
			return checkUnauthorized((Response) response);
		}
	}
	
	/**
	 * Holds everything needed to replay the form request, plus the source used as a lock during
	 * refresh.
	 */
	static final class RetryWithHashMap<T, R> implements io.reactivex.functions.Function<Observable<Throwable>, ObservableSource<?>> {
		final Context context;
		final String url;
		final Class responseModel;
		final ApiResponseListener listener;
		final int requestCode;
		final boolean cacheResponse;
		/**
		 * Used only as the lock object in refreshOnError.
		 */
		final Observable source;
		final HashMap params;
		
		RetryWithHashMap(Observable source, Context context, HashMap params, String url, Class responseModel, ApiResponseListener listener, int requestCode, boolean cacheResponse) {
			this.source  = source;
			this.context = context;
			this.params  = params;
			this.url     = url;
			this.responseModel  = responseModel;
			this.listener       = listener;
			this.requestCode    = requestCode;
			this.cacheResponse  = cacheResponse;
		}
		
		@Override
		public final Observable<Response<T>> apply( Observable<Throwable> attempts) {
			// Each error emitted by attempts gets a fresh refresh handler. The second constructor
			// argument is passed as null.
			return attempts.flatMap(new AuthRetryKt.RetryWithHashMap.HashMapRefreshRetry(this, null));
		}
		
		// Refreshes the access token; a successful refresh re-sends the original form request.
		static final class HashMapRefreshRetry<T, R> implements io.reactivex.functions.Function {
			final AuthRetryKt.RetryWithHashMap outer;
			final Response response;
			
			HashMapRefreshRetry(AuthRetryKt.RetryWithHashMap outer, Response response) {
				this.outer = outer;
				this.response = response;
			}
			
			public final Observable<Response<T>> refreshOnError( Throwable it) {
				AppLogger.logger.log("RxReauth1:", "inside retryWhen msg:" + it.getMessage() + ", local:" + it.getLocalizedMessage() + ", stack:" + it.getStackTrace());
				// Locking on the source serializes concurrent refresh starts for the same source.
				// The lock covers only building and subscribing to the refresh call, not waiting
				// for its reply, because that call runs on the io scheduler.
				Object objLock = outer.source;
				synchronized (objLock) {
					APIInterface repositoryService = ApiClient.api.getApi(outer.context);
					HashMap<String, String> params = new HashMap<>();
					// The client id is always added. The secret and the refresh token below are
					// checked for null first.
					params.put(EventIdKey.keys.clientIdKey(), String.valueOf(PreferenceHelper.prefs.getString(outer.context, "client_id", "")));
					String key = EventIdKey.keys.clientSecretKey();
					String clientSecret = PreferenceHelper.prefs.getString(outer.context, "client_secret", "");
					// A null secret, null token or null service ends in a NullPointerException.
					// Because it is thrown inside flatMap, RxJava delivers it downstream as the
					// stream's error in place of RefreshStarted.
					if (clientSecret != null) {
						params.put(key, clientSecret);
						// The same key method supplies both the grant type's value and the name of
						// the refresh token parameter.
						params.put(EventIdKey.keys.grantTypeKey(), EventIdKey.keys.refreshTokenKey());
						key = EventIdKey.keys.refreshTokenKey();
						String refreshToken = PreferenceHelper.prefs.getString(outer.context, "refresh_token", "");
						if (refreshToken != null) {
							params.put(key, refreshToken);
							AppLogger.logger.log("KEY_CLIENT_ID code :", String.valueOf(params.keySet()));
							// Logs the original request's parameters, not the refresh parameters.
							AppLogger.logger.log("RxReauth1:", "Hashmap : " + new com.google.gson.Gson().toJson(outer.params));
							Observable<Response<ResponseBody>> tokenResponse = repositoryService != null
									? repositoryService.postRequest("refresh-token", params)
									: null;
							if (tokenResponse != null) {
								// The refresh runs on an io thread, and both callbacks run on the
								// Android main thread, where the toast, activity start and
								// listener calls happen.
								tokenResponse.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
										.subscribe(new AuthRetryKt.RetryWithHashMap.HashMapRefreshRetry.HashMapRefreshSuccess(this), new AuthRetryKt.RetryWithHashMap.HashMapRefreshRetry.HashMapRefreshError(this));
								// Ends this stream at once with RefreshStarted, without waiting
								// for the refresh. The re-sent request reports to the listener
								// through postFormRequest in the success callback, not through
								// this stream.
								return Observable.error(new AuthRetryKt.RefreshStarted());
							} else {
								throw new NullPointerException();
							}
						} else {
							throw new NullPointerException();
						}
					} else {
						throw new NullPointerException();
					}
				}
			}
			
			@Override
			public Observable apply(Object throwable) {
				return refreshOnError((Throwable) throwable);
			}
			
			static final class HashMapRefreshSuccess<T> implements io.reactivex.functions.Consumer<Response<ResponseBody>> {
				final AuthRetryKt.RetryWithHashMap.HashMapRefreshRetry refresh;
				
				@Override
				public final void accept( Response<ResponseBody> result) throws Exception {
					// The response code is logged before the branch on success.
					AppLogger.logger.log("AuthAuthendicator code :", String.valueOf(result.code()));
					AppLogger.logger.log("AuthAuthendicator :", "Auth inside intercept and 401  3 i");
					// On success, the new tokens are parsed, then stored, and only then is the
					// original request re-sent.
					if (result.isSuccessful()) {
						AppLogger.logger.log("AuthAuthendicator :", "Auth inside intercept and 401  4");
						Object responseBody = result.body();
						if (responseBody != null) {
							// ResponseBody.string() reads and consumes the whole body, so it is
							// read once into a String here.
							String body = (( ResponseBody)responseBody).string();
							LoginResults loginResults = new com.google.gson.Gson().fromJson(body, LoginResults.class);
							// Only whether each new token is present is logged, not its value.
							AppLogger.logger.log("NewRefreshtoken", String.valueOf(loginResults.getData().getRefresh_token() != null));
							AppLogger.logger.log("NewAccessToken", String.valueOf(loginResults.getData().getAccess_token() != null));
							// Both stored tokens are replaced with the parsed values, overwriting
							// the ones used for this refresh.
							PreferenceHelper.prefs.putString(refresh.outer.context , "access_token", loginResults.getData().getAccess_token());
							PreferenceHelper.prefs.putString(refresh.outer.context , "refresh_token", loginResults.getData().getRefresh_token());
							// The re-send goes through postFormRequest with the saved url,
							// parameters, model, listener, request code and cache flag. Its result
							// reaches the listener through that helper.
							AuthRetryKt.postFormRequest(this.refresh.outer.context, this.refresh.outer.url, this.refresh.outer.params, this.refresh.outer.responseModel, this.refresh.outer.listener, this.refresh.outer.requestCode, this.refresh.outer.cacheResponse);
						} else {
							throw new NullPointerException();
						}
					} else if (result.code() == 401) {
						AuthRetryKt.logoutUser(this.refresh.outer.context);
					}
					
				}
				
				HashMapRefreshSuccess(AuthRetryKt.RetryWithHashMap.HashMapRefreshRetry refresh) {
					this.refresh = refresh;
				}
			}
			
			static final class HashMapRefreshError<T> implements io.reactivex.functions.Consumer<Throwable> {
				final AuthRetryKt.RetryWithHashMap.HashMapRefreshRetry refresh;
				
				/**
				 * A failed refresh call shows a toast and logs. The original request is not
				 * re-sent and the listener's onNetworkFailure is called.
				 */
				@Override
				public final void accept(Throwable e) {
					Toast.makeText(this.refresh.outer.context, "Try again later." , Toast.LENGTH_LONG).show();
					// Only the error's message is logged, using String.valueOf so a null message
					// prints as text.
					AppLogger.logger.log("Cart Fragment Presenter Impl :", String.valueOf(e.getMessage()));
					this.refresh.outer.listener.onNetworkFailure(this.refresh.outer.requestCode);
				}
				
				HashMapRefreshError(AuthRetryKt.RetryWithHashMap.HashMapRefreshRetry refresh) {
					this.refresh = refresh;
				}
			}
		}
	}
	
	// Turns an unsuccessful 401 response into an error so that retryWhen can refresh the token.
	static final class JsonUnauthorizedCheck<T, R> implements io.reactivex.functions.Function {
		public static final AuthRetryKt.JsonUnauthorizedCheck INSTANCE = new AuthRetryKt.JsonUnauthorizedCheck();
		
		/**
		 * Only a 401 with isSuccessful() false becomes an error. Other responses pass through unchanged.
		 */
		public final Observable<Response<T>> checkUnauthorized(Response<T> response) {
			return !response.isSuccessful() && response.code() == 401 ? Observable.error(new Exception("Unauthorized")) : Observable.just(response);
		}
		
		@Override
		public Object apply(Object response) {
			return this.checkUnauthorized((Response) response);
		}
	}
	
	/**
	 * Holds what is needed to replay the JSON request. It keeps the body as a JsonObject, where
	 * RetryWithHashMap keeps a parameter map.
	 */
	static final class RetryWithJsonBody<T, R> implements io.reactivex.functions.Function<Observable<Throwable>, ObservableSource<?>> {
		final Context context;
		final String url;
		final JsonObject jsonObject;
		final Class responseModel;
		final ApiResponseListener listener;
		final int requestCode;
		final boolean cacheResponse;
		/**
		 * Lock object for refreshOnError, as in the form variant.
		 */
		final Observable source;
		
		RetryWithJsonBody(Observable source, Context context, String url, JsonObject jsonObject, Class responseModel, ApiResponseListener listener, int requestCode, boolean cacheResponse) {
			this.source            = source;
			this.context           = context;
			this.url               = url;
			this.jsonObject        = jsonObject;
			this.responseModel     = responseModel;
			this.listener          = listener;
			this.requestCode       = requestCode;
			this.cacheResponse     = cacheResponse;
		}
		
		@Override
		public final Observable<Response<T>> apply( Observable<Throwable> attempts) {
			// Each error from attempts gets its own JsonRefreshRetry, with a null response
			// argument.
			return attempts.flatMap(new AuthRetryKt.RetryWithJsonBody.JsonRefreshRetry(this, null));
		}
		
		
		// Refreshes the access token; a successful refresh re-sends the original JSON request.
		static final class JsonRefreshRetry<T, R> implements io.reactivex.functions.Function {
			final AuthRetryKt.RetryWithJsonBody outer;
			final Response response;
			
			JsonRefreshRetry( AuthRetryKt.RetryWithJsonBody outer, Response response) {
				this.outer    = outer;
				this.response = response;
			}
			
			public final Observable<Response<T>> refreshOnError(Throwable it) {
				AppLogger.logger.log("RxReauth:", "inside retryWhen msg:" + it.getMessage() + ", local:" + it.getLocalizedMessage() + ", stack:" + it.getStackTrace());
				Object objLock = this.outer.source;
				// The lock serializes only the start of refreshes for this source, not their
				// replies.
				synchronized (objLock) {
					APIInterface repositoryService = ApiClient.api.getApi(this.outer.context);
					// The refresh call is still form-encoded, even though the original request
					// sends JSON.
					HashMap params = new HashMap();
					params.put(EventIdKey.keys.clientIdKey(), String.valueOf(PreferenceHelper.prefs.getString( this.outer.context, "client_id", "")));
					String key = EventIdKey.keys.clientSecretKey();
					String clientSecret = PreferenceHelper.prefs.getString( this.outer.context, "client_secret", "");
					// A null secret, token or service throws NullPointerException, which becomes
					// the stream's error in place of RefreshStarted.
					if (clientSecret != null) {
						params.put(key, clientSecret);
						params.put(EventIdKey.keys.grantTypeKey(), EventIdKey.keys.refreshTokenKey());
						key = EventIdKey.keys.refreshTokenKey();
						String refreshToken = PreferenceHelper.prefs.getString(this.outer.context, "refresh_token", "");
						if (refreshToken != null) {
							params.put(key, refreshToken);
							// Logs only the refresh parameter names, not their values.
							AppLogger.logger.log("RxReauth:", "Hashmap : " + new com.google.gson.Gson().toJson(params.keySet()));
							Observable<Response<ResponseBody>> tokenResponse = repositoryService != null ? repositoryService.postRequest("refresh-token", params) : null;
							if (tokenResponse != null) {
								// The refresh runs on io, and its callbacks run on the main
								// thread.
								tokenResponse.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new AuthRetryKt.RetryWithJsonBody.JsonRefreshRetry.JsonRefreshSuccess(this), new AuthRetryKt.RetryWithJsonBody.JsonRefreshRetry.JsonRefreshError(this));
								// Ends this stream at once with RefreshStarted, as in the form
								// variant. The re-sent JSON request reports to the listener
								// through postJsonRequest, not through this stream.
								return Observable.error(new AuthRetryKt.RefreshStarted());
							} else {
								throw new NullPointerException();
							}
						} else {
							throw new NullPointerException();
						}
					} else {
						throw new NullPointerException();
					}
				}
			}
			
			@Override
			public Observable apply(Object throwable) {
				return this.refreshOnError((Throwable)throwable);
			}
			
			static final class JsonRefreshSuccess<T> implements io.reactivex.functions.Consumer<Response<ResponseBody>> {
				final AuthRetryKt.RetryWithJsonBody.JsonRefreshRetry refresh;
				
				@Override
				public final void accept( Response<ResponseBody> result) throws Exception {
					AppLogger.logger.log("AuthAuthendicator code :", String.valueOf (result.code()));
					AppLogger.logger.log("AuthAuthendicator :", "Auth inside intercept and 401  3 i");
					// A successful refresh stores both tokens before re-sending the JSON request.
					if (result.isSuccessful()) {
						AppLogger.logger.log("AuthAuthendicator :", "Auth inside intercept and 401  4");
						Object responseBody = result.body();
						if (responseBody != null) {
							// The body can be read only once, so it is copied into a String before
							// parsing.
							String body = (( ResponseBody)responseBody).string();
							LoginResults loginResults = new com.google.gson.Gson().fromJson(body, LoginResults.class);
							AppLogger.logger.log("NewRefreshtoken", String.valueOf(loginResults.getData().getRefresh_token() != null));
							AppLogger.logger.log("NewAccessToken", String.valueOf(loginResults.getData().getAccess_token() != null));
							PreferenceHelper.prefs.putString(refresh.outer.context , "access_token", loginResults.getData().getAccess_token());
							PreferenceHelper.prefs.putString(refresh.outer.context , "refresh_token", loginResults.getData().getRefresh_token());
							// The re-send goes through postJsonRequest with the saved body and
							// settings. Its outcome reaches the listener there.
							AuthRetryKt.postJsonRequest(this.refresh.outer.context , this.refresh.outer.url, this.refresh.outer.jsonObject, this.refresh.outer.responseModel, this.refresh.outer.listener, this.refresh.outer.requestCode, this.refresh.outer.cacheResponse);
						} else {
							throw new NullPointerException();
						}
					} else if (result.code() == 401) {
						AuthRetryKt.logoutUser(this.refresh.outer.context);
					}
					
				}
				
				JsonRefreshSuccess(AuthRetryKt.RetryWithJsonBody.JsonRefreshRetry refresh) {
					this.refresh = refresh;
				}
			}
			
			static final class JsonRefreshError<T> implements io.reactivex.functions.Consumer<Throwable> {
				final AuthRetryKt.RetryWithJsonBody.JsonRefreshRetry refresh;
				
				/**
				 * A failed refresh call shows a toast and logs. The original JSON request is
				 * not re-sent and the listener's onNetworkFailure is called.
				 */
				@Override
				public final void accept(Throwable e) {
					Toast.makeText(this.refresh.outer.context, "Try again later.. " + " ", Toast.LENGTH_LONG).show();
					AppLogger.logger.log("Cart Fragment Presenter Impl :", String.valueOf(e.getMessage()));
					// The listener hears of the failure only through onNetworkFailure, with the
					// original request code.
					this.refresh.outer.listener.onNetworkFailure(this.refresh.outer.requestCode);
				}
				
				JsonRefreshError(AuthRetryKt.RetryWithJsonBody.JsonRefreshRetry refresh) {
					this.refresh = refresh;
				}
			}
		}
	}
}
