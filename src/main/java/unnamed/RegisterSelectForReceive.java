/*
 * Exposes SelectChannel.registerSelectForReceive as a three-argument function object with one
 * shared instance. invoke casts the first two arguments, registers the select on the channel and
 * returns Unit.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public final class RegisterSelectForReceive extends CallableReference implements ComposeFunction3 {

    /**
     * The arity, owner class, name and JVM descriptor given here identify the referenced method to
     * CallableReference.
     */
    public static final RegisterSelectForReceive INSTANCE = new RegisterSelectForReceive(3, SelectChannel.class, "registerSelectForReceive", "registerSelectForReceive(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V", 0);

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The third argument is never read.
        SelectChannel channel = (SelectChannel) obj;
        SelectInstance select = (SelectInstance) obj2;
        AtomicLongFieldUpdater atomicLongFieldUpdater = SelectChannel.counterUpdater;
        channel.registerSelectForReceive(select);
        return Unit.INSTANCE;
    }

    public RegisterSelectForReceive(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }
}
