/*
 * Records which properties of a shape differ from an earlier snapshot, reports those differences
 * as a named event, and applies textual property assignments to a shape's property table. The
 * constructor compares the shape's current properties with a given LookupTable and keeps each
 * differing pair, under the same property id, in oldValues and newValues. notifyChange later walks
 * those pairs through describeChanges and describeChange, which turn each id into a property name
 * with old and new text, and sends a "ChangeComp" event through the host. applyProperty goes the
 * other way: withProperty turns a name and a string value into a typed value stored under a
 * property id. It uses special cases for bit-packed and enumerated keys, and for the rest the
 * static propertyCodes map plus Shape.propertyTypes.
 */
package oz.client.properties;

import oz.Accessor;
import oz.LookupTable;
import oz.OZ;
import oz.PropertyEntry;
import oz.PropertyIterator;
import oz.PropertyTable;
import oz.client.BorderRadius;
import oz.client.BorderThickness;
import oz.client.FloatValue;
import oz.client.graphics.ColorUtil;
import oz.client.shape.EnumCodec;
import oz.client.shape.Shape;
import oz.viewer.params.ChangeSet;

/**
 * index, container and host are assigned below without being declared here, so they come from
 * PropertyTracker. An instance holds the difference computed once at construction, and
 * notifyChange reports exactly that set.
 */
public class ChangeTracker extends PropertyTracker {

    private String name;

    /**
     * previous must be keyed by the same property ids as shape.properties. copyTo fills a new
     * LookupTable with the shape's current properties, and the loop then iterates that table.
     */
    public ChangeTracker(Shape shape, LookupTable previous, String name) {
        this.name = name;
        // The shape's index in its container, stored for the tracker alongside the container
        // itself.
        index = shape.container.indexOf(shape);
        container = shape.container;
        // The host is the object whose events channel notifyChange uses to send its event.
        host = shape.owner.getHost();
        LookupTable current = new LookupTable();
        shape.properties.copyTo(current);
        oldValues = new LookupTable();
        newValues = new LookupTable();
        PropertyIterator iterator = current.entries().iterator();
        while (iterator.hasNext()) {
            PropertyEntry entry = iterator.next();
            int id = entry.getKey();
            Object value = entry.getValue();
            // An id absent from previous yields null here and is skipped by the test below, as is
            // an id whose current value is null, so only pairs with two non-null values are kept.
            Object before = previous.get(id);
            // keep only the properties whose value differs from the given snapshot
            if (before != null && value != null && !before.equals(value)) {
                // Both values go under the same id so describeChanges can pair them by id.
                // Example: previous holds 10 for fontsize and the shape now holds 12, so oldValues
                // gets 10 and newValues gets 12 under that id, while an unchanged linecolor adds
                // nothing.
                oldValues.put(id, before);
                newValues.put(id, value);
            }
        }
    }

    /**
     * Reports the difference captured at construction as one "ChangeComp" event. page and
     * shapeIndex are handed to ChangeSet.setShape together with the shape rather than taken from
     * the stored index. When no entry produces any text, nothing is sent: for example when
     * newValues is empty, or when only ids without a case in describeChange changed, or only
     * non-transparency bits of id 65539.
     */
    public void notifyChange(Shape shape, int page, int shapeIndex) {
        ChangeSet newTable = new ChangeSet();
        ChangeSet oldTable = new ChangeSet();
        // Both tables are filled in one pass, and the result is true only if at least one property
        // name was written into them.
        if (describeChanges(newValues, oldValues, newTable, oldTable)) {
            ChangeSet change = new ChangeSet();
            change.setShape(shape, page, shapeIndex);
            // The payload nests the two tables under "newvalue" and "oldvalue" next to the shape
            // identification, and build() produces what is handed to the event channel.
            change.put("newvalue", newTable);
            change.put("oldvalue", oldTable);
            this.host.events.send("ChangeComp", change.build());
        }
    }

