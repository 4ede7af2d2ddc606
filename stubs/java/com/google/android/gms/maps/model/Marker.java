// Stand-in for the Google Maps SDK (a map renderer that needs Google Play services on a device):
// a marker placed on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final String id;
    private final Collection<Marker> owner;
    private LatLng position;

    /** Made by GoogleMap.addMarker; owner is the map's list of markers, which remove() leaves. */
    public Marker(String id, MarkerOptions options, Collection<Marker> owner) {
        this.id = id;
        this.owner = owner;
        position = options.position;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public void remove() {
        owner.remove(this);
    }
}
