/*
 * Builds a small page holding a label, a rectangle and an input field, writes it with Page.write
 * and reads it back with Page.read, checking that each shape's type, name, place and properties
 * survive. A second test writes a range of shapes without the page part and checks that a shape of
 * an unknown type makes the round trip fail. The last test saves a LayoutDocument as three
 * separate streams (state, shapes, parameters) and reopens them in the loader's order, because
 * what read() takes in only shows once restoreState has run.
 */
package oz.client.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.junit.jupiter.api.Test;

/**
 * The work folder's saved forms: a laid-out page (Page.write, Page.read) and the laid-out document
 * (LayoutDocument save and restore), written and read back as DocumentLoader does.
 */
class WorkFolderStreamTest {

    /**
     * Builds the shared fixture in a fixed order, so the round trip finds a MemoShape at index 0,
     * a RectangleShape at 1 and a KeyboardTypeUtil at 2. Types 44 and 23 come from
     * addDrawingComponent and 54 from addInputComponent. The number 2 comes back as read.number,
     * and setPosition's first argument, 5, comes back as getPageCount().
     */
    static Page page() {
        Page page = new Page();
        ButtonElement label = (ButtonElement) page.addDrawingComponent(44, "title");
        label.setText("Invoice");
        label.setX(10);
        label.setY(20);
        label.setWidth(200);
        label.setHeight(24);
        label.setForegroundColor(0x112233);
        RectangleShape box = (RectangleShape) page.addDrawingComponent(23, "frame");
        box.setWidth(300);
        box.setHeight(100);
        box.setCornerRadius(4);
        box.setBackgroundColor(0x445566);
        ButtonElement field = page.addInputComponent(54, "customer");
        field.setText("Kim");
        field.setY(40);
        field.setForegroundColor(0x112233);
        page.number = 2;
        page.setPosition(5, 2);
        return page;
    }

    /**
     * Writes every shape (range -1, -1) into memory and reads the bytes at index 7 with the
     * current stream version. The read page reports index 7, taken from Page.read's first
     * argument, since page() never sets an index.
     */
    static Page roundTrip(Page page, boolean withContext, boolean full) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        page.write(new CJDataOutputStream(bytes), withContext, -1, -1, full);
        return Page.read(7, null, new CJDataInputStream(new ByteArrayInputStream(bytes.toByteArray())),
                Page.STREAM_VERSION, false);
    }

    @Test
    void labelRectangleAndInputFieldComeBackWithTheirTypesPlacesAndProperties() throws IOException {
        // Both values of withContext must give the same shapes back, so the context part does not
        // change how the shapes are read.
        for (boolean withContext : new boolean[] { false, true }) {
            Page read = roundTrip(page(), withContext, true);
            assertEquals(7, read.getPageIndex());
            assertEquals(5, read.getPageCount());
            assertEquals(2, read.number);
            assertEquals(3, read.getShapeCount());

            // The label's page field is the page that read it, not the page that was written, so
            // read shapes are attached to their new owner.
            MemoShape label = (MemoShape) read.getShape(0);
            assertEquals(44, label.getShapeType());
            assertEquals("title", label.getName());
            assertEquals("Invoice", label.getText());
            assertEquals(200.0, label.getWidth());
            assertEquals(0x112233, label.getForegroundColor());
            assertSame(read, label.page);

            RectangleShape box = (RectangleShape) read.getShape(1);
            assertEquals(23, box.getShapeType());
            assertEquals(4.0, box.getCornerRadius());
            assertEquals(0x445566, box.getBackgroundColor());

            // The text set with setText on the input field is read back through getSource.
            KeyboardTypeUtil field = (KeyboardTypeUtil) read.getShape(2);
            assertEquals(54, field.getShapeType());
            assertEquals("customer", field.getName());
            assertEquals("Kim", field.getSource());
            assertEquals(40.0, field.getY());
            assertEquals(0x112233, field.getForegroundColor());
        }
    }

    @Test
    void aRangeOfShapesIsWrittenWithoutThePagePartAndAnUnknownTypeIsRefused() throws IOException {
        Page page = page();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Writes only the shapes from index 1 to 1, the rectangle, with full false; the page count
        // then reads back as 0, so the page part holding setPosition's value is left out.
        page.write(new CJDataOutputStream(bytes), false, 1, 1, false);
        Page read = Page.read(0, null, new CJDataInputStream(new ByteArrayInputStream(bytes.toByteArray())),
                Page.STREAM_VERSION, false);
        assertEquals(1, read.getShapeCount());
        assertEquals("frame", read.getShape(0).getName());
        assertEquals(0, read.getPageCount());

        // Once the first shape's type is changed to 999, the write-and-read round trip throws
        // IOException.
        page.getShape(0).setShapeType(999);
        assertThrows(IOException.class, () -> roundTrip(page, false, false));
    }

    @Test
    void documentStateReportsAndParametersAreRestoredInTheLoadersOrder() throws IOException {
        // A document with an author, a highlight colour and one Marker report holding a parameter
        // and a label: the state that the three streams must carry between them.
        LayoutDocument saved = new LayoutDocument(null, 0, 595, 842, 0);
        saved.setAuthor("Kim");
        saved.highlightColor = 0xff0000;
        Marker report = new Marker();
        report.index = 1;
        report.setName("form");
        report.getParams().put("year", "2024");
        ButtonElement label = new MemoShape(report);
        label.setShapeType(44);
        label.setText("Invoice");
        report.addShape(label);
        saved.pages.add(report);

        // as DocumentLoader saves: init data, then the prepared shapes, then the parameters
        ByteArrayOutputStream state = new ByteArrayOutputStream();
        // The state stream is written before prepareState and prepareShapes, and the shapes and
        // parameter streams after them; each stream passes its own version number to the matching
        // read call.
        saved.write(new CJDataOutputStream(state), 1015);
        saved.prepareState();
        saved.prepareShapes();
        ByteArrayOutputStream shapes = new ByteArrayOutputStream();
        saved.writeShapes(new CJDataOutputStream(shapes), 1006);
        ByteArrayOutputStream params = new ByteArrayOutputStream();
        saved.writeParams(new CJDataOutputStream(params), 1001);

        // as it opens them again: init data, restore state, shapes, parameters, then the links
        LayoutDocument opened = new LayoutDocument(null, 0, 595, 842, 0);
        opened.read(new CJDataInputStream(new ByteArrayInputStream(state.toByteArray())), 1015);
        assertEquals("", opened.getAuthor(), "the state waits for restoreState");
        // beginRestore and then restoreState apply what read() took in. Shapes and parameters are
        // read next, and restoreShapes and restoreLinks come last, once the reports exist.
        opened.beginRestore();
        opened.restoreState();
        opened.readShapes(new CJDataInputStream(new ByteArrayInputStream(shapes.toByteArray())), 1006);
        opened.readParams(new CJDataInputStream(new ByteArrayInputStream(params.toByteArray())), 1001);
        opened.restoreShapes();
        opened.restoreLinks();

        assertEquals("Kim", opened.getAuthor());
        assertEquals(0xff0000, opened.highlightColor);
        Marker back = (Marker) opened.pages.get(0);
        assertEquals(1, back.index);
        assertEquals("form", back.getName());
        assertEquals("2024", back.getParams().get("year"));
        assertEquals("Invoice", ((MemoShape) back.getShape(0)).getText());
        // After the full sequence, the label's marker field is the reopened Marker.
        assertSame(back, back.getShape(0).marker);
    }
}
