/*
 * Shows one meal option's choices as checkbox rows, each labelled with its title and added price.
 * Checking or unchecking a box writes the new state into that Choise object, then reports the
 * choice to MealAdapter.OnChoiceClickListener. The choices list passed in therefore always holds
 * the current selection.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

import helper.TypesFormatter

import models.Meal

class MealOptionsCheckBoxAdapter(private var choices: List<Meal.Option.Choise>,
                                 private var listener: MealAdapter.OnChoiceClickListener
) : RecyclerView.Adapter<MealOptionsCheckBoxAdapter.CheckBoxViewHolder>() {

    class CheckBoxViewHolder(view: View): RecyclerView.ViewHolder(view) {
        fun bind(choice: Meal.Option.Choise, optionsListener: MealAdapter.OnChoiceClickListener) {
            // Formats the price with the currency_symbol string resource.
            val optionPrice = TypesFormatter.numberFormatToCurrency(choice.price,
                itemView.context.getString(R.string.currency_symbol))
            // The title is trimmed and followed by the price in brackets, so " Cheese " gives
            // "Cheese (+ formatted price)". A null title shows as the text null.
            val choiceTitle = "${choice.title?.trim()} (+ $optionPrice)"
            itemView.findViewById<CheckBox>(R.id.meal_option_checkbox).text = choiceTitle
            // A reused row's listener belongs to the choice it showed before, so it goes before
            // the new state is set.
            itemView.findViewById<CheckBox>(R.id.meal_option_checkbox).setOnCheckedChangeListener(null)
            // Sets the box from the model while no listener is attached, so binding alone triggers
            // no callback.
            itemView.findViewById<CheckBox>(R.id.meal_option_checkbox).isChecked = choice.checked
            itemView.findViewById<CheckBox>(R.id.meal_option_checkbox)
                .setOnCheckedChangeListener { _, isChecked ->
                    choice.checked = isChecked
                    optionsListener.onChoiceClicked(choice)
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckBoxViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.meal_option_check_row, parent, false)
        return CheckBoxViewHolder(view)
    }

    override fun getItemCount(): Int {
        return choices.size
    }

    override fun onBindViewHolder(holder: CheckBoxViewHolder, position: Int) {
        holder.bind(choices[position], listener)
    }

}
