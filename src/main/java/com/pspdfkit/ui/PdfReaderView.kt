package com.pspdfkit.ui

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import com.pspdfkit.document.PdfDocument
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The reader view: the document's text reflowed for reading.
 */
class PdfReaderView(context: Context) : FrameLayout(context), PSPDFKitViews.PSPDFView {
    /** The text of the pages, one paragraph a page, in their order. */
    val textView = TextView(context).apply {
        setTextColor(Color.BLACK)
        textSize = 18f
        setTextIsSelectable(true)
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }
    private var extraction: Disposable? = null

    init {
        setBackgroundColor(Color.WHITE)
        addView(ScrollView(context).apply { addView(textView) })
    }

    override fun getPSPDFViewType(): PSPDFKitViews.Type = PSPDFKitViews.Type.VIEW_READER

    /** Shows the text of the document's pages, read from the document off the main thread. */
    fun setDocument(document: PdfDocument) {
        extraction?.dispose()
        textView.text = ""
        extraction = Single.fromCallable { (0 until document.pageCount).joinToString("\n\n") { document.getPageText(it).trim() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ textView.text = it }, { textView.setText(com.pspdfkit.R.string.pspdf__error_loading_document) })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        extraction?.dispose()
    }

    companion object {
        /** The reader view shows its text in a text view, which every device has. */
        @Suppress("UNUSED_PARAMETER")
        fun doesDeviceSupportReaderView(context: Context): Boolean = true
    }
}
