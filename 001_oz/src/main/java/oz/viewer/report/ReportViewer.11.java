package oz.viewer.report;

import java.awt.Image;
import java.awt.event.ComponentListener;
import java.util.Hashtable;
import java.util.Iterator;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import ext.grid.cell.GridCell;
import oz.Accessor;
import oz.Buffer;
import oz.OZ;
import oz.ObjectList;
import oz.cframework.cp.io.Environment;
import oz.client.attr.AttributeSet;
import oz.client.shape.DataBinding;
import oz.client.shape.InputShape;
import oz.client.shape.ReportPage;
import oz.client.shape.ShapeLayout;
import oz.client.shape.TextEscaper;
import oz.client.util.CJOZAttributeList;
import oz.main.MainWindow;
import oz.main.OZReportApplet;
import oz.memo.AttributeValue;
import oz.util.Base64Encoder;
import oz.util.StringSplitter;
import oz.util.TextBuilder;
import oz.util.json.JsonObject;
import oz.util.json.JsonString;
import oz.util.json.JsonValue;
import oz.viewer.app.AppContext;
import oz.viewer.cache.ReportCache;
import oz.viewer.document.DocumentLoader;
import oz.viewer.errors.ReportException;
import oz.viewer.events.AppletCommandSender;
import oz.viewer.layout.DrawHelper;
import oz.viewer.model.AttributeInput;
import oz.viewer.model.HistoryList;
import oz.viewer.model.ShapeTable;
import oz.viewer.output.Output;
import oz.viewer.pages.ReportList;
import oz.viewer.settings.DocSettings;
import oz.viewer.text.Messages;
import oz.viewer.text.RenderSettings;
import oz.viewer.gui.toolbar.DialogManager;
import oz.viewer.ui.exports.ExportDialog;
import oz.viewer.ui.exports.ExportOptions;
import oz.viewer.ui.exports.Outline;
import oz.viewer.options.FindPanel;
import oz.viewer.options.Overlay;
import oz.viewer.options.PageMetrics;

public class ReportViewer implements ComponentListener
{

   protected ViewerController context = null;
   public static String statusText = "";
   public JApplet applet;
   public JFrame frame;
   public AppContext app;
   public AppletCommandSender docHandler;
   DocumentLoader currentPage;
   private RenderSettings renderCache2;
   public DocSettings settings;
   ReportCache selection = null;
   public DialogManager dataModel;
   public Overlay toolbarModel;
   public FindPanel progressDialog;
   public DrawHelper pageNavigator;
   public PageMetrics binder;
   public ExportDialog commentLayer;
   public Outline dataSource;
   public ExportOptions navigator;
   HistoryList historyList;
   public ReportList pageList;
   public boolean editable;
   public ObjectList documents = new ObjectList(DocumentLoader.class);
   private boolean autoReload;
   private ObjectList dialogList;
   private MainWindow appHost;
   public ObjectList typeList = new ObjectList(ObjectList.class);
   public Image pageImage;
   int eventCount;
   private int flagCount;
   private Buffer buffer = new Buffer();
   private int cacheSize;
   private Hashtable extraParams;
   private ObjectList eventQueue;


   public void clearPageRows()
   {
      if (typeList != null)
      {
         for (int i = 0; i < typeList.size(); i++)
         {
            ObjectList list = (ObjectList) typeList.get(i);
            for (int j = 0; j < list.size(); j++)
            {
               GridCell cell = (GridCell) list.get(j);
               cell = null;
            }
            list = null;
         }
         typeList.clear();
      }
   }

   public void resetEventCount()
   {
      eventCount = 0;
   }

