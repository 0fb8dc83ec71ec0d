/*
 * Composes the settings bottom sheet in nested stages. SettingsBottomSheet computes dirty flags
 * for its three parameters, reads the theme's settings colour scheme and wraps its content in a
 * surface material theme. The remembered lambda given as that content captures theme, colour
 * scheme, dismiss callback, state and click callback, the same values settingsSheetBody takes.
 * That body turns SettingsThemeConfiguration into presentation mode, max width and optional height
 * for NutrientAdaptiveSheet, and settingsViewBody renders SettingsView with the state and click
 * callback. The outer restart group re-invokes SettingsBottomSheet with the same arguments on
 * recomposition.
 */
package io.nutrient.internal.ui.settings;

import com.pspdfkit.compose.theme.NutrientMaterialThemeKt;
import com.pspdfkit.compose.theme.NutrientTheme;
import com.pspdfkit.compose.theme.SettingsColorScheme;

import io.nutrient.internal.ui.sheets.NutrientAdaptiveSheetKt;
import io.nutrient.internal.ui.sheets.SheetPresentation;

import unnamed.ComposableLambdas;
import unnamed.ComposeFunction1;
import unnamed.ComposeLambdaDispatcher;
import unnamed.CompositionLocalKey;
import unnamed.CompositionLocals;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.Density;
import unnamed.Dp;
import unnamed.Function1;
import unnamed.IntBoxing;
import unnamed.RecomposeScope;
import unnamed.SettingsBottomSheetRecompose;
import unnamed.SettingsScope;
import unnamed.SettingsSheetLambda;
import unnamed.Unit;

public final class SettingsBottomSheetKt {
   /**
    * Builds a dirty mask with two bits per parameter: settingsState in bits 1–2 (2/4), onDismiss
    * in bits 4–5 (16/32) and onMenuItemClicked in bits 7–8 (128/256); bit 0 is the force flag.
    * Slots the caller already filled in changed are kept as they are.
    */
   public static final void SettingsBottomSheet(final SettingsState settingsState, final ComposeFunction1 onDismiss, final Function1 onMenuItemClicked, Composer composer, final int changed) {
      ComposerImpl composerImpl = (ComposerImpl)composer;
      composerImpl.startRestartGroup(1183151256);
      int dirty;
      if ((changed & 6) == 0) {
         boolean stateChanged;
         // Bit 3 of changed selects an instance comparison for the state instead of changed().
         if ((changed & 8) == 0) {
            stateChanged = composerImpl.changed(settingsState);
         } else {
            stateChanged = composerImpl.changedInstance(settingsState);
         }

         dirty = (stateChanged ? 4 : 2) | changed;
      } else {
         dirty = changed;
      }

      if ((changed & 48) == 0) {
         dirty |= composerImpl.changedInstance(onDismiss) ? 32 : 16;
      }

      if ((changed & 384) == 0) {
         dirty |= composerImpl.changedInstance(onMenuItemClicked) ? 256 : 128;
      }

      // Mask 147 keeps the force bit and the "same" bit of each slot; a result of 146 means all
      // three were the same with no force, so the body may skip. If only settingsState changed,
      // dirty is 4|16|128 = 148, which masks to 144, so the body runs.
      if (composerImpl.shouldExecute(dirty & 1, (dirty & 147) != 146)) {
         // The colour scheme is read once here and captured by the content lambda, so the inner
         // sheet body gets its colours from this value.
         SettingsColorScheme colorScheme = NutrientTheme.INSTANCE.getColorScheme(composerImpl, 6).getSettingsColorScheme();
         SettingsThemeConfiguration theme = settingsState.getTheme();
         long background = colorScheme.getBackground_0d7_KjU();
         long labelTextColor = colorScheme.getLabelTextColor_0d7_KjU();
         long selectedColor = colorScheme.getSelectedColor_0d7_KjU();
         // Background, selected and label colours go to the surface theme. The sheet stage runs as
         // its content lambda, remembered under its own key.
         NutrientMaterialThemeKt.SurfaceMaterialTheme_g9RBwZg(background, selectedColor, labelTextColor, ComposableLambdas.rememberComposableLambda(-173994595, new SettingsSheetLambda(theme, colorScheme, onDismiss, settingsState, onMenuItemClicked), composerImpl), composerImpl, 3072, 0);
      } else {
         composerImpl.skipToGroupEnd();
      }

      // When endRestartGroup returns null, no block is stored. Otherwise the block keeps the
      // original changed value, and settingsBottomSheetBody sets bit 0 on it before calling back
      // in.
      RecomposeScope scope = composerImpl.endRestartGroup();
      if (scope != null) {
         scope.block = new SettingsBottomSheetRecompose(settingsState, onDismiss, onMenuItemClicked, changed);
      }

   }

