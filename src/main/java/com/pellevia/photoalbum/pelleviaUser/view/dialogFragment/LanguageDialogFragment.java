/*
 * Shows a centered dialog for choosing between Tamil ("ta") and English ("en"), with screenshots
 * blocked. onCreateView reads the stored language code from preferences to pre-check a radio
 * button. A checked-change listener writes the chosen code back under the same key, reports it to
 * the LanguageListener and dismisses the dialog. onAttach stores the context that both of those
 * steps read, so the view can only be built after attach. onResume and onConfigurationChanged both
 * size the window to the full display width with content height.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import app.ViewIds;
import app.config.AppConfig;
import app.core.shared.common.listener.LanguageListener;

import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper;

import in.pellevia.app.skphotography.R;

/**
 * Instances get their listener only through the constructor, and the lint check for that is
 * suppressed. The fragment manager re-creates a shown dialog with the no-argument constructor,
 * without its listener, and that dialog closes.
 */
@SuppressLint("ValidFragment")
public final class LanguageDialogFragment extends DialogFragment {

    /**
     * Final and set only by a constructor. It is null only through the no-argument constructor,
     * and onCreateView treats that as a reason to close instead of building the view.
     */
    private final LanguageListener languageListener;

    public LanguageDialogFragment(LanguageListener languageListener) {
        super();
        this.languageListener = languageListener;
    }

    public LanguageDialogFragment() {
        this(null);
    }

    /**
     * Set in onAttach and read while the view is built and when a choice is saved. If it is still
     * null at either point, a NullPointerException is thrown.
     */
    private Context mContext;
    private View view1;
    /**
     * The code read from preferences, used only to pick which button starts checked.
     */
    private String language;

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context context) {
        mContext = context;
    }

    public final View getView1() {
        return view1;
    }

    public final void setView1(View fragment_bottom_button_sheet) {
        view1 = fragment_bottom_button_sheet;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String changeLanguage) {
        language = changeLanguage;
    }

    public final LanguageListener getLanguageListener() {
        return languageListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setMContext(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The display width can change on rotation, so the window is resized with the same steps
        // as onResume. For example, a display reported 2340 pixels wide gives a window 2340 wide,
        // with the height wrapping the content.
        Dialog dialog = getDialog();
        if (dialog == null) {
            throw new NullPointerException();
        }
        Window window = dialog.getWindow();
        Point size = new Point();
        if (window == null) {
            throw new NullPointerException();
        }
        WindowManager wm = window.getWindowManager();

        wm.getDefaultDisplay().getSize(size);
        int width = size.x;
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a listener, a selection could not be reported, and getLanguageListener() in the
        // callback would return null. The dialog is closed and no view is returned.
        if (languageListener == null) {
            dismiss();
            return null;
        }
        Dialog dialog = getDialog();
        if (dialog == null) {
            throw new NullPointerException();
        }
        Window window = dialog.getWindow();
        if (window == null) {
            throw new NullPointerException();
        }
        // FLAG_SECURE keeps the dialog's contents out of screenshots and off non-secure displays.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );
        // Inflate the layout for this fragment
        view1 = inflater.inflate(R.layout.fragment_language_dialog, container, false);

        // Read the saved language from the preferences
        if (mContext == null) {
            throw new NullPointerException();
        }
        // "en" is the default when nothing has been stored yet.
        language = PreferenceHelper.Companion
                .getString(mContext, AppConfig.Companion.getLanguageKey(), "en");

        if (view1 == null) {
            throw new NullPointerException();
        }
        // Any code other than "ta" checks English, including unknown codes. These buttons are
        // checked before the change listener is attached, so this first selection neither saves
        // nor dismisses.
        if ("ta".equals(language)) {

            ((RadioButton) view1.findViewById(ViewIds.fragment_language_dialog_tamil_radioButton)).setChecked(true);

        } else if ("en".equals(language)) {

            ((RadioButton) view1.findViewById(ViewIds.fragment_language_dialog_english_radioButton)).setChecked(true);
        } else {

            ((RadioButton) view1.findViewById(ViewIds.fragment_language_dialog_english_radioButton)).setChecked(true);
        }
        Dialog currentDialog = getDialog();
        if (currentDialog != null) {
            Window currentWindow = currentDialog.getWindow();
            if (currentWindow != null) {
                currentWindow.requestFeature(Window.FEATURE_NO_TITLE);
            }
        }
        currentDialog = getDialog();
        if (currentDialog != null) {
            Window currentWindow = currentDialog.getWindow();
            if (currentWindow != null) {
                // With a transparent window background, only the inflated layout's own background
                // is visible.
                currentWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        if (view1 == null) {
            throw new NullPointerException();
        }
        ((RadioGroup) view1.findViewById(ViewIds.fragment_language_dialog_radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            @SuppressLint("ResourceType")
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                View rootView = getView1();
                if (rootView == null) {
                    throw new NullPointerException();
                }
                // The checked id is looked up in the inflated root view, so it must be a child of
                // that layout.
                RadioButton radioButton = rootView.findViewById(checkedId);

                // RadioGroup reports -1 when the selection is cleared, and that case is ignored.
                if (radioButton != null && checkedId > -1) {

                    // The button is identified by comparing its label with the string resources,
                    // not by its id. A label matching neither resource saves nothing and leaves
                    // the dialog open.
                    if (getString(R.string.fragment_language_dialog_tamil_radioButton).equals(radioButton.getText())) {

                        Context context = getMContext();
                        if (context == null) {
                            throw new NullPointerException();
                        }
                        // The code is saved under the same key that onCreateView reads, so the
                        // next opening pre-checks this choice.
                        PreferenceHelper.Companion
                                .setString(
                                        context,
                                        AppConfig.Companion.getLanguageKey(), "ta"
                                );
                        getLanguageListener().selectedLanguage("ta");
                        dismiss();

                    } else if (getString(R.string.fragment_language_dialog_english_radioButton).equals(radioButton.getText())) {

                        Context context = getMContext();
                        if (context == null) {
                            throw new NullPointerException();
                        }
                        PreferenceHelper.Companion
                                .setString(
                                        context,
                                        AppConfig.Companion.getLanguageKey(), "en"
                                );
                        getLanguageListener().selectedLanguage("en");

                        dismiss();

                    }
                }

            }
        });
        if (view1 == null) {
            throw new NullPointerException();
        }
        return view1;
    }

    @Override
    public void onResume() {
        // Runs each time the dialog comes to the front. It sets the width to the display width,
        // lets the height wrap the content and centers the window, before the superclass call.
        Dialog dialog = getDialog();
        if (dialog == null) {
            throw new NullPointerException();
        }
        Window window = dialog.getWindow();
        Point size = new Point();
        if (window == null) {
            throw new NullPointerException();
        }
        WindowManager wm = window.getWindowManager();

        wm.getDefaultDisplay().getSize(size);

        int width = size.x;
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

}
