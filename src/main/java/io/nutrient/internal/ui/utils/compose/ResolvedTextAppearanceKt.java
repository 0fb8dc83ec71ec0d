/*
 * Converts an Android text appearance style resource into a Shape2 style plus an all-caps flag.
 * resolveTextAppearance starts from the caller's base style and reads one attribute at a time,
 * each with its own obtainStyledAttributes call and try block, copying the style with only that
 * field replaced; resolveFontFamily and resolveShadow handle the attributes that need more than
 * one lookup. An attribute that throws is logged under LOG_TAG and skipped, so the rest of the
 * appearance still applies and the base values stay where nothing was read.
 */
package io.nutrient.internal.ui.utils.compose;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;

import com.pspdfkit.utils.PdfLog;

import java.util.Arrays;

import unnamed.Color2;
import unnamed.ColorUtils2;
import unnamed.Failure;
import unnamed.FontFamily;
import unnamed.FontListFontFamily;
import unnamed.FontStyle;
import unnamed.FontWeight;
import unnamed.Function1;
import unnamed.ResourceFont;
import unnamed.ResourceLoader;
import unnamed.ResultKt;
import unnamed.Shadow;
import unnamed.Shape2;
import unnamed.TextUnitKt;
import unnamed.TypefaceKt;
import unnamed.Unit;

/**
 * Holds only static helpers, and LOG_TAG tags every warning they write.
 */
public final class ResolvedTextAppearanceKt {
    private static final String LOG_TAG = "Nutrient.TextAppearance";

    /**
     * Runs block against a one-attribute TypedArray for resId and logs, rather than rethrows,
     * anything thrown while obtaining or reading it.
     */
    private static final void readAttribute(Context context, int resId, int attr, Function1 block) {
        Object result;
        try {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(resId, new int[]{attr});
            block.invoke(obtainStyledAttributes);
            obtainStyledAttributes.recycle();
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = new Failure(th);
        }
        // result holds Unit.INSTANCE on success or a Failure wrapping the throwable, and
        // exceptionOrNull yields that throwable only in the failure case.
        Throwable error = ResultKt.exceptionOrNull(result);
        if (error != null) {
            PdfLog.w(LOG_TAG, error, "Could not read text appearance attribute.", new Object[0]);
        }
    }

    /**
     * Resolves android:fontFamily from index 0 of the array: a font resource reference wins over
     * the string value, a known generic name maps to a built-in family, and any other name is
     * looked up as a system typeface; null tells the caller to leave the style's family alone.
     */
    private static final FontFamily resolveFontFamily(Context context, TypedArray array) {
        FontFamily generic;
        // A result of 0 means the attribute holds no resource reference, as with a plain name such
        // as "serif".
        int resourceId = array.getResourceId(0, 0);
        if (resourceId != 0) {
            Object fontResult;
            try {
                ResourceFont[] fonts = new ResourceFont[1];
                // The family built here holds just this one font, registered at FontWeight.NORMAL.
                fonts[0] = new ResourceFont(resourceId, FontWeight.NORMAL, new ResourceLoader());
                fontResult = new FontListFontFamily(Arrays.asList(fonts));
            } catch (Throwable th) {
                fontResult = new Failure(th);
            }
            Throwable error = ResultKt.exceptionOrNull(fontResult);
            if (error != null) {
                PdfLog.w(LOG_TAG, error, "Could not load the font resource of a text appearance.", new Object[0]);
            }
            // A load failure gives null, so the caller keeps its current family.
            return (FontFamily) (!(fontResult instanceof Failure) ? fontResult : null);
        }
        String string = array.getString(0);
        if (string == null) {
            return null;
        }
        // Names match exactly and case-sensitively; "sans" and "sans-serif" both map to the
        // sans-serif family.
        switch (string) {
            case "serif":
                generic = FontFamily.SERIF;
                break;
            case "monospace":
                generic = FontFamily.MONOSPACE;
                break;
            case "sans-serif":
            case "sans":
                generic = FontFamily.SANS_SERIF;
                break;
            case "cursive":
                generic = FontFamily.CURSIVE;
                break;
            default:
                Object typefaceResult;
                try {
                    // Any other name, such as "sans-serif-medium", is created as a system typeface
                    // with style 0, Typeface.NORMAL, and converted to a font family; a failure is
                    // logged and gives null.
                    Typeface create = Typeface.create(string, 0);
                    typefaceResult = TypefaceKt.fromTypeface(create);
                } catch (Throwable th2) {
                    typefaceResult = new Failure(th2);
                }
                Throwable error2 = ResultKt.exceptionOrNull(typefaceResult);
                if (error2 != null) {
                    PdfLog.w(LOG_TAG, error2, "Could not resolve the font family of a text appearance.", new Object[0]);
                }
                return (FontFamily) (!(typefaceResult instanceof Failure) ? typefaceResult : null);
        }
        return generic;
    }

