package oz.client.data;

import java.util.Hashtable;

/**
 * Binary data handed to a report as URL parameters (OZReportAPI.MakeOZBinaryURL): per thread, the
 * table from URL to bytes and the last serial number given out.
 */
public class BinaryDataHolder {
    public static final ThreadLocal<Hashtable> binaryTable = new ThreadLocal<Hashtable>();
    public static final ThreadLocal<Integer> binarySerial = new ThreadLocal<Integer>();
}
