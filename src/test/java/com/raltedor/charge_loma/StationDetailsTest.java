/*
 * Opens the station bottom sheet from a map marker's info window, then checks its fields, the
 * intent each action button sends, the image gallery and that closing the sheet reloads stations.
 * The device location and permission are set before openMap so the sheet can show a distance and a
 * start point for navigation. waitUntil guards each asynchronous step before any view is read.
 */
package com.raltedor.charge_loma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.CheckBox;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.raltedor.charge_loma.data.StationItem;
import com.raltedor.charge_loma.view.activity.MainActivity;
import com.raltedor.charge_loma.view.activity.ReviewActivity;
import com.raltedor.charge_loma.view.activity.StationGalleryActivity;
import com.raltedor.charge_loma.view.customview.CustomBottomSheetStation;
import com.raltedor.charge_loma.viewmodel.MainViewModel;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StationDetailsTest extends AppTest {
    @Test
    public void infoWindowOpensTheStationSheetWithItsActionsAndGallery() {
        // 0.09 degrees north of station 1 at 13.7466, 100.5393: about 0.09 × 111.2 km ≈ 10.01 km,
        // the distance checked below.
        Location here = setLocation(13.7466 + 0.09, 100.5393);
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = openMap();
        GoogleMap map = map(main);
        // Every marker's tag is cast to StationItem, so the main map holds only station markers
        // here; station 1's id later shows up in the ReviewActivity intent and the shared text.
        Marker marker = map.getMarkers().stream().filter(m -> ((StationItem) m.getTag()).getSt_id().equals("1")).findFirst().get();
        StationItem item = (StationItem) marker.getTag();
        map.clickInfoWindow(marker);
        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.content);
        CustomBottomSheetStation[] sheet = new CustomBottomSheetStation[1];
        // The sheet is caught inside the condition, and the wait ends only once its name, the
        // count 12 and both cv_review rows have loaded, so the plain asserts below read settled
        // views.
        waitUntil(() -> (sheet[0] = (CustomBottomSheetStation) content.getChildFragmentManager().findFragmentByTag("s")) != null
                && sheet[0].getView() != null && text(sheet[0].getView(), R.id.nameTV).equals(item.getStation_name())
                && text(sheet[0].getView(), R.id.numberTV).equals("12")
                && ((RecyclerView) sheet[0].getView().findViewById(R.id.cv_review)).getAdapter().getItemCount() == 2);
        View v = sheet[0].getView();
        assertEquals(item.getAddr(), text(v, R.id.addrTV));
        assertEquals("Car park level B2, zone C", text(v, R.id.descTV));
        assertEquals("10:00", text(v, R.id.textView8));
        assertEquals("4.5", text(v, R.id.ratingTV));
        assertEquals("6.5 บาท", text(v, R.id.serviceRateTV));
        assertTrue(((CheckBox) v.findViewById(R.id.isCoffee)).isChecked());
        assertFalse(((CheckBox) v.findViewById(R.id.isOther)).isChecked());
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.cv_plug)).getAdapter().getItemCount());
        // The text is also the failure message, so a wrong distance shows up in the output.
        assertTrue(text(v, R.id.textView6), text(v, R.id.textView6).startsWith("10.01 km."));
        assertEquals(View.GONE, v.findViewById(R.id.readMoreAction).getVisibility());

        // performClick runs the listener even though the view is gone, so the ReviewActivity
        // launch can still be checked.
        v.findViewById(R.id.readMoreAction).performClick();
        assertEquals("1", next(main, ReviewActivity.class).getStringExtra("st_id"));
        v.findViewById(R.id.imageView6).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the shared text, which ends with the station id.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("st_id=1"));
        v.findViewById(R.id.actionMaps).performClick();
        assertEquals("http://maps.google.com/maps?q=13.7466,100.5393", shadowOf(main).getNextStartedActivity().getDataString());
        v.findViewById(R.id.navigation_ic).performClick();
        // The start is the device location set above; its longitude equals the station's because
        // only the latitude was shifted.
        assertEquals("http://maps.google.com/maps?saddr=" + here.getLatitude() + ",100.5393&daddr=13.7466,100.5393",
                shadowOf(main).getNextStartedActivity().getDataString());
        v.findViewById(R.id.actionGallery).performClick();
        // The gallery is built from the intent MainActivity started, so it gets the station it was
        // asked for.
        StationGalleryActivity galleryActivity = Robolectric.buildActivity(StationGalleryActivity.class, next(main, StationGalleryActivity.class)).setup().get();
        RecyclerView grid = galleryActivity.findViewById(R.id.cv_list);
        // Holder 1 exists only after the grid has laid out its ten images, so the click below has
        // a view to hit.
        waitUntil(() -> grid.getAdapter().getItemCount() == 10 && grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer != null && viewer.isShowing());

        MainViewModel model = new ViewModelProvider(main).get(MainViewModel.class);
        // Emptying the filter list first lets the wait below tell that closing the sheet filled it
        // again.
        model.getFilterStation().setValue(new java.util.ArrayList<>());
        v.findViewById(R.id.actionBack).performClick();
        // The map must show exactly one marker for each station in the refilled list.
        waitUntil(() -> !model.getFilterStation().getValue().isEmpty() && map.getMarkers().size() == model.getFilterStation().getValue().size());
    }
}
