/*
 * Builds fixed lists of toolbar menu entries for annotation editing, one list per count of
 * top-level entries. Everything is filled once in the static initializer: three shared group
 * entries are created first, and then each list adds its entries in display order, either by
 * reusing those shared groups or by creating new grouped or single entries. The lists with fewer
 * entries fold more item ids into groups, while ALL_ITEMS_GROUPING lists every item id on its own.
 */
package com.pspdfkit.ui.toolbar.grouping.presets;

import com.pspdfkit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Presets for the annotation editing toolbar.
 */
public class AnnotationEditingToolbarItemPresets {

    /**
     * Holds exactly four entries: copy/cut, inspector, undo/redo, and an edit/share group that
     * also takes delete and the annotation note.
     */
    public static final List<MenuItem> FOUR_ITEMS_GROUPING;

    /**
     * Holds five entries; compared with the four-entry list, delete moves out of the edit/share
     * group into its own entry at the end.
     */
    public static final List<MenuItem> FIVE_ITEMS_GROUPING;

    /**
     * Holds six entries; edit becomes a single entry, leaving only the annotation note and share
     * in the edit/share group.
     */
    public static final List<MenuItem> SIX_ITEMS_GROUPING;

    /**
     * Holds seven entries; the edit/share group is fully split, so the annotation note, edit,
     * share and delete are each separate.
     */
    public static final List<MenuItem> SEVEN_ITEMS_GROUPING;

    /**
     * Holds eleven ungrouped entries, one per item id, with copy first and delete last.
     */
    public static final List<MenuItem> ALL_ITEMS_GROUPING;


    /**
     * These group entries are shared: the same instances sit in the four-, five-, six- and
     * seven-entry lists.
     */
    private static final MenuItem UNDO_REDO_GROUP;
    private static final MenuItem COPY_CUT_GROUP;
    private static final MenuItem INSPECTOR_GROUP;

    static {
        FOUR_ITEMS_GROUPING = new ArrayList<>(4);
        FIVE_ITEMS_GROUPING = new ArrayList<>(5);
        SIX_ITEMS_GROUPING = new ArrayList<>(6);
        SEVEN_ITEMS_GROUPING = new ArrayList<>(7);
        ALL_ITEMS_GROUPING = new ArrayList<>(9);

        // The shared groups must be built before any list adds them, since adding them earlier
        // would put nulls into the lists.
        UNDO_REDO_GROUP = new MenuItem(R.id.pspdf__annotation_editing_toolbar_group_undo_redo, new int[]{R.id.pspdf__annotation_editing_toolbar_item_undo, R.id.pspdf__annotation_editing_toolbar_item_redo});
        COPY_CUT_GROUP = new MenuItem(R.id.pspdf__annotation_editing_toolbar_group_copy_cut,
                new int[]{R.id.pspdf__annotation_editing_toolbar_item_copy, R.id.pspdf__annotation_editing_toolbar_item_cut});

        INSPECTOR_GROUP = new MenuItem(R.id.pspdf__annotation_editing_toolbar_group_inspector,
                new int[]{R.id.pspdf__annotation_editing_toolbar_item_picker, R.id.pspdf__annotation_editing_toolbar_item_play, R.id.pspdf__annotation_editing_toolbar_item_record});


        FOUR_ITEMS_GROUPING.add(COPY_CUT_GROUP);
        FOUR_ITEMS_GROUPING.add(INSPECTOR_GROUP);
        FOUR_ITEMS_GROUPING.add(UNDO_REDO_GROUP);
        // The edit/share group id is reused here with a different set of child ids from the five-
        // and six-entry lists, so each of those lists creates its own instance instead of sharing
        // one.
        FOUR_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_group_edit_share,
                new int[]{R.id.pspdf__annotation_editing_toolbar_item_delete, R.id.pspdf__annotation_editing_toolbar_item_annotation_note, R.id.pspdf__annotation_editing_toolbar_item_edit, R.id.pspdf__annotation_editing_toolbar_item_share}));

        FIVE_ITEMS_GROUPING.add(COPY_CUT_GROUP);
        FIVE_ITEMS_GROUPING.add(INSPECTOR_GROUP);
        FIVE_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_group_edit_share,
                new int[]{R.id.pspdf__annotation_editing_toolbar_item_annotation_note, R.id.pspdf__annotation_editing_toolbar_item_edit, R.id.pspdf__annotation_editing_toolbar_item_share}));
        FIVE_ITEMS_GROUPING.add(UNDO_REDO_GROUP);
        // A single-id MenuItem stands for one item with no children.
        FIVE_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_delete));

        // The undo/redo group comes after edit here, so its position differs from the four-entry
        // list.
        SIX_ITEMS_GROUPING.add(COPY_CUT_GROUP);
        SIX_ITEMS_GROUPING.add(INSPECTOR_GROUP);
        SIX_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_edit));
        SIX_ITEMS_GROUPING.add(UNDO_REDO_GROUP);
        SIX_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_group_edit_share,
                new int[]{R.id.pspdf__annotation_editing_toolbar_item_annotation_note, R.id.pspdf__annotation_editing_toolbar_item_share}));
        SIX_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_delete));

        SEVEN_ITEMS_GROUPING.add(COPY_CUT_GROUP);
        SEVEN_ITEMS_GROUPING.add(INSPECTOR_GROUP);
        SEVEN_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_annotation_note));
        SEVEN_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_edit));
        SEVEN_ITEMS_GROUPING.add(UNDO_REDO_GROUP);
        SEVEN_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_share));
        SEVEN_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_delete));

        // Undo and redo appear here as separate entries in place of the undo/redo group, and copy
        // and cut likewise replace the copy/cut group.
        ALL_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_copy));
        ALL_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_cut));
        ALL_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_picker));
        ALL_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_play));
        ALL_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_record));
        ALL_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_annotation_note));
        ALL_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_edit));
        ALL_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_undo));
        ALL_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_redo));
        ALL_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_share));
        ALL_ITEMS_GROUPING.add(new MenuItem(R.id.pspdf__annotation_editing_toolbar_item_delete));
    }
}
