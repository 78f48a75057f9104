package oz.report.html.render.model;

import doc.layout.Group;
import oz.b.html.render.RenderOptions;
import oz.client.graphics.ColorUtil;

/**
 * Content of a table cell as the table layout sizes it.
 */
public interface CellRenderer {
    /**
     * Width the content needs: mode 0 its minimum width, mode 1 its preferred width, with
     * available the width the table may take.
     */
    double measureWidth(int mode, double available, ColorUtil context, RenderOptions textStyle, double scale);

    /**
     * Height the content takes when laid out width wide.
     */
    double measureHeight(double width, ColorUtil context, RenderOptions textStyle, double scale, double zoom);

    void setParent(Group parent);
}
