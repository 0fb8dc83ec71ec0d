/*
 * Robolectric tests for OutlineListViewModel, which flattens a tree of outline elements into
 * visible nodes, each with an indentation depth. They check expanding and collapsing, and a search
 * that keeps matches with their ancestors. They also check the no-matches flag and that clearing
 * the search brings back the expansion state from before. The second test gives the view model a
 * dispatcher that only queues its work, so the test can make a search pass finish after the search
 * has already been cleared. titles() writes each node as its depth followed by its title.
 */
package com.pspdfkit.internal.views.outline.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pspdfkit.document.OutlineElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The outline list: which entries show as entries expand and collapse, and what a search keeps. */
@RunWith(RobolectricTestRunner.class)
public class OutlineListViewModelTest {
    private static OutlineElement element(String title, boolean expanded, OutlineElement... children) {
        // Builds a node with its stored expanded flag and its children in the given order.
        return new OutlineElement.Builder(title).setExpanded(expanded).setChildren(Arrays.asList(children)).build();
    }

    private static List<String> titles(OutlineListViewModel viewModel) {
        List<String> titles = new ArrayList<>();
        for (OutlineListNode node : viewModel.getState().getValue().getNodes()) {
            // The depth is prefixed to the title, so a child of a root entry reads as, for
            // example, "1Scope".
            titles.add(node.getIndentation() + node.getElement().getTitle());
        }
        return titles;
    }

    private static void settle() {
        // Runs one second of main-looper time so posted state updates land before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void entriesExpandAndCollapseAndASearchKeepsTheMatchesWithTheirParents() {
        List<OutlineElement> outline = Arrays.asList(
                element("Introduction", true, element("Scope", false), element("Terms", false, element("Glossary", false))),
                element("Results", false, element("Revenue", false)));
        // With both dispatchers unconfined, launched work runs at once on the calling thread.
        OutlineListViewModel viewModel = new OutlineListViewModel(Dispatchers.getUnconfined(), Dispatchers.getUnconfined());
        viewModel.load(outline, () -> outline);
        settle();
        assertFalse(viewModel.getState().getValue().isLoading());
        // An entry stored as expanded shows its children; the others show theirs once toggled.
        assertEquals(Arrays.asList("0Introduction", "1Scope", "1Terms", "0Results"), titles(viewModel));
        // Node 3 is Results, the last node shown. Toggling it reveals Revenue at depth 1 right
        // after it.
        viewModel.toggleExpansion(viewModel.getState().getValue().getNodes().get(3).getId());
        assertEquals(Arrays.asList("0Introduction", "1Scope", "1Terms", "0Results", "1Revenue"), titles(viewModel));
        // Collapsing Introduction hides Scope and Terms. Glossary was already hidden because Terms
        // is collapsed.
        viewModel.toggleExpansion(viewModel.getState().getValue().getNodes().get(0).getId());
        assertEquals(Arrays.asList("0Introduction", "0Results", "1Revenue"), titles(viewModel));

        viewModel.onSearchQueryChanged("gloss");
        settle();
        // "gloss" finds "Glossary", so matching ignores case. The collapsed ancestors Introduction
        // and Terms show with the match.
        assertEquals(Arrays.asList("0Introduction", "1Terms", "2Glossary"), titles(viewModel));
        assertTrue(viewModel.getState().getValue().isFiltering());

        viewModel.onSearchQueryChanged("nothing like it");
        settle();
        // A query with no match sets the flag the screen uses for an empty result.
        assertTrue(viewModel.getState().getValue().getShowNoMatches());

        // Clearing the search brings back the list as it was expanded before.
        viewModel.onSearchQueryChanged("");
        settle();
        // Introduction is collapsed again and Results is open again, as the tree was before the
        // search.
        assertEquals(Arrays.asList("0Introduction", "0Results", "1Revenue"), titles(viewModel));
        assertFalse(viewModel.getState().getValue().getShowNoMatches());
    }

    @Test
    public void clearingTheSearchWhileItsPassRunsShowsTheListAsItWas() {
        List<OutlineElement> outline = Arrays.asList(element("Introduction", true, element("Scope", false)), element("Results", false));
        List<Runnable> passes = new ArrayList<>();
        // from() turns the list's add into an executor, so each dispatched block is stored rather
        // than run, and the test decides when it runs.
        OutlineListViewModel viewModel = new OutlineListViewModel(ExecutorsKt.from(passes::add), Dispatchers.getUnconfined());
        viewModel.load(outline, () -> outline);
        settle();
        viewModel.onSearchQueryChanged("scope");
        settle();
        // The pass for "scope" is still running when the search is cleared, and ends after.
        viewModel.onSearchQueryChanged("");
        shadowOf(Looper.getMainLooper()).idle();
        // A copy is iterated because running a pass may queue more blocks, and adding to the list
        // while iterating it would throw ConcurrentModificationException.
        for (Runnable pass : new ArrayList<>(passes)) {
            pass.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Scope shows because Introduction is stored as expanded. The late "scope" result did not
        // replace the cleared list.
        assertEquals(Arrays.asList("0Introduction", "1Scope", "0Results"), titles(viewModel));
        assertFalse(viewModel.getState().getValue().isFiltering());
    }
}
