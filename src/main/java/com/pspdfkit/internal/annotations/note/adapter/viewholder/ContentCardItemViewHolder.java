/*
 * Binds one note-editor card to a recycler view item: either a placeholder for starting a new
 * reply, or an existing comment with author, date, editable text, an options menu, save and cancel
 * buttons and a review-state summary. The adapter calls bind with a card and an optional callbacks
 * object. bind first removes listeners left from the previous card, then shows the views this card
 * needs and wires focus, click and text listeners back to the callbacks. The contentTextWatcher
 * field is shared between bind and the focus handler, so text can be reset without being echoed
 * back as an edit. The three-argument bind sets a one-shot flag that makes the next content bind
 * focus the text field and show the keyboard.
 */
package com.pspdfkit.internal.annotations.note.adapter.viewholder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.note.AnnotationReviewSummary;
import com.pspdfkit.annotations.note.AuthorState;
import com.pspdfkit.internal.annotations.note.NoteEditorViewThemeConfiguration;
import com.pspdfkit.internal.annotations.note.adapter.NoteEditorRecyclerViewHolder;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;
import com.pspdfkit.internal.utilities.KeyboardUtils;
import com.pspdfkit.internal.utilities.LocalizationUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Every child view is looked up once in the constructor and kept in a final field; only the
 * watcher and the focus flag change when the holder is reused for another card.
 */
public final class ContentCardItemViewHolder extends NoteEditorRecyclerViewHolder<NoteEditorContentCard> {
    public static final int $stable = 8;
    private final TextView acceptedAuthorsLabel;
    private final TextView acceptedAuthorsTextView;
    private final TextView acceptedCountTextView;
    private final TextView authorNameTextView;
    private final Button cancelButton;
    private final TextView cancelledAuthorsLabel;
    private final TextView cancelledAuthorsTextView;
    private final TextView cancelledCountTextView;
    /**
     * The watcher currently attached to the content field, or null when none is attached. It is
     * kept so that bind and the focus handler can detach it before changing the text from code.
     */
    private TextWatcher contentTextWatcher;
    private final TextView createdDateTextView;
    private final TextView completedAuthorsLabel;
    private final TextView completedAuthorsTextView;
    private final TextView completedCountTextView;
    private final LinearLayout explicitEditingControlsLayout;
    private final View bottomPadding;
    private final EditText itemContentEditText;
    private final ImageView optionsItem;
    private final TextView rejectedAuthorsLabel;
    private final TextView rejectedAuthorsTextView;
    private final TextView rejectedCountTextView;
    private final LinearLayout reviewStateListLayout;
    private final LinearLayout reviewsBoxLayout;
    private final LinearLayout statusDetailsLayout;
    private final Button saveButton;
    /**
     * Set by the three-argument bind and cleared by the two-argument bind after a content card
     * reads it, so each request focuses the field at most once.
     */
    private boolean requestFocus;
    private final NoteEditorViewThemeConfiguration themeConfiguration;

