/*
 * Declares the analytics contract. A caller reports an event by name, optionally with a Bundle of
 * extra data, and can turn sending on or off as a whole. The nested Event and Data objects hold
 * only string constants grouped under comment headings, so callers share one spelling for each
 * name instead of typing string literals. Because sendEvent defaults data to null, an
 * implementation must accept events that carry no Bundle.
 */
package com.pspdfkit.viewer.analytics

import android.os.Bundle

/** Analytics interface used for onEvent tracking */
@Suppress("EmptyMethod")
interface ViewerAnalytics {

  /**
   * Sends a given event with some additional data.
   *
   * @param eventName The name of the event.
   * @param data Optional data supplied with an event.
   */
  fun sendEvent(eventName: String, data: Bundle? = null)

  /**
   * Sets whether there are any events sent to the analytics backend.
   *
   * @param enabled True if events should be sent, false otherwise.
   */
  fun setAnalyticsEnabled(enabled: Boolean)

  /**
   * Each value here is a const val, so the compiler copies the string into every call site.
   * Renaming a Kotlin constant is safe, but editing a string value changes the event name that
   * gets reported, and code compiled separately keeps the old text until it is rebuilt.
   */
  object Event {
    // NAVIGATION
    const val OPEN_HELP_SCREEN = "open_help_screen"
    const val OPEN_ATTRIBUTIONS = "open_attributions"
    const val OPEN_USER_GUIDE = "open_user_guide"
    const val OPEN_PRIVACY_POLICY = "open_privacy_policy"

    const val OPEN_RATE_US = "open_rate_us"

    const val OPEN_SETTINGS = "open_settings"

    const val OPEN_BILLING = "open_billing"

    const val OPEN_BILLING_SETTINGS = "open_billing_settings"
    const val OPEN_BILLING_IMAGE_EDITING = "open_billing_image_editing"
    const val OPEN_BILLING_REDACTION = "open_billing_redaction"
    const val OPEN_BILLING_DOCUMENT_MERGING = "open_billing_document_merging"
    const val OPEN_BILLING_DOCUMENT_INFO = "open_billing_document_info"

    const val OPEN_ABOUT_SCREEN = "open_about_screen"
    const val OPEN_FOLLOW_ON_TWITTER = "open_follow_on_twitter"
    const val OPEN_SUPPORT = "open_support"

    const val OPEN_ADD_CONNECTION_SCREEN = "open_add_connection_screen"
    const val OPEN_INSTANT_DEMO = "open_instant_demo"
    const val ADD_TEMPORARY_CONNECTION = "add_temporary_connection"

    const val OPEN_EXTERNAL_FILE_PICKER = "open_external_file_picker"

    const val BROWSE_CONNECTION = "browse_connection"

    const val OPEN_SEARCH_SCREEN = "open_search_screen" // DOCUMENT SEARCH

    // SETTINGS
    const val SETTINGS_CHANGE = "settings_change"

    // PERMISSIONS
    const val PERMISSION_PERMANENTLY_DENIED = "permission_permanently_denied"

    // BILLING
    const val SUBSCRIPTION_PURCHASED = "subscription_purchased"
    const val SUBSCRIPTION_PURCHASE_FAILED = "subscription_purchase_failed"
    const val CHECK_ACTIVE_SUBSCRIPTION = "check_active_subscription"
    const val SUBSCRIBE_BUTTON_CLICKED = "subscribe_button_clicked"

    // CLOUD SUBSCRIPTION
    const val CREATE_CONNECTION = "create_connection"
    const val REMOVE_CONNECTION = "remove_connection"
    const val RENAME_CONNECTION = "rename_connection"
    const val REMOVE_TEMPORARY_CONNECTION = "remove_temporary_connection"

    // CLOUD INSTANT
    const val ENTER_CORRECT_INSTANT_CODE = "enter_correct_instant_code"
    const val LEARN_MORE_INSTANT = "learn_more_instant"

    // Document search
    const val SEARCH_PERFORMED = "search_performed"
    const val SEARCH_RESULT_SELECTED = "search_result_selected"

    // This constant sits under the Document search heading, although its name pairs with
    // OPEN_EXTERNAL_FILE_PICKER in the navigation group above.
    const val PICKED_EXTERNAL_FILE = "picked_external_file"
  }

  /**
   * These strings are const vals too, so changing their text changes what reaches analytics
   * clients.
   */
  object Data {
    // Rate us
    const val RATE_US_STORE = "rate_us_store"

    // Permissions
    const val PERMISSION = "permission"

    // Billing
    const val PURCHASE_FAILED_REASON_KEY = "subscription_purchase_failed_reason"
    /**
     * The billing group has one string named as a key, followed by seven reason strings. Each
     * reason text must stay unique so that the failure cases can be told apart.
     */
    const val PURCHASE_FAILED_REASON_SKU_ALREADY_OWNED = "sku_already_owned"
    const val PURCHASE_FAILED_REASON_NO_BILLING_SUPPORT = "no_billing_support"
    const val PURCHASE_FAILED_REASON_SKU_UNAVAILABLE = "sku_unavailable"
    const val PURCHASE_FAILED_REASON_DEVELOPER_ERROR = "developer_error"
    const val PURCHASE_FAILED_REASON_USER_CANCELED = "user_canceled"
    const val PURCHASE_FAILED_REASON_NO_INTERNET = "no_internet"
    const val PURCHASE_FAILED_REASON_FATAL_API_ERROR = "fatal_api_error"

    // DOCUMENT SEARCH
    const val SEARCH_TYPE = "search_type"
    const val SEARCH_RESULT_KIND = "search_result_kind"

    // BROWSE
    const val FILE_SYSTEM_PROVIDER_IDENTIFIER = "file_system_provider_identifier"

    const val POLICY_VIEWED_FROM = "policy_viewed_from"
  }
}
