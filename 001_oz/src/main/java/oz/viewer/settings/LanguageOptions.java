package oz.viewer.settings;

/**
 * The language settings of a run: the language tag (language_COUNTRY, e.g. "en_US").
 */
public class LanguageOptions {

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag == null ? "" : tag;
    }

    private String tag = "";
}
