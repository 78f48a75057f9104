package oz.export.pdf;

import oz.client.shape.Page;

/**
 * Builds the name of the file a page is exported to from a file-name pattern: the path and
 * name without extension, made from the pattern's fields filled in for the page.
 */
public class FileNameFormatter {
    private Page page;
    private String pattern;
    private String fileName;

    /**
     * @param page the page exported.
     * @param pattern the file-name pattern.
     * @param fileName the export path without extension, the folder of the result.
     */
    public FileNameFormatter(Page page, String pattern, String fileName) {
        this.page = page;
        this.pattern = pattern;
        this.fileName = fileName;
    }

    /**
     * The file name for the page, without extension.
     */
    public String format() {
        throw new UnsupportedOperationException("GAP: fill the fields of the file-name pattern for the page and put the result in the folder of the export path");
    }
}
