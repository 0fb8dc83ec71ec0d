/*
 * Builds composable pieces of a settings screen: a localized title, a divider, a row of icon
 * segmented buttons driven by per-item selector functions, a picker with one round swatch per
 * PageAppearance entry, and a wrapper that runs content under a Context built from the settings
 * dialog style. Every colour comes from the theme's settings colour scheme, and the segmented
 * buttons get theirs through settingsIconSegmentedButtonColors. Each public composable turns its
 * $changed mask into a $dirty mask with a small bit slot per parameter and runs its body only on
 * the first branch of the N call. Afterwards, if r() returns a scope, it stores there a recomposer
 * object built from its own arguments. The public static methods at the end forward to the private
 * bodies so code outside this class can reach them; the *Restart ones call a composable again with
 * bit 0 of $changed set.
 */
package io.nutrient.internal.ui.settings;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.compose.theme.NutrientTheme;
import com.pspdfkit.compose.theme.NutrientThemeKt;
import com.pspdfkit.compose.theme.SettingsColorScheme;
import com.pspdfkit.compose.theme.UiColorScheme;
import com.pspdfkit.compose.theme.UiIconScheme;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.ThemeUtils;

import io.nutrient.internal.ui.utils.modifier.CustomisedDebugTagKt;

import java.util.List;

import unnamed.ComposableLambdaWrapper;
import unnamed.ContentRecomposer;
import unnamed.DatabaseQueryFunction;
import unnamed.GridRecomposer;
import unnamed.ItemCallbackLambda;
import unnamed.ItemIconContentLambda;
import unnamed.LabelRecomposer;
import unnamed.ScopeRecomposer;
import unnamed.StatelessLambda;
import unnamed.a92;
import unnamed.aj1;
import unnamed.au4;
import unnamed.bc2;
import unnamed.bu5;
import unnamed.c77;
import unnamed.c92;
import unnamed.cn0;
import unnamed.co0;
import unnamed.df3;
import unnamed.dj2;
import unnamed.do0;
import unnamed.e25;
import unnamed.eu4;
import unnamed.fi7;
import unnamed.fu4;
import unnamed.g65;
import unnamed.ga2;
import unnamed.gb5;
import unnamed.gd7;
import unnamed.gs4;
import unnamed.h34;
import unnamed.hx2;
import unnamed.ii3;
import unnamed.il2;
import unnamed.it0;
import unnamed.iw6;
import unnamed.k82;
import unnamed.kj7;
import unnamed.l95;
import unnamed.li3;
import unnamed.lq;
import unnamed.m20;
import unnamed.m25;
import unnamed.m82;
import unnamed.m94;
import unnamed.mb;
import unnamed.mh5;
import unnamed.nd3;
import unnamed.o25;
import unnamed.o76;
import unnamed.of7;
import unnamed.og0;
import unnamed.om7;
import unnamed.p05;
import unnamed.pd3;
import unnamed.qh7;
import unnamed.r05;
import unnamed.r60;
import unnamed.rd3;
import unnamed.rd7;
import unnamed.sf0;
import unnamed.ta5;
import unnamed.td7;
import unnamed.te3;
import unnamed.tg0;
import unnamed.tl4;
import unnamed.ts4;
import unnamed.ws4;
import unnamed.wu5;
import unnamed.xn0;
import unnamed.zt4;
import unnamed.zu0;

/**
 * Holder of static functions only; its two fields are size constants used by SettingsThemePicker.
 */
public final class SettingsUiComponentsKt {
    /**
     * Diameter passed to gb5.h for each appearance circle; it is 8 less than
     * APPEARANCE_TOUCH_TARGET, the size given to the clickable box around it.
     */
    private static final float APPEARANCE_CIRCLE_SIZE = 40.0F;
    /**
     * Size given to gb5.h for each clickable swatch box; half of it, 24, is the first argument to
     * gs4.a for that box's indication.
     */
    private static final float APPEARANCE_TOUCH_TARGET = 48.0F;

