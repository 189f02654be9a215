package com.pellevia.photoalbum.pelleviaUser.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the flag in the private "app_prefs" file, which is separate from the default preferences.
 */
public final class RatePrefs {

    /** Name of the key used to save the rate flag */
    private final String rateKey = "pref_app_rate";

    /** Overall application's preferences */
    private SharedPreferences prefs = null;

    /** Lazily created instance returned by getInstance */
    private RatePrefs instance = null;

    public RatePrefs( Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The cached instance is an instance field, not a static one, so each RatePrefs object creates
     * its own copy.
     */
    public final RatePrefs getInstance( Context context) {
         if(instance == null) instance = new RatePrefs(context);
        return instance;
    }

    /**
     * Sets the rate flag in the application's preferences.
     *
     * @param rate the new flag value
     */
    public final void setRateEnabled(boolean rate) {
         SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(rateKey, rate);
        // apply() writes to disk in the background. The new value can be read back at once.
        editor.apply();
    }

    public final boolean isRateEnabled() {
        // Returns true until the flag has been set once.
        return (prefs.getBoolean(rateKey, true));
    }
}
