/*
 * Backs the document info list, where each row is a DocumentInfoGroup whose items are rebuilt as
 * child views on every getView call. Two lists are kept: all groups set through the
 * DocumentInfoContract.Adapter methods, and the subset currently shown. notifyDataSetChanged
 * recomputes the shown subset before informing the list view, and every mutator calls it. Edit
 * mode changes which groups and items are visible, whether labels can be edited and whether page
 * binding toggles appear. Edits are written back into the item objects as they happen.
 */
package com.pspdfkit.internal.ui.documentinfo;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration;
import com.pspdfkit.internal.documentinfo.mvp.DocumentInfoContract;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.utilities.listeners.SimpleTextWatcher;
import com.pspdfkit.viewer.R;

import java.util.ArrayList;
import java.util.List;

import document.PageBinding;

public class DocumentInfoAdapter extends ArrayAdapter<DocumentInfoGroup> implements DocumentInfoContract.Adapter {

    /**
     * Every group handed in, in order, and getItems returns a copy of this list.
     */
    private final List<DocumentInfoGroup> documentInfoGroups = new ArrayList<>();

    /**
     * Groups that pass shouldHideGroup. getCount and getItem index into this list, not the full
     * one.
     */
    private final List<DocumentInfoGroup> documentInfoGroupsToShow = new ArrayList<>();

    /**
     * Read while building views and filtering, so toggling it must be followed by
     * notifyDataSetChanged, as the two mode methods do.
     */
    private boolean isInEditMode = false;

    private OutlineViewThemeConfiguration themeConfiguration;

    public DocumentInfoAdapter(final Context context) {
        // Layout resource 0 is passed because getView inflates its own layout.
        super(context, 0);
        themeConfiguration = new OutlineViewThemeConfiguration(context);
    }

    @Override
    public void enterEditingMode() {
        isInEditMode = true;
        notifyDataSetChanged();
    }

    @Override
    public void exitEditingMode() {
        isInEditMode = false;
        notifyDataSetChanged();
    }

    @Override
    public boolean isInEditingMode() {
        return isInEditMode;
    }

