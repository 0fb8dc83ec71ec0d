/*
 * Resolves a text style by filling each unset attribute with a default, and caches layout settings
 * built from the result. It also holds a helper that refreshes a shared session store.
 * obtainLayout tries the caller's previous result first, then one static last result. It builds a
 * new one only when neither matches, and that new one replaces the static entry, so at most one
 * shared entry is kept. Matching recomputes the resolved style and compares it with equals,
 * compares density and font scale as floats, and compares the font resolver by identity.
 */
package unnamed;

public abstract class ParagraphLayoutCache {
    public static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];
    /**
     * Looked up lazily by refreshSession and kept for later calls.
     */
    public static SessionRepository sessionRepository;

    // Reuses the given or the last created layout when direction, style, density, font scale and font resolver still match
    public static ParagraphLayoutResult obtainLayout(final ParagraphLayoutResult paragraphLayoutResult, final LayoutDirectionType layoutDirectionType, final Shape2 shape2, final Density density, final FontFamilyResolver fontFamilyResolver) {
        // The caller's own result is returned when every input matches, without touching the
        // shared entry.
        if (paragraphLayoutResult != null && layoutDirectionType == paragraphLayoutResult.layoutDirection && resolveParagraphStyle(shape2, layoutDirectionType).equals(paragraphLayoutResult.style)) {
            final ParagraphDensity previousDensity = paragraphLayoutResult.density;
            // Density and font scale are compared with ==, so any change in either forces a miss,
            // and the resolver must be the same object, not merely an equal one.
            if (density.getDensity() == previousDensity.density && density.getFontScale() == previousDensity.fontScale && fontFamilyResolver == paragraphLayoutResult.fontFamilyResolver) {
                return paragraphLayoutResult;
            }
        }
        // Falls back to the single shared last result, which any earlier call may have stored.
        final ParagraphLayoutResult lastResult = ParagraphLayoutResult.lastResult;
        if (lastResult != null && layoutDirectionType == lastResult.layoutDirection && resolveParagraphStyle(shape2, layoutDirectionType).equals(lastResult.style)) {
            final ParagraphDensity lastDensity = lastResult.density;
            if (density.getDensity() == lastDensity.density && density.getFontScale() == lastDensity.fontScale && fontFamilyResolver == lastResult.fontFamilyResolver) {
                return lastResult;
            }
        }
        // A miss builds a new result and makes it the shared last result, dropping the previous
        // one.
        final ParagraphLayoutResult result = new ParagraphLayoutResult(layoutDirectionType, resolveParagraphStyle(shape2, layoutDirectionType), new ParagraphDensity(density.getDensity(), density.getFontScale()), fontFamilyResolver);
        return ParagraphLayoutResult.lastResult = result;
    }

    /**
     * Fetches the shared session repository on first use and refreshes it only while it is active.
     * Any Exception, including the one raised for a missing repository, is caught and dropped, so
     * callers get no Exception from this method.
     */
    public static final void refreshSession() {
        try {
            SessionRepository sessionRepository = ParagraphLayoutCache.sessionRepository;
            if (sessionRepository == null) {
                // The service is cast to its implementation to reach sharedSessionRepository; a
                // null value leaves the static field null, so the next call looks it up again.
                sessionRepository = (SessionRepository) ((SessionRepositoryServiceImpl) ServiceLocator.getInstance().getService(SessionRepositoryService.class)).sharedSessionRepository.get();
                ParagraphLayoutCache.sessionRepository = sessionRepository;
            }
            if (sessionRepository == null) {
                IntUtil.throwUninitialized("sharedSessionRepository");
                throw null;
            }
            // An inactive repository is left untouched.
            if (sessionRepository.active) {
                if (sessionRepository == null) {
                    IntUtil.throwUninitialized("sharedSessionRepository");
                    throw null;
                }
                sessionRepository.refresh();
            }
        }
        catch (Exception ex) {}
    }

    // Replaces every unset attribute of the style with its default value
    public static final Shape2 resolveParagraphStyle(final Shape2 shape2, final LayoutDirectionType layoutDirectionType) {
        final SpanStyle spanStyle = shape2.spanStyle;
        final TextForeground foreground = spanStyle.foreground;
        // An unspecified foreground is replaced by the default; any other foreground passes
        // through.
        final TextForeground resolvedForeground = foreground.equals(UnspecifiedTextForeground.INSTANCE) ? SpanStyleDefaults.FOREGROUND : foreground;
        // A packed text unit without type bits is unspecified
        final long fontSize = spanStyle.fontSize;
        final long resolvedFontSize = (fontSize & 0xFF00000000L) == 0L ? SpanStyleDefaults.FONT_SIZE : fontSize;
        final FontWeight fontWeight = spanStyle.fontWeight;
        final FontWeight resolvedFontWeight = fontWeight == null ? FontWeight.NORMAL : fontWeight;
        final FontStyle fontStyle = spanStyle.fontStyle;
        final FontStyle resolvedFontStyle = new FontStyle(fontStyle != null ? fontStyle.value : 0);
        final FontSynthesis fontSynthesis = spanStyle.fontSynthesis;
        // A missing font style becomes 0 and a missing font synthesis becomes 65535; present
        // values are copied into new wrappers.
        final FontSynthesis resolvedFontSynthesis = new FontSynthesis(fontSynthesis != null ? fontSynthesis.value : 65535);
        final FontFamily fontFamily = spanStyle.fontFamily;
        final FontFamily resolvedFontFamily = fontFamily == null ? FontFamily.DEFAULT : fontFamily;
        final String featureSettings = spanStyle.fontFeatureSettings;
        final String resolvedFeatureSettings = featureSettings == null ? "" : featureSettings;
        final long letterSpacing = spanStyle.letterSpacing;
        final long resolvedLetterSpacing = (letterSpacing & 0xFF00000000L) == 0L ? SpanStyleDefaults.LETTER_SPACING : letterSpacing;
        final BaselineShift baselineShift = spanStyle.baselineShift;
        final float shift = baselineShift != null ? baselineShift.multiplier : 0.0f;
        // A missing baseline shift and a NaN multiplier both become a shift of 0.
        final BaselineShift resolvedBaselineShift = new BaselineShift(!Float.isNaN(shift) ? shift : 0.0f);
        final TextGeometricTransform geometricTransform = spanStyle.textGeometricTransform;
        final TextGeometricTransform resolvedGeometricTransform = geometricTransform == null ? TextGeometricTransform.NONE : geometricTransform;
        LocaleList localeList = spanStyle.localeList;
        if (localeList == null) {
            // A missing locale list falls back to the platform locales current at call time, so
            // two calls can resolve it differently.
            localeList = PlatformLocale.INSTANCE.getCurrent();
        }
        final long background = spanStyle.background;
        // Only the exact value 16 counts as unset and is replaced by the default background.
        final long resolvedBackground = background == 16L ? SpanStyleDefaults.BACKGROUND : background;
        final TextDecoration decoration = spanStyle.textDecoration;
        final TextDecoration resolvedDecoration = decoration == null ? TextDecoration.NONE : decoration;
        final Shadow shadow = spanStyle.shadow;
        final Shadow resolvedShadow = shadow == null ? Shadow.NONE : shadow;
        // Platform style, text motion and line height style pass through unchanged and may stay
        // null.
        final PlatformSpanStyle platformSpanStyle = spanStyle.platformStyle;
        final DrawStyle drawStyle = spanStyle.drawStyle;
        final DrawStyle resolvedDrawStyle = drawStyle == null ? Fill.INSTANCE : drawStyle;
        final SpanStyle resolvedSpanStyle = new SpanStyle(resolvedForeground, resolvedFontSize, resolvedFontWeight, resolvedFontStyle, resolvedFontSynthesis, resolvedFontFamily, resolvedFeatureSettings, resolvedLetterSpacing, resolvedBaselineShift, resolvedGeometricTransform, localeList, resolvedBackground, resolvedDecoration, resolvedShadow, platformSpanStyle, resolvedDrawStyle);
        final ParagraphStyle paragraphStyle = shape2.paragraphStyle;
        int textAlign = paragraphStyle.textAlign;
        // 5 serves both as the alignment used for 0 and as the direction chosen below for layout
        // ordinal 1.
        int resolvedDirection = 5;
        if (textAlign == 0) {
            textAlign = 5;
        }
        int textDirection = paragraphStyle.textDirection;
        // Directions 3 and 0 are resolved against the layout direction
        if (textDirection == 3) {
            // For direction 3, ordinal 0 gives 4 and ordinal 1 keeps 5; any other ordinal reports
            // an unmatched branch and returns null.
            final int ordinal = layoutDirectionType.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    ExceptionHelper.noWhenBranchMatched();
                    return null;
                }
            } else {
                resolvedDirection = 4;
            }
            textDirection = resolvedDirection;
        } else if (textDirection == 0) {
            // For direction 0, ordinal 0 gives 1 and ordinal 1 gives 2; directions other than 0
            // and 3 are kept as given.
            final int ordinal = layoutDirectionType.ordinal();
            if (ordinal == 0) {
                textDirection = 1;
            } else {
                if (ordinal != 1) {
                    ExceptionHelper.noWhenBranchMatched();
                    return null;
                }
                resolvedDirection = 2;
                textDirection = resolvedDirection;
            }
        }
        final long lineHeight = paragraphStyle.lineHeight;
        // Line height uses the same type-bit test as font size and letter spacing.
        final long resolvedLineHeight = (lineHeight & 0xFF00000000L) == 0L ? ParagraphDefaults.LINE_HEIGHT : lineHeight;
        final TextIndent textIndent = paragraphStyle.textIndent;
        final TextIndent resolvedTextIndent = textIndent == null ? TextIndent.NONE : textIndent;
        final TextMotion textMotion = paragraphStyle.textMotion;
        final LineHeightStyle lineHeightStyle = paragraphStyle.lineHeightStyle;
        final int lineBreak = paragraphStyle.lineBreak;
        // A line break or hyphens value of 0 means unset; line break falls back to its default and
        // hyphens to 1.
        final int resolvedLineBreak = lineBreak == 0 ? LineBreak.DEFAULT : lineBreak;
        final int hyphens = paragraphStyle.hyphens;
        final int resolvedHyphens = hyphens == 0 ? 1 : hyphens;
        final TextLineStyle textLineStyle = paragraphStyle.textLineStyle;
        final TextLineStyle resolvedTextLineStyle = textLineStyle == null ? TextLineStyle.DEFAULT : textLineStyle;
        final ParagraphStyle resolvedParagraphStyle = new ParagraphStyle(textAlign, textDirection, resolvedLineHeight, resolvedTextIndent, textMotion, lineHeightStyle, resolvedLineBreak, resolvedHyphens, resolvedTextLineStyle);
        // The platform style of the input is kept as is.
        return new Shape2(resolvedSpanStyle, resolvedParagraphStyle, shape2.platformStyle);
    }
}
