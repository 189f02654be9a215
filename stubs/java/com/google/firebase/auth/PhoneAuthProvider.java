package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for firebase-auth's PhoneAuthProvider: firebase-auth is not served and a sign-in
 * service is not rebuilt here. The app's codes come from the studio server (verify-otp); a phone
 * verification asked of this stand-in fails at once, on the caller's executor, with a
 * FirebaseException that says so.
 */
public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  OnVerificationStateChangedCallbacks callbacks) {
        executor.execute(() -> callbacks.onVerificationFailed(
                new FirebaseException("Firebase phone sign-in is not available for " + phoneNumber)));
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential);

        public abstract void onVerificationFailed(FirebaseException e);
    }

    /** The token a real provider hands out for sending a code again. */
    public static class ForceResendingToken {
    }
}