   public String applyAttributes(boolean memoOnly, String memo, AttributeInput jsonValues, DocumentLoader page)
   {
      ShapeLayout layout = page.getLayout();
      if (layout == null)
         return "";

      String xml = ((ReportPage) layout.pages.get(0)).applyMemo(memoOnly, memo, jsonValues);

      if (xml.equals("null"))
         return "";

      AttributeSet shape;
      for (int i = 0; i < layout.pages.count(); i++)
      {
         shape = (AttributeSet) ((ReportPage) layout.pages.elementAt(i)).getAttributes();
         shape.set(xml, 13);
         shape.set(OZ.formatNumber(Double.valueOf(jsonValues.position.x)), 14);
         shape.set(OZ.formatNumber(Double.valueOf(jsonValues.position.y)), 15);
      }

      page.getReport().getMemoInfo().setMemo(xml);
      page.getReport().getMemoInfo().setX(jsonValues.position.x);
      page.getReport().getMemoInfo().setY(jsonValues.position.y);
      ShapeTable reportLayout = page.getShapeTable(false);
      if (!reportLayout.isBuilt())
         return "";

      int total = reportLayout.getRowCount();
      InputShape tmp;
      for (int i = 0; i < total; i++)
      {
         ObjectList ctr = reportLayout.getRow(i);
         int tsize = reportLayout.getRowSize(i);
         for (int k = 0; k < tsize; k++)
         {
            tmp = (InputShape) ctr.elementAt(k);
            if (tmp != null)
            {
               tmp.applyMemo(xml, jsonValues);
            }

         }
      }
      return xml;
   }

   public void updatePageRevisions(int pageCount)
   {
      int index = 0;
      for (int i = flagCount; i < pageCount; i++)
      {
         pageList.getHolder(i).getPage().revision = cacheSize;
      }
      flagCount = pageCount;
      cacheSize++;
      buffer.put(index);
   }

   public String toXml2(CJOZAttributeList element)
   {
      return toXmlWithRoot(element, "", false);
   }

   public String toXmlWithRoot(CJOZAttributeList element, String reportName, boolean addReportName)
   {
      String key;
      int len = element.getLength(), count = 0;
      TextBuilder sb;
      String value;
      sb = new TextBuilder();
      if (addReportName)
      {
         sb.append("<report name=\"");
         sb.append(reportName);
         sb.append("\">");
      }

      for (int j = 0; j < len; j++)
      {
         key = element.getName(j);
         if (OZ.isEmpty(key))
            continue;
         count++;
         sb.append('<');
         sb.append(key);
         sb.append('>');
         value = element.getValue(j);
         value = TextEscaper.escapeXml(value);
         sb.append(value);
         sb.append('<');
         sb.append('/');
         sb.append(key);
         sb.append('>');
      }
      if (addReportName)
         sb.append("</report>");

      if (!addReportName && count > 1)
      {
         sb.append("");
         return "" + sb.toString();
      }
      else
         return sb.toString();
   }

   public String reportXml(boolean includeAllPages)
   {
      return buildXml(includeAllPages, false);
   }

   public String buildXml(boolean includeAllPages, boolean toJson)
   {
      if (!Environment.s_beForm)
         return "";

      CJOZAttributeList memo = new CJOZAttributeList();
      String xml;
      if (toJson)
      {
         xml = "";
         if (!includeAllPages && (!(getDocSettings().getModes().isFormMode())))
         {
            DocumentLoader page = getActivePage();
            if (page == null)
               return "";

            page.collectAttributes(memo, null);
            xml += this.toXmlWithRoot(memo, page.getReport().getDisplayName(), true);
         }
         else
         {
            int pageSize = pageList.size();
            if (pageSize == 0)
            {
               return "";
            }
            for (int i = 0; i < pageSize; i++)
            {
               DocumentLoader page = pageList.getHolder(i).getPage();
               if (page.isHidden())
                  continue;
               page.collectAttributes(memo, null);
               xml += this.toXmlWithRoot(memo, page.getReport().getDisplayName(), true);
               memo.clear();
            }
         }
         xml = "" + xml;
         xml += "";
         return xml;
      }
      if (includeAllPages)
      {
         int pageSize = pageList.size();
         if (pageSize == 0)
         {
            return "";
         }
         DocumentLoader page;
         for (int i = 0; i < pageSize; i++)
         {
            page = pageList.getHolder(i).getPage();
            if (page.isHidden())
               continue;
            page.collectAttributes(memo, null);
         }
      }
      else
      {
         DocumentLoader page = getActivePage();
         if (page == null)
            return "";
         if (getDocSettings().getModes().isFormMode())
         {

            InputShape pi = page.getView().getShapeIndex(true).findShape(page.getView().getCursorX(), page.getView().getCursorY());
            if (pi == null)
               return "";
            page = pi.owner.getDocument();

         }
         page.collectAttributes(memo, null);
      }
      return toXml2(memo);

   }