    @Override
    public void setItems(final List<DocumentInfoGroup> items) {
        documentInfoGroups.clear();
        documentInfoGroups.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void addItem(final DocumentInfoGroup item) {
        documentInfoGroups.add(item);
        notifyDataSetChanged();
    }

    @Override
    public void addItem(final int location, final DocumentInfoGroup item) {
        // location indexes the full group list, not the shown one, and must lie within 0..size.
        documentInfoGroups.add(location, item);
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(final DocumentInfoGroup item) {
        // Removes the first equal group, if any. A missing group leaves the list unchanged apart
        // from the refresh.
        documentInfoGroups.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public List<DocumentInfoGroup> getItems() {
        // Returns a copy, so callers cannot change the adapter's lists directly.
        return new ArrayList<>(this.documentInfoGroups);
    }

    @Override
    public int getCount() {
        return documentInfoGroupsToShow.size();
    }

    @Override
    public DocumentInfoGroup getItem(final int location) {
        return documentInfoGroupsToShow.get(location);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.pspdf__document_info_group, parent, false);
        }

        final DocumentInfoGroup group = getItem(position);
        if (!this.documentInfoGroups.isEmpty() && group != null) {
            // Sets the icon from the current theme before it is read below, so applyTheme changes
            // take effect on the next redraw.
            updateDocumentInfoGroupWithThemeIcon(group);

            TextView title = convertView.findViewById(R.id.pspdf__document_info_group_title);
            if (title != null) {
                title.setText(group.getTitle());
                title.setTextColor(themeConfiguration.documentInfoGroupTitleTextColor);
            }

            ImageView icon = convertView.findViewById(R.id.pspdf__document_info_group_icon);
            if (icon != null) {
                icon.setImageDrawable(ViewUtils.tintDrawable(ContextCompat.getDrawable(getContext(), group.getIconResourceId()), themeConfiguration.documentInfoGroupIconColor));
            }

            LinearLayout groupItemsLayout = convertView.findViewById(R.id.pspdf__document_info_group_content_layout);
            // A recycled convertView still holds the previous group's item views, so they are
            // cleared first.
            groupItemsLayout.removeAllViews();

            for (DocumentInfoItem item : group.getItems()) {
                if (shouldHideItem(item)) {
                    continue;
                }
                View itemView;
                if (item instanceof PageBindingDocumentInfoItem) {
                    itemView = createPageBindingView(parent, (PageBindingDocumentInfoItem) item);
                } else {
                    itemView = createInfoView(parent, item);
                }
                // Both item layouts provide the same title view id, so the label title is set here
                // for either kind.
                TextView textView = itemView.findViewById(R.id.pspdf__document_info_item_title);
                textView.setText(item.getLabelTitle());
                textView.setTextColor(themeConfiguration.documentInfoItemTitleTextColor);
                groupItemsLayout.addView(itemView);
            }
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The shown list must be rebuilt before the base class notifies observers, since the list
        // view reads getCount and getItem from it.
        refreshGroupsToShow();
        super.notifyDataSetChanged();
    }

    private void refreshGroupsToShow() {
        documentInfoGroupsToShow.clear();
        for (DocumentInfoGroup group : documentInfoGroups) {
            if (!shouldHideGroup(group)) {
                documentInfoGroupsToShow.add(group);
            }
        }
    }

    private View createInfoView(final ViewGroup parent, final DocumentInfoItem item) {
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.pspdf__document_info_item, parent, false);
        final EditText labelView = itemView.findViewById(R.id.pspdf__document_info_item_label);
        // Only editable items in edit mode accept input, and otherwise the text is display-only.
        labelView.setEnabled(isInEditMode && item.isEditable());
        // Each text change is written straight into the item. Because the watcher is attached
        // before setText, the initial value is written back too.
        labelView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                item.setLabelValue(s.toString());
            }
        });
        labelView.setText(item.getLabelValue(getContext()));
        labelView.setTextColor(themeConfiguration.documentInfoItemValueTextColor);
        // Editable items show a "not set" hint when empty, and read-only ones show a dash.
        labelView.setHint(item.isEditable() ? getContext().getString(R.string.pspdf__document_info_not_set) : "-");
        labelView.setHintTextColor(themeConfiguration.documentInfoItemValueHintTextColor);
        return itemView;
    }

    private View createPageBindingView(final ViewGroup parent, final PageBindingDocumentInfoItem item) {
        final View pageBindingItemView = LayoutInflater.from(getContext()).inflate(R.layout.pspdf__document_info_page_binding_item, parent, false);
        final EditText labelView = pageBindingItemView.findViewById(R.id.pspdf__document_info_item_label);
        labelView.setText(item.getLabelValue(getContext()));
        labelView.setTextColor(themeConfiguration.documentInfoItemValueTextColor);
        final PageBindingView leftPageBindingIcon = pageBindingItemView.findViewById(R.id.pspdf__document_info_left_binding);
        leftPageBindingIcon.setPageBinding(PageBinding.LEFT_EDGE);
        leftPageBindingIcon.updateColors(themeConfiguration.documentInfoItemValueHintTextColor, themeConfiguration.documentInfoItemValueTextColor,
                themeConfiguration.documentInfoGroupTitleTextColor);
        leftPageBindingIcon.setSelected(item.getCurrentPageBinding() == PageBinding.LEFT_EDGE);
        leftPageBindingIcon.setVisibility(isInEditingMode() ? View.VISIBLE : View.GONE);
        final PageBindingView rightPageBindingIcon = pageBindingItemView.findViewById(R.id.pspdf__document_info_right_binding);
        rightPageBindingIcon.setPageBinding(PageBinding.RIGHT_EDGE);
        rightPageBindingIcon.updateColors(themeConfiguration.documentInfoItemValueHintTextColor, themeConfiguration.documentInfoItemValueTextColor,
                themeConfiguration.documentInfoGroupTitleTextColor);
        rightPageBindingIcon.setSelected(item.getCurrentPageBinding() == PageBinding.RIGHT_EDGE);
        rightPageBindingIcon.setVisibility(isInEditingMode() ? View.VISIBLE : View.GONE);
        // Click handlers are attached only in edit mode. Every mode change triggers
        // notifyDataSetChanged and getView rebuilds item views, so the toggles get handlers once
        // edit mode is entered.
        if (isInEditingMode()) {
            leftPageBindingIcon.setOnClickListener(v -> onLeftBindingClick(item, labelView, leftPageBindingIcon, rightPageBindingIcon));
            rightPageBindingIcon.setOnClickListener(v -> onRightBindingClick(item, labelView, leftPageBindingIcon, rightPageBindingIcon));
        }
        return pageBindingItemView;
    }

    /**
     * Updates the item first so the label text reflects the new binding, then marks left as the
     * only selected toggle.
     */
    private void onLeftBindingClick(final PageBindingDocumentInfoItem item, final EditText labelView, final PageBindingView leftPageBindingIcon, final PageBindingView rightPageBindingIcon) {
        item.setCurrentPageBinding(PageBinding.LEFT_EDGE);
        labelView.setText(item.getLabelValue(getContext()));
        leftPageBindingIcon.setSelected(true);
        rightPageBindingIcon.setSelected(false);
    }

    /**
     * Mirror of onLeftBindingClick for the right edge.
     */
    private void onRightBindingClick(final PageBindingDocumentInfoItem item, final EditText labelView, final PageBindingView leftPageBindingIcon, final PageBindingView rightPageBindingIcon) {
        item.setCurrentPageBinding(PageBinding.RIGHT_EDGE);
        labelView.setText(item.getLabelValue(getContext()));
        leftPageBindingIcon.setSelected(false);
        rightPageBindingIcon.setSelected(true);
    }

    /**
     * Rows are redrawn with the new colours and icons on the next getView after the refresh.
     */
    public void applyTheme(final OutlineViewThemeConfiguration configuration) {
        this.themeConfiguration = configuration;
        notifyDataSetChanged();
    }

    /**
     * A group is hidden only outside edit mode, and only when every item's label is empty; the
     * non-short-circuit & still evaluates every item. Example: labels "Title" then "" give true &
     * false = false, then false & true = false, so the group shows. A group with no items stays
     * hidden outside edit mode.
     */
    private boolean shouldHideGroup(DocumentInfoGroup group) {
        boolean hide = !isInEditMode;
        for (DocumentInfoItem item : group.getItems()) {
            hide = hide & TextUtils.isEmpty(item.getLabelValue(getContext()));
        }
        return hide;
    }

    private boolean shouldHideItem(DocumentInfoItem item) {
        // Items flagged hidden appear only in edit mode.
        return !isInEditMode && item.isHidden();
    }

    /**
     * Any type other than SIZE and CHANGES, including null, gets the content icon.
     */
    private void updateDocumentInfoGroupWithThemeIcon(DocumentInfoGroup group) {
        DocumentInfoGroup.Type type = group.getType();
        if (type == DocumentInfoGroup.Type.SIZE) {
            group.setIconResourceId(themeConfiguration.documentInfoSizeIcon);
        } else if (type == DocumentInfoGroup.Type.CHANGES) {
            group.setIconResourceId(themeConfiguration.documentInfoChangesIcon);
        } else {
            group.setIconResourceId(themeConfiguration.documentInfoContentIcon);
        }
    }
}
