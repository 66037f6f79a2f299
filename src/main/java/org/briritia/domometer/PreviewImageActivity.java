/*
 * Previews an image or PDF given by a uri and lets the user accept or reject it. onCreate reads
 * the uri, asks DomoFileUtils for its MIME type to choose PDF mode, and calls loadPage. loadPage
 * decodes or renders in a task, then sets the image and the prev and next buttons. The render step
 * and the click handlers share page and pageCount: rendering refreshes pageCount, and prev and
 * next move page within range before loading again.
 */
package org.briritia.domometer;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import java.io.InputStream;

import org.briritia.domometer.controls.TouchImageView;
import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.core.Tasks;

/**
 * Shows the picked image, or the pages of a picked PDF, before it is attached. Select returns the
 * uri as the activity result; cancel returns nothing.
 */
public class PreviewImageActivity extends AppCompatActivity {
    protected TouchImageView mImageView;
    protected ProgressBar mProgressBar;
    protected ViewGroup mContent;

    private Uri uri;
    /**
     * Set once in onCreate from the MIME type; it decides between renderPdfPage and decodeImage on
     * every load.
     */
    private boolean pdf = false;
    /**
     * Zero-based index of the PDF page shown.
     */
    private int page = 0;
    /**
     * Starts at 1, so next stays hidden and does nothing until a PDF render stores the real count;
     * for an image it stays 1.
     */
    private int pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        ButterKnife.bind(this);

        uri = getIntent().getData();
        pdf = "application/pdf".equals(DomoFileUtils.getMimeType(this, uri));
        loadPage();
    }

    /**
     * Decodes the image, or renders the current PDF page, in a task. Prev and next are shown only
     * for a PDF with more than one page.
     */
    private void loadPage() {
        Tasks.taskWithResult(() -> pdf ? renderPdfPage(page) : decodeImage())
                .onStart(() -> mProgressBar.setVisibility(View.VISIBLE))
                .onSuccess(bitmap -> {
                    mImageView.setImageBitmap(bitmap);
                    // For example, with 3 pages, page 0 shows only next, page 1 shows both and
                    // page 2 shows only prev; an image hides both.
                    findViewById(R.id.prev).setVisibility(pdf && page > 0 ? View.VISIBLE : View.INVISIBLE);
                    findViewById(R.id.next).setVisibility(pdf && page < pageCount - 1 ? View.VISIBLE : View.INVISIBLE);
                })
                .onError(new PreviewImageErrorHandler(this))
                .onFinish(() -> mProgressBar.setVisibility(View.GONE))
                .execute(this);
    }

    private Bitmap decodeImage() throws Exception {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode; throwing sends that case to the
            // error handler instead of showing an empty image.
            if (bitmap == null) {
                throw new IllegalArgumentException("Not an image: " + uri);
            }
            return bitmap;
        }
    }

    /**
     * PdfRenderer is available from API 21, hence the annotation; this method runs only in PDF
     * mode.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Bitmap renderPdfPage(int index) throws Exception {
        try (ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(uri, "r");
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            // Counted on every render, so the buttons set after each load match the open document.
            pageCount = renderer.getPageCount();
            // try-with-resources closes the page first, then the renderer and then the descriptor,
            // in reverse order of opening.
            try (PdfRenderer.Page current = renderer.openPage(index)) {
                // Twice the page size in points keeps the text readable when zoomed.
                Bitmap bitmap = Bitmap.createBitmap(current.getWidth() * 2, current.getHeight() * 2, Bitmap.Config.ARGB_8888);
                // The renderer draws over what the bitmap already holds, so the white fill gives a
                // white sheet behind areas the page leaves transparent.
                bitmap.eraseColor(Color.WHITE);
                current.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            }
        }
    }

    public void onSelectClick(View view) {
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }

    public void onCancelClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onPrevClick(View view) {
        // The bounds checks keep page within 0 to pageCount - 1, the range of indexes that
        // openPage accepts.
        if (page > 0) {
            page--;
            loadPage();
        }
    }

    public void onNextClick(View view) {
        if (page < pageCount - 1) {
            page++;
            loadPage();
        }
    }
}
