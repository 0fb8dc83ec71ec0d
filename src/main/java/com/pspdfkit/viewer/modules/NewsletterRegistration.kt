/*
 * Holds the name and email address sent for one newsletter sign-up.
 */
package com.pspdfkit.viewer.modules

import ig.k_2

class NewsletterRegistration(
    @k_2(name = "Name") val name: String,
    @k_2(name = "EmailAddress") val email: String
)
