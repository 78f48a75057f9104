/*
 * Tests PageSettings.parse on report option strings, the PageSettingsHolder that loads and resets
 * those settings, and how DocSettings.copyTo separates a copy's maps from the original's. The
 * cases cover defaults for missing keys, case-sensitive keys, values that run up to the next comma
 * whatever order the keys come in, and the exact "true" that bundlepage needs.
 */
package oz.viewer.page.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import oz.viewer.settings.DocSettings;
import oz.viewer.settings.ReportEntry;

class PageSettingsTest {

    @Test
    void reportOptionStringGivesThePageSettings() {
        // The options are key=value pairs joined by commas.
        PageSettings settings = PageSettings.parse("page_divide_pos=3,maxDataLength=100,bundlepage=true");
        assertTrue(settings.parsed);
        assertEquals(3, settings.pageDividePos);
        assertEquals(100, settings.maxDataLength);
        assertTrue(settings.bundlePage);

        DocSettings doc = new DocSettings();
        doc.addEntry(new ReportEntry());
        PageSettingsHolder holder = new PageSettingsHolder();
        // The holder loads from a document with one report entry and ends up parsed.
        holder.load(doc);
        assertTrue(holder.settings.parsed);
        // reset brings the settings back to an unparsed state with -1 for the numbers.
        holder.reset();
        assertFalse(holder.settings.parsed);
        assertEquals(-1, holder.settings.pageDividePos);
    }

    @Test
    void missingKeysKeepDefaultsAndOnlyExactTrueBundles() {
        // An empty string still counts as parsed, with -1 for both numbers and false for bundling.
        PageSettings none = PageSettings.parse("");
        assertTrue(none.parsed);
        assertEquals(-1, none.pageDividePos);
        assertEquals(-1, none.maxDataLength);
        assertFalse(none.bundlePage);

        // Only the exact lowercase value true turns bundling on; a key with no value leaves it
        // off.
        assertFalse(PageSettings.parse("bundlepage=TRUE").bundlePage);
        assertFalse(PageSettings.parse("bundlepage").bundlePage);
        // keys are case-sensitive
        assertEquals(-1, PageSettings.parse("maxdatalength=5").maxDataLength);
        // the value runs to the next comma, whatever order the keys come in
        PageSettings s = PageSettings.parse("maxDataLength=20, page_divide_pos=7");
        // The space after the comma does not stop the second key from being read.
        assertEquals(20, s.maxDataLength);
        assertEquals(7, s.pageDividePos);
    }

    @Test
    void aCopyOfTheSettingsHasFormValuesAndHtmlOptionsOfItsOwn() {
        DocSettings doc = new DocSettings();
        doc.getFormValues().put("name", "Kim");
        DocSettings copy = new DocSettings();
        // The copy's form values are changed after the copy is made, so the original keeping its
        // value shows the copy has a map of its own.
        doc.copyTo(copy);
        copy.getFormValues().put("name", "Lee");
        copy.getDataStore().put("dept", "Sales");
        assertEquals("Kim", doc.getFormValues().get("name"));
        // The data store written in the copy leaves the original's empty.
        assertEquals(0, doc.getDataStore().size());
        // The HTML options of each settings object point back to the settings that own them, not
        // to the other one.
        assertSame(copy, copy.getHtmlOptions().settings());
        assertSame(doc, doc.getHtmlOptions().settings());
    }
}
