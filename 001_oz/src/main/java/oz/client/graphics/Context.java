package oz.client.graphics;

import java.awt.Graphics2D;

import oz.client.text.TextCollector;

/**
 * A drawing context set up for one output: the graphics it draws on (null when it only measures),
 * the output device, the render settings and resources of the report, the resolution in dots per
 * inch, the scale factor and the drawing flags.
 */
public class Context extends ColorUtil {

    /**
     * A measuring context at 72 dpi and scale 1.
     */
    public Context(Graphics2D graphics, Object device, Object settings, Object resolution, Object resources, Object scale) {
        this(graphics, device, settings, resolution, resources, scale, 72, 1.0, null, 0);
    }

    /**
     * A context at 72 dpi and scale 1 with a clip area and drawing flags.
     */
    public Context(Graphics2D graphics, Object device, Object settings, Object resolution, Object resources, Object scale, Object clip, int flags) {
        this(graphics, device, settings, resolution, resources, scale, 72, 1.0, clip, flags);
    }

    public Context(Graphics2D graphics, Object device, Object settings, Object resolution, Object resources, Object scale, double dpi, double factor, Object clip, int flags) {
        super(graphics);
        this.device = device;
        this.settings = settings;
        this.resolution = resolution;
        this.resources = resources;
        this.scale = scale;
        this.dpi = dpi;
        this.factor = factor;
        this.clip = clip;
        this.flags = flags;
    }

    /** the output device (screen, printer, export target) */
    public final Object device;
    /** the render settings (antialiasing, options) */
    public final Object settings;
    /** the resolution settings the report is drawn with */
    public final Object resolution;
    /** the fonts and images the report is drawn with */
    public final Object resources;
    /** the scale settings the report is drawn with */
    public final Object scale;
    /** dots per inch of the output */
    public final double dpi;
    /** the zoom factor of the output */
    public final double factor;
    /** the clip area, or null */
    public final Object clip;
    /** drawing flags */
    public final int flags;

    /** when set, the text runs drawn are reported to it */
    public TextCollector textCollector;

    /**
     * Moves the origin of what is drawn next to x (in points).
     */
    public void setOriginX(double x) {
        Graphics2D g = getGraphics();
        if (g != null) {
            g.translate(x - originX, 0.0);
        }
        originX = x;
    }

    /**
     * Moves the origin of what is drawn next to y (in points).
     */
    public void setOriginY(double y) {
        Graphics2D g = getGraphics();
        if (g != null) {
            g.translate(0.0, y - originY);
        }
        originY = y;
    }

    private double originX;

    private double originY;

    // ---- members the exporters use ----
    public void setAllPages(boolean bShowAll) {
        this.allPages = bShowAll;
    }

    public void setAntialias(boolean bAntialias) {
        this.antialias = bAntialias;
    }

    public void setEmptyPages(boolean emptyPages) {
        this.emptyPages = emptyPages;
    }

    public void setOffsetX(double dLeftMargin) {
        this.offsetX = dLeftMargin;
    }

    public void setOffsetY(double dTopMargin) {
        this.offsetY = dTopMargin;
    }

    public void setPageCut(boolean pageCut) {
        this.pageCut = pageCut;
    }

    /**
     * Sets up the graphics for drawing in page units (points): moved by the offset (in device
     * pixels), scaled by dpi / 72 times the zoom factor, anti-aliased when the context asks for
     * it. Nothing for a context that only measures.
     */
    public void applyScale() {
        Graphics2D g = getGraphics();
        if (g == null)
            return;
        g.translate(offsetX, offsetY);
        g.scale(dpi / 72.0 * factor, dpi / 72.0 * factor);
        if (antialias) {
            g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    private boolean allPages;
    private boolean antialias;
    private boolean emptyPages;
    private double offsetX;
    private double offsetY;
    private boolean pageCut;
    private int renderMode;
}
