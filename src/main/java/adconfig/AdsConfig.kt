/*
 * Reads ad settings from one private preferences file, "ads_config", which every class here opens
 * through config; each reader falls back to a value from the caller or the resources when its key
 * is absent.
 */
package adconfig

import android.content.Context
import java.util.Locale

// A remote ad config would be stored here; the app itself writes nothing to it.
private fun config(context: Context) = context.getSharedPreferences("ads_config", Context.MODE_PRIVATE)

class StringConfig {
    /**
     * The string configured for key, else key itself.
     */
    fun get(context: Context, key: String): String = config(context).getString(key, null) ?: key
}

class IntConfig {
    /**
     * The int configured under the resource's entry name, else the resource's own value.
     */
    fun get(context: Context, resId: Int): Int =
        config(context).getInt(context.resources.getResourceEntryName(resId), context.resources.getInteger(resId))
}

class VersionAdBlock {
    /**
     * A stored set decides on its own, even an empty one, which blocks nothing; only when no
     * blocked_versions set is stored does the caller's default apply.
     */
    fun isBlocked(context: Context, default: Boolean, version: String?): Boolean =
        config(context).getStringSet("blocked_versions", null)?.contains(version) ?: default
}

class CountryAdBlock {
    /**
     * Compares the set with the default locale's country code, e.g. a stored {"DE"} blocks a
     * device in de_DE; with no set stored nothing is blocked.
     */
    fun isBlocked(context: Context): Boolean =
        config(context).getStringSet("blocked_countries", emptySet())!!.contains(Locale.getDefault().country)
}
