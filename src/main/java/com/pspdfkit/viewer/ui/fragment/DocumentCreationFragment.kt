/*
 * A headless fragment that runs one document creation. It is added without a container, picks a
 * flow from the creation type stored in its arguments, and ends by removing itself and notifying a
 * callback. The new-page flow checks whether page templates are available, then shows a page
 * dialog. The camera, gallery and Uri flows decode an image, size a page around it and build a
 * one-page processor task. Both flows meet in finishDocumentCreation, which resolves the output
 * directory, names the file, renders into a cache temp file, copies it into the created file and
 * looks the result up by name.
 */
package com.pspdfkit.viewer.ui.fragment

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.pspdfkit.document.editor.page.NewPageDialog
import com.pspdfkit.document.image.BitmapUtils
import com.pspdfkit.document.image.ImagePicker
import com.pspdfkit.document.processor.NewPage
import com.pspdfkit.document.processor.PageImage
import com.pspdfkit.document.processor.PdfProcessor
import com.pspdfkit.document.processor.PdfProcessorTask
import com.pspdfkit.utils.Size
import com.pspdfkit.viewer.billing.ui.BillingActivity
import com.pspdfkit.viewer.billing.ui.pager.FeaturePage
import com.pspdfkit.viewer.documents.template.PageTemplateProvider
import com.pspdfkit.viewer.feature.Feature
import com.pspdfkit.viewer.feature.FeatureAvailability
import com.pspdfkit.viewer.feature.FeatureInteractor
import com.pspdfkit.viewer.filesystem.connection.getResource
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.connection.store.getConnectionWithIdentifier
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.shared.utils.flattenAsObservable
import com.pspdfkit.viewer.utils.copyFile
import com.pspdfkit.viewer.utils.fileNameFromUri
import com.pspdfkit.viewer.utils.numberedFile
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.core.qualifier.named

/**
 * A hidden headless fragment that performs the task of creating a new document.
 *
 */
class DocumentCreationFragment : Fragment(), ImagePicker.OnImagePickedListener {

    /**
     * Callback to be listened to for document creation result.
     *
     */
    interface OnDocumentCreatedCallback {

        /**
         * Delivered on the main thread with the directory entry whose name matches the created
         * file.
         */
        fun onDocumentCreated(file: com.pspdfkit.viewer.filesystem.model.File)

        /**
         * The throwable is null when the image picker reports an unknown error or the camera
         * permission is declined.
         */
        fun onDocumentCreationFailed(throwable: Throwable?)

    }

    /**
     * Lists which document type should be created. Includes:
     *
     * - NEW_PAGE - creates new page from scratch
     * - CAMERA - captures image from camera and adds it to the PDF
     * - GALLERY - picks image from gallery and adds it to the PDF
     * - URI - picks image from specified Uri and adds it to the PDF
     *
     */
    enum class CreationType {
        NEW_PAGE,
        CAMERA,
        GALLERY,
        URI,
    }

    private val connectionStore: FileSystemConnectionStore by inject()
    private val pageTemplateProvider: PageTemplateProvider by inject()
    private val featureInteractor: FeatureInteractor by inject()
    /**
     * Scheduler named "ui" that feature availability is observed on before the new-page dialog is
     * shown.
     */
    private val uiScheduler: Scheduler by inject(named("ui"))

    /**
     * Assigned in onCreate only when an activity is attached; reading it before that throws
     * IllegalStateException.
     */
    private var imagePicker: ImagePicker by Delegates.notNull()

    /**
     * Rebuilt from the identifier string that createDocument writes; its connection part selects
     * the connection and the whole identifier selects the output directory.
     */
    private val outputDirectoryIdentifier: ResourceIdentifier by argument(
        ARG_OUTPUT_DIRECTORY_IDENTIFIER,
        ::outputDirectoryIdentifierFromString
    )

    /**
     * Set only when createDocument received an image Uri; only the URI flow reads it.
     */
    private val imageUri: Uri? by optionalArgument(ARG_IMAGE_URI, ::imageUriFromString)

