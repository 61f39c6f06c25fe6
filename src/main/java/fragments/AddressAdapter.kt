/*
 * Binds RestaurantsFragment.AddressList entries to list rows, setting each row's radio button,
 * title and address text from the entry at that position.
 */
package fragments

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.TextView

import com.landadex.fastfood.R

class AddressAdapter(
    context: Context,
    resourse: Int,
    textViewResourceId: Int,
    private val addresses: List<RestaurantsFragment.AddressList>
) : ArrayAdapter<RestaurantsFragment.AddressList>(context, resourse, textViewResourceId, addresses) {


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The base adapter inflates or reuses the row layout; the views looked up below must exist
        // in it, since casting a null lookup result throws.
        val mView = super.getView(position,convertView,parent)

        val radioButton = mView.findViewById<View>(R.id.radioButton) as RadioButton
        radioButton.isChecked = addresses[position].isChecked
        val titleTxt = mView.findViewById<View>(R.id.titleTxt) as TextView
        titleTxt.text = addresses[position].title
        val address = mView.findViewById<View>(R.id.address_list_content) as TextView
        address.text = addresses[position].adress


        return mView
    }
}
