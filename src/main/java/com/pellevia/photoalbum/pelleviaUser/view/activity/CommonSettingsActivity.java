/*
 * Settings screen that hosts one fragment, picked by the integer "fragment" intent extra: 0 shows
 * the password reset fragment and 1 the event restore fragment, and the action bar title is set to
 * match. The window is marked secure before the layout is set. The back button and the up arrow
 * both leave through gotoMain, which opens MainActivity and finishes this screen.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ViewIds;

import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.ResetPasswordDialogFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.RestoreEventsFragment;

import in.pellevia.app.skphotography.R;

public final class CommonSettingsActivity extends AppCompatActivity {

    private Fragment fragment;
    private LinearLayout linearCommonSettings;
    private FragmentManager mSupportFragment;
    private String title;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // This runs after the default back handling, so back lands in MainActivity with the same
        // extra as the up arrow.
        gotoMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Window window=getWindow();
        // FLAG_SECURE: block screenshots and screen recording
        window.setFlags(8192, 8192);

        this.setContentView(R.layout.activity_common_settings_studio);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        this.mSupportFragment = supportFragmentManager;
        setSupportActionBar((Toolbar) findViewById(ViewIds.activity_common_settings_toolBar));
        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        ActionBar actionBar = this.getSupportActionBar();
        // The layout must provide the toolbar, or this throws.
        if (actionBar == null) {
            throw new NullPointerException();
        }

        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        // A missing extra reads as 0, so the password reset fragment is the default.
        int fragmentCode = this.getIntent().getIntExtra("fragment", 0);
        AppLogger.instance.log("CommonSettingsActivity", "" + fragmentCode + " asdasd");
        this.displayFragment(fragmentCode);
    }

    public boolean onOptionsItemSelected( MenuItem item) {

        super.onOptionsItemSelected(item);
        Integer itemId = item != null ? item.getItemId() : null;
        if (itemId != null && itemId.intValue() == android.R.id.home) {
            this.gotoMain();
        }

        // Every item is reported as handled, including items other than home.
        return true;
    }

    private void gotoMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // The value goes in as the String "4", not as an int.
        intent.putExtra("frag", "4");
        startActivity(intent);
        // Finishing removes this screen, so going back from MainActivity does not return here.
        finish();
    }

    private void displayFragment(int fragmentCode) {
        // The app name is the fallback title. For any code other than 0 or 1, no fragment is set,
        // nothing is committed and the title is never applied.
        title = getString(R.string.app_name);
        switch (fragmentCode) {



            case 0:
                fragment = new ResetPasswordDialogFragment();
                title = getString(R.string.reset_password1);
                break;
            case 1:
                fragment = new RestoreEventsFragment();
                title = getString(R.string.restore_events);
                break;

        }


        if (this.fragment != null) {
            FragmentManager fragmentManager = this.mSupportFragment;
            if (fragmentManager == null) {
                throw new NullPointerException();
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();

            int containerId = R.id.activity_common_settings_frameLayout;

            Fragment currentFragment = this.fragment;
            if (currentFragment == null) {
                throw new NullPointerException();
            }

            transaction.replace(containerId, currentFragment);
            // This allows the commit even after the activity state has been saved. The change is
            // then lost if the activity is recreated.
            transaction.commitAllowingStateLoss();
            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar == null) {
                throw new NullPointerException();
            }

            actionBar.setTitle(this.title);
        }
    }

    public final Fragment getFragment() {
        return this.fragment;
    }

    public final void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Nothing in this class assigns this field except the setter, so it is null until the setter
     * is called.
     */
    public final LinearLayout getLinearCommonSettings() {
        return this.linearCommonSettings;
    }

    public final void setLinearCommonSettings(LinearLayout linearCommonSettings) {
        this.linearCommonSettings = linearCommonSettings;
    }

    public final FragmentManager getMSupportFragment() {
        return this.mSupportFragment;
    }

    public final void setMSupportFragment(FragmentManager mSupportFragment) {
        this.mSupportFragment = mSupportFragment;
    }

    public final String getTitleText() {
        return this.title;
    }

    /**
     * This overloads the activity's CharSequence setTitle. A String argument selects this version,
     * which only stores the field read by getTitleText and leaves the visible title unchanged.
     */
    public final void setTitle(String title) {
        this.title = title;
    }
}
