/*
 * Runs a database search on each edit of the search box and shows the matches as a grid of place
 * cards. Every search first empties the adapter and then inserts the new matches, so results do
 * not pile up across keystrokes. The "no result" view appears only when a non-empty query finds
 * nothing. A card tap hands the card's lyt_content view and the place to PlaceDetailActivity.
 */
package app.talverix

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.talverix.adapter.AdapterPlaceGrid
import app.talverix.data.DatabaseHandler
import app.talverix.model.Place
import app.talverix.utils.Tools
import app.talverix.widget.SpacingItemDecoration

/**
 * Searches the stored places as the user types; a tap opens the place's details.
 */
class ActivitySearch : AppCompatActivity() {

    private lateinit var db: DatabaseHandler
    private lateinit var adapter: AdapterPlaceGrid
    private lateinit var tvNoResult: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        db = DatabaseHandler(this)
        tvNoResult = findViewById(R.id.tvNoResult)

        findViewById<View>(R.id.imgBackArrow).setOnClickListener { finish() }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, Tools.getGridSpanCount(this))
        recyclerView.addItemDecoration(SpacingItemDecoration(Tools.getGridSpanCount(this), Tools.dpToPx(this, 8), true))
        adapter = AdapterPlaceGrid(this, recyclerView, ArrayList<Place>())
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { view, place ->
            PlaceDetailActivity.navigate(this, view.findViewById(R.id.lyt_content), place)
        }

        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed first, so a box holding only spaces counts as empty. The
                // query runs synchronously, once per change.
                search(s?.toString()?.trim() ?: "")
            }
        })
    }

    private fun search(text: String) {
        // The grid is cleared before the empty check, so erasing the text also empties it.
        adapter.resetListData()
        // An empty box shows nothing and no "no result" message.
        if (text.isEmpty()) {
            tvNoResult.visibility = View.GONE
            return
        }
        // SQLite's LIKE ignores case for ASCII letters, so "lake" also finds "Lake".
        val result = db.searchPlace(text)
        adapter.insertData(result)
        tvNoResult.visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
    }
}
