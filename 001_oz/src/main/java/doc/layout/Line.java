package doc.layout;

/**
 * One line of a Frame's text.
 */
public class Line {
}
