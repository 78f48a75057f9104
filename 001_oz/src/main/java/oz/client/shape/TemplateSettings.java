package oz.client.shape;

/**
 * Settings of a report template that its scripts consult: the locale dates are parsed and
 * formatted with, and whether the form is locked against input.
 */
public class TemplateSettings {

    /** the locale name (language_COUNTRY, e.g. "ko_KR"); "" for the system's */
    public String locale = "";

    /** true while the form is locked: inputs are not focused or changed */
    public boolean locked;
}
