package oz.api;

import lib.report.document.ReportItem;
import lib.report.document.history.ReportDecoder;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Set;

import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.Buffer;
import oz.Accessor;
import oz.client.util.CJOZAttributeList;
import oz.client.util.DateTimeValue;
import oz.client.util.AttributeIndex;
import oz.viewer.cache.PageData;
import oz.viewer.error.ReportException;
import oz.base.storage.ReportStorage;
import oz.base.StringSplitter;
import oz.base.json.JsonArray;
import oz.base.json.JsonNumber;
import oz.base.json.JsonObject;
import oz.base.json.JsonString;

/**
 * These static helpers read one page's per-subreport entries from an open report's storage. They
 * return JSON, or a success flag for the conversion.
 */
public class OZReportAPI {

    /**
     * OZDファイルの文字列タイミング情報取得 JSON形式にして出力する
     *
     * @param viewer 開いている帳票オブジェクト
     * @param nPageNo OZDファイルの参照を行うページ
     * @return 取得したOZDファイルの文字列タイミング情報
     * @throws IOException
     * @hide
     */
    public static String MakeJSONFromOZDObject(Object viewer, int nPageNo) throws IOException {
        return MakeJSONFromOZDObject(viewer, nPageNo, null);
    }

    /**
     * OZDファイルの文字列タイミング情報取得 JSON形式にして出力する
     *
     * @param viewer 開いている帳票オブジェクト
     * @param nPageNo OZDファイルの参照を行うページ
     * @param option オプション (null可)
     * @return 取得したOZDファイルの文字列タイミング情報
     * @throws IOException
     * @hide
     */
    public static String MakeJSONFromOZDObject(Object viewer, int nPageNo, Hashtable option) throws IOException {

        // Every failure path returns an empty string rather than throwing, but IOException from
        // the stream reads still reaches the caller.
        if (viewer == null) {
            return ""; // 設定ができていない
        }

        if (!(viewer instanceof ReportItem)) {
            return ""; // 変換できないものだった
        }

        String sPageName;

        // 開いていたレポートを取得
        ReportItem currentReport = ((ReportItem) viewer);

        try {
            // ページ名を取得
            if (currentReport.getPageManager().getPageCount() == 0) {
                return ""; // まだ帳票が開けてないならなにもしない
            }

            // A page number at or beyond the page count falls back to the first page instead of
            // failing.
            if (nPageNo < currentReport.getPageManager().getPageCount()) {
                sPageName = currentReport.getPageManager().getPageName(nPageNo);
            } else {
                sPageName = currentReport.getPageManager().getPageName(0);
            }

            // 帳票インスタンス
            ReportStorage report = currentReport.getStorage();

            // サブブックの数(帳票数+1)を取得 タグで入力値が格納されているので帳票数+1が合計となる
            int reportCnt = s_GetSubCount(report, sPageName) + 1;

            ObjectList attributeIndexList = new ObjectList(AttributeIndex.class);
            ObjectList paramvalueList = new ObjectList(byte[].class);
            // Subreport 0 uses the plain entry names and subreport n adds the suffix "_n". For
            // example, subozrcnt=2 gives reportCnt 3 and reads "report.input", "report.input_1"
            // and "report.input_2".
            for (int nSubcount = 0; nSubcount < reportCnt; nSubcount++) {
                String sSubIndex = "";
                if (nSubcount > 0) {
                    sSubIndex = "_" + nSubcount;
                }

                // 入力値保管バイト配列
                byte[] bInput = report.read(sPageName, "report.input" + sSubIndex);
                // 入力値保管2
                byte[] bInput2 = report.read(sPageName, "report.input2" + sSubIndex);

                // 入力値の取得
                if (bInput == null || bInput.length <= 0 || bInput2 == null || bInput2.length <= 0) {
                    // A subreport missing either input entry is skipped entirely. This keeps
                    // attributeIndexList and paramvalueList the same length and in the same order.
                    continue;
                }

                ObjectList history = new ObjectList(PageData.class);
                byte[] bHistory = report.read(sPageName, "report.history" + sSubIndex);
                boolean bHistoryOpenSuccessFlg = false;

                if (bHistory != null && bHistory.length > 0) {
                    bHistoryOpenSuccessFlg = ReportDecoder.decode(bHistory, bHistory.length, history, 0, 0);
                }

                // 入力値の取得
                CJDataInputStream streamInput = new CJDataInputStream(new ByteArrayInputStream(bInput, 0, bInput.length));

                AttributeIndex index = new AttributeIndex();

                int pageCount = history.size();
                // Input counts as having history only when decoding succeeded and there is more
                // than one revision. A single revision is read as plain input.
                if (!bHistoryOpenSuccessFlg || pageCount <= 1) {
                    // 履歴なし
                    index.read(streamInput, false);
                } else {
                    // 履歴あり
                    byte[] inputByte = report.read(sPageName, "report1.input" + sSubIndex);
                    // The revision inputs are stored as report1.input for the base and
                    // report(i+1).input for revision i. For example, pageCount 3 reads report1,
                    // report2 and report3.input in that order, each applied on top of the previous
                    // state.
                    CJDataInputStream inputStream1 = new CJDataInputStream(new ByteArrayInputStream(inputByte, 0, inputByte.length));
                    index.readBase(streamInput, inputStream1, null, null);

                    for (int i = 1; i < pageCount; i++) {
                        inputByte = report.read(sPageName, "report" + (i + 1) + ".input" + sSubIndex);
                        inputStream1 = new CJDataInputStream(new ByteArrayInputStream(inputByte, 0, inputByte.length));
                        index.readRevision(inputStream1, null, i);
                    }
                }

                // Both lists must be appended together, because _MakeJSON pairs them by position.
                attributeIndexList.add(index);
                paramvalueList.add(bInput2);
            }

            // This is empty only when no subreport had both input entries.
            if (attributeIndexList.size() <= 0) {//有効な実行結果が無い場合
                return "";
            }

            // jsonの作成
            return _MakeJSON(attributeIndexList, paramvalueList, option);
        } catch (ReportException ex) {
            // A ReportException becomes an empty result, while IOException is passed on to the
            // caller.
            return ""; // エラーが発生した
        }
    }