    /**
     * Builds a text shadow from the four android:shadow attributes, read one by one. Without a
     * shadowColor it returns baseStyle.defaults.noShadow and reads nothing else; with one, dx, dy
     * and radius each stay 0 when missing or unreadable, so a color alone gives an unblurred
     * shadow directly under the text.
     */
    private static final Shadow resolveShadow(Context context, int resId, Shape2 baseStyle) {
        Color2 color2 = null;
        Object colorResult;
        try {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(resId, new int[]{android.R.attr.shadowColor});
            // hasValue separates an absent color from a stored color of 0, which getColor would
            // also return as its default.
            if (obtainStyledAttributes.hasValue(0)) {
                long color = ColorUtils2.toColorLong(obtainStyledAttributes.getColor(0, 0));
                color2 = new Color2(color);
            }
            obtainStyledAttributes.recycle();
            colorResult = Unit.INSTANCE;
        } catch (Throwable th) {
            colorResult = new Failure(th);
        }
        Throwable error = ResultKt.exceptionOrNull(colorResult);
        if (error != null) {
            PdfLog.w(LOG_TAG, error, "Could not read text appearance attribute.", new Object[0]);
        }
        // color2 is still null both when the attribute is missing and when reading it threw.
        if (color2 == null) {
            return baseStyle.defaults.noShadow;
        }
        float radius = 0.0f;
        float dx = 0.0f;
        Object dxResult;
        try {
            TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(resId, new int[]{android.R.attr.shadowDx});
            dx = obtainStyledAttributes2.getFloat(0, 0.0f);
            obtainStyledAttributes2.recycle();
            dxResult = Unit.INSTANCE;
        } catch (Throwable th2) {
            dxResult = new Failure(th2);
        }
        Throwable error2 = ResultKt.exceptionOrNull(dxResult);
        if (error2 != null) {
            PdfLog.w(LOG_TAG, error2, "Could not read text appearance attribute.", new Object[0]);
        }
        float dy = 0.0f;
        Object dyResult;
        try {
            TypedArray obtainStyledAttributes3 = context.obtainStyledAttributes(resId, new int[]{android.R.attr.shadowDy});
            dy = obtainStyledAttributes3.getFloat(0, 0.0f);
            obtainStyledAttributes3.recycle();
            dyResult = Unit.INSTANCE;
        } catch (Throwable th3) {
            dyResult = new Failure(th3);
        }
        Throwable error3 = ResultKt.exceptionOrNull(dyResult);
        if (error3 != null) {
            PdfLog.w(LOG_TAG, error3, "Could not read text appearance attribute.", new Object[0]);
        }
        Object radiusResult;
        try {
            TypedArray obtainStyledAttributes4 = context.obtainStyledAttributes(resId, new int[]{android.R.attr.shadowRadius});
            radius = obtainStyledAttributes4.getFloat(0, 0.0f);
            obtainStyledAttributes4.recycle();
            radiusResult = Unit.INSTANCE;
        } catch (Throwable th4) {
            radiusResult = new Failure(th4);
        }
        Throwable error4 = ResultKt.exceptionOrNull(radiusResult);
        if (error4 != null) {
            PdfLog.w(LOG_TAG, error4, "Could not read text appearance attribute.", new Object[0]);
        }
        // dx fills the high 32 bits of the offset and dy the low 32; the mask stops a negative dy
        // from sign-extending over dx, since -1.0f has bits 0xBF800000 and would otherwise fill
        // the high half with ones.
        return new Shadow(color2.packedValue, (long) Float.floatToRawIntBits(dx) << 32 | Float.floatToRawIntBits(dy) & 0xFFFFFFFFL, radius);
    }

