/*
 * Gathers static helpers for a Compose-style bottom sheet and for packed text-unit longs.
 * drawSheet records which arguments changed and skips its body when the composer allows. Otherwise
 * it fills in defaults for shape, colors, drag handle and insets, remembers a coroutine scope and
 * two SheetActions built from sheetState and content, and shows the sheet through SheetDialogs. It
 * also registers a restart block that reruns it with the same arguments. rememberSheetState
 * creates a sheet state limited to Hidden and Expanded. The check and pack methods use longs whose
 * bits 32 to 39 must be non-zero and whose low 32 bits hold raw float bits.
 */
package unnamed;

public abstract class SheetUtils {
  public static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

  /**
   * i and i2 carry per-parameter changed bits from the caller. i3 marks parameters left at their
   * defaults: 0x400 for dragHandle and 0x1000 for the insets.
   */
  public static final void drawSheet(ComposeFunction1 content, Modifier modifier, SheetState sheetState, float shadowElevation, boolean scrimVisible, ContentScale contentScale, long sheetColor, long sheetContentColor, long scrimColor, Function2 dragHandle, Function2 bottomSheet, SheetInsets modifierForAccountingBottomInsets, ComposableLambda3 expandedContent, Composer composer, int i, int i2, int i3) {
    ComposerEngine engine = (ComposerEngine) composer;
    engine.startRestartGroup(1904798512);
    // Change-tracking bits for each parameter.
    int dirty;
    if ((i & 6) == 0) {
      // Where the caller has not settled a parameter's bits, the composer is asked whether it
      // changed. For content, 4 is ORed in when changed and 2 when not, and the later checks use
      // the same pairs at higher positions.
      dirty = (engine.changedInstance(content) ? 4 : 2) | i;
    } else {
      dirty = i;
    }
    if ((i & 0x30) == 0) {
      dirty |= engine.changed(modifier) ? 32 : 16;
    }
    if ((i & 0x180) == 0) {
      dirty |= engine.changed(sheetState) ? 256 : 128;
    }
    if ((i & 0xc00) == 0) {
      dirty |= engine.changedFloat(shadowElevation) ? 2048 : 1024;
    }
    // These positions get fixed bits without asking the composer.
    int dirtyColors = dirty | 0x6000;
    if ((0x30000 & i) == 0) {
      dirtyColors = 0x16000 | dirty;
    }
    if ((0x180000 & i) == 0) {
      dirtyColors |= engine.changedLong(sheetColor) ? 1048576 : 524288;
    }
    if ((0xc00000 & i) == 0) {
      dirtyColors |= 0x400000;
    }
    int dirtyAll = 0x6000000 | dirtyColors;
    if ((0x30000000 & i) == 0) {
      dirtyAll = 0x16000000 | dirtyColors;
    }
    int dragHandleDefault = i3 & 0x400;
    int dirty1;
    Function2 handle;
    if (dragHandleDefault != 0) {
      dirty1 = 3078;
      handle = dragHandle;
    } else if ((i2 & 6) == 0) {
      handle = dragHandle;
      dirty1 = i2 | (engine.changedInstance(dragHandle) ? 4 : 2);
    } else {
      handle = dragHandle;
      dirty1 = i2;
    }
    int dirty1Flagged = dirty1 | 0x10;
    int insetsDefault = i3 & 0x1000;
    int dirty2;
    SheetInsets insets;
    if (insetsDefault != 0) {
      dirty2 = dirty1 | 0x190;
      insets = modifierForAccountingBottomInsets;
    } else {
      insets = modifierForAccountingBottomInsets;
      dirty2 = dirty1Flagged | (engine.changed(modifierForAccountingBottomInsets) ? 256 : 128);
    }
    int one = 1;
    Function2 bottomSheetValue;
    ContentScale shape;
    long scrim;
    boolean scrimShown;
    SheetInsets insetsValue;
    // The second argument is true when the masked dirty bits differ from the fixed patterns. With
    // it and the lowest bit of dirtyAll, shouldExecute chooses between running the body and the
    // skip branch below.
    if (engine.shouldExecute(dirtyAll & 1, (dirtyAll & 0x12492493) != 306783378 || (dirty2 & 0x493) != 1170)) {
      engine.startDefaults();
      int dirty2Final;
      int dirtyFinal;
      // When bit 1 of i is set and defaults are still valid, the defaults group is skipped and the
      // caller's contentScale and bottomSheet are kept.
      if ((i & 1) != 0 && !engine.getDefaultsInvalid()) {
        engine.skipToGroupEnd();
        shape = contentScale;
        bottomSheetValue = bottomSheet;
        dirtyFinal = dirtyAll & 0x8e38ffff;
        dirty2Final = dirty2 & ~0x70;
      } else {
        // Otherwise the defaults are rebuilt: the shape and content color come from the theme, and
        // the scrim color is a theme color at alpha 0.32. The bottomSheet argument and
        // scrimVisible are replaced in both branches below.
        shape = SheetShapes.fromTheme(engine, 3);
        sheetContentColor = ThemeColors.contentColorFor(sheetColor, engine);
        scrimColor = ColorUtils.withAlpha(ThemeColors.colorAt(engine, 29), 0.32F);
        dirtyFinal = dirtyAll & 0x8e38ffff;
        if (dragHandleDefault != 0) {
          handle = DragHandles.DEFAULT;
        }
        Function2Dispatcher defaultBottomSheet = new Function2Dispatcher((byte) 22);
        dirty2Final = dirty2 & ~0x70;
        if (insetsDefault != 0) {
          insets = new SheetInsets();
          scrimVisible = true;
          bottomSheetValue = defaultBottomSheet;
        } else {
          bottomSheetValue = defaultBottomSheet;
          scrimVisible = true;
        }
      }
      engine.endDefaults();
      // EMPTY means nothing is stored in this slot yet, so the scope is created once and reused on
      // later recompositions.
      Object scopeValue = engine.rememberedValue();
      EmptyMarker empty = ComposerValues.EMPTY;
      if (scopeValue == empty) {
        scopeValue = Effects.rememberScope(engine);
        engine.updateRememberedValue(scopeValue);
      }
      TaskScope scope = (TaskScope) scopeValue;
      int stateBits = dirtyFinal & 0x380 ^ 0x180;
      // The hide action is rebuilt when sheetState is reported changed, the remembered scope
      // instance differs, or content's bits equal 4, the value set above when content changed.
      boolean invalid = (stateBits > 256 && engine.changed(sheetState) || (dirtyFinal & 0x180) == 256) | engine.changedInstance(scope);
      int contentBits = dirtyFinal & 0xe;
      boolean invalidHide = invalid | contentBits == 4;
      Object hideAction = engine.rememberedValue();
      if (invalidHide || hideAction == empty) {
        hideAction = new SheetActions(sheetState, scope, content, (byte) 2);
        engine.updateRememberedValue(hideAction);
      }
      ComposeFunction1 animateToDismiss = (ComposeFunction1) hideAction;
      boolean stateChanged;
      if ((stateBits <= 256 || !engine.changed(sheetState)) && (dirtyFinal & 0x180) != 256) {
        stateChanged = false;
      } else {
        stateChanged = true;
      }
      // Same sheetState, scope and content tests, applied to the dismiss action.
      boolean invalidDismiss = stateChanged | engine.changedInstance(scope) | contentBits == 4;
      Object dismissAction = engine.rememberedValue();
      if (invalidDismiss || dismissAction == empty) {
        dismissAction = new SheetActions(sheetState, scope, content, (byte) 3);
        engine.updateRememberedValue(dismissAction);
      }
      // The dismiss action goes to SheetDialogs together with the content color, the insets and a
      // remembered SheetContent that holds every resolved value. insetsValue, scrim and scrimShown
      // are assigned inline here so the restart block sees them.
      SheetDialogs.show((ComposeFunction1) dismissAction, sheetContentColor, insets,
          ComposableLambdas.remember(-1328793519, new SheetContent(sheetState, insetsValue = insets, animateToDismiss, scrim = scrimColor, modifier, content, shadowElevation, scrimShown = scrimVisible, handle, bottomSheetValue, shape, sheetColor, sheetContentColor, expandedContent), engine),
          engine, dirty2Final & 0x380 | 0xc00);
      // The effect is launched only when the sheet's anchors include Expanded. The two groups use
      // different keys so the composer can tell the branches apart across recompositions.
      if (sheetState.anchoredState.getAnchors().hasAnchorFor(SheetPosition.Expanded)) {
        engine.startReplaceGroup(748189566);
        int changedFlag = (stateBits <= 256 || !engine.changed(sheetState)) && (dirtyFinal & 0x180) != 256 ? 0 : one;
        Object effect = engine.rememberedValue();
        if (changedFlag != 0 || effect == empty) {
          effect = new SheetEffects(sheetState, null, (byte) 7);
          engine.updateRememberedValue(effect);
        }
        Effects.launchedEffect(engine, (Function2) effect, sheetState);
        engine.endGroup(false);
      } else {
        engine.startReplaceGroup(748547058);
        engine.endGroup(false);
      }
    } else {
      // When the body is skipped, the restart block is built from the arguments as passed.
      engine.skipToGroupEnd();
      scrimShown = scrimVisible;
      scrim = scrimColor;
      bottomSheetValue = bottomSheet;
      shape = contentScale;
      insetsValue = insets;
    }
    // A non-null restart scope gets a SheetRestart capturing all arguments, including the resolved
    // handle and content color, so drawSheet can be called again with them.
    RestartScope restartScope = engine.endRestartGroup();
    if (restartScope != null) {
      restartScope.block = new SheetRestart(content, modifier, sheetState, shadowElevation, scrimShown, shape, sheetColor, sheetContentColor, scrim, handle, bottomSheetValue, insetsValue, expandedContent, i, i2, i3);
    }
  }

