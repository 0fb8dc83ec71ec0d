/*
 * Key-handling helpers for unwrapping key actions, comparing a KeyEvent's key code and resetting
 * match state.
 */
package unnamed;

import android.view.KeyEvent;

import java.util.Collections;

public abstract class KeyEventUtils {
    public static final LeafAction toLeafAction(KeyAction keyAction) {
        if (keyAction instanceof LeafKeyAction) {
            return null;
        }
        if (keyAction instanceof KeyActionWrapper) {
            return toLeafAction(((KeyActionWrapper) keyAction).inner);
        }
        return null;
    }

    public static final boolean matchesKeyCode(int keyCode, KeyEvent keyEvent) {
        // The key code is read from the upper 32 bits of the long returned by KeyCodes.keyOf, by
        // shifting right 32 and truncating to int.
        return ((int) (KeyCodes.keyOf(keyEvent) >> 32)) == keyCode;
    }

    public void reset(KeyMatch keyMatch, KeyState keyState) {
        keyState.matches.clear();
        // Matches are cleared first, then the search state is replaced with an empty query, 0, an
        // empty map and null.
        keyState.searchState = new SearchState("", 0, Collections.EMPTY_MAP, null);
    }

    public KeySequence findSequence(String shortcutName) {
        return null;
    }
}
