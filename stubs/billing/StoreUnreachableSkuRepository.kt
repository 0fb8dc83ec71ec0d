// Stand-in for the app store's answers to Play billing's client: no store can be reached here, so
// no product is offered and none is owned (unpaid). A purchase started here finds no store.
package com.pspdfkit.viewer.billing

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class StoreUnreachableSkuRepository : SkuRepository {
    override val skuOffers: Flow<Set<SkuRepository.SkuOffer>> = flowOf(emptySet())

    override fun purchase(activity: Activity, sku: Sku) = Unit
}