  /**
   * A value whose bits 32 to 39 are all zero counts as unspecified and is rejected through
   * Failures.illegalArgument.
   */
  public static final void checkSpecified(long j) {
    if ((j & 0xff00000000L) == 0L) {
      Failures.illegalArgument("Cannot perform operation for Unspecified type.");
    }
  }

  /**
   * Both values must be specified, and TextUnitTypes.same must hold for their types; the mismatch
   * message names both types.
   */
  public static final void checkSameType(long j, long j2) {
    if ((j & 0xff00000000L) == 0L || (0xff00000000L & j2) == 0L) {
      Failures.illegalArgument("Cannot perform operation for Unspecified type.");
    }
    if (!TextUnitTypes.same(TextUnits.typeOf(j), TextUnits.typeOf(j2))) {
      Failures.illegalArgument("Cannot perform operation for " + TextUnitTypes.describe(TextUnits.typeOf(j)) + " and " + TextUnitTypes.describe(TextUnits.typeOf(j2)));
    }
  }

  /**
   * The double is narrowed to float before packing, so any precision beyond float is lost.
   */
  public static final long packDouble(double d) {
    return SheetUtils.packFloatBits(4294967296L, (float)d);
  }

  public static final long packInt(int i) {
    return SheetUtils.packFloatBits(4294967296L, i);
  }

