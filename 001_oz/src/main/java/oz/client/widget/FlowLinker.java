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
        boolean followed;
        switch (link.getKind()) {
        case 17: {
            // the URL with its parameters as a query
            StringBuilder url = new StringBuilder(link.getTarget());
            for (java.util.Map.Entry<String, String> p : link.getParams().entrySet()) {
                url.append(url.indexOf("?") < 0 ? '?' : '&');
                url.append(java.net.URLEncoder.encode(p.getKey(), java.nio.charset.StandardCharsets.UTF_8)).append('=')
                        .append(java.net.URLEncoder.encode(p.getValue(), java.nio.charset.StandardCharsets.UTF_8));
            }
            core.util.browser.BrowserLauncher.open(url.toString());
            followed = true;
            break;
        }
        case 65: {
            // the executable with its options as arguments
            java.util.List<String> command = new java.util.ArrayList<String>();
            command.add(link.getTarget());
            if (link.getOption() != null && link.getOption().trim().length() > 0)
                command.addAll(java.util.Arrays.asList(link.getOption().trim().split("\\s+")));
            try {
                new ProcessBuilder(command).start();
                followed = true;
            } catch (java.io.IOException e) {
                followed = false;
            }
            break;
        }
        case 97:
            // the event goes to the viewer's container with its key
            followed = link.isEnabled() && loader != null && loader.viewer != null;
            if (followed)
                loader.viewer.fireCustomEvent(link.getTarget(), link.getName() == null ? "" : link.getName());
            break;
        default:
            // report server, servlet, posted URL, table of contents and repository links need
            // the hosting page or server the viewer runs in
            followed = false;
            break;
        }
        if (followed && onload != null && marker != null)
            marker.call(onload, new Object[0]);
        return followed;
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
