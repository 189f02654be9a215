package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * STAND-IN for firebase-auth's FirebaseAuthInvalidCredentialsException (firebase-auth is not
 * served): the failure a phone verification reports for a malformed number or code.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
