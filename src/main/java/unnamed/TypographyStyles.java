/*
 * Maps an integer style code to a text style taken from the current theme's typography tokens.
 * resolveTextStyle reads the theme from the composer through the localTheme composition local.
 * Codes 0 to 29 each map to one of the 30 token fields (a to z, then A to D), and any other code
 * falls back to j, the token used for code 0.
 */
package unnamed;

public abstract class TypographyStyles {

    /**
     * A shared default provider: a DefaultProviderLambda built with variant 26.
     */
    public static final DefaultProviderLambda DEFAULT = new DefaultProviderLambda((byte) 26);

    public static final wu5 resolveTextStyle(do0 composer, int style) {
        ii1 themeLocal = DocumentViewStateKt.localTheme;
        // The value provided for localTheme must be a NutrientColorTheme, and the composer must be
        // a ga2; otherwise these casts throw ClassCastException.
        a66 typographyTokens = ((NutrientColorTheme) ((ga2) composer).j(themeLocal)).typography;
        // Token order does not follow code order: codes 3 to 8 map to a to f, 12 to 14 to g to i,
        // 0 to 2 to j to l, and 9 to 11 to m to o.
        if (style == 3) {
            return typographyTokens.a;
        } else if (style == 4) {
            return typographyTokens.b;
        } else if (style == 5) {
            return typographyTokens.c;
        } else if (style == 6) {
            return typographyTokens.d;
        } else if (style == 7) {
            return typographyTokens.e;
        } else if (style == 8) {
            return typographyTokens.f;
        } else if (style == 12) {
            return typographyTokens.g;
        } else if (style == 13) {
            return typographyTokens.h;
        } else if (style == 14) {
            return typographyTokens.i;
        } else if (style == 0) {
            return typographyTokens.j;
        } else if (style == 1) {
            return typographyTokens.k;
        } else if (style == 2) {
            return typographyTokens.l;
        } else if (style == 9) {
            return typographyTokens.m;
        } else if (style == 10) {
            return typographyTokens.n;
        } else if (style == 11) {
            // Likewise, codes 18 to 23 map to p to u, 27 to 29 to v to x, 15 to 17 to y, z and A,
            // and 24 to 26 to B to D.
            return typographyTokens.o;
        } else if (style == 18) {
            return typographyTokens.p;
        } else if (style == 19) {
            return typographyTokens.q;
        } else if (style == 20) {
            return typographyTokens.r;
        } else if (style == 21) {
            return typographyTokens.s;
        } else if (style == 22) {
            return typographyTokens.t;
        } else if (style == 23) {
            return typographyTokens.u;
        } else if (style == 27) {
            return typographyTokens.v;
        } else if (style == 28) {
            return typographyTokens.w;
        } else if (style == 29) {
            return typographyTokens.x;
        } else if (style == 15) {
            return typographyTokens.y;
        } else if (style == 16) {
            return typographyTokens.z;
        } else if (style == 17) {
            return typographyTokens.A;
        } else if (style == 24) {
            return typographyTokens.B;
        } else if (style == 25) {
            return typographyTokens.C;
        }  else if (style == 26) {
            return typographyTokens.D;
        } else {
            return typographyTokens.j;
        }
    }
}
