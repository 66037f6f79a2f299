/*
 * Runs one ThrowingSupplier on AsyncTask's shared thread pool and hands its value to the success
 * callback on the main thread. The on* methods chain optional callbacks: start runs before the
 * work, then, when a context was given, either error or success, and finish last. A failure in the
 * supplier is captured instead of thrown, and the task's result is then null. Callback fields are
 * read only when each phase runs.
 */
package org.briritia.domometer.core;

import android.content.Context;
import android.os.AsyncTask;

public class GenericAsyncRunner<T> extends Tasks {

    private static final String tag = GenericAsyncRunner.class.getSimpleName();

    protected ThrowingSupplier<T> work = null;
    protected Action preCallback = null;
    protected Consumer<T> postCallback = null;
    protected Consumer<Throwable> errorCallback = null;
    protected Action finallyCallback = null;
    protected long delay = 0;

    public final GenericAsyncRunner<T> onSuccess(Consumer<T> callback) {
        this.postCallback = callback;
        return this;
    }

    public final GenericAsyncRunner<T> onStart(Action callback) {
        this.preCallback = callback;
        return this;
    }

    public final void execute(final Context context) {

        new AsyncTask<Void, Void, T>() {

            private Throwable exception = null;

            private T runInBackground() {
                try {
                    // An interrupted sleep is reported as an error and the supplier is not called.
                    if (delay != 0) Thread.sleep(delay);
                    // On success the value returns here, so the null below is reached only after a
                    // caught failure; an unset work throws NullPointerException and is reported
                    // the same way.
                    return work.get();
                }
                catch (Throwable err) {
                    exception = err;
                }
                return null;
            }

            @Override
            protected final T doInBackground(Void... params) {
                return runInBackground();
            }

            @Override
            protected final void onPostExecute(T item) {
                // callbacks are skipped when no context was given
                if (context != null) {
                    if (exception != null) {
                        if (errorCallback != null) errorCallback.accept(exception);
                        if (finallyCallback != null) finallyCallback.run();

                    } else {
                        // A supplier that returns null still counts as success, so the success
                        // callback may receive null.
                        if (postCallback != null) postCallback.accept(item);
                        if (finallyCallback != null) finallyCallback.run();
                    }
                }
            }

            @Override
            protected final void onPreExecute() {
                if (preCallback != null) preCallback.run();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

    }

    public final GenericAsyncRunner<T> onError(Consumer<Throwable> errorCallback) {
        this.errorCallback = errorCallback;
        return this;
    }

    public final GenericAsyncRunner<T> onFinish(Action finallyCallback) {
        this.finallyCallback = finallyCallback;
        return this;
    }
}
