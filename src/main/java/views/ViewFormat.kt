package views

import android.content.Context
import android.view.View
import java.text.DateFormat
import java.util.Calendar
import view.ViewClicks

/** [date] in the locale's form, long ([long]) or short. */
fun formatDate(context: Context, long: Boolean, date: Calendar): String =
    DateFormat.getDateInstance(if (long) DateFormat.LONG else DateFormat.SHORT).format(date.time)

fun setClickListener(view: View, listener: View.OnClickListener) = ViewClicks.setSafeClick(view, listener)
