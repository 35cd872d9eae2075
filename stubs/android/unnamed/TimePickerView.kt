// Stand-in for the date-time picker library's dialog (Android-PickerView's TimePickerView; the library is not
// served), with the members TrackActivity calls: the builder's layout in a dialog, with one
// NumberPicker wheel per field put into its LinearLayout @id/timepicker.
package unnamed

import android.app.Dialog
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.phonelocationfy.traces.R
import java.util.Calendar
import java.util.Date

class TimePickerView internal constructor(private val builder: TimePickerBuilder) {

    private val dialog = Dialog(builder.context)
    private val root = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null)
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val wheels: List<NumberPicker?>

    init {
        root.setBackgroundColor(builder.bgColor)
        val box = root.requireViewById<LinearLayout>(R.id.timepicker)
        val start = builder.date
        val ranges = listOf(1900..2100, 1..12, 1..start.getActualMaximum(Calendar.DAY_OF_MONTH), 0..23, 0..59, 0..59)
        wheels = List(fields.size) { k ->
            if (!builder.type[k]) return@List null
            NumberPicker(builder.context).apply {
                minValue = ranges[k].first
                maxValue = ranges[k].last
                value = start[fields[k]] + if (k == 1) 1 else 0
                builder.textColorCenter?.let { textColor = it }
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSizeSp.toFloat(), resources.displayMetrics)
                box.addView(this, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        wheels[0]?.setOnValueChangedListener { _, _, _ -> fitDays() }
        wheels[1]?.setOnValueChangedListener { _, _, _ -> fitDays() }
        builder.customLayout(root)
        dialog.setContentView(root)
        dialog.setOnCancelListener { builder.onCancel(root) }
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            builder.outSideColor?.let { setDimAmount(Color.alpha(it) / 255f) }
        }
    }

    /** Keeps the day wheel within the days of the picked month. */
    private fun fitDays() {
        val day = wheels[2] ?: return
        val month = Calendar.getInstance().apply {
            clear()
            set(wheels[0]?.value ?: builder.date[Calendar.YEAR], wheels[1]?.value?.minus(1) ?: builder.date[Calendar.MONTH], 1)
        }
        day.maxValue = month.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /** The wheels' date; fields without a wheel keep the start date's values. */
    private fun pickedDate(): Date {
        val picked = builder.date.clone() as Calendar
        picked.set(Calendar.DAY_OF_MONTH, 1)
        wheels.forEachIndexed { k, wheel -> if (wheel != null && k != 2) picked.set(fields[k], wheel.value - if (k == 1) 1 else 0) }
        picked.set(Calendar.DAY_OF_MONTH, minOf(wheels[2]?.value ?: builder.date[Calendar.DAY_OF_MONTH], picked.getActualMaximum(Calendar.DAY_OF_MONTH)))
        return picked.time
    }

    /** Hands the picked date to the builder's select listener. */
    fun returnData() = builder.onTimeSelect(pickedDate(), root)

    fun dismiss() = dialog.dismiss()

    fun show() = dialog.show()
}
