package com.pspdfkit.internal.ui.dialog.signatures

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import com.pspdfkit.R

/**
 * Provides style attributes for the [SignatureLayout], read from the theme of the given context.
 */
class SignatureLayoutStyle(context: Context) {
    /**
     * Returns the icon resource for the button that clears the current signature.
     */
    val clearCanvasIcon: Int

    /**
     * Returns the icon color for the button that clears the current signature.
     */
    val clearCanvasIconColor: Int

    /**
     * Returns the icon background color for the button that clears the current signature.
     */
    val clearCanvasIconBackgroundColor: Int

    /**
     * Returns the icon resource for the button that accepts the current signature.
     */
    val acceptSignatureIcon: Int

    /**
     * Returns the icon color for the button that accepts the current signature.
     */
    val acceptSignatureIconColor: Int

    /**
     * Returns the icon background color for the button that accepts the current signature.
     */
    val acceptSignatureIconBackgroundColor: Int

    /**
     * Returns whether the font selection spinner is visible.
     */
    val fontSelectionSpinnerVisible: Boolean

    /**
     * Returns the border color of circle buttons.
     */
    val circleButtonBorderColor: Int

    /**
     * Returns the first ink color selection button color.
     */
    val primaryInkColor: Int

    /**
     * Returns the second ink color selection button color.
     */
    val secondaryInkColor: Int

    /**
     * Returns the third ink color selection button color.
     */
    val tertiaryInkColor: Int

    /**
     * Returns the background color of the signature layout.
     */
    val backgroundColor: Int

    /**
     * Returns the icon resource for the button that adds a new signature.
     */
    val addSignatureIcon: Int

    /**
     * Returns the icon color for the button that adds a new signature.
     */
    val addSignatureIconColor: Int

    /**
     * Returns the icon background color for the button that adds a new signature.
     */
    val addSignatureIconBackgroundColor: Int

    /**
     * Returns the icon resource for the button that deletes the currently selected signature in the list.
     */
    val deleteSelectedSignaturesIcon: Int

    /**
     * Returns the icon color for the button that deletes the currently selected signature in the list.
     */
    val deleteSelectedSignaturesIconColor: Int

    /**
     * Returns the icon background color for the button that deletes the currently selected signature in the list.
     */
    val deleteSelectedSignaturesIconBackgroundColor: Int

    /**
     * Returns the tab indicator color of the selected tab.
     */
    val selectedTabIndicatorColor: Int

    /**
     * Returns the color of the typed signature.
     */
    val typingSignatureFontColor: Int

    /**
     * Returns the text color of the "Clear Signature" button.
     */
    val clearSignatureTextColor: Int

    /**
     * Returns the text color of the "Select Image" button.
     */
    val selectImageTextColor: Int

    /**
     * Returns the text color of the "Replace Image" button.
     */
    val replaceImageTextColor: Int

    /**
     * Returns the color of the text shown on the UI.
     */
    val textColor: Int

    /**
     * Returns the text color of the "Sign Here" text.
     */
    val signHereTextColor: Int

    /**
     * Returns the background color of the selected item in the signature list.
     */
    @get:ColorInt
    val signatureListSelectedItemBackground: Int

    /**
     * Returns the background color of the item in the signature list.
     */
    @get:ColorInt
    val signatureListItemBackground: Int

