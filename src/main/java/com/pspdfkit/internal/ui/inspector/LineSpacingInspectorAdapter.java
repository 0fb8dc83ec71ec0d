/*
 * Shows a list of line spacing values in a RecyclerView, where each row has a formatted number, a
 * checkmark for the current choice and a spoken description. The list is built lazily from the
 * given spacings, merged with an optional unsupported starting value that binds expect at position
 * 0; that row is drawn dimmed and italic and is disabled. Tapping a row reports the value to the
 * listener, hides the checkmark on the previously chosen row, drops the unsupported entry once it
 * is visibly deselected, and stores the new choice in selectedLineSpacing, which later binds
 * compare against.
 */
package com.pspdfkit.internal.ui.inspector;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.ui.inspector.views.ContentEditingLineSpacingPickerView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

import unnamed.ArrayUtils;
import unnamed.AvailableSpacingsFactory;
import unnamed.CollectionHelpers;
import unnamed.FloatComparisons;
import unnamed.LazyDelegate;
import unnamed.LazyImpl;

/**
 * Adapter that is used for the line spacing picker.
 */
public final class LineSpacingInspectorAdapter extends RecyclerView.Adapter<LineSpacingInspectorAdapter.LineSpacingInspectorViewHolder> {

    public static final int $stable = 8;

    private final Context context;
    private final RecyclerView parent;
    private final ContentEditingLineSpacingPickerView.LineSpacingPickerListener listener;
    /**
     * Created once from the context and reused for every row that onCreateViewHolder inflates.
     */
    private final LayoutInflater inflater;

    /**
     * The current choice, or null before any choice; when null, the click handler treats position
     * 0 as the previously chosen row.
     */
    private Float selectedLineSpacing;
    /**
     * When non-null this value joins the list, is shown disabled, and is removed by the click
     * handler once another value is chosen while its row is on screen.
     */
    private final Float unsupportedInitialValue;
    /**
     * Supplies the list returned by getAvailableLineSpacings; removeItem removes from that same
     * list, so getItemCount and positions follow removals.
     */
    private final LazyDelegate availableLineSpacings$delegate;
    private final DecimalFormat formatter;

    public LineSpacingInspectorAdapter(Context context, RecyclerView parent, List<Float> availableLineSpacings, Float selectedLineSpacing, Float unsupportedInitialValue, ContentEditingLineSpacingPickerView.LineSpacingPickerListener listener) {
        super();
        this.context = context;
        this.parent = parent;
        this.selectedLineSpacing = selectedLineSpacing;
        this.unsupportedInitialValue = unsupportedInitialValue;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.availableLineSpacings$delegate = new LazyImpl(new AvailableSpacingsFactory(this, availableLineSpacings, (byte)0xF));
        // Prints at most two fraction digits and drops trailing zeros, e.g. 1.0f gives "1", 1.5f
        // gives "1.5" and 1.333f gives "1.33".
        this.formatter = new DecimalFormat("#.##");
    }

    public static List collectAvailableLineSpacings(LineSpacingInspectorAdapter adapter, List availableLineSpacings) {
        return buildAvailableLineSpacings(adapter, availableLineSpacings);
    }

    private static final List buildAvailableLineSpacings(LineSpacingInspectorAdapter adapter, List availableLineSpacings) {
        Float unsupportedInitialValue = adapter.unsupportedInitialValue;
        // With an unsupported value of 1.3 and spacings [1, 1.5, 2], the result holds 1.3 as well
        // as the three spacings; with a null unsupported value it holds only the given spacings.
        return CollectionHelpers.toList(unsupportedInitialValue != null
                ? CollectionHelpers.prepend(ArrayUtils.singletonList(unsupportedInitialValue), availableLineSpacings)
                : availableLineSpacings);
    }

    private final List<Float> getAvailableLineSpacings() {
        return (List)this.availableLineSpacings$delegate.getValue();
    }

    private final void applyEnabledStateToViewHolder(LineSpacingInspectorViewHolder holder, boolean enabled) {
        holder.setEnabled(enabled);
    }

    /**
     * The list is changed before the RecyclerView is told, so the removal animates and later rows
     * shift up; any exception, such as an index out of range, is swallowed and notifyItemRemoved
     * is then not called.
     */
    private final void removeItem(int position) {
        try {
            this.getAvailableLineSpacings().remove(position);
            this.notifyItemRemoved(position);
        } catch (Exception ignored) {}
    }

    public int getItemCount() {
        return this.getAvailableLineSpacings().size();
    }

    /**
     * True when the row at this index holds the unsupported initial value, which means it should
     * vanish once deselected.
     */
    public final boolean shouldRemoveUnselectedItem(int unselectedIndex) {
        Float lineSpacing = (Float)this.getAvailableLineSpacings().get(unselectedIndex);
        return FloatComparisons.floatEquals(lineSpacing.floatValue(), this.unsupportedInitialValue);
    }

