/*
 * Collects stateless helpers: path splitting and joining, collection-to-array copying, colour
 * blending in linear light, building ad request items from holder objects, numeric date codes,
 * lenient message formatting, and size estimates over a recursive node tree. The array copiers
 * size their result from the collection but trust its iterator, so they still work when the
 * iterator yields more or fewer elements than size reports. The tree helpers recurse into each
 * other: estimateTreeSize hands leaves to estimateNodeSize. The only mutable state is the two
 * stored-text fields. The object also implements f, which builds a registry and starts a daemon
 * thread over its queue before returning it.
 */
package app.template

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.fragment.app.q0_2
import df.f_2
import df.x_2
import ek.NativeAdConfig
import fc.BannerAdHolder
import fc.InterstitialAdHolder
import fc.NativeAdPlacement
import fc.NativeBannerAdHolder
import fg.k_2
import fg.n_2
import fk.AdLayoutConfig
import gk.l_2
import java.util.Calendar
import java.util.TimeZone
import java.util.logging.Level
import java.util.logging.Logger
import j0.Utils
import km.k0_2
import uj.AdRequestItem
import v9.c0_2
import wm.c_2
import wm.d_2
import ym.g_2
import ym.p_2
import z.AdConfig

object AppUtils : f_2 {
	@JvmField
	var storedText: String? = null

	@JvmField
	var storedExtraText: String? = null

	/**
	 * Shared zero-length result that toObjectArray returns for an empty collection; having no
	 * slots, it can be handed out repeatedly.
	 */
	@JvmField
	val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

	/**
	 * Empty segments from leading, trailing or doubled slashes are dropped, so "/a//b/" gives [a,
	 * b], and both "" and "/" give an empty list.
	 */
	@JvmStatic
	fun splitNonEmpty(s: String): ArrayList<String> {
		val parts = s.split("/")
		val result = ArrayList<String>()

		for (i in parts.indices) {
			if (parts[i].isNotEmpty()) {
				result.add(parts[i])
			}
		}

		return result
	}

	/**
	 * The array is sized from collection.size, but elements are read until the iterator ends. If
	 * more arrive, the array grows; if fewer arrive, the result is cut to the count actually read.
	 */
	@JvmStatic
	fun toObjectArray(collection: Collection<*>): Array<Any?> {
		val size = collection.size
		var array = EMPTY_ARRAY
		if (size != 0) {
			val iterator = collection.iterator()
			if (iterator.hasNext()) {
				array = arrayOfNulls<Any>(size)
				var i = 0
				while (true) {
					// next is the number of elements stored after this step. It is compared with
					// the array length to tell a full array from a short iterator.
					val next = i + 1
					array[i] = iterator.next()
					if (next >= array.size) {
						if (!iterator.hasNext()) {
							return array
						}
						// grow by half, capped just below the maximum array size
						var newSize = (next * 3 + 1) ushr 1
						// Near the Int limit, next*3+1 wraps and the shifted result can come out
						// no larger than next. The length is then pinned at Int.MAX_VALUE minus 2,
						// and an array already that long cannot grow.
						if (newSize <= next) {
							newSize = 2147483645
							if (next >= 2147483645) {
								throw OutOfMemoryError()
							}
						}
						array = array.copyOf(newSize)
					} else if (!iterator.hasNext()) {
						// The iterator ran out early, for example 3 elements against a reported
						// size of 5, so copyOf(3) drops the unused trailing slots.
						return array.copyOf(next)
					}
					i = next
				}
			}
		}
		// Reached for an empty collection, or for a non-zero size whose iterator is empty at once;
		// both return EMPTY_ARRAY.
		return array
	}

