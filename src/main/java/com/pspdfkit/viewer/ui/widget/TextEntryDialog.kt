/*
 * Inflates a layout with a text field and OK and Cancel buttons, and gives both buttons the theme
 * accent color. Every edit re-runs isTextValid on the whole text to enable or disable OK. OK
 * dismisses and then passes the current text to onNameSelectedListener, while Cancel only
 * dismisses. Focusing the field asks the dialog window to show the keyboard, and dismiss forces
 * the host activity's keyboard hidden.
 */
package com.pspdfkit.viewer.ui.widget

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.utils.getColorFromAttr

/**
 * A modal dialog meant to be used to enter names.
 */
open class TextEntryDialog(context: Context) : AlertDialog(context) {

    companion object {
        private fun onFocusChangeShowKeyboard(dialog: TextEntryDialog, view: View, hasFocus: Boolean) {
            if (hasFocus) {
                dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }

        private fun onOkClick(dialog: TextEntryDialog, it: View) {
            dialog.dismiss()
            // The listener runs after dismiss, but the EditText still holds the text, so the value
            // is intact.
            dialog.onNameSelectedListener?.invoke(dialog.text.text.toString())
        }

        private fun dismissOnClick(dialog: TextEntryDialog, it: View) {
            dialog.dismiss()
        }

        private fun alwaysValid(it: String) = true
    }

    /**
     * The constructor needs an Activity context; any other Context makes this cast throw when the
     * dialog is built.
     */
    val activity = context as Activity
    val textInputLayout: TextInputLayout
    val text: EditText
    val okButton: TextView

    var onNameSelectedListener: ((String) -> Unit)? = null

    var enteredName: String
        get() = text.text.toString()
        set(value) {
            text.setText(value)
            // Puts the cursor at the end of the new text; setting "report" places it at index 6.
            text.setSelection(text.text.length)
        }

    /**
     * Replacing this check does not re-check the current text; OK is only updated on the next text
     * change, including one made through enteredName.
     */
    var isTextValid: (String) -> Boolean = { alwaysValid(it) }

    private var TextView.primaryTextColor: Int
        get() = this.currentTextColor
        set(color) {
            // Reads the color the view already has for the empty state set, or uses the new color
            // if there is none. The new list uses the given color when enabled and that earlier
            // color otherwise.
            val disabledColor = this.textColors?.getColorForState(intArrayOf(0), color) ?: color
            // Set button text color.
            this.setTextColor(ColorStateList(arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(0)
            ), intArrayOf(
                    color,
                    disabledColor
            )))
        }

    init {
        val view = layoutInflater.inflate(R.layout.dialog_text_entry, null)

        textInputLayout = view.findViewById(R.id.text_dialog_text_textInputLayout)!!
        text = view.findViewById(R.id.text_dialog_text)!!
        text.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus -> onFocusChangeShowKeyboard(this, view, hasFocus) }

        okButton = view.findViewById(R.id.ok_button)!!
        val accentColor = context.getColorFromAttr(R.attr.colorAccent, R.color.pspdf__primaryLight)
        okButton.primaryTextColor = accentColor

        val cancelButton = view.findViewById<TextView>(R.id.cancel_button)!!
        cancelButton.primaryTextColor = context.getColorFromAttr(R.attr.colorAccent, R.color.pspdf__primaryLight)

        text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                okButton.isEnabled = isTextValid(text.text.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        okButton.setOnClickListener { onOkClick(this, it) }

        cancelButton.setOnClickListener { dismissOnClick(this, it) }

        setView(view)
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after super.dismiss so the keyboard stays hidden on the activity window once the
        // dialog is gone.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }
}
