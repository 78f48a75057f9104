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
     * The pattern's fields are {page} (the page number), {name} (the export file's name),
     * {section} (the file name the page's report gives its pages), {date} (yyyyMMdd) and {time}
     * (HHmmss); other text stays as it is. Characters a file name cannot hold become '_'.
     */
    public String format() {
        String folder = "";
        String name = fileName;
        int slash = fileName.lastIndexOf('/');
        if (slash >= 0) {
            folder = fileName.substring(0, slash + 1);
            name = fileName.substring(slash + 1);
        }
        java.util.Date now = new java.util.Date();
        String result = pattern;
        result = result.replace("{page}", String.valueOf(page.number > 0 ? page.number : page.getPageIndex() + 1));
        result = result.replace("{name}", name);
        result = result.replace("{section}", page.resolveSectionName(2, name, ""));
        result = result.replace("{date}", new java.text.SimpleDateFormat("yyyyMMdd").format(now));
        result = result.replace("{time}", new java.text.SimpleDateFormat("HHmmss").format(now));
        return folder + result.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
