/*
 * Starts the app through its splash screen up to the map and prints the server address and each
 * station marker's name, read from the StationItem in the marker's tag. It then draws the whole
 * window into a bitmap and writes it to target/main-screen.png.
 */
package com.raltedor.charge_loma;


import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.raltedor.charge_loma.data.StationItem;
import com.raltedor.charge_loma.view.activity.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start command (README): the app from its launcher to the main screen, against the stand-in server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppRun extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("stand-in server at " + server.baseUrl());
        MainActivity main = openMap();
        // openMap returns only once the marker count equals the filtered station count, so the
        // printed list is complete.
        GoogleMap map = map(main);
        System.out.println("main screen: " + map.getMarkers().size() + " station markers");
        for (Marker m : map.getMarkers()) System.out.println("  " + ((StationItem) m.getTag()).getStation_name());
        View root = main.getWindow().getDecorView();
        // The decor view is already laid out to the w411dp-h891dp qualifier, and native graphics
        // mode makes draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("screen saved to " + png.getPath());
    }
}
