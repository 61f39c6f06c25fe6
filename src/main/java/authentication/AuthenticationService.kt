/*
 * Service that answers each bind with the binder of a new AuthenticationManager built with the
 * application's login intent.
 */
package authentication

import android.app.Service
import android.content.Intent
import android.os.IBinder

import application.FastFoodApplication

class AuthenticationService : Service(){

    override fun onBind(intent: Intent?): IBinder {
        return AuthenticationManager(this,
            FastFoodApplication.instance.provideLoginIntent()
        ).iBinder
    }
}