   private static final Unit settingsBottomSheetBody(SettingsState settingsState, ComposeFunction1 onDismiss, Function1 onMenuItemClicked, int changed, Composer composer, int unusedChanged) {
      // ORing in 1 sets bit 0, which SettingsBottomSheet passes to shouldExecute as dirty & 1.
      // updateChangedFlags then adjusts the rest of the stored mask.
      SettingsBottomSheet(settingsState, onDismiss, onMenuItemClicked, composer, IntBoxing.updateChangedFlags(changed | 1));
      return Unit.INSTANCE;
   }

   private static final Unit settingsSheetBody(SettingsThemeConfiguration theme, SettingsColorScheme colorScheme, ComposeFunction1 onDismiss, SettingsState settingsState, Function1 onMenuItemClicked, Composer composer, int changed) {
      ComposerImpl composerImpl = (ComposerImpl)composer;
      if (composerImpl.shouldExecute(changed & 1, (changed & 3) != 2)) {
         // Without a theme configuration, attribute value 0 is mapped to a presentation. This is
         // the same default the theme class reads when the attribute is absent.
         SheetPresentation presentation = SheetPresentation.Companion.fromAttributeValue(theme != null ? theme.getSheetPresentationMode() : 0);
         CompositionLocalKey localDensity = CompositionLocals.LocalDensity;
         // Max width is stored in pixels and converted with the current LocalDensity; a missing
         // theme yields 0 dp.
         float maxWidth = ((Density)composerImpl.consume(localDensity)).toDp(theme != null ? theme.getSheetMaxWidth() : 0);
         Dp sheetHeight = null;
         Number heightPx;
         if (theme != null) {
            int height = theme.getSheetHeight();
            heightPx = height;
            // A non-positive height means no fixed sheet height.
            if (height <= 0) {
               heightPx = null;
            }
         } else {
            heightPx = null;
         }

         // Two replace groups with different keys keep the composition structure distinct for the
         // fixed and unfixed height cases; only the fixed case reads density inside its group. For
         // example, 600 px at density 2 becomes 300 dp.
         if (heightPx == null) {
            composerImpl.startReplaceGroup(552828852);
            composerImpl.end(false);
         } else {
            composerImpl.startReplaceGroup(552828853);
            float height = ((Density)composerImpl.consume(localDensity)).toDp(heightPx.intValue());
            composerImpl.end(false);
            sheetHeight = new Dp(height);
         }

         // Without a fixed height, the sheet receives Float.NaN.
         float heightDp = sheetHeight != null ? sheetHeight.value : Float.NaN;
         // The sheet gets the background and title text colours and onDismiss, and its content
         // lambda carries settingsState and onMenuItemClicked.
         NutrientAdaptiveSheetKt.NutrientAdaptiveSheet_SQJrT4g(presentation, maxWidth, colorScheme.getBackground_0d7_KjU(), colorScheme.getTitleTextColor_0d7_KjU(), onDismiss, heightDp, ComposableLambdas.rememberComposableLambda(-497890498, new ComposeLambdaDispatcher(settingsState, onMenuItemClicked, (byte)11), composerImpl), composerImpl, 1572864, 0);
      } else {
         composerImpl.skipToGroupEnd();
      }
      return Unit.INSTANCE;
   }

   private static final Unit settingsViewBody(SettingsState settingsState, Function1 onMenuItemClicked, SettingsScope scope, Composer composer, int changed) {
      ComposerImpl composerImpl = (ComposerImpl)composer;
      // Mask 17 tests the force bit and bit 4; the composer may skip only when the result is
      // exactly 16.
      if (composerImpl.shouldExecute(changed & 1, (changed & 17) != 16)) {
         // SettingsView receives the state, the singleton lambda from
         // ComposableSingletons$SettingsBottomSheetKt and the click callback, with null for the
         // next two parameters and 48 added to the state's stable flags.
         SettingsViewKt.SettingsView(settingsState, ComposableSingletons$SettingsBottomSheetKt.INSTANCE.getLambda$_1335592120$sdk_nutrient(), onMenuItemClicked, null, null, composerImpl, SettingsState.$stable | 48, 24);
      } else {
         composerImpl.skipToGroupEnd();
      }
      return Unit.INSTANCE;
   }

   // Entry points used by the generated lambda classes.
   public static Unit invokeSettingsBottomSheetBody(SettingsState settingsState, ComposeFunction1 onDismiss, Function1 onMenuItemClicked, int changed, Composer composer, int unusedChanged) {
      return settingsBottomSheetBody(settingsState, onDismiss, onMenuItemClicked, changed, composer, unusedChanged);
   }

   public static Unit invokeSettingsViewBody(SettingsState settingsState, Function1 onMenuItemClicked, SettingsScope scope, Composer composer, int changed) {
      return settingsViewBody(settingsState, onMenuItemClicked, scope, composer, changed);
   }

   public static Unit invokeSettingsSheetBody(SettingsThemeConfiguration theme, SettingsColorScheme colorScheme, ComposeFunction1 onDismiss, SettingsState settingsState, Function1 onMenuItemClicked, Composer composer, int changed) {
      return settingsSheetBody(theme, colorScheme, onDismiss, settingsState, onMenuItemClicked, composer, changed);
   }
}
