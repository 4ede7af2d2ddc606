// Stand-in for Google Maps Android utility clustering (it works on the Play services map, which
// cannot run here): an item with a place on the map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
