package com.pspdfkit.viewer.ui.activity

import android.content.Intent
import android.os.Bundle
import com.pspdfkit.viewer.modules.UriDocumentViewer
import com.pspdfkit.viewer.ui.theme.BaseViewerActivity
import com.pspdfkit.viewer.utils.extractUriFromIntent
import org.koin.android.ext.android.inject

/**
 * An activity that is activated when the app is opened with the [Intent.ACTION_EDIT] action.
 * This is responsible for processing images.
 */
class OpenImageEditingActivity : BaseViewerActivity() {

    private val uriDocumentViewer: UriDocumentViewer by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // React to wanting to edit pictures.
        if (intent.action == Intent.ACTION_EDIT) {
            // A missing MIME type or URI ends onCreate without opening anything.
            val mimeType = intent.type ?: run {
                return
            }
            val uri = intent.extractUriFromIntent() ?: run {
                return
            }

            if (mimeType.startsWith("image/") && uri != null) {
                // We only care to edit actual images.
                uriDocumentViewer.viewDocument(this, uri, false, true)
            }
        }
    }
}
