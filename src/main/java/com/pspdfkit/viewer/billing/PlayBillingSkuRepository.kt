/*
 * Helpers that turn a product description into purchase parameters and a price label, plus a flow
 * operator that supplies a fallback value when a flow stays silent. buildFlowParams relies on
 * selectPurchaseOfferToken for subscriptions, and displayPrice relies on
 * recurringSubscriptionPrice for them. Other product types use their one-time offer instead. Bad
 * input is reported through Errors.invalidArgument and ends in a null result rather than a thrown
 * failure.
 */
package com.pspdfkit.viewer.billing

import android.text.TextUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.Errors
import unnamed.ImmutableLists
import unnamed.ProductInfo
import unnamed.ProductParams
import unnamed.ProductParamsBuilder
import unnamed.PurchaseFlowParams
import unnamed.UpdateParams

/**
 * Prefers an offer whose first pricing phase is free, then the base plan (an offer without id),
 * then the first offer.
 */
fun selectPurchaseOfferToken(productDetails: ProductInfo): String? {
    // A product without subscription offers, such as a one-time product, yields null.
    val subscriptionOfferDetails = productDetails.subscriptionOffers ?: return null
    return (
        subscriptionOfferDetails.firstOrNull { it.pricing.phases.firstOrNull()?.priceAmountMicros == 0L }
            ?: subscriptionOfferDetails.firstOrNull { it.offerId == null }
            ?: subscriptionOfferDetails.firstOrNull()
    )?.offerToken
}

fun ProductInfo.displayPrice(): String? {
    // A subscription shows its recurring price; any other type shows its one-time offer price, or
    // null when it has none.
    return if (productType == "subs") {
        recurringSubscriptionPrice(this)
    } else {
        oneTimeOffer()?.formattedPrice
    }
}

/** Price of the last pricing phase of the base plan, or of the first offer if there is no base plan. */
private fun recurringSubscriptionPrice(productDetails: ProductInfo): String? {
    val subscriptionOfferDetails = productDetails.subscriptionOffers ?: return null
    val selectedOfferDetails = subscriptionOfferDetails.firstOrNull { it.offerId == null }
        ?: subscriptionOfferDetails.firstOrNull()
        ?: return null
    // The last phase is taken, so a free first phase like the one selectPurchaseOfferToken prefers
    // never becomes the label; phases free then 4.99 give the 4.99 string.
    return selectedOfferDetails.pricing.phases.lastOrNull()?.formattedPrice
}

internal fun buildFlowParams(
    productDetails: ProductInfo,
): PurchaseFlowParams? {
    // For a subscription, a missing offer token aborts the whole build with null; other product
    // types pass no token here.
    val offerToken: String? =
        if (productDetails.productType == "subs") {
            selectPurchaseOfferToken(productDetails)
                ?: return null
        } else {
            null
        }
    val productDetailsParamsBuilder =
        ProductParamsBuilder(13.toByte(), false).apply {
            this.product = productDetails
            // The one-time offer's token is set first, so a subscription token set below replaces
            // it.
            if (productDetails.oneTimeOffer() != null) {
                productDetails.oneTimeOffer()?.offerToken?.let { this.offerToken = it }
            }
            offerToken?.let {
                // An empty token is reported and the return leaves buildFlowParams itself, not
                // just the apply block, with null.
                if (!TextUtils.isEmpty(it)) {
                    this.offerToken = it
                } else {
                    Errors.invalidArgument("offerToken can not be empty")
                    return null
                }
            }
        }
    val productDetailsParamsList = ArrayList(listOf(ProductParams(productDetailsParamsBuilder)))
    return if (productDetailsParamsList.isNotEmpty()) {
        for (productDetailsParams in productDetailsParamsList) {
            if (productDetailsParams == null) {
                Errors.invalidArgument("ProductDetailsParams cannot be null.")
                return null
            }
        }
        PurchaseFlowParams().apply {
            // True only when the first product's JSON holds a non-empty packageName.
            hasPackageName = !productDetailsParamsList[0].product.json.optString("packageName").isEmpty()
            val oldSkuPurchaseId = null
            val purchaseToken = null
            val originalExternalTransactionId = null
            var containsMoreThanOneParty =
                !TextUtils.isEmpty(oldSkuPurchaseId) || !TextUtils.isEmpty(purchaseToken)
            if (containsMoreThanOneParty && !TextUtils.isEmpty(originalExternalTransactionId)) {
                Errors.invalidArgument("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
                return null
            }
            updateParams = UpdateParams(11.toByte())
            additionalItems = ArrayList()
            productParamsList = ImmutableLists.copyOf(productDetailsParamsList)
        }
    } else {
        Errors.invalidArgument("Details of the products must be provided.")
        null
    }
}

/**
 * Forwards every upstream value and sends default once if nothing arrives within timeoutMs; with
 * 500 ms and a first value at 800 ms, default comes at 500 and the value still follows. If
 * upstream completes before the timeout, the timer is cancelled, so an empty, quick flow emits
 * nothing and does not wait out the delay.
 */
internal fun <T> Flow<T>.emitDefaultIfSilent(
    timeoutMs: Long,
    default: T,
): Flow<T> =
    channelFlow {
        // The lock makes checking and setting emitted atomic with send, so default cannot slip out
        // after a real value.
        val mutex = Mutex()
        var emitted = false

        // Launch a coroutine to emit the default value if no value is emitted within timeoutMs
        val timeoutJob =
            launch {
                delay(timeoutMs)
                mutex.withLock {
                    if (!emitted) {
                        emitted = true
                        send(default)
                    }
                }
            }

        // Collect values from the upstream flow and forward them
        collect { value ->
            mutex.withLock {
                emitted = true
                send(value)
            }
        }

        // Cancel the timeout job once the upstream flow completes
        timeoutJob.cancel()
    }
