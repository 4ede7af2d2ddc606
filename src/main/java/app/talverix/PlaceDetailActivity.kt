/*
 * Shows one place from the intent: address, phone and website text, an HTML description, either a
 * looping video or a paged image header, a three-column gallery, a map, partner booking dialogs
 * and a favorite toggle. onCreate reads the place and wires the toolbar, map and favorite
 * controls. Every onResume re-reads the place from the local database by id and either displays it
 * or, for a draft, fetches details over the network, stores them and displays them after a
 * one-second delay. The onProcess flag, the callback and the snackbar are shared by the request,
 * the delayed display, the failure retry and onDestroy.
 */
package app.talverix

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.talverix.adapter.AdapterImageList
import app.talverix.adapter.AdapterMainImages
import app.talverix.connection.RestAdapter
import app.talverix.connection.callbacks.CallbackPlaceDetails
import app.talverix.customeFont.MyLightTextView
import app.talverix.data.Constant
import app.talverix.data.DatabaseHandler
import app.talverix.data.ThisApplication
import app.talverix.model.Place
import app.talverix.utils.Tools
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.kcode.bottomlib.BottomDialog
import com.nostra13.universalimageloader.core.ImageLoader
import me.relex.circleindicator.CircleIndicator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlaceDetailActivity : AppCompatActivity() {
    private val imgloader = ImageLoader.getInstance()
    private var db: DatabaseHandler? = null
    /**
     * Replaced in loadPlaceData by the database copy with the same place_id, and again by the
     * result of updatePlace after a network load.
     */
    var place: Place? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics


    private var parent_view: View? = null
    /**
     * True from the start of a detail request until the delayed display or the failure path clears
     * it; a second request in that window is refused with a snackbar.
     */
    private var onProcess = false
    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    private var callback: Call<CallbackPlaceDetails>? = null
    private var snackbar: Snackbar? = null
    /**
     * Read from the intent; decides whether backAction opens BottomNavigationActivity before
     * finishing.
     */
    private var isFromNotif = false

    private var lyt_progress: View? = null
    private var imgFavourite: ImageView? = null
    private var googleMap: GoogleMap? = null
    /**
     * Stays null until displayData runs, which is why onResume and onPause check it before
     * forwarding lifecycle calls.
     */
    private var description: WebView? = null

    /**
     * The booking row is only made INVISIBLE, not GONE, so it keeps its space when the list is
     * empty.
     */
    private fun setupActivities() {
        if(place?.activities?.isEmpty() == true){
            findViewById<LinearLayout>(R.id.layBOOK_ACTIVITY).visibility = View.INVISIBLE
        }else {
            findViewById<LinearLayout>(R.id.layBOOK_ACTIVITY).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layBOOK_ACTIVITY).setOnClickListener {
                // Names are deduplicated, and the listener picks the link from distinctBy on name.
                // Both keep the first item of each name in order, so the indexes match. Example:
                // A(x), B(y), A(z) gives names [A, B], and pos 1 opens link y.
                val temp = place?.activities?.map { it.name }?.distinct()
                val dialog = BottomDialog.newInstance("Book your activities with our partners","Cancel",temp?.toTypedArray())
                dialog.show(supportFragmentManager,"dialog")
                dialog.setListener {
                        pos ->
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(place?.activities?.distinctBy { it.name }?.get(pos)?.link))
                    startActivity(browserIntent)
                }
            }
        }
    }

    /**
     * A blank value, such as "  ", hides the whole container with GONE.
     */
    private fun setupOpeningHours() {
        if(place?.opening_hours?.isBlank() == true){
            findViewById<LinearLayout>(R.id.operationHoursContainer).visibility = View.GONE
        }else {
            findViewById<LinearLayout>(R.id.operationHoursContainer).visibility = View.VISIBLE
            findViewById<MyLightTextView>(R.id.operationHours).text = place?.opening_hours
        }
    }

    /**
     * Same pattern as setupActivities. A tapped position opens the link of the first accommodation
     * carrying that name.
     */
    private fun setupAccommodations() {
        if(place?.accommodations?.isEmpty() == true){
            findViewById<LinearLayout>(R.id.layACCOMMODATION).visibility = View.INVISIBLE
        }else {
            findViewById<LinearLayout>(R.id.layACCOMMODATION).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layACCOMMODATION).setOnClickListener {
                val temp = place?.accommodations?.map { it.name }?.distinct()
                val dialog = BottomDialog.newInstance("Book your accommodation with our partners","Cancel",
                    temp?.toTypedArray())
                dialog.show(supportFragmentManager,"dialog")
                dialog.setListener {
                        pos ->
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(place?.accommodations?.distinctBy { it.name }?.get(pos)?.link))
                    startActivity(browserIntent)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // firebaseAnalytics is assigned before super.onCreate, so it is ready before any later
        // step logs to it.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_details)
        // The content root is the anchor for every Snackbar in this class.
        parent_view = findViewById<View>(android.R.id.content)

        // animation transition
        ViewCompat.setTransitionName(findViewById<View>(R.id.app_bar_layout), EXTRA_OBJ)

        // initialize universal image loader
        if (!imgloader.isInited) Tools.initImageLoader(this)

        // initialize stored data in database
        db = DatabaseHandler(this)

        // get intent data
        // The extra must be present: the cast to Place fails on null, before any view is filled.
        place = intent.getParcelableExtra<Parcelable>(EXTRA_OBJ) as Place


        isFromNotif = intent.getBooleanExtra(EXTRA_NOTIF_FLAG, false)

        // favorite button
        imgFavourite = findViewById(R.id.imgFavourite)
        lyt_progress = findViewById(R.id.lyt_progress)

        // The video view starts hidden; displayData decides later whether it is shown.
        findViewById<VideoView>(R.id.vvBack).visibility = View.GONE

        // Sets the fab icon from the stored favorite state before any click can change it.
        fabToggle()
        setupToolbar(place!!.name)
        initMap()

        // Toggles the favorite by place_id, confirms with a snackbar, tracks the event, then
        // refreshes the fab icon from the database.
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            if (db!!.isFavoritesExist(place!!.place_id)) {
                db!!.deleteFavorites(place!!.place_id)
                Snackbar.make(
                    parent_view!!,
                    place!!.name + " " + getString(R.string.remove_favorite),
                    Snackbar.LENGTH_SHORT
                ).show()
                ThisApplication.getInstance().trackEvent(
                    Constant.Event.FAVORITES.name, "REMOVE", place!!.name
                )
            } else {
                db!!.addFavorites(place!!.place_id)
                Snackbar.make(
                    parent_view!!,
                    place!!.name + " " + getString(R.string.add_favorite),
                    Snackbar.LENGTH_SHORT
                ).show()
                ThisApplication.getInstance().trackEvent(
                    Constant.Event.FAVORITES.name, "ADD", place!!.name
                )
            }
            fabToggle()
        }

        // favorite button
        if (db!!.isFavoritesExist(place!!.place_id)) {
            imgFavourite!!.setImageDrawable(resources.getDrawable(R.drawable.ic_liked))
        } else {
            imgFavourite!!.setImageDrawable(resources.getDrawable(R.drawable.ic_menu_favorites))
        }
        imgFavourite!!.setOnClickListener {
            // Same toggle as the fab; it also swaps this icon to match the new state.
            if (db!!.isFavoritesExist(place!!.place_id)) {
                db!!.deleteFavorites(place!!.place_id)
                Snackbar.make(
                    parent_view!!,
                    place!!.name + " " + getString(R.string.remove_favorite),
                    Snackbar.LENGTH_SHORT
                ).show()
                ThisApplication.getInstance().trackEvent(
                    Constant.Event.FAVORITES.name, "REMOVE", place!!.name
                )
                imgFavourite!!.setImageDrawable(resources.getDrawable(R.drawable.ic_menu_favorites))
            } else {
                db!!.addFavorites(place!!.place_id)
                Snackbar.make(
                    parent_view!!,
                    place!!.name + " " + getString(R.string.add_favorite),
                    Snackbar.LENGTH_SHORT
                ).show()
                ThisApplication.getInstance().trackEvent(
                    Constant.Event.FAVORITES.name, "ADD", place!!.name
                )
                imgFavourite!!.setImageDrawable(resources.getDrawable(R.drawable.ic_liked))
            }
            fabToggle()
        }


        Tools.systemBarLolipop(this)

        // analytics track
        ThisApplication.getInstance().trackScreenView("View place : " + place!!.name)

        // Logs a VIEW_ITEM event with the place name.
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_NAME, place!!.name)
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
    }

    /**
     * Everything runs inside one try block. Any exception while filling the views shows "Failed!"
     * and finishes the activity.
     */
    private fun displayData(p: Place) {
        try {
            if (p.address != null) {
                findViewById<TextView>(R.id.address).setText(p.address)
            }


            if (p.phone != null) {
                // A phone of "-" or only whitespace and control characters (trim drops every char
                // up to ' ') shows the no-phone text. A null phone leaves the field untouched.
                findViewById<TextView>(R.id.phone).setText(if (p.phone == "-" || p.phone.trim { it <= ' ' } == "") getString(
                    R.string.no_phone_number
                ) else p.phone)
            }

            // Unlike phone, a null website also falls back to the no-website text.
            findViewById<TextView>(R.id.website).setText(if (p.website == null || p.website == "-" || p.website.trim { it <= ' ' } == "") getString(
                R.string.no_website
            ) else p.website)

            //description format
            description =
                findViewById<WebView>(R.id.description)

            // The CSS scales images and iframes to the view width and sets the text color before
            // the description HTML is appended.
            val headerString = "<style>img{max-width:100%;height:auto;} iframe{width:100%;} body { color: #1E2432;}</style> "
            val descriptionHtml = headerString + p.description

            val webSettings: WebSettings = description!!.getSettings();
            webSettings.setBuiltInZoomControls(true);

            // A transparent background lets the layout background show behind the HTML.
            description!!.setBackgroundColor(Color.TRANSPARENT);
            description!!.setWebChromeClient(WebChromeClient());
            // The HTML is loaded from a string with an empty base URL, so nothing is fetched for
            // the page itself.
            description!!.loadDataWithBaseURL("",descriptionHtml, "text/html", "UTF-8", "");

            description!!.getSettings().setJavaScriptEnabled(true);

            // Returning true for ACTION_MOVE consumes drags before the WebView gets them. Other
            // events such as taps return false and pass through.
            description!!.setOnTouchListener { _, motionEvent ->
                motionEvent.action == MotionEvent.ACTION_MOVE
            }
            //image format
            val images: List<String> = getImagesList(p)

            // A non-empty video path switches the header to a video that loops via the prepared
            // listener. Otherwise the header shows the image pager with its dot indicator.
            if(p.video != null && !p.video.equals("",true)){
                findViewById<RelativeLayout>(R.id.videoContainer).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.imageContainer).visibility = View.GONE
                findViewById<VideoView>(R.id.vvBack).setVideoPath(Constant.getCompleteImageUrl(p.video))
                findViewById<VideoView>(R.id.vvBack).setOnPreparedListener { it.isLooping = true }
                findViewById<VideoView>(R.id.vvBack).start()
                findViewById<VideoView>(R.id.vvBack).visibility = View.VISIBLE
            }else{
                findViewById<RelativeLayout>(R.id.videoContainer).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.imageContainer).visibility = View.VISIBLE
                findViewById<VideoView>(R.id.vvBack).visibility = View.GONE

                val adapter = AdapterMainImages(this,images)
                findViewById<ViewPager>(R.id.mainImageViewPager).adapter = adapter

                findViewById<CircleIndicator>(R.id.indicator).setViewPager(findViewById<ViewPager>(R.id.mainImageViewPager))

            }

            // The gallery gets the full image list in both header modes.
            setImageGallery(images);

            setupAccommodations()
            setupActivities()
            setupOpeningHours()

        } catch (e: java.lang.Exception) {
            Toast.makeText(applicationContext, "Failed!", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Maps each stored image to a full URL and appends the main image last. Example: stored a and
     * b plus main m give [url(a), url(b), url(m)]. No stored images give just [url(m)].
     */
    private fun getImagesList(p: Place): List<String> {
        return db!!.getListImageByPlaceId(p.place_id).map {
                Constant.getCompleteImageUrl(it.imageUrl)
        }.toMutableList().apply {
                add(Constant.getCompleteImageUrl(p.image))
        }
    }

    /**
     * Reloads the place on each resume, so details fetched or edited elsewhere appear on return.
     * super.onResume runs last.
     */
    override fun onResume() {
        if (!imgloader.isInited) Tools.initImageLoader(applicationContext)
        loadPlaceData()

        if (description != null) description!!.onResume()

        prepareAds()
        super.onResume()
    }

    /**
     * Handles taps on the address, phone and website rows by view id. Draft places ignore the
     * address tap and refuse dial or browse with a snackbar.
     */
    fun clickLayout(view: View) {
        if (view.id == R.id.lyt_address) {
            // open map
            if (place!!.isDraft) return
            // The loc: form drops a pin at the coordinates. The navigate button uses daddr=
            // instead.
            val uri = Uri.parse("http://maps.google.com/maps?q=loc:" + place!!.lat + "," + place!!.lng)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } else if (view.id == R.id.lyt_phone) {
            // dial phone number
            if (place!!.isDraft || place!!.phone == "-" || place!!.phone.trim { it <= ' ' } == "") {
                Snackbar.make(parent_view!!, R.string.fail_dial_number, Snackbar.LENGTH_SHORT).show()
                return
            }
            Tools.dialNumber(this, place!!.phone)
        } else if (view.id == R.id.lyt_website) {
            // open link website
            if (place!!.isDraft || place!!.website == "-" || place!!.website.trim { it <= ' ' } == "") {
                Snackbar.make(parent_view!!, R.string.fail_open_website, Snackbar.LENGTH_SHORT)
                    .show()
                return
            }
            Tools.directUrl(this, place!!.website)
        }
    }

    /**
     * Shows the images in three columns. A tap opens the full-screen viewer.
     */
    private fun setImageGallery(images: List<String>) {
        val recyclerView: RecyclerView = findViewById(R.id.galleryRecycler)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        val adapterImages = AdapterImageList(images)
        recyclerView.adapter = adapterImages
        adapterImages.setOnItemClickListener { _, _, pos ->
            val i = Intent(this, ActivityFullScreenImage::class.java)
            // pos indexes into the same list passed under EXTRA_IMGS.
            i.putExtra(ActivityFullScreenImage.EXTRA_POS, pos)
            i.putStringArrayListExtra(
                ActivityFullScreenImage.EXTRA_IMGS, ArrayList<String>(images)
            )
            startActivity(i)
        }
    }


    /**
     * The action bar title is blanked; the name goes into the custom toolbar_title view. The
     * collapsing layout's scrim is set to transparent.
     */
    private fun setupToolbar(toolbarTitle: String) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""
        findViewById<TextView>(R.id.toolbar_title).setText(toolbarTitle)
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
            .setContentScrimColor(resources.getColor(R.color.transparent))

        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, _ -> })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_details, menu)
        return true
    }

    /**
     * Up goes through backAction, like the back button. Share does nothing for drafts. Share still
     * falls through to super's return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            backAction()
            return true
        }
        if (id == R.id.action_share) {
            if (!place!!.isDraft) Tools.methodShare(this, place!!)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The map is requested only while none is held. The callback stores the map, then replaces it
     * with the value configStaticMap returns for this place.
     */
    private fun initMap() {
        if (googleMap == null) {
            val mapFragment = fragmentManager.findFragmentById(R.id.mapPlaces) as MapFragment
            mapFragment.getMapAsync(object : OnMapReadyCallback {
                override fun onMapReady(map: GoogleMap) {
                    googleMap = map
                    if (googleMap == null) {
                        Snackbar.make(parent_view!!, R.string.unable_create_map, Snackbar.LENGTH_SHORT)
                            .show()
                    } else {
                        googleMap = Tools.configStaticMap(this@PlaceDetailActivity, googleMap!!, place!!)
                    }
                }
            })
        }
        // Opens a directions request to the place coordinates.
        findViewById<View>(R.id.bt_navigate).setOnClickListener { // open map
            val uri = Uri.parse("http://maps.google.com/maps?daddr=" + place!!.lat + "," + place!!.lng)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }

        // The view button and the map area both open ActivityMaps with the current place under
        // EXTRA_OBJ.
        findViewById<View>(R.id.bt_view).setOnClickListener { openPlaceInMap() }

        findViewById<View>(R.id.map).setOnClickListener { openPlaceInMap() }
    }

    private fun openPlaceInMap() {
        val intent = Intent(this, ActivityMaps::class.java)
        intent.putExtra(EXTRA_OBJ, place)
        startActivity(intent)
    }

    /**
     * Always hides the banner area.
     */
    private fun prepareAds() {
        findViewById<View>(R.id.banner_layout).visibility = View.GONE
    }

    /**
     * After enqueue, isExecuted is true, so any started request is cancelled. onFailure then
     * returns early for the cancelled call, and no snackbar appears after destruction.
     */
    override fun onDestroy() {
        if (callback != null) {
            if (callback!!.isExecuted) callback!!.cancel()
        }
        super.onDestroy()
    }

    public override fun onBackPressed() {
        backAction()
    }

    override fun onPause() {
        super.onPause()
        if (description != null) description!!.onPause()
    }

    /**
     * When opened from a notification, the main screen is started first, so the user lands inside
     * the app rather than leaving it.
     */
    private fun backAction() {
        if (isFromNotif) {
            startActivity(Intent(this, BottomNavigationActivity::class.java))
        }
        finish()
    }

    /**
     * A draft means the stored copy lacks details. It triggers a network load, or the no-internet
     * retry snackbar when offline. A non-draft place is displayed at once.
     */
    private fun loadPlaceData() {
        place = db!!.getPlace(place!!.place_id)

        // fail callback when empty data in database and no internet connection
        if (place!!.isDraft) {
            if (Tools.checkConnection(this)) {
                requestDetailsPlace(place!!.place_id)
            } else {
                onFailureRetry(getString(R.string.no_internet))
            }
        } else {
            displayData(place!!)
        }
    }

    /**
     * Shows the progress layout and sets onProcess before enqueueing. The call is stored for
     * onDestroy.
     */
    private fun requestDetailsPlace(place_id: Int) {
        if (onProcess) {
            Snackbar.make(parent_view!!, R.string.task_running, Snackbar.LENGTH_SHORT).show()
            return
        }
        onProcess = true
        showProgressbar(true)
        callback = RestAdapter.createAPI().getPlaceDetails(place_id)
        callback!!.enqueue(object : Callback<CallbackPlaceDetails> {
            override fun onResponse(
                call: Call<CallbackPlaceDetails>,
                response: Response<CallbackPlaceDetails>
            ) {
                // A null body, as for a non-success response, goes to the retry path. A body is
                // written to the database, and the returned place is displayed.
                val resp = response.body()
                if (resp != null) {
                    place = db!!.updatePlace(resp.place)
                    displayDataWithDelay(place)
                } else {
                    onFailureRetry(getString(R.string.failed_load_details))
                }
            }

            override fun onFailure(call: Call<CallbackPlaceDetails>?, t: Throwable) {
                // A cancelled call, from onDestroy, is ignored. Otherwise the message depends on
                // whether a connection is present.
                if (call == null || call.isCanceled) return
                if (Tools.checkConnection(this@PlaceDetailActivity)) {
                    onFailureRetry(getString(R.string.failed_load_details))
                } else {
                    onFailureRetry(getString(R.string.no_internet))
                }
            }
        })
    }

    /**
     * The progress stays visible and onProcess stays true for 1000 ms, so a request made in that
     * second is refused. Then displayData runs with the stored place.
     */
    private fun displayDataWithDelay(resp: Place?) {
        Handler().postDelayed({
            showProgressbar(false)
            onProcess = false
            displayData(resp!!)
        }, 1000L)
    }


    /**
     * Clears the progress and onProcess so a retry can start. The snackbar stays up until
     * dismissed, and its RETRY action reruns loadPlaceData, which re-reads the database first.
     */
    private fun onFailureRetry(msg: String) {
        showProgressbar(false)
        onProcess = false
        snackbar = Snackbar.make(parent_view!!, msg, Snackbar.LENGTH_INDEFINITE)
        snackbar!!.setAction(R.string.RETRY) { loadPlaceData() }
        snackbar!!.show()

        retryDisplaySnackbar()
    }

    /**
     * Re-checks every 1000 ms while the snackbar is not yet shown, and stops once isShown is true.
     * It never calls show again.
     */
    private fun retryDisplaySnackbar() {
        if (snackbar != null) {
            if (!snackbar!!.isShown) Handler().postDelayed({ retryDisplaySnackbar() }, 1000)
        }
    }

    private fun showProgressbar(show: Boolean) {
        lyt_progress!!.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Reads the favorite state from the database each time, so the icon follows whichever control
     * changed it.
     */
    private fun fabToggle() {
        findViewById<FloatingActionButton>(R.id.fab).setImageResource(
            if (db!!.isFavoritesExist(place!!.place_id)) R.drawable.ic_liked else R.drawable.ic_menu_favorites)
    }

    companion object {
        /**
         * Also the transition name for the app bar and the shared view.
         */
        private const val EXTRA_OBJ = "key.EXTRA_OBJ"
        private const val EXTRA_NOTIF_FLAG = "key.EXTRA_NOTIF_FLAG"

        // activity transition
        fun navigateBase(context: Context, obj: Place, from_notif: Boolean?): Intent {
            val i = Intent(context, PlaceDetailActivity::class.java)
            i.putExtra(EXTRA_OBJ, obj)
            i.putExtra(EXTRA_NOTIF_FLAG, from_notif)
            return i
        }

        /**
         * Any null argument shows "Failed!" and starts nothing. No notification flag is set, so
         * back or up just finishes.
         */
        fun navigate(activity: AppCompatActivity?, sharedView: View?, p: Place?) {
            if (activity == null || sharedView == null || p == null) {
                Toast.makeText(activity, "Failed!", Toast.LENGTH_SHORT).show()
                return
            }
            val intent = Intent(activity, PlaceDetailActivity::class.java)
            intent.putExtra(EXTRA_OBJ, p)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, sharedView, EXTRA_OBJ
            )
            ActivityCompat.startActivity(activity, intent, options.toBundle())
        }
    }
}
