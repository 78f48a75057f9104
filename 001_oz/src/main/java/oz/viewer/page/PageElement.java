package oz.viewer.page;

import oz.viewer.settings.DocSettings;

/**
 * A page element of a report and the request fields it adds.
 */
public class PageElement {

    /**
     * Points the element at settings, as element index of the report.
     */
    public void bind(DocSettings settings, int index) {
        this.settings = settings;
        this.index = index;
    }

    public DocSettings getSettings() {
        return settings;
    }

    public int getIndex() {
        return index;
    }

    private DocSettings settings;
    private int index;

    /**
     * Adds to request the repository fields that ask for entry's report (withData: its data
     * too).
     */
    public static void fillRequest(oz.client.util.CJOZAttributeList request, oz.viewer.model.ModelItem entry,
            boolean withData) {
        request.put("repository_agent.item.path", entry.getPath());
        request.put("repository_agent.item.name", entry.getReportName());
        request.put("repository_agent.item.withdata", String.valueOf(withData));
    }

    // ---- members the document loader and the document cache use

    /**
     * The page element of report index of loader: entry is the report's model item;
     * preserveBounds keeps the bounds of the shapes it replaces, resetBounds lays them out anew;
     * readOnly and locked say how its input may be changed; viewer shows it with options;
     * pageDef, xmlNode and element are the page definition, report node and page items it is
     * built from (each may be null); updateData reads the data again; shape is the template it
     * replaces (may be null).
     */
    public PageElement(oz.viewer.document.DocumentLoader loader, int index, oz.viewer.model.ModelItem entry,
            boolean preserveBounds, boolean resetBounds, boolean readOnly, boolean locked,
            oz.viewer.report.ReportViewer viewer, oz.viewer.settings.GeneralOptions options,
            oz.base.json.JsonObject pageDef, oz.base.json.JsonObject xmlNode, boolean updateData, oz.Accessor element,
            oz.client.shape.Marker shape) {
        this.viewer = viewer;
        this.index = index;
        update(loader, entry, preserveBounds, resetBounds, !readOnly, locked, options, pageDef, xmlNode, updateData,
                element, shape);
    }

    /**
     * A copy of other (its settings and texts; the data it was built from is shared).
     */
    public PageElement(PageElement other) {
        this.settings = other.settings;
        this.index = other.index;
        this.viewer = other.viewer;
        this.loader = other.loader;
        this.entry = other.entry;
        this.preserveBounds = other.preserveBounds;
        this.resetBounds = other.resetBounds;
        this.readOnly = other.readOnly;
        this.locked = other.locked;
        this.options = other.options;
        this.pageDef = other.pageDef;
        this.xmlNode = other.xmlNode;
        this.updateData = other.updateData;
        this.element = other.element;
        this.shape = other.shape;
        this.sourceData = other.sourceData;
        this.headerText = other.headerText;
        this.footerText = other.footerText;
    }

    /**
     * Takes new settings for the next build (as the constructor; editable is the opposite of its
     * readOnly).
     */
    public void update(oz.viewer.document.DocumentLoader loader, oz.viewer.model.ModelItem entry, boolean preserveBounds,
            boolean resetBounds, boolean editable, boolean locked, oz.viewer.settings.GeneralOptions options,
            oz.base.json.JsonObject pageDef, oz.base.json.JsonObject xmlNode, boolean updateData, oz.Accessor element,
            oz.client.shape.Marker shape) {
        this.loader = loader;
        this.entry = entry;
        this.preserveBounds = preserveBounds;
        this.resetBounds = resetBounds;
        this.readOnly = !editable;
        this.locked = locked;
        this.options = options;
        this.pageDef = pageDef;
        this.xmlNode = xmlNode;
        this.updateData = updateData;
        this.element = element;
        this.shape = shape;
    }

