package oz.b.html.render;

import java.util.ArrayList;

/**
 * The style stack of one render pass. The bottom level is a copy of the options the pass started
 * with; pushStyle adds a copy of the current level, which changes then leave the levels below
 * untouched, and popStyle goes back to the level below.
 */
public class RenderContext {
    private final RenderOptions defaultFont = new RenderOptions();
    private final ArrayList<RenderOptions> styles = new ArrayList<RenderOptions>();

    public RenderContext(RenderOptions options) {
        if (options != null) {
            defaultFont.copyFrom(options);
        }
        RenderOptions first = new RenderOptions();
        first.copyFrom(defaultFont);
        styles.add(first);
    }

    /**
     * The options the pass started with, which relative sizes are taken from.
     */
    public RenderOptions getDefaultFont() {
        return defaultFont;
    }

    /**
     * The style text is rendered with now.
     */
    public RenderOptions currentStyle() {
        return styles.get(styles.size() - 1);
    }

    public void pushStyle() {
        RenderOptions level = new RenderOptions();
        level.copyFrom(currentStyle());
        styles.add(level);
    }

    /**
     * Drops the current level; the bottom level always stays.
     */
    public void popStyle() {
        if (styles.size() > 1) {
            styles.remove(styles.size() - 1);
        }
    }
}
