/*
 * Shows places from the local database in a staggered grid, under a horizontal carousel of those
 * places that have a highlighted image. onCreateView inflates the layout and wires up the search
 * box, the grid and item clicks. It then calls setUserVisibleHint if the fragment is already
 * visible. Each time the fragment becomes visible and its view exists, a background thread queries
 * category 8 into allFeatured. A Handler then runs the rebuild of the carousel and the grid on the
 * main thread, so allFeatured is written off the main thread and read on it.
 */
package app.talverix.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.talverix.ActivitySearch
import app.talverix.BottomNavigationActivity
import app.talverix.PlaceDetailActivity
import app.talverix.R
import app.talverix.adapter.AdapterPlaceGrid
import app.talverix.data.DatabaseHandler
import app.talverix.data.SharedPref
import app.talverix.model.Place
import app.talverix.utils.Tools
import app.talverix.widget.SpacingItemDecoration

import com.tmall.ultraviewpager.UltraViewPager
import com.tmall.ultraviewpager.transformer.UltraScaleTransformer

class FeaturedFragment : Fragment() {

    var adapter: AdapterPlaceGrid? = null

    private var recyclerView: RecyclerView? = null
    lateinit var handler: Handler

    private var text_progress: TextView? = null

    private var lyt_progress: View? = null

    private var lyt_not_found: View? = null

    private var sharedPref: SharedPref? = null
    private var root_view: View? = null
    var db: DatabaseHandler? = null
    /**
     * Set by the loader thread and read only inside the runnable posted to handler.
     */
    var allFeatured: List<Place>? = null
    private var ultraViewPager: UltraViewPager? = null
    private var ultraPagerAdapter: UltraPagerAdapter? = null
    private var gravity_indicator: UltraViewPager.Orientation? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root_view = inflater.inflate(R.layout.featured_fragment, null)

        // Built on the main thread during onCreateView, so runnables posted from the loader thread
        // run where views may be touched.
        handler = Handler()

        db = DatabaseHandler(activity)

        // ask for options in menu
        setHasOptionsMenu(true)

        sharedPref = SharedPref(activity!!)
        ultraViewPager = root_view!!.findViewById(R.id.highlightedRecyclerView)
        text_progress = root_view!!.findViewById(R.id.text_progress)
        recyclerView = root_view!!.findViewById(R.id.featuredRecyclerView)
        lyt_progress = root_view!!.findViewById(R.id.lyt_progress)
        lyt_not_found = root_view!!.findViewById(R.id.lyt_not_found)

        root_view!!.findViewById<View>(R.id.etSearch).setOnClickListener {
            startActivity(Intent(activity, ActivitySearch::class.java))
        }

        recyclerView!!.setLayoutManager(
            StaggeredGridLayoutManager(
                Tools.getGridSpanCount(activity!!), StaggeredGridLayoutManager.VERTICAL
            )
        )
        // Uses the same span count as the layout manager so the spacing lines up with the columns,
        // with a 4 dp gap.
        recyclerView!!.addItemDecoration(
            SpacingItemDecoration(
                Tools.getGridSpanCount(activity!!), Tools.dpToPx(activity!!, 4), true
            )
        )
        // Keeps the grid out of nested scrolling with any scrolling parent.
        recyclerView!!.setNestedScrollingEnabled(false)

        //set data and list adapter
        adapter = AdapterPlaceGrid(activity, recyclerView, ArrayList<Place>())
        // Starts empty and is filled only after the first load posts its result.
        recyclerView!!.setAdapter(adapter)
        // on item list clicked
        adapter!!.setOnItemClickListener(AdapterPlaceGrid.OnItemClickListener { view, obj ->
            PlaceDetailActivity.navigate(
                activity as BottomNavigationActivity?,
                view.findViewById(R.id.lyt_content),
                obj
            )
        })

        // Made visible before its view existed: the places are loaded now.
        if (userVisibleHint) setUserVisibleHint(true)
        return root_view
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads on every switch to visible once the view exists, reading the database off the
        // main thread.
        if(isVisibleToUser && root_view != null) {
            // load more async data
            Thread {
                allFeatured = db!!.getAllPlaceByCategory(8)
                handler.post {
                    // The fragment may have been detached, or its view destroyed, while the query
                    // ran, so no views are touched then.
                    if (activity == null || view == null) {
                        return@post
                    }
                    showHighlighted()
                    // Clears the list before inserting, so repeated switches to visible replace
                    // the items rather than appending duplicates.
                    adapter?.resetListData()
                    adapter?.insertData(allFeatured)
                }
            }.start()
        }
    }

    private fun showHighlighted() {
        // Keeps only places whose highlighted image is neither null nor empty, and yields null
        // when allFeatured is null.
        val places = allFeatured?.filter {
            !it.highlightedImage.isNullOrEmpty();
        }
        view!!.findViewById<LinearLayout>(R.id.highlightedSection).visibility = if (places.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // With no highlighted places, the pager keeps whatever adapter it had, and only its
        // section is hidden.
        if (places.isNullOrEmpty()) {
            return
        }

        // Builds a new adapter on every load instead of updating the old one.
        ultraPagerAdapter = UltraPagerAdapter(activity, true, places, db)
        val display = activity!!.windowManager.defaultDisplay
        val width = display.width
        val height = display.height
        // Full display width, and height minus height/2.8: for example, 2800 px tall gives 2800 −
        // 1000 = 1800 px.
        val params = LinearLayout.LayoutParams(width, height - (display.height.toDouble() / 2.8).toInt())
        ultraViewPager!!.setLayoutParams(params)
        ultraViewPager!!.setMultiScreen(0.75f)
        ultraViewPager!!.setAutoMeasureHeight(true)
        gravity_indicator = UltraViewPager.Orientation.HORIZONTAL
        ultraViewPager!!.setPageTransformer(false, UltraScaleTransformer())
        ultraViewPager!!.setAdapter(ultraPagerAdapter)
    }
}
