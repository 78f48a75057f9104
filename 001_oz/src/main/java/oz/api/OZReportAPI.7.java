package oz.api;

import ozd.archive.core.ReportItem;
import ozd.archive.core.history.ReportDecoder;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

import oz.DataSink;
import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.base.StringSplitter;
import oz.base.json.JsonParser;
import oz.base.json.JsonValue;
import oz.base.storage.ReportStorage;
import oz.client.FontFactory;
import oz.client.data.BinaryDataHolder;
import oz.client.util.AttributeIndex;
import oz.viewer.cache.PageData;
import oz.viewer.error.ReportException;

/**
 * OZレポート操作APIクラス
 */
public class OZReportAPI {

  /**
   * 履歴データ作成
   * @param 履歴リスト
   * @param ハッシュマップ
   * @param 作成日時
   * @return 履歴交換データ
   */
  private static PageData MakeHistoryInfo(ObjectList listHistory, Hashtable hmapOtherHistoryInfo, long lSerial) {
    PageData newHistory = new PageData();
    // 新項目履歴情報
    if (hmapOtherHistoryInfo.containsKey("ozsystem.user_id")) {
      Object objUserId = hmapOtherHistoryInfo.get("ozsystem.user_id");
      if (objUserId instanceof String) {
        newHistory.userId = (String)objUserId;
      }
    }
    if (hmapOtherHistoryInfo.containsKey("ozsystem.user_name")) {
      Object objUserName = hmapOtherHistoryInfo.get("ozsystem.user_name");
      if (objUserName instanceof String) {
        newHistory.userName = (String)objUserName;
      }
    }
    if (hmapOtherHistoryInfo.containsKey("ozsystem.location_address")) {
      Object objAddress = hmapOtherHistoryInfo.get("ozsystem.location_address");
      if (objAddress instanceof String) {
        newHistory.locationAddress = (String)objAddress;
      }
    }
    if (hmapOtherHistoryInfo.containsKey("ozsystem.location_latitude")) {
      Object objLatitude = hmapOtherHistoryInfo.get("ozsystem.location_latitude");
      if (objLatitude instanceof Number) {
        newHistory.latitude = ((Number)objLatitude).doubleValue();
      }
    }
    if (hmapOtherHistoryInfo.containsKey("ozsystem.location_longitude")) {
      Object objLongitude = hmapOtherHistoryInfo.get("ozsystem.location_longitude");
      if (objLongitude instanceof Number) {
        newHistory.longitude = ((Number)objLongitude).doubleValue();
      }
    }
    if (hmapOtherHistoryInfo.containsKey("ozsystem.other_screen_info")) {
      Object objScreenInfo = hmapOtherHistoryInfo.get("ozsystem.other_screen_info");
      if (objScreenInfo instanceof String) {
        try {
          if (!OZ.isEmpty((String)objScreenInfo)) {
            JsonParser parser = new JsonParser((String)objScreenInfo);
            JsonValue jsvScreenInfo = parser.parse();
            // Only parsed JSON values whose type code is 2 are kept. Parse errors are swallowed,
            // so a bad screen-info string leaves screenInfo unset without failing the save.
            if (jsvScreenInfo.getType() == 2) {
              newHistory.screenInfo = jsvScreenInfo;
            }
          }
        } catch (Throwable tx) {
        }
      }
    }
    // 履歴リビジョン作成
    if (listHistory.size() > 0) {
      // The new revision starts from the latest entry's revision and is normally that plus one. A
      // trimmed, case-insensitive "false" under "ozd.revision_increment_milestone" keeps the same
      // number. A numeric "ozd.revision_milestone" then overrides both. Example: last revision 3
      // gives 4, or 3 with increment "false", or 7 when the milestone is 7.
      newHistory.revision = ((PageData)listHistory.get(listHistory.size()-1)).revision;
      // インクリメントチェック
      boolean bIncrement = true;
      if (hmapOtherHistoryInfo.containsKey("ozd.revision_increment_milestone")) {
        Object objIncrement = hmapOtherHistoryInfo.get("ozd.revision_increment_milestone");
        if (objIncrement != null) {
          String sIncrement = objIncrement.toString().trim();
          if (sIncrement.compareToIgnoreCase("false") == 0) {
            // インクリメントしない
            bIncrement = false;
          }
        }
      }
      if (bIncrement) {
        newHistory.revision++;
      }
      // リビジョンにインクリメントせず、リビジョンを強制的に設定
      if (hmapOtherHistoryInfo.containsKey("ozd.revision_milestone")) {
        Object objMilestone = hmapOtherHistoryInfo.get("ozd.revision_milestone");
        if (objMilestone instanceof Number) {
          newHistory.revision = ((Number)objMilestone).intValue();
        }
      }
    } else {
      // With no earlier history the revision is always 1, and both milestone keys are ignored.
      newHistory.revision = 1;
    }
    newHistory.createTime = lSerial;
    // A freshly made entry has equal create and update times.
    newHistory.updateTime = newHistory.createTime;
    // その他履歴情報
    for (Enumeration e = hmapOtherHistoryInfo.keys(); e.hasMoreElements(); ) {
      // Keys under "ozsystem." and "ozd." were consumed above and are skipped here. Only String
      // values become free attributes.
      String sKey = (String)e.nextElement();
      if (sKey.startsWith("ozsystem.")) {
        continue;
      }
      if (sKey.startsWith("ozd.")) {
        continue;
      }
      Object objValue = hmapOtherHistoryInfo.get(sKey);
      if (objValue instanceof String) {
        newHistory.attributes.put(sKey, (String)objValue);
      }
    }
    // 履歴入力フィールド
    if (listHistory.size() > 0) {
      // The input flag is inherited from the latest history entry, so it carries forward across
      // revisions.
      newHistory.historyInputFlag = ((PageData)listHistory.get(listHistory.size()-1)).historyInputFlag;
    } else {
      newHistory.historyInputFlag = false;
    }
    return newHistory;
  }

