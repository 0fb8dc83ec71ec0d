/*
 * A one-argument function object that does one of three things with a shared h85 owner, chosen by
 * variant. Variant 0 only null-checks its Float argument and returns the float produced by
 * owner.b. Variants 1 and 2 read a current value and a limit from owner.e and take how far current
 * falls short of limit as the overshoot. They then set a scale and a top-centre pivot on the rr4
 * layer and return the o76.a unit value. Without overshoot, both use the default scale of 1.0.
 */
package unnamed;

public final class LambdaDispatcher implements m82 {

    public final byte variant;
    public final h85 owner;

    public LambdaDispatcher(h85 owner, byte variant) {
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        byte variant = this.variant;
        o76 unit = o76.a;
        float defaultScale = 1.0F;
        h85 owner = this.owner;
        switch (variant) {
            case 0:
                {
                    ((Float) obj).getClass();
                    // getClass only rejects a null argument; the value itself is unused.
                    return ((Number) owner.b.invoke()).floatValue();
                }
            case 1:
                {
                    rd2 scope = (rd2) obj;
                    n9 tracker = owner.e;
                    float current = ((v34) tracker.i).g();
                    float limit = tracker.j().e();
                    float overshoot;
                    // The overshoot is never negative; for example, current 80 and limit 100 give
                    // 20, and current 120 gives 0.
                    if (current < limit) {
                        overshoot = limit - current;
                    } else {
                        overshoot = 0.0F;
                    }
                    // Grow the layer by the overshoot relative to its height, anchored at the top centre.
                    float scale = overshoot > 0.0F
                            ? (Float.intBitsToFloat((int) (((rr4) scope).C & 0xffffffffL)) + overshoot)
                            / Float.intBitsToFloat((int) (((rr4) scope).C & 0xffffffffL)) : defaultScale;
                    // Example: with 200 as the float in C's low 32 bits and an overshoot of 20,
                    // the scale is 220 / 200 = 1.1.
                    rr4 layer = (rr4) scope;
                    layer.i(scale);
                    layer.p(rg7.b(0.5F, 0.0F));
                    return unit;
                }
            // Every variant other than 0 and 1 takes this path.
            default:
                {
                    rd2 scope = (rd2) obj;
                    n9 tracker = owner.e;
                    float current = ((v34) tracker.i).g();
                    float limit = tracker.j().e();
                    float overshoot;
                    if (current < limit) {
                        overshoot = limit - current;
                    } else {
                        overshoot = 0.0F;
                    }
                    // Inverse of the growth above, so content inside can undo the stretch.
                    float scale = overshoot > 0.0F
                            ? 1.0F / ((Float.intBitsToFloat((int) (((rr4) scope).C & 0xffffffffL)) + overshoot)
                            / Float.intBitsToFloat((int) (0xffffffffL & ((rr4) scope).C))) : defaultScale;
                    // The same example gives 1 / 1.1 ≈ 0.909, so 1.1 × 0.909 brings a child back
                    // to about its original size.
                    rr4 layer = (rr4) scope;
                    layer.i(scale);
                    layer.p(rg7.b(0.5F, 0.0F));
                    return unit;
                }
        }
    }
}
