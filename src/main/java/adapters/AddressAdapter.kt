package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

import models.AddressModel
import models.AddressModel.Address

/**
 * The user's saved addresses, with an optional header row (AddressModel.AddressHeader).
 * The adapter works on the list it is given, so the owner of that list sees every update and
 * deletion made here.
 */
class AddressAdapter(
    private val addresses: MutableList<AddressModel>,
    private val clickListener: OnAddressListClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class AddressViewTypes(val value: Int) {
        HEADER(0),
        ADDRESS(1)
    }

    interface OnAddressListClickListener {
        fun onAddressClick(address: Address)
        fun onAddressEditClick(view: View, addr: Address)
        fun onAddressDeleteClick(position: Int, addrId: String)
    }

    override fun getItemViewType(position: Int): Int =
        if (addresses[position] is Address) AddressViewTypes.ADDRESS.value
        else AddressViewTypes.HEADER.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == AddressViewTypes.ADDRESS.value) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.address_row, parent, false)
            AddressViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.address_header_row, parent, false)
            HeaderViewHolder(view)
        }
    }

    override fun getItemCount(): Int = addresses.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AddressViewHolder) holder.bind(addresses[position] as Address, clickListener)
    }

    /**
     * Replaces the contents of the shared list with newList and redraws every row.
     */
    fun updateAddressList(newList: List<AddressModel>) {
        val copy = newList.toList()
        addresses.clear()
        addresses.addAll(copy)
        notifyDataSetChanged()
    }

    /**
     * Removes the row at position from the shared list.
     */
    fun deleteAddress(position: Int) {
        if (position in addresses.indices) {
            addresses.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class AddressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.address_title)
        private val addressText: TextView = view.findViewById(R.id.address_text)
        private val phone: TextView = view.findViewById(R.id.address_phone)

        /**
         * The address line is city, area and street, with empty parts left out.
         */
        fun bind(address: Address, clickListener: OnAddressListClickListener) {
            title.text = address.title?.replaceFirstChar { it.uppercase() }
            addressText.text = listOf(address.cityTitle, address.areaTitle, address.address)
                .filter { !it.isNullOrEmpty() }
                .joinToString(", ")
            phone.text = address.phone
            phone.visibility = if (address.phone.isNullOrEmpty()) View.GONE else View.VISIBLE

            itemView.setOnClickListener { clickListener.onAddressClick(address) }
            itemView.findViewById<View>(R.id.btn_edit_address).setOnClickListener {
                clickListener.onAddressEditClick(it, address)
            }
            // An address without an id is not stored on the server, so there is nothing to delete.
            itemView.findViewById<View>(R.id.btn_delete_address).setOnClickListener {
                val id = address.id
                if (!id.isNullOrEmpty()) clickListener.onAddressDeleteClick(bindingAdapterPosition, id)
            }
        }
    }
}
