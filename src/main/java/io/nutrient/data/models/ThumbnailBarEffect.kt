package io.nutrient.data.models

/**
 * Requests made by the thumbnail bar; being sealed, a when over them can be exhaustive without an
 * else branch.
 */
sealed interface ThumbnailBarEffect {
    /** Request to scroll the thumbnail list to the given page. */
    data class ScrollToPage(val pageIndex: Int) : ThumbnailBarEffect

    /** Request to navigate to the given page. */
    data class NavigateToPage(val pageIndex: Int) : ThumbnailBarEffect

    /** Request to focus the thumbnail of the given page. */
    data class RequestFocus(val pageIndex: Int) : ThumbnailBarEffect

    /** Request to show an error message. */
    data class ShowError(val message: String) : ThumbnailBarEffect
}
