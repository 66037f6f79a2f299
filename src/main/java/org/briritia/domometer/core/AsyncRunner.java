/*
 * Runs one ThrowingAction on AsyncTask's shared thread pool and reports the outcome through
 * optional callbacks chained with the on* methods. The start callback runs before the work;
 * afterwards, when a context was given, either the error or the success callback runs, then the
 * finish callback. A failure in the action is captured and handed to the error callback instead of
 * being thrown. Each phase reads its callback field only when it runs, so set them before execute.
 */
package org.briritia.domometer.core;

import android.content.Context;
import android.os.AsyncTask;

public class AsyncRunner extends Tasks {

    private static final String tag = AsyncRunner.class.getSimpleName();

    protected ThrowingAction work = null;
    protected Action preCallback = null;
    protected Action postCallback = null;
    protected Consumer<Throwable> errorCallback = null;
    protected Action finallyCallback = null;
    /**
     * Milliseconds slept on the worker thread before the action; 0 skips the sleep.
     */
    protected long delay = 0;
    protected Throwable error = null;

    public final AsyncRunner onError(Consumer<Throwable> callback) {
        this.errorCallback = callback;
        return this;
    }

    public final AsyncRunner onStart(Action callback) {
        this.preCallback = callback;
        return this;
    }

    public final void execute(final Context context) {

        new AsyncTask() {

            private Throwable exception = null;

            private Void runInBackground() {
                try {
                    if (delay != 0) Thread.sleep(delay);
                    // If work was never set this throws NullPointerException, which is caught and
                    // reported like any other failure.
                    work.run();
                }
                catch (Throwable err) {
                    // An interrupted sleep also lands here as InterruptedException, and the action
                    // is then skipped.
                    exception = err;
                }
                return null;
            }

            @Override
            protected final Object doInBackground(Object[] params) {
                return runInBackground();
            }

            @Override
            protected final void onPostExecute(Object items) {
                // callbacks are skipped when no context was given
                if (context != null) {
                    // The finish callback runs in both branches, after error or after success.
                    if (exception != null) {
                        if (errorCallback != null) errorCallback.accept(exception);
                        if (finallyCallback != null) finallyCallback.run();

                    } else {
                        if (postCallback != null) postCallback.run();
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

    public final AsyncRunner onSuccess(Action callback) {
        this.postCallback = callback;
        return this;
    }

    public final AsyncRunner onFinish(Action callback) {
        this.finallyCallback = callback;
        return this;
    }
}
