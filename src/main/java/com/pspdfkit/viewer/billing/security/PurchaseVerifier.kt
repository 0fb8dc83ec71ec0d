package com.pspdfkit.viewer.billing.security

/** Checks the store's purchases; bound in the app's DI, where the store repository may ask for it. */
class PurchaseVerifier
