/*
 * Reads a Place from the intent, titles the toolbar with its name and asks the map fragment for
 * its map asynchronously. Once the map is ready it is configured through Tools; if a place came
 * in, a titled marker is added and the camera jumps to it. The toolbar's up arrow closes the
 * screen.
 */
package app.talverix

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.talverix.model.Place
import app.talverix.utils.Tools
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/**
 * The place passed in under "key.EXTRA_OBJ", as a marker on a map.
 */
class ActivityMaps : AppCompatActivity() {

    private var place: Place? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)

        place = intent.getParcelableExtra<Place>(EXTRA_OBJ)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = place?.name ?: ""

        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(OnMapReadyCallback { googleMap ->
            val map = Tools.configActivityMaps(googleMap)
            // With no place in the intent, the title stays empty and the map is still configured,
            // but no marker is added and the camera does not move.
            val p = place ?: return@OnMapReadyCallback
            val position = LatLng(p.lat, p.lng)
            map.addMarker(MarkerOptions().position(position).title(p.name))
            // Zoom level 12 centres the camera on the marker at once, with no animation.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 12f))
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val EXTRA_OBJ = "key.EXTRA_OBJ"
    }
}
