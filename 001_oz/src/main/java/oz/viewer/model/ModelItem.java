package oz.viewer.model;

/**
 * One report of a document's settings: its names, title and the data it was bound with.
 */
public class ModelItem {
   /**
    * Name of the report.
    */
   public String getReportName() {
      return reportName;
   }

   public void setReportName(String reportName) {
      this.reportName = reportName;
   }

   /**
    * Title of the report, as shown and exported.
    */
   public String getTitle() {
      return title;
   }

   /**
    * File name the report is exported under; empty to use the default name.
    */
   public String getExportFileName() {
      return exportFileName;
   }

   /**
    * Text of the 2D code printed on the report's pages; empty for none.
    */
   public String getCodeText() {
      return codeText;
   }

   /**
    * Character set of the code text.
    */
   public String getEncoding() {
      return encoding;
   }

   /**
    * The filter the report's data was fetched with, handed on to export libraries.
    */
   public String getFilterData() {
      return filterData;
   }

   /**
    * Where the report is read from (its name or URL).
    */
   public String getSource() {
      return source;
   }

   private String reportName = "";
   private String source = "";
   private String title = "";
   private String exportFileName = "";
   private String codeText = "";
   private String encoding = "";
   private String filterData = "";

   /**
    * The settings of the document the report belongs to.
    */
   public oz.viewer.settings.DocSettings getDocument() {
      return document;
   }

   /**
    * Makes the report part of document.
    */
   public void setDocument(oz.viewer.settings.DocSettings document) {
      this.document = document;
   }

