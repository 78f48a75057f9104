package oz.viewer.parser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import oz.PropertyIterator;
import oz.client.shape.ButtonElement;
import oz.client.shape.cmd.OZCCompCmd;
import oz.engine.AttributeValue;
import oz.viewer.item.ItemAttribute;
import oz.viewer.parser.input.ParseResult;
import oz.viewer.settings.DocSettings;
import oz.viewer.settings.ExportSettings;
import oz.viewer.settings.LayoutCache;

/**
 * Turns viewer parameter input into DocSettings.
 *
 * The parameter table: a key is "&lt;group&gt;.&lt;option&gt;" (any case). The group names one or more
 * settings objects of the report (groupObjects), the option a field of theirs: its name in lower
 * case, underscores in the option left out ("viewer.paper_orientation" is paperOrientation). Keys
 * that the first commit spells otherwise are in ALIASES. Text, number, flag (true/false) and
 * character fields take a value; a value that does not fit the field leaves it as it was, and a
 * key that names no field is ignored.
 */
public class ReportParser {

    /**
     * New settings made from the items of input.
     */
    public DocSettings parse(ParseResult input) {
        return parseInto(input, null, 0);
    }

    /**
     * Settings made from the items of input on top of a copy of base (null: new settings);
     * index is the report of the settings the items are for.
     */
    public DocSettings parseInto(ParseResult input, DocSettings base, int index) {
        DocSettings settings = new DocSettings();
        if (base != null)
            base.copyTo(settings);
        if (input.getItems().isEmpty())
            return settings;
        Map<String, String> items = lowerKeys(input.getItems());
        // export.path is the folder of every format that names none of its own (<format>.path)
        String folder = items.get("export.path");
        if (folder != null)
            for (PropertyIterator it = LayoutCache.FORMATS.entries().iterator(); it.hasNext();) {
                ExportSettings format = formatSettings(settings, it.next().getKey());
                if (format != null)
                    format.setPath(folder);
            }
        Function<String, Object[]> groups = group -> groupObjects(settings, index, group);
        for (Map.Entry<String, String> e : items.entrySet())
            apply(groups, e.getKey(), e.getValue());
        AttributeValue args = counted(items, "connection.");
        if (args != null)
            for (int i = 0; i < args.size(); i++)
                settings.getItem(index).getParameters().put(args.get(i).name, args.get(i).value);
        applyOdi(settings.getOdiInfo(index), items);
        return settings;
    }

    public ReportParser() {
        this.source = null;
    }

    /**
     * A parser that applies the parameters of one parameter text (a document's stored settings)
     * to the parts of a report's settings.
     */
    public ReportParser(oz.viewer.param.eval.OZPEvaluatorNew source) {
        this.source = source;
    }

    private final oz.viewer.param.eval.OZPEvaluatorNew source;

    /**
     * Applies the viewer.* parameters to options; keepDefaults leaves options the text does not
     * name as they are.
     */
    public void applyViewerOptions(oz.viewer.model.ViewerOptions options, boolean keepDefaults) {
        applySource("viewer", options, keepDefaults);
    }

    /**
     * Applies the connection.* parameters of a report (report names, input JSON) to item.
     */
    public void applyItemParams(oz.viewer.model.ModelItem item, boolean keepDefaults) {
        applySource("connection", item, keepDefaults);
        AttributeValue args = counted(sourceItems(), "connection.");
        if (args != null)
            for (int i = 0; i < args.size(); i++)
                item.getParameters().put(args.get(i).name, args.get(i).value);
    }

    /**
     * Applies the ozsystem.user_* and ozsystem.location_* parameters to user.
     */
    public void applyUserInfo(oz.viewer.model.UserInfo user, boolean keepDefaults) {
        applySource("ozsystem", user, keepDefaults);
    }

    /**
     * Applies the odi.* parameters of the index-th report to its data definitions.
     */
    public void applyOdiParams(oz.viewer.model.OdiInfo odi, int index) {
        applyOdi(odi, sourceItems());
    }

