// Stand-in for the Google Maps SDK (a map renderer that needs Google Play services on a device):
// a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