   public String shapeToXml(DocumentLoader page, InputShape tobject)
   {
      if (!Environment.s_beForm)
         return "";

      CJOZAttributeList memo = new CJOZAttributeList();
      page.collectAttributes(memo, tobject);
      return toXml2(memo);
   }

   public String shapeToJson(DocumentLoader page, InputShape tobject)
   {
      if (!Environment.s_beForm)
         return "";

      CJOZAttributeList memo = new CJOZAttributeList();
      page.collectAttributes(memo, tobject);
      return toJson2(memo);
   }

   public String buildJson(boolean includeAllPages, boolean toJson)
   {
      if (!Environment.s_beForm)
         return "";

      CJOZAttributeList memo = new CJOZAttributeList();
      String xml;
      if (toJson)
      {
         xml = "";
         if (!includeAllPages && (!(getDocSettings().getModes().isFormMode())))
         {
            DocumentLoader page = getActivePage();
            if (page == null)
               return "";

            page.collectAttributes(memo, null);
            xml += this.toJsonWithName(memo, page.getReport().getDisplayName(), true);
         }
         else
         {
            int pageSize = pageList.size();
            if (pageSize == 0)
            {
               return "";
            }
            for (int i = 0; i < pageSize; i++)
            {
               DocumentLoader page = pageList.getHolder(i).getPage();
               if (page.isHidden())
                  continue;
               page.collectAttributes(memo, null);
               xml += this.toJsonWithName(memo, page.getReport().getDisplayName(), true);
               if (i < pageSize - 1)
                  xml += ",";

               memo.clear();
            }
         }
         if (!OZ.isEmpty(xml))
         {
            xml = "" + xml;
            xml += "]";
         }
         return xml;
      }
      if (includeAllPages)
      {
         int pageSize = pageList.size();
         if (pageSize == 0)
         {
            return "";
         }
         DocumentLoader page;
         for (int i = 0; i < pageSize; i++)
         {
            page = pageList.getHolder(i).getPage();
            if (page.isHidden())
               continue;
            page.collectAttributes(memo, null);
         }
      }
      else
      {
         DocumentLoader page = getActivePage();
         if (page == null)
            return "";

         if (getDocSettings().getModes().isFormMode())
         {

            InputShape pi = page.getView().getShapeIndex(true).findShape(page.getView().getCursorX(), page.getView().getCursorY());
            if (pi == null)
               return "";

            page = pi.owner.getDocument();

         }
         page.collectAttributes(memo, null);
      }

      return toJson2(memo);

   }

   public String toJson2(CJOZAttributeList element)
   {
      return toJsonWithName(element, "", false);
   }

   public String reportJson(boolean includeAllPages)
   {
      return buildJson(includeAllPages, false);
   }

   public String toJsonWithName(CJOZAttributeList memo, String reportName, boolean addReportName)
   {
      String key;
      int len = memo.getLength();

      JsonObject obj;
      String[] tokens;
      obj = new JsonObject();
      for (int j = 0; j < len; j++)
      {
         key = memo.getName(j);
         if (OZ.isEmpty(key))
            continue;
         tokens = StringSplitter.split(".", key);
         if (tokens.length < 1)
            continue;
         obj.putPath(tokens, 0, new JsonString(memo.getValue(j)));
      }

      String value = "";
      if (addReportName)
      {
         value = "{\"ReportDisplayName\":"
               + "\"" + reportName + "\"" + "," + "\"memo\"" + ":" + obj.toJson() + "}";
      }
      else
         value = obj.toJson();

      if (value.equals("{}") && !addReportName)
         value = "";

      return value;
   }

   public String buildMemo(DocumentLoader activePage)
   {
      String result = "";
      if (!context.isMemoEnabled())
         return result;
      JsonValue obj = null;
      AttributeValue values = ((ReportPage) activePage.getLayout().pages.get(0)).getMemoValues();
      String key, value;
      if (values != null)
      {
         int size = values.size();
         if (size > 0)
         {
            obj = new JsonObject();
            for (int k = 0; k < size; k++)
            {
               key = values.get(k).name;
               value = values.get(k).value;
               ((JsonObject) obj).put(key, new JsonString(value));
            }
            result = obj.toJson();
            obj = null;

         }
      }
      return result;
   }

