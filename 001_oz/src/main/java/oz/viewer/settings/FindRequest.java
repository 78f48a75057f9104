package oz.viewer.settings;

import java.awt.Rectangle;

/**
 * A text search request with its view window and last result.
 */
public class FindRequest {

    /**
     * Outcome of a search.
     */
    public static class Result {
        public Result(boolean completed) {
            this.completed = completed;
        }

        /**
         * The search went through all pages.
         */
        public boolean isCompleted() {
            return completed;
        }

        private final boolean completed;
    }

    /**
     * Starts the request over: no result, no view.
     */
    public void clear() {
        lastResult = null;
        viewWindow = null;
        viewport = null;
    }

    public Result getLastResult() {
        return lastResult;
    }

    public void setLastResult(Result lastResult) {
        this.lastResult = lastResult;
    }

    /**
     * How the text is matched ("text" plain text, or the report's find type).
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The pages in view when the search began, and the visible area.
     */
    public void setViewWindow(Rectangle viewWindow) {
        this.viewWindow = viewWindow;
    }

    public Rectangle getViewWindow() {
        return viewWindow;
    }

    public void setViewport(Rectangle viewport) {
        this.viewport = viewport;
    }

    public Rectangle getViewport() {
        return viewport;
    }

    private Result lastResult;
    private String type = "text";
    private Rectangle viewWindow;
    private Rectangle viewport;
}