    /**
     * Each getClass() call throws NullPointerException if findViewById returned null. A layout
     * missing any of these ids therefore fails here at construction rather than later in bind, and
     * a view of the wrong type fails at its cast.
     */
    public ContentCardItemViewHolder(View view) {
        super(view);
        View authorNameView = view.findViewById(R.id.pspdf__note_editor_item_author_name);
        authorNameView.getClass();
        this.authorNameTextView = (TextView) authorNameView;
        View createdDateView = view.findViewById(R.id.pspdf__note_editor_item_created_date);
        createdDateView.getClass();
        this.createdDateTextView = (TextView) createdDateView;
        View optionsView = view.findViewById(R.id.pspdf__note_editor_item_options_item);
        optionsView.getClass();
        this.optionsItem = (ImageView) optionsView;
        View contentView = view.findViewById(R.id.pspdf__note_editor_item_content);
        contentView.getClass();
        this.itemContentEditText = (EditText) contentView;
        View explicitEditingControlsView = view.findViewById(R.id.pspdf__note_item_explicit_editing_controls_layout);
        explicitEditingControlsView.getClass();
        this.explicitEditingControlsLayout = (LinearLayout) explicitEditingControlsView;
        View cancelButtonView = view.findViewById(R.id.pspdf__note_editor_item_cancel_button);
        cancelButtonView.getClass();
        this.cancelButton = (Button) cancelButtonView;
        View saveButtonView = view.findViewById(R.id.pspdf__note_editor_item_save_button);
        saveButtonView.getClass();
        this.saveButton = (Button) saveButtonView;
        View reviewsBoxView = view.findViewById(R.id.pspdf__note_item_reviews_layout);
        reviewsBoxView.getClass();
        this.reviewsBoxLayout = (LinearLayout) reviewsBoxView;
        View reviewStateListView = view.findViewById(R.id.pspdf__note_item_review_state_list_layout);
        reviewStateListView.getClass();
        this.reviewStateListLayout = (LinearLayout) reviewStateListView;
        View statusDetailsView = view.findViewById(R.id.pspdf__note_item_status_details);
        statusDetailsView.getClass();
        this.statusDetailsLayout = (LinearLayout) statusDetailsView;
        View acceptedCountView = view.findViewById(R.id.pspdf__note_status_accepted_text_view);
        acceptedCountView.getClass();
        this.acceptedCountTextView = (TextView) acceptedCountView;
        View completedCountView = view.findViewById(R.id.pspdf__note_status_completed_text_view);
        completedCountView.getClass();
        this.completedCountTextView = (TextView) completedCountView;
        View cancelledCountView = view.findViewById(R.id.pspdf__note_status_cancelled_text_view);
        cancelledCountView.getClass();
        this.cancelledCountTextView = (TextView) cancelledCountView;
        View rejectedCountView = view.findViewById(R.id.pspdf__note_status_rejected_text_view);
        rejectedCountView.getClass();
        this.rejectedCountTextView = (TextView) rejectedCountView;
        View acceptedLabelView = view.findViewById(R.id.pspdf__accepted_authors_label);
        acceptedLabelView.getClass();
        this.acceptedAuthorsLabel = (TextView) acceptedLabelView;
        View completedLabelView = view.findViewById(R.id.pspdf__completed_authors_label);
        completedLabelView.getClass();
        this.completedAuthorsLabel = (TextView) completedLabelView;
        View cancelledLabelView = view.findViewById(R.id.pspdf__cancelled_authors_label);
        cancelledLabelView.getClass();
        this.cancelledAuthorsLabel = (TextView) cancelledLabelView;
        View rejectedLabelView = view.findViewById(R.id.pspdf__rejected_authors_label);
        rejectedLabelView.getClass();
        this.rejectedAuthorsLabel = (TextView) rejectedLabelView;
        View acceptedAuthorsView = view.findViewById(R.id.pspdf__accepted_authors_text_box);
        acceptedAuthorsView.getClass();
        this.acceptedAuthorsTextView = (TextView) acceptedAuthorsView;
        View completedAuthorsView = view.findViewById(R.id.pspdf__completed_authors_text_box);
        completedAuthorsView.getClass();
        this.completedAuthorsTextView = (TextView) completedAuthorsView;
        View cancelledAuthorsView = view.findViewById(R.id.pspdf__cancelled_authors_text_box);
        cancelledAuthorsView.getClass();
        this.cancelledAuthorsTextView = (TextView) cancelledAuthorsView;
        View rejectedAuthorsView = view.findViewById(R.id.pspdf__rejected_authors_text_box);
        rejectedAuthorsView.getClass();
        this.rejectedAuthorsTextView = (TextView) rejectedAuthorsView;
        View bottomPaddingView = view.findViewById(R.id.pspdf__note_item_bottom_padding);
        bottomPaddingView.getClass();
        this.bottomPadding = bottomPaddingView;
        // The context must be non-null for the theme configuration. These three colors are applied
        // once here because bind never changes them; the configuration is also kept for coloring
        // the options menu.
        this.themeConfiguration = new NoteEditorViewThemeConfiguration(Objects.requireNonNull(view.getContext()));
        this.authorNameTextView.setTextColor(this.themeConfiguration.getPrimaryTextColor());
        this.createdDateTextView.setTextColor(this.themeConfiguration.getSecondaryTextColor());
        this.itemContentEditText.setTextColor(this.themeConfiguration.getCommentColor());
    }

