package constants

/**
 * Addresses of the shop's own web pages that the app shows in a WebViewFragment. They live on the
 * shop server's host.
 */
object Constants {
    const val TERMS_URL = "https://www.shop.example/terms"
    const val PRIVACY_URL = "https://www.shop.example/privacy"
    const val ABOUT_URL = "https://www.shop.example/about"
    const val FOR_OWNERS_URL = "https://www.shop.example/for-owners"
}
