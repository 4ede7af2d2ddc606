/*
 * Builds the home screen: a strip of category shortcuts, a paged news grid, a "near you" list of
 * places sorted by distance, and a personalised list driven by the signed-in user's stored
 * interests. onViewCreated wires the views, asks for permissions and location settings, and then
 * starts two independent loads. News pages come from the REST API through requestAction and
 * requestListNewsInfo and are cached in DatabaseHandler. Places are downloaded 250 at a time
 * through actionRefresh, onRefresh and delayNextRequest until the reported total is reached, and
 * then destinationNear builds both place lists. The flags onProcess, MODE and the saved page in
 * SharedPref control which path runs, and onDestroyView detaches the Firebase listener that
 * destinationNear registers.
 */
package app.talverix.fragment

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.talverix.ActivityNewsInfoDetails
import app.talverix.ActivitySearch
import app.talverix.BottomNavigationActivity
import app.talverix.CategoriesActivity
import app.talverix.PlaceDetailActivity
import app.talverix.R
import app.talverix.ViewAllActivity
import app.talverix.adapter.AdapterNewsInfo
import app.talverix.connection.RestAdapter
import app.talverix.connection.callbacks.CallbackListNewsInfo
import app.talverix.connection.callbacks.CallbackListPlace
import app.talverix.customeFont.MyRoamanTextView
import app.talverix.data.Constant
import app.talverix.data.DatabaseHandler
import app.talverix.data.SharedPref
import app.talverix.data.ThisApplication
import app.talverix.model.NewsInfo
import app.talverix.model.Place
import app.talverix.utils.CategoriesEnum
import app.talverix.utils.OnlyVerticalSwipeRefreshLayout
import app.talverix.utils.Tools
import app.talverix.widget.SpacingItemDecoration