	/**
	 * Keeps the Collection.toArray(T[]) contract: it fills target in place when it is large
	 * enough, and otherwise allocates a new array of target's component type. Growing and trimming
	 * work as in toObjectArray.
	 */
	@JvmStatic
	fun toTypedArray(collection: Collection<*>, target: Array<Any?>): Array<Any?> {
		val size = collection.size
		var i = 0
		if (size == 0) {
			// Under that contract, the slot after the last element is set to null so callers can
			// find the end. For an empty collection that slot is index 0.
			if (target.size > 0) {
				target[0] = null
			}
		} else {
			val iterator = collection.iterator()
			if (iterator.hasNext()) {
				@Suppress("UNCHECKED_CAST")
				var array: Array<Any?> = if (size <= target.size) {
					target
				} else {
					java.lang.reflect.Array.newInstance(target.javaClass.componentType, size) as Array<Any?>
				}
				while (true) {
					val next = i + 1
					array[i] = iterator.next()
					if (next >= array.size) {
						if (!iterator.hasNext()) {
							return array
						}
						// grow by half, capped just below the maximum array size
						var newSize = (next * 3 + 1) ushr 1
						if (newSize <= next) {
							newSize = 2147483645
							if (next >= 2147483645) {
								throw OutOfMemoryError()
							}
						}
						array = array.copyOf(newSize)
					} else if (!iterator.hasNext()) {
						// When filling the caller's own array, the end is marked with a null
						// instead of copying. next is below array.size here, so the index is in
						// range.
						if (array === target) {
							target[next] = null
							return target
						}
						return array.copyOf(next)
					}
					i = next
				}
			}
			// An iterator that is empty despite a non-zero size is handled like an empty
			// collection.
			if (target.size > 0) {
				target[0] = null
			}
		}
		return target
	}

	// convert a gamma-encoded srgb value between 0 and 1 to a linear value between 0 and 1
	@JvmStatic
	fun srgbToLinear(f: Float): Float {
		// Below the threshold the sRGB curve is linear; above it, it is a power curve with
		// exponent 2.4. For example, 0.5 maps to about 0.214.
		if (f <= 0.04045f) return f / 12.92f
		return Math.pow(((f + 0.055f) / 1.055f).toDouble(), 2.4000000953674316).toFloat()
	}

	// convert a linear value between 0 and 1 to a gamma-encoded srgb value between 0 and 1
	@JvmStatic
	fun linearToSrgb(linearComponent: Float): Float {
		// Inverse of srgbToLinear, since the exponent is 1/2.4, so 0.214 maps back to about 0.5.
		if (linearComponent <= 0.0031308f) return linearComponent * 12.92f
		return (Math.pow(linearComponent.toDouble(), 0.4166666567325592) * 1.0549999475479126 - 0.054999999701976776).toFloat()
	}

	// interpolate between two colors by a fractional 'time' value between 0 and 1
	@JvmStatic
	fun interpolateArgb(step: Float, start: Int, end: Int): Int {
		// These early returns give back an endpoint exactly, skipping the float round trip. They
		// also clamp step to the range 0 to 1.
		if (start == end) {
			return start
		}

		if (step <= 0f) {
			return start
		}

		if (step >= 1f) {
			return end
		}

		// Alpha is scaled to 0..1 but not passed through the sRGB curve, so it is blended as
		// stored.
		val startA: Float = (start shr 24 and 0xff) / 255.0f
		val startR: Float = srgbToLinear((start shr 16 and 0xff) / 255.0f)
		val startG: Float = srgbToLinear((start shr 8 and 0xff) / 255.0f)
		val startB: Float = srgbToLinear((start and 0xff) / 255.0f)

		val endA: Float = (end shr 24 and 0xff) / 255.0f
		val endR: Float = srgbToLinear((end shr 16 and 0xff) / 255.0f)
		val endG: Float = srgbToLinear((end shr 8 and 0xff) / 255.0f)
		val endB: Float = srgbToLinear((end and 0xff) / 255.0f)

		// interpolate alpha and the linear rgb components
		val a: Float = com.google.android.gms.internal.mlkit_vision_face_bundled.a_2.a(endA, startA, step, startA)
		val r: Float = com.google.android.gms.internal.mlkit_vision_face_bundled.a_2.a(endR, startR, step, startR)
		val g: Float = com.google.android.gms.internal.mlkit_vision_face_bundled.a_2.a(endG, startG, step, startG)
		val b: Float = com.google.android.gms.internal.mlkit_vision_face_bundled.a_2.a(endB, startB, step, startB)

		// convert the color components back to srgb and pack them
		return (Math.round(a * 255.0f) shl 24) or
			(Math.round(linearToSrgb(r) * 255.0f) shl 16) or
			(Math.round(linearToSrgb(g) * 255.0f) shl 8) or
			Math.round(linearToSrgb(b) * 255.0f)
	}

	/**
	 * "in-b" and "in-n" pass the fixed string "r" to Utils.J in place of the key, while keys
	 * starting with "in_m-nb-" pass the key itself. A null result from J leaves requestList
	 * unchanged.
	 */
	@JvmStatic
	fun addInboxRequest(key: String, sourceList: ArrayList<AdRequestItem>, requestList: ArrayList<AdRequestItem>) {
		var tmp: AdRequestItem?

		if (key == "in-b") {
			tmp = Utils.J(dc.a_2.a, "r", sourceList)
		} else if (key == "in-n") {
			tmp = Utils.J(dc.a_2.c, "r", sourceList)
		} else if (key.startsWith("in_m-nb-")) {
			tmp = Utils.J(dc.a_2.c, key, sourceList)
		} else if (key.startsWith("")) {
			tmp = Utils.J(dc.a_2.a, key, sourceList)
		} else {
			return
		}

		tmp?.let(requestList::add)
	}

