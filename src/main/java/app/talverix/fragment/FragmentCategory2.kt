/*
 * Builds a one-shot grid of the stored places in one category. It reads the category id and title
 * from the fragment arguments, wires the back arrow and item taps, then queries DatabaseHandler
 * once and shows the empty view when nothing matches. The list is not reloaded on resume, so
 * changes made elsewhere appear only when the view is created again.
 */
package app.talverix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.talverix.PlaceDetailActivity
import app.talverix.R
import app.talverix.adapter.AdapterPlaceGrid
import app.talverix.data.DatabaseHandler
import app.talverix.model.Place
import app.talverix.utils.Tools
import app.talverix.widget.SpacingItemDecoration

/**
 * The stored places of one category (TAG_CATEGORY), titled with its name (TAG_CATEGORYNAME).
 */
class FragmentCategory2 : Fragment() {

    companion object {
        const val TAG_CATEGORY = "key.TAG_CATEGORY"
        const val TAG_CATEGORYNAME = "key.TAG_CATEGORYNAME"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root_view = inflater.inflate(R.layout.fragment_category, container, false)
        // Missing arguments or a missing key both give 0, which is passed to the query unchanged.
        val category = arguments?.getInt(TAG_CATEGORY, 0) ?: 0
        val categoryName = arguments?.getString(TAG_CATEGORYNAME)

        // The back arrow finishes the whole hosting activity, not just this fragment.
        root_view.findViewById<View>(R.id.imgBackArrow).setOnClickListener { activity?.finish() }
        root_view.findViewById<TextView>(R.id.title).text = categoryName ?: ""

        val recyclerView = root_view.findViewById<RecyclerView>(R.id.recyclerView)
        // A regular grid with 8 dp spacing. The span count depends on screen width and is at least
        // two.
        recyclerView.layoutManager = GridLayoutManager(activity, Tools.getGridSpanCount(requireActivity()))
        recyclerView.addItemDecoration(
            SpacingItemDecoration(Tools.getGridSpanCount(requireActivity()), Tools.dpToPx(requireActivity(), 8), true)
        )

        val adapter = AdapterPlaceGrid(activity, recyclerView, ArrayList<Place>())
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(AdapterPlaceGrid.OnItemClickListener { view, obj ->
            PlaceDetailActivity.navigate(
                activity as AppCompatActivity?,
                view.findViewById(R.id.lyt_content),
                obj
            )
        })

        // The query runs on the main thread while the view is being created.
        val places = DatabaseHandler(activity).getAllPlaceByCategory(category)
        adapter.insertData(places)
        root_view.findViewById<View>(R.id.lyt_not_found).visibility =
            if (places.isEmpty()) View.VISIBLE else View.GONE

        return root_view
    }
}
