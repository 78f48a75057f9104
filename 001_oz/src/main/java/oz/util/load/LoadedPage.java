package oz.util.load;

/**
 * A page already loaded into a report view.
 */
public class LoadedPage {
}
