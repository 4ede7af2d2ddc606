// Stand-in for Google Play services Tasks (part of the Play services client that cannot run here):
// the listener told when a Task has finished.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
