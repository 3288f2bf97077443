package com.raltedor.charge_loma;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import androidx.lifecycle.ViewModelProvider;
import com.raltedor.charge_loma.data.StationItem;
import com.raltedor.charge_loma.view.activity.MainActivity;
import com.raltedor.charge_loma.viewmodel.MainViewModel;
import com.raltedor.charge_loma.view.activity.SpashScreenActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start command (README): the app from its launcher to the main screen, against the stand-in server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppRun extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("stand-in server at " + server.baseUrl());
        SpashScreenActivity splash = Robolectric.buildActivity(SpashScreenActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.map) != null);
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        MainViewModel model = new ViewModelProvider(main).get(MainViewModel.class);
        waitUntil(() -> map[0] != null && model.getFilterStation().getValue() != null
                && map[0].getMarkers().size() == model.getFilterStation().getValue().size());
        System.out.println("main screen: " + map[0].getMarkers().size() + " station markers");
        for (Marker m : map[0].getMarkers()) System.out.println("  " + ((StationItem) m.getTag()).getStation_name());
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("screen saved to " + png.getPath());
    }
}
