package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationZIndexMove;
import com.pspdfkit.internal.views.inspector.style.PropertyInspectorStyle;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

/**
 * The moves of an annotation in its page's drawing order, a button each: to the front, forward,
 * backward, to the back.
 */
public class ZIndexInspectorView extends LinearLayout implements PropertyInspectorView {
    public ZIndexInspectorView(@NonNull Context context, @NonNull String label, @Nullable ZIndexChangeListener listener) {
        super(context);
        PropertyInspectorStyle style = PropertyInspectorStyle.from(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(style.getItemHeight());
        setPadding(style.getHorizontalPadding(), style.getVerticalPadding(), style.getHorizontalPadding(), style.getVerticalPadding());
        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextColor(style.getTextColor());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        String[] words = {"⤒", "↑", "↓", "⤓"};
        for (AnnotationZIndexMove move : AnnotationZIndexMove.values()) {
            Button button = new Button(context);
            button.setText(words[move.ordinal()]);
            button.setContentDescription(move.name());
            // The buttons are as wide as their arrows, which leaves the label the room for its word.
            button.setMinWidth(0);
            button.setMinimumWidth(0);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMoveExecuted(this, move);
                }
            });
            addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Enables the moves to the front and forward, and those backward and to the back. */
    public void setEnabledMoves(boolean forward, boolean backward) {
        for (AnnotationZIndexMove move : AnnotationZIndexMove.values()) {
            getChildAt(1 + move.ordinal()).setEnabled(move.ordinal() < 2 ? forward : backward);
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /** Hears the moves that the user asks for. */
    public interface ZIndexChangeListener {
        void onMoveExecuted(@NonNull ZIndexInspectorView view, @NonNull AnnotationZIndexMove move);
    }
}