    /**
     * When the placeholder field gains focus, the callbacks are asked to start a new reply. If
     * they return true, focus is dropped again so the placeholder is not left in edit mode. With
     * null callbacks, or when focus is lost, nothing happens.
     */
    private static final void onPlaceholderFocusChanged(NoteEditorContract.AdapterCallbacks adapterCallbacks, ContentCardItemViewHolder contentCardItemViewHolder, View view, boolean hasFocus) {
        if (adapterCallbacks != null && hasFocus && adapterCallbacks.onAddNewReplyCardClicked()) {
            contentCardItemViewHolder.itemContentEditText.clearFocus();
        }
    }

    // When editing ends, restores the card's stored text without notifying the text watcher.
    private static final void onContentFocusChanged(NoteEditorContract.AdapterCallbacks adapterCallbacks, NoteEditorContentCard noteEditorContentCard, ContentCardItemViewHolder contentCardItemViewHolder, View view, boolean hasFocus) {
        // Only losing focus matters; gaining focus leaves the typed text alone.
        if (!hasFocus) {
            if (adapterCallbacks != null) {
                // Editing-ended is reported before the stored text is read, so the field is reset
                // to whatever the card holds after the callback returns.
                adapterCallbacks.onContentCardItemEditingEnded(noteEditorContentCard);
            }
            String contentText = noteEditorContentCard.getContentText();
            if (contentText == null) {
                contentText = "";
            }
            // For example, if the field shows "draft" but the card's text is null, the field is
            // reset to the empty string. When both already match, setText is skipped and the
            // field's current state is kept.
            if (!Objects.equals(contentCardItemViewHolder.itemContentEditText.getText().toString(), contentText)) {
                TextWatcher textWatcher = contentCardItemViewHolder.contentTextWatcher;
                if (textWatcher != null) {
                    // Without detaching the watcher, setText would fire onTextChanged, report the
                    // restored text to the callbacks as an edit and possibly toggle the save
                    // button.
                    contentCardItemViewHolder.itemContentEditText.removeTextChangedListener(textWatcher);
                }
                contentCardItemViewHolder.itemContentEditText.setText(contentText);
                TextWatcher restoredTextWatcher = contentCardItemViewHolder.contentTextWatcher;
                if (restoredTextWatcher != null) {
                    contentCardItemViewHolder.itemContentEditText.addTextChangedListener(restoredTextWatcher);
                }
            }
        }
    }

    /**
     * ContentTextWatcher invokes this only when the text switches between empty and non-empty, and
     * it keeps the save button disabled while there is nothing to save. It returns Unit because it
     * is passed as a Kotlin Function1.
     */
    private static final Unit onContentEmptyChanged(ContentCardItemViewHolder contentCardItemViewHolder, boolean isEmpty) {
        contentCardItemViewHolder.saveButton.setEnabled(!isEmpty);
        return Unit.INSTANCE;
    }

    /**
     * bind runs this through View.post, so it executes on a later turn of the UI thread's message
     * queue instead of in the middle of binding.
     */
    private static final void focusContentAndShowKeyboard(ContentCardItemViewHolder contentCardItemViewHolder) {
        contentCardItemViewHolder.itemContentEditText.requestFocus();
        KeyboardUtils.showKeyboard(contentCardItemViewHolder.itemContentEditText);
    }

    /**
     * This listener is attached only when callbacks are non-null, so no null check is needed.
     * Clearing focus after the callback runs onContentFocusChanged, which reports that editing
     * ended and resets the field to the card's stored text.
     */
    private static final void onSaveClicked(NoteEditorContract.AdapterCallbacks adapterCallbacks, ContentCardItemViewHolder contentCardItemViewHolder, View view) {
        adapterCallbacks.onSaveButtonClicked();
        contentCardItemViewHolder.itemContentEditText.clearFocus();
    }

    /**
     * As with save, clearing focus triggers the content focus handler. The field then shows the
     * card's stored text, so typed text survives only if the callback put it into the card.
     */
    private static final void onCancelClicked(NoteEditorContract.AdapterCallbacks adapterCallbacks, ContentCardItemViewHolder contentCardItemViewHolder, View view) {
        adapterCallbacks.onCancelButtonClicked();
        contentCardItemViewHolder.itemContentEditText.clearFocus();
    }

    /**
     * With null callbacks the tap does nothing. bind attaches this listener only for cards that
     * have a review summary.
     */
    private static final void onReviewStateListClicked(NoteEditorContract.AdapterCallbacks adapterCallbacks, NoteEditorContentCard noteEditorContentCard, View view) {
        if (adapterCallbacks != null) {
            adapterCallbacks.onContentCardItemStatusBarClicked(noteEditorContentCard);
        }
    }