    /**
     * Stored as the enum name, so creationTypeFromString throws IllegalArgumentException for an
     * unknown name.
     */
    private val creationType: CreationType by argument(ARG_CREATION_TYPE, ::creationTypeFromString)

    /**
     * Kept in saved state so that a restored dialog gets the same template list and the same
     * PDF-page-source check as the one originally shown.
     */
    private var isCustomPageTemplatesEnabled = false

    /**
     * Not part of saved state; after recreation it stays null until registerCallback sets it, and
     * results reported meanwhile are dropped.
     */
    private var onDocumentCreatedCallback: OnDocumentCreatedCallback? = null

    private var progressDialog: ProgressDialog? = null

    /**
     * Pending delayed show; disposing it before the 500 ms timer fires means a quick job never
     * shows the dialog.
     */
    private var showProgressDialogDisposable: Disposable? = null

    /**
     * The same instance is passed to show and restore, so a dialog recreated with the fragment
     * still reports back here.
     */
    private val newPageDialogCallback = object : NewPageDialog.Callback {
        override fun onDialogCancelled() {
            // Removes the fragment with commitNowAllowingStateLoss instead of the plain commit
            // that the other finish paths use.
            finishCancelled(addToBackStack = false)
        }

        override fun onDialogConfirmed(newPage: NewPage) {
            // When custom page templates are disabled PDF page source is not allowed.
            if (!isCustomPageTemplatesEnabled && newPage.hasPdfPageSource()) {
                // Show the billing screen if custom page source is selected.
                activity?.let {
                    // Casts the activity to AppCompatActivity, then cancels so the fragment is
                    // removed without creating anything.
                    BillingActivity.navigateBillingScreen(it as AppCompatActivity, FeaturePage.MORE_PAGE.position)
                    onDialogCancelled()
                }
                return
            }

            // Get connection and output directory.
            val directory: Single<Directory> =
                connectionStore
                    .getConnectionWithIdentifier(outputDirectoryIdentifier.connectionIdentifier)
                    .getResource(outputDirectoryIdentifier)
                    .toObservable()
                    .ofType(Directory::class.java)
                    .firstOrError()

            // Create name for output file.
            val documentName = directory.flatMap {
                // The name depends on the resolved directory, so the directory Single is
                // subscribed twice: here and again in the zip in finishDocumentCreation.
                it.numberedFile(DEFAULT_FILENAME, DEFAULT_FILE_EXTENSION)
            }

            val task = PdfProcessorTask.newPage(newPage)

            finishDocumentCreation(task, directory, documentName)
        }
    }

