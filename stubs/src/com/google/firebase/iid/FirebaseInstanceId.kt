// Stand-in for the retired push-token library, whose push service can't be had. The device's push
// token is the one the push service last gave (kept in the "push_service" preferences under
// "token"), else one made on the device and kept there.
package com.google.firebase.iid

import android.app.ActivityThread
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstanceId private constructor(private val context: Context) {

    val instanceId: Task<InstanceIdResult>
        get() {
            val store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE)
            val token = store.getString(TOKEN, null) ?: UUID.randomUUID().toString().also {
                store.edit().putString(TOKEN, it).apply()
            }
            return Tasks.forResult(object : InstanceIdResult {
                override val token = token
            })
        }

    companion object {
        const val STORE = "push_service"
        const val TOKEN = "token"

        @JvmStatic
        fun getInstance() = FirebaseInstanceId(ActivityThread.currentApplication())
    }
}
