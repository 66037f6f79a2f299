// Stand-in for Google Play services Drive (not served here; Google Drive is a sign-in cloud service):
// a folder of the local Drive directory: lists, creates folders and files.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Filter;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DriveFolder {

    public interface DriveFolderResult extends Result {
        DriveFolder getDriveFolder();
    }

    public interface DriveFileResult extends Result {
        DriveFile getDriveFile();
    }

    private final DriveId driveId;

    DriveFolder(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    /**
     * The children that match the query, sorted by name.
     */
    public PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
        final List<Metadata> found = new ArrayList<>();
        File[] children = driveId.getFile().listFiles();
        if (children != null) {
            Arrays.sort(children);
            Filter filter = query != null ? query.getFilter() : null;
            for (File child : children) {
                Metadata metadata = new Metadata(new DriveId(child, child.isDirectory()));
                if (filter == null || filter.matches(metadata)) {
                    found.add(metadata);
                }
            }
        }
        final Status status = children != null ? Status.RESULT_SUCCESS
                : new Status(Status.INTERNAL_ERROR, "Folder not found: " + driveId.getFile());
        return new PendingResult<DriveApi.MetadataBufferResult>(new DriveApi.MetadataBufferResult() {
            @Override
            public MetadataBuffer getMetadataBuffer() {
                return new MetadataBuffer(found);
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    /**
     * Drive allows several folders with one title, but this stub reuses an existing directory of
     * that name and reports success.
     */
    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        File dir = new File(driveId.getFile(), changeSet.getTitle());
        final DriveFolder folder = new DriveFolder(new DriveId(dir, true));
        final Status status = dir.isDirectory() || dir.mkdirs() ? Status.RESULT_SUCCESS
                : new Status(Status.INTERNAL_ERROR, "Unable to create folder " + dir);
        return new PendingResult<DriveFolderResult>(new DriveFolderResult() {
            @Override
            public DriveFolder getDriveFolder() {
                return folder;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    /**
     * A file with an existing title is overwritten here, whereas Drive would add a second file
     * beside it.
     */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        File target = new File(driveId.getFile(), changeSet.getTitle());
        final DriveFile file = new DriveFile(new DriveId(target, false));
        Status written;
        try {
            LocalDrive.write(target, contents != null ? contents.toByteArray() : new byte[0]);
            written = Status.RESULT_SUCCESS;
        } catch (IOException e) {
            written = LocalDrive.failure(e);
        }
        final Status status = written;
        return new PendingResult<DriveFileResult>(new DriveFileResult() {
            @Override
            public DriveFile getDriveFile() {
                return file;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }
}
