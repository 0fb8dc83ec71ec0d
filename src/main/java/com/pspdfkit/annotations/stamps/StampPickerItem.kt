package com.pspdfkit.annotations.stamps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import com.pspdfkit.annotations.StampAnnotation
import com.pspdfkit.annotations.appearance.AppearanceStreamGenerator

/**
 * A stamp offered by the stamp picker: its type, texts, colour, optional image and size in PDF
 * points. [createStampAnnotation] makes the stamp annotation that it stands for.
 */
class StampPickerItem private constructor(
    @JvmField val stampType: StampType,
    @JvmField val title: String?,
    @JvmField val subtitle: String?,
    @JvmField @ColorInt val textColor: Int?,
    @JvmField val bitmap: Bitmap?,
    @JvmField val appearanceStreamGenerator: AppearanceStreamGenerator?,
    val defaultPdfWidth: Float,
    val defaultPdfHeight: Float,
) : Parcelable {
    /** Whether this is the custom stamp, whose texts the stamp creator sets. */
    val isCustomStamp: Boolean
        get() = stampType == PredefinedStampType.CUSTOM.stampType

    /** A stamp annotation on the given page, at the page origin with the item's size. */
    fun createStampAnnotation(pageIndex: Int): StampAnnotation {
        val annotation = StampAnnotation(pageIndex, RectF(0f, defaultPdfHeight, defaultPdfWidth, 0f), stampType)
        annotation.title = title
        annotation.subtitle = subtitle
        textColor?.let { annotation.color = it }
        annotation.bitmap = bitmap
        appearanceStreamGenerator?.let { annotation.appearanceStreamGenerator = it }
        return annotation
    }

    override fun equals(other: Any?): Boolean =
        other is StampPickerItem && stampType == other.stampType && title == other.title &&
            subtitle == other.subtitle && textColor == other.textColor && bitmap == other.bitmap &&
            appearanceStreamGenerator == other.appearanceStreamGenerator &&
            defaultPdfWidth == other.defaultPdfWidth && defaultPdfHeight == other.defaultPdfHeight

    override fun hashCode(): Int = listOf(stampType, title, subtitle, textColor, bitmap, appearanceStreamGenerator, defaultPdfWidth, defaultPdfHeight).hashCode()

    override fun describeContents() = 0

    /** Parcelled, an item keeps all but its appearance stream generator, an object of the running app. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(stampType.name)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeValue(textColor)
        dest.writeParcelable(bitmap, flags)
        dest.writeFloat(defaultPdfWidth)
        dest.writeFloat(defaultPdfHeight)
    }

    /** Builds an item; each `with` call returns the builder. */
    class Builder internal constructor(private val stampType: StampType) {
        private var title: String? = null
        private var subtitle: String? = null
        private var textColor: Int? = null
        private var bitmap: Bitmap? = null
        private var appearanceStreamGenerator: AppearanceStreamGenerator? = null
        private var width = DEFAULT_STAMP_PDF_WIDTH
        private var height = DEFAULT_STAMP_PDF_HEIGHT

        fun withTitle(title: String?) = apply { this.title = title }

        fun withSubtitle(subtitle: String?) = apply { this.subtitle = subtitle }

        fun withTextColor(@ColorInt textColor: Int) = apply { this.textColor = textColor }

        fun withBitmap(bitmap: Bitmap?) = apply { this.bitmap = bitmap }

        fun withAppearanceStreamGenerator(generator: AppearanceStreamGenerator?) = apply { this.appearanceStreamGenerator = generator }

        /** The size in PDF points; both must be positive. */
        fun withSize(width: Float, height: Float) = apply {
            require(width > 0 && height > 0) { "Stamp size must be positive, was $width x $height." }
            this.width = width
            this.height = height
        }

        fun build() = StampPickerItem(stampType, title, subtitle, textColor, bitmap, appearanceStreamGenerator, width, height)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StampPickerItem> {
            override fun createFromParcel(source: Parcel) = StampPickerItem(
                StampType.fromName(source.readString()!!), source.readString(), source.readString(),
                source.readValue(Int::class.java.classLoader) as Int?, source.readParcelable(Bitmap::class.java.classLoader),
                null, source.readFloat(), source.readFloat(),
            )

            override fun newArray(size: Int) = arrayOfNulls<StampPickerItem>(size)
        }

        /** The default width of a stamp, in PDF points. */
        const val DEFAULT_STAMP_PDF_WIDTH = 210f

        /** The default height of a stamp, in PDF points: a third of the width. */
        const val DEFAULT_STAMP_PDF_HEIGHT = 70f

        @JvmStatic
        fun fromPredefinedType(context: Context, predefinedStampType: PredefinedStampType): Builder =
            Builder(predefinedStampType.stampType)

        @JvmStatic
        fun fromStampType(context: Context, stampType: StampType): Builder = Builder(stampType)

        /** One item for each predefined stamp but [PredefinedStampType.CUSTOM], in their order. */
        @JvmStatic
        fun getDefaultStampPickerItems(context: Context): List<StampPickerItem> =
            PredefinedStampType.entries
                .filter { it != PredefinedStampType.CUSTOM }
                .map { fromPredefinedType(context, it).build() }
    }
}
