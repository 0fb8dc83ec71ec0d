/*
 * Callback interface that receives the BillingOutcome of a purchase acknowledgement.
 */
package unnamed;

public interface PurchaseAcknowledgeListener {
   void onAcknowledgePurchaseResponse(BillingOutcome result);
}