    /**
     * Applies the style's attributes on top of baseStyle in a fixed order: size, color, letter
     * spacing, font family, typeface, text style, all-caps, then shadow. Because typeface runs
     * after fontFamily, a typeface of sans, serif or monospace replaces any family that fontFamily
     * set.
     */
    public static final ResolvedTextAppearance resolveTextAppearance(Context context, int resId, Shape2 baseStyle) {
        Shape2 style = baseStyle;
        Object textSizeResult;
        try {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(resId, new int[]{android.R.attr.textSize});
            // getDimension returns pixels, so dividing by density times font scale turns the size
            // back into sp: a 16 sp size read as 48 px at density 2 and font scale 1.5 gives 48 /
            // 3 = 16.
            float f = context.getResources().getDisplayMetrics().density * context.getResources().getConfiguration().fontScale;
            float dimension = obtainStyledAttributes.getDimension(0, Float.NaN);
            // NaN, the default passed above, means the style has no textSize; the f > 0 check
            // keeps the division from running on a zero factor.
            if (!Float.isNaN(dimension) && f > 0.0f) {
                // 4294967296L is the sp unit type of a packed text unit.
                style = Shape2.copy$default(style, 0L, TextUnitKt.pack(4294967296L, dimension / f), null, null, null, 0L, null, 0L, null, 16777213);
            }
            obtainStyledAttributes.recycle();
            textSizeResult = Unit.INSTANCE;
        } catch (Throwable th) {
            textSizeResult = new Failure(th);
        }
        Throwable error = ResultKt.exceptionOrNull(textSizeResult);
        if (error != null) {
            PdfLog.w(LOG_TAG, error, "Could not read text appearance attribute.", new Object[0]);
        }
        Object textColorResult;
        try {
            TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(resId, new int[]{android.R.attr.textColor});
            // Only a present textColor replaces the base color, so a missing attribute never
            // becomes color 0.
            if (obtainStyledAttributes2.hasValue(0)) {
                style = Shape2.copy$default(style, ColorUtils2.toColorLong(obtainStyledAttributes2.getColor(0, 0)), 0L, null, null, null, 0L, null, 0L, null, 16777214);
            }
            obtainStyledAttributes2.recycle();
            textColorResult = Unit.INSTANCE;
        } catch (Throwable th2) {
            textColorResult = new Failure(th2);
        }
        Throwable error2 = ResultKt.exceptionOrNull(textColorResult);
        if (error2 != null) {
            PdfLog.w(LOG_TAG, error2, "Could not read text appearance attribute.", new Object[0]);
        }
        Object letterSpacingResult;
        try {
            TypedArray obtainStyledAttributes3 = context.obtainStyledAttributes(resId, new int[]{android.R.attr.letterSpacing});
            // NaN marks letterSpacing as absent, so an explicit spacing of 0 is still applied.
            float f2 = obtainStyledAttributes3.getFloat(0, Float.NaN);
            if (!Float.isNaN(f2)) {
                // 8589934592L is the em unit type of a packed text unit.
                style = Shape2.copy$default(style, 0L, 0L, null, null, null, TextUnitKt.pack(8589934592L, f2), null, 0L, null, 16777087);
            }
            obtainStyledAttributes3.recycle();
            letterSpacingResult = Unit.INSTANCE;
        } catch (Throwable th3) {
            letterSpacingResult = new Failure(th3);
        }
        Throwable error3 = ResultKt.exceptionOrNull(letterSpacingResult);
        if (error3 != null) {
            PdfLog.w(LOG_TAG, error3, "Could not read text appearance attribute.", new Object[0]);
        }
        Object fontFamilyResult;
        try {
            TypedArray obtainStyledAttributes4 = context.obtainStyledAttributes(resId, new int[]{android.R.attr.fontFamily});
            // resolveFontFamily reads index 0 of this same array, so it has to run before the
            // recycle below.
            FontFamily resolveFontFamily = resolveFontFamily(context, obtainStyledAttributes4);
            if (resolveFontFamily != null) {
                style = Shape2.copy$default(style, 0L, 0L, null, null, resolveFontFamily, 0L, null, 0L, null, 16777183);
            }
            obtainStyledAttributes4.recycle();
            fontFamilyResult = Unit.INSTANCE;
        } catch (Throwable th4) {
            fontFamilyResult = new Failure(th4);
        }
        Throwable error4 = ResultKt.exceptionOrNull(fontFamilyResult);
        if (error4 != null) {
            PdfLog.w(LOG_TAG, error4, "Could not read text appearance attribute.", new Object[0]);
        }
        Object typefaceResult;
        try {
            TypedArray obtainStyledAttributes5 = context.obtainStyledAttributes(resId, new int[]{android.R.attr.typeface});
            // Android's typeface values are 0 normal, 1 sans, 2 serif and 3 monospace; 0 and the
            // default -1 leave the family as it is.
            int i = obtainStyledAttributes5.getInt(0, -1);
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        style = Shape2.copy$default(style, 0L, 0L, null, null, FontFamily.MONOSPACE, 0L, null, 0L, null, 16777183);
                    }
                } else {
                    style = Shape2.copy$default(style, 0L, 0L, null, null, FontFamily.SERIF, 0L, null, 0L, null, 16777183);
                }
            } else {
                style = Shape2.copy$default(style, 0L, 0L, null, null, FontFamily.SANS_SERIF, 0L, null, 0L, null, 16777183);
            }
            obtainStyledAttributes5.recycle();
            typefaceResult = Unit.INSTANCE;
        } catch (Throwable th5) {
            typefaceResult = new Failure(th5);
        }
        Throwable error5 = ResultKt.exceptionOrNull(typefaceResult);
        if (error5 != null) {
            PdfLog.w(LOG_TAG, error5, "Could not read text appearance attribute.", new Object[0]);
        }
        Object textStyleResult;
        try {
            TypedArray obtainStyledAttributes6 = context.obtainStyledAttributes(resId, new int[]{android.R.attr.textStyle});
            int i2 = obtainStyledAttributes6.getInt(0, -1);
            // textStyle is a flag set: bit 1 sets bold weight and bit 2 italic style, so a value
            // of 3 applies both copies, while the default -1 skips both.
            if (i2 >= 0) {
                if ((i2 & 1) != 0) {
                    style = Shape2.copy$default(style, 0L, 0L, FontWeight.BOLD, null, null, 0L, null, 0L, null, 16777211);
                }
                if ((i2 & 2) != 0) {
                    style = Shape2.copy$default(style, 0L, 0L, null, new FontStyle(1), null, 0L, null, 0L, null, 16777207);
                }
            }
            obtainStyledAttributes6.recycle();
            textStyleResult = Unit.INSTANCE;
        } catch (Throwable th6) {
            textStyleResult = new Failure(th6);
        }
        Throwable error6 = ResultKt.exceptionOrNull(textStyleResult);
        if (error6 != null) {
            PdfLog.w(LOG_TAG, error6, "Could not read text appearance attribute.", new Object[0]);
        }
        boolean allCaps = false;
        Object allCapsResult;
        try {
            TypedArray obtainStyledAttributes7 = context.obtainStyledAttributes(resId, new int[]{android.R.attr.textAllCaps});
            // allCaps stays false both when the attribute is absent and when reading it throws.
            allCaps = obtainStyledAttributes7.hasValue(0) ? obtainStyledAttributes7.getBoolean(0, false) : false;
            obtainStyledAttributes7.recycle();
            allCapsResult = Unit.INSTANCE;
        } catch (Throwable th7) {
            allCapsResult = new Failure(th7);
        }
        Throwable error7 = ResultKt.exceptionOrNull(allCapsResult);
        if (error7 != null) {
            PdfLog.w(LOG_TAG, error7, "Could not read text appearance attribute.", new Object[0]);
        }
        // The shadow is resolved against baseStyle rather than the style built so far, and the
        // style is copied only when a non-null Shadow comes back.
        Shadow resolveShadow = resolveShadow(context, resId, baseStyle);
        if (resolveShadow != null) {
            style = Shape2.copy$default(style, 0L, 0L, null, null, null, 0L, resolveShadow, 0L, null, 16769023);
        }
        // The all-caps flag travels beside the style in the result instead of being folded into
        // it.
        return new ResolvedTextAppearance(style, allCaps);
    }
}
