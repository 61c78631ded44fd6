/*
 * Groups unrelated static helpers in one singleton: polymorphic decoding and serializer lookup for
 * a descriptor-based serialization library, host name and IP literal normalization, building ad
 * request items from group names, and error logging in chunks tagged with the caller's location.
 * decodePolymorphic reads the type key through readDiscriminator and calls itself again on a
 * narrower decoder. normalizeHost sends any input containing a colon to parseIpv6Literal.
 * selectWriteMode relies on unwrapInlineDescriptor, and both logging methods prefix their text
 * through withCallerLocation. The only shared state is two mutable flags, and only betaLogEnabled
 * is read here, as a gate on debugLogChunked.
 */
package app.net.util

import adrequest.AdRequestItem
import adtype.AdSlotType
import adutils.Utils
import android.content.Context
import android.util.Log
import java.net.IDN
import java.net.InetAddress
import java.util.Arrays
import java.util.Locale

object NetUtils : df.f_2 {
    @JvmField
    var secondaryFlag: Boolean = false

    /**
     * Read only by debugLogChunked; while it is false that method logs nothing at all.
     */
    @JvmField
    var betaLogEnabled: Boolean = false

    /**
     * Chunk length used by both logging methods; the loops stop after 100 chunks, so text past
     * 100,000 characters is not logged.
     */
    private const val chunkSize = 1000

    override fun f(holder: df.x_2): Any {
        val context = holder.a(Context::class.java)
        return PlatformViewFactory(context)
    }

    /**
     * Accumulates values under one slot: the first value is stored bare, the second turns the slot
     * into a list of both, and later values are appended in place. An existing value that is
     * itself an ArrayList is treated as the accumulated list and mutated, so the caller must store
     * the returned object.
     */
    @JvmStatic
    fun appendValue(existing: Any?, value: Any?): Any? {
        if (existing == null) {
            return value
        } else if (existing is ArrayList<*>) {
            (existing as ArrayList<Any?>).add(value)
            return existing
        } else {
            return ArrayList<Any?>(4).apply {
                add(existing)
                add(value)
            }
        }
    }

    @JvmStatic
    fun withCallerLocation(tag: String, throwable: Throwable): String {
        // Frame 0 is the method that created the throwable, so frame 1 is whoever called it; the
        // throwable must be created in the logging method itself for this index to point at the
        // right caller.
        val caller = throwable.stackTrace[1]
        val fileName = caller.fileName
        val methodName = caller.methodName
        val location = "$methodName($fileName:${caller.lineNumber})"
        return location + tag
    }

    @JvmStatic
    fun decodePolymorphic(decoder: ym.g_2, deserializer: um.c_2<*>): Any? {
        val results: Any?
        if (deserializer !is xm.b_2<*>) {
            results = deserializer.deserialize(decoder)
        } else if (decoder.c().a.i) {
            results = deserializer.deserialize(decoder)
        } else {
            // The key comes from an annotation on the base descriptor if one is present, otherwise
            // from the configuration default.
            val discriminator = readDiscriminator(deserializer.descriptor, decoder.c())
            val decodeElement = decoder.j()
            val descriptor = deserializer.descriptor
            // The whole element is read before the concrete type is known, so the body must be of
            // type ym.w_2; anything else is reported with code -1 and both class names.
            if (decodeElement !is ym.w_2) {
                throw da.j_2.i(
                    -1,
                    "Expected ${ym.w_2::class} as the serialized body of ${descriptor.h()}, but had ${decodeElement::class}"
                )
            }
            val `object`: ym.w_2 = decodeElement
            // The discriminator value must be a JSON primitive when present.
            val typeName = `object`.get(discriminator)?.let {
                (it as? ym.y_2 ?: dk.b_2.g("JsonPrimitive", it)).a()
            }
            // A missing key gives a null typeName, which the error message below reports as a
            // missing discriminator rather than an unknown class.
            val findPolymorphicSerializerOrNull = deserializer.a(decoder, typeName)
            if (findPolymorphicSerializerOrNull == null) {
                throw da.j_2.j(
                    `object`.toString(),
                    -1,
                    "Polymorphic serializer was not found for " + (if (typeName == null) "missing class discriminator ('null')" else "class discriminator '$typeName'")
                )
            }
            // The new decoder reads the same element with the discriminator key and the concrete
            // descriptor, and the recursion repeats while the chosen serializer is again of type
            // xm.b_2.
            val decoder2 = zm.t_2(decoder.c(), `object`, discriminator, findPolymorphicSerializerOrNull.descriptor)
            results = decodePolymorphic(decoder2, findPolymorphicSerializerOrNull)
        }
        return results
    }

