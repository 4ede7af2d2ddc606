/*
 * Shows places as markers on a Google map inside a tab and opens a place's details when its marker
 * is tapped. When the tab becomes visible it takes the application's shared place list and asks
 * the map fragment for the map; onMapReady then clears the map and draws the markers again.
 * Tapping a plain marker fills a top details panel with name, image and a favourite toggle, and
 * tapping an info window opens the detail screen. Two marker maps, filled while drawing, link
 * markers back to places for these listeners. Each map-ready ends by enabling the my-location
 * layer and moving the camera to the last known location.
 */
package app.talverix.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.talverix.BottomNavigationActivity;
import app.talverix.PlaceDetailActivity;
import app.talverix.R;
import app.talverix.data.Constant;
import app.talverix.data.DatabaseHandler;
import app.talverix.data.ThisApplication;
import app.talverix.model.Category;
import app.talverix.model.Place;
import app.talverix.utils.CategoriesEnumKt;
import app.talverix.utils.PermissionUtil;
import app.talverix.utils.Tools;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the map-ready callback; the cluster manager built in onMapReady gets its own
 * anonymous click listeners instead of this class.
 */
public class ExploreFragment extends Fragment implements OnMapReadyCallback, ClusterManager.OnClusterItemClickListener
{
    /**
     * Intent key read from the host activity in onCreateView; the Place stored under it is the
     * info-window fallback and hides a matching clustered marker.
     */
    public static final String EXTRA_OBJ = "key.EXTRA_OBJ";
    ImageView imgTitle, imgFavourite;
    TextView tvTitle, tvToolbarTitle, tvLocation, tvHours;
    /**
     * Keyed by marker id string; filled by the plain-marker loop and by the renderer, and read by
     * the info-window listener.
     */
    HashMap<String, Place> hashMapPlaces = new HashMap<>();
    View root_view;
    private ClusterManager<Place> mClusterManager;
    private PlaceMarkerRenderer placeMarkerRenderer;
    private GoogleMap mMap;
    private Toolbar toolbar;
    private Handler handler;
    /**
     * marker_view is a single offscreen marker layout, inflated once and turned into a bitmap for
     * each clustered marker.
     */
    private View marker_view, parent_view;
    private ImageView marker_bg, icon;
    private Place ext_place = null;
    private LinearLayout layDetails;

    /**
     * In onMapReady, true draws plain markers from allPlace and false draws clustered markers from
     * the database.
     */
    private boolean isSinglePlace = true;
    private int cat_id = -1;
    private List<Place> allPlace = new ArrayList<>();
    private int[] cat;
    private DatabaseHandler db;
    private Category cur_category;
    /**
     * Maps each plain marker to its index in allPlace, so the marker click listener can fetch the
     * place again.
     */
    private HashMap<Marker, Integer> mHashMap = new HashMap<>();
    private ImageLoader imgloader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root_view = inflater.inflate(R.layout.fragment_explore, null);
        handler = new Handler();

        tvTitle = root_view.findViewById(R.id.tvTitle);
        tvToolbarTitle = root_view.findViewById(R.id.tvToolbarTitle);
        tvLocation = root_view.findViewById(R.id.tvLocation);
        tvHours = root_view.findViewById(R.id.tvHours);
        imgTitle = root_view.findViewById(R.id.imgTitle);
        imgFavourite = root_view.findViewById(R.id.imgFavourite);
        View locationIcon = root_view.findViewById(R.id.locationIcon);
        // The content view is the host activity's; the fragment's own view does not hold it.
        parent_view = getActivity().findViewById(android.R.id.content);
        layDetails = root_view.findViewById(R.id.layDetails);

        // Marker view maps

        LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        marker_view = inflater1.inflate(R.layout.maps_marker, null);
        icon = marker_view.findViewById(R.id.marker_icon);
        marker_bg = marker_view.findViewById(R.id.marker_bg);

        // Null when the activity was started without this extra.
        ext_place = (Place) getActivity().getIntent().getSerializableExtra(EXTRA_OBJ);

        db = new DatabaseHandler(getActivity());
        cat = getResources().getIntArray(R.array.id_category);

