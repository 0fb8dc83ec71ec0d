/*
 * Implements w71 by reading both floats, S() and a(), from whatever source.a() returns, and
 * records each ActionHolder made by attachListener as lastProvider.
 */
package unnamed;

public final class DelegatingSource implements w71 {
    public q80 source = dg2.q;
    public q4 thirdProvider;
    public jx2 secondProvider;
    public ActionHolder lastProvider;

    @Override
    public final float S() {
        return source.a().S();
    }

    @Override
    public final float a() {
        return source.a().a();
    }

    public final ActionHolder attachListener(m82 callback) {
        ActionHolder holder = new ActionHolder();
        holder.callback = callback;
        lastProvider = holder;
        return holder;
    }
}
