package interfaces

/**
 * Told when a BlackAlert's button is pressed or one of its choices is picked; selectedItemId is
 * the picked choice, null for a button.
 */
interface BlackAlertListener {
    fun onPositiveClick(selectedItemId: Int? = null)
}
