package oz.viewer.scroll;

import oz.client.shape.Page;
import oz.viewer.layout.DrawHelper;
import oz.viewer.navigation.Navigator;
import oz.viewer.settings.FindRequest;

/**
 * Find state of the page view: where the last hit was and what is searched.
 */
public class ScrollState {

    /** a scroll position taken by a page view: the page and the offset of the view from its corner */
    public Page page;
    public int x;
    public int y;
    public int viewMode;

    /**
     * Forgets the last hit, so the next search starts from the current page.
     */
    public void clear() {
        page = null;
        x = 0;
        y = 0;
        hitIndex = -1;
    }

    /**
     * Searches the pages of the report (its source selectedIndex) for text from the last hit on,
     * in the direction and with the matching rules of flags (bit 0 upward, bit 1 not whole words
     * only, bit 2 not case sensitive); a hit is shown and kept in request. False when nothing is
     * found.
     */
    public boolean findText(FindRequest request, int flags, String text, int selectedIndex, Navigator navigator) {
        if (suspended || navigator == null)
            return false;
        boolean up = (flags & 1) != 0;
        int count = navigator.getPageCount(false);
        int pageIndex = page != null ? page.getPageIndex() : navigator.getPageNumber() - 1;
        int shapeIndex = page != null && hitIndex >= 0 ? hitIndex + (up ? -1 : 1) : (up ? Integer.MAX_VALUE : 0);
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(((flags & 2) != 0 ? "" : "(?<!\\w)")
                + java.util.regex.Pattern.quote(text) + ((flags & 2) != 0 ? "" : "(?!\\w)"),
                (flags & 4) != 0 ? java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.UNICODE_CASE : 0);
        for (; pageIndex >= 0 && pageIndex < count; pageIndex += up ? -1 : 1) {
            Page p = navigator.getPage(pageIndex, false);
            int k = Math.max(-1, Math.min(shapeIndex, p.getShapeCount() - 1));
            for (; k >= 0 && k < p.getShapeCount(); k += up ? -1 : 1) {
                oz.client.shape.Shape shape = p.getShape(k);
                if (shape instanceof oz.client.shape.ButtonElement && shape.isVisible()
                        && pattern.matcher(((oz.client.shape.ButtonElement) shape).getText()).find()) {
                    page = p;
                    hitIndex = k;
                    request.setLastResult(new FindRequest.Result(false));
                    navigator.document.getViewPosition().goTo(pageIndex + 1, true, true, false);
                    navigator.document.getViewListener().highlight = shape;
                    navigator.document.getViewListener().redraw();
                    return true;
                }
            }
            shapeIndex = up ? Integer.MAX_VALUE : 0;
        }
        // the search went through to the end of the report: the next one starts over
        clear();
        request.setLastResult(new FindRequest.Result(true));
        return false;
    }

    /**
     * Shows the page where (a table of contents entry) at the given level.
     */
    public void scrollTo(Page where, DrawHelper helper, int level, boolean smooth) {
        if (where == null || helper == null)
            return;
        page = where;
        hitIndex = -1;
        helper.goTo(where.getPageIndex() + 1, true, true, false);
    }

    /**
     * Search hits may be bound to form fields (the binding bar is on).
     */
    public void setBindingEnabled(boolean bindingEnabled) {
        this.bindingEnabled = bindingEnabled;
    }

    public boolean isBindingEnabled() {
        return bindingEnabled;
    }

    /**
     * No search runs while the report renders.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    private int hitIndex = -1;
    private boolean bindingEnabled;
    private boolean suspended;
}
