/*
 * Static Android view helpers: unit conversion between px, dp and sp, walking a Context's wrapper
 * chain to its Activity and support FragmentManager, loading and tinting drawables, building
 * dialog and view backgrounds, forwarding and hit-testing touch events, and one-shot view tree
 * listeners. Most methods are static, while setPadding, pxToDp, pxToSp, the DisplayMetrics dpToPx
 * and requireFragmentManager are instance methods reached through INSTANCE, which the private
 * constructor makes the only instance. The helpers keep no mutable state between calls.
 */
package com.pspdfkit.internal.utilities;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.utils.Size;

import org.jetbrains.annotations.NotNull;

import com.pspdfkit.utils.PdfLog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class ViewUtils {

    /**
     * The static dpToPx(Context, float) also goes through this instance to reach the
     * DisplayMetrics overload.
     */
    public static final ViewUtils INSTANCE = new ViewUtils();

    private ViewUtils() {
    }

    /**
     * Add view as a footer to {@code ListView}.
     *
     * @param selectable If true, the added footer's entire space will be touchable by the user.
     *                   Set it to false if you will handle touches on the added view in a
     *                   {@code ListView.OnItemClickListener}.
     */
    public static final void addListViewFooter(@NonNull ListView listView, @NonNull View view, boolean selectable) {
        // A non-selectable footer is preceded by a full-width, zero-height spacer footer that is
        // itself selectable, so the list gains two footers in that case.
        if (!selectable) {
            View spacerView = new View(listView.getContext());
            spacerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
            listView.addFooterView(spacerView, null, true);
        }

        // The passed view's selectability follows the flag, and no data object is attached to it.
        listView.addFooterView(view, null, selectable);
    }

    /**
     * paddingInDp is a dimension resource id, not a dp count; its whole-pixel offset is applied to
     * all four sides.
     */
    public final void setPadding(@NonNull View view, @NonNull Context c, @DimenRes int paddingInDp) {
        int verticalPadding = c.getResources().getDimensionPixelOffset(paddingInDp);
        view.setPadding(verticalPadding, verticalPadding, verticalPadding, verticalPadding);
    }

    /**
     * Divides by densityDpi relative to the 160 dpi baseline: at 480 dpi the ratio is 3, so 90 px
     * gives 30 dp.
     */
    public final float pxToDp(float px, @NonNull Context c) {
        int dpi = c.getResources().getDisplayMetrics().densityDpi;
        float dpRatio = dpi / 160.0F;
        return px / dpRatio;
    }

    /**
     * scaledDensity includes the user's font scale: at density 2 and font scale 1.5 the divisor is
     * 3, so 60 px gives 20 sp.
     */
    public final float pxToSp(float px, @NonNull Context c) {
        return px / c.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Returns the unrounded float result.
     */
    public static final float dpToPx(@NonNull Context context, float dp) {
        return INSTANCE.dpToPx(context.getResources().getDisplayMetrics(), dp);
    }

    public static final int dpToPx(@NonNull Context context, int dp) {
        // The cast truncates, so 3 dp at density 1.5 gives 4.5 and then 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * At density 2.0, 12.5 dp gives 25.0 px.
     */
    public final float dpToPx(@NonNull DisplayMetrics displayMetrics, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Grows the rect symmetrically about its centre until it is at least size wide and high; a
     * dimension already large enough is left as is, and the rect is never shrunk. A rect from 0 to
     * 10 with minimum width 16 gets diff 6 and delta 3, so it becomes -3 to 13.
     */
    public static final void ensureMinimumSize(@NonNull RectF rect, @NonNull Size size) {
        float delta;
        float diff = size.width - rect.width();
        if (diff > 0.0F) {
            delta = diff / 2.0F;
            rect.left -= delta;
            rect.right += delta;
        }

        diff = size.height - rect.height();
        if (diff > 0.0F) {
            delta = diff / 2.0F;
            rect.top -= delta;
            rect.bottom += delta;
        }

    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until an Activity is met; returns null
     * once the chain reaches a context that is not a ContextWrapper.
     */
    @Nullable
    public static final Activity getActivity(@NonNull Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Same walk as getActivity(Context) on the view's context, but an error is logged when no
     * Activity is found.
     */
    @Nullable
    public static final Activity getActivity(@NonNull View view) {
        Activity activity = null;
        Context context = view.getContext();

        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }

        if (activity == null) {
            PdfLog.e("PSPDF.ViewUtils", "Can't retrieve activity from view context.");
        }

        return activity;
    }

    /**
     * Null when no Activity is found or the Activity is not a FragmentActivity, since only that
     * type provides getSupportFragmentManager.
     */
    @Nullable
    public static final FragmentManager getFragmentManager(@NonNull Context context) {
        FragmentManager fragmentManager = null;
        Activity activity = getActivity(context);
        if (activity instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        }
        return fragmentManager;
    }

    /**
     * Returns null, after logging an error, when the view's context does not lead to a
     * FragmentActivity, so callers still have to handle null.
     */
    public final FragmentManager requireFragmentManager(@NonNull View view) {
        FragmentManager fragmentManager = null;
        Context context = view.getContext();
        Activity activity = getActivity(context);
        if (activity instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            PdfLog.e("PSPDF.ViewUtils", "Can't retrieve fragment manager from view context.");
        }
        return fragmentManager;
    }

    /**
     * ViewTreeLifecycleOwner looks on the view and then its ancestors; null when none of them has
     * an owner set.
     */
    @Nullable
    public static final LifecycleOwner getLifecycleOwner(@NonNull View view) {
        return ViewTreeLifecycleOwner.get(view);
    }

    /**
     * A view with no LifecycleOwner counts as destroyed, so this is true for a view that never had
     * an owner; otherwise it is true only in the DESTROYED state.
     */
    public static final boolean isViewLifeCycleDestroyed(@NonNull View view) {
        LifecycleOwner lifecycleOwner = getLifecycleOwner(view);
        boolean destroyed = true;
        if (lifecycleOwner != null) {
            Lifecycle lifecycle = lifecycleOwner.getLifecycle();
            if (lifecycle != null) {
                destroyed = (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED);
            }
        }
        return destroyed;
    }


    public static final int spToPx(@NonNull Context context, float sp) {
        // Scaled by density and font size; the cast truncates as in dpToPx.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A null context counts as left-to-right.
     */
    public static final boolean isLayoutDirectionRtl(@Nullable Context context) {
        boolean rtl;
        if (context != null &&
                context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rtl = true;
        } else {
            rtl = false;
        }
        return rtl;
    }

    /**
     * The view must already have a background: that drawable is tinted in place through
     * tintDrawable and set back on the view.
     */
    public static final void tintView(@NonNull View view, int color) {
        Drawable background = view.getBackground();
        view.setBackground(tintDrawable(background, color));
    }

    /**
     * A resource id of 0 returns null without a lookup. The loaded drawable is mutated so later
     * tinting does not change other drawables sharing the same resource's constant state.
     */
    @Nullable
    public static final Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) {
        @Nullable Drawable drawable = null;
        if (resId == 0) {
            return null;
        }

        Drawable loaded = AppCompatResources.getDrawable(context, resId);
        if (loaded == null) {
            drawable = null;
        } else {
            drawable = loaded.mutate();
        }

        return drawable;
    }

    /**
     * Same loading and mutation as the two-argument overload, followed by tinting the mutated
     * drawable with tintColor.
     */
    @Nullable
    public static final Drawable getDrawable(@NonNull Context context, @DrawableRes int resId, @ColorInt int tintColor) {
        if (resId == 0) {
            return null;
        }

        Drawable loaded = AppCompatResources.getDrawable(context, resId);
        if (loaded == null) {
            return null;
        }

        return tintDrawable(loaded.mutate(), tintColor);
    }

    /**
     * Tints in place and returns the same drawable so calls can be chained.
     */
    @NonNull
    public static final Drawable tintDrawable(@NonNull Drawable drawable, int color) {
        drawable.setTint(color);
        return drawable;
    }

    @NonNull
    public static final Drawable tintDrawable(@NonNull Drawable drawable, @Nullable ColorStateList tint) {
        drawable.setTintList(tint);
        return drawable;
    }

    /**
     * The colour is applied first, then the mode that blends it with the drawable.
     */
    @NonNull
    public static final Drawable tintDrawable(@NonNull Drawable drawable, int color, @Nullable PorterDuff.Mode tintMode) {
        Drawable tinted = tintDrawable(drawable, color);
        tinted.setTintMode(tintMode);
        return tinted;
    }

    /**
     * Reads the duration a fresh, never-started ValueAnimator reports, which is the framework
     * default.
     */
    @SuppressLint({"Recycle"})
    public static final long getDefaultValueAnimatorDuration() {
        return (new ValueAnimator()).getDuration();
    }

    /**
     * Forwards event to view as if view were a direct child, and returns false without dispatching
     * when view has no parent. On ACTION_DOWN the parent is asked not to intercept the rest of the
     * gesture.
     */
    public static final boolean dispatchTouchToChildView(@NonNull View view, @NonNull MotionEvent event) {
        if (view.getParent() == null) {
            return false;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }

        // Translate the event into the child's coordinate space and restore it afterwards.
        float offsetX = -view.getLeft();
        float offsetY = -view.getTop();
        event.offsetLocation(offsetX, offsetY);
        boolean handled = view.dispatchTouchEvent(event);
        // The caller keeps the same event object, so the shift is undone: a view at left 40, top
        // 10 sees (100, 50) as (60, 40), then the event goes back to (100, 50).
        event.offsetLocation(-offsetX, -offsetY);
        return handled;
    }

    /**
     * Does nothing when the dialog has no window.
     */
    public static final void setAlertDialogBackground(@NonNull Dialog dialog, @ColorInt int backgroundColor, @Dimension float cornerRadius) {
        if (dialog.getWindow() == null) {
            return;
        }

        // The rounded background is later wrapped in an InsetDrawable with this same pixel inset
        // on all four sides.
        int inset = dialog.getContext().getResources().getDimensionPixelOffset(R.dimen.pspdf__alert_dialog_inset);

        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(backgroundColor);
        // Shape 0 is GradientDrawable.RECTANGLE, which the corner radius then rounds.
        backgroundDrawable.setShape(0);
        backgroundDrawable.setCornerRadius(cornerRadius);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new InsetDrawable(backgroundDrawable, inset, inset, inset, inset));
    }

    @NotNull
    public static final GradientDrawable getViewShadowDrawable(@Nullable GradientDrawable.Orientation orientation) {
        // Two-stop gradient from grey at alpha 70 of 255 to fully transparent, running in the
        // given orientation.
        return new GradientDrawable(orientation, new int[]{
                Color.argb(70, 80, 80, 80),
                Color.argb(0, 0, 0, 0)});
    }

    /**
     * cornerRadii follows GradientDrawable.setCornerRadii: eight values, an x and y radius per
     * corner, from top-left clockwise.
     */
    public static final void setRoundedCornersBackground(@NonNull View view, @ColorInt int backgroundColor, @NotNull float[] cornerRadii) {
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(0);
        backgroundDrawable.setCornerRadii(cornerRadii);
        backgroundDrawable.setColor(backgroundColor);

        view.setBackground(backgroundDrawable);
    }

    /**
     * True only when the straight-line distance is strictly above the scaled touch slop: with slop
     * 8, a move of (3, 4) has distance 5 and gives false, while (6, 8) gives 10 and true.
     */
    public static final boolean slopThresholdHit(@NonNull Context context, int startX, int startY, int currentX, int currentY) {
        return (Math.sqrt(Math.pow((currentX - startX), 2.0D)
                + Math.pow((currentY - startY), 2.0D)) > ViewConfiguration
                .get(context)
                .getScaledTouchSlop());
    }

    public static final boolean slopThresholdHit(@NonNull Context context, @NonNull Point start, @NonNull Point current) {
        return slopThresholdHit(context, start.x, start.y, current.x, current.y);
    }

    /**
     * Cross-fades from the current background, or from a transparent ColorDrawable when there is
     * none, to newBackground over transitionDuration milliseconds; the transition starts before it
     * is set on the view.
     */
    public static final void animateBackgroundChange(@NonNull View view, @NonNull Drawable newBackground, int transitionDuration) {
        Drawable oldBackground = view.getBackground();
        if (oldBackground == null) {
            oldBackground = new ColorDrawable(0);
        }

        Drawable[] transitionLayers = {oldBackground, newBackground};
        Drawable drawable = new TransitionDrawable(transitionLayers);
        ((TransitionDrawable) drawable).startTransition(transitionDuration);

        view.setBackground(drawable);
    }

    /**
     * Left, top, right and bottom are in the parent's coordinates, so the event must be in that
     * space; the right and bottom edges count as outside.
     */
    public static final boolean isInView(@NonNull View view, @NonNull MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        return (x >= view.getLeft()
                && x < view.getRight()
                && y >= view.getTop()
                && y < view.getBottom());
    }

    public static final void setLayoutDirectionLtr(@NonNull View view) {
        // 0 is View.LAYOUT_DIRECTION_LTR.
        view.setLayoutDirection(0);
    }

    public static final void runOnceOnGlobalLayout(@NonNull final View view, @NonNull final ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself before calling listener keeps it to the first global layout,
                // even when listener triggers another layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onGlobalLayout();
            }

        });
    }

    public static final void runOnceOnPreDraw(@NonNull final View view, @NonNull final ViewTreeObserver.OnPreDrawListener listener) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on the first pre-draw only; listener's result is passed through, so
                // false still cancels that one frame's drawing.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return listener.onPreDraw();
            }
        });
    }
}
