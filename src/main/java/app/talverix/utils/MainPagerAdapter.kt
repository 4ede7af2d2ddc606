/*
 * Feeds a pager from a MainScreen list. Each page shows its screen's fragment, so page count and
 * order follow the last list given to setItems.
 */
package app.talverix.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class MainPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private var screens: MutableList<MainScreen> = ArrayList()

    fun setItems(screens: List<MainScreen>) {
        this.screens.clear()
        this.screens.addAll(screens)
        // Without this call the pager keeps its old page count.
        notifyDataSetChanged()
    }

    fun getItems(): List<MainScreen> {
        return screens
    }

    override fun getItem(position: Int): Fragment {
        return screens[position].fragment
    }

    override fun getCount(): Int {
        return screens.size
    }
}
