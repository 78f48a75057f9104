package oz.viewer.build;

/**
 * Builds the DocSettings of a form request from parsed input and attaches the model's data store.
 */
public class SettingsBuilder {
}