    @JvmStatic
    fun readDiscriminator(descriptor: vm.e_2, json: ym.a_2): String {
        // The first matching annotation wins, so a discriminator set on the class overrides the
        // configuration-wide key.
        for (annotation in descriptor.annotations) {
            if (annotation is ym.e_2) {
                return annotation.discriminator
            }
        }
        return json.a.j
    }

    @JvmStatic
    fun putBooleanValue(entry: io.flutter.plugin.platform.d_2, key: String, value: Boolean?) {
        // A null Boolean is stored as ym.u_2.b instead of being wrapped, so absent and false stay
        // distinct.
        entry.b(key, if (value == null) ym.u_2.b else ym.r_2(value, false))
    }

    @JvmStatic
    fun putStringValue(entry: io.flutter.plugin.platform.d_2, key: String, value: String?) {
        entry.b(key, dk.b_2.b(value))
    }

    // Returns the canonical form of a host name or IP literal, or null if it is invalid.
    @JvmStatic
    fun normalizeHost(host: String): String? {
        // Inputs without a colon are treated as domain names; anything with a colon can only be an
        // IPv6 literal.
        if (!host.contains(":", false)) {
            try {
                // IDN conversion throws IllegalArgumentException for labels it cannot encode, and
                // the catch below turns that into null.
                val aSCII = IDN.toASCII(host)
                val lowerCase = aSCII.lowercase(Locale.US)
                if (lowerCase.isEmpty()) {
                    return null
                }
                var invalid = false
                for (charAt in lowerCase) {
                    // Rejects control characters, DEL and above, and URL delimiters such as space,
                    // '#', '/', ':', '?', '@' and brackets, so a host like "a b.com" or "x/y"
                    // yields null.
                    if (charAt <= '\u001f' || charAt >= '\u007f' || " #%/:?@[\\]".indexOf(charAt) != -1) {
                        invalid = true
                        break
                    }
                }
                if (invalid) {
                    return null
                }
                return lowerCase
            } catch (e: IllegalArgumentException) {
                return null
            }
        }
        // Brackets are stripped only when present at both ends; "[::1" keeps its bracket and fails
        // to parse.
        val inetAddress = if (host.startsWith("[", false) && host.endsWith("]")) {
            parseIpv6Literal(1, host.length - 1, host)
        } else {
            parseIpv6Literal(0, host.length, host)
        }
        if (inetAddress == null) {
            return null
        }
        val address = inetAddress.address
        if (address.size == 16) {
            // Find the longest run of at least two zero groups to print as "::".
            var longestRunOffset = -1
            var longestRunLength = 0
            var indexOf = 0
            while (indexOf < address.size) {
                var stepSize = indexOf
                // The stepSize < 16 test runs first, so the read at stepSize + 1 stays in bounds;
                // indexes are always even.
                while (stepSize < 16 && address[stepSize].toInt() == 0 && address[stepSize + 1].toInt() == 0) {
                    stepSize += 2
                }
                val runLength = stepSize - indexOf
                // Runs are measured in bytes, so 4 means two zero groups; the strict comparison
                // keeps the first of equally long runs.
                if (runLength > longestRunLength && runLength >= 4) {
                    longestRunOffset = indexOf
                    longestRunLength = runLength
                }
                // Skips past the run plus the nonzero group that ended it, so each group is
                // examined once.
                indexOf = stepSize + 2
            }
            val buffer = qn.f_2()
            var i = 0
            while (i < address.size) {
                // For 2001:db8:0:0:0:0:0:1 the run starts at byte 4 with length 12, so output is
                // "2001:db8" then "::" then "1".
                if (i == longestRunOffset) {
                    buffer.x(58)
                    i += longestRunLength
                    // A run that reaches the end needs a second colon: all-zero bytes produce "::"
                    // and 1:0:0:0:0:0:0:0 produces "1::".
                    if (i == 16) {
                        buffer.x(58)
                    }
                } else {
                    if (i > 0) {
                        buffer.x(58)
                    }
                    // Each group is the two bytes joined big-endian, masked to avoid sign
                    // extension.
                    buffer.I((address[i].toInt() and 0xff) shl 8 or (address[i + 1].toInt() and 0xff))
                    i += 2
                }
            }
            return buffer.o()
        } else if (address.size == 4) {
            return inetAddress.hostAddress
        } else {
            throw AssertionError("Invalid IPv6 address: '$host'")
        }
    }

