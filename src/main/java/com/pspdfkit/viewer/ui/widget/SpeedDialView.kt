/*
 * Builds one item of a speed-dial menu: a floating action button with a text label in a card, set
 * up from XML attributes. The child views are found lazily through the layoutId delegate, so they
 * can only be read after init has inflated the layout. Taps on the button are passed on to this
 * view's own click listener. hide and show return Completable animations; show makes the view
 * visible as soon as it is called, while hide sets it gone only after its animations finish.
 */
package com.pspdfkit.viewer.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pspdfkit.animation.FadeAnimations
import com.pspdfkit.animation.ScaleAnimations
import com.pspdfkit.animation.TranslateAnimations
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.shared.utils.dpToPixels

import drawables.DrawableResources

import io.reactivex.rxjava3.core.Completable

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class SpeedDialView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
: LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each lookup happens on first access, so reading these before the inflate call in init would
     * throw InflateException.
     */
    private val actionButton: FloatingActionButton by layoutId(R.id.actionButton)
    private val labelCard: CardView by layoutId(R.id.labelCard)
    private val label: TextView by layoutId(R.id.label)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        LayoutInflater.from(context).inflate(R.layout.view_floating_action_menu_item, this)

        val a = context.obtainStyledAttributes(attrs, R.styleable.SpeedDialView, defStyleAttr, 0)

        // -1 marks a missing icon attribute, which leaves the button's drawable unchanged.
        val iconRes = a.getResourceId(R.styleable.SpeedDialView_icon, -1)
        if (iconRes != -1) {
            actionButton.setImageDrawable(DrawableResources.getDrawable(iconRes, context))
        }

        // Without a tint attribute, the button falls back to the app's accent colour.
        actionButton.backgroundTintList = a.getColorStateList(R.styleable.SpeedDialView_tint)
                ?: ColorStateList.valueOf(context.getColor(R.color.colorAccent))
        label.text = a.getText(R.styleable.SpeedDialView_text)

        isFocusable = true
        // The label text also serves as the accessibility description for both the item and its
        // button.
        contentDescription = label.text
        actionButton.contentDescription = label.text

        a.recycle()

        // A listener set on the SpeedDialView itself is enough, because button taps reach it
        // through callOnClick.
        actionButton.setOnClickListener { callOnClick() }
    }

    /**
     * Fade and scale run together for 150 ms, and visibility becomes GONE only after both
     * complete, so a result that is never subscribed or is disposed early leaves the view visible.
     */
    fun hide(): Completable {
        return Completable.mergeArray(
                FadeAnimations.fadeOut(labelCard, 150),
                ScaleAnimations.scaleTo(actionButton, 0.0f, 150)
        )
        .doOnComplete { visibility = View.GONE }
    }

    fun show(): Completable {
        visibility = View.VISIBLE
        // The whole item starts 16 dp below its resting place and the label 8 dp below, and both
        // slide up over 200 ms while the button grows from half size with overshoot. Alpha and
        // visibility are reset because hide faded the label out and shrank the button to zero.
        val interpolator = DecelerateInterpolator(1.5f)
        return Completable.mergeArray(
                TranslateAnimations.translateTo(this, 0f, 0f, 200, interpolator)
                        .doOnAnimationReady {
                            it.visibility = View.VISIBLE
                            it.alpha = 1f
                            it.translationY = context.dpToPixels(16f)
                        },
                ScaleAnimations.scaleTo(actionButton, 1f, 200, OvershootInterpolator())
                        .doOnAnimationReady {
                            it.scaleX = 0.5f
                            it.scaleY = 0.5f
                        },
                TranslateAnimations.translateTo(labelCard, 0f, 0f, 200, interpolator)
                        .doOnAnimationReady {
                            it.visibility = View.VISIBLE
                            it.alpha = 1f
                            it.translationY = context.dpToPixels(8f)
                        }
        )
    }
}

/** Looks up a child view by id on first access and caches it; throws if no such view exists. */
private inline fun <T : View> View.layoutId(id: Int): ReadOnlyProperty<View, T> = object : ReadOnlyProperty<View, T> {
    private var view: View? = null

    override fun getValue(thisRef: View, property: KProperty<*>): T {
        // Only a view that was found is cached, so a null result is looked up again on the next
        // access.
        if (view == null) {
            view = thisRef.findViewById<View>(id)
        }
        val found = view
        if (found != null) {
            @Suppress("UNCHECKED_CAST")
            return found as T
        }
        // The delegate's receiver is used only to turn the id into a resource name for the
        // message.
        throw InflateException(
                "No view for property ${thisRef.javaClass.simpleName}#${property.name} with id ${this@layoutId.resources.getResourceName(id)} found.")
    }
}
