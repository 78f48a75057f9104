package oz.client.page;

/**
 * The paper a report is laid out and printed on, as its page setup gives it.
 */
public class PaperInfo {
}
