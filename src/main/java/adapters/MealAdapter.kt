/*
 * Shows one meal as a scrolling list: a header row at position 0 with image, text, price and
 * quantity buttons, then one row per MealTransporter entry. Each entry becomes a size picker, a
 * radio option group, a checkbox option group or an instructions field, depending on which of its
 * fields is set. The caller supplies rows through updateElements, and adapter position p reads
 * entry p - 1. Option holders read and write hiddenOptionsList, so a row's expanded or collapsed
 * state survives rebinding. Selections leave through OnChoiceClickListener and quantity taps
 * through OnQtyClickListener; radio and size selections also rewrite the checked flags on the
 * model's choices.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

import helper.setImageFromUrl
import helper.TypesFormatter

import kotlinx.android.synthetic.main.meal_instructions_row.view.*
import kotlinx.android.synthetic.main.meal_option_check_holder_row.view.*
import kotlinx.android.synthetic.main.meal_option_radio_row.view.*
import kotlinx.android.synthetic.main.meal_size_holder_row.view.*
import kotlinx.android.synthetic.main.meal_top_row.view.*

import models.Meal

/**
 * The meal feeds only the header row; every other row comes from transporter.
 */
class MealAdapter(val meal: Meal, private val optionsClickListener: OnChoiceClickListener, private val qtyClickListener: OnQtyClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced as a whole by updateElements. Element i shows at adapter position i + 1 because
     * position 0 is always the header.
     */
    private var transporter: List<MealTransporter> = emptyList()
    // Expanded state of each option row, keyed by option id
    var hiddenOptionsList = mutableMapOf<Int, Boolean>()

    /**
     * These integers are returned by getItemViewType and matched again in onCreateViewHolder.
     */
    enum class MealsHoldersTypes(val value: Int) {
        MEAL(0),
        SIZE(1),
        OPTION_RADIO(2),
        OPTION_CHECK(3),
        INSTRUCTIONS(4)
    }

    /**
     * getItemViewType checks option first, then size, and treats an entry with neither as an
     * instructions row. An entry with both option and size set therefore shows as an option row.
     */
    class MealTransporter {
        var size: Meal.Size? = null
        var option: Meal.Option? = null
        var instruction: String? = null
    }

    /**
     * onChoiceClicked is called by radio option rows and onMandatoryClicked by size rows. For
     * checkbox options the listener is handed on to MealOptionsCheckBoxAdapter.
     */
    interface OnChoiceClickListener {
        fun onChoiceClicked(choice: Meal.Option.Choise?, isRadio: Boolean = false)
        fun onMandatoryClicked(sizeId: Int?)
    }

    /**
     * Each callback gets the header's quantity_size view, so the listener can read and rewrite the
     * shown count itself.
     */
    interface OnQtyClickListener {
        fun increaseOrder(v: View)
        fun decreaseOrder(v: View)
        fun clearSelected(v: View)
    }

    /**
     * Any view type not matched above falls through to the instructions layout. With
     * getItemViewType's values, that is only INSTRUCTIONS.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == MealsHoldersTypes.OPTION_CHECK.value -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.meal_option_check_holder_row, parent, false)
                OptionCheckViewHolder(view)
            }
            viewType == MealsHoldersTypes.OPTION_RADIO.value -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.meal_option_radio_row, parent, false)
                OptionRadioViewHolder(view)
            }
            viewType == MealsHoldersTypes.MEAL.value -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.meal_top_row, parent, false)
                MealViewHolder(view)
            }
            viewType == MealsHoldersTypes.SIZE.value -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.meal_size_holder_row, parent, false)
                SizeViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.meal_instructions_row, parent, false)
                InstructionsViewHolder(view)
            }
        }
    }

    /**
     * The extra 1 is the header, so an empty transporter still shows the meal row.
     */
    override fun getItemCount(): Int {
        return transporter.size + 1
    }

    /**
     * The holder class follows getItemViewType, so the !! on option and size only meet entries
     * where that field was non-null. The index is position - 1 to skip the header.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            holder is OptionCheckViewHolder -> {
                holder.bind(transporter[position - 1].option!!, optionsClickListener)
            }
            holder is OptionRadioViewHolder -> {
                holder.bind(transporter[position - 1].option!!, optionsClickListener)
            }
            holder is MealViewHolder -> {
                holder.bind(meal, qtyClickListener)
            }
            holder is SizeViewHolder -> {
                holder.bind(transporter[position - 1].size!!, optionsClickListener)
            }
            else -> {
                (holder as InstructionsViewHolder).bind(transporter[position - 1].instruction)
            }
        }
    }

    /**
     * Example: with transporter = [size entry, option of type "radio", instruction entry],
     * positions 0 to 3 give MEAL, SIZE, OPTION_RADIO and INSTRUCTIONS. Any option type other than
     * "radio" gives a checkbox row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> MealsHoldersTypes.MEAL.value
            transporter[position - 1].option != null -> {
                if (transporter[position - 1].option?.type == "radio") MealsHoldersTypes.OPTION_RADIO.value
                else MealsHoldersTypes.OPTION_CHECK.value
            }
            transporter[position - 1].size != null -> MealsHoldersTypes.SIZE.value
            else -> MealsHoldersTypes.INSTRUCTIONS.value
        }
    }

    /**
     * A null or empty map keeps the current expanded states. notifyDataSetChanged then rebinds
     * every row, including the header.
     */
    fun updateElements(newItems: List<MealTransporter>, newHiddenList: MutableMap<Int, Boolean>?) {
        transporter = newItems
        if (!newHiddenList.isNullOrEmpty()) hiddenOptionsList = newHiddenList
        notifyDataSetChanged()
    }

    /**
     * A nested, not inner, class: it uses no adapter state.
     */
    class MealViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(meal: Meal, clickListener: OnQtyClickListener) {
            // The image view is made visible only in the success callback of the load.
            itemView.meal_image.setImageFromUrl(
                meal.image,
                success = { itemView.findViewById<ImageView>(R.id.meal_image).visibility = View.VISIBLE })

            itemView.meal_name.text = meal.title
            itemView.meal_desc.text = meal.description
            // A null qtyMin shows 0 as the starting count.
            if (meal.qtyMin != null)
                itemView.quantity_size.text = meal.qtyMin.toString()
            else itemView.quantity_size.text = "0"

            itemView.meal_price_header.text = TypesFormatter.numberFormatToCurrency(number = meal.price, currencySymbol = itemView.context.getString(R.string.currency_symbol))

            // The three buttons pass the count view, not the meal, to the listener.
            itemView.plus_order.setOnClickListener { clickListener.increaseOrder(itemView.quantity_size) }
            itemView.minus_order.setOnClickListener { clickListener.decreaseOrder(itemView.quantity_size) }
            itemView.clear_orders.setOnClickListener { clickListener.clearSelected(itemView.quantity_size) }
        }
    }

    /**
     * Inner so that it can read and write the adapter's hiddenOptionsList.
     */
    inner class OptionCheckViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Rebuilt on each bind that has choices. When choises is null, the recycler keeps whatever
         * adapter it already had.
         */
        private lateinit var checkBoxAdapter: MealOptionsCheckBoxAdapter
        private val recycler: RecyclerView = view.findViewById(R.id.option_check_recycler)
        private val hideViewArrow: CheckBox = view.findViewById(R.id.option_check_arrow)

        fun bind(option: Meal.Option, clickListener: OnChoiceClickListener) {
            if (option.required) {
                itemView.setBackgroundColor(itemView.context.getColor(R.color.gray_bg))
                itemView.option_check_selection.setTextColor(itemView.context.getColor(R.color.orange))
            }

            option.choises?.let {
                checkBoxAdapter = MealOptionsCheckBoxAdapter(it, clickListener)
                recycler.setHasFixedSize(true)
                recycler.layoutManager = LinearLayoutManager(itemView.context)
                recycler.adapter = checkBoxAdapter
            }
            itemView.option_check_title.text = option.title

            // When min is null or 0, the text depends on max: above 1 gives multichoice_more with
            // max, exactly 1 gives multichoice_one, otherwise plain multichoice. Otherwise, max 0
            // gives single_choice with the at_least prefix, and any other max gives single_choice
            // with no prefix. Example: min 2, max 0 gives at_least and "2".
            if (option.minChoise == null || option.minChoise == 0)
                itemView.option_check_selection.text =
                    if (option.maxChoise ?: 0 > 1) itemView.context.getString(R.string.multichoice_more, option.maxChoise?.toString() ?: "")
                    else if (option.maxChoise ?: 0 == 1) itemView.context.getString(R.string.multichoice_one, option.maxChoise?.toString() ?: "")
                    else itemView.context.getString(R.string.multichoice)
            else if (option.maxChoise == 0)
                itemView.option_check_selection.text =
                    itemView.context.getString(R.string.single_choice, itemView.context.getString(R.string.at_least), option.minChoise.toString())
            else itemView.option_check_selection.text = itemView.context.getString(R.string.single_choice, "", option.minChoise.toString())

            // Orange unless min is above 0 and max is 0. In that case the text keeps its color,
            // unless the required branch above already set orange.
            if (option.minChoise == null || option.minChoise == 0 || option.maxChoise != 0)
                itemView.option_check_selection.setTextColor(itemView.context.getColor(R.color.orange))

            // A saved state wins. Otherwise required options start expanded and optional ones
            // start collapsed. The listener of a reused row, which saves another option's state,
            // goes first.
            hideViewArrow.setOnCheckedChangeListener(null)
            if (hiddenOptionsList[option.id] != null) hideViewArrow.isChecked = hiddenOptionsList[option.id]!!
            else hideViewArrow.isChecked = option.required

            // The visibility is set directly here because the arrow listener was removed before
            // the checked state was restored.
            if (hideViewArrow.isChecked) recycler.visibility = VISIBLE
            else recycler.visibility = GONE

            // A user toggle records the new state for this option id and shows or hides the
            // choices to match.
            hideViewArrow.setOnCheckedChangeListener { p0, isChecked ->
                hiddenOptionsList[option.id] = isChecked
                if (isChecked) recycler.visibility = VISIBLE
                else recycler.visibility = GONE
            }

            // A tap on the row toggles the arrow, and the arrow's listener then sets the
            // visibility to the new state. The visibility set just before the toggle still
            // reflects the old state.
            itemView.setOnClickListener {
                if (hideViewArrow.isChecked) recycler.visibility = VISIBLE
                else recycler.visibility = GONE

                hideViewArrow.isChecked = !hideViewArrow.isChecked
                hiddenOptionsList[option.id] = hideViewArrow.isChecked
            }
        }
    }

    /**
     * One RadioButton is built per choice on every bind, with the choice's id as the view id; the
     * group's listener later compares against that id.
     */
    inner class OptionRadioViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var radioGroup: RadioGroup = view.findViewById(R.id.option_radio_radioGroup)
        private val hideViewArrow: CheckBox = view.findViewById(R.id.radio_option_arrow)

        fun bind(option: Meal.Option, clickListener: OnChoiceClickListener) {
            if (option.required)
                itemView.setBackgroundColor(itemView.context.getColor(R.color.gray_bg))

            itemView.option_radio_title.text = option.title
            // With no minimum, the row shows plain multichoice. With a minimum, it shows
            // single_choice with that number, in orange.
            if (option.minChoise == null || option.minChoise == 0)
                itemView.option_radio_selection.text = itemView.context.getString(R.string.multichoice)
            else {
                itemView.option_radio_selection.text = itemView.context.getString(R.string.single_choice, "", option.minChoise.toString())
                itemView.option_radio_selection.setTextColor(itemView.context.getColor(R.color.orange))
            }

            // Holders are reused, so the listener, the buttons and the checked id of a previous
            // option are dropped before the new ones are added.
            radioGroup.setOnCheckedChangeListener(null)
            radioGroup.removeAllViews()
            radioGroup.clearCheck()
            option.choises?.forEach {
                val price = TypesFormatter.numberFormatToCurrency(number = it.price, currencySymbol = itemView.context.getString(R.string.currency_symbol))
                val allTexts = "${it.title?.trim()} (+ $price)"
                val newRadioView = RadioButton(itemView.context)
                // Each choice must have a choiceId. It becomes the button id that the
                // checked-change listener matches on.
                newRadioView.id = it.choiceId!!
                newRadioView.text = allTexts
                // The checked state is restored from the model before the group listener is
                // attached, so restoring it sends no onChoiceClicked.
                newRadioView.isChecked = it.checked
                newRadioView.layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                radioGroup.addView(newRadioView)
            }

            hideViewArrow.setOnCheckedChangeListener(null)
            // With no saved state, radio rows start collapsed, whether required or not.
            hideViewArrow.isChecked = hiddenOptionsList[option.id] ?: false

            if (hideViewArrow.isChecked) radioGroup.visibility = VISIBLE
            else radioGroup.visibility = GONE

            // Only the choice whose id matches is marked checked; all others are cleared. A
            // checkedId that matches no choice clears them all and reports null.
            radioGroup.setOnCheckedChangeListener { _, checkedId ->
                var selected: Meal.Option.Choise? = null
                option.choises?.forEach {
                    if (it.choiceId != null && it.choiceId == checkedId) {
                        it.checked = true
                        selected = it
                    }
                    else it.checked = false
                }
                // isRadio = true tells the listener this came from a single-select group.
                clickListener.onChoiceClicked(
                    choice = selected,
                    isRadio = true
                )
            }

            hideViewArrow.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) radioGroup.visibility = VISIBLE
                else radioGroup.visibility = GONE
                hiddenOptionsList[option.id] = isChecked
            }

            itemView.setOnClickListener {
                if (hideViewArrow.isChecked) radioGroup.visibility = VISIBLE
                else radioGroup.visibility = GONE

                hideViewArrow.isChecked = !hideViewArrow.isChecked
                hiddenOptionsList[option.id] = hideViewArrow.isChecked
            }
        }
    }

    /**
     * Nested, not inner: size rows keep no state in hiddenOptionsList.
     */
    class SizeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var radioGroup: RadioGroup = view.findViewById(R.id.meal_size_radioGroup)
        private val hideArrow: CheckBox = view.findViewById(R.id.meal_size_arrow)

        fun bind(size: Meal.Size, choiceClick: OnChoiceClickListener) {
            // Title and hint are fixed: the size is mandatory, and exactly one is picked.
            itemView.meal_size_title.text = itemView.context.getString(R.string.mandatory)
            itemView.meal_size_selection.text = itemView.context.getString(R.string.single_choice, "", "1")

            // As for radio options, a reused row drops the previous listener and checked id.
            radioGroup.setOnCheckedChangeListener(null)
            radioGroup.removeAllViews()
            radioGroup.clearCheck()
            size.choises?.forEach {
                val price = TypesFormatter.numberFormatToCurrency(number = it.price, currencySymbol = itemView.context.getString(R.string.currency_symbol))
                val allTexts = "${it.title?.trim()} (+ $price)"
                val newRadioView = RadioButton(itemView.context)
                // Each size choice must have a sizeId, which becomes the button id matched by the
                // listener below.
                newRadioView.id = it.sizeId!!
                newRadioView.text = allTexts
                newRadioView.isChecked = it.checked
                newRadioView.layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                radioGroup.addView(newRadioView)
            }

            // Marks the matching size checked and the rest unchecked, then reports the chosen
            // sizeId, or null when none matches.
            radioGroup.setOnCheckedChangeListener { _, checkedId ->
                var selected: Int? = null
                size.choises?.forEach {
                    if (it.sizeId == null || it.sizeId != checkedId)
                        it.checked = false
                    else {
                        it.checked = true
                        selected = it.sizeId
                    }
                }
                choiceClick.onMandatoryClicked(selected)
            }

            // A size row always shows as expanded when it is bound.
            hideArrow.isChecked = true
            hideArrow.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) radioGroup.visibility = VISIBLE
                else radioGroup.visibility = GONE
            }

            // As with option rows, the tap toggles the arrow, and the arrow's listener sets the
            // final visibility.
            itemView.setOnClickListener {
                if (hideArrow.isChecked) radioGroup.visibility = VISIBLE
                else radioGroup.visibility = GONE

                hideArrow.isChecked = !hideArrow.isChecked
            }
        }
    }

    class InstructionsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(instruction: String?) {
            // A null instruction shows as an empty field.
            itemView.meal_comment.setText(instruction ?: "")
        }
    }
}
