package oz.viewer.report;
import common.io.CJDataOutputStream;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import javax.swing.JFrame;

import oz.OZ;
import oz.Dimension2D;
import oz.Accessor;
import oz.cframework.cp.io.Environment;
import oz.client.ChangeTracker;
import oz.client.shape.Page;
import oz.client.util.ColorUtil;
import oz.codec.Base64Coder;
import oz.viewer.cache.ReportCache;
import oz.viewer.document.DocumentLoader;
import oz.viewer.error.ReportException;
import oz.viewer.page.PageHolder;
import oz.viewer.settings.DocSettings;
import oz.viewer.settings.FontConfig;
import oz.viewer.settings.ViewModes;
import oz.viewer.options.Overlay;
import oz.viewer.options.PageMetrics;
import oz.viewer.util.FieldValue;
import oz.viewer.util.NumberFormatter;

/**
 * Viewer holding the frame, settings and report list. resolveVariable answers name queries against
 * the active document or the document found by findPageHolder for a given index.
 */
public class ReportViewer implements ComponentListener {
    public JFrame frame;
    public oz.viewer.app.ViewerApp viewerApp;
    public oz.viewer.events.AppletCommandSender docHandler;
    private oz.viewer.render.RenderSettings renderCache2;
    public DocSettings settings;
    public oz.viewer.gui.toolbar.DialogManager dataModel;
    public Overlay toolbarModel;
    public oz.viewer.options.FindPanel progressDialog;
    public oz.viewer.options.FindPanel asyncProgressDialog = null;
    public oz.viewer.page.DrawHelper pageNavigator;
    public PageMetrics binder;
    public oz.viewer.ui.tools.ExportDialog commentLayer;
    public oz.viewer.ui.tools.Outline dataSource;
    public oz.viewer.ui.tools.ExportOptions navigator;
    private FontConfig fontConfig;
    public oz.viewer.list.ReportList pageList;
    public boolean editable;
    public boolean dirty2;
    private boolean autoReload;
    public boolean flag;
    public Accessor accessor;
    public Image backgroundImage;

