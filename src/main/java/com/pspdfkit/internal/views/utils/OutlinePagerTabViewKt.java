/*
 * Builds a Compose tab bar for the outline view from a list of OutlineTab entries. OutlineTabBar
 * finds the selected position by id and caps the bar width at the configured sheet width or a
 * smaller width read from the composer. It then asks tabLabelsFit_ziNgDLE whether the widest title
 * fits in one tab's share, which decides whether tabs show titles or only icons. The indicator and
 * the tab items (renderSelectionIndicator, renderTabItems) are handed to pd7.a, and a click on a
 * tab passes that tab's id to the caller's callback. The restart methods run OutlineTabBar again
 * with the arguments captured in the restart scope.
 */
package com.pspdfkit.internal.views.utils;

import android.content.res.Resources;

import com.pspdfkit.compose.theme.NutrientTheme;
import com.pspdfkit.compose.theme.OutlineColors;
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration;

import io.nutrient.internal.ui.utils.compose.DrawablePaintersKt;
import io.nutrient.internal.ui.utils.modifier.CustomisedDebugTagKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.Density;
import unnamed.Dp;
import unnamed.Function0;
import unnamed.Function1;
import unnamed.Function2;
import unnamed.IndicatorLambda;
import unnamed.Modifier;
import unnamed.OutlinePagerTabLambda;
import unnamed.TabItemsLambda;
import unnamed.Unit;
import unnamed.ak3;
import unnamed.ap0;
import unnamed.bu5;
import unnamed.co0;
import unnamed.co5;
import unnamed.dj2;
import unnamed.g23;
import unnamed.gd7;
import unnamed.h34;
import unnamed.ii1;
import unnamed.ii3;
import unnamed.ju5;
import unnamed.l2;
import unnamed.l32;
import unnamed.nd3;
import unnamed.nd7;
import unnamed.og0;
import unnamed.oh7;
import unnamed.om7;
import unnamed.pd3;
import unnamed.pd7;
import unnamed.qn5;
import unnamed.qw2;
import unnamed.tl4;
import unnamed.wu5;
import unnamed.xm0;

public final class OutlinePagerTabViewKt {
    /**
     * Padding reserved inside each tab's share of the bar width; it is subtracted before comparing
     * against the widest measured title.
     */
    private static final float TAB_TEXT_HORIZONTAL_PADDING = 32.0f;

