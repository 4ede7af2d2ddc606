/*
 * Exercises the place detail screen under Robolectric against the stub server. Each test gets a
 * place either as a draft from storePlaces or with its details fetched and stored in the database.
 * It opens the screen through the intent built by navigateBase and checks the views, dialogs and
 * activities it starts. Small helpers find a matching place, open the screen, gather the text on
 * screen and find a view by its label. Two tests also change the static Constant.WEB_URL, so the
 * retry test points it back at server.url() before tapping retry.
 */
package app.talverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.talverix.connection.RestAdapter;
import app.talverix.data.Constant;
import app.talverix.model.Booking;
import app.talverix.model.Place;

public class PlaceDetailTest extends AppHarness {

    /** The stubs/ server's places with their details stored. */
    private static Place full(Predicate<Place> which) throws Exception {
        // Goes through storePlaces in order, fetching and storing each place's details, and
        // returns the first stored copy the predicate accepts. Places before the match are stored
        // too. When nothing matches it fails the test here, not later with a null.
        for (Place p : storePlaces()) {
            Place stored = db().updatePlace(RestAdapter.createAPI().getPlaceDetails(p.place_id).execute().body().place);
            if (which.test(stored)) return stored;
        }
        throw new AssertionError("no such place in stubs/data");
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are inflated and
     * bound when it is returned.
     */
    private static PlaceDetailActivity open(Place p, boolean fromNotif) {
        return Robolectric.buildActivity(PlaceDetailActivity.class,
                PlaceDetailActivity.Companion.navigateBase(app(), p, fromNotif)).setup().get();
    }

    private static String shown(PlaceDetailActivity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * label, or null. Callers tap the result directly, so a missing label fails with a
     * NullPointerException.
     */
    private static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int fabIcon(PlaceDetailActivity a) {
        // The Robolectric shadow gives the resource id the FAB's drawable was created from, so the
        // icon state can be compared with drawable ids.
        return shadowOf(((ImageView) a.findViewById(R.id.fab)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aDraftIsFetchedStoredAndShown() throws Exception {
        // The entry at index 0 is opened while still a draft; the wait below ends once the screen
        // has stored its fetched details.
        Place draft = storePlaces().get(0);
        PlaceDetailActivity details = open(draft, false);
        waitUntil(() -> !db().getPlace(draft.place_id).isDraft());
        // Gives the UI time to bind the stored details before the address is read.
        advance(1000);
        assertEquals(draft.address, ((TextView) details.findViewById(R.id.address)).getText().toString());
    }

    @Test
    public void failedFetchOffersRetryThatLoadsOnceTheServerIsBack() throws Exception {
        Place draft = storePlaces().get(1);
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so the screen's fetch fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constant.WEB_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        PlaceDetailActivity details = open(draft, false);
        waitUntil(() -> shown(details).contains(app().getString(R.string.failed_load_details)));
        // The URL must point back at the stub server before the retry, or the retry would fail the
        // same way.
        Constant.WEB_URL = server.url();
        withText(details.getWindow().getDecorView(), app().getString(R.string.RETRY)).performClick();
        waitUntil(() -> !db().getPlace(draft.place_id).isDraft());
    }

    @Test
    public void aStoredPlaceShowsAtOnceAndFavouriteToggles() throws Exception {
        // A "-" phone is refused (see aDashPhoneIsRefused), so this test needs a dialable number.
        Place place = full(p -> p.phone != null && !p.phone.equals("-"));
        PlaceDetailActivity details = open(place, false);
        assertEquals(place.phone, ((TextView) details.findViewById(R.id.phone)).getText().toString());
        // The FAB shows ic_menu_favorites when the place is not a favourite and ic_liked when it
        // is; each tap flips the state.
        assertEquals(R.drawable.ic_menu_favorites, fabIcon(details));
        details.findViewById(R.id.fab).performClick();
        assertTrue(db().isFavoritesExist(place.place_id));
        assertEquals(R.drawable.ic_liked, fabIcon(details));
        details.findViewById(R.id.fab).performClick();
        assertEquals(R.drawable.ic_menu_favorites, fabIcon(details));
        // imgFavourite toggles the same stored favourite, and a newly opened screen (below) reads
        // that state back.
        details.findViewById(R.id.imgFavourite).performClick();
        assertTrue(db().isFavoritesExist(place.place_id));
        assertEquals(R.drawable.ic_liked, fabIcon(open(place, false)));
        details.findViewById(R.id.imgFavourite).performClick();
        assertFalse(db().isFavoritesExist(place.place_id));
        details.clickLayout(details.findViewById(R.id.lyt_phone));
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
    }

    @Test
    public void aDashPhoneIsRefused() throws Exception {
        PlaceDetailActivity details = open(full(p -> "-".equals(p.phone)), false);
        details.clickLayout(details.findViewById(R.id.lyt_phone));
        waitUntil(() -> shown(details).contains(app().getString(R.string.fail_dial_number)));
        // Refusing the number must not start any activity.
        assertEquals(null, nextStarted());
    }

    @Test
    public void bookingDialogListsEachPartnerOnceAndOpensTheChosenLink() throws Exception {
        // Picks a place whose booking names repeat. For example, names [A, A, B] give 2 distinct
        // against 3 entries.
        Place place = full(p -> p.activities.stream().map(b -> b.name).distinct().count() < p.activities.size());
        PlaceDetailActivity details = open(place, false);
        details.findViewById(R.id.layBOOK_ACTIVITY).performClick();
        advance(100);
        View dialog = ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                .getWindow().getDecorView();
        List<String> names = new ArrayList<>();
        // Unique partner names in first-seen order, so the last one is the final distinct partner.
        for (Booking b : place.activities) if (!names.contains(b.name)) names.add(b.name);
        for (String name : names) {
            // Equal first and last index means the name appears at most once in the dialog's text.
            assertEquals(texts(dialog).indexOf(name), texts(dialog).lastIndexOf(name));
        }
        String last = names.get(names.size() - 1);
        withText(dialog, last).performClick();
        // The first booking with the tapped name gives the link the started intent must carry.
        String link = place.activities.stream().filter(b -> b.name.equals(last)).findFirst().get().link;
        assertEquals(link, nextStarted().getDataString());
    }

    @Test
    public void blankHoursAndEmptyBookingsHideTheirRows() throws Exception {
        PlaceDetailActivity details = open(full(p -> p.opening_hours.trim().isEmpty() && p.activities.isEmpty()), false);
        assertEquals(View.GONE, details.findViewById(R.id.operationHoursContainer).getVisibility());
        // Empty bookings make the booking row INVISIBLE, while blank hours remove the hours row
        // with GONE.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.layBOOK_ACTIVITY).getVisibility());
    }

    @Test
    public void galleryOpensTheViewerAtTheTappedImage() throws Exception {
        // Requires two images and no video, so the gallery children line up with the images.
        Place place = full(p -> p.images.size() >= 2 && (p.video == null || p.video.isEmpty()));
        PlaceDetailActivity details = open(place, false);
        RecyclerView gallery = details.findViewById(R.id.galleryRecycler);
        waitUntil(() -> gallery.getChildCount() > 1);
        gallery.getChildAt(1).performClick();
        ActivityFullScreenImage viewer = next(ActivityFullScreenImage.class);
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // The viewer's pager is expected to hold one page more than the place has images.
        assertEquals(place.images.size() + 1, pager.getAdapter().getCount());
    }

    @Test
    public void theMapOpensThePlaceOnAMap() throws Exception {
        Place place = full(p -> true);
        open(place, false).findViewById(R.id.map).performClick();
        ActivityMaps maps = next(ActivityMaps.class);
        // A one-slot array lets the async map callback hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Waits for the map to arrive and for it to carry exactly one marker.
        waitUntil(() -> map[0] != null && map[0].getMarkers().size() == 1);
        assertEquals(place.lat, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void backFromANotificationLandsOnTheMainScreen() throws Exception {
        // true is passed as fromNotif, so back must finish the screen and start
        // BottomNavigationActivity.
        PlaceDetailActivity details = open(full(p -> true), true);
        details.onBackPressed();
        assertTrue(details.isFinishing());
        started(BottomNavigationActivity.class);
    }
}