    /**
     * Hides the options icon when the card enables no contextual items. Otherwise the click
     * listener captures the set read at bind time together with this card and its callbacks.
     */
    private final void configureOptionsItem(NoteEditorContentCard noteEditorContentCard, NoteEditorContract.AdapterCallbacks adapterCallbacks) {
        Set<NoteEditorContract.AdapterView.ContextualMenuItem> enabledContextualToolbarItems = noteEditorContentCard.getEnabledContextualToolbarItems();
        if (enabledContextualToolbarItems.isEmpty()) {
            this.optionsItem.setVisibility(View.GONE);
            return;
        }
        this.optionsItem.setVisibility(View.VISIBLE);
        this.optionsItem.setOnClickListener(view -> showOptionsMenu(this, enabledContextualToolbarItems, adapterCallbacks, noteEditorContentCard, view));
    }

    // Shows the options popup with only the enabled contextual menu items visible.
    private static final void showOptionsMenu(ContentCardItemViewHolder contentCardItemViewHolder, Set<NoteEditorContract.AdapterView.ContextualMenuItem> enabledItems, NoteEditorContract.AdapterCallbacks adapterCallbacks, NoteEditorContentCard noteEditorContentCard, View view) {
        // A new PopupMenu is built on every click and anchored to the options icon.
        PopupMenu popupMenu = new PopupMenu(contentCardItemViewHolder.itemView.getContext(), contentCardItemViewHolder.optionsItem);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.getClass();
        // Only items listed in enabledItems are made visible here; every other item in the
        // inflated resource keeps the visibility the resource gives it.
        menuInflater.inflate(R.menu.pspdf__menu_note_annotation_editor_options, popupMenu.getMenu());
        for (NoteEditorContract.AdapterView.ContextualMenuItem contextualMenuItem : enabledItems) {
            MenuItem menuItem = popupMenu.getMenu().findItem(contextualMenuItem.getMenuItemId());
            // An enabled item whose id is absent from the menu resource is skipped without error.
            if (menuItem != null) {
                menuItem.setVisible(true);
                View actionView = menuItem.getActionView();
                TextView textView = null;
                // Only an item whose action view is a TextView gets the theme's primary text
                // color; plain items keep the popup's default styling.
                if (actionView instanceof TextView) {
                    textView = (TextView) actionView;
                }
                if (textView != null) {
                    textView.setTextColor(contentCardItemViewHolder.themeConfiguration.getPrimaryTextColor());
                }
            }
        }
        popupMenu.setOnMenuItemClickListener(menuItem -> onOptionsMenuItemClicked(contentCardItemViewHolder, adapterCallbacks, noteEditorContentCard, menuItem));
        popupMenu.show();
    }

    /**
     * Focus is cleared and the keyboard hidden before dispatching, so an open edit ends, and the
     * focus handler restores the stored text, before the chosen action runs.
     */
    private static final boolean onOptionsMenuItemClicked(ContentCardItemViewHolder contentCardItemViewHolder, NoteEditorContract.AdapterCallbacks adapterCallbacks, NoteEditorContentCard noteEditorContentCard, MenuItem menuItem) {
        contentCardItemViewHolder.itemContentEditText.clearFocus();
        KeyboardUtils.hideKeyboard(contentCardItemViewHolder.itemContentEditText);
        int itemId = menuItem.getItemId();
        // Each of the three known menu ids maps to its ContextualMenuItem. The click is reported
        // as handled even when callbacks are null, so it is not passed on.
        if (itemId == R.id.pspdf__note_editor_option_delete_reply) {
            NoteEditorContract.AdapterCallbacks callbacks = adapterCallbacks;
            if (callbacks == null) {
                return true;
            }
            callbacks.onContextualMenuItemClicked(noteEditorContentCard, NoteEditorContract.AdapterView.ContextualMenuItem.DELETE);
            return true;
        } else if (itemId == R.id.pspdf__note_editor_option_set_reply_status) {
            NoteEditorContract.AdapterCallbacks callbacks = adapterCallbacks;
            if (callbacks == null) {
                return true;
            }
            callbacks.onContextualMenuItemClicked(noteEditorContentCard, NoteEditorContract.AdapterView.ContextualMenuItem.SET_STATUS);
            return true;
        } else if (itemId != R.id.pspdf__note_editor_option_share) {
            return false;
        } else {
            NoteEditorContract.AdapterCallbacks callbacks = adapterCallbacks;
            if (callbacks == null) {
                return true;
            }
            callbacks.onContextualMenuItemClicked(noteEditorContentCard, NoteEditorContract.AdapterView.ContextualMenuItem.SHARE);
            return true;
        }
    }

