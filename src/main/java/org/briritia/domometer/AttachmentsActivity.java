package org.briritia.domometer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.list.ItemAdapter;

/**
 * List of the files attached to a payment. Files are kept by name in the Images folder of the
 * DomoMeter directory; the changed list goes back through the callback attached to the intent.
 */
public class AttachmentsActivity extends AppCompatActivity implements ItemAdapter.AdapterListener<String> {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PREVIEW = 2;
    private static final int REQUEST_GALLERY = 3;

    protected ViewGroup mLayButtons;
    protected View mFromCamera;
    protected RecyclerView mContentView;
    protected TextView mEmptyListText;

    private ItemAdapter<String> adapter;
    private ArrayList<String> attachments;
    private File cameraFile = null;

    public static void start(Context context, ArrayList<String> attachments, String title, CallbackRegistry.ResultCallback<Collection<String>> callback) {
        Intent intent = new Intent(context, AttachmentsActivity.class);
        intent.putExtra("extra-attachments", new ArrayList<>(attachments));
        intent.putExtra("extra-title", title);
        CallbackRegistry.attach(intent, callback);
        context.startActivity(intent);
    }

    /**
     * PdfRenderer, which the preview uses for PDF pages, exists from Lollipop on.
     */
    static boolean canRenderPdf() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    static File getImagesDir() {
        File dir = new File(DomoFileUtils.getDomoMeterDir(), "Images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachments);
        ButterKnife.bind(this);

        attachments = (ArrayList<String>) getIntent().getSerializableExtra("extra-attachments");
        ((ToolbarLayout) findViewById(R.id.toolbarLayout)).getToolbar().setSubtitle(getIntent().getStringExtra("extra-title"));

        // Without a camera only the gallery button is left.
        mFromCamera.setVisibility(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ? View.VISIBLE : View.GONE);

        adapter = new ItemAdapter<>(mContentView, this);
        refresh();
    }

    @Override
    public final int getItemLayout(String item) {
        return R.layout.attachments_list_item;
    }

    @Override
    public final void bindView(View view, String name) {
        ((TextView) view.findViewById(R.id.title)).setText(name);

        ImageView image = view.findViewById(R.id.image);
        File file = new File(getImagesDir(), name);
        if (name.toLowerCase().endsWith(".pdf")) {
            image.setImageResource(R.drawable.ic_open);
        } else {
            // A small sample is enough for the row; a file that cannot be decoded shows the
            // gallery icon.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            } else {
                image.setImageResource(R.drawable.ic_gallery);
            }
        }

        view.setOnClickListener(new AttachmentOpenListener(this, name));
        view.setOnLongClickListener(new AttachmentLongClickListener(this, name));
    }

    public void takeImageFromCamera(View view) {
        cameraFile = new File(getImagesDir(), newFileName("jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = DomoFileUtils.getUriForFile(this, cameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        DomoFileUtils.grantUriPermissionToTargets(this, intent, uri);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toaster.show(this, R.string.attachment_open_error);
        }
    }

    public void pickImageFromGallery(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf"});
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            Toaster.show(this, R.string.attachment_open_error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
            // The camera wrote straight into the Images folder.
            attachments.add(cameraFile.getName());
            cameraFile = null;
            onAttachmentsChanged();
        } else if (requestCode == REQUEST_GALLERY && data != null) {
            new AttachmentPickCallback(this).accept(data.getData());
        } else if (requestCode == REQUEST_PREVIEW && data != null) {
            addAttachment(data.getData(), "application/pdf".equals(DomoFileUtils.getMimeType(this, data.getData())));
        }
    }

    /**
     * Copies the file behind the uri into the Images folder under a new name and adds it.
     */
    void addAttachment(Uri uri, boolean pdf) {
        String extension = pdf ? "pdf" : MimeTypeMap.getSingleton().getExtensionFromMimeType(DomoFileUtils.getMimeType(this, uri));
        File file = new File(getImagesDir(), newFileName(extension == null ? "jpg" : extension));
        if (!DomoFileUtils.copyUri(this, uri, Uri.fromFile(file))) {
            file.delete();
            Toaster.show(this, R.string.broken_image);
            return;
        }
        attachments.add(file.getName());
        onAttachmentsChanged();
    }

    void deleteAttachment(String name) {
        new File(getImagesDir(), name).delete();
        attachments.remove(name);
        onAttachmentsChanged();
    }

    boolean showAttachmentMenu(String name) {
        new MessageDialog(this)
                .setMessage(R.string.attachment_delete_confirm)
                .setTitle(name)
                .setPositiveButton(R.string.yes, new AttachmentDeleteCallback(this, name))
                .setNeutralButton(R.string.no)
                .show();
        return true;
    }

    void openAttachment(String name) {
        File file = new File(getImagesDir(), name);
        Uri uri = DomoFileUtils.getUriForFile(this, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, DomoFileUtils.getMimeType(this, Uri.fromFile(file)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toaster.show(this, R.string.attachment_open_error);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallbackRegistry.detach(getIntent());
    }

    private void onAttachmentsChanged() {
        refresh();
        CallbackRegistry.dispatch(getIntent(), new ArrayList<>(attachments));
    }

    private void refresh() {
        adapter.setItems(attachments);
        mEmptyListText.setVisibility(attachments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static String newFileName(String extension) {
        return String.format("%d.%s", System.currentTimeMillis(), extension);
    }
}
