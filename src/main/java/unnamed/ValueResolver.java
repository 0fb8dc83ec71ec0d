/*
 * Maps an integer index to a g65 value taken from a w65 set. The result is a field of the set, a
 * zt4.a copy built with some positions set to l65.i, or one of two fixed values.
 * resolveFromContext reads the w65 from the nd3 the composer holds under local pd3.a and then
 * resolves through resolveByIndex.
 */
package unnamed;

public abstract class ValueResolver {

    static {
        // The f23 is built for its constructor's effects only; no reference to it is kept.
        jb4 defaultsFactory = new jb4((byte)15);
        new f23(defaultsFactory);
    }

    public static final zt4 toNullable(zt4 shape) {
        ie1 zeroSize = l65.i;
        // Passes null in the first two positions and l65.i in the last two, along with 3.
        return zt4.a(shape, (ie1)null, (ie1)null, zeroSize, zeroSize, 3);
    }

    public static final g65 resolveByIndex(w65 shapes, int index) {
        g65 result;
        if (index == 1) {
            result = shapes.e;
        } else if (index == 2) {
            result = shapes.g;
        } else if (index == 0) {
            result = shapes.h;
        } else if (index == 3) {
            result = toNullable(shapes.e);
        } else if (index == 4) {
            result = shapes.a;
        } else if (index == 5) {
            result = toNullable(shapes.a);
        } else if (index == 6) {
            result = au4.a;
        } else if (index == 7) {
            result = shapes.d;
        } else if (index == 9) {
            result = shapes.f;
        } else if (index == 8) {
            ie1 zeroSize = l65.i;
            // Index 8 passes l65.i in the first and fourth positions with 6; index 10 passes it in
            // the second and third with 9.
            result = zt4.a(shapes.d, zeroSize, (ie1)null, (ie1)null, zeroSize, 6);
        } else if (index == 11) {
            result = toNullable(shapes.d);
        } else if (index == 12) {
            result = shapes.c;
        } else if (index == 13) {
            result = o72.a;
        } else if (index == 14) {
            result = shapes.b;
        } else if (index == 10) {
            ie1 zeroSize = l65.i;
            result = zt4.a(shapes.d, (ie1)null, zeroSize, zeroSize, (ie1)null, 9);
        } else {
            // Any index not listed, such as -1 or 15, yields o72.a, the same as index 13.
            result = o72.a;
        }

        return result;
    }

    public static final g65 resolveFromContext(do0 composer, int index) {
        ii1 local = pd3.a;
        w65 shapes = ((nd3)((ga2)composer).j(local)).c;
        return resolveByIndex(shapes, index);
    }
}
