package dialogs

import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.landadex.fastfood.R

/**
 * Plain alert dialogs. The listeners get the dialog and the pressed button
 * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE); closing the dialog is left to them.
 */
object AlertDialogs {

    /**
     * A message with a single OK button that closes the dialog.
     */
    fun showAlertDialog(context: Context, title: String, message: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * A question with OK and Cancel buttons; both are reported to listener.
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
            .setPositiveButton(R.string.ok, listener)
            .setNegativeButton(R.string.cancel, listener)
            .show()
    }

    /**
     * A message with a single OK button, reported to listener.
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
            .setPositiveButton(R.string.ok, listener)
            .show()
    }
}
