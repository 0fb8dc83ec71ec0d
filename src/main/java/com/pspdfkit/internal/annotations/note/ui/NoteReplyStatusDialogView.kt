/*
 * Shows a list of review states and reports the tapped one to a listener. The view owns the
 * backing list, which setItems replaces. Its inner adapter reads that list for counts, items and
 * rows, so each change is followed by notifyDataSetChanged.
 */
package com.pspdfkit.internal.annotations.note.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.pspdfkit.R
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract
import java.util.ArrayList

internal class NoteReplyStatusDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0, @StyleRes defStyleRes: Int = 0) :
    ListView(context, attrs, defStyleAttr, defStyleRes) {

    interface OnReviewStateSelectedListener {
        fun onReviewStateSelected(reviewState: NoteEditorContract.AdapterView.ReviewState)
    }

    private var onReviewStateSelectedListener: OnReviewStateSelectedListener? = null

    fun setOnReviewStateSelectedListener(listener: OnReviewStateSelectedListener?) {
        this.onReviewStateSelectedListener = listener
        listAdapter.notifyDataSetChanged()
    }

    private val listAdapter = ListAdapter(context)
    private val reviewStates = ArrayList<NoteEditorContract.AdapterView.ReviewState>()

    /**
     * Count and items come from reviewStates, not from ArrayAdapter's own storage, so calling the
     * superclass add or clear would not change what is shown.
     */
    inner class ListAdapter(context: Context) : ArrayAdapter<NoteEditorContract.AdapterView.ReviewState>(context, 0) {

        override fun getCount(): Int {
            return reviewStates.size
        }

        override fun getItem(position: Int): NoteEditorContract.AdapterView.ReviewState {
            return reviewStates[position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row when one is given; otherwise inflates one without attaching
            // it, because the ListView attaches the rows.
            val view: View = convertView ?: LayoutInflater.from(context).inflate(R.layout.pspdf__note_editor_set_status_dialog_layout_item, parent, false)
            val reviewState = getItem(position)
            view.findViewById<TextView>(R.id.pspdf__status_title).apply {
                text = this@ListAdapter.context.getString(reviewState.stringRes)
                setCompoundDrawablesWithIntrinsicBounds(reviewState.iconRes, 0, 0, 0)
            }
            // Set again on every bind so a recycled row reports its new state. The listener is
            // read at click time, and if it is null a tap does nothing.
            view.findViewById<LinearLayout>(R.id.pspdf__status_layout).setOnClickListener { onReviewStateSelectedListener?.onReviewStateSelected(reviewState) }
            return view
        }

    }

    init {
        adapter = listAdapter
    }

    fun setItems(items: List<NoteEditorContract.AdapterView.ReviewState>) {
        // Copies the given items, so later changes to the caller's list are not seen; an empty
        // list shows no rows.
        reviewStates.clear()
        reviewStates.addAll(items)
        listAdapter.notifyDataSetChanged()
    }
}
