/*
 * Shows a grid of either places or news items that the launching screen passed as parcelable
 * extras, with back and search buttons. Both kinds share one RecyclerView. If both lists arrive,
 * setupNews runs second and its adapter replaces the places adapter, so the news is what appears.
 * Each setup builds its adapter with an empty list, clears it and then inserts the passed items.
 */
package app.talverix

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import app.talverix.adapter.AdapterNewsInfo
import app.talverix.adapter.AdapterPlaceGrid
import app.talverix.model.NewsInfo
import app.talverix.model.Place
import app.talverix.utils.Tools
import app.talverix.widget.SpacingItemDecoration
import androidx.recyclerview.widget.RecyclerView

class ViewAllActivity : AppCompatActivity() {

    private lateinit var newsAdapter: AdapterNewsInfo
    private lateinit var placesAdapter: AdapterPlaceGrid
    private val imgBackArrow by lazy { findViewById<View>(R.id.imgBackArrow) }
    private val featuredRecyclerView by lazy { findViewById<RecyclerView>(R.id.featuredRecyclerView) }
    private val search by lazy { findViewById<View>(R.id.search) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_all)
        // The keys "places" and "news" must match the ones the launching screen uses; a missing
        // extra is null and its setup is skipped.
        val placeList: ArrayList<Place>? = intent?.extras?.getParcelableArrayList("places")
        val newsList: ArrayList<NewsInfo>? = intent?.extras?.getParcelableArrayList("news")

        imgBackArrow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        // The layout and the spacing decoration below use the same span count, so the 8 dp gaps
        // line up with the columns.
        featuredRecyclerView.setLayoutManager(GridLayoutManager(applicationContext, Tools.getGridSpanCount(this)))
        featuredRecyclerView.addItemDecoration(SpacingItemDecoration(Tools.getGridSpanCount(this), Tools.dpToPx(this, 8), true))

        placeList?.let { setupPlaces(it) }
        // Runs after places, so when both lists are present the news adapter is the one left
        // attached.
        newsList?.let { setupNews(it) }

        search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@ViewAllActivity, ActivitySearch::class.java))
            }
        })
    }

    private fun setupPlaces(placeList: ArrayList<Place>) {
        // The adapter starts with an empty list and is filled by the calls at the end of this
        // method.
        placesAdapter = AdapterPlaceGrid(this, featuredRecyclerView, ArrayList())
        featuredRecyclerView.setAdapter(placesAdapter)
        placesAdapter.setOnItemClickListener(object : AdapterPlaceGrid.OnItemClickListener {
            override fun onItemClick(view: View, place: Place) {
                // The clicked item's lyt_content view is passed along with the place.
                PlaceDetailActivity.navigate(this@ViewAllActivity, view.findViewById(R.id.lyt_content), place)
            }
        })
        // The list is cleared first, so only the passed places are shown.
        placesAdapter.resetListData()
        placesAdapter.insertData(placeList)
    }

    private fun setupNews(newsList: ArrayList<NewsInfo>) {
        newsAdapter = AdapterNewsInfo(this, featuredRecyclerView, ArrayList(), true)
        featuredRecyclerView.setAdapter(newsAdapter)
        newsAdapter.setOnItemClickListener(object : AdapterNewsInfo.OnItemClickListener {
            override fun onItemClick(view: View, info: NewsInfo, position: Int) {
                // The position given by the adapter is not used; only the clicked NewsInfo is
                // passed on.
                ActivityNewsInfoDetails.navigate(this@ViewAllActivity, info, false)
            }
        })
        // As with places, the list is cleared and then refilled with exactly the passed news
        // items.
        newsAdapter.resetListData()
        newsAdapter.insertData(newsList)
    }
}
