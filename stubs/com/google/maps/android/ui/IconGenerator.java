// Stand-in for android-maps-utils' IconGenerator (only constructed by the code).
package com.google.maps.android.ui;

import android.content.Context;

public class IconGenerator {
    private final Context context;

    public IconGenerator(Context context) {
        this.context = context;
    }
}
