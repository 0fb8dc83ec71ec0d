/*
 * Lets the user resolve a Dropbox upload conflict, with all input taken from the launching
 * intent's extras. onResume either acts on an already chosen "selectedResolution" or shows a
 * dialog that compares the local file's date and size with the server's. Each choice finishes the
 * activity and then schedules a "DropboxUploadJob" with copied extras plus one flag, or downloads
 * the remote copy. onCreate hands the injector to a(...) before any resume, so connectionStore can
 * be resolved.
 */
package com.pspdfkit.viewer.filesystem.provider.dropbox

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.b.au
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.c
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.d.a.a.ac
import com.d.a.a.l
import com.d.a.a.q
import com.d.a.a.s
import com.evernote.android.job.a.a.b
import com.evernote.android.job.g
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.connection.getConnection
import com.pspdfkit.viewer.util.formatFileSize
import com.pspdfkit.viewer.util.getFileName
import com.pspdfkit.viewer.util.toJobExtras

import java.io.File

class DropboxConflictActivity : AppCompatActivity(), q {

    /**
     * Type token naming FileSystemConnectionStore for the delegate that provides connectionStore.
     */
    class ConnectionTypeToken : ac<FileSystemConnectionStore>()

    private val injector = s()

    /**
     * Kept so a resume while the dialog is still showing doesn't build a second one.
     */
    private var conflictDialog: Dialog? = null

    private val connectionStore: FileSystemConnectionStore by a().a.a(ConnectionTypeToken(), null)

    override fun a() = injector

    override fun a(kodein: l) {
        q.a.a(this, kodein)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        a(com.d.a.a.a.a.a(this).q_())
    }

    override fun onResume() {
        super.onResume()

        // intent.extras is read without a null check, so every launch must carry extras.
        if (intent.extras.containsKey("selectedResolution")) {
            // A resolution was already selected.
            finish()
            // Only "newFile" schedules work; any other value just closes the activity.
            if (intent.extras.get("selectedResolution") == "newFile") {
                scheduleNewFileUpload()
            }
        } else if (conflictDialog?.isShowing != true) {
            // Cancel the Dropbox notification for this upload.
            val uploadPath = intent.extras.getString("uploadPath")
            au.a(this).a(uploadPath, R.id.dropbox_notification)

            // Bundle.getLong gives 0 for a missing key, which would show as the epoch date and a
            // zero size.
            val serverModifiedDate = intent.extras.getLong("serverModifiedDate")
            val serverSize = intent.extras.getLong("serverSize")
            // For a missing file, lastModified() and length() both return 0, so the "ours" side
            // would show those values.
            val sourceFile = File(intent.extras.getString("sourcePath"))

            val inflater = LayoutInflater.from(this)
            val dialogLayout = inflater
                    .inflate(R.layout.dialog_conflict_resolution, null, false)

            (dialogLayout.findViewById<View>(R.id.message) as TextView).text = getString(R.string.conflict_message, getFileName(uploadPath))

            dialogLayout.findViewById<View>(R.id.useOurVersion).setOnClickListener {
                // finish() only queues teardown, so the scheduling call after it still runs.
                finish()
                scheduleOverwriteUpload(this)
            }
            (dialogLayout.findViewById<View>(R.id.ourLastModified) as TextView).text = getString(R.string.last_modified, DateUtils.getRelativeTimeSpanString(sourceFile.lastModified()))
            (dialogLayout.findViewById<View>(R.id.ourSize) as TextView).text = formatFileSize(sourceFile.length())

            dialogLayout.findViewById<View>(R.id.useRemoteVersion).setOnClickListener {
                finish()
                downloadRemoteVersion(this)
            }
            (dialogLayout.findViewById<View>(R.id.remoteLastModified) as TextView).text = getString(R.string.last_modified, DateUtils.getRelativeTimeSpanString(serverModifiedDate))
            (dialogLayout.findViewById<View>(R.id.remoteSize) as TextView).text = formatFileSize(serverSize)

            dialogLayout.findViewById<View>(R.id.saveAsNew).setOnClickListener {
                finish()
                saveAsNew(this)
            }

            // The dialog is stored for the isShowing check above; dismissing it also finishes the
            // activity.
            conflictDialog = c.a(this)
                    .b(dialogLayout)
                    .a(R.string.conflict_title)
                    .a(DialogInterface.OnDismissListener { finish() })
                    .a(false)
                    .c()
        }
    }

    /**
     * Copies every intent extra into job extras, adds uploadAsNewFile set to true, and schedules
     * "DropboxUploadJob".
     */
    private fun scheduleNewFileUpload() {
        val newBuilder = b(toJobExtras(intent.extras))
        newBuilder.a("uploadAsNewFile", true)
        g.b("DropboxUploadJob")
                .a(1L)
                .a(newBuilder)
                .a()
                .z()
    }

    companion object {
        /**
         * Same as scheduleNewFileUpload, but adds overwriteRev from the serverRev extra, which is
         * null if that extra is absent.
         */
        private fun scheduleOverwriteUpload(activity: DropboxConflictActivity) {
            val newBuilder = b(toJobExtras(activity.intent.extras))
            newBuilder.a("overwriteRev", activity.intent.extras.getString("serverRev"))
            g.b("DropboxUploadJob")
                    .a(1L)
                    .a(newBuilder)
                    .a()
                    .z()
        }

        private fun downloadRemoteVersion(activity: DropboxConflictActivity) {
            try {
                // Casts the stored connection to DropboxFileSystemConnection; a failed lookup, a
                // failed cast or a failed download is caught and only printed, so the user sees
                // nothing.
                val connection = activity.connectionStore.getConnection(activity.intent.extras.getString("connectionIdentifier")).b() as DropboxFileSystemConnection
                connection.uploader.downloadFile(activity.intent.extras.getString("uploadPath")).d()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Reuses the path taken for a "newFile" resolution, so both ways of choosing a new file
         * schedule the same job.
         */
        private fun saveAsNew(activity: DropboxConflictActivity) {
            activity.scheduleNewFileUpload()
        }
    }
}
