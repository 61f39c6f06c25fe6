/*
 * Lets the user choose pickup or delivery and an order time (as soon as possible, a half-hour slot
 * today, or a slot on one of seven days), then hands the choice to CuisinesViewModel and goes
 * back. onCreate reads opening and closing hours and a working flag from the arguments, and
 * myOnCreateView builds a seven-day strip whose Calendars fill dates. getCloserCalendar reads
 * selectedDay and deliveryType, so both must be set before the button label, the day's time or the
 * slot dialog is refreshed. On apply, handleActionButton sends the Calendar of the selected day,
 * and that day's hour and minute are rewritten on each day pick, label refresh and dialog choice.
 */
package fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.landadex.fastfood.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import models.DeliveryFilters
import viewmodels.cuisines.CuisinesViewModel

class DeliveryTimeFragment : BaseFragment(), View.OnClickListener {

    companion object{
        /**
         * Builds the fragment with its arguments; the four hour strings are read in H:mm form, and
         * only the part before the first colon is parsed, so it must be an integer or toInt
         * throws. The P variants are used only while the order method is pickup.
         */
        fun newInstance(isWorking: Boolean = true,
                        opensIn: String? = null,
                        closesIn: String? = null,
                        opensInP: String? = null,
                        closesInP: String? = null
        ) = DeliveryTimeFragment().apply {
            arguments = Bundle().apply {
                putBoolean(IS_WORKING, isWorking)
                putString(OPENS_IN, opensIn)
                putString(CLOSES_IN, closesIn)
                putString(OPENS_IN_P, opensInP)
                putString(CLOSES_IN_p, closesInP)
            }
        }

        val IS_WORKING = "IS_WORKING"
        val OPENS_IN = "OPENS_IN"
        val CLOSES_IN = "CLOSES_IN"
        val OPENS_IN_P = "OPENS_IN_P"
        /**
         * The Kotlin name ends in a small p, but the stored key is the upper-case string, which
         * onCreate reads back through this same constant.
         */
        val CLOSES_IN_p = "CLOSES_IN_P"
    }

    private lateinit var cuisineViewModel: CuisinesViewModel
    private var isRestaurantWorking = true
    private var opensIn: String? = null
    private var closesIn: String? = null
    private var opensInP: String? = null
    private var closesInP: String? = null
    /**
     * Index into hours for the slot last picked in the dialog; 0 matches the single entry
     * myOnCreateView puts in hours.
     */
    private var selectedTime = 0
    /**
     * Slot Calendars behind the dialog's rows, rebuilt each time the dialog opens, so a row index
     * maps to the same position here.
     */
    var hours: ArrayList<Calendar> = arrayListOf()
    private val timesSimpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val dateSimpleDateFormat = SimpleDateFormat("dd MMM", Locale.getDefault())
    private val monthsSimpleDateFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
    lateinit var filter: DeliveryFilters
    var daysValues: ArrayList<TextView> = arrayListOf()
    lateinit var daysLayout: LinearLayout
    lateinit var timeText: TextView
    lateinit var monthText: TextView
    lateinit var nowButton: Button
    lateinit var todayButton: Button
    lateinit var laterButton: Button
    var dayOrder = DayOrder.NOW
    lateinit var applyButton : Button
    lateinit var deliveryTypePickup : Button
    lateinit var deliveryTypeDelivery : Button
    var deliveryType = DeliveryType.DELIVERY
    /**
     * Empty title with the default up arrow, since a null indicator falls back to the theme's.
     */
    override fun setUpToolbar() {
        getToolbar()?.setTitle("")
        getToolbar()?.show()
        getToolbar()?.setDisplayHomeAsUpEnabled(true)
        getToolbar()?.setHomeAsUpIndicator(null)
    }
    /**
     * One Calendar per day of the strip, index 0 being today; only their hour and minute change
     * after creation, and they are what handleActionButton sends.
     */
    private val dates : ArrayList<Calendar> = arrayListOf()
    /**
     * One-based position of the picked day, so dates and daysValues are read at selectedDay-1.
     */
    private var selectedDay = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created before the arguments are read so that myOnCreateView can read the stored order
        // method.
        cuisineViewModel = CuisinesViewModel.create(this)

