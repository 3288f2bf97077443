// Stand-in for Firebase's ktx entry object, which the `Firebase.auth` extension hangs on.
package com.google.firebase.ktx

object Firebase