        // The details panel starts without location and hours rows; setTopViewData fills only the
        // title, image and favourite.
        tvLocation.setVisibility(View.GONE);
        tvHours.setVisibility(View.GONE);
        locationIcon.setVisibility(View.GONE);
        // Made visible before its view existed: the map is set up now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return root_view;
    }

    /**
     * The pager can call this before the view exists, so the root_view check defers setup until
     * onCreateView calls back here. Each visible transition re-reads the places and requests the
     * map again, so onMapReady runs on every visit.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && root_view != null) {
            // The markers index into this list, so it must not change between drawing and a marker
            // click.
            allPlace = ThisApplication.getInstance().allPlaces;
            initMapFragment();
        }
    }

    /**
     * Fills the details panel for one place and rebinds both click listeners to it, replacing the
     * listeners of the place tapped before.
     */
    void setTopViewData(Place place)
    {
        tvTitle.setText(place.name);
        tvToolbarTitle.setText(place.name);

        imgloader.displayImage(Constant.getCompleteImageUrl(place.image), imgTitle);

        // The icon shows the favourite state stored in the database when the panel is filled.
        if (db.isFavoritesExist(place.place_id)) {
            imgFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_liked));
        } else {
            imgFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_favorites));
        }

        imgFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Checks the database on every tap instead of keeping a flag, so each tap flips
                // whatever is stored now.
                if (db.isFavoritesExist(place.place_id)) {
                    db.deleteFavorites(place.place_id);
                    ThisApplication.getInstance().trackEvent(Constant.Event.FAVORITES.name(), "REMOVE",
                            place.name);
                    imgFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_favorites));
                } else {
                    db.addFavorites(place.place_id);
                    ThisApplication.getInstance().trackEvent(Constant.Event.FAVORITES.name(), "ADD",
                            place.name);
                    imgFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_liked));
                }
            }
        });

        layDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The cast needs the host to be a BottomNavigationActivity; the details panel is
                // passed along with the place.
                PlaceDetailActivity.Companion.navigate((BottomNavigationActivity) getActivity(), layDetails, place);
            }
        });
    }

    /**
     * Rasterizes a vector drawable at its intrinsic size into an ARGB_8888 bitmap, because marker
     * icons take bitmaps; a 24x24 drawable gives a 24x24 bitmap.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId)
    {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        // A drawable has empty bounds until set, and would draw nothing onto the canvas.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }


    public void onMapReady(GoogleMap googleMap)
    {
        mMap = Tools.configActivityMaps(googleMap);
        // onMapReady runs on every visit, so the markers of the last visit are dropped first.
        mMap.clear();
        mHashMap.clear();
        hashMapPlaces.clear();


        // MAP SINGLE PLACE
        // **************************************************************

        if (isSinglePlace) {
            // Tints the shared marker view; the plain markers below take their icon from their
            // category instead.
            marker_bg.setColorFilter(getResources().getColor(R.color.bottom_icon_selector));

            if (!allPlace.isEmpty()) {

                for (int j = 0; j < allPlace.size(); j++) {
                    Place place = allPlace.get(j);
                    LatLng location = new LatLng(place.lat, place.lng);

                    // Adding a marker
                    MarkerOptions markerOptions = new MarkerOptions().title(place.name).position(location);
                    // The icon comes from the place's first category, so each place needs at least
                    // one category or get(0) throws.
                    markerOptions.icon(bitmapDescriptorFromVector(getActivity(), CategoriesEnumKt
                            .getCategoriesForMenuItem(place.categories.get(0).cat_id).getIcon()));

                    Marker marker = mMap.addMarker(markerOptions);

                    // j is the place's index in allPlace, which the click listener below uses to
                    // find the place again.
                    mHashMap.put(marker, j);
                    hashMapPlaces.put(marker.getId(), place);
                }

                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker)
                    {
                        layDetails.setVisibility(View.VISIBLE);
                        // In this mode every marker on the map was added in the loop above, so the
                        // lookup finds an index.
                        int position = mHashMap.get(marker);
                        setTopViewData(allPlace.get(position));
                        // Returning false keeps the map's default handling, which centers the
                        // marker and opens its info window for the info-window listener below.
                        return false;


                    }
                });

            }
            // MAP ALL PLACE
            // ***********************************************************
        } else {
            // A new manager is built on every map-ready, because the map was cleared above.
            mClusterManager = new ClusterManager<Place>(getActivity(), mMap);
            placeMarkerRenderer = new PlaceMarkerRenderer(getActivity(), mMap, mClusterManager);
            mClusterManager.setRenderer(placeMarkerRenderer);

            mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<Place>() {
                @Override
                public boolean onClusterClick(Cluster<Place> cluster)
                {
                    Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                    return false;
                }
            });

            mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<Place>() {
                @Override
                public boolean onClusterItemClick(Place item)
                {
                    Toast.makeText(getActivity(), "Cluster item click", Toast.LENGTH_SHORT).show();
                    return false;
                }
            });
            // The manager regroups its items when the camera stops moving, so it is set as the
            // idle listener.
            mMap.setOnCameraIdleListener(mClusterManager);
            // This mode draws every place from the database, not the shared allPlace list.
            loadClusterManager(db.getAllPlace());
        }


        // info window click
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker)
            {
                Place place = null;
                // hashMapPlaces is filled by the single-place markers and the cluster renderer.
                // Other markers fall back to the place passed in through EXTRA_OBJ, which may be
                // null.
                if (hashMapPlaces.get(marker.getId()) != null) {
                    place = hashMapPlaces.get(marker.getId());
                } else {
                    place = ext_place;
                }
                // The activity's content view is passed as the view for the transition.
                PlaceDetailActivity.Companion.navigate((BottomNavigationActivity) getActivity(), parent_view, place);
            }
        });


        // The layer is enabled first, then the camera moves; animateToMyLocation also hides the
        // details panel.
        showMyLocation();
        animateToMyLocation();
    }

    /**
     * Turns on the my-location layer and button only when location permission is granted. Without
     * it nothing changes, and the camera is still moved by the next call.
     */
    private void showMyLocation()
    {
        if (PermissionUtil.isLocationGranted(getActivity())) {
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.setMyLocationEnabled(true);
            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick()
                {
                    animateToMyLocation();
                    // Returning true replaces the map's own centering with the zoom 8 animation.
                    return true;
                }
            });
        }
    }

    private void animateToMyLocation()
    {
        try {
            final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // With the GPS provider off, a dialog is shown and the camera stays where it is.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showAlertDialogGps();
            } else {
                Location myLoc = Tools.getLastKnownLocation(getActivity());
                CameraUpdate center = CameraUpdateFactory
                        .newLatLngZoom(new LatLng(myLoc.getLatitude(), myLoc.getLongitude()), 8);
                mMap.animateCamera(center);
            }
        } catch (Exception e) {
        }
        layDetails.setVisibility(View.GONE);
    }

    private void loadClusterManager(List<Place> listPlace)
    {
        // Clearing first means a repeated load replaces the items instead of adding them twice.
        mClusterManager.clearItems();
        mClusterManager.addItems(listPlace);
    }

    @Override
    public boolean onClusterItemClick(ClusterItem item)
    {
        Toast.makeText(getActivity(), "clciked", Toast.LENGTH_SHORT).show();
        // Returning true marks the click as handled.
        return true;
    }


    /**
     * Draws each clustered place as a bitmap of marker_view and records the created marker so
     * info-window clicks can find the place.
     */
    private class PlaceMarkerRenderer extends DefaultClusterRenderer<Place>
    {

        public PlaceMarkerRenderer(Context context, GoogleMap map, ClusterManager<Place> clusterManager)
        {
            super(context, map, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(Place place, MarkerOptions markerOptions)
        {
            // The shared view is tinted before each snapshot, so every clustered marker gets the
            // same background color.
            marker_bg.setColorFilter(getResources().getColor(R.color.marker_primary));
            markerOptions.title(place.name);
            Log.e("ItemName-->>", place.name);
            // A fresh bitmap is taken from the view for each item.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Tools.createBitmapFromView(getActivity(), marker_view)));
            // The place passed in through EXTRA_OBJ gets an invisible marker, matched by place_id.
            if (ext_place != null && ext_place.place_id == place.place_id) {
                markerOptions.visible(false);
            }
        }

        @Override
        protected void onClusterItemRendered(Place clusterItem, Marker marker)
        {
            // Links the marker id to its place for the info-window listener.
            hashMapPlaces.put(marker.getId(), clusterItem);
            super.onClusterItemRendered(clusterItem, marker);
        }
    }

    private void initMapFragment()
    {
        // The map is a child fragment with id map in fragment_explore, so the child manager is
        // searched.
        SupportMapFragment map_fragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs on this fragment once the map is ready.
        map_fragment.getMapAsync(this);
    }

    /**
     * Asks whether to open the location settings: YES starts the system location source settings
     * screen, and NO closes the dialog.
     */
    private void showAlertDialogGps()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(R.string.dialog_content_gps);
        alertDialogBuilder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(callGPSSettingIntent);
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

}
