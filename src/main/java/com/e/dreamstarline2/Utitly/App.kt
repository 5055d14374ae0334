package com.e.dreamstarline2.Utitly

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

class App : Application() {

    /** Keeps the language the user chose and applies it to a screen's resources. */
    class LocaleManager {
        fun setNewLocale(activity: Activity, language: String): Context {
            activity.getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
                .putString(LANGUAGE_KEY, language).commit()
            return setLocale(activity)
        }

        /** A context whose configuration carries the kept language (the device's when none was chosen). */
        fun setLocale(context: Context): Context {
            val language = context.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                .getString(LANGUAGE_KEY, null) ?: return context
            val locale = Locale(language)
            Locale.setDefault(locale)
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(locale)
            return context.createConfigurationContext(configuration)
        }
    }

    companion object {
        private const val LANGUAGE_KEY = "language"

        @JvmField
        val localeManager = LocaleManager()
    }
}
