package oz.viewer.resources;

/**
 * Texts of the viewer's tool bar and dialogs, and the window title.
 */
public class PageBar extends BundleTexts {

    public PageBar() {
        super("oz.viewer.resources.pagebar");
    }

    /**
     * Loads the texts for the font (the viewer's text font) and locale; texts come from the
     * bundle oz.viewer.resources.pagebar of that locale.
     */
    public void load(String fontName, String locale) {
        this.fontName = fontName;
        loadBundle(locale);
    }

    /**
     * Sets the window title shown for the viewer, in language.
     */
    public void setTitle(String title, String language) {
        this.title = title;
        this.language = language;
    }

    public String getTitle() {
        return title;
    }

    public String getFontName() {
        return fontName;
    }

    private String fontName = "";
    private String title = "";
    private String language = "";
}
