package utils

import android.content.Context
import android.os.Bundle
import android.view.View
import bundles.BundleHelper
import java.text.NumberFormat
import util.ViewUtils

fun applySystemBarInsets(view: View) = ViewUtils.applyInsets(view)

/** [count] with the locale's grouping. */
fun formatCount(count: Int): String = NumberFormat.getIntegerInstance().format(count)

fun <T : android.os.Parcelable> getParcelableCompat(bundle: Bundle, key: String, type: Class<T>): T? = BundleHelper.getParcelableCompat(bundle, key, type)

/** A screen less than 700dp high. */
fun isCompactScreen(context: Context): Boolean = context.resources.configuration.screenHeightDp < 700
