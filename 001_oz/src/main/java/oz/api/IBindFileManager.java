package oz.api;

/**
 * Keeps the files of an e-form bot run (bind_eformbot, setComponent_eformbot, export_eformbot,
 * export_file) for its host. When the host passes none, the run writes them to its work folder.
 */
public interface IBindFileManager {
}
