package oz.client.shape;

import java.util.HashMap;
import java.util.Map;
import org.mozilla.javascript.Function;
import oz.ObjectList;
import oz.client.shape.dialogueflow.DialogueFlowComponent;
import oz.client.shape.filter.InputFilter;
import oz.client.util.CJOZAttributeList;
import oz.client.util.DateTimeValue;

/**
 * A report template: the template context of one report (a Marker) with its pages, data sets, input components, revisions and global values.
 */
public class ReportTemplate extends Marker {

    public ReportTemplate() {
        super();
    }

    public ReportTemplate(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCReportTemplateCmd";
    }

    /** the index of this template in its document's report list */
    public int templateIndex;

    /** the templates of the document this template belongs to */
    public TemplateSet templateSet = new TemplateSet();

    /** global values of the template scripts (SetGlobal, GetGlobal), guarded by globalLock */
    public final Map<String, Object> globals = new HashMap<String, Object>();

    public final Object globalLock = new Object();

    /** the global variables (ScriptVariable) of the template script, by name */
    public final Map<String, Object> globalScripts = new HashMap<String, Object>();

    /**
     * Called after a global value changed.
     */
    public void onGlobalChanged() {
        refresh();
    }

    /** sorting of the data sets set by scripts, by data set key */
    public final Map<String, String> sortingMap = new HashMap<String, String>();

    /** filter field of the data sets set by scripts, by data set key */
    public final Map<String, String> filterFieldMap = new HashMap<String, String>();

    /**
     * The order the bound report items are laid out in (item names), or null for their own order.
     */
    public ObjectList bindingOrder;

    /**
     * The report items (Node) bound to this template, in their own order.
     */
    public ObjectList getBindingItems() {
        return bindingItems;
    }

    private final ObjectList bindingItems = new ObjectList(Node.class);

    /**
     * The data modules (DataBinding) the template is bound to.
     */
    public ObjectList getDataBindings() {
        return dataBindings;
    }

    private final ObjectList dataBindings = new ObjectList(DataBinding.class);

    /** the data sets the viewer supplies itself ("ExtendedData") */
    public final DataBinding extendedData = new DataBinding("ExtendedData");

    /**
     * Called before a script changes the rows of a data set.
     */
    public void beforeDataSetChange() {
        checkModifiable(33156232);
    }

    /** set when the input groups or the input components changed, until refreshInputs */
    public boolean groupsChanged;
    public boolean inputsChanged;

    /**
     * Takes the changes of the input groups and components into account.
     */
    public void refreshInputs() {
        groupsChanged = false;
        inputsChanged = false;
        refresh(true);
    }

    public void addInputFilter(InputFilter filter) {
        inputFilters.add(filter);
        addStyle(filter);
    }

    private final ObjectList inputFilters = new ObjectList(InputFilter.class);

    /**
     * The dialogue flow components of the template.
     */
    public ObjectList getDialogueFlowComponents() {
        return dialogueFlowComponents;
    }

    private final ObjectList dialogueFlowComponents = new ObjectList(DialogueFlowComponent.class);

    public String getDialogueFlowData() {
        return dialogueFlowData;
    }

    public void setDialogueFlowData(String dialogueFlowData) {
        this.dialogueFlowData = dialogueFlowData == null ? "" : dialogueFlowData;
    }

    private String dialogueFlowData = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    private String title = "";

    /**
     * The report type: 1 a report bound to several report items, 2 a label report, 0 otherwise.
     */
    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    private int reportType;

    /**
     * The unit the template was designed in: 1 point, 4 centimetre, 5 inch.
     */
    public int getMeasureUnit() {
        return measureUnit;
    }

    private int measureUnit = 4;

    /**
     * The locale of the template's resources (language_COUNTRY, e.g. "ko_KR").
     */
    public String getResourceLocale() {
        return resourceLocale;
    }

    private String resourceLocale = "";

    /**
     * The screen the template is shown on (0 the main screen).
     */
    public int getScreenType() {
        return screenType;
    }

    public boolean isMainScreen(int screenType) {
        return screenType == 0;
    }

    private int screenType;

    /**
     * The options scripts set by name (SetReportOption).
     */
    public void setReportOption(String name, String value) {
        reportOptions.put(name, value);
    }

