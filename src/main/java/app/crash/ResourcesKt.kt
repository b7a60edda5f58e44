package app.crash

import android.content.Context
import android.content.res.Resources

// Ids outside the package range are returned as plain numbers.
fun resourceNameOf(context: Context, id: Int): String {
    // Ids at or below 0xFFFFFF have a zero package byte and are not looked up.
    if (id <= 16777215) {
        return id.toString()
    }
    val resourceName: String = try {
        context.resources.getResourceName(id)
    } catch (e: Resources.NotFoundException) {
        id.toString()
    }
    return resourceName
}