    public LineSpacingInspectorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = this.inflater.inflate(R.layout.pspdf__view_inspector_font_list_item, parent, false);
        return new LineSpacingInspectorViewHolder(Objects.requireNonNull(view));
    }

    public void onBindViewHolder(LineSpacingInspectorViewHolder holder, int position) {
        float option = ((Number)this.getAvailableLineSpacings().get(position)).floatValue();
        // The unsupported value at position 0 keeps its checkmark even when selectedLineSpacing
        // holds another value; 0 is View.VISIBLE and 4 is View.INVISIBLE, which keeps the
        // checkmark's space so the text does not shift.
        if (FloatComparisons.floatEquals(option, this.selectedLineSpacing) || (FloatComparisons.floatEquals(option, this.unsupportedInitialValue) && position == 0)) {
            holder.getFontSizeCheckmark().setVisibility(0);
        } else {
            holder.getFontSizeCheckmark().setVisibility(4);
        }
        holder.getFontSizeText().setText(this.formatter.format(Float.valueOf(option)));
        String description = null;
        // Exact float matches only: 1.0 and 2.0 get localized single and double wording, while any
        // other value, e.g. 1.5, is read as its formatted number "1.5".
        if (option == 1.0f) {
            description = LocalizationUtils.getString(this.context, R.string.pspdf__content_editing_line_spacing_single);
        } else if (option == 2.0f) {
            description = LocalizationUtils.getString(this.context, R.string.pspdf__content_editing_line_spacing_double);
        } else {
            description = this.formatter.format(Float.valueOf(option));
        }
        holder.itemView.setContentDescription(description);
        // A disabled row view does not fire its click listener, so the unsupported value cannot be
        // picked again.
        this.applyEnabledStateToViewHolder(holder, !FloatComparisons.floatEquals(option, this.unsupportedInitialValue));
        holder.itemView.setOnClickListener((view) -> {
            // The listener hears the new value before the rows are updated.
            this.listener.onLineSpacingSelected(option);
            // With no prior choice the previous row is taken to be position 0, where the
            // unsupported value is expected to sit.
            int unselectedIndex = this.selectedLineSpacing != null
                    ? this.getAvailableLineSpacings().indexOf(this.selectedLineSpacing)
                    : 0;
            // Returns a holder only for a row that is currently laid out; for an off-screen row
            // the else branch asks the adapter to rebind it instead.
            RecyclerView.ViewHolder previousViewHolder = this.parent.findViewHolderForAdapterPosition(unselectedIndex);
            LineSpacingInspectorAdapter.LineSpacingInspectorViewHolder unselectedViewHolder = previousViewHolder instanceof LineSpacingInspectorAdapter.LineSpacingInspectorViewHolder
                    ? (LineSpacingInspectorAdapter.LineSpacingInspectorViewHolder)previousViewHolder
                    : null;
            if (unselectedViewHolder != null) {
                unselectedViewHolder.getFontSizeCheckmark().setVisibility(4);
                // The unsupported entry is removed only in this branch, i.e. when its row is on
                // screen.
                if (this.shouldRemoveUnselectedItem(unselectedIndex)) {
                    this.removeItem(unselectedIndex);
                }
            } else {
                this.notifyItemChanged(unselectedIndex);
            }
            // Stored after the old row is cleared, so any later rebind of the old row sees the new
            // choice and keeps its checkmark hidden.
            this.selectedLineSpacing = option;
            holder.getFontSizeCheckmark().setVisibility(0);
        });
        // Stores the row's spacing on its view as a boxed Float.
        holder.itemView.setTag((Float)option);
    }

    /**
     * Holds a row's number text and checkmark, looked up once when the holder is built so binds
     * skip the view search, and applies the enabled or disabled look.
     */
    public static final class LineSpacingInspectorViewHolder extends RecyclerView.ViewHolder {

        public static final int $stable = 8;

        private final TextView fontSizeText;
        private final ImageView fontSizeCheckmark;

        public LineSpacingInspectorViewHolder(View view) {
            super(view);
            this.fontSizeText = (TextView)view.findViewById(R.id.pspdf__font_view);
            this.fontSizeCheckmark = (ImageView)view.findViewById(R.id.pspdf__font_checkmark);
        }

        /**
         * Reports the row view's enabled state, which setEnabled also drives.
         */
        public final boolean isEnabled() {
            return this.itemView.isEnabled();
        }

        /**
         * Enabled rows get normal text at full opacity; disabled rows get italic text, and text
         * and checkmark both drop to half opacity.
         */
        public final void setEnabled(boolean value) {
            this.itemView.setEnabled(value);
            if (value) {
                this.fontSizeText.setTypeface((Typeface)null, Typeface.NORMAL);
                this.fontSizeText.setAlpha(1.0f);
                this.fontSizeCheckmark.setAlpha(1.0f);
            } else {
                this.fontSizeText.setTypeface((Typeface)null, Typeface.ITALIC);
                this.fontSizeText.setAlpha(0.5f);
                this.fontSizeCheckmark.setAlpha(0.5f);
            }
        }

        public final ImageView getFontSizeCheckmark() {
            return this.fontSizeCheckmark;
        }

        public final TextView getFontSizeText() {
            return this.fontSizeText;
        }
    }
}