  /**
   * オブジェクトから入力データを取得、セット（履歴対応）
   * @param OZDオブジェクト
   * @param レポートインデックス
   * @param Nameと設定値のハッシュマップ
   * @param その他履歴情報ハッシュマップ
   * @return 設定できた場合true
   */
  public static boolean SetInputValueFromOZDObjectWithHistoryRevision(Object objOZD, int nIndex, Hashtable hmapValue, Hashtable hmapOtherHistoryInfo) throws IOException {
    if (objOZD == null) {
      return false;
    }
    if (!(objOZD instanceof ReportItem)) {
      return false;
    }
    ReportItem oz = (ReportItem)objOZD;
    boolean rc = false;
    try {
      if (oz.getReportList().getCount() == 0) {
        return false;
      }
      String sReportName;
      // An index at or beyond the report count falls back to the first report.
      if (nIndex < oz.getReportList().getCount()) {
        sReportName = oz.getReportList().getName(nIndex);
      } else {
        sReportName = oz.getReportList().getName(0);
      }
      ReportStorage rs = oz.getStorage();
      int nFragCnt = s_GetSubCount(rs, sReportName);
      // One timestamp is shared by the history entries of every fragment in this call.
      long lSerial = System.currentTimeMillis();
      // Fragment 0 uses no suffix, and fragments 1..nFragCnt use "_1", "_2" and so on. Example:
      // nFragCnt 2 visits "report.input", "report.input_1" and "report.input_2".
      for (int idx = 0; idx < nFragCnt+1; idx++) {
        String sSuffix = "";
        if (idx > 0) {
          sSuffix = "_" + idx;
        }
        byte[] input    = rs.getData(sReportName, "report.input"   + sSuffix);
        byte[] input2   = rs.getData(sReportName, "report.input2"   + sSuffix);
        // A fragment missing either input block is skipped untouched.
        if (input == null || input.length <= 0 || input2 == null || input2.length <= 0) {
          continue;
        }
        ObjectList listHistory = new ObjectList(PageData.class);
        byte[] historyData = rs.getData(sReportName, "report.history" + sSuffix);
        boolean isOldHitory = false;
        if (historyData != null && historyData.length > 0) {
          isOldHitory = ReportDecoder.readHistory(historyData, historyData.length, listHistory, 0, 0);
        }
        // inputデコード
        CJDataInputStream diss = new CJDataInputStream(
            new ByteArrayInputStream(input, 0, input.length));
        AttributeIndex attrs = new AttributeIndex();
        int nHistoryCnt = listHistory.size();
        // Three stored layouts exist. Old-style history keeps a base in "report1.input" plus one
        // "reportN.input" per revision. Versioned data (more than one history entry) pairs
        // "report.input" with "report.input_ver". Otherwise there is a single plain
        // "report.input".
        if (isOldHitory && nHistoryCnt > 0) {
          byte[] input1 = rs.getData(sReportName, "report1.input" + sSuffix);
          attrs.readHistoryBase(diss,
              new CJDataInputStream(new ByteArrayInputStream(input1, 0, input1.length)),
              null, null);
          byte[] newInput = null;
          // Revisions 2..nHistoryCnt come from "report2.input" up to "reportN.input". Example: 3
          // entries read report1 as the base, then report2 and report3.
          for (int idx2 = 1; idx2 < nHistoryCnt; idx2++) {
            byte[] input2_tmp = rs.getData(sReportName, "report" + (idx2+1) + ".input" + sSuffix);
            attrs.readHistoryRevision(new CJDataInputStream(new ByteArrayInputStream(input2_tmp, 0, input2_tmp.length)), null, idx2);
            input2_tmp = null;
          }
        } else if (nHistoryCnt > 1) {
          byte[] inputver = rs.getData(sReportName, "report.input_ver" + sSuffix);
          attrs.readVersioned(
            diss,
            new CJDataInputStream(new ByteArrayInputStream(inputver, 0, inputver.length))
          );
        } else {
          attrs.read(diss, false);
        }
        // 入力値取得
        AttributeIndex attrs2 = new AttributeIndex();
        // Snapshot the state before _SetInputValue changes attrs. The revision and versioned
        // writers compare against this copy.
        if (nHistoryCnt > 0) {
          // 履歴が存在し、履歴を上書きする場合は、現状をコピーしインスタンス保持
          attrs2.copyFrom(attrs);
        }
        ByteArrayOutputStream daos = new ByteArrayOutputStream();
        // ユーザー定義パラメータを設定
        _Setting_Userdefine_Param(rs, sReportName);
        // 値設定
        if (_SetInputValue(attrs, input2, daos, hmapValue, true)) {
          // 帳票データを保存
          ByteArrayOutputStream input_out  = new ByteArrayOutputStream();
          CJDataOutputStream dos_input = new CJDataOutputStream(input_out);
          // Old-style history stores the new revision one slot past the last. Example: 3 entries
          // write "report4.input".
          if (isOldHitory && nHistoryCnt > 0) {
            // 履歴分の入力データ作成
            attrs.writeRevision(dos_input, attrs2);
            dos_input.flush();
            // レポートの入力情報を更新
            rs.removeData(sReportName, "report" + (nHistoryCnt+1) + ".input" + sSuffix);
            rs.putData(sReportName, "report" + (nHistoryCnt+1) + ".input" + sSuffix,
                new OZByteArray(input_out.toByteArray())
            );
          } else if (nHistoryCnt > 0) {
            ByteArrayOutputStream inputver_out = new ByteArrayOutputStream();
            CJDataOutputStream dos_ver = new CJDataOutputStream(inputver_out);
            // Versioned data rewrites both the input block and the version block together.
            attrs.writeVersioned(dos_input, dos_ver, attrs2, nHistoryCnt);
            dos_input.flush();
            dos_ver.flush();
            // レポートの入力情報を更新
            rs.removeData(sReportName, "report.input" + sSuffix);
            rs.putData(sReportName, "report.input" + sSuffix,
                new OZByteArray(input_out.toByteArray())
            );
            rs.removeData(sReportName, "report.input_ver" + sSuffix);
            rs.putData(sReportName, "report.input_ver"  + sSuffix,
                new OZByteArray(inputver_out.toByteArray())
            );
          } else {
            attrs.write(dos_input);
            dos_input.flush();
            // レポートの入力情報を更新
            rs.removeData(sReportName, "report.input" + sSuffix);
            rs.putData(sReportName, "report.input" + sSuffix,
                new OZByteArray(input_out.toByteArray())
            );
          }
          // History is appended only when some already existed. A report without history keeps
          // none after this call.
          if (nHistoryCnt > 0) {
            // 履歴保存
            ByteArrayOutputStream history_out = new ByteArrayOutputStream();
            CJDataOutputStream dos_history = new CJDataOutputStream(history_out);
            // History layout is the header value 1001, the old-format flag, the entry count, then
            // each entry in order with the new one last.
            dos_history.writeInt(1001);
            dos_history.writeBoolean(isOldHitory);
            dos_history.writeInt(listHistory.size() + 1);
            // Built before the list is written, because it reads the latest existing entry.
            PageData newHistory = MakeHistoryInfo(listHistory, hmapOtherHistoryInfo, lSerial);
            for (int j = 0; j < listHistory.size(); j++) {
              PageData pageData = (PageData)listHistory.get(j);
              pageData.write(dos_history);
            }
            newHistory.write(dos_history);
            dos_history.close();
            rs.removeData(sReportName, "report.history" + sSuffix);
            rs.putData(sReportName, "report.history" + sSuffix,
                new OZByteArray(history_out.toByteArray())
            );
          }
          // 帳票イメージを更新
          rs.removeData(sReportName, "report.input2" + sSuffix);
          rs.putData(sReportName, "report.input2" + sSuffix,
              new OZByteArray(daos.toByteArray())
          );
          rc = true;
        }
      }
      // True when at least one fragment was updated. ReportException yields false, while
      // IOException propagates to the caller.
      if (!rc) {
        return false;
      }
      return true;
    } catch (ReportException e) {
      return false;
    }
  }

