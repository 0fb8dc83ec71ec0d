/*
 * Relays each notification to the parent emitter, wrapped according to the symbol: symbol 0 pairs
 * it with a subscribe-on holder, and any other symbol pairs it with an error state.
 */
package unnamed;

public final class ResultObserver extends ObservableSource {
  public final byte symbol;
  public final Object sink;

  public ResultObserver(Emitter emitter, Object sink, byte symbol) {
    super(emitter);
    this.symbol = symbol;
    this.sink = sink;
  }

  @Override
  public final void onEmit(Notification notification) {
    switch (this.symbol) {
      case 0:
        Emitter parent = this.emitter;
        SubscribeOnParent holder = (SubscribeOnParent) this.sink;
        // ConvertibleValue notifications get the converting wrapper; all others are wrapped
        // plainly.
        boolean convertible = notification instanceof ConvertibleValue;
        if (convertible) {
          ConvertibleValue value = (ConvertibleValue) notification;
          parent.emit(new ConvertedEmission(value, holder, (byte) 0));
        } else {
          parent.emit(new PlainEmission(notification, holder));
        }

        break;
      default:
        Emitter errorParent = this.emitter;
        ErrorState errorState = (ErrorState) this.sink;
        errorParent.emit(new ErrorEmission(notification, errorState));
    }
  }
}