    /**
     * Shows the localized settings title, with text from LocalizationUtils using the Context read
     * through mb.b, the style read through pd3.a and the settings title colour; of7.m gets 16, 0,
     * 16 and 8.
     */
    public static final void SettingsTitle(do0 $composer, int $changed) {
        ga2 $composer2 = (ga2) $composer;
        $composer2.X(1058985593);
        // The arguments are bit 0 of $changed and whether $changed is nonzero, so a call with
        // $changed of 0 passes 0 and false.
        if ($composer2.N($changed & 1, $changed != 0)) {
            String title = LocalizationUtils.getString((Context) $composer2.j(mb.b), R.string.pspdf__activity_menu_settings);
            wu5 textStyle = ((nd3) $composer2.j(pd3.a)).b.g;
            long titleTextColor_0d7_KjU = NutrientTheme.INSTANCE.getColorScheme($composer2, 6).getSettingsColorScheme()
                    .getTitleTextColor_0d7_KjU();
            bu5.b(title, of7.m(ii3.a, 16.0F, 0.0F, 16.0F, 8.0F, 2), titleTextColor_0d7_KjU, 0L, null, null, null, 0L,
                    null, 0L, 0, false, 0, 0, null, textStyle, $composer2, 48, 0, 131064);
        } else {
            $composer2.Q();
        }
        // Runs whether or not the body ran; the ScopeRecomposer keeps the original $changed, and
        // its selector byte 0 differs from the 1 that SettingsDivider uses with the same class.
        tl4 scope = $composer2.r();
        if (scope != null) {
            scope.d = new ScopeRecomposer($changed, (byte) 0);
        }
    }

    /**
     * Calls SettingsTitle again with bit 0 forced on by $changed | 1 before om7.i; for example, 0
     * becomes 1 and 6 becomes 7. The trailing int is ignored.
     */
    private static final o76 SettingsTitle$lambda$0(int $changed, do0 $composer, int i) {
        SettingsTitle($composer, om7.i($changed | 1));
        return o76.a;
    }

    /**
     * Draws one divider in the settings divider colour over a modifier that of7.k builds from 16
     * and 0; unlike SettingsTitle, it reads no Context or strings.
     */
    public static final void SettingsDivider(do0 $composer, int $changed) {
        ga2 $composer2 = (ga2) $composer;
        $composer2.X(2096823930);
        if ($composer2.N($changed & 1, $changed != 0)) {
            long dividerColor_0d7_KjU = NutrientTheme.INSTANCE.getColorScheme($composer2, 6).getSettingsColorScheme()
                    .getDividerColor_0d7_KjU();
            iw6.a(of7.k(ii3.a, 16.0F, 0.0F, 2), 0.0F, dividerColor_0d7_KjU, $composer2, 6, 2);
        } else {
            $composer2.Q();
        }
        tl4 scope = $composer2.r();
        if (scope != null) {
            scope.d = new ScopeRecomposer($changed, (byte) 1);
        }
    }

    private static final o76 SettingsDivider$lambda$0(int $changed, do0 $composer, int i) {
        SettingsDivider($composer, om7.i($changed | 1));
        return o76.a;
    }

