/*
 * Answers an alert's positive click by doing nothing with the selection.
 */
package fragments

import interfaces.BlackAlertListener

class AreasAlertListener : BlackAlertListener {
    override fun onPositiveClick(selectedItemId: Int?) {

    }


}
