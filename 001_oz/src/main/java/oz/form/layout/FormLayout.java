package oz.form.layout;

/**
 * Layout of a report's form (the positions of its input fields).
 */
public class FormLayout {
}
