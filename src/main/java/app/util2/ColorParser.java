/*
 * Turns a color expression into a packed ARGB int. After stripping spaces, it picks one branch by
 * prefix: '#' followed by six or eight hex digits, rgba with integer or fractional alpha, rgb, or
 * otherwise a case-insensitive lookup in a table of named colors. The patterns and the name table
 * are built once in the static block and shared by every call. Any expression that fits no branch
 * ends in IllegalArgumentException.
 */
package app.util2;

import android.graphics.Color;
import android.text.TextUtils;

import ad.select.dialog.ViewFinder;

import strings.Utils;

import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ColorParser {
    public static final Pattern RGB_PATTERN;
    public static final Pattern RGBA_INT_PATTERN;
    public static final Pattern RGBA_FLOAT_PATTERN;
    /**
     * Maps lower-case color names to boxed ARGB ints; the map has a raw type, so lookups cast the
     * value back to Integer.
     */
    public static final HashMap NAMED_COLORS;

    /**
     * alphaIsFloat decides how the fourth rgba component is read: as a 0 to 1 fraction scaled by
     * 255, or as a 0 to 255 integer. Hex input is read in RRGGBB or RRGGBBAA order, not with alpha
     * first.
     */
    public static int parseColor(String colorExpression, boolean alphaIsFloat) {
        // The argument check is given false for null or empty input, before the expression is
        // used.
        ViewFinder.checkArgument(!TextUtils.isEmpty(colorExpression));
        // Spaces are removed before any other check, so rgb(1, 2, 3) and rgb(1,2,3) are treated
        // alike. An input made only of spaces becomes empty here, and charAt(0) below would then
        // throw StringIndexOutOfBoundsException.
        colorExpression = colorExpression.replace(" ", "");
        int red;
        // Only the first character selects the hex branch; everything after '#' must be hex
        // digits.
        if (colorExpression.charAt(0) == '#') {
            // Parsed as a long so that eight hex digits above 7FFFFFFF do not overflow; the int
            // cast then keeps the low 32 bits. Non-hex text throws NumberFormatException before
            // any length check.
            red = (int) Long.parseLong(colorExpression.substring(1), 16);
            if (colorExpression.length() == 7) {
                // Six digits carry no alpha, so the top byte is set to FF: #FF0000 parses to
                // 0x00FF0000 and becomes 0xFFFF0000, opaque red.
                red |= -16777216;
            } else {
                // Only a total length of 7 or 9 is accepted, so short forms such as #FFF are
                // rejected even though they parsed.
                if (colorExpression.length() != 9) {
                    throw new IllegalArgumentException();
                }

                // #RRGGBBAA: move the alpha byte to the top
                red = red << 24 | red >>> 8;
            }

            // With eight digits, #11223344 parses to 0x11223344, and the rotation above yields
            // 0x44112233 with alpha 0x44 on top.
            return red;
        } else {
            int component;
            Matcher matcher;
            String group;
            // rgba is tested before rgb because every rgba expression also starts with rgb.
            if (colorExpression.startsWith("rgba")) {
                Pattern pattern;
                if (alphaIsFloat) {
                    pattern = RGBA_FLOAT_PATTERN;
                } else {
                    pattern = RGBA_INT_PATTERN;
                }

                // If the chosen pattern does not match, control falls through to the
                // IllegalArgumentException at the end.
                matcher = pattern.matcher(colorExpression);
                if (matcher.matches()) {
                    if (alphaIsFloat) {
                        group = matcher.group(4);
                        Objects.requireNonNull(group);
                        // The fraction is scaled and truncated, so 0.5 gives 127 and 1 gives 255;
                        // values outside 0 to 1 are not clamped here.
                        component = (int) (Float.parseFloat(group) * 255.0F);
                    } else {
                        group = matcher.group(4);
                        Objects.requireNonNull(group);
                        // Integer alpha is used as written, on the 0 to 255 scale.
                        component = Integer.parseInt(group, 10);
                    }

                    // Groups 1 to 3 hold red, green and blue in decimal and are read the same way
                    // in both alpha modes.
                    group = matcher.group(1);
                    Objects.requireNonNull(group);
                    red = Integer.parseInt(group, 10);
                    String greenGroup = matcher.group(2);
                    Objects.requireNonNull(greenGroup);
                    int green = Integer.parseInt(greenGroup, 10);
                    String blueGroup = matcher.group(3);
                    Objects.requireNonNull(blueGroup);
                    int blue = Integer.parseInt(blueGroup, 10);
                    // Color.argb packs alpha into the top byte, followed by red, green and blue.
                    return Color.argb(component, red, green, blue);
                }
            } else if (colorExpression.startsWith("rgb")) {
                matcher = RGB_PATTERN.matcher(colorExpression);
                if (matcher.matches()) {
                    group = matcher.group(1);
                    Objects.requireNonNull(group);
                    red = Integer.parseInt(group, 10);
                    String greenGroup = matcher.group(2);
                    Objects.requireNonNull(greenGroup);
                    int green = Integer.parseInt(greenGroup, 10);
                    String blueGroup = matcher.group(3);
                    Objects.requireNonNull(blueGroup);
                    component = Integer.parseInt(blueGroup, 10);
                    // Color.rgb fills in full alpha, so rgb(0,128,0) yields 0xFF008000.
                    return Color.rgb(red, green, component);
                }
            } else {
                // Lowercasing makes the lookup case-insensitive, so Red and RED both find the red
                // entry; an unknown name leaves namedColor null.
                group = Utils.toLowerInvariant(colorExpression);
                Integer namedColor = (Integer) NAMED_COLORS.get(group);
                if (namedColor != null) {
                    return namedColor;
                }
            }

            // Reached by an rgb or rgba expression that its pattern rejects, and by an unknown
            // name.
            throw new IllegalArgumentException();
        }
    }

    static {
        Pattern rgbPattern = Pattern.compile("");
        RGB_PATTERN = rgbPattern;
        Pattern rgbaIntPattern = Pattern.compile("");
        RGBA_INT_PATTERN = rgbaIntPattern;
        Pattern rgbaFloatPattern = Pattern.compile("");
        RGBA_FLOAT_PATTERN = rgbaFloatPattern;
        // Each value is a packed ARGB int, and it is negative whenever the top alpha bit is set;
        // white is -1, which is 0xFFFFFFFF.
        HashMap colors = new HashMap();
        NAMED_COLORS = colors;
        colors.put("aliceblue", -984833);
        colors.put("antiquewhite", -332841);
        // Names that are synonyms, such as aqua and cyan or gray and grey, share one boxed
        // Integer.
        Integer aqua = -16711681;
        colors.put("aqua", aqua);
        colors.put("aquamarine", -8388652);
        colors.put("azure", -983041);
        colors.put("beige", -657956);
        colors.put("bisque", -6972);
        colors.put("black", -16777216);
        colors.put("blanchedalmond", -5171);
        colors.put("blue", -16776961);
        colors.put("blueviolet", -7722014);
        colors.put("brown", -5952982);
        colors.put("burlywood", -2180985);
        colors.put("cadetblue", -10510688);
        colors.put("chartreuse", -8388864);
        colors.put("chocolate", -2987746);
        colors.put("coral", -32944);
        colors.put("cornflowerblue", -10185235);
        colors.put("cornsilk", -1828);
        colors.put("crimson", -2354116);
        colors.put("cyan", aqua);
        colors.put("darkblue", -16777077);
        colors.put("darkcyan", -16741493);
        colors.put("darkgoldenrod", -4684277);
        Integer darkGray = -5658199;
        colors.put("darkgray", darkGray);
        colors.put("darkgreen", -16751616);
        colors.put("darkgrey", darkGray);
        colors.put("darkkhaki", -4343957);
        colors.put("darkmagenta", -7667573);
        colors.put("darkolivegreen", -11179217);
        colors.put("darkorange", -29696);
        colors.put("darkorchid", -6737204);
        colors.put("darkred", -7667712);
        colors.put("darksalmon", -1468806);
        colors.put("darkseagreen", -7357297);
        colors.put("darkslateblue", -12042869);
        Integer darkSlateGray = -13676721;
        colors.put("darkslategray", darkSlateGray);
        colors.put("darkslategrey", darkSlateGray);
        colors.put("darkturquoise", -16724271);
        colors.put("darkviolet", -7077677);
        colors.put("deeppink", -60269);
        colors.put("deepskyblue", -16728065);
        Integer dimGray = -9868951;
        colors.put("dimgray", dimGray);
        colors.put("dimgrey", dimGray);
        colors.put("dodgerblue", -14774017);
        colors.put("firebrick", -5103070);
        colors.put("floralwhite", -1296);
        colors.put("forestgreen", -14513374);
        Integer fuchsia = -65281;
        colors.put("fuchsia", fuchsia);
        colors.put("gainsboro", -2302756);
        colors.put("ghostwhite", -460545);
        colors.put("gold", -10496);
        colors.put("goldenrod", -2448096);
        Integer gray = -8355712;
        colors.put("gray", gray);
        colors.put("green", -16744448);
        colors.put("greenyellow", -5374161);
        colors.put("grey", gray);
        colors.put("honeydew", -983056);
        colors.put("hotpink", -38476);
        colors.put("indianred", -3318692);
        colors.put("indigo", -11861886);
        colors.put("ivory", -16);
        colors.put("", -989556);
        colors.put("lavender", -1644806);
        colors.put("lavenderblush", -3851);
        colors.put("lawngreen", -8586240);
        colors.put("lemonchiffon", -1331);
        colors.put("lightblue", -5383962);
        colors.put("lightcoral", -1015680);
        colors.put("lightcyan", -2031617);
        colors.put("lightgoldenrodyellow", -329006);
        Integer lightGray = -2894893;
        colors.put("lightgray", lightGray);
        colors.put("lightgreen", -7278960);
        colors.put("lightgrey", lightGray);
        colors.put("lightpink", -18751);
        colors.put("lightsalmon", -24454);
        colors.put("lightseagreen", -14634326);
        colors.put("lightskyblue", -7876870);
        Integer lightSlateGray = -8943463;
        colors.put("lightslategray", lightSlateGray);
        colors.put("lightslategrey", lightSlateGray);
        colors.put("lightsteelblue", -5192482);
        colors.put("lightyellow", -32);
        colors.put("lime", -16711936);
        colors.put("limegreen", -13447886);
        colors.put("linen", -331546);
        colors.put("magenta", fuchsia);
        colors.put("maroon", -8388608);
        colors.put("mediumaquamarine", -10039894);
        colors.put("mediumblue", -16777011);
        colors.put("mediumorchid", -4565549);
        colors.put("mediumpurple", -7114533);
        colors.put("mediumseagreen", -12799119);
        colors.put("mediumslateblue", -8689426);
        colors.put("mediumspringgreen", -16713062);
        colors.put("mediumturquoise", -12004916);
        colors.put("mediumvioletred", -3730043);
        colors.put("midnightblue", -15132304);
        colors.put("mintcream", -655366);
        colors.put("mistyrose", -6943);
        colors.put("moccasin", -6987);
        colors.put("navajowhite", -8531);
        colors.put("navy", -16777088);
        colors.put("oldlace", -133658);
        colors.put("olive", -8355840);
        colors.put("olivedrab", -9728477);
        colors.put("orange", -23296);
        colors.put("orangered", -47872);
        colors.put("orchid", -2461482);
        colors.put("palegoldenrod", -1120086);
        colors.put("palegreen", -6751336);
        colors.put("paleturquoise", -5247250);
        colors.put("palevioletred", -2396013);
        colors.put("papayawhip", -4139);
        colors.put("peachpuff", -9543);
        colors.put("peru", -3308225);
        colors.put("pink", -16181);
        colors.put("plum", -2252579);
        colors.put("powderblue", -5185306);
        colors.put("purple", -8388480);
        colors.put("rebeccapurple", -10079335);
        colors.put("red", -65536);
        colors.put("rosybrown", -4419697);
        colors.put("royalblue", -12490271);
        colors.put("saddlebrown", -7650029);
        colors.put("salmon", -360334);
        colors.put("sandybrown", -744352);
        colors.put("seagreen", -13726889);
        colors.put("seashell", -2578);
        colors.put("sienna", -6270419);
        colors.put("silver", -4144960);
        colors.put("skyblue", -7876885);
        colors.put("slateblue", -9807155);
        Integer slateGray = -9404272;
        colors.put("slategray", slateGray);
        colors.put("slategrey", slateGray);
        colors.put("snow", -1286);
        colors.put("springgreen", -16711809);
        colors.put("steelblue", -12156236);
        colors.put("tan", -2968436);
        colors.put("teal", -16744320);
        colors.put("thistle", -2572328);
        colors.put("tomato", -40121);
        // transparent is the only entry with alpha 0, stored as plain 0.
        colors.put("transparent", 0);
        colors.put("turquoise", -12525360);
        colors.put("violet", -1146130);
        colors.put("wheat", -663885);
        colors.put("white", -1);
        colors.put("whitesmoke", -657931);
        colors.put("yellow", -256);
        colors.put("yellowgreen", -6632142);
    }
}