   public String buildTableMemo(DocumentLoader page)
   {
      String value;
      String result = "";
      if (!context.isMemoEnabled())
         return result;
      JsonValue obj = null;

      ObjectList vector = ((ReportPage) page.getLayout().pages.get(0)).getBindings();
      if (vector != null)
      {
         DataBinding shape;
         String key;
         obj = new JsonObject();
         int vsize = vector.length();
         for (int i = 0; i < vsize; i++)
         {
            shape = (DataBinding) vector.elementAt(i);
            if (shape == null)
               continue;

            key = shape.getName();
            int pos = key.indexOf("");
            if (pos > -1)
            {
               key = key.substring(0, pos);
            }

            if (OZ.isEmpty(key))
               continue;

            int size = shape.values.size();
            if (size > 0)
            {
               JsonObject sub = new JsonObject();
               for (int k = 0; k < size; k++)
               {
                  value = shape.values.get(k).name;
                  sub.put(value, new JsonString(shape.values.get(k).value));
               }

               ((JsonObject) obj).put(key, sub);
               sub = null;
            }

         }
         result = obj.toJson();
         obj = null;

      }
      return result;
   }

   public boolean isFormMode()
   {
      return getDocSettings().getModes().isFormMode();
   }

   public boolean isTextMode()
   {
      return getDocSettings().getModes().isTextMode();
   }

   public boolean isSpecialMode()
   {
      return (isFormMode() || isTextMode());
   }

   public boolean hasFlag(DocumentLoader page, boolean modifiedFlag)
   {
      return checkFlag(page != null ? page.getLayout() : null, modifiedFlag);
   }


   public boolean anyFlagSet(boolean modifiedFlag)
   {

      DocumentLoader page;
      boolean flag = false;
      int pageSize = getPageCount();

      if (pageSize > 0)
      {
         ShapeLayout layout;
         for (int i = 0; i < pageSize; i++)
         {
            page = getPage(i);
            layout = page != null ? page.getLayout() : null;
            if ((layout != null) && (modifiedFlag ? layout.isModified() : layout.isEdited()))
            {
               flag = true;
               break;
            }
         }
         return flag;
      }
      ShapeLayout layout;
      for (int i = 0; i < documents.count(); i++)
      {
         page = (DocumentLoader) documents.get(i);
         layout = page != null ? page.getLayout() : null;
         if ((layout != null) && (modifiedFlag ? layout.isModified() : layout.isEdited()))
         {
            flag = true;
            break;
         }
      }
      return flag;
   }

   public boolean checkFlag(ShapeLayout layout, boolean modifiedFlag)
   {
      boolean flag = false;

      if (layout != null)
      {
         flag = modifiedFlag ? layout.isModified() : layout.isEdited();
      }

      if (!flag && isFormMode())
      {
         flag = anyFlagSet(modifiedFlag);
      }
      return flag;
   }

   public HistoryList getPageInfo()
   {
      return historyList;
   }

   public void storeParameter(String name, byte[] data)
   {

      if (extraParams == null)
         extraParams = new Hashtable();
      extraParams.put(name, data);

   }


   public void addSinkEntry(String sink)
   {
      if (eventQueue == null)
         eventQueue = new ObjectList(String.class);
      eventQueue.add(sink);
   }

   public void loadPageData(String encodedData, DocumentLoader page)
   {

      byte[] data = null;
      try
      {
         data = Base64Encoder.decode(encodedData);

         if (data != null)
         {
            page.loadData(data, (int) data.length);
            if (!(settings.getModes().isFormMode()) && !(settings.getModes().isTextMode()))
            {
               page.rebuild(page.getReport().getOptions().getRebuildMode(), true, page.getReport().getOptions().getRebuildOption());
            }
            else
            {
               for (int i = 0; i < pageList.size(); i++)
               {
                  DocumentLoader p = pageList.getHolder(i).getPage();
                  p.rebuild(p.getReport().getOptions().getRebuildMode(), true, p.getReport().getOptions().getRebuildOption());
               }
            }
         }
         data = null;

      }
      catch (ReportException e)
      {


      }
   }



