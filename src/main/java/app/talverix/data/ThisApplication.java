/*
 * Process-wide holder. onCreate publishes the instance, starts Firebase Analytics and loads every
 * stored place from DatabaseHandler once at launch. The instance also caches a Location set
 * through setLocation and wraps analytics logging, so screens reach all of this through
 * getInstance.
 */
package app.talverix.data;

import android.app.Application;
import android.location.Location;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import app.talverix.model.Place;

public class ThisApplication extends Application {

    /**
     * Assigned in onCreate; getInstance returns null if called before the Application has been
     * created.
     */
    private static ThisApplication mInstance;

    /** The stored places, kept in step with the database; the Explore map reads them. */
    public List<Place> allPlaces = new ArrayList<>();

    /**
     * Null until setLocation is called; Tools.getCurLocation fills it lazily from the last known
     * location.
     */
    private Location location = null;
    private FirebaseAnalytics firebaseAnalytics;

    public static synchronized ThisApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Runs synchronously on the main thread during start-up, before any screen reads
        // allPlaces.
        allPlaces = new DatabaseHandler(this).getAllPlace();
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void trackScreenView(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        // Logs the standard screen-view event with the given name as its screen-name parameter.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    public void trackEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, action);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, label);
        firebaseAnalytics.logEvent(category, bundle);
    }
}
