package permissions

import android.content.Context
import androidx.core.content.ContextCompat

object PermissionChecker {
    /**
     * Returns the platform's int code, PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), not a
     * Boolean.
     */
    fun check(context: Context, permission: String) = ContextCompat.checkSelfPermission(context, permission)
}
