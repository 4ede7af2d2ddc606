/*
 * Exercises the local database directly: place insert, lookup by category, search and refresh; the
 * draft-to-full update of a place; favourites; news ordering; and a Place parcel round trip. Each
 * test fills the tables through its own calls, mostly with places built by place(). The first test
 * also checks that the app-wide place list follows the place table on insert and refresh.
 */
package app.talverix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import app.talverix.AppHarness;
import app.talverix.model.Booking;
import app.talverix.model.Category;
import app.talverix.model.Images;
import app.talverix.model.Place;

public class DatabaseHandlerTest extends AppHarness {

    /**
     * Builds a minimal place with fixed coordinates, one category per given id, named "cat" plus
     * the id, in argument order.
     */
    private static Place place(int id, String name, int... cats) {
        Place p = new Place();
        p.place_id = id;
        p.name = name;
        p.lat = 35.9;
        p.lng = 14.4;
        // Relies on a new Place starting with a category list that can be added to.
        for (int c : cats) p.categories.add(new Category(c, "cat" + c));
        return p;
    }

    @Test
    public void placesByCategoryKeepTheirCategoriesAndFollowTheApplicationList() {
        DatabaseHandler db = db();
        db.insertListPlace(Arrays.asList(place(1, "Blue Bay", 1, 8), place(2, "Old Fort", 5)));

        List<Place> beach = db.getAllPlaceByCategory(1);
        assertEquals(1, beach.size());
        assertEquals("Blue Bay", beach.get(0).name);
        // Both categories are kept, in insertion order, so category 8 comes back second.
        assertEquals(2, beach.get(0).categories.size());
        assertEquals(8, beach.get(0).categories.get(1).cat_id);
        assertEquals(2, db.getPlacesSize());
        // The application's in-memory place list follows the table after an insert and, below,
        // after a refresh.
        assertEquals(2, app().allPlaces.size());
        // The lower-case query "fort" finds "Old Fort".
        assertEquals(1, db.searchPlace("fort").size());

        db.refreshTablePlace();
        assertEquals(0, db.getPlacesSize());
        assertTrue(db.getAllPlaceByCategory(1).isEmpty());
        assertTrue(app().allPlaces.isEmpty());
    }

    @Test
    public void draftBecomesFullAfterUpdatePlace() {
        DatabaseHandler db = db();
        db.insertListPlace(Arrays.asList(place(3, "Cave", 4)));
        // A place saved only from the list insert counts as a draft, and an unknown id returns
        // null instead of throwing.
        assertTrue(db.getPlace(3).isDraft());
        assertNull(db.getPlace(99));

        Place details = place(3, "Cave", 4);
        details.description = "Deep";
        details.images = Arrays.asList(new Images(3, "a.jpg"), new Images(3, "b.jpg"));
        details.activities = Arrays.asList(new Booking("Guide", "http://guide.example"));
        // updatePlace stores the full details and returns the stored place, so the checks below
        // read what was saved.
        Place stored = db.updatePlace(details);

        assertFalse(stored.isDraft());
        assertEquals("Deep", stored.description);
        assertEquals("Guide", stored.activities.get(0).name);
        // Accommodations that were never set come back as an empty list, not null.
        assertTrue(stored.accommodations.isEmpty());
        // Images come back in the order they were given, so the second one is b.jpg.
        assertEquals("b.jpg", db.getListImageByPlaceId(3).get(1).imageUrl);
    }

    @Test
    public void favouritesToggle() {
        DatabaseHandler db = db();
        db.insertListPlace(Arrays.asList(place(5, "Park", 6)));
        assertFalse(db.isFavoritesExist(5));
        db.addFavorites(5);
        // A repeat add must not outlive one delete: after deleteFavorites the place is no longer a
        // favourite.
        db.addFavorites(5);
        assertTrue(db.isFavoritesExist(5));
        assertEquals("Park", db.getAllFavoritesPlace().get(0).name);
        db.deleteFavorites(5);
        assertFalse(db.isFavoritesExist(5));
        assertTrue(db.getAllFavoritesPlace().isEmpty());
    }

    @Test
    public void newsNewestFirstAndRefreshEmptiesTheTable() {
        DatabaseHandler db = db();
        storeOldAndFreshNews();
        // Reads the fresh item first from the two stored by the harness, so news is ordered newest
        // first.
        assertEquals("Fresh", db.getAllNewsInfo().get(0).title);
        assertEquals(2, db.getNewsInfoSize());
        db.refreshTableNewsInfo();
        assertEquals(0, db.getNewsInfoSize());
    }

    @Test
    public void placeParcelRoundTripKeepsItsLists() {
        Place p = place(7, "Museum", 12, 8);
        p.description = "Art";
        p.images.add(new Images(7, "x.jpg"));
        p.accommodations.add(new Booking("Inn", "http://inn.example"));
        p.distance2 = 2.5;
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // Rewinds the parcel, because writing leaves the position at the end and reading from
        // there would find no data.
        parcel.setDataPosition(0);
        Place back = Place.CREATOR.createFromParcel(parcel);
        assertEquals("Museum", back.name);
        assertEquals(12, back.categories.get(0).cat_id);
        assertEquals("x.jpg", back.images.get(0).imageUrl);
        assertEquals("http://inn.example", back.accommodations.get(0).link);
        // distance2 travels in the parcel too, not just the stored columns.
        assertEquals(2.5, back.distance2, 0);
        assertFalse(back.isDraft());
    }
}
