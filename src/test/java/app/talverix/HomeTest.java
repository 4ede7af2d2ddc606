/*
 * Tests the Home tab of the main screen against the stub server and the local database. It covers
 * the news and place downloads, failure handling and pull-to-refresh, and the paged place
 * download. It also covers the near-you, for-you, category and search lists and the screens they
 * open. Each test sets up state first (stored places, a location, or a signed-in user with
 * interests), then opens Home, waits on the looper for lists to fill, clicks views and checks the
 * intents started. Some checks use reflection to reach private fields: the swipe layout's refresh
 * listener and Firebase's listener map.
 */
package app.talverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.talverix.adapter.AdapterNewsInfo;
import app.talverix.data.Constant;
import app.talverix.data.SharedPref;
import app.talverix.fragment.FragmentCategory2;
import app.talverix.model.NewsInfo;
import app.talverix.model.Place;
import app.talverix.utils.MainScreen;
import stubserver.StubServer;

public class HomeTest extends AppHarness {

    /**
     * Each call builds a new main screen, so the Home fragment's view belongs to the current
     * activity.
     */
    private static View home() {
        main();
        return MainScreen.HOME.getFragment().requireView();
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // Rows arrive after asynchronous loads, so this waits until an adapter is attached and at
        // least one row is laid out.
        waitUntil(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        return rv;
    }

    /** Places stored and fully downloaded before, so Home lists them at once. */
    private static List<Place> stored() throws Exception {
        List<Place> places = storePlaces();
        // Clearing the refresh flag marks the download as complete, so Home does not start it
        // again.
        new SharedPref(app()).setRefreshPlaces(false);
        return places;
    }

    private static void pull(View home) throws Exception {
        // SwipeRefreshLayout has no public way to fire its listener. The test reads the private
        // mListener field and calls onRefresh directly, as a pull gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipeRefresh))).onRefresh();
    }

    @Test
    public void newsLoadIntoTheDbPageOnAndViewAllOpensTheList() {
        View home = home();
        RecyclerView news = home.findViewById(R.id.rvWhatHappening);
        // Both the database and the list adapter must reach 45 items before the test goes on.
        waitUntil(() -> db().getNewsInfoSize() == 45 && news.getAdapter().getItemCount() == 45);

        home.findViewById(R.id.whatsHappeningViewAll).performClick();
        ViewAllActivity all = next(ViewAllActivity.class);
        RecyclerView grid = all.findViewById(R.id.featuredRecyclerView);
        assertTrue(grid.getAdapter() instanceof AdapterNewsInfo);
        assertEquals(45, grid.getAdapter().getItemCount());
    }

    @Test
    public void failedRequestsShowFailAndTheMessageStopTheSpinnerAndAPullReloads() throws Exception {
        // Binding port 0 picks a free port, and closing the socket at once leaves an address that
        // refuses connections, so requests fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constant.WEB_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        View home = home();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefresh);
        // The test waits for the toast "Fail!", and the refresh_failed text must also be on
        // screen.
        waitUntil(() -> "Fail!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(home.getRootView()).contains(app().getString(R.string.refresh_failed)));
        pull(home);
        // After the pull the test waits for the spinner to stop. It then turns refreshing on by
        // hand and checks that the next failure turns it off again.
        waitUntil(() -> !swipe.isRefreshing());
        swipe.setRefreshing(true);
        ShadowToast.reset();
        waitUntil(() -> "Fail!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());

        // With the working server back, the next pull fills both news and places and stops the
        // spinner.
        Constant.WEB_URL = server.url();
        pull(home);
        waitUntil(() -> db().getNewsInfoSize() > 0 && db().getPlacesSize() > 0 && !swipe.isRefreshing());
    }

    @Test
    public void placesDownloadWithProgressAndSwipeReloadsFromPageOne() throws Exception {
        View home = home();
        SharedPref pref = new SharedPref(app());
        // The download is complete once the refresh flag turns false. The saved page points one
        // past the last page fetched, so one page of stub data leaves it at 2.
        waitUntil(() -> !pref.isRefreshPlaces());
        int total = db().getPlacesSize();
        assertTrue(total > 10);
        assertEquals(2, pref.getLastPlacePage());

        // A location set beforehand must be cleared by the pull. After the table is emptied, the
        // pull reloads the same number of places starting from page one.
        app().setLocation(new Location("test"));
        db().refreshTablePlace();
        pull(home);
        assertEquals(null, app().getLocation());
        waitUntil(() -> db().getPlacesSize() == total);
    }

    @Test
    public void downloadResumesAtTheSavedPageAndEndsPastTheTotal() throws Exception {
        // Builds a 300-place copy of the stub data by cycling through the original places. Each
        // copy gets a distinct place_id from 1 to 300, and the copy is served from a second
        // server.
        JsonObject data = new Gson().fromJson(new String(Files.readAllBytes(new File("stubs/data/server.json").toPath()),
                StandardCharsets.UTF_8), JsonObject.class);
        JsonArray places = data.getAsJsonArray("places");
        JsonArray many = new JsonArray();
        for (int i = 0; i < 300; i++) {
            JsonObject p = places.get(i % places.size()).getAsJsonObject().deepCopy();
            p.addProperty("place_id", i + 1);
            many.add(p);
        }
        data.add("places", many);
        File file = File.createTempFile("places", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        StubServer big = StubServer.start(0, file);
        try {
            Constant.WEB_URL = big.url();
            SharedPref pref = new SharedPref(app());
            // Starting from saved page 2 with 300 places fetches only the last 50 (251 to 300),
            // and the saved page then becomes 3.
            pref.setLastPlacePage(2);
            home();
            waitUntil(() -> !pref.isRefreshPlaces());
            assertEquals(50, db().getPlacesSize());
            assertEquals(3, pref.getLastPlacePage());

            pref.setLastPlacePage(1);
            pref.setRefreshPlaces(true);
            View home = home();
            TextView progress = home.findViewById(R.id.text_progress);
            // Page 2 is saved once the first 250 places arrive, and at that point the progress
            // text reads "250 of 300". The second page brings the total to 300.
            waitUntil(() -> pref.getLastPlacePage() == 2);
            assertTrue(progress.getText().toString().contains("250 of 300"));
            waitUntil(() -> !pref.isRefreshPlaces());
            assertEquals(300, db().getPlacesSize());
        } finally {
            // The extra server is stopped even if an assertion fails.
            big.stop();
        }
    }

    @Test
    public void nearYouListsTheNearestFirstAndOpensDetails() throws Exception {
        List<Place> places = stored();
        // Putting the device exactly on the last stored place gives that place distance 0, so it
        // must head the near-you list.
        Place far = places.get(places.size() - 1);
        Location here = new Location("test");
        here.setLatitude(far.lat);
        here.setLongitude(far.lng);
        app().setLocation(here);
        View home = home();
        RecyclerView near = list(home, R.id.rvDesinationNearYou);
        // The list holds 10 items, or fewer if fewer places are stored.
        assertEquals(Math.min(10, places.size()), near.getAdapter().getItemCount());
        View first = near.getChildAt(0);
        assertEquals(far.name, ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The second row's distance must look like "1.5 km" or "800 m": digits and dots, a space,
        // then m or km.
        assertTrue(((TextView) near.getChildAt(1).findViewById(R.id.distance)).getText().toString().matches("[0-9.]+ k?m"));
        first.findViewById(R.id.image).performClick();
        // The detail intent carries the tapped place as a Parcelable under "key.EXTRA_OBJ".
        assertEquals(far.place_id, ((Place) started(PlaceDetailActivity.class).getParcelableExtra("key.EXTRA_OBJ")).place_id);

        home.findViewById(R.id.tvDestinationViewAll).performClick();
        // View all passes every stored place, not only the ten shown.
        assertEquals(places.size(), started(ViewAllActivity.class).getParcelableArrayListExtra("places").size());
    }

    @Test
    public void withoutLocationNearYouKeepsTheStoredOrder() throws Exception {
        stored();
        RecyclerView near = list(home(), R.id.rvDesinationNearYou);
        // With no location set, the first row must match the first place the database returns.
        assertEquals(db().getAllPlace().get(0).name, ((TextView) near.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    /** The listeners that the in-process database holds for the path given. */
    private static int listeners(String path) throws Exception {
        java.lang.reflect.Field field = FirebaseDatabase.class.getDeclaredField("listeners");
        field.setAccessible(true);
        java.util.Map<?, ?> all = (java.util.Map<?, ?>) field.get(FirebaseDatabase.getInstance());
        // A path with no entry counts as zero listeners.
        return all.containsKey(path) ? ((List<?>) all.get(path)).size() : 0;
    }

    @Test
    public void forYouListsThePlacesOfTheStoredInterests() throws Exception {
        stored();
        signIn("dee@example.com");
        // The interests are written as the comma-separated category string "5, 12". The places of
        // categories 5 and 12 then form the expected set, without duplicates.
        FirebaseDatabase.getInstance().getReference("AllUserIntrest")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue("5, 12");
        Set<Integer> expected = new LinkedHashSet<>();
        for (Place p : db().getAllPlaceByCategory(5)) expected.add(p.place_id);
        for (Place p : db().getAllPlaceByCategory(12)) expected.add(p.place_id);
        assertTrue(expected.size() > 1);

        View home = home();
        RecyclerView forYou = list(home, R.id.rvPersonalisedForYou);
        // This list also holds at most 10 items.
        assertEquals(Math.min(10, expected.size()), forYou.getAdapter().getItemCount());
        home.findViewById(R.id.tvPersonalizedViewAll).performClick();
        ArrayList<Place> all = started(ViewAllActivity.class).getParcelableArrayListExtra("places");
        assertEquals(expected.size(), all.size());
        for (Place p : all) assertTrue(expected.contains(p.place_id));

        String path = "AllUserIntrest/" + FirebaseAuth.getInstance().getCurrentUser().getUid();
        waitUntil(() -> new SharedPref(app()).getLastPlacePage() == 2);
        // After the download moves on, the screen must keep exactly one listener on the interests
        // path through 25 looper rounds. It must keep none once the main screen is destroyed.
        for (int i = 0; i < 25; i++) {
            advance(20);
            Thread.sleep(20);
            assertEquals(1, listeners(path));
        }
        closeMainScreen();
        assertEquals(0, listeners(path));
    }

    @Test
    public void categoryIconOpensItsPlacesAndSearchBoxOpensSearch() throws Exception {
        stored();
        View home = home();
        RecyclerView row = list(home, R.id.topRecyclerView);
        row.getChildAt(1).findViewById(R.id.imgTitle).performClick();
        Intent intent = started(CategoriesActivity.class);
        // The second icon (index 1) must carry category id 1 with the name "Beach".
        assertEquals(1, intent.getIntExtra(FragmentCategory2.TAG_CATEGORY, 0));
        assertEquals("Beach", intent.getStringExtra(FragmentCategory2.TAG_CATEGORYNAME));

        CategoriesActivity category = Robolectric.buildActivity(CategoriesActivity.class, intent).setup().get();
        // The category screen must list as many places as the database holds for category 1.
        RecyclerView places = list(category.findViewById(R.id.content), R.id.recyclerView);
        assertEquals(db().getAllPlaceByCategory(1).size(), places.getAdapter().getItemCount());
        assertTrue(texts(category.findViewById(R.id.content)).contains("Beach"));

        home.findViewById(R.id.et_search).performClick();
        started(ActivitySearch.class);
    }

    @Test
    public void searchFindsAStoredPlaceAndOpensIt() throws Exception {
        Place place = storePlaces().get(3);
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        // The search text is four lower-cased characters from inside the name (indices 1 to 4).
        // The expected count comes from the database's own search for the same text.
        String part = place.name.substring(1, 5).toLowerCase();
        ((EditText) search.findViewById(R.id.et_search)).setText(part);
        RecyclerView results = list(search.getWindow().getDecorView(), R.id.recyclerView);
        assertEquals(db().searchPlace(part).size(), results.getAdapter().getItemCount());
        results.getChildAt(0).performClick();
        assertNotNull(started(PlaceDetailActivity.class).getParcelableExtra("key.EXTRA_OBJ"));
    }

    @Test
    public void newsItemOpensItsDetails() {
        // The news item is built in memory and passed to ViewAllActivity under the "news" extra,
        // so no download is involved.
        NewsInfo info = new NewsInfo();
        info.title = "Harbour festival";
        info.full_content = "Boats and music";
        ArrayList<NewsInfo> news = new ArrayList<>();
        news.add(info);
        ViewAllActivity all = Robolectric.buildActivity(ViewAllActivity.class,
                new Intent(app(), ViewAllActivity.class).putParcelableArrayListExtra("news", news)).setup().get();
        list(all.getWindow().getDecorView(), R.id.featuredRecyclerView).getChildAt(0).performClick();
        ActivityNewsInfoDetails details = next(ActivityNewsInfoDetails.class);
        String shown = texts(details.getWindow().getDecorView());
        // The assertion message is the full text shown on the details screen.
        assertTrue(shown, shown.contains("Harbour festival") && shown.contains("Boats and music"));
        // The search button on ViewAllActivity must open the search screen.
        all.findViewById(R.id.search).performClick();
        started(ActivitySearch.class);
    }
}