    /**
     * The function1 callback receives the id of the tab that was clicked, not its position; num is
     * the selected id and may be null.
     */
    static final void OutlineTabBar(List<OutlineTab> list, Integer num, OutlineViewThemeConfiguration outlineViewThemeConfiguration, Function1 function1, Composer $composer, int $changed) {
        ComposerImpl composer = (ComposerImpl) $composer;
        composer.X(-1635917429);
        int $dirty;
        // Each argument gets a group of bits in $dirty: when the caller's flags leave it
        // undetermined, the composer compares the value and sets 4 (changed) or 2 (same), shifted
        // per argument, for example 32 or 16 for num.
        if (($changed & 6) == 0) {
            $dirty = ((($changed & 8) == 0 ? composer.f(list) : composer.h(list)) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        if (($changed & 48) == 0) {
            $dirty |= composer.f(num) ? 32 : 16;
        }
        if (($changed & 384) == 0) {
            $dirty |= (($changed & 512) == 0 ? composer.f(outlineViewThemeConfiguration) : composer.h(outlineViewThemeConfiguration)) ? 256 : 128;
        }
        if (($changed & 3072) == 0) {
            $dirty |= composer.h(function1) ? 2048 : 1024;
        }
        // 1170 is the "same" bit of all four arguments, so the second argument is false only when
        // every argument is reported unchanged; in the other branch Q is called instead of
        // emitting the bar again.
        if (composer.N($dirty & 1, ($dirty & 1171) != 1170)) {
            // With no configuration or no tabs nothing is emitted; a restart closure is still
            // registered, so a later call with data can draw the bar.
            if (outlineViewThemeConfiguration == null || list.isEmpty()) {
                tl4 scope = composer.r();
                if (scope != null) {
                    scope.d = new OutlinePagerTabLambda(list, num, outlineViewThemeConfiguration, function1, $changed, (byte) 0);
                    return;
                }
                return;
            }
            OutlineColors colors = NutrientTheme.INSTANCE.getColorScheme(composer, 6).getOutline();
            // Position of the tab whose id matches the selected id; the first tab if none matches.
            Iterator<OutlineTab> it = list.iterator();
            int i = 0;
            while (true) {
                if (!it.hasNext()) {
                    i = -1;
                    break;
                }
                int id = it.next().getId();
                if (num != null && id == num.intValue()) {
                    break;
                }
                i++;
            }
            // Example: ids [3, 7, 9] with num 7 give index 1, while num 5 or null runs off the
            // end, gives -1 and is clamped to the first tab.
            if (i < 0) {
                i = 0;
            }
            int selectedIndex = i;
            composer.W(-158589892);
            // The upper 32 bits of the packed g23 value are converted through the current Density
            // and become the upper bound for the bar width.
            float maxWidthDp = ((Density) composer.j(ap0.h)).J((int) (((g23) composer.j(ap0.u)).a() >> 32));
            composer.p(false);
            // The bar uses the configured sheet width but never exceeds the bound above.
            Dp tabBarWidth = new Dp(sheetWidth(outlineViewThemeConfiguration));
            Dp maxWidth = new Dp(maxWidthDp);
            if (tabBarWidth.compareTo(maxWidth) > 0) {
                tabBarWidth = maxWidth;
            }
            ArrayList<String> titles = new ArrayList<>(og0.i(list, 10));
            Iterator<OutlineTab> it2 = list.iterator();
            while (it2.hasNext()) {
                titles.add(it2.next().getTitle());
            }
            // Each tab gets an equal share; for example, 3 tabs in 360 give 120 per tab, so titles
            // are shown only if the widest one is at most 88 after padding.
            boolean showLabels = tabLabelsFit_ziNgDLE(titles, tabBarWidth.o / ((float) list.size()), composer, 0);
            long backgroundColor = colors.getTabBarBackgroundColor_0d7_KjU();
            long selectedColor = colors.getSelectedColor_0d7_KjU();
            // The indicator and the tab items are wrapped as composable lambdas keyed by fixed
            // ints, so their state stays tied to these call sites.
            xm0 indicator = gd7.l(1976432895, new IndicatorLambda(selectedIndex, colors, (byte) 2), composer);
            xm0 tabs = gd7.l(-1820008043, new TabItemsLambda(list, selectedIndex, showLabels, colors, function1), composer);
            pd7.a(selectedIndex, null, backgroundColor, selectedColor, indicator, null, tabs, composer, 1597440);
        } else {
            composer.Q();
        }
        // Registered after a normal pass or a skip, so the composer can rerun OutlineTabBar with
        // the same arguments and the original flags.
        tl4 scope = composer.r();
        if (scope != null) {
            scope.d = new OutlinePagerTabLambda(list, num, outlineViewThemeConfiguration, function1, $changed, (byte) 1);
        }
    }

    /**
     * Sets the low bit of the stored flags before running OutlineTabBar again; restartTabBar does
     * the same.
     */
    private static final Unit restartEmptyTabBar(List list, Integer num, OutlineViewThemeConfiguration outlineViewThemeConfiguration, Function1 function1, int changed, Composer $composer, int $force) {
        OutlineTabBar(list, num, outlineViewThemeConfiguration, function1, $composer, om7.i(changed | 1));
        return Unit.a;
    }

    private static final Unit renderSelectionIndicator(int selectedIndex, OutlineColors outlineColors, qn5 tabPositions, Composer $composer, int $changed) {
        tabPositions.getClass();
        if (($changed & 6) == 0) {
            $changed |= (($changed & 8) == 0 ? ((ComposerImpl) $composer).f(tabPositions) : ((ComposerImpl) $composer).h(tabPositions)) ? 4 : 2;
        }
        ComposerImpl composer = (ComposerImpl) $composer;
        if (composer.N($changed & 1, ($changed & 19) != 18)) {
            ak3 ak3Var = ak3.u;
            // The tab position data supplies the modifier that places the indicator under the
            // selected tab, which is drawn in the selected color.
            Modifier indicatorModifier = ((co5) tabPositions).a(selectedIndex, true);
            ak3Var.e(0.0f, 0.0f, 196608, 22, outlineColors.getSelectedColor_0d7_KjU(), composer, indicatorModifier, null);
        } else {
            composer.Q();
        }
        return Unit.a;
    }

    /**
     * Tab positions match list order, so selectedIndex from OutlineTabBar lines up with the loop
     * index here.
     */
    private static final Unit renderTabItems(List list, int selectedIndex, boolean showLabels, OutlineColors outlineColors, Function1 onTabSelected, Composer $composer, int $changed) {
        ComposerImpl composer = (ComposerImpl) $composer;
        if (composer.N($changed & 1, ($changed & 3) != 2)) {
            Iterator iterator = list.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int nextIndex = index + 1;
                xm0 label = null;
                if (index < 0) {
                    og0.w();
                    throw null;
                }
                OutlineTab tab = (OutlineTab) item;
                boolean selected = index == selectedIndex;
                // When titles do not fit, label stays null and only the icon is shown; the two
                // branches open differently keyed groups so their content is kept apart.
                if (!showLabels) {
                    composer.W(1555799925);
                } else {
                    composer.W(1555867598);
                    label = gd7.l(-1318695721,
                            (Function2) (p1, p2) -> tabTitleLambda(tab, (Composer) p1, (Integer) p2), composer);
                }
                composer.p(false);
                // Selected and unselected tabs are colored with the outline's selected color and
                // tab icon color.
                long defaultTextColor = outlineColors.getSelectedColor_0d7_KjU();
                long secondaryTextColor = outlineColors.getTabIconColor_0d7_KjU();
                Modifier tabModifier = CustomisedDebugTagKt.debugTestTag(ii3.a, tab.getTestTag());
                // The click handler is kept in the composer slot and rebuilt only when the
                // callback or the tab changes, or when the slot holds co0.a.
                boolean invalid = composer.f(onTabSelected) | composer.f(tab);
                Object onClick = composer.K();
                if (invalid || onClick == co0.a) {
                    onClick = (Function0) () -> selectTab(onTabSelected, tab);
                    composer.f0(onClick);
                }
                // The icon lambda receives showLabels so the icon can take the title as its
                // description when no label is drawn.
                nd7.b(selected, (Function0) onClick, tabModifier, false, label,
                        gd7.l(358595038,
                                (Function2) (p1, p2) -> tabIconLambda(tab, showLabels, (Composer) p1, (Integer) p2), composer),
                        defaultTextColor, secondaryTextColor, composer, 196608, 264);
                index = nextIndex;
            }
        } else {
            composer.Q();
        }
        return Unit.a;
    }

    private static final Unit tabTitle(OutlineTab tab, Composer $composer, int $changed) {
        ComposerImpl composer = (ComposerImpl) $composer;
        if (composer.N($changed & 1, ($changed & 3) != 2)) {
            // Uses the same text style that tabLabelsFit_ziNgDLE measures with, so the fit
            // decision matches what is drawn.
            bu5.b(tab.getTitle(), null, 0L, 0L, null, null, null, 0L, null, 0L, 2, false, 1, 0, null,
                    ((nd3) composer.j(pd3.a)).b.n, composer, 0, 24960, 110590);
        } else {
            composer.Q();
        }
        return Unit.a;
    }

    /**
     * Reports the tab's id to the callback given to OutlineTabBar.
     */
    private static final Unit selectTab(Function1 onTabSelected, OutlineTab tab) {
        onTabSelected.invoke(tab.getId());
        return Unit.a;
    }

    private static final Unit tabIcon(OutlineTab tab, boolean showLabels, Composer $composer, int $changed) {
        ComposerImpl composer = (ComposerImpl) $composer;
        if (composer.N($changed & 1, ($changed & 3) != 2)) {
            // If the tab's drawable yields no painter, the tab has no icon and only an empty group
            // is opened and closed.
            h34 iconPainter = DrawablePaintersKt.rememberDrawablePainter(tab.getIcon(), composer, 0);
            if (iconPainter == null) {
                composer.W(1321182804);
                composer.p(false);
            } else {
                composer.W(1321182805);
                String title = tab.getTitle();
                // The icon only needs a description when no label is shown next to it.
                dj2.c(iconPainter, showLabels ? null : title, null, 0L, composer, h34.$stable, 12);
                composer.p(false);
            }
        } else {
            composer.Q();
        }
        return Unit.a;
    }

    private static final Unit restartTabBar(List list, Integer num, OutlineViewThemeConfiguration outlineViewThemeConfiguration, Function1 function1, int changed, Composer $composer, int $force) {
        OutlineTabBar(list, num, outlineViewThemeConfiguration, function1, $composer, om7.i(changed | 1));
        return Unit.a;
    }

    /**
     * The public static methods below just forward to the private composable bodies and restart
     * methods with their arguments unchanged.
     */
    public static Unit tabIconLambda(OutlineTab tab, boolean showLabels, Composer $composer, int $changed) {
        return tabIcon(tab, showLabels, $composer, $changed);
    }

    public static Unit selectionIndicatorLambda(int selectedIndex, OutlineColors outlineColors, qn5 tabPositions, Composer $composer, int $changed) {
        return renderSelectionIndicator(selectedIndex, outlineColors, tabPositions, $composer, $changed);
    }

    public static Unit emptyTabBarRestartLambda(List list, Integer num, OutlineViewThemeConfiguration outlineViewThemeConfiguration, Function1 function1, int changed, Composer $composer, int $force) {
        return restartEmptyTabBar(list, num, outlineViewThemeConfiguration, function1, changed, $composer, $force);
    }

    public static Unit tabBarRestartLambda(List list, Integer num, OutlineViewThemeConfiguration outlineViewThemeConfiguration, Function1 function1, int changed, Composer $composer, int $force) {
        return restartTabBar(list, num, outlineViewThemeConfiguration, function1, changed, $composer, $force);
    }

    public static Unit tabItemsLambda(List list, int selectedIndex, boolean showLabels, OutlineColors outlineColors, Function1 onTabSelected, Composer $composer, int $changed) {
        return renderTabItems(list, selectedIndex, showLabels, outlineColors, onTabSelected, $composer, $changed);
    }

    public static Unit tabTitleLambda(OutlineTab tab, Composer $composer, int $changed) {
        return tabTitle(tab, $composer, $changed);
    }

    /**
     * Density comes from the system display metrics, not from the composition, so the result does
     * not depend on local density overrides.
     */
    private static final float sheetWidth(OutlineViewThemeConfiguration $this$sheetWidth) {
        Density density = oh7.a(Resources.getSystem().getDisplayMetrics().density);
        int width = $this$sheetWidth.width;
        // A width of zero or less means no fixed width, so the configured maxWidth is used; for
        // example, width 0 with maxWidth 400 converts 400.
        return density.J(width <= 0 ? $this$sheetWidth.maxWidth : width);
    }

    /**
     * Returns true only when the widest title, converted through the density, is no wider than
     * maxWidthPerTabDp minus TAB_TEXT_HORIZONTAL_PADDING.
     */
    public static final boolean tabLabelsFit_ziNgDLE(List<String> tabTitles, float maxWidthPerTabDp, Composer $composer, int $changed) {
        tabTitles.getClass();
        ComposerImpl composer = (ComposerImpl) $composer;
        composer.W(950268902);
        // An empty list returns false and closes the group opened above before returning.
        if (tabTitles.isEmpty()) {
            composer.p(false);
            return false;
        }
        l32 fontFamilyResolver = (l32) composer.j(ap0.k);
        ii1 localDensity = ap0.h;
        Density density = (Density) composer.j(localDensity);
        qw2 layoutDirection = (qw2) composer.j(ap0.n);
        // The measurer is cached in the composer and rebuilt when the font resolver, density or
        // layout direction changes.
        boolean invalid = composer.f(fontFamilyResolver) | composer.f(density) | composer.d(layoutDirection.ordinal()) | composer.d(8);
        Object cached = composer.K();
        if (invalid || cached == co0.a) {
            cached = new ju5(fontFamilyResolver, density, layoutDirection);
            composer.f0(cached);
        }
        ju5 textMeasurer = (ju5) cached;
        wu5 textStyle = ((nd3) composer.j(pd3.a)).b.n;
        Density currentDensity = (Density) composer.j(localDensity);
        Iterator<String> iterator = tabTitles.iterator();
        if (iterator.hasNext()) {
            // Width in pixels of the widest title.
            Integer maxTextWidthPx = (int) (ju5.a(textMeasurer, iterator.next(), textStyle).c >> 32);
            while (iterator.hasNext()) {
                Integer textWidthPx = (int) (ju5.a(textMeasurer, iterator.next(), textStyle).c >> 32);
                if (maxTextWidthPx.compareTo(textWidthPx) < 0) {
                    maxTextWidthPx = textWidthPx;
                }
            }
            // Example: a widest title of 70 with 120 per tab compares 70 against 88, so the labels
            // fit; exactly 88 also counts as fitting.
            boolean fits = Dp.a(currentDensity.J(maxTextWidthPx.intValue()), maxWidthPerTabDp - TAB_TEXT_HORIZONTAL_PADDING) <= 0;
            composer.p(false);
            return fits;
        }
        l2.i();
        return false;
    }
}
