/*
 * Binds the five action views of an OperationsFragment layout to the fragment's click methods, and
 * later releases them. The constructor looks up each view by id through Finder, keeps it in a
 * field, and sets a listener that forwards the click to the matching method on target. unbind()
 * clears each listener, drops the view references and nulls target. Calls must follow the order
 * constructor then a single unbind, because a second unbind finds target null and throws
 * IllegalStateException.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.briritia.domometer.R;

public final class OperationsFragmentUnbinder<T extends OperationsFragment>
        implements Unbinder {

    /**
     * unbind() sets this to null and checks it to detect a repeated call.
     */
    protected T target;
    private View sendEmailView;
    private View sendSmsView;
    private View sendToPrinterView;
    private View exportReadingsView;
    private View generateQrCodeView;

    public OperationsFragmentUnbinder(final T target, final Finder finder, Object source) {
        this.target = target;

        View view;
        // ButterKnife's findRequiredView fails with an error naming the given method when the id
        // is absent from source, so every one of these five ids must exist in the bound layout.
        view = finder.findRequiredView(source, R.id.sendEmail, "method 'onSendEmailClick'");
        this.sendEmailView = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before it re-enables
        // itself, which keeps a rapid double tap from reaching the target twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSendEmailClick(clicked);
            }
        });

        view = finder.findRequiredView(source, R.id.sendSMS, "method 'onSendSMSClick'");
        this.sendSmsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSendSMSClick(clicked);
            }
        });

        view = finder.findRequiredView(source, R.id.sendToPrinter, "method 'onSendToPrinterClick'");
        this.sendToPrinterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSendToPrinterClick(clicked);
            }
        });

        view = finder.findRequiredView(source, R.id.exportReadings, "method 'onExportReadingsClick'");
        this.exportReadingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onExportReadingsClick(clicked);
            }
        });

        view = finder.findRequiredView(source, R.id.generateQRCode, "method 'onGenerateQRCodeClick'");
        this.generateQrCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onGenerateQRCodeClick(clicked);
            }
        });
    }

    @Override
    public final void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            View view;
            // Each listener is removed before its field is nulled, so the views no longer hold the
            // anonymous listeners that capture target.
            view = this.sendEmailView;
            view.setOnClickListener(null);
            this.sendEmailView = null;
            view = this.sendSmsView;
            view.setOnClickListener(null);
            this.sendSmsView = null;
            view = this.sendToPrinterView;
            view.setOnClickListener(null);
            this.sendToPrinterView = null;
            view = this.exportReadingsView;
            view.setOnClickListener(null);
            this.exportReadingsView = null;
            view = this.generateQrCodeView;
            view.setOnClickListener(null);
            this.generateQrCodeView = null;
            this.target = null;
        }
    }
}