   /**
    * Name the report is shown under; empty for its form name.
    */
   public String getDisplayName() {
      return displayName;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   /**
    * Name of the report's form (its template, without extension).
    */
   public String getFormName() {
      if (formName.length() > 0 || reportName.length() == 0)
         return formName;
      // the template's file name without its extension: "/sample/sample.ozr" gives "sample"
      String name = reportName.substring(Math.max(reportName.lastIndexOf('/'), reportName.lastIndexOf('\\')) + 1);
      return name.indexOf('.') < 0 ? name : name.substring(0, name.indexOf('.'));
   }

   public void setFormName(String formName) {
      this.formName = formName;
   }

   /**
    * Input values given as JSON (connection.inputjson).
    */
   public String getInputJson() {
      return inputJson;
   }

   public void setInputJson(String inputJson) {
      this.inputJson = inputJson;
   }

   /**
    * Files of the report under the viewer's temporary folder: header, footer, modification info and alternative report.
    */
   public String getHeaderPath() {
      return headerPath;
   }

   public String getFooterPath() {
      return footerPath;
   }

   public String getModiPath() {
      return modiPath;
   }

   public String getAlternativePath() {
      return alternativePath;
   }

   /**
    * Folder and name of the header, footer and alternative reports.
    */
   public String getHeaderReportFolder() {
      return headerReportFolder;
   }

   public String getHeaderReportName() {
      return headerReportName;
   }

   public String getFooterReportFolder() {
      return footerReportFolder;
   }

   public String getFooterReportName() {
      return footerReportName;
   }

   public String getAlternativeReportFolder() {
      return alternativeReportFolder;
   }

   public String getAlternativeReportName() {
      return alternativeReportName;
   }

   public void setAlternativeReportName(String alternativeReportName) {
      this.alternativeReportName = alternativeReportName;
   }

   /**
    * Option and JSON of the alternative report.
    */
   public String getAlternativeReportOption() {
      return alternativeReportOption;
   }

   public String getAlternativeReportJson() {
      return alternativeReportJson;
   }

   /**
    * Page queue of the report and its bundle (connection.pageque, connection.pagequebundle).
    */
   public String getPageQue() {
      return pageQue;
   }

   public String getPageQueBundle() {
      return pageQueBundle;
   }

   /**
    * Key the report is reloaded with; empty when it is not.
    */
   public String getReloadKey() {
      return reloadKey;
   }

   /**
    * The report was reloaded.
    */
   public boolean isReloaded() {
      return reloaded;
   }

   /**
    * Name of the scheduled data the report uses; empty for none.
    */
   public String getScheduledName() {
      return scheduledName;
   }

   /**
    * Folder of the report's data definition (ODI).
    */
   public String getOdiFolder() {
      return odiFolder;
   }

   /**
    * The report's parameters.
    */
   public oz.engine.AttributeValue getParameters() {
      return parameters;
   }

   public void setParamText(String paramText) {
      this.paramText = paramText;
   }

   /**
    * Arguments the report's item is fetched with; null for none.
    */
   public oz.engine.AttributeValue getFetchArguments() {
      return fetchArguments;
   }

   /**
    * Template arguments; null for none.
    */
   public oz.engine.AttributeValue getTemplate() {
      return template;
   }

   public void setTemplate(oz.engine.AttributeValue template) {
      this.template = template;
   }

   /**
    * Which of the sizes and options below a parsed source overrides: 0x1 primary size, 0x2 secondary, 0x10 tertiary, 0x20 primary option, 0x40 secondary option.
    */
   public int getOverrideFlags() {
      return overrideFlags;
   }

   /**
    * Units and values of the primary, secondary and tertiary sizes.
    */
   public int getPrimaryUnit() {
      return primaryUnit;
   }

   public double getPrimaryUnitValue() {
      return primaryUnitValue;
   }

   public int getSecondaryUnit() {
      return secondaryUnit;
   }

   public double getSecondaryUnitValue() {
      return secondaryUnitValue;
   }

   public int getTertiaryUnit() {
      return tertiaryUnit;
   }

   public double getTertiaryUnitValue() {
      return tertiaryUnitValue;
   }

   public void setPrimarySize(double primarySize) {
      this.primarySize = primarySize;
   }

   public void setSecondarySize(double secondarySize) {
      this.secondarySize = secondarySize;
   }

   public void setTertiarySize(double tertiarySize) {
      this.tertiarySize = tertiarySize;
   }

   /**
    * Primary and secondary options.
    */
   public int getPrimaryOption() {
      return primaryOption;
   }

   public void setPrimaryOption(int primaryOption) {
      this.primaryOption = primaryOption;
   }

   public int getSecondaryOption() {
      return secondaryOption;
   }

   public void setSecondaryOption(int secondaryOption) {
      this.secondaryOption = secondaryOption;
   }

   /**
    * Puts the parameters of text into the report's parameters: name=value entries split at
    * separator; entries without '=' are skipped. The text is kept as the parameter text.
    */
   public void applyParams(String text, String separator) {
      paramText = text;
      String[] entries = oz.util.StringSplitter.split(separator, text);
      for (int i = 0; i < entries.length; i++) {
         int eq = entries[i].indexOf('=');
         if (eq > 0)
            parameters.put(entries[i].substring(0, eq), entries[i].substring(eq + 1));
      }
   }

   /**
    * Applies the alternative report data stored with a document: its parameters (text split at
    * separator), when the document's parameters are used (useOzdParameter); revisionFormParam
    * names the form parameter of revisions.
    */
   public void applyReportData(String text, String separator, boolean useOzdParameter, String revisionFormParam) {
      if (useOzdParameter && text != null && text.length() > 0)
         applyParams(text, separator);
   }

   /**
    * Sets the data definition folder to the report's own (its form name with ".odi") when none
    * is set.
    */
   public void prepareOdi() {
      if (odiFolder.length() == 0)
         odiFolder = getFormName() + ".odi";
   }

   /**
    * Writes the names and texts of the report.
    */
   public void write(common.io.CJDataOutputStream out, int version) throws java.io.IOException {
      out.writeUTF2(formName);
      out.writeUTF2(displayName);
      out.writeUTF2(inputJson);
      out.writeUTF2(paramText);
      out.writeInt(parameters.size());
      for (int i = 0; i < parameters.size(); i++) {
         out.writeUTF2(parameters.get(i).name);
         out.writeUTF2(parameters.get(i).value);
      }
   }

   /**
    * Reads what write wrote.
    */
   public void read(common.io.CJDataInputStream in, int version) throws java.io.IOException {
      formName = in.readUTF2();
      displayName = in.readUTF2();
      inputJson = in.readUTF2();
      paramText = in.readUTF2();
      int n = in.readInt();
      for (int i = 0; i < n; i++) {
         String name = in.readUTF2();
         parameters.put(name, in.readUTF2());
      }
   }

   /** not copied with the settings (DocSettings.copyTo): the copy's reports belong to the copy */
   private transient oz.viewer.settings.DocSettings document;
   private String displayName = "";
   private String formName = "";
   private String inputJson = "";
   private String headerPath = "";
   private String footerPath = "";
   private String modiPath = "";
   private String alternativePath = "";
   private String headerReportFolder = "";
   private String headerReportName = "";
   private String footerReportFolder = "";
   private String footerReportName = "";
   private String alternativeReportFolder = "";
   private String alternativeReportName = "";
   private String alternativeReportOption = "";
   private String alternativeReportJson = "";
   private String pageQue = "";
   private String pageQueBundle = "";
   private String reloadKey = "";
   private boolean reloaded;
   private String scheduledName = "";
   private String odiFolder = "";
   private oz.engine.AttributeValue parameters = new oz.engine.AttributeValue();
   private String paramText = "";
   private oz.engine.AttributeValue fetchArguments;
   private oz.engine.AttributeValue template;
   private int overrideFlags;
   private int primaryUnit;
   private double primaryUnitValue;
   private int secondaryUnit;
   private double secondaryUnitValue;
   private int tertiaryUnit;
   private double tertiaryUnitValue;
   private double primarySize;
   private double secondarySize;
   private double tertiarySize;
   private int primaryOption;
   private int secondaryOption;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAgentType() {
        return agentType;
    }

    public String getAddress() {
        return address;
    }

    public String getPreviewData() {
        return previewData;
    }

    public void setPreviewData(String previewData) {
        this.previewData = previewData;
    }

    public String getStateData() {
        return stateData;
    }

    public void setStateData(String stateData) {
        this.stateData = stateData;
    }

    public String getStatePath() {
        return statePath;
    }

    public void setStatePath(String statePath) {
        this.statePath = statePath;
    }

    public boolean isDeferred() {
        return deferred;
    }

    private String url = "";
    private String path = "";
    private int position;
    private String label = "";
    private String agentType = "";
    private String address = "";
    private String previewData = "";
    private String stateData = "";
    private String statePath = "";
    private boolean deferred;
}
