package com.pspdfkit.internal.views.page

/** Edits the form elements of one page layout: the page's side of the document view's form editing. */
internal class FormEditor(val pageLayout: PageLayout)
