package oz.client.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import oz.PropertyTable;
import oz.client.shape.Shape;

class ChangeTrackerTest {

    @Test
    void namedPropertyIsParsedByItsKindAndStored() {
        Shape shape = new Shape();
        assertTrue(ChangeTracker.applyProperty(shape, "linecolor", "#FF8000"));
        assertEquals(0xFF8000, shape.properties.getInt(1179656));
        assertTrue(ChangeTracker.applyProperty(shape, "wordwrap", "TRUE"));
        assertTrue(shape.properties.getBoolean(1245441));
        assertTrue(ChangeTracker.applyProperty(shape, "linetype", "dashdot"));
        assertEquals(4, shape.properties.getInt(2228737));
    }

    @Test
    void unknownKeyOrRejectedValueLeavesThePropertiesAsTheyWere() {
        Shape shape = new Shape();
        PropertyTable before = shape.properties;
        assertFalse(ChangeTracker.applyProperty(shape, "LineColor", "#FF8000"));
        assertFalse(ChangeTracker.applyProperty(shape, "linetype", "wavy"));
        assertFalse(ChangeTracker.applyProperty(shape, "rotation", "45"));
        assertFalse(ChangeTracker.applyProperty(shape, "qrencoding", "EUC-KR"));
        assertSame(before, shape.properties);
    }

    @Test
    void transparentFlipsOnlyItsOwnFlagAndOnlyWhenItChanges() {
        Shape shape = new Shape();
        shape.properties = shape.properties.with(65539, 0x01);
        assertFalse(ChangeTracker.applyProperty(shape, "transparent", "false"));
        assertTrue(ChangeTracker.applyProperty(shape, "transparent", "True"));
        assertEquals(0x21, shape.properties.getInt(65539));
        assertFalse(ChangeTracker.applyProperty(shape, "transparent", "true"));
    }

    @Test
    void decorationsCombineAndFontStyleKeepsThem() {
        Shape shape = new Shape();
        ChangeTracker.applyProperty(shape, "underline", "true");
        ChangeTracker.applyProperty(shape, "strikeout", "true");
        assertEquals(4 << 4, shape.properties.getInt(1179663));
        ChangeTracker.applyProperty(shape, "fontstyle", "BoldItalic");
        assertEquals(4 << 4 | 3, shape.properties.getInt(1179663));
        ChangeTracker.applyProperty(shape, "underline", "false");
        assertEquals(2 << 4 | 3, shape.properties.getInt(1179663));
        ChangeTracker.applyProperty(shape, "doublestrikeout", "true");
        assertEquals(3 << 4 | 3, shape.properties.getInt(1179663));
    }

    @Test
    void underlineKeepsAStrikeoutAlreadyCombinedWithIt() {
        Shape shape = new Shape();
        ChangeTracker.applyProperty(shape, "underline", "true");
        ChangeTracker.applyProperty(shape, "strikeout", "true");
        ChangeTracker.applyProperty(shape, "underline", "true");
        assertEquals(4 << 4, shape.properties.getInt(1179663));
    }
}
