/*
 * Runs a block that checks the incoming result and then calls one of two actions on a shared
 * DispatchTarget, with the byte variant choosing which one. invoke uses create to build a fresh
 * copy bound to the given continuation. The copy keeps the same target and variant. invoke then
 * runs invokeSuspend on that copy with the unit value and returns unit. Variants 0, 3 and 6 call
 * runPrimaryAction, while 1, 2, 4, 5 and any other value call runSecondaryAction.
 */
package unnamed;

public final class DispatchCoroutine extends zl5 implements a92 {
    public final byte variant;
    /**
     * This target is shared by every copy that create makes, so all of them act on the same
     * object.
     */
    public final DispatchTarget target;

    public DispatchCoroutine(DispatchTarget target, av0 continuation, byte variant) {
        super(2, continuation);
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final av0 create(Object value, av0 continuation) {
        // Each branch rebuilds with the same variant, so the copy behaves like this instance. The
        // value argument is ignored.
        switch (this.variant) {
            case 0:
                return new DispatchCoroutine(this.target, continuation, (byte) 0);
            case 1:
                return new DispatchCoroutine(this.target, continuation, (byte) 1);
            case 2:
                return new DispatchCoroutine(this.target, continuation, (byte) 2);
            case 3:
                return new DispatchCoroutine(this.target, continuation, (byte) 3);
            case 4:
                return new DispatchCoroutine(this.target, continuation, (byte) 4);
            case 5:
                return new DispatchCoroutine(this.target, continuation, (byte) 5);
            case 6:
                return new DispatchCoroutine(this.target, continuation, (byte) 6);
            default:
                // Any variant above 6, or any negative one, comes back as 7. Variant 7 still runs
                // the secondary action, so behaviour is preserved.
                return new DispatchCoroutine(this.target, continuation, (byte) 7);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The same unit value serves as the result fed to invokeSuspend and as the return value.
        o76 unit = o76.a;
        yw0 coroutineScope = (yw0) scope;
        av0 continuation = (av0) completion;
        // All branches are identical. The fresh copy's invokeSuspend returns unit without
        // suspending, and its result is dropped.
        switch (this.variant) {
            case 0:
                ((DispatchCoroutine) create(coroutineScope, continuation)).invokeSuspend(unit);
                return unit;
            case 1:
                ((DispatchCoroutine) create(coroutineScope, continuation)).invokeSuspend(unit);
                return unit;
            case 2:
                ((DispatchCoroutine) create(coroutineScope, continuation)).invokeSuspend(unit);
                return unit;
            case 3:
                ((DispatchCoroutine) create(coroutineScope, continuation)).invokeSuspend(unit);
                return unit;
            case 4:
                ((DispatchCoroutine) create(coroutineScope, continuation)).invokeSuspend(unit);
                return unit;
            case 5:
                ((DispatchCoroutine) create(coroutineScope, continuation)).invokeSuspend(unit);
                return unit;
            case 6:
                ((DispatchCoroutine) create(coroutineScope, continuation)).invokeSuspend(unit);
                return unit;
            default:
                ((DispatchCoroutine) create(coroutineScope, continuation)).invokeSuspend(unit);
                return unit;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        o76 unit = o76.a;
        DispatchTarget target = this.target;
        // The primary action runs for variants 0, 3 and 6. Every other variant runs the secondary
        // action.
        switch (this.variant) {
            case 0:
                // The result is checked before the action, so if this call throws, the action does
                // not run.
                ResultChecks.throwIfFailure(result);
                target.runPrimaryAction();
                return unit;
            case 1:
                ResultChecks.throwIfFailure(result);
                target.runSecondaryAction();
                return unit;
            case 2:
                ResultChecks.throwIfFailure(result);
                target.runSecondaryAction();
                return unit;
            case 3:
                ResultChecks.throwIfFailure(result);
                target.runPrimaryAction();
                return unit;
            case 4:
                ResultChecks.throwIfFailure(result);
                target.runSecondaryAction();
                return unit;
            case 5:
                ResultChecks.throwIfFailure(result);
                target.runSecondaryAction();
                return unit;
            case 6:
                ResultChecks.throwIfFailure(result);
                target.runPrimaryAction();
                return unit;
            // This branch also covers the variant 7 that create produces for out-of-range values.
            default:
                ResultChecks.throwIfFailure(result);
                target.runSecondaryAction();
                return unit;
        }
    }
}
