package dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import com.landadex.fastfood.R

/**
 * Plain system alert dialogs. An empty title shows no title bar. The listeners get the dialog and
 * the pressed button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) and must dismiss the
 * dialog themselves if they need it closed at once.
 */
object AlertDialogs {

    /**
     * Asks a yes/no question: OK reports BUTTON_POSITIVE and Cancel reports BUTTON_NEGATIVE, both
     * to the same listener.
     */
    fun alertWithTitleAndDescPositiveNegative(
        context: Context,
        title: String,
        description: String,
        listener: (DialogInterface?, Int) -> Unit
    ) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton(context.getString(R.string.ok)) { dialog, which -> listener(dialog, which) }
            .setNegativeButton(context.getString(R.string.cancel)) { dialog, which -> listener(dialog, which) }
            .create()
            .show()
    }

    /**
     * Shows a message with a single OK button, which reports BUTTON_POSITIVE to the listener.
     */
    fun alertWithTitleAndDesc(
        context: Context,
        title: String,
        description: String,
        listener: (DialogInterface?, Int) -> Unit
    ) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton(context.getString(R.string.ok)) { dialog, which -> listener(dialog, which) }
            .create()
            .show()
    }

    /**
     * Shows a message with a single OK button that only closes the dialog.
     */
    fun showAlertDialog(context: Context, title: String, message: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(context.getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }
}
