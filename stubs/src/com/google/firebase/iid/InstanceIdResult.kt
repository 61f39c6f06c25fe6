// Stand-in for the retired push-token library (its push service can't be had): the token the
// push service gave this device.
package com.google.firebase.iid

interface InstanceIdResult {
    val token: String
}
