/*
 * Tests ReportParser on command texts of key=value lines, one line per key. The first test groups
 * data definitions by the odinames list, then stores them with ReportCache.buildOdiParams and
 * reads them back with applyOdiParams. The second lays a command over a base with parseInto:
 * unknown keys and bad values change nothing, and the base object is left as it was. The third
 * sends stored user settings through buildUserDefineParams and applyReportSettings. The fourth
 * parses a command held in viewer.totalparam a second time, once for the root and once for a child
 * prefix.
 */
package oz.viewer.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import oz.OZ;
import oz.main.ViewerFactory;
import oz.viewer.cache.ReportCache;
import oz.viewer.item.ItemAttribute;
import oz.viewer.model.ModelItem;
import oz.viewer.model.OdiInfo;
import oz.viewer.param.ParameterHashtable;
import oz.viewer.param.eval.OZPEvaluatorNew;
import oz.viewer.parser.input.ParseInput;
import oz.viewer.parser.input.ParseResult;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.DocSettings;

class ReportParserTest {

    /**
     * Each call uses a new parser and input, so no test sees another test's state; the keys are
     * joined with "\n".
     */
    private static DocSettings parse(String lines) {
        ParseInput input = new ParseInput();
        input.setCommand(lines, "");
        return new ReportParser().parse(input);
    }

    @Test
    void dataDefinitionParametersAreGroupedByTheNamesTheListGives() {
        // The odi.other keys are not named in odinames, so the parser drops them. An args value is
        // split at its first '=' only, so "filter=a=b" gives the key filter and the value "a=b".
        DocSettings settings = parse("odi.odinames=sales, stock\nodi.sales.pcount=2\nodi.sales.args1=month=3\n"
                + "odi.sales.args2=filter=a=b\nodi.stock.pcount=1\nodi.stock.args1=site=W1\n"
                + "odi.stock.clientdmtype=memory\nodi.stock.fetchtype=batch\nodi.stock.usescheduleddata=nightly\n"
                + "odi.other.pcount=1\nodi.other.args1=x=1");
        OdiInfo odi = settings.getOdiInfo(0);

        // The list keeps the order the names are given in, and the space after the comma is
        // dropped: " stock" becomes "stock".
        assertEquals(Arrays.asList("sales", "stock"), Arrays.asList(odi.getNames().toArray()));
        assertEquals("3", odi.getAttribute("sales").getParameters().get("month"));
        assertEquals("a=b", odi.getAttribute("sales").getParameters().get("filter"));
        ItemAttribute stock = odi.getAttribute("stock");
        assertEquals("W1", stock.getParameters().get("site"));
        // The word values memory and batch are asserted as the numbers the stock attribute keeps
        // for them.
        assertEquals(2, stock.getClientDmType());
        assertEquals(17, stock.getFetchType());
        assertEquals("nightly", stock.getScheduledData());
        assertNull(odi.getAttribute("other"));
        // DocumentLoader.fetchPage takes a parsed definition's parameters as its value
        assertEquals("W1", stock.getValue().get("site"));

        // what a saved document stores of them (ReportCache.buildOdiParams) comes back the same
        ModelItem item = settings.getItem(0);
        // The item is tied to the parsed settings before its stored form is built from it.
        item.setDocument(settings);
        String stored = OZ.toText(ReportCache.buildOdiParams(0, item));
        ParameterHashtable table = new ParameterHashtable();
        // The stored text is split on "$OZ$" into a table. An evaluator over that table feeds a
        // second parser, which fills a new OdiInfo for definition index 0.
        table.parse(stored, "$OZ$");
        OdiInfo back = new OdiInfo();
        new ReportParser(new OZPEvaluatorNew(stored, table)).applyOdiParams(back, 0);
        // The round trip keeps the name order, a value that holds '=' and the numeric and
        // scheduled-data fields.
        assertEquals(Arrays.asList("sales", "stock"), Arrays.asList(back.getNames().toArray()));
        assertEquals("a=b", back.getAttribute("sales").getParameters().get("filter"));
        assertEquals(2, back.getAttribute("stock").getClientDmType());
        assertEquals(17, back.getAttribute("stock").getFetchType());
        assertEquals("nightly", back.getAttribute("stock").getScheduledData());
    }

