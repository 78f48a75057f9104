package oz.script;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import oz.OZ;
import oz.application.script.scriptobj.OZSDMScript;
import oz.application.script.scriptobj.ZSOMetaDataSet;
import oz.application.script.scriptobj.ZSOMetaDataStore;
import oz.application.script.scriptobj.ZSOMetaODI;
import oz.application.script.scriptobj.ZSORVGlobal;
import oz.cframework.cp.client.OZDataInfo;
import oz.client.shape.GroupComponent;
import oz.client.shape.Marker;
import oz.client.shape.PageComponent;
import oz.client.shape.Shape;
import oz.client.shape.cmd.*;
import oz.viewer.document.DocumentLoader;
import oz.viewer.report.ReportViewer;

/**
 * The script host of a viewer: one global object (the viewer's ZSORVGlobal, with the standard
 * objects and every script class registered) shared by the templates the viewer loads, and one
 * scope per template whose prototype is the global. Functions a template defines stay in its own
 * scope; a name no scope defines is looked up as a component of the template.
 * <p>
 * The viewer and the API call {@link #prepare(Marker, DocumentLoader)} once per built template;
 * events then run through Marker.runEventScript.
 */
public class ScriptHost {

    /** the script classes of the shapes, the report model and the global and data-module objects */
    private static final Class<?>[] CLASSES = {
        OZCmd.class, OZCCompCmd.class, OZCOneCmd.class, OZCOneICCmd.class, OZCShapeCmd.class,
        OZCBandCmd.class, OZCCheckBoxCmd.class, OZCCircleCmd.class, OZCDataBandCmd.class,
        OZCDataExpanderBandCmd.class, OZCDateTimePickerCmd.class, OZCExpanderCmd.class,
        OZCGanttBarCmd.class, OZCGanttCmd.class, OZCImagePickerCmd.class, OZCLineCmd.class,
        OZCListBoxCmd.class, OZCMShapeCmd.class, OZCNFCScanFilterCmd.class, OZCNoteCmd.class,
        OZCNumberFilterCmd.class, OZCNumericUpDownCmd.class, OZCOZDRevisionCmd.class,
        OZCPDFDocCmd.class, OZCPageCmd.class, OZCPageFooterBandCmd.class, OZCPageHeaderBandCmd.class,
        OZCRadioButtonCmd.class, OZCRadioButtonGroupCmd.class, OZCRectCmd.class, OZCRegionCmd.class,
        OZCReportCmd.class, OZCReportTemplateCmd.class, OZCSideBandCmd.class, OZCSignPadCmd.class,
        OZCTableLabelCmd.class, OZCTextBoxCmd.class, OZCToggleButtonCmd.class, OZCVShapeCmd.class,
        OZCVideoPlayerCmd.class, OZCVoiceRecorderCmd.class, OZIDScanFilterCmd.class,
        OZImageFilterCmd.class, OZSealSCanFilterCmd.class,
        ZSORVGlobal.class, ZSOMetaODI.class, ZSOMetaDataStore.class, ZSOMetaDataSet.class,
    };

    /**
     * The host of viewer, made on first use and kept by the viewer; a viewer-less run (null) gets
     * a host of its own.
     */
    public static ScriptHost forViewer(ReportViewer viewer) {
        if (viewer == null) {
            return new ScriptHost(null);
        }
        synchronized (viewer) {
            if (viewer.scriptHost == null) {
                viewer.scriptHost = new ScriptHost(viewer);
            }
            return viewer.scriptHost;
        }
    }