    // Parses an IPv6 literal in input[pos, limit), allowing "::" compression and a dotted IPv4 tail; null if malformed.
    @JvmStatic
    fun parseIpv6Literal(pos: Int, limit: Int, input: String): InetAddress? {
        // b counts bytes written so far; compress is the byte index where "::" was seen, or -1;
        // groupOffset is where the current group's text starts.
        val address = ByteArray(16)
        var b = 0
        var compress = -1
        var groupOffset = -1
        var i = pos
        while (i < limit) {
            // A ninth group, or any text after eight groups, is malformed.
            if (b == 16) {
                return null
            }
            // A second "::" is rejected because the length of the omitted zeros would be
            // ambiguous.
            if (i + 2 <= limit && input.startsWith("::", i, false)) {
                if (compress != -1) {
                    return null
                }
                b += 2
                // Two zero bytes are reserved and the insertion point for the omitted zeros is
                // recorded after them; "::" at the very end needs no following group.
                compress = b
                if (i + 2 == limit) {
                    break
                }
                groupOffset = i + 2
            } else {
                // Every group after the first must follow a colon; a dot here means the previous
                // group was really the first octet of a dotted IPv4 tail.
                if (b != 0) {
                    if (!input.startsWith(":", i, false)) {
                        if (input.startsWith(".", i, false)) {
                            // Dotted IPv4 tail fills the last four bytes.
                            val addressOffset = b - 2
                            // The tail overwrites the two bytes of the group just parsed, starting
                            // again from that group's text at groupOffset.
                            var ipv4Index = addressOffset
                            var ipv4Valid = false
                            while (true) {
                                if (groupOffset >= limit) {
                                    ipv4Valid = ipv4Index == addressOffset + 4
                                    break
                                }
                                if (ipv4Index == 16) {
                                    break
                                }
                                if (ipv4Index != addressOffset) {
                                    if (input[groupOffset] != '.') {
                                        break
                                    }
                                    groupOffset++
                                }
                                var octet = 0
                                var octetEnd = groupOffset
                                var octetValid = true
                                while (octetEnd < limit) {
                                    val c = input[octetEnd]
                                    if (c < '0' || c > '9') {
                                        break
                                    }
                                    // A digit after a leading zero makes the octet invalid, so
                                    // "01" is rejected while "0" alone is accepted.
                                    if (octet == 0 && groupOffset != octetEnd) {
                                        octetValid = false
                                        break
                                    }
                                    octet = octet * 10 + c.code - 48
                                    if (octet > 255) {
                                        octetValid = false
                                        break
                                    }
                                    octetEnd++
                                }
                                if (!octetValid || octetEnd - groupOffset == 0) {
                                    break
                                }
                                address[ipv4Index] = octet.toByte()
                                ipv4Index++
                                groupOffset = octetEnd
                            }
                            if (!ipv4Valid) {
                                return null
                            }
                            // Together with the two overwritten bytes, this accounts for the four
                            // bytes the IPv4 tail occupies.
                            b += 2
                            break
                        }
                        return null
                    }
                    i++
                }
                // For the first group there is no colon to skip, so a lone leading colon, as in
                // ":1::", is left in place and fails as an empty group.
                groupOffset = i
            }
            i = groupOffset
            var value = 0
            while (i < limit) {
                val digit = en.b_2.q(input[i])
                if (digit == -1) {
                    break
                }
                value = (value shl 4) + digit
                i++
            }
            val groupLength = i - groupOffset
            // Groups need one to four hex digits; "12345" or an empty group returns null.
            if (groupLength == 0 || groupLength > 4) {
                return null
            }
            address[b++] = (value ushr 8 and 0xff).toByte()
            address[b++] = (value and 0xff).toByte()
        }
        // A short address is valid only with "::"; for "1::2" b is 6 and compress is 4, so bytes
        // 4..5 move to 14..15 and 4..13 are zeroed.
        if (b != 16) {
            if (compress == -1) {
                return null
            }
            val tailLength = b - compress
            System.arraycopy(address, compress, address, 16 - tailLength, tailLength)
            Arrays.fill(address, compress, 16 - b + compress, 0.toByte())
        }
        return InetAddress.getByAddress(address)
    }

