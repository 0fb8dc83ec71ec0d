package com.pspdfkit.internal.utilities;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** Shows and hides the soft keyboard. */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /** Hides the soft keyboard from the window that the view is in. */
    public static void hideKeyboard(@NonNull View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shows the soft keyboard for the (focused) view. */
    public static void showKeyboard(@NonNull View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    /** Told when the soft keyboard shows or hides. */
    public interface OnKeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean isVisible);
    }

    /** Watches the soft keyboard for a listener until it is unregistered. */
    public static final class KeyboardObserver {
        @NonNull private final View view;
        @NonNull private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        KeyboardObserver(@NonNull View view, @NonNull ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
            this.view = view;
            this.layoutListener = layoutListener;
        }

        public void unregister() {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /** Tells the listener whenever the keyboard's visibility (the window's IME insets) changes, as the view's window lays out. */
    @NonNull
    public static KeyboardObserver registerKeyboardListener(@NonNull View view, @NonNull OnKeyboardVisibilityListener listener) {
        boolean[] visible = {isKeyboardVisible(view)};
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
            boolean nowVisible = isKeyboardVisible(view);
            if (nowVisible != visible[0]) {
                visible[0] = nowVisible;
                listener.onKeyboardVisibilityChanged(nowVisible);
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return new KeyboardObserver(view, layoutListener);
    }

    private static boolean isKeyboardVisible(@NonNull View view) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }
}