	/**
	 * Five add* methods share one pattern. Each does nothing when a() is null or empty or when c
	 * is null or empty. Otherwise it builds an AdConfig from a() and 6, puts c under "app_id" in
	 * its Bundle, and appends an AdRequestItem tagged with a different l_2 member.
	 */
	@JvmStatic
	fun addAppIdRequest(
		bannerList: ArrayList<AdRequestItem>,
		bannerHolder: NativeAdPlacement,
		key: String
	) {
		val placementId = bannerHolder.a()
		if (placementId.isNullOrEmpty()) return
		val appId = bannerHolder.c ?: return
		if (appId.isEmpty()) return

		val config = AdConfig(bannerHolder.a(), 6)
		(config.c as Bundle).putString("app_id", appId)
		bannerList.add(AdRequestItem(l_2.a, key, config))
	}

	@JvmStatic
	fun addOrderedAppRequest(
		requestList: ArrayList<AdRequestItem>,
		bannerHolder: BannerAdHolder,
		key: String
	) {
		val placementId = bannerHolder.a()
		if (placementId.isNullOrEmpty()) return
		val appId = bannerHolder.c ?: return
		if (appId.isEmpty()) return

		val config = AdConfig(bannerHolder.a(), 6)
		(config.c as Bundle).putString("app_id", appId)
		requestList.add(AdRequestItem(l_2.d, key, config))
	}

	@JvmStatic
	fun addLayoutRequest(
		requestList: ArrayList<AdRequestItem>,
		bannerHolder: NativeBannerAdHolder,
		layout: AdLayoutConfig?,
		key: String
	) {
		val placementId = bannerHolder.a()
		if (placementId.isNullOrEmpty()) return
		val appId = bannerHolder.c ?: return
		if (appId.isEmpty()) return

		val config = AdConfig(bannerHolder.a(), 6)
		(config.c as Bundle).putString("app_id", appId)

		// layout_id is written only when non-zero and cover_width only when positive, so a missing
		// or zero layout leaves those keys out of the Bundle.
		if (layout != null) {
			if (layout.a != 0) {
				(config.c as Bundle).putInt("layout_id", layout.a)
			}
			val cover: NativeAdConfig? = layout.b
			if (cover != null && cover.a > 0.0f) {
				(config.c as Bundle).putFloat("cover_width", cover.a)
			}
		}

		requestList.add(AdRequestItem(l_2.c, key, config))
	}

	/**
	 * Differs from addLayoutRequest in two ways: a null holder returns without adding anything,
	 * and cover_width is never written.
	 */
	@JvmStatic
	fun addNullableLayoutRequest(
		requestList: ArrayList<AdRequestItem>,
		bannerHolder: NativeBannerAdHolder?,
		layout: AdLayoutConfig?,
		key: String
	) {
		if (bannerHolder == null) return
		val placementId = bannerHolder.a()
		if (placementId.isNullOrEmpty()) return
		val appId = bannerHolder.c ?: return
		if (appId.isEmpty()) return

		val config = AdConfig(bannerHolder.a(), 6)
		(config.c as Bundle).putString("app_id", appId)

		if (layout != null && layout.a != 0) {
			(config.c as Bundle).putInt("layout_id", layout.a)
		}

		requestList.add(AdRequestItem(l_2.b_5, key, config))
	}

	@JvmStatic
	fun addAppRequestOther(
		requestList: ArrayList<AdRequestItem>,
		bannerHolder: InterstitialAdHolder,
		key: String
	) {
		val placementId = bannerHolder.a()
		if (placementId.isNullOrEmpty()) return
		val appId = bannerHolder.c ?: return
		if (appId.isEmpty()) return

		val config = AdConfig(bannerHolder.a(), 6)
		(config.c as Bundle).putString("app_id", appId)
		requestList.add(AdRequestItem(l_2.e, key, config))
	}

	/**
	 * A decoder that is not a g_2 fails through error, which throws IllegalStateException with a
	 * message naming the actual class.
	 */
	@JvmStatic
	fun c_2.asJsonDecoder(): g_2 =
		this as? g_2
			?: error("This serializer can be used only with Json format." + "Expected Decoder to be JsonDecoder, got ${this::class}")