    companion object {

        private const val DEFAULT_FILENAME = "Untitled"
        private const val DEFAULT_FILE_EXTENSION = ".pdf"

        private const val ARG_CREATION_TYPE = "DocumentCreationFragment.creationType"
        private const val ARG_OUTPUT_DIRECTORY_IDENTIFIER =
            "DocumentCreationFragment.outputDirectoryIdentifier"
        private const val ARG_IMAGE_URI = "DocumentCreationFragment.imageUri"
        private const val FRAGMENT_TAG_DOCUMENT_CREATION =
            "DocumentCreationFragment"
        private const val FRAGMENT_TAG_IMAGE_PICKER =
            "ImagePickerFragment"
        private const val SAVED_STATE_KEY_PRO = "saved_state_key_pro"

        /**
         * The callback is set on the instance directly, while the type, directory and Uri go into
         * arguments as strings so they survive recreation. Because commit is asynchronous,
         * onCreate and the chosen flow run after this returns.
         */
        @SuppressLint("CommitTransaction")
        fun createDocument(
            fragmentManager: FragmentManager,
            creationType: CreationType,
            destinationDirectory: Directory,
            imageUri: Uri? = null,
            listener: OnDocumentCreatedCallback
        ) {
            val fragment = DocumentCreationFragment().apply {
                this.onDocumentCreatedCallback = listener

                val arguments = Bundle()
                arguments.putString(ARG_CREATION_TYPE, creationType.name)
                arguments.putString(
                    ARG_OUTPUT_DIRECTORY_IDENTIFIER,
                    destinationDirectory.identifier.toString()
                )
                imageUri?.let {
                    arguments.putString(ARG_IMAGE_URI, it.toString())
                }

                this.arguments = arguments
            }

            val transaction = fragmentManager.beginTransaction()
            // Adds the fragment without a container.
            transaction.add(fragment, FRAGMENT_TAG_DOCUMENT_CREATION)
            transaction.commit()
        }

        /**
         * Reattaches a listener to a running creation found by its tag; does nothing if none is
         * present.
         */
        fun registerCallback(fragmentManager: FragmentManager, listener: OnDocumentCreatedCallback) {
            (fragmentManager.findFragmentByTag(FRAGMENT_TAG_DOCUMENT_CREATION) as DocumentCreationFragment?)
                ?.apply {
                    onDocumentCreatedCallback = listener
                }
        }

        private fun outputDirectoryIdentifierFromString(outputDirectoryIdentifier: String): ResourceIdentifier {
            return ResourceIdentifier(outputDirectoryIdentifier)
        }

        /**
         * Returns null when the argument was never written.
         */
        private fun imageUriFromString(imageUri: String?): Uri? {
            return imageUri?.let { Uri.parse(it) }
        }

        private fun creationTypeFromString(creationType: String): CreationType {
            return CreationType.valueOf(creationType)
        }

    }

    /**
     * Back and outside touches cannot cancel it; only hideProgressDialog dismisses it.
     */
    private fun createProgressDialog(context: Context) {
        progressDialog = ProgressDialog(context).apply {
            isIndeterminate = true
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setMessage(context.getString(R.string.creating_document))
            show()
        }
    }

    /**
     * Waits 500 ms on the computation scheduler, then builds the dialog on the main thread.
     * Without a context nothing is scheduled.
     */
    fun showProgressDialog() {
        context?.let {
            val showDialog = Completable.fromAction { createProgressDialog(it) }
                .subscribeOn(AndroidSchedulers.mainThread())
            // Shows the dialog with a delay of 500 ms.
            val delay = Completable.timer(500L, TimeUnit.MILLISECONDS, Schedulers.computation())
            showProgressDialogDisposable = delay.andThen(showDialog)
                .subscribe(Functions.EMPTY_ACTION, Functions.ON_ERROR_MISSING)
        }
    }

