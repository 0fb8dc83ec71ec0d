package com.pspdfkit.internal.printing

import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import com.pspdfkit.document.processor.PdfProcessorException
import com.pspdfkit.internal.SharedModules
import com.pspdfkit.internal.jni.NativePrintConfiguration
import com.pspdfkit.internal.jni.NativePrintProcessor
import com.pspdfkit.internal.jni.NativeProcessorDelegate
import com.pspdfkit.internal.jni.NativeProcessorErrorType
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.utilities.OutputStreamDataSink
import com.pspdfkit.utils.PdfLog
import com.pspdfkit.utils.Size
import java.io.FileOutputStream
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A [PrintWriter] implementation that uses native core print capabilities.
 *
 *
 * @param document The document to print.
 * @param pageSize The size of the pages.
 * @param densityDpi The density of the pages.
 * @param isMonochrome `true` if the document should be printed in monochrome, `false` otherwise.
 */
internal class CorePrintWriter constructor(
    private val document: InternalPdfDocument,
    private val pageSize: Size,
    private val densityDpi: Int,
    private val isMonochrome: Boolean,
    private val isPreview: Boolean,
) : PrintWriter {

    /**
     * Derives density from the print attributes and monochrome from the color mode.
     */
    internal constructor(
        document: InternalPdfDocument,
        size: Size,
        attributes: PrintAttributes,
        printPreview: Boolean,
    ) : this(document, size, getDensity(attributes, printPreview), attributes.colorMode == PrintAttributes.COLOR_MODE_MONOCHROME, printPreview)

    /**
     * SupervisorJob keeps one failed write from cancelling the scope for later writes.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun writeDocument(
        pages: Array<PageRange>,
        outputDescriptor: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        writeCallback: PrintDocumentAdapter.WriteResultCallback
    ) {
        // We need to expand pages ranges into a set of pages to print.
        val pagesToPrint = HashSet<Int>()
        // Ranges are inclusive, and the set drops overlaps. For example, 0..2 and 1..3 give {0, 1,
        // 2, 3}.
        // A range ends at the document's last page: all pages run to Int.MAX_VALUE.
        for (range in pages) {
            for (page in range.start..min(range.end, document.pageCount - 1)) {
                pagesToPrint.add(page)
            }
        }
        val nativeConfiguration = NativePrintConfiguration.create(document.nativeDocument).apply {
            setPagesToPrint(pagesToPrint)
            // Fractional page dimensions are truncated.
            setMediaSize(pageSize.width.toInt(), pageSize.height.toInt())
            setDensity(densityDpi)
            setMonochrome(isMonochrome)
            setPreview(isPreview)
            setCache(SharedModules.INSTANCE.getBitmapCache().nativeCacheInstance)
        }

        val writeJob = scope.launch {
            try {
                generateToDataSink(nativeConfiguration, outputDescriptor)
                writeCallback.onWriteFinished(pages)
            } catch (e: CancellationException) {
                throw e
            } catch (throwable: Throwable) {
                // No error text is passed to the print framework.
                writeCallback.onWriteFailed(null)
            }
        }
        // Cancels the native generation through the job and tells the framework the write was
        // cancelled.
        cancellationSignal.setOnCancelListener {
            writeJob.cancel()
            writeCallback.onWriteCancelled()
        }
    }

    private suspend fun generateToDataSink(
        nativeConfiguration: NativePrintConfiguration,
        outputDescriptor: ParcelFileDescriptor
    ) = suspendCancellableCoroutine<Unit> { continuation ->
        NativePrintProcessor.asyncGenerateToDataSink(
            nativeConfiguration,
            object : NativeProcessorDelegate() {
                override fun error(type: NativeProcessorErrorType, message: String) {
                    // Once resumed or cancelled, the continuation must not be resumed again, so
                    // later callbacks are dropped.
                    if (!continuation.isActive) {
                        return
                    }
                    PdfLog.w(LOG_TAG, "Error while processing document [$type] $message")
                    continuation.resumeWithException(PdfProcessorException(message))
                }

                override fun isCanceled(): Boolean {
                    // The native processor polls this, so cancelling the coroutine stops
                    // generation.
                    return !continuation.isActive
                }

                override fun progress(current: Int, max: Int) {
                    // Nothing to do here.
                }

                override fun completion(success: Boolean, message: String?) {
                    if (!continuation.isActive) {
                        return
                    }
                    continuation.resume(Unit)
                }
            },
            OutputStreamDataSink(FileOutputStream(outputDescriptor.fileDescriptor))
        )
    }

    private companion object {
        /** The logging tag for the printing writer.  */
        private const val LOG_TAG = "Nutri.CorePrintWriter"

        /** When printing the preview output, cap the PDF bitmaps to 72 DPI  */
        private const val MAX_PREVIEW_BITMAP_PDF_DENSITY_DPI = 72

        /** When printing the output, cap the PDF bitmaps density to this amount  */
        private const val MAX_PRINT_BITMAP_PDF_DENSITY_DPI = 150

        /**
         * Example: 300x600 dpi gives min(150, 600) = 150 for print and 72 for preview. 100x96 dpi
         * gives 100 for print. A missing resolution gives 150 even for preview.
         */
        private fun getDensity(attributes: PrintAttributes, printPreview: Boolean): Int {
            val resolution = attributes.resolution ?: return MAX_PRINT_BITMAP_PDF_DENSITY_DPI
            return min(
                (if (printPreview) MAX_PREVIEW_BITMAP_PDF_DENSITY_DPI else MAX_PRINT_BITMAP_PDF_DENSITY_DPI),
                max(resolution.getHorizontalDpi(), resolution.getVerticalDpi())
            )
        }
    }
}
