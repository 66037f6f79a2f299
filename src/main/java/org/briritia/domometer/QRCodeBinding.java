/*
 * Binds the single square image view of the QR code screen onto the activity's imgQRCode field and
 * clears it on unbind; a second unbind throws IllegalStateException because the target is already
 * null.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.controls.SquareImageView;

public final class QRCodeBinding<T extends QRCodeActivity> implements Unbinder {
    protected T target;

    public QRCodeBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.imgQRCode = finder.findRequiredViewAsType(source, R.id.imgQRCode, "field 'imgQRCode'", SquareImageView.class);
    }

    @Override
    public final void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgQRCode = null;

        this.target = null;
    }
}
