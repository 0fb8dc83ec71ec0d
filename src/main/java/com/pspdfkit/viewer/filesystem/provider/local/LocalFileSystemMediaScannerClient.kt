/*
 * Implements the media scanner connection callbacks as no-ops, so a scan can be requested without
 * reacting to connection or completion.
 */
package com.pspdfkit.viewer.filesystem.provider.local

import android.media.MediaScannerConnection
import android.net.Uri

internal class LocalFileSystemMediaScannerClient : MediaScannerConnection.MediaScannerConnectionClient {

    override fun onMediaScannerConnected() {
        // Nothing to do.
    }

    override fun onScanCompleted(path: String?, uri: Uri?) = Unit
}
