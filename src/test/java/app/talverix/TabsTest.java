/*
 * Runs each tab of the bottom-navigation main screen, and the notification list, against a local
 * database and asserts what the user would see and which screen a tap opens. Most tests start from
 * tab(), which stores the sample places, launches the main screen, waits until Home's place
 * download has finished and then switches to the wanted tab. Map taps are driven through
 * GoogleMap.clickMarker and clickInfoWindow, and the GPS provider is switched with the location
 * shadow. Started screens are checked through the intents the harness records.
 */
package app.talverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.talverix.AboutUsActivity;
import com.app.talverix.NotificationActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.tmall.ultraviewpager.UltraViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import app.talverix.data.Constant;
import app.talverix.data.SharedPref;
import app.talverix.model.Category;
import app.talverix.model.NewsInfo;
import app.talverix.model.Place;
import app.talverix.utils.MainScreen;

public class TabsTest extends AppHarness {

    /** The main screen on the given tab, once Home's place download has ended. */
    private static View tab(MainScreen screen) throws Exception {
        storePlaces();
        BottomNavigationActivity main = main();
        // The wait comes before switching tabs, so the chosen tab reads the place table only after
        // Home has finished loading it.
        waitUntil(() -> !new SharedPref(app()).isRefreshPlaces());
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(screen.getMenuItemId());
        return screen.getFragment().requireView();
    }

