package com.pspdfkit.viewer.ui.activity

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.pspdfkit.document.ImageDocumentUtils
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.connection.store.getConnectionWithIdentifier
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.getChild
import com.pspdfkit.viewer.filesystem.model.hasChild
import com.pspdfkit.viewer.modules.FeedbackRequester
import com.pspdfkit.viewer.modules.FileDocumentViewer
import com.pspdfkit.viewer.modules.UriDocumentViewer
import com.pspdfkit.viewer.modules.permissions.Permission
import com.pspdfkit.viewer.modules.permissions.PermissionProvider
import com.pspdfkit.viewer.modules.permissions.PermissionRequester
import com.pspdfkit.viewer.utils.fileNameFromUri
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.android.ext.android.inject
import java.io.IOException
import java.util.Locale

/**
 * Opens the document that a VIEW intent names: a PDF or image at a file or content Uri goes to the
 * document screen; one at an http(s) URL is downloaded into the app's documents first (asking
 * whether to replace a file of the same name). A link that isn't a document opens in the browser.
 */
class OpenDocumentActivity : AppCompatActivity() {
  /** What a download does with a file of the same name: ask ([DEFAULT]), replace it, or open the old one. */
  enum class FileConflictResolutions { DEFAULT, OVERWRITE, KEEP_OLD_FILE }

  private val uriDocumentViewer: UriDocumentViewer by inject()
  private val fileDocumentViewer: FileDocumentViewer by inject()
  private val connectionStore: FileSystemConnectionStore by inject()
  private val feedbackRequester: FeedbackRequester by inject()
  private val permissionProvider: PermissionProvider by inject()
  private val permissionRequester: PermissionRequester by inject()
  private val storagePermission = if (Permission.canUseAndroid11StoragePermission()) Permission.STORAGE_ANDROID11 else Permission.STORAGE
  private val disposables = CompositeDisposable()

  var progressDialog: AlertDialog? = null
  var isActivityDestroyed = false
    private set

