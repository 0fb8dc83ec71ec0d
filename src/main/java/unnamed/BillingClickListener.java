/*
 * Routes a click to one of five static BillingViewImpl handlers, chosen by the kind byte given at
 * construction, and passes the view and the clicked View along. Kinds 0 to 3 each have their own
 * handler, and every other byte value goes to the default one.
 */
package unnamed;

import android.view.View;

import com.pspdfkit.viewer.billing.ui.BillingViewImpl;

public final class BillingClickListener implements View.OnClickListener {
   public final byte kind;
   public final BillingViewImpl billingView;

   public BillingClickListener(BillingViewImpl billingView, byte kind) {
      this.kind = kind;
      this.billingView = billingView;
   }

   @Override
   public final void onClick(View view) {
      byte kind = this.kind;
      BillingViewImpl billingView = this.billingView;
      switch (kind) {
         case 0:
            BillingViewImpl.c(billingView, view);
            return;
         case 1:
            BillingViewImpl.f(billingView, view);
            return;
         case 2:
            BillingViewImpl.d(billingView, view);
            return;
         case 3:
            BillingViewImpl.a(billingView, view);
            return;
         default:
            BillingViewImpl.b(billingView, view);
            return;
      }
   }
}
