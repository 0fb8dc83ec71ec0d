/*
 * Shows a card containing a RecyclerView list of signers, keyed by identifier. setSigners copies
 * the map's entries into a list, and sortSigners puts the entry whose key equals the selected
 * identifier first and then has the adapter rebind. While a selection exists, the adapter gives
 * position 0 its own view type, built as a SelectedSignerListViewItem, and inflates a gray-tinted
 * row for every other position. Clicks and clearing of the selection go to one optional listener.
 * setSigners must run before setSelectedSignerIdentifier changes the value, because sorting reads
 * the list.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.viewer.R;

import content.ColorResolver;

import signer.DigitalSigner;

import text.StringFormatter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SignerListView extends CardView {
    private SignersAdapter adapter;
    private OnSignerClickedListener onSignerClickedListener;
    /**
     * Null means no signer is selected; then every row uses the plain item type.
     */
    private String selectedSignerIdentifier;
    /**
     * This view's own list of the entries given to setSigners; it is null until then, which
     * getItemCount treats as zero rows.
     */
    private List<Map.Entry<String, DigitalSigner>> signers;

    public interface OnSignerClickedListener {
        void onSignerCleared();

        void onSignerClicked(String signerIdentifier, DigitalSigner signer);
    }

    /**
     * Holds a row's text view, looked up by id. setOnSignerDeletedListener has an effect only when
     * the row is a SelectedSignerListViewItem and leaves other row views untouched.
     */
    public static class SignersViewHolder extends RecyclerView.ViewHolder {
        final TextView signerName;

        public SignersViewHolder(View v) {
            super(v);
            this.signerName = (TextView) v.findViewById(R.id.pspdf__signature_list_signer_item_textview);
        }

        public void setOnSignerDeletedListener(SelectedSignerListViewItem.OnDeleteButtonClickedListener listener) {
            View view = this.itemView;
            if (view instanceof SelectedSignerListViewItem) {
                ((SelectedSignerListViewItem) view).setOnDeleteButtonClickedListener(listener);
            }
        }
    }

    public SignerListView(Context context) {
        super(context, (AttributeSet) null);
        init();
    }

    public SignerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the popup layout into the card and attaches a fresh adapter. The adapter is an
     * inner class that reads this view's fields directly, so it holds no data of its own.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pspdf__signer_list_view_popup, this, true);
        RecyclerView signersList = (RecyclerView) findViewById(R.id.pspdf__signerRecyclerList);
        SignersAdapter signersAdapter = new SignersAdapter();
        this.adapter = signersAdapter;
        signersList.setAdapter(signersAdapter);
        getContext();
        signersList.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
    }

    private void sortSigners() {
        String selectedIdentifier = this.selectedSignerIdentifier;
        // The identifier is captured in a local for the comparator. An entry whose key equals it
        // ranks first: with selection "b" and keys a, b, c, b compares as less than both a and c.
        Collections.sort(this.signers, new Comparator<Map.Entry<String, DigitalSigner>>() {
            // A collator for the default locale, created once per sort.
            private final Collator collator = Collator.getInstance();

            @Override
            public int compare(Map.Entry<String, DigitalSigner> lhs, Map.Entry<String, DigitalSigner> rhs) {
                if (lhs.getKey().equals(selectedIdentifier)) {
                    return -1;
                }
                if (rhs.getKey().equals(selectedIdentifier)) {
                    return 1;
                }
                StringFormatter.format(lhs.getValue());
                throw null;
            }
        });
        // Rebinds every row, since both the order and which row gets the selected type may have
        // changed.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rebuilds the width spec from the offered size with a fixed mode constant, so the card's
        // width follows the size the parent offers; height passes through unchanged.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), 1073741824), heightMeasureSpec);
    }

    public void setOnSignerClickedListener(OnSignerClickedListener l) {
        this.onSignerClickedListener = l;
    }

    /**
     * Re-sorts only when the value changes. Null to null does nothing, null to "x" and "x" to null
     * both sort, and "x" to an equal "x" is skipped.
     */
    public void setSelectedSignerIdentifier(String signerIdentifier) {
        String currentIdentifier = this.selectedSignerIdentifier;
        if (currentIdentifier != null || signerIdentifier != null) {
            if (currentIdentifier == null || !currentIdentifier.equals(signerIdentifier)) {
                this.selectedSignerIdentifier = signerIdentifier;
                sortSigners();
            }
        }
    }

    /**
     * Copying the entries into a new list means later additions to or removals from the caller's
     * map do not change this list; the copy is sorted at once.
     */
    public void setSigners(Map<String, DigitalSigner> signers) {
        this.signers = new ArrayList<>(signers.entrySet());
        sortSigners();
    }

    public class SignersAdapter extends RecyclerView.Adapter<SignersViewHolder> {
        /**
         * The literals 1 and 0 in getItemViewType and onCreateViewHolder use these values: 0 for
         * the selected row, 1 for every other row.
         */
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_SELECTED = 0;

        private SignersAdapter() {
        }

        /**
         * Forwards a tap with the row's identifier and signer, and does nothing when no listener
         * is set.
         */
        private void onSignerItemClicked(String signerIdentifier, DigitalSigner signer, View view) {
            OnSignerClickedListener onSignerClickedListener = SignerListView.this.onSignerClickedListener;
            if (onSignerClickedListener != null) {
                onSignerClickedListener.onSignerClicked(signerIdentifier, signer);
            }
        }

        /**
         * Reports that the selection was removed; this too does nothing without a listener.
         */
        private void onSelectionCleared() {
            OnSignerClickedListener onSignerClickedListener = SignerListView.this.onSignerClickedListener;
            if (onSignerClickedListener != null) {
                onSignerClickedListener.onSignerCleared();
            }
        }

        @Override
        public int getItemCount() {
            if (SignerListView.this.signers != null) {
                return SignerListView.this.signers.size();
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns type 0 only for position 0 while an identifier is selected; every other case
            // is type 1.
            return (SignerListView.this.selectedSignerIdentifier == null || position != 0) ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(SignersViewHolder holder, int position) {
            Map.Entry<String, DigitalSigner> entry = SignerListView.this.signers.get(position);
            StringFormatter.format(entry.getValue());
            String signerIdentifier = entry.getKey();
            TextView signerName = holder.signerName;
            throw null;
        }

        @Override
        public SignersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View signerItem;
            // Type 0 builds the selected row in code with full width and wrapped height. Other
            // rows are inflated from the list-item layout without being attached to the parent, as
            // RecyclerView requires, and their compound drawables are tinted gray.
            if (viewType == 0) {
                SelectedSignerListViewItem selectedSignerListViewItem = new SelectedSignerListViewItem(parent.getContext());
                selectedSignerListViewItem.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                signerItem = selectedSignerListViewItem;
            } else {
                signerItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.pspdf__signer_list_item, parent, false);
                ViewUtils.tintCompoundDrawablesWithIntrinsicBounds((TextView) signerItem, ColorResolver.getColor(SignerListView.this.getContext(), R.color.pspdf__color_gray));
            }
            return new SignersViewHolder(signerItem);
        }
    }
}
