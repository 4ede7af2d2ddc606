// Stand-in for the Google Maps SDK (a map renderer that needs Google Play services on a device):
// told the GoogleMap once a map fragment has it ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