    fun hideProgressDialog() {
        // Disposing first stops a pending timer from creating a dialog after the dismissal below.
        showProgressDialogDisposable?.dispose()
        showProgressDialogDisposable = null

        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.let {
            // A listener is set on every creation, so a picker recreated under the same tag
            // reports to this new instance.
            imagePicker = ImagePicker(it.supportFragmentManager, FRAGMENT_TAG_IMAGE_PICKER).apply {
                setOnImagePickedListener(this@DocumentCreationFragment)
            }
        }

        savedInstanceState?.let {
            isCustomPageTemplatesEnabled = it.getBoolean(SAVED_STATE_KEY_PRO, isCustomPageTemplatesEnabled)

            // Restore new page dialog listener if it's present.
            NewPageDialog.restore(
                childFragmentManager,
                pageTemplateProvider.getTemplates(isCustomPageTemplatesEnabled),
                true,
                newPageDialogCallback
            )
        }

        // This runs only on first creation, not when the fragment is recreated from saved state.
        if (savedInstanceState == null) {
            // Runs only on first creation; a recreated fragment waits for its restored dialog or
            // picker to report back.
            when (creationType) {
                CreationType.NEW_PAGE -> createDocumentFromNewPageDialog()
                CreationType.CAMERA, CreationType.GALLERY -> createDocumentWithImagePickerFragment()
                CreationType.URI -> createDocumentFromImageUri()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Only the flag is saved; creation type, directory and Uri come back from the arguments.
        outState.putBoolean(SAVED_STATE_KEY_PRO, isCustomPageTemplatesEnabled)
    }

    @SuppressLint("CheckResult")
    private fun createDocumentFromNewPageDialog() {
        val proFeature = Feature.PAGE_TEMPLATES
        // firstElement uses only the current availability value; an empty source completes without
        // showing the dialog.
        featureInteractor.getFeatureAvailability(proFeature).firstElement()
            .observeOn(uiScheduler)
            .subscribe({
                // Any state other than UNLOCKED disables custom templates and the PDF page source.
                isCustomPageTemplatesEnabled = it == FeatureAvailability.UNLOCKED
                NewPageDialog.show(
                    childFragmentManager,
                    null,
                    pageTemplateProvider.getTemplates(isCustomPageTemplatesEnabled),
                    true,
                    newPageDialogCallback
                )
            }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
    }

    override fun onImagePickerCancelled() {
        // Uses the default addToBackStack = true, which only selects a plain commit.
        finishCancelled()
    }

    override fun onImagePickerUnknownError() {
        finishWithError(null)
    }

    override fun onCameraPermissionDeclined(userDeclinedForeverOrPolicyIsSet: Boolean) {
        finishWithError(null)
    }

    private fun createDocumentWithImagePickerFragment() {
        // Starting the picker is posted to the main thread.
        Completable.fromAction { startImagePicker(this) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    override fun onImagePicked(imageUri: Uri) {
        // Returns without reporting anything if the fragment is detached.
        val activity = activity ?: return

        // lifecycleScope cancels this work when the fragment is destroyed; the catch and finally
        // blocks run back on the main dispatcher.
        lifecycleScope.launch {
            try {
                val bitmap = BitmapUtils.decodeBitmapAsync(activity, imageUri)

                withContext(Dispatchers.IO) {
                    // Derives a base name from the Uri using these image extensions; numberedFile
                    // later pairs it with ".pdf".
                    val name = fileNameFromUri(
                        imageUri,
                        listOf(".jpeg", ".jpg", ".png", ".bmp", ".gif", ".webp"),
                        null,
                        false
                    )

                    // This only starts the Rx chain; processing and saving errors arrive in
                    // finishDocumentCreation's error handler, not in the catch below.
                    createDocumentFromBitmap(bitmap, name)
                }

            } catch (e: CancellationException) {
                // Cancellation is forwarded.
                throw e
            } catch (t: Throwable) {
                // Catches decoding, naming and page-building failures.
                finishWithError(t)
            } finally {
                // The temporary captured image is deleted in any case.
                if (creationType == CreationType.CAMERA) {
                    // NonCancellable lets the delete still run when the scope is being cancelled;
                    // only camera captures are deleted, never gallery or caller Uris.
                    withContext(NonCancellable + Dispatchers.IO) {
                        ImagePicker.deleteTemporaryFile(activity, imageUri)
                    }
                }
            }
        }
    }

    private fun createDocumentFromImageUri() {
        // URI creation reuses the picked-image path; does nothing if no Uri was passed.
        imageUri?.let {
            onImagePicked(it)
        }
    }

    private fun createDocumentFromBitmap(bitmap: Bitmap, baseName: String) {
        // Get connection and output directory.
        val directory: Single<Directory> =
            connectionStore
                .getConnectionWithIdentifier(outputDirectoryIdentifier.connectionIdentifier)
                .getResource(outputDirectoryIdentifier)
                .toObservable()
                .ofType(Directory::class.java)
                .firstOrError()

        // Create name for output file.
        val documentName = directory.flatMap {
            it.numberedFile(baseName, DEFAULT_FILE_EXTENSION)
        }

        // Wider images get A4's height as page width, scaled by aspect: a 4000×3000 bitmap gives
        // width = A4.height and height = 3000 × A4.height / 4000 = 0.75 × A4.height. Square or
        // taller images get A4's width: 3000×4000 gives height = A4.width / 3000 × 4000, about
        // 1.33 × A4.width.
        val pageSize: Size = if (bitmap.width > bitmap.height) {
            Size(
                NewPage.PAGE_SIZE_A4.height,
                bitmap.height * NewPage.PAGE_SIZE_A4.height / bitmap.width
            )
        } else {
            Size(
                NewPage.PAGE_SIZE_A4.width,
                NewPage.PAGE_SIZE_A4.width / bitmap.width * bitmap.height
            )
        }

        // Create a new page dependent on whether image was captured in landscape mode or not.
        val newPage = NewPage.emptyPage(pageSize)
            .withPageItem(
                PageImage(
                    bitmap,
                    RectF(0f, pageSize.height.toFloat(), pageSize.width.toFloat(), 0f)
                )
            )
            .build()

        val task = PdfProcessorTask.newPage(newPage)

        finishDocumentCreation(task, directory, documentName)
    }

    private fun startImagePicker(resultListener: ImagePicker.OnImagePickedListener) {
        // Sets the listener again before starting, since this is also called from a fresh
        // onCreate.
        imagePicker.setOnImagePickedListener(resultListener)
        when (creationType) {
            // Every type except CAMERA opens the gallery.
            CreationType.CAMERA -> imagePicker.startImageCapture()
            else -> imagePicker.startImageGallery()
        }
    }

    @SuppressLint("CommitTransaction")
    private fun finishCancelled(addToBackStack: Boolean = true) {
        if (isAdded) {
            val transaction = parentFragmentManager.beginTransaction()
            transaction.remove(this)

            if (addToBackStack) {
                transaction.commit()
            } else {
                transaction.commitNowAllowingStateLoss()
            }
        }
    }

    @SuppressLint("CommitTransaction")
    internal fun finishSuccessful(documentFile: com.pspdfkit.viewer.filesystem.model.File) {
        if (isAdded) {
            val transaction = parentFragmentManager.beginTransaction()
            transaction.remove(this)
            transaction.commit()
        }

        onDocumentCreatedCallback?.onDocumentCreated(documentFile)
    }

    @SuppressLint("CommitTransaction")
    internal fun finishWithError(throwable: Throwable?) {
        if (isAdded) {
            val transaction = parentFragmentManager.beginTransaction()
            transaction.remove(this)
            transaction.commit()
        }

        onDocumentCreatedCallback?.onDocumentCreationFailed(throwable)
    }

    @SuppressLint("CheckResult")
    private fun finishDocumentCreation(
        task: PdfProcessorTask,
        directory: Single<Directory>,
        documentName: Single<String>,
    ) {
        showProgressDialog()

        val processedDocument = File.createTempFile("doc", "creation", requireContext().cacheDir)
        Single.zip(directory, documentName) { folder: Directory, name: String ->
            Pair(folder, name)
        }
            .flatMap {
                val folder = it.first
                val name = it.second
                val fileResource = folder.createFile(name)
                // The output stream is flushed and closed in a finally block even when processing
                // or copying fails; the temp input stream is closed separately.
                val saveCompletable: Completable = fileResource.flatMapCompletable { outputStream: OutputStream ->
                    Completable.fromAction {
                        try {
                            PdfProcessor.processDocument(task, processedDocument)

                            val processedStream = FileInputStream(processedDocument)
                            try {
                                copyFile(processedStream, outputStream)
                            } finally {
                                processedStream.close()
                            }
                        } finally {
                            outputStream.flush()
                            outputStream.close()
                        }
                    }
                }
                // After saving, lists the directory and takes the first entry whose name matches;
                // if none matches, firstOrError fails with NoSuchElementException and the error
                // path runs.
                saveCompletable.andThen(
                    folder.list().flattenAsObservable().filter { resource: FileSystemResource -> resource.name == name }.firstOrError()
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                processedDocument.delete()
                // The matched entry is cast to a file; a non-file resource with that name would
                // throw ClassCastException here.
                finishSuccessful(it as com.pspdfkit.viewer.filesystem.model.File)
                hideProgressDialog()
            }, {
                processedDocument.delete()
                finishWithError(it)
                hideProgressDialog()
            })
    }

}
