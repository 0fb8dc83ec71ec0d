/*
 * A two-argument function that passes its captured items, selected index, theme, click handler and
 * index, along with the composer and integer it receives, to one of two OutlinePagerTabViewKt
 * functions. kind 0 selects d, and every other kind selects e.
 */
package unnamed;

import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration;
import com.pspdfkit.internal.views.utils.OutlinePagerTabViewKt;

import java.util.List;

public final class OutlinePagerTabLambda implements a92 {
    public final byte kind;
    public final List items;
    public final Integer selectedIndex;
    public final OutlineViewThemeConfiguration themeConfig;
    public final m82 itemClick;
    public final int index;

    public OutlinePagerTabLambda(List items, Integer selectedIndex, OutlineViewThemeConfiguration themeConfig, m82 itemClick, int index, byte kind) {
        this.kind = kind;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.themeConfig = themeConfig;
        this.itemClick = itemClick;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object integer) {
        // Only kind 0 is matched explicitly, so any other byte takes the e path.
        switch (this.kind) {
            case 0: {
                do0 composerValue = (do0) composer;
                int intValue = (Integer) integer;
                return OutlinePagerTabViewKt.d(this.items, this.selectedIndex, this.themeConfig, this.itemClick, this.index,
                        composerValue, intValue);
            } default: {
                do0 composerValue = (do0) composer;
                int intValue = (Integer) integer;
                return OutlinePagerTabViewKt.e(this.items, this.selectedIndex, this.themeConfig, this.itemClick, this.index,
                        composerValue, intValue);
            }
        }
    }
}
