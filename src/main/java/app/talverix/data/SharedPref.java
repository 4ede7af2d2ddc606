/*
 * Keeps the place-download state and per-permission flags in one private preferences file,
 * MAIN_PREF. The getters fall back to true and page 1 when nothing is stored yet. Each setter uses
 * apply(), which updates the in-memory copy at once and writes to disk in the background, so a
 * read right after a set already sees the new value.
 */
package app.talverix.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private static final String REFRESH_PLACES = "_REFRESH_PLACES";
    private static final String LAST_PLACE_PAGE = "_LAST_PLACE_PAGE";
    private static final String NEVER_ASK_AGAIN = "_NEVER_ASK_AGAIN_";

    private final SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences("MAIN_PREF", Context.MODE_PRIVATE);
    }

    /** True until a full place download has ended. */
    public boolean isRefreshPlaces() {
        return sharedPreferences.getBoolean(REFRESH_PLACES, true);
    }

    public void setRefreshPlaces(boolean refresh) {
        sharedPreferences.edit().putBoolean(REFRESH_PLACES, refresh).apply();
    }

    /** The place page the download resumes at, 1 at first. */
    public int getLastPlacePage() {
        return sharedPreferences.getInt(LAST_PLACE_PAGE, 1);
    }

    public void setLastPlacePage(int page) {
        sharedPreferences.edit().putInt(LAST_PLACE_PAGE, page).apply();
    }

    public void setNeverAskAgain(String permission, boolean neverAskAgain) {
        // Each permission gets its own key, built by appending its name to the prefix, so flags
        // for different permissions never overwrite each other.
        sharedPreferences.edit().putBoolean(NEVER_ASK_AGAIN + permission, neverAskAgain).apply();
    }
}