    @JvmStatic
    fun collectBannerAds(
        groupName: String,
        items: ArrayList<Any?>,
        result: ArrayList<AdRequestItem>
    ) {
        // Short names map to a fixed slot type with suffix "h", "m" or "r"; prefixed names pass
        // the whole group name on. Unknown names, or a null item, add nothing.
        val item = when (groupName) {
            "am-b-h" -> Utils.createRequestItem(AdSlotType.BANNER_B, "h", items)
            "am-b-m" -> Utils.createRequestItem(AdSlotType.BANNER_B, "m", items)
            "am-b-r" -> Utils.createRequestItem(AdSlotType.BANNER_B, "r", items)
            "am-n-h" -> Utils.createRequestItem(AdSlotType.BANNER_NB, "h", items)
            "am-n-m" -> Utils.createRequestItem(AdSlotType.BANNER_NB, "m", items)
            "am-n-r" -> Utils.createRequestItem(AdSlotType.BANNER_NB, "r", items)
            else -> when {
                // Prefixes are checked in order; "ad_m-b-" and "ad_m-nb-" do not overlap, so the
                // order does not change the result.
                groupName.startsWith("ad_m-b-", false) -> Utils.createRequestItem(AdSlotType.BANNER_B, groupName, items)
                groupName.startsWith("ad_m-nb-", false) -> Utils.createRequestItem(AdSlotType.BANNER_NB, groupName, items)
                else -> null
            }
        }
        item?.let(result::add)
    }

    @JvmStatic
    fun collectInterstitialAds(
        groupName: String,
        items: ArrayList<Any?>,
        result: ArrayList<AdRequestItem>
    ) {
        // Same scheme as collectBannerAds for the interstitial slot type, with "am-i-" names and
        // the "ad_m-i-" prefix.
        val item = when (groupName) {
            "am-i-h" -> Utils.createRequestItem(AdSlotType.INTERSTITIAL, "h", items)
            "am-i-m" -> Utils.createRequestItem(AdSlotType.INTERSTITIAL, "m", items)
            "am-i-r" -> Utils.createRequestItem(AdSlotType.INTERSTITIAL, "r", items)
            else -> if (groupName.startsWith("ad_m-i-", false)) Utils.createRequestItem(
                AdSlotType.INTERSTITIAL,
                groupName,
                items
            ) else null
        }
        item?.let(result::add)
    }

    @JvmStatic
    fun collectNativeAds(
        groupName: String,
        items: ArrayList<Any?>,
        result: ArrayList<AdRequestItem>
    ) {
        // "am-n-h/m/r" is also accepted by collectBannerAds, where it gives BANNER_NB; which slot
        // a name yields depends on which method the caller invokes.
        val item = when (groupName) {
            "am-n-h" -> Utils.createRequestItem(AdSlotType.NATIVE, "h", items)
            "am-n-m" -> Utils.createRequestItem(AdSlotType.NATIVE, "m", items)
            "am-n-r" -> Utils.createRequestItem(AdSlotType.NATIVE, "r", items)
            else -> if (groupName.startsWith("ad_m-n-", false)) Utils.createRequestItem(
                AdSlotType.NATIVE,
                groupName,
                items
            ) else null
        }
        item?.let(result::add)
    }

