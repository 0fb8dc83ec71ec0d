/*
 * Backs a note-editor screen with the comment thread of one Instant annotation. It turns the
 * comments fetched from the Instant annotation provider into content cards, keeps an optional
 * draft card for a new comment at the end of the list, and writes added, edited and removed
 * comments back through the provider. The constructor registers the model as an annotation-update
 * listener. Updates to its own annotation queue a main-thread refresh that rebuilds the cards and
 * passes them to the change listener. Removal of the annotation drops the draft, unsubscribes and
 * reports an external invalidation. Deletion is tied to the current author name, comment editing
 * to the annotations license plus enabled replies, and every styling, icon, status and sharing
 * capability is reported off.
 */
package com.pspdfkit.internal.instant.annotations.comments;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.annotations.note.AnnotationStateChange;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.annotations.AnnotationReplyFeatures;
import com.pspdfkit.instant.exceptions.InstantException;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.annotations.note.adapter.item.NoteEditorAnnotationContentCard;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;
import com.pspdfkit.internal.instant.annotations.InstantAnnotationProviderImpl;
import com.pspdfkit.internal.instant.annotations.comments.adapter.item.NoteEditorAddNewInstantCommentCard;
import com.pspdfkit.internal.instant.annotations.comments.adapter.item.NoteEditorInstantCommentContentCard;
import com.pspdfkit.internal.utilities.threading.ThreadingHelpersKt;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.utils.PdfLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnnotationErrorLogger;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Unit;

