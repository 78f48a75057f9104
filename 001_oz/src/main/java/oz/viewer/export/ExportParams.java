package oz.viewer.export;

/**
 * Export parameters of the viewer that hold for all its reports: the folder exports go to by
 * default, the output path handed to a 2D-code generator plug-in and whether the pages' alternate
 * code types are used.
 */
public class ExportParams {

    public String getExportDirectory() {
        return exportDirectory;
    }

    /**
     * The output path the 2D-code generator plug-in writes its codes to.
     */
    public String getCodeMode() {
        return codeMode;
    }

    /**
     * The pages' alternate code types are used instead of their code types.
     */
    public boolean isAltCodeType() {
        return altCodeType;
    }

    private String exportDirectory = "";
    private String codeMode = "";
    private boolean altCodeType;
}
