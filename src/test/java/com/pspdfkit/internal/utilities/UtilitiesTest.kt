/*
 * Utilities.checkForValidTheme accepts the viewer's own theme and throws InvalidThemeException for
 * a theme that lacks colorSecondary.
 */
package com.pspdfkit.internal.utilities

import android.view.ContextThemeWrapper
import com.pspdfkit.R
import com.pspdfkit.exceptions.InvalidThemeException
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theThemeCheckTakesTheViewersThemeButNotOneWithoutColorSecondary() {
        // Returning without an exception is the passing case.
        Utilities.checkForValidTheme(ContextThemeWrapper(context, R.style.Theme_PSPDFKit_Viewer))
        // An AppCompat theme sets colorPrimaryDark and colorAccent but knows no colorSecondary.
        assertThrows(InvalidThemeException::class.java) {
            Utilities.checkForValidTheme(ContextThemeWrapper(context, R.style.Theme_AppCompat_NoActionBar))
        }
    }
}