    @JvmStatic
    fun collectOtherAds(
        groupName: String,
        items: ArrayList<Any?>,
        result: ArrayList<AdRequestItem>
    ) {
        // Other slot types use the "am-s-" names and the "ad_m-o-" prefix, so the letter in the
        // name differs from the prefix letter.
        val item = when (groupName) {
            "am-s-h" -> Utils.createRequestItem(AdSlotType.OTHER, "h", items)
            "am-s-m" -> Utils.createRequestItem(AdSlotType.OTHER, "m", items)
            "am-s-r" -> Utils.createRequestItem(AdSlotType.OTHER, "r", items)
            else -> if (groupName.startsWith("ad_m-o-", false)) Utils.createRequestItem(
                AdSlotType.OTHER,
                groupName,
                items
            ) else null
        }
        item?.let(result::add)
    }

    @JvmStatic
    fun unwrapInlineDescriptor(descriptor: vm.e_2, module: an.c_2): vm.e_2 {
        // Unwraps repeatedly until the descriptor is neither contextual nor inline, so nested
        // wrappers resolve to the innermost descriptor.
        return when {
            descriptor.kind == vm.j_2.a_2.a -> {
                // Contextual descriptors resolve to the descriptor of the serializer registered in the module.
                val descInner = um.n_2.b(descriptor)?.let { module.K(it, emptyList()) }?.descriptor
                descInner?.let { unwrapInlineDescriptor(it, module) } ?: descriptor
            }

            // An inline class describes one element, so element 0 is its underlying value.
            descriptor.isInline -> unwrapInlineDescriptor(descriptor.g(0), module)
            else -> descriptor
        }
    }

    @JvmStatic
    fun checkPolymorphicKind(kind: vm.j_2) {
        // Returns normally for every other kind; the caller uses it as a guard before accepting a
        // concrete serializer.
        if (kind is vm.j_2.b_2) {
            throw IllegalStateException(
                "Enums cannot be serialized polymorphically with 'type' parameter. You can use 'JsonBuilder.useArrayPolymorphism' instead".toString()
            )
        }
        if (kind is vm.d_2) {
            throw IllegalStateException(
                "Primitives cannot be serialized polymorphically with 'type' parameter. You can use 'JsonBuilder.useArrayPolymorphism' instead".toString()
            )
        }
        if (kind is vm.c_2) {
            throw IllegalStateException("Actual serializer for polymorphic cannot be polymorphic itself".toString())
        }
    }

    // Logs in chunks of up to 1000 characters, at most 100 chunks, each prefixed with the caller's location.
    @JvmStatic
    public fun logChunked(str: String) {
        // For 2500 characters this logs [0,1000), [1000,2000) and then the last partial chunk
        // [2000,2500) before returning.
        if (str.length > chunkSize) {
            for (i in 1 until 101) {
                val end = i * chunkSize
                if (end > str.length) {
                    // A fresh throwable per chunk keeps frame 1 pointing at this method's caller.
                    val throwable = Throwable()
                    val s = str.substring((i - 1) * chunkSize, str.length)
                    val format = withCallerLocation(s, throwable)
                    Log.e("BetaTag", format)
                    return
                }
                val throwable = Throwable()
                val s = str.substring((i - 1) * chunkSize, end)
                val format = withCallerLocation(s, throwable)
                Log.e("BetaTag", format)
            }
            return
        }
        // Short strings are logged in one line with the same caller prefix.
        val throwable = Throwable()
        val format = withCallerLocation(str, throwable)
        Log.e("BetaTag", format)
    }

    @JvmStatic
    public fun debugLogChunked(str: String) {
        // Identical chunking to logChunked, but it does nothing unless betaLogEnabled is set.
        if (betaLogEnabled) {
            if (str.length > chunkSize) {
                for (i in 1 until 101) {
                    val end = i * chunkSize
                    if (end > str.length) {
                        val throwable = Throwable()
                        val s = str.substring((i - 1) * chunkSize, str.length)
                        val format = withCallerLocation(s, throwable)
                        Log.e("BetaTag", format)
                        return
                    }
                    val throwable = Throwable()
                    val s = str.substring((i - 1) * chunkSize, end)
                    val format = withCallerLocation(s, throwable)
                    Log.e("BetaTag", format)
                }
                return
            }
            val throwable = Throwable()
            val format = withCallerLocation(str, throwable)
            Log.e("BetaTag", format)
        }
    }

