/*
 * Resolves colors from a styled TypedArray with layered fallbacks. Both getColor overloads first
 * take the array's own value when hasValue and isColorType accept it; the five-argument form then
 * tries a theme attribute before the color resource, while the four-argument form goes straight to
 * the resource.
 */
package com.pspdfkit.internal.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleableRes;

public final class ActivityThemeKt {

  public static final int getColor(@NonNull TypedArray typedArray, @NonNull Context context, @StyleableRes int styleableRes, @AttrRes int attrRes, @ColorRes int defValRes) {
    if (typedArray.hasValue(styleableRes) && isColorType(typedArray, styleableRes)) {
      return typedArray.getColor(styleableRes, 0);
    } else {
      TypedValue paramValue = new TypedValue();
      Resources.Theme theme = context.getTheme();
      // resolveRefs is true so a reference chain, such as an attribute pointing at a color
      // resource, is followed to its final value before data is read as the color.
      if (theme.resolveAttribute(attrRes, paramValue, true)) {
        return paramValue.data;
      } else {
        return context.getColor(defValRes);
      }
    }
  }

  public static final int getColor(@NonNull TypedArray typedArray, @NonNull Context context, @StyleableRes int styleableRes, @ColorRes int defValRes) {
    if (typedArray.hasValue(styleableRes) && isColorType(typedArray, styleableRes)) {
      return typedArray.getColor(styleableRes, 0);
    } else {
      return context.getColor(defValRes);
    }
  }

  /**
   * Accepts null, any integer type (the color types lie inside the integer range) and string
   * values, which covers string-typed entries such as color state list files; an index with no
   * value yields false.
   */
  public static final boolean isColorType(@NonNull TypedArray typedArray, @StyleableRes int attrId) {
    TypedValue typedValue = new TypedValue();
    if (typedArray.getValue(attrId, typedValue)) {
      if (typedValue.type == TypedValue.TYPE_NULL) {
        return true;
      } else if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
        return true;
      } else {
        return typedValue.type == TypedValue.TYPE_STRING;
      }
    } else {
      return false;
    }
  }
}
