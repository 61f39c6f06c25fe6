/*
 * Shows an order screen in a RecyclerView as three fixed rows (address, payment with tips, promo
 * code) followed by one row per OrderTransporter. getItemViewType picks a layout type for each
 * position, onCreateViewHolder inflates the matching holder, and onBindViewHolder hands the
 * adapter's shared fields to that holder's bind. The fields change only through updateItemsList,
 * updatePaymentMethod and updateChipSelection, and each of these redraws every row with
 * notifyDataSetChanged. Taps and focus changes inside rows are passed to OnOrderItemClickListener
 * and never change the adapter's fields directly. The last option row, when it is a totals row, is
 * drawn in bold.
 */
package adapters

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.core.view.children
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import application.FastFoodApplication
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.landadex.fastfood.R
import enums.TipsValues
import helper.OrderHelper
import helper.TypesFormatter
import helper.empty
import models.AddressModel
import models.order.BaseRestaurant
import models.order.CartItem
import models.order.Promos
import models.order.Totals
import java.util.regex.Pattern

class OrderAdapter(private val onItemClickListener: OnOrderItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows after the three fixed ones; the option for adapter position p is orderOptions[p - 3].
     */
    private var orderOptions: List<OrderTransporter> = emptyList()
    /**
     * Public, but bound by both the address row and the payment logic only after a later notify;
     * updateItemsList replaces it wholesale.
     */
    var address = AddressModel.Address()
    private var orderType: OrderType = OrderType.PRE_ORDER
    private var hasPromo: Boolean = false
    /**
     * Payment method key, looked up in the payment_methods_keys array; null or empty marks the
     * payment label red.
     */
    private var payment: String? = null
    private var deliveryType: String? = null
    private var deliveryTime: String? = null
    private var restaurantCity: String? = null
    private var restaurantName: String? = null
    /**
     * Tri-state flags where null is treated like false by OrderPaymentHolder.bind; set together
     * through updateChipSelection.
     */
    private var isChipGroupSelected: Boolean? = null
    private var isChipTipOtherSelected: Boolean? = null

    /**
     * One list entry for the option rows; getItemViewType decides its row kind from which of these
     * titles is non-null.
     */
    class OrderTransporter {
        var restaurant: BaseRestaurant = BaseRestaurant()
        var items: CartItem = CartItem()
        var promos: Promos = Promos()
        var totals: Totals = Totals()
    }

    class OrderPaymentHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Runs on every notifyDataSetChanged, so all listeners below are set again each time and
         * replace the previous ones.
         */
        fun bind(
            payment: String?,
            clickListener: OnOrderItemClickListener,
            orderType: OrderType,
            isChipGroupSelected: Boolean?,
            isChipTipOtherSelected: Boolean?,
            deliveryType: String?
        ) {
            // Without a payment, only the label colour changes; the tips card and chips keep
            // whatever state the recycled view already had.
            if (payment.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.payment_label)
                    .setTextColor(itemView.context.getColor(R.color.red_color))
            } else {
                // The keys and labels arrays must be in the same order, because the label is read
                // at the index found for the key.
                val paymentValues =
                    itemView.context.resources.getStringArray(R.array.payment_methods_keys)
                val paymentNames =
                    itemView.context.resources.getStringArray(R.array.payment_methods_labels)
                if (orderType != OrderType.PENDING_ORDER) {
                    itemView.findViewById<TextView>(R.id.payment_label)
                        .setTextColor(itemView.context.getColor(R.color.blue))
                } else {
                    itemView.findViewById<TextView>(R.id.payment_label)
                        .setTextColor(itemView.context.getColor(R.color.black))
                }
                val paymentValuesIndex = paymentValues.indexOf(payment)
                // The tips card appears only when the chosen payment's label equals the label at
                // index 1 of the labels array and the delivery type is "delivery"; for example
                // pickup with that same method still hides it.
                if (paymentNames[paymentValuesIndex] ==
                    itemView.context.resources.getStringArray(R.array.payment_methods_labels)[1] &&
                    deliveryType == "delivery"
                ) {
                    itemView.findViewById<CardView>(R.id.tipsCardView).visibility = View.VISIBLE
                    //setting predefined tips values
                    itemView.findViewById<ChipGroup>(R.id.chip_group_tips).children.forEachIndexed { index, chip ->
                        when (index) {
                            // Each of the first four children of the chip group gets its text from
                            // TipsValues by position; a fifth or later child keeps its layout
                            // text.
                            0 -> (chip as Chip).text = TipsValues.NO_TIPS.stringValue
                            1 -> (chip as Chip).text = TipsValues.FIVE_TIPS.stringValue
                            2 -> (chip as Chip).text = TipsValues.TEN_TIPS.stringValue
                            3 -> (chip as Chip).text = TipsValues.TWENTY_TIPS.stringValue
                        }
                    }
                } else {
                    // When tips don't apply, the selection goes back to the first chip and the
                    // custom amount is cleared and disabled, so a hidden card leaves no tip
                    // behind.
                    itemView.findViewById<CardView>(R.id.tipsCardView).visibility = View.GONE
                    //setting default chip onEmptyTips
                    itemView.findViewById<ChipGroup>(R.id.chip_group_tips)
                        .check(itemView.findViewById<ChipGroup>(R.id.chip_group_tips)[0].id)
                    //setting otherChip to Default Values
                    itemView.findViewById<TextInputEditText>(R.id.editText_tips).setText(null)
                    itemView.findViewById<Chip>(R.id.chip_tips_other).isChecked = false
                    itemView.findViewById<TextInputLayout>(R.id.textInput_tips).isEnabled = false
                }
                itemView.findViewById<TextView>(R.id.payment_method).text =
                    paymentNames[paymentValuesIndex]

                // Limits the custom tip field with DecimalDigitsInputFilter each bind; assigning
                // filters replaces any set earlier.
                itemView.findViewById<TextInputEditText>(R.id.editText_tips).filters =
                    arrayOf(DecimalDigitsInputFilter())
                // A chosen preset chip clears and disables the custom amount field.
                if (isChipGroupSelected != null && isChipGroupSelected) {
                    itemView.findViewById<TextInputEditText>(R.id.editText_tips).setText(null)
                    itemView.findViewById<Chip>(R.id.chip_tips_other).isChecked = false
                    itemView.findViewById<TextInputLayout>(R.id.textInput_tips).isEnabled = false
                }
                // Checked after the preset block, so if both flags are true the final state is the
                // custom field enabled with every preset chip unchecked.
                if (isChipTipOtherSelected != null && isChipTipOtherSelected) {
                    itemView.findViewById<TextInputLayout>(R.id.textInput_tips).isEnabled = true
                    itemView.findViewById<ChipGroup>(R.id.chip_group_tips).children.forEach {
                        (it as Chip).isChecked = false
                    }
                }
            }
            // Pending orders can't change payment, so the arrow hint is hidden; it is never made
            // visible again in this method.
            if (orderType == OrderType.PENDING_ORDER) {
                itemView.findViewById<ImageView>(R.id.payment_img).visibility = View.GONE
            }

            // The whole row opens payment selection through the listener.
            itemView.setOnClickListener { clickListener.onPaymentClick() }

            //setListener to ChipTips
            itemView.findViewById<ChipGroup>(R.id.chip_group_tips)
                .setOnCheckedChangeListener { group, checkedId ->
                    val chip = group.findViewById<Chip>(checkedId)
                    // The tip callback is attached to a chip only once that chip becomes checked,
                    // and it reports the chip's visible text, such as a TipsValues string.
                    chip?.setOnClickListener {
                        clickListener.onChipGroupTipsClick(chip.text.toString())
                    }
                }

            //Inputting Other Chip Tips
            itemView.findViewById<TextInputEditText>(R.id.editText_tips)
                .setOnFocusChangeListener { _, focused ->
                    clickListener.onAmountFocusChange(focused)
                }
            // Passes the custom amount EditText so the listener can read or focus it itself.
            itemView.findViewById<Chip>(R.id.chip_tips_other).setOnClickListener {
                clickListener.onChipTipOtherClick(itemView.findViewById<TextInputEditText>(R.id.editText_tips))
            }
        }
    }

    class OrderItemsHolder(view: View) : RecyclerView.ViewHolder(view) {
        @SuppressLint("SetTextI18n")
        fun bind(orderItem: CartItem, orderType: OrderType) {

            // Shows the line total; the per-unit price is shown only when more than one unit is
            // ordered.
            itemView.findViewById<TextView>(R.id.item_title).text =
                orderItem.title
            itemView.findViewById<TextView>(R.id.item_title)
                .setTextColor(itemView.context.getColor(R.color.black))
            itemView.findViewById<TextView>(R.id.item_qty).text =
                orderItem.qty.toString()
            itemView.findViewById<TextView>(R.id.item_price).text =
                TypesFormatter.numberFormatToCurrency(
                    orderItem.price, itemView.context.getString(R.string.currency_symbol)
                )
            if (orderItem.qty > 1) {
                // The stored price is for the whole line, so the unit price is price / qty; for
                // example 12.0 over qty 3 gives 4.0, and a null price gives 0.0.
                val listPrice: Double = orderItem.price?.div(orderItem.qty) ?: 0.0
                itemView.findViewById<TextView>(R.id.item_list_price).text =
                    TypesFormatter.numberFormatToCurrency(
                        listPrice,
                        itemView.context.getString(R.string.currency_symbol)
                    )
            } else {
                itemView.findViewById<TextView>(R.id.item_list_price).visibility = View.GONE
            }
            // Rows outside PRE_ORDER get a grey background.
            if (orderType != OrderType.PRE_ORDER) {
                itemView.setBackgroundResource(R.color.gray_bg)
            }
        }
    }

    /**
     * Shows one promotion line with its title and amount.
     */
    class OrderPromoHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val totalTitle: TextView = itemView.findViewById(R.id.promo_title)
        private val totalPrice: TextView = itemView.findViewById(R.id.promo_price)

        @SuppressLint("SetTextI18n")
        fun bind(promos: Promos, orderType: OrderType) {
            // Outside PRE_ORDER the row is grey and shows its delimiter; in PRE_ORDER the
            // delimiter is hidden.
            if (orderType != OrderType.PRE_ORDER) {
                itemView.setBackgroundResource(R.color.gray_bg)
                itemView.findViewById<View>(R.id.promo_delimiter).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.promo_delimiter).visibility = View.GONE
            }

            totalTitle.text = promos.title
            totalPrice.text = TypesFormatter.numberFormatToCurrency(
                promos.price, itemView.context.getString(R.string.currency_symbol)
            )
        }
    }

    /**
     * Shows one totals line; the caller marks the final option row as the bold one.
     */
    class OrderTotalsHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val totalTitle: TextView = itemView.findViewById(R.id.total_title)
        private val totalPrice: TextView = itemView.findViewById(R.id.total_price)

        @SuppressLint("SetTextI18n")
        fun bind(totals: Totals, isLast: Boolean, orderType: OrderType) {
            // Only ORDER and PENDING_ORDER grey the row, matching the other holders' non-pre-order
            // look.
            if (orderType == OrderType.ORDER || orderType == OrderType.PENDING_ORDER) {
                itemView.setBackgroundColor(itemView.context.getColor(R.color.gray_bg))
            }
            // Adds a trailing colon unless the title already ends with one, so "Subtotal" becomes
            // "Subtotal:" and "Total:" stays as it is; a null title stays null.
            totalTitle.text = if (totals.title?.last() == ':') {
                totals.title
            } else {
                totals.title?.plus(":")
            }
            totalTitle.setTextColor(itemView.context.getColor(R.color.black))
            totalPrice.text = TypesFormatter.numberFormatToCurrency(
                totals.price, itemView.context.getString(R.string.currency_symbol)
            )
            // Bold is applied only to the last totals row.
            if (isLast) {
                totalTitle.setTypeface(totalTitle.typeface, Typeface.BOLD)
                totalPrice.setTypeface(totalPrice.typeface, Typeface.BOLD)
            } else {
                // A recycled row may still carry a bold face from an earlier last-row binding, so
                // a normal face is built from the current one instead of only passing a style
                // flag.
                totalTitle.typeface = Typeface.create(totalTitle.typeface, Typeface.NORMAL)
                totalPrice.typeface = Typeface.create(totalPrice.typeface, Typeface.NORMAL)
            }
        }

    }

    /**
     * Attached to the custom tip field in OrderPaymentHolder.
     */
    class DecimalDigitsInputFilter : InputFilter {
        override fun filter(
            source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int
        ): CharSequence? {
            // Tests the text already in the field (dest), not the text that would result from the
            // edit; when dest doesn't match, the incoming characters are replaced by empty(), and
            // returning null keeps them as typed.
            val matcher = mPattern.matcher(dest)
            return if (!matcher.matches()) String().empty() else null
        }

        companion object {
            /**
             * Three alternatives: digits with an optional dot and at most one digit after it, the
             * empty string, or a lone dot; so "12.5" and "." match while "12.55" and "1a" don't.
             */
            val mPattern: Pattern = Pattern.compile("[0-9]*+((\\.[0-9]?)?)||(\\.)?")
        }
    }

    /**
     * Shows the promo code entry; its visibility is also set by onBindViewHolder depending on
     * hasPromo.
     */
    class OrderPromoCodeHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(clickListener: OnOrderItemClickListener) {
            itemView.visibility = View.VISIBLE
            // On Apply, sends the typed code, or empty() when the field has no text, to the
            // listener.
            itemView.findViewById<MaterialButton>(R.id.btn_apply).setOnClickListener {
                clickListener.onApplyClickListener(
                    (itemView.findViewById<AppCompatEditText>(R.id.promo_code).text ?: String().empty())
                        .toString()
                )
            }
        }
    }

    /**
     * Shows the delivery or pickup address and contact details; both cards open address selection.
     */
    class OrderAddressHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val addressStreet: TextView = itemView.findViewById(R.id.address_street)
        private val contactInfo: TextView = itemView.findViewById(R.id.contact_info)
        private val cityAreaTxt: TextView = itemView.findViewById(R.id.city_txt)
        private val addrTitle: TextView = itemView.findViewById(R.id.address_label)
        private val contactTitle: TextView = itemView.findViewById(R.id.contact_info_label)
        private val arrowImg: ImageView = itemView.findViewById(R.id.addresses_img)

        fun bind(
            address: AddressModel.Address,
            clickListener: OnOrderItemClickListener,
            orderType: OrderType,
            restaurantCity: String? = null,
            restaurantName: String? = null
        ) {
            // Street line is the address followed by a space and the optional part; a null part
            // becomes empty().
            val fullAddress = StringBuilder()
                .append("${address.address ?: String().empty()} ")
                .append("${address.optional ?: String().empty()}")
                .toString()
            // City title comes from the application's city list by matching cityId, then a space
            // and the area title; no match or no list gives empty() for the city.
            cityAreaTxt.text = StringBuilder()
                .append("${FastFoodApplication.instance.citiesList?.find {
                    it.id == address.cityId
                }?.title ?: String().empty()} ")
                .append("${address.areaTitle ?: String().empty()}")
                .toString()
            addressStreet.text = fullAddress
            contactInfo.text = address.names ?: String().empty()
            contactInfo.visibility = if (address.names.isNullOrEmpty()) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.phone_number).text = address.phone ?: String().empty()
            val addressHeaderLbl: String

            // For pickup, the restaurant's name and city replace the customer's: city_txt is the
            // same view as cityAreaTxt, so the city set above is overwritten.
            if (address.orderMethod == "pickup") {
                itemView.findViewById<TextView>(R.id.restaurant_name_txt).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.restaurant_name_txt).text = restaurantName
                itemView.findViewById<TextView>(R.id.city_txt).text = restaurantCity
                itemView.findViewById<TextView>(R.id.address_header).text =
                    itemView.context.getString(R.string.pick_up_information)
                // Pickup needs no customer contact, so that card is hidden; the delivery branch
                // shows it again for recycled views.
                itemView.findViewById<CardView>(R.id.contactInfoCardView).visibility = View.GONE
                addressHeaderLbl = itemView.context.getString(R.string.lbl_pickup_address_header)
            } else {
                itemView.findViewById<CardView>(R.id.contactInfoCardView).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.address_header).text =
                    itemView.context.getString(R.string.delivery_information)
                addressHeaderLbl = itemView.context.getString(R.string.lbl_delivery_address_header)
            }
            addrTitle.text = addressHeaderLbl
            // Pending orders hide the arrow hint; it is never made visible again here.
            if (orderType == OrderType.PENDING_ORDER) {
                arrowImg.visibility = View.GONE
            }
            itemView.findViewById<CardView>(R.id.deliveryCardView).setOnClickListener {
                clickListener.onAddressClickListener()
            }
            itemView.findViewById<CardView>(R.id.contactInfoCardView).setOnClickListener {
                clickListener.onAddressClickListener()
            }
        }
    }

    /**
     * Shows the restaurant name and the estimated pickup or delivery time.
     */
    class OrderRestaurantHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val deliveryTimeView: TextView = itemView.findViewById(R.id.order_delivery_time)
        private val restaurantName: TextView = itemView.findViewById(R.id.order_restaurant)

        fun bind(
            restaurant: BaseRestaurant,
            clickListener: OnOrderItemClickListener,
            deliveryType: String?,
            deliveryTime: String?
        ) {
            // Without a minDelivery value, the deliveryTime text passed in is shown as it is.
            if (restaurant.minDelivery == null) {
                deliveryTimeView.text = deliveryTime
            } else {
                // The elvis operator binds tighter than ==, so this compares deliveryType, or the
                // shared filter's orderMethod when deliveryType is null, with "pickup".
                val time = if (deliveryType ?: OrderHelper.filters.orderMethod == "pickup") {
                    // minDelivery is first formatted into the time string, and that string is then
                    // placed inside the pickup label.
                    itemView.context.getString(
                        R.string.lbl_order_estimated_pickup,
                        itemView.context.getString(
                            R.string.lbl_order_estimated_delivery_time,
                            restaurant.minDelivery
                        )
                    )
                } else {
                    // Same nesting as the pickup case, but placed inside the delivery label.
                    itemView.context.getString(
                        R.string.lbl_order_estimated_delivery,
                        itemView.context.getString(
                            R.string.lbl_order_estimated_delivery_time,
                            restaurant.minDelivery
                        )
                    )
                }
                deliveryTimeView.text = time
            }
            restaurantName.text = restaurant.title
            itemView.setOnClickListener {
                clickListener.onRestaurantClick()
            }
        }
    }

    /**
     * PRE_ORDER draws rows on a plain background; ORDER and PENDING_ORDER grey them, and
     * PENDING_ORDER also hides the payment and address arrows.
     */
    enum class OrderType {
        PRE_ORDER, ORDER, PENDING_ORDER
    }

    /**
     * Every user action in the rows is reported here; the adapter changes its own state only when
     * the owner calls its update methods.
     */
    interface OnOrderItemClickListener {
        fun onAddressClickListener()
        fun onApplyClickListener(code: String)
        fun onPaymentClick()
        fun onAmountFocusChange(hasFocus: Boolean)
        fun onRestaurantClick()
        fun onChipTipOtherClick(editText: EditText)
        fun onChipGroupTipsClick(text: String)
    }

    /**
     * The values are the view type ints returned by getItemViewType and switched on in
     * onCreateViewHolder.
     */
    enum class OrderHoldersTypes(val value: Int) {
        VIEW_PROMO_CODE(0), VIEW_ADDRESS(1), VIEW_RESTAURANT(2), VIEW_TYPE_ITEMS(3), VIEW_PROMOS(
            4
        ),
        VIEW_TYPE_TOTAL(5), VIEW_PAYMENT(6)
    }

    /**
     * Any view type not listed, including VIEW_PROMOS, falls to the else branch and inflates a
     * promo row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            OrderHoldersTypes.VIEW_TYPE_ITEMS.value -> OrderItemsHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.order_item_row, parent, false
                )
            )
            OrderHoldersTypes.VIEW_TYPE_TOTAL.value -> OrderTotalsHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.order_totals_row, parent, false
                )
            )
            OrderHoldersTypes.VIEW_PROMO_CODE.value -> OrderPromoCodeHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.order_promo_code_row, parent, false
                )
            )
            OrderHoldersTypes.VIEW_PAYMENT.value -> OrderPaymentHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.order_payment_row, parent, false))
            OrderHoldersTypes.VIEW_ADDRESS.value -> OrderAddressHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.order_address_row, parent, false
                )
            )
            OrderHoldersTypes.VIEW_RESTAURANT.value -> OrderRestaurantHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.order_detail_row, parent, false
                )
            )
            else -> OrderPromoHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.order_promos_row, parent, false
                )
            )
        }

    /**
     * Positions 0 to 2 are the fixed rows and are matched by holder class; later positions are
     * bound from orderOptions.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < 3) {
            if (holder is OrderPromoCodeHolder) {
                // Without a promo the row, its button and its field are all hidden, and bind is
                // skipped, so no Apply listener is set.
                if (!hasPromo) {
                    holder.itemView.findViewById<MaterialButton>(R.id.btn_apply).visibility =
                        View.GONE
                    holder.itemView.findViewById<AppCompatEditText>(R.id.promo_code).visibility =
                        View.GONE
                    holder.itemView.visibility = View.GONE
                } else {
                    holder.itemView.findViewById<MaterialButton>(R.id.btn_apply).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<AppCompatEditText>(R.id.promo_code).visibility =
                        View.VISIBLE
                    holder.itemView.visibility = View.VISIBLE
                    // Visibility is restored for every part because a recycled holder may have
                    // been hidden by an earlier bind.
                    holder.bind(onItemClickListener)
                }
            } else if (holder is OrderPaymentHolder) {
                holder.bind(
                    payment,
                    onItemClickListener,
                    orderType,
                    isChipGroupSelected,
                    isChipTipOtherSelected,
                    deliveryType
                )
            } else {
                (holder as OrderAddressHolder)
                    .bind(address, onItemClickListener, orderType, restaurantCity, restaurantName)
            }
        } else {
            val item = orderOptions[position - 3]
            when (position) {
                // This is the final position, since getItemCount is 3 + size; for example with 4
                // options the count is 7 and the last position is 6 = 4 + 2.
                orderOptions.size + 2 -> {
                    // The last option gets the bold totals look only if it is a totals row; any
                    // other row kind at that position is left unbound.
                    if (holder is OrderTotalsHolder) {
                        holder.bind(
                            totals = item.totals,
                            isLast = true,
                            orderType = orderType
                        )
                    }
                }
                else -> {
                    if (holder is OrderAddressHolder) {
                        holder.bind(address, onItemClickListener, orderType)
                    } else if (holder is OrderRestaurantHolder) {
                        // The restaurant row gets the adapter's deliveryType and deliveryTime, not
                        // values taken from the option.
                        holder.bind(
                            item.restaurant,
                            onItemClickListener,
                            deliveryType,
                            deliveryTime
                        )
                    } else if (holder is OrderItemsHolder) {
                        holder.bind(item.items, orderType)
                    } else if (holder is OrderPromoHolder) {
                        holder.bind(item.promos, orderType)
                    } else if (holder is OrderTotalsHolder) {
                        holder.bind(totals = item.totals, isLast = false, orderType = orderType)
                    }
                }
            }
        }
    }

    /**
     * The first three positions always give the address, payment and promo code types.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> OrderHoldersTypes.VIEW_ADDRESS.value
            1 -> OrderHoldersTypes.VIEW_PAYMENT.value
            2 -> OrderHoldersTypes.VIEW_PROMO_CODE.value
            // Each option holds one of restaurant, item, promo or total; the others keep their
            // empty defaults.
            else -> with(orderOptions[position - 3]) {
                // The first non-null title wins in the order restaurant, items, promos; for
                // example restaurant.title null and items.title "Burger" gives an items row, and
                // all three null give a totals row.
                when {
                    restaurant.title != null -> OrderHoldersTypes.VIEW_RESTAURANT.value
                    items.title != null -> OrderHoldersTypes.VIEW_TYPE_ITEMS.value
                    promos.title != null -> OrderHoldersTypes.VIEW_PROMOS.value
                    else -> OrderHoldersTypes.VIEW_TYPE_TOTAL.value
                }
            }
        }
    }

    /**
     * The promo code row is always counted, even when hasPromo hides it.
     */
    override fun getItemCount(): Int {
        return 3 + orderOptions.size
    }

    /**
     * Replaces the list and every field in one call; any optional argument that is left out resets
     * its field to null.
     */
    fun updateItemsList(
        newOptions: List<OrderTransporter>, newAddress: AddressModel.Address,
        newOrderType: OrderType, newHasPromo: Boolean, newPayment: String?,
        newDeliveryType: String? = null, newDeliveryTime: String? = null,
        restaurantCity: String? = null, restaurantName: String? = null
    ) {
        this.orderOptions = newOptions
        this.address = newAddress
        this.orderType = newOrderType
        this.hasPromo = newHasPromo
        // A payment is accepted here only while none is stored, so a later list refresh doesn't
        // undo a choice made with updatePaymentMethod.
        if (this.payment.isNullOrEmpty()) {
            this.payment = newPayment
        }
        this.deliveryType = newDeliveryType
        this.deliveryTime = newDeliveryTime
        this.restaurantCity = restaurantCity
        this.restaurantName = restaurantName

        notifyDataSetChanged()
    }

    /**
     * Overwrites the payment without the empty check used in updateItemsList, then redraws all
     * rows.
     */
    fun updatePaymentMethod(newPayment: String) {
        this.payment = newPayment
        notifyDataSetChanged()
    }

    /**
     * Both flags are replaced on each call, so passing only one of them resets the other to null.
     */
    fun updateChipSelection(
        newChipGroupSelection: Boolean? = null,
        newChipTipOtherSelection: Boolean? = null
    ) {

        this.isChipGroupSelected = newChipGroupSelection
        this.isChipTipOtherSelected = newChipTipOtherSelection
        notifyDataSetChanged()
    }

}
