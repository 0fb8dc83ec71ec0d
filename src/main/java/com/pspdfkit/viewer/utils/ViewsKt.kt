/*
 * View and RecyclerView helpers: padding in dp, waiting until a view has a size, deferring layout
 * requests, setting focusability recursively, and property delegates that find child views by id.
 * The delegates implement c_2 through getValue(thisRef, property). The view is looked up on first
 * read and cached in the delegate for later reads. required and optional share findView, which
 * differs from the layoutId delegates in looking up only once. children wraps a ViewGroup so its
 * children can be iterated in a for loop without being copied.
 */
package com.pspdfkit.viewer.utils

import a.f.c_2
import a.h.h
import a.i.a_2

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.view.af
import android.support.v7.widget.RecyclerView
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

fun RecyclerView.v.getContext(): Context = this.itemView.context

/**
 * The dp value is converted, then truncated toward zero. Example: 2.5 dp at density 1.5 gives
 * 3.75, so 3 px of padding on every side.
 */
fun View.setPaddingDp(dp: Float) = context.dpToPixels(dp).toInt().let { setPadding(it, it, it, it) }

/**
 * With immediateIfHasSize, a view that already has a nonzero width or height emits at once.
 * Otherwise the view is emitted from the first global layout pass in which either dimension is
 * above zero; one nonzero dimension is enough.
 */
fun <T : View> T.waitForLayout(immediateIfHasSize: Boolean = true): rx.i_2<T> {
    return rx.i_2.a(rx.i_2.a_2<T> { subscriber ->
        if (immediateIfHasSize && (this@waitForLayout.width > 0 ||
                this@waitForLayout.height > 0)) {
            subscriber.a(this)
        } else {
            this@waitForLayout.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            if (this@waitForLayout.width > 0 || this@waitForLayout.height > 0) {
                                // The listener removes itself before emitting, so it fires at most
                                // once. Passes that still report a zero size are ignored, and the
                                // listener stays registered until one does not.
                                this@waitForLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                subscriber.a(this@waitForLayout)
                            }
                        }
                    })
        }
    })
}

/**
 * When af.E(this) is true, requestLayout waits for the next global layout pass; otherwise it runs
 * at once.
 */
fun View.requestFullLayoutPass() {
    if (af.E(this)) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                requestLayout()
                // Removing itself ensures the deferred request is made only once.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    } else {
        requestLayout()
    }
}

/**
 * Each read returns a fresh two-element array, x then y, so callers may modify it freely.
 */
val View.locationOnScreen: IntArray
    get() {
        val array = intArrayOf(0, 0)
        getLocationOnScreen(array)
        return array
    }

/**
 * Recurses through all descendants, not just direct children; a view that is not a ViewGroup sets
 * only its own flag.
 */
fun View.setViewAndChildrenFocusable(isFocusable: Boolean) {
    this.isFocusable = isFocusable
    if (this is ViewGroup) {
        (0..(childCount - 1)).map { getChildAt(it) }
                .forEach { it.setViewAndChildrenFocusable(isFocusable) }
    }
}

val View.isLaidOutCompat: Boolean get() = af.F(this)

/**
 * Being inline, block runs in the caller's scope; it runs only when isInEditMode is true.
 */
inline fun View.inEditMode(block: () -> Unit) {
    if (isInEditMode) block()
}

/**
 * Looks in the holder's itemView on first read and caches any view found. A miss is retried on the
 * next read, and that read throws InflateException naming the owner class, the property and the
 * id's resource name.
 */
private inline fun <reified T : View> layoutId(holder: RecyclerView.v, id: Int) = object : c_2<RecyclerView.v, T> {
    var view: T? = null

    override fun getValue(thisRef: RecyclerView.v, property: h<*>): T {
        if (view == null) {
            view = thisRef.itemView.findViewById(id) as T?
        }
        return view ?: throw InflateException("No view for property ${thisRef.javaClass.simpleName}" +
                "#${property.name} with id ${thisRef.itemView.resources.getResourceName(id)} found.")
    }
}

/**
 * Same caching and retry as the holder variant, but searches the activity; the error message uses
 * the passed activity's resources.
 */
