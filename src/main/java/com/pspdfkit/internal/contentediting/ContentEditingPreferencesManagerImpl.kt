package com.pspdfkit.internal.contentediting

import android.content.Context

/**
 * The content editing mode's preferences, which the fragment's view coordinator holds for the
 * screen. The mode keeps none here (it offers no styles to remember), so it holds nothing else.
 */
internal class ContentEditingPreferencesManagerImpl(context: Context)
