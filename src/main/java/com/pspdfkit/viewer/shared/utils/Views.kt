/*
 * Collects View helpers for screen position, deferred layout requests, dp padding, child
 * iteration, recursive focusability, and a Single that emits a view once it has a nonzero size.
 * The rest are lazy view-lookup delegates for view holders, activities, fragments and views: each
 * looks its view up by id on the first read, caches it, and throws InflateException when nothing
 * is found, except the optional form, which returns null. A fragment delegate inflates a layout
 * instead of finding one.
 */
package com.pspdfkit.viewer.shared.utils

import android.app.Activity
import android.content.Context
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter

/**
 * Returns the view's top-left corner in screen coordinates as [x, y].
 */
fun View.getLocationOnScreen(): IntArray {
    val location = intArrayOf(0, 0)
    getLocationOnScreen(location)
    return location
}

fun View.requestFullLayoutPass() {
    // The listener runs after the current pass completes, asks for layout then, and unregisters
    // itself so it fires only once.
    if (isInLayout) { // We're in layout, so request actual pass in the global layout listener.
        val vto = viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                requestLayout()
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    } else {
        requestLayout()
    }
}

fun View.inEditMode(action: () -> Unit) {
    // isInEditMode is true only when the view is drawn by a layout editor tool, so the action runs
    // only for design previews.
    if (isInEditMode) {
        action()
    }
}

fun View.setPaddingDp(padding: Float) {
    // The converted pixel value is truncated, so 10.9 becomes 10, and the same value is used on
    // all four sides.
    val paddingPx = context.dpToPixels(padding).toInt()
    setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
}

/**
 * A lazy sequence over direct children that reads childCount on every hasNext call, so adding or
 * removing children while iterating shifts which ones are visited.
 */
fun ViewGroup.children(): Sequence<View> = object : Sequence<View> {
    override fun iterator(): Iterator<View> {
        return object : Iterator<View> {
            /**
             * Starts at -1 so the first next() pre-increments to child 0; with 3 children, hasNext
             * is true at index -1, 0 and 1.
             */
            private var index = -1

            override fun hasNext(): Boolean = index + 1 < childCount

            override fun next(): View {
                return getChildAt(++index)
            }
        }
    }
}

/**
 * Emits the view once both its width and height are above zero. With measurePass true and a size
 * already set, it emits at once; with measurePass false, even a sized view waits for a callback.
 * allDrawPasses chooses a pre-draw listener, checked before every frame; otherwise a layout-change
 * listener on the view itself is used. Each listener removes itself right after emitting.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : View> T.waitForLayout(measurePass: Boolean = true, allDrawPasses: Boolean = false): Single<T> {
    val view = this
    return Single.create({ emitter: SingleEmitter<T> ->
        if (measurePass && view.width > 0 && view.height > 0) {
            // Already laid out, emit right away.
            emitter.onSuccess(view)
        } else if (allDrawPasses) {
            view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (view.width > 0 && view.height > 0) {
                        view.viewTreeObserver.removeOnPreDrawListener(this)
                        emitter.onSuccess(view)
                    }
                    // Returning true lets the frame draw; false would cancel it.
                    return true
                }
            })
        } else {
            // The view's own layout: a list lays out a row that scrolls into view itself, not the window.
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, oldL: Int, oldT: Int, oldR: Int, oldB: Int) {
                    if (view.width > 0 && view.height > 0) {
                        view.removeOnLayoutChangeListener(this)
                        emitter.onSuccess(view)
                    }
                }
            })
        }
    })
}

/**
 * Recurses depth-first, so every descendant gets the same flag; for a group with 0 children, the
 * range 0..-1 is empty.
 */
public fun setViewAndChildrenFocusable(view: View, allow: Boolean) {
    view.isFocusable = allow
    if (view is ViewGroup) {
        (0..view.childCount - 1).map { view.getChildAt(it) }.forEach { child ->
            setViewAndChildrenFocusable(child, allow)
        }
    }
}

public fun RecyclerView.ViewHolder.getContext(): Context = itemView.context

/**
 * The delegate yields null when the id is absent from the item layout.
 */
