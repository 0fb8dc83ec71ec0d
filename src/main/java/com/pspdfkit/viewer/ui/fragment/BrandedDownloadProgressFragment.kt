/*
 * Shows download progress in an AlertDialog built from the dialog_downloading layout instead of a
 * ProgressDialog. createDialog inflates that layout and binds the four lateinit views, so it must
 * run before configureDialog or updateProgress use them. The progress bar counts in units of 1024
 * bytes, while the size text scales by powers of 1000.
 */
package com.pspdfkit.viewer.ui.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import com.pspdfkit.document.download.DownloadProgressFragment
import com.pspdfkit.document.download.Progress
import com.pspdfkit.viewer.filesystem.R
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow

class BrandedDownloadProgressFragment : DownloadProgressFragment() {

    private lateinit var downloadDescription: TextView
    private lateinit var downloadPercent: TextView
    private lateinit var downloadSize: TextView
    private lateinit var progressBar: ProgressBar

    var fileName: String? = null

    private var createdDialog: Dialog? = null

    /**
     * Picks a power of 1000 from totalBytes and scales both counts by it, formatting in the
     * default locale; for example, totalBytes 2,500,000 gives exp 2 and unit 'M', so 1,200,000
     * bytes received prints "1.2/2.5 MB".
     */
    @SuppressLint("DefaultLocale")
    private fun formatProgressSize(progress: Progress): String {
        val base = 1000
        val exp = if (progress.totalBytes < base) 0 else (ln(progress.totalBytes.toDouble()) / ln(base.toDouble())).toInt()
        val unit = if (progress.totalBytes < base) 'B' else ("KMGTPE")[exp - 1]

        return String.format("%.1f/%.1f %sB", progress.bytesReceived / base.toDouble().pow(exp.toDouble()), progress.totalBytes / base.toDouble().pow(exp.toDouble()), unit.toString())
    }

    override fun configureDialog(progress: Progress, isIndeterminate: Boolean) {
        if (isIndeterminate) {
            progressBar.isIndeterminate = true
        } else {
            progressBar.isIndeterminate = false
            // The max is set in KiB to match the value updateProgress writes; 2,500,000 total
            // bytes gives a max of 2441.
            progressBar.max = (progress.totalBytes / 1024).toInt()
        }
    }

    override fun createDialog(): Dialog {
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_downloading, null)
        downloadDescription = dialogView.findViewById(R.id.downloadDescription)
        downloadPercent = dialogView.findViewById(R.id.downloadPercent)
        downloadSize = dialogView.findViewById(R.id.downloadSize)
        progressBar = dialogView.findViewById(R.id.progressBar)

        downloadDescription.text = getString(R.string.dialog_message_download, fileName)

        return AlertDialog.Builder(activity)
            .setView(dialogView)
            .create()
            .also { createdDialog = it }
    }

    /**
     * The built dialog is an AlertDialog, so this ProgressDialog-typed accessor returns null; the
     * instance is kept in createdDialog instead.
     */
    override fun getDialog(): ProgressDialog? = null

    override fun onDestroyView() {
        // Only a retained fragment clears the dismiss message of the dialog it created, and it
        // does so before the base class tears down the view.
        if (createdDialog != null && retainInstance) {
            createdDialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun updateProgress(progress: Progress) {
        progressBar.progress = (progress.bytesReceived / 1024).toInt()
        // The percentage comes from the raw byte counts rather than the KiB values given to the
        // bar, and Locale.US fixes its number format.
        val percent = progress.bytesReceived.toDouble() / progress.totalBytes * 100
        downloadPercent.text = String.format(Locale.US, "%.0f%%", percent)
        downloadSize.text = formatProgressSize(progress)
    }

}