    /**
     * Builds the template of the report into layout and returns it (null when it cannot be
     * built); the problems met are kept for getErrors.
     */
    public oz.client.shape.Marker build(oz.client.shape.LayoutDocument layout) {
        StringBuilder problems = new StringBuilder();
        built = null;
        try {
            String name = entry.getReportName().length() != 0 ? entry.getReportName() : entry.getSource();
            if (name.length() == 0)
                throw new java.io.FileNotFoundException("no report is named");
            byte[] bytes = readItem(name);
            oz.client.shape.ReportTemplate template = oz.client.shape.TemplateReader.read(
                    new String(bytes, java.nio.charset.StandardCharsets.UTF_8), problems);
            template.index = index;
            template.layout = layout;
            template.setDocumentLoader(loader);
            folder = name.substring(0, Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
            built = template;
            fetchData();
            return template;
        } catch (Exception e) {
            problems.append(e instanceof java.io.FileNotFoundException ? "report not found: " : "").append(e.getMessage()).append('\n');
            return null;
        } finally {
            errors = problems.toString();
        }
    }

    /**
     * The bytes of the repository item or file name: from the report server when the document
     * names one or its repository agent has one (a reopened document), or name is a URL or an
     * ozp: item, else from the local file.
     */
    private byte[] readItem(String name) throws java.io.IOException {
        boolean remote = name.startsWith("http:") || name.startsWith("https:") || name.startsWith("ozp:")
                || loader.peekPendingJob().getServerInfo(0).getName().length() != 0
                || loader.getRepositoryAgent().serverUrl.length() != 0;
        if (!remote)
            return java.nio.file.Files.readAllBytes(new java.io.File(name).toPath());
        oz.DateHolder data = new oz.DateHolder(null);
        loader.getRepositoryAgent().fetch(new oz.DateHolder(name), data, false);
        if (!(data.value instanceof oz.OZByteArray))
            throw new java.io.FileNotFoundException(name);
        return ((oz.OZByteArray) data.value).toArray();
    }

    /**
     * The problems met by the last build, one per line; empty when there were none.
     */
    public String getErrors() {
        return errors;
    }

    /**
     * Makes the element ready to fetch its data (fetchData).
     */
    public void prepare() {
        errors = "";
    }

    /**
     * Reads the report's data from its data sources.
     */
    public void fetchData() {
        oz.client.shape.Marker template = built;
        if (template == null)
            return;
        template.dataModules.clear();
        dataSetKeys.clear();
        for (int i = 0; i < template.getDataBindings().size(); i++) {
            oz.client.shape.DataBinding binding = (oz.client.shape.DataBinding) template.getDataBindings().get(i);
            oz.engine.AttributeValue params = new oz.engine.AttributeValue(binding.values);
            addAll(params, entry.getParameters());
            // the parameters name a data definition by its item name or without the extension (odi.<name>.args<i>)
            oz.viewer.model.OdiInfo info = loader.peekPendingJob().getOdiInfo(index);
            oz.viewer.item.ItemAttribute odi = info.getAttribute(binding.getName());
            if (odi == null)
                odi = info.getAttribute(binding.getName().replaceFirst("\\.odi$", ""));
            if (odi != null)
                addAll(params, odi.getParameters());
            // the data set as the document's data cache has it (fetched before with these
            // parameters, or saved with the opened document), else from the data source
            StringBuilder key = new StringBuilder(folder + binding.getName());
            for (int p = 0; p < params.size(); p++)
                key.append(p == 0 ? '?' : '&').append(params.get(p).name).append('=').append(params.get(p).value);
            oz.engine.data.DataModule module;
            try {
                module = loader.getDataCache().find(key.toString());
                if (module == null)
                    module = loader.getDataManager(index).getDataModule(folder + binding.getName(), params);
                if (module == null)
                    throw new IllegalStateException("no data for " + binding.getName());
                loader.getDataCache().put(key.toString(), module);
            } catch (java.io.IOException e) {
                throw new oz.viewer.error.ReportException(e);
            }
            dataSetKeys.add(key.toString());
            template.dataModules.add(module);
            oz.ObjectList names = new oz.ObjectList(String.class);
            module.getDataSetNames(names);
            for (int n = 0; n < names.size(); n++) {
                oz.engine.data.DataColumn set = module.getColumn((String) names.get(n));
                oz.client.data.DataTable table = new oz.client.data.DataTable(set.getName());
                for (int f = 0; f < set.getFieldCount(); f++)
                    table.addField(set.getFieldName(f));
                for (int r = 0; r < set.getRowCount(); r++)
                    table.addRow(0, set.getRowValues(r));
                template.addDataSet(binding.getName(), table);
            }
        }
    }

    private static void addAll(oz.engine.AttributeValue target, oz.engine.AttributeValue values) {
        for (int i = 0; values != null && i < values.size(); i++)
            target.put(values.get(i).name, values.get(i).value);
    }

    /**
     * The keys of the data sets the last fetch read (ReportState.getDataSetKeys), in reading
     * order: each under its data cache key.
     */
    public oz.ObjectList getDataSetKeys() {
        return dataSetKeys;
    }

    private final oz.ObjectList dataSetKeys = new oz.ObjectList(String.class);

    /** the template the last build read, and the folder it was read from */
    private oz.client.shape.Marker built;
    private String folder = "";

    /**
     * Writes the report parameters parameters to stream as a document saves them (changedOnly:
     * only the changed ones): "name=value$OZ$" per parameter, the text as ModelItem.applyParams
     * reads it back. The parameters keep no changed state, so every one is written.
     */
    public static void writeParameters(boolean changedOnly, java.io.ByteArrayOutputStream stream,
            oz.engine.AttributeValue parameters) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < parameters.size(); i++)
            text.append(parameters.get(i).name).append('=').append(parameters.get(i).value).append("$OZ$");
        stream.writeBytes(oz.OZ.toBytes(text.toString()));
    }

    /** the data of the page the element's template replaces, kept for the new page */
    public Object sourceData;

    /** the element keeps the bounds of the shapes it replaces, or lays them out anew */
    public boolean preserveBounds;
    public boolean resetBounds;

    /** the element reads its data again when built */
    public boolean updateData;

    /** header and footer texts of the element's pages; empty for none */
    public String headerText = "";
    public String footerText = "";

    private oz.viewer.report.ReportViewer viewer;
    private oz.viewer.document.DocumentLoader loader;
    private oz.viewer.model.ModelItem entry;
    private boolean readOnly;
    private boolean locked;
    private oz.viewer.settings.GeneralOptions options;
    private oz.base.json.JsonObject pageDef;
    private oz.base.json.JsonObject xmlNode;
    private oz.Accessor element;
    private oz.client.shape.Marker shape;
    private String errors = "";
}