public fun <T : View> optional(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, T?> {
    return findView(id, false)
}

@Suppress("UNCHECKED_CAST")
public fun <T : View> required(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, T> {
    // The cast only drops nullability, because findView with required true throws instead of
    // returning null.
    return findView<T>(id, true) as ReadOnlyProperty<RecyclerView.ViewHolder, T>
}

private fun <T : View> findView(
    id: Int,
    required: Boolean
): ReadOnlyProperty<RecyclerView.ViewHolder, T?> = object : ReadOnlyProperty<RecyclerView.ViewHolder, T?> {
    // Records that a lookup happened, so a missing optional view is searched only once and the
    // null result is cached too.
    private var called: Boolean = false
    private var view: T? = null

    override fun getValue(thisRef: RecyclerView.ViewHolder, property: KProperty<*>): T? {
        if (!called) {
            called = true
            view = thisRef.itemView.findViewById(id)
        }

        if (!required) {
            // It's OK for optional views to be null.
            return view
        }

        val view = view ?: throw InflateException(
            "View for property ${property.name} of type" +
                " ${property.javaClass.simpleName} was not found in layout."
        )
        return view
    }
}

/**
 * Unlike findView, this caches only a found view; a null result triggers a new lookup on the next
 * read, so a view added later can still be found.
 */
inline fun <reified T : View> RecyclerView.ViewHolder.layoutId(
    id: Int
): ReadOnlyProperty<RecyclerView.ViewHolder, T> = object : ReadOnlyProperty<RecyclerView.ViewHolder, T> {
    private var view: T? = null

    override fun getValue(thisRef: RecyclerView.ViewHolder, property: KProperty<*>): T {
        var view: T? = this.view
        if (view == null) {
            view = thisRef.itemView.findViewById(id)
            this.view = view
        }
        return view ?: throw InflateException(
            "No view for property ${thisRef.javaClass.simpleName}#${property.name} with id " +
                "${thisRef.itemView.resources.getResourceName(id)} found."
        )
    }
}

inline fun <reified T : View> Activity.layoutId(
    id: Int
): ReadOnlyProperty<Activity, T> = object : ReadOnlyProperty<Activity, T> {
    private var view: T? = null

    // Searches the activity's window, so a read before the content view containing id is set
    // throws InflateException.
    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        var view: T? = this.view
        if (view == null) {
            view = thisRef.findViewById(id)
            this.view = view
        }
        return view ?: throw InflateException(
            "No view for property ${thisRef.javaClass.simpleName}#${property.name} with id " +
                "${resources.getResourceName(id)} found."
        )
    }
}

inline fun <reified T : View> Fragment.layoutId(
    id: Int
): ReadOnlyProperty<Fragment, T> = object : ReadOnlyProperty<Fragment, T> {
    private var view: T? = null

    // thisRef.view is null until the fragment's view exists, so a read before then throws.
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        var view: T? = this.view
        if (view == null) {
            view = thisRef.view?.findViewById(id)
            this.view = view
        }
        return view ?: throw InflateException(
            "No view for property ${thisRef.javaClass.simpleName}#${property.name} with id " +
                "${resources.getResourceName(id)} found."
        )
    }
}

inline fun <reified T : View> View.layoutId(
    id: Int
): ReadOnlyProperty<View, T> = object : ReadOnlyProperty<View, T> {
    private var view: T? = null

    override fun getValue(thisRef: View, property: KProperty<*>): T {
        var view: T? = this.view
        if (view == null) {
            view = thisRef.findViewById(id)
            this.view = view
        }
        return view ?: throw InflateException(
            "No view for property ${thisRef.javaClass.simpleName}#${property.name} with id " +
                "${resources.getResourceName(id)} found."
        )
    }
}

/**
 * Inflates layoutRes with no parent on the first read and caches the result, so every read returns
 * the same instance. With no parent, the XML root's layout params are not applied. If the root is
 * not a T, the safe cast gives null and the read throws.
 */
inline fun <reified T : View> Fragment.inflate(
    layoutRes: Int
): ReadOnlyProperty<Fragment, T> = object : ReadOnlyProperty<Fragment, T> {

    private var view: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        var view: T? = this.view
        if (view == null) {
            // Uses the fragment's context, which exists only while the fragment is attached.
            val inflater = LayoutInflater.from(thisRef.context)
            view = inflater.inflate(layoutRes, null) as? T
            this.view = view
        }
        return view ?: throw InflateException(
            "Could not inflate view for property ${thisRef.javaClass.simpleName}#${property.name} from res " +
                "${resources.getResourceName(layoutRes)}."
        )
    }
}