	@JvmStatic
	fun d_2.asJsonEncoder(): p_2 =
		this as? p_2
			?: error("This serializer can be used only with Json format." + "Expected Encoder to be JsonEncoder, got ${this::class}")

	/**
	 * The completer and future are linked both ways before S is called. If S throws, the exception
	 * goes to future.c.k, and the future is still returned.
	 */
	@JvmStatic
	fun k0_2<*>.asListenableFuture(): v3.d_2<Any?> {
		val completer = v3.b_2<Any?>()
		val future = v3.d_2<Any?>(completer)
		completer.b = future
		completer.a = y5.p_2::class.java
		try {
			// resolve the future once the deferred completes
			this.S(v7.a_2(completer, this))
			completer.a = "Deferred.asListenableFuture"
		} catch (e: Exception) {
			future.c.k(e)
		}
		return future
	}

	/**
	 * Only the first count slots are checked, and the first null throws. A count larger than the
	 * array causes an index exception instead.
	 */
	@JvmStatic
	fun checkNotNullElements(count: Int, array: Array<Any?>) {
		for (i in 0 until count) {
			if (array[i] == null) {
				throw NullPointerException(q0_2.e("at index ", i))
			}
		}
	}

	/**
	 * Follows the baseContext chain of wrappers recursively and returns null once it reaches a
	 * context that is neither an Activity nor a wrapper.
	 */
	@JvmStatic
	fun findActivity(context: Context): Activity? {
		if (context is Activity) {
			return context
		}
		if (context is ContextWrapper) {
			return findActivity(context.baseContext)
		}
		return null
	}

