// Stand-in for Firebase Authentication's FirebaseAuthException.
package com.google.firebase.auth;

/**
 * Extends Exception directly in this stub, while Firebase's FirebaseAuthException extends
 * FirebaseException.
 */
public class FirebaseAuthException extends Exception {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() { return errorCode; }
}
