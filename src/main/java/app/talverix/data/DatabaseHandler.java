/*
 * Keeps places, news and favourite place ids in one SQLite database and turns rows back into model
 * objects. A place spans three tables: its row in place, with the activity and accommodation lists
 * stored as Gson JSON text, plus rows in place_category and images keyed by place_id. Place writes
 * go through savePlace inside a transaction and then placesChanged(), which reloads all places
 * into the application object. Place reads go through queryPlaces, which also fetches each place's
 * categories and gallery. Favourites are bare ids, joined to the place table on read.
 */
package app.talverix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.talverix.model.Booking;
import app.talverix.model.Category;
import app.talverix.model.Images;
import app.talverix.model.NewsInfo;
import app.talverix.model.Place;

/** The app's SQLite database: places with their categories and gallery images, news, favourites. */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade, which drops all five tables, favourites included, and recreates
     * them empty.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "talverix.db";

    private static final String TABLE_PLACE = "place";
    private static final String TABLE_PLACE_CATEGORY = "place_category";
    private static final String TABLE_IMAGES = "images";
    private static final String TABLE_NEWS_INFO = "news_info";
    private static final String TABLE_FAVORITES = "favorites";

    /**
     * The type token keeps the element type of List<Booking>, which Gson needs to rebuild Booking
     * objects rather than generic maps.
     */
    private static final Type BOOKINGS = new TypeToken<List<Booking>>() {
    }.getType();
    private final Gson gson = new Gson();

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PLACE + " (place_id INTEGER PRIMARY KEY, name TEXT, image TEXT,"
                + " highlighted_image TEXT, address TEXT, phone TEXT, website TEXT, description TEXT, video TEXT,"
                + " opening_hours TEXT, lat REAL, lng REAL, activities TEXT, accommodations TEXT)");
        // Neither this table nor images has a key, so nothing stops duplicate rows. savePlace
        // deletes a place's old rows before inserting new ones.
        db.execSQL("CREATE TABLE " + TABLE_PLACE_CATEGORY + " (place_id INTEGER, cat_id INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_IMAGES + " (place_id INTEGER, image_url TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_NEWS_INFO + " (id INTEGER PRIMARY KEY, title TEXT, brief_content TEXT,"
                + " full_content TEXT, image TEXT, last_update INTEGER)");
        // The primary key is what lets addFavorites ignore a repeat of the same id.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (place_id INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : new String[]{TABLE_PLACE, TABLE_PLACE_CATEGORY, TABLE_IMAGES, TABLE_NEWS_INFO, TABLE_FAVORITES}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    // PLACES

    public void insertListPlace(List<Place> places) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole list. endTransaction() commits only after
        // setTransactionSuccessful(), so an exception for any place rolls all of them back and
        // skips placesChanged().
        db.beginTransaction();
        try {
            for (Place p : places) savePlace(db, p);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Runs after the commit, so the reload sees the new rows. It reloads every stored place,
        // not just the inserted ones.
        placesChanged();
    }

    /** Stores the details of a place and returns the stored place. */
    public Place updatePlace(Place place) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            savePlace(db, place);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        placesChanged();
        // Returns the stored form read back. For example, a place sent with no images comes back
        // with its earlier gallery.
        return getPlace(place.place_id);
    }

    private void savePlace(SQLiteDatabase db, Place p) {
        ContentValues values = new ContentValues();
        values.put("place_id", p.place_id);
        values.put("name", p.name);
        values.put("image", p.image);
        values.put("highlighted_image", p.highlightedImage);
        values.put("address", p.address);
        values.put("phone", p.phone);
        values.put("website", p.website);
        values.put("description", p.description);
        values.put("video", p.video);
        values.put("opening_hours", p.opening_hours);
        values.put("lat", p.lat);
        values.put("lng", p.lng);
        // A null list is written as the JSON text "null", which bookings() later reads back as an
        // empty list.
        values.put("activities", gson.toJson(p.activities));
        values.put("accommodations", gson.toJson(p.accommodations));
        // REPLACE deletes any row with the same place_id and inserts this one, so every column
        // takes the new Place's value, nulls included.
        db.insertWithOnConflict(TABLE_PLACE, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        String[] id = {String.valueOf(p.place_id)};
        // Categories are always replaced, so a null or empty list leaves the place with none.
        db.delete(TABLE_PLACE_CATEGORY, "place_id = ?", id);
        if (p.categories != null) {
            for (Category c : p.categories) {
                ContentValues cv = new ContentValues();
                cv.put("place_id", p.place_id);
                cv.put("cat_id", c.cat_id);
                cv.put("name", c.name);
                db.insert(TABLE_PLACE_CATEGORY, null, cv);
            }
        }
        // Images are replaced only when the Place brings some; a null or empty list keeps the
        // stored gallery.
        if (p.images != null && !p.images.isEmpty()) {
            db.delete(TABLE_IMAGES, "place_id = ?", id);
            for (Images img : p.images) {
                ContentValues iv = new ContentValues();
                iv.put("place_id", p.place_id);
                iv.put("image_url", img.imageUrl);
                db.insert(TABLE_IMAGES, null, iv);
            }
        }
    }

    public void refreshTablePlace() {
        SQLiteDatabase db = getWritableDatabase();
        // Clears the three place tables but not favorites, so favourite ids stay and match again
        // once the same places are stored.
        db.delete(TABLE_PLACE, null, null);
        db.delete(TABLE_PLACE_CATEGORY, null, null);
        db.delete(TABLE_IMAGES, null, null);
        placesChanged();
    }

    /** Keeps the application's place list holding the stored places. */
    private void placesChanged() {
        // When getInstance() returns null, the cache update is skipped.
        ThisApplication app = ThisApplication.getInstance();
        if (app != null) app.allPlaces = getAllPlace();
    }

    public int getPlacesSize() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_PLACE);
    }

    public List<Place> getAllPlace() {
        return queryPlaces("SELECT * FROM " + TABLE_PLACE);
    }

    public List<Place> getAllPlaceByCategory(int catId) {
        // The join keeps only places that have a category row for catId. Selecting p.* gives
        // queryPlaces every column it reads.
        return queryPlaces("SELECT p.* FROM " + TABLE_PLACE + " p JOIN " + TABLE_PLACE_CATEGORY
                + " c ON p.place_id = c.place_id WHERE c.cat_id = ?", String.valueOf(catId));
    }

    public Place getPlace(int placeId) {
        List<Place> places = queryPlaces("SELECT * FROM " + TABLE_PLACE + " WHERE place_id = ?", String.valueOf(placeId));
        // Null when no stored place has this id.
        return places.isEmpty() ? null : places.get(0);
    }

    /** Places whose name, address or description holds the text. */
    public List<Place> searchPlace(String text) {
        // For example, " lake " becomes "%lake%". SQLite's LIKE ignores ASCII case, and a NULL
        // column matches nothing. An empty text gives "%%", which matches every place with any of
        // the three columns set.
        String like = "%" + text.trim() + "%";
        return queryPlaces("SELECT * FROM " + TABLE_PLACE + " WHERE name LIKE ? OR address LIKE ? OR description LIKE ?",
                like, like, like);
    }

    public List<Place> getAllFavoritesPlace() {
        // Favourite ids with no stored place drop out of the join.
        return queryPlaces("SELECT p.* FROM " + TABLE_PLACE + " p JOIN " + TABLE_FAVORITES
                + " f ON p.place_id = f.place_id");
    }

    private List<Place> queryPlaces(String sql, String... args) {
        List<Place> places = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // try-with-resources closes this cursor before the per-place lookups below, so only one
        // cursor is open at a time. Each place then costs two more queries.
        try (Cursor cur = db.rawQuery(sql, args)) {
            while (cur.moveToNext()) {
                Place p = new Place();
                // getColumnIndexOrThrow makes a query that lacks one of these columns fail with an
                // exception rather than read the wrong column.
                p.place_id = cur.getInt(cur.getColumnIndexOrThrow("place_id"));
                p.name = string(cur, "name");
                p.image = string(cur, "image");
                p.highlightedImage = string(cur, "highlighted_image");
                p.address = string(cur, "address");
                p.phone = string(cur, "phone");
                p.website = string(cur, "website");
                p.description = string(cur, "description");
                p.video = string(cur, "video");
                p.opening_hours = string(cur, "opening_hours");
                p.lat = cur.getDouble(cur.getColumnIndexOrThrow("lat"));
                p.lng = cur.getDouble(cur.getColumnIndexOrThrow("lng"));
                p.activities = bookings(string(cur, "activities"));
                p.accommodations = bookings(string(cur, "accommodations"));
                places.add(p);
            }
        }
        for (Place p : places) {
            p.categories = getCategories(db, p.place_id);
            p.images = getListImageByPlaceId(p.place_id);
        }
        return places;
    }

    private List<Booking> bookings(String json) {
        // Null text gives an empty list, and so does the text "null", which Gson parses to null.
        List<Booking> list = json == null ? null : gson.fromJson(json, BOOKINGS);
        return list == null ? new ArrayList<>() : list;
    }

    private static String string(Cursor cur, String column) {
        return cur.getString(cur.getColumnIndexOrThrow(column));
    }

    private List<Category> getCategories(SQLiteDatabase db, int placeId) {
        List<Category> categories = new ArrayList<>();
        // Columns are read by index, 0 for cat_id and 1 for name, so they depend on this SELECT
        // order. The lookup reuses the caller's database handle.
        try (Cursor cur = db.rawQuery("SELECT cat_id, name FROM " + TABLE_PLACE_CATEGORY + " WHERE place_id = ?",
                new String[]{String.valueOf(placeId)})) {
            while (cur.moveToNext()) categories.add(new Category(cur.getInt(0), cur.getString(1)));
        }
        return categories;
    }

    public List<Images> getListImageByPlaceId(int placeId) {
        List<Images> images = new ArrayList<>();
        // With no ORDER BY, the gallery comes back in whatever order SQLite returns the rows.
        try (Cursor cur = getReadableDatabase().rawQuery("SELECT image_url FROM " + TABLE_IMAGES + " WHERE place_id = ?",
                new String[]{String.valueOf(placeId)})) {
            while (cur.moveToNext()) images.add(new Images(placeId, cur.getString(0)));
        }
        return images;
    }

    // FAVORITES

    public void addFavorites(int placeId) {
        ContentValues values = new ContentValues();
        values.put("place_id", placeId);
        // IGNORE turns a second add of the same id into a no-op instead of an error.
        getWritableDatabase().insertWithOnConflict(TABLE_FAVORITES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteFavorites(int placeId) {
        // Deleting an id that is not a favourite changes nothing.
        getWritableDatabase().delete(TABLE_FAVORITES, "place_id = ?", new String[]{String.valueOf(placeId)});
    }

    public boolean isFavoritesExist(int placeId) {
        // True when a row holds this id; the primary key allows at most one.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_FAVORITES, "place_id = ?",
                new String[]{String.valueOf(placeId)}) > 0;
    }

    // NEWS

    public void insertListNewsInfo(List<NewsInfo> list) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (NewsInfo n : list) {
                ContentValues values = new ContentValues();
                values.put("id", n.id);
                values.put("title", n.title);
                values.put("brief_content", n.brief_content);
                values.put("full_content", n.full_content);
                values.put("image", n.image);
                values.put("last_update", n.last_update);
                // News rows are replaced by id. One transaction covers the list, so a failure
                // stores none of it.
                db.insertWithOnConflict(TABLE_NEWS_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void refreshTableNewsInfo() {
        // Empties the news table; unlike the place tables, no cache is refreshed afterwards.
        getWritableDatabase().delete(TABLE_NEWS_INFO, null, null);
    }

    public int getNewsInfoSize() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_NEWS_INFO);
    }

    /** The stored news, newest first. */
    public List<NewsInfo> getAllNewsInfo() {
        List<NewsInfo> list = new ArrayList<>();
        // Newest first by last_update; items with equal times come back in no set order.
        try (Cursor cur = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NEWS_INFO + " ORDER BY last_update DESC", null)) {
            while (cur.moveToNext()) {
                NewsInfo n = new NewsInfo();
                n.id = cur.getInt(cur.getColumnIndexOrThrow("id"));
                n.title = string(cur, "title");
                n.brief_content = string(cur, "brief_content");
                n.full_content = string(cur, "full_content");
                n.image = string(cur, "image");
                n.last_update = cur.getLong(cur.getColumnIndexOrThrow("last_update"));
                list.add(n);
            }
        }
        return list;
    }
}
