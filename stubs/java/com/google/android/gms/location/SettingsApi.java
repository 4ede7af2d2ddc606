// Stand-in for Google Play services location settings (they need the Play services app on a device):
// SUCCESS when the GPS provider is on, else RESOLUTION_REQUIRED with the location settings screen; told on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {
    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
            LocationSettingsRequest locationSettingsRequest) {
        return callback -> new Handler(Looper.getMainLooper()).post(() -> {
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            boolean on = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            callback.onResult(new LocationSettingsResult(on ? new Status(LocationSettingsStatusCodes.SUCCESS, null)
                    : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))));
        });
    }
}
