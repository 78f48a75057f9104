package oz.client.widget;

import org.mozilla.javascript.Function;

import oz.PropertyTable;
import oz.client.shape.ArrowShape;
import oz.client.shape.CheckMarkShape;
import oz.client.shape.CircleShape;
import oz.client.shape.HitResult;
import oz.client.shape.LineShape;
import oz.client.shape.Marker;
import oz.client.shape.MemoShape;
import oz.client.shape.RectangleShape;
import oz.client.shape.Shape;
import oz.viewer.document.DocumentLoader;

/**
 * Follows the link of a shape from the viewer, and gives the shapes added to a page at run time
 * the default styles of the document settings.
 */
public class FlowLinker {

    /**
     * Follows link in the viewer of loader; onload, when given, is called once the link has been
     * followed. True when the link was followed.
     */
    public static boolean doLink(DocumentLoader loader, HitResult link, Marker marker, Function onload) {
        throw new UnsupportedOperationException("GAP: viewer link handling: follow a shape link (report server, servlet, URL, POST URL, TOC, repository item, executable, event) and call onload afterwards");
    }

    public static void applyMemoStyle(MemoShape shape, Object style) {
        applyStyle(shape, style);
    }

    public static void applyArrowStyle(ArrowShape shape, Object style) {
        applyStyle(shape, style);
    }

    public static void applyCircleStyle(CircleShape shape, Object style) {
        applyStyle(shape, style);
    }

    public static void applyLineStyle(LineShape shape, Object style) {
        applyStyle(shape, style);
    }

    public static void applyRectangleStyle(RectangleShape shape, Object style) {
        applyStyle(shape, style);
    }

    public static void applyCheckMarkStyle(CheckMarkShape shape, Object style) {
        applyStyle(shape, style);
    }

    /**
     * Copies every property of style (a PropertyTable) onto shape; any other style leaves the
     * shape as it is.
     */
    private static void applyStyle(Shape shape, Object style) {
        if (!(style instanceof PropertyTable)) {
            return;
        }
        PropertyTable table = (PropertyTable)style;
        java.util.Iterator<Integer> ids = table.ids();
        while (ids.hasNext()) {
            int id = ids.next();
            shape.properties = shape.properties.with(id, table.getObject(id));
        }
    }
}
