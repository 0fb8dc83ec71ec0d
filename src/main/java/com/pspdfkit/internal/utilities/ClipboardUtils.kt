package com.pspdfkit.internal.utilities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.pspdfkit.utils.PdfLog

/** Clipboard utility functions. */
internal object ClipboardUtils {

    private const val LOG_TAG = "Nutri.ClipboardUtils"

    /**
     * Sets a clipboard data item.
     *
     * @param clipData The data to be added to the clipboard.
     * @param context A context is optional if you want the user to see the result of the attempt.
     * @param successRes Optional string res id to be shown when the operation succeeds.
     * @param failureRes Optional string res id to be shown when the operation fails.
     * @param duration How long to display the data. Either [Toast.LENGTH_SHORT] or
     *   [Toast.LENGTH_LONG]. Used only if [context] is passed.
     * @return True only if the attempt to add the data to the clipboard succeeded.
     */
    @JvmStatic
    @JvmOverloads
    fun setClipboardData(
        clipData: ClipData,
        context: Context? = null,
        @StringRes
        @IdRes
        successRes: Int = 0,
        @StringRes
        @IdRes
        failureRes: Int = 0,
        duration: Int = 0 // Toast.LENGTH_SHORT
    ): Boolean {
        // Without a context the application context is used, so the copy still works; feedback
        // toasts need the caller's context.
        val contextToUse = context ?: ApplicationContextProvider.getApplicationContext()
        val clipboardManager = contextToUse.getSystemService(ClipboardManager::class.java)
        // Any failure from setPrimaryClip is logged and reported as false, never thrown to the
        // caller.
        val operationResult: Boolean = if (clipboardManager != null) {
            try {
                clipboardManager.setPrimaryClip(clipData)
                true
            } catch (t: Throwable) {
                PdfLog.w(LOG_TAG, t, "Error on setPrimaryClip")
                false
            }
        } else {
            // The clipboard service is not available, this should not happen
            return false
        }

        // Feedback is shown only when a context was passed and this runs on the main looper;
        // otherwise the result is returned silently.
        val clipboardErrorMessage = if (context != null && Looper.myLooper() == Looper.getMainLooper()) {
            // We only show feedback if we received a context and this is the main ui thread
            if (successRes > 0 && operationResult) {
                // A resource id of 0, the default, means no message for that outcome.
                context.getString(successRes)
            } else if (failureRes > 0 && !operationResult) {
                context.getString(failureRes)
            } else {
                null
            }
        } else {
            null
        }
        clipboardErrorMessage?.let {
            Toast.makeText(context, it, duration).show()
        }
        return operationResult
    }

    /**
     * Sets a clipboard text item.
     *
     * @param text The text to be added to the clipboard.
     * @param label An optional clipboard description.
     * @param context A context is optional if you want the user to see the result of the attempt.
     * @param successRes Optional string res id to be shown when the operation succeeds.
     * @param failureRes Optional string res id to be shown when the operation fails.
     * @param duration How long to display the data. Either [Toast.LENGTH_SHORT] or
     *   [Toast.LENGTH_LONG]. Used only if [context] is passed.
     * @return True only if the attempt to add the data to the clipboard succeeded.
     */
    @JvmStatic
    @JvmOverloads
    fun setClipboardText(
        text: CharSequence?,
        label: CharSequence? = "",
        context: Context? = null,
        @StringRes
        @IdRes
        successRes: Int = 0,
        @StringRes
        @IdRes
        failureRes: Int = 0,
        duration: Int = 0 // Toast.LENGTH_SHORT
    ): Boolean {
        // Null or empty text never reaches the clipboard and counts as failure, without any toast
        // even if failureRes is set.
        return if (text.isNullOrEmpty().not()) {
            val clipData = ClipData.newPlainText(label, text)
            setClipboardData(clipData, context, successRes, failureRes, duration)
        } else {
            false
        }
    }
}
