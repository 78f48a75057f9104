/*
 * Exposes a report template to scripts: each jsFunction_ method is a script-callable entry that
 * treats the wrapped component m_pComp as a ReportTemplate and reads or changes it, or forwards to
 * its DocumentLoader, the loader's viewer, or the static dataset helpers in OZCCompCmd. Most
 * methods return a neutral value (empty string, null, 0 or false) when no component is wrapped,
 * pass string arguments through OZ.normalize, and call checkModifiable with a numeric code before
 * acting. The row-editing methods share one pipeline: getDataSetForCUD picks a top-level dataset,
 * ValueConv and MakeValue turn script values into typed elements, and beforeDataSetChange is
 * called before the change. Global variables are read and written under the template's globalLock.
 */
package oz.client.shape.cmd;

import java.io.IOException;

import core.error.DataSetIndexException;
import oz.BoolHolder;
import oz.DateHolder;
import oz.IntHolder;
import oz.OZ;
import oz.ObjectList;
import oz.base.Calendar;
import oz.util.StringSplitter;
import oz.base.json.JsonObject;
import oz.base.json.JsonParser;
import oz.base.json.JsonValue;
import oz.cframework.cp.client.OZFrameDMAPI;
import oz.cframework.cp.io.Environment;
import oz.client.data.ComponentResolution;
import oz.client.data.DataSetRowException;
import oz.client.data.DataTable;
import oz.client.doc.DocInfo;
import oz.client.shape.DataBinding;
import oz.client.shape.DataSetInfo;
import oz.client.shape.Marker;
import oz.client.shape.Node;
import oz.client.shape.Page;
import oz.client.shape.PageComponent;
import oz.client.shape.ReportTemplate;
import oz.client.shape.Shape;
import oz.client.shape.dialogueflow.DialogueFlowComponent;
import oz.client.shape.dialogueflow.DialogueFlowStatement;
import oz.client.shape.filter.BarcodeScanFilter;
import oz.client.shape.filter.BorderStyle;
import oz.client.shape.filter.FillStyle;
import oz.client.shape.filter.InputFilter;
import oz.client.shape.filter.NumberFilter;
import oz.client.shape.filter.ScanFilter;
import oz.client.shape.filter.SealScanComponent;
import oz.client.shape.filter.StringTextFilter;
import oz.client.util.CJOZAttributeList;
import oz.client.util.DateFormatter;
import oz.client.util.DateTimeValue;
import oz.client.util.FormatRegistry;
import oz.engine.AttributeValue;
import oz.exchange.value.DataElement;
import oz.exchange.value.ValueElement;
import oz.exchange.value.ValueEncoder;
import oz.script.core.ObjectContext;
import oz.script.core.ScriptFunction;
import oz.script.core.ScriptNumber;
import oz.script.core.ScriptString;
import oz.script.core.ScriptVariable;
import oz.viewer.document.DocumentLoader;
import oz.viewer.events.EventMessages;
import oz.viewer.util.FieldValue;
import oz.viewer.data.DataSource;
import oz.viewer.report.ReportViewer;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;

/**
 * Script binding for a ReportTemplate; the wrapped object is held in the inherited m_pComp field,
 * which the jsFunction_ methods cast to ReportTemplate on every access.
 */
