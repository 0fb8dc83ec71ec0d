/*
 * Holds one shared composable lambda, created once in the static initializer with key -1384750673
 * and returned by the getter. typingIndicatorContent requires a non-null chat list scope, then
 * emits ChatListKt.TypingIndicatorContainer unless the change flags allow skipping, and
 * typingIndicatorItem forwards to it.
 */
package io.nutrient.internal.ui.ai.ui;

import unnamed.FunctionInvoker;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ChatListScope;
import unnamed.Unit;
import unnamed.ComposableLambda3;
import unnamed.TypingIndicatorLambda;

public final class ComposableSingletons$ChatListKt {

    public static final ComposableSingletons$ChatListKt INSTANCE = new ComposableSingletons$ChatListKt();

    private static FunctionInvoker _lambda$_1384750673;

    static {
        TypingIndicatorLambda wrapperLambda = new TypingIndicatorLambda((byte) 10);
        _lambda$_1384750673 = new ComposableLambda3(-1384750673, false, wrapperLambda);
    }

    public static Unit typingIndicatorItem(ChatListScope chatList, Composer composer, int changed) {
        return typingIndicatorContent(chatList, composer, changed);
    }

    private static final Unit typingIndicatorContent(ChatListScope chatList, Composer composer, int changed) {
        chatList.getClass();
        int mask = changed;
        // The body is skipped only when mask & 17 is exactly 16, that is bit 4 set and bit 0
        // clear; otherwise the container is emitted.
        boolean shouldRun = (mask & 17) != 16;
        ComposerImpl comp = (ComposerImpl) composer;
        if (comp.shouldExecute(mask & 1, shouldRun)) {
            ChatListKt.TypingIndicatorContainer(comp, 0);
        } else {
            comp.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final FunctionInvoker getLambda$_1384750673$sdk_nutrient() {
        return _lambda$_1384750673;
    }
}
