package com.pspdfkit.document.processor

import com.pspdfkit.Nutrient
import com.pspdfkit.internal.jni.NativeProcessor
import com.pspdfkit.internal.jni.NativeProcessorDelegate
import com.pspdfkit.internal.jni.NativeProcessorErrorType
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

/** Runs processor tasks: writes the document that a task describes to a file. */
class PdfProcessor private constructor() {
    /** How far a run has come: pages made of all the task's new pages. */
    class ProcessorProgress(val pagesProcessed: Int, val totalPages: Int)

    companion object {
        /**
         * Writes the task's document to the file on the calling thread.
         *
         * @throws PdfProcessorException if a source can't be read or the file can't be written.
         */
        @JvmStatic
        fun processDocument(task: PdfProcessorTask, outputFile: File) {
            var failure: String? = null
            generateToFile(task, outputFile, object : NativeProcessorDelegate() {
                override fun progress(current: Int, max: Int) {}
                override fun error(type: NativeProcessorErrorType, message: String) {
                    failure = message
                }
                override fun isCanceled() = false
                override fun completion(success: Boolean, message: String?) {
                    if (!success && failure == null) failure = message ?: "Processing failed."
                }
            })
            failure?.let { throw PdfProcessorException(it) }
        }

        /**
         * Writes the task's document to the file on a background thread, once subscribed; emits the
         * progress and completes when the file is written. Disposing stops the run.
         */
        @JvmStatic
        fun processDocumentAsync(task: PdfProcessorTask, outputFile: File): Flowable<ProcessorProgress> =
            Flowable.create<ProcessorProgress>({ emitter ->
                generateToFile(task, outputFile, object : NativeProcessorDelegate() {
                    override fun progress(current: Int, max: Int) = emitter.onNext(ProcessorProgress(current, max))
                    override fun error(type: NativeProcessorErrorType, message: String) {
                        emitter.tryOnError(PdfProcessorException(message))
                    }
                    override fun isCanceled() = emitter.isCancelled
                    override fun completion(success: Boolean, message: String?) {
                        if (success) emitter.onComplete() else emitter.tryOnError(PdfProcessorException(message ?: "Processing failed."))
                    }
                })
            }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())

        private fun generateToFile(task: PdfProcessorTask, outputFile: File, delegate: NativeProcessorDelegate) {
            Nutrient.ensureInitialized()
            NativeProcessor.generateToFile(task.toNative(), outputFile.path, delegate)
        }
    }
}