    @Test
    void unknownKeysAreIgnoredAndBadValuesLeaveTheDefaults() {
        // The base gives each option a good value, so every bad value below can be checked for
        // leaving that value in place.
        DocSettings base = parse("print.copies=2\nviewer.showerrormessage=true\nconnection.reportname=/base.ozr");
        ParseInput input = new ParseInput();
        // Each line here is wrong in its own way: unknown keys, a word where a number is needed
        // ("two", "x") and "maybe" where a boolean is needed. Only viewer.mode and export.format
        // are valid.
        input.setCommand("bogus.key=1\nviewer.nosuchoption=3\nprint.copies=two\nviewer.showerrormessage=maybe\n"
                + "viewer.mode=print\nconnection.pcount=x\nconnection.args1=a=1\nexport.format=pdf\n", "");
        // parseInto builds the result from the base at index 0 and applies the new command over
        // it.
        DocSettings settings = new ReportParser().parseInto(input, base, 0);

        // "two" is not a number, so the copy count stays at the base's 2.
        assertEquals(2, settings.getPrintOptions().getCopies());
        assertTrue(settings.getOptions().showsErrorDialog());
        assertTrue(settings.getViewerOptions().isErrorDialogEnabled());
        assertTrue(settings.getPrintOptions().isPrintOnly());
        assertFalse(settings.getOptions().isExportOnly());
        // A pcount of "x" reads no parameters, so even the well-formed args1 is not taken.
        assertEquals(0, settings.getItem(0).getParameters().size());
        assertEquals("/base.ozr", settings.getReportName());
        assertEquals("pdf", settings.getOptions().getFormat());
        // the base stays as it was
        assertEquals("", base.getOptions().getFormat());
        assertFalse(base.getPrintOptions().isPrintOnly());

        // pcount=1 puts args2 outside the count, and args1 has no '=', so no parameter is kept.
        DocSettings none = parse("connection.pcount=1\nconnection.args1=noequals\nconnection.args2=b=2");
        assertEquals(0, none.getItem(0).getParameters().size());
    }

    @Test
    void aSavedDocumentsStoredSettingsComeBackThroughTheSiblings() {
        // The viewer is built with "\n" as its separator and is needed only as the target of
        // applyReportSettings.
        ReportViewer viewer = ViewerFactory.create(null, "", true, "", null, false, "\n", "").context.viewer;
        DocSettings settings = parse("viewer.paper_orientation=landscape\nviewer.plainfontspacing=onebyte\n"
                + "viewer.antialiasing=false\nviewer.ozscript_stropr_silent=true\nviewer.foregroundimagealign=TopRight\n"
                + "viewer.foregroundimageexportoption=ByPrintable\nviewer.marginleft=12\n"
                + "connection.headerreportname=/forms/head.ozr\nconnection.inputjson={\"a\":1}\n"
                + "ozsystem.user_name=kim\nozsystem.location_latitude=37.5");
        ModelItem item = settings.getItem(0);
        item.setDocument(settings);
        // The item's settings are turned into the stored text a saved document keeps.
        String stored = OZ.toText(ReportCache.buildUserDefineParams(item));

        // A new, empty DocSettings and item receive the stored text, so every value asserted below
        // came through it.
        DocSettings loaded = new DocSettings();
        ModelItem back = loaded.getItem(0);
        back.setDocument(loaded);
        ReportCache.applyReportSettings(viewer, back, stored);

        assertEquals("landscape", loaded.getViewerOptions().getPaperOrientation());
        assertEquals(2, loaded.getViewerOptions().getPlainFontSpacing());
        // antialiasing=false comes back as -1, not 0.
        assertEquals(-1, loaded.getViewerOptions().getAntialiasing());
        assertTrue(loaded.getViewerOptions().isScriptStrOprSilent());
        assertEquals(9, loaded.getViewerOptions().getForegroundImageAlign());
        assertEquals(0x1000, loaded.getViewerOptions().getForegroundImageExportOption());
        assertEquals(12, loaded.getViewerOptions().getMarginLeft());
        // The header report path is split at its last '/': "/forms/head.ozr" gives the folder
        // "/forms" and the name "head.ozr".
        assertEquals("/forms", back.getHeaderReportFolder());
        assertEquals("head.ozr", back.getHeaderReportName());
        assertEquals("{\"a\":1}", back.getInputJson());
        assertEquals("kim", loaded.getUserInfo().getUserName());
        assertEquals(37.5, loaded.getUserInfo().getLatitude());
    }

    @Test
    void aParameterTextGivenAsOneValueIsParsedAgainForTheRootAndItsChildren() {
        // Here "^OZSEP^" separates the outer command's entries.
        ReportViewer viewer = ViewerFactory.create(null, "", true, "", null, false, "^OZSEP^", "").context.viewer;
        ReportParser parser = new ReportParser();
        // The value of viewer.totalparam is a whole inner command whose entries are split on "|",
        // as viewer.totalparamseparator gives.
        String command = "viewer.totalparam=connection.reportname=/a.ozr|export.format=pdf|child1.connection.reportname=/b.ozr"
                + "^OZSEP^viewer.totalparamseparator=|";
        ParseInput first = new ParseInput(null, "");
        first.setCommand(command, "^OZSEP^");
        // This first parse only yields the view modes passed to buildParseResult.
        DocSettings settings = parser.parse(first);

        // as ReportViewer.runCommandWith goes on
        ParseResult second = viewer.buildParseResult(settings.getViewModes(), command, "^OZSEP^", "");
        // The root sees only its own keys, so the child's reportname does not replace "/a.ozr".
        DocSettings root = parser.parse(second);
        assertEquals("/a.ozr", root.getReportName());
        assertEquals("pdf", root.getOptions().getFormat());
        ParseInput child = new ParseInput();
        // The child is read from the same expanded command with "$oz$" as separator, and the
        // prefix "child1." picks out its keys.
        child.setCommand(second.getCommand(), "$oz$");
        child.setPrefix("child1.");
        assertEquals("/b.ozr", parser.parse(child).getReportName());
    }
}
