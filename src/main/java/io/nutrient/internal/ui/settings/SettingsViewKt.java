/*
 * Draws a settings panel: a header supplied by the caller, then a lazy list with one item for the
 * page sections (scroll mode, layout mode, scroll direction) and one for the theme section, each
 * wrapped by a caller-supplied SettingsItemRenderer. Data flows one way: controls read the current
 * SettingsOptions from SettingsState, and each selection handler here calls setters on
 * state.getOptions().copy() and passes that object to onOptionsChanged instead of writing into
 * state. Each composable method follows the same protocol with its RuntimeComposer: open a restart
 * group, merge the caller's changed bits with its own checks into a dirty mask, run or skip the
 * body, then register a restart block that re-enters the method. Callbacks and the list content
 * lambda are kept with rememberedValue/updateRememberedValue and rebuilt only when a captured
 * input reports a change. The public static methods forward to the private lambda bodies so other
 * types can reach them.
 */
package io.nutrient.internal.ui.settings;

import android.content.Context;
import android.content.res.Resources;

import com.pspdfkit.R;
import com.pspdfkit.compose.theme.NutrientTheme;
import com.pspdfkit.compose.theme.SettingsColorScheme;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.settings.SettingsMenuItemType;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.SizeUtilsKt;

import io.nutrient.ui.settings.SettingsOptions;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AlignmentConstants;
import unnamed.AndroidCompositionLocals;
import unnamed.ArrangementConstants;
import unnamed.BackgroundModifier;
import unnamed.BasicText;
import unnamed.CollectionUtils;
import unnamed.ColumnLayouts;
import unnamed.ColumnMeasurePolicy;
import unnamed.ComposableLambdas;
import unnamed.ComposeHelpers;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeSetters;
import unnamed.ComposeNodes;
import unnamed.ComposeUpdater;
import unnamed.ComposedModifier;
import unnamed.Composer;
import unnamed.ComposerSentinel;
import unnamed.ComposerSetter;
import unnamed.CompositionLocalKey;
import unnamed.CompositionLocalMap;
import unnamed.CompositionLocals;
import unnamed.Density;
import unnamed.EmptyComposerValue;
import unnamed.EmptyModifierHolder;
import unnamed.EnumEntries;
import unnamed.EnumEntriesFactory;
import unnamed.Function1;
import unnamed.Function2;
import unnamed.Function3;
import unnamed.LayoutWeight;
import unnamed.LazyColumns;
import unnamed.LazyItemScope;
import unnamed.LazyListState;
import unnamed.LazyListStates;
import unnamed.ListContentScope;
import unnamed.Modifier;
import unnamed.PaddingModifiers;
import unnamed.RestartScope;
import unnamed.RowLayouts;
import unnamed.RowMeasurePolicy;
import unnamed.RuntimeComposer;
import unnamed.SettingsChangeCallback;
import unnamed.SettingsItemRenderer;
import unnamed.SettingsSelectionCallback;
import unnamed.SettingsValueMapper;
import unnamed.SettingsViewRecompose;
import unnamed.ShapeDefaults;
import unnamed.StringConcat;
import unnamed.TextStyle;
import unnamed.ThemeLocals;
import unnamed.ThemeSectionContent;
import unnamed.ThemeSectionRecompose;
import unnamed.ThemeValues;
import unnamed.TrackedComposableLambda;
import unnamed.Unit;
import unnamed.UpdateFlags;
import unnamed.VerticalAlignment;

/**
 * Holds only static members and keeps no fields of its own; all per-screen state lives in the
 * composer's slots and in the SettingsState passed in.
 */
