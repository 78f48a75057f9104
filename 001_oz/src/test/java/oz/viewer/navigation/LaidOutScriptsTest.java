package oz.viewer.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oz.client.shape.ComboShape;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.client.shape.control.ComboWidget;
import oz.server.standin.ReportServerFixture;

/**
 * Scripts run on the laid-out pages of the sample report answer from the report: its page count,
 * the item chosen in a combo box, the band a component was laid out from, the rows of its group.
 */
class LaidOutScriptsTest {

    static Server server;
    static Navigator pages;

    @BeforeAll
    static void start() throws Exception {
        server = ReportServerFixture.start("scripts");
        pages = SampleReportTest.open("connection.reportname=/sample/sample.ozr\nconnection.server=" + ReportServerFixture.url(server));
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /** the laid-out shape called name on page p */
    private static Shape find(int p, String name) {
        Page page = pages.getPage(p, false);
        for (int i = 0; i < page.getShapeCount(); i++)
            if (page.getShape(i).getName().equals(name))
                return page.getShape(i);
        throw new AssertionError("no " + name + " on page " + p);
    }

    /** the answer of script run as an event script of the shape called name on page p */
    private static String run(int p, String name, String script) {
        return String.valueOf(find(p, name).runEventScript(script, Shape.ON_CLICK, -1));
    }

    @Test
    void getPageCountAnswersThePagesLaidOut() {
        assertEquals("3", run(2, "PageNo", "return String(GetReportTemplate().GetPageCount())"));
    }

    @Test
    void getSelectedItemTextAnswersTheItemTheUserChose() {
        ComboShape team = (ComboShape) find(0, "Team");
        new ComboWidget(team, null, null).setSelectedIndex(3);
        assertEquals("Sales", run(0, "Team", "return this.GetSelectedItemText()"));
    }

    @Test
    void getBandAnswersTheBandAComponentWasLaidOutFrom() {
        assertEquals("Form Rows Footer",
                run(0, "Comment", "return GetBand().GetName() + ' ' + Name.GetBand().GetName() + ' ' + PageNo.GetBand().GetName()"));
    }

    @Test
    void aGroupFootersAggregatesAndValuesAnswerItsGroup() {
        Navigator bydept = SampleReportTest.open("connection.reportname=/sample/bydept.ozr\nconnection.server=" + ReportServerFixture.url(server));
        // the first department's footer (Engineering: 12 staff, salaries 906,250)
        assertEquals("906250 12 Engineering", String.valueOf(bydept.getPage(0, false).findComponent("DeptSalary").runEventScript(
                "return GetDataSetSUM('staff.salary') + ' ' + GetDataSetCNT('staff') + ' ' + GetDataSetValue('staff.dept')", Shape.ON_CLICK, -1)));
    }
}
