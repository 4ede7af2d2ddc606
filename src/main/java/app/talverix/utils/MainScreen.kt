/*
 * Ties each main screen to a menu item id and the fragment shown for it.
 */
package app.talverix.utils

import androidx.fragment.app.Fragment
import app.talverix.R
import app.talverix.fragment.ExploreFragment
import app.talverix.fragment.FavouriteFragment
import app.talverix.fragment.FeaturedFragment
import app.talverix.fragment.HomeFragment
import app.talverix.fragment.SettingFragment

enum class MainScreen(val menuItemId: Int, val fragment: Fragment) {
    /**
     * Each fragment is built once, when the enum class initializes, so every use of a screen
     * shares that one instance for the life of the process.
     */
    HOME(R.id.action_home, HomeFragment()),
    EXPLORE(R.id.action_explore, ExploreFragment()),
    FEATURED(R.id.action_featured, FeaturedFragment()),
    FAVORITES(R.id.action_favorites, FavouriteFragment()),
    SETTINGS(R.id.action_settings, SettingFragment())
}
