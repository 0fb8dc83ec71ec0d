/*
 * Function object whose invoke returns the value from the processor progress flow's createValue.
 */
package com.pspdfkit.internal.document.processor;

import unnamed.ComposeFunction1;

public final class ProgressFlowInvoker implements ComposeFunction1 {
    @Override
    public final Object invoke() {
        return NativeProcessorUtils$processorProgressFlow$1.createValue();
    }
}
