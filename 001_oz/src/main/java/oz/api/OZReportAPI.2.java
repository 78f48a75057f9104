package oz.api;

import document.ozd.model.ReportItem;
import document.ozd.model.ReportReader;
import document.ozd.model.ReportValidator;

import common.io.CJDataInputStream;
import common.io.context.ContextStore;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import javax.swing.JApplet;

import oz.OZ;
import oz.OZByteArray;
import oz.base.Base64Encoder;
import oz.base.Calendar;
import oz.base.StringSplitter;
import oz.base.TextBuilder;
import oz.base.json.JsonObject;
import oz.base.json.JsonString;
import oz.base.store.ReportStorage;
import oz.base.vector.ShapeResult;
import oz.BindFileHelper;
import oz.ObjectList;
import oz.DateHolder;
import oz.FloatHolder;
import oz.client.shape.DateShape;
import oz.client.shape.ImageShape2;
import oz.client.shape.NumericsShape;
import oz.client.util.CJOZAttributeList;
import oz.client.util.FormatRegistry;
import oz.client.util.FontSettings;
import oz.client.util.AttributeIndex;
import oz.Accessor;
import oz.main.ViewerFactory;
import oz.ApiContext;
import oz.viewer.display.ViewerObject;
import oz.viewer.error.ReportException;
import oz.viewer.lang.LangUtil;
import oz.viewer.output.OutputHolder;

/**
 * Entry points that run the viewer without a window to export documents, plus static helpers that
 * load OZD bytes and turn collected values into JSON.
 */
public class OZReportAPI
{
    /**
     * Shared by all instances and threads. It is looked up once while null or empty. When the
     * lookup throws, the previous value is passed on unchanged.
     */
    private static String s_lang;

    /**
     * Runs the viewer with the given arguments. Returns a JSON object that maps each collected
     * file whose name contains ".ozd" to its bytes in Base64.
     */
    public String export_eformbot(String service, String path, String args, String separator, IBindFileManager bindFileManager)
    {
        String sessionPath = service + "/" + path;
        if (args == null)
            args = "";

        // enter is paired with exit in the finally block, so the context is left even when the
        // build throws.
        ApiContext.enter();

        try {

            setScheduler(true);

            ApiContext.getInstance().inApi = true;
            ApiContext.getInstance().bindManager = bindFileManager;

            // This map is read only after build, so it is registered in ContextStore.store before
            // the viewer is created. Anything collected while the viewer runs can then find it
            // there.
            Hashtable hFiles = new Hashtable();
            ContextStore.store.set(hFiles);

            Object oMemThreshold = null;

            // Any Throwable from the lookup, including Errors, is swallowed, and the viewer is
            // created anyway.
            try {
                if (OZ.isNullOrEmpty(s_lang))
                    s_lang = LangUtil.translate("");
            } catch (Throwable t) {
            }
            ViewerFactory factory = ViewerFactory.create(null, s_lang, true, args, null, false, separator, "");
            ViewerFactory.attach((JApplet) null, factory);
            factory.context.engine.getAccess().setMode(4203536);
            ApiContext.getInstance().statusCode = 12561;

            ViewerObject view = ViewerFactory.build(factory, true, null);

            StringBuffer sb = (StringBuffer) OutputHolder.buffer.get();

            String json = "";

            // Entries come out in Hashtable order, not in the order they were stored.
            for (Enumeration keys = hFiles.keys(); keys.hasMoreElements();) {
                String fileName = (String)keys.nextElement();
                byte buf[] = (byte[])hFiles.get(fileName);

                // Path separators are dropped, not treated as directories. For example, dir/a.ozd
                // becomes dira.ozd, and names that differ only in separators produce the same key.
                fileName = fileName.replaceAll("\\\\", "").replaceAll("/", "");

                // The match is case-sensitive and may occur anywhere in the name, so a.ozd.bak
                // matches and A.OZD does not.
                if (fileName.indexOf(".ozd") > -1) {
                    // The first entry opens the object. Later entries are prefixed with ", ".
                    json = ((json.length() == 0) ? "{" : (json + ", ")) + "\"" + fileName + "\"" + ":" + "\"" + Base64Encoder.encode(buf) + "\"";
                }
            }

            json += "}";

            // The view is disposed before returning, and the bind files are released in the
            // finally block.
            view.dispose();
            view = null;

            return json;

        } finally {
            // The session path passed here must equal the service and path the viewer was started
            // with.
            BindFileHelper.release(sessionPath, null);
            ApiContext.exit();
        }
    }

