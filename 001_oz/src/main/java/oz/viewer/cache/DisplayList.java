package oz.viewer.cache;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import oz.ObjectList;
import oz.Point2i;
import oz.client.Rect;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Node;
import oz.client.shape.Page;
import oz.viewer.navigation.Navigator;

/**
 * The laid-out pages of a report as bytes (the display list a document keeps with the report,
 * entry "report.pages", and the navigator shows when it is given them to load): the stream
 * version (Page.STREAM_VERSION) and the page count, then per page its margins (left, top,
 * right, bottom), the position of its report (Node) among those of its template (-1: none) and
 * the page as Page.write writes it with its part and property tables.
 */
public class DisplayList {

    private DisplayList() {
    }

    /**
     * The pages navigator shows, in page order.
     */
    public static byte[] write(Navigator navigator) throws IOException {
        ObjectList positions = Navigator.collectPages("", navigator, null, 0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CJDataOutputStream out = new CJDataOutputStream(bytes);
        out.writeInt(Page.STREAM_VERSION);
        out.writeInt(positions == null ? 0 : positions.size());
        for (int i = 0; positions != null && i < positions.size(); i++) {
            Page page = navigator.loadPage((Point2i) positions.get(i), false);
            Rect margins = page.getLayout().getMargins();
            out.writeDouble(margins.left);
            out.writeDouble(margins.top);
            out.writeDouble(margins.right);
            out.writeDouble(margins.bottom);
            // the report of its template the page was laid out for
            out.writeInt(page.marker == null ? -1 : indexOf(page.marker.getNodes(), page.report));
            page.write(out, true, -1, -1, true);
        }
        out.close();
        return bytes.toByteArray();
    }

    /**
     * The pages of the first length bytes of data, each of the report of layout it was laid out
     * from (Page.read).
     */
    public static ObjectList read(byte[] data, int length, LayoutDocument layout) throws IOException {
        CJDataInputStream in = new CJDataInputStream(new ByteArrayInputStream(data, 0, length));
        int version = in.readInt();
        int count = in.readInt();
        ObjectList pages = new ObjectList(Page.class);
        for (int i = 0; i < count; i++) {
            double left = in.readDouble();
            double top = in.readDouble();
            double right = in.readDouble();
            double bottom = in.readDouble();
            int report = in.readInt();
            Page page = Page.read(i, layout, in, version, false);
            if (page.marker != null && report >= 0 && report < page.marker.getNodes().size()) {
                page.report = (Node) page.marker.getNodes().get(report);
                page.report.setLoader(layout.getLoader());
                page.owner = page.report;
                // the page's shapes belong to its report too
                for (int k = 0; k < page.getShapeCount(); k++)
                    page.getShape(k).report = page.report;
            }
            page.getLayout().getSize().width = page.getWidth();
            page.getLayout().getSize().height = page.getHeight();
            page.getLayout().setPaperSize(page.getWidth(), page.getHeight());
            page.getLayout().getMargins().left = left;
            page.getLayout().getMargins().top = top;
            page.getLayout().getMargins().right = right;
            page.getLayout().getMargins().bottom = bottom;
            // its input components take the values the document holds (report.input, which the
            // API's helpers may have changed since the pages were saved)
            int at = indexOf(layout.pages, page.marker);
            oz.client.util.AttributeIndex values = at < 0 || layout.getLoader() == null ? null : layout.getLoader().getPageObject(at);
            for (int k = 0; values != null && k < page.getShapeCount(); k++)
                if (page.getShape(k) instanceof oz.client.shape.BaseShape && oz.client.shape.Shape.inputTypeNames.containsKey(page.getShape(k).getShapeType()))
                    ((oz.client.shape.BaseShape) page.getShape(k)).readFrom(values, values.context);
            page.setLoaded(true);
            pages.add(page);
        }
        return pages;
    }

    private static int indexOf(ObjectList list, Object item) {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i) == item)
                return i;
        return -1;
    }
}
