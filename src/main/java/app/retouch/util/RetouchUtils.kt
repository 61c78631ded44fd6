/*
 * Provides helpers for the retouch screens: parsing ad orders into request items, building style
 * categories from groups, labels and asset paths, view-model and lifecycle lookups, text-direction
 * checks, a timestamp read from a packet buffer, and clamping an image matrix to a scope
 * rectangle. Most methods take everything they need as arguments and keep no state between calls.
 * Those that read AppContext.context or LanguageSettings need the context set before they run.
 * parseOrders appends to a list owned by the caller instead of returning one, so repeated calls
 * add to the same list.
 */
package app.retouch.util

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewParent
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.appcompat.widget.k1_2
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import obfuscation.StringDecoder
import org.json.JSONArray
import org.json.JSONException
import java.util.Collections
import java.util.Locale
import kotlin.reflect.KClass
import settings.LanguageSettings
import app.util2.u_2
import adrequest.AdRequestItem
import ads.AdConfig
import app.ads.AdNetworkType
import nativead.NativeAdHolder
import adlayout.AdLayoutConfig
import appcontext.AppContext
import di.ProvidedService
import language.AppLanguage
import paths.PathUtils
import style.StyleCategory
import style.StyleGroup
import style.StyleItem

object RetouchUtils : df.f_2 {

    /**
     * Equals Long.MIN_VALUE + 1; readPesTimestamp returns it for every packet it rejects, so
     * callers must compare against it before using the result as a time.
     */
    private const val TIME_UNSET = -9223372036854775807L

    @JvmField
    var callback: kotlin.jvm.internal.k_2? = null

    //region Animation
    @JvmField
    val INTERPOLATOR_NAMES = arrayOf("standard", "accelerate", "decelerate", "linear")

    @JvmStatic
    fun applyDefaultAnimator(animator: ValueAnimator) {
        // Replaces any interpolator and duration already set, so call this before any per-use
        // tweaks; the animation eases in and out over 300 ms.
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 300
    }
    //endregion Animation

