/*
 * Shows a full-screen black popup alert over the window that holds a given view, in one of three
 * forms: two buttons, a single close button, or a list of radio choices. Each public show method
 * first calls setView. setView inflates a fresh layout, rebinds the shared companion fields and
 * opens a new PopupWindow. The show method then adjusts the buttons and wires BlackAlertListener
 * callbacks. Because the views and the popup live in the companion, only the latest popup is
 * reachable, and hideBlackAlert affects only that one.
 */
package dialogs

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.landadex.fastfood.R

import interfaces.BlackAlertListener

/**
 * All state and behaviour sit in the companion object, so callers use the class without creating
 * an instance.
 */
class BlackAlert {


    companion object {

        /**
         * Every setView call assigns these fields anew, so each show method must call setView
         * before touching them.
         */
        private lateinit var descriptionView: TextView
        private lateinit var lineDelimiter: View
        private lateinit var negativeBtn: Button
        private lateinit var positiveBtn: Button
        private lateinit var radioGroup: RadioGroup
        private lateinit var radioScroll: ScrollView
        /**
         * Holds only the latest popup. Every button handler and hideBlackAlert dismiss through
         * this field rather than through a captured reference.
         */
        private var popupWindow: PopupWindow? = null

        /**
         * With a positive listener, a positive click runs the listener and then dismisses. With
         * null, the positive button is relabelled with the ok string, which replaces any
         * positiveBtnText, and the negative button is hidden. Its click then only dismisses,
         * through the handler set in setView. For example, text "Yes" with a null listener still
         * shows the ok string.
         */
        fun showBlackAlert(v: View, description: String?, positiveListener: BlackAlertListener?, positiveBtnText: String? = null,
                           negativeBtnText: String? = null, negativeListener: BlackAlertListener? = null) {

            setView(v, description, false, positiveBtnText, negativeBtnText)

            positiveListener?.let {
                positiveBtn.visibility = View.VISIBLE
                positiveBtn.setOnClickListener {
                    positiveListener.onPositiveClick()
                    popupWindow?.dismiss()
                }
            } ?: run {
                positiveBtn.text = v.context.getString(R.string.ok)
                negativeBtn.visibility = View.GONE
            }

            // A cancel click reports through the listener's onPositiveClick. Without a negative
            // listener, the dismiss-only handler from setView stays.
            negativeListener?.let {
                negativeBtn.setOnClickListener {
                    negativeListener.onPositiveClick()
                    popupWindow?.dismiss()
                }
            }


        }

        /**
         * setView applies positiveBtnText first, and the close string then overwrites it, so this
         * button always reads close.
         */
        fun showSingleButtonBlackAlert(v: View, description: String?, positiveListener: BlackAlertListener, positiveBtnText: String? = null) {

            setView(v, description, false, positiveBtnText, null)

            positiveBtn.apply {
                visibility = View.VISIBLE
                text = v.context.getString(R.string.close)
                setOnClickListener {
                    positiveListener.onPositiveClick()
                    popupWindow?.dismiss()
                }
            }

            negativeBtn.visibility = View.GONE

        }

        /**
         * Each map entry becomes a radio button whose view id is the map key. So selectedItem and
         * the id passed to the listener are keys, not positions. For example, items {3 to "Small",
         * 7 to "Large"} with selectedItem 7 checks Large, and tapping Small reports 3. setView
         * hides the positive button, so only a selection or cancel closes the popup.
         */
        fun showBlackSingleChoiceAlert(v: View, description: String?, items: MutableMap<Int, String>,
                                       selectedItem: Int, positiveListener: BlackAlertListener, isHorizontal: Boolean = false) {
            setView(v, description, true, null, null)
            negativeBtn.text = v.context.getString(R.string.cancel)

            // Horizontal mode lays the buttons in one centred row that spans the width with zero
            // margins. Otherwise the layout's own orientation and params stay.
            if (isHorizontal) {
                radioGroup.orientation = RadioGroup.HORIZONTAL
                radioGroup.gravity = Gravity.CENTER
                val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(0, 0, 0, 0)
                radioGroup.layoutParams = params

            }

            // Removes any children the freshly inflated group already holds before adding one
            // button per map entry.
            radioGroup.removeAllViews()
            for (item in items) {
                val radioBtn = buildRadioButton(v.context, item.key, item.value)
                radioBtn.apply {
                    // A selectedItem that matches no key, such as -1, leaves every button
                    // unchecked.
                    if (radioBtn.id == selectedItem) {
                        isChecked = true
                    }
                    radioGroup.addView(this)
                }
            }

            if (selectedItem == -1) {
                radioGroup.isSelected = false
            }

            // The listener is attached after the initial check, so pre-selecting selectedItem does
            // not fire a selection callback; checkedId is the chosen map key.
            radioGroup.setOnCheckedChangeListener { _, checkedId ->

                // Deliver the chosen id after a short delay and close the popup right away
                Handler().postDelayed({ positiveListener.onPositiveClick(checkedId) }, 300)
                popupWindow?.dismiss()
            }
            radioGroup.visibility = View.VISIBLE

        }


        /**
         * Does nothing when no popup has been created or the last one is already closed.
         */
        fun hideBlackAlert() {
            if (popupWindow?.isShowing == true){
                popupWindow?.dismiss()
            }
        }


        /**
         * Order matters here. The fields are rebound from the new inflation before
         * setPopUpConstraint reads their ids. The default dismiss handlers are attached before
         * callers replace them. Custom button texts are applied after the popup is shown, and null
         * texts keep the layout's defaults. The popup is focusable and fills the parent.
         */
        private fun setView(v: View, description: String?, isSingleSelector: Boolean, positiveBtnText: String?, negativeBtnText: String?) {

            val inflater = LayoutInflater.from(v.context)
            val popupView = inflater.inflate(R.layout.black_popup_alert, null)

            descriptionView = popupView.findViewById(R.id.header_txt)
            descriptionView.text = description

            positiveBtn = popupView.findViewById(R.id.btn_ok)
            negativeBtn = popupView.findViewById(R.id.btn_cancel)
            radioGroup = popupView.findViewById(R.id.radio_group)
            lineDelimiter = popupView.findViewById(R.id.line)
            radioScroll = popupView.findViewById(R.id.radio_holder_scroll)

            // Selector mode hides the divider and the positive button, and shrinks and bolds the
            // header. It also re-anchors the views around the radio scroll.
            if (isSingleSelector) {
                radioGroup.visibility = View.VISIBLE
                lineDelimiter.visibility = View.GONE
                positiveBtn.visibility = View.GONE
                // getDimension gives pixels, so the size is set in pixels.
                descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, v.context.resources.getDimension(R.dimen.extra_mini_text_size))
                descriptionView.setTypeface(null, Typeface.BOLD)

                setPopUpConstraint(popupView)
            }


            popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

            negativeBtn.setOnClickListener { popupWindow?.dismiss() }
            positiveBtn.setOnClickListener { popupWindow?.dismiss() }

            popupWindow?.showAtLocation(v, Gravity.CENTER, 0, 0)

            positiveBtnText?.let {
                positiveBtn.text = it
            }

            negativeBtnText?.let {
                negativeBtn.text = it
            }
        }

