/*
 * Installs a document theme for Compose content. DocumentView bundles the color scheme, text
 * styles, spacing and shapes into a DocumentStateHolder. It provides that holder through
 * documentStateLocal, together with a ripple indication and selection colors derived from the
 * primary color, then runs the content inside a themed lambda. DocumentViewWithDefaults reads the
 * missing pieces from documentStateLocal and calls DocumentView, so a nested use picks up the
 * enclosing holder's shapes and spacing.
 */
package unnamed;

public abstract class DocumentViewStateKt {
    public static final CompositionLocalKey documentStateLocal = new CompositionLocalKey(new DefaultDocumentStateFactory((byte) 9), (byte) 1);

    /**
     * Slots: colorScheme bits 1-3, shapes 4-6, spacing 7-9, textStyles 10-12, content 13-15. 9363
     * holds bit 0 and each slot's low bit, so the body runs unless bit 0 is clear and all five
     * slots read compared-and-equal.
     */
    public static final void DocumentView(MaterialColorScheme colorScheme, DocumentShapes shapes, DocumentSpacing spacing, DocumentTextStyles textStyles, ContentFunction content, ComposerApi $composer, int $changed) {
        int i;
        GroupComposer $composer2 = (GroupComposer) $composer;
        $composer2.startRestart(904511636);
        if ((6 & $changed) == 0) {
            i = $changed | ($composer2.changed(colorScheme) ? 4 : 2);
        } else {
            i = $changed;
        }
        if ((48 & $changed) == 0) {
            i |= $composer2.changed(shapes) ? 32 : 16;
        }
        if ((384 & $changed) == 0) {
            i |= $composer2.changed(spacing) ? 256 : 128;
        }
        if ((3072 & $changed) == 0) {
            i |= $composer2.changed(textStyles) ? 2048 : 1024;
        }
        if ((24576 & $changed) == 0) {
            i |= $composer2.changedInstance(content) ? 16384 : 8192;
        }
        if ($composer2.shouldExecute(i & 1, (i & 9363) != 9362)) {
            $composer2.startDefaults();
            // Nothing is defaulted here, so the valid-defaults branch only skips to the end of the
            // defaults group.
            if (($changed & 1) != 0 && !$composer2.defaultsInvalid()) {
                $composer2.skipToGroupEnd();
            }
            $composer2.endDefaults();
            DocumentStateHolder holder = new DocumentStateHolder(colorScheme, textStyles, spacing, shapes);
            RippleInstance ripple2 = Ripples.create(false, 0.0f, 0L, null, 255);
            long containerColor = colorScheme.primary;
            // The selection colors are rebuilt only when the primary color changes or nothing is
            // remembered yet. The second color is primary at 0.4 alpha, so an opaque primary
            // yields the same hue at 40% opacity.
            boolean changedInstance = $composer2.changedLong(containerColor);
            Object value$iv = $composer2.rememberedValue();
            if (changedInstance || value$iv == ComposerSentinel.EMPTY) {
                value$iv = new ContainerColorState(containerColor, Color2.withAlpha(containerColor, 0.4f));
                $composer2.updateRememberedValue(value$iv);
            }
            ProvidedLocal[] providedValues = new ProvidedLocal[3];
            ContainerColorState colorState = (ContainerColorState) value$iv;
            // All three values are provided in one call, so the themed content lambda sees the
            // holder, ripple and selection colors together.
            providedValues[0] = documentStateLocal.provides(holder);
            providedValues[1] = IndicationLocals.LOCAL_INDICATION.provides(ripple2);
            providedValues[2] = SelectionColorLocals.LOCAL_SELECTION_COLORS.provides(colorState);
            LocalProviders.provide(providedValues, ComposableLambdas.create(-1750539308, new ThemeContentLambda(textStyles, content, (byte) 0), $composer2), $composer2, 56);
        } else {
            $composer2.skipToGroupEnd();
        }
        RestartScope endRestartGroup$iv = $composer2.endRestartGroup();
        if (endRestartGroup$iv != null) {
            endRestartGroup$iv.recomposeBlock = new ComposableRestartLambda(colorScheme, shapes, spacing, textStyles, content, $changed, (byte) 5);
        }
    }

    /**
     * Value 4 in $default marks textStyles as omitted. The spacing slot is set to 16 without
     * comparing, because the defaults branch replaces spacing with the holder's value regardless
     * of what was passed.
     */
    public static final void DocumentViewWithDefaults(MaterialColorScheme colorScheme, DocumentSpacing spacing, DocumentTextStyles textStyles, ContentFunction content, ComposerApi $composer, int $changed, int $default) {
        int i;
        DocumentSpacing spacing2;
        DocumentTextStyles textStyles2;
        GroupComposer $composer2 = (GroupComposer) $composer;
        $composer2.startRestart(-449719819);
        if ((6 & $changed) == 0) {
            i = $changed | ($composer2.changed(colorScheme) ? 4 : 2);
        } else {
            i = $changed;
        }
        if ((48 & $changed) == 0) {
            i |= 16;
        }
        if ((384 & $changed) == 0) {
            i |= ($default & 4) == 0 && $composer2.changed(textStyles) ? 256 : 128;
        }
        if ((3072 & $changed) == 0) {
            i |= $composer2.changedInstance(content) ? 2048 : 1024;
        }
        if ($composer2.shouldExecute(i & 1, (i & 1171) != 1170)) {
            $composer2.startDefaults();
            int dirty;
            if (($changed & 1) != 0 && !$composer2.defaultsInvalid()) {
                $composer2.skipToGroupEnd();
                // -113 is ~112 and clears the spacing slot (bits 4-6). -1009 is ~1008 and also
                // clears textStyles (bits 7-9) when it was omitted, so DocumentView compares those
                // values itself.
                dirty = i & -113;
                if (($default & 4) != 0) {
                    dirty = i & -1009;
                }
            } else {
                // Spacing, and textStyles when omitted, come from the nearest DocumentStateHolder.
                // Shapes are always read from it below, since this overload takes no shapes
                // parameter.
                spacing = ((DocumentStateHolder) $composer2.consume(documentStateLocal)).spacing;
                dirty = i & -113;
                if (($default & 4) != 0) {
                    textStyles = ((DocumentStateHolder) $composer2.consume(documentStateLocal)).textStyles;
                    dirty = i & -1009;
                }
            }
            spacing2 = spacing;
            textStyles2 = textStyles;
            $composer2.endDefaults();
            DocumentShapes shapes = ((DocumentStateHolder) $composer2.consume(documentStateLocal)).shapes;
            // Shifting left by 3 maps these slots onto DocumentView's, which has shapes as its
            // second parameter. textStyles bits 7-9 become 10-12 (7168) and content bits 10-12
            // become 13-15 (57344). colorScheme keeps bits 1-3, and the shapes and spacing slots
            // stay zero.
            int shifted = dirty << 3;
            DocumentView(colorScheme, shapes, spacing2, textStyles2, content, $composer2, (dirty & 14) | (shifted & 7168) | (shifted & 57344));
        } else {
            $composer2.skipToGroupEnd();
            spacing2 = spacing;
            textStyles2 = textStyles;
        }
        RestartScope endRestartGroup$iv = $composer2.endRestartGroup();
        if (endRestartGroup$iv != null) {
            // The lambda keeps the spacing and text styles actually used, along with the original
            // flags.
            endRestartGroup$iv.recomposeBlock = new DefaultsRestartLambda(colorScheme, spacing2, textStyles2, content, $changed, $default, (byte) 2);
        }
    }
}
