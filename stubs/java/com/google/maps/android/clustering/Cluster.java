// Stand-in for Google Maps Android utility clustering (it works on the Play services map, which
// cannot run here): a group of items shown as one.
package com.google.maps.android.clustering;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    Collection<T> getItems();
}
