/*
 * Writes, copies and reads the scan_type extra; parsing maps the stored name back to a ScanType.
 */
package scan

import android.content.Intent

/**
 * Carries a ScanType in one string extra, e.g. from a notification shortcut to the main screen.
 */
object ScanIntents {
    private const val KEY = "scan_type"

    fun putScanType(intent: Intent, type: ScanType) {
        intent.putExtra(KEY, type.name)
    }

    fun copyScanType(from: Intent, to: Intent) {
        from.getStringExtra(KEY)?.let { to.putExtra(KEY, it) }
    }

    fun parseScanType(intent: Intent?): ScanType? {
        val name = intent?.getStringExtra(KEY)
        // Matching is by exact name, so a null intent, a missing extra or an unknown name all give
        // null; e.g. "Junk" does not match junk.
        return ScanType.values().firstOrNull { it.name == name }
    }
}
