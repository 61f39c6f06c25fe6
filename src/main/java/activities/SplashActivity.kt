/*
 * Shows the splash layout, then after SPLASH_DELAY milliseconds opens MainActivity and finishes
 * itself, so Back does not return to the splash.
 */
package activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.landadex.fastfood.R

class SplashActivity : AppCompatActivity() {

    val SPLASH_DELAY: Long = 500;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        Handler().postDelayed({
            startActivity(Intent(this,MainActivity::class.java))
            finish()
        }, SPLASH_DELAY)

    }
}
