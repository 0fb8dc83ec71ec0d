package unnamed;

import java.util.List;

/**
 * Receives the result of a purchases query.
 */
public interface PurchaseQueryListener {

    /**
     * @param result The result of the query.
     * @param list   The purchases received.
     */
    void onQueryPurchasesResponse(final v20 result, final List list);

}
