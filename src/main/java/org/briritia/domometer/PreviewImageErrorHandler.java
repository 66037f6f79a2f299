/*
 * Ignores the value it receives and shows the broken-image string as a toast on the preview
 * activity.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.Toaster;

final class PreviewImageErrorHandler implements Tasks.Consumer {

    private final PreviewImageActivity activity;

    PreviewImageErrorHandler(PreviewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object result) {
        Toaster.show(activity, R.string.broken_image);
    }

}