        arguments?.let {
            isRestaurantWorking = it.getBoolean(IS_WORKING)
            opensIn = it.getString(OPENS_IN)
            closesIn = it.getString(CLOSES_IN)
            opensInP = it.getString(OPENS_IN_P)
            closesInP = it.getString(CLOSES_IN_p)
        }
    }

    override fun myOnCreateView() {
        daysLayout = mainView.findViewById<LinearLayout>(R.id.delivery_days_layout)
        timeText = mainView.findViewById<TextView>(R.id.delivery_time_text)
        nowButton = mainView.findViewById<Button>(R.id.delivery_now_button)
        todayButton = mainView.findViewById<Button>(R.id.delivery_today_button)
        laterButton = mainView.findViewById<Button>(R.id.delivery_later_button)
        applyButton = mainView.findViewById<Button>(R.id.delivery_action_button)
        monthText = mainView.findViewById<TextView>(R.id.delivery_days_month_text)
        deliveryTypeDelivery = mainView.findViewById<Button>(R.id.delivery_type_delivery)
        deliveryTypePickup = mainView.findViewById<Button>(R.id.delivery_type_pickup)
        applyButton.text = getString(R.string.delivery_, getString(R.string.asap))
        deliveryTypePickup.setOnClickListener(this)
        deliveryTypeDelivery.setOnClickListener(this)
        nowButton.setOnClickListener(this)
        todayButton.setOnClickListener(this)
        laterButton.setOnClickListener(this)
        applyButton.setOnClickListener(this)
        timeText.setOnClickListener(this)


        // Restores the method saved earlier; any other value keeps the defaults, DELIVERY with
        // neither button selected.
        when(cuisineViewModel.getCuisineFilter().orderMethod) {
            "pickup" -> {
                deliveryTypeDelivery.isSelected = false
                deliveryTypePickup.isSelected = true
                deliveryType = DeliveryType.PICKUP
                mainView.findViewById<TextView>(R.id.text_subtitle).text =
                    getString(R.string.choose_time_up_to_6_days_pick_up)
            }
            "delivery" -> {
                deliveryTypeDelivery.isSelected = true
                deliveryTypePickup.isSelected = false
                mainView.findViewById<TextView>(R.id.text_subtitle).text =
                    getString(R.string.choose_time_up_to_6_days_delivery)
            }
        }

        // A closed restaurant can only take a later order, so Now and Today are greyed out and
        // disabled and the day strip is shown at once.
        if(!isRestaurantWorking){
            nowButton.backgroundTintList = requireContext().getColorStateList(R.color.gray_dark_transp_90)
            todayButton.backgroundTintList = requireContext().getColorStateList(R.color.gray_dark_transp_90)
            todayButton.isEnabled = false
            nowButton.isEnabled = false
            laterButton.isSelected = true
            dayOrder = DayOrder.LATER
            daysLayout.visibility = View.VISIBLE
            timeText.visibility = View.VISIBLE
        }else{
            nowButton.isSelected = true
            daysLayout.visibility = View.GONE
        }

        val minDate = getCloserCalendar()
        timeText.text = timesSimpleDateFormat.format(minDate.time)
        // Gives hours an entry at index 0 so that hours[selectedTime] is valid before the dialog
        // has ever run.
        hours.add(minDate)
        // The strip starts from today's date carrying the earliest slot's hour and minute; for
        // example, an earliest slot of 14:30 makes every day in dates start at 14:30.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hours[selectedTime].get(Calendar.HOUR_OF_DAY))
        calendar.set(Calendar.MINUTE, hours[selectedTime].get(Calendar.MINUTE))
        var day = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
        var number = calendar.get(Calendar.DAY_OF_MONTH)
        monthText.text = monthsSimpleDateFormat.format(calendar.time)

        // The layout must hold TextViews named delivery_day_1_value to delivery_day_7_value and
        // delivery_1_value to delivery_7_value, since each is looked up by name and its text set
        // straight away.
        for(i in 1..7){
            val cal = Calendar.getInstance()
            cal.time = calendar.time
            // A copy is stored because calendar keeps moving forward a day at a time below.
            dates.add(cal)
            val idDay = String.format("delivery_day_%d_value", i)
            val idNumber = String.format("delivery_%d_value", i)
            val idDayResource = resources.getIdentifier(idDay, "id", context?.packageName)
            val idNumberResource = resources.getIdentifier(idNumber, "id", context?.packageName)
            val viewDay = mainView.findViewById<TextView>(idDayResource)
            val viewNumber = mainView.findViewById<TextView>(idNumberResource)
            viewDay.text = day
            viewNumber.text = "$number"
            // Kept in day order, so daysValues[i-1] is the number view of day i.
            daysValues.add(viewNumber)

            // Set before the check on the same pass, so day 1 is never highlighted and day 2,
            // tomorrow, is.
            if (!isRestaurantWorking) {
                selectedDay = 2
            }

            if(selectedDay == i){
                viewNumber.isSelected = true
            }

            viewNumber.setOnClickListener {
                // Moves the highlight, then gives the newly picked day its earliest time and shows
                // that time.
                daysValues[selectedDay-1].isSelected = false
                selectedDay = i
                daysValues[selectedDay-1].isSelected = true
                dates[selectedDay-1].set(Calendar.HOUR_OF_DAY, getCloserCalendar().get(Calendar.HOUR_OF_DAY))
                dates[selectedDay-1].set(Calendar.MINUTE, getCloserCalendar().get(Calendar.MINUTE))
                updateButtonForDate(timesSimpleDateFormat.format(dates[selectedDay-1].time))
            }

            // Advancing by DAY_OF_YEAR rolls over month and year ends, so the numbers run on, for
            // example, 30, 31, 1.
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            day = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
            number = calendar.get(Calendar.DAY_OF_MONTH)
        }
        // The button tells of the preselected later day, not of asap.
        if (!isRestaurantWorking) updateButtonForDate(timeText.text.toString())
    }

    // Earliest selectable time, moved to the opening hour and rounded to a half-hour slot
    private fun getCloserCalendar(): Calendar {
        val minDate = Calendar.getInstance()
        // Today: the hour only moves forward to the opening hour, and minutes go up to the next
        // half hour. For example, 09:10 with opening "11:00" gives 11:30, while 14:45 gives 15:00,
        // because 30 minutes are added and the minute field is then cleared.
        if(selectedDay == 1) {
            val dateOpensIn = when {
                deliveryType == DeliveryType.PICKUP && !opensInP.isNullOrEmpty() -> opensInP?.split(":")
                    ?.get(0)
                    ?.toInt()
                else -> {
                    if (!opensIn.isNullOrEmpty()) opensIn?.split(":")?.get(0)?.toInt()
                    else null
                }
            }
            dateOpensIn?.let {
                if (it > minDate.get(Calendar.HOUR_OF_DAY))
                    minDate.set(Calendar.HOUR_OF_DAY, it)
            }
            if (minDate.get(Calendar.MINUTE) < 30)
                minDate.set(Calendar.MINUTE, 30)
            else {
                minDate.add(Calendar.MINUTE, 30)
                minDate.clear(Calendar.MINUTE)
            }
        }else{
            // Other days: the opening hour replaces the current hour whatever it is, but an
            // opening hour of 0 or none leaves the current hour. Only hour and minute matter,
            // since callers copy just those into dates.
            val openHours = when{
                deliveryType == DeliveryType.PICKUP && !opensInP.isNullOrEmpty() ->  opensInP?.split(":")?.get(0)?.toInt() ?: 0
                !opensIn.isNullOrEmpty() ->  opensIn?.split(":")?.get(0)?.toInt() ?: 0
                else -> 0
            }
            if (openHours != 0)
                minDate.set(Calendar.HOUR_OF_DAY, openHours)

            if (minDate.get(Calendar.MINUTE) < 30)
                minDate.set(Calendar.MINUTE, 0)
            else {
                minDate.set(Calendar.MINUTE, 30)
                minDate.clear(Calendar.MINUTE)
            }
        }
        return minDate
    }

    /**
     * The three order buttons act as one radio group and switch what is shown; the method buttons
     * store the method in the view model at once, while the time is only sent by the apply button.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.delivery_now_button -> {
                daysLayout.visibility = View.GONE
                timeText.visibility = View.GONE
                monthText.visibility = View.GONE
                nowButton.isSelected = true
                todayButton.isSelected = false
                laterButton.isSelected = false
                dayOrder = DayOrder.NOW
                updateButtonForDate()
            }
            R.id.delivery_today_button -> {
                timeText.visibility = View.VISIBLE
                daysLayout.visibility = View.GONE
                monthText.visibility = View.GONE
                nowButton.isSelected = false
                // Today is the strip's first day, whichever day Later had picked.
                daysValues[selectedDay-1].isSelected = false
                selectedDay = 1
                daysValues[selectedDay-1].isSelected = true
                dayOrder = DayOrder.TODAY
                todayButton.isSelected = true
                laterButton.isSelected = false
                updateButtonForDate()
            }
            R.id.delivery_later_button -> {
                timeText.visibility = View.VISIBLE
                daysLayout.visibility = View.VISIBLE
                monthText.visibility = View.VISIBLE
                nowButton.isSelected = false
                dayOrder = DayOrder.LATER
                todayButton.isSelected = false
                laterButton.isSelected = true
                updateButtonForDate()
            }
            R.id.delivery_type_delivery -> {
                deliveryTypeDelivery.isSelected = true
                deliveryTypePickup.isSelected = false
                deliveryType = DeliveryType.DELIVERY
                cuisineViewModel.setDeliveryTypeFilter("delivery")
                mainView.findViewById<TextView>(R.id.text_subtitle).text =
                    getString(R.string.choose_time_up_to_6_days_delivery)
                updateButtonForDate()
            }
            R.id.delivery_type_pickup -> {
                deliveryTypeDelivery.isSelected = false
                deliveryTypePickup.isSelected = true
                deliveryType = DeliveryType.PICKUP
                cuisineViewModel.setDeliveryTypeFilter("pickup")
                mainView.findViewById<TextView>(R.id.text_subtitle).text =
                    getString(R.string.choose_time_up_to_6_days_pick_up)
                updateButtonForDate()
            }
            R.id.delivery_action_button -> handleActionButton()
            R.id.delivery_time_text -> showTimesDialog()
        }
    }

    /**
     * NOW sends no date, and TODAY and LATER send the Calendar of the selected day with the hour
     * and minute last written to it.
     */
    private fun handleActionButton(){
        val date = dates[selectedDay-1]
        val dateTime = date.time
        val method = when(deliveryType){
            DeliveryType.PICKUP -> "pickup"
            else -> "delivery"
        }

        when(dayOrder){
            DayOrder.NOW -> {
                cuisineViewModel.setOrderTime("asap", method)
            }
            DayOrder.LATER -> {
                cuisineViewModel.setOrderTime("later", method, dateTime)
            }
            DayOrder.TODAY -> {
                cuisineViewModel.setOrderTime("today", method, dateTime)
            }
        }

        activity?.onBackPressed()
    }

    private fun updateButtonForDate(time: String? = null) {
        // Without an explicit time, the label is recomputed from the selected day and delivery
        // type, so switching between pickup and delivery can change it; the selected day then
        // takes that time, so the time sent is the one shown.
        val time = time ?: getCloserCalendar().let {
            dates[selectedDay-1].set(Calendar.HOUR_OF_DAY, it.get(Calendar.HOUR_OF_DAY))
            dates[selectedDay-1].set(Calendar.MINUTE, it.get(Calendar.MINUTE))
            timesSimpleDateFormat.format(it.time)
        }

        timeText.text = time
        // The label reads, for example, "12 Mar 14:30" for a later order, built from
        // dateSimpleDateFormat and the given time.
        val forText = if(dayOrder == DayOrder.NOW){
            getString(R.string.asap).lowercase(Locale.ROOT)
        }else{
            val date = dateSimpleDateFormat.format(dates[selectedDay-1].time)
            getString(R.string.text_for, "$date $time")
        }

        applyButton.text = when(deliveryType){
            DeliveryType.PICKUP -> getString(R.string.pick_up_, forText)
            else -> getString(R.string.delivery_, forText)
        }
    }

    /**
     * Lists half-hour slots from the earliest slot up to the closing hour of the current method.
     * For example, earliest 14:30 and closing "22:00" give diff 10 and diffClosesIn 2, so the end
     * is 14:30 plus 8 hours with minutes cleared, 22:00, and the rows run 14:30 to 21:30.
     */
    private fun showTimesDialog() {
        hours.clear()
        val charSequences = arrayListOf<CharSequence>()
        val closer = getCloserCalendar()
        val calendarClose = Calendar.getInstance()
        calendarClose.time = closer.time
        val diff =  24 - closer.get(Calendar.HOUR_OF_DAY)


        val dateClosesIn = when {
            deliveryType == DeliveryType.PICKUP && !closesInP.isNullOrEmpty() -> closesInP?.split(":")
                ?.get(0)
                ?.toInt()
             else -> {
                if (!closesIn.isNullOrEmpty()) closesIn?.split(":")?.get(0)?.toInt()
                else null
            }
        }

        // Without a closing time, diffClosesIn is 0, so the end lands on midnight after the
        // earliest slot and rows run until 23:30.
        val diffClosesIn = dateClosesIn?.let {
            24 - it
        }?:0
        val totalDiff = diff - diffClosesIn
        calendarClose.add(Calendar.HOUR_OF_DAY, totalDiff)
        calendarClose.clear(Calendar.MINUTE)
        calendarClose.clear(Calendar.SECOND)
        calendarClose.clear(Calendar.MILLISECOND)

        // Each row's Calendar is copied before closer advances, so each entry in hours keeps its
        // own time.
        while (calendarClose.after(closer)){
            val time = timesSimpleDateFormat.format(closer.time)
            val calendar = Calendar.getInstance()
            calendar.time = closer.time
            closer.add(Calendar.MINUTE, 30)
            hours.add(calendar)
            charSequences.add(time)
        }

        val builder = AlertDialog.Builder(activity)
        builder.setSingleChoiceItems(
            charSequences.toTypedArray(), selectedTime
        ) { dialog, which ->
            selectedTime = which
            // The picked row's hour and minute go into the selected day, so apply sends the time
            // shown.
            dates[selectedDay-1].set(Calendar.HOUR_OF_DAY, hours[selectedTime].get(Calendar.HOUR_OF_DAY))
            dates[selectedDay-1].set(Calendar.MINUTE, hours[selectedTime].get(Calendar.MINUTE))

            timeText.text = charSequences[selectedTime]

            if(laterButton.isSelected){
                updateButtonForDate(
                    time = "${charSequences[selectedTime]}"
                )
            }else{
                updateButtonForDate(timeText.text.toString())
            }
            dialog.dismiss()
        }
        // Cancel closes the dialog and leaves selectedTime, dates and the labels as they were.
        builder.setNegativeButton(R.string.cancel) { dialog: DialogInterface?, which: Int -> }
        val dialog = builder.create()
        dialog.show()
    }

    override fun hasOptionsmenu(): Boolean {
        return true
    }

    override fun hasBottomNavigation(): Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_delivery_way
    }

    enum class DeliveryType{
        PICKUP,
        DELIVERY
    }

    /**
     * handleActionButton maps these to the order time strings "asap", "today" and "later".
     */
    enum class DayOrder{
        NOW,
        TODAY,
        LATER
    }
}
