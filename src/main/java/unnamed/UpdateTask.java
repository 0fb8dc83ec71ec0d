/*
 * Captures the arguments needed to re-run a composable update. Invoking it with a Composer passes
 * every stored field, the composer, the adjusted changed flags and the mode value to
 * ComposableUpdater.update, then returns Unit. The second invoke argument is ignored.
 */
package unnamed;

public final class UpdateTask
    implements Function2 {
  public final Modifier store;
  public final LazyListState config;
  public final LazyGridState key;
  public final boolean force;
  public final Callback callback;
  public final Session session;
  public final Request request;
  public final boolean verbose;
  public final Handler handler;
  public final Function1 listener;
  public final int flags;
  public final short mode;

  @Override
  public final Object invoke(final Object composerArg, final Object changedValue) {
    Composer composer;

    composer = (Composer) composerArg;

    // The low bit is forced on by OR with 1 before the flags are adjusted, so flags of 4 become 5
    // first.
    ComposableUpdater.update(this.store, this.config, this.key, this.force, this.callback, this.session, this.request,
        this.verbose, this.handler, this.listener, composer, IntBoxing.updateChangedFlags(this.flags | 1),
        this.mode);

    return Unit.INSTANCE;
  }

  public UpdateTask(final Modifier store, final LazyListState config, final LazyGridState key, final boolean force,
                    final Callback callback, final Session session, final Request request, final boolean verbose,
                    final Handler handler, final Function1 listener, final int flags, final int changed) {
    this.store = store;
    this.config = config;
    this.key = key;
    this.force = force;
    this.callback = callback;
    this.session = session;
    this.request = request;
    this.verbose = verbose;
    this.handler = handler;
    this.listener = listener;
    this.flags = flags;
    // The changed value is narrowed to a short, so values outside the short range lose their upper
    // bits; for example, 65537 becomes 1.
    this.mode = (short)changed;
  }
}