    //region Ad
    @JvmStatic
    fun parseOrders(layoutConfig: AdLayoutConfig, orders: String, list: ArrayList<AdRequestItem>) {
        // Parses orders as a JSON array of strings and, in array order, appends at most one entry
        // per element to list. Each element takes only the first branch whose prefix test passes,
        // so branch order decides the network type. A JSONException is caught and printed; items
        // added before the failure stay in list, so the caller may get a partial list rather than
        // an error.
        try {
            val jsonArray = JSONArray(orders)
            val length = jsonArray.length()
            for (i in 0..<length) {
                val order = jsonArray.getString(i)
                when {
                    order.startsWith("") -> {
                        val adunit = order.replace("", "")
                        // Elements whose ad unit is empty once the marker text is removed are
                        // dropped without notice.
                        if (adunit.isNotEmpty()) {
                            val adRequest = AdConfig(adunit, 6)
                            (adRequest.data as Bundle).putString("app_id", "")
                            // The item keeps the full order text, marker included, next to the
                            // built request.
                            list.add(AdRequestItem(AdNetworkType.PRIMARY, order, adRequest))
                        }
                    }

                    order.startsWith("") -> {
                        val adunit = order.replace("", "")
                        if (adunit.isNotEmpty()) {
                            val adRequest = AdConfig(adunit, 6)
                            (adRequest.data as Bundle).putString("app_id", "")
                            list.add(AdRequestItem(AdNetworkType.SECONDARY, order, adRequest))
                        }
                    }

                    order.startsWith("") -> {
                        val adunit = order.replace("", "")
                        if (adunit.isNotEmpty()) {
                            val adRequest = AdConfig(adunit, 6)
                            (adRequest.data as Bundle).putString("app_id", "")
                            list.add(AdRequestItem(AdNetworkType.TERTIARY, order, adRequest))
                        }
                    }

                    order.startsWith("") -> {
                        val adunit = order.replace("", "")
                        if (adunit.isNotEmpty()) {
                            val adRequest = AdConfig(adunit, 6)
                            (adRequest.data as Bundle).putString("app_id", "")
                            list.add(AdRequestItem(AdNetworkType.QUATERNARY, order, adRequest))
                        }
                    }

                    order.startsWith("") -> {
                        // Unlike the other branches this one does no empty check and hands the
                        // holder, layoutConfig and raw order to addNativeAd.
                        val native = NativeAdHolder(order.replace("", ""))
                        list.addNativeAd(native, layoutConfig, order)
                    }

                    order.startsWith("") -> {
                        val adMob = order.replace("", "")
                        if (adMob.isNotEmpty()) {
                            val adRequest = AdConfig(adMob, 6)
                            (adRequest.data as Bundle).putString("app_id", "")
                            // A layoutId of 0 leaves layout_id out of the bundle, so readers must
                            // treat the key as optional.
                            if (layoutConfig.layoutId != 0) {
                                (adRequest.data as Bundle).putInt("layout_id", layoutConfig.layoutId)
                            }
                            list.add(AdRequestItem(AdNetworkType.CUSTOM_LAYOUT, order, adRequest))
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    //endregion Ad

    //region Retouch
    @JvmStatic
    fun getGroupAssetPath(groupId: String, name: String): String {
        // Joins a decoded base, groupId with each space swapped for a decoded substitute, a slash
        // and name, then normalizes the whole path; name is appended as given, so spaces in it
        // stay.
        return PathUtils.normalize(
            StringDecoder.decode("", "")
                    + groupId.replace(" ", StringDecoder.decode("", "")) + "/" + name
        )
    }

    // Two columns for English, three for every other language
    @JvmStatic
    fun getSpanCount(): Int {
        return if (LanguageSettings.getLanguage(AppContext.context) == AppLanguage.EN) 2 else 3
    }

    @JvmStatic
    fun getGradientColors(): IntArray {
        // Builds a new array on each call holding the three colours in gradient order.
        val colors = IntArray(3)
        val context = AppContext.context
        colors[0] = context.getColor(R.color.color_e9fdff)
        colors[1] = context.getColor(R.color.color_a9ddff)
        colors[2] = context.getColor(R.color.color_e2c5ff)
        return colors
    }

    @JvmStatic
    fun getRetouchTypeName(retouchType: RetouchType): String {
        // The label is chosen by the enum's ordinal, so reordering RetouchType constants changes
        // which label a type gets; an ordinal above 6 throws NoWhenBranchMatchedException.
        val s = when (retouchType.ordinal) {
            0 -> StringDecoder.decode("", "")
            1 -> StringDecoder.decode("", "")
            2 -> StringDecoder.decode("", "")
            3 -> StringDecoder.decode("", "")
            4 -> StringDecoder.decode("", "")
            5 -> StringDecoder.decode("", "")
            6 -> StringDecoder.decode("", "")
            else -> throw NoWhenBranchMatchedException()
        }
        return formatRetouchName(retouchType, s)
    }

    @JvmStatic
    fun getLabelForIndex(index: Int): String {
        // Index 0 and 1 have their own labels; any other value, negatives included, gets the
        // third.
        return when (index) {
            0 -> StringDecoder.decode("", "")
            1 -> StringDecoder.decode("", "")
            else -> StringDecoder.decode("", "")
        }
    }
    //endregion Retouch

    //region Style
    // Featured items of every category are also gathered into a leading category with id -1
    @JvmStatic
    fun buildCategories(groupId: Int?, groups: List<StyleGroup>?): List<StyleCategory> {
        // A non-null groupId keeps only groups with that id, so an unknown id gives an empty list;
        // null groups also give an empty list.
        val filtered = if (groupId != null) groups?.filter { it.id == groupId } else groups
        val featuredItems = ArrayList<StyleItem>()
        val categories = filtered?.map { group ->
            StyleCategory(group.name ?: "", toStyleItems(group), group.id, group.cover)
        }?.toMutableList()
        val featuredName = StringDecoder.decode("", "")
        if (categories != null) {
            for (category in categories) {
                // Featured items are copied into new StyleItem objects before categoryName is set,
                // so the items inside their own category keep their original name; the copies
                // follow category order.
                featuredItems.addAll(category.items.filter { it.isFeatured }.map { item ->
                    StyleItem(
                        item.source, item.title, item.groupId, item.groupType, item.groupName,
                        item.thumbnail, item.preview, item.groupSort, item.badge, item.isFeatured
                    ).also { it.categoryName = featuredName }
                })
            }
        }
        if (featuredItems.isNotEmpty() && categories != null) {
            // The featured category is inserted at index 0 only when at least one item is
            // featured.
            categories.add(0, StyleCategory(featuredName, featuredItems, -1, null))
        }
        return categories ?: emptyList()
    }

    @JvmStatic
    fun toStyleItems(group: StyleGroup): List<StyleItem> {
        // A group with null items yields an empty list; null source, title and group name become
        // empty strings, while every item shares the group's id, type and sort.
        return group.items?.map { entry ->
            StyleItem(
                entry.source ?: "", entry.title ?: "", group.id, group.type, group.name ?: "",
                entry.thumbnail, entry.preview, group.sort, entry.badge, entry.isFeatured
            )
        } ?: emptyList()
    }

    @JvmStatic
    fun normalizeName(s: String): String {
        // Example: "Oil Paint" becomes "oilpaint"; only space characters are removed, so tabs and
        // other whitespace remain.
        return s.lowercase().replace(" ", "")
    }

    @JvmStatic
    fun getGroupKey(item: StyleItem): String {
        // Two groups whose names differ only in case or spaces share the same key.
        return normalizeName(item.groupName)
    }

    @JvmStatic
    fun getItemKey(item: StyleItem): String {
        // Items with groupId 0 take their key from source through the im.n_2 calls with decoded
        // delimiters; others use title with spaces removed but case kept, unlike normalizeName.
        return if (item.groupId == 0) {
            val delimiter = StringDecoder.decode("", "")
            im.n_2.S0(im.n_2.R0(item.source, delimiter), StringDecoder.decode("", ""))
        } else {
            item.title.replace(" ", "")
        }
    }
    //endregion Style

    //region Android
    @JvmStatic
    fun clamp(value: Int, min: Int, max: Int): Int {
        // The min check runs first, so if min exceeds max, clamp(5, 10, 0) returns 10.
        if (value < min) return min
        if (value > max) return max
        return value
    }

    @JvmStatic
    fun <T : ViewModel> getViewModel(fragment: Fragment, modelClass: KClass<T>): T {
        // Uses the fragment's own store, so the instance is shared only with callers of that same
        // fragment, not with its activity, and is created once per class key.
        return ViewModelProvider(
            fragment.viewModelStore,
            fragment.defaultViewModelProviderFactory,
            fragment.defaultViewModelCreationExtras
        )[modelClass.java]
    }

    @JvmStatic
    fun <T : ViewModel> getViewModel(activity: ComponentActivity, modelClass: KClass<T>): T {
        // Keyed by class in the activity's store, so every fragment or caller passing this
        // activity receives the same instance until the activity is finished.
        return ViewModelProvider(
            activity.viewModelStore,
            activity.defaultViewModelProviderFactory,
            activity.defaultViewModelCreationExtras
        )[modelClass.java]
    }

    @JvmStatic
    fun getLifecycleScope(owner: LifecycleOwner): LifecycleCoroutineScope {
        // Coroutines launched here are cancelled when the owner's lifecycle is destroyed.
        return owner.lifecycle.coroutineScope
    }

    @JvmStatic
    fun isContentUri(uri: Uri?): Boolean {
        // A null uri is false; otherwise the whole string form must start with the decoded prefix.
        return uri?.toString()?.startsWith(StringDecoder.decode("", "")) ?: false
    }

    @JvmStatic
    fun isFeatureEnabled(s: String): Boolean {
        // Collects every entry of the unmodifiable set whose b() equals s, throws when none match,
        // and returns true as soon as any collected entry's a() is true; featureNames is read but
        // not used.
        val featureNames = t8.j_2.a
        val configs = Collections.unmodifiableSet(t8.a_2.c)
        val out: MutableSet<t8.d_2> = HashSet()
        for (f in configs) {
            if (f.b() == s) {
                out.add(f)
            }
        }
        if (out.isEmpty()) {
            throw RuntimeException("Unknown feature $s")
        }
        for (f in out) {
            if (f.a()) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isRtl(context: Context): Boolean {
        // Checks the language code against four decoded codes first; only when none match does it
        // fall back to the layout direction from the configuration, and any exception there yields
        // false.
        val language = Locale.getDefault().language.lowercase(Locale.getDefault())
        val rtlLanguage = TextUtils.equals(language, StringDecoder.decode("", ""))
                || TextUtils.equals(language, StringDecoder.decode("", ""))
                || TextUtils.equals(language, StringDecoder.decode("", ""))
                || TextUtils.equals(language, StringDecoder.decode("", ""))
        if (rtlLanguage) {
            return true
        }
        return try {
            context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun applyEditorHint(view: View, info: EditorInfo, connection: InputConnection?) {
        // Acts only when there is a connection and no hint yet, so an existing hint is never
        // overwritten.
        if (connection != null && info.hintText == null) {
            var currentLabel: ViewParent? = view.parent
            // Walks up ancestors until one is a k1_2 and takes its a() as the hint; the walk stops
            // without a hint at the first parent that is not a View.
            while (currentLabel is View) {
                val majorView: View = currentLabel
                if (majorView is k1_2) {
                    info.hintText = majorView.a()
                    break
                }
                currentLabel = majorView.parent
            }
        }
    }

    // Reads the 33-bit clock reference from the adaptation field of the packet at the given position
    @JvmStatic
    fun readPesTimestamp(pesTimestampHeader: Int, dtsFlag: Int, timestampReader: u_2): Long {
        // Every check below that fails returns TIME_UNSET instead of throwing.
        timestampReader.G(pesTimestampHeader)
        if (timestampReader.c_4 - timestampReader.b < 5) {
            return TIME_UNSET
        }

        // Example header 0x470123: bit 0x800000 is clear, (0x470123 and 0x1FFF00) shr 8 is 0x0701,
        // so dtsFlag must be 1793, and bit 32 is set, so reading continues.
        val header = timestampReader.f()
        if ((header and 0x800000) != 0) {
            return TIME_UNSET
        }

        if ((header and 0x1FFF00) shr 8 != dtsFlag) {
            return TIME_UNSET
        }

        if ((header and 32) == 0) {
            return TIME_UNSET
        }
        if (timestampReader.v() < 7 || (timestampReader.c_4 - timestampReader.b) < 7) {
            return TIME_UNSET
        }

        if ((timestampReader.v() and 16) == 16) {
            val pesTimestampHeader2 = ByteArray(6)
            timestampReader.d(0, pesTimestampHeader2.size, pesTimestampHeader2)
            // Each byte is masked with 0xFF so negative bytes do not sign-extend; bytes 00 00 00
            // 01 80 give (1 shl 1) or (0x80 shr 7) = 3, and the five parts span 33 bits.
            var pesTimestamp =
                (pesTimestampHeader2[0].toLong() and 0xFF).shl(25) or ((pesTimestampHeader2[1].toLong() and 0xFF).shl(17) or ((pesTimestampHeader2[2].toLong() and 0xFF).shl(9)) or ((pesTimestampHeader2[3].toLong() and 0xFF).shl(1)) or ((pesTimestampHeader2[4].toLong() and 0xFF).shr(7)))
            return pesTimestamp
        }
        return TIME_UNSET
    }

    @JvmStatic
    fun unionFeatures(f1: o7.f_2?, featureNames: Array<String>?, features: Map<String, o7.f_2>): o7.f_2? {
        // With no f1, null names give null, one name gives the map entry itself, which may be
        // null, and several names give a fresh object passed each entry through a(); an empty
        // array returns null.
        if (f1 == null) {
            when {
                featureNames == null -> return null
                featureNames.size == 1 -> return features[featureNames[0]]
                featureNames.size > 1 -> {
                    var result = o7.f_2()
                    for (name in featureNames) {
                        result.a(features[name])
                    }
                    return result
                }
            }
            return f1
        } else if (featureNames != null && featureNames.size == 1) {
            // A non-null f1 is changed in place and returned; names missing from the map pass null
            // to a().
            f1.a(features[featureNames[0]])
            return f1
        } else if (featureNames != null && featureNames.size > 1) {
            for (name in featureNames) {
                f1.a(features[name])
            }
        }
        return f1
    }

    @JvmStatic
    fun setBackPressedOwner(view: View, onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner) {
        // Stores the owner as a tag on this view under the dispatcher-owner id; calling again
        // replaces the earlier owner.
        view.setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, onBackPressedDispatcherOwner)
    }

    @JvmStatic
    fun constrainMatrixToScope(matrix: Matrix, bitmapRectF: RectF, scopeRectF: RectF) {
        val imageRect = RectF()
        // Maps the bitmap bounds through the current matrix to get where the image sits on screen
        // before comparing with the scope.
        matrix.mapRect(imageRect, bitmapRectF)
        val deltaX: Float
        val deltaY: Float
        // Example with scope 0..100 wide: image 10..60 is narrower, so it centres with deltaX = 50
        // - 35 = 15; image 20..140 is wider with a left gap, so deltaX = -20 and it spans 0..120.
        if (scopeRectF.width() > imageRect.width()) {
            // Image narrower than scope
            deltaX = scopeRectF.centerX() - imageRect.centerX()
        } else if (imageRect.left > scopeRectF.left) {
            // Remove left gap
            deltaX = scopeRectF.left - imageRect.left
        } else if (imageRect.right < scopeRectF.right) {
            // Remove right gap
            deltaX = scopeRectF.right - imageRect.right
        } else {
            deltaX = 0f
        }
        if (scopeRectF.height() > imageRect.height()) {
            // Image shorter than scope
            deltaY = scopeRectF.centerY() - imageRect.centerY()
        } else if (imageRect.top > scopeRectF.top) {
            // Remove top gap
            deltaY = scopeRectF.top - imageRect.top
        } else if (imageRect.bottom < scopeRectF.bottom) {
            // Remove bottom gap
            deltaY = scopeRectF.bottom - imageRect.bottom
        } else {
            deltaY = 0f
        }
        if (deltaX != 0f || deltaY != 0f) {
            // The correction is post-applied so it moves the already transformed image; scale is
            // never changed, so a small image is centred, not enlarged.
            matrix.postTranslate(deltaX, deltaY)
        }
    }
    //endregion Android

    //region DI
    override fun f(params: df.x_2): Any {
        // Ignores params and builds a new ProvidedService on every call.
        return ProvidedService()
    }
    //endregion DI
}
