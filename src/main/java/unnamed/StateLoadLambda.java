/*
 * One-shot suspend lambda that snaps an AnimatableValue to a given value. It stops any running
 * animation, clamps the value, and writes the result to both the current value state and the
 * target state so the two agree. invoke builds a fresh copy through create and runs it, and the
 * body has no suspension point.
 */
package unnamed;

public final class StateLoadLambda extends SuspendLambda implements Function1 {

  public final AnimatableValue animatable;

  public final Object loadedValue;

  public StateLoadLambda(AnimatableValue receiver, Object obj, Continuation completion) {
    super(1, completion);
    this.animatable = receiver;
    this.loadedValue = obj;
  }

  @Override
  public final Continuation create(Continuation completion) {
    StateLoadLambda action = new StateLoadLambda(this.animatable, this.loadedValue, completion);
    return action;
  }

  @Override
  public final Object invoke(Object p1) {
    return create((Continuation)p1).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // Rethrows when the resume result is a failure.
    ResultKt.throwOnFailure(obj);
    AnimatableValue animatableValue = animatable;
    animatableValue.stop();
    Object clamped = animatableValue.clamp(loadedValue);
    animatableValue.state.valueState.setValue(clamped);
    animatableValue.targetState.setValue(clamped);
    return Unit.INSTANCE;
  }
}