private inline fun <reified T : View> layoutId(activity: Activity, id: Int) = object : c_2<Activity, T> {
    var view: T? = null

    override fun getValue(thisRef: Activity, property: h<*>): T {
        if (view == null) {
            view = thisRef.findViewById(id) as T?
        }
        return view ?: throw InflateException("No view for property ${thisRef.javaClass.simpleName}" +
                "#${property.name} with id ${activity.resources.getResourceName(id)} found.")
    }
}

/**
 * Inflates layoutRes with no parent on first read and caches the result, so each delegate instance
 * holds one inflated view. With a null parent, the root's layout params from the XML are not
 * applied.
 */
private inline fun <reified T : View> inflate(fragment: Fragment, layoutRes: Int) = object : c_2<Fragment, T> {
    var view: T? = null

    override fun getValue(thisRef: Fragment, property: h<*>): T {
        if (view == null) {
            view = LayoutInflater.from(thisRef.context).inflate(layoutRes, null) as T
        }
        return view ?: throw InflateException("Could not inflate view for property ${thisRef.javaClass.simpleName}" +
                "#${property.name} from res ${fragment.resources.getResourceName(layoutRes)}.")
    }
}

/**
 * Searches the fragment's view. Before that view exists the lookup yields null and the read
 * throws; a later read after the view is created succeeds.
 */
private inline fun <reified T : View> layoutId(fragment: Fragment, id: Int) = object : c_2<Fragment, T> {
    var view: T? = null

    override fun getValue(thisRef: Fragment, property: h<*>): T {
        if (view == null) {
            view = thisRef.view?.findViewById(id) as T?
        }
        return view ?: throw InflateException("No view for property ${thisRef.javaClass.simpleName}" +
                "#${property.name} with id ${fragment.resources.getResourceName(id)} found.")
    }
}

/**
 * Same lookup, caching and retry for a plain container View.
 */
private inline fun <reified T : View> layoutId(container: View, id: Int) = object : c_2<View, T> {
    var view: T? = null

    override fun getValue(thisRef: View, property: h<*>): T {
        if (view == null) {
            view = thisRef.findViewById(id) as T?
        }
        return view ?: throw InflateException("No view for property ${thisRef.javaClass.simpleName}" +
                "#${property.name} with id ${container.resources.getResourceName(id)} found.")
    }
}

/**
 * Both build holder delegates through findView. required passes true, so a missing view throws
 * InflateException on read.
 */
fun <T : View> required(id: Int): c_2<RecyclerView.v, T> =
        findView<T>(id, true) as c_2<RecyclerView.v, T>

fun <T : View> optional(id: Int): c_2<RecyclerView.v, T> =
        findView(id, false)

private fun <T : View> findView(id: Int, isRequired: Boolean) =
        object : c_2<RecyclerView.v, T> {
            var view: T? = null
            // called records that the lookup ran, so unlike the layoutId delegates a missing view
            // is searched for only once and never retried.
            var called = false

            override fun getValue(thisRef: RecyclerView.v, property: h<*>): T {
                if (!called) {
                    called = true
                    view = thisRef.itemView.findViewById(id) as T
                }
                // Only the required branch checks for a missing view.
                return if (isRequired) {
                    view ?: throw InflateException("View for property ${property.name} of type ${property.javaClass.simpleName} was not found in layout.")
                } else {
                    view as T
                }
            }
        }

/**
 * childCount and getChildAt are read live at each step, so children added or removed during
 * iteration change what is seen. Each call to iterator() starts again from the first child.
 */
fun ViewGroup.children(): a_2<View> {
    val thisRef = this;
    return object : a_2<View> {
        override fun iterator(): Iterator<View> {
            return object : Iterator<View> {
                /**
                 * index holds the last returned position, and -1 means nothing has been returned
                 * yet. Example: with childCount 2, the iterator yields children 0 and 1, then
                 * hasNext sees 2 < 2 and stops.
                 */
                var index = -1

                override fun hasNext(): Boolean = index + 1 < thisRef.childCount

                override fun next(): View = thisRef.getChildAt(++index)
            }
        }
    }
}
