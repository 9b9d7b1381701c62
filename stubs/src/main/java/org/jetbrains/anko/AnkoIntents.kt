// Stand-in for Anko (org.jetbrains.anko): intent helpers, makeCall and TextView.textColor,
// written from this app's callers.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.widget.TextView

/** An intent for activity [T] with each pair put as an extra. */
inline fun <reified T : Activity> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    fillIntent(Intent(this, T::class.java), params)

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(intentFor<T>(*params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(intentFor<T>(*params), requestCode)

/** Puts the value types this app passes: null, String, Int, Boolean and Parcelable. */
@PublishedApi
internal fun fillIntent(intent: Intent, params: Array<out Pair<String, Any?>>): Intent {
    for ((key, value) in params) {
        when (value) {
            null -> intent.putExtra(key, null as String?)
            is String -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has unsupported type ${value.javaClass.name}")
        }
    }
    return intent
}

fun Intent.newTask(): Intent = addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

fun Intent.clearTask(): Intent = addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

/** Dials [number] at once (ACTION_CALL); false when no activity could take the call. */
fun Context.makeCall(number: String): Boolean = try {
    startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")))
    true
} catch (e: Exception) {
    e.printStackTrace()
    false
}

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
