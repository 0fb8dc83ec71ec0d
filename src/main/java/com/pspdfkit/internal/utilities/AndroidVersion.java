/*
 * Answers questions about the Android release the app is running on by comparing
 * Build.VERSION.SDK_INT with platform version codes, through one shared instance that holds no
 * state of its own. The isAtLeast checks use >=, the isOlderThan checks negate them, and two
 * checks test for one exact release.
 */
package com.pspdfkit.internal.utilities;

import android.os.Build;

public final class AndroidVersion {
    public static final int $stable = 0;
    /**
     * The constructor is private, so this is the only instance and callers reach every check
     * through INSTANCE.
     */
    public static final AndroidVersion INSTANCE = new AndroidVersion();

    private AndroidVersion() {
    }

    public final boolean isAtLeastAndroid14() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public final boolean isAtLeastAndroidEleven() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public final boolean isAtLeastAndroidTen() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public final boolean isAtLeastAndroidThirteen() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public final boolean isAtLeastAndroidTwelve() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public final boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public final boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public final boolean isAtLeastNougatMr1() {
        // N_MR1 is API level 25, one above plain Nougat (24), so on level 24 this is false while
        // isAtLeastNougat is true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    public final boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public final boolean isAtLeastPie() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public final boolean isLollipop() {
        // This matches API level 21 exactly, so it is false on LOLLIPOP_MR1 (22) as well as on
        // every later release.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
    }

    public final boolean isMarshmallow() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
    }

    public final boolean isOlderThanAndroidEleven() {
        // True for every level below R (30): on level 29 the >= check gives false, so this gives
        // true.
        return !isAtLeastAndroidEleven();
    }

    public final boolean isOlderThanAndroidTen() {
        return !isAtLeastAndroidTen();
    }

    public final boolean isOlderThanAndroidTwelve() {
        return !isAtLeastAndroidTwelve();
    }

    public final boolean isOlderThanMarshmallow() {
        return !isAtLeastMarshmallow();
    }

    public final boolean isOlderThanNougat() {
        return !isAtLeastNougat();
    }

    public final boolean isOlderThanOreo() {
        return !isAtLeastOreo();
    }
}