    /**
     * Exports the document at service/path as save.ozd using fixed silent-export options. Nothing
     * is returned to the caller.
     */
    public void export_file(String service, String path, IBindFileManager bindFileManager)
    {
        String sessionPath = service + "/" + path;
        String formatName = "ozd";

        // Every entry ends with the separator, including the last. sessionPath is inserted as is,
        // so a path containing ^OZSEP^ would split into extra entries.
        String args =
                "html5svgviewer.command=requestexport^OZSEP^"
                + "html5svgviewer.rootpath=" + sessionPath + "^OZSEP^"
                + "html5svgviewer.docindex=0^OZSEP^"
                + "html5svgviewer.exportpath=^OZSEP^"
                + "export.format=" + formatName + "^OZSEP^"
                + "export.filename=save.ozd^OZSEP^"
                + "export.saveonefile=true^OZSEP^"
                + "information.debug=false^OZSEP^"
                + "ozd.filename=save.ozd^OZSEP^"
                + "ozd.includeinputmeta=true^OZSEP^"
                + "ozd.saveall=true^OZSEP^"
                + "ozd.ignoreencrypt=true^OZSEP^"
                + "ozd.includeedithistory=true^OZSEP^"
                + "ozd.includeedits=true^OZSEP^"
                + "viewer.mode=export^OZSEP^"
                + "applet.mode=export^OZSEP^"
                + "viewer.useprogressbar=false^OZSEP^"
                + "applet.useprogressbar=false^OZSEP^"
                + "applet.showerrormessage=false^OZSEP^"
                + "viewer.showerrormessage=false^OZSEP^"
                + "export.mode=silent^OZSEP^"
                + "export.confirmsave=false^OZSEP^";
        // This must match the separator used in args, or the options are not split apart.
        String separator = "^OZSEP^";

        if (args == null)
            args = "";

        ApiContext.enter();

        try {

            setScheduler(true);

            ApiContext.getInstance().bindManager = bindFileManager;

            Hashtable hFiles = new Hashtable();
            ContextStore.store.set(hFiles);

            Object oMemThreshold = null;

            try {
                if (OZ.isNullOrEmpty(s_lang))
                    s_lang = LangUtil.translate("");
            } catch (Throwable t) {
            }
            ViewerFactory factory = ViewerFactory.create(null, s_lang, true, args, null, false, separator, "");
            ViewerFactory.attach((JApplet) null, factory);
            factory.context.engine.getAccess().setMode(4203536);
            ApiContext.getInstance().statusCode = 12561;

            ViewerObject view = ViewerFactory.build(factory, true, null);

            view.dispose();
            view = null;
        } finally {
            BindFileHelper.release(sessionPath, null);
            ApiContext.exit();
        }
    }

    /**
     * Returns the loaded ReportItem. Returns null when unlicensed, when an encrypted document
     * refuses the password, or on a ReportException. Other IOExceptions propagate, and a null data
     * array throws on data.length.
     */
    public static Object GetOZDObject(byte[] data, String password) throws IOException
    {
        try
        {
            OZByteArray in = new OZByteArray();
            in.writeBytes(data, 0, data.length);

            in.setPosition(0);
            ReportReader fr = new ReportReader("");
            in.setPosition(0);
            fr.read(in);

            ReportItem item = fr.parse();

            // The header is read into storeLine to decide whether the document is encrypted.
            ReportStorage storeLine = new ReportStorage();
            item.readInto(storeLine);

            // The licence is checked after parsing, so malformed data already ends in null through
            // the ReportException before this check.
            if(ReportValidator.isLicensed() == false)
                return null;

            // The position is rewound because isEncrypted reads from the stream.
            in.setPosition(0);

            if(storeLine.isEncrypted(in))
            {
                int pos = in.position();
                if(!item.unlock(password, in))
                    return null;
            }

            // unlock and isEncrypted move the position, and load expects to read from the start.
            in.setPosition(0);
            item.load(in);

            return item;
        }
        catch (ReportException e)
        {
            return null;
        }
    }

