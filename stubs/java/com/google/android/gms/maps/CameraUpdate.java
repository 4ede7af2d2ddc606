// Stand-in for the Google Maps SDK (a map renderer that needs Google Play services on a device):
// a camera move.
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
