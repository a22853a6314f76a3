// Stand-in for Google Play services' pending result: await() works it out on the calling thread;
// setResultCallback() works it out on a worker thread and delivers it on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public abstract class PendingResult<R extends Result> {

    /**
     * Blocks until the result is there. Not to be called on the main thread.
     */
    public abstract R await();

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final R result = await();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }
}