    /**
     * Keys the first commit writes or reads whose option is not the name of the field it sets: key
     * (lower case), then the keys it stands for. "key=v" sets the flag field of key to whether the
     * value is v; "key:v" sets the field to v whatever the value.
     */
    private static final String[][] ALIASES = {
        { "connection.reportname", "connection.reportname", "connection.source" },
        { "connection.server", "repository_agent.name" },
        { "connection.port", "repository_agent.port" },
        { "connection.servlet", "repository_agent.servlet" },
        { "repository_agent.ozserver.server", "repository_agent.name" },
        { "repository_agent.ozserver.port", "repository_agent.port" },
        { "repository_agent.ozserver.servlet", "repository_agent.servlet" },
        { "repository_agent.type", "connection.agenttype" },
        { "viewer.mode", "viewer.command", "viewer.exportmode=export", "export.exportonly=export", "print.printonly=print" },
        { "viewer.showerrormessage", "viewer.showserrordialog", "viewer.errordialogenabled" },
        { "viewer.totalparam", "viewer.sourcename", "viewer.sourcetype:3" },
        { "viewer.totalparamseparator", "viewer.sourceoption" },
        { "viewer.ozscript_stropr_silent", "viewer.scriptstroprsilent" },
        { "viewer.ozscript_dateopr_silent", "viewer.scriptdateoprsilent" },
        { "viewer.ozscript_nodatasetopr_silent", "viewer.scriptnodatasetoprsilent" },
        { "viewer.ozscript_number_to_string_trim", "viewer.numbertostringtrim" },
        { "viewer.ozcal_add_stringo_number", "viewer.addstringtonumber" },
        { "export.confirmsave", "export.confirm" },
        { "export.useprogressbar", "export.progressmode" },
        { "information.debug", "information.enabled" },
        { "ozsystem.location_latitude", "ozsystem.latitude" },
        { "ozsystem.location_longitude", "ozsystem.longitude" },
        { "odi.usescheduleddata", "odi.scheduleddata" },
        { "odi.compresseddatamodule", "odi.compressed" },
        { "html5svgviewer.rootpath", "html5svgviewer.workpath" },
        { "html5svgviewer.docindex", "html5svgviewer.documentindex" },
    };

    private static final Map<String, String[]> aliases = new HashMap<String, String[]>();

    static {
        for (String[] a : ALIASES) {
            String[] targets = new String[a.length - 1];
            System.arraycopy(a, 1, targets, 0, targets.length);
            aliases.put(a[0], targets);
        }
    }

    /**
     * The settings objects of report index whose fields are the options of group (null for a
     * group the table does not know): the report's item, its server, the viewer, export, print and
     * mail options, the run's work folder (html5svgviewer: ApiContext), and the options of each
     * export format under the format's name (LayoutCache.FORMATS).
     */
    public static Object[] groupObjects(DocSettings s, int index, String group) {
        switch (group) {
        case "connection":
            return index == 0 ? new Object[] { s.getItem(index), s } : new Object[] { s.getItem(index) };
        case "repository_agent":
            return new Object[] { s.getServerInfo(index) };
        case "viewer":
            return new Object[] { s.getViewerOptions(), s.getOptions(), s.getViewModes(), s.getViewSettings(),
                    s.getDocumentOptions() };
        case "export":
            return new Object[] { s.getOptions(), s.getExportSettings() };
        case "print":
            return new Object[] { s.getPrintOptions(), s.getPrintSettings() };
        case "mail":
            return new Object[] { s.mail() };
        case "ozd":
            return new Object[] { s.pageWriter(), s.getOzdInfo() };
        case "ozsystem":
            return new Object[] { s.getUserInfo() };
        case "eform":
            return new Object[] { s.getEformOptions() };
        case "information":
            return new Object[] { s.getDebugOptions() };
        case "comment":
            return new Object[] { s.getCommentSettings() };
        case "toolbar":
            return new Object[] { s.getToolbar() };
        case "mht":
            return new Object[] { s.getMhtOptions() };
        case "html5svgviewer":
            // the work folder of the run (ApiContext.workPath) and the index of its document
            return new Object[] { oz.ApiContext.current() };
        }
        for (PropertyIterator it = LayoutCache.FORMATS.entries().iterator(); it.hasNext();) {
            int code = it.next().getKey();
            if (group.equals(LayoutCache.FORMATS.get(code))) {
                ExportSettings format = formatSettings(s, code);
                return format == null ? null : new Object[] { format };
            }
        }
        for (String[] name : FORMAT_NAMES)
            if (group.equals(name[0]))
                return groupObjects(s, index, name[1]);
        return null;
    }

    /**
     * Other names the format list takes for a format (ExportTask's substring test, ImageExporter.imageType):
     * name, then the format's text in LayoutCache.FORMATS.
     */
    private static final String[][] FORMAT_NAMES = { { "tiff", "tif" }, { "png", "jpg" }, { "gif", "jpg" }, { "jpeg", "jpg" } };

    /**
     * Options the first commit writes under another name than their field's: option, then the
     * field's name in lower case (export_file's "export.saveonefile").
     */
    private static final Map<String, String> OPTION_NAMES = Map.of("saveonefile", "onefile");