    /**
     * Iterates current and looks up each id in previous. Every entry is described, with no early
     * exit once a change is found. The result is the OR of the per-entry results, so an empty
     * current returns false. notifyChange passes newValues as current and oldValues as previous,
     * which the constructor fills with the same ids, so the lookup finds a non-null value for each
     * id.
     */
    private static boolean describeChanges(LookupTable current, LookupTable previous, ChangeSet newTable, ChangeSet oldTable) {
        boolean changed = false;
        PropertyIterator iterator = current.entries().iterator();
        while (iterator.hasNext()) {
            PropertyEntry entry = iterator.next();
            int id = entry.getKey();
            if (describeChange(id, entry.getValue(), previous.get(id), newTable, oldTable)) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Applies a textual assignment to the shape. When withProperty returns a table, it replaces
     * shape.properties and the method returns true. Otherwise the shape is left as it was and the
     * result is false. That happens for unknown keys, values a parser rejects, and a transparent
     * value that is already in effect.
     */
    public static boolean applyProperty(Shape shape, String key, String value) {
        PropertyTable table = withProperty(key, value, shape.properties);
        if (table != null) {
            shape.properties = table;
            return true;
        }
        return false;
    }

    /**
     * Maps a property name and its string value to a table holding the new value, or null. Keys
     * are matched case-sensitively with equals, while several values are compared ignoring case.
     * Special keys are tried first. Any other key is resolved through propertyCodes and converted
     * according to Shape.propertyTypes. Each parser signals no match in its own way: -1 for most,
     * 0 for effect, textstretch and type, and non-positive for linetype. On no match, null is
     * returned.
     */
    private static PropertyTable withProperty(String key, String value, PropertyTable table) {
        if (key.equals("linetype")) {
            int code = Shape.parseLineType(value);
            // Only positive line-type codes are stored; zero or a negative code falls through to
            // null.
            if (code > 0) {
                return table.with(2228737, code);
            }
        }
        else if (key.equals("transparent")) {
            // Transparency is bit 5 of the flag word at id 65539, and the other bits of that word
            // are carried over as they are.
            int flags = table.getInt(65539);
            // The table is written only when the current bit disagrees with the requested state,
            // and XOR with 1 << 5 then flips just that bit. Example: flags 0x21 with "false" gives
            // bit 1, which differs from false, so 0x01 is stored. Flags 0x01 with "false" already
            // match, so the code falls through and null is returned. Any text other than "true",
            // ignoring case, counts as false.
            if ((flags >>> 5 & 1) == 1 != value.toLowerCase().equals("true")) {
                return table.with(65539, flags ^ 1 << 5);
            }
        }
        else if (key.equals("gradienttype")) {
            // -1 marks text that names no gradient type.
            int code = EnumCodec.parseGradientType(value);
            if (code != -1) {
                return table.with(1179675, code);
            }
        }
        else if (key.equals("effect")) {
            int code = EnumCodec.parseEffect(value);
            // For effect the parser's no-match value is 0, not -1.
            if (code != 0) {
                return table.with(1245448, code);
            }
        }
        else if (key.equals("halign")) {
            int code = EnumCodec.parseHAlign(value);
            if (code != -1) {
                return table.with(1245445, code);
            }
        }
        else if (key.equals("valign")) {
            int code = EnumCodec.parseVAlign(value);
            if (code != -1) {
                return table.with(1245446, code);
            }
        }
        else if (key.equals("textstretch")) {
            int code = EnumCodec.parseTextStretch(value);
            if (code != 0) {
                return table.with(1245447, code);
            }
        }
        else if (key.equals("qrencoding")) {
            // Only UTF-8 and ANSI, ignoring case, are accepted and stored as 0 and 1.
            // describeChange maps 0 back to UTF-8 and any other code to ANSI.
            if (OZ.compareIgnoreCase(value, "UTF-8") == 0) {
                return table.with(2163208, 0);
            }
            if (OZ.compareIgnoreCase(value, "ANSI") == 0) {
                return table.with(2163208, 1);
            }
        }
        else if (key.equals("qrecc")) {
            int code = EnumCodec.parseQrEcc(value);
            if (code != -1) {
                return table.with(2163209, code);
            }
        }
        else if (key.equals("type")) {
            // Barcode type codes are stored only when non-zero.
            int code = EnumCodec.parseBarcodeType(value);
            if (code != 0) {
                return table.with(2162954, code);
            }
        }
        else if (key.equals("horizontalalignment")) {
            int code = EnumCodec.parseHorizontalAlignment(value);
            if (code != -1) {
                return table.with(2162955, code);
            }
        }
        else if (key.equals("textposition")) {
            int code = EnumCodec.parseTextPosition(value);
            if (code != -1) {
                return table.with(2162950, code);
            }
        }
        else if (key.equals("dataposition")) {
            int code = EnumCodec.parseDataPosition(value);
            if (code != -1) {
                return table.with(2162952, code);
            }
        }
        else if (key.equals("rotation")) {
            // Only 0, 90 and 270 degrees are accepted, stored as codes 0, 1 and 2, so any other
            // number such as 180 returns null. describeChange shows codes 1 and 2 as 90 and 270
            // again.
            int degrees = OZ.toInt(value);
            if (degrees == 90) {
                return table.with(2162956, 1);
            }
            if (degrees == 270) {
                return table.with(2162956, 2);
            }
            if (degrees == 0) {
                return table.with(2162956, 0);
            }
        }
        else if (key.equals("barcodeerroroption")) {
            // Stored whatever the parser returns, so this key never yields null; the same holds
            // for wordwraptype and the font keys below.
            return table.with(2162957, EnumCodec.parseBarcodeErrorOption(value));
        }
        else if (key.equals("imagestyle")) {
            int code = EnumCodec.parseImageStyle(value);
            if (code != -1) {
                return table.with(2163713, code);
            }
        }
        else if (key.equals("datamatrixencoding")) {
            if (OZ.compareIgnoreCase(value, "UTF-8") == 0) {
                return table.with(2163216, 0);
            }
            if (OZ.compareIgnoreCase(value, "ANSI") == 0) {
                return table.with(2163216, 1);
            }
        }
        else if (key.equals("wordwraptype")) {
            return table.with(1245449, EnumCodec.parseWordWrapType(value));
        }
        // font style: low four bits hold the style, the next four the decoration
        // (1 underline, 2 strikeout, 3 double strikeout, 4 underline + strikeout, 5 underline + double strikeout)
        else if (key.equals("fontstyle")) {
            // The parsed style replaces the low nibble, while the decoration nibble is read back
            // from the current word, so setting a style keeps underline and strikeout. Bits above
            // the lowest eight are dropped. Example: current 0x21 and a parsed style of 3 give
            // 0x23.
            return table.with(1179663, (EnumCodec.parseFontStyle(value) & 15) << 0 | (table.getInt(1179663) >>> 4 & 15 & 15) << 4);
        }
        else if (key.equals("underline")) {
            // Underline is merged into the decoration nibble so that any strikeout state survives.
            // With true, 2 becomes 4, 3 becomes 5, 4 and 5 stay, and anything else becomes 1. With
            // false, 4 becomes 2, 5 becomes 3, 2 and 3 stay, and anything else becomes 0. Example:
            // decoration 5 with "false" gives 3, keeping the double strikeout.
            int style = table.getInt(1179663);
            int decoration = style >>> 4 & 15;
            if (value.toLowerCase().equals("true")) {
                if (decoration == 2) {
                    decoration = 4;
                }
                else if (decoration == 3) {
                    decoration = 5;
                }
                else if (decoration != 4 && decoration != 5) {
                    decoration = 1;
                }
            }
            else if (decoration == 4) {
                decoration = 2;
            }
            else if (decoration == 5) {
                decoration = 3;
            }
            else if (decoration != 2 && decoration != 3) {
                decoration = 0;
            }
            // The style nibble is kept and the word is written even when the decoration did not
            // change, so this key always counts as applied.
            return table.with(1179663, (style & 15) << 0 | (decoration & 15) << 4);
        }
        else if (key.equals("strikeout")) {
            // With true, 1 becomes 4 and any other decoration becomes 2, so a current 3 or 5 is
            // replaced by 2. With false, 4 becomes 1; 1, 3 and 5 are kept; 0 and 2 become 0.
            // Example: decoration 1 with "true" gives 4, underline plus strikeout.
            int style = table.getInt(1179663);
            int decoration = style >>> 4 & 15;
            if (value.toLowerCase().equals("true")) {
                if (decoration == 1) {
                    decoration = 4;
                }
                else {
                    decoration = 2;
                }
            }
            else if (decoration == 4) {
                decoration = 1;
            }
            else if (decoration != 1 && decoration != 5 && decoration != 3) {
                decoration = 0;
            }
            return table.with(1179663, (style & 15) << 0 | (decoration & 15) << 4);
        }
        else if (key.equals("doublestrikeout")) {
            // The counterpart of strikeout for codes 3 and 5. With true, 1 becomes 5 and any other
            // value becomes 3. With false, 5 becomes 1; 1, 2 and 4 are kept; the rest become 0.
            // Example: decoration 4 with "true" gives 3.
            int style = table.getInt(1179663);
            int decoration = style >>> 4 & 15;
            if (value.toLowerCase().equals("true")) {
                if (decoration == 1) {
                    decoration = 5;
                }
                else {
                    decoration = 3;
                }
            }
            else if (decoration == 5) {
                decoration = 1;
            }
            else if (decoration != 1 && decoration != 4 && decoration != 2) {
                decoration = 0;
            }
            return table.with(1179663, (style & 15) << 0 | (decoration & 15) << 4);
        }
        else if (propertyCodes.containsKey(key)) {
            int id = (Integer)propertyCodes.get(key);
            int count = 0;
            if (Shape.propertyTypes.contains(id)) {
                // the upper bits of the type flags select the kind of value
                switch (Shape.propertyTypes.typeOf(id) & 0xfa000000) {
                    // Each case picks how the text is converted and whether the result is stored
                    // with with or withWide.
                    case 268435456:
                        return table.with(id, OZ.toInt(value));
                    case 301989888:
                        return table.with(id, new BorderThickness(value));
                    case 536870912:
                        return table.with(id, value);
                    case 570425344:
                        return table.with(id, new FloatValue(value));
                    case 805306368:
                        return table.with(id, OZ.toNumber(value));
                    case 838860800:
                        // Empty text is stored as Double.NaN instead of being passed to
                        // OZ.toNumber.
                        if (value.length() == 0) {
                            return table.withWide(id, Double.NaN);
                        }
                        return table.withWide(id, OZ.toNumber(value));
                    case 1073741824:
                        // Any text other than "true", ignoring case, stores false.
                        return table.with(id, value.toLowerCase().equals("true"));
                    case 1107296256:
                        return table.with(id, new BorderRadius(value));
                    case 1342177280:
                        return table.withWide(id, OZ.toNumber(value));
                    case 1375731712:
                        // Colors are parsed by ColorUtil.parseColor, while the next case uses
                        // ColorUtil.parseValue.
                        return table.withWide(id, ColorUtil.parseColor(value));
                    case 1610612736:
                        return table.withWide(id, ColorUtil.parseValue(value));
                    case 1879048192:
                        if (value.length() == 0) {
                            // As in the wide case above, empty text becomes NaN, here as a Float.
                            return table.with(id, Float.NaN);
                        }
                        return table.with(id, OZ.toNumber(value));
                }
            }
        }
        return null;
    }

    /**
     * Writes one property's old and new values as text, under the property's name, into oldTable
     * and newTable, and returns true when at least one name was written. Ids without a case write
     * nothing and return false. The casts fix each id's expected value type: Integer for colors,
     * alphas, sizes and enum codes, Float for margins, gaps and scales, Boolean for flags. A value
     * of another type throws ClassCastException.
     */
    private static boolean describeChange(int id, Object current, Object previous, ChangeSet newTable, ChangeSet oldTable) {
        int count = 0;
        switch (id) {
            // Only the transparency bit is compared, so a change to other bits of the flag word
            // adds no entry and leaves count at 0.
            case 65539:
                if (((Integer)previous >> 5 & 1) != ((Integer)current >> 5 & 1)) {
                    oldTable.put("transparent", OZ.booleanText(((Integer)previous >> 5 & 1) == 1));
                    newTable.put("transparent", OZ.booleanText(((Integer)current >> 5 & 1) == 1));
                    ++count;
                }
                break;
            case 65543:
                // Values such as text, frame thickness and dash are reported through toString.
                oldTable.put("tooltiptext", previous.toString());
                newTable.put("tooltiptext", current.toString());
                ++count;
                break;
            case 1179649:
                oldTable.put("leftframethickness", previous.toString());
                newTable.put("leftframethickness", current.toString());
                ++count;
                break;
            case 1179650:
                oldTable.put("topframethickness", previous.toString());
                newTable.put("topframethickness", current.toString());
                ++count;
                break;
            case 1179651:
                oldTable.put("rightframethickness", previous.toString());
                newTable.put("rightframethickness", current.toString());
                ++count;
                break;
            case 1179652:
                oldTable.put("bottomframethickness", previous.toString());
                newTable.put("bottomframethickness", current.toString());
                ++count;
                break;
            case 1179653:
                oldTable.put("clip", OZ.booleanText((Boolean)previous));
                newTable.put("clip", OZ.booleanText((Boolean)current));
                ++count;
                break;
            case 1179656:
                // Colors stored as Integer are turned into text by ColorUtil.toColorString, and
                // the same holds for every color id below.
                oldTable.put("linecolor", ColorUtil.toColorString((Integer)previous));
                newTable.put("linecolor", ColorUtil.toColorString((Integer)current));
                ++count;
                break;
            case 1179657:
                oldTable.put("backcolor", ColorUtil.toColorString((Integer)previous));
                newTable.put("backcolor", ColorUtil.toColorString((Integer)current));
                ++count;
                break;
            case 1179658:
                oldTable.put("textcolor", ColorUtil.toColorString((Integer)previous));
                newTable.put("textcolor", ColorUtil.toColorString((Integer)current));
                ++count;
                break;
            case 1179661:
                oldTable.put("fontname", previous.toString());
                newTable.put("fontname", current.toString());
                ++count;
                break;
            case 1179662:
                oldTable.put("fontsize", OZ.numberText((Integer)previous));
                newTable.put("fontsize", OZ.numberText((Integer)current));
                ++count;
                break;
            case 1179663:
                // The font word is split, and the style nibble and each decoration flag are
                // compared separately, so one stored change can add up to four names.
                if (((Integer)previous >> 0 & 15) != ((Integer)current >> 0 & 15)) {
                    oldTable.put("fontstyle", EnumCodec.fontStyleName((Integer)previous >> 0 & 15));
                    newTable.put("fontstyle", EnumCodec.fontStyleName((Integer)current >> 0 & 15));
                    ++count;
                }
                if (((Integer)previous >> 4 & 15) != ((Integer)current >> 4 & 15)) {
                    int oldDecoration = (Integer)previous >> 4 & 15;
                    int newDecoration = (Integer)current >> 4 & 15;
                    // Underline counts as on for decorations 1, 4 and 5, matching the codes
                    // withProperty writes. Example: old 4 and new 2 give underline true then
                    // false, which is reported, while strikeout is on in both and adds nothing.
                    boolean oldFlag = oldDecoration == 1 || oldDecoration == 4 || oldDecoration == 5;
                    boolean newFlag = newDecoration == 1 || newDecoration == 4 || newDecoration == 5;
                    if (oldFlag != newFlag) {
                        oldTable.put("underline", OZ.booleanText(oldFlag));
                        newTable.put("underline", OZ.booleanText(newFlag));
                        ++count;
                    }
                    // Strikeout counts as on for 2 and 4 only.
                    oldFlag = oldDecoration == 2 || oldDecoration == 4;
                    newFlag = newDecoration == 2 || newDecoration == 4;
                    if (oldFlag != newFlag) {
                        oldTable.put("strikeout", OZ.booleanText(oldFlag));
                        newTable.put("strikeout", OZ.booleanText(newFlag));
                        ++count;
                    }
                    // Double strikeout counts as on for 3 and 5 only.
                    oldFlag = oldDecoration == 3 || oldDecoration == 5;
                    newFlag = newDecoration == 3 || newDecoration == 5;
                    if (oldFlag != newFlag) {
                        oldTable.put("doublestrikeout", OZ.booleanText(oldFlag));
                        newTable.put("doublestrikeout", OZ.booleanText(newFlag));
                        ++count;
                    }
                }
                break;
            case 1179665:
                oldTable.put("leftframedash", previous.toString());
                newTable.put("leftframedash", current.toString());
                ++count;
                break;
            case 1179666:
                oldTable.put("topframedash", previous.toString());
                newTable.put("topframedash", current.toString());
                ++count;
                break;
            case 1179667:
                oldTable.put("rightframedash", previous.toString());
                newTable.put("rightframedash", current.toString());
                ++count;
                break;
            case 1179668:
                oldTable.put("bottomframedash", previous.toString());
                newTable.put("bottomframedash", current.toString());
                ++count;
                break;
            case 1179673:
                oldTable.put("usegradient", OZ.booleanText((Boolean)previous));
                newTable.put("usegradient", OZ.booleanText((Boolean)current));
                ++count;
                break;
            case 1179674:
                oldTable.put("gradientcolor", ColorUtil.toColorString((Integer)previous));
                newTable.put("gradientcolor", ColorUtil.toColorString((Integer)current));
                ++count;
                break;
            case 1179675:
                oldTable.put("gradienttype", EnumCodec.gradientTypeName((Integer)previous));
                newTable.put("gradienttype", EnumCodec.gradientTypeName((Integer)current));
                ++count;
                break;
            case 1179681:
                oldTable.put("leftframecolor", ColorUtil.toColorString((Integer)previous));
                newTable.put("leftframecolor", ColorUtil.toColorString((Integer)current));
                ++count;
                break;
            case 1179682:
                oldTable.put("rightframecolor", ColorUtil.toColorString((Integer)previous));
                newTable.put("rightframecolor", ColorUtil.toColorString((Integer)current));
                ++count;
                break;
            case 1179683:
                oldTable.put("topframecolor", ColorUtil.toColorString((Integer)previous));
                newTable.put("topframecolor", ColorUtil.toColorString((Integer)current));
                ++count;
                break;
            case 1179684:
                oldTable.put("bottomframecolor", ColorUtil.toColorString((Integer)previous));
                newTable.put("bottomframecolor", ColorUtil.toColorString((Integer)current));
                ++count;
                break;
            case 1179685:
                oldTable.put("fontstretch", OZ.numberText((Integer)previous));
                newTable.put("fontstretch", OZ.numberText((Integer)current));
                ++count;
                break;
            case 1179687:
                oldTable.put("textalpha", OZ.numberText((Integer)previous));
                newTable.put("textalpha", OZ.numberText((Integer)current));
                ++count;
                break;
            case 1245441:
                oldTable.put("wordwrap", OZ.booleanText((Boolean)previous));
                newTable.put("wordwrap", OZ.booleanText((Boolean)current));
                ++count;
                break;
            case 1245443:
                oldTable.put("vertstretch", OZ.booleanText((Boolean)previous));
                newTable.put("vertstretch", OZ.booleanText((Boolean)current));
                ++count;
                break;
            case 1245444:
                oldTable.put("horzstretch", OZ.booleanText((Boolean)previous));
                newTable.put("horzstretch", OZ.booleanText((Boolean)current));
                ++count;
                break;
            case 1245445:
                oldTable.put("halign", EnumCodec.hAlignName((Integer)previous));
                newTable.put("halign", EnumCodec.hAlignName((Integer)current));
                ++count;
                break;
            case 1245446:
                oldTable.put("valign", EnumCodec.vAlignName((Integer)previous));
                newTable.put("valign", EnumCodec.vAlignName((Integer)current));
                ++count;
                break;
            case 1245447:
                oldTable.put("textstretch", EnumCodec.textStretchName((Integer)previous));
                newTable.put("textstretch", EnumCodec.textStretchName((Integer)current));
                ++count;
                break;
            case 1245448:
                oldTable.put("effect", EnumCodec.effectName((Integer)previous));
                newTable.put("effect", EnumCodec.effectName((Integer)current));
                ++count;
                break;
            case 1245449:
                oldTable.put("wordwraptype", EnumCodec.wordWrapTypeName((Integer)previous));
                newTable.put("wordwraptype", EnumCodec.wordWrapTypeName((Integer)current));
                ++count;
                break;
            case 1245451:
                // Spacing, margins and indent are cast to Float before formatting, unlike the
                // Integer ids above.
                oldTable.put("charspace", OZ.numberText((Float)previous));
                newTable.put("charspace", OZ.numberText((Float)current));
                ++count;
                break;
            case 1245452:
                oldTable.put("linespace", OZ.numberText((Float)previous));
                newTable.put("linespace", OZ.numberText((Float)current));
                ++count;
                break;
            case 1245453:
                oldTable.put("leftmargin", OZ.numberText((Float)previous));
                newTable.put("leftmargin", OZ.numberText((Float)current));
                ++count;
                break;
            case 1245454:
                oldTable.put("topmargin", OZ.numberText((Float)previous));
                newTable.put("topmargin", OZ.numberText((Float)current));
                ++count;
                break;
            case 1245455:
                oldTable.put("rightmargin", OZ.numberText((Float)previous));
                newTable.put("rightmargin", OZ.numberText((Float)current));
                ++count;
                break;
            case 1245456:
                oldTable.put("bottommargin", OZ.numberText((Float)previous));
                newTable.put("bottommargin", OZ.numberText((Float)current));
                ++count;
                break;
            case 1245457:
                oldTable.put("textindent", OZ.numberText((Float)previous));
                newTable.put("textindent", OZ.numberText((Float)current));
                ++count;
                break;
            case 2162692:
                oldTable.put("backgroundalpha", OZ.numberText((Integer)previous));
                newTable.put("backgroundalpha", OZ.numberText((Integer)current));
                ++count;
                break;
            case 2162945:
                oldTable.put("title", previous.toString());
                newTable.put("title", current.toString());
                ++count;
                break;
            case 2162946:
                oldTable.put("ratio", OZ.numberText((Integer)previous));
                newTable.put("ratio", OZ.numberText((Integer)current));
                ++count;
                break;
            case 2162947:
                oldTable.put("margin", OZ.numberText((Float)previous));
                newTable.put("margin", OZ.numberText((Float)current));
                ++count;
                break;
            case 2162949:
                oldTable.put("printscale", OZ.numberText((Integer)previous));
                newTable.put("printscale", OZ.numberText((Integer)current));
                ++count;
                break;
            case 2162950:
                oldTable.put("textposition", EnumCodec.textPositionName((Integer)previous));
                newTable.put("textposition", EnumCodec.textPositionName((Integer)current));
                ++count;
                break;
            case 2162951:
                oldTable.put("textgap", OZ.numberText((Float)previous));
                newTable.put("textgap", OZ.numberText((Float)current));
                ++count;
                break;
            case 2162952:
                oldTable.put("dataposition", EnumCodec.dataPositionName((Integer)previous));
                newTable.put("dataposition", EnumCodec.dataPositionName((Integer)current));
                ++count;
                break;
            case 2162953:
                oldTable.put("datagap", OZ.numberText((Float)previous));
                newTable.put("datagap", OZ.numberText((Float)current));
                ++count;
                break;
            case 2162954:
                oldTable.put("type", EnumCodec.barcodeTypeName((Integer)previous));
                newTable.put("type", EnumCodec.barcodeTypeName((Integer)current));
                ++count;
                break;
            case 2162955:
                oldTable.put("horizontalalignment", EnumCodec.horizontalAlignmentName((Integer)previous));
                newTable.put("horizontalalignment", EnumCodec.horizontalAlignmentName((Integer)current));
                ++count;
                break;
            case 2162956:
                // Stored codes 1 and 2 are shown as 90 and 270 degrees, and any other code,
                // including 0, is shown as its own number.
                oldTable.put("rotation", OZ.numberText(Integer.valueOf((Integer)previous == 1 ? 90 : (Integer)previous == 2 ? 270 : (Integer)previous)));
                newTable.put("rotation", OZ.numberText(Integer.valueOf((Integer)current == 1 ? 90 : (Integer)current == 2 ? 270 : (Integer)current)));
                ++count;
                break;
            case 2162957:
                oldTable.put("barcodeerroroption", EnumCodec.barcodeErrorOptionName((Integer)previous));
                newTable.put("barcodeerroroption", EnumCodec.barcodeErrorOptionName((Integer)current));
                ++count;
                break;
            case 2162958:
                oldTable.put("scale", OZ.numberText((Float)previous));
                newTable.put("scale", OZ.numberText((Float)current));
                ++count;
                break;
            case 2163201:
                oldTable.put("pdf417rownum", OZ.numberText((Integer)previous));
                newTable.put("pdf417rownum", OZ.numberText((Integer)current));
                ++count;
                break;
            case 2163202:
                oldTable.put("pdf417colnum", OZ.numberText((Integer)previous));
                newTable.put("pdf417colnum", OZ.numberText((Integer)current));
                ++count;
                break;
            case 2163203:
                oldTable.put("pdf417ecc", OZ.numberText((Integer)previous));
                newTable.put("pdf417ecc", OZ.numberText((Integer)current));
                ++count;
                break;
            case 2163204:
                oldTable.put("pdf417xscale", OZ.numberText((Integer)previous));
                newTable.put("pdf417xscale", OZ.numberText((Integer)current));
                ++count;
                break;
            case 2163205:
                oldTable.put("pdf417yscale", OZ.numberText((Integer)previous));
                newTable.put("pdf417yscale", OZ.numberText((Integer)current));
                ++count;
                break;
            case 2163208:
                // Code 0 reads as UTF-8 and every other code as ANSI; the same mapping is used for
                // datamatrixencoding.
                oldTable.put("qrencoding", (Integer)previous == 0 ? "UTF-8" : "ANSI");
                newTable.put("qrencoding", (Integer)current == 0 ? "UTF-8" : "ANSI");
                ++count;
                break;
            case 2163209:
                oldTable.put("qrecc", EnumCodec.qrEccName((Integer)previous));
                newTable.put("qrecc", EnumCodec.qrEccName((Integer)current));
                ++count;
                break;
            case 2163216:
                oldTable.put("datamatrixencoding", (Integer)previous == 0 ? "UTF-8" : "ANSI");
                newTable.put("datamatrixencoding", (Integer)current == 0 ? "UTF-8" : "ANSI");
                ++count;
                break;
            case 2163217:
                oldTable.put("qrmargin", OZ.numberText((Float)previous));
                newTable.put("qrmargin", OZ.numberText((Float)current));
                ++count;
                break;
            case 2163218:
                oldTable.put("datamatrixmargin", OZ.numberText((Float)previous));
                newTable.put("datamatrixmargin", OZ.numberText((Float)current));
                ++count;
                break;
            case 2163713:
                oldTable.put("imagestyle", EnumCodec.imageStyleName((Integer)previous));
                newTable.put("imagestyle", EnumCodec.imageStyleName((Integer)current));
                ++count;
                break;
            case 2228737:
                oldTable.put("linetype", Shape.lineTypeName((Integer)previous));
                newTable.put("linetype", Shape.lineTypeName((Integer)current));
                ++count;
                break;
            case 2229249:
                oldTable.put("penthickness", OZ.numberText((Float)previous));
                newTable.put("penthickness", OZ.numberText((Float)current));
                ++count;
                break;
            case 2229250:
                oldTable.put("backalpha", previous.toString());
                newTable.put("backalpha", current.toString());
                ++count;
                break;
            case 2229251:
                oldTable.put("linealpha", previous.toString());
                newTable.put("linealpha", current.toString());
                ++count;
        }
        // count serves only as a flag, and its value beyond being positive is not returned.
        return count > 0;
    }

    // property names mapped to their ids in the property table
    private static final Accessor propertyCodes = new Accessor();

    static {
        // Only names listed here reach the typed fallback in withProperty. Keys handled by the
        // special cases are matched before this map is consulted.
        propertyCodes.put("linecolor", 1179656);
        propertyCodes.put("penthickness", 2229249);
        propertyCodes.put("backcolor", 1179657);
        propertyCodes.put("tooltiptext", 65543);
        propertyCodes.put("linealpha", 2229251);
        propertyCodes.put("backalpha", 2229250);
        propertyCodes.put("leftframecolor", 1179681);
        propertyCodes.put("rightframecolor", 1179682);
        propertyCodes.put("topframecolor", 1179683);
        propertyCodes.put("bottomframecolor", 1179684);
        propertyCodes.put("leftframethickness", 1179649);
        propertyCodes.put("rightframethickness", 1179651);
        propertyCodes.put("topframethickness", 1179650);
        propertyCodes.put("bottomframethickness", 1179652);
        propertyCodes.put("leftframedash", 1179665);
        propertyCodes.put("rightframedash", 1179667);
        propertyCodes.put("topframedash", 1179666);
        propertyCodes.put("bottomframedash", 1179668);
        propertyCodes.put("backgroundalpha", 2162692);
        propertyCodes.put("usegradient", 1179673);
        propertyCodes.put("gradientcolor", 1179674);
        propertyCodes.put("fontsize", 1179662);
        propertyCodes.put("fontname", 1179661);
        propertyCodes.put("charspace", 1245451);
        propertyCodes.put("fontstretch", 1179685);
        propertyCodes.put("textcolor", 1179658);
        propertyCodes.put("textalpha", 1179687);
        propertyCodes.put("horzstretch", 1245444);
        propertyCodes.put("vertstretch", 1245443);
        propertyCodes.put("leftmargin", 1245453);
        propertyCodes.put("rightmargin", 1245455);
        propertyCodes.put("topmargin", 1245454);
        propertyCodes.put("bottommargin", 1245456);
        propertyCodes.put("linespace", 1245452);
        propertyCodes.put("textindent", 1245457);
        propertyCodes.put("qrmargin", 2163217);
        propertyCodes.put("textgap", 2162951);
        propertyCodes.put("datagap", 2162953);
        propertyCodes.put("scale", 2162958);
        propertyCodes.put("printscale", 2162949);
        propertyCodes.put("ratio", 2162946);
        propertyCodes.put("margin", 2162947);
        propertyCodes.put("title", 2162945);
        propertyCodes.put("pdf417rownum", 2163201);
        propertyCodes.put("pdf417colnum", 2163202);
        propertyCodes.put("pdf417ecc", 2163203);
        propertyCodes.put("pdf417xscale", 2163204);
        propertyCodes.put("pdf417yscale", 2163205);
        propertyCodes.put("datamatrixmargin", 2163218);
        propertyCodes.put("clip", 1179653);
        propertyCodes.put("wordwrap", 1245441);
        // textedited has no case in describeChange, so it can be set through withProperty but a
        // change to it never appears in a notifyChange event.
        propertyCodes.put("textedited", 2162713);
    }
    /**
     * Previous-snapshot values of each changed id, filled only by the constructor.
     */
    private LookupTable oldValues;
    /**
     * Current values for the same ids; notifyChange iterates this table and looks up oldValues by
     * each id.
     */
    private LookupTable newValues;
}
