package com.pspdfkit.viewer.ui.widget

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.shared.utils.waitForLayout
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty


/**
 * This view contains an image view showing the cover of the attached file.
 */
class FileCoverView : FrameLayout {

    /** Holds the card view frame. */
    private val cardView by layoutId<CardView>(R.id.cardView)

    /** The image view showing the cover image. */
    internal val coverImageView by layoutId<ImageView>(R.id.coverImageView)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Must run before the attribute handling below, which reads cardView from the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.file_cover_view, this, true)

        // Lets the card draw outside this view's padding and bounds.
        clipToPadding = false
        clipChildren = false

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.FileCoverView, 0, 0)

            // The ripple is off by default; the card's foreground is removed unless the attribute
            // is true.
            if (!a.getBoolean(R.styleable.FileCoverView_enableTouchRippleEffect, false)) {
                cardView.foreground = null
            }

            a.recycle()
        }
    }

    /**
     * Returns a stream that, once subscribed, waits for this view to be laid out, loads the file cover
     * off the main thread and shows it in the view.
     * Unless [clearImageFirst] is set, the previous cover stays on screen while the new one is loading.
     */
    fun loadCover(file: File, clearImageFirst: Boolean = true): Maybe<Drawable> {
        // Clearing happens when this method is called, not when the returned stream is subscribed.
        if (clearImageFirst) {
            coverImageView.setImageDrawable(null)
        }

        // Waits for layout so width and height are known; if already laid out it emits at once.
        return waitForLayout(measurePass = true).observeOn(AndroidSchedulers.mainThread()).flatMapMaybe {
                    // The preview is requested at the view's current size and loaded on the io
                    // scheduler.
                    file.connection.getPreviewImage(context, file, Point(width, height))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess { imageDrawable ->
                            val oldDrawable = coverImageView.drawable

                            // Cross-fades only when the old image was kept and both images have
                            // the same intrinsic size.
                            if (!clearImageFirst && oldDrawable != null && oldDrawable.intrinsicWidth == imageDrawable.intrinsicWidth && oldDrawable.intrinsicHeight == imageDrawable.intrinsicHeight) {
                                // Same size as the current image: cross-fade from the current one to the new one.
                                val oldDrawableStabilized = if (oldDrawable is TransitionDrawable) oldDrawable.getDrawable(1) else oldDrawable
                                // Reusing layer 1 of an earlier transition stops transitions from
                                // nesting inside each other.
                                TransitionDrawable(arrayOf(oldDrawableStabilized, imageDrawable)).apply {
                                    coverImageView.setImageDrawable(this)
                                    // The fade lasts 500 ms.
                                    startTransition(500)
                                }
                            } else {
                                coverImageView.setImageDrawable(imageDrawable)
                            }
                        }
                }
    }

}