  /**
   * 入力データ値を設定(E-Formデータ)
   * @param 入力ストリーム
   * @param レポートインデックス
   * @param Nameと設定値のハッシュマップ
   * @return null
   */
  public static byte[] SetInputValueFromEFormData(InputStream input, int nIndex, Hashtable hmapValue) throws IOException {
    if (input == null) {
      return null;
    }
    boolean rc = false;
    // eFormタイプ出力ファイルオープン
    ByteArrayOutputStream out    = new ByteArrayOutputStream();
    CJDataOutputStream ddos = new CJDataOutputStream(out);
    // eFormタイプ入力ファイルオープン
    CJDataInputStream ddis = new CJDataInputStream(new BufferedInputStream(input));
    // バージョン読込み
    int nVersion = ddis.readInt();
    ddos.writeInt(nVersion);
    // 帳票項目数
    int nDataSetCnt = ddis.readInt();
    ddos.writeInt(nDataSetCnt);
    for (int i = 0; i < nDataSetCnt; i++) {
      byte[] data = null;
      byte[] image = null;
      byte[] input2 = null;
      // ファイルID
      String fileId = ddis.readUTF();
      ddos.writeUTF(fileId);
      // レポートインスタンス保持フラグ
      boolean isOzd = ddis.readBoolean();
      ddos.writeBoolean(isOzd);
      // リビジョンの入力データ長さ
      int nDataSize = ddis.readInt();
      ddos.writeInt(nDataSize);
      // A length of zero or less means no payload follows.
      if (nDataSize > 0) {
        byte[] bytes = readBlock(ddis, nDataSize);
        ddos.write(bytes, 0, nDataSize);
      }
      // リビジョンの帳票イメージ長さ
      nDataSize = ddis.readInt();
      ddos.writeInt(nDataSize);
      if (nDataSize > 0) {
        byte[] bytes = readBlock(ddis, nDataSize);
        ddos.write(bytes, 0, nDataSize);
      }
      // 入力データ長さ
      nDataSize = ddis.readInt();
      if (nDataSize > 0) {
        data = readBlock(ddis, nDataSize);
      }
      if (nVersion >= 1002) {
        // 帳票サムネイルデータ長さ
        nDataSize = ddis.readInt();
        if (nDataSize > 0) {
          image = readBlock(ddis, nDataSize);
        }
        if (nVersion >= 1003) {
          // 直前の入力データ長さ
          nDataSize = ddis.readInt();
          if (nDataSize > 0) {
            input2 = readBlock(ddis, nDataSize);
          }
        }
      }
      // Only the item at nIndex is changed, and only when both data and input2 are present. Below
      // version 1003 input2 is never read, so no item is changed.
      if (nIndex == i) {
        if (data != null && data.length > 0 && input2 != null && input2.length > 0) {
          // 値設定
          ByteArrayOutputStream daos = new ByteArrayOutputStream();
          CJDataInputStream dais = new CJDataInputStream(
              new ByteArrayInputStream(data, 0, data.length));
          AttributeIndex attrs = new AttributeIndex();
          attrs.read(dais, false);
          if (_SetInputValue(attrs, input2, daos, hmapValue,  false)) {
            rc = true;
            ByteArrayOutputStream inputbuf = new ByteArrayOutputStream();
            CJDataOutputStream dos = new CJDataOutputStream(inputbuf);
            attrs.write(dos);
            dos.flush();
            data = inputbuf.toByteArray();
            input2 = daos.toByteArray();
          }
        }
      }
      // リビジョンの入力データ書込み
      if (data != null) {
        ddos.writeInt(data.length);
        ddos.write(data, 0, data.length);
      } else {
        ddos.writeInt(0);
      }
      // Version-dependent blocks are written back only when they were read, so the output keeps
      // the input's layout.
      if (nVersion >= 1002) { // Version2に対応
        if (image != null) {
          ddos.writeInt(image.length);
          ddos.write(image, 0, image.length);
        } else {
          ddos.writeInt(0);
        }
        if (nVersion >= 1003) {
          if (input2 != null) {
            ddos.writeInt(input2.length);
            ddos.write(input2, 0, input2.length);
          } else {
            ddos.writeInt(0);
          }
        }
      }
    }
    return null;
  }

