// Stand-in for Google Play services location settings (they need the Play services app on a device):
// told the result of a PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
