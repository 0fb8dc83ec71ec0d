package com.pspdfkit.internal.views.page

internal suspend fun PageLayout.loadAnnotationsForPage(state: State) {
    try {
        val annotations = state.document.annotationProvider.getAnnotations(state.pageIndex)
        this.updateTouchableAnnotations(annotations)
    } catch (e: Exception) {
        return
    }
}
