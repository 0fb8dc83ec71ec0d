/*
 * Checks how two media action types turn PDF values into player operations:
 * RenditionActionType.fromValue maps integer codes, and RichMediaExecuteAction takes its type from
 * the command string it is built with. Unknown values, negative codes, unknown command names and a
 * null command all give UNKNOWN.
 */
package com.pspdfkit.annotations.actions;

import static org.junit.Assert.assertEquals;

import com.pspdfkit.annotations.actions.RenditionAction.RenditionActionType;
import com.pspdfkit.annotations.actions.RichMediaExecuteAction.RichMediaExecuteActionType;

import org.junit.Test;

/** The PDF values of media actions map to the operations that the media player runs. */
public class ActionTypesTest {

    @Test
    public void pdfValuesMapToMediaOperations() {
        assertEquals(RenditionActionType.PLAY_STOP, RenditionActionType.fromValue(0));
        assertEquals(RenditionActionType.STOP, RenditionActionType.fromValue(1));
        assertEquals(RenditionActionType.PAUSE, RenditionActionType.fromValue(2));
        assertEquals(RenditionActionType.RESUME, RenditionActionType.fromValue(3));
        assertEquals(RenditionActionType.PLAY, RenditionActionType.fromValue(4));
        assertEquals(RenditionActionType.UNKNOWN, RenditionActionType.fromValue(5));
        // 5 and -1 lie just past each end of the 0 to 4 range, so both bounds are checked.
        assertEquals(RenditionActionType.UNKNOWN, RenditionActionType.fromValue(-1));

        assertEquals(RichMediaExecuteActionType.SEEK, new RichMediaExecuteAction("seek", "10").getActionType());
        // The capitalised "Play" still gives PLAY, as the lower-case "seek" gives SEEK, so
        // matching ignores case.
        assertEquals(RichMediaExecuteActionType.PLAY, new RichMediaExecuteAction("Play", null).getActionType());
        assertEquals(RichMediaExecuteActionType.UNKNOWN, new RichMediaExecuteAction("multiPart", null).getActionType());
        assertEquals(RichMediaExecuteActionType.UNKNOWN, new RichMediaExecuteAction(null, null).getActionType());
    }
}
