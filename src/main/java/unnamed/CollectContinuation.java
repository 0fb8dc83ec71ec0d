package unnamed;

public final class CollectContinuation extends ContinuationBase {
  public Object result;
  public int label;
  public FlowCollector collector;
  public int index;
  public ValueIterator iterator;
  public final Flow flow;

  public CollectContinuation(final Flow flow, final Continuation completion) {
    super(completion);
    this.flow = flow;
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    // Suspended state for a flow collection that keeps the collector, index and iterator across
    // suspension. It resumes by storing the result and calling the flow's collect again with
    // itself.
    this.result = result;
    // Marks this continuation as resumed before re-entering collect.
    this.label |= Integer.MIN_VALUE;
    return flow.collect(null, this);
  }
}
