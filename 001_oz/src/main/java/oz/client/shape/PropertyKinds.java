package oz.client.shape;

import java.util.HashMap;

/**
 * The value kind of each property id that can be set by name from text. The upper bits of a kind
 * (mask 0xfa000000) select how the text is read: 0x10000000 int, 0x12000000 border thickness,
 * 0x20000000 text, 0x22000000 float value, 0x30000000 number, 0x32000000 number or NaN when
 * empty, 0x40000000 boolean, 0x42000000 border radius, 0x50000000 wide number, 0x52000000 colour,
 * 0x60000000 colour value, 0x70000000 float or NaN when empty.
 */
public class PropertyKinds {
    public static final int INT = 0x10000000;
    public static final int BORDER_THICKNESS = 0x12000000;
    public static final int TEXT = 0x20000000;
    public static final int FLOAT_VALUE = 0x22000000;
    public static final int NUMBER = 0x30000000;
    public static final int NUMBER_OR_NAN = 0x32000000;
    public static final int BOOLEAN = 0x40000000;
    public static final int BORDER_RADIUS = 0x42000000;
    public static final int WIDE_NUMBER = 0x50000000;
    public static final int COLOR = 0x52000000;
    public static final int COLOR_VALUE = 0x60000000;
    public static final int FLOAT_OR_NAN = 0x70000000;

    public PropertyKinds() {
        put(COLOR, 1179656, 1179657, 1179658, 1179674, 1179681, 1179682, 1179683, 1179684);
        put(INT, 65539, 1179662, 1179685, 1179687, 2162692, 2162946, 2162949, 2163201, 2163202, 2163203,
                2163204, 2163205, 2229250, 2229251, 1179665, 1179666, 1179667, 1179668);
        put(BORDER_THICKNESS, 1179649, 1179650, 1179651, 1179652);
        put(TEXT, 65543, 1179661, 2162945);
        put(NUMBER, 1245451, 1245452, 1245453, 1245454, 1245455, 1245456, 1245457, 2163217, 2162951,
                2162953, 2162958, 2162947, 2163218, 2229249);
        put(BOOLEAN, 1179653, 1179673, 1245441, 1245443, 1245444, 2162713);
    }

    private void put(int kind, int... ids) {
        for (int id : ids) {
            kinds.put(id, kind);
        }
    }

    public boolean contains(int id) {
        return kinds.containsKey(id);
    }

    /**
     * The kind of id; 0 for an id that has none.
     */
    public int typeOf(int id) {
        Integer kind = kinds.get(id);
        return kind == null ? 0 : kind;
    }

    private final HashMap<Integer, Integer> kinds = new HashMap<Integer, Integer>();
}