    @JvmStatic
    fun throwSubtypeNotRegistered(str: String?, baseClass: gm.c_2) {
        // Always throws um.k_2; a null name means no discriminator was found and no default
        // serializer was registered, so the message differs.
        if (str == null) {
            var string = "Class discriminator was missing and no default polymorphic serializers were registered " + "in the scope of '${baseClass.f()}'"
            throw um.k_2(string)
        } else {
            var string = "Class '" + str + "' is not registered for polymorphic serialization " + "in the scope of '" + baseClass.f() + "'.\n" + "Mark the base class as 'sealed' or register the serializer explicitly."
            throw um.k_2(string)
        }
    }

    // Chooses the write-mode code from the descriptor's kind; map keys are unwrapped before checking.
    @JvmStatic
    fun selectWriteMode(desc: vm.e_2, json: ym.a_2): Int {
        val kind = desc.kind
        // The checks run in order: a vm.c_2 kind gives 4, a vm.k_2.b_2.a kind gives 2, a
        // vm.k_2.c_2.a kind inspects its key, and anything else gives 1.
        if (kind is vm.c_2) return 4
        return if (kind == vm.k_2.b_2.a) 2 else if (kind == vm.k_2.c_2.a) {
            val elementDescToUnwrap = unwrapInlineDescriptor(desc.g(0), json.b)
            val descKind = elementDescToUnwrap.kind
            // Element 0 is the key; after inline and contextual unwrapping, a primitive or enum
            // key gives 3.
            if (descKind is vm.d_2 || descKind == vm.j_2.b_2.a) {
                3
            } else {
                // Other keys give 2 only when configuration flag a.d is set; otherwise da.j_2.h
                // builds the error from the unwrapped key descriptor.
                if (json.a.d) 2 else throw da.j_2.h(elementDescToUnwrap)
            }
        } else 1
    }

    @JvmStatic
    public fun serializerForType(module: an.c_2, kType: gm.k_2, continueOnFailure: Boolean): um.d_2<*>? {
        val kClass = b.z_2.g(kType)
        val nullable = kType.b()
        val typeArguments = kType.h()
        val arrayList = mutableListOf<gm.k_2>()
        val iterator = typeArguments.iterator()
        // Every type argument must have a concrete type; a star projection has none and aborts the
        // lookup.
        while (iterator.hasNext()) {
            (iterator.next() as gm.l_2).b.let { argType ->
                if (argType == null) {
                    throw IllegalArgumentException(
                        "Star projections in type arguments are not allowed, but had ${kType}".toString()
                    )
                }
                arrayList.add(argType)
            }
        }
        // Without arguments the lookup takes the class alone; with arguments it takes the argument
        // types, and each call is picked by nullability.
        val b2 = if (arrayList.isEmpty()) {
            if (nullable) um.m_2.b_5.a(kClass) else um.m_2.a_5.a(kClass)
        } else {
            (if (nullable) um.m_2.d_4.a(
                kClass,
                arrayList
            ) else um.m_2.c_4.a(kClass, arrayList)).let { res ->
                if (continueOnFailure) {
                    // With continueOnFailure a failed lookup becomes null and falls through to the
                    // module search below.
                    res.getOrNull()
                } else {
                    // Without continueOnFailure a failure returns null from serializerForType
                    // itself, skipping the module search.
                    res.getOrElse { return null }
                }
            }
        }
        if (b2 != null) {
            return b2
        }
        // Fallback search: a plain class is looked up in the module directly, while a generic
        // class first needs serializers for all its arguments.
        val serializer = if (arrayList.isEmpty()) {
            module.K(kClass, emptyList())
        } else {
            // If any argument serializer cannot be resolved, the whole type is unresolved.
            val argSerializers = um.n_2.f(module, arrayList, continueOnFailure) ?: return null
            um.n_2.d(kClass, arrayList, argSerializers) ?: module.K(kClass, argSerializers)
        }
        // Only serializers from the fallback search are passed through da.j_2.I for nullable
        // types; null stays null.
        return serializer?.let { found ->
            if (nullable) da.j_2.I(found) else found
        }
    }
}