  /**
   * 指定長のデータを読み込む
   * @param 入力ストリーム
   * @param データ長さ
   * @return 読み込んだデータ
   */
  private static byte[] readBlock(CJDataInputStream in, int nSize) throws IOException {
    // Reads in chunks of at most 8 KB and loops, because a read may return fewer bytes than asked.
    // The initial buffer capacity is capped, so a large declared size is not preallocated. A size
    // of zero or less returns an empty array. End of stream before nSize bytes throws
    // EOFException.
    byte[] chunk = new byte[8192];
    ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(nSize, chunk.length));
    int nRemain = nSize;
    while (nRemain > 0) {
      int n = in.read(chunk, 0, Math.min(chunk.length, nRemain));
      if (n < 0) {
        throw new EOFException();
      }
      buf.write(chunk, 0, n);
      nRemain -= n;
    }
    return buf.toByteArray();
  }

  /**
   * OZDオブジェクトをOZDファイルデータに変換して返す。
   * @param OZDオブジェクト
   * @return OZファイルデータ
   */
  public static byte[] SaveOZDFromOZDObject(Object objOZD) throws IOException {
    if (objOZD == null) {
      return null;
    }
    if (!(objOZD instanceof ReportItem)) {
      return null;
    }
    ReportItem oz = (ReportItem)objOZD;
    boolean rc = false;
    try {
      ReportStorage rs = oz.getStorage();
      String pass = rs.getPassword();
      // An empty stored password is replaced by a fixed default before saving. ReportException
      // yields null.
      if (OZ.isEmpty(pass)) {
        pass = "DEFAULT_OZD_PASSWORD";
      }
      OZByteArray outdata = new OZByteArray();
      rs.save((DataSink)outdata, pass);
      return outdata.toArray();
    } catch (ReportException e) {
      return null;
    }
  }

  /**
   * OZDオブジェクトをOZDファイルデータに変換して返す。
   * @param OZDオブジェクト
   * @param 新しいパスワード
   * @return OZファイルデータ
   */
  public static byte[] SaveOZDFromOZDObjectWithNewPassword(Object objOZD, String newPass) throws IOException {
    if (objOZD == null) {
      return null;
    }
    if (!(objOZD instanceof ReportItem)) {
      return null;
    }
    ReportItem oz = (ReportItem)objOZD;
    boolean rc = false;
    try {
      ReportStorage rs = oz.getStorage();
      // Same as SaveOZDFromOZDObject but uses the given password instead of the stored one, with
      // the same default when empty.
      String pass = newPass;
      if (OZ.isEmpty(pass)) {
        pass = "DEFAULT_OZD_PASSWORD";
      }
      OZByteArray outdata = new OZByteArray();
      rs.save((DataSink)outdata, pass);
      return outdata.toArray();
    } catch (ReportException e) {
      return null;
    }
  }

  /**
   * 画面インターフェイス情報取得
   * @param OZRデータ
   * @return Hashtableにて返却
   */
  public static Hashtable GetOZRInterfaceMap(byte[] data) throws IOException {
    // Defaults are sendable-only on and the other three options off.
    Hashtable table = new Hashtable();
    OZOZRInterfaceLoader repLoader = new OZOZRInterfaceLoader(table, true, false, false, false);
    repLoader.getReport(data, data.length);
    return table;
  }
  public static Hashtable GetOZRInterfaceMap(byte[] data, boolean bSendable) throws IOException {
    Hashtable table = new Hashtable();
    OZOZRInterfaceLoader repLoader = new OZOZRInterfaceLoader(table, bSendable, false, false, false);
    repLoader.getReport(data, data.length);
    return table;
  }
  public static Hashtable GetOZRInterfaceMap(byte[] data, Hashtable option) throws IOException {
    // Option values are compared case-insensitively via toString. Only "false" turns sendable_only
    // off, and only "true" turns the other options on. Any other value keeps the default.
    boolean bSendable = true;
    boolean bParticipants = false;
    boolean bBinaryData = false;
    boolean bTagList = false;
    if (option != null) {
      if (option.containsKey("sendable_only")) {
        Object objOnlySendable = option.get("sendable_only");
        if (objOnlySendable != null) {
          if (objOnlySendable.toString().equalsIgnoreCase("false")) {
            bSendable = false;
          }
        }
      }
      if (option.containsKey("include_participants")) {
        Object _objParticipants = option.get("include_participants");
        if (_objParticipants != null) {
          if (_objParticipants.toString().equalsIgnoreCase("true")) {
            bParticipants = true;
          }
        }
      }
      if (option.containsKey("include_data")) {
        Object _objBinaryData = option.get("include_data");
        if (_objBinaryData != null) {
          if (_objBinaryData.toString().equalsIgnoreCase("true")) {
            bBinaryData = true;
          }
        }
      }
      if (option.containsKey("include_tag")) {
        Object _objTagList = option.get("include_tag");
        if (_objTagList != null) {
          if (_objTagList.toString().equalsIgnoreCase("true")) {
            bTagList = true;
          }
        }
      }
    }
    Hashtable table = new Hashtable();
    OZOZRInterfaceLoader repLoader = new OZOZRInterfaceLoader(table, bSendable, bParticipants, bBinaryData, bTagList);
    repLoader.getReport(data, data.length);
    return table;
  }

  /**
   * バイナリデータパラメータ用URL生成
   * @param バイナリデータ
   * @return バイナリデータに割り当てられたURL(@タイムスタンプ_連番;長さ形式)
   */
  public static String MakeOZBinaryURL(byte[] data) {
    // The table and serial are per-thread, set up lazily together, and the serial starts at 1.
    // data must be non-null.
    if (BinaryDataHolder.binaryTable.get() == null) {
      BinaryDataHolder.binaryTable.set(new Hashtable());
      BinaryDataHolder.binarySerial.set(new Integer(1));
    }
    // タイムスタンプ
    String timestamp = OZ.valueToString(Long.valueOf(System.currentTimeMillis()));
    // URL生成
    String url = "@" + timestamp + "_" + String.valueOf(BinaryDataHolder.binarySerial.get()) + ";" + data.length;
    // データのキャッシュ
    ((Hashtable)BinaryDataHolder.binaryTable.get()).put(timestamp+"_"+String.valueOf(BinaryDataHolder.binarySerial.get()), data);
    // 連番を1UpしてTLSに書き戻す。
    BinaryDataHolder.binarySerial.set(new Integer(((Integer)BinaryDataHolder.binarySerial.get()).intValue()+1));
    // Example: 1024 bytes as the first entry gives "@<millis>_1;1024". The cache key drops the "@"
    // and the length part: "<millis>_1".
    return url;
  }

  /**
   * バイナリデータパラメータ用URLキャッシュ削除
   * @param OZBinaryURL
   * @return なし
   */
  public static void ClearOZBinaryURL(String OZBinaryURL) {
    // Only strings starting with "@" and having a ';' after the first character are handled.
    if (OZ.mid(OZBinaryURL, 0, 1).toLowerCase().equals("@")) {
      int nPortStart = 1;
      int nPortEnd = OZBinaryURL.indexOf(';');
      if (nPortEnd > 0) {
        // キャッシュキー(タイムスタンプ_連番)解析
        String timestamp = OZ.mid(OZBinaryURL, nPortStart, nPortEnd-1);
        int nLengthStart = nPortEnd+1;
        int nLengthEnd   = OZBinaryURL.indexOf(';', nLengthStart);
        int nLength = 0;
        if (nLengthEnd < 0) {
          nLength = OZ.toInt(OZ.right(OZBinaryURL, OZBinaryURL.length()-nLengthStart));
        } else {
          nLength = OZ.toInt(OZ.mid(OZBinaryURL, nLengthStart, nLengthEnd-nLengthStart));
        }
        // キャッシュデータを参照
        if (timestamp.length() > 0 && nLength > 0) {
          if (BinaryDataHolder.binaryTable.get() != null) {
            if (((Hashtable)BinaryDataHolder.binaryTable.get()).containsKey(timestamp)) {
              ((Hashtable)BinaryDataHolder.binaryTable.get()).remove(timestamp);
            }
          }
        }
      }
    }
  }

  /**
   * バイナリデータパラメータ用URLキャッシュを全て削除
   * @param なし
   * @return なし
   */
  public static void ClearAllOZBinaryURL() {
    // Drops both per-thread values, so the next MakeOZBinaryURL restarts the serial at 1.
    BinaryDataHolder.binaryTable.remove();
    BinaryDataHolder.binarySerial.remove();
  }

  /**
   * OZFileのテキストマッピング修正
   * @param OZRデータ
   * @param OZMap用JSON形式データ
   * @return 変更後のOZRデータ
   */
  public static byte[] ChangeOZRTextMapping(byte[] data, String textdata) throws IOException, ParserConfigurationException, TransformerException, SAXException {
    // Mapping text shorter than 3 characters returns null without processing data.
    if (textdata.length() < 3) {
      return null;
    }
    OZOZRTextMappingChange repChange = new OZOZRTextMappingChange();
    return repChange.changeOZR(data, data.length, textdata);
  }

  /**
   * OZFileのテキストマッピング修正
   * @param OZRデータ
   * @return 変更後のOZRデータ
   */
  public static byte[] ChangeOZRTextMapping(byte[] data, byte[] oldText, byte[] newText) throws IOException, ParserConfigurationException, TransformerException, SAXException {
    OZOZRTextMappingChange repChange = new OZOZRTextMappingChange();
    String textdata = repChange.makeChangeJSON(oldText, newText);
    // Same rule as the String overload: a generated mapping shorter than 3 characters returns
    // null.
    if (textdata.length() < 3) {
      return null;
    }
    return repChange.changeOZR(data, data.length, textdata);
  }

  /**
   * フォント読み込み
   * @param フォントデータ
   * @return 結果
   */
  public static boolean LoadFont(byte[] data, String[] table)
            throws FontFormatException, IOException, NoSuchMethodException {
    return FontFactory.loadFont(null, data, table, true);
  }

  /**
   * フォント読み込み(拡張版)
   * @param ランタイム環境ディレクトリ
   * @param フォントデータ
   * @return 成功or失敗
   */
  public static boolean LoadFontEx(File libhome, byte[] data, String[] table)
            throws FontFormatException, IOException, NoSuchMethodException {
    return FontFactory.loadFont(libhome, data, table, true);
  }
  public static boolean LoadFontEx(File libhome, byte[] data, String[] table, boolean bSuppressErrorMessage)
          throws FontFormatException, IOException, NoSuchMethodException {
    return FontFactory.loadFont(libhome, data, table, bSuppressErrorMessage);
  }

  /**
   * ページ数取得(各Report)
   * @param OZDオブジェクト
   * @return 各レポートのページ数
   */
  public static int[] GetTotalPageCountFromOZDObject(Object objOZD) {
    if (objOZD == null) {
      return null;
    }
    if (!(objOZD instanceof ReportItem)) {
      return null;
    }
    ReportItem oz = (ReportItem)objOZD;
    boolean rc = false;
    try {
      // One count per report, in report-list order.
      int[] pagecount = new int[oz.getReportList().getCount()];
      for (int index = 0; index < oz.getReportList().getCount(); index++) {
        int total_pagecount = 0;
        ReportStorage rs = oz.getStorage();
        String confdata = null;
        // Prefers the wide-character "startup.confw" and falls back to "startup.conf". With
        // neither present, the count stays 0.
        byte[] confw = rs.getData(oz.getReportList().getName(index), "startup.confw");
        if (confw.length > 0) {
          confdata = OZ.wideBytesToString(confw);
        } else {
          byte[] conf = rs.getData(oz.getReportList().getName(index), "startup.conf");
          if (conf.length > 0) {
            confdata = OZ.bytesToString(conf);
          }
        }
        // 設定行から hidden= と pagecnt= を読み取る
        if (confdata != null) {
          // CRLF is normalised so that splitting on "\n" leaves no trailing '\r' on the values.
          confdata = confdata.replace("\r\n", "\n");
          String[] line = StringSplitter.split("\n", confdata);
          int nIndexNum = line.length;
          int nHiddenSize = 0;
          int nSectionSize = "hidden=".length();
          int nTotalPagesSize = "pagecnt=".length();
          for (int i = 0; i < nIndexNum; i++) {
            // A line starting "hidden=true" forces 0 and stops later "pagecnt=" lines for this
            // report. Among the other lines, the last "pagecnt=" wins. Example:
            // "pagecnt=5","pagecnt=7" gives 7, and "pagecnt=5","hidden=true" gives 0.
            int nSeparaterIdx = line[i].indexOf("hidden=");
            if (nSeparaterIdx == 0) {
              String str = OZ.substringFrom(line[i], nSeparaterIdx + nSectionSize);
              int nOutsideTableIdx = OZ.compare(str, "true");
              if (nOutsideTableIdx == 0) {
                nHiddenSize = 1;
                total_pagecount = 0;
              }
            }
            if (!(nHiddenSize != 0)) {
              nSeparaterIdx = line[i].indexOf("pagecnt=");
              if (nSeparaterIdx == 0) {
                String str = OZ.substringFrom(line[i], nSeparaterIdx + nTotalPagesSize);
                total_pagecount = OZ.toInt(str);
              }
            }
          }
        }
        pagecount[index] = total_pagecount;
      }
      return pagecount;
    } catch (ReportException e) {
      return null;
    }
  }

}