    /**
     * Returns 0 for null or anything that is not a ReportItem, so the result of GetOZDObject can
     * be passed straight in.
     */
    public static int GetDocumentCountFromOZDObject(Object oObj)
    {
        if(oObj == null)
            return 0;

        if(!(oObj instanceof ReportItem))
            return 0;

        return ((ReportItem)oObj).getRoot().getCount();
    }

    /**
     * aValIndex and aAvdlValue are parallel lists: entry i of one pairs with entry i of the other.
     * aAvdlValue must be at least as long as aValIndex. Pairs where either side is null are
     * skipped. All buffers write into one attribute list. The result is "" when nothing was
     * collected.
     */
    private static String _MakeJSON(ObjectList aValIndex, ObjectList aAvdlValue, Hashtable aOption) throws IOException {
        boolean transitTPISignedData = false;

        boolean visible_only = true;
        int picture_transit_mode = 0;
        int signature_transit_mode = 0;
        String base64_alternative = null;

        // Defaults apply with no options: transit modes off, keep-ratio off, no base64
        // alternative, and visible_only on. Flags turn on only for "true" ignoring case.
        // visible_only turns off only for "false". An empty base64_alternative counts as unset.
        if(aOption != null){

            if(aOption.containsKey("imagepicker_use_pickvalue")){
                Object oVal = aOption.get("imagepicker_use_pickvalue");
                if((oVal != null) && oVal.toString().equalsIgnoreCase("true")){
                    picture_transit_mode = 1;
                }
            }

            if(aOption.containsKey("signpad_use_signedvalue")){
                Object oVal = aOption.get("signpad_use_signedvalue");
                if((oVal != null) && oVal.toString().equalsIgnoreCase("true")){
                    signature_transit_mode = 1;
                }
            }

            if(aOption.containsKey("signpad_keep_ratio")){
                Object oVal = aOption.get("signpad_keep_ratio");
                if((oVal != null) && oVal.toString().equalsIgnoreCase("true")){
                    transitTPISignedData = true;
                }
            }

            if(aOption.containsKey("base64_alternative")){
                Object oVal = aOption.get("base64_alternative");
                // Only a non-empty string replaces data URIs. The later checks test this value for
                // null.
                if ((oVal != null) && (oVal.toString().length() > 0))
                    base64_alternative = oVal.toString();
            }

            if (aOption.containsKey("visible_and_sendable_only")){
                Object oVal = aOption.get("visible_and_sendable_only");
                if ((oVal != null) && (oVal.toString().equalsIgnoreCase("false")))
                    visible_only = false;
            }

        }

        CJOZAttributeList lAttributes = new CJOZAttributeList();

        for (int vIter = 0; vIter < aValIndex.size(); vIter++)
        {
            if ((aValIndex.get(vIter) != null) && (aAvdlValue.get(vIter) != null))
            {
                CJDataInputStream istream;
                byte[] l_buf = (byte[]) aAvdlValue.get(vIter);
                istream = new CJDataInputStream(new ByteArrayInputStream(l_buf, 0, ((byte[]) aAvdlValue.get(vIter)).length));

                // The version gates which fields are present: 1002 adds the cell fields, 1003 the
                // checkbox tagged flag, 1004 the alternative and empty values of types 57 and 82,
                // and 1005 the tagged flag of type 55.
                int l_version = istream.readInt();
                // These maps are created per value buffer, so checkbox tags are grouped only
                // within one buffer.
                Accessor miTaggedValues = new Accessor();
                Accessor miTagged = new Accessor();
                Accessor miPickOne = new Accessor();

                // Each record starts with type, key and flag. The type-specific fields follow, and
                // when the flag is set a trailing value comes last.
                int cCount = istream.readInt();

                for (int cIter = 0; cIter < cCount; cIter++)
                {
                    int l_type = 0;
                    String l_key = "";
                    boolean l_etlflag = false;

                    l_type = istream.readInt();
                    l_key = istream.readString();
                    l_etlflag = istream.readBoolean();

                    // Every branch must consume exactly the fields its type wrote, even when the
                    // value is discarded, or every later record in this buffer is read out of
                    // step. The default branch reads nothing beyond type, key and flag, so it only
                    // keeps alignment for types with no trailing fields.
                    switch (l_type)
                    {
                        // The value is always looked up, since the cell key must be consumed. It
                        // is stored only for flagged records or when visible_only is off.
                        case 44: {
                            String l_cellkey = istream.readString();

                            DateHolder l_subvalue = new DateHolder("");
                            String l_value;
                            if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                l_value = (String) l_subvalue.value;
                            else
                                l_value = "";

                            if (l_etlflag || !visible_only) {
                                lAttributes.put(l_key, l_value);
                            }
                            break;
                        }

                        case 52: {
                            // With visible_only on and no flag, the other branch just skips the
                            // fields and stores nothing.
                            if (!l_etlflag && !visible_only) {
                                if (l_version >= 1002) {
                                    String l_cellkey = istream.readString();
                                    String l_cbox_tag = istream.readString();
                                    String l_cbox_ven_group = istream.readString();
                                    String l_cbox_caption = istream.readString();
                                    String l_cbox_default = istream.readString();

                                    if (l_version >= 1003) {
                                        boolean l_cbox_tagged = istream.readBoolean();

                                        ObjectList lSubAttributes = null;

                                        // checkboxes sharing a tag are collected into one list
                                        if (miPickOne.containsKey(l_cbox_tag)) {
                                            lSubAttributes = (ObjectList) miPickOne.get(l_cbox_tag);
                                        } else {
                                            // The first checkbox seen for a tag fixes the group's
                                            // default value and tagged flag. Later boxes with the
                                            // same tag only add their values.
                                            miTaggedValues.put(l_cbox_tag, l_cbox_default);
                                            miTagged.put(l_cbox_tag, l_cbox_tagged);
                                            lSubAttributes = new ObjectList(String.class);
                                            miPickOne.put(l_cbox_tag, lSubAttributes);
                                        }

                                        DateHolder l_subvalue = new DateHolder("");
                                        String l_value;
                                        if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                            l_value = (String) l_subvalue.value;
                                        else
                                            l_value = "";

                                        if (l_value.equals("y")) {
                                            String l_vcredit = "";
                                            // The group name is preferred as the recorded value.
                                            // The caption is used only when the group name is
                                            // empty.
                                            if (l_cbox_ven_group.length() != 0)
                                                l_vcredit = l_cbox_ven_group;
                                            else
                                                l_vcredit = l_cbox_caption;

                                            lSubAttributes.add(l_vcredit);
                                        }

                                        // This is a placeholder so the join after the record loop
                                        // finds the tag. Its final value is put there.
                                        lAttributes.put(l_cbox_tag, "");
                                    }
                                }
                            }
                            else {
                                if (l_version >= 1002) {
                                    istream.readString();
                                    istream.readString();
                                    istream.readString();
                                    istream.readString();
                                    istream.readString();
                                    if(l_version >= 1003) {
                                        istream.readBoolean();
                                    }
                                }

                                // A checked entry always overwrites the key. An unchecked one is
                                // only added when the key is still absent, so a checked box wins
                                // over an unchecked one with the same key in either order.
                                if (l_etlflag) {
                                    boolean l_checked = istream.readBoolean();
                                    String l_checkvalue = istream.readString();

                                    if (l_checked)
                                        lAttributes.put(l_key, l_checkvalue);
                                    else if (lAttributes.find(l_key, new DateHolder("")) < 0)
                                        lAttributes.put(l_key, l_checkvalue);
                                }
                            }
                            break;
                        }

                        case 53: {
                            if (!l_etlflag && !visible_only) {
                                if (l_version >= 1002) {
                                    String l_cellkey = istream.readString();
                                    String l_truevalue = istream.readString();
                                    String l_falsevalue = istream.readString();
                                    String l_group = istream.readString();

                                    DateHolder l_subvalue = new DateHolder("");
                                    String l_value;
                                    if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                        l_value = (String) l_subvalue.value;
                                    else
                                        l_value = "";

                                    String l_result;
                                    // "y" marks a checked cell. A literal "::true" or "::false" is
                                    // prefixed with the group. For example, group g1 gives
                                    // g1::true.
                                    if (l_value.equals("y")) {
                                        if (l_truevalue.equals("::true"))
                                            l_result = l_group + l_truevalue;
                                        else
                                            l_result = l_truevalue;
                                    } else if (l_falsevalue.equals("::false")) {
                                        l_result = l_group + l_falsevalue;
                                    } else {
                                        l_result = l_falsevalue;
                                    }
                                    lAttributes.put(l_key, l_result);
                                }
                            }
                            else {
                                if (l_version >= 1002) {
                                    istream.readString();
                                    istream.readString();
                                    istream.readString();
                                    istream.readString();
                                }

                                if (l_etlflag) {
                                    lAttributes.put(l_key, istream.readString());
                                }
                            }
                            break;
                        }

                        case 54: {
                            String l_cellkey = istream.readString();

                            DateHolder l_subvalue = new DateHolder("");
                            String l_value;
                            if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                l_value = (String) l_subvalue.value;
                            else
                                l_value = "";

                            if (l_etlflag || !visible_only) {
                                lAttributes.put(l_key, l_value);
                            }
                            break;
                        }

                        case 55: {
                            if (!l_etlflag && !visible_only) {
                                if (l_version >= 1002) {
                                    String l_cellkey = istream.readString();
                                    String l_cbox_format = istream.readString();
                                    boolean l_cbox_tagged = false;
                                    if(l_version >= 1005) {
                                        l_cbox_tagged = istream.readBoolean();
                                    }

                                    DateHolder l_subvalue = new DateHolder("");
                                    String l_value;
                                    if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                        l_value = (String) l_subvalue.value;
                                    else
                                        l_value = "";

                                    String l_formattedvalue;
                                    // Tagged values are formatted as stored. Untagged ones are
                                    // normalized first, then formatted raw.
                                    if (l_cbox_tagged)
                                        l_formattedvalue = NumericsShape.formatValue(l_value, l_cbox_format);
                                    else
                                    {
                                        l_value = OZ.normalize(l_value);
                                        l_formattedvalue = NumericsShape.formatRaw(l_value, l_cbox_format);
                                    }

                                    lAttributes.put(l_key, l_formattedvalue);
                                }
                            }
                            else {
                                if (l_version >= 1002) {
                                    istream.readString();
                                    istream.readString();
                                    if (l_version >= 1005) {
                                        istream.readBoolean();
                                    }
                                }

                                if (l_etlflag) {
                                    lAttributes.put(l_key, istream.readString());
                                }
                            }
                            break;
                        }

                        case 57: {
                            String l_cellkey = istream.readString();

                            DateHolder l_subvalue = new DateHolder("");
                            String l_value;
                            if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                l_value = (String) l_subvalue.value;
                            else
                                l_value = "";

                            if (l_version >= 1004) {
                                String l_altvalue = istream.readString();
                                String l_emptyvalue = istream.readString();

                                // With visible_only on, a record without the flag is dropped here,
                                // after its 1004 fields were read. With the flag set, the stored
                                // value may replace the index value.
                                if (l_etlflag || visible_only) {
                                    if (!l_etlflag)
                                        break;

                                    boolean exists = istream.readBoolean();
                                    if (exists) {
                                        // The index value is kept as is, but the stream string is
                                        // still read so the next record stays aligned. A value of
                                        // exactly 16 characters never matches, because the length
                                        // must exceed 16.
                                        if ((l_value.length() > 16) && (l_value.substring(0, 16)
                                                .compareTo("data:image/ozdpi") == 0)) {
                                            // skip a dummy read
                                            istream.readString();
                                            lAttributes.put(l_key, l_value);
                                            break;
                                        }

                                        l_value = istream.readString();
                                    }
                                }

                                // When set, a non-empty value is swapped for the alternative value
                                // if that is non-empty, and an empty value becomes the empty
                                // value. For example, with the alternative "signed", any drawn
                                // signature is sent as "signed".
                                if (signature_transit_mode != 0) {
                                    if (! OZ.isEmpty(l_value)) {
                                        if (! OZ.isEmpty(l_altvalue))
                                            l_value = l_altvalue;
                                    }
                                    else
                                        l_value = l_emptyvalue;
                                }

                                // re-encode a vector image so that it keeps its ratio
                                if (transitTPISignedData && l_value.length() > 16 && l_value.substring(0, 16).equals("data:image/ozvp;"))
                                {
                                    DateHolder dhFormat = new DateHolder("");
                                    FloatHolder fhPWidth = new FloatHolder(0.0f);
                                    ShapeResult covi = ImageShape2.parseVectorImageWith(l_value, dhFormat, fhPWidth);
                                    if (covi != null && (covi.getAttributes() == null || covi.getAttributes().getOffset() == 0.0f)) {
                                        if (!(fhPWidth.value <= 0.0f))
                                        {
                                            String orgEncoding = "";
                                            float orgTransparency = 0.0f;

                                            if (covi.getAttributes() == null)
                                                covi.ensureAttributes();

                                            if (covi.getAttributes() != null) {
                                                orgEncoding = covi.getAttributes().getSource();
                                                orgTransparency = covi.getAttributes().getScale();
                                            }
                                            l_value = ImageShape2.encodeVectorImage(covi, fhPWidth.value, true, orgEncoding, orgTransparency);
                                        }
                                    }
                                }
                                // replace embedded base64 data with the alternative text
                                else if (!(l_value.length() > 16 && l_value.substring(0, 16).compareTo("data:image/ozdpi") == 0)) {
                                    if (base64_alternative != null) {
                                        if (l_value.length() > 5 && OZ.substring(l_value, 0, 5).toLowerCase().equals("data:")) {
                                            // The marker is first looked for as written, then in
                                            // lower case. An index above 0 just means it was
                                            // found, since the value begins with "data:". Any such
                                            // data URI is then replaced whole by the alternative
                                            // text.
                                            int l_baseIndex = l_value.indexOf(";base64,");
                                            if (l_baseIndex < 0) {
                                                l_baseIndex = l_value.toLowerCase().indexOf(";base64,");
                                            }
                                            if (l_baseIndex > 0) {
                                                l_value = base64_alternative;
                                            }
                                        }
                                    }
                                }
                                lAttributes.put(l_key, l_value);
                                break;
                            }

                            if (l_etlflag) {
                                boolean exists = istream.readBoolean();
                                if (exists) {
                                    l_value = istream.readString();
                                }
                                lAttributes.put(l_key, l_value);
                            }
                            break;
                        }

                        case 58: {
                            String l_cellkey = istream.readString();

                            DateHolder l_subvalue = new DateHolder("");
                            String l_value;
                            if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                l_value = (String) l_subvalue.value;
                            else
                                l_value = "";

                            if (l_etlflag || visible_only) {
                                if (!l_etlflag)
                                    break;

                                boolean exists = istream.readBoolean();
                                if (exists) {
                                    l_value = istream.readString();
                                }
                            }

                            if (base64_alternative != null) {
                                if ((l_value.length() > 5) && OZ.substring(l_value, 0, 5).toLowerCase().equals("data:")) {
                                    int l_baseIndex = l_value.indexOf(";base64,");
                                    if (l_baseIndex < 0) {
                                        l_baseIndex = l_value.toLowerCase().indexOf(";base64,");
                                    }
                                    if (l_baseIndex > 0) {
                                        l_value = base64_alternative;
                                    }
                                }
                            }
                            lAttributes.put(l_key, l_value);
                            break;
                        }

                        case 59: {
                            if (!l_etlflag && !visible_only) {
                                if (l_version >= 1002) {
                                    String l_cellkey = istream.readString();
                                    String l_cbox_format = istream.readString();
                                    // The font is looked up by the name read from the stream. Its
                                    // format index is taken right after the lookup.
                                    FontSettings font = FormatRegistry.lookupFont(istream.readString(), false);
                                    int formatIndex = FormatRegistry.getLastIndex();

                                    DateHolder l_subvalue = new DateHolder("");
                                    String l_value;
                                    if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                        l_value = (String) l_subvalue.value;
                                    else
                                        l_value = "";

                                    if (! OZ.isEmpty(l_value))
                                    {
                                        // The cell value is turned into bytes to build the
                                        // calendar. Empty values skip formatting and are stored as
                                        // empty.
                                        Calendar cal = new Calendar(OZ.toBytes(l_value));
                                        l_value = DateShape.formatDate(cal, l_cbox_format, font, formatIndex);
                                    }
                                    lAttributes.put(l_key, l_value);
                                }
                            }
                            else {
                                if (l_version >= 1002) {
                                    istream.readString();
                                    istream.readString();
                                    istream.readString();
                                }

                                if (l_etlflag) {
                                    String l_datevalue = istream.readString();
                                    // The long after the date string is discarded but must be read
                                    // to keep the stream aligned.
                                    istream.readLong();
                                    if (OZ.isEmpty(l_datevalue)) {
                                        lAttributes.put(l_key, l_datevalue);
                                        break;
                                    }
                                    lAttributes.put(l_key, l_datevalue);
                                }
                            }
                            break;
                        }

                        case 60: {
                            if (!l_etlflag && !visible_only) {
                                if (l_version >= 1002) {
                                    String l_cellkey = istream.readString();

                                    DateHolder l_subvalue = new DateHolder("");
                                    String l_value;
                                    if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                        l_value = (String) l_subvalue.value;
                                    else
                                        l_value = "";

                                    lAttributes.put(l_key, l_value);
                                }
                            }
                            else {
                                if (l_version >= 1002) {
                                    istream.readString();
                                }

                                if (l_etlflag) {
                                    lAttributes.put(l_key, istream.readString());
                                }
                            }
                            break;
                        }

                        case 82: {
                            String l_cellkey = istream.readString();

                            DateHolder l_subvalue = new DateHolder("");
                            String l_value;
                            if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                l_value = (String) l_subvalue.value;
                            else
                                l_value = "";

                            if (l_version >= 1004) {
                                String l_altvalue = istream.readString();
                                String l_emptyvalue = istream.readString();

                                if (l_etlflag || visible_only) {
                                    if (!l_etlflag)
                                        break;

                                    boolean exists = istream.readBoolean();
                                    if (exists) {
                                        l_value = istream.readString();
                                    }
                                }

                                // Same substitution as for type 57, but driven by
                                // imagepicker_use_pickvalue.
                                if (picture_transit_mode != 0) {
                                    if (! OZ.isEmpty(l_value)) {
                                        if (! OZ.isEmpty(l_altvalue))
                                            l_value = l_altvalue;
                                    }
                                    else
                                        l_value = l_emptyvalue;
                                }

                                if (base64_alternative != null) {
                                    if ((l_value.length() > 5) && OZ.substring(l_value, 0, 5).toLowerCase().equals("data:")) {
                                        int l_baseIndex = l_value.indexOf(";base64,");
                                        if (l_baseIndex < 0) {
                                            l_baseIndex = l_value.toLowerCase().indexOf(";base64,");
                                        }
                                        if (l_baseIndex > 0) {
                                            l_value = base64_alternative;
                                        }
                                    }
                                }
                                lAttributes.put(l_key, l_value);
                                break;
                            }

                            if (l_etlflag) {
                                boolean exists = istream.readBoolean();
                                if (exists) {
                                    l_value = istream.readString();
                                }
                                lAttributes.put(l_key, l_value);
                            }
                            break;
                        }

                        case 87: {
                            if (!l_etlflag && !visible_only) {
                                if (l_version >= 1002) {
                                    String l_cellkey = istream.readString();
                                    String l_cbox_format = istream.readString();

                                    DateHolder l_subvalue = new DateHolder("");
                                    String l_value;
                                    if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                        l_value = (String) l_subvalue.value;
                                    else
                                        l_value = "";

                                    // Unlike type 55, there is no tagged path here. The value is
                                    // always normalized before formatting.
                                    lAttributes.put(l_key, NumericsShape.formatRaw(OZ.normalize(l_value), l_cbox_format));
                                }
                            }
                            else {
                                if (l_version >= 1002) {
                                    istream.readString();
                                    istream.readString();
                                }

                                if (l_etlflag) {
                                    lAttributes.put(l_key, istream.readString());
                                }
                            }
                            break;
                        }

                        case 89: {
                            String l_cellkey = istream.readString();

                            DateHolder l_subvalue = new DateHolder("");
                            String l_value;
                            if (((AttributeIndex) aValIndex.get(vIter)).lookup(l_cellkey, l_subvalue))
                                l_value = (String) l_subvalue.value;
                            else
                                l_value = "";

                            if (l_etlflag || visible_only) {
                                if (!l_etlflag)
                                    break;

                                boolean exists = istream.readBoolean();
                                if (exists) {
                                    l_value = istream.readString();
                                }
                            }

                            if (base64_alternative != null) {
                                // Unlike types 57, 58 and 82, any non-empty value is replaced, not
                                // only data URIs.
                                if (l_value.length() > 0) {
                                    l_value = base64_alternative;
                                }
                            }
                            lAttributes.put(l_key, l_value);
                            break;
                        }

                        default:
                            break;
                    }
                }

                // join the collected checkbox values of each tag
                for (String mi : (Set<String>) miPickOne.keySet()) {
                    ObjectList l_subvalue = (ObjectList) miPickOne.get(mi);
                    String l_cboxdefault = (String) miTaggedValues.get(mi);
                    boolean l_cboxtagged = (Boolean) miTagged.get(mi);
                    if (lAttributes.find(mi, new DateHolder("")) > -1) {
                        String l_val;
                        if (l_subvalue.size() < 1) {
                            l_val = l_cboxdefault;
                        } else {
                            if (l_cboxtagged) {
                                TextBuilder sb = new TextBuilder();
                                for (int iter = 0; iter < l_subvalue.size(); iter++) {
                                    boolean qflag = false;
                                    String v = (String) l_subvalue.get(iter);

                                    if (v.indexOf(',') != -1)
                                        qflag = true;

                                    if (v.indexOf('\"') != -1) {
                                        v = OZ.replace(v, "\"", "\"\"");
                                        qflag = true;
                                    }

                                    if (v.indexOf('\n') != -1) {
                                        v = OZ.replace(v, "\r", "");
                                        qflag = true;
                                    }

                                    if (qflag)
                                        v = "\"" + v + "\"";

                                    if (sb.length() > 0)
                                        sb.append(',');

                                    sb.append(v);
                                }
                                l_val = sb.toString();
                            } else {
                                l_val = (String) l_subvalue.get(0);
                            }
                        }
                        lAttributes.put(mi, l_val);
                    }
                }
            }
        }
        int valCount = lAttributes.getLength();
        JsonObject l_root = new JsonObject();

        for (int iter = 0; iter < valCount; iter++)
        {
            String l_key = lAttributes.getName(iter);
            if (! OZ.isEmpty(l_key))
            {
                // Keys are split on "." and passed to putPath as a path, so "a.b" places the value
                // under "b" inside "a". Empty keys are dropped. Every value becomes a JSON string.
                String[] keys = StringSplitter.split(".", l_key);
                if (keys.length >= 1)
                    l_root.putPath(keys, 0,new JsonString(lAttributes.getValue(iter)));
            }
        }
        String retVal = l_root.build();
        // An empty object is returned as "".
        if (retVal.equals("{}"))
            retVal = "";

        return retVal;
   }

}
