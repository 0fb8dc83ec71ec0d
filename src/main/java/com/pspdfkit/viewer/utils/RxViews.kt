/*
 * Turns EditText focus and text callbacks into RxJava Observables. Each subscription installs a
 * listener that forwards events to its emitter, and registers a cancellable that detaches that
 * listener when the subscription is disposed. Focus uses the view's single onFocusChangeListener
 * slot, so a newer subscription replaces an earlier one's listener. Text changes use an added
 * TextWatcher, so several subscribers can listen at once.
 */
package com.pspdfkit.viewer.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.View.OnFocusChangeListener
import android.widget.EditText
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * Emits the focus state of this [EditText] whenever it changes.
 */
fun EditText.focusChanges(): Observable<Boolean> = Observable.create { subscribeFocusChanges(this@focusChanges, it) }

/**
 * Emits the text of this [EditText] after every change.
 */
fun EditText.textChanges(): Observable<Editable> = Observable.create { subscribeTextChanges(this@textChanges, it) }

private fun subscribeFocusChanges(edittext: EditText, emitter: ObservableEmitter<Boolean>) {
    edittext.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
        emitFocusChange(emitter, v, hasFocus)
    }
    emitter.setCancellable {
        clearFocusListener(edittext)
    }
}

private fun clearFocusListener(edittext: EditText) {
    edittext.onFocusChangeListener = null
}

private fun emitFocusChange(emitter: ObservableEmitter<Boolean>, v: View, hasFocus: Boolean) {
    emitter.onNext(hasFocus)
}

private fun subscribeTextChanges(edittext: EditText, emitter: ObservableEmitter<Editable>) {
    val watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // Emits after the edit has been applied, passing the field's Editable itself rather than a
        // snapshot string.
        override fun afterTextChanged(value: Editable) {
            emitter.onNext(value)
        }
    }
    edittext.addTextChangedListener(watcher)
    // Removes only this watcher instance, leaving other subscribers' watchers attached.
    emitter.setCancellable { detachTextWatcher(edittext, watcher) }
}

private fun detachTextWatcher(edittext: EditText, watcher: TextWatcher) {
    edittext.removeTextChangedListener(watcher)
}