    /**
     * The options of the export format code (LayoutCache.FORMATS), as the exporters read them;
     * null for the codes without options of their own (all, mail, bankbook, combined).
     */
    static ExportSettings formatSettings(DocSettings s, int code) {
        switch (code) {
        case 0: return s.getXlsOptions();
        case 1: return s.ppt();
        case 2: return s.sheet();
        case 3: return s.pdf();
        case 4: return s.text();
        case 5: return s.csv();
        case 6: return s.getSvgOptions();
        case 8: return s.xml();
        case 9: return s.xmlFile();
        case 10: return s.tiff();
        case 11: return s.pageWriter();
        case 13: return s.hdm();
        case 14:
        case 15: return s.word();
        case 16: return s.rtf();
        case 19: return s.chart();
        case 22: return s.image();
        case 23: return s.getXlsxOptions();
        case 24: return s.vector();
        case 25: return s.fragment();
        case 26: return s.barcode();
        case 28: return s.bitmap();
        case 30: return s.brailleText();
        case 31: return s.braille();
        case 32: return s.getHtmlOptions();
        case 33: return s.hwpml();
        case 34: return s.docx();
        case 35: return s.hwpx();
        default: return null;
        }
    }

    /**
     * Applies one item (key in lower case) to the objects groups gives for the group of each key
     * it stands for.
     */
    private static void apply(Function<String, Object[]> groups, String key, String value) {
        String[] targets = aliases.get(key);
        if (targets == null)
            targets = new String[] { key };
        for (String target : targets) {
            String v = value;
            int mark = target.indexOf('=');
            if (mark < 0)
                mark = target.indexOf(':');
            if (mark > 0) {
                String given = target.substring(mark + 1);
                v = target.charAt(mark) == ':' ? given : String.valueOf(given.equalsIgnoreCase(value.trim()));
                target = target.substring(0, mark);
            }
            int dot = target.indexOf('.');
            if (dot <= 0)
                continue;
            Object[] objects = groups.apply(target.substring(0, dot));
            if (objects == null)
                continue;
            String option = target.substring(dot + 1).replace("_", "");
            option = OPTION_NAMES.getOrDefault(option, option);
            for (Object o : objects)
                setOption(o, option, v);
        }
    }

    /**
     * Sets the field of target named option (lower case) to value. A report name field with a
     * folder field beside it (headerReportName, headerReportFolder) takes the name after the last
     * '/' and the folder the part before it.
     */
    private static void setOption(Object target, String option, String value) {
        Field field = findField(target.getClass(), option);
        if (field == null)
            return;
        String name = field.getName();
        if (name.endsWith("ReportName")) {
            Field folder = findField(target.getClass(),
                    (name.substring(0, name.length() - "ReportName".length()) + "ReportFolder").toLowerCase(Locale.ROOT));
            int slash = value.lastIndexOf('/');
            if (folder != null) {
                set(target, folder, slash < 0 ? "" : value.substring(0, slash));
                value = value.substring(slash + 1);
            }
        }
        set(target, field, value);
    }

