package oz.viewer.cache;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import oz.ValueTable;
import oz.base.json.JsonParser;
import oz.base.json.JsonValue;
import oz.client.shape.Marker;
import oz.viewer.model.ModelItem;

/**
 * One revision record of a report's history ("report.history" entry of a saved document): who
 * saved it, where and when, its revision number, and per kind of saved file (".modi",
 * ".changeparamw", ".odiparamw", ".paramww", ".cud") a flag telling where the file of this
 * revision is: 1 stored with this revision (entry "report" + (index + 1) + kind, "report" + kind
 * for the first), 0 unchanged from the revision before, -1 removed.
 */
public class PageData {
    public int modiFlag;
    public int changeParamFlag;
    public int odiParamFlag;
    public int paramwwFlag;
    public int cudFlag;

    /** revision number, from 1 */
    public int revision;

    /** while merging histories: the document the record comes from and its position there */
    public int sourceIndex;
    public int historyIndex;

    public String userId = "";
    public String userName = "";
    public String locationAddress = "";
    public double latitude;
    public double longitude;

    /** when the revision was begun and last updated, and when it was saved (ms since 1970) */
    public long createTime;
    public long updateTime;
    public long time;

    /** the report was hidden when it was saved */
    public boolean hidden;

    /** input fields are kept per revision */
    public boolean historyInputFlag;

    /** other information on the screen of the saving user, or null */
    public JsonValue screenInfo;

    /** further attributes given by the saving program */
    public Hashtable attributes = new Hashtable();

    /** while merging histories: the files of this revision per kind, or null */
    public ValueTable data;

    public PageData() {
    }

    /**
     * Starts a record for saving the report of itemMi now: the user and location of the document,
     * begun at startTime.
     */
    public void init(ModelItem itemMi, Marker mark, long startTime, JsonValue pageInfo) {
        userId = itemMi.getDocument().getUserInfo().getUserId();
        userName = itemMi.getDocument().getUserInfo().getUserName();
        locationAddress = itemMi.getDocument().getUserInfo().getLocationAddress();
        latitude = itemMi.getDocument().getUserInfo().getLatitude();
        longitude = itemMi.getDocument().getUserInfo().getLongitude();
        createTime = startTime;
        updateTime = System.currentTimeMillis();
        time = updateTime;
        screenInfo = pageInfo;
    }

    /**
     * The flag of the kind of file (an extension such as ".modi", optionally followed by a
     * sub-report suffix such as "_1"); 0 for an unknown kind.
     */
    public int getFlag(String kind) {
        if (kind.startsWith(".modi"))
            return modiFlag;
        if (kind.startsWith(".changeparamw"))
            return changeParamFlag;
        if (kind.startsWith(".odiparamw"))
            return odiParamFlag;
        if (kind.startsWith(".paramww"))
            return paramwwFlag;
        if (kind.startsWith(".cud"))
            return cudFlag;
        return 0;
    }

    /**
     * Sets the flag of the kind of file (see getFlag); an unknown kind is ignored.
     */
    public void setFlag(String kind, int flag) {
        if (kind.startsWith(".modi"))
            modiFlag = flag;
        else if (kind.startsWith(".changeparamw"))
            changeParamFlag = flag;
        else if (kind.startsWith(".odiparamw"))
            odiParamFlag = flag;
        else if (kind.startsWith(".paramww"))
            paramwwFlag = flag;
        else if (kind.startsWith(".cud"))
            cudFlag = flag;
    }

    /**
     * Whether other records the same revision: same number, user and times.
     */
    public boolean isSame(PageData other) {
        return other != null && revision == other.revision && createTime == other.createTime
                && updateTime == other.updateTime && time == other.time && userId.equals(other.userId)
                && userName.equals(other.userName);
    }

    /**
     * Writes the record as read.
     */
    public void write(CJDataOutputStream out) throws IOException {
        out.writeInt(revision);
        out.writeString(userId);
        out.writeString(userName);
        out.writeString(locationAddress);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeLong(createTime);
        out.writeLong(updateTime);
        out.writeLong(time);
        out.writeBoolean(hidden);
        out.writeBoolean(historyInputFlag);
        out.writeInt(modiFlag);
        out.writeInt(changeParamFlag);
        out.writeInt(odiParamFlag);
        out.writeInt(paramwwFlag);
        out.writeInt(cudFlag);
        out.writeString(screenInfo == null ? "" : screenInfo.toJson());
        out.writeInt(attributes.size());
        for (Enumeration e = attributes.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            out.writeString(key);
            out.writeString((String) attributes.get(key));
        }
    }

    /**
     * A record written by write.
     */
    public static PageData read(CJDataInputStream in) throws IOException {
        PageData pd = new PageData();
        pd.revision = in.readInt();
        pd.userId = in.readString();
        pd.userName = in.readString();
        pd.locationAddress = in.readString();
        pd.latitude = in.readDouble();
        pd.longitude = in.readDouble();
        pd.createTime = in.readLong();
        pd.updateTime = in.readLong();
        pd.time = in.readLong();
        pd.hidden = in.readBoolean();
        pd.historyInputFlag = in.readBoolean();
        pd.modiFlag = in.readInt();
        pd.changeParamFlag = in.readInt();
        pd.odiParamFlag = in.readInt();
        pd.paramwwFlag = in.readInt();
        pd.cudFlag = in.readInt();
        String info = in.readString();
        if (info.length() > 0)
            pd.screenInfo = new JsonParser(info).parse();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            String key = in.readString();
            pd.attributes.put(key, in.readString());
        }
        return pd;
    }
}
