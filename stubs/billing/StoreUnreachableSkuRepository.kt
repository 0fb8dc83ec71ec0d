// Stand-in for the app store's answers to Play billing's client: no store can be reached here, so
// every product is offered, with no price, and none is owned. A purchase started here finds no
// store and leaves everything unpaid.
package com.pspdfkit.viewer.billing

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class StoreUnreachableSkuRepository : SkuRepository {
    override val skuOffers: Flow<Set<SkuRepository.SkuOffer>> =
        flowOf(Sku.entries.map { SkuRepository.SkuOffer(it, owned = false) }.toSet())

    override fun purchase(activity: Activity, sku: Sku) = Unit
}
