package dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.landadex.fastfood.R

/**
 * Plain system alert dialogs. An empty title leaves the dialog without a title row. The listener
 * gets the dialog and the button pressed (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE);
 * it is left to the listener to dismiss or cancel the dialog.
 */
object AlertDialogs {

    /**
     * A title and a message with one OK button that closes the dialog.
     */
    fun showAlertDialog(context: Context, title: String, message: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * A title and a description with one OK button, which calls listener.
     */
    fun alertWithTitleAndDesc(
        context: Context,
        title: String,
        desc: String,
        listener: DialogInterface.OnClickListener
    ) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(desc)
            .setPositiveButton(R.string.ok, listener)
            .show()
    }

    /**
     * A title and a description with Yes and No buttons; both call listener.
     */
    fun alertWithTitleAndDescPositiveNegative(
        context: Context,
        title: String,
        desc: String,
        listener: DialogInterface.OnClickListener
    ) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(desc)
            .setPositiveButton(R.string.yes, listener)
            .setNegativeButton(R.string.no, listener)
            .show()
    }
}
