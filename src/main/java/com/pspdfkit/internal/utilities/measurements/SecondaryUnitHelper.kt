package com.pspdfkit.internal.utilities.measurements

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import unnamed.DispatcherHolder

/**
 * This is a singleton, so one job is shared across all annotation providers.
 */
object SecondaryUnitHelper {

    private var updateJob: Job? = null

    fun updateMeasurementAnnotationsSecondaryUnits(annotationProvider: AnnotationProvider) {
        // Ensure that we only run a single update job.
        if (updateJob?.isActive == true) {
            // Cancellation is cooperative. The previous loop stops at its next isActive check.
            updateJob?.cancel()
        }

        val dispatcher = DispatcherHolder.dispatcher

        // Each call creates a new scope on the injected dispatcher. Only updateJob links successive runs.
        updateJob = CoroutineScope(dispatcher).launch {
            // Process the measurement annotations.
            val measurementAnnotations = mutableListOf<Annotation>()

            val allPage =
                annotationProvider.getAllAnnotationsOfType(MeasurementToolsConstants.INSTANCE.measurementAnnotationTypes)
            for (annotation in allPage) {
                // Checking on every annotation lets a replaced run stop partway through the list.
                if (this.isActive) {
                    // Keep only annotations whose measurement contents string was updated.
                    if (!annotation.updateMeasurementContentsString()) continue

                    measurementAnnotations.add(annotation)
                } else {
                    // Return early if this coroutine has been cancelled.
                    return@launch
                }
            }
        }
    }
}
