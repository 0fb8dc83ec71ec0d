/*
 * Builds the list of page templates, one for each Template entry, each backed by page 0 of a PDF
 * opened from the app's assets and shown with a preview drawable. When the badge is requested, a
 * two-layer drawable is stacked over every preview: a tinted rounded background with white badge
 * text on top. An asset that fails with an IOException is logged and skipped, so the list can be
 * shorter than Template.values().
 */
package com.pspdfkit.viewer.documents.template

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import android.view.Gravity
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.document.editor.page.PageTemplate
import com.pspdfkit.document.providers.AssetDataProvider
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.shared.utils.compatToTinted
import com.pspdfkit.viewer.shared.utils.logged
import java.io.IOException

class PageTemplateProvider(private val context: Context) {

    /**
     * Uses the current display metrics, and toInt truncates the result; for example, 16 dp at
     * density 2.0 gives 32 px.
     */
    private fun dpToPx(dpValue: Int) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dpValue.toFloat(),
            context.resources.displayMetrics).toInt()

    /**
     * Returns null if either resource fails to load, and getTemplates then adds no badge.
     */
    private fun getProBadgeDrawable(): LayerDrawable? {
        val bgDrawable = context.getDrawable(R.drawable.rounded_corners_bkg)?.compatToTinted(context.getColor(R.color.pro_primary))
        val proBadgeDrawable = context.getDrawable(com.pspdfkit.viewer.filesystem.R.drawable.pro_badge_text_white)

        if (bgDrawable == null || proBadgeDrawable == null) {
            return null
        }

        return LayerDrawable(arrayOf<Drawable>(bgDrawable, proBadgeDrawable)).apply {
            // The background starts 68 dp from the top, and the text is inset 76 dp from the top,
            // 36 dp from each side and 16 dp from the bottom, so the text sits inside the
            // background.
            setLayerInset(0, 0, dpToPx(PRO_BADGE_ROUNDED_RECT_PADDING_TOP_DP), 0, 0)
            setLayerInset(1,
                dpToPx(PRO_BADGE_TEXT_PADDING_HORIZONTAL_DP),
                dpToPx(PRO_BADGE_TEXT_PADDING_TOP_DP),
                dpToPx(PRO_BADGE_TEXT_PADDING_HORIZONTAL_DP),
                dpToPx(PRO_BADGE_TEXT_PADDING_BOTTOM_DP))
            // Both layers are anchored to the bottom so the badge sits at the lower edge of the
            // preview.
            setLayerGravity(0, Gravity.BOTTOM)
            setLayerGravity(1, Gravity.BOTTOM)
        }
    }

    fun getTemplates(hideProBadge: Boolean = true): ArrayList<PageTemplate> {
        val pageTemplates = ArrayList<PageTemplate>(Template.values().size)

        val proBadgeDrawable = if (hideProBadge) {
            null
        } else {
            getProBadgeDrawable()
        }
            for (template in Template.values()) {
                var drawable = context.getDrawable(template.previewDrawableRes)
                // A missing preview is passed on as null, and the badge is added only on top of an
                // existing preview.
                if (drawable != null && proBadgeDrawable != null) {
                    // The same badge drawable instance is shared by every preview.
                    drawable = LayerDrawable(arrayOf(drawable, proBadgeDrawable))
                }

                try {
                    pageTemplates.add(PageTemplate(PdfDocumentLoader.openDocument(context,
                        DocumentSource(AssetDataProvider(template.assetPath))),
                        0,
                        context.getString(template.templateName),
                        drawable))
                } catch (e: IOException) {
                    logged(e)
                }

            }

        return pageTemplates
    }

    companion object {
        private const val PRO_BADGE_TEXT_PADDING_TOP_DP = 76
        private const val PRO_BADGE_TEXT_PADDING_BOTTOM_DP = 16
        private const val PRO_BADGE_TEXT_PADDING_HORIZONTAL_DP = 36
        private const val PRO_BADGE_ROUNDED_RECT_PADDING_TOP_DP = 68
    }

}
