// Stand-in for Google Play services location settings (they need the Play services app on a device):
// names a Play services API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
}
