/*
 * Keeps the user's name and id and a location as mutable fields behind plain getters and setters;
 * nothing is checked or derived.
 */
package oz.viewer.model;

/**
 * The user a document is shown to, and where (ozsystem.user_* and ozsystem.location_*
 * parameters).
 */
public class UserInfo {
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * The strings start empty rather than null, so reading an unset name, id or address yields "".
     */
    private String userName = "";
    private String userId = "";
    private String locationAddress = "";
    /**
     * Coordinates stay 0.0 until set, so by value alone an unset location looks the same as
     * latitude 0, longitude 0.
     */
    private double latitude;
    private double longitude;
}