    private static void gps(boolean on) {
        // The location settings check reads this provider flag: on answers SUCCESS, and off
        // answers RESOLUTION_REQUIRED with the location settings screen.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    @Test
    public void exploreMarksEachPlaceAndAMarkerFillsThePanel() throws Exception {
        gps(true);
        View explore = tab(MainScreen.EXPLORE);
        // A one-element array, because the lambda may only capture an effectively final local. The
        // map callback is posted to the main thread, so map[0] is still null straight after
        // getMapAsync.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) MainScreen.EXPLORE.getFragment().getChildFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        List<Place> places = app().allPlaces;
        // Done once there is one marker for every stored place, which is the first thing this test
        // checks.
        waitUntil(() -> map[0] != null && map[0].getMarkers().size() == places.size());

        // getMarkers lists markers in the order they were added, so index 2 is expected to match
        // places.get(2) (the third place).
        Marker marker = map[0].getMarkers().get(2);
        map[0].clickMarker(marker);
        assertEquals(View.VISIBLE, explore.findViewById(R.id.layDetails).getVisibility());
        assertEquals(places.get(2).name, ((TextView) explore.findViewById(R.id.tvTitle)).getText().toString());
        // The first tap adds the place to favourites and the second removes it, and the database
        // shows each step.
        explore.findViewById(R.id.imgFavourite).performClick();
        assertTrue(db().isFavoritesExist(places.get(2).place_id));
        explore.findViewById(R.id.imgFavourite).performClick();
        assertFalse(db().isFavoritesExist(places.get(2).place_id));
        explore.findViewById(R.id.layDetails).performClick();
        // Tapping the details panel opens the detail screen with the tapped place under
        // "key.EXTRA_OBJ". Tapping the marker's info window must do the same.
        assertEquals(places.get(2).place_id, ((Place) started(PlaceDetailActivity.class).getParcelableExtra("key.EXTRA_OBJ")).place_id);
        map[0].clickInfoWindow(marker);
        assertEquals(places.get(2).place_id, ((Place) started(PlaceDetailActivity.class).getParcelableExtra("key.EXTRA_OBJ")).place_id);

        BottomNavigationView bar = explore.getRootView().findViewById(R.id.bottomNavigationView);
        bar.setSelectedItemId(R.id.action_home);
        // Leaving the tab and coming back redraws the map. The old Marker object drops out of the
        // list, and there is again exactly one marker per place.
        bar.setSelectedItemId(R.id.action_explore);
        waitUntil(() -> !map[0].getMarkers().contains(marker));
        assertEquals(places.size(), map[0].getMarkers().size());
        // A marker from the redraw must still fill the panel, so the click listener is rebuilt
        // along with the markers.
        map[0].clickMarker(map[0].getMarkers().get(3));
        assertEquals(places.get(3).name, ((TextView) explore.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void exploreWithGpsOffOffersTheLocationSettings() throws Exception {
        gps(false);
        tab(MainScreen.EXPLORE);
        // The dialog is shown after the settings check, which arrives on the main thread, so the
        // test polls for it instead of reading it at once.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app().getString(R.string.dialog_content_gps)));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Intent intent;
        // Earlier intents, such as any from launching the main screen, are skipped until the
        // location settings action turns up.
        do intent = nextStarted(); while (!Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(intent.getAction()));
    }

    @Test
    public void featuredShowsCategoryEightWithTheHighlightedInThePager() throws Exception {
        View featured = tab(MainScreen.FEATURED);
        List<Place> eight = db().getAllPlaceByCategory(8);
        long highlighted = eight.stream().filter(p -> p.highlightedImage != null && !p.highlightedImage.isEmpty()).count();
        // A precondition on the stored sample data: category 8 must hold places with and without a
        // highlighted image, or the pager count could not be told apart from the grid count.
        assertTrue(highlighted > 0 && highlighted < eight.size());
        RecyclerView grid = featured.findViewById(R.id.featuredRecyclerView);
        // Waits for the adapter to have every place and for at least one row to be laid out, since
        // getChildAt(0) is clicked below.
        waitUntil(() -> grid.getAdapter().getItemCount() == eight.size() && grid.getChildCount() > 0);
        assertEquals(View.VISIBLE, featured.findViewById(R.id.highlightedSection).getVisibility());
        // The pager shows only the highlighted places, while the grid shows all of category 8.
        assertEquals(highlighted, ((UltraViewPager) featured.findViewById(R.id.highlightedRecyclerView)).getAdapter().getCount());
        grid.getChildAt(0).performClick();
        started(PlaceDetailActivity.class);
    }

    @Test
    public void featuredHidesThePagerWithoutHighlightedImages() throws Exception {
        // Port 0 gives a free port, and the socket is closed before use. Requests to WEB_URL are
        // then refused, so the tab shows only the one place inserted below.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constant.WEB_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        Place plain = new Place();
        plain.place_id = 1;
        plain.name = "Plain";
        // Category 8 is the category the featured tab lists. This place has no highlighted image.
        plain.categories = Arrays.asList(new Category(8, "Featured"));
        db().insertListPlace(Arrays.asList(plain));
        BottomNavigationActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.action_featured);
        View featured = MainScreen.FEATURED.getFragment().requireView();
        RecyclerView grid = featured.findViewById(R.id.featuredRecyclerView);
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, featured.findViewById(R.id.highlightedSection).getVisibility());
    }

    @Test
    public void favouritesListTheMarkedPlaces() throws Exception {
        View favourites = tab(MainScreen.FAVORITES);
        RecyclerView list = favourites.findViewById(R.id.recyclerView);
        // Nothing is marked at the start, so the list begins empty.
        assertEquals(0, list.getAdapter().getItemCount());
        Place place = db().getAllPlace().get(4);
        db().addFavorites(place.place_id);
        BottomNavigationView bar = mainBar();
        // Switching to Home and back makes the favourites tab read the table again, after the
        // favourite was added straight to the database.
        bar.setSelectedItemId(R.id.action_home);
        bar.setSelectedItemId(R.id.action_favorites);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertEquals(place.place_id, ((Place) started(PlaceDetailActivity.class).getParcelableExtra("key.EXTRA_OBJ")).place_id);

        db().deleteFavorites(place.place_id);
        bar.setSelectedItemId(R.id.action_home);
        bar.setSelectedItemId(R.id.action_favorites);
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    private static BottomNavigationView mainBar() {
        // Reached through the Home fragment's activity, because the test holds no reference to the
        // main activity.
        return MainScreen.HOME.getFragment().requireActivity().findViewById(R.id.bottomNavigationView);
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLogOutReturnsToTheSplash() throws Exception {
        signIn("eve@example.com");
        View settings = tab(MainScreen.SETTINGS);
        settings.findViewById(R.id.laySubmitActivity).performClick();
        started(SubmitAnActivity2.class);
        settings.findViewById(R.id.layNotification).performClick();
        started(NotificationActivity.class);
        settings.findViewById(R.id.layAboutUs).performClick();
        // More than 20 characters of text shows that the About Us screen filled its content, not
        // just its frame.
        assertTrue(texts(next(AboutUsActivity.class).getWindow().getDecorView()).length() > 20);
        settings.findViewById(R.id.rateApp).performClick();
        assertEquals("market://details?id=com.app.talverix", nextStarted().getDataString());

        // Logging out clears the Firebase user, finishes the main screen and opens the splash
        // screen.
        settings.findViewById(R.id.layLogout).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(settings.getContext() instanceof BottomNavigationActivity && ((BottomNavigationActivity) settings.getContext()).isFinishing());
        started(ActivitySplash.class);
    }

    @Test
    public void rateFallsBackToTheWebLinkWithoutAStore() throws Exception {
        String web = "https://play.google.com/store/apps/details?id=com.app.talverix";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web link resolves, here to a made-up browser activity. With no store app, the
        // market: link has nothing to open it.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        View settings = tab(MainScreen.SETTINGS);
        // Turned on after tab(), so launching the main screen is unaffected. From here on, a start
        // whose intent resolves to no activity throws ActivityNotFoundException, which forces the
        // web fallback.
        shadowOf(app()).checkActivities(true);
        settings.findViewById(R.id.rateApp).performClick();
        assertEquals(web, nextStarted().getDataString());
    }

    @Test
    public void notificationsListTheStoredNewsNewestFirst() {
        storeOldAndFreshNews();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Two rows, one per stored news item. The first row must be the fresher one, and tapping
        // it opens its details.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Fresh", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("Fresh", ((NewsInfo) started(ActivityNewsInfoDetails.class).getParcelableExtra("key.EXTRA_OBJ")).title);
    }
}