    /**
     * Shows one segmented button per list element, in list order. getIsSelected and getIsEnabled
     * must give Boolean, getIcon and getContentDescription give resource ids as Number, getTag
     * gives the String test tag, and onValueChange receives the clicked element. Bit 0x20 of
     * $default means getIsEnabled was omitted, and a shared selector replaces it. rd3.c builds the
     * row around a lambda that hands everything to segmentedRowContent.
     */
    public static final <T> void SettingsIconSegmentedRow(List<? extends T> list, m82 getIsSelected, m82 getIcon,
            m82 getContentDescription, SettingsThemeConfiguration configuration, m82 getIsEnabled, m82 getTag,
            m82 onValueChange, do0 $composer, int $changed, int $default) {
        ga2 $composer2 = (ga2) $composer;
        $composer2.X(1890186098);
        int $dirty;
        // Slot 0 (bits 2, 4, 8) belongs to list. When the caller left bits 6 clear, bit 8 picks
        // whether f or h is called, and the slot gets 4 if that call returns true, else 2.
        if (($changed & 6) == 0) {
            $dirty = ((($changed & 8) == 0 ? $composer2.f(list) : $composer2.h(list)) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        // The next slots follow at 16/32 for getIsSelected, 128/256 for getIcon and 1024/2048 for
        // getContentDescription; each is filled only when the caller left that slot's bits in
        // $changed clear.
        if (($changed & 0x30) == 0) {
            $dirty |= $composer2.h(getIsSelected) ? 32 : 16;
        }
        if (($changed & 0x180) == 0) {
            $dirty |= $composer2.h(getIcon) ? 256 : 128;
        }
        if (($changed & 0xc00) == 0) {
            $dirty |= $composer2.h(getContentDescription) ? 2048 : 1024;
        }
        if (($changed & 0x6000) == 0) {
            // As with slot 0, bit 0x8000 of $changed chooses between f and h for configuration.
            $dirty |= ((0x8000 & $changed) == 0 ? $composer2.f(configuration) : $composer2.h(configuration))
                    ? 16384 : 8192;
        }
        // Bit 0x20 of the defaults mask stands for the sixth parameter, getIsEnabled. When it is
        // set, the slot gets 0x30000 (65536 + 131072) with no call, and the passed value is
        // replaced inside the body.
        int defaultIsEnabled = $default & 0x20;
        m82 getIsEnabled2;
        if (defaultIsEnabled != 0) {
            $dirty |= 0x30000;
            getIsEnabled2 = getIsEnabled;
        } else if ((0x30000 & $changed) == 0) {
            getIsEnabled2 = getIsEnabled;
            $dirty |= $composer2.h(getIsEnabled) ? 131072 : 65536;
        } else {
            getIsEnabled2 = getIsEnabled;
        }
        // getTag uses 524288/1048576 and onValueChange uses 4194304/8388608.
        if ((0x180000 & $changed) == 0) {
            $dirty |= $composer2.h(getTag) ? 1048576 : 524288;
        }
        if ((0xc00000 & $changed) == 0) {
            $dirty |= $composer2.h(onValueChange) ? 8388608 : 4194304;
        }
        // 0x492493 keeps bit 0 and the lower bit of each of the eight slots. The second argument
        // is false only when bit 0 is clear and every slot holds its lower value: 2 + 16 + 128 +
        // 1024 + 8192 + 65536 + 524288 + 4194304 = 4793490. A default getIsEnabled still fits that
        // sum because 0x30000 contains 65536.
        if ($composer2.N($dirty & 1, (0x492493 & $dirty) != 4793490)) {
            if (defaultIsEnabled != 0) {
                // Without a selector every item is enabled.
                Object value = $composer2.K();
                // A new StatelessLambda (selector 13) is built and handed to f0 only when K()
                // returns the co0.a sentinel; any other value from K() is used directly.
                if (value == co0.a) {
                    value = new StatelessLambda((byte) 13);
                    $composer2.f0(value);
                }
                getIsEnabled2 = (m82) value;
            }
            // Read once here and captured by the lambda, so every button resolves its content
            // description with this Context.
            Context context = (Context) $composer2.j(mb.b);
            // One colour set is computed per call and shared by all buttons.
            p05 colors = settingsIconSegmentedButtonColors($composer2, 0);
            m82 isEnabled = getIsEnabled2;
            // gd7.l wraps the lambda under key -1046480121; the lambda casts its three arguments
            // and forwards them, with the captured values, to segmentedRowContent.
            rd3.c(null, 0.0F,
                    gd7.l(-1046480121,
                    (c92) (scope, rowComposer, rowChanged) -> segmentedRowContent(list, getIsSelected, isEnabled,
                    getTag, onValueChange, colors, getIcon, context, getContentDescription, configuration,
                    (l95) scope, (do0) rowComposer, (Integer) rowChanged), $composer2), $composer2, 384, 3);
        } else {
            $composer2.Q();
        }
        tl4 scope = $composer2.r();
        if (scope != null) {
            // getIsEnabled2 is stored, so after a body run that used the default, the recomposer
            // holds the StatelessLambda rather than the original argument, next to the unchanged
            // $changed and $default.
            scope.d = new GridRecomposer(list, getIsSelected, getIcon, getContentDescription, configuration,
                    getIsEnabled2, getTag, onValueChange, $changed, $default);
        }
    }

    /**
     * Returns true for every item, null included.
     */
    private static final boolean SettingsIconSegmentedRow$lambda$0$0(Object it) {
        return true;
    }

    /**
     * Emits the buttons inside the row scope segmentedButton, calling each element's selectors
     * once per pass; the shape comes from r05.e with the element's index and the list size.
     */
    private static final o76 segmentedRowItems(List list, m82 getIsSelected, m82 getIsEnabled, m82 getTag,
            m82 onValueChange, p05 colors, m82 getIcon, Context context, m82 getContentDescription,
            SettingsThemeConfiguration configuration, l95 segmentedButton, do0 $composer, int $changed) {
        // Fills slot 0 for segmentedButton with 4 or 2 from f when the caller left bits 6 clear.
        if (($changed & 6) == 0) {
            $changed |= ((ga2) $composer).f(segmentedButton) ? 4 : 2;
        }
        int index = 0;
        // 0x13 keeps bit 0 and the lower bits of slots 0 and 1; shouldCompose is false only when
        // that gives 18 (2 + 16).
        boolean shouldCompose = ($changed & 0x13) != 18;
        int forceCompose = $changed & 1;
        ga2 $composer2 = (ga2) $composer;
        if ($composer2.N(forceCompose, shouldCompose)) {
            // A manual index runs alongside the loop so that the shape can depend on position.
            for (Object item : list) {
                int nextIndex = index + 1;
                // index goes negative only if the count passes Integer.MAX_VALUE; that case ends
                // in a throw.
                if (index < 0) {
                    og0.w();
                    throw null;
                }
                // The casts unbox the selector results, so a selector returning null or a
                // non-Boolean throws NullPointerException or ClassCastException here.
                boolean isSelected = (Boolean) getIsSelected.invoke(item);
                boolean isEnabled = (Boolean) getIsEnabled.invoke(item);
                r05 defaults = r05.a;
                // For three items, the calls are (0, 3), (1, 3) and (2, 3), so the shape can
                // differ by position.
                g65 shape = r05.e(index, list.size(), $composer2);
                String tag = (String) getTag.invoke(item);
                // Each button carries its own test tag from getTag, applied to ii3.a.
                li3 modifier = CustomisedDebugTagKt.debugTestTag(ii3.a, tag);
                // Uses | rather than || so both f and h run on every pass, whatever the first
                // returns.
                boolean changed = $composer2.f(onValueChange) | $composer2.h(item);
                Object onClick = $composer2.K();
                // A new ItemCallbackLambda (selector 1) capturing onValueChange and this item is
                // built only when either call returned true or K() gave the co0.a sentinel;
                // otherwise the object from K() is passed on.
                if (changed || onClick == co0.a) {
                    onClick = new ItemCallbackLambda(onValueChange, item, (byte) 1);
                    $composer2.f0(onClick);
                }
                // $changed & 0xe passes slot 0, the segmentedButton bits, through to rd3.a. The
                // icon content is a gd7.l-wrapped ItemIconContentLambda (selector 3) for this
                // item, and a shared lambda from ComposableSingletons fills the other content
                // slot.
                rd3.a(segmentedButton, isSelected, (k82) onClick, shape, modifier, isEnabled, colors, null, null,
                        ComposableSingletons$SettingsUiComponentsKt.INSTANCE.getLambda$_1056113078$sdk_nutrient(),
                        gd7.l(-562924008, new ItemIconContentLambda(getIcon, item, context, getContentDescription,
                        configuration, (byte) 3), $composer2), $composer2, $changed & 0xe, 54, 448);
                index = nextIndex;
            }
        } else {
            $composer2.Q();
        }
        return o76.a;
    }

    /**
     * Click body: passes the element to onValueChange; segmentedButtonClick forwards here.
     */
    private static final o76 SettingsIconSegmentedRow$lambda$1$0$0$0(m82 $onValueChange, Object $item) {
        $onValueChange.invoke($item);
        return o76.a;
    }

    /**
     * Icon content for one button: kj7.d turns the drawable id from getIcon into a painter, and
     * LocalizationUtils resolves the string id from getContentDescription with the captured
     * Context.
     */
    private static final o76 SettingsIconSegmentedRow$lambda$1$0$1(m82 $getIcon, Object $item, Context $context,
            m82 $getContentDescription, SettingsThemeConfiguration $configuration, do0 $composer, int i) {
        // shouldCompose is false only when the low two bits of i are exactly 2.
        boolean shouldCompose = (i & 3) != 2;
        int forceCompose = i & 1;
        ga2 $composer2 = (ga2) $composer;
        if ($composer2.N(forceCompose, shouldCompose)) {
            h34 iconPainter = kj7.d(((Number) $getIcon.invoke($item)).intValue(), $composer2, 0);
            String contentDescription = LocalizationUtils.getString($context,
                    ((Number) $getContentDescription.invoke($item)).intValue());
            long tint;
            // With getIgnoreTint, the fixed tg0.k is used; otherwise the tint is the value read
            // through it0.a. Each branch has its own W key, 195920259 or 195921375, paired with
            // p(false).
            if ($configuration.getIgnoreTint()) {
                $composer2.W(195920259);
                $composer2.p(false);
                tint = tg0.k;
            } else {
                $composer2.W(195921375);
                tint = ((tg0) $composer2.j(it0.a)).a;
                $composer2.p(false);
            }
            // gb5.h gives the icon size 20; h34.$stable | 0x180 is the flag argument for dj2.c.
            dj2.c(iconPainter, contentDescription, gb5.h(ii3.a, 20.0F), tint, $composer2, h34.$stable | 0x180, 0);
        } else {
            $composer2.Q();
        }
        return o76.a;
    }

    /**
     * Restart body for SettingsIconSegmentedRow: repeats the call with the saved arguments,
     * $changed | 1 and the saved defaults mask.
     */
    private static final o76 SettingsIconSegmentedRow$lambda$2(List list, m82 getIsSelected, m82 getIcon,
            m82 getContentDescription, SettingsThemeConfiguration configuration, m82 getIsEnabled, m82 getTag,
            m82 onValueChange, int $changed, int $default, do0 $composer, int i) {
        SettingsIconSegmentedRow(list, getIsSelected, getIcon, getContentDescription, configuration, getIsEnabled,
                getTag, onValueChange, $composer, om7.i($changed | 1), $default);
        return o76.a;
    }

    /**
     * Uses the unselected icon colour as content colour and the disabled icon colour as disabled
     * content colour; the 0 defaults mask means both count as given.
     */
    public static final p05 settingsIconSegmentedButtonColors(do0 $composer, int i) {
        SettingsColorScheme settingsColorScheme = NutrientTheme.INSTANCE.getColorScheme($composer, 6)
                .getSettingsColorScheme();
        return settingsSegmentedButtonColors_dgg9oW8(settingsColorScheme.getUnselectedIconColor_0d7_KjU(),
                settingsColorScheme.getDisabledIconColor_0d7_KjU(), $composer, 0, 0);
    }

    /**
     * Builds the colour set from the settings scheme. The selected colour appears twice plainly
     * and twice through tg0.b with 0.12, the unselected colour three times and tg0.j once.
     * contentColor is used once and disabledContentColor twice; i is the defaults mask for the two
     * colours.
     */
    private static final p05 settingsSegmentedButtonColors_dgg9oW8(long contentColor, long disabledContentColor,
            do0 $composer, int $changed, int i) {
        // The disabled content color falls back to the content color.
        if ((i & 2) != 0) {
            disabledContentColor = contentColor;
        }
        r05 defaults = r05.a;
        NutrientTheme nutrientTheme = NutrientTheme.INSTANCE;
        return r05.c(
                tg0.b(nutrientTheme.getColorScheme($composer, 6).getSettingsColorScheme().getSelectedColor_0d7_KjU(),
                0.12F),
                nutrientTheme.getColorScheme($composer, 6).getSettingsColorScheme().getSelectedColor_0d7_KjU(),
                nutrientTheme.getColorScheme($composer, 6).getSettingsColorScheme().getSelectedColor_0d7_KjU(),
                tg0.j, contentColor,
                nutrientTheme.getColorScheme($composer, 6).getSettingsColorScheme().getUnselectedColor_0d7_KjU(),
                tg0.b(nutrientTheme.getColorScheme($composer, 6).getSettingsColorScheme().getSelectedColor_0d7_KjU(),
                0.12F),
                disabledContentColor,
                nutrientTheme.getColorScheme($composer, 6).getSettingsColorScheme().getUnselectedColor_0d7_KjU(),
                disabledContentColor,
                nutrientTheme.getColorScheme($composer, 6).getSettingsColorScheme().getUnselectedColor_0d7_KjU(),
                $composer, 512);
    }

    /**
     * Shows a row with one selectable circle per PageAppearance entry, in getEntries() order. Each
     * circle has a ring coloured by whether it is currentAppearance, a fill from the entry's
     * swatch colour, a localized description set through semantics, and a test tag. Clicking one
     * passes that entry to onAppearanceChange. Bit 2 of $default means modifier was omitted, and
     * ii3.a is used.
     */
    public static final void SettingsThemePicker(PageAppearance currentAppearance, li3 modifier,
            m82 onAppearanceChange, do0 $composer, int $changed, int $default) {
        // The four c77 values are read once and passed to fi7.e for the row and for every box.
        cn0 setModifier = c77.r;
        cn0 setCompositeKeyHash = c77.u;
        cn0 setCompositionLocalMap = c77.s;
        cn0 setMeasurePolicy = c77.t;
        ga2 $composer2 = (ga2) $composer;
        $composer2.X(1683508255);
        int $dirty;
        if (($changed & 6) == 0) {
            // Slot 0 is filled from the enum's ordinal, so currentAppearance must not be null;
            // calling ordinal() on null throws.
            $dirty = ($composer2.d(currentAppearance.ordinal()) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        // Bit 2 of $default stands for modifier, the second parameter; its slot gets 0x30
        // directly.
        int defaultModifier = $default & 2;
        li3 modifier2;
        if (defaultModifier != 0) {
            $dirty |= 0x30;
            modifier2 = modifier;
        } else if (($changed & 0x30) == 0) {
            modifier2 = modifier;
            $dirty |= $composer2.f(modifier) ? 32 : 16;
        } else {
            modifier2 = modifier;
        }
        if (($changed & 0x180) == 0) {
            $dirty |= $composer2.h(onAppearanceChange) ? 256 : 128;
        }
        // 0x93 keeps bit 0 and the lower bit of the three slots; the second argument is false only
        // for 2 + 16 + 128 = 146, and a default modifier's 0x30 still contributes its 16.
        if ($composer2.N($dirty & 1, ($dirty & 0x93) != 146)) {
            ii3 companion = ii3.a;
            // The default is applied only inside the body, so on the other branch modifier2 stays
            // as passed.
            if (defaultModifier != 0) {
                modifier2 = companion;
            }
            Context context = (Context) $composer2.j(mb.b);
            SettingsColorScheme colors = NutrientTheme.INSTANCE.getColorScheme($composer2, 6)
                    .getSettingsColorScheme();
            // Adds e25.b with a StatelessLambda (selector 7) on top of the given modifier.
            li3 rowModifier = e25.b(modifier2, false, new StatelessLambda((byte) 7));
            // Row holding one swatch per appearance.
            fu4 rowMeasurePolicy = eu4.a(lq.a, sf0.y, $composer2, 0);
            // Long.hashCode folds T to an int as (int)(v ^ (v >>> 32)).
            int compositeKeyHash = Long.hashCode($composer2.T);
            m94 localMap = $composer2.l();
            li3 materializedModifier = rd7.d($composer2, rowModifier);
            xn0.d.getClass();
            $composer2.Z();
            boolean inserting = $composer2.S;
            il2 constructor = hx2.g0;
            // S picks between k(constructor) and i0(); the same choice is repeated for each box
            // below.
            if (inserting) {
                $composer2.k(constructor);
            } else {
                $composer2.i0();
            }
            // The same order is used here and for each box: measure policy, local map, key hash,
            // fi7.c, then the modifier.
            fi7.e($composer2, setMeasurePolicy, rowMeasurePolicy);
            fi7.e($composer2, setCompositionLocalMap, localMap);
            fi7.e($composer2, setCompositeKeyHash, compositeKeyHash);
            fi7.c($composer2);
            fi7.e($composer2, setModifier, materializedModifier);
            $composer2.W(-896695761);
            // Every entry gets a swatch, so adding a PageAppearance entry adds a circle without
            // other changes here.
            for (PageAppearance appearance : PageAppearance.getEntries()) {
                boolean isSelected;
                // Compared by identity; exactly one entry is selected when currentAppearance is
                // one of the entries.
                if (currentAppearance == appearance) {
                    isSelected = true;
                } else {
                    isSelected = false;
                }
                // ta5.a gets the selected or unselected colour for this entry with the label
                // settingsAppearanceRing; SettingsThemePicker$lambda$0$0$0 reads the mh5 result
                // back.
                mh5 ringColor = ta5.a(isSelected ? colors.getSelectedColor_0d7_KjU()
                        : colors.getUnselectedColor_0d7_KjU(), null, "settingsAppearanceRing", null, $composer2,
                        384, 10);
                // getLabel() is a string resource id, resolved with the Context read above.
                String appearanceDescription = LocalizationUtils.getString(context, appearance.getLabel());
                m20 outerBoxAlignment = sf0.t;
                float touchTarget = APPEARANCE_TOUCH_TARGET;
                li3 swatchModifier = gb5.h(companion, touchTarget);
                // The indication gets half the touch target, 24, together with 4, 0L and false.
                ts4 indication = gs4.a(touchTarget / 2.0F, 4, 0L, false);
                ws4 role = new ws4(3);
                // Slot 2 (bits 128, 256, 512) holds onAppearanceChange; this is true only when the
                // slot equals 256, the value written when h returned true. For example, 128 gives
                // false.
                boolean onChangeChanged = ($dirty & 0x380) == 256;
                // Also checks the ordinal through d; | keeps both checks running.
                boolean changed = $composer2.d(appearance.ordinal()) | onChangeChanged;
                Object onClick = $composer2.K();
                aj1 empty = co0.a;
                // A new ItemCallbackLambda (selector 2) for this entry is built only on a true
                // check or the co0.a sentinel.
                if (changed || onClick == empty) {
                    onClick = new ItemCallbackLambda(onAppearanceChange, appearance, (byte) 2);
                    $composer2.f0(onClick);
                }
                li3 selectableModifier = qh7.i(swatchModifier, isSelected, null, indication, false, role,
                        (k82) onClick, 8);
                boolean descriptionChanged = $composer2.f(appearanceDescription);
                Object semantics = $composer2.K();
                // The semantics object depends only on the localized text, so it is rebuilt only
                // when f returns true for that string or K() gave the sentinel.
                if (descriptionChanged || semantics == empty) {
                    semantics = new DatabaseQueryFunction(appearanceDescription, (byte) 24);
                    $composer2.f0(semantics);
                }
                // Tags are Settings_Theme_ plus the enum name, unique per entry since enum
                // constant names are unique.
                li3 boxModifier = CustomisedDebugTagKt.debugTestTag(e25.b(selectableModifier, false, (m82) semantics),
                        "Settings_Theme_" + appearance.name());
                // Each swatch is a box node aligned by sf0.t and built with the same steps as the
                // row.
                te3 boxMeasurePolicy = r60.c(outerBoxAlignment, false);
                int boxKeyHash = Long.hashCode($composer2.T);
                m94 boxLocalMap = $composer2.l();
                li3 boxMaterializedModifier = rd7.d($composer2, boxModifier);
                xn0.d.getClass();
                $composer2.Z();
                if ($composer2.S) {
                    $composer2.k(constructor);
                } else {
                    $composer2.i0();
                }
                fi7.e($composer2, setMeasurePolicy, boxMeasurePolicy);
                fi7.e($composer2, setCompositionLocalMap, boxLocalMap);
                fi7.e($composer2, setCompositeKeyHash, boxKeyHash);
                fi7.c($composer2);
                fi7.e($composer2, setModifier, boxMaterializedModifier);
                li3 circleModifier = gb5.h(companion, APPEARANCE_CIRCLE_SIZE);
                // Unwraps the colour held by ringColor as a long.
                long ringColorValue = SettingsThemePicker$lambda$0$0$0(ringColor);
                zt4 circleShape = au4.a;
                // Ring border, inner padding and the swatch fill.
                r60.a(bc2.b(of7.i(df3.c(circleModifier, 2.0F, ringColorValue, circleShape), 4.0F),
                        appearance.getSwatchColor_0d7_KjU(), circleShape), $composer2, 0);
                // Paired with the Z() call that started this box, so it must stay at the end of
                // each loop pass.
                $composer2.p(true);
            }
            // These two calls mirror, in reverse order, the W(-896695761) before the loop and the
            // Z() call that started the row.
            $composer2.p(false);
            $composer2.p(true);
        } else {
            $composer2.Q();
        }
        tl4 scope = $composer2.r();
        if (scope != null) {
            // modifier2 is stored, so after a body run with the default, the recomposer holds
            // ii3.a rather than the original argument.
            scope.d = new LabelRecomposer(currentAppearance, modifier2, onAppearanceChange, $changed, $default,
                    (byte) 10);
        }
    }

    /**
     * Returns the tg0 colour held by the delegate as a long.
     */
    private static final long SettingsThemePicker$lambda$0$0$0(mh5 $swatchColor$delegate) {
        return ((tg0) $swatchColor$delegate.getValue()).a;
    }

    /**
     * Click body forwarding the entry to onAppearanceChange; appearanceClick forwards here.
     */
    private static final o76 SettingsThemePicker$lambda$0$0$1$0(m82 $onAppearanceChange, PageAppearance $appearance) {
        $onAppearanceChange.invoke($appearance);
        return o76.a;
    }

    /**
     * Applies the localized description to the semantics receiver through m25.b;
     * appearanceSemantics forwards here.
     */
    private static final o76 SettingsThemePicker$lambda$0$0$2$0(String $appearanceDescription, o25 semantics) {
        m25.b($appearanceDescription, semantics);
        return o76.a;
    }

    /**
     * Restart body for SettingsThemePicker, with $changed | 1 and the saved defaults mask.
     */
    private static final o76 SettingsThemePicker$lambda$1(PageAppearance $currentAppearance, li3 $modifier,
            m82 $onAppearanceChange, int $changed, int $default, do0 $composer, int i) {
        SettingsThemePicker($currentAppearance, $modifier, $onAppearanceChange, $composer, om7.i($changed | 1),
                $default);
        return o76.a;
    }

    /**
     * Runs content under the theme wrapper with a zu0 built from the current Context and the
     * resource id ThemeUtils returns for the settings dialog style attribute; the inner lambda
     * passes mb.b.a(dialogContext) and content to td7.a.
     */
    public static final void WithSettingsTheme(a92 content, do0 $composer, int $changed) {
        ga2 $composer2 = (ga2) $composer;
        $composer2.X(113528613);
        int $dirty;
        if (($changed & 6) == 0) {
            $dirty = ($composer2.h(content) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        // The second argument is false only when the low two bits of $dirty are exactly 2, that
        // is, when h returned false for content and bit 0 is clear.
        if ($composer2.N($dirty & 1, ($dirty & 3) != 2)) {
            Context context = (Context) $composer2.j(mb.b);
            // The controller's key joins the Context in deciding when the zu0 is rebuilt.
            int themeKey = NutrientThemeKt.rememberActivityThemeController($composer2, 0).getKey();
            boolean contextChanged = $composer2.f(context);
            boolean changed = $composer2.d(themeKey) | contextChanged;
            Object value = $composer2.K();
            // Recreate the dialog context when the context or the activity theme changes.
            if (changed || value == co0.a) {
                // getThemeResourceId receives the context, the style attribute and a style
                // resource as its third argument; the result and context go into a new zu0.
                value = new zu0(context,
                        ThemeUtils.getThemeResourceId(context, R.attr.pspdf__settingsDialogStyle,
                        R.style.PSPDFKit_SettingsDialog));
                $composer2.f0(value);
            }
            zu0 dialogContext = (zu0) value;
            // Both scheme arguments are null, with 384 and 3 as the trailing ints; the content
            // lambda is keyed -1524039920 and carries the dialog context and content (selector 6).
            NutrientThemeKt.NutrientTheme((UiColorScheme) null, (UiIconScheme) null,
                    (a92) gd7.l(-1524039920, new ComposableLambdaWrapper(dialogContext, content, (byte) 6),
                    $composer2), (do0) $composer2, 384, 3);
        } else {
            $composer2.Q();
        }
        tl4 scope = $composer2.r();
        if (scope != null) {
            scope.d = new ContentRecomposer(content, $changed, (byte) 2);
        }
    }

    /**
     * Content body: the mb.b key paired with $dialogContext here is the same one the other
     * composables in this class read their Context from.
     */
    private static final o76 WithSettingsTheme$lambda$1(zu0 $dialogContext, a92 $content, do0 $composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        int forceCompose = i & 1;
        ga2 $composer2 = (ga2) $composer;
        if ($composer2.N(forceCompose, shouldCompose)) {
            td7.a(mb.b.a($dialogContext), $content, $composer2, 0);
        } else {
            $composer2.Q();
        }
        return o76.a;
    }

    /**
     * Restart body for WithSettingsTheme with $changed | 1.
     */
    private static final o76 WithSettingsTheme$lambda$2(a92 $content, int $changed, do0 $composer, int i) {
        WithSettingsTheme($content, $composer, om7.i($changed | 1));
        return o76.a;
    }

    /**
     * The public forwarders from here on each call one private body with their arguments
     * unchanged.
     */
    public static o76 withSettingsThemeRestart(a92 content, int changed, do0 composer, int i) {
        return WithSettingsTheme$lambda$2(content, changed, composer, i);
    }

    public static o76 settingsThemePickerRestart(PageAppearance currentAppearance, li3 modifier,
            m82 onAppearanceChange, int changed, int defaults, do0 composer, int i) {
        return SettingsThemePicker$lambda$1(currentAppearance, modifier, onAppearanceChange, changed, defaults,
                composer, i);
    }

    public static o76 segmentedButtonClick(m82 onValueChange, Object item) {
        return SettingsIconSegmentedRow$lambda$1$0$0$0(onValueChange, item);
    }

    /**
     * Forwards to the body that returns true for any item.
     */
    public static boolean isItemEnabledByDefault(Object item) {
        return SettingsIconSegmentedRow$lambda$0$0(item);
    }

    public static o76 withSettingsThemeContent(zu0 dialogContext, a92 content, do0 composer, int i) {
        return WithSettingsTheme$lambda$1(dialogContext, content, composer, i);
    }

    public static o76 appearanceSemantics(String appearanceDescription, o25 semantics) {
        return SettingsThemePicker$lambda$0$0$2$0(appearanceDescription, semantics);
    }

    public static o76 settingsTitleRestart(int changed, do0 composer, int i) {
        return SettingsTitle$lambda$0(changed, composer, i);
    }

    public static o76 settingsIconSegmentedRowRestart(List list, m82 getIsSelected, m82 getIcon,
            m82 getContentDescription, SettingsThemeConfiguration configuration, m82 getIsEnabled, m82 getTag,
            m82 onValueChange, int changed, int defaults, do0 composer, int i) {
        return SettingsIconSegmentedRow$lambda$2(list, getIsSelected, getIcon, getContentDescription, configuration,
                getIsEnabled, getTag, onValueChange, changed, defaults, composer, i);
    }

    /**
     * Entry point for the row lambda built in SettingsIconSegmentedRow; its argument order must
     * match segmentedRowItems.
     */
    public static o76 segmentedRowContent(List list, m82 getIsSelected, m82 getIsEnabled, m82 getTag,
            m82 onValueChange, p05 colors, m82 getIcon, Context context, m82 getContentDescription,
            SettingsThemeConfiguration configuration, l95 segmentedButton, do0 composer, int changed) {
        return segmentedRowItems(list, getIsSelected, getIsEnabled, getTag, onValueChange, colors, getIcon, context,
                getContentDescription, configuration, segmentedButton, composer, changed);
    }

    public static o76 appearanceClick(m82 onAppearanceChange, PageAppearance appearance) {
        return SettingsThemePicker$lambda$0$0$1$0(onAppearanceChange, appearance);
    }

    public static o76 settingsDividerRestart(int changed, do0 composer, int i) {
        return SettingsDivider$lambda$0(changed, composer, i);
    }

    /**
     * Forwards the icon content for one element to its private body.
     */
    public static o76 segmentedButtonIcon(m82 getIcon, Object item, Context context, m82 getContentDescription,
            SettingsThemeConfiguration configuration, do0 composer, int i) {
        return SettingsIconSegmentedRow$lambda$1$0$1(getIcon, item, context, getContentDescription, configuration,
                composer, i);
    }
}