    /** Returns the text value of the viewer variable with the given name, or an empty string. */
    public String resolveVariable(String oZVar) {
        // Stays "" for names that match no branch and for branches that set nothing, such as
        // INPUT_CHECK_VALIDITY outside form mode.
        String value = "";

        DocumentLoader doc = getActivePage();
        // Without an active document every name yields "", including those whose other misses give
        // "-1", "[]" or "{}".
        if (doc == null)
            return "";

        if (OZ.compare(oZVar, "TOTAL_PAGE") == 0) {
            if (doc.getRenderInfo(false) == null)
                return "";
            value = String.format("%d", doc.getRenderInfo(false).getPageCount());
        } else if (oZVar.length() > "TOTAL_PAGE_AT=".length()
                && OZ.compare(oZVar.substring(0, "TOTAL_PAGE_AT=".length()), "TOTAL_PAGE_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1, oZVar.length())));
            if (pgh == null)
                return "";
            if (pgh.getDocument().getRenderInfo(false) == null)
                return "";
            value = String.format("%d", pgh.getDocument().getRenderInfo(false).getPageCount());
        } else if (oZVar.length() > "TOTAL_PAGE_OF_REPORT_FILE_AT=".length() &&
                OZ.compare(oZVar.substring(0, "TOTAL_PAGE_OF_REPORT_FILE_AT=".length()), "TOTAL_PAGE_OF_REPORT_FILE_AT=") == 0) {
            int rp = OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1, oZVar.length()));
            int findRp = -1;
            int total = 0;
            for (int i = 0; i < pageList.getCount(); i++) {
                // findRp moves up by one for each entry whose fileIndex differs from it, so runs
                // of entries with the same fileIndex count as one file. Example: fileIndex 0,0,1
                // with rp 0 sums the first two entries only.
                if (findRp != pageList.get(i).getDocument().fileIndex) {
                    findRp++;
                }
                if (findRp == rp) {
                    if (pageList.get(i).getDocument().getRenderInfo(false).isMultiFile()) {
                        // For multi-file render info the count is taken per list position i, not
                        // as the document total.
                        total += pageList.get(i).getDocument().getRenderInfo(false).getPageCountAt(i);
                    } else {
                        total += pageList.get(i).getDocument().getRenderInfo(false).getPageCount();
                    }
                }
            }
            // Gives "0" when no entry belongs to the requested file.
            value = OZ.toText(Integer.valueOf(total));
        } else if (OZ.compare(oZVar, "CURRENT_PAGE") == 0) {
            if (doc.getRenderInfo(false) == null)
                return "";
            // In continuous layout, the page under the scroll position counts as current. Both
            // paths add 1 to turn a zero-based index into a page number, so index 0 gives "1".
            if (settings.getLayoutOptions().isContinuous()) {
                Page curPage = doc.getRenderer2().getLayout(true).getPageAt(doc.getRenderer2().getScrollX(), doc.getRenderer2().getScrollY());
                value = String.format("%d", curPage.getPageIndex() + 1);
            } else {
                value = String.format("%d", doc.getRenderInfo(false).getCurrentPageIndex() + 1);
            }
        } else if (oZVar.length() > "CURRENT_PAGE_AT=".length() &&
                OZ.compare(oZVar.substring(0, "CURRENT_PAGE_AT=".length()), "CURRENT_PAGE_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1, oZVar.length())));
            if (pgh == null)
                return "";
            if (pgh.getDocument().getRenderInfo(false) == null)
                return "";
            // The active document must also have render info, even though counts come from the
            // holder's document.
            if (doc.getRenderInfo(false) == null)
                return "";
            // The continuous setting is read from viewer-wide settings but applied to the holder's
            // renderer.
            if (settings.getLayoutOptions().isContinuous()) {
                Page curPage = pgh.getDocument().getRenderer2().getLayout(true).getPageAt(pgh.getDocument().getRenderer2().getScrollX(), pgh.getDocument().getRenderer2().getScrollY());
                value = String.format("%d", curPage.getPageIndex() + 1);
            } else {
                value = String.format("%d", pgh.getDocument().getRenderInfo(false).getCurrentPageIndex() + 1);
            }
        } else if (OZ.compare(oZVar, "ACCESSIBLE_PAGECONTENTS") == 0) {
            value = "";
        } else if (OZ.compare(oZVar, "REPORT_COUNT") == 0) {
            value = OZ.toText(Integer.valueOf(getPageCount()));
        } else if (OZ.compare(oZVar, "CURRENT_REPORT_INDEX") == 0) {
            value = OZ.toText(Integer.valueOf(getActivePage().getIndex()));
        } else if (OZ.compare(oZVar, "INPUT_XML") == 0) {
            // This and the other form-data names give "" unless Environment.s_beForm is set.
            if (Environment.s_beForm)
                value = getFormData(false);
            else
                value = "";
        } else if (OZ.compare(oZVar, "INPUT_XML_ALL") == 0) {
            if (Environment.s_beForm) 
                value = getFormData(true);
            else 
                value = "";
        } else if (oZVar.length() > "INPUT_XML_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_XML_AT=".length()), "INPUT_XML_AT=") == 0
                && oZVar.indexOf(",PAGE_AT=") > "INPUT_XML_AT=".length()) {
            // This branch must stay ahead of the plain INPUT_XML_AT= branch below, which takes any
            // name with that prefix. ",PAGE_AT=" must come after at least one character of report
            // index. Example: "INPUT_XML_AT=2,PAGE_AT=5" reads report 2 and page 5.
            int pos = oZVar.indexOf(",PAGE_AT=");
            int rp = -1;
            try {
                rp = NumberFormatter.parse(oZVar.substring("INPUT_XML_AT=".length(), pos));
            } catch (ReportException reportException) {
                return "";
            }
            PageHolder pgh = findPageHolder(rp);
            if (pgh == null)
                return "";
            int pageIndex = -1;
            try {
                pageIndex = NumberFormatter.parse(oZVar.substring(pos + ",PAGE_AT=".length(), oZVar.length()));
            } catch (ReportException reportException) {
                return "";
            }
            Page page = pgh.getDocument().getRenderer2().getPage(pageIndex, false);            
            if (page == null)
                return "";
            DocumentLoader doc2 = page.report.getDocument();
            // Form data comes from the document of the report the page belongs to, not from the
            // holder.
            if (doc2 == null || !Environment.s_beForm)
                value = "";
            else
                value = getShapeFormXml(doc2, page);
        } else if (oZVar.length() > "INPUT_XML_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_XML_AT=".length()), "INPUT_XML_AT=") == 0) {
            // Reached for INPUT_XML_AT= names without a usable ",PAGE_AT=" part. Everything after
            // the first "=" is read as the report index.
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1)));
            if (pgh == null)
                return "";
            DocumentLoader doc2 = pgh.getDocument();
            if (doc2 == null || !Environment.s_beForm)
                value = "";
            else {
                value = getShapeFormXml(doc2, null);
            }
        } else if (OZ.compare(oZVar, "INPUT_XML_CURRENT_PAGE") == 0) {
            if (doc.getRenderer2() == null)
                return "";            
            Page curPage = doc.getRenderer2().getCurrentPage();
            DocumentLoader doc2 = doc;
            if (curPage != null) {
                doc2 = curPage.report.getDocument();
            }
            // With no current page the result is "", so the doc fallback above is never passed on.
            if (curPage == null || !Environment.s_beForm)
                value = "";
            else
                value = getShapeFormXml(doc2, curPage);
        } else if (OZ.compare(oZVar, "INPUT_XML_ALL_GROUP_BY_REPORT") == 0) {
            if (Environment.s_beForm) 
                value = getFormDataText(true, true);
            else
                value = "";
        } else if (OZ.compare(oZVar, "INPUT_JSON") == 0) {
            if (Environment.s_beForm) 
                value = getJsonData(false);
            else
                value = "";
        } else if (OZ.compare(oZVar, "INPUT_JSON_ALL") == 0) {
            if (Environment.s_beForm)
                value = getJsonData(true);
            else
                value = "";
        } else if (oZVar.length() > "INPUT_JSON_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_JSON_AT=".length()), "INPUT_JSON_AT=") == 0
                && oZVar.indexOf(",PAGE_AT=") > "INPUT_JSON_AT=".length()) {
            // Same ordering rule as INPUT_XML_AT: this branch must precede the plain
            // INPUT_JSON_AT= branch.
            int pos = oZVar.indexOf(",PAGE_AT=");
            int rp = -1;
            try {
                rp = NumberFormatter.parse(oZVar.substring("INPUT_JSON_AT=".length(), pos));
            } catch (ReportException reportException) {                
                return "";
            }
            PageHolder pgh = findPageHolder(rp);
            if (pgh == null)
                return "";
            int pageIndex = -1;
            try {
                pageIndex = NumberFormatter.parse(oZVar.substring(pos + ",PAGE_AT=".length(), oZVar.length()));
            } catch (ReportException reportException) {
                return "";
            }
            Page page = pgh.getDocument().getRenderer2().getPage(pageIndex, false);
            if (page == null)
                return "";
            DocumentLoader doc2 = page.report.getDocument();
            if (doc2 == null || !Environment.s_beForm)
                value = "";
            else {
                value = getShapeFormJson(doc2, page);
            }
        } else if (oZVar.length() > "INPUT_JSON_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_JSON_AT=".length()), "INPUT_JSON_AT=") == 0) {            
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1)));
            if (pgh == null)
                return "";
            DocumentLoader doc2 = pgh.getDocument();
            if (doc2 == null || !Environment.s_beForm)
                value = "";
            else {
                value = getShapeFormJson(doc2, null);
            }
        } else if (OZ.compare(oZVar, "INPUT_JSON_CURRENT_PAGE") == 0) {
            if (doc.getRenderer2() == null)
                return "";
            Page curPage = doc.getRenderer2().getCurrentPage();
            DocumentLoader doc2 = doc;
            if (curPage != null) {
                doc2 = curPage.report.getDocument();
            }
            if (curPage == null || !Environment.s_beForm)
                value = "";
            else
                value = getShapeFormJson(doc2, curPage);
        } else if (OZ.compare(oZVar, "INPUT_JSON_ALL_GROUP_BY_REPORT") == 0) {
            if (Environment.s_beForm)
                value = getJsonDataText(true, true);
            else
                value = "";
        } else if (OZ.compare(oZVar, "MEMO_XML") == 0) {
            if (Environment.s_beForm)
                value = reportXml(false);
            else
                value = "";
        } else if (OZ.compare(oZVar, "MEMO_XML_ALL") == 0) {
            if (Environment.s_beForm)
                value = reportXml(true);
            else
                value = "";
        } else if (oZVar.length() > "MEMO_XML_AT=".length()
                && OZ.compare(oZVar.substring(0, "MEMO_XML_AT=".length()), "MEMO_XML_AT=") == 0
                && oZVar.indexOf(",PAGE_AT=") > "MEMO_XML_AT=".length()) {
            // Must precede the plain MEMO_XML_AT= branch, as for INPUT_XML_AT.
            int pos = oZVar.indexOf(",PAGE_AT=");
            int rp = -1;
            try {
                rp = NumberFormatter.parse(oZVar.substring("MEMO_XML_AT=".length(), pos));
            } catch (ReportException reportException) {
                return "";
            }
            PageHolder pgh = findPageHolder(rp);
            if (pgh == null)
                return "";
            int pageIndex = -1;
            try {
                pageIndex = NumberFormatter.parse(oZVar.substring(pos + ",PAGE_AT=".length(), oZVar.length()));
            } catch (ReportException reportException) {
                return "";
            }

            DocumentLoader doc2 = pgh.getDocument();
            // Unlike the INPUT_ variants, a missing page does not end with "". The holder's
            // document is used with a null page instead.
            Page page = doc2.getRenderer2().getPage(pageIndex, false);
            if (page != null)
                doc2 = page.report.getDocument();
            if (doc2 == null || !Environment.s_beForm)
                value = "";
            else {
                value = shapeToXml(doc2, page);
            }
        } else if (oZVar.length() > "MEMO_XML_AT=".length()
                && OZ.compare(oZVar.substring(0, "MEMO_XML_AT=".length()), "MEMO_XML_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1)));
            if (pgh == null)
                return "";
            DocumentLoader doc2 = pgh.getDocument();
            if (doc2 == null || !Environment.s_beForm)
                value = "";
            else {
                value = shapeToXml(doc2, null);
            }
        } else if (OZ.compare(oZVar, "MEMO_XML_CURRENT_PAGE") == 0) {
            if (doc.getRenderer2() == null)
                return "";
            Page curPage = doc.getRenderer2().getCurrentPage();
            DocumentLoader doc2 = doc;
            if (curPage != null) {
                doc2 = curPage.report.getDocument();
            }
            if (curPage == null || !Environment.s_beForm)
                value = "";
            else
                value = shapeToXml(doc2, curPage);
        } else if (OZ.compare(oZVar, "MEMO_XML_ALL_GROUP_BY_REPORT") == 0) {
            if (Environment.s_beForm)
                value = buildXml(true, true);
            else
                value = "";
        } else if (OZ.compare(oZVar, "MEMO_JSON") == 0) {
            if (Environment.s_beForm)
                value = reportJson(false);
            else
                value = "";
        } else if (OZ.compare(oZVar, "MEMO_JSON_ALL") == 0) {
            if (Environment.s_beForm)
                value = reportJson(true);
            else
                value = "";
        } else if (oZVar.length() > "MEMO_JSON_AT=".length()
                && OZ.compare(oZVar.substring(0, "MEMO_JSON_AT=".length()), "MEMO_JSON_AT=") == 0
                && oZVar.indexOf(",PAGE_AT=") > "MEMO_JSON_AT=".length()) {
            // Must precede the plain MEMO_JSON_AT= branch.
            int pos = oZVar.indexOf(",PAGE_AT=");
            int rp = -1;
            try {
                rp = NumberFormatter.parse(oZVar.substring("MEMO_JSON_AT=".length(), pos));
            } catch (ReportException reportException) {
                return "";
            }
            PageHolder pgh = findPageHolder(rp);
            if (pgh == null)
                return "";
            int pageIndex = -1;
            try {
                pageIndex = NumberFormatter.parse(oZVar.substring(pos + ",PAGE_AT=".length(), oZVar.length()));
            } catch (ReportException reportException) {
                return "";
            }
            DocumentLoader doc2 = pgh.getDocument();
            // A missing page falls back to the holder's document with a null page, as in
            // MEMO_XML_AT.
            Page page = doc2.getRenderer2().getPage(pageIndex, false);
            if (page != null)
                doc2 = page.report.getDocument();
            if (doc2 == null || !Environment.s_beForm)
                value = "";
            else {
                value = shapeToJson(doc2, page);
            }
        } else if (oZVar.length() > "MEMO_JSON_AT=".length()
                && OZ.compare(oZVar.substring(0, "MEMO_JSON_AT=".length()), "MEMO_JSON_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1)));
            if (pgh == null)
                return "";
            DocumentLoader doc2 = pgh.getDocument();
            if (doc2 == null || !Environment.s_beForm)
                value = "";
            else {
                value = shapeToJson(doc2, null);
            }
        } else if (OZ.compare(oZVar, "MEMO_JSON_CURRENT_PAGE") == 0) {
            if (doc.getRenderer2() == null)
                return "";
            Page curPage = doc.getRenderer2().getCurrentPage();
            DocumentLoader doc2 = doc;
            if (curPage != null) {
                doc2 = curPage.report.getDocument();
            }
            if (curPage == null || !Environment.s_beForm)
                value = "";
            else
                value = shapeToJson(doc2, curPage);
        } else if (OZ.compare(oZVar, "MEMO_JSON_ALL_GROUP_BY_REPORT") == 0) {
            if (Environment.s_beForm)
                value = buildJson(true, true);
            else
                value = "";
        } else if (oZVar.length() > "INPUT_CHECK_VALIDITY_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_CHECK_VALIDITY_AT=".length()), "INPUT_CHECK_VALIDITY_AT=") == 0
                && oZVar.indexOf(",PAGE_AT=") > "INPUT_CHECK_VALIDITY_AT=".length()) {
            // Must precede the plain INPUT_CHECK_VALIDITY_AT= branch.
            int pos = oZVar.indexOf(",PAGE_AT=");            
            int rp = -1;
            try {
                rp = NumberFormatter.parse(oZVar.substring("INPUT_CHECK_VALIDITY_AT=".length(), pos));
            } catch (ReportException reportException) {                
                return "";
            }
            PageHolder pgh = findPageHolder(rp);
            if (pgh == null)
                return "";
            int pageIndex = -1;
            try {
                pageIndex = NumberFormatter.parse(oZVar.substring(pos + ",PAGE_AT=".length(), oZVar.length()));
            } catch (ReportException reportException) {         
                return "";
            }            
            Page page = pgh.getDocument().getRenderer2().getPage(pageIndex, false);
            if (page == null)
                return "";
            else {
                // The answer is "valid" or "", never a negative word.
                if (Environment.s_beForm)
                    value = pgh.getDocument().canSubmit(page) ? "valid" : "";
                else
                    value = "";
            }
        } else if (oZVar.length() > "INPUT_CHECK_VALIDITY_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_CHECK_VALIDITY_AT=".length()), "INPUT_CHECK_VALIDITY_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1)));
            if (pgh == null)
                return "";
            else {
                if (Environment.s_beForm)
                    value = pgh.getDocument().canSubmit(null) ? "valid" : "";
                else
                    value = "";
            }
        } else if (OZ.compare(oZVar, "INPUT_CHECK_VALIDITY") == 0) {
            DocumentLoader doc2 = doc;
            // In a multi-report layout, the report whose page lies under the scroll position is
            // checked instead of the active document.
            if (getReport().getLayoutOptions().isMultiReport()) {
                Page curPage = doc.getRenderer2().getLayout(true).getPageAt(doc2.getRenderer2().getScrollX(), doc2.getRenderer2().getScrollY());
                if (curPage == null) return "";
                doc2 = curPage.report.getDocument();
                if (doc2 == null) return "";
            }
            // There is no else here, so outside form mode value keeps its "" default.
            if (Environment.s_beForm)
                value = doc2.canSubmit(null) ? "valid" : "";
        } else if (oZVar.length() > "INPUT_CHECK_VALIDITY_PAGE_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_CHECK_VALIDITY_PAGE_AT=".length()), "INPUT_CHECK_VALIDITY_PAGE_AT=") == 0) {
            int pageIndex = OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1));
            // The number after "=" is a page index in the active document's renderer, not a report
            // index.
            Page page = doc.getRenderer2().getPage(pageIndex, false);
            if (page == null) return "";
            DocumentLoader doc2 = doc;
            if (getReport().getLayoutOptions().isMultiReport()) {
                doc2 = page.report.getDocument();
                if (doc2 == null) return "";
            }
            if (Environment.s_beForm) 
                value = doc2.canSubmit(page) ? "valid" : "";
            else
                value = "";
        } else if (OZ.compare(oZVar, "INPUT_CHECK_VALIDITY_CURRENT_PAGE") == 0) {
            Page curPage = doc.getRenderer2().getLayout(true).getPageAt(doc.getRenderer2().getScrollX(), doc.getRenderer2().getScrollY());
            if (curPage == null) return "";
            DocumentLoader doc2 = doc;
            if (getReport().getLayoutOptions().isMultiReport()) {
                doc2 = curPage.report.getDocument();
                if (doc2 == null) return "";
            }
            if (Environment.s_beForm) 
                value = doc2.canSubmit(curPage) ? "valid" : "";
            else
                value = "";
        } else if (oZVar.length() > "INPUT_TRIGGER_CLICK_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_TRIGGER_CLICK_AT=".length()), "INPUT_TRIGGER_CLICK_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1)));
            // A missing holder gives "false", but outside form mode the result is "".
            if (pgh == null) return "false";
            else {
                if (Environment.s_beForm)
                    value = pgh.getDocument().hasFieldValue(null) ? "true" : "false";
                else
                    value = "";
            }
        } else if (OZ.compare(oZVar, "INPUT_TRIGGER_CLICK") == 0) {
            DocumentLoader doc2 = doc;
            if (getReport().getLayoutOptions().isMultiReport()) {
                Page curPage = doc.getRenderer2().getLayout(true).getPageAt(doc2.getRenderer2().getScrollX(), doc2.getRenderer2().getScrollY());
                if (curPage == null) return "false";
                doc2 = curPage.report.getDocument();
                if (doc2 == null) return "false";
            }
            if (Environment.s_beForm)
                value = doc2.hasFieldValue(null) ? "true" : "false";
            else
                value = "";
        } else if (oZVar.length() > "INPUT_TRIGGER_CLICK_PAGE_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_TRIGGER_CLICK_PAGE_AT=".length()), "INPUT_TRIGGER_CLICK_PAGE_AT=") == 0) {
            Page curPage = doc.getRenderer2().getLayout(true).getPageAt(doc.getRenderer2().getScrollX(), doc.getRenderer2().getScrollY());
            if (curPage == null) return "";
            DocumentLoader doc2 = doc;
            if (getReport().getLayoutOptions().isMultiReport()) {
                doc2 = curPage.report.getDocument();
                if (doc2 == null) return "";
            }
            if (Environment.s_beForm) 
                value = doc2.canSubmit(curPage) ? "true" : "false";
            else
                value = "";
        } else if (OZ.compare(oZVar, "INPUT_TRIGGER_CLICK_CURRENT_PAGE") == 0) {
            Page curPage = doc.getRenderer2().getLayout(true).getPageAt(doc.getRenderer2().getScrollX(), doc.getRenderer2().getScrollY());
            if (curPage == null) return "false";
            DocumentLoader doc2 = doc;
            if (getReport().getLayoutOptions().isMultiReport()) {
                doc2 = curPage.report.getDocument();
                if (doc2 == null) return "false";
            }
            if (Environment.s_beForm)
                value = doc2.hasFieldValue(null) ? "true" : "false";
            else
                value = "";
        } else if (OZ.compare(oZVar, "COMMENT_SELECTEDPEN") == 0) {
            if (!Environment.s_beForm) return "";
            // The checks run in order pen, highlight pen, eraser. If none is selected, value stays
            // "".
            if (getReport().getCommentTool().isPenSelected()) {
                value = "pen";
            } else if (getReport().getCommentTool().isHighlightPenSelected()) {
                value = "highlightpen";
            } else if (getReport().getCommentTool().isEraserSelected()) {
                value = "eraser";
            }
        } else if (OZ.compare(oZVar, "COMMENT_PEN_THICK") == 0) {
            if (!Environment.s_beForm) return "";
            value = OZ.toText(Integer.valueOf(getReport().getCommentTool().getPenThickness()));
        } else if (OZ.compare(oZVar, "COMMENT_PEN_COLOR") == 0) {
            if (!Environment.s_beForm) return "";
            value = ColorUtil.toColorString(getReport().getCommentTool().getPenColor());
        } else if (OZ.compare(oZVar, "COMMENT_HIGHLIGHTPEN_THICK") == 0) {
            if (!Environment.s_beForm) return "";
            value = OZ.toText(Integer.valueOf(getReport().getCommentTool().getHighlightPenThickness()));
        } else if (OZ.compare(oZVar, "COMMENT_HIGHLIGHTPEN_COLOR") == 0) {
            if (!Environment.s_beForm) return "";
            value = ColorUtil.toColorString(getReport().getCommentTool().getHighlightPenColor());
        } else if (OZ.compare(oZVar, "COMMENT_HIGHLIGHTPEN_TRANSPARENCY") == 0) {
            if (!Environment.s_beForm) return "";
            value = OZ.toText(Integer.valueOf(getReport().getCommentTool().getHighlightPenTransparency()));
        } else if (OZ.compare(oZVar, "COMMENT_MODE") == 0) {
            if (!Environment.s_beForm) return "";
            if (getReport().getCommentTool().isInputMode()) {
                value = "input";
            } else {
                value = "comment";
            }
        } else if (OZ.compare(oZVar, "DISPLAYNAME") == 0) {
            value = doc.peekPendingJob().getDisplayName();
        } else if (oZVar.length() > "DISPLAYNAME_AT=".length()
                && OZ.compare(oZVar.substring(0, "DISPLAYNAME_AT=".length()), "DISPLAYNAME_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1, oZVar.length())));
            if (pgh == null)
                return "";
            value = pgh.getDocument().peekPendingJob().getDisplayName();
        } else if (oZVar.length() > "REPORTINDEX_BY_DISPLAYNAME=".length() &&
                OZ.compare(oZVar.substring(0, "REPORTINDEX_BY_DISPLAYNAME=".length()), "REPORTINDEX_BY_DISPLAYNAME=") == 0) {
            String searchName = "";
            String name = "";
            // The first "=" is the one ending the prefix, so any later "=" stays in the name.
            // Example: "REPORTINDEX_BY_DISPLAYNAME=a=b" searches for "a=b".
            int nameBgn = oZVar.indexOf("=");
            if (oZVar.length() > nameBgn + 1)
                searchName = oZVar.substring(nameBgn + 1, oZVar.length());
            // "-1" means no match. The first matching entry wins, and its document index is
            // returned, not its list position.
            value = "-1";
            if (searchName.length() == 0 || pageList == null) return value;
            for (int i = 0; i < pageList.getCount(); i++) {
                name = pageList.get(i).getDocument().peekPendingJob().getDisplayName();
                if (searchName.equals(name)) {
                    value = OZ.toText(Integer.valueOf(pageList.get(i).getDocument().getIndex()));
                    break;
                }
            }
        } else if (OZ.compare(oZVar, "MEMO_DATA") == 0) {
            byte[] b = ReportCache.buildLayout(doc.getRenderer2(), true);
            if (b != null) {
                // A failing encode is swallowed, leaving "". A null layout also leaves "".
                try {
                    value = new Base64Coder().encode(b);
                } catch (Throwable t) {
                }
            }
        } else if (oZVar.length() > "MEMO_DATA_AT=".length()
                && OZ.compare(oZVar.substring(0, "MEMO_DATA_AT=".length()), "MEMO_DATA_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1, oZVar.length())));
            if (pgh == null)
                return "";
            byte[] b = ReportCache.buildLayout(pgh.getDocument().getRenderer2(), true);
            if (b != null) {
                try {
                    value = new Base64Coder().encode(b);
                } catch (Throwable t) {
                }
            }
        } else if (OZ.compare(oZVar, "EFORM_DATA_ALL") == 0) {
            if (Environment.s_beForm) {
                ByteArrayOutputStream bos;
                CJDataOutputStream os;
                DocumentLoader xDoc;
                bos = new ByteArrayOutputStream();
                os = null;
                try {
                    os = new CJDataOutputStream(new BufferedOutputStream(bos));
                    os.writeInt(1003);
                    int number = 0;
                    for (int i = 0; i < pageList.getCount(); i++) {
                        number += pageList.get(i).getDocument().getSubReportCount();
                    }
                    // The count after the 1003 header covers every listed document plus all their
                    // sub-reports, so it is summed in a separate first pass before any report is
                    // written. Example: two documents with 1 and 2 sub-reports give 2 + 3 = 5.
                    os.writeInt(pageList.getCount() + number);
                    ReportCache rc = new ReportCache("", "", true, true, this);
                    for (int i = 0; i < pageList.getCount(); i++) {
                        xDoc = pageList.get(i).getDocument();
                        number = xDoc.getSubReportCount();
                        rc.writeReportPages(os, xDoc.getRenderer2(), xDoc.peekPendingJob(), number);
                    }
                    xDoc = null;
                } catch (Throwable t) { }
                if (os != null) {
                    try {
                        // Closing flushes the BufferedOutputStream into bos, so toByteArray below
                        // must run after this close or bytes still in the buffer would be lost.
                        // The close also runs after a failed write, so a partly written stream is
                        // still encoded rather than nothing.
                        os.close();
                    } catch (Throwable t) { }
                    os = null;
                }
                // The bytes are read only after the close above, because of the buffered stream.
                byte[] b = bos.toByteArray();
                bos = null;
                if (b != null) {
                    try {
                        value = new Base64Coder().encode(b);
                    } catch (Throwable t) { }
                }
            }
        } else if (OZ.compare(oZVar, "EFORM_DATA") == 0) {
            if (Environment.s_beForm) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                CJDataOutputStream os = null;
                try {
                    os = new CJDataOutputStream(new BufferedOutputStream(bos));
                    os.writeInt(1003);
                    // Same 1003 header, with a count of 1 because only the active document is
                    // written.
                    os.writeInt(1);
                    ReportCache rc = new ReportCache("", "", true, true, this);
                    rc.writeReport(os, doc.getRenderer2(), doc.peekPendingJob());
                } catch (Throwable t) {
                }
                if (os != null) {
                    // The close must precede toByteArray below so the buffered bytes reach bos.
                    try {
                        os.close();
                    } catch (Throwable t) {
                    }
                    os = null;
                }
                byte[] b = bos.toByteArray();
                bos = null;
                if (b != null) {
                    try {
                        value = new Base64Coder().encode(b);
                    } catch (Throwable t) {
                    }
                }
            }
        } else if (oZVar.length() > "EFORM_DATA_AT=".length()
                && OZ.compare(oZVar.substring(0, "EFORM_DATA_AT=".length()), "EFORM_DATA_AT=") == 0) {
            if (Environment.s_beForm) {
                PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1, oZVar.length())));
                if (pgh == null)
                    return "";
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                CJDataOutputStream os = null;
                try {
                    os = new CJDataOutputStream(new BufferedOutputStream(bos));
                    os.writeInt(1003);
                    os.writeInt(1);
                    ReportCache rc = new ReportCache("", "", true, true, this);
                    rc.writeReport(os, pgh.getDocument().getRenderer2(), pgh.getDocument().peekPendingJob());
                } catch (Throwable t) {
                }
                if (os != null) {
                    // Close before reading bos, as in the other EFORM_DATA branches.
                    try {
                        os.close();
                    } catch (Throwable t) {
                    }
                    os = null;
                }
                byte[] b = bos.toByteArray();
                bos = null;
                if (b != null) {
                    try {
                        value = new Base64Coder().encode(b);
                    } catch (Throwable t) {
                    }
                }
            }
        } else if (OZ.compare(oZVar, "DATA_INFO") == 0) {
            value = buildDataSetsJson(doc);
        } else if (oZVar.length() > "DATA_INFO_AT=".length()
                && OZ.compare(oZVar.substring(0, "DATA_INFO_AT=".length()), "DATA_INFO_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1, oZVar.length())));
            // A missing holder gives "[]" so callers still receive a JSON array.
            if (pgh == null)
                return "[]";
            value = buildDataSetsJson(pgh.getDocument());
        } else if (OZ.compare(oZVar, "INVALID_INFO_JSON_CURRENT_PAGE") == 0) {
            if (Environment.s_beForm) {
                int type;
                DocumentLoader doc2;
                Page page;
                type = 1;
                if (doc.getRenderer2() == null)
                    return "";
                page = null;
                doc2 = doc;
                // type 1 is the default filter when no ",TYPES=" is given. Without a current page,
                // doc is checked with a null page.
                page = doc.getRenderer2().getCurrentPage();
                if (page != null)
                    doc2 = page.report.getDocument();
                value = getInvalidFieldsJson(doc2, type, page);
            }
        } else if (oZVar.length() > "INVALID_INFO_JSON_CURRENT_PAGE,TYPES=".length()
                && OZ.compare(oZVar.substring(0, "INVALID_INFO_JSON_CURRENT_PAGE,TYPES=".length()), "INVALID_INFO_JSON_CURRENT_PAGE,TYPES=") == 0) {
            if (Environment.s_beForm) {
                int pos;
                int type;
                DocumentLoader doc2;
                Page page;
                pos = oZVar.indexOf(",TYPES=");
                type = 1;
                // Types follow ",TYPES=". With no number after them, the default type 1 is kept.
                if (pos > 0)
                    type = FieldValue.parseTypes(oZVar.substring(pos + ",TYPES=".length()));
                if (doc.getRenderer2() == null)
                    return "";
                page = null;
                doc2 = doc;
                page = doc.getRenderer2().getCurrentPage();
                if (page != null)
                    doc2 = page.report.getDocument();
                value = getInvalidFieldsJson(doc2, type, page);
            }
        } else if (oZVar.length() > "INVALID_INFO_JSON_AT=".length()
                && OZ.compare(oZVar.substring(0, "INVALID_INFO_JSON_AT=".length()), "INVALID_INFO_JSON_AT=") == 0) {
            if (Environment.s_beForm) {
                int rp = -1;
                int pageIndex = -1;
                int pos = -1;
                int type = 1;
                pos = oZVar.indexOf(",TYPES=");
                int pos2 = oZVar.indexOf(",PAGE_AT=");
                PageHolder pgh;
                Page page;
                DocumentLoader doc2;
                try {
                    // Four layouts are accepted after the prefix: "n", "n,TYPES=t", "n,PAGE_AT=p",
                    // and both markers in either order. Example:
                    // "INVALID_INFO_JSON_AT=1,PAGE_AT=3,TYPES=x" gives report 1, page 3, and types
                    // parsed from "x". pos and pos2 are never 0 here because the prefix comes
                    // first.
                    if (pos2 < 0 && pos < 0)
                        rp = NumberFormatter.parse(oZVar.substring("INVALID_INFO_JSON_AT=".length()));
                    else if (pos > 0 && pos2 > 0) {
                        if (pos < pos2) {
                            rp = NumberFormatter.parse(oZVar.substring("INVALID_INFO_JSON_AT=".length(), pos));
                            type = FieldValue.parseTypes(oZVar.substring(pos + ",TYPES=".length(), pos2));
                            pageIndex = NumberFormatter.parse(oZVar.substring(pos2 + ",PAGE_AT=".length()));
                        } else {
                            rp = NumberFormatter.parse(oZVar.substring("INVALID_INFO_JSON_AT=".length(), pos2));
                            pageIndex = NumberFormatter.parse(oZVar.substring(pos2 + ",PAGE_AT=".length(), pos));
                            type = FieldValue.parseTypes(oZVar.substring(pos + ",TYPES=".length()));
                        }
                    } else if (pos > 0 && pos2 == -1) {
                        rp = NumberFormatter.parse(oZVar.substring("INVALID_INFO_JSON_AT=".length(), pos));
                        type = FieldValue.parseTypes(oZVar.substring(pos + ",TYPES=".length()));
                    } else if (pos2 > 0 && pos == -1) {
                        rp = NumberFormatter.parse(oZVar.substring("INVALID_INFO_JSON_AT=".length(), pos2));
                        pageIndex = NumberFormatter.parse(oZVar.substring(pos2 + ",PAGE_AT=".length()));
                    }
                    pgh = findPageHolder(rp);
                    if (pgh == null)
                        return "";
                    page = null;
                    doc2 = pgh.getDocument();
                    // A pageIndex of -1 means no ",PAGE_AT=" was given, so the holder's whole
                    // document is checked with a null page. Otherwise the page's own report
                    // document is used.
                    if (pageIndex != -1) {
                        page = doc2.getRenderer2().getPage(pageIndex, false);
                        if (page == null)
                            return "";
                        doc2 = page.report.getDocument();
                    }
                    // Returns directly instead of through value. A ReportException from any of the
                    // number parses above yields "".
                    return getInvalidFieldsJson(doc2, type, page);
                } catch (ReportException reportException) {                    
                    return "";
                }
            }
        } else if (oZVar.length() >= "INVALID_INFO_JSON".length()
                &&  OZ.compare(oZVar.substring(0, "INVALID_INFO_JSON".length()), "INVALID_INFO_JSON") == 0) {
            // The >= test makes this branch take the bare name and any INVALID_INFO_JSON name not
            // taken above, so it must stay after the other INVALID_INFO_JSON branches. Only
            // ",TYPES=" is read here, and the active document is always checked as a whole, with a
            // null page.
            if (Environment.s_beForm) {
                int pos;
                DocumentLoader doc2;
                pos = oZVar.indexOf(",TYPES=");
                int type = 1;
                if (pos > 0)
                    type = FieldValue.parseTypes(oZVar.substring(pos + ",TYPES=".length(), oZVar.length()));
                doc2 = doc;
                value = getInvalidFieldsJson(doc2, type, null);
            }
        } else if (OZ.compare(oZVar, "OZFORMPARAM") == 0) {
            value = buildMemo(doc);
        } else if (oZVar.length() > "OZFORMPARAM_AT=".length()
                &&  OZ.compare(oZVar.substring(0, "OZFORMPARAM_AT=".length()), "OZFORMPARAM_AT=") == 0) {
            int pos = oZVar.indexOf("=");
            int rp = -1;
            try {
                rp = NumberFormatter.parse(oZVar.substring(pos + 1));
            } catch (ReportException reportException) {
                // A bad index or a missing holder gives "{}" so the result is still a JSON object.
                return "{}";
            }
            PageHolder pgh = findPageHolder(rp);
            if (pgh == null)
                return "{}";
            value = buildMemo(pgh.getDocument());
        } else if (OZ.compare(oZVar, "ODIPARAM") == 0) {
            value = buildTableMemo(doc);
        } else if (oZVar.length() > "ODIPARAM_AT=".length()
                &&  OZ.compare(oZVar.substring(0, "ODIPARAM_AT=".length()), "ODIPARAM_AT=") == 0) {
            int pos = oZVar.indexOf("=");
            int rp = -1;
            try {
                rp = NumberFormatter.parse(oZVar.substring(pos + 1));
            } catch (ReportException reportException) {
                // Same "{}" fallback as OZFORMPARAM_AT.
                return "{}";
            }
            PageHolder pgh = findPageHolder(rp);
            if (pgh == null)
                return "{}";
            value = buildTableMemo(pgh.getDocument());
        } else if (OZ.compare(oZVar, "ZOOM") == 0) {
            // ZOOM reports the OZ.round result as a Long, while VIEWAREA appends the zoom as a
            // double.
            double zoom= doc.peekPendingJob().getViewOptions().getZoom();
            value = OZ.toText(Long.valueOf(OZ.round(zoom)));
        } else if (oZVar.length() > "ZOOM_AT=".length()
                &&  OZ.compare(oZVar.substring(0, "ZOOM_AT=".length()), "ZOOM_AT=") == 0) {
            int pos = oZVar.indexOf("=");
            int rp = -1;
            try {
                rp = NumberFormatter.parse(oZVar.substring(pos + 1));
            } catch (ReportException reportException) {
                return "";
            }
            PageHolder pgh = findPageHolder(rp);
            if (pgh == null)
                return "";
            double zoom= pgh.getDocument().peekPendingJob().getViewOptions().getZoom();
            value = OZ.toText(Long.valueOf(OZ.round(zoom)));
        } else if (OZ.compare(oZVar, "VIEWAREA") == 0) {
            PageHolder pageHolder = getActivePage().getViewListener();
            // In multi-report or continuous layout the current view is preferred, when there is
            // one, over the active page's listener.
            if ((getReport().getLayoutOptions().isMultiReport() || getReport().getLayoutOptions().isContinuous())
                    && getCurrentView() != null)
                pageHolder = getCurrentView();
            if (pageHolder == null)
                return "";
            ChangeTracker vP2 = pageHolder.getViewPosition();
            Rectangle vRect2 = pageHolder.canvas.getVisibleRect();
            Dimension vSize2 = new Dimension(vRect2.width, vRect2.height);
            Dimension2D pSize = pageHolder.getPageSize();
            DocumentLoader document = pageHolder.getDocument();
            // visible area as fractions of the page size: left, top, right, bottom
            if (pSize.width > 0 && pSize.height > 0) {
                // The fields are left, top, right and bottom as fractions of the page size. Right
                // and bottom are capped at 1.0; left and top are not. Example: a view at (100,200)
                // showing 400x300 of an 800x1000 page gives 0.125,0.2,0.625,0.5.
                double x = vP2.x / pSize.width;
                double y = vP2.y / pSize.height;
                double width = (vP2.x + vSize2.getWidth()) / pSize.width;
                double height = (vP2.y + vSize2.getHeight()) / pSize.height;
                if (width > 1.0)
                    width = 1.0;
                if (height > 1.0)
                    height = 1.0;
                value = OZ.toText(Double.valueOf(x)) + "," + OZ.toText(Double.valueOf(y)) + "," + OZ.toText(Double.valueOf(width)) + ","
                        + OZ.toText(Double.valueOf(height));
            } else {
                // A page with zero width or height gives the whole-page answer instead of dividing
                // by zero.
                value = "0,0,1,1";
            }
            // Zoom, zoom mode name and view mode name are appended to the four area fields. They
            // come from the chosen holder's document, not necessarily the active one.
            double zoom= document.peekPendingJob().getViewOptions().getZoom();
            value += "," + OZ.toText(Double.valueOf(zoom)) + "," +
                    ViewModes.zoomModeNames.get(Integer.valueOf(document.peekPendingJob().getViewOptions().getZoomMode())) + "," +
                    ViewModes.viewModeNames.get(Integer.valueOf(document.getRenderer2().getViewMode()));
        } 
        return value;
    }
}
