package com.pspdfkit.viewer.billing

import android.app.Activity
import kotlinx.coroutines.flow.Flow

/** The store's answer on the app's products: which are offered, at what price, and which are owned. */
interface SkuRepository {
    /** The offers as the store knows them; a store that can't be reached gives offers owned by nobody. */
    val skuOffers: Flow<Set<SkuOffer>>

    /** Starts the store's purchase of [sku] from [activity]. */
    fun purchase(activity: Activity, sku: Sku)

    data class SkuOffer(val sku: Sku, val owned: Boolean, val formattedPrice: String? = null)
}