public final class InstantCommentEditorModel implements NoteEditorContract.Model,
        AnnotationProvider.OnAnnotationUpdatedListener {

    private final Annotation annotation;
    private final AnnotationPreferencesManager annotationPreferences;
    private final InstantAnnotationProviderImpl annotationProvider;
    private final PdfConfiguration configuration;

    private final String title;

    private NoteEditorContract.ModelChangeListener listener;

    /**
     * Cards from the last rebuild, replaced as a whole on each refresh; cardsFromComments reads it
     * to reuse card objects by comment id.
     */
    private List<? extends NoteEditorContentCard> currentCommentCards;

    /**
     * Draft card id counter; makeNewCardId pre-increments it, so the first draft gets id 1, the
     * next 2, and so on.
     */
    private long lastCommentCardId;
    /**
     * Separates "never loaded" from "loaded but empty", so getCommentThread fetches only once.
     */
    private boolean hasFetchedComments;
    /**
     * Guards unsubscribeAnnotation against a second removal and makes an already queued
     * CommentRefreshTask do nothing after unsubscribing.
     */
    private boolean isSubscribed;

    /**
     * Non-null while a new comment is being written; canAddNewComments reports false during that
     * time, so at most one draft exists.
     */
    private @Nullable NoteEditorAddNewInstantCommentCard currentlyEditedCommentDraft;

    public InstantCommentEditorModel(@NonNull Context context,
            @NonNull Annotation annotation,
            @NonNull AnnotationPreferencesManager annotationPreferences,
            @NonNull InstantAnnotationProviderImpl annotationProvider,
            @NonNull PdfConfiguration configuration) {

        this.annotation = annotation;
        this.annotationPreferences = annotationPreferences;
        this.annotationProvider = annotationProvider;
        this.configuration = configuration;

        title = context.getString(R.string.pspdf__annotation_type_instantComments);

        currentCommentCards = EmptyList.INSTANCE;

        // Subscribing here means update callbacks can arrive before any change listener is set;
        // CommentRefreshTask copes with a null listener.
        subscribe(annotation);
    }

    /**
     * Null-safe equality against the current creator name, which is "" when no creator is set, so
     * an author-less creator only matches comments whose author name is "".
     */
    private boolean canDeleteComment(@NonNull InstantComment comment) {
        // We will only allow deleting the current user's own comments.
        return Intrinsics.areEqual(comment.getAuthorName(), getCurrentAuthorName());
    }

    private boolean canAddComments() {
        // We will always be able to add comments.
        return true;
    }

    private boolean allowsEditingComments() {
        // Editing comments requires the annotations license and enabled annotation replies.
        return Modules.getFeatures().hasAnnotationsLicenseAndIsEnabled(configuration)
                && configuration.getAnnotationReplyFeatures() == AnnotationReplyFeatures.ENABLED;
    }

    /**
     * Builds cards in comment order, reusing and updating the card already shown for a comment id,
     * then appends the draft last; with old cards [a, b, draft] and comments [b, c], the result is
     * [b (reused), c (new), draft] and a's card is dropped.
     */
    private @NonNull List<NoteEditorContentCard> cardsFromComments(@NonNull List<InstantComment> comments) {
        // Presized for one card per comment plus one slot when a draft exists.
        ArrayList<NoteEditorContentCard> cards = new ArrayList<>(comments.size() + (currentlyEditedCommentDraft != null ? 1 : 0));

        // Read once so every card in this rebuild gets the same editing flag.
        boolean allowsEditing = allowsEditingComments();

        // Map existing comment cards by comment id so that they can be updated instead of recreated.
        List<NoteEditorInstantCommentContentCard> existingCards = new ArrayList<>();
        for (NoteEditorContentCard card : currentCommentCards) {
            if (card instanceof NoteEditorInstantCommentContentCard) {
                existingCards.add((NoteEditorInstantCommentContentCard) card);
            }
        }
        // mapCapacity sizes a hash map to hold that many entries without rehashing, with a floor
        // of 16; 20 existing cards give 20 / 0.75 + 1 = 27, while 5 give 7, which is raised to 16.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(existingCards, 10));
        Map<String, NoteEditorInstantCommentContentCard> existingCardsById = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (NoteEditorInstantCommentContentCard existingCard : existingCards) {
            // If two cards share a comment id, the later one wins.
            existingCardsById.put(existingCard.getComment().getCommentId(), existingCard);
        }

        for (InstantComment comment : comments) {
            NoteEditorInstantCommentContentCard reusedCard = existingCardsById.get(comment.getCommentId());
            if (reusedCard != null) {
                // Updating in place keeps the card object the UI already holds for this comment.
                reusedCard.updateComment(comment, allowsEditing);
                cards.add(reusedCard);
            } else {
                cards.add(new NoteEditorInstantCommentContentCard(comment, annotation, allowsEditing));
            }
        }

        if (currentlyEditedCommentDraft != null) {
            cards.add(currentlyEditedCommentDraft);
        }

        return cards;
    }

    private @NonNull List<NoteEditorContentCard> fetchFreshCommentCards() {
        return cardsFromComments(annotationProvider.getCommentsForAnnotation(annotation));
    }

    private long makeNewCardId() {
        return ++lastCommentCardId;
    }

    /**
     * Runs later on the main thread, so it rechecks isSubscribed at run time instead of when it
     * was queued.
     */
    private static final class CommentRefreshTask implements Runnable {

        @NonNull final InstantCommentEditorModel model;

        CommentRefreshTask(InstantCommentEditorModel model) {
            this.model = model;
        }

        @Override
        public void run() {
            if (model.isSubscribed) {
                try {
                    model.refreshComments();
                } catch (InstantException exception) {
                    PdfLog.e("Nutri.InstCommentEdMdl", exception, "Could not refresh the comment thread");
                    return;
                }

                NoteEditorContract.ModelChangeListener listener = model.listener;
                if (listener != null) {
                    listener.onCommentThreadChanged(model.currentCommentCards);
                }
            }
        }
    }

    /**
     * Only rebuilds state; the listener is told about the new cards only from CommentRefreshTask,
     * not from the callers here.
     */
    private void refreshComments() {
        currentCommentCards = fetchFreshCommentCards();
        hasFetchedComments = true;
    }

    private void subscribe(@NonNull Annotation annotation) {
        // Listens to every annotation of the provider; the callbacks filter for this model's
        // annotation by identity.
        annotationProvider.addOnAnnotationUpdatedListener(this);
        isSubscribed = true;
    }

    @Override
    public void unsubscribeAnnotation() {
        // Makes repeated calls harmless, for example from onAnnotationRemoved and then from the
        // screen.
        if (!isSubscribed) {
            return;
        }

        isSubscribed = false;
        annotationProvider.removeOnAnnotationUpdatedListener(this);
    }

    @Override
    public void setModelChangeListener(@Nullable NoteEditorContract.ModelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean hasImmediateCardItem() {
        // True only after a fetch that produced at least one card.
        return hasFetchedComments && !currentCommentCards.isEmpty();
    }

    @Override
    public @NonNull NoteEditorContentCard getEditedAnnotationCardItem() {
        // Lazily loads on first access; while the list stays empty, every call fetches again.
        if (currentCommentCards.isEmpty()) {
            currentCommentCards = fetchFreshCommentCards();
            hasFetchedComments = true;
        }
        NoteEditorContentCard card = (NoteEditorContentCard) CollectionsKt.firstOrNull(currentCommentCards);
        if (card != null) {
            return card;
        } else {
            AnnotationErrorLogger.logError("Instant comment editor expects at least one card when accessed immediately");
            return null;
        }
    }

    @Override
    public @Nullable Object getCommentThread(@NonNull Continuation continuation) {
        // Only the first call fetches; later calls return the cached list, which refreshComments
        // keeps current.
        if (!hasFetchedComments) {
            currentCommentCards = fetchFreshCommentCards();
            hasFetchedComments = true;
        }
        return currentCommentCards;
    }

    @Override
    public boolean allowsShowingCommentThreads() {
        // Instant comments are always shown as a thread.
        return true;
    }

    @Override
    public @NonNull String getTitle() {
        return title;
    }

    @Override
    public @NonNull String getCurrentAuthorName() {
        String creator = annotationPreferences.getAnnotationCreator();
        // A null creator is reported as "", which also feeds the comment-ownership check.
        return creator != null ? creator : "";
    }

    @Override
    public @Nullable String getCurrentIconName() {
        return null;
    }

    @Override
    public int getNoteAnnotationColor() {
        return annotation.getColor();
    }

    @Override
    public boolean canDeleteAnnotation() {
        // Instant comments cannot delete the whole annotation, only individual comments.
        return false;
    }

    @Override
    public boolean canAddNewComments() {
        return currentlyEditedCommentDraft == null && canAddComments();
    }

    @Override
    public @Nullable Object createNewEmptyReplyAnnotationCardItem(@NonNull Continuation continuation) {
        @Nullable NoteEditorAddNewInstantCommentCard previousCommentDraft = currentlyEditedCommentDraft;
        String authorName = getCurrentAuthorName();

        // Three cases: a draft with text is committed as a comment and replaced by a fresh draft;
        // no draft creates one; a draft with null or empty text is returned unchanged.
        if (previousCommentDraft != null && previousCommentDraft.getContentText() != null
                && !previousCommentDraft.getContentText().isEmpty()) {
            // The new draft is set before refreshing so the rebuilt list ends with it rather than
            // with the committed one.
            currentlyEditedCommentDraft = new NoteEditorAddNewInstantCommentCard("Note", annotation, authorName, makeNewCardId());
            annotationProvider.attachNewCommentWithTextToAnnotation(previousCommentDraft.getContentText(), authorName, annotation);
            refreshComments();
        } else if (previousCommentDraft == null) {
            currentlyEditedCommentDraft = new NoteEditorAddNewInstantCommentCard("Note", annotation, authorName, makeNewCardId());
            NoteEditorContract.ModelChangeListener listener = this.listener;
            if (listener != null) {
                // Adding a draft makes canAddNewComments false, so the listener is told the
                // capabilities changed.
                listener.onCapabilitiesChanged(this);
            }
            refreshComments();
        }

        // Every branch above leaves a draft set, so this normally returns it.
        if (currentlyEditedCommentDraft != null) {
            return currentlyEditedCommentDraft;
        } else {
            AnnotationErrorLogger.logError("Required value was null.");
            return null;
        }
    }

    @Override
    public void discardCurrentEdits() {
        currentlyEditedCommentDraft = null;
        NoteEditorContract.ModelChangeListener listener = this.listener;
        if (listener != null) {
            listener.onCapabilitiesChanged(this);
        }
        // Rebuilds the list without the draft card.
        refreshComments();
    }

    @Override
    public void saveCurrentEdits() {
        NoteEditorAddNewInstantCommentCard draft = currentlyEditedCommentDraft;
        if (draft == null) {
            return;
        }

        // Cleared before attaching so the refresh below no longer appends the draft, and the
        // listener can re-enable adding comments.
        currentlyEditedCommentDraft = null;

        NoteEditorContract.ModelChangeListener listener = this.listener;
        if (listener != null) {
            listener.onCapabilitiesChanged(this);
        }

        String draftText = draft.getContentText();
        // A null draft text is stored as an empty comment.
        annotationProvider.attachNewCommentWithTextToAnnotation(draftText == null ? "" : draftText, getCurrentAuthorName(), annotation);
        refreshComments();
    }

    @Override
    public @NonNull List<String> getStyleBoxPickerIcons() {
        return EmptyList.INSTANCE;
    }

    @Override
    public @NonNull List<Integer> getStyleBoxPickerColors() {
        return EmptyList.INSTANCE;
    }

    @Override
    public boolean isAnnotationEditingEnabled() {
        return false;
    }

    @Override
    public boolean isAnnotationStyleColorPickerEnabled() {
        return false;
    }

    @Override
    public boolean isAnnotationStyleIconPickerEnabled() {
        return false;
    }

    @Override
    public boolean isAnnotationStyleEditingEnabled() {
        return false;
    }

    @Override
    public boolean isAnnotationContentSharingEnabled() {
        return false;
    }

    @Override
    public void setLastNoteColor(int color) {
        // Stores the color as the last NOTE tool color for the annotation's variant.
        annotationPreferences.setColor(AnnotationTool.NOTE, annotation.getVariant(), color);
    }

    @Override
    public void setLastNoteIcon(@NonNull String iconName) {
    }

    @Override
    public void updateAnnotationContents(@NonNull NoteEditorContentCard card, @Nullable String newContent) {
        // Only the draft or an existing comment card takes new text; other card types are ignored.
        if (card == currentlyEditedCommentDraft || card instanceof NoteEditorInstantCommentContentCard) {
            card.setContentText(newContent);
        }
    }

    @Override
    public void updateAnnotationColor(@NonNull NoteEditorAnnotationContentCard card, int color) {
        // Annotation styling is not supported.
    }

    @Override
    public void updateAnnotationIconName(@NonNull NoteEditorAnnotationContentCard card, @NonNull String iconName) {
        // Annotation styling is not supported.
    }

    @Override
    public boolean saveAnnotation(@NonNull NoteEditorContentCard card) {
        // Returns true in every case that does not attempt a write, and false only when the
        // provider update throws.
        if (!allowsEditingComments()) {
            return true;
        }

        if (!(card instanceof NoteEditorInstantCommentContentCard)) {
            return true;
        }

        NoteEditorInstantCommentContentCard commentCard = (NoteEditorInstantCommentContentCard) card;

        if (!commentCard.getHasUnsavedEdit()) {
            return true;
        }

        InstantComment comment = commentCard.getComment();

        String contents = commentCard.getContentText();
        if (contents == null) {
            contents = "";
        }

        // Non-editable comments and blank text (for example "   ") drop the pending edit instead
        // of saving it.
        if (!comment.isEditable() || StringsKt.isBlank(contents)) {
            commentCard.discardPendingEdit();
            return true;
        }

        try {
            annotationProvider.updateCommentText(comment, contents, annotation);
        } catch (InstantException exception) {
            // On failure the edit stays pending, because markPendingEditSaved is not reached.
            PdfLog.e("Nutri.InstCommentEdMdl", exception, "Could not update comment %s", comment.getCommentId());
            return false;
        }
        commentCard.markPendingEditSaved();
        return true;
    }

    @Override
    public boolean saveAnnotations(@NonNull List<? extends NoteEditorContentCard> cards) {
        boolean allOk = true;
        for (NoteEditorContentCard card : cards) {
            // saveAnnotation runs before the && so each card is still attempted after a failure;
            // for [failing, ok] both are tried and the result is false.
            allOk = saveAnnotation(card) && allOk;
        }
        return allOk;
    }

    @Override
    public @Nullable Object deleteAnnotation(@NonNull NoteEditorContentCard card, @NonNull Continuation continuation) {
        // Only comment cards whose author is the current user are removed; the list is rebuilt
        // afterwards and false is returned in every case.
        if (card instanceof NoteEditorInstantCommentContentCard) {
            InstantComment comment = ((NoteEditorInstantCommentContentCard) card).getComment();
            if (canDeleteComment(comment)) {
                annotationProvider.removeCommentFromAnnotation(comment, annotation);
                refreshComments();
            }
        }
        return false;
    }

    @Override
    public @Nullable Object deleteAnnotationReplies(@NonNull NoteEditorContentCard card, @NonNull Continuation continuation) {
        // Comments have no nested replies, so there is nothing to delete.
        return Unit.INSTANCE;
    }

    @Override
    public @Nullable Object appendAnnotationStateChange(
            @NonNull NoteEditorAnnotationContentCard card,
            @NonNull AnnotationStateChange change,
            @NonNull Continuation continuation) {
        // Applies the state change to the model's annotation through the provider, whatever card
        // it came from.
        return annotationProvider.appendAnnotationState(this.annotation, change, continuation);
    }

    @Override
    public boolean allowsDeletingItemOfCard(@NonNull NoteEditorContentCard card) {
        boolean deletingAllowed = false;
        // Only existing comment cards can be deleted; draft and other cards report false.
        if (card instanceof NoteEditorInstantCommentContentCard) {
            InstantComment comment = ((NoteEditorInstantCommentContentCard) card).getComment();
            deletingAllowed = canDeleteComment(comment);
        }
        return deletingAllowed;
    }

    @Override
    public boolean allowsSettingStatusForItemOfCard(@NonNull NoteEditorContentCard card) {
        // Setting a status is not allowed.
        return false;
    }

    @Override
    public void onAnnotationRemoved(@NonNull Annotation annotation) {
        // Identity comparison: only this exact annotation object invalidates the model.
        if (annotation == this.annotation) {
            // The draft is dropped and updates are unsubscribed before the listener is told the
            // model is no longer valid.
            currentlyEditedCommentDraft = null;
            unsubscribeAnnotation();
            NoteEditorContract.ModelChangeListener listener = this.listener;
            if (listener != null) {
                listener.onExternalInvalidation(this);
            }
        }
    }

    @Override
    public void onAnnotationZOrderChanged(int from,
            @NonNull List<Annotation> previousOrder,
            @NonNull List<Annotation> newOrder) {
    }

    @Override
    public void onAnnotationUpdated(@NonNull Annotation annotation) {
        if (annotation == this.annotation) {
            // Refresh and listener notification go through the main-thread helper instead of
            // running inside the provider callback.
            ThreadingHelpersKt.runOnMainThread(new CommentRefreshTask(this));
        }
    }

    @Override
    public void onAnnotationCreated(@NonNull Annotation annotation) {
    }
}
