/*
 * Keeps one Context in a static field for app-wide access; it is null until setContext runs.
 */
package com.raltedor.charge_loma.helper;

import android.content.Context;

public class AccountManagement {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        context = c;
    }
}