    init {
        // With a null attribute set, values come only from the theme's DEF_STYLE_ATTR, or from
        // DEF_STYLE_RES when the theme does not set that attribute. The per-attribute defaults
        // below apply only when neither of them supplies a value.
        val attributes = context.theme.obtainStyledAttributes(null, ATTRS, DEF_STYLE_ATTR, DEF_STYLE_RES)
        try {
            clearCanvasIcon = attributes.getResourceId(R.styleable.pspdf__SignatureLayout_pspdf__clearSignatureCanvasIcon, R.drawable.pspdf__ic_delete)
            // TypedArray.getColor returns the default only when the attribute is absent. A value
            // that is present but is not a color makes it throw, so themes must give real colors
            // here.
            clearCanvasIconColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__clearSignatureCanvasIconColor, Color.WHITE)
            clearCanvasIconBackgroundColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__clearSignatureCanvasIconBackgroundColor, Color.GRAY)
            acceptSignatureIcon = attributes.getResourceId(R.styleable.pspdf__SignatureLayout_pspdf__acceptSignatureIcon, R.drawable.pspdf__ic_done)
            // Context.getColor resolves the fallback against this context's theme. That fallback
            // is evaluated even when the attribute is set, because it is an argument to the call.
            acceptSignatureIconColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__acceptSignatureIconColor, context.getColor(R.color.pspdf__color_white))
            acceptSignatureIconBackgroundColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__acceptSignatureIconBackgroundColor, context.getColor(R.color.pspdf__color_teal))
            // The font selection spinner stays hidden unless the theme turns it on.
            fontSelectionSpinnerVisible = attributes.getBoolean(R.styleable.pspdf__SignatureLayout_pspdf__fontSelectionVisible, false)
            circleButtonBorderColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__circleButtonBorderColor, context.getColor(R.color.pspdf__primaryLight))
            // SignatureControllerView finds its buttons by these three colors. If a theme sets two
            // of them to the same value, selecting by color can no longer tell those buttons
            // apart.
            primaryInkColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__signatureInkColorPrimary, Color.BLACK)
            secondaryInkColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__signatureInkColorSecondary, Color.RED)
            tertiaryInkColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__signatureInkColorTertiary, Color.BLUE)
            backgroundColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__backgroundColor, context.getColor(R.color.pspdf__color_white))
            addSignatureIcon = attributes.getResourceId(R.styleable.pspdf__SignatureLayout_pspdf__addSignatureIcon, R.drawable.pspdf__ic_add)
            addSignatureIconColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__addSignatureIconColor, context.getColor(R.color.pspdf__onPrimaryLight))
            addSignatureIconBackgroundColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__addSignatureIconBackgroundColor, context.getColor(R.color.pspdf__primaryLight))
            // The delete-selected icon falls back to the same drawable as the clear-canvas icon,
            // so the two look alike unless a theme overrides one of them.
            deleteSelectedSignaturesIcon = attributes.getResourceId(R.styleable.pspdf__SignatureLayout_pspdf__deleteSelectedSignaturesIcon, R.drawable.pspdf__ic_delete)
            deleteSelectedSignaturesIconColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__deleteSelectedSignaturesIconColor, context.getColor(R.color.pspdf__onPrimaryLight))
            deleteSelectedSignaturesIconBackgroundColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__deleteSelectedSignaturesIconBackgroundColor, context.getColor(R.color.pspdf__errorContainerLight))
            selectedTabIndicatorColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__selectedTabIndicatorColor, context.getColor(R.color.pspdf__backgroundLight))
            typingSignatureFontColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__typeSignatureFontColor, context.getColor(R.color.pspdf__primaryLight))
            clearSignatureTextColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__clearSignatureTextColor, context.getColor(R.color.pspdf__primaryLight))
            selectImageTextColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__selectImageTextColor, Color.BLACK)
            replaceImageTextColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__replaceImageTextColor, Color.BLACK)
            textColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__textColor, Color.BLACK)
            signHereTextColor = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__signHereTextColor, Color.BLACK)
            signatureListSelectedItemBackground = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__signatureListSelectedItemBackground, context.getColor(R.color.pspdf__primaryContainerLight))
            signatureListItemBackground = attributes.getColor(R.styleable.pspdf__SignatureLayout_pspdf__signatureListItemBackground, context.getColor(R.color.pspdf__backgroundLight))
        } finally {
            // The TypedArray must be recycled. Doing it in finally releases it even when a lookup
            // throws, in which case construction fails and no partly filled style escapes.
            attributes.recycle()
        }
    }

    companion object {
        /**
         * The R.styleable.pspdf__SignatureLayout_* constants are positions inside this array, so
         * the lookups are only valid against this same array.
         */
        private val ATTRS = R.styleable.pspdf__SignatureLayout
        /**
         * These are public so other views can resolve the same style chain.
         */
        val DEF_STYLE_ATTR: Int = R.attr.pspdf__signatureLayoutStyle
        val DEF_STYLE_RES: Int = R.style.PSPDFKit_SignatureLayout
    }
}
