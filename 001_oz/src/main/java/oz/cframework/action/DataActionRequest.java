package oz.cframework.action;

import java.io.Serializable;
import oz.ObjectList;

/**
 * One change of data on the data server (OZReportAPI.insert_data, update_data, delete_data): an
 * insert (0), delete (1) or update (3) of the target, with the column values to write and the key
 * values of the rows it applies to. Values are encoded with ValueEncoder.
 */
public class DataActionRequest implements Serializable {
    /** 0 insert, 1 delete, 3 update */
    public int actionType;

    /** the data set or table changed */
    public String target;

    public ObjectList columnNames = new ObjectList(String.class);
    public ObjectList columnValues = new ObjectList(String.class);
    public ObjectList keyNames = new ObjectList(String.class);
    public ObjectList keyValues = new ObjectList(String.class);
}
