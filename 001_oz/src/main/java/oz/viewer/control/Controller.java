package oz.viewer.control;

/**
 * Controls a document shown by the viewer.
 */
public class Controller {
}
