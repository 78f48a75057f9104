package oz.viewer.model;

/**
 * The shapes of a report as rows.
 */
public class ShapeTable {
}
