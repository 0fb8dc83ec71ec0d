package com.pspdfkit.viewer.billing

/** The app's store products: the subscriptions that unlock the pro features. */
enum class Sku(val skuId: String) {
    QUARTER_SUBSCRIPTION("quarter_subscription"),
    YEAR_SUBSCRIPTION("year_subscription"),
    ;

    companion object {
        fun fromSkuId(skuId: String): Sku? = entries.firstOrNull { it.skuId == skuId }
    }
}
