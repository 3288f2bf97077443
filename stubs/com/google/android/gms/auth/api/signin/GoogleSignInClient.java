// Stand-in for Google Sign-In's GoogleSignInClient (the code only declares a field of this type).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {
}