  /**
   * ORs firstFloat with the float's raw bits masked to the low 32 bits, and the mask stops a
   * negative float's sign extension from overwriting the upper half. Example: with firstFloat
   * 4294967296 (1 << 32), packInt(2) packs 2.0f (raw bits 0x40000000) into 0x140000000. Bit 32
   * makes such a value pass checkSpecified.
   */
  public static final long packFloatBits(long firstFloat, float packFloatBits) {
    long packed = firstFloat | Float.floatToRawIntBits(packFloatBits) & 0xffffffffL;
    return packed;
  }

  /**
   * One ValueDispatcher is remembered as the confirmValueChange callback, created only on the
   * first call. It is passed with the Hidden and Expanded positions to SheetStates.remember.
   */
  public static final SheetState rememberSheetState(ComposerEngine engine) {
    Object remembered = engine.rememberedValue();
    if (remembered == ComposerValues.EMPTY) {
      remembered = new ValueDispatcher((byte) 2);
      engine.updateRememberedValue(remembered);
    }
    Function1 confirmValueChange = (Function1) remembered;
    return SheetStates.remember(ArrayToListKt.toList(new SheetPosition[] { SheetPosition.Hidden, SheetPosition.Expanded }), confirmValueChange, engine, 196992, 24);
  }

  public abstract int calculate(int first, int second, CalculationScope scope);
}
