package oz.viewer.settings;

/**
 * The memo of a report and where it is placed.
 */
public class MemoInfo {

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    private String memo = "";
    private double x;
    private double y;
}
