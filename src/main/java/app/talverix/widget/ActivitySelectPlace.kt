/*
 * Lets the user tap a map to choose a point and returns the chosen coordinates to the caller.
 * onCreate reads the starting lat and lng from the intent and shows them, then waits for the map
 * to load. Once the map is ready it adds a marker and moves the camera there. Each tap on the map
 * updates lat, lng, the marker and the coordinates text. The Done button and the up arrow both
 * call finish(), which puts the last lat and lng into the result.
 */
package app.talverix.widget

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.talverix.R
import app.talverix.utils.Tools
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Picks a location on a map. Takes "LAT"/"LNG" and returns the current choice under the same
 * keys. SubmitAnActivity2 reads the result without checking its code, so finish() always sets it:
 * Done, Back and up all return the choice.
 */
class ActivitySelectPlace : AppCompatActivity() {

    /**
     * This is the current choice. It starts from the intent extras and each map tap overwrites it,
     * so finish() returns the last tapped point, or the input if nothing was tapped.
     */
    private var lat = 0.0
    private var lng = 0.0
    /**
     * This stays null until the map is ready. The tap handler moves this marker rather than adding
     * a second one.
     */
    private var marker: Marker? = null
    private var tvCoordinates: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_place)

        lat = intent.getDoubleExtra("LAT", 0.0)
        lng = intent.getDoubleExtra("LNG", 0.0)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        tvCoordinates = findViewById(R.id.tvCoordinates)
        // This is called before the map loads, so the input coordinates show while the map is
        // still loading.
        showCoordinates()

        findViewById<View>(R.id.btnDone).setOnClickListener { finish() }

        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(OnMapReadyCallback { googleMap ->
            val map: GoogleMap = Tools.configActivityMaps(googleMap)
            val position = LatLng(lat, lng)
            marker = map.addMarker(MarkerOptions().position(position))
            // 0,0 means no location was typed: show the whole world then.
            val zoom = if (lat == 0.0 && lng == 0.0) 2f else 12f
            // With the 0,0 default the camera centres on 0,0 at zoom 2. With an input such as
            // 48.2, 16.4 it centres there at zoom 12.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom))
            map.setOnMapClickListener(GoogleMap.OnMapClickListener { latLng ->
                lat = latLng.latitude
                lng = latLng.longitude
                // marker is set when the map becomes ready, so the else branch runs only if that
                // first addMarker returned null.
                if (marker != null) {
                    marker!!.setPosition(latLng)
                } else {
                    marker = map.addMarker(MarkerOptions().position(latLng))
                }
                showCoordinates()
            })
        })
    }

    private fun showCoordinates() {
        // The format string gets lat and lng as its two arguments. tvCoordinates is null only
        // before onCreate finds the view.
        tvCoordinates?.text = getString(R.string.screens_select_place_coords, lat, lng)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Every call to finish() sets the result here first. setResult must run before super.finish()
     * for the caller to receive the extras.
     */
    override fun finish() {
        val data = Intent()
        data.putExtra("LAT", lat)
        data.putExtra("LNG", lng)
        setResult(RESULT_OK, data)
        super.finish()
    }
}