public class OZCReportTemplateCmd
  extends OZCmd
{
  public OZCReportTemplateCmd() {}
  
  public OZCReportTemplateCmd(Object base)
  {
    super(base);
  }
  
  public String jsFunction_GetTitle()
  {
    if (this.m_pComp == null) {
      return "";
    }
    return ((ReportTemplate)this.m_pComp).getTitle();
  }
  
  public void jsFunction_SetTitle(String prop)
  {
    if (this.m_pComp == null) {
      return;
    }
    // checkModifiable is called before setTitle, so whatever that check enforces is applied before
    // the title changes.
    String iProp = OZ.normalize(prop);
    
    ((ReportTemplate)this.m_pComp).checkModifiable(25);
    ((ReportTemplate)this.m_pComp).setTitle(iProp);
  }
  
  public String jsFunction_GetDisplayName()
  {
    if (this.m_pComp == null) {
      return "";
    }
    // The display name is not stored on the template but on the pending job's entry at this
    // template's templateIndex, so the value depends on whichever job peekPendingJob returns at
    // call time.
    return ((ReportTemplate)this.m_pComp).getDocumentLoader().peekPendingJob().getEntry(((ReportTemplate)this.m_pComp).templateIndex).getDisplayName();
  }
  
  public void jsFunction_SetDisplayName(String prop)
  {
    if (this.m_pComp == null) {
      return;
    }
    // The new name is written to the same pending-job entry that GetDisplayName reads, so the two
    // calls stay consistent while that job is pending.
    String iProp = OZ.normalize(prop);
    
    ((ReportTemplate)this.m_pComp).checkModifiable(25);
    ((ReportTemplate)this.m_pComp).getDocumentLoader().peekPendingJob().getEntry(((ReportTemplate)this.m_pComp).templateIndex).setDisplayName(iProp);
  }
  
  public String jsFunction_GetReportType()
  {
    if (this.m_pComp == null) {
      return "";
    }
    // Report type code 1 reads as "Multiple" and 2 as "Composite"; any other code yields the empty
    // string.
    if (((ReportTemplate)this.m_pComp).getReportType() == 1) {
      return "Multiple";
    } else if (((ReportTemplate)this.m_pComp).getReportType() == 2) {
      return "Composite";
    }
    return "";
  }
  
  public void jsFunction_SetReportType(String prop)
  {
    if (this.m_pComp == null) {
      return;
    }
    String iProp = OZ.normalize(prop);
    // Only the exact normalized strings "Multiple" and "Composite" change the type; any other
    // value, including an empty one, leaves the type as it was and reports nothing.
    if ("Multiple".equals(iProp)) {
      ((ReportTemplate)this.m_pComp).setReportType(1);
    } else if ("Composite".equals(iProp)) {
      ((ReportTemplate)this.m_pComp).setReportType(2);
    }
  }
  
  public Object jsFunction_GetGlobal(String name)
  {
    String iName = OZ.normalize(name);
    
    Object ret = null;
    // The read is synchronized on the same globalLock as SetGlobal's put, so it never observes the
    // map in the middle of a write; an unknown name gives null.
    synchronized (((ReportTemplate)this.m_pComp).globalLock)
    {
      ret = ((ReportTemplate)this.m_pComp).globals.get(iName);
    }
    return ret;
  }
  
  public void jsFunction_SetGlobal(String name, Object value)
  {
    String iName = OZ.normalize(name);
    // The put happens under globalLock, but onGlobalChanged is called after the lock is released,
    // so the change notification runs without holding it.
    synchronized (((ReportTemplate)this.m_pComp).globalLock)
    {
      ((ReportTemplate)this.m_pComp).globals.put(iName, value);
    }
    ((ReportTemplate)this.m_pComp).onGlobalChanged();
  }
  
  public Object jsFunction_GetGlobalOZScript(String name)
  {
    // A null name is looked up as the empty string rather than passed to the map as null.
    if (name == null) {
      name = "";
    }
    Object ret = null;
    Object o = ((ReportTemplate)this.m_pComp).globalScripts.get(name);
    if (o != null)
    {
      ScriptVariable node = (ScriptVariable)o;
      // Numbers and strings are rebuilt through OZ.toScriptNumber and OZ.toScriptString from their
      // text form; Calendar and ScriptFunction values are withheld as null; any other value is
      // returned as stored. Unlike GetGlobal, globalScripts is read without globalLock.
      if ((node.value instanceof ScriptNumber)) {
        ret = OZ.toScriptNumber(node.value.toString());
      } else if ((node.value instanceof ScriptString)) {
        ret = OZ.toScriptString(node.value.toString());
      } else if ((node.value instanceof Calendar)) {
        ret = null;
      } else if ((node.value instanceof ScriptFunction)) {
        ret = null;
      } else {
        ret = node.value;
      }
    }
    return ret;
  }
  
  public String jsFunction_GetMeasureUnit()
  {
    // Code 1 gives "Point", 4 "Centimeter" and 5 "Inch"; codes 2 and 3 break without assigning,
    // and an unlisted code matches no case, so both keep this initial "Centimeter".
    String ret = "Centimeter";
    switch (((ReportTemplate)this.m_pComp).getMeasureUnit())
    {
    case 1: 
      ret = "Point";
      break;
    case 2: 
      break;
    case 3: 
      break;
    case 4: 
      ret = "Centimeter";
      break;
    case 5: 
      ret = "Inch";
    }
    return ret;
  }
  
  public void jsFunction_SetMeasureUnit(String unit) {}
  
  public void jsFunction_CallODITransaction(String transactionName, String function, Object param, Object callback)
  {
    // Outside form mode the call returns at once, before any modification check or server contact.
    if (!Environment.s_beForm) {
      return;
    }
    DocumentLoader loader = ((ReportTemplate)this.m_pComp).getDocumentLoader();
    ReportViewer viewer = loader.viewer;
    // The viewer, its active page and that page's active page must all exist; if any link is
    // missing the call ends without contacting the server or calling the callback.
    if ((viewer == null) || (viewer.getActivePage() == null) || (viewer.getActivePage().getActivePage() == null)) {
      return;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33156224);
    
    OZFrameDMAPI oFA = new OZFrameDMAPI();
    DocInfo docInfo = loader.getRepositoryAgent();
    // Connection details come from the loader's repository agent: a non-empty serverUrl is used on
    // its own, otherwise host, port, user and password are passed separately.
    if (OZ.isEmpty(docInfo.serverUrl)) {
      oFA.setConnectionInfo(docInfo.serverHost, docInfo.serverPort, docInfo.userId, docInfo.password, false);
    } else {
      oFA.setConnectionInfo(docInfo.serverUrl, docInfo.userId, docInfo.password, false);
    }
    // success, errorCode and errorMessage are holders that RequestTransactionFunc fills in; their
    // initial values (false, 0, empty) are what the callback receives if the request leaves them
    // unchanged.
    BoolHolder success = new BoolHolder(false);
    
    IntHolder errorCode = new IntHolder(0);
    DateHolder errorMessage = new DateHolder("");
    
    String iTransactionName = transactionName;
    String iFunction = function;
    String jobID = "";
    
    // Any script value is accepted for param and turned into text; an omitted param becomes the
    // empty string, which skips parsing and sends an empty attribute set.
    String iParam = OZ.asString(null, param, "");
    
    AttributeValue attrs = new AttributeValue();
    // attrs is wrapped in a holder so that SetODIParams fills the very AttributeValue object that
    // is then handed to RequestTransactionFunc.
    DateHolder attrsHolder = new DateHolder(attrs);
    
    if (iParam.length() > 0) {
      SetODIParams(iParam, attrsHolder);
    }
    // The request runs before the callback is examined, so the transaction is sent even when the
    // script gives no callback.
    oFA.RequestTransactionFunc(iTransactionName, iFunction, attrs, success, errorCode, errorMessage);
    
    Function callbackFunc = null;
    // Only a script Function counts as a callback; any other value, including a string, is ignored
    // and the outcome is simply not reported.
    if ((callback instanceof Function)) {
      callbackFunc = (Function)callback;
    }
    if (callbackFunc != null)
    {
      // The callback is registered and then invoked straight away with three arguments: success as
      // a Boolean, errorCode as an Integer and the error message holder's value.
      int callbackId = ((ReportTemplate)this.m_pComp).registerCallback(callbackFunc);
      
      ((ReportTemplate)this.m_pComp).invokeCallback(callbackId, new Object[] { Boolean.valueOf(success.value), Integer.valueOf(errorCode.value), errorMessage.value });
    }
  }
  
  /**
   * Parses a JSON text and copies each top-level member of a JSON object into the AttributeValue
   * held by attrs, with the member value taken as a string. A parse failure is sent to
   * OZ.SEND_ERROR and leaves the attributes untouched.
   */
  public void SetODIParams(String iJson, DateHolder attrs)
  {
    JsonParser parser = new JsonParser(iJson);
    JsonValue value = null;
    try
    {
      value = parser.parse();
    }
    catch (Exception e)
    {
      OZ.SEND_ERROR(e.getMessage());
      return;
    }
    // A parser that returns null without throwing also leaves the attributes untouched.
    if (value == null) {
      return;
    }
    // Type 1 is the case cast to JsonObject; any other JSON value, such as an array or a bare
    // string, is skipped without an error.
    if (value.getType() == 1)
    {
      JsonObject jsonObject = (JsonObject)value;
      
      // The list allocated here is discarded when keys() replaces it on the next line.
      ObjectList keys = new ObjectList(String.class);
      keys = jsonObject.keys();
      int sz = keys.size();
      for (int i = 0; i < sz; i++) {
        // Each member has its own try, so a member whose value fails asString is reported and
        // skipped while the remaining keys are still copied; for {"a":"x","b":"y"} the attributes
        // receive a→"x" and b→"y".
        try
        {
          String elemname = (String)keys.get(i);
          String sValue = jsonObject.get(elemname).asString();
          
          ((AttributeValue)attrs.value).put(elemname, sValue);
        }
        catch (Exception e)
        {
          OZ.SEND_ERROR(e.getMessage());
        }
      }
    }
  }
  
  public Object jsFunction_GetDataSetValue(String table, Object column, Object toInnerTemplate)
  {
    String iTable = OZ.normalize(table);
    
    // Script arguments arrive untyped: a missing or non-numeric column becomes -1 and a missing
    // toInnerTemplate becomes false before OZCCompCmd does the lookup. The template is passed
    // twice, once as the Shape and once as the ReportTemplate.
    int iColumn = OZ.asInt(null, column, -1);
    boolean iToInnerTemplate = OZ.asBoolean(null, toInnerTemplate, false);
    
    return OZCCompCmd.GetDataSetValue_s(iTable, (Shape)this.m_pComp, (ReportTemplate)this.m_pComp, iColumn, iToInnerTemplate, -1);
  }
  
  public double jsFunction_GetDataSetSUM(String table, Object column, Object toInnerTemplate)
  {
    String iTable = OZ.normalize(table);
    
    // SUM, AVG, MAX, MIN and FREQ normalize only the table name; column and toInnerTemplate are
    // passed through unconverted, leaving their conversion to OZCCompCmd.
    return OZCCompCmd.GetDataSetSUM_s(iTable, (Shape)this.m_pComp, (ReportTemplate)this.m_pComp, column, toInnerTemplate);
  }
  
  public double jsFunction_GetDataSetAVG(String table, Object column, Object toInnerTemplate)
  {
    String iTable = OZ.normalize(table);
    
    return OZCCompCmd.GetDataSetAVG_s(iTable, (Shape)this.m_pComp, (ReportTemplate)this.m_pComp, column, toInnerTemplate);
  }
  
  public double jsFunction_GetDataSetMAX(String table, Object column, Object toInnerTemplate)
  {
    String iTable = OZ.normalize(table);
    
    return OZCCompCmd.GetDataSetMAX_s(iTable, (Shape)this.m_pComp, (ReportTemplate)this.m_pComp, column, toInnerTemplate);
  }
  
  public double jsFunction_GetDataSetMIN(String table, Object column, Object toInnerTemplate)
  {
    String iTable = OZ.normalize(table);
    
    return OZCCompCmd.GetDataSetMIN_s(iTable, (Shape)this.m_pComp, (ReportTemplate)this.m_pComp, column, toInnerTemplate);
  }
  
  public int jsFunction_GetDataSetFREQ(String table, Object value, Object column, Object toInnerTemplate)
  {
    String iTable = OZ.normalize(table);
    
    return OZCCompCmd.GetDataSetFREQ_s(iTable, value, (Shape)this.m_pComp, (ReportTemplate)this.m_pComp, column, toInnerTemplate);
  }
  
  public double jsFunction_GetDataSetCNT(Object table, Object column, Object toInnerTemplate)
  {
    // CNT takes the table as an Object and only replaces null with the empty string instead of
    // normalizing it.
    if (table == null) {
      table = "";
    }
    return OZCCompCmd.GetDataSetCNT_s(table, (Shape)this.m_pComp, (ReportTemplate)this.m_pComp, column, toInnerTemplate);
  }
  
  public int jsFunction_GetDataSetRowCount(Object table)
  {
    // Row count, row index and the last-row test pass the raw table argument straight to
    // OZCCompCmd without normalizing it.
    return OZCCompCmd.GetDataSetRowCount_s(table, (Shape)this.m_pComp, (ReportTemplate)this.m_pComp);
  }
  
  public int jsFunction_GetDataSetRowIndex(Object table)
  {
    return OZCCompCmd.GetDataSetRowIndex_s(table, (Shape)this.m_pComp, (ReportTemplate)this.m_pComp);
  }
  
  public boolean jsFunction_IsDataSetValueNull(String table, Object toInnerTemplate)
  {
    String iTable = OZ.normalize(table);
    // The inner-template flag defaults to false when the script omits it, as in GetDataSetValue.
    boolean iToInnerTemplate = OZ.asBoolean(null, toInnerTemplate, false);
    
    return OZCCompCmd.IsDataSetValueNull_s(iTable, (Shape)this.m_pComp, (ReportTemplate)this.m_pComp, iToInnerTemplate, -1);
  }
  
  public void jsFunction_SetReportOption(String name, String value)
  {
    if (this.m_pComp == null) {
      return;
    }
    String iName = OZ.normalize(name);
    String iValue = OZ.normalize(value);
    
    ((ReportTemplate)this.m_pComp).checkModifiable(1);
    ((ReportTemplate)this.m_pComp).setReportOption(iName, iValue);
  }
  
  /**
   * User values are keyed by getUserKey, so each key has its own slot.
   */
  public Object jsFunction_GetUserValue()
  {
    if (this.m_pComp == null) {
      return null;
    }
    return ((ReportTemplate)this.m_pComp).userValues.get(((ReportTemplate)this.m_pComp).getUserKey());
  }
  
  public void jsFunction_SetUserValue(Object value)
  {
    if (this.m_pComp == null) {
      return;
    }
    ((ReportTemplate)this.m_pComp).userValues.put(((ReportTemplate)this.m_pComp).getUserKey(), value);
    ((ReportTemplate)this.m_pComp).refresh();
  }
  
  public boolean jsFunction_IsDataSetLastRow(Object table)
  {
    return OZCCompCmd.IsDataSetLastRow_s(table, (Shape)this.m_pComp, (ReportTemplate)this.m_pComp);
  }
  
  public Scriptable jsFunction_GetCurrentPage()
  {
    if (this.m_pComp == null) {
      return null;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33160352);
    
    int mode = ((ReportTemplate)this.m_pComp).getMode();
    // A non-zero mode that shares a bit with 0x1020 uses the template's own current page;
    // otherwise the page comes from the loader's navigator. Example: mode 0x20 takes the first
    // branch, while mode 0 or 0x4 takes the second. In the first branch a null page gives null
    // without trying the navigator.
    if ((mode != 0) && ((mode & 0x1020) != 0))
    {
      if (((ReportTemplate)this.m_pComp).getCurrentPage() != null) {
        return ((ReportTemplate)this.m_pComp).getCurrentPage().getScriptObject(true);
      }
    }
    else
    {
      Page curPage = ((ReportTemplate)this.m_pComp).getDocumentLoader().getNavigator().getCurrentPage();
      if (curPage != null) {
        return curPage.getScriptObject(true);
      }
    }
    return null;
  }
  
  public Scriptable jsFunction_GetPageByIndex(int index)
  {
    if (this.m_pComp == null) {
      return null;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33156256);
    
    // The index goes to the navigator unchecked; when the navigator returns null for it, the
    // script receives null.
    Page curPage = ((ReportTemplate)this.m_pComp).getDocumentLoader().getNavigator().getPage(index, false);
    if (curPage != null) {
      return curPage.getScriptObject(true);
    }
    return null;
  }
  
  public int jsFunction_GetPageCount()
  {
    if (this.m_pComp == null) {
      return 0;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33156256);
    
    // The count comes from the document loader and covers the loader's pages, not only this
    // template's; GetPageCountInReportTemplate gives the per-template count.
    return ((ReportTemplate)this.m_pComp).getDocumentLoader().getPageCount();
  }
  
  public String jsFunction_GetDataSetSorting(String table)
  {
    if (this.m_pComp == null) {
      return "";
    }
    String iTable = OZ.normalize(table);
    ((ReportTemplate)this.m_pComp).checkModifiable(1);
    
    // FindDataSet turns the table into the "binding/dataset" key used by sortingMap; an empty key
    // is reported through OZ.reportError with code 1003.
    String key = FindDataSet(iTable);
    if (key.length() == 0) {
      OZ.reportError(1003, "GetDataSetSorting: dataset is not found. : " + iTable);
    }
    // A dataset that never had a sorting stored reads as the empty string.
    if (((ReportTemplate)this.m_pComp).sortingMap.containsKey(key)) {
      return ((ReportTemplate)this.m_pComp).sortingMap.get(key);
    }
    return "";
  }
  
  public void jsFunction_SetDataSetSorting(String table, String sorting)
  {
    if (this.m_pComp == null) {
      return;
    }
    String iTable = OZ.normalize(table);
    String iSorting = OZ.normalize(sorting);
    ((ReportTemplate)this.m_pComp).checkModifiable(1);
    
    // The key is built the same way as in GetDataSetSorting, so a value stored here under one
    // spelling of the table path is found again by any other path that resolves to the same
    // dataset.
    String key = FindDataSet(iTable);
    if (key.length() == 0) {
      OZ.reportError(1003, "SetDataSetSorting: dataset is not found. : " + iTable);
    }
    ((ReportTemplate)this.m_pComp).sortingMap.put(key, iSorting);
  }
  
  public String jsFunction_GetDataSetFilterFieldName(String table)
  {
    if (this.m_pComp == null) {
      return "";
    }
    String iTable = OZ.normalize(table);
    ((ReportTemplate)this.m_pComp).checkModifiable(1);
    
    // Same key lookup as GetDataSetSorting, against filterFieldMap instead of sortingMap; no
    // stored value reads as the empty string.
    String key = FindDataSet(iTable);
    if (key.length() == 0) {
      OZ.reportError(1003, "GetDataSetFilterFieldName: dataset is not found. : " + iTable);
    }
    if (((ReportTemplate)this.m_pComp).filterFieldMap.containsKey(key)) {
      return ((ReportTemplate)this.m_pComp).filterFieldMap.get(key);
    }
    return "";
  }
  
  public void jsFunction_SetDataSetFilterFieldName(String table, String filterFieldName)
  {
    if (this.m_pComp == null) {
      return;
    }
    String iTable = OZ.normalize(table);
    String iFilterFieldName = OZ.normalize(filterFieldName);
    ((ReportTemplate)this.m_pComp).checkModifiable(1);
    
    // The filter field name is stored under the resolved key, so it is shared by every path that
    // resolves to that dataset.
    String key = FindDataSet(iTable);
    if (key.length() == 0) {
      OZ.reportError(1003, "SetDataSetFilterFieldName: dataset is not found. : " + iTable);
    }
    ((ReportTemplate)this.m_pComp).filterFieldMap.put(key, iFilterFieldName);
  }
  
  /**
   * Resolves a table path to a canonical "bindingName/dataSetName" key. After OZ.makePath,
   * mdataset holds the binding name used for matching and coldataset the dataset name looked up in
   * each binding's dataSets. Bindings are scanned in order; when none matches, the template's
   * extended data is tried. The empty string means not found.
   */
  private String FindDataSet(String iTable)
  {
    DateHolder mdataset = new DateHolder(iTable);
    DateHolder coldataset = new DateHolder("");
    
    OZ.makePath(mdataset, coldataset);
    
    ObjectList datasetlist = ((ReportTemplate)this.m_pComp).getDataBindings();
    
    DataBinding db = null;
    DataSetInfo ds = null;
    for (int i = 0; i < datasetlist.count(); i++)
    {
      db = (DataBinding)datasetlist.elementAt(i);
      // When a binding name is given, bindings with another name are skipped; with no binding name
      // every binding is searched in order and the first one holding the dataset wins.
      if ((((String)mdataset.value).length() != 0) && (!db.getName().equals(mdataset.value))) {
        db = null;
      } else {
        ds = db.dataSets.get(coldataset.value);
        if (ds != null) {
          break;
        }
      }
      // ds is cleared after every non-matching binding, so after the loop ds is non-null only when
      // the break was taken, and db then names the binding that held it.
      ds = null;
    }
    String tableName = null;
    if ((ds == null) || (db == null))
    {
      // The extended data fallback applies only when no binding name was given or the name is
      // exactly "ExtendedData"; any other unmatched binding name gives the empty string.
      if ((((String)mdataset.value).length() != 0) && (!((String)mdataset.value).equals("ExtendedData"))) {
        return "";
      }
      ds = ((ReportTemplate)this.m_pComp).extendedData.dataSets.get(coldataset.value);
      if (ds == null) {
        return "";
      }
      tableName = "ExtendedData";
    }
    else
    {
      tableName = db.getName();
    }
    // Example: dataset "Orders" found under binding "Main" gives "Main/Orders"; found only in
    // extended data it gives "ExtendedData/Orders".
    StringBuffer sb = new StringBuffer();
    sb.append(tableName);
    sb.append("/");
    sb.append(ds.getName());
    return sb.toString();
  }
  
  public void jsFunction_TriggerLinkCommand(String CMD, String target, String param)
  {
    if (this.m_pComp == null) {
      return;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33156224);
    String iCMD = OZ.normalize(CMD);
    String iTarget = OZ.normalize(target);
    String iParam = OZ.normalize(param);
    
    DocumentLoader loader = ((ReportTemplate)this.m_pComp).getDocumentLoader();
    ReportViewer viewer = loader.viewer;
    // Nothing is sent unless the pending job's init options enable link commands; the modification
    // check above still runs either way.
    if (loader.peekPendingJob().getInitOptions().isLinkCommandEnabled())
    {
      // The CMD parameter is reused to hold the message name "OZLinkCommand"; the caller's own
      // command has already been saved as iCMD and travels inside iParams.
      CMD = "OZLinkCommand";
      
      // The forwarded list is, in order: the selected template index as text, the command, the
      // target, the parameter and the fixed value "Left".
      ObjectList iParams = new ObjectList(String.class);
      iParams.add(OZ.numberText(Integer.valueOf(loader.getSelectedIndex())));
      iParams.add(iCMD);
      iParams.add(iTarget);
      iParams.add(iParam);
      iParams.add("Left");
      
      // In app mode 2 the list goes out through EventMessages.sendLinkEvent; in any other mode it
      // is posted to the viewer as message 1127 with the message name.
      if (viewer.app.mode != 2)
      {
        viewer.postMessage(1127, CMD, iParams);
      }
      else
      {
        EventMessages.sendLinkEvent(iParams);
      }
    }
  }
  
  public boolean jsFunction_IsAntialiasing()
  {
    if (this.m_pComp == null) {
      return false;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33554458);
    
    // Reading the flag goes through the same modification check code as setting it.
    return ((ReportTemplate)this.m_pComp).isAntiAlias();
  }
  
  public void jsFunction_SetAntialiasing(boolean antialiasing)
  {
    if (this.m_pComp == null) {
      return;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33554458);
    ((ReportTemplate)this.m_pComp).setAntiAlias(antialiasing);
  }
  
  public String jsFunction_GetBindingOrderList()
  {
    // Binding order applies only to report type 1 ("Multiple"); for other types, or with no
    // component, the result is the empty string.
    if ((this.m_pComp == null) || (((ReportTemplate)this.m_pComp).getReportType() != 1)) {
      return "";
    }
    // With no explicit order set, the names of all binding items are joined with commas in their
    // stored order; for items A, B, C that gives "A,B,C".
    if (((ReportTemplate)this.m_pComp).bindingOrder == null)
    {
      int allitem = ((ReportTemplate)this.m_pComp).getBindingItems().count();
      String sItem = "";
      for (int i = 0; i < allitem; i++)
      {
        if (i > 0) {
          sItem = sItem + ",";
        }
        Node m = (Node)((ReportTemplate)this.m_pComp).getBindingItems().elementAt(i);
        
        sItem = sItem + m.getName();
      }
      return sItem;
    }
    // An explicit but empty order gives the empty string rather than falling back to the full item
    // list.
    if (((ReportTemplate)this.m_pComp).bindingOrder.size() == 0) {
      return "";
    }
    return StringSplitter.join(",", ((ReportTemplate)this.m_pComp).bindingOrder);
  }
  
  public void jsFunction_SetBindingOrderList(String orderlist)
  {
    // As with the getter, the order is left alone unless the report type is 1.
    if ((this.m_pComp == null) || (((ReportTemplate)this.m_pComp).getReportType() != 1)) {
      return;
    }
    String iOrderlist = OZ.normalize(orderlist);
    
    ((ReportTemplate)this.m_pComp).checkModifiable(8);
    
    // The names a script may choose from are the current bindingOrder when one exists, otherwise
    // all binding items; so once an order is set, names it left out cannot be added by a later
    // call.
    ObjectList allItem = ((ReportTemplate)this.m_pComp).bindingOrder;
    if (allItem == null)
    {
      allItem = new ObjectList(String.class);
      
      int allitem = ((ReportTemplate)this.m_pComp).getBindingItems().count();
      for (int i = 0; i < allitem; i++) {
        allItem.add(((Node)((ReportTemplate)this.m_pComp).getBindingItems().elementAt(i)).getName());
      }
    }
    // Builds a new order from the comma-separated list, keeping each trimmed name that matches a
    // known one; unknown names are dropped and repeated names are kept as often as they appear.
    // Example: items A, B, C and input " B, X ,A" give the order B, A.
    String[] bindList = StringSplitter.split(",", iOrderlist);
    
    ((ReportTemplate)this.m_pComp).bindingOrder = new ObjectList(String.class);
    for (int i = 0; i < bindList.length; i++)
    {
      String sItem = OZ.trim(bindList[i]);
      for (int j = 0; j < allItem.size(); j++) {
        if (((String)allItem.get(j)).equals(sItem))
        {
          ((ReportTemplate)this.m_pComp).bindingOrder.add(sItem);
          break;
        }
      }
    }
  }
  
  /**
   * Takes the first two characters of the resource locale when it is longer than two characters;
   * "en_US" gives "en", while a two-character locale gives the empty string.
   */
  public String jsFunction_GetOZResourceLanguage()
  {
    String lang = ((ReportTemplate)this.m_pComp).getResourceLocale();
    if (lang.length() > 2) {
      return lang.substring(0, 2);
    }
    return "";
  }
  
  public String jsFunction_GetOZResourceCountry()
  {
    String lang = ((ReportTemplate)this.m_pComp).getResourceLocale();
    if (lang.length() > 2) {
      // The last two characters are taken; "en_US" gives "US".
      return lang.substring(lang.length() - 2);
    }
    return "";
  }
  
  public void jsFunction_CloseReport(String formInfo)
  {
    if (this.m_pComp == null) {
      return;
    }
    String iFormInfo = OZ.normalize(formInfo);
    ((ReportTemplate)this.m_pComp).checkModifiable(33156224);
    if (!Environment.s_beForm) {
      return;
    }
    DocumentLoader loader = ((ReportTemplate)this.m_pComp).getDocumentLoader();
    // Message 2131 carries the loader's rotation and the normalized form info to the viewer.
    loader.viewer.postMessage(2131, new Integer(loader.getRotation()), iFormInfo);
  }
  
  public void jsFunction_ReBind(String DSName, Object DSNameRegx, Object delimiter, Object serverSide)
  {
    if (this.m_pComp == null) {
      return;
    }
    String iDSName = OZ.normalize(DSName);
    ((ReportTemplate)this.m_pComp).checkModifiable(33156224);
    if (!Environment.s_beForm) {
      return;
    }
    // Omitted arguments default to an empty name pattern, a newline delimiter and server-side
    // true.
    String iDSNameRegx = OZ.asString(null, DSNameRegx, "");
    String iDelimiter = OZ.asString(null, delimiter, "\n");
    boolean iServerSide = OZ.asBoolean(null, serverSide, true);
    
    DocumentLoader loader = ((ReportTemplate)this.m_pComp).getDocumentLoader();
    
    // Message 2132 carries a six-string array: dataset name, name pattern, delimiter, a fixed
    // "true", the server-side flag as "true" or "false", and this template's index as text.
    loader.viewer.postMessage(2132, Integer.valueOf(loader.getRotation()), new String[] { iDSName, iDSNameRegx, iDelimiter, "true", iServerSide ? "true" : "false", OZ.numberText(Integer.valueOf(((ReportTemplate)this.m_pComp).templateIndex)) });
  }
  
  /**
   * Converts a script array into one typed data element per column for addRow and insertRow. A
   * non-array argument yields null, as does any entry MakeValue rejects.
   */
  private ObjectList ValueConv(ComponentResolution rulist, Object values)
  {
    ObjectList ul = null;
    if (OZ.isArray(values))
    {
      NativeArray pArray = (NativeArray)values;
      ObjectList pArrayList = new ObjectList(String.class);
      for (int i = 0; i < pArray.getLength(); i++)
      {
        Object o = pArray.get(i, pArray);
        // Missing slots and script nulls become null entries, which MakeValue later stores as null
        // values; every other entry is kept as its toString text.
        if ((o == UniqueTag.NOT_FOUND) || (o == UniqueTag.NULL_VALUE)) {
          pArrayList.add(null);
        } else {
          pArrayList.add(o.toString());
        }
      }
      ul = new ObjectList(DataElement.class);
      
      // Only min(columnCount, array length) entries are converted. Example: with 3 columns, an
      // array of 5 converts entries 0 to 2 and ignores the rest, and an array of 2 gives a list of
      // just 2 elements.
      int len = OZ.min(rulist.getColumnCount(), pArrayList.size());
      for (int i = 0; i < len; i++)
      {
        // The element is created for the column's type before MakeValue fills it, so the element
        // and the conversion use the same type code.
        ValueElement uldata = ValueEncoder.create(1, rulist.getColumnType(i));
        if (!MakeValue(null, uldata, pArrayList.get(i), rulist.getColumnType(i))) {
          return null;
        }
        ul.add(uldata);
      }
    }
    return ul;
  }
  
  /**
   * Finds the dataset that the row-editing methods may change. Names whose dataset part is
   * OZFormParam, OZSystem, OZResource or OZParam, in any letter case, are refused unless a binding
   * part is given. Without a binding part the first dataset returned by findDataSets is used; with
   * one, the exact binding and dataset pair.
   */
  private ComponentResolution getDataSetForCUD(String DSName)
  {
    ComponentResolution pRu = null;
    
    DateHolder mdataset = new DateHolder(DSName);
    DateHolder coldataset = new DateHolder("");
    
    OZ.makePath(mdataset, coldataset);
    // Example: "OZParam" alone gives null, while "Main/OZParam" is looked up as binding "Main",
    // dataset "OZParam".
    if ((!OZ.isEmpty((String)mdataset.value)) || ((OZ.compareIgnoreCase((String)coldataset.value, "OZFormParam") != 0) && (OZ.compareIgnoreCase((String)coldataset.value, "OZSystem") != 0) && (OZ.compareIgnoreCase((String)coldataset.value, "OZResource") != 0) && (OZ.compareIgnoreCase((String)coldataset.value, "OZParam") != 0))) {
      if (OZ.isEmpty((String)mdataset.value))
      {
        ObjectList rulist = ((ReportTemplate)this.m_pComp).findDataSets((String)coldataset.value);
        if (rulist.count() > 0) {
          pRu = (ComponentResolution)rulist.elementAt(0);
        }
      }
      else
      {
        pRu = ((ReportTemplate)this.m_pComp).findDataSet((String)mdataset.value, (String)coldataset.value);
      }
    }
    if (pRu == null) {
      return null;
    }
    // A dataset with a parent name is refused, so only top-level datasets are returned for
    // editing.
    if (!OZ.isEmpty(pRu.getParentName())) {
      return null;
    }
    return pRu;
  }
  
  public boolean jsFunction_AddDataSetRow(String table, Object values)
  {
    if (this.m_pComp == null) {
      return false;
    }
    String iTable = OZ.normalize(table);
    ((ReportTemplate)this.m_pComp).checkModifiable(33156232);
    if (!Environment.s_beForm) {
      return false;
    }
    // A dataset that cannot be resolved or edited makes the call return false without reporting an
    // error.
    ComponentResolution rulist = getDataSetForCUD(iTable);
    if (rulist == null) {
      return false;
    }
    // ExtendedData and master-detail datasets are reported with code 1003 at this point.
    if (((DataTable)rulist).getSourceName().equals("ExtendedData")) {
      OZ.reportError(1003, "ExtendedData dataset is not support. : " + iTable);
    }
    if ((((DataTable)rulist).getMaster() != null) || (((DataTable)rulist).hasDetail())) {
      OZ.reportError(1003, "master-detail dataset is not support. : " + iTable);
    }
    try
    {
      ((ReportTemplate)this.m_pComp).beforeDataSetChange();
      
      // beforeDataSetChange is called first; then ValueConv's list is handed to addRow, and that
      // list is null when values is not an array or a value fails conversion.
      return rulist.addRow(false, ValueConv(rulist, values));
    }
    catch (DataSetRowException e)
    {
      // Each failure is reported with code 1003 and the operation name; after reporting, the
      // method falls through to return false.
      OZ.reportError(1003, "AddDataSetRow: " + e.GetErrorMessageSuper());
    }
    catch (DataSetIndexException e)
    {
      OZ.reportError(1003, "AddDataSetRow: " + e.GetErrorMessageSuper());
    }
    catch (Throwable e)
    {
      OZ.reportError(1003, "AddDataSetRow: " + e.getMessage());
    }
    return false;
  }
  
  public boolean jsFunction_InsertDataSetRow(String table, int rowIndex, Object values)
  {
    if (this.m_pComp == null) {
      return false;
    }
    String iTable = OZ.normalize(table);
    ((ReportTemplate)this.m_pComp).checkModifiable(33156232);
    if (!Environment.s_beForm) {
      return false;
    }
    ComponentResolution rulist = getDataSetForCUD(iTable);
    if (rulist == null) {
      return false;
    }
    if (((DataTable)rulist).getSourceName().equals("ExtendedData")) {
      OZ.reportError(1003, "ExtendedData dataset is not support. : " + iTable);
    }
    if ((((DataTable)rulist).getMaster() != null) || (((DataTable)rulist).hasDetail())) {
      OZ.reportError(1003, "master-detail dataset is not support. : " + iTable);
    }
    try
    {
      ((ReportTemplate)this.m_pComp).beforeDataSetChange();
      
      // rowIndex goes to insertRow unchecked, so range handling is left to the dataset and its
      // exceptions, which are reported below.
      return rulist.insertRow(false, rowIndex, ValueConv(rulist, values));
    }
    catch (DataSetRowException e)
    {
      OZ.reportError(1003, "InsertDataSetRow: " + e.GetErrorMessageSuper());
    }
    catch (DataSetIndexException e)
    {
      OZ.reportError(1003, "InsertDataSetRow: " + e.GetErrorMessageSuper());
    }
    catch (Throwable e)
    {
      OZ.reportError(1003, "InsertDataSetRow: " + e.getMessage());
    }
    return false;
  }
  
  public boolean jsFunction_DeleteDataSetRow(String table, int rowIndex)
  {
    if (this.m_pComp == null) {
      return false;
    }
    String iTable = OZ.normalize(table);
    ((ReportTemplate)this.m_pComp).checkModifiable(33156232);
    if (!Environment.s_beForm) {
      return false;
    }
    ComponentResolution rulist = getDataSetForCUD(iTable);
    if (rulist == null) {
      return false;
    }
    if (((DataTable)rulist).getSourceName().equals("ExtendedData")) {
      OZ.reportError(1003, "ExtendedData dataset is not support. : " + iTable);
    }
    if ((((DataTable)rulist).getMaster() != null) || (((DataTable)rulist).hasDetail())) {
      OZ.reportError(1003, "master-detail dataset is not support. : " + iTable);
    }
    try
    {
      ((ReportTemplate)this.m_pComp).beforeDataSetChange();
      
      // deleteRow's integer result is turned into a boolean: any non-zero value counts as success.
      return rulist.deleteRow(false, rowIndex) != 0;
    }
    catch (DataSetRowException e)
    {
      OZ.reportError(1003, "DeleteDataSetRow: " + e.GetErrorMessageSuper());
    }
    catch (DataSetIndexException e)
    {
      OZ.reportError(1003, "DeleteDataSetRow: " + e.GetErrorMessageSuper());
    }
    catch (Throwable e)
    {
      OZ.reportError(1003, "DeleteDataSetRow: " + e.getMessage());
    }
    return false;
  }
  
  public boolean jsFunction_UpdateDataSetValue(String table, int rowIndex, String column, Object value)
  {
    if (this.m_pComp == null) {
      return false;
    }
    String iTable = OZ.normalize(table);
    String iColumn = column;
    // A null column becomes the empty string; unlike the table name it is not normalized.
    if (iColumn == null) {
      iColumn = "";
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33156232);
    if (!Environment.s_beForm) {
      return false;
    }
    ComponentResolution rulist = getDataSetForCUD(iTable);
    if (rulist == null) {
      return false;
    }
    if (((DataTable)rulist).getSourceName().equals("ExtendedData")) {
      OZ.reportError(1003, "ExtendedData dataset is not support. : " + iTable);
    }
    if ((((DataTable)rulist).getMaster() != null) || (((DataTable)rulist).hasDetail())) {
      OZ.reportError(1003, "master-detail dataset is not support. : " + iTable);
    }
    try
    {
      // The column name is resolved through getColumnIndex for the element type, the conversion
      // and the update. Conversion happens before beforeDataSetChange, so a value MakeValue
      // rejects returns false without that call.
      ValueElement uldata = ValueEncoder.create(1, rulist.getColumnType(rulist.getColumnIndex(iColumn)));
      if (!MakeValue(null, uldata, value, rulist.getColumnType(rulist.getColumnIndex(iColumn)))) {
        return false;
      }
      ((ReportTemplate)this.m_pComp).beforeDataSetChange();
      
      return rulist.updateValue(false, rowIndex, rulist.getColumnIndex(iColumn), uldata);
    }
    catch (DataSetRowException e)
    {
      OZ.reportError(1003, "UpdateDataSetValue: " + e.GetErrorMessageSuper());
    }
    catch (DataSetIndexException e)
    {
      OZ.reportError(1003, "UpdateDataSetValue: " + e.GetErrorMessageSuper());
    }
    catch (Throwable e)
    {
      OZ.reportError(1003, "UpdateDataSetValue: " + e.getMessage());
    }
    return false;
  }
  
  public boolean jsFunction_UpdateDataSetValueByIndex(String table, int rowIndex, int colIndex, Object value)
  {
    if (this.m_pComp == null) {
      return false;
    }
    String iTable = OZ.normalize(table);
    ((ReportTemplate)this.m_pComp).checkModifiable(33156232);
    if (!Environment.s_beForm) {
      return false;
    }
    ComponentResolution rulist = getDataSetForCUD(iTable);
    if (rulist == null) {
      return false;
    }
    if (((DataTable)rulist).getSourceName().equals("ExtendedData")) {
      OZ.reportError(1003, "ExtendedData dataset is not support. : " + iTable);
    }
    if ((((DataTable)rulist).getMaster() != null) || (((DataTable)rulist).hasDetail())) {
      OZ.reportError(1003, "master-detail dataset is not support. : " + iTable);
    }
    try
    {
      // colIndex is used directly for the type lookup, the conversion and the update, with no name
      // resolution.
      ValueElement uldata = ValueEncoder.create(1, rulist.getColumnType(colIndex));
      if (!MakeValue(null, uldata, value, rulist.getColumnType(colIndex))) {
        return false;
      }
      ((ReportTemplate)this.m_pComp).beforeDataSetChange();
      
      return rulist.updateValue(false, rowIndex, colIndex, uldata);
    }
    catch (DataSetRowException e)
    {
      OZ.reportError(1003, "UpdateDataSetValueByIndex: " + e.GetErrorMessageSuper());
    }
    catch (DataSetIndexException e)
    {
      OZ.reportError(1003, "UpdateDataSetValueByIndex: " + e.GetErrorMessageSuper());
    }
    catch (Throwable e)
    {
      OZ.reportError(1003, "UpdateDataSetValueByIndex: " + e.getMessage());
    }
    return false;
  }
  
  public boolean jsFunction_RecoverDataSet(String table)
  {
    if (this.m_pComp == null) {
      return false;
    }
    String iTable = OZ.normalize(table);
    ((ReportTemplate)this.m_pComp).checkModifiable(33156232);
    if (!Environment.s_beForm) {
      return false;
    }
    ComponentResolution rulist = getDataSetForCUD(iTable);
    if (rulist == null) {
      return false;
    }
    if (((DataTable)rulist).getSourceName().equals("ExtendedData")) {
      OZ.reportError(1003, "ExtendedData dataset is not support. : " + iTable);
    }
    if ((((DataTable)rulist).getMaster() != null) || (((DataTable)rulist).hasDetail())) {
      OZ.reportError(1003, "master-detail dataset is not support. : " + iTable);
    }
    try
    {
      ((ReportTemplate)this.m_pComp).beforeDataSetChange();
      
      // recover's own result is returned; beforeDataSetChange precedes it as in the other edit
      // methods.
      return rulist.recover();
    }
    catch (DataSetRowException e)
    {
      OZ.reportError(1003, "RecoverDataSet: " + e.GetErrorMessageSuper());
    }
    catch (DataSetIndexException e)
    {
      OZ.reportError(1003, "RecoverDataSet: " + e.GetErrorMessageSuper());
    }
    catch (Throwable e)
    {
      OZ.reportError(1003, "RecoverDataSet: " + e.getMessage());
    }
    return false;
  }
  
  // dataType is a java.sql.Types code
  public static boolean MakeValue(Object cx, DataElement uData, Object target, int dataType)
  {
    // A null target marks the element null and succeeds for any type code, even an unlisted one;
    // for a non-null target the null flag is cleared before the value is written.
    if (target == null)
    {
      uData.setNull(true);
      
      return true;
    }
    uData.setNull(false);
    // An unlisted type code falls out of the switch and returns false, which makes ValueConv
    // return null and the Update methods return false.
    switch (dataType)
    {
    case -1: 
    case 12: 
    case 2005: 
      // Text codes store OZ.asString with the empty string as fallback.
      uData.setString(OZ.asString(cx, target, ""));
      return true;
    // Codes -6 and 5 both store a short, with 0 as fallback.
    case -6: 
      uData.setShort(OZ.asShort(cx, target, 0));
      return true;
    case 5: 
      uData.setShort(OZ.asShort(cx, target, 0));
      return true;
    case 4: 
      uData.setInt(OZ.asInt(cx, target, 0));
      return true;
    case -5: 
      uData.setLong(OZ.asLong(cx, target, 0L));
      return true;
    case 7: 
      uData.setFloat(OZ.asFloat(cx, target, 0.0F));
      return true;
    // Codes 6 and 8 both store a double; code 7 alone stores a float.
    case 6: 
      uData.setDouble(OZ.asDouble(cx, target, 0.0D));
      return true;
    case 8: 
      uData.setDouble(OZ.asDouble(cx, target, 0.0D));
      return true;
    // Codes 1, 2 and 3 are stored as strings, not as numbers.
    case 1: 
    case 2: 
    case 3: 
      uData.setString(OZ.asString(cx, target, ""));
      return true;
    case 91: 
    case 92: 
    case 93: 
      // Date and time codes first parse the text with the default format settings and store
      // getTime() as a long; when parsing yields null, the target is read through OZ.asLong with 0
      // as fallback.
      Calendar val = DateFormatter.parse(OZ.asString(cx, target, ""), FormatRegistry.getSettings("", false), false);
      if (val != null) {
        uData.setLong(val.getTime());
      } else {
        uData.setLong(OZ.asLong(cx, target, 0L));
      }
      return true;
    // Binary codes are stored as null whatever the target is, and still count as success.
    case -2: 
    case -3: 
    case -4: 
    case 2004: 
      uData.setNull(true);
      return true;
    // Code -7 stores a boolean, false when the target cannot be read as one.
    case -7: 
      uData.setBoolean(OZ.asBoolean(cx, target, false));
      return true;
    }
    return false;
  }
  
  public double jsFunction_GetInputNumberValue(String name)
  {
    if (this.m_pComp == null) {
      // With no component the script receives NaN (0.0/0.0) rather than 0.
      return (0.0D / 0.0D);
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33161184);
    String iName = OZ.normalize(name);
    
    return ((ReportTemplate)this.m_pComp).getInputNumberValue(iName);
  }
  
  public String jsFunction_GetInputValue(String name)
  {
    if (this.m_pComp == null) {
      return "";
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33161184);
    String iName = OZ.normalize(name);
    
    return ((ReportTemplate)this.m_pComp).getInputValue(iName);
  }
  
  public boolean jsFunction_SetInputValue(String name, String value, Object allParticipants, Object participantID)
  {
    if (this.m_pComp == null) {
      return false;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33133728);
    
    String iName = OZ.normalize(name);
    String iValue = OZ.normalize(value);
    
    BoolHolder participantFlag = new BoolHolder(false);
    
    // participantID is resolved only when allParticipants is true; otherwise pID stays 0 and
    // participantFlag stays false. resolveIndex fills participantFlag, which goes to setInputValue
    // with the index.
    boolean iAllParticipants = OZ.asBoolean(null, allParticipants, false);
    int pID = 0;
    if (iAllParticipants) {
      pID = ((ReportTemplate)this.m_pComp).resolveIndex(participantID, participantFlag);
    }
    boolean ret = ((ReportTemplate)this.m_pComp).setInputValue(iName, iValue, pID, participantFlag.value);
    
    return ret;
  }
  
  public void jsFunction_SetInputEnable(String name, boolean isEnable)
  {
    if (this.m_pComp == null) {
      return;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(768);
    
    String iName = OZ.normalize(name);
    
    ((ReportTemplate)this.m_pComp).setInputEnable(iName, isEnable);
  }
  
  public void jsFunction_SetInputRequired(String name, boolean isRequired)
  {
    if (this.m_pComp == null) {
      return;
    }
    String iName = OZ.normalize(name);
    
    ((ReportTemplate)this.m_pComp).setInputRequired(iName, isRequired);
  }
  
  public void jsFunction_SetInputEnableByParticipant(String name, String target, boolean isEnable)
  {
    if (this.m_pComp == null) {
      return;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(768);
    
    String iName = OZ.normalize(name);
    String iTarget = OZ.normalize(target);
    int pID = 0;
    // An empty target keeps pID at 0; a non-empty target that resolves to 0 ends the call without
    // any change, so an unknown participant is not treated like an empty target.
    if (!OZ.isEmpty(iTarget))
    {
      pID = ((ReportTemplate)this.m_pComp).resolveParticipant(iTarget);
      if (pID == 0) {
        return;
      }
    }
    ((ReportTemplate)this.m_pComp).setInputEnableByParticipant(iName, pID, isEnable);
  }
  
  public void jsFunction_SetInputMultiscreenEnableType(String name, String enableType)
  {
    if (this.m_pComp == null) {
      return;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(768);
    String iName = OZ.normalize(name);
    String iType = OZ.normalize(enableType);
    // Each name, compared ignoring case, sets one value: MainScreenOnly 0x100, SubScreenOnly
    // 0x200, Always 0xF00, None 0x1000; an unknown name leaves 0, which is still passed on.
    int type = 0;
    if (OZ.compareIgnoreCase(iType, "MainScreenOnly") == 0) {
      type |= 0x100;
    } else if (OZ.compareIgnoreCase(iType, "SubScreenOnly") == 0) {
      type |= 0x200;
    } else if (OZ.compareIgnoreCase(iType, "Always") == 0) {
      type |= 0xF00;
    } else if (OZ.compareIgnoreCase(iType, "None") == 0) {
      type |= 0x1000;
    }
    ((ReportTemplate)this.m_pComp).setInputMultiscreenEnableType(iName, type);
  }
  
  public void jsFunction_SetInputRequiredByParticipant(String name, String target, boolean isEnable)
  {
    if (this.m_pComp == null) {
      return;
    }
    String iName = OZ.normalize(name);
    String iTarget = OZ.normalize(target);
    
    int pID = 0;
    // Same participant rule as SetInputEnableByParticipant: a non-empty target resolving to 0
    // returns without change.
    if (!OZ.isEmpty(iTarget))
    {
      pID = ((ReportTemplate)this.m_pComp).resolveParticipant(iTarget);
      if (pID == 0) {
        return;
      }
    }
    ((ReportTemplate)this.m_pComp).setInputRequiredByParticipant(iName, pID, isEnable);
  }
  
  public Scriptable jsFunction_GetInputComponent(String name)
  {
    if (this.m_pComp == null) {
      return null;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33161184);
    String iName = OZ.normalize(name);
    
    // An input shape found by name wins; its owner, when present, is prepared before the shape's
    // script object is returned. Otherwise input groups are searched by the same name, and no
    // match in either gives null.
    Shape cmp = ((ReportTemplate)this.m_pComp).findInputShape(iName, true);
    if (cmp != null)
    {
      if (cmp.owner != null) {
        cmp.owner.prepare();
      }
      return cmp.getScriptObject(true);
    }
    PageComponent pc = ((ReportTemplate)this.m_pComp).findInputGroup(iName);
    if (pc != null) {
      return pc.getScriptObject(true);
    }
    return null;
  }
  
  public String jsFunction_GetInputComponents(Object shapeType, Object name, Object target, Object position)
  {
    if (this.m_pComp == null) {
      return "[]";
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33161184);
    // Omitted filter arguments become empty strings, and position is turned into an option value
    // by parseOptions; the listing is built by Marker.listInputComponents.
    String iShapeType = OZ.asString(null, shapeType, "");
    String iName = OZ.asString(null, name, "");
    String iTarget = OZ.asString(null, target, "");
    int iPostion = ((ReportTemplate)this.m_pComp).parseOptions(position);
    
    return Marker.listInputComponents((ReportTemplate)this.m_pComp, null, iShapeType, iName, iTarget, iPostion);
  }
  
  public String jsFunction_GetInputXML(boolean output, Object isForm)
  {
    if (this.m_pComp == null) {
      return "";
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33156224);
    
    String ret = "";
    
    boolean iForm = OZ.asBoolean(null, isForm, false);
    
    DocumentLoader loader = ((ReportTemplate)this.m_pComp).getDocumentLoader();
    // When neither output nor isForm is set, this template's input values are collected with no
    // page restriction and serialized by the viewer; otherwise the viewer's buildFormData receives
    // both flags and the loader.
    if ((!output) && (!iForm))
    {
      CJOZAttributeList oAL = new CJOZAttributeList();
      ((ReportTemplate)this.m_pComp).collectInputValues(oAL, (Page)null);
      
      ret = loader.viewer.toXml(oAL);
    }
    else
    {
      ret = loader.viewer.buildFormData(output, iForm, loader);
    }
    return ret;
  }
  
  public String jsFunction_GetInputJSON(boolean output, Object isForm)
  {
    if (this.m_pComp == null) {
      return "";
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33156224);
    
    String ret = "";
    
    boolean iForm = OZ.asBoolean(null, isForm, false);
    
    DocumentLoader loader = ((ReportTemplate)this.m_pComp).getDocumentLoader();
    // Same choice as GetInputXML, with JSON serialization: toJson for this template's inputs,
    // buildJsonData otherwise.
    if ((!output) && (!iForm))
    {
      CJOZAttributeList oAL = new CJOZAttributeList();
      ((ReportTemplate)this.m_pComp).collectInputValues(oAL, (Page)null);
      
      ret = loader.viewer.toJson(oAL);
    }
    else
    {
      ret = loader.viewer.buildJsonData(output, iForm, loader);
    }
    return ret;
  }
  
  public String jsFunction_GetInvalidInfoJSON(Object validFlag)
  {
    if (this.m_pComp == null) {
      return "";
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33131648);
    
    // The validFlag text is parsed by FieldValue.parseTypes into the flag handed to
    // getInvalidFieldsJson; an omitted flag is parsed from the empty string.
    int iValidFlag = FieldValue.parseTypes(OZ.asString(null, validFlag, ""));
    String extInfo = "";
    
    return ((ReportTemplate)this.m_pComp).getDocumentLoader().viewer.getInvalidFieldsJson(((ReportTemplate)this.m_pComp).getDocumentLoader(), iValidFlag, null);
  }
  
  public Scriptable jsFunction_GetPageByIndexInReportTemplate(int index)
  {
    if (this.m_pComp == null) {
      return null;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33156256);
    
    // Unlike GetPageByIndex, the index is resolved by the navigator's getPageInTemplate.
    Page curPage = ((ReportTemplate)this.m_pComp).getDocumentLoader().getNavigator().getPageInTemplate(index, false);
    if (curPage != null) {
      return curPage.getScriptObject(true);
    }
    return null;
  }
  
  public int jsFunction_GetPageCountInReportTemplate()
  {
    if (this.m_pComp == null) {
      return 0;
    }
    DocumentLoader loader = ((ReportTemplate)this.m_pComp).getDocumentLoader();
    if (loader == null) {
      return 0;
    }
    // When the render info is split, the child at the selected template index supplies the count;
    // otherwise the render info's own count is used.
    DataSource ri = loader.getRenderInfo(false);
    if (ri.isSplit()) {
      ri = ri.getChild(loader.getSelectedIndex());
    }
    return ri.getPageCount();
  }
  
  public int jsFunction_GetIndex()
  {
    if (this.m_pComp == null) {
      return 0;
    }
    DocumentLoader loader = ((ReportTemplate)this.m_pComp).getDocumentLoader();
    if (loader == null) {
      return 0;
    }
    return loader.getSelectedIndex();
  }
  
  public boolean jsFunction_IsHidden()
  {
    // Without a component or loader the result is true.
    if (this.m_pComp == null) {
      return true;
    }
    DocumentLoader loader = ((ReportTemplate)this.m_pComp).getDocumentLoader();
    if (loader == null) {
      return true;
    }
    return loader.isModified();
  }
  
  public Scriptable jsFunction_AddNewInputFilter(String filter, String name)
  {
    if (this.m_pComp == null) {
      return null;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(66688186);
    
    String iObjectName = OZ.normalize(filter);
    String iName = OZ.normalize(name);
    String objName = iObjectName;
    InputFilter iComponent = null;
    // The filter type name, compared ignoring case, selects which class is created; an unknown
    // name returns null and adds nothing. A created filter is named, registered through
    // addInputFilter and returned as its script object.
    if (OZ.compareIgnoreCase(objName, "BarcodeScanFilter") == 0) {
      iComponent = new BarcodeScanFilter((ReportTemplate)this.m_pComp);
    } else if (OZ.compareIgnoreCase(objName, "IDScanFilter") == 0) {
      iComponent = new BorderStyle((ReportTemplate)this.m_pComp);
    } else if (OZ.compareIgnoreCase(objName, "ImageFilter") == 0) {
      iComponent = new FillStyle((ReportTemplate)this.m_pComp);
    } else if (OZ.compareIgnoreCase(objName, "NumberTextFilter") == 0) {
      iComponent = new NumberFilter((ReportTemplate)this.m_pComp);
    } else if (OZ.compareIgnoreCase(objName, "SealScanFilter") == 0) {
      iComponent = new SealScanComponent((ReportTemplate)this.m_pComp);
    } else if (OZ.compareIgnoreCase(objName, "StringTextFilter") == 0) {
      iComponent = new StringTextFilter((ReportTemplate)this.m_pComp);
    } else if (OZ.compareIgnoreCase(objName, "NFCScanFilter") == 0) {
      iComponent = new ScanFilter((ReportTemplate)this.m_pComp);
    }
    if (iComponent != null)
    {
      iComponent.setName(iName);
      
      ((ReportTemplate)this.m_pComp).addInputFilter(iComponent);
      return iComponent.getScriptObject(true);
    }
    return null;
  }
  
  public Scriptable jsFunction_AddNewInputGroup(String group, String name)
  {
    if (this.m_pComp == null) {
      return null;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(66688186);
    
    String iObjectName = OZ.normalize(group);
    String iName = OZ.normalize(name);
    // Only "RadioButtonGroup", in any letter case, is supported; the name is used as both group
    // name and component name. Both change flags are set before refreshInputs runs.
    if (OZ.compareIgnoreCase(iObjectName, "RadioButtonGroup") == 0)
    {
      PageComponent iComponent = new PageComponent((ReportTemplate)this.m_pComp);
      iComponent.setGroupName(iName);
      iComponent.setName(iName);
      
      ((ReportTemplate)this.m_pComp).getInputGroups().add(iComponent);
      
      ((ReportTemplate)this.m_pComp).groupsChanged = true;
      ((ReportTemplate)this.m_pComp).inputsChanged = true;
      ((ReportTemplate)this.m_pComp).refreshInputs();
      
      return iComponent.getScriptObject(true);
    }
    return null;
  }
  
  public boolean jsFunction_IsMainScreen()
  {
    if (this.m_pComp == null) {
      return false;
    }
    return ((ReportTemplate)this.m_pComp).isMainScreen(((ReportTemplate)this.m_pComp).getScreenType());
  }
  
  public String jsFunction_TriggerExternalEvent(Object CMD, Object target, Object param, Object postType)
  {
    if (this.m_pComp == null) {
      return "";
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33156256);
    // All four arguments go through OZ.asString, so omitted ones become empty strings before
    // triggerExternalEvent builds the result returned to the script.
    String iCMD = OZ.asString(null, CMD, "");
    String iTarget = OZ.asString(null, target, "");
    String iParam = OZ.asString(null, param, "");
    String iPostType = OZ.asString(null, postType, "");
    
    return ((ReportTemplate)this.m_pComp).triggerExternalEvent(iCMD, iTarget, iParam, iPostType);
  }
  
  public Scriptable jsFunction_GetCurrentRevision()
  {
    if (this.m_pComp == null) {
      return null;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33554458);
    
    DateTimeValue iRevision = ((ReportTemplate)this.m_pComp).getCurrentRevision();
    
    ObjectContext cx = ((ReportTemplate)this.m_pComp).getScriptContext();
    
    // A new OZCOZDRevisionCmd is created in the template's script scope on each call, and Setting
    // binds it to this template and the current revision.
    OZCOZDRevisionCmd revisionCmd = (OZCOZDRevisionCmd)cx.context.newObject(cx.scope, "OZCOZDRevisionCmd", new Object[0]);
    revisionCmd.Setting((ReportTemplate)this.m_pComp, iRevision);
    
    return revisionCmd;
  }
  
  public int jsFunction_GetRevisionCount()
  {
    if (this.m_pComp == null) {
      return 0;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33554458);
    if (((ReportTemplate)this.m_pComp).getDocumentLoader() == null) {
      return 0;
    }
    ObjectList all_p = ((ReportTemplate)this.m_pComp).getDocumentLoader().getPageObjectList(((ReportTemplate)this.m_pComp).templateIndex);
    
    // The count is the stored revisions for this template plus one for the current revision,
    // matching GetRevision, where index == count means the current one. Example: 2 stored entries
    // give 3; indices 0 and 1 are stored revisions and 2 is the current one.
    return all_p.size() + 1;
  }
  
  public Scriptable jsFunction_GetRevision(int index)
  {
    if (this.m_pComp == null) {
      return null;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33554458);
    if (((ReportTemplate)this.m_pComp).getDocumentLoader() == null) {
      return null;
    }
    ObjectList all_p = ((ReportTemplate)this.m_pComp).getDocumentLoader().getPageObjectList(((ReportTemplate)this.m_pComp).templateIndex);
    
    DateTimeValue iRevision = null;
    int count = all_p.size();
    // Indices inside the stored list return that revision; index == count returns the current
    // revision; any other index, negative included, gives null.
    if ((index >= 0) && (index < count))
    {
      iRevision = (DateTimeValue)all_p.get(index);
    }
    else
    {
      if (index != count) {
        return null;
      }
      iRevision = ((ReportTemplate)this.m_pComp).getCurrentRevision();
    }
    ObjectContext cx = ((ReportTemplate)this.m_pComp).getScriptContext();
    
    OZCOZDRevisionCmd revisionCmd = (OZCOZDRevisionCmd)cx.context.newObject(cx.scope, "OZCOZDRevisionCmd", new Object[0]);
    revisionCmd.Setting((ReportTemplate)this.m_pComp, iRevision);
    
    return revisionCmd;
  }
  
  public void jsFunction_AddRevision(Object userName, Object authorComment, Object delimiter)
  {
    if (this.m_pComp == null) {
      return;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33156224);
    if (!Environment.s_beForm) {
      return;
    }
    String iUserName = OZ.asString(null, userName, "");
    String iAuthorComment = OZ.asString(null, authorComment, "");
    // An omitted delimiter becomes a newline, and omitted user name or comment become empty
    // strings.
    String iDelimiter = OZ.asString(null, delimiter, "\n");
    // An IOException from the export is reported as an error; the script gets no result otherwise.
    try
    {
      ((ReportTemplate)this.m_pComp).getDocumentLoader().exportReport(iUserName, iAuthorComment, iDelimiter);
    }
    catch (IOException e)
    {
      OZ.reportError(1003, "AddRevision: " + e.getMessage());
    }
  }
  
  public Scriptable jsFunction_GetComponentByName(String name)
  {
    if (this.m_pComp == null) {
      return null;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33554458);
    String iName = OZ.normalize(name);
    Scriptable sc = null;
    // An unknown name gives null.
    Shape shape = ((ReportTemplate)this.m_pComp).findComponent(iName);
    if (shape != null) {
      return shape.getScriptObject(true);
    }
    return null;
  }
  
  public void jsFunction_SetDialogueFlowData(String script)
  {
    if (this.m_pComp == null) {
      return;
    }
    String iScript = OZ.normalize(script);
    
    ((ReportTemplate)this.m_pComp).setDialogueFlowData(iScript);
  }
  
  public String jsFunction_GetDialogueFlowData()
  {
    if (this.m_pComp == null) {
      return "";
    }
    return ((ReportTemplate)this.m_pComp).getDialogueFlowData();
  }
  
  public Scriptable jsFunction_AddNewDialogueFlowComponent(String type, String name)
  {
    if (this.m_pComp == null) {
      return null;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(66688186);
    
    String iObjectName = OZ.normalize(type);
    String iName = OZ.normalize(name);
    // Only "DFStatement", in any letter case, creates a component; it is named and appended to the
    // dialogue flow list, and any other type returns null.
    String objName = iObjectName;
    DialogueFlowComponent iComponent = null;
    if (OZ.compareIgnoreCase(objName, "DFStatement") == 0) {
      iComponent = new DialogueFlowStatement((ReportTemplate)this.m_pComp);
    }
    if (iComponent != null)
    {
      iComponent.setName(iName);
      
      ((ReportTemplate)this.m_pComp).getDialogueFlowComponents().add(iComponent);
      return iComponent.getScriptObject(true);
    }
    return null;
  }
  
  public Scriptable jsFunction_GetDialogueFlowComponent(String name)
  {
    if (this.m_pComp == null) {
      return null;
    }
    String iName = OZ.normalize(name);
    
    ObjectList iComponentList = ((ReportTemplate)this.m_pComp).getDialogueFlowComponents();
    // Linear search by exact, case-sensitive name; the first match wins, so a later component with
    // the same name is never returned.
    for (int i = 0; i < iComponentList.count(); i++)
    {
      Shape component = (Shape)iComponentList.get(i);
      if (component.getName().equals(iName)) {
        return component.getScriptObject(true);
      }
    }
    return null;
  }
  
  public Scriptable jsFunction_GetDialogueFlowComponentByIndex(int index)
  {
    if (this.m_pComp == null) {
      return null;
    }
    ObjectList iComponentList = ((ReportTemplate)this.m_pComp).getDialogueFlowComponents();
    // An index outside 0 to count-1 returns null; otherwise the loop returns the element at that
    // position.
    if (index < 0) {
      return null;
    }
    if (index >= iComponentList.count()) {
      return null;
    }
    for (int i = 0; i < iComponentList.count(); i++)
    {
      Shape component = (Shape)iComponentList.get(i);
      if (index == i) {
        return component.getScriptObject(true);
      }
    }
    return null;
  }
  
  public int jsFunction_GetDialogueFlowComponentCount()
  {
    if (this.m_pComp == null) {
      return 0;
    }
    return ((ReportTemplate)this.m_pComp).getDialogueFlowComponents().count();
  }
  
  public String jsFunction_GetParticipantsJSON()
  {
    if (this.m_pComp == null) {
      return "";
    }
    return ((ReportTemplate)this.m_pComp).getParticipantsJSON();
  }
  
  public void jsFunction_SetParticipantsJSON(String jsonString)
  {
    if (this.m_pComp == null) {
      return;
    }
    String iJsonString = OZ.normalize(jsonString);
    
    ((ReportTemplate)this.m_pComp).checkModifiable(1);
    ((ReportTemplate)this.m_pComp).setParticipantsJSON(iJsonString);
    ((ReportTemplate)this.m_pComp).setParticipant(((ReportTemplate)this.m_pComp).getDocumentLoader().peekPendingJob().getOptions().getParticipant());
  }
  
  public String jsFunction_GetParticipant()
  {
    if (this.m_pComp == null) {
      return "";
    }
    return ((ReportTemplate)this.m_pComp).getDocumentLoader().peekPendingJob().getOptions().getParticipant();
  }
  
  public Scriptable jsFunction_GetMainReportTemplate()
  {
    if (this.m_pComp == null) {
      return null;
    }
    // The main template is element 0 of the template set shared by all templates; sub templates
    // start at element 1.
    return ((ReportTemplate)((ReportTemplate)this.m_pComp).templateSet.templates.get(0)).getScriptObject(true);
  }
  
  public Scriptable jsFunction_GetSubReportTemplateByIndex(int index)
  {
    if (this.m_pComp == null) {
      return null;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33160352);
    // Sub index i maps to element i+1. Example: with 3 templates the count is 2, index 1 returns
    // element 2, and index 2 returns null.
    if (index + 1 >= ((ReportTemplate)this.m_pComp).templateSet.templates.size()) {
      return null;
    }
    return ((ReportTemplate)((ReportTemplate)this.m_pComp).templateSet.templates.get(index + 1)).getScriptObject(true);
  }
  
  public int jsFunction_GetSubReportTemplateCount()
  {
    if (this.m_pComp == null) {
      return 0;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33160352);
    // One less than the template set size, since element 0 is the main template.
    return ((ReportTemplate)this.m_pComp).templateSet.templates.size() - 1;
  }
  
  public boolean jsFunction_IsSubReportTemplate()
  {
    if (this.m_pComp == null) {
      return false;
    }
    // Any template index other than 0 marks a sub template.
    return ((ReportTemplate)this.m_pComp).templateIndex != 0;
  }
  
  public void jsFunction_SetGuideFocus(String targetpath, boolean isFocus)
  {
    if (this.m_pComp == null) {
      return;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33148032);
    if (!Environment.s_beForm) {
      return;
    }
  }
  
  public void jsFunction_KillGuideFocus(String targetpath, boolean isKillFocus)
  {
    if (this.m_pComp == null) {
      return;
    }
    ((ReportTemplate)this.m_pComp).checkModifiable(33148032);
    if (!Environment.s_beForm) {
      return;
    }
  }
  
  public void jsFunction_SetOtherScreenInfoJSON(String jsonString)
  {
    if (this.m_pComp == null) {
      return;
    }
    // The info is stored on the shared templateSet, not on this template.
    String iJsonString = OZ.normalize(jsonString);
    ((ReportTemplate)this.m_pComp).templateSet.setOtherScreenInfoJSON(iJsonString);
  }
}
