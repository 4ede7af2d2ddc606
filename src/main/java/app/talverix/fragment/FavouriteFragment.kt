/*
 * Shows favourite places in a staggered grid and refreshes the list from DatabaseHandler whenever
 * it may have changed. onCreateView builds the grid, its spacing and the tap handler, then loads
 * once; setUserVisibleHint and onResume load again. loadFavorites replaces the adapter's whole
 * list and toggles the empty view. It does nothing once onDestroyView has cleared the view fields.
 */
package app.talverix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.talverix.BottomNavigationActivity
import app.talverix.PlaceDetailActivity
import app.talverix.R
import app.talverix.adapter.AdapterPlaceGrid
import app.talverix.data.DatabaseHandler
import app.talverix.model.Place
import app.talverix.utils.Tools
import app.talverix.widget.SpacingItemDecoration

/**
 * The places marked favourite, reloaded each time the tab is shown or the screen resumes (a place
 * may have been unmarked in its details).
 */
class FavouriteFragment : Fragment() {

    private var adapter: AdapterPlaceGrid? = null
    private var recyclerView: RecyclerView? = null
    private var lyt_not_found: View? = null
    private var db: DatabaseHandler? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root_view = inflater.inflate(R.layout.fragment_favourite, container, false)
        db = DatabaseHandler(activity)

        recyclerView = root_view.findViewById(R.id.recyclerView)
        lyt_not_found = root_view.findViewById(R.id.lyt_not_found)

        // Column count comes from the screen width (Tools.getGridSpanCount). The spacing
        // decoration is given the same count so its gutters match the columns.
        recyclerView!!.setLayoutManager(
            StaggeredGridLayoutManager(
                Tools.getGridSpanCount(requireActivity()), StaggeredGridLayoutManager.VERTICAL
            )
        )
        recyclerView!!.addItemDecoration(
            SpacingItemDecoration(
                Tools.getGridSpanCount(requireActivity()), Tools.dpToPx(requireActivity(), 4), true
            )
        )

        adapter = AdapterPlaceGrid(activity, recyclerView, ArrayList<Place>())
        recyclerView!!.setAdapter(adapter)
        // A tap opens the detail screen with the card's lyt_content as the shared view. The cast
        // assumes the host is a BottomNavigationActivity.
        adapter!!.setOnItemClickListener(AdapterPlaceGrid.OnItemClickListener { view, obj ->
            PlaceDetailActivity.navigate(
                activity as BottomNavigationActivity?,
                view.findViewById(R.id.lyt_content),
                obj
            )
        })

        loadFavorites()
        return root_view
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) loadFavorites()
    }

    override fun onResume() {
        super.onResume()
        loadFavorites()
    }

    private fun loadFavorites() {
        // The pager may report visibility before the views exist, or after the fragment left.
        if (adapter == null || db == null || activity == null) return
        val places = db!!.getAllFavoritesPlace()
        // Clearing first makes a reload replace the list instead of appending a second copy of
        // places already shown.
        adapter!!.resetListData()
        adapter!!.insertData(places)
        lyt_not_found?.visibility = if (places.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the adapter null, visibility callbacks that arrive after the view is gone return
        // early in loadFavorites.
        adapter = null
        recyclerView = null
        lyt_not_found = null
    }
}
