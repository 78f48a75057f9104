package oz.export.hwpml;

/**
 * Where a shape sits on the page of the word-processor document.
 */
public class ShapeInfo {
}
