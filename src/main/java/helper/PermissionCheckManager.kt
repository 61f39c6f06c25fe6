/*
 * Wraps one runtime permission behind a builder-configured object that reports outcomes through
 * two listener interfaces. check only reads the current state, while checkAndRequest can also
 * launch the system request through a fragment or activity, and all of them funnel into the
 * private checkAndRequest. A launched request answers later, so the host must forward its result
 * to onRequestPermissionsResult, which matches the request code and hands the stored cookie to the
 * granted listener.
 */
package helper

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class PermissionCheckManager private constructor(builder: Builder) {
    private val mContext: Context?
    private val mFragment: Fragment?
    private val mCode: Int
    private val mPermission: String?
    private val mOnPermissionGrantedListener: OnPermissionGrantedListener?
    private val mOnPermissionDeniedListener: OnPermissionDeniedListener?
    private var mCookie: Any? = null

    /**
     *
     * @return whether the permission is granted. If granted, it also invokes [OnPermissionGrantedListener]. Otherwise, it might invoke [OnPermissionDeniedListener]
     * depending on notifyImmediately parameter.
     */
    @JvmOverloads
    fun check(notifyImmediately: Boolean, cookie: Any? = null): Boolean {
        // Passing false for requestIfMissing means check never launches a request, so a denial is
        // reported here rather than by the private method.
        val result = checkAndRequest(notifyImmediately, false, cookie)

        if (result) {
            return true
        }

        if (notifyImmediately) {
            notifyDenied()
        }

        return false
    }


    /**
     * Both public overloads always allow a request, and the granted listener receives the cookie,
     * or null when none is given.
     */
    fun checkAndRequest(notifyImmediately: Boolean, cookie: Any): Boolean {
        return checkAndRequest(notifyImmediately, true, cookie)
    }

    fun checkAndRequest(notifyImmediately: Boolean): Boolean {
        return checkAndRequest(notifyImmediately, true, null)
    }

    /**
     * This method does:
     * - It checks the permission.
     * - It invokes [OnPermissionGrantedListener.onPermissionGranted] if granted.
     * - It requests the permission if it is missing, and invokes [OnPermissionDeniedListener.onPermissionDenied]
     * if it could not request permission.
     *
     * @param notifyImmediately If true, it invokes the granted or denied callback right away.
     * @param requestIfMissing If true and the permission is not granted, it requests the permission.
     */
    private fun checkAndRequest(notifyImmediately: Boolean, requestIfMissing: Boolean, cookie: Any?): Boolean {
        // The check reports not granted whenever the context or the permission is null, since the
        // let then yields null.
        val granted: Boolean =
            (mContext != null
                    && PackageManager.PERMISSION_GRANTED == mPermission?.let { it ->
                ContextCompat.checkSelfPermission(mContext, it)
            })

        if (granted) {
            if (notifyImmediately) {
                notifyGranted(cookie)
            }
            return true
        }

        if (requestIfMissing) {
            requestPermission(notifyImmediately, cookie)
        }

        return false
    }

    private fun requestPermission(notifyImmediately: Boolean, cookie: Any?) {
        // The cookie is stored before branching so the later result can return it, and a newer
        // request replaces the previous cookie.
        mCookie = cookie

        // A fragment wins over the context, and a non-activity context cannot show the request, so
        // at most the denial is reported.
        if (mFragment == null) {
            if (mContext is Activity) {
                ActivityCompat.requestPermissions(mContext, arrayOf(mPermission!!), mCode)
            } else if (notifyImmediately) {
                notifyDenied()
            }
        } else {
            mFragment.requestPermissions(arrayOf(mPermission!!), mCode)
        }
    }

    /**
     * Results for other request codes are ignored, and delivery here does not depend on the
     * notifyImmediately value the request used.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (mCode != requestCode) {
            return
        }

        // An empty array means the request was interrupted, so neither listener fires.
        if (grantResults.isEmpty()) {
            return
        }

        // Only index 0 is read because exactly one permission is ever requested.
        if (PackageManager.PERMISSION_GRANTED == grantResults[0]) {
            notifyGranted(mCookie)
        } else {
            notifyDenied()
        }
    }

    private fun notifyGranted(cookie: Any?) {
        mOnPermissionGrantedListener?.onPermissionGranted(cookie)
    }

    private fun notifyDenied() {
        mOnPermissionDeniedListener?.onPermissionDenied()
    }

    /**
     * The builder class to create [PermissionCheckManager].
     */
    class Builder {
        var context: Context? = null
            private set
        var fragment: Fragment? = null
            private set
        var permission: String? = null
            private set
        /**
         * The code stays 0 unless withRequestCode is called.
         */
        var code = 0
            private set
        var onPermissionGrantedListener: OnPermissionGrantedListener? = null
        var onPermissionDeniedListener: OnPermissionDeniedListener? = null

    fun context(context: Context): Builder {
            this.context = context
            // Setting a context clears any fragment, so requestPermission takes the activity path.
            fragment = null
            return this
    }

    fun fragment(fragment: Fragment): Builder {
            // The context is read only once, here, so an unattached fragment leaves it null and
            // every check then reports not granted.
            context = fragment.context
            this.fragment = fragment
            return this
    }

    fun withRequestCode(code: Int): Builder {
            this.code = code
            return this
    }

    fun forPermission(permission: String): Builder {
            this.permission = permission
            return this
    }

    fun ifGrantedListener(onPermissionGrantedListener: OnPermissionGrantedListener): Builder {
            this.onPermissionGrantedListener = onPermissionGrantedListener
            return this
    }

    fun ifDeniedListener(onPermissionDeniedListener: OnPermissionDeniedListener): Builder {
            this.onPermissionDeniedListener = onPermissionDeniedListener
            return this
    }

    fun create(): PermissionCheckManager {
            return PermissionCheckManager(this)
    }
    }

    interface OnPermissionGrantedListener {
        /**
         * Executed if the permission is granted.
         */
        fun onPermissionGranted(cookie: Any?)
    }

    interface OnPermissionDeniedListener {
        /**
         * Executed if the permission is denied at the moment.
         */
        fun onPermissionDenied()
    }

    /**
     * The builder's values are copied at construction, so later builder changes do not affect this
     * instance.
     */
    init {
        mContext = builder.context
        mFragment = builder.fragment
        mCode = builder.code
        mPermission = builder.permission
        mOnPermissionGrantedListener = builder.onPermissionGrantedListener
        mOnPermissionDeniedListener = builder.onPermissionDeniedListener
    }
}