    private final Map<String, String> reportOptions = new HashMap<String, String>();

    /**
     * The participants of the form as JSON.
     */
    public String getParticipantsJSON() {
        return participantsJSON;
    }

    public void setParticipantsJSON(String participantsJSON) {
        this.participantsJSON = participantsJSON == null ? "" : participantsJSON;
    }

    /**
     * The participant whose inputs are shown and edited.
     */
    public void setParticipant(String participant) {
        this.participant = participant == null ? "" : participant;
    }

    public String getParticipant() {
        return participant;
    }

    private String participantsJSON = "";
    private String participant = "";

    /**
     * The revision the document shows, or null for a new document.
     */
    public DateTimeValue getCurrentRevision() {
        return currentRevision;
    }

    private DateTimeValue currentRevision;

    /**
     * The page of this template shown now, or null.
     */
    public Page getCurrentPage() {
        return getActivePage();
    }

    /**
     * Keeps callback to be called later; its id for invokeCallback.
     */
    public int registerCallback(Function callback) {
        functions.add(callback);
        return functions.size() - 1;
    }

    /**
     * Calls the callback registered under id with args.
     */
    public Object invokeCallback(int id, Object[] args) {
        return invoke(id, args);
    }

    /**
     * Adds the input values of the template's input components (of page only, when given) to
     * list as name-value pairs.
     */
    public void collectInputValues(CJOZAttributeList list, Page page) {
        collectInputs(page != null ? page : this, list);
    }

    private static void collectInputs(GroupComponent group, CJOZAttributeList list) {
        for (int i = 0; i < group.getShapeCount(); i++) {
            Shape shape = group.getShape(i);
            if (shape instanceof BaseShape) {
                list.put(shape.getName(), ((BaseShape)shape).getInputText());
            }
            if (shape instanceof GroupComponent && shape != group) {
                collectInputs((GroupComponent)shape, list);
            }
        }
    }

    /**
     * Enables or disables the input component called name.
     */
    public void setInputEnable(String name, boolean enable) {
        Shape shape = findInputShape(name, true);
        if (shape instanceof BaseShape) {
            ((BaseShape)shape).setEnable(enable);
            shape.refresh(true);
        }
    }

    public void setInputRequired(String name, boolean required) {
        Shape shape = findInputShape(name, true);
        if (shape instanceof BaseShape) {
            ((BaseShape)shape).setRequired(required);
            shape.refresh(true);
        }
    }

    /**
     * Enables or disables the input component called name for participant.
     */
    public void setInputEnableByParticipant(String name, int participant, boolean enable) {
        Shape shape = findInputShape(name, true);
        if (shape instanceof BaseShape) {
            ((BaseShape)shape).setEnabledByParticipant(participant, enable);
            shape.refresh(true);
        }
    }

    public void setInputRequiredByParticipant(String name, int participant, boolean required) {
        Shape shape = findInputShape(name, true);
        if (shape instanceof BaseShape) {
            ((BaseShape)shape).setRequiredByParticipant(participant, required);
            shape.refresh(true);
        }
    }

    /**
     * Sets the screens (multi-screen flags 0x1f00) the input component called name is enabled on.
     */
    public void setInputMultiscreenEnableType(String name, int type) {
        Shape shape = findInputShape(name, true);
        if (shape != null) {
            shape.setMultiscreenFlags(shape.getMultiscreenFlags() & ~0x1f00 | type & 0x1f00);
            shape.refresh(true, 65552);
        }
    }

    /**
     * Sends an external event (command, target, parameter, post type) to the host of the viewer;
     * the host's answer.
     */
    public String triggerExternalEvent(String command, String target, String param, String postType) {
        oz.viewer.report.ReportViewer viewer = getDocumentLoader() == null ? null : getDocumentLoader().viewer;
        // the host is the applet container the viewer runs in (the desktop window's, or a page's)
        if (viewer == null || !(viewer.applet instanceof oz.main.OZReportApplet))
            return "";
        ObjectList params = new ObjectList(String.class);
        params.add(command);
        params.add(target);
        params.add(param);
        params.add(postType);
        return ((oz.main.OZReportApplet)viewer.applet).FireOZCommand("OZExternalEvent", params);
    }

}
