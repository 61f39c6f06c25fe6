/*
 * Reports a failed location task by printing the exception's stack trace.
 */
package fragments

import com.google.android.gms.tasks.OnFailureListener

internal object LocationFailureListener : OnFailureListener{
    override fun onFailure(e: Exception) {
        e.printStackTrace()
    }
}