    private static void set(Object target, Field field, String value) {
        Object v = convert(field, value);
        if (v == null)
            return;
        try {
            field.setAccessible(true);
            field.set(target, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The instance field of type or its superclasses whose name in lower case is option (the
     * subclass's first), or null.
     */
    private static Field findField(Class<?> type, String option) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && f.getName().toLowerCase(Locale.ROOT).equals(option))
                    return f;
        return null;
    }

    /**
     * value as the type of field, or null when it is no value of that type (or the field takes no
     * value from text).
     */
    private static Object convert(Field field, String value) {
        Class<?> type = field.getType();
        String s = value.trim();
        if (type == String.class)
            return value;
        if (type == boolean.class)
            return s.equalsIgnoreCase("true") ? Boolean.TRUE : s.equalsIgnoreCase("false") ? Boolean.FALSE : null;
        if (type == char.class)
            return value.length() == 0 ? null : Character.valueOf(value.charAt(0));
        try {
            if (type == int.class) {
                Integer named = namedValue(field.getName(), s);
                return named != null ? named : Integer.valueOf(s);
            }
            if (type == long.class)
                return Long.valueOf(s);
            if (type == double.class)
                return Double.valueOf(s);
            if (type == float.class)
                return Float.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    /**
     * The code of a named value of the number field field, as the first commit writes them
     * (ReportCache.buildUserDefineParams, odiTypeString); null for other names.
     */
    private static Integer namedValue(String field, String s) {
        String[] names;
        switch (field) {
        case "plainFontSpacing":
            names = new String[] { "none", "0", "all", "1", "onebyte", "2", "twobyte", "3" };
            break;
        case "antialiasing":
            names = new String[] { "true", "1", "false", "-1" };
            break;
        case "progressMode":
            names = new String[] { "true", "1", "false", "0" };
            break;
        case "clientDmType":
            names = new String[] { "normal", "1", "memory", "2", "file", "3" };
            break;
        case "serverDmType":
            names = new String[] { "memory", "32", "file", "33" };
            break;
        case "fetchType":
            names = new String[] { "concurrent", "16", "batch", "17" };
            break;
        case "foregroundImageAlign":
            for (int code = 0; code < 18; code++)
                if (s.length() > 0 && s.equalsIgnoreCase(ButtonElement.alignToString(code)))
                    return Integer.valueOf(code);
            return null;
        case "foregroundImageExportOption":
            if (s.equalsIgnoreCase("All"))
                return Integer.valueOf(268374014);
            if (s.equalsIgnoreCase("ByPrintable"))
                return Integer.valueOf(0x1000);
            return s.length() == 0 || Character.isDigit(s.charAt(0)) ? null
                    : Integer.valueOf(OZCCompCmd.s_convert_export_option(s.toLowerCase(Locale.ROOT)));
        default:
            return null;
        }
        for (int i = 0; i < names.length; i += 2)
            if (names[i].equalsIgnoreCase(s))
                return Integer.valueOf(names[i + 1]);
        return null;
    }

    /**
     * The parameters prefix + "pcount" counts, from prefix + "args1" on, each "name=value"; null
     * when the items give no count.
     */
    private static AttributeValue counted(Map<String, String> items, String prefix) {
        String count = items.get(prefix + "pcount");
        if (count == null)
            return null;
        AttributeValue args = new AttributeValue();
        int n;
        try {
            n = Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        for (int i = 1; i <= n; i++) {
            String arg = items.get(prefix + "args" + i);
            int eq = arg == null ? -1 : arg.indexOf('=');
            if (eq > 0)
                args.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        return args;
    }

    /**
     * Applies the odi.* items: the data definitions odi.odinames lists (comma list), each with its
     * odi.&lt;name&gt;.* options and its parameters (odi.&lt;name&gt;.pcount, args&lt;i&gt;).
     */
    private static void applyOdi(oz.viewer.model.OdiInfo odi, Map<String, String> items) {
        String names = items.get("odi.odinames");
        if (names == null)
            return;
        for (String name : names.split(",")) {
            name = name.trim();
            if (name.length() == 0)
                continue;
            ItemAttribute attr = odi.getAttribute(name);
            if (attr == null) {
                attr = new ItemAttribute();
                attr.setName(name);
            }
            Object[] target = { attr };
            String prefix = "odi." + name.toLowerCase(Locale.ROOT) + ".";
            for (Map.Entry<String, String> e : items.entrySet())
                if (e.getKey().startsWith(prefix))
                    apply(group -> "odi".equals(group) ? target : null, "odi." + e.getKey().substring(prefix.length()),
                            e.getValue());
            AttributeValue args = counted(items, prefix);
            if (args != null)
                attr.setParameters(args);
            odi.add(attr);
        }
    }

    /**
     * Applies the stored items of group to target (the group's one object here); without
     * keepDefaults the options the text does not name go back to their defaults first.
     */
    private void applySource(String group, Object target, boolean keepDefaults) {
        if (!keepDefaults)
            resetOptions(target);
        Object[] objects = { target };
        for (Map.Entry<String, String> e : sourceItems().entrySet())
            apply(g -> group.equals(g) ? objects : null, e.getKey(), e.getValue());
    }

    /**
     * Sets the option fields (text, number, flag) of target to those of a new object of its class.
     */
    private static void resetOptions(Object target) {
        try {
            Object defaults = target.getClass().getDeclaredConstructor().newInstance();
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass())
                for (Field f : c.getDeclaredFields())
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                            && (f.getType().isPrimitive() || f.getType() == String.class)) {
                        f.setAccessible(true);
                        f.set(target, f.get(defaults));
                    }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The items of the stored parameter text (keys in lower case).
     */
    private Map<String, String> sourceItems() {
        Map<String, String> items = new LinkedHashMap<String, String>();
        for (String name : source.getNames())
            items.put(name, source.evaluate(name, "", "", null));
        return lowerKeys(items);
    }

    private static Map<String, String> lowerKeys(Map<String, String> items) {
        Map<String, String> lower = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : items.entrySet())
            lower.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
        return lower;
    }
}
