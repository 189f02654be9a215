package com.google.firebase.auth;

/**
 * STAND-IN for firebase-auth's PhoneAuthCredential (firebase-auth is not served): the code of a
 * completed phone verification. The PhoneAuthProvider stand-in completes none, so none is made.
 */
public class PhoneAuthCredential {

    private final String smsCode;

    PhoneAuthCredential(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