public final class SettingsViewKt {
    /**
     * Draws a column with the localized theme title above the label of the given appearance. In
     * changed and dirty, appearance owns bits 2/4, horizontalPadding bits 16/32 and modifier bits
     * 128/256, where the lower value means unchanged and the higher one means changed; bit 4 of
     * defaults means the caller omitted modifier.
     */
    private static final void SettingsThemeLabels_uFdPcIQ(PageAppearance appearance, float horizontalPadding,
            Modifier modifier, Composer composer, int changed, int defaults) {
        // Starts from the caller's bits; each parameter slot is filled in below only when the
        // caller left it at zero, meaning its status is unknown.
        int dirty = changed;
        RuntimeComposer runtime = (RuntimeComposer) composer;
        runtime.startRestartGroup(851699600);
        // Compares the enum's ordinal as a plain int rather than the object; e.g. an unchanged
        // appearance adds 2, a different ordinal adds 4.
        if ((changed & 6) == 0) {
            dirty = (runtime.changedInt(appearance.ordinal()) ? 4 : 2) | changed;
        }
        // A padding equal to the one seen last pass adds 16; a new value adds 32.
        if ((changed & 0x30) == 0) {
            dirty |= runtime.changedFloat(horizontalPadding) ? 32 : 16;
        }
        // Non-zero when modifier was omitted, in which case the passed value is ignored and
        // replaced by EmptyModifierHolder.EMPTY inside the body.
        int modifierDefault = defaults & 4;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            // An omitted modifier sets the whole slot (0x180), so it can't mark the call as
            // changed; no change check is spent on it.
            dirty |= 0x180;
            currentModifier = modifier;
        } else if ((changed & 0x180) == 0) {
            currentModifier = modifier;
            dirty |= runtime.changed(modifier) ? 256 : 128;
        } else {
            currentModifier = modifier;
        }
        // The body may be skipped only when bit 0 is clear and all three slots read unchanged:
        // e.g. dirty = 2|16|128 = 146 gives dirty & 0x93 == 146, so the condition is false; if the
        // padding changed, 32 replaces 16, the masked value becomes 130 and the body runs.
        if (runtime.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            // Both text paddings below start from this empty modifier, so the caller's modifier
            // reaches only the column, not the two texts.
            Modifier emptyModifier = EmptyModifierHolder.EMPTY;
            if (modifierDefault != 0) {
                currentModifier = emptyModifier;
            }
            // These values are read from the composition locals of the current position, so a
            // different context, resources or density from an enclosing provider is picked up
            // here.
            Context context = (Context) runtime.consume(AndroidCompositionLocals.LOCAL_CONTEXT);
            Resources resources = (Resources) runtime.consume(AndroidCompositionLocals.LOCAL_RESOURCES);
            Density density = (Density) runtime.consume(CompositionLocals.LOCAL_DENSITY);
            SettingsColorScheme settingsColorScheme = NutrientTheme.INSTANCE.getColorScheme(runtime, 6)
                    .getSettingsColorScheme();
            // The resource dimension comes in pixels and is turned into dp with the current
            // Density, so the title's bottom gap scales with screen density.
            float titleBottomPadding = SizeUtilsKt.pxToDp(
                    resources.getDimension(R.dimen.pspdf__settings_mode_section_title_margin_bottom), density);
            // Children are stacked from the top and aligned to the start edge.
            ColumnMeasurePolicy measurePolicy = ColumnLayouts.columnMeasurePolicy(ArrangementConstants.TOP,
                    AlignmentConstants.START, runtime, 0);
            int hashCode = Long.hashCode(runtime.compoundKeyHash);
            CompositionLocalMap localMap = runtime.currentCompositionLocalMap();
            Modifier materialized = ComposedModifier.materialize(runtime, currentModifier);
            // On the first pass the runtime is inserting and a new layout node is created; on
            // later passes the existing node is reused and the setters below only refresh its
            // policy, locals, key hash and modifier.
            runtime.startNode();
            if (runtime.inserting) {
                runtime.createNode(ComposeNodes.NODE_FACTORY);
            } else {
                runtime.useNode();
            }
            ComposeUpdater.set(runtime, ComposeNodeSetters.SET_MEASURE_POLICY, measurePolicy);
            ComposeUpdater.set(runtime, ComposeNodeSetters.SET_COMPOSITION_LOCAL_MAP, localMap);
            ComposeUpdater.set(runtime, ComposeNodeSetters.SET_COMPOSITE_KEY_HASH, Integer.valueOf(hashCode));
            ComposeUpdater.commitCompositeKeyHash(runtime);
            ComposeUpdater.set(runtime, ComposeNodeSetters.SET_MODIFIER, materialized);
            // The title string is the same for every appearance; only the label below depends on
            // the appearance argument.
            String title = LocalizationUtils.getString(context, R.string.pspdf__settings_menu_theme);
            CompositionLocalKey themeKey = ThemeLocals.LOCAL_THEME;
            TextStyle titleStyle = ((ThemeValues) runtime.consume(themeKey)).typography.titleStyle;
            long titleTextColor_0d7_KjU = settingsColorScheme.getTitleTextColor_0d7_KjU();
            // The title gets horizontalPadding on both sides and titleBottomPadding below it,
            // which is what separates it from the label.
            BasicText.text(title,
                    PaddingModifiers.padding(emptyModifier, horizontalPadding, 0.0F, horizontalPadding,
                            titleBottomPadding, 2),
                    titleTextColor_0d7_KjU, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, titleStyle,
                    runtime, 0, 0, 131064);
            // appearance.getLabel() yields a string resource id, resolved against the current
            // context.
            String label = LocalizationUtils.getString(context, appearance.getLabel());
            TextStyle labelStyle = ((ThemeValues) runtime.consume(themeKey)).typography.labelStyle;
            long labelTextColor_0d7_KjU = settingsColorScheme.getLabelTextColor_0d7_KjU();
            // The label gets the same horizontal padding as the title but no vertical padding.
            BasicText.text(label, PaddingModifiers.symmetricPadding(emptyModifier, horizontalPadding, 0.0F, 2),
                    labelTextColor_0d7_KjU, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, labelStyle,
                    runtime, 0, 0, 131064);
            // Closes the node opened by startNode above; the open and close calls must stay paired
            // or the composer's group structure breaks.
            runtime.end(true);
        } else {
            // Nothing relevant changed, so the previously emitted content is kept as is.
            runtime.skipToGroupEnd();
        }
        // A null scope means there is nothing to attach a restart block to, and no block is set.
        RestartScope restartScope = runtime.endRestartGroup();
        if (restartScope != null) {
            Modifier restartModifier = currentModifier;
            // The block captures the modifier that was actually passed, while changed and defaults
            // are the original inputs, so a restart reapplies the same default handling.
            restartScope.block = (restartComposer, restartChanged) -> restartThemeLabels(appearance,
                    horizontalPadding, restartModifier, changed, defaults, (Composer) restartComposer,
                    (Integer) restartChanged);
        }
    }

    /**
     * Re-enters the theme labels with bit 0 added to changed, the bit that is handed to
     * shouldExecute as its first argument.
     */
    private static final Unit SettingsThemeLabels_uFdPcIQ$lambda$1(PageAppearance appearance, float horizontalPadding,
            Modifier modifier, int changed, int defaults, Composer composer, int restartChanged) {
        SettingsThemeLabels_uFdPcIQ(appearance, horizontalPadding, modifier, composer,
                UpdateFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Draws one row: the theme labels, weighted to take the spare width, followed by the theme
     * picker. In dirty, state owns bits 2/4 (with bit 8 choosing how it is compared),
     * horizontalPadding bits 16/32 and onOptionsChanged bits 128/256.
     */
    private static final void SettingsThemeSection_rAjV9yQ(SettingsState state, float horizontalPadding,
            Function1 onOptionsChanged, Composer composer, int changed) {
        RuntimeComposer runtime = (RuntimeComposer) composer;
        runtime.startRestartGroup(106296013);
        int dirty;
        // When the caller sets bit 8 the state is compared with changedInstance, otherwise with
        // changed; either result adds 4 for changed or 2 for unchanged.
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? runtime.changed(state) : runtime.changedInstance(state)) ? 4 : 2)
                    | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= runtime.changedFloat(horizontalPadding) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            // The callback is compared as an instance, so a new lambda object from the caller
            // counts as a change even if it behaves the same.
            dirty |= runtime.changedInstance(onOptionsChanged) ? 256 : 128;
        }
        // Same skip rule as the labels: with dirty = 2|16|128 = 146 the masked value equals 146
        // and the body may be skipped.
        if (runtime.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            // The appearance shown in both the labels and the picker is derived from the current
            // options on each executed pass.
            PageAppearance appearance = PageAppearance.Companion.of(state.getOptions());
            // Adds 12 on the end side only; the mask 11 leaves start, top and bottom at their
            // defaults.
            Modifier rowModifier = PaddingModifiers.padding(EmptyModifierHolder.EMPTY, 0.0F, 0.0F, 12.0F, 0.0F, 11);
            VerticalAlignment centerVertically = AlignmentConstants.CENTER_VERTICALLY;
            // Items run from the start edge and are centred vertically within the row.
            RowMeasurePolicy measurePolicy = RowLayouts.rowMeasurePolicy(ArrangementConstants.START,
                    centerVertically, runtime, 48);
            int hashCode = Long.hashCode(runtime.compoundKeyHash);
            CompositionLocalMap localMap = runtime.currentCompositionLocalMap();
            Modifier materialized = ComposedModifier.materialize(runtime, rowModifier);
            runtime.startNode();
            if (runtime.inserting) {
                runtime.createNode(ComposeNodes.NODE_FACTORY);
            } else {
                runtime.useNode();
            }
            ComposeUpdater.set(runtime, ComposeNodeSetters.SET_MEASURE_POLICY, measurePolicy);
            ComposeUpdater.set(runtime, ComposeNodeSetters.SET_COMPOSITION_LOCAL_MAP, localMap);
            ComposeUpdater.set(runtime, ComposeNodeSetters.SET_COMPOSITE_KEY_HASH, Integer.valueOf(hashCode));
            ComposeUpdater.commitCompositeKeyHash(runtime);
            ComposeUpdater.set(runtime, ComposeNodeSetters.SET_MODIFIER, materialized);
            // dirty & 0x70 keeps only the horizontalPadding slot, which sits at the same position
            // in both methods; appearance gets 0 there, so the labels compare its ordinal
            // themselves.
            SettingsThemeLabels_uFdPcIQ(appearance, horizontalPadding, new LayoutWeight(1.0F, true), runtime,
                    dirty & 0x70, 0);
            // The picker callback is stale when onOptionsChanged changed (slot equals 256) or when
            // state changed, either from the caller's bits (slot equals 4) or, with bit 8 set, by
            // an instance check.
            boolean invalid = (dirty & 0x380) == 256
                    | ((dirty & 0xe) == 4 || (dirty & 8) != 0 && runtime.changedInstance(state));
            // Reads the value stored at this position on the previous pass; EMPTY means nothing
            // has been stored yet.
            Object remembered = runtime.rememberedValue();
            if (invalid || remembered == EmptyComposerValue.EMPTY) {
                // The callback captures both onOptionsChanged and state, which is why either
                // change forces a new one.
                remembered = new SettingsChangeCallback(onOptionsChanged, state, (byte) 2);
                runtime.updateRememberedValue(remembered);
            }
            // Gets the current appearance and the remembered callback; the trailing 2 leaves the
            // picker's second argument at its default.
            SettingsUiComponentsKt.SettingsThemePicker(appearance, null, (Function1) remembered, runtime, 0, 2);
            runtime.end(true);
        } else {
            runtime.skipToGroupEnd();
        }
        RestartScope restartScope = runtime.endRestartGroup();
        if (restartScope != null) {
            // Re-enters with the original changed value so the restarted pass rebuilds its dirty
            // mask the same way.
            restartScope.block = new ThemeSectionRecompose(state, horizontalPadding, onOptionsChanged, changed);
        }
    }

    /**
     * Writes the appearance's theme mode and sepia flag onto the copy from
     * state.getOptions().copy() and hands that object to onOptionsChanged; state itself isn't
     * written here.
     */
    private static final Unit SettingsThemeSection_rAjV9yQ$lambda$0$0$0(Function1 onOptionsChanged,
            SettingsState state, PageAppearance appearance) {
        SettingsOptions options = state.getOptions().copy();
        options.setThemeMode(appearance.getThemeMode());
        options.setSepia(appearance.getSepia());
        onOptionsChanged.invoke(options);
        return Unit.INSTANCE;
    }

    /**
     * Re-enters the theme section with bit 0 added to changed.
     */
    private static final Unit SettingsThemeSection_rAjV9yQ$lambda$1(SettingsState state, float horizontalPadding,
            Function1 onOptionsChanged, int changed, Composer composer, int restartChanged) {
        SettingsThemeSection_rAjV9yQ(state, horizontalPadding, onOptionsChanged, composer,
                UpdateFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Top-level entry point: a column with a background from the settings color scheme, the
     * caller's header, then a weighted lazy list. In changed and dirty, state owns bits 2/4 (bit 8
     * selects instance comparison), header 16/32, onOptionsChanged 128/256, modifier 1024/2048 and
     * itemRenderer 8192/16384; bits 8 and 16 of defaults mark modifier and itemRenderer as
     * omitted.
     */
    public static final void SettingsView(SettingsState state, Function2 header, Function1 onOptionsChanged,
            Modifier modifier, SettingsItemRenderer itemRenderer, Composer composer, int changed, int defaults) {
        RuntimeComposer runtime = (RuntimeComposer) composer;
        runtime.startRestartGroup(1415853059);
        // Bit flags recording which parameters changed since the last composition.
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? runtime.changed(state) : runtime.changedInstance(state)) ? 4 : 2)
                    | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= runtime.changedInstance(header) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= runtime.changedInstance(onOptionsChanged) ? 256 : 128;
        }
        // Non-zero when modifier was omitted; the body then uses EmptyModifierHolder.EMPTY as the
        // base of the background.
        int modifierDefault = defaults & 8;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            // An omitted modifier sets its whole slot, so it can't make the call count as changed.
            dirty |= 0xc00;
            currentModifier = modifier;
        } else if ((changed & 0xc00) == 0) {
            currentModifier = modifier;
            dirty |= runtime.changed(modifier) ? 2048 : 1024;
        } else {
            currentModifier = modifier;
        }
        // Non-zero when itemRenderer was omitted; the body then uses the shared renderer from
        // ComposableSingletons$SettingsViewKt.
        int rendererDefault = defaults & 0x10;
        SettingsItemRenderer currentRenderer;
        if (rendererDefault != 0) {
            // An omitted renderer sets its whole slot (0x6000) in the same way.
            dirty |= 0x6000;
            currentRenderer = itemRenderer;
        } else if ((changed & 0x6000) == 0) {
            currentRenderer = itemRenderer;
            // Renderer objects are compared as instances; 16384 in this slot means a different
            // renderer.
            dirty |= runtime.changedInstance(itemRenderer) ? 16384 : 8192;
        } else {
            currentRenderer = itemRenderer;
        }
        // The body may be skipped only when every slot reads unchanged and bit 0 is clear:
        // 2+16+128+1024+8192 = 9362, so dirty & 0x2493 == 9362 allows skipping, while any changed
        // slot breaks the equality.
        if (runtime.shouldExecute(dirty & 1, (dirty & 0x2493) != 9362)) {
            if (modifierDefault != 0) {
                currentModifier = EmptyModifierHolder.EMPTY;
            }
            currentRenderer = rendererDefault != 0
                    ? ComposableSingletons$SettingsViewKt.INSTANCE.getLambda$339736017$sdk_nutrient()
                    : currentRenderer;
            Context context = (Context) runtime.consume(AndroidCompositionLocals.LOCAL_CONTEXT);
            Resources resources = (Resources) runtime.consume(AndroidCompositionLocals.LOCAL_RESOURCES);
            // The list state is remembered at this position, so the lazy list's scroll state
            // carries over between passes.
            LazyListState listState = LazyListStates.rememberLazyListState(runtime);
            Density density = (Density) runtime.consume(CompositionLocals.LOCAL_DENSITY);
            SettingsColorScheme settingsColorScheme = NutrientTheme.INSTANCE.getColorScheme(runtime, 6)
                    .getSettingsColorScheme();
            // Converted from pixels to dp with the current Density; used as the vertical padding
            // of each list section and the horizontal padding of section texts.
            float popupPadding = SizeUtilsKt.pxToDp(
                    resources.getDimension(R.dimen.pspdf__settings_mode_popup_window_padding), density);
            // Keeps the order of the default section list and drops types that the options don't
            // list as visible; e.g. defaults [A, B, C] with visible {C, A} give [A, C].
            Iterable defaultPageSectionList = state.getDefaultPageSectionList();
            ArrayList visibleSections = new ArrayList<>();
            for (Object section : defaultPageSectionList) {
                SettingsMenuItemType type = (SettingsMenuItemType) section;
                if (state.getOptions().getVisibleItems().contains(type)) {
                    visibleSections.add(section);
                }
            }
            SettingsThemeConfiguration theme = state.getTheme();
            // When state has no theme, a new configuration is built from the context on each
            // executed pass; its identity feeds the changedInstance check below.
            SettingsThemeConfiguration configuration = theme == null ? new SettingsThemeConfiguration(context) : theme;
            // The background is added on top of the caller's modifier, so caller modifiers are
            // applied first.
            Modifier background = BackgroundModifier.background(currentModifier,
                    settingsColorScheme.getBackground_0d7_KjU(), ShapeDefaults.RECTANGLE);
            ColumnMeasurePolicy measurePolicy = ColumnLayouts.columnMeasurePolicy(ArrangementConstants.TOP,
                    AlignmentConstants.START, runtime, 0);
            int hashCode = Long.hashCode(runtime.compoundKeyHash);
            CompositionLocalMap localMap = runtime.currentCompositionLocalMap();
            Modifier materialized = ComposedModifier.materialize(runtime, background);
            runtime.startNode();
            if (runtime.inserting) {
                runtime.createNode(ComposeNodes.NODE_FACTORY);
            } else {
                runtime.useNode();
            }
            ComposeUpdater.set(runtime, ComposeNodeSetters.SET_MEASURE_POLICY, measurePolicy);
            ComposeUpdater.set(runtime, ComposeNodeSetters.SET_COMPOSITION_LOCAL_MAP, localMap);
            ComposeUpdater.set(runtime, ComposeNodeSetters.SET_COMPOSITE_KEY_HASH, Integer.valueOf(hashCode));
            ComposeUpdater.commitCompositeKeyHash(runtime);
            ComposeUpdater.set(runtime, ComposeNodeSetters.SET_MODIFIER, materialized);
            // Shifts the header's slot down to the bits of a first parameter: an unchanged header
            // (16) becomes 2, a changed one (32) becomes 4.
            header.invoke(runtime, dirty >> 3 & 0xe);
            // The list takes the column's remaining height after the header; false lets it be
            // shorter than that space.
            LayoutWeight weight = new LayoutWeight(1.0F, false);
            // The non-short-circuit | evaluates each changed check every pass; the renderer is
            // stale when its slot equals 16384.
            boolean inputsChanged = runtime.changedInstance(visibleSections) | runtime.changedFloat(popupPadding)
                    | (0xe000 & dirty) == 16384 | runtime.changedInstance(resources) | runtime.changed(density)
                    | runtime.changedInstance(context) | runtime.changed(settingsColorScheme);
            // State counts as changed when the caller reported 4 for it, or, with bit 8 set, when
            // changedInstance finds a different instance.
            boolean stateChanged = (dirty & 0xe) == 4 || (dirty & 8) != 0 && runtime.changedInstance(state);
            SettingsThemeConfiguration themeConfiguration = configuration;
            // Any change to a captured value, including the callback slot reading 256, invalidates
            // the remembered list content.
            boolean invalid = inputsChanged | stateChanged | runtime.changedInstance(themeConfiguration)
                    | (dirty & 0x380) == 256;
            // The content lambda is kept across passes so the lazy list receives the same object
            // while none of its inputs change.
            Object listContent = runtime.rememberedValue();
            if (invalid || listContent == EmptyComposerValue.EMPTY) {
                SettingsItemRenderer renderer = currentRenderer;
                // The lambda captures the renderer chosen above, so a default or caller renderer
                // is fixed into the content at build time.
                Function1 content = scope -> buildListContent(visibleSections, popupPadding, renderer, state,
                        themeConfiguration, onOptionsChanged, resources, density, context, settingsColorScheme,
                        (ListContentScope) scope);
                runtime.updateRememberedValue(content);
                listContent = content;
            }
            // The list is driven by the remembered content lambda and listState; the weight
            // modifier sizes it inside the column.
            LazyColumns.lazyColumn(weight, listState, null, null, null, null, false, null, (Function1) listContent,
                    runtime, 0, 508);
            // Closes the column node opened above.
            runtime.end(true);
        } else {
            runtime.skipToGroupEnd();
        }
        RestartScope restartScope = runtime.endRestartGroup();
        if (restartScope != null) {
            // Captures the modifier and renderer in effect after defaults were resolved, plus the
            // original changed and defaults.
            restartScope.block = new SettingsViewRecompose(state, header, onOptionsChanged, currentModifier,
                    currentRenderer, changed, defaults);
        }
    }

    /**
     * Adds two list items in fixed order: first the page sections, then the theme section. Each
     * item's body is wrapped in a TrackedComposableLambda with its own fixed key, so the two
     * bodies keep separate identities.
     */
    private static final Unit SettingsView$lambda$1$0$0(List visibleSections, float padding,
            SettingsItemRenderer renderer, SettingsState state, SettingsThemeConfiguration configuration,
            Function1 onOptionsChanged, Resources resources, Density density, Context context,
            SettingsColorScheme scheme, ListContentScope scope) {
        Function3 sectionsContent = (itemScope, composer, changed) -> renderPageSections(visibleSections, padding,
                renderer, state, configuration, onOptionsChanged, resources, density, context, scheme,
                (LazyItemScope) itemScope, (Composer) composer, (Integer) changed);
        ListContentScope.addItem(scope, new TrackedComposableLambda(1683353176, true, sectionsContent));
        Function3 themeContent = (itemScope, composer, changed) -> renderThemeSection(state, padding, renderer,
                onOptionsChanged, (LazyItemScope) itemScope, (Composer) composer, (Integer) changed);
        ListContentScope.addItem(scope, new TrackedComposableLambda(819099457, true, themeContent));
        return Unit.INSTANCE;
    }

    /**
     * Draws the visible page sections inside a vertically padded column, one renderer call per
     * section, then a divider. With an empty section list only an empty group is emitted, so
     * neither the column nor the divider appears.
     */
    private static final Unit SettingsView$lambda$1$0$0$0(List visibleSections, float padding,
            SettingsItemRenderer renderer, SettingsState state, SettingsThemeConfiguration configuration,
            Function1 onOptionsChanged, Resources resources, Density density, Context context,
            SettingsColorScheme scheme, LazyItemScope itemScope, Composer composer, int changed) {
        // Skipping is allowed only when bit 16 is set and bit 0 is clear; e.g. changed = 16 gives
        // false, 17 gives true.
        boolean shouldRun = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        RuntimeComposer runtime = (RuntimeComposer) composer;
        if (runtime.shouldExecute(forceFlag, shouldRun)) {
            // The two branches open replace groups with different keys, so switching between an
            // empty and a non-empty list swaps the whole group instead of mixing old and new
            // content.
            if (!visibleSections.isEmpty()) {
                runtime.startReplaceGroup(736589279);
                Modifier emptyModifier = EmptyModifierHolder.EMPTY;
                // Only vertical padding, equal to the popup padding, is applied to the column;
                // horizontal padding is left to the texts inside.
                Modifier columnModifier = PaddingModifiers.symmetricPadding(emptyModifier, 0.0F, padding, 1);
                ColumnMeasurePolicy measurePolicy = ColumnLayouts.columnMeasurePolicy(ArrangementConstants.TOP,
                        AlignmentConstants.START, runtime, 0);
                int hashCode = Long.hashCode(runtime.compoundKeyHash);
                CompositionLocalMap localMap = runtime.currentCompositionLocalMap();
                Modifier materialized = ComposedModifier.materialize(runtime, columnModifier);
                runtime.startNode();
                if (runtime.inserting) {
                    runtime.createNode(ComposeNodes.NODE_FACTORY);
                } else {
                    runtime.useNode();
                }
                ComposeUpdater.set(runtime, ComposeNodeSetters.SET_MEASURE_POLICY, measurePolicy);
                ComposeUpdater.set(runtime, ComposeNodeSetters.SET_COMPOSITION_LOCAL_MAP, localMap);
                ComposeUpdater.set(runtime, ComposeNodeSetters.SET_COMPOSITE_KEY_HASH, Integer.valueOf(hashCode));
                ComposeUpdater.commitCompositeKeyHash(runtime);
                ComposeUpdater.set(runtime, ComposeNodeSetters.SET_MODIFIER, materialized);
                // A separate group around the loop keeps the per-section content apart from the
                // divider that follows it.
                runtime.startReplaceGroup(1112186354);
                Iterator iterator = visibleSections.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    Object section = iterator.next();
                    int nextIndex = index + 1;
                    // index becomes negative only after int overflow past Integer.MAX_VALUE
                    // sections, which is reported instead of continuing.
                    if (index < 0) {
                        CollectionUtils.throwIndexOverflow();
                        throw null;
                    }
                    SettingsMenuItemType type = (SettingsMenuItemType) section;
                    // Every section except the last one gets bottom spacing.
                    Modifier sectionModifier = index != visibleSections.size() - 1
                            ? PaddingModifiers.padding(emptyModifier, 0.0F, 0.0F, 0.0F, 24.0F, 7)
                            : emptyModifier;
                    SettingsMenuItemType sectionType = type;
                    Modifier itemModifier = sectionModifier;
                    // The renderer receives the section type and a content lambda remembered under
                    // a fixed key; the content captures this iteration's modifier and type, so
                    // each section draws its own row.
                    renderer.invoke(sectionType,
                            ComposableLambdas.rememberComposableLambda(-1088662535,
                            (Function2) (itemComposer, itemChanged) -> renderSettingsItem(itemModifier, sectionType,
                            state, configuration, onOptionsChanged, resources, density, context, scheme, padding,
                            (Composer) itemComposer, (Integer) itemChanged), runtime), runtime, 48);
                    index = nextIndex;
                }
                // Closes, in order, the loop group, the column node, and after the divider the
                // outer replace group; changing the order breaks group pairing.
                runtime.end(false);
                runtime.end(true);
                SettingsUiComponentsKt.SettingsDivider(runtime, 0);
                runtime.end(false);
            } else {
                // An empty group keeps the structure balanced when there is nothing to show.
                runtime.startReplaceGroup(742411978);
                runtime.end(false);
            }
        } else {
            runtime.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Draws one page-section row: a weighted column with the section title and the label for the
     * current value, followed by a segmented icon row chosen by the ordinal of type. Every
     * callback handed to that row is remembered so the row receives stable objects across passes.
     */
    private static final Unit SettingsView$lambda$1$0$0$0$0$0$0(Modifier modifier, SettingsMenuItemType type,
            SettingsState state, SettingsThemeConfiguration configuration, Function1 onOptionsChanged,
            Resources resources, Density density, Context context, SettingsColorScheme scheme, float padding,
            Composer composer, int changed) {
        // Skipping is allowed only when changed & 3 equals 2, i.e. bit 1 set and bit 0 clear.
        boolean shouldRun = (changed & 3) != 2;
        int forceFlag = changed & 1;
        RuntimeComposer runtime = (RuntimeComposer) composer;
        if (runtime.shouldExecute(forceFlag, shouldRun)) {
            // Adds 16 on the end side of the given modifier, so the segmented row keeps a gap from
            // the panel edge; the mask 11 leaves the other sides at defaults.
            Modifier rowModifier = PaddingModifiers.padding(modifier, 0.0F, 0.0F, 16.0F, 0.0F, 11);
            VerticalAlignment centerVertically = AlignmentConstants.CENTER_VERTICALLY;
            RowMeasurePolicy rowPolicy = RowLayouts.rowMeasurePolicy(ArrangementConstants.START, centerVertically,
                    runtime, 48);
            int hashCode = Long.hashCode(runtime.compoundKeyHash);
            CompositionLocalMap localMap = runtime.currentCompositionLocalMap();
            Modifier materializedRow = ComposedModifier.materialize(runtime, rowModifier);
            runtime.startNode();
            // The node factory and setters are read into locals once and reused for both the row
            // node and the nested column node.
            boolean inserting = runtime.inserting;
            ComposeNodeFactory nodeFactory = ComposeNodes.NODE_FACTORY;
            if (inserting) {
                runtime.createNode(nodeFactory);
            } else {
                runtime.useNode();
            }
            ComposerSetter setMeasurePolicy = ComposeNodeSetters.SET_MEASURE_POLICY;
            ComposeUpdater.set(runtime, setMeasurePolicy, rowPolicy);
            ComposerSetter setLocalMap = ComposeNodeSetters.SET_COMPOSITION_LOCAL_MAP;
            ComposeUpdater.set(runtime, setLocalMap, localMap);
            ComposerSetter setKeyHash = ComposeNodeSetters.SET_COMPOSITE_KEY_HASH;
            ComposeUpdater.set(runtime, setKeyHash, Integer.valueOf(hashCode));
            ComposeUpdater.commitCompositeKeyHash(runtime);
            ComposerSetter setModifier = ComposeNodeSetters.SET_MODIFIER;
            ComposeUpdater.set(runtime, setModifier, materializedRow);
            // true makes the text column fill its share, pushing the segmented row to the end of
            // the row.
            LayoutWeight weight = new LayoutWeight(1.0F, true);
            ColumnMeasurePolicy columnPolicy = ColumnLayouts.columnMeasurePolicy(ArrangementConstants.TOP,
                    AlignmentConstants.START, runtime, 0);
            int columnHashCode = Long.hashCode(runtime.compoundKeyHash);
            CompositionLocalMap columnLocalMap = runtime.currentCompositionLocalMap();
            // The column's only modifier is the weight; it is applied inside the row opened above.
            Modifier materializedColumn = ComposedModifier.materialize(runtime, weight);
            runtime.startNode();
            if (runtime.inserting) {
                runtime.createNode(nodeFactory);
            } else {
                runtime.useNode();
            }
            ComposeUpdater.set(runtime, setMeasurePolicy, columnPolicy);
            ComposeUpdater.set(runtime, setLocalMap, columnLocalMap);
            ComposeHelpers.setCompositeKeyHash(columnHashCode, runtime, setKeyHash, runtime);
            ComposeUpdater.set(runtime, setModifier, materializedColumn);
            float titleBottomPadding = SizeUtilsKt.pxToDp(
                    resources.getDimension(R.dimen.pspdf__settings_mode_section_title_margin_bottom), density);
            // The title resource comes from the section type alone.
            String title = LocalizationUtils.getString(context, SettingsUiExtensionsKt.getTitle(type));
            CompositionLocalKey themeKey = ThemeLocals.LOCAL_THEME;
            TextStyle titleStyle = ((ThemeValues) runtime.consume(themeKey)).typography.titleStyle;
            long titleTextColor_0d7_KjU = scheme.getTitleTextColor_0d7_KjU();
            EmptyModifierHolder emptyModifier = EmptyModifierHolder.EMPTY;
            BasicText.text(title, PaddingModifiers.padding(emptyModifier, padding, 0.0F, padding, titleBottomPadding, 2),
                    titleTextColor_0d7_KjU, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, titleStyle,
                    runtime, 0, 0, 131064);
            // The label depends on both state and type, so it shows the currently chosen value of
            // that section.
            String label = LocalizationUtils.getString(context, SettingsUiExtensionsKt.getLabel(state, type));
            TextStyle labelStyle = ((ThemeValues) runtime.consume(themeKey)).typography.labelStyle;
            long labelTextColor_0d7_KjU = scheme.getLabelTextColor_0d7_KjU();
            BasicText.text(label, PaddingModifiers.symmetricPadding(emptyModifier, padding, 0.0F, 2),
                    labelTextColor_0d7_KjU, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, labelStyle,
                    runtime, 0, 0, 131064);
            // Closes only the text column; the row stays open for the segmented control below.
            runtime.end(true);
            // The segmented control is chosen from the raw ordinal: 0 shows PageScrollMode
            // entries, 1 PageLayoutMode, 2 PageScrollDirection, and any other ordinal shows
            // nothing.
            int ordinal = type.ordinal();
            ComposerSentinel empty = EmptyComposerValue.EMPTY;
            switch (ordinal) {
                case 0:
                    {
                        // Each case opens a replace group with its own key so switching the
                        // section type replaces the control rather than reusing its slots.
                        runtime.startReplaceGroup(143757613);
                        EnumEntries entries = EntriesMappings.entries$0;
                        // Callbacks that capture state are rebuilt when the state instance
                        // changes; the label and tag mappers below capture nothing and are created
                        // only once.
                        boolean stateChanged = runtime.changedInstance(state);
                        Object selected = runtime.rememberedValue();
                        if (stateChanged || selected == empty) {
                            selected = new SettingsSelectionCallback(state, (byte) 3);
                            runtime.updateRememberedValue(selected);
                        }
                        Function1 isSelected = (Function1) selected;
                        boolean stateChanged2 = runtime.changedInstance(state);
                        Object icon = runtime.rememberedValue();
                        if (stateChanged2 || icon == empty) {
                            icon = new SettingsSelectionCallback(state, (byte) 0);
                            runtime.updateRememberedValue(icon);
                        }
                        Function1 iconOf = (Function1) icon;
                        Object label2 = runtime.rememberedValue();
                        if (label2 == empty) {
                            label2 = new SettingsValueMapper((byte) 16);
                            runtime.updateRememberedValue(label2);
                        }
                        Function1 labelOf = (Function1) label2;
                        Object tag = runtime.rememberedValue();
                        if (tag == empty) {
                            tag = new SettingsValueMapper((byte) 17);
                            runtime.updateRememberedValue(tag);
                        }
                        Function1 tagOf = (Function1) tag;
                        // The select callback captures both onOptionsChanged and state, so a
                        // change to either one rebuilds it.
                        boolean invalid = runtime.changed(onOptionsChanged) | runtime.changedInstance(state);
                        Object onSelect = runtime.rememberedValue();
                        if (invalid || onSelect == empty) {
                            onSelect = new SettingsChangeCallback(onOptionsChanged, state, (byte) 1);
                            runtime.updateRememberedValue(onSelect);
                        }
                        // Passes null with bit 32 in the last argument, so the sixth argument is
                        // left at its default here.
                        SettingsUiComponentsKt.SettingsIconSegmentedRow(entries, isSelected, iconOf, labelOf,
                                configuration, null, tagOf, (Function1) onSelect, runtime,
                                SettingsThemeConfiguration.$stable << 12 | 0x180c00, 32);
                        runtime.end(false);
                        break;
                    }
                case 1:
                    {
                        // Layout mode is the only case that passes an enabled callback, so some
                        // layout segments can be disabled depending on the scroll mode.
                        runtime.startReplaceGroup(144982020);
                        EnumEntries entries = EntriesMappings.entries$1;
                        boolean stateChanged = runtime.changedInstance(state);
                        Object selected = runtime.rememberedValue();
                        if (stateChanged || selected == empty) {
                            selected = new SettingsSelectionCallback(state, (byte) 1);
                            runtime.updateRememberedValue(selected);
                        }
                        Function1 isSelected = (Function1) selected;
                        Object icon = runtime.rememberedValue();
                        if (icon == empty) {
                            icon = new SettingsValueMapper((byte) 18);
                            runtime.updateRememberedValue(icon);
                        }
                        Function1 iconOf = (Function1) icon;
                        Object label2 = runtime.rememberedValue();
                        if (label2 == empty) {
                            label2 = new SettingsValueMapper((byte) 19);
                            runtime.updateRememberedValue(label2);
                        }
                        Function1 labelOf = (Function1) label2;
                        boolean stateChanged2 = runtime.changedInstance(state);
                        // Rebuilt when state changes because enablement depends on the current
                        // scroll mode.
                        Object enabled = runtime.rememberedValue();
                        if (stateChanged2 || enabled == empty) {
                            enabled = new SettingsSelectionCallback(state, (byte) 2);
                            runtime.updateRememberedValue(enabled);
                        }
                        Function1 isEnabled = (Function1) enabled;
                        Object tag = runtime.rememberedValue();
                        if (tag == empty) {
                            tag = new SettingsValueMapper((byte) 20);
                            runtime.updateRememberedValue(tag);
                        }
                        Function1 tagOf = (Function1) tag;
                        boolean invalid = runtime.changed(onOptionsChanged) | runtime.changedInstance(state);
                        Object onSelect = runtime.rememberedValue();
                        if (invalid || onSelect == empty) {
                            onSelect = new SettingsChangeCallback(onOptionsChanged, state, (byte) 3);
                            runtime.updateRememberedValue(onSelect);
                        }
                        // The last argument is 0 here because every argument, including isEnabled,
                        // is supplied.
                        SettingsUiComponentsKt.SettingsIconSegmentedRow(entries, isSelected, iconOf, labelOf,
                                configuration, isEnabled, tagOf, (Function1) onSelect, runtime,
                                SettingsThemeConfiguration.$stable << 12 | 0x180d80, 0);
                        runtime.end(false);
                        break;
                    }
                case 2:
                    {
                        // Scroll direction mirrors the scroll mode case: no enabled callback, so
                        // the sixth argument falls back to its default.
                        runtime.startReplaceGroup(146335852);
                        EnumEntries entries = EntriesMappings.entries$2;
                        boolean stateChanged = runtime.changedInstance(state);
                        Object selected = runtime.rememberedValue();
                        if (stateChanged || selected == empty) {
                            selected = new SettingsSelectionCallback(state, (byte) 4);
                            runtime.updateRememberedValue(selected);
                        }
                        Function1 isSelected = (Function1) selected;
                        Object icon = runtime.rememberedValue();
                        if (icon == empty) {
                            icon = new SettingsValueMapper((byte) 21);
                            runtime.updateRememberedValue(icon);
                        }
                        Function1 iconOf = (Function1) icon;
                        Object label2 = runtime.rememberedValue();
                        if (label2 == empty) {
                            label2 = new SettingsValueMapper((byte) 14);
                            runtime.updateRememberedValue(label2);
                        }
                        Function1 labelOf = (Function1) label2;
                        Object tag = runtime.rememberedValue();
                        if (tag == empty) {
                            tag = new SettingsValueMapper((byte) 15);
                            runtime.updateRememberedValue(tag);
                        }
                        Function1 tagOf = (Function1) tag;
                        boolean invalid = runtime.changed(onOptionsChanged) | runtime.changedInstance(state);
                        Object onSelect = runtime.rememberedValue();
                        if (invalid || onSelect == empty) {
                            onSelect = new SettingsChangeCallback(onOptionsChanged, state, (byte) 0);
                            runtime.updateRememberedValue(onSelect);
                        }
                        SettingsUiComponentsKt.SettingsIconSegmentedRow(entries, isSelected, iconOf, labelOf,
                                configuration, null, tagOf, (Function1) onSelect, runtime,
                                SettingsThemeConfiguration.$stable << 12 | 0x180d80, 32);
                        runtime.end(false);
                        break;
                    }
                // Types without a segmented control still open and close a group so the group
                // structure matches in every case.
                default:
                    runtime.startReplaceGroup(147401291);
                    runtime.end(false);
                    break;
            }
            // Closes the row node opened at the start of the item.
            runtime.end(true);
        } else {
            runtime.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * True for exactly the mode stored in the current options, so one segment is marked selected.
     */
    private static final boolean SettingsView$lambda$1$0$0$0$0$0$0$0$1$0(SettingsState state, PageScrollMode mode) {
        return state.getOptions().getScrollMode() == mode;
    }

    /**
     * Builds a tag from the constant prefix and the enum name, e.g. AUTO gives
     * "Settings_PageLayout_AUTO".
     */
    private static final String SettingsView$lambda$1$0$0$0$0$0$0$0$10$0(PageLayoutMode mode) {
        return StringConcat.concat("Settings_PageLayout_", mode.name());
    }

    /**
     * Only the layout mode is changed on the copied options before it is passed on.
     */
    private static final Unit SettingsView$lambda$1$0$0$0$0$0$0$0$11$0(Function1 onOptionsChanged,
            SettingsState state, PageLayoutMode mode) {
        SettingsOptions options = state.getOptions().copy();
        options.setLayoutMode(mode);
        onOptionsChanged.invoke(options);
        return Unit.INSTANCE;
    }

    /**
     * True for the direction stored in the current options.
     */
    private static final boolean SettingsView$lambda$1$0$0$0$0$0$0$0$12$0(SettingsState state,
            PageScrollDirection direction) {
        return state.getOptions().getScrollDirection() == direction;
    }

    private static final int SettingsView$lambda$1$0$0$0$0$0$0$0$13$0(PageScrollDirection direction) {
        // Returns a drawable resource id for the direction, not a drawable.
        return SettingsUiExtensionsKt.getIcon(direction);
    }

    private static final int SettingsView$lambda$1$0$0$0$0$0$0$0$14$0(PageScrollDirection direction) {
        // Returns a string resource id; the caller resolves it against a context.
        return SettingsUiExtensionsKt.getLabel(direction);
    }

    private static final String SettingsView$lambda$1$0$0$0$0$0$0$0$15$0(PageScrollDirection direction) {
        // e.g. a direction named X gives "Settings_ScrollDirection_X".
        return StringConcat.concat("Settings_ScrollDirection_", direction.name());
    }

    private static final Unit SettingsView$lambda$1$0$0$0$0$0$0$0$16$0(Function1 onOptionsChanged,
            SettingsState state, PageScrollDirection direction) {
        // Only the scroll direction is changed before the options are passed on.
        SettingsOptions options = state.getOptions().copy();
        options.setScrollDirection(direction);
        onOptionsChanged.invoke(options);
        return Unit.INSTANCE;
    }

    private static final int SettingsView$lambda$1$0$0$0$0$0$0$0$2$0(SettingsState state, PageScrollMode mode) {
        // The icon depends on the state as well as the mode, so the same mode can show a different
        // icon when the options change.
        return SettingsUiExtensionsKt.getDirectionIcon(state, mode);
    }

    private static final int SettingsView$lambda$1$0$0$0$0$0$0$0$3$0(PageScrollMode mode) {
        return SettingsUiExtensionsKt.getLabel(mode);
    }

    private static final String SettingsView$lambda$1$0$0$0$0$0$0$0$4$0(PageScrollMode mode) {
        // e.g. PER_PAGE gives "Settings_PageTransition_PER_PAGE".
        return StringConcat.concat("Settings_PageTransition_", mode.name());
    }

    /**
     * Switching scroll mode sets the new mode and also resets the layout to AUTO before notifying.
     */
    private static final Unit SettingsView$lambda$1$0$0$0$0$0$0$0$5$0(Function1 onOptionsChanged,
            SettingsState state, PageScrollMode mode) {
        SettingsOptions options = state.getOptions().copy();
        options.setScrollMode(mode);
        // AUTO is enabled in every scroll mode, so the reset keeps the selected layout enabled;
        // e.g. leaving PER_PAGE with a non-AUTO layout would otherwise keep a layout that is now
        // disabled.
        options.setLayoutMode(PageLayoutMode.AUTO);
        onOptionsChanged.invoke(options);
        return Unit.INSTANCE;
    }

    private static final boolean SettingsView$lambda$1$0$0$0$0$0$0$0$6$0(SettingsState state, PageLayoutMode mode) {
        // True for the layout stored in the current options.
        return state.getOptions().getLayoutMode() == mode;
    }

    private static final int SettingsView$lambda$1$0$0$0$0$0$0$0$7$0(PageLayoutMode mode) {
        return SettingsUiExtensionsKt.getIcon(mode);
    }

    private static final int SettingsView$lambda$1$0$0$0$0$0$0$0$8$0(PageLayoutMode mode) {
        return SettingsUiExtensionsKt.getLabel(mode);
    }

    // Only the automatic layout is available unless pages scroll one at a time.
    private static final boolean SettingsView$lambda$1$0$0$0$0$0$0$0$9$0(SettingsState state, PageLayoutMode mode) {
        // e.g. in PER_PAGE every layout mode returns true; in any other scroll mode only AUTO
        // does.
        return state.getOptions().getScrollMode() == PageScrollMode.PER_PAGE || mode == PageLayoutMode.AUTO;
    }

    /**
     * Draws the theme section as one list item when THEME is among the visible items, wrapping it
     * with the caller's renderer and following it with a divider. Otherwise only an empty replace
     * group is emitted, so a hidden theme section leaves no divider behind.
     */
    private static final Unit SettingsView$lambda$1$0$0$1(SettingsState state, float padding,
            SettingsItemRenderer renderer, Function1 onOptionsChanged, LazyItemScope itemScope, Composer composer,
            int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        RuntimeComposer runtime = (RuntimeComposer) composer;
        if (runtime.shouldExecute(forceFlag, shouldRun)) {
            AbstractCollection visibleItems = state.getOptions().getVisibleItems();
            SettingsMenuItemType type = SettingsMenuItemType.THEME;
            // Visibility is read from the options on each executed pass, so hiding THEME through
            // onOptionsChanged removes the item on the next pass.
            if (visibleItems.contains(type)) {
                runtime.startReplaceGroup(2082844462);
                // The same vertical padding as the page sections keeps both list items evenly
                // spaced.
                Modifier columnModifier = PaddingModifiers.symmetricPadding(EmptyModifierHolder.EMPTY, 0.0F, padding, 1);
                ColumnMeasurePolicy measurePolicy = ColumnLayouts.columnMeasurePolicy(ArrangementConstants.TOP,
                        AlignmentConstants.START, runtime, 0);
                int hashCode = Long.hashCode(runtime.compoundKeyHash);
                CompositionLocalMap localMap = runtime.currentCompositionLocalMap();
                Modifier materialized = ComposedModifier.materialize(runtime, columnModifier);
                runtime.startNode();
                if (runtime.inserting) {
                    runtime.createNode(ComposeNodes.NODE_FACTORY);
                } else {
                    runtime.useNode();
                }
                ComposeUpdater.set(runtime, ComposeNodeSetters.SET_MEASURE_POLICY, measurePolicy);
                ComposeUpdater.set(runtime, ComposeNodeSetters.SET_COMPOSITION_LOCAL_MAP, localMap);
                ComposeUpdater.set(runtime, ComposeNodeSetters.SET_COMPOSITE_KEY_HASH, Integer.valueOf(hashCode));
                ComposeUpdater.commitCompositeKeyHash(runtime);
                ComposeUpdater.set(runtime, ComposeNodeSetters.SET_MODIFIER, materialized);
                // The content handed to the renderer is remembered under a fixed key and carries
                // state, padding and the callback for the theme row.
                renderer.invoke(type, ComposableLambdas.rememberComposableLambda(1610450858,
                        new ThemeSectionContent(state, padding, onOptionsChanged), runtime), runtime, 54);
                runtime.end(true);
                SettingsUiComponentsKt.SettingsDivider(runtime, 0);
                // Closes the outer replace group after the column node and the divider.
                runtime.end(false);
            } else {
                runtime.startReplaceGroup(2083170241);
                runtime.end(false);
            }
        } else {
            runtime.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Body of the theme content: draws the theme section unless changed allows skipping (bit 1 set
     * and bit 0 clear).
     */
    private static final Unit SettingsView$lambda$1$0$0$1$0$0(SettingsState state, float padding,
            Function1 onOptionsChanged, Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int forceFlag = changed & 1;
        RuntimeComposer runtime = (RuntimeComposer) composer;
        if (runtime.shouldExecute(forceFlag, shouldRun)) {
            // SettingsState.$stable is passed as the changed bits, so the theme section checks its
            // own parameters.
            SettingsThemeSection_rAjV9yQ(state, padding, onOptionsChanged, runtime, SettingsState.$stable);
        } else {
            runtime.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Re-enters SettingsView with bit 0 added to changed and the original defaults, so omitted
     * parameters are resolved the same way again.
     */
    private static final Unit SettingsView$lambda$2(SettingsState state, Function2 header, Function1 onOptionsChanged,
            Modifier modifier, SettingsItemRenderer itemRenderer, int changed, int defaults, Composer composer,
            int restartChanged) {
        SettingsView(state, header, onOptionsChanged, modifier, itemRenderer, composer,
                UpdateFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Public access to the layout enablement rule used by the layout segments.
     */
    public static boolean isLayoutModeEnabled(SettingsState state, PageLayoutMode mode) {
        return SettingsView$lambda$1$0$0$0$0$0$0$0$9$0(state, mode);
    }

    public static String scrollDirectionTag(PageScrollDirection direction) {
        return SettingsView$lambda$1$0$0$0$0$0$0$0$15$0(direction);
    }

    /**
     * Public entry to the body of a single page-section row; it takes the composer and changed
     * bits exactly as that body does.
     */
    public static Unit renderSettingsItem(Modifier modifier, SettingsMenuItemType type, SettingsState state,
            SettingsThemeConfiguration configuration, Function1 onOptionsChanged, Resources resources,
            Density density, Context context, SettingsColorScheme scheme, float padding, Composer composer,
            int changed) {
        return SettingsView$lambda$1$0$0$0$0$0$0(modifier, type, state, configuration, onOptionsChanged, resources,
                density, context, scheme, padding, composer, changed);
    }

    /**
     * Restart entry for SettingsView, matching the arguments the restart block captures.
     */
    public static Unit restartSettingsView(SettingsState state, Function2 header, Function1 onOptionsChanged,
            Modifier modifier, SettingsItemRenderer itemRenderer, int changed, int defaults, Composer composer,
            int restartChanged) {
        return SettingsView$lambda$2(state, header, onOptionsChanged, modifier, itemRenderer, changed, defaults,
                composer, restartChanged);
    }

    /**
     * Restart entry for the theme section, passing the original changed value through.
     */
    public static Unit restartThemeSection(SettingsState state, float padding, Function1 onOptionsChanged,
            int changed, Composer composer, int restartChanged) {
        return SettingsThemeSection_rAjV9yQ$lambda$1(state, padding, onOptionsChanged, changed, composer,
                restartChanged);
    }

    public static Unit themeSectionContent(SettingsState state, float padding, Function1 onOptionsChanged,
            Composer composer, int changed) {
        return SettingsView$lambda$1$0$0$1$0$0(state, padding, onOptionsChanged, composer, changed);
    }

    public static boolean isLayoutModeSelected(SettingsState state, PageLayoutMode mode) {
        return SettingsView$lambda$1$0$0$0$0$0$0$0$6$0(state, mode);
    }

    public static int scrollModeIcon(SettingsState state, PageScrollMode mode) {
        return SettingsView$lambda$1$0$0$0$0$0$0$0$2$0(state, mode);
    }

    public static boolean isScrollModeSelected(SettingsState state, PageScrollMode mode) {
        return SettingsView$lambda$1$0$0$0$0$0$0$0$1$0(state, mode);
    }

    public static int layoutModeIcon(PageLayoutMode mode) {
        return SettingsView$lambda$1$0$0$0$0$0$0$0$7$0(mode);
    }

    public static boolean isScrollDirectionSelected(SettingsState state, PageScrollDirection direction) {
        return SettingsView$lambda$1$0$0$0$0$0$0$0$12$0(state, direction);
    }

    /**
     * Public access to the scroll-mode handler, including its reset of the layout mode to AUTO.
     */
    public static Unit selectScrollMode(Function1 onOptionsChanged, SettingsState state, PageScrollMode mode) {
        return SettingsView$lambda$1$0$0$0$0$0$0$0$5$0(onOptionsChanged, state, mode);
    }

    public static int scrollModeLabel(PageScrollMode mode) {
        return SettingsView$lambda$1$0$0$0$0$0$0$0$3$0(mode);
    }

    public static Unit selectScrollDirection(Function1 onOptionsChanged, SettingsState state,
            PageScrollDirection direction) {
        return SettingsView$lambda$1$0$0$0$0$0$0$0$16$0(onOptionsChanged, state, direction);
    }

    /**
     * Public entry to the body of the page-sections list item.
     */
    public static Unit renderPageSections(List visibleSections, float padding, SettingsItemRenderer renderer,
            SettingsState state, SettingsThemeConfiguration configuration, Function1 onOptionsChanged,
            Resources resources, Density density, Context context, SettingsColorScheme scheme,
            LazyItemScope itemScope, Composer composer, int changed) {
        return SettingsView$lambda$1$0$0$0(visibleSections, padding, renderer, state, configuration,
                onOptionsChanged, resources, density, context, scheme, itemScope, composer, changed);
    }

    /**
     * Public entry used by the remembered list content to add both list items to the given scope.
     */
    public static Unit buildListContent(ArrayList visibleSections, float padding, SettingsItemRenderer renderer,
            SettingsState state, SettingsThemeConfiguration configuration, Function1 onOptionsChanged,
            Resources resources, Density density, Context context, SettingsColorScheme scheme,
            ListContentScope scope) {
        return SettingsView$lambda$1$0$0(visibleSections, padding, renderer, state, configuration, onOptionsChanged,
                resources, density, context, scheme, scope);
    }

    public static String layoutModeTag(PageLayoutMode mode) {
        return SettingsView$lambda$1$0$0$0$0$0$0$0$10$0(mode);
    }

    public static int layoutModeLabel(PageLayoutMode mode) {
        return SettingsView$lambda$1$0$0$0$0$0$0$0$8$0(mode);
    }

    public static int scrollDirectionIcon(PageScrollDirection direction) {
        return SettingsView$lambda$1$0$0$0$0$0$0$0$13$0(direction);
    }

    public static Unit restartThemeLabels(PageAppearance appearance, float horizontalPadding, Modifier modifier,
            int changed, int defaults, Composer composer, int restartChanged) {
        return SettingsThemeLabels_uFdPcIQ$lambda$1(appearance, horizontalPadding, modifier, changed, defaults,
                composer, restartChanged);
    }

    public static int scrollDirectionLabel(PageScrollDirection direction) {
        return SettingsView$lambda$1$0$0$0$0$0$0$0$14$0(direction);
    }

    public static String scrollModeTag(PageScrollMode mode) {
        return SettingsView$lambda$1$0$0$0$0$0$0$0$4$0(mode);
    }

    /**
     * Public access to the handler that writes the appearance's theme mode and sepia flag.
     */
    public static Unit selectAppearance(Function1 onOptionsChanged, SettingsState state, PageAppearance appearance) {
        return SettingsThemeSection_rAjV9yQ$lambda$0$0$0(onOptionsChanged, state, appearance);
    }

    /**
     * Public entry to the body of the theme list item.
     */
    public static Unit renderThemeSection(SettingsState state, float padding, SettingsItemRenderer renderer,
            Function1 onOptionsChanged, LazyItemScope itemScope, Composer composer, int changed) {
        return SettingsView$lambda$1$0$0$1(state, padding, renderer, onOptionsChanged, itemScope, composer, changed);
    }

    public static Unit selectLayoutMode(Function1 onOptionsChanged, SettingsState state, PageLayoutMode mode) {
        return SettingsView$lambda$1$0$0$0$0$0$0$0$11$0(onOptionsChanged, state, mode);
    }

    /**
     * Entry lists built once when this class is initialized; each follows its enum's values()
     * order, which fixes the order of the segments shown.
     */
    public static final class EntriesMappings {
        public static final EnumEntries entries$0 = EnumEntriesFactory.of(PageScrollMode.values());
        public static final EnumEntries entries$1 = EnumEntriesFactory.of(PageLayoutMode.values());
        public static final EnumEntries entries$2 = EnumEntriesFactory.of(PageScrollDirection.values());
    }

    /**
     * Maps SettingsMenuItemType ordinals to case numbers 1 to 3, leaving 0 for types not listed.
     */
    public static final class WhenMappings {
        public static final int[] $EnumSwitchMapping$0;

        static {
            // Sized by the enum's count at run time, so every ordinal has a slot, and unset slots
            // stay 0.
            int[] mapping = new int[SettingsMenuItemType.values().length];
            // If a listed constant is absent from the enum loaded at run time, NoSuchFieldError is
            // caught and that slot stays 0 instead of failing class initialization.
            try {
                mapping[SettingsMenuItemType.PAGE_TRANSITION.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {}
            try {
                mapping[SettingsMenuItemType.PAGE_LAYOUT.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {}
            try {
                mapping[SettingsMenuItemType.SCROLL_DIRECTION.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {}
            $EnumSwitchMapping$0 = mapping;
        }
    }
}
