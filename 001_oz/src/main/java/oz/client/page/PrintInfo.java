package oz.client.page;

/**
 * The print settings of a report that also apply when its pages are written to a file.
 */
public class PrintInfo {
}
