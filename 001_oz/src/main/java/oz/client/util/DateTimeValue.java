package oz.client.util;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import oz.base.json.JsonParser;
import oz.base.json.JsonValue;
import oz.viewer.cache.PageData;

/**
 * The time and place a value was entered or a revision saved: user, times, location, milestone and form parameters.
 * <p>
 * As a row storage it also holds the input values of that revision by column (see
 * AttributeIndex.readBase and readRevision).
 */
public class DateTimeValue extends CJOZRowStorage {
    public String userId = "";
    public String userName = "";
    public String locationAddress = "";

    /** when the revision was saved and when its editing began (ms since 1970) */
    public long saveTime;
    public long openTime;

    /** the revision number */
    public int milestone;

    public double latitude;
    public double longitude;

    /** other information on the screen of the saving user, or null */
    public JsonValue otherScreenInfo;

    /** further attributes given by the saving program (name to text) */
    public Hashtable formParams = new Hashtable();

    /**
     * The revision of the history record pd.
     */
    public DateTimeValue(PageData pd) {
        userId = pd.userId;
        userName = pd.userName;
        locationAddress = pd.locationAddress;
        saveTime = pd.updateTime;
        openTime = pd.createTime;
        milestone = pd.revision;
        latitude = pd.latitude;
        longitude = pd.longitude;
        otherScreenInfo = pd.screenInfo;
        formParams.putAll(pd.attributes);
    }

    /**
     * A revision written by write.
     */
    public DateTimeValue(CJDataInputStream in, int version) throws IOException {
        userId = in.readUTF2();
        userName = in.readUTF2();
        locationAddress = in.readUTF2();
        saveTime = in.readLong();
        openTime = in.readLong();
        milestone = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        String info = in.readUTF2();
        if (info.length() > 0)
            otherScreenInfo = new JsonParser(info).parse();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            String key = in.readUTF2();
            formParams.put(key, in.readUTF2());
        }
    }

    /**
     * The user, times, milestone, location, screen information and form parameters (not the row
     * values).
     */
    public void write(CJDataOutputStream out, int version) throws IOException {
        out.writeUTF2(userId);
        out.writeUTF2(userName);
        out.writeUTF2(locationAddress);
        out.writeLong(saveTime);
        out.writeLong(openTime);
        out.writeInt(milestone);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeUTF2(otherScreenInfo == null ? "" : otherScreenInfo.toJson());
        out.writeInt(formParams.size());
        for (Enumeration e = formParams.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            out.writeUTF2(key);
            out.writeUTF2(String.valueOf(formParams.get(key)));
        }
    }
}
