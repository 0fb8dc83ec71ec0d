/*
 * One observer class whose byte tag picks one of four forwarding behaviours between an upstream
 * disposable and a downstream uk0. Every tag relays completion a() and onError downstream. Tags 0
 * and 2 first mark upstream as DISPOSED, and tag 0 also clears downstream so that later terminal
 * signals are dropped. In b, tags 0 to 2 check the incoming disposable through kb1.f, while other
 * tags store it unchecked.
 */
package unnamed;

public final class SwitchingObserver implements uk0, cb1, ke3, yw3 {
   public final byte variant;
   /**
    * Replaced by the DISPOSED marker on termination in tags 0 and 2, and on disposal in tags 0 to
    * 2. isDisposed reads it.
    */
   public cb1 upstream;
   public uk0 downstream;

   public SwitchingObserver() {
      this.variant = (byte)0;
   }

   public SwitchingObserver(uk0 downstream, byte variant) {
      this.variant = variant;
      this.downstream = downstream;
   }

   @Override
   public final void a() {
      byte kind = this.variant;
      kb1 disposed = kb1.DISPOSED;
      switch(kind) {
      case 0:
         this.upstream = disposed;
         uk0 observer = this.downstream;
         // A null downstream means tag 0 already terminated, was disposed or was built without
         // one, so the signal is dropped.
         if(observer != null) {
            this.downstream = null;
            observer.a();
            return;
         }
         break;
      case 1:
         this.downstream.a();
         return;
      case 2:
         this.upstream = disposed;
         this.downstream.a();
         return;
      default:
         this.downstream.a();
      }

   }

   @Override
   public final void b(cb1 disposable) {
      switch(this.variant) {
      case 0:
         // kb1.f decides whether the new disposable is accepted. When it refuses, nothing is
         // stored or forwarded downstream.
         if(kb1.f(this.upstream, disposable)) {
            this.upstream = disposable;
            this.downstream.b(this);
            return;
         }
         break;
      case 1:
         if(kb1.f(this.upstream, disposable)) {
            this.upstream = disposable;
            this.downstream.b(this);
            return;
         }
         break;
      case 2:
         if(kb1.f(this.upstream, disposable)) {
            this.upstream = disposable;
            this.downstream.b(this);
            return;
         }
         break;
      default:
         // Tags above 2 accept any disposable without a check.
         this.upstream = disposable;
         this.downstream.b(this);
      }

   }

   @Override
   public void c(Object value) {
      // A value ends the stream whatever the tag: upstream is marked DISPOSED and downstream
      // receives completion, never the value.
      this.upstream = kb1.DISPOSED;
      this.downstream.a();
   }

   @Override
   public final void dispose() {
      switch(this.variant) {
      case 0:
         // Clearing downstream first keeps any later terminal signal from reaching it.
         this.downstream = null;
         this.upstream.dispose();
         this.upstream = kb1.DISPOSED;
         return;
      case 1:
         this.upstream.dispose();
         this.upstream = kb1.DISPOSED;
         return;
      case 2:
         this.upstream.dispose();
         this.upstream = kb1.DISPOSED;
         return;
      default:
         // Tags above 2 keep the disposed upstream in place instead of swapping in the marker.
         this.upstream.dispose();
      }
   }

   @Override
   public void g(Object value) {
   }

   @Override
   public final boolean isDisposed() {
      switch(this.variant) {
      case 0:
         return this.upstream.isDisposed();
      case 1:
         return this.upstream.isDisposed();
      case 2:
         return this.upstream.isDisposed();
      default:
         return this.upstream.isDisposed();
      }
   }

   @Override
   public final void onError(Throwable error) {
      byte kind = this.variant;
      kb1 disposed = kb1.DISPOSED;
      switch(kind) {
      case 0:
         this.upstream = disposed;
         uk0 observer = this.downstream;
         if(observer != null) {
            this.downstream = null;
            observer.onError(error);
            return;
         }
         break;
      case 1:
         this.downstream.onError(error);
         return;
      case 2:
         this.upstream = disposed;
         this.downstream.onError(error);
         return;
      default:
         this.downstream.onError(error);
      }

   }
}
