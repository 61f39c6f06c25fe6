/*
 * Builds a Context whose resources use a chosen language, taken either from the saved preference
 * or from the caller.
 */
package helper

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import application.FastFoodApplication
import java.util.Locale

object LocaleManager {
    fun setLocale(context: Context): Context {
        return updateResources(context, getLanguage(context))
    }

    /**
     * The language given here is not stored, so a later setLocale reads the saved one again.
     */
    fun setNewLocale(context: Context, language: String): Context {
        return updateResources(context, language)
    }

    fun getLanguage(context: Context): String {
        val prefs: SharedPreferences =
            context.getSharedPreferences(FastFoodApplication.PREFS_FILE, Context.MODE_PRIVATE)
        // Falls back to "bg" when nothing is stored.
        return prefs.getString(FastFoodApplication.LANGUAGE, "bg") ?: "bg"
    }

    /**
     * Works on a copy of the configuration, so the original context is left untouched. If anything
     * throws, the original context is returned.
     */
    private fun updateResources(context: Context, language: String): Context {
        try {
            val locale = Locale(language)
            val res: Resources = context.getResources()
            val config = Configuration(res.getConfiguration())
            config.setLocale(locale)
            return context.createConfigurationContext(config)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return context
    }
}
