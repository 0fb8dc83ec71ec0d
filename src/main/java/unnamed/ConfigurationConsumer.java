/*
 * Routes one of four kinds of callback value to the held manager, chosen by the kind byte fixed at
 * construction. Each branch first asks manager.O() and drops the value when it returns false, then
 * forwards the value with false as the other argument.
 */
package unnamed;

import android.content.res.Configuration;

public final class ConfigurationConsumer implements ViewportHolder {
    public final byte kind;
    public final s62 manager;

    public ConfigurationConsumer(s62 manager, byte kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void accept(Object obj) {
        byte kind = this.kind;
        s62 manager = this.manager;
        // Kind 0 expects a Configuration, 1 an Integer, 2 a dl3 and any other kind a ga4; a value
        // of the wrong type fails the cast with ClassCastException.
        switch (kind) {
            case 0:
                Configuration configuration = (Configuration) obj;
                if (!manager.O()) {
                    return;
                }
                manager.j(false, configuration);
                return;
            case 1:
                Integer level = (Integer) obj;
                if (!manager.O()) {
                    return;
                }
                // Only the value 80 reaches n(false); any other level, such as 60 or 20, returns
                // without a call.
                if (level.intValue() != 80) {
                    return;
                }
                manager.n(false);
                return;
            case 2:
                dl3 multiWindowInfo = (dl3) obj;
                if (!manager.O()) {
                    return;
                }
                manager.o(multiWindowInfo.a, false);
                return;
            default:
                ga4 pictureInPictureInfo = (ga4) obj;
                if (!manager.O()) {
                    return;
                }
                manager.t(pictureInPictureInfo.a, false);
                return;
        }
    }
}
