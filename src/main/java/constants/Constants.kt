package constants

/**
 * Addresses of the shop's web pages that the app opens in WebViewFragment.
 */
object Constants {
    const val PRIVACY_URL = "https://www.shop.example/privacy"
    const val TERMS_URL = "https://www.shop.example/terms"
    const val ABOUT_URL = "https://www.shop.example/about"
    const val FOR_OWNERS_URL = "https://www.shop.example/for-owners"
}
