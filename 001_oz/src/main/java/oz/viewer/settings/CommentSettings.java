/*
 * Holds five flags for the comment bar and the error and status display, all false until set. Only
 * the hide-at-input-mode flag has a setter, so the others change only through copyFrom.
 */
package oz.viewer.settings;

/**
 * What the comment (annotation) bar shows.
 */
public class CommentSettings {
    public boolean isCommentBarVisible() {
        return commentBarVisible;
    }

    public boolean isErrorVisible() {
        return errorVisible;
    }

    public boolean isSimpleError() {
        return simpleError;
    }

    public boolean isStatusBarVisible() {
        return statusBarVisible;
    }

    public void setHideCommentAtInputMode(boolean hideCommentAtInputMode) {
        this.hideCommentAtInputMode = hideCommentAtInputMode;
    }

    /**
     * Takes every setting of source.
     */
    public void copyFrom(CommentSettings source) {
        // A null source throws before any field changes; the hide-at-input-mode flag has no getter
        // but is still copied.
        commentBarVisible = source.commentBarVisible;
        errorVisible = source.errorVisible;
        simpleError = source.simpleError;
        statusBarVisible = source.statusBarVisible;
        hideCommentAtInputMode = source.hideCommentAtInputMode;
    }

    private boolean commentBarVisible;
    private boolean errorVisible;
    private boolean simpleError;
    private boolean statusBarVisible;
    private boolean hideCommentAtInputMode;
}
