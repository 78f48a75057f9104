package oz.util;

import java.util.LinkedHashMap;

/**
 * A map that keeps the order its entries were put in.
 */
public class OZMap extends LinkedHashMap {
}
