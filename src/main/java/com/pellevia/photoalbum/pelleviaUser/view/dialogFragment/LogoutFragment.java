/*
 * Asks the user to confirm logging out, in a full-screen dialog with a transparent background and
 * screenshots blocked. onCreateDialog builds the bare dialog, and onCreateView inflates the layout
 * and wires the logout and cancel buttons. Logout checks the network and, when it is available,
 * sends a "logout" request with this fragment as the response listener. onSuccess then dismisses
 * the dialog and notifies the LogoutListener. Cancel notifies the listener and dismisses. The
 * listener is optional and can be set through either setListener or setLogoutListener.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import app.ViewIds;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.LogoutResult;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils;

import in.pellevia.app.skphotography.R;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public final class LogoutFragment extends DialogFragment implements ApiResponseListener {

    /**
     * Filled in by onAttach. The click handlers throw a NullPointerException if it is null when
     * they run.
     */
    private Context mContext;
    private View view1 ;
    /**
     * May stay null. Every call through it is guarded, so the dialog still closes without a
     * listener.
     */
    private LogoutListener listener;

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context context) {
        mContext = context;
    }

    public final View getView1() {
        return view1;
    }

    public final void setView1(View bottomBtnSheet) {
        view1 = bottomBtnSheet;
    }

    public final LogoutListener getListener() {
        return listener;
    }

    public final void setListener(LogoutListener logoutListener) {
        listener = logoutListener;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.setMContext(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An empty layout filling the parent is used as the dialog's initial content.
        RelativeLayout view = new RelativeLayout(getActivity());
        view.setLayoutParams((new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
        Dialog dialog = new Dialog(getActivity());
        // Window features have to be requested before content is set, so the title bar is removed
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window == null) {
            throw new NullPointerException();
        } else {
            // A color value of 0 is fully transparent, so only the inflated layout's own
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window = dialog.getWindow();
            if (window == null) {
                throw new NullPointerException();
            } else {
                // MATCH_PARENT in both directions lets the dialog cover the whole screen.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return dialog;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = this.getDialog();
        if (dialog == null) {
            throw new NullPointerException();
        }
        Window window = dialog.getWindow();
        if (window == null) {
            throw new NullPointerException();
        } else {
            // FLAG_SECURE keeps this screen out of screenshots and screen recordings.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

            view1 = inflater.inflate(R.layout.fragment_logout_dialog, container, false);
            if (view1 == null) {
                throw new NullPointerException();
            }
            Button btnLogout = view1.findViewById(ViewIds.fragment_logout_logout_button);
            if (btnLogout == null) {
                throw new NullPointerException();
            } else {
                btnLogout.setOnClickListener((new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {

                        Context context = getMContext();
                        if (context == null) {
                            throw new NullPointerException();
                        }
                        // The request is sent only when a network is available. Otherwise the user
                        // sees a toast and the dialog stays open.
                        if (NetworkUtils.INSTANCE.isNetworkAvailable(context)) {
                            HashMap<String, String> postParam = new HashMap<String, String>();
                            postParam.put("df", "df");
                            Context requestContext = getMContext();
                            if (requestContext == null) {
                                throw new NullPointerException();
                            }
                            // Requesting for logout
                            ApiRequestHelper.request$default(
                                    new ApiRequestHelper(requestContext),
                                    "logout",
                                    postParam,
                                    LogoutResult.class,
                                    LogoutFragment.this, 1,
                                    "", false, 64, null);
                        } else {
                            Context toastContext = getMContext();
                            if (toastContext == null) {
                                throw new NullPointerException();
                            }
                            ToastUtils.Companion
                                    .showToast(toastContext, getResources().getString(R.string.no_internet));

                        }

                    }
                }));
                if (view1 == null) {
                    throw new NullPointerException();
                }
                Button btnCancel = view1.findViewById(ViewIds.fragment_logout_cancel_button);
                if (btnCancel == null) {
                    throw new NullPointerException();
                } else {
                    btnCancel.setOnClickListener((new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {

                            // Cancel always dismisses the dialog. The listener is notified first,
                            // and only if one is set.
                            LogoutListener logoutListener = getListener();
                            if (logoutListener != null) {
                                logoutListener.logoutCancelListener();
                            }
                            dismiss();
                        }
                    }));
                    if (view1 == null) {
                        throw new NullPointerException();
                    }
                    return view1;
                }
            }
        }
    }

    /**
     * Writes the same field as setListener, so whichever of the two is called last wins.
     */
    public final void setLogoutListener(LogoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(int requestCode, Object t) {
    }

    @Override
    public void onNetworkFailure(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        // Any successful response closes the dialog, whatever the request code or response
        // contents. The listener is read from the field after dismiss, so it is still notified.
        AppLogger.Log2.log(
                "LogoutDialogFragment :", "inside onSuccess"
        );

        dismiss();
        LogoutListener logoutListener = listener;
        if (logoutListener != null) {
            logoutListener.logoutSuccessListener();
        }

    }

}
