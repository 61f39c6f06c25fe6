package com.uhe.caregility.authentication

/**
 * Thrown when the accounts permission that the account manager needs is not granted.
 */
class MissingPermissionException(message: String) : RuntimeException(message)
