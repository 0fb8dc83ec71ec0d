/*
 * Exposes one Storage Access Framework tree as a file system connection. The constructor resolves
 * the tree URI from the parameters into a root directory once and keeps it. getRootDirectory and
 * validate then use that same object. Authentication has no separate step and only checks that the
 * root document is still accessible. getIcon chooses a drawable from the URI text and the recorded
 * mount points, using a DAO that is injected lazily.
 */
package com.pspdfkit.viewer.filesystem.provider.saf;

import android.content.Context;

import com.pspdfkit.viewer.database.FileSystemMountPointModel;
import com.pspdfkit.viewer.database.FileSystemMountPointModelDao;
import com.pspdfkit.viewer.filesystem.R;
import com.pspdfkit.viewer.filesystem.exceptions.ConnectionUnavailableException;
import com.pspdfkit.viewer.filesystem.provider.DocumentFileUtilsKt;

import java.io.FileNotFoundException;
import java.util.List;

import unnamed.AuthenticationHost;
import unnamed.CallableMaybe;
import unnamed.CallableSingle;
import unnamed.CompletableTask;
import unnamed.Injection;
import unnamed.LazyValue;
import unnamed.MaybeTask;
import unnamed.SingleTask;
import unnamed.StringSearch;

/**
 * A connection backed by a Storage Access Framework tree URI.
 */
public final class StorageAccessTreeFileSystemConnection extends SAFFileSystemConnection {

    private final StorageAccessTreeFileSystemProvider provider;

    private final StorageAccessTreeFileSystemConnectionParameters parameters;

    private final LazyValue fileSystemMountPointModelDaoDelegate = Injection.lazyInject(FileSystemMountPointModelDao.class);

    private final SAFTreeDirectory rootDirectory;

    public StorageAccessTreeFileSystemConnection(Context context,
                                                 String identifier,
                                                 String displayName,
                                                 StorageAccessTreeFileSystemProvider provider,
                                                 StorageAccessTreeFileSystemConnectionParameters parameters) {
        super(context, identifier, displayName, false, true, provider, parameters);
        this.provider = provider;
        this.parameters = parameters;
        try {
            // The root is resolved eagerly so an unreachable tree fails at construction. A
            // FileNotFoundException is rethrown as ConnectionUnavailableException naming the URI,
            // with the original as cause. A result that is not a SAFTreeDirectory would throw
            // ClassCastException here.
            this.rootDirectory = (SAFTreeDirectory) getResource(DocumentFileUtilsKt.fromTreeUri(context, parameters.getTreeUri()));
        } catch (FileNotFoundException e) {
            throw new ConnectionUnavailableException("The connection with URI " + parameters.getTreeUri() + " is currently not available.", e);
        }
    }

    @Override
    public CompletableTask authenticate(Context context, AuthenticationHost authenticationHost) {
        // SAF handles the authentication, so only the connection is validated.
        return validate();
    }

    @Override
    public CompletableTask validate() {
        // The check is deferred, so accessibility is tested at each subscription rather than when
        // validate() is called. A root that is no longer accessible yields an
        // IllegalStateException error.
        return CompletableTask.defer(() -> {
            if (!rootDirectory.getDocumentFile().isAccessible()) {
                return CompletableTask.error(new IllegalStateException("Could not access SAF root directory of this connection."));
            }
            return CompletableTask.complete();
        });
    }

    @Override
    public MaybeTask getIcon() {
        return new CallableMaybe(() -> {
            // The default is "folder", and a URI string lacking "primary" switches it to "usb".
            // For example, a tree URI containing "primary:Documents" keeps "folder".
            String assetDrawable = "folder";

            if (!StringSearch.containsText(parameters.getTreeUri().toString(), "primary", true)) {
                assetDrawable = "usb";
            }

            // Load all recorded storage volumes and compare the info for each with our URI (inaccurate).
            final List<FileSystemMountPointModel> perhapsMountedFileSystems = getFileSystemMountPointModelDao().findAll();
            final FileSystemMountPointModel mountPointModel;
            FileSystemMountPointModel result = null;

            // The first mount point whose volume UUID or identifier occurs in the URI string is
            // chosen. A null UUID or identifier never matches, because contains returns false for
            // null.
            for (FileSystemMountPointModel element : perhapsMountedFileSystems) {
                if (StorageAccessTreeFileSystemConnectionKt.contains(parameters.getTreeUri(), element.getStorageVolumeUuid())
                        || StorageAccessTreeFileSystemConnectionKt.contains(parameters.getTreeUri(), element.getIdentifier())) {
                    result = element;
                    break;
                }
            }

            // Use the storage type of the matching mount point, if any.
            final String storageType;
            mountPointModel = result;
            // A matching mount point's non-null storage type overrides the earlier guess. For
            // example, a match of type "sd" replaces "usb".
            if (mountPointModel != null && (storageType = mountPointModel.getStorageType()) != null) {
                assetDrawable = storageType;
            }

            // Return an asset icon based on storage type.
            switch (assetDrawable) {
                case "usb":
                    return getContext().getDrawable(R.drawable.usb_disk);
                case "sd":
                    return getContext().getDrawable(R.drawable.sd_card);
            }

            return null;
        });
    }

    @Override
    public StorageAccessTreeFileSystemProvider getProvider() {
        return this.provider;
    }

    @Override
    public StorageAccessTreeFileSystemConnectionParameters getParameters() {
        return this.parameters;
    }

    @Override
    public SingleTask getRootDirectory() {
        // Wraps the instance resolved in the constructor instead of resolving the URI again.
        return new CallableSingle(() -> rootDirectory, (byte) 6);
    }

    private FileSystemMountPointModelDao getFileSystemMountPointModelDao() {
        // The DAO is resolved on first access, which the first getIcon subscription triggers.
        return (FileSystemMountPointModelDao) fileSystemMountPointModelDaoDelegate.getValue();
    }
}
