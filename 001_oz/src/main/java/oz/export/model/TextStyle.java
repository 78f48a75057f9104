package oz.export.model;

/**
 * A text style entry of the ODT export (the fill-style list; no entry is stored in it).
 */
public class TextStyle {
}
