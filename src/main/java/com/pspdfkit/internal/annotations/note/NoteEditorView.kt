/*
 * A vertical layout inflated from the note editor layout. It holds a toolbar run by a toolbar
 * manager and a recycler view fed by the list adapter. Toolbar clicks go to the presenter, and
 * list events reach the same presenter through the adapter's callbacks. The view carries out the
 * presenter's requests: title, colours, toolbar items, the cards, sharing and closing. Closing and
 * the status bar colour are left to listeners the host sets.
 */
package com.pspdfkit.internal.annotations.note

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.R
import com.pspdfkit.internal.annotations.note.adapter.NoteEditorRecyclerViewAdapter
import com.pspdfkit.internal.annotations.note.adapter.NoteEditorRecyclerViewItemAnimator
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorStyleBoxCard
import com.pspdfkit.internal.annotations.note.toolbar.NoteEditorToolbarManager

/**
 * The note editor's screen: a toolbar (back, undo, redo, delete) over the list of the note's cards.
 */
internal class NoteEditorView(context: Context) :
    LinearLayout(context),
    NoteEditorContract.View,
    NoteEditorToolbarManager.OnToolbarItemClickedListener {

    /** Closes the editor. */
    interface OnDismissViewListener {
        fun dismiss()
    }

    /**
     * Lets the host tint the status bar to match the toolbar's style colour.
     */
    interface OnSetStatusBarColorCallback {
        fun setStatusBarColor(@ColorInt color: Int)
    }

    var onDismissViewListener: OnDismissViewListener? = null
    var statusBarColorCallback: OnSetStatusBarColorCallback? = null
    var fragmentManager: FragmentManager? = null

    private val toolbarManager: NoteEditorToolbarManager
    private val adapter = NoteEditorRecyclerViewAdapter()
    private var presenter: NoteEditorContract.Presenter? = null

    /**
     * The layout is inflated into this view itself, so the toolbar and recycler view are looked up
     * as its children; the lookups assert that both are present.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.pspdf__note_editor_view, this, true)
        setBackgroundColor(NoteEditorViewThemeConfiguration(context).noteBackgroundColor)
        toolbarManager = NoteEditorToolbarManager(findViewById<Toolbar>(R.id.pspdf__note_editor_toolbar)!!, this)
        findViewById<RecyclerView>(R.id.pspdf__note_editor_recycler_view)!!.also {
            it.layoutManager = LinearLayoutManager(context)
            it.itemAnimator = NoteEditorRecyclerViewItemAnimator()
            it.adapter = adapter
        }
    }

    override fun setPresenter(presenter: NoteEditorContract.Presenter?) {
        this.presenter = presenter
        // The adapter gets the same presenter as its callbacks; passing null clears both.
        adapter.adapterCallbacks = presenter
    }

    override fun setTitle(title: String) {
        toolbarManager.setToolbarTitle(title)
    }

    override fun setStyleColor(@ColorInt color: Int) {
        toolbarManager.setToolbarBackgroundColor(color, isAttachedToWindow)
        // Text and icons turn white on a colour below half luminance and black otherwise. Black
        // (luminance 0) gets white, and pure white (luminance 1) gets black.
        toolbarManager.setToolbarForegroundColor(if (ColorUtils.calculateLuminance(color) < 0.5) Color.WHITE else Color.BLACK)
        statusBarColorCallback?.setStatusBarColor(color)
    }

    override fun setToolbarItemDisplayed(item: NoteEditorContract.View.ToolbarItem, displayed: Boolean) {
        toolbarManager.setToolbarItemDisplayed(item, displayed)
    }

    override fun setToolbarItemEnabled(item: NoteEditorContract.View.ToolbarItem, enabled: Boolean) {
        toolbarManager.setToolbarItemEnabled(item, enabled)
    }

    override fun setItems(styleBox: NoteEditorStyleBoxCard?, cards: List<NoteEditorContentCard>) {
        adapter.setItems(styleBox, cards)
    }

    override fun shareText(text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // The chooser is given no title of its own.
        context.startActivity(Intent.createChooser(intent, null))
    }

    override fun dismiss() {
        // Does nothing while no listener is set.
        onDismissViewListener?.dismiss()
    }

    override fun onToolbarBackButtonClicked() {
        // Toolbar clicks are dropped while no presenter is attached.
        presenter?.onBackButtonClicked()
    }

    override fun onToolbarItemClicked(toolbarItem: NoteEditorContract.View.ToolbarItem) {
        presenter?.onToolbarItemClicked(toolbarItem)
    }
}