    /**
     * Shows the count, the comma-joined author names and the label for one review state. A null or
     * empty list leaves all three views as resetReviewStateViews left them, hidden. For example,
     * names ["alpha", "beta"] give the count "2" and the text "alpha, beta". The selected flag
     * marks the count when this is the current user's own state.
     */
    private final void populateReviewSection(List<String> names, TextView countView, TextView authorsView, TextView labelView, boolean selected) {
        if (names != null && !names.isEmpty()) {
            countView.setVisibility(View.VISIBLE);
            // The count is formatted with the default locale, so its digits follow the device's
            // locale settings.
            countView.setText(String.format(Locale.getDefault(), "%d", Arrays.copyOf(new Object[]{Integer.valueOf(names.size())}, 1)));
            countView.setSelected(selected);
            authorsView.setVisibility(View.VISIBLE);
            authorsView.setText(String.join(", ", names));
            labelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides every count, label and author view and deselects the four counts. A recycled holder
     * may still show the previous card's states, and populateReviewSection only ever makes views
     * visible.
     */
    private final void resetReviewStateViews() {
        Iterator iterator = Arrays.asList(new TextView[]{this.acceptedCountTextView, this.completedCountTextView, this.cancelledCountTextView, this.rejectedCountTextView, this.acceptedAuthorsLabel, this.completedAuthorsLabel, this.cancelledAuthorsLabel, this.rejectedAuthorsLabel, this.acceptedAuthorsTextView, this.completedAuthorsTextView, this.cancelledAuthorsTextView, this.rejectedAuthorsTextView}).iterator();
        while (iterator.hasNext()) {
            ((TextView) iterator.next()).setVisibility(View.GONE);
        }
        this.acceptedCountTextView.setSelected(false);
        this.completedCountTextView.setSelected(false);
        this.cancelledCountTextView.setSelected(false);
        this.rejectedCountTextView.setSelected(false);
    }

    /**
     * Rebinds the recycled holder to a card. Old listeners are removed first because the
     * placeholder branch returns early and must not keep a content watcher or review-list listener
     * bound to the previous card.
     */
    @Override
    public void bind(NoteEditorContentCard noteEditorContentCard, NoteEditorContract.AdapterCallbacks adapterCallbacks) {
        noteEditorContentCard.getClass();
        // Removing the focus listener first means no focus change during rebinding reaches a
        // handler bound to the previous card.
        this.itemContentEditText.setOnFocusChangeListener(null);
        boolean isContentEditingTextAreaEnabled = noteEditorContentCard.isContentEditingTextAreaEnabled();
        this.itemContentEditText.setEnabled(isContentEditingTextAreaEnabled);
        EditText editText = this.itemContentEditText;
        editText.setHint(LocalizationUtils.getString(editText.getContext(), R.string.pspdf__hint_add_your_comment));
        this.reviewStateListLayout.setOnClickListener(null);
        // The old watcher must be detached before any setText below; otherwise it would report the
        // new card's text as an edit of the previous card.
        TextWatcher textWatcher = this.contentTextWatcher;
        if (textWatcher != null) {
            this.itemContentEditText.removeTextChangedListener(textWatcher);
        }
        this.contentTextWatcher = null;
        // The placeholder shows only an empty text field with bottom padding. Its focus listener
        // turns a tap into a new-reply request instead of editing.
        if (noteEditorContentCard.isAddNewReplyPlaceholder()) {
            this.explicitEditingControlsLayout.setVisibility(View.GONE);
            this.authorNameTextView.setVisibility(View.GONE);
            this.reviewsBoxLayout.setVisibility(View.GONE);
            this.optionsItem.setVisibility(View.GONE);
            this.createdDateTextView.setVisibility(View.GONE);
            this.bottomPadding.setVisibility(View.VISIBLE);
            this.itemContentEditText.setText("");
            this.itemContentEditText.setOnFocusChangeListener((view, hasFocus) -> onPlaceholderFocusChanged(adapterCallbacks, this, view, hasFocus));
            return;
        }
        this.authorNameTextView.setVisibility(View.VISIBLE);
        this.authorNameTextView.setText(noteEditorContentCard.getAuthorName());
        this.createdDateTextView.setVisibility(View.VISIBLE);
        this.createdDateTextView.setText(noteEditorContentCard.getCreationDateText());
        configureOptionsItem(noteEditorContentCard, adapterCallbacks);
        // The text is replaced only when it differs from the card's text, with null treated as
        // empty. Rebinding the same card therefore leaves an in-progress edit and its cursor
        // alone.
        String contentText = noteEditorContentCard.getContentText();
        if (!Objects.equals(this.itemContentEditText.getText().toString(), contentText != null ? contentText : "")) {
            this.itemContentEditText.setText(contentText);
        }
        // The focus listener and watcher are attached only after the text is set, so binding
        // itself is never reported as a user edit.
        this.itemContentEditText.setOnFocusChangeListener((view, hasFocus) -> onContentFocusChanged(adapterCallbacks, noteEditorContentCard, this, view, hasFocus));
        ContentTextWatcher watcher = new ContentTextWatcher(noteEditorContentCard, adapterCallbacks, isEmpty -> onContentEmptyChanged(this, isEmpty));
        this.itemContentEditText.addTextChangedListener(watcher);
        this.contentTextWatcher = watcher;
        // The one-shot focus request is consumed even when the field is disabled, so a later bind
        // will not focus the field unexpectedly.
        if (this.requestFocus) {
            if (isContentEditingTextAreaEnabled) {
                this.itemContentEditText.post(() -> focusContentAndShowKeyboard(this));
            }
            this.requestFocus = false;
        }
        boolean hasReviews = true;
        // The initial save state follows the card's stored text; after that the watcher toggles it
        // through onContentEmptyChanged.
        this.saveButton.setEnabled(!(contentText == null || contentText.length() == 0));
        // Cards that prefer explicit interaction show the save and cancel buttons; otherwise the
        // bottom padding takes their place.
        boolean prefersExplicitInteractionForCommentCreation = noteEditorContentCard.prefersExplicitInteractionForCommentCreation();
        this.explicitEditingControlsLayout.setVisibility(prefersExplicitInteractionForCommentCreation ? View.VISIBLE : View.GONE);
        this.bottomPadding.setVisibility(prefersExplicitInteractionForCommentCreation ? View.GONE : View.VISIBLE);
        // The save and cancel listeners are set only when callbacks exist, because both handlers
        // call them without a null check.
        if (adapterCallbacks != null) {
            this.saveButton.setOnClickListener(view -> onSaveClicked(adapterCallbacks, this, view));
            this.cancelButton.setOnClickListener(view -> onCancelClicked(adapterCallbacks, this, view));
        }
        AnnotationReviewSummary annotationReviewSummary = noteEditorContentCard.getAnnotationReviewSummary();
        // Without a review summary the whole reviews box is hidden and the individual review views
        // are left as they were.
        if (annotationReviewSummary == null) {
            this.reviewsBoxLayout.setVisibility(View.GONE);
            return;
        }
        // The review views are reset before they are populated, so states missing from this card
        // cannot show values from an earlier bind.
        resetReviewStateViews();
        this.reviewsBoxLayout.setVisibility(View.VISIBLE);
        this.reviewStateListLayout.setClickable(true);
        this.reviewStateListLayout.setOnClickListener(view -> onReviewStateListClicked(adapterCallbacks, noteEditorContentCard, view));
        Map<AuthorState, List<String>> reviewNames = annotationReviewSummary.getReviewNames();
        // The box stays hidden when there are no reviews other than the NONE state.
        if (reviewNames.isEmpty() || (reviewNames.size() == 1 && reviewNames.containsKey(AuthorState.NONE))) {
            hasReviews = false;
        }
        // This overrides the VISIBLE set above. For example, a map holding only NONE gives
        // hasReviews false and hides the box, while NONE plus ACCEPTED keeps it shown.
        this.reviewsBoxLayout.setVisibility(hasReviews ? View.VISIBLE : View.GONE);
        // The current user's state selects at most one of the four counts; NONE, or any state
        // other than these four, selects none.
        AuthorState currentUserState = annotationReviewSummary.getCurrentUserState();
        AuthorState acceptedState = AuthorState.ACCEPTED;
        List<String> acceptedNames = reviewNames.get(acceptedState);
        populateReviewSection(acceptedNames, this.acceptedCountTextView, this.acceptedAuthorsTextView, this.acceptedAuthorsLabel, currentUserState == acceptedState);
        AuthorState completedState = AuthorState.COMPLETED;
        List<String> completedNames = reviewNames.get(completedState);
        populateReviewSection(completedNames, this.completedCountTextView, this.completedAuthorsTextView, this.completedAuthorsLabel, currentUserState == completedState);
        AuthorState cancelledState = AuthorState.CANCELLED;
        List<String> cancelledNames = reviewNames.get(cancelledState);
        populateReviewSection(cancelledNames, this.cancelledCountTextView, this.cancelledAuthorsTextView, this.cancelledAuthorsLabel, currentUserState == cancelledState);
        AuthorState rejectedState = AuthorState.REJECTED;
        List<String> rejectedNames = reviewNames.get(rejectedState);
        populateReviewSection(rejectedNames, this.rejectedCountTextView, this.rejectedAuthorsTextView, this.rejectedAuthorsLabel, currentUserState == rejectedState);
        // Details visibility is read from the card rather than kept in the holder, so it is
        // restored correctly when the holder is recycled.
        this.statusDetailsLayout.setVisibility(noteEditorContentCard.isReviewStatusBoxExpanded() ? View.VISIBLE : View.GONE);
    }

    /**
     * Lets code outside the holder end editing. Clearing focus runs the content focus handler,
     * which reports that editing ended and restores the stored text.
     */
    public final void clearFocus() {
        this.itemContentEditText.clearFocus();
        KeyboardUtils.hideKeyboard(this.itemContentEditText);
    }

    // Forwards text edits to the callbacks and reports switches between empty and non-empty content.
    public static final class ContentTextWatcher implements TextWatcher {
        private final NoteEditorContract.AdapterCallbacks adapterCallbacks;
        private final Function1<Boolean, Unit> emptyStateChangeListener;
        private final NoteEditorContentCard noteEditorContentCard;
        /**
         * Set in beforeTextChanged and compared in onTextChanged for the same edit, so the
         * listener fires only on a transition between empty and non-empty.
         */
        private boolean wasEmpty;

        /**
         * getClass() throws NullPointerException if the card or the listener is null; the
         * callbacks may be null.
         */
        public ContentTextWatcher(NoteEditorContentCard noteEditorContentCard, NoteEditorContract.AdapterCallbacks adapterCallbacks, Function1<Boolean, Unit> emptyStateChangeListener) {
            noteEditorContentCard.getClass();
            emptyStateChangeListener.getClass();
            this.noteEditorContentCard = noteEditorContentCard;
            this.adapterCallbacks = adapterCallbacks;
            this.emptyStateChangeListener = emptyStateChangeListener;
        }

        /**
         * Left empty; all work happens in the two callbacks that see the text before and during
         * the change.
         */
        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // For example, typing the first character into an empty field records true here,
            // before onTextChanged sees one character.
            this.wasEmpty = charSequence == null || charSequence.length() == 0;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Every change is forwarded with the full current text, not just the changed range,
            // and a null sequence is treated as empty.
            String text = charSequence != null ? charSequence.toString() : null;
            if (text == null) {
                text = "";
            }
            if (this.adapterCallbacks != null) {
                this.adapterCallbacks.onContentTextUpdated(this.noteEditorContentCard, text);
            }
            boolean isEmpty = text.length() == 0;
            // For example, if the field holds "a" and the user deletes it, wasEmpty is false and
            // isEmpty is true, so the listener gets true and the save button is disabled. Typing
            // "ab" after "a" invokes nothing.
            if (isEmpty != this.wasEmpty) {
                this.emptyStateChangeListener.invoke(isEmpty);
            }
        }
    }

    /**
     * Stores the focus request before delegating, so the two-argument bind can read it, focus the
     * field if editing is enabled, and clear the flag. For a placeholder card that bind returns
     * early, so the flag stays set until a later content-card bind consumes it.
     */
    public final void bind(NoteEditorContentCard noteEditorContentCard, NoteEditorContract.AdapterCallbacks adapterCallbacks, boolean requestFocus) {
        noteEditorContentCard.getClass();
        this.requestFocus = requestFocus;
        bind(noteEditorContentCard, adapterCallbacks);
    }
}
