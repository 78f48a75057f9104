package oz.viewer.navigation;

import java.util.HashMap;
import java.util.Map;
import oz.Accessor;
import oz.ObjectList;
import oz.base.storage.ReportStorage;
import oz.OZ;
import oz.client.shape.BaseShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.Marker;
import oz.client.shape.PageComponent;
import oz.client.shape.Shape;
import oz.client.shape.Page;
import oz.client.util.AttributeIndex;
import oz.viewer.page.PageElement;

/**
 * The state of the report a navigator shows, as the document cache saves it: per report of the
 * document (index 0 the main report, then its sub-reports) the changed parameters, the data set
 * keys, the input state and the history entries; and the data cache the report's data came from.
 */
public class ReportState {

    public ReportState(Navigator navigator) {
        this.navigator = navigator;
    }

    /**
     * The general options of the report's settings (export format, notification flags): those
     * the navigator was made with while its document has no settings pending.
     */
    public oz.viewer.settings.GeneralOptions getOptions() {
        if (navigator.document == null || navigator.document.peekPendingJob() == null)
            return navigator.pendingJob.getOptions();
        return navigator.document.peekPendingJob().getOptions();
    }

    /**
     * The name of the report: the title of its document, empty when there is none.
     */
    public String getName() {
        return navigator.getName();
    }

    /**
     * The page elements (PageElement) of the report, the first one the main report.
     */
    public ObjectList getPageElements() {
        return navigator.document == null ? new ObjectList(PageElement.class) : navigator.document.getPageElements();
    }

    /**
     * The report is hidden in the document (it is saved but not shown).
     */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * The parameters of report index changed since it was loaded (name to value); empty when none.
     */
    public Accessor getChangedParams(int index) {
        Accessor params = changedParams.get(Integer.valueOf(index));
        if (params == null) {
            params = new Accessor();
            changedParams.put(Integer.valueOf(index), params);
        }
        return params;
    }

    /**
     * Puts the current input values of the input shapes of mark into values, with the keys of
     * index.
     */
    public void collectInputs(Marker mark, AttributeIndex index, Accessor values) {
        // The counterpart of DocumentLoader.applyShapeEffects: the same shapes give their values,
        // the template's and their laid-out copies on the document's pages.
        ObjectList shapes = mark.getInputShapes();
        for (int j = 0; j < shapes.count(); j++) {
            Shape shape = (Shape) shapes.elementAt(j);
            switch (shape.getShapeType()) {
            case 44:
                if (!OZ.isEmpty(((ButtonElement) shape).getAction()))
                    index.store(shape, index.context, ((ButtonElement) shape).getValue());
                break;
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 57:
            case 58:
            case 59:
            case 60:
            case 82:
            case 87:
            case 88:
            case 89:
                ((BaseShape) shape).applyTo(index, index.context);
                break;
            default:
                break;
            }
        }
        ObjectList components = mark.getComponents();
        for (int k = 0; k < components.count(); k++)
            ((PageComponent) components.elementAt(k)).applyTo(index, index.context);
        if (values != index.values) {
            for (Object name : index.values.keySet())
                values.put(name, index.values.get(name));
        }
    }

    /**
     * The data cache the report's data sets were read through (its document's).
     */
    public DataCache getCacheManager() {
        DataCache cache = navigator.document == null ? this.cache : navigator.document.getDataCache();
        // of the type the report's server info names (repository_agent.clientcachetype), if any
        String type = navigator.document == null || navigator.document.peekPendingJob() == null ? ""
                : navigator.document.peekPendingJob().getServerInfo(0).getClientCacheType();
        if (!OZ.isEmpty(type))
            cache.setType(type);
        return cache;
    }

    /**
     * The page shown now, or null.
     */
    public Page getCurrentPage() {
        return navigator.getCurrentPage();
    }

    /**
     * The keys (String) of the data sets report index read, in reading order.
     */
    public ObjectList getDataSetKeys(int index) {
        // as the report's page element read them (PageElement.fetchData)
        ObjectList elements = getPageElements();
        PageElement element = index < elements.size() ? (PageElement) elements.get(index) : null;
        return element == null ? new ObjectList(String.class) : element.getDataSetKeys();
    }

    /**
     * The resolver of the ODI item names of report index.
     */
    public OdiResolver getOdiResolver(int index) {
        OdiResolver resolver = odiResolvers.get(Integer.valueOf(index));
        if (resolver == null) {
            resolver = new OdiResolver(navigator, index);
            odiResolvers.put(Integer.valueOf(index), resolver);
        }
        return resolver;
    }

    /**
     * The history entries (PageData) report index was opened with; empty for a new report.
     */
    public ObjectList getHistory(int index) {
        ObjectList history = histories.get(Integer.valueOf(index));
        if (history == null) {
            history = new ObjectList(Object.class);
            histories.put(Integer.valueOf(index), history);
        }
        return history;
    }

    /**
     * True when report index was opened with history entries.
     */
    public boolean hasHistory(int index) {
        return getHistory(index).size() > 0;
    }

    /**
     * The input state report index was opened with, or null: a copy, so that the values a save
     * collects into it leave the state as it was opened.
     */
    public AttributeIndex getInputState(int index) {
        AttributeIndex state = inputStates.get(Integer.valueOf(index));
        if (state == null)
            return null;
        AttributeIndex copy = new AttributeIndex();
        copy.copyFrom(state);
        return copy;
    }

    public void setInputState(int index, AttributeIndex state) {
        inputStates.put(Integer.valueOf(index), state);
    }

    /**
     * The URL of the template of report index; empty when not known.
     */
    public String getFormUrl(int index) {
        String url = formUrls.get(Integer.valueOf(index));
        // else the name report index was read by
        if (url == null && navigator.document != null && navigator.document.peekPendingJob() != null)
            url = navigator.document.peekPendingJob().getItem(index).getReportName();
        return url == null ? "" : url;
    }

    public void setFormUrl(int index, String url) {
        formUrls.put(Integer.valueOf(index), url);
    }

    /**
     * The templates (Marker) of the shown document, one per report.
     */
    public PageList getPageList() {
        return new PageList(navigator.getLayoutDocument() == null ? new ObjectList(Marker.class) : navigator.getLayoutDocument().pages);
    }

    /**
     * The templates of a document, one per report.
     */
    public static class PageList {
        public PageList(ObjectList items) {
            this.items = items;
        }

        public final ObjectList items;
    }

    /** the document storage and entry name the history entries were read from; null when none */
    public ReportStorage historyStorage;
    public String historyName;

    private final Navigator navigator;
    private final DataCache cache = new DataCache();
    private boolean hidden;
    private final Map<Integer, Accessor> changedParams = new HashMap<Integer, Accessor>();
    private final Map<Integer, OdiResolver> odiResolvers = new HashMap<Integer, OdiResolver>();
    private final Map<Integer, ObjectList> histories = new HashMap<Integer, ObjectList>();
    private final Map<Integer, AttributeIndex> inputStates = new HashMap<Integer, AttributeIndex>();
    private final Map<Integer, String> formUrls = new HashMap<Integer, String>();
}
