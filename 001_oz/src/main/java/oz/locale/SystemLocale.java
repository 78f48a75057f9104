package oz.locale;

/**
 * The locale of the running system.
 */
public class SystemLocale {
}
