// Stand-in for Google Play services location settings (they need the Play services app on a device):
// a result that is told to its callback later.
package com.google.android.gms.common.api;

public interface PendingResult<R> {
    void setResultCallback(ResultCallback<? super R> callback);
}