	/**
	 * Packs the current date in GMT+8 as year*10000 + month*100 + day, so year Y, month 3, day 5
	 * gives Y*10000 + 305.
	 */
	@JvmStatic
	fun currentDateCode(): Int {
		val c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH)
	}

	/**
	 * Unpacks a code from currentDateCode: Y*10000+305 gives year Y, Calendar month 2 and day 5.
	 * It uses the default time zone and keeps the current time of day, because only the date
	 * fields are set.
	 */
	@JvmStatic
	fun dateCodeToMillis(dateCode: Int): Long {
		val c = Calendar.getInstance()
		c.set(Calendar.YEAR, dateCode / 10000)
		// the date code stores the month 1-based, Calendar expects it 0-based
		c.set(Calendar.MONTH, (dateCode % 10000) / 100 - 1)
		c.set(Calendar.DAY_OF_MONTH, dateCode % 100)
		return c.timeInMillis
	}

	/**
	 * The message is formatted only when the check fails, so a passing check never runs format.
	 */
	@JvmStatic
	fun assertWithFormat(z: Boolean, format: String, vararg args: Any?) {
		if (!z) throw AssertionError("hardAssert failed: ${format.format(*args)}")
	}

	/**
	 * Both the content scheme and the MediaStore authority must match; a null Uri gives false.
	 */
	@JvmStatic
	fun isMediaStoreUri(contentUri: Uri?): Boolean =
		contentUri != null && ContentResolver.SCHEME_CONTENT == contentUri.scheme && MediaStore.AUTHORITY == contentUri.authority

	/**
	 * Only "%s" is treated as a placeholder. formatMessage("a %s b %s", 1) gives "a 1 b %s", and
	 * formatMessage("x %s", 1, 2) gives "x 1 [2]".
	 */
	@JvmStatic
	fun formatMessage(template: String, vararg args: Any?): String {
		// the arguments are replaced in place by their string forms
		@Suppress("UNCHECKED_CAST")
		val values = args as Array<Any?>

		// Generate an array of String-ified arguments
		for (i in values.indices) {
			values[i] = lenientToString(values[i])
		}

		// Basic string substitution algorithm.
		var templateStart = 0
		var i = 0
		val builder = StringBuilder(template.length + 16 * values.size)
		while (i < values.size) {
			val placeholderStart = template.indexOf("%s", templateStart)
			if (placeholderStart == -1) {
				break
			}
			builder.append(template, templateStart, placeholderStart).append(values[i++])
			templateStart = placeholderStart + 2
		}

		builder.append(template, templateStart, template.length)

		// If we run out of placeholders, append the extra args in square braces.
		if (i < values.size) {
			builder.append(" [").append(values[i++])
			while (i < values.size) {
				builder.append(", ").append(values[i++])
			}
			builder.append(']')
		}

		return builder.toString()
	}

	/**
	 * A null argument becomes "null". If toString throws, a warning is logged and a marker built
	 * from the class name and identity hash is returned, so formatting never fails.
	 */
	private fun lenientToString(o: Any?): String {
		return try {
			o.toString()
		} catch (e: Exception) {
			val objectToString = o!!.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(o))
			Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
			"<$objectToString threw " + e.javaClass.name + ">"
		}
	}

	/**
	 * An empty node counts 0 and a node whose g0() is true counts 1. Otherwise the counts of each
	 * entry's b are summed recursively.
	 */
	@JvmStatic
	fun countLeaves(node: n_2): Int {
		if (node.isEmpty()) {
			return 0
		}
		if (node.g0()) {
			return 1
		}
		ag.l_2.b("Unexpected node type: ${node.javaClass}", node is fg.c_2)
		var count = 0
		for (entry in node) {
			count += countLeaves(entry.b)
		}
		return count
	}

	/**
	 * An empty list gives "/". Otherwise tokens are joined with no leading slash, so [a, b] gives
	 * "a/b".
	 */
	@JvmStatic
	fun joinPath(path: List<String>): String =
		if (path.isEmpty()) "/"
		else buildString {
			var first = true
			for (token in path) {
				if (!first) append("/")

				append(token)
				first = false
			}
		}

	@JvmStatic
	fun mixHash(x: Int): Int {
		val c1 = 0xcc9e2d51L
		val c2 = 0x1b873593L

		// Converting the product back to Int keeps its low 32 bits, the same as an overflowing Int
		// multiply.
		val k1 = (x.toLong() * c1).toInt()
		val i1 = Integer.rotateLeft(k1, 15)
		val k2 = (i1.toLong() * c2).toInt()
		return k2
	}

	@JvmStatic
	fun hashOf(o: Any?): Int = mixHash(o?.hashCode() ?: 0)

	/**
	 * Fixed byte weights added by estimateTreeSize and estimateNodeSize on top of string lengths.
	 */
	private const val SIZE_KEY = 12L
	private const val SIZE_LEAF = 8L
	private const val SIZE_CHILD_TO_PARENT = 24L

	@JvmStatic
	fun estimateTreeSize(snap: n_2): Long {
		if (snap.isEmpty()) {
			return 4 /* size of an empty leaf node */
		}
		if (snap.g0()) {
			return estimateNodeSize(snap as k_2)
		}
		ag.l_2.b("Unexpected node type: ${snap.javaClass}", snap is fg.c_2)
		// A node with one child key "ab" whose node is empty scores 1 + (2+4) + 4 = 11.
		var sum: Long = 1 /* estimate each pair */
		for (entry in snap) {
			val childKey: String = entry.a.b
			val childNode: n_2 = entry.b
			val childKeySize = childKey.length + 4L
			sum += childKeySize
			sum += estimateTreeSize(childNode)
		}
		// A non-empty S() adds SIZE_KEY plus its own size, estimated as a leaf.
		if (!snap.S().isEmpty()) {
			sum += SIZE_KEY

			// Estimate the priority as a leaf node.
			sum += estimateNodeSize(snap.S() as k_2)
		}
		return sum
	}

	@JvmStatic
	fun estimateNodeSize(snap: k_2): Long {
		val valueSize: Long =
			when (snap) {
				is fg.f_2, is fg.l_2 -> {
					SIZE_LEAF
				}
				is fg.a_2 -> {
					4
				}
				is fg.s_2 -> {
					// A string leaf counts its length plus 2, so "hi" scores 4.
					val s: String = (snap as fg.s_2).value as String /* account for 2 quote marks on json string */
					s.length + 2L
				}
				else -> throw IllegalArgumentException("Unknown leaf node type: ${snap.javaClass}")
			}
		// A non-empty b_5 adds SIZE_CHILD_TO_PARENT plus its own estimate, computed recursively.
		if (snap.b_5.isEmpty()) {
			return valueSize
		} else {
			val childPrioritySize =
				SIZE_CHILD_TO_PARENT + estimateNodeSize(
					(snap.b_5 as k_2)
				)
			return valueSize + childPrioritySize
		}
	}

	override fun f(container: x_2): Any {
		val registry = gh.a_2()
		val queue = registry.a
		val references = registry.b
		references.add(gh.p_2(registry, queue, references))
		// daemon thread that processes the reference queue
		val runnable = c0_2(1, queue, references)
		val thread = Thread(runnable, "")
		thread.isDaemon = true
		thread.start()
		return registry
	}
}
