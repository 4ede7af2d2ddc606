/*
 * Hosts five main screens in a ViewPager and keeps a BottomNavigationView in step with it in both
 * directions. A tap on a menu item maps the item id to a MainScreen and scrolls the pager to it. A
 * swipe to another page maps the page position back to a MainScreen and marks its menu item. While
 * it marks that item, the activity briefly detaches its own listener so the two updates do not
 * trigger each other.
 */
package app.talverix

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.talverix.utils.MainPagerAdapter
import app.talverix.utils.MainScreen
import app.talverix.utils.getMainScreenForMenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView

class BottomNavigationActivity : AppCompatActivity(), BottomNavigationView.OnNavigationItemSelectedListener {

    private lateinit var mainPagerAdapter: MainPagerAdapter
    private val viewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }
    private val bottomNavigationView by lazy { findViewById<BottomNavigationView>(R.id.bottomNavigationView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bottom_navigation)

        // adapter
        mainPagerAdapter = MainPagerAdapter(supportFragmentManager)
        // The list order fixes each page's index: HOME is 0 and SETTINGS is 4. onBackPressed
        // relies on HOME being at index 0.
        mainPagerAdapter.setItems(arrayListOf(MainScreen.HOME, MainScreen.EXPLORE, MainScreen.FEATURED, MainScreen.FAVORITES, MainScreen.SETTINGS))

        // initial screen
        scrollToScreen(MainScreen.HOME)
        // HOME sits at index 0, the pager's starting page, so the call before this one does not
        // move the pager and only the menu selection is set.
        selectBottomNavigationViewMenuItem(MainScreen.HOME.menuItemId)

        // bottom navigation
        bottomNavigationView.setOnNavigationItemSelectedListener(this)

        // view pager
        viewPager.adapter = mainPagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The position indexes the same list given to setItems, so a page and its
                // MainScreen always correspond.
                val mainScreen = mainPagerAdapter.getItems()[position]
                selectBottomNavigationViewMenuItem(mainScreen.menuItemId)
            }
        })
        // With a limit of 5 and five screens, every page stays alive once created and is not
        // rebuilt when switching tabs.
        viewPager.setOffscreenPageLimit(5)
    }

    override fun onBackPressed() {
        // Back from any other tab first returns to HOME; only from HOME does the activity close.
        if (viewPager.currentItem != 0) scrollToScreen(MainScreen.HOME)
        else super.onBackPressed()
    }

    // UTILS METHODS

    private fun scrollToScreen(mainScreen: MainScreen) {
        val screenIndex = mainPagerAdapter.getItems().indexOf(mainScreen)

        // Jumps without animation and skips the call when the target is already showing, so no
        // extra page-change event fires.
        if (screenIndex != viewPager.currentItem) viewPager.setCurrentItem(screenIndex, false)
    }

    private fun selectBottomNavigationViewMenuItem(menuItemId: Int) {
        // With the listener off, setting selectedItemId cannot call onNavigationItemSelected and
        // scroll the pager again; it is re-attached right after.
        bottomNavigationView.setOnNavigationItemSelectedListener(null)
        bottomNavigationView.selectedItemId = menuItemId
        bottomNavigationView.setOnNavigationItemSelectedListener(this)
    }

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        val mainScreen = getMainScreenForMenuItem(menuItem.itemId)
        // Returning false for an unknown id tells the BottomNavigationView not to mark that item
        // as selected.
        if (mainScreen != null) {
            scrollToScreen(mainScreen)
            return true
        } else return false

    }
}
