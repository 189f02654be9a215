/*
 * Sets up process-wide state at launch and keeps AlbumClickGate told whether the app is in the
 * foreground. onCreate initialises UrlListClass, turns on AppCompat's vector-from-resources
 * support and logs the app signatures. It then registers this object with ProcessLifecycleOwner so
 * the two annotated methods run on process start and stop. It also forwards activity created,
 * started, resumed and stopped events to handleActivity.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import app.config.UrlListClass;
import app.core.common.base.config.AlbumClickGate;

import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.AppSignatureHelper;

public final class BaseApplication extends Application implements LifecycleObserver {



    /**
     * ProcessLifecycleOwner sends ON_START when the first activity starts, and sends ON_STOP a
     * short delay after the last one stops, so a rotation does not flip the flag to background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onAppForegrounded() {
        AlbumClickGate.Companion.setForeground(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onAppBackgrounded() {
        AlbumClickGate.Companion.setForeground(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UrlListClass.INSTANCE.init(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        AppSignatureHelper appSignatureHelper = new AppSignatureHelper(this);
        AppLogger.Log2.log("AppApplication", "appSignatures = " + appSignatureHelper.getAppSignatures());

        // Observe the whole process to track foreground/background state
        LifecycleOwner processObserver = ProcessLifecycleOwner.get();
        // Registered here, before any activity starts, so the first ON_START is observed.
        processObserver.getLifecycle().addObserver(this);

            // Paused, save-state and destroyed events are ignored; the other four hand the
            // activity itself to handleActivity.
            registerActivityLifecycleCallbacks(
                    new ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle bundle) {
                            BaseApplication.this.handleActivity(activity);
                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {

                        }

                        @Override
                        public void onActivityPaused(Activity activity) {

                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                            BaseApplication.this.handleActivity(activity);
                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                        }

                        @Override
                        public void onActivityStarted(Activity activity) {
                            BaseApplication.this.handleActivity(activity);
                        }

                        @Override
                        public void onActivityStopped(Activity activity) {
                            BaseApplication.this.handleActivity(activity);
                        }
                    }
            );
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so that classes kept in secondary dex files
        // can load once onCreate and its callees first touch them.
        MultiDex.install(this);
    }



    public final void handleActivity(Activity activity) {
    }


}