        /**
         * Chains the header above the radio scroll and the negative button below it, pinned to the
         * parent's top and bottom. The later START connection to the parent replaces the one to
         * the header. A view that is not a ConstraintLayout is left unchanged.
         */
        private fun setPopUpConstraint(v: View) {
            if (v is ConstraintLayout) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(v)

                constraintSet.connect(descriptionView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
                constraintSet.connect(descriptionView.id, ConstraintSet.BOTTOM, radioScroll.id, ConstraintSet.TOP, 0)

                constraintSet.connect(negativeBtn.id, ConstraintSet.TOP, radioScroll.id, ConstraintSet.BOTTOM, 0)
                constraintSet.connect(negativeBtn.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)

                constraintSet.connect(negativeBtn.id, ConstraintSet.START, descriptionView.id, ConstraintSet.START, 0)
                constraintSet.connect(negativeBtn.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
                constraintSet.connect(negativeBtn.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)

                constraintSet.applyTo(v)
            }
        }

        /**
         * The key becomes the view id, which lets RadioGroup report that key as checkedId. The
         * padding dimension is read in pixels and truncated to Int.
         */
        private fun buildRadioButton(c: Context, key: Int, value: String): RadioButton {
            val radioButton = RadioButton(c)
            val padding = c.resources.getDimension(R.dimen.normal_padding).toInt()
            radioButton.buttonTintList = ColorStateList(arrayOf(intArrayOf(Color.WHITE), intArrayOf(1)),
                    intArrayOf(c.getColor(R.color.white), c.getColor(R.color.red_color)))
            radioButton.setTypeface(null, Typeface.BOLD)
            radioButton.setTextColor(c.getColor(R.color.white))
            radioButton.setPadding(padding, padding, padding, padding)
            radioButton.id = key
            radioButton.text = value
            return radioButton

        }

    }


}
