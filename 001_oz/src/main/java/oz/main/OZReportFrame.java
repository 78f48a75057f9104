package oz.main;

/**
 * Book-keeping of the viewer frames of this process.
 */
public class OZReportFrame {
}