import com.bumptech.glide.Glide
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() {

    /**
     * Total number of places reported by the latest places response; delayNextRequest compares it
     * with pageNo * 250 to decide whether another page is needed.
     */
    private var countTotal = 0
    /**
     * The in-flight places page request, replaced on every onRefresh call.
     */
    private var callback: Call<CallbackListPlace>? = null
    /**
     * The in-flight news page request, replaced on every requestListNewsInfo call.
     */
    private var callbackCall: Call<CallbackListNewsInfo>? = null
    /**
     * True while a places download chain is running; actionRefresh refuses to start a second chain
     * while it is set, and it is cleared by onFailureRetry or by the last page in
     * delayNextRequest.
     */
    private var onProcess = false

    /**
     * Assigned in onViewCreated; the later `!!` accesses depend on that having run first.
     */
    private var sharedPref: SharedPref? = null

    lateinit var db: DatabaseHandler

    private lateinit var whatsHappeningAdapter: AdapterNewsInfo

    /**
     * Both adapters are rebuilt from scratch each time destinationNear or the interest listener
     * produces a new list, and are then swapped into their RecyclerViews.
     */
    lateinit var adpDestinationNearYou: AdpDestinationNearYou
    lateinit var personalizedAdapter: AdpDestinationNearYou

    /**
     * Total news count from the latest successful news response; the load-more listener keeps
     * asking for pages only while the adapter holds fewer items than this.
     */
    private var post_total = 0
    private var TAG = "GSP"
    /**
     * Request code passed to startResolutionForResult, so the result of the location settings
     * dialog reaches the hosting activity under this code.
     */
    private var REQUEST_CHECK_SETTINGS = 555

    /**
     * All three permissions are checked together; if any one is missing, the whole array is
     * requested again with request code 1.
     */
    private val PERMISSIONS = arrayOf(
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private lateinit var mTopSideMenuAdp: CategoryHorizontalAdapter
    /**
     * The layout is inflated without a parent, so root layout params from the XML are not applied
     * against the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, null)
    }

     /**
      * Order matters here: db must exist before db.newsInfoSize and the place checks below, and
      * MODE must be set before requestAction reads it to pick its delay.
      */
     override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rvWhatHappening = view.findViewById<RecyclerView>(R.id.rvWhatHappening)
        rvWhatHappening?.isNestedScrollingEnabled = false

        val etSearch = view.findViewById<EditText>(R.id.et_search)

        // The search field works as a button that opens the search screen instead of taking input
        // here.
        etSearch.setOnClickListener {

                val intent = Intent(activity, ActivitySearch::class.java)
                startActivity(intent)
        }

        /********Runtime Permission**********/
        if (!hasPermissions(activity, *PERMISSIONS)) {

            // hasPermissions returns true for a null activity or below API 23, so this prompt only
            // appears on runtime-permission devices with something denied.
            Toast.makeText(activity, "Please allow permission...!!", Toast.LENGTH_LONG).show()
            // requests permissions if they are not granted
            ActivityCompat.requestPermissions(requireActivity(), PERMISSIONS, 1)
        }
        /**********END runtime permission******/

        displayLocationSettingsRequest(requireActivity())

        //Horizontal Recyclerview Start
        mTopSideMenuAdp = CategoryHorizontalAdapter()
        // Category strip: one row per CategoriesEnum value, scrolling sideways.
        val topRecyclerView = view.findViewById<RecyclerView>(R.id.topRecyclerView)
        val mLinearHorizontalLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        topRecyclerView.layoutManager = mLinearHorizontalLayoutManager
        topRecyclerView.itemAnimator = DefaultItemAnimator()
        topRecyclerView.adapter = mTopSideMenuAdp
        //Horizontal Recyclerview End

        this.sharedPref = SharedPref(activity)
        this.db = DatabaseHandler(activity)


        // The same span count goes to the layout manager and the spacing decoration so the 12 dp
        // gaps line up with the columns.
        rvWhatHappening.layoutManager = GridLayoutManager(context, Tools.getGridSpanCount(requireActivity()))
        rvWhatHappening.addItemDecoration(SpacingItemDecoration(Tools.getGridSpanCount(requireActivity()), Tools.dpToPx(requireActivity(), 12), true))

        // The adapter starts empty; rows arrive page by page through displayApiResult.
        this.whatsHappeningAdapter = AdapterNewsInfo(activity, rvWhatHappening, ArrayList<NewsInfo>(), false)
        rvWhatHappening.adapter = whatsHappeningAdapter
        whatsHappeningAdapter.setOnItemClickListener { _, obj, _ ->

            ActivityNewsInfoDetails.navigate(activity, obj, false)
        }

        // The listener's page number is incremented before the request, e.g. current_page 2 with
        // post_total 45 and 20 items loaded asks for page 3; once every item is loaded, or the
        // page is 0, setLoaded ends the loading state instead.
        whatsHappeningAdapter.setOnLoadMoreListener { current_page ->
            if (post_total > whatsHappeningAdapter.itemCount && current_page != 0) {
                   requestAction((current_page + 1))
            } else {
                whatsHappeningAdapter.setLoaded()
            }
        }

        // With cached news present, requestAction waits 50 ms instead of 1000 ms before the first
        // request.
        if (db.newsInfoSize > 0) MODE = "OFFLINE"

        requestAction(1)

        // When no refresh is pending and places are cached, page 1 is fetched again while the
        // cached places are shown at once. Otherwise the download resumes from the page saved
        // after the last successful page, so an interrupted download continues rather than
        // restarting.
        if(!sharedPref!!.isRefreshPlaces && db.placesSize != 0){
            actionRefresh(1)
            destinationNear()
        }else{
            actionRefresh(sharedPref!!.lastPlacePage)
        }
        val swipe_refresh = view.findViewById<OnlyVerticalSwipeRefreshLayout>(R.id.swipeRefresh)
        // Pull-to-refresh clears the location held by ThisApplication, switches to the 1000 ms
        // online delay and reloads both news and places from page 1.
        swipe_refresh.setOnRefreshListener {
            ThisApplication.getInstance().setLocation(null)
            swipe_refresh.isRefreshing = true
            MODE = "ONLINE"
            this@HomeFragment.requestAction(1)
            this@HomeFragment.actionRefresh(1)
        }
    }

    /**
     * "OFFLINE" or "ONLINE"; only read by requestAction to choose the delay before a news request.
     */
    private var MODE = "ONLINE"

    /**
     * Kept together so the Firebase listener can be detached from the same reference it was added
     * to.
     */
    private var interestRef: DatabaseReference? = null
    private var interestListener: ValueEventListener? = null

    /**
     * Detaching here stops interest updates from arriving after the view they fill has been
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        interestListener?.let { interestRef?.removeEventListener(it) }
        interestListener = null
    }

    /**
     * Handler() binds to the calling thread's looper, so the request starts from the main thread
     * after 50 ms (OFFLINE) or 1000 ms (ONLINE).
     */
    private fun requestAction(page_no: Int) {
         Handler().postDelayed(Runnable { this@HomeFragment.requestListNewsInfo(page_no) }, (if (MODE == "OFFLINE") 50 else 1000).toLong())
    }

    /**
     * Fetches one news page of AdapterNewsInfo.NEWS_PAGE_SIZE items, stores it in the database and
     * appends it to the grid.
     */
    private fun requestListNewsInfo(page_no: Int) {
        val apiService = RestAdapter.createAPI()
        callbackCall = apiService.getNewsInfoByPage(page_no, AdapterNewsInfo.NEWS_PAGE_SIZE)
        callbackCall?.enqueue(object : Callback<CallbackListNewsInfo> {
            override fun onResponse(call: Call<CallbackListNewsInfo>, response: Response<CallbackListNewsInfo>) {
                // requireView throws once the view is destroyed, and the catch below then drops
                // the response without touching the adapter or the database.
                try {
                    val swipe_refresh = requireView().findViewById<OnlyVerticalSwipeRefreshLayout>(R.id.swipeRefresh)
                    swipe_refresh.isRefreshing = false
                    val resp = response.body()
                    if (resp != null && resp.status == "success") {

                        // A first page replaces both the adapter contents and the cached table, so
                        // neither keeps rows from an older load.
                        if (page_no == 1) {
                            whatsHappeningAdapter.resetListData()
                            db.refreshTableNewsInfo()
                        }

                        // The total is updated before insertion so the next load-more check uses
                        // the newest count.
                        post_total = resp.count_total
                        db.insertListNewsInfo(resp.news_infos)
                        this@HomeFragment.displayApiResult(resp.news_infos)
                    } else {
                        onFailRequest()
                    }
                } catch (e: Exception) {
                }

            }

            override fun onFailure(call: Call<CallbackListNewsInfo>, t: Throwable) {
                // A cancelled call ends quietly; any other failure shows the failure toast.
                if (!call.isCanceled) onFailRequest()
            }

        })
    }

    private fun onFailRequest() {
        // Skips the toast when the fragment is detached, since Toast needs a context.
        if (activity == null) return
        view?.findViewById<OnlyVerticalSwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
        Toast.makeText(activity, "Fail!", Toast.LENGTH_LONG).show()
    }

    /**
     * Appends a page to the grid. The view-all listener is set again on every page, but because
     * the list is copied only when clicked, it always passes the items loaded up to that moment.
     */
    private fun displayApiResult(items: List<NewsInfo>) {
        whatsHappeningAdapter.insertData(items)
        val whatsHappeningViewAll: MyRoamanTextView = requireView().findViewById(R.id.whatsHappeningViewAll)
        whatsHappeningViewAll.setOnClickListener {
            val intent = Intent(activity, ViewAllActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelableArrayList("news", ArrayList(whatsHappeningAdapter.items))
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Reads the location on the calling thread, then on a new thread loads every cached place,
     * stamps each with its distance in km, and sorts nearest first. UI updates are posted back to
     * the main thread, and the same thread registers the Firebase interest listener that fills the
     * personalised list.
     */
    private fun destinationNear() {

        // May be null; in that case the places keep database order and distance2 is not set.
        val currentLocation = Tools.getCurLocation(activity)


        Thread {

            val places = db.allPlace
            val locationA = Location("point A")

            var placeNearList: MutableList<Place> = mutableListOf()

            if (currentLocation != null) {

                locationA.latitude = currentLocation.latitude
                locationA.longitude = currentLocation.longitude

                for (position in places.indices) {
                    val locationB = Location("point B")
                    locationB.latitude = places[position].lat
                    locationB.longitude = places[position].lng
                    // distanceTo returns metres, so 2500 m becomes 2.5.
                    val distance = locationA.distanceTo(locationB) / 1000 //in Km

                    Log.d("distance-->>", distance.toString())

                    // The list holds the same Place objects, so setting distance2 after adding
                    // still counts in the sort below.
                    placeNearList.add(places[position])
                    //   Update Data list
                    places[position].distance2 = distance.toDouble()
                }
                // DistanceComparator orders by distance2 ascending, so the closest places come
                // first.
                Collections.sort(placeNearList, DistanceComparator())
            } else {
                // Without a location the database list is used as it is, in its own order.
                placeNearList = places
            }

            adpDestinationNearYou = AdpDestinationNearYou(placeNearList)

            // The thread stops if the view or the list view is not found.
            val destinationRecyclerView = view?.findViewById<View>(R.id.rvDesinationNearYou) ?: return@Thread
            // post runs the block on the main thread, where RecyclerView and click listeners must
            // be set.
            destinationRecyclerView.post {
                // The fragment may be detached, or its view destroyed, by the time the posted
                // block runs.
                if (activity == null || view == null) return@post

                val rvDesinationNearYou = requireView().findViewById<RecyclerView>(R.id.rvDesinationNearYou)
                rvDesinationNearYou.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                rvDesinationNearYou.itemAnimator = DefaultItemAnimator()
                rvDesinationNearYou.adapter = adpDestinationNearYou

                val tvDestinationNearViewAll: MyRoamanTextView = requireView().findViewById(R.id.tvDestinationViewAll)
                tvDestinationNearViewAll.setOnClickListener {
                    val intent = Intent(activity, ViewAllActivity::class.java)
                    val bundle = Bundle()
                    // The list is copied only when clicked and holds every sorted place, not just
                    // the ten the row shows.
                    bundle.putParcelableArrayList("places", ArrayList(placeNearList))
                    intent.putExtras(bundle)

                    startActivity(intent)
                }

            }

            // Interests are read from AllUserIntrest/<uid>; when no user is signed in, the
            // reference and listener both stay null and the personalised row is left untouched.
            val firebaseDB = FirebaseDatabase.getInstance()
            val auth = FirebaseAuth.getInstance()

            val currentUser = auth.currentUser
            val uid = currentUser?.uid

            val refCurrentUser: DatabaseReference? = if(uid != null)  firebaseDB.getReference("AllUserIntrest").child(uid) else null

            // The listener fires with the current value and again on every change. Each call
            // rebuilds the personalised adapter. The one added by an earlier call is removed first.
            interestListener?.let { interestRef?.removeEventListener(it) }
            interestRef = refCurrentUser
            interestListener = refCurrentUser?.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // This method is called once with the initial value and again
                    // whenever data at this location is updated.

                    if (activity == null) return

                    // The stored value is read as a single string of category ids.
                    val value = dataSnapshot.getValue(String::class.java)
                    Log.d("firebase", "Value is: $value")

                    if (value == null) return

                    try {
                        // Spaces are removed and the rest is split on commas, e.g. "3, 7,12"
                        // becomes [3, 7, 12]. Any part that is not a number throws, and the catch
                        // below leaves the personalised row as it was.
                        val categories = value.replace(" ".toRegex(), "").splitToSequence(",").toList()
                        val categoryInt = categories.map { Integer.parseInt(it) }

                        var personalizedPlaces: MutableList<Place> = mutableListOf()
                        for( category in categoryInt){
                            personalizedPlaces.addAll(db.getAllPlaceByCategory(category))
                        }

                        // remove duplicate by value
                        personalizedPlaces = personalizedPlaces.distinctBy { it.place_id } as MutableList<Place>


                        //   Update Data list

                        if (currentLocation != null) {

                            // Reuses locationA from the enclosing thread, so these distances are
                            // measured from the same location captured when destinationNear
                            // started.
                            locationA.latitude = currentLocation.latitude
                            locationA.longitude = currentLocation.longitude

                            for (position in 0 until personalizedPlaces.size) {
                                val locationB = Location("point B")
                                locationB.latitude = personalizedPlaces[position].lat
                                locationB.longitude = personalizedPlaces[position].lng
                                val distance = locationA.distanceTo(locationB) / 1000 //in Km

                                Log.d("distance-->>", distance.toString())
                                personalizedPlaces[position].distance2 = distance.toDouble()
                            }
                            Collections.sort(personalizedPlaces, DistanceComparator())
                        }


                        //   Update Data list
                        personalizedAdapter = AdpDestinationNearYou(personalizedPlaces)
                        // If the view is already gone, nothing is posted and the new adapter is
                        // not shown.
                        val personalizedRecyclerView = view?.findViewById<RecyclerView>(R.id.rvPersonalisedForYou)
                        personalizedRecyclerView?.post(Runnable {
                            if (activity == null || view == null) return@Runnable

                            val rvPersonalisedForYou = requireView().findViewById<RecyclerView>(R.id.rvPersonalisedForYou)
                            rvPersonalisedForYou.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                            rvPersonalisedForYou.itemAnimator = DefaultItemAnimator()
                            rvPersonalisedForYou.adapter = personalizedAdapter
                            val tvDestinationNearViewAll: MyRoamanTextView = requireView().findViewById(R.id.tvPersonalizedViewAll)
                            tvDestinationNearViewAll.setOnClickListener {
                                val intent = Intent(activity, ViewAllActivity::class.java)
                                val bundle = Bundle()
                                bundle.putParcelableArrayList("places", ArrayList(personalizedPlaces))
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }
                        })

                    } catch (e: Exception) {
                    }


                }

                // If the read is refused or cancelled, the personalised row is hidden instead of
                // staying empty.
                override fun onCancelled(error: DatabaseError) {
                    // Failed to read value
                    Log.w("firebase", "Failed to read value.", error.toException())
                    hide(view?.findViewById(R.id.rvPersonalisedForYou))
                }
            })


        }.start()
    }

    /**
     * Builds a high-accuracy request (10 s interval, 5 s fastest) only to ask whether the device
     * settings can serve it. When they cannot but can be changed, the system dialog is shown
     * through the activity.
     */
    private fun displayLocationSettingsRequest(context: Context) {

        val googleApiClient = GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build()
        // connect is asynchronous; the settings check result arrives later in the callback below.
        googleApiClient.connect()

        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 5000
        val builder = LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)

        builder.setAlwaysShow(true)

        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
        result.setResultCallback(ResultCallback<LocationSettingsResult> { settingsResult ->
            // The client is only needed for this one check.
            googleApiClient.disconnect()
            val status = settingsResult.status
            // Only these three status codes are handled; any other code is ignored.
            when (status.statusCode) {
                LocationSettingsStatusCodes.SUCCESS -> Log.i(TAG, "All location settings are satisfied.")
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                    Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ")
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        if (activity == null) return@ResultCallback

                        // The result comes back to the hosting activity's onActivityResult under
                        // REQUEST_CHECK_SETTINGS, not to this fragment.
                        status.startResolutionForResult(activity!!, REQUEST_CHECK_SETTINGS)
                    } catch (e: IntentSender.SendIntentException) {
                        Log.i(TAG, "PendingIntent unable to execute request.")
                    }

                }
                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.")
            }
        })
    }

    /**
     * actionId is an index into CategoriesEnum.values(). An out-of-range index throws inside the
     * try, so nothing opens, and the method still returns true.
     */
    fun onItemSelected(actionId: Int): Boolean {

        try {
            val i = Intent(activity, CategoriesActivity::class.java)
            i.putExtra(FragmentCategory2.TAG_CATEGORY, CategoriesEnum.values()[actionId].id)
            i.putExtra(FragmentCategory2.TAG_CATEGORYNAME, CategoriesEnum.values()[actionId].catName)
            startActivity(i)
        } catch (e: Exception) {

        }

        return true
    }

    /**
     * Starts a places download from pageNo. Without a connection it only reports the failure, and
     * while a download is running it shows a busy message instead of starting another.
     */
    private fun actionRefresh(pageNo: Int) {
        if (Tools.checkConnection(activity)) {
            if (!onProcess) {
                onRefresh(pageNo)
            } else {
                val view = view
                if(view != null)
                Snackbar.make(view, R.string.task_running, Snackbar.LENGTH_SHORT).show()
            }
        } else {

            onFailureRetry(pageNo, getString(R.string.no_internet))
        }
    }

    /**
     * Null-tolerant so callers can pass a findViewById result from a view that may already be
     * gone.
     */
    private fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    /**
     * The progress layout and the news grid swap places, so the news grid is hidden for the whole
     * places download. requireView throws if the view is already destroyed.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            requireView().findViewById<View>(R.id.lyt_progress)?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.rvWhatHappening)?.visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.lyt_progress)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.rvWhatHappening)?.visibility = View.VISIBLE
        }
    }

    /**
     * Requests one page of 250 places; each successful page hands on to delayNextRequest, which
     * either schedules the next page or finishes the chain.
     */
    private fun onRefresh(pageNo: Int) {
        onProcess = true
        showProgress(true)
        val apiInterface = RestAdapter.createAPI()
        callback = apiInterface.getPlacesByPage(pageNo, 250, 1)
        callback!!.enqueue(object : Callback<CallbackListPlace> {

            override fun onResponse(call: Call<CallbackListPlace>, response: Response<CallbackListPlace>) {
                // Callbacks can arrive after the fragment has left the screen; all view work below
                // needs both activity and view.
                if (activity == null || view == null) return

                requireView().findViewById<OnlyVerticalSwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                val resp: CallbackListPlace? = response.body()
                if (resp != null) {
                    countTotal = resp.count_total

                    // Page 1 clears the cached places so a full download replaces them rather than
                    // adding duplicates.
                    if (pageNo == 1) {
                        db.refreshTablePlace()
                    }
                    db.insertListPlace(resp.places)

                    // Saved before moving on, so a later onViewCreated resumes at the next page if
                    // the chain stops.
                    sharedPref!!.lastPlacePage = pageNo + 1
                    // Shows pageNo * 250 as the count loaded, e.g. page 2 of 600 reads 500 of 600.
                    // Set before delayNextRequest, which clears it after the last page.
                    requireView().findViewById<TextView>(R.id.text_progress).text = String.format(getString(R.string.load_of), pageNo * 250, countTotal)
                    delayNextRequest(pageNo)
                } else {
                    onFailureRetry(pageNo, getString(R.string.refresh_failed))
                }
            }

            override fun onFailure(call: Call<CallbackListPlace>, t: Throwable) {
                if (activity == null || view == null) return
                if (!call.isCanceled) {
                    Log.e("onFailure", t.message.toString())
                    if (Tools.checkConnection(activity)) {
                        onFailureRetry(pageNo, getString(R.string.refresh_failed))
                    } else {
                        onFailureRetry(pageNo, getString(R.string.no_internet))
                    }
                }
            }
        })
    }

    /**
     * A count of zero is treated as a failed load. Otherwise paging stops once pageNo * 250
     * exceeds the total: with 600 places, pages 1 and 2 cover 250 and 500, and page 3 gives 750,
     * which ends the chain. With exactly 500 places, page 2 gives 500, which is not greater, so
     * page 3 is still requested.
     */
    private fun delayNextRequest(pageNo: Int) {
        if (countTotal == 0) {
            onFailureRetry(pageNo, getString(R.string.refresh_failed))
            return
        }
        if (pageNo * 250 > countTotal) {
            onProcess = false
            showProgress(false)
            // Clearing the flag makes the next onViewCreated take the cached path and show places
            // at once.
            sharedPref!!.isRefreshPlaces = false
            requireView().findViewById<TextView>(R.id.text_progress).text = ""
            destinationNear()
            view?.let { Snackbar.make(it, R.string.load_success, Snackbar.LENGTH_LONG).show() }
            return
        }

        val handler = Handler()
        // The next page is requested 500 ms later on the main thread's looper.
        handler.postDelayed({ onRefresh(pageNo + 1) }, 500)
    }

    /**
     * Clears the running flag, hides progress, stops the spinner and shows msg. Nothing is retried
     * here; loading starts again only through actionRefresh.
     */
    private fun onFailureRetry(pageNo: Int, msg: String) {
        // Clearing onProcess lets the next actionRefresh call start a new chain.
        onProcess = false
        showProgress(false)
        view?.findViewById<OnlyVerticalSwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
        view?.let { Snackbar.make(it, msg, Snackbar.LENGTH_LONG).show() }
    }


    /**
     * Horizontal row of places, shared by the near-you and personalised lists. It is an inner
     * class so it can reach the fragment's activity and Glide scope.
     */
    inner class AdpDestinationNearYou(private val placesList: List<Place>) : RecyclerView.Adapter<AdpDestinationNearYou.MyViewHolder>() {

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvTitle: TextView
            var tvDistance: TextView
            var image: ImageView
            var lytContent: LinearLayout

            init {
                tvTitle = view.findViewById(R.id.title)
                tvDistance = view.findViewById(R.id.distance)
                image = view.findViewById(R.id.image)
                lytContent = view.findViewById(R.id.lyt_content)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_destination_near_you, parent, false)

            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val p = placesList[position]

            holder.tvTitle.text = p.name
            // A distance2 of 0.0, as left when no location was known or when a place sits exactly
            // at the user's spot, shows the place's stored distance field instead of a computed
            // one.
            holder.tvDistance.text = if (p.distance2 == 0.0) p.distance.toString() else Tools.getFormatedDistance(p.distance2)

            val url = Constant.getCompleteImageUrl(p.image)

            // Glide tied to the fragment stops loads when the fragment's lifecycle ends.
            Glide.with(this@HomeFragment)
                    .load(url)
                    .centerCrop()
                    .into(holder.image)

            holder.image.setOnClickListener {
                // The cast assumes the host is BottomNavigationActivity and throws with any other
                // host; lytContent is passed along with the place.
                PlaceDetailActivity.navigate(activity as BottomNavigationActivity, holder.lytContent, p)
            }

        }

        override fun getItemCount(): Int {
            // The row never shows more than ten places; the view-all screen gets the full list.
            return if (placesList.size <= 10) placesList.size else 10
        }
    }


    /**
     * Rows follow CategoriesEnum declaration order, so a row's position equals the enum index that
     * onItemSelected looks up.
     */
    inner class CategoryHorizontalAdapter() : RecyclerView.Adapter<CategoryHorizontalAdapter.MyViewHolder>() {
        private val iconList = mutableListOf<Int>()
        private val titleList= mutableListOf<String>()

        init {
            for (ce in CategoriesEnum.values()) {
                iconList.add(ce.icon)
                titleList.add(ce.catName)
            }
        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            lateinit var tvTitle:  TextView
            lateinit var imgTitle: ImageView

            init {
                tvTitle = view.findViewById(R.id.tvTitle)
                imgTitle = view.findViewById(R.id.imgTitle)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_home_page_horizontal, parent, false)

            return MyViewHolder(view)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

            holder.tvTitle.text=titleList[position]
            holder.imgTitle.setImageResource(iconList[position])


            // The bound position is captured in the listener and passed straight to onItemSelected
            // as the category index.
            holder.imgTitle.setOnClickListener {
                onItemSelected(position)
            }
        }

        override fun getItemCount(): Int {
            return iconList.size
        }
    }


    /**
     * Sorts on distance2 as computed by destinationNear; Double.compare gives a consistent order
     * even for NaN and -0.0.
     */
    inner class DistanceComparator : Comparator<Place> {
        override fun compare(lhs: Place, rhs: Place): Int {
            // Ascending order by distance
            val ld = lhs.distance2
            val rd = rhs.distance2

            return java.lang.Double.compare(ld, rd)
        }
    }

    companion object {

        /**
         * Returns true for a null context or below API 23, where permissions are granted at
         * install time. Otherwise it returns false as soon as any listed permission is not
         * granted.
         */
        fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
            if (null != context && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (permission in permissions) {
                    if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false
                    }
                }
            }
            return true
        }

    }
}