  val leaveButtonHandler: (DialogInterface, Int) -> Unit = { _, _ -> finish() }
  val showFeedbackButtonHandler: (DialogInterface, Int) -> Unit = { _, _ ->
    feedbackRequester.request(this)
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val uri = intent.data
    // A server check or download that was under way when the screen was recreated starts again.
    val scheme = uri?.scheme?.lowercase(Locale.ROOT)
    if (savedInstanceState != null && scheme != "http" && scheme != "https") return
    when (uri?.scheme?.lowercase(Locale.ROOT)) {
      ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_CONTENT -> isLocalFileUri(this, uri) { isLocalFile ->
        // A file that the app can't read without the storage permission asks for it first.
        if (isLocalFile && !java.io.File(uri.path.orEmpty()).canRead() && !permissionProvider.hasPermission(storagePermission)) {
          permissionRequester.requestPermission(this, supportFragmentManager, storagePermission) { granted ->
            if (granted) openLocalDocument(uri) else finish()
          }
        } else {
          openLocalDocument(uri)
        }
      }
      "http", "https" -> checkDownload(uri)
      else -> showInvalidUri()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    isActivityDestroyed = true
    disposables.clear()
    progressDialog?.dismiss()
    progressDialog = null
  }

  /** PDFs and images open in the document screen; other files are refused with a message. */
  private fun openLocalDocument(uri: Uri) {
    val type = contentResolver.getType(uri)
    val name = uri.lastPathSegment.orEmpty().lowercase(Locale.ROOT)
    if (type == MIME_PDF || name.endsWith(".pdf") || ImageDocumentUtils.isImageUri(this, uri)) {
      uriDocumentViewer.viewDocument(this, uri, true, true)
    } else {
      val kind = type ?: name.substringAfterLast('.', name)
      Toast.makeText(this, getString(R.string.toast_error_cant_view_files, kind), Toast.LENGTH_LONG).show()
    }
    finish()
  }

  /** Asks the server what the link is: a document is downloaded, anything else opens in the browser. */
  private fun checkDownload(uri: Uri) {
    progressDialog = AlertDialog.Builder(this)
      .setMessage(R.string.dialog_message_opening_document)
      .setCancelable(false)
      .show()
    val hasExternalStoragePermission = permissionProvider.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    disposables += Single
      .fromCallable {
        client.newCall(Request.Builder().url(uri.toString()).head().build()).execute().use { response ->
          val type = response.header("Content-Type").orEmpty().substringBefore(';').trim()
          val isDocument = type == MIME_PDF || type == "image/jpeg" || type == "image/png" ||
            uri.lastPathSegment.orEmpty().lowercase(Locale.ROOT).endsWith(".pdf")
          if (!response.isSuccessful || !isDocument) throw FileExtensionNotSupported("$type at $uri")
        }
      }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(DownloadFileSuccessHandler(this, uri, hasExternalStoragePermission), DownloadFileFallbackHandler(this))
  }

  /**
   * Downloads the document into the app's own documents (which need no storage permission) and
   * opens it there. A file of the same name is replaced or kept as [resolution] says, or the user
   * is asked.
   */
  fun downloadFile(uri: Uri, hasExternalStoragePermission: Boolean, resolution: FileConflictResolutions) {
    val name = fileNameFromUri(uri, hash = false)
    val directory = connectionStore.getConnectionWithIdentifier(DOWNLOAD_CONNECTION).flatMap { it.getRootDirectory() }.cache()
    if (resolution == FileConflictResolutions.DEFAULT) {
      disposables += directory.hasChild(name)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ exists ->
          if (exists) {
            AlertDialog.Builder(this)
              .setTitle(R.string.dialog_title_file_exists)
              .setMessage(R.string.dialog_message_file_exists)
              .setPositiveButton(R.string.dialog_btn_positive_overwrite) { _, _ ->
                downloadFile(uri, hasExternalStoragePermission, FileConflictResolutions.OVERWRITE)
              }
              .setNeutralButton(R.string.dialog_btn_neutral_keep_old_file) { _, _ ->
                downloadFile(uri, hasExternalStoragePermission, FileConflictResolutions.KEEP_OLD_FILE)
              }
              .setNegativeButton(R.string.dialog_btn_negative_leave) { _, _ -> finish() }
              .show()
          } else {
            downloadFile(uri, hasExternalStoragePermission, FileConflictResolutions.OVERWRITE)
          }
        }, DownloadFileErrorHandler(this))
      return
    }
    val download = if (resolution == FileConflictResolutions.KEEP_OLD_FILE) {
      directory.getChild(name)
    } else {
      progressDialog = AlertDialog.Builder(this)
        .setTitle(R.string.dialog_title_download)
        .setMessage(getString(R.string.dialog_message_download, name))
        .setCancelable(false)
        .show()
      directory.flatMap { writeDownload(uri, it, name) }.flatMap { directory.getChild(name) }
    }
    disposables += download
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({ file ->
        progressDialog?.dismiss()
        fileDocumentViewer.viewDocument(this, file as File, true, true)
        finish()
      }, { error ->
        progressDialog?.dismiss()
        DownloadFileErrorHandler(this).accept(error)
      })
  }

  private fun writeDownload(uri: Uri, directory: Directory, name: String): Single<Unit> =
    directory.createFile(name).map { output ->
      output.use { out ->
        client.newCall(Request.Builder().url(uri.toString()).build()).execute().use { response ->
          if (!response.isSuccessful) throw IOException("Download of $uri failed: HTTP ${response.code}")
          response.body.byteStream().copyTo(out)
        }
      }
      Unit
    }

  /** A link that is no document is handed on (to the browser); this screen closes. */
  fun handleNotOpenableDocument() {
    finish()
  }

  private fun showInvalidUri() {
    AlertDialog.Builder(this)
      .setMessage(R.string.dialog_message_invalid_uri)
      .setOnDismissListener { finish() }
      .setPositiveButton(android.R.string.ok, null)
      .show()
  }

  companion object {
    private const val MIME_PDF = "application/pdf"
    private const val DOWNLOAD_CONNECTION = "internal-documents"
    private val client by lazy { OkHttpClient() }

    /** Opens the document at the Uri (a file, content or http(s) Uri) through this screen. */
    fun openDocumentFromUri(context: Context, uri: Uri) {
      context.startActivity(Intent(Intent.ACTION_VIEW, uri, context, OpenDocumentActivity::class.java))
    }
  }
}
