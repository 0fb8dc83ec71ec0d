package com.pspdfkit.viewer.billing

import android.app.Activity
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The screens' way to the store: its offers, whether one is owned, and buying one. */
class SkuInteractor(private val skuRepository: SkuRepository) {
    private var activity = WeakReference<Activity>(null)

    val skuOffers: Flow<Set<SkuRepository.SkuOffer>> get() = skuRepository.skuOffers

    /** The owned subscription, or null while none is. */
    val activeSubscription: Flow<Sku?> get() = skuOffers.map { offers -> offers.firstOrNull { it.owned }?.sku }

    fun setActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    /** Buys the product of [skuId] from the activity last set; unknown ids are ignored. */
    fun unlockSku(skuId: String) {
        val sku = Sku.fromSkuId(skuId) ?: return
        activity.get()?.let { skuRepository.purchase(it, sku) }
    }
}
