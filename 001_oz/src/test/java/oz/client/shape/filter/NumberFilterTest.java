package oz.client.shape.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;

import oz.ApiContext;
import oz.Bounds;
import oz.IntHolder;
import oz.client.shape.KeyboardTypeUtil;
import oz.client.shape.Marker;
import oz.client.shape.control.TextWidget;
import oz.main.ViewerFactory;
import oz.server.standin.ReportServerFixture;
import oz.viewer.report.ReportViewer;

/**
 * The number text filter of a text box: a template's script gives the sample's comment box one,
 * and what is typed into the box is formatted by it; then the rules of the format.
 */
class NumberFilterTest {

    @Test
    void aScriptsNumberFilterFormatsWhatIsTypedIntoTheTextBox() throws Exception {
        Server server = ReportServerFixture.start("numberfilter");
        ApiContext.begin().apiMode = true;
        try {
            ReportViewer viewer = ViewerFactory.open(ViewerFactory.create(null, "", true, "connection.reportname=/sample/sample.ozr\n"
                    + "connection.server=" + ReportServerFixture.url(server), null, false, "\n", ""), true, null);
            Marker template = (Marker)viewer.getActivePage().getActivePage().pages.get(0);
            Object shown = viewer.scriptHost.runScript(template, "filter",
                    "var f = Comment.GetReportTemplate().AddNewInputFilter('NumberTextFilter', 'Amount');"
                    + "f.SetShowThousandSeparator(true); f.SetMaxScale(2); f.SetRequiredScale(2); f.SetPostfix(' EUR');"
                    + "Comment.SetTextFilterName('Amount');"
                    + "Comment.GetTextFilter().GetFilteredText('1234567.891');");
            assertEquals("1,234,567.89 EUR", shown);

            // the widget of the laid-out comment box, named to the filter, takes the typed text
            // through it
            KeyboardTypeUtil comment = (KeyboardTypeUtil)template.findButton("Comment", true);
            comment.setTextFilterName("Amount");
            TextWidget widget = new TextWidget(comment, null, new Bounds());
            widget.setContent("12a34.5");
            widget.commit();
            assertEquals("1,234.50 EUR", comment.getInputText());
            assertEquals("1,234.50 EUR", widget.getContent());
            viewer.dispose();
        } finally {
            ApiContext.end();
            server.stop();
        }
    }

    private static String format(NumberFilter filter, String typed, String after, boolean complete, int[] caret) {
        IntHolder offset = new IntHolder(0);
        String text = filter.format(typed, offset, complete, after, true);
        caret[0] = offset.value;
        return text;
    }

    @Test
    void whileTypingTheCaretStaysAfterTheTypedDigits() {
        NumberFilter filter = new NumberFilter();
        filter.setShowThousandSeparator(true);
        filter.setMaxScale(2);
        filter.setPrefix("$");
        int[] caret = new int[1];
        // "1234|5" typed so far: the caret stays after the 4, moved on by the grouping
        assertEquals("$12,345", format(filter, "$1234", "5", false, caret));
        assertEquals(6, caret[0]);
        // a last decimal point stays while typing, and a third decimal is dropped
        assertEquals("$1,000.", format(filter, "1000.", "", false, caret));
        assertEquals("$1,000.12", format(filter, "1,000.129", "", false, caret));
        // a minus sign is dropped unless allowed
        assertEquals("$5", format(filter, "-5", "", false, caret));
        filter.setMinusSignAllowed(true);
        assertEquals("$-5", format(filter, "-5", "", false, caret));
    }

    @Test
    void aCompleteNumberHasItsRequiredDecimalsAndStaysWithinItsLimits() {
        NumberFilter filter = new NumberFilter();
        filter.setMaxScale(1);
        filter.setRequiredScale(1);
        int[] caret = new int[1];
        assertEquals("7.0", format(filter, "007", "", true, caret));
        filter.setMinValue(10);
        filter.setMaxValue(99.5);
        assertEquals("10.0", format(filter, "7", "", true, caret));
        assertEquals("99.5", format(filter, "120.25", "", true, caret));
        assertEquals("55.2", format(filter, "55.2", "", true, caret));
        // no scale: no decimals at all
        filter.setMaxScale(0);
        filter.setRequiredScale(0);
        assertEquals("55", format(filter, "55.2", "", true, caret));
        // an empty number is 0 (within the limits) unless empty is allowed
        assertEquals("10", format(filter, "", "", true, caret));
        filter.setEmptyAllowed(true);
        assertEquals("", format(filter, "", "", true, caret));
    }

    @Test
    void aMinimumWithMoreDecimalsIsRoundedUpAndDroppedZerosMoveNoCaret() {
        NumberFilter filter = new NumberFilter();
        filter.setMaxScale(1);
        filter.setMinValue(1.25);
        int[] caret = new int[1];
        assertEquals("1.3", format(filter, "1", "", true, caret));
        // "0012|34": the leading zeros go, the caret stays after the 2
        assertEquals("1234", format(filter, "0012", "34", false, caret));
        assertEquals(2, caret[0]);
    }
}
