/*
 * Relays content-editing events to two separate groups of listeners, one for entering and leaving
 * the mode and one for changes inside it. Registration calls add to or remove from the matching
 * ListenerCollection, and each notify method walks its collection and forwards its arguments
 * unchanged to the matching callback on every listener it yields. The two groups share no state,
 * and clear empties both at once.
 */
package com.pspdfkit.internal.views.document;

import com.pspdfkit.contentediting.models.StyleInfo;
import com.pspdfkit.contentediting.models.TextBlockStyleInfo;
import com.pspdfkit.internal.specialMode.ContentEditingEventDispatcher;
import com.pspdfkit.internal.utilities.ListenerCollection;
import com.pspdfkit.ui.special_mode.controller.ContentEditingController;
import com.pspdfkit.ui.special_mode.manager.ContentEditingManager;

import org.jetbrains.annotations.NotNull;

import java.util.Iterator;

public final class ContentEditorListenersCollection implements ContentEditingEventDispatcher {
    public static final int $stable = 8;
    /**
     * Receives only the enter and exit calls; content events never reach a listener registered
     * here, even if the same object also implements the content interface.
     */
    private final ListenerCollection<ContentEditingManager.OnContentEditingModeChangeListener> contentEditingModeChangeListeners = new ListenerCollection<>();
    /**
     * Receives content, selection, block style, and start and finish editing events; the mode
     * enter and exit calls go to the other collection.
     */
    private final ListenerCollection<ContentEditingManager.OnContentEditingContentChangeListener> contentEditingContentChangeListeners = new ListenerCollection<>();

    @Override // com.pspdfkit.internal.specialMode.ContentEditingEventDispatcher
    public void addOnContentEditingContentChangeListener(@NotNull ContentEditingManager.OnContentEditingContentChangeListener listener) {
        this.contentEditingContentChangeListeners.add(listener);
    }

    @Override // com.pspdfkit.internal.specialMode.ContentEditingEventDispatcher
    public void addOnContentEditingModeChangeListener(@NotNull ContentEditingManager.OnContentEditingModeChangeListener listener) {
        this.contentEditingModeChangeListeners.add(listener);
    }

    /**
     * Empties both collections, so any later notification reaches no listener until new ones are
     * added.
     */
    public final void clear() {
        this.contentEditingModeChangeListeners.clear();
        this.contentEditingContentChangeListeners.clear();
    }

    @Override // com.pspdfkit.internal.specialMode.ContentEditingEventDispatcher
    public void notifyContentChanged(@NotNull String dataBlockId) {
        // With no listeners registered the loop runs zero times and the change is dropped
        // silently.
        Iterator<ContentEditingManager.OnContentEditingContentChangeListener> it = this.contentEditingContentChangeListeners.iterator();
        while (it.hasNext()) {
            it.next().onContentChange(dataBlockId);
        }
    }

    @Override // com.pspdfkit.internal.specialMode.ContentEditingEventDispatcher
    public void notifyContentEditingModeEntered(@NotNull ContentEditingController controller) {
        // Every mode listener gets the same controller instance that was passed in.
        Iterator<ContentEditingManager.OnContentEditingModeChangeListener> it = this.contentEditingModeChangeListeners.iterator();
        while (it.hasNext()) {
            it.next().onEnterContentEditingMode(controller);
        }
    }

    @Override // com.pspdfkit.internal.specialMode.ContentEditingEventDispatcher
    public void notifyContentEditingModeExited(@NotNull ContentEditingController controller) {
        // Walks the same collection as the enter call, so one registration covers both
        // transitions.
        Iterator<ContentEditingManager.OnContentEditingModeChangeListener> it = this.contentEditingModeChangeListeners.iterator();
        while (it.hasNext()) {
            it.next().onExitContentEditingMode(controller);
        }
    }

    @Override // com.pspdfkit.internal.specialMode.ContentEditingEventDispatcher
    public void notifyContentSelectionChanged(@NotNull String dataBlockId, int selectionStart, int selectionEnd, @NotNull StyleInfo textStyle, boolean flag) {
        // Selection bounds, style and flag are forwarded as given; nothing here checks that start
        // is not past end.
        Iterator<ContentEditingManager.OnContentEditingContentChangeListener> it = this.contentEditingContentChangeListeners.iterator();
        while (it.hasNext()) {
            it.next().onContentSelectionChange(dataBlockId, selectionStart, selectionEnd, textStyle, flag);
        }
    }

    @Override // com.pspdfkit.internal.specialMode.ContentEditingEventDispatcher
    public void notifyContentTextBlockStyleChanged(@NotNull String dataBlockId, @NotNull TextBlockStyleInfo textBlockStyle) {
        // Forwards the block id with its new block style to each content listener.
        Iterator<ContentEditingManager.OnContentEditingContentChangeListener> it = this.contentEditingContentChangeListeners.iterator();
        while (it.hasNext()) {
            it.next().onTextBlockStyleChange(dataBlockId, textBlockStyle);
        }
    }

    @Override // com.pspdfkit.internal.specialMode.ContentEditingEventDispatcher
    public void notifyFinishEditingContentBlock(@NotNull String dataBlockId) {
        // Finish and start events share the content collection with content and selection events.
        Iterator<ContentEditingManager.OnContentEditingContentChangeListener> it = this.contentEditingContentChangeListeners.iterator();
        while (it.hasNext()) {
            it.next().onFinishEditingContentBlock(dataBlockId);
        }
    }

    @Override // com.pspdfkit.internal.specialMode.ContentEditingEventDispatcher
    public void notifyStartEditingContentBlock(@NotNull String dataBlockId) {
        Iterator<ContentEditingManager.OnContentEditingContentChangeListener> it = this.contentEditingContentChangeListeners.iterator();
        while (it.hasNext()) {
            it.next().onStartEditingContentBlock(dataBlockId);
        }
    }

    @Override // com.pspdfkit.internal.specialMode.ContentEditingEventDispatcher
    public void removeOnContentEditingContentChangeListener(@NotNull ContentEditingManager.OnContentEditingContentChangeListener listener) {
        // Only the content collection is touched; a listener also registered for mode changes
        // keeps getting those.
        this.contentEditingContentChangeListeners.remove(listener);
    }

    @Override // com.pspdfkit.internal.specialMode.ContentEditingEventDispatcher
    public void removeOnContentEditingModeChangeListener(@NotNull ContentEditingManager.OnContentEditingModeChangeListener listener) {
        // Mirrors the content removal, affecting just the mode collection.
        this.contentEditingModeChangeListeners.remove(listener);
    }
}
