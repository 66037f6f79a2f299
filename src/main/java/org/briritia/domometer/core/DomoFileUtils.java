package org.briritia.domometer.core;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.briritia.domometer.log.Logger;

/**
 * File helpers. The app keeps its database (domometer.db), log and attachments (Images) in the
 * DomoMeter directory on external storage; a backup ZIP holds paths relative to that directory.
 * Uris may be file or content uris.
 */
public final class DomoFileUtils {

    private static final String TAG = DomoFileUtils.class.getSimpleName();

    private static final String APP_DIR = "DomoMeter";

    private static final String DATABASE_FILE = "domometer.db";

    private static final String TEMP_DIR = "Temp";

    private static final int BUFFER_SIZE = 8192;

    private DomoFileUtils() {
    }

    /**
     * The DomoMeter directory on external storage, created when missing.
     */
    public static String getDomoMeterDir() {
        final File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getDatabasePath() {
        return new File(getDomoMeterDir(), DATABASE_FILE).getAbsolutePath();
    }

    /**
     * The app's own temp directory inside the DomoMeter directory, created when missing.
     */
    public static File getTempDir() {
        final File dir = new File(getDomoMeterDir(), TEMP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes a file, or a directory with everything in it. A null or missing file is ignored.
     */
    public static void deleteRecursively(final File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            final File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        if (!file.delete()) {
            Logger.warning(TAG, "Unable to delete " + file.getAbsolutePath());
        }
    }

    public static void copyFile(final File from, final File to) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            copy(in, out);
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Copies the content of one uri to another. Returns false on any failure.
     */
    public static boolean copyUri(final Context context, final Uri from, final Uri to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = openInput(context, from);
            out = openOutput(context, to);
            copy(in, out);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "Unable to copy " + from + " to " + to, e);
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * True when both uris point to the same file: the same uri, or the same file path.
     */
    public static boolean filesAreEqual(final Context context, final Uri first, final Uri second) {
        if (first == null || second == null) {
            return false;
        }
        if (first.equals(second)) {
            return true;
        }
        final String firstPath = getPathFromUri(context, first);
        final String secondPath = getPathFromUri(context, second);
        if (firstPath == null || secondPath == null) {
            return false;
        }
        try {
            return new File(firstPath).getCanonicalPath().equals(new File(secondPath).getCanonicalPath());
        } catch (IOException e) {
            return new File(firstPath).getAbsolutePath().equals(new File(secondPath).getAbsolutePath());
        }
    }

    /**
     * A ZIP file starts with the local file header signature "PK\3\4".
     */
    public static boolean isZipFile(final Context context, final Uri uri) {
        return startsWith(context, uri, new byte[]{'P', 'K', 3, 4});
    }

    /**
     * A SQLite database file starts with the 16-byte header string "SQLite format 3\0".
     */
    public static boolean isSqliteFile(final Context context, final Uri uri) {
        return startsWith(context, uri, "SQLite format 3\u0000".getBytes());
    }

    /**
     * Unpacks the ZIP at zip into dir, each entry on its path relative to dir. Returns false on any
     * failure.
     */
    public static boolean unzipToDirectory(final Context context, final Uri zip, final File dir) {
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new BufferedInputStream(openInput(context, zip)));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                final File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    final File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        copy(in, out);
                    } finally {
                        close(out);
                    }
                }
                in.closeEntry();
            }
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "Unable to unzip " + zip, e);
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * Packs dir into a ZIP written to dst, with paths relative to dir. Only files and directories
     * the filter accepts are taken; an accepted directory is walked. Returns false on any failure.
     */
    public static boolean zipDirectory(final Context context, final File dir, final Uri dst, final FileFilter filter) {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new BufferedOutputStream(openOutput(context, dst)));
            zipChildren(out, dir, "", filter);
            out.finish();
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "Unable to zip " + dir + " to " + dst, e);
            return false;
        } finally {
            close(out);
        }
    }

    private static void zipChildren(final ZipOutputStream out, final File dir, final String prefix, final FileFilter filter) throws IOException {
        final File[] children = dir.listFiles(filter);
        if (children == null) {
            return;
        }
        for (File child : children) {
            final String name = prefix + child.getName();
            if (child.isDirectory()) {
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                zipChildren(out, child, name + "/", filter);
            } else {
                out.putNextEntry(new ZipEntry(name));
                InputStream in = null;
                try {
                    in = new FileInputStream(child);
                    copy(in, out);
                } finally {
                    close(in);
                }
                out.closeEntry();
            }
        }
    }

    /**
     * The schema cookie of a SQLite database: the big-endian 4-byte integer at offset 40 of the
     * file header. 0 when the file can't be read.
     */
    public static int readSchemaCookie(final File dbFile) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(dbFile, "r");
            file.seek(40);
            return file.readInt();
        } catch (Exception e) {
            Logger.warning(TAG, "Unable to read the schema cookie of " + dbFile, e);
            return 0;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The file system path of a file uri, of a document or tree uri on the primary external
     * storage, or of a media content uri. Null when the uri has no file path.
     */
    public static String getPathFromUri(final Context context, final Uri uri) {
        if (uri == null) {
            return null;
        }
        final String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            final String documentId = getDocumentId(uri);
            if (documentId == null) {
                return null;
            }
            // "primary:DomoMeter/Backups" is DomoMeter/Backups on the primary external storage.
            final String[] parts = documentId.split(":", 2);
            if (!"primary".equalsIgnoreCase(parts[0])) {
                return null;
            }
            final File root = Environment.getExternalStorageDirectory();
            return parts.length < 2 || parts[1].length() == 0
                    ? root.getAbsolutePath()
                    : new File(root, parts[1]).getAbsolutePath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return column >= 0 ? cursor.getString(column) : null;
            }
        } catch (Exception e) {
            Logger.warning(TAG, "No file path for " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The document id of a tree uri (content://authority/tree/id) or of a document uri
     * (content://authority/document/id or .../tree/id/document/id).
     */
    private static String getDocumentId(final Uri uri) {
        final List<String> segments = uri.getPathSegments();
        if (segments.size() >= 4 && "document".equals(segments.get(2))) {
            return segments.get(3);
        }
        if (segments.size() >= 2 && ("tree".equals(segments.get(0)) || "document".equals(segments.get(0)))) {
            return segments.get(1);
        }
        return null;
    }

    /**
     * True for a document tree uri as returned by ACTION_OPEN_DOCUMENT_TREE.
     */
    @TargetApi(21)
    public static boolean isTreeUri(final Uri uri) {
        final List<String> segments = uri.getPathSegments();
        return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && segments.size() >= 2 && "tree".equals(segments.get(0))
                && (segments.size() == 2 || !"document".equals(segments.get(2)));
    }

    /**
     * The MIME type the content provider reports, or the one of the file extension. Null when
     * neither is known.
     */
    public static String getMimeType(final Context context, final Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            final String type = context.getContentResolver().getType(uri);
            if (type != null) {
                return type;
            }
        }
        final String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /**
     * A content uri other apps can be given for a file in the DomoMeter directory, from the app's
     * FileProvider (authority: package name + ".fileprovider").
     */
    public static Uri getUriForFile(final Context context, final File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Writes text to the uri in UTF-8, replacing its content. Returns false on any failure.
     */
    public static boolean writeTextToUri(final Context context, final Uri uri, final String text) {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(openOutput(context, uri), "UTF-8");
            writer.write(text);
            writer.flush();
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "Unable to write to " + uri, e);
            return false;
        } finally {
            close(writer);
        }
    }

    /**
     * Grants read access to uri to every app that can handle intent.
     */
    public static void grantUriPermissionToTargets(final Context context, final Intent intent, final Uri uri) {
        final List<ResolveInfo> targets = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo target : targets) {
            context.grantUriPermission(target.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    private static boolean startsWith(final Context context, final Uri uri, final byte[] signature) {
        InputStream in = null;
        try {
            in = openInput(context, uri);
            final byte[] head = new byte[signature.length];
            int read = 0;
            while (read < head.length) {
                final int n = in.read(head, read, head.length - read);
                if (n < 0) {
                    return false;
                }
                read += n;
            }
            for (int i = 0; i < signature.length; i++) {
                if (head[i] != signature[i]) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(in);
        }
    }

    private static InputStream openInput(final Context context, final Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        final InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Unable to open " + uri);
        }
        return in;
    }

    private static OutputStream openOutput(final Context context, final Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileOutputStream(uri.getPath());
        }
        // "wt" truncates what the provider held before; "w" alone may leave a longer old tail.
        final OutputStream out = context.getContentResolver().openOutputStream(uri, "wt");
        if (out == null) {
            throw new IOException("Unable to open " + uri);
        }
        return out;
    }

    private static void copy(final InputStream in, final OutputStream out) throws IOException {
        final byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    private static void close(final java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
