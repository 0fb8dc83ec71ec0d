/*
 * Unit checks of the two top-level functions that App.kt exposes to Java through AppKt.
 * classifyRxJavaError maps a throwable to IGNORE, REPORT or FATAL, and unwrapUndeliverable strips
 * an UndeliverableException down to its cause. The tests cover, in turn, ignored errors, fatal and
 * reported errors, and unwrapping.
 */
package com.pspdfkit.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pspdfkit.viewer.exceptions.ControlFlowException;
import com.pspdfkit.viewer.filesystem.model.IllegalResourceIdentifierException;
import io.reactivex.rxjava3.exceptions.UndeliverableException;
import java.io.IOException;
import java.net.SocketException;
import org.junit.Test;

/** The rules by which the app sorts the errors that RxJava could not deliver. */
public class RxJavaErrorRulesTest {
    @Test
    public void controlFlowIoAndInterruptsAreIgnored() {
        assertEquals(RxJavaErrorAction.IGNORE, AppKt.classifyRxJavaError(new ControlFlowException(null, null)));
        assertEquals(RxJavaErrorAction.IGNORE, AppKt.classifyRxJavaError(new SocketException()));
        assertEquals(RxJavaErrorAction.IGNORE, AppKt.classifyRxJavaError(new IOException()));
        assertEquals(RxJavaErrorAction.IGNORE, AppKt.classifyRxJavaError(new InterruptedException()));
        // An interrupt is still ignored when it is only the cause of another exception.
        assertEquals(RxJavaErrorAction.IGNORE, AppKt.classifyRxJavaError(new RuntimeException(new InterruptedException())));
    }

    @Test
    public void programmingErrorsAreFatalButBadResourceIdsAreReported() {
        assertEquals(RxJavaErrorAction.FATAL, AppKt.classifyRxJavaError(new NullPointerException()));
        assertEquals(RxJavaErrorAction.FATAL, AppKt.classifyRxJavaError(new IllegalArgumentException()));
        assertEquals(RxJavaErrorAction.FATAL, AppKt.classifyRxJavaError(new IllegalStateException()));
        // a subclass of IllegalArgumentException, checked before it
        assertEquals(RxJavaErrorAction.REPORT, AppKt.classifyRxJavaError(new IllegalResourceIdentifierException(null, null)));
        // Unlike an interrupt, an IOException that is only a cause does not make the error
        // ignored; it is reported.
        assertEquals(RxJavaErrorAction.REPORT, AppKt.classifyRxJavaError(new RuntimeException(new IOException())));
        // UnsupportedOperationException is not among the fatal types checked above, and it is
        // reported.
        assertEquals(RxJavaErrorAction.REPORT, AppKt.classifyRxJavaError(new UnsupportedOperationException()));
    }

    @Test
    public void unwrapUndeliverableTakesTheCauseWhenThereIsOne() {
        IOException cause = new IOException();
        assertSame(cause, AppKt.unwrapUndeliverable(new UndeliverableException(cause)));
        // Without a cause, the wrapper itself comes back.
        UndeliverableException empty = new UndeliverableException(null);
        assertSame(empty, AppKt.unwrapUndeliverable(empty));
        RuntimeException plain = new RuntimeException(cause);
        // Only an UndeliverableException is unwrapped; any other exception is returned as it is,
        // cause and all.
        assertSame(plain, AppKt.unwrapUndeliverable(plain));
    }
}
