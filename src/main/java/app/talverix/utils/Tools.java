/*
 * Static helpers shared by the screens: image loading setup and display, grid and unit sizing,
 * connectivity and location lookup, distance text, Google Maps setup, rendering a view to a
 * bitmap, status bar colour, and Intents for dialling, browsing and sharing. Location goes through
 * ThisApplication: getCurLocation returns the cached value and falls back to getLastKnownLocation,
 * caching what it finds.
 */
package app.talverix.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;

import app.talverix.R;
import app.talverix.data.ThisApplication;
import app.talverix.model.Place;

public class Tools {

    /** Width of one grid card; the grid gets as many columns as fit, and at least two. */
    private static final int CARD_WIDTH_DP = 180;

    public static void initImageLoader(Context context) {
        // Returns early when the loader is already set up, so calling this from several entry
        // points sets it up only once.
        if (ImageLoader.getInstance().isInited()) return;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The memory cache is capped at 2 MB (2 * 1024 * 1024 bytes), and by default every display
        // caches both in memory and on disk.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /** Loads an image into the view, centre-cropped, plain grey until it arrives. */
    public static void displayImage(ImageView view, String url) {
        Glide.with(view).load(url).centerCrop()
                .placeholder(new ColorDrawable(ContextCompat.getColor(view.getContext(), R.color.light_grey)))
                .into(view);
    }

    public static int getGridSpanCount(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Example: 1080 px at density 2.625 is about 411 dp, which gives 2 columns. An 800 dp
        // tablet gives 4. A 320 dp phone gives 1, which is raised to 2.
        float widthDp = metrics.widthPixels / metrics.density;
        return Math.max(2, (int) (widthDp / CARD_WIDTH_DP));
    }

    public static int dpToPx(Context context, int dp) {
        // Example: 4 dp at density 2.75 is 11 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean checkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no active network the result is null, which is reported as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The location the app holds, else the last known one (which is then held). */
    public static Location getCurLocation(Context context) {
        Location location = ThisApplication.getInstance().getLocation();
        if (location == null) {
            // If nothing is found, null is stored, so the lookup runs again on the next call.
            location = getLastKnownLocation(context);
            ThisApplication.getInstance().setLocation(location);
        }
        return location;
    }

    /** The most accurate last known location over all providers; null without location permission. */
    public static Location getLastKnownLocation(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Only enabled providers are checked. A smaller accuracy value means a tighter radius,
            // so the lowest value wins, not the newest fix.
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getAccuracy() < best.getAccuracy())) best = l;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    /** 0.25 gives "250 m", 3.46 gives "3.5 km". */
    public static String getFormatedDistance(double km) {
        // Distances under 1 km are rounded to whole metres. Locale.US keeps a dot as the decimal
        // separator whatever the device language.
        if (km < 1) return String.format(Locale.US, "%d m", Math.round(km * 1000));
        return String.format(Locale.US, "%.1f km", km);
    }

    public static GoogleMap configActivityMaps(GoogleMap map) {
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        return map;
    }

    public static GoogleMap configStaticMap(Activity activity, GoogleMap map, Place place) {
        LatLng position = new LatLng(place.lat, place.lng);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.addMarker(new MarkerOptions().position(position).title(place.name));
        // The camera jumps, without animation, to zoom 12 centred on the marker.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 12));
        return map;
    }

    public static Bitmap createBitmapFromView(Activity activity, View view) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // AT_MOST lets the view size itself up to the screen size. Layout and drawing run
        // off-screen, so the view does not need to be attached.
        view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
        // Bitmap.createBitmap rejects zero sizes, so an empty view still gets a 1x1 bitmap.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void systemBarLolipop(Activity activity) {
        // Window.setStatusBarColor exists only from Lollipop (API 21).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }

    public static void dialNumber(Activity activity, String phone) {
        // ACTION_DIAL opens the dialler with the number filled in. It does not place the call, so
        // no call permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
    }

    public static void directUrl(Activity activity, String url) {
        String link = url.trim();
        if (!link.contains("://")) link = "http://" + link;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    public static void methodShare(Activity activity, Place place) {
        StringBuilder text = new StringBuilder(place.name);
        if (place.address != null) text.append("\n").append(place.address);
        if (place.description != null) {
            // The description may be HTML; its first non-empty line of text is shared.
            String plain = HtmlCompat.fromHtml(place.description, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim();
            int end = plain.indexOf('\n');
            text.append("\n").append(end < 0 ? plain : plain.substring(0, end).trim());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, place.name);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // The chooser asks the user to pick a sharing app each time and is titled with
        // shared_share_via.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.shared_share_via)));
    }
}