    /**
     * 最新OZDファイルをリビジョン管理モードにメモリ上で編集します。 OZファイル内の各帳票の入力値及び履歴情報が更新されます。
     *
     * @param viewer 開いている帳票オブジェクト
     * @param nPageNo OZDファイルの参照を行うページ
     * @return 処理に成功した場合はtrue、そうでない場合はfalse
     * @throws IOException
     * @hide
     */
    public static boolean ChangeToHistoryOZD(Object viewer, int nPageNo) throws IOException {
        // Viwerチェック
        if (viewer == null) {
            return false; // 設定ができていない
        }

        if (!(viewer instanceof ReportItem)) {
            return false; // 変換できないものだった
        }

        String sPageName;

        // 開いていたレポートを取得
        ReportItem currentReport = ((ReportItem) viewer);

        try {
            // ページ名を取得
            if (currentReport.getPageManager().getPageCount() == 0) {
                return false; // まだ帳票が開けてないならなにもしない
            }

            // A page number at or beyond the page count falls back to the first page.
            if (nPageNo < currentReport.getPageManager().getPageCount()) {
                sPageName = currentReport.getPageManager().getPageName(nPageNo);
            } else {
                sPageName = currentReport.getPageManager().getPageName(0);
            }

            // 帳票インスタンス
            ReportStorage report = currentReport.getStorage();

            // サブブックの数(帳票数+1)を取得 タグで入力値が格納されているので帳票数+1が合計となる
            int reportCnt = s_GetSubCount(report, sPageName) + 1;

            boolean changed = false;

            for (int nSubcount = 0; nSubcount < reportCnt; nSubcount++) {
                String sSubIndex = "";
                if (nSubcount > 0) {
                    sSubIndex = "_" + nSubcount;
                }

                // 入力値保管バイト配列
                byte[] bInput = report.read(sPageName, "report.input" + sSubIndex);
                // 入力値保管2
                byte[] bInput2 = report.read(sPageName, "report.input2" + sSubIndex);

                // 入力値の取得
                if (bInput == null || bInput.length <= 0 || bInput2 == null || bInput2.length <= 0) {
                    continue;
                }

                ObjectList history = new ObjectList(PageData.class);
                byte[] bHistory = report.read(sPageName, "report.history" + sSubIndex);
                boolean bHistoryOpenSuccessFlg = false;

                if (bHistory != null && bHistory.length > 0) {
                    bHistoryOpenSuccessFlg = ReportDecoder.decode(bHistory, bHistory.length, history, 0, 0);
                }

                // 入力値の取得
                CJDataInputStream streamInput = new CJDataInputStream(new ByteArrayInputStream(bInput, 0, bInput.length));

                AttributeIndex index = new AttributeIndex();

                int pageCount = history.size();

                // Input that is already under revision control, or whose history has several
                // entries, is left untouched.
                if (bHistoryOpenSuccessFlg || pageCount > 1) {
                    // すでにリビジョン管理されているのでスキップ
                    continue;
                }

                PageData page = (PageData) history.get(0);
                // user define操作
                byte[] modiparam;
                // Each non-empty user-define entry sets its flag on the page before the page is
                // written, so the flags are carried into the new history entry.
                modiparam = report.read(sPageName, "report.modi" + sSubIndex);
                if (modiparam != null && modiparam.length > 0) {
                    page.modiFlag = 1;
                }
                byte[] changeparam;
                changeparam = report.read(sPageName, "report.changeparamw" + sSubIndex);
                if (changeparam != null && changeparam.length > 0) {
                    page.changeParamFlag = 1;
                }
                byte[] odiparam;
                odiparam = report.read(sPageName, "report.odiparamw" + sSubIndex);
                if (odiparam != null && odiparam.length > 0) {
                    page.odiParamFlag = 1;
                }
                byte[] paramww;
                paramww = report.read(sPageName, "report.paramww" + sSubIndex);
                if (paramww != null && paramww.length > 0) {
                    page.paramwwFlag = 1;
                }
                byte[] cud;
                cud = report.read(sPageName, "report.cud" + sSubIndex);
                if (cud != null && cud.length > 0) {
                    page.cudFlag = 1;
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                CJDataOutputStream dos = new CJDataOutputStream(baos);

                // The header fields are written in this order (version 1001, history flag, count
                // 1), followed by exactly one page record.
                dos.writeInt(1001); // version値
                dos.writeBoolean(true); // 履歴管理フラグ
                dos.writeInt(1); // 履歴数

                // 履歴情報出力
                page.writeTo(dos);

                // The streams are closed before their bytes are taken, so nothing buffered is left
                // out.
                dos.close();

                // 履歴ファイルの削除
                report.remove(sPageName, "report.history" + sSubIndex);

                // 履歴ファイル追加
                report.write(sPageName, "report.history" + sSubIndex, new OZByteArray(baos.toByteArray()));

                index.read(streamInput, false);

                ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                CJDataOutputStream oos1 = new CJDataOutputStream(baos1);
                CJDataOutputStream oos2 = new CJDataOutputStream(baos2);

                // Only the second stream is stored, and it becomes report1.input, which turns the
                // current input into the base revision.
                index.write(oos1, oos2, null);

                oos1.close();
                oos2.close();

                // 入力保管ファイル(report1.input)削除
                report.remove(sPageName, "report1.input" + sSubIndex);

                // 入力保管ファイルを更新
                report.write(sPageName, "report1.input" + sSubIndex, new OZByteArray(baos2.toByteArray()));

                // This returns true if at least one subreport was converted, and false when every
                // subreport was skipped.
                changed = true;
            }

            return changed;
        } catch (ReportException ex) {
            // A ReportException becomes false, while IOException is passed on to the caller.
            return false; // エラーが発生した
        }
    }

    /**
     * OZDファイルのリビジョン情報取得 JSON形式にして出力する
     *
     * @param viewer 開いている帳票オブジェクト
     * @param nPageNo OZDファイルの参照を行うページ
     * @return 取得したOZDファイルのリビジョン情報
     * @throws IOException
     * @hide
     */
    public static String MakeRevisionJSONFromOZDObject(Object viewer, int nPageNo) throws IOException {
        return MakeRevisionJSONFromOZDObject(viewer, nPageNo, null);
    }

    /**
     * OZDファイルのリビジョン情報取得 JSON形式にして出力する
     *
     * @param viewer 開いている帳票オブジェクト
     * @param nPageNo OZDファイルの参照を行うページ
     * @param option オプション (null可)
     * @return 取得したOZDファイルのリビジョン情報
     * @throws IOException
     * @hide
     */
    public static String MakeRevisionJSONFromOZDObject(Object viewer, int nPageNo, Hashtable option) throws IOException {

        if (viewer == null) {
            return ""; // 設定ができていない
        }

        if (!(viewer instanceof ReportItem)) {
            return ""; // 変換できないものだった
        }

        String sPageName;

        // 開いていたレポートを取得
        ReportItem currentReport = ((ReportItem) viewer);

        try {
            // ページ名を取得
            if (currentReport.getPageManager().getPageCount() == 0) {
                return ""; // まだ帳票が開けてないならなにもしない
            }

            // A page number at or beyond the page count falls back to the first page.
            if (nPageNo < currentReport.getPageManager().getPageCount()) {
                sPageName = currentReport.getPageManager().getPageName(nPageNo);
            } else {
                sPageName = currentReport.getPageManager().getPageName(0);
            }

            boolean bIncludeInputValues = true;

            // Input values are included unless the option's value reads "false", ignoring case. If
            // the key is missing, null, or has any other value, they stay included.
            if (option != null && option.containsKey("include_input_values")) {
                Object obj;

                obj = option.get("include_input_values");

                if (obj != null && obj.toString().equalsIgnoreCase("false")) {
                    bIncludeInputValues = false;
                }
            }

            // 帳票インスタンス
            ReportStorage report = currentReport.getStorage();

            // サブブックの数(帳票数+1)を取得 タグで入力値が格納されているので帳票数+1が合計となる
            int reportCnt = s_GetSubCount(report, sPageName) + 1;

            // These lists run in parallel. Position j in json, revisionsList and the three value
            // lists (when kept) all describe the same subreport, so an entry must be added to all
            // of them or to none.
            Buffer json = new Buffer();
            ObjectList revisionsList = new ObjectList(ObjectList.class);
            ObjectList revisionsListValues = null;
            ObjectList revisionsListTimes = null;
            ObjectList revisionsListIndex = null;

            if (bIncludeInputValues == true) {
                revisionsListValues = new ObjectList(ObjectList.class);
                revisionsListTimes = new ObjectList(ObjectList.class);
                revisionsListIndex = new ObjectList(ObjectList.class);
            }

            for (int nSubcount = 0; nSubcount < reportCnt; nSubcount++) {
                String sSubIndex = "";
                if (nSubcount > 0) {
                    sSubIndex = "_" + nSubcount;
                }

                // リビジョン情報配列
                ObjectList revisions = new ObjectList(PageData.class);

                // 入力値リスト
                ObjectList revisionsValues = null;
                // タイムスタンプリスト
                ObjectList revisionsTimes = null;
                // セグメントID、レポートIDリスト
                ObjectList revisionsIndex = null;

                // リビジョン情報
                byte[] history = report.read(sPageName, "report.history" + sSubIndex);
                boolean bHistoryOpenSuccessFlg = false;

                // リビジョン情報が取得できた
                if (history != null && history.length > 0) {
                    bHistoryOpenSuccessFlg = ReportDecoder.decode(history, history.length, revisions, 0, 0);
                }

                //リビジョン情報が存在する
                int nHistorySize = revisions.size();

                // A revision list is built only when decoding succeeded and produced at least one
                // revision.
                if (bHistoryOpenSuccessFlg && nHistorySize > 0) {
                    // リビジョン情報リスト
                    ObjectList revisionDateList = new ObjectList(DateTimeValue.class);

                    if (bIncludeInputValues == true) {
                        revisionsValues = new ObjectList(CJOZAttributeList.class);
                        revisionsTimes = new ObjectList(Accessor.class);
                        revisionsIndex = new ObjectList(Accessor.class);
                    }

                    CJDataInputStream inputStream1 = null;
                    AttributeIndex index = null;

                    // 先頭のPageDataを取得
                    PageData lastRevision = (PageData) revisions.get(0);
                    // 0.ベースとなるリビジョン情報を作成
                    DateTimeValue firstRevisionDateValue = new DateTimeValue(lastRevision);
                    revisionDateList.add(firstRevisionDateValue);

                    byte[] paramValue = null;

                    if (bIncludeInputValues == true) {
                        // Placeholders are added at position 0 so each value list lines up by
                        // index with revisionDateList, where entry 0 is the base revision.
                        revisionsValues.add(new CJOZAttributeList());
                        revisionsTimes.add(new Accessor());
                        revisionsIndex.add(new Accessor());
                        byte[] inputByte = report.read(sPageName, "report1.input" + sSubIndex);

                        inputStream1 = new CJDataInputStream(new ByteArrayInputStream(inputByte, 0, inputByte.length));
                        // 最新の入力値
                        byte[] inputValueByte = report.read(sPageName, "report.input" + sSubIndex);
                        // 入力値修正値
                        paramValue = report.read(sPageName, "report.input2" + sSubIndex);

                        // When either current-input entry is missing, index stays null, and none
                        // of this subreport's revisions get input values.
                        if (inputValueByte != null && inputValueByte.length > 0 && paramValue != null && paramValue.length > 0) {
                            CJDataInputStream streamInputValue = new CJDataInputStream(new ByteArrayInputStream(inputValueByte, 0, inputValueByte.length));
                            // セグメントインデックス作成
                            index = new AttributeIndex();
                            index.readBase(streamInputValue, inputStream1, lastRevision, firstRevisionDateValue);
                        }
                    }

                    // Revision i reads report(i+1).input, matching the numbering used when the
                    // history was written.
                    for (int history_index = 1; history_index < nHistorySize; history_index++) {
                        PageData revisionData = (PageData) revisions.get(history_index);

                        DateTimeValue revisionDateValue = new DateTimeValue(revisionData);

                        revisionDateList.add(revisionDateValue);

                        if (bIncludeInputValues == true && index != null) {
                            byte[] inputByte = report.read(sPageName, "report" + (history_index + 1) + ".input" + sSubIndex);

                            inputStream1 = new CJDataInputStream(new ByteArrayInputStream(inputByte, 0, inputByte.length));

                            revisionsValues.add(new CJOZAttributeList());
                            revisionsTimes.add(new Accessor());
                            revisionsIndex.add(new Accessor());

                            index.readRevision(inputStream1, revisionDateValue, history_index);
                        }
                    }

                    // With input values off, every subreport that has history is counted. With
                    // them on, a subreport whose input entries were missing (index stays null) is
                    // left out entirely, which keeps the parallel lists aligned.
                    if (bIncludeInputValues == false || index != null) {
                        // 履歴数
                        json.add(nHistorySize);

                        // リビジョン情報を設定
                        revisionsList.add(revisionDateList);
                    }

                    if (bIncludeInputValues == true && index != null) {
                        // ユーザ定義パラメータを設定
                        _Setting_Userdefine_Param(report, sPageName);

                        GetRevisionValues(paramValue, index, revisionDateList, revisionsValues, revisionsTimes, revisionsIndex, option);

                        revisionsListValues.add(revisionsValues);
                        revisionsListTimes.add(revisionsTimes);
                        revisionsListIndex.add(revisionsIndex);
                    }
                }
            }

            // 履歴情報出力
            if (json.size() <= 0) {
                return "";
            }

            JsonArray jsonAray = new JsonArray();

            // The first collected subreport sets the timeline, giving one output node per revision
            // in its history. The other subreports only contribute input values, matched by save
            // time below.
            for (int nIndex = 0; nIndex < json.get(0); nIndex++) {
                DateTimeValue dateValue = (DateTimeValue) ((ObjectList) revisionsList.get(0)).get(nIndex);

                JsonObject infoObject = new JsonObject();
                // Userid
                infoObject.put("user_id", new JsonString(dateValue.userId));

                // UserName取得
                infoObject.put("user_name", new JsonString(dateValue.userName));

                // Dateを取得（DateやrpDate）
                infoObject.put("save_time", new JsonNumber(Long.toString(dateValue.saveTime)));

                // Dateを取得（DateやrpDate）
                infoObject.put("open_time", new JsonNumber(Long.toString(dateValue.openTime)));

                // リビジョン取得
                infoObject.put("revision", new JsonNumber(Integer.toString(nIndex + 1)));

                // マイルストーン情報取得
                infoObject.put("milestone", new JsonNumber(Integer.toString(dateValue.milestone)));

                // 位置情報取得
                infoObject.put("location_address", new JsonString(dateValue.locationAddress));

                // 位置情報取得
                infoObject.put("location_latitude", new JsonNumber(OZ.formatNumber(Double.valueOf(dateValue.latitude))));

                // 位置情報取得
                infoObject.put("location_longitude", new JsonNumber(OZ.formatNumber(Double.valueOf(dateValue.longitude))));

                // 他画面情報
                if (dateValue.otherScreenInfo != null) {
                    // This key is added only when other-screen info exists, and form_params is
                    // added only when at least one form parameter exists.
                    infoObject.put("otherscreen_info_json", new JsonString(dateValue.otherScreenInfo.toJson()));
                }

                // フォームパラメータ
                if (dateValue.formParams.size() > 0) {
                    JsonObject formObject = new JsonObject();

                    for (String key : (Set<String>) dateValue.formParams.keySet()) {
                        String value = (String) dateValue.formParams.get(key);
                        formObject.put(key, new JsonString(value));
                    }

                    infoObject.put("form_params", formObject);
                }

                JsonObject nodeObject = new JsonObject();

                nodeObject.put("info", infoObject);

                // reveision input
                if (bIncludeInputValues == true) {
                    // 現在のリビジョンの入力値のみ取得
                    CJOZAttributeList inputValues = (CJOZAttributeList) ((ObjectList) revisionsListValues.get(0)).get(nIndex);
                    Accessor inputTimes = (Accessor) ((ObjectList) revisionsListTimes.get(0)).get(nIndex);
                    Accessor inputIndexes = (Accessor) ((ObjectList) revisionsListIndex.get(0)).get(nIndex);

                    // This merges the other subreports into the first one's lists for this
                    // revision. In each other subreport, only the first revision with an equal
                    // saveTime is used. Its values overwrite entries of the same name, and
                    // subreports with no matching time add nothing.
                    for (int nIndex2 = 1; nIndex2 < json.size(); nIndex2++) {
                        ObjectList revisionsDateListRevision = (ObjectList) revisionsList.get(nIndex2);

                        for (int nIndex3 = 0; nIndex3 < revisionsDateListRevision.size(); nIndex3++) {
                            DateTimeValue rpDateRevision = (DateTimeValue) revisionsDateListRevision.get(nIndex3);

                            if (rpDateRevision.saveTime != dateValue.saveTime) {
                                continue;
                            }

                            CJOZAttributeList inputValuesRevision = (CJOZAttributeList) ((ObjectList) revisionsListValues.get(nIndex2)).get(nIndex3);
                            Accessor inputTimesRevision = (Accessor) ((ObjectList) revisionsListTimes.get(nIndex2)).get(nIndex3);
                            Accessor inputIndexesRevision = (Accessor) ((ObjectList) revisionsListIndex.get(nIndex2)).get(nIndex3);

                            int length = inputValuesRevision.getLength();

                            for (int nIndex4 = 0; nIndex4 < length; nIndex4++) {
                                String inputName = inputValuesRevision.getName(nIndex4);

                                // Unnamed attributes are skipped, and the dotted name is split so
                                // it can be used as a path.
                                if (OZ.isNullOrEmpty(inputName)) {
                                    continue;
                                }

                                String[] separete = StringSplitter.split(".", inputName);
                                if (separete.length < 1) {
                                    continue;
                                }

                                // A value from the matching revision replaces any value already
                                // stored under the same name.
                                inputValues.put(inputName, inputValuesRevision.getValue(nIndex4));

                                if (inputTimesRevision.containsKey(inputName)) {
                                    inputTimes.put(inputName, inputTimesRevision.get(inputName));
                                }

                                if (inputIndexesRevision.containsKey(inputName)) {
                                    inputIndexes.put(inputName, inputIndexesRevision.get(inputName));
                                }
                            }

                            break;
                        }
                    }

                    // 現在のリビジョンの入力値のみを置き換える
                    JsonObject inputValuesObject = new JsonObject();
                    JsonObject inputTimesObject = new JsonObject();
                    JsonObject participantIndexesObject = new JsonObject();
                    JsonObject screenIndexesObject = new JsonObject();
                    // The times, participant and screen objects are emitted only if at least one
                    // attribute has a non-zero value. If every value is zero, the key is omitted
                    // rather than filled with zeros.
                    boolean bSetInputTimesObject = false;
                    boolean bSetParticipantIndexesObject = false;
                    boolean bSetScreenIndexesObject = false;

                    for (int nIndex2 = 0, length = inputValues.getLength(); nIndex2 < length; nIndex2++) {
                        String sAttributeName = inputValues.getName(nIndex2);

                        if (OZ.isNullOrEmpty(sAttributeName)) {
                            continue;
                        }

                        String[] separete = StringSplitter.split(".", sAttributeName);
                        if (separete.length < 1) {
                            continue;
                        }

                        // 入力値
                        inputValuesObject.putPath(separete, 0, new JsonString(inputValues.getValue(nIndex2)));

                        // 入力タイミング
                        if (inputTimes.containsKey(sAttributeName)) {
                            // The times map holds Long values for input names, and the cast relies
                            // on that.
                            long time = (Long) inputTimes.get(sAttributeName);

                            if (time != 0) {
                                bSetInputTimesObject = true;

                                inputTimesObject.putPath(separete, 0, new JsonNumber(Long.toString(time)));
                            } else {
                                inputTimesObject.putPath(separete, 0, new JsonNumber("0"));
                            }
                        } else {
                            inputTimesObject.putPath(separete, 0, new JsonNumber("0"));
                        }

                        // 入力がレポートID、セグメントID
                        if (inputIndexes.containsKey(sAttributeName)) {
                            int index = (Integer) inputIndexes.get(sAttributeName);
                            // The stored int packs two ids: the high 16 bits are the report id and
                            // the low 16 bits the segment id. For example, 0x00030005 gives report
                            // id 3 and segment id 5. The unsigned shift keeps a set top bit from
                            // spreading into the report id.
                            int reportid = ((index >>> 16) & 0xffff);
                            int segmentid = ((index) & 0xffff);

                            if (reportid != 0) {
                                bSetParticipantIndexesObject = true;

                                participantIndexesObject.putPath(separete, 0, new JsonNumber(Integer.toString(reportid)));
                            } else {
                                participantIndexesObject.putPath(separete, 0, new JsonNumber("0"));
                            }

                            if (segmentid != 0) {
                                bSetScreenIndexesObject = true;

                                screenIndexesObject.putPath(separete, 0, new JsonNumber(Integer.toString(segmentid)));
                            } else {
                                screenIndexesObject.putPath(separete, 0, new JsonNumber("0"));
                            }
                        } else {
                            participantIndexesObject.putPath(separete, 0, new JsonNumber("0"));
                            screenIndexesObject.putPath(separete, 0, new JsonNumber("0"));
                        }
                    }

                    // 入力値を設定
                    nodeObject.put("input_values", inputValuesObject);

                    // 入力タイミング、入力者、セグメント  いずれも存在するなら設定
                    if (bSetInputTimesObject == true) {
                        nodeObject.put("input_times", inputTimesObject);
                    }

                    if (bSetParticipantIndexesObject == true) {
                        nodeObject.put("input_participant_indexes", participantIndexesObject);
                    }

                    if (bSetScreenIndexesObject == true) {
                        nodeObject.put("input_screen_indexes", screenIndexesObject);
                    }
                }

                jsonAray.add(nodeObject);
            }

            return jsonAray.toJson();
        } catch (ReportException ex) {
            return ""; // エラーが発生した
        }
    }

    /**
     * サブブックの数を取得します。
     *
     * @param report 帳票
     * @param sPageName ページ名
     * @return サブブックの数
     * @hide
     */
    private static int s_GetSubCount(ReportStorage report, String sPageName) {
        // This stays 0 when no line starts with "subozrcnt=", in which case only the unsuffixed
        // entries are read.
        int subozrcnt = 0;

        // startup.confw からサブレポートの数を取得
        byte[] startup = report.read(sPageName, "startup.confw");

        if (startup.length > 0) {
            String startups = OZ.bytesToString(startup);
            // CRLF is normalized so a trailing carriage return does not end up in the parsed
            // number.
            startups = startups.replace("\r\n", "\n");

            String[] strStartups = StringSplitter.split("\n", startups);

            for (int nIndex = 0; nIndex < strStartups.length; nIndex++) {
                String strTarget = strStartups[nIndex];
                int nStartIndex = strTarget.indexOf("subozrcnt=");

                // The key must start the line, and the first matching line wins. For example,
                // "subozrcnt=2" gives 2.
                if (nStartIndex == 0) {
                    // 条件に合ったものが出てきたらサブレポート数を取得する
                    strTarget = OZ.substringFrom(strTarget, nStartIndex + "subozrcnt=".length());
                    subozrcnt = OZ.parseInt(strTarget);
                    break;
                }
            }
        }

        // サブレポート数を返す
        return subozrcnt;
    }

}