    private ScriptHost(ReportViewer viewer) {
        this.viewer = viewer;
        Context cx = enter();
        try {
            global = new ZSORVGlobal(viewer);
            cx.initStandardObjects(global);
            for (Class<?> c : CLASSES) {
                ScriptableObject.defineClass(global, c.asSubclass(Scriptable.class), false, true);
            }
            global.setPrototype(ScriptableObject.getClassPrototype(global, "ZSORVGlobal"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("script classes cannot be registered", e);
        } finally {
            Context.exit();
        }
    }

    private final ReportViewer viewer;
    private final ZSORVGlobal global;

    /**
     * Enters a Rhino context for the current thread, in interpreted mode (templates hold many
     * small functions); the caller exits it with Context.exit().
     */
    public static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        return cx;
    }

    /**
     * Makes marker's scripts ready: its own scope, the document loader its scripts report to
     * (when given), and its components' event scripts compiled; an event script that does not
     * compile is reported as a script error.
     */
    public void prepare(Marker marker, DocumentLoader loader) {
        Context cx = enter();
        try {
            // a template prepared again (rebuilt pages) keeps its scope and what its scripts defined
            TemplateScope scope = marker.getScriptScope() instanceof TemplateScope
                    ? (TemplateScope)marker.getScriptScope() : new TemplateScope(marker, viewer);
            scope.setPrototype(global);
            scope.setParentScope(null);
            marker.setScriptScope(scope);
            if (loader != null) {
                marker.setDocumentLoader(loader);
            }
            compile(cx, scope, marker, new IdentityHashMap<Shape, Boolean>());
        } finally {
            Context.exit();
        }
    }

    private void compile(Context cx, TemplateScope scope, Shape shape, Map<Shape, Boolean> seen) {
        if (shape == null || seen.put(shape, Boolean.TRUE) != null) {
            return;
        }
        for (Map.Entry<String, Integer> event : Shape.eventIds.entrySet()) {
            String script = shape.properties.getString(event.getValue());
            if (!OZ.isEmpty(script)) {
                try {
                    eventFunction(cx, scope, script, shape.getName() + "." + event.getKey());
                } catch (RhinoException e) {
                    report(scope.marker, e);
                }
            }
        }
        if (shape instanceof GroupComponent) {
            for (int i = 0; i < ((GroupComponent)shape).getShapeCount(); i++) {
                compile(cx, scope, ((GroupComponent)shape).getShape(i), seen);
            }
        }
        if (shape instanceof Marker) {
            for (int i = 0; i < ((Marker)shape).getNodes().size(); i++) {
                compile(cx, scope, (Shape)((Marker)shape).getNodes().get(i), seen);
            }
        }
        if (shape instanceof PageComponent && ((PageComponent)shape).getChildren() != null) {
            for (int i = 0; i < ((PageComponent)shape).getChildren().size(); i++) {
                compile(cx, scope, (Shape)((PageComponent)shape).getChildren().get(i), seen);
            }
        }
    }

    /**
     * Runs source (a script of the template as a whole, such as its global script) at the top of
     * marker's scope, so the functions and variables it declares are the template's; its result,
     * or null after a script error, which is reported.
     */
    public Object runScript(Marker marker, String name, String source) {
        Context cx = enter();
        oz.ApiContext api = oz.ApiContext.current();
        Object savedMarker = api.activeMarker;
        try {
            api.activeMarker = marker;
            return marker.toVariant(cx.evaluateString(marker.getScriptScope(), source, name, 1, null));
        } catch (RhinoException e) {
            report(marker, e);
            return null;
        } finally {
            api.activeMarker = savedMarker;
            Context.exit();
        }
    }

    /**
     * Runs a data-module script with the data information info bound as odi (ZSOMetaODI), in a
     * scope of its own under the global; the script's result.
     */
    public Object runDataModule(OZDataInfo info, String script) {
        Context cx = enter();
        try {
            Scriptable scope = new ZSORVGlobal(viewer);
            scope.setPrototype(global);
            scope.setParentScope(null);
            return new OZSDMScript(cx, scope).run(info, script);
        } finally {
            Context.exit();
        }
    }

    /**
     * The function an event script stands for: the function script names in scope (as
     * SetEventScript stores it), or else script as the body of an event function
     * (ozarg_mainScreen, This), with This's members in reach, compiled once per template.
     */
    public static Function eventFunction(Context cx, Scriptable scope, String script, String sourceName) {
        if (script.equals(Marker.makeScriptName(script))) {
            Object named = ScriptableObject.getProperty(scope, script);
            if (named instanceof Function) {
                return (Function)named;
            }
        }
        Map<String, Function> compiled = scope instanceof TemplateScope ? ((TemplateScope)scope).compiled : new HashMap<String, Function>();
        Function function = compiled.get(script);
        if (function == null) {
            function = cx.compileFunction(scope, "function(ozarg_mainScreen,This){with (This){\n" + script + "\n}}", sourceName, 0, null);
            compiled.put(script, function);
        }
        return function;
    }

    /**
     * Reports a script error of marker's report: logged, and kept by its document loader as the
     * report's script error (the report stays open).
     */
    public static void report(Marker marker, RhinoException e) {
        String message = e.details() + " (" + e.sourceName() + ", line " + e.lineNumber() + ")";
        OZ.SEND_ERROR("script error: " + message, e);
        DocumentLoader loader = marker == null ? null : marker.getDocumentLoader();
        if (loader != null) {
            loader.setScriptError(message);
            loader.setScriptFailed(true);
        }
    }

    /**
     * The scope of one template: its own functions and variables; other names are the global's,
     * and a name neither defines is the template's component of that name. It is itself a global
     * object of the viewer, so the global functions called by bare name (thisObj the scope) reach
     * the viewer.
     */
    static class TemplateScope extends ZSORVGlobal {
        private static final long serialVersionUID = 1L;

        TemplateScope(Marker marker, ReportViewer viewer) {
            super(viewer);
            this.marker = marker;
        }

        @Override
        public Object get(String name, Scriptable start) {
            Object value = super.get(name, start);
            if (value != NOT_FOUND || ScriptableObject.hasProperty(getPrototype(), name)) {
                return value;
            }
            Shape component = component(name);
            return component == null ? NOT_FOUND : component.getScriptObject(true);
        }

        @Override
        public boolean has(String name, Scriptable start) {
            return super.has(name, start) || !ScriptableObject.hasProperty(getPrototype(), name) && component(name) != null;
        }

        /** the component a bare name means: the nearest to the shape whose event runs, if any */
        private Shape component(String name) {
            Shape from = marker.getEventShape();
            return (from != null ? from : marker).findNearest(name);
        }

        final Marker marker;
        final Map<String, Function> compiled = new HashMap<String, Function>();
    }
}