   public boolean showLockedError(boolean formModeAllPages)
   {
      boolean result = true;
      String error = null, msg;
      DocumentLoader page;
      Output dataModel;
      if (formModeAllPages)
      {
         if (getPageCount() > 0)
         {
            page = null;
            for (int i = 0; i < pageList.size(); i++)
            {
               page = pageList.getHolder(i).getPage();
               if ((page != null) && (!(page.getReport().getLockInfo().isLocked())))
               {
                  page = null;
                  result = false;
                  break;
               }
            }
         }
         else if (result)
         {
            result = true;
            for (int i = 0; i < getReports().size(); i++)
            {
               page = (DocumentLoader) getReports().get(i);
               if ((page != null) && (!(page.getReport().getLockInfo().isLocked())))
               {
                  page = null;
                  result = false;
                  break;
               }
            }
         }
      }
      else
      {
         page = getActivePage();
         result = (page == null) || (page.getReport().getLockInfo().isLocked());
      }

      if (result == false)
         return false;

      dataModel = new Output(true, this, getActivePage());
      dataModel.init(getActivePage().getView(), getActivePage().getReport().getLockInfo());
      dataModel.setMode("1");
      error = null;
      msg = getPageCache().getMessage(1020020016);

      if (getActivePage().getReport().getOptions().isDialogEnabled())
      {
         error = "";
         JOptionPane.showMessageDialog(null, msg, Messages.get("60012"), JOptionPane.INFORMATION_MESSAGE);
      }

      OZ.SEND_ERROR(msg);
      error = null;
      return true;
   }

   public void notifyEvent(String type, String value, boolean sendToServer)
   {
      // Default implementation - does nothing
   }

   public void fireCustomEvent(String eventName, String params)
   {
      ObjectList data = new ObjectList(String.class);
      data.append(eventName);
      data.append(params);
      if (app.runMode != 2)
      {
         if (applet == null)
            return;
         OZReportApplet app = (OZReportApplet) applet;
         app.FireOZCommand("OZCustomEvent", data);
      }
   }


   private void mergeParameters(DocumentLoader page, String server, String client)
   {
      if (OZ.isEmpty(server))
         return;
      StringBuilder params = new StringBuilder();
      String[] clientParams = StringSplitter.split("", client);
      String[] serverParams = StringSplitter.split("", server);
      Accessor clientParamsSet = new Accessor();
      Accessor serverParamsSet = new Accessor();
      String pair, key = "", value = "";
      int len = clientParams.length, pos = -1;
      int len2 = serverParams.length;
      for (int i = 0; i < len; i++)
      {
         pair = clientParams[i];
         if (OZ.isEmpty(pair))
            continue;
         pos = pair.indexOf('=');
         if (pos != -1)
         {
            key = OZ.leftOf(pair, pos);
            value = pair.substring(pos + 1);
            clientParamsSet.put(key, value);
         }
      }
      for (int i = 0; i < len2; i++)
      {
         pair = serverParams[i];
         if (OZ.isEmpty(pair))
            continue;
         pos = pair.indexOf('=');
         if (pos != -1)
         {
            key = OZ.leftOf(pair, pos);
            value = pair.substring(pos + 1);
            serverParamsSet.put(key, value);
         }
      }

      key = "";
      value = "";
      // server values take precedence over client values with the same key
      for (Iterator serverParamsIterator = serverParamsSet.keySet().iterator(); serverParamsIterator.hasNext(); )
      {
         String serverKey = (String) serverParamsIterator.next();
         if (clientParamsSet.containsKey(serverKey))
            clientParamsSet.remove(serverKey);
      }
      for (Iterator clientParamsIterator = clientParamsSet.keySet().iterator(); clientParamsIterator.hasNext(); )
      {
         String clientKey = (String) clientParamsIterator.next();
         String clientValue = (String) clientParamsSet.get(clientKey);
         params.append(clientKey + "=" + clientValue + "");
      }
      for (Iterator serverParamsIterator2 = serverParamsSet.keySet().iterator(); serverParamsIterator2.hasNext(); )
      {
         String serverKey = (String) serverParamsIterator2.next();
         String serverValue = (String) serverParamsSet.get(serverKey);
         params.append(serverKey + "=" + serverValue + "");
      }
      page.getReport().setParameters(params.toString());
      params = null;
      clientParams = serverParams = null;
      clientParamsSet = null;
   }


}
