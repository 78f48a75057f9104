package oz.client.util;

/**
 * Lays out and draws the text runs of a label.
 */
public class TextRunRenderer {
}
