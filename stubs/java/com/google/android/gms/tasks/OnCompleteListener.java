// Stand-in for Google Play services Tasks (com.google.android.gms.tasks.OnCompleteListener); only the members the app calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
