/*
 * Exposes a radio button group to the script engine through jsFunction_ methods, the prefix Rhino
 * uses for script-callable methods, all working on the shared component m_pComp seen as a
 * PageComponent, Shape or BaseShape. Each method first checks m_pComp and returns a neutral value
 * when it is null. Many setters normalize their string argument and call marker.checkModifiable
 * before writing. They then store the value on the group, often copy it to every child button, and
 * finish with a refresh. The multiscreen input and enable accessors share one flag word, and the
 * participant methods share one rule for resolving participant IDs.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.util.TextBuilder;
import oz.base.json.JsonObject;
import oz.ObjectList;
import oz.script.core.ObjectContext;
import oz.cframework.cp.io.Environment;
import oz.client.graphics.ColorUtil;
import oz.client.shape.PageComponent;
import oz.client.shape.Shape;
import oz.client.shape.ChildComponent;
import oz.client.shape.Page;
import oz.client.shape.BaseShape;
import oz.client.util.DateTimeValue;
import oz.BoolHolder;
import oz.viewer.report.ReportViewer;
import oz.viewer.data.DataSource;
import oz.viewer.navigation.Navigator;
import oz.viewer.view.PageHolder;
import oz.viewer.document.DocumentLoader;

import org.mozilla.javascript.Scriptable;

public class OZCRadioButtonGroupCmd extends OZCCompCmd {
    public OZCRadioButtonGroupCmd(Object pComp) {
        super(pComp);
    }

    public OZCRadioButtonGroupCmd() {

    }

    /**
     * Each getter in this class returns a fixed fallback (empty string, false, 0, NaN, null or
     * "[]") when m_pComp is null, so a detached command answers without dereferencing null.
     */
    public String jsFunction_GetFormID() {
        if (m_pComp == null) {
            return ("");
        }
        return ((PageComponent) m_pComp).getFormId();
    }

    public void jsFunction_SetFormID(String sID) {
        if (m_pComp == null) {
            return;
        }

        ((Shape) m_pComp).marker.checkModifiable(33554458);
        // After the modifiability check, the group's current value is reset before setFormId runs,
        // so the reset happens while the old ID is still in place; only then is the group
        // refreshed.
        String szID = OZ.normalize(sID);

        ((PageComponent) m_pComp).resetValue();
        ((PageComponent) m_pComp).setFormId(szID);

        ((PageComponent) m_pComp).refresh(false);
    }

    public boolean jsFunction_IsSendable() {
        if (m_pComp == null) {
            return (false);
        }
        return (((PageComponent) m_pComp).isSendable());
    }

    public void jsFunction_SetSendable(boolean bSendable) {
        if (m_pComp == null) {
            return;
        }
        ((PageComponent) m_pComp).setSendable(bSendable);
        ((PageComponent) m_pComp).refresh(false);
    }

    public String jsFunction_GetUnCheckedValue() {
        if (m_pComp == null) {
            return ("");
        }
        return (((PageComponent) m_pComp).getUnCheckedValue());
    }

    public void jsFunction_SetUnCheckedValue(String sID) {
        if (m_pComp == null) {
            return;
        }

        ((Shape) m_pComp).marker.checkModifiable(2048);
        // The normalized unchecked value is stored directly; unlike SetFormID, the group's current
        // value is not reset first.
        String szID = OZ.normalize(sID);

        ((PageComponent) m_pComp).setUnCheckedValue(szID);
        ((Shape) m_pComp).refresh(false);
    }

    public double jsFunction_GetInputNumberValue(String sID) {
        double dVal;

        if (m_pComp == null) {
            // NaN rather than 0 is returned for a missing component, so a caller can tell it apart
            // from a stored numeric zero.
            return (Double.NaN);
        }

        ((Shape) m_pComp).marker.checkModifiable(33161184);
        String szID = OZ.normalize(sID);

        dVal = ((Shape) m_pComp).marker.getInputNumberValue(szID);
        return (dVal);
    }

    public String jsFunction_GetInputValue(String sID) {
        String szVal;

        if (m_pComp == null) {
            return ("");
        }

        ((Shape) m_pComp).marker.checkModifiable(33161184);
        String szID = OZ.normalize(sID);

        szVal = ((Shape) m_pComp).marker.getInputValue(szID);
        return (szVal);
    }

    public boolean jsFunction_SetInputValue(String sID, String sVal, Object index, Object vIndex) {
        boolean bSuccess;

        if (m_pComp == null) {
            return (false);
        }

        ((Shape) m_pComp).marker.checkModifiable(33133728);
        String szID = OZ.normalize(sID);
        String szVal = OZ.normalize(sVal);

        // v stays 0 and bUsed stays false unless OZ.isEmptyArg reports index as empty. Only in
        // that case is vIndex resolved, filling both v and the flag that setInputValue receives.
        int v = 0;
        BoolHolder bUsed = new BoolHolder(false);
        if (OZ.isEmptyArg(null, index, false)) {
            v = ((Shape) m_pComp).marker.resolveIndex(vIndex, bUsed);
        }

        bSuccess = ((Shape) m_pComp).marker.setInputValue(szID, szVal, v, bUsed.value);
        return (bSuccess);
    }

    public boolean jsFunction_IsUnCheckable() {
        if (m_pComp == null) {
            return (false);
        }
        return (((PageComponent) m_pComp).isUnCheckable());
    }

    public void jsFunction_SetUnCheckable(boolean bUnCheckable) {
        if (m_pComp == null) {
            return;
        }
        ((PageComponent) m_pComp).setUnCheckable(bUnCheckable);
        ((Shape) m_pComp).refresh(false, 65552);
    }

    public String jsFunction_GetMultiscreenInputType() {
        if (m_pComp == null) {
            return ("");
        }
        // Only the eight exact flag words below have names. A combined word such as 257 (1 | 256)
        // matches no case and returns an empty string.
        int nMode = ((PageComponent) m_pComp).getMultiscreenFlags();
        String szValue = "";
        switch (nMode) {
            case 1:
                szValue = "MainScreenOnly";
                break;

            case 2:
                szValue = "SubScreenOnly";
                break;

            case 16:
                szValue = "VisibleMainScreenOnly";
                break;

            case 32:
                szValue = "VisibleSubScreenOnly";
                break;

            case 256:
                szValue = "EnableMainScreenOnly";
                break;

            case 512:
                szValue = "EnableSubScreenOnly";
                break;

            case 0:
                szValue = "Default";
                break;

            case 4095:
                szValue = "Always";
                break;
        }
        return (szValue);
    }

    public void jsFunction_SetMultiscreenInputType(String sVal) {
        if (m_pComp == null) {
            return;
        }

        ((Shape) m_pComp).marker.checkModifiable(33558554);
        String szVal = OZ.normalize(sVal);
        // The chosen name replaces the whole stored flag word, including the 0x1f00 enable bits
        // that SetMultiscreenEnableType manages. An unrecognized name falls through to 0, the same
        // result as "Default".
        int nMode = 0;
        if (OZ.compare(szVal, "Default") == 0) {
            nMode = 0;
        } else if (OZ.compare(szVal, "MainScreenOnly") == 0) {
            nMode = 1;
        } else if (OZ.compare(szVal, "SubScreenOnly") == 0) {
            nMode = 2;
        } else if (OZ.compare(szVal, "EnableMainScreenOnly") == 0) {
            nMode = 256;
        } else if (OZ.compare(szVal, "EnableSubScreenOnly") == 0) {
            nMode = 512;
        } else if (OZ.compare(szVal, "VisibleMainScreenOnly") == 0) {
            nMode = 16;
        } else if (OZ.compare(szVal, "VisibleSubScreenOnly") == 0) {
            nMode = 32;
        } else if (OZ.compare(szVal, "Always") == 0) {
            nMode = 4095;
        }
        ((PageComponent) m_pComp).setMultiscreenFlags(nMode);
        // Every child button receives the same word; without this loop the buttons would keep
        // their old flags while the group reports the new ones.
        ObjectList pChildren = ((PageComponent) m_pComp).getChildren();
        for (int i = 0; i < pChildren.size(); i++) {
            ((ChildComponent) pChildren.get(i)).setMultiscreenFlags(nMode);
        }
        ((Shape) m_pComp).refresh(true, 50458640);
    }

    public String jsFunction_GetValue() {
        if (m_pComp == null) {
            return ("");
        }

        ((Shape) m_pComp).marker.checkModifiable(33161184);

        // The value text comes from getValueText(false) and is only read after the modifiability
        // check has run.
        return (((PageComponent) m_pComp).getValueText(false));
    }

    public boolean jsFunction_SetValue(String sVal) {
        if (m_pComp == null) {
            return (false);
        }

        ((Shape) m_pComp).marker.checkModifiable(33133728);
        String szVal = OZ.normalize(sVal);
        // The normalized value is expanded by fillValues into a list of strings; each child then
        // tests itself against the whole list through matches.
        ObjectList oValues = new ObjectList(String.class);

        ((PageComponent) m_pComp).fillValues(szVal, oValues);
        // bResult turns true once any child matches, becomes the return value, and decides whether
        // the saved group state is restored after the loop.
        boolean bResult = false;
        ObjectList pChildren = ((PageComponent) m_pComp).getChildren();
        // The view listener is fetched once before matching; it receives a change mark for each
        // matched child in the second loop.
        PageHolder pHolder = ((Shape) m_pComp).marker.getDocumentLoader().getViewListener();
        // The group state is saved before matching and restored afterwards only when no child
        // matched, so a matching value keeps the state that matching set.
        int nState = ((PageComponent) m_pComp).getState();
        // Matched children are collected here and invalidated only after matching is complete, so
        // repaint and change marks run against the final state.
        ObjectList pPageChildren = new ObjectList( ChildComponent.class);
        ChildComponent pScr;
        for (int i = 0; i < pChildren.size(); i++) {
            pScr = (ChildComponent) pChildren.get(i);
            if (pScr.matches(oValues)) {
                bResult = true;
                // A matched child that sits on a page flags that page's content as changed; a
                // child without a page is still collected for invalidation.
                if (pScr.page != null) {
                    pScr.page.setContentChanged(true);
                }
                pPageChildren.add(pScr);
            }
        }
        if (bResult == false) {
            ((PageComponent) m_pComp).restoreState(nState);
        }
        for (int i = 0; i < pPageChildren.size(); i++) {
            pScr = (ChildComponent) pPageChildren.get(i);
            pScr.marker.invalidate(pScr, 15);
            pHolder.markChanged(pScr, 15);
        }
        return (bResult);
    }

    public Scriptable jsFunction_GetInputComponent(String sID) {
        if (m_pComp == null) {
            return null;
        }

        ((Shape) m_pComp).marker.checkModifiable(33161184);
        String szID = OZ.normalize(sID);
        // The ID is looked up first as a single input shape, whose page is refreshed before its
        // script object is returned. It is tried as an input group only when no shape is found.
        Shape pShape = ((Shape) m_pComp).marker.findInputShape(szID, true);
        if (pShape != null) {
            if (pShape.page != null) {
                pShape.page.refresh();
            }
            return (pShape.getScriptObject(true));
        }

        PageComponent pScr = ((Shape) m_pComp).marker.findInputGroup(szID);
        if (pScr != null) {
            return (pScr.getScriptObject(true));
        }

        // Null here means neither the shape lookup nor the group lookup found the normalized ID.
        return (null);
    }

    public String jsFunction_GetMultiscreenEnableType() {
        if (m_pComp == null) {
            return ("");
        }
        // Only bits 0x1f00 are read. For example, flags 0x201 mask to 0x200 = 512 and give
        // "SubScreenOnly", while the word written for "Always" masks to 0xf00 = 3840. A mix such
        // as 0x300 matches no case and gives "".
        int nMode = ((PageComponent) m_pComp).getMultiscreenFlags() & 0x1f00;
        String szValue = "";
        switch (nMode) {
            case 256:
                szValue = "MainScreenOnly";
                break;

            case 512:
                szValue = "SubScreenOnly";
                break;

            case 0:
                szValue = "Default";
                break;

            case 3840:
                szValue = "Always";
                break;

            case 4096:
                szValue = "None";
                break;
        }
        return (szValue);
    }

    public void jsFunction_SetMultiscreenEnableType(String sVal) {
        if (m_pComp == null) {
            return;
        }

        ((Shape) m_pComp).marker.checkModifiable(33558554);
        String szVal = OZ.normalize(sVal);
        int nMode = ((Shape) m_pComp).getMultiscreenFlags();
        // Unlike SetMultiscreenInputType, the other bits survive: only 0x1f00 is cleared before
        // one enable code is OR-ed in. For example, stored 0x201 with "MainScreenOnly" becomes
        // 0x001 | 0x100 = 0x101. "Default" and unknown names leave the enable bits cleared, which
        // GetMultiscreenEnableType reads back as "Default".
        nMode = nMode & ~0x1f00;
        if (OZ.compare(szVal, "MainScreenOnly") == 0) {
            nMode |= 0x100;
        } else if (OZ.compare(szVal, "SubScreenOnly") == 0) {
            nMode |= 0x200;
        } else if (OZ.compare(szVal, "Always") == 0) {
            nMode |= 0xf00;
        } else if (OZ.compare(szVal, "None") == 0) {
            nMode |= 0x1000;
        }
        ((Shape) m_pComp).setMultiscreenFlags(nMode);
        // Children receive the full combined word, including the input bits kept from the group,
        // not only the new enable bits.
        ObjectList pChildren = ((PageComponent) m_pComp).getChildren();
        for (int i = 0; i < pChildren.size(); i++) {
            ((ChildComponent) pChildren.get(i)).setMultiscreenFlags(nMode);
        }
        ((Shape) m_pComp).refresh(true, 50397200);
    }

    public boolean jsFunction_IsRequired() {
        if (m_pComp == null) {
            return (false);
        }
        return (((PageComponent) m_pComp).isRequired());
    }

    public void jsFunction_SetRequired(boolean bRequired) {
        if (m_pComp == null) {
            return;
        }
        ((PageComponent) m_pComp).setRequired(bRequired);
        ((Shape) m_pComp).refresh(true, 50397200);
    }

    public boolean jsFunction_IsConfirmed() {
        if (m_pComp == null) {
            return (false);
        }
        return (((PageComponent) m_pComp).isConfirmed());
    }

    public void jsFunction_SetConfirmed(boolean bConfirmed) {
        if (m_pComp == null) {
            return;
        }
        ((PageComponent) m_pComp).setConfirmed(bConfirmed);
        ((Shape) m_pComp).refresh(true, 50331648);
    }

    public boolean jsFunction_IsEmpty() {
        if (m_pComp == null) {
            return (true);
        }
        // Bit 0 of the group state marks it empty: state 3 reports empty and state 2 does not. A
        // missing component also reports true, unlike the other boolean getters here.
        return ((((PageComponent) m_pComp).getState() & 1) != 0);
    }

    public Scriptable jsFunction_GetLastInputRevision() {
        if (m_pComp == null) {
            return (null);
        }

        ((Shape) m_pComp).marker.checkModifiable(33554458);

        // An empty group yields null rather than a revision object.
        if ((((PageComponent) m_pComp).getState() & 1) != 0) {
            return (null);
        }
        DateTimeValue pVal = ((PageComponent) m_pComp).getLastInputRevisionTime();
        // A missing input date falls back to the marker's current time, so a non-empty group
        // always yields a revision object.
        if (pVal == null) {
            pVal = ((Shape) m_pComp).marker.getCurrentTime();
        }

        ObjectContext context = ((Shape) m_pComp).marker.getScriptContext();
        // The revision object is built by constructor name in the marker's script scope and then
        // cast, so the cast holds only if that name builds an OZCOZDRevisionCmd. Setting binds it
        // to this marker and the chosen time before it is returned.
        OZCOZDRevisionCmd pRevision = (OZCOZDRevisionCmd) (context.context.newObject(context.scope, "OZCOZDRevisionCmd", new Object[0]));
        pRevision.Setting(((Shape) m_pComp).marker, pVal);
        return pRevision;
    }

    public double jsFunction_GetLastInputTime() {
        if (m_pComp == null) {
            return (0.0);
        }
        ((Shape) m_pComp).marker.checkModifiable(33554458);
        // Both a missing component and an empty group return 0.0, so that value alone does not
        // tell them apart from a stored time of zero.
        if ((((PageComponent) m_pComp).getState() & 1) != 0) {
            return (0.0);
        }

        double dTime = ((Shape) m_pComp).marker.getLastInputTime(((Shape) m_pComp));
        return (dTime);
    }

    public int jsFunction_GetLastInputScreenIndex() {
        if (m_pComp == null) {
            return (0);
        }

        ((Shape) m_pComp).marker.checkModifiable(33554458);

        if ((((PageComponent) m_pComp).getState() & 1) != 0) {
            return (0);
        }

        // Only the low 16 bits of the marker's last-input screen value are returned. For example,
        // 0x00030002 gives 2, and an empty group reports 0 before the marker is asked.
        return ((((Shape) m_pComp).marker.getLastInputScreen(((Shape) m_pComp))) & 0x0000ffff);
    }

    public void jsFunction_SetMultiSelectable(boolean bMultiSelectable) {
        if (m_pComp == null) {
            return;
        }
        ((PageComponent) m_pComp).setMultiSelectable(bMultiSelectable);
        ((Shape) m_pComp).refresh(true, 65552);
    }

    public boolean jsFunction_IsMultiSelectable() {
        if (m_pComp == null) {
            return (false);
        }
        return (((PageComponent) m_pComp).isMultiSelectable());
    }

    public void jsFunction_SetMaxSelectableNumber(int nNumber) {
        if (m_pComp == null) {
            return;
        }
        ((Shape) m_pComp).marker.checkModifiable(33558586);

        ((PageComponent) m_pComp).setMaxSelectable(nNumber);
        ((Shape) m_pComp).refresh(true, 65552);
    }

    public int jsFunction_GetMaxSelectableNumber() {
        if (m_pComp == null) {
            return (0);
        }
        return (((PageComponent) m_pComp).getMaxSelectable());
    }

    public String jsFunction_GetRadioButtons() {
        if (m_pComp == null) {
            return ("[]");
        }

        ObjectList pChildren = ((PageComponent) m_pComp).getChildren();
        ChildComponent pScr;
        // The list is built without its opening bracket: "]" is appended after the loop and "["
        // prepended at the end. A comma goes before every entry except the first, because the
        // builder is empty only then. For example, a child named "a" and an unnamed child whose
        // default name is "b" give ["a","b"]; no children give "[]".
        TextBuilder sText = new TextBuilder();
        String sID;
        for (int i = 0; i < pChildren.count(); i++) {
            pScr = (ChildComponent) pChildren.elementAt(i);
            sID = pScr.getRadioName();

            if (sText.length() > 0) {
                sText.append(',');
            }
            if (OZ.isEmpty(sID)) {
                sText.append(JsonObject.quote(pScr.getDefaultName()));
            } else {
                sText.append(JsonObject.quote(sID));
            }
        }

        sText.append(']');

        String sRes = "[" + sText.toString();
        return (sRes);
    }

    public Scriptable jsFunction_GetRadioButton(String sID) {
        if (m_pComp == null) {
            return (null);
        }
        ((Shape) m_pComp).marker.checkModifiable(33161184);

        // The raw sID, not normalized, is compared with String.equals against each child's radio
        // name, or its default name when the radio name is empty. The first match in child order
        // wins, and a null sID matches nothing, so the method returns null.
        ObjectList pChildren = ((PageComponent) m_pComp).getChildren();
        ChildComponent pScr;
        String szID;
        for (int i = 0; i < pChildren.length(); i++) {
            pScr = (ChildComponent) pChildren.get(i);
            szID = pScr.getRadioName();

            if (OZ.isEmpty(szID)) {
                szID = pScr.getDefaultName();
            }
            if (szID.equals(sID)) {
                return (pScr.getScriptObject(true));
            }
        }

        return (null);
    }

    public int jsFunction_GetValueMeaningCode() {
        if (m_pComp == null) {
            return (0);
        }
        return (((PageComponent) m_pComp).getValueMeaningCode());
    }

    public void jsFunction_SetValueMeaningCode(int nValue) {
        if (m_pComp == null) {
            return;
        }
        ((PageComponent) m_pComp).setValueMeaningCode(nValue);
        ((Shape) m_pComp).refresh(false, 65552);
    }

    public String jsFunction_GetItemsJSON() {
        if (m_pComp == null) {
            return ("[]");
        }

        ObjectList pChildren = ((PageComponent) m_pComp).getChildren();
        ChildComponent pScr;
        // Each child becomes an object {"id":...,"value":...}. The id follows the same
        // name-or-default rule as GetRadioButtons. The value is the child's stored value, or
        // getValueAsText with a null ColorUtil when that is empty. For example, child "a" with
        // value "1" gives {"id":"a","value":"1"}, wrapped in brackets like the other list.
        TextBuilder sText = new TextBuilder();
        String sID;
        String sVal;
        for (int i = 0; i < pChildren.size(); i++) {
            pScr = (ChildComponent) pChildren.get(i);
            sID = pScr.getRadioName();

            if (sText.length() > 0) {
                sText.append(',');
            }

            sText.append("{\"id\":");
            if (OZ.isEmpty(sID)) {
                sText.append(JsonObject.quote(pScr.getDefaultName()));
            } else {
                sText.append(JsonObject.quote(sID));
            }

            sText.append(",\"value\":");
            if (OZ.isEmpty(pScr.getValue()) == false) {
                sText.append(JsonObject.quote(pScr.getValue()));
            } else {
                sVal = pScr.getValueAsText((ColorUtil) null);
                sText.append(JsonObject.quote(sVal));
            }

            sText.append('}');
        }

        sText.append(']');

        String sRes = "[" + sText.toString();
        return (sRes);
    }

    public void jsFunction_SetFocus(Object vIndex) {
        if (m_pComp == null) {
            return;
        }
        ((Shape) m_pComp).marker.checkModifiable(33131648);

        // Outside form mode the call stops after the modifiability check. It also stops when
        // vIndex resolves to no child or the child's page is read-only. Even then, focus is
        // requested only while the view listener has focusEnabled, and the bUsed flag from
        // resolveIndex is forwarded with the index.
        if (Environment.s_beForm == false) {
            return;
        }

        BoolHolder bUsed = new BoolHolder(false);
        int nIndex = ((Shape) m_pComp).marker.resolveIndex(vIndex, bUsed);

        ChildComponent pScr = ((PageComponent) m_pComp).findChild(nIndex);
        if (pScr == null) {
            return;
        }

        if (pScr.page.isReadOnly()) {
            return;
        }

        if (((Shape) m_pComp).marker.getDocumentLoader().getViewListener().focusEnabled) {
            ((Shape) m_pComp).marker.getDocumentLoader().getViewListener().requestFocus(pScr, nIndex, bUsed.value);
        }
    }

    public void jsFunction_KillFocus(Object vIndex) {
        if (m_pComp == null) {
            return;
        }
        ((Shape) m_pComp).marker.checkModifiable(33131648);

        // The guards match SetFocus, except that releasing focus is not gated by focusEnabled.
        if (Environment.s_beForm == false) {
            return;
        }

        BoolHolder bUsed = new BoolHolder(false);
        int nIndex = ((Shape) m_pComp).marker.resolveIndex(vIndex, bUsed);

        ChildComponent pScr = ((PageComponent) m_pComp).findChild(nIndex);
        if (pScr == null) {
            return;
        }

        if (pScr.page.isReadOnly()) {
            return;
        }

        ((Shape) m_pComp).marker.getDocumentLoader().getViewListener().releaseFocus(pScr, nIndex, bUsed.value);
    }

    public void jsFunction_EnsureVisible(Object vIndex) {
        if (m_pComp == null) {
            return;
        }
        ((Shape) m_pComp).marker.checkModifiable(33156224);

        if (Environment.s_beForm == false) {
            return;
        }

        BoolHolder bUsed = new BoolHolder(false);
        int nIndex = ((Shape) m_pComp).marker.resolveIndex(vIndex, bUsed);

        // The loader starts as the marker's own. The branch below may swap it for the current
        // view's loader, and every later step (page search, scrolling, selection) uses whichever
        // loader was chosen.
        DocumentLoader pViewer = (((Shape) m_pComp).marker.getDocumentLoader());

        // In a flat or deferred root layout, use the loader of the current view instead
        if ((pViewer.viewer.getReport().getRootLayout().isFlat() == false) && (pViewer.viewer.getReport().getRootLayout().isDeferred() == false) || pViewer.viewer.getCurrentView() == null || (pViewer.viewer.getCurrentView() == pViewer.getViewListener())) {
        } else {
            // Reached only when the root layout is flat or deferred, a current view exists and that
            // view is not this loader's own page holder. Since && binds tighter than ||, the empty
            // branch above takes every other case.
            pViewer = pViewer.viewer.getCurrentView().getDocumentLoader();
        }

        Page pPage = null;
        boolean bFound = false;
        PageHolder pCurViewer = null;
        int nCountRows;
        int nCountCols;

        // The page grid is scanned row by row, each row with its own column count, and stops at
        // the first cell holding the child's page. If the child is missing or never found, bFound
        // stays false.
        ChildComponent pScr = ((PageComponent) m_pComp).findChild(nIndex);
        if (pScr != null) {
            Page pPopupPage = pScr.page;
            DataSource pPageHolder = pViewer.getNavigator().getDataSource(true);
            nCountRows = pPageHolder.getRowCount();

            for (int nRow = 0; nRow < nCountRows; nRow++) {
                nCountCols = pPageHolder.getColumnCount(nRow);
                for (int nCol = 0; nCol < nCountCols; nCol++) {
                    pPage = pPageHolder.getPage(nRow, nCol);
                    if (pPage == pPopupPage) {
                        bFound = true;
                        break;
                    }
                }

                if (bFound) {
                    break;
                }
            }
        }

        // The || short-circuits, so isReadOnly runs only on a page that was actually found; after
        // a failed search pPage may be null or the last page scanned.
        if (bFound == false || pPage.isReadOnly()) {
            return;
        }

        // The method continues only when vIndex resolves to the marker's current focus index; any
        // other index returns silently before anything scrolls or fires.
        if (((Shape) m_pComp).marker.getFocusIndex() != nIndex) {
            return;
        }

        // The selected page is opened only when the root layout is neither flat nor deferred and a current view exists that
        // differs from this loader's page holder.
        if ((pViewer.viewer.getReport().getRootLayout().isFlat() == false) && (pViewer.viewer.getReport().getRootLayout().isDeferred() == false) && pViewer.viewer.getCurrentView() != null && (pViewer.viewer.getCurrentView() != pViewer.getViewListener())) {
            pViewer.viewer.gotoPage(pViewer.getSelectedIndex());
        }

        Navigator pRender = pViewer.getNavigator();
        DataSource pPageHolder = pRender.getDataSource(true);
        Page pCurPage = null;
        // The page at the holder's current row and column is taken as current only if the holder
        // has one there; otherwise pCurPage stays null and the found page counts as different.
        if (pPageHolder.contains(pPageHolder.getRow(), pPageHolder.getColumn())) {
            pCurPage = pPageHolder.getPage(pPageHolder.getRow(), pPageHolder.getColumn());
        }

        if (pPage != pCurPage) {
            // No scrolling while bit 0x10 of the renderer flags is set. The target offset is the
            // holder's page row for the page height plus the page top.
            if ((pRender.getFlags() & 0x10) == 0) {
                int y = 0;
                // Both page values are truncated by the int casts. For example, a page offset of
                // 1600 and a page top of 20.7 give y = 1600 + 20 = 1620.
                y = pPageHolder.getPageOffset((int)pPage.getHeight()) + (int)pPage.getY();

                pViewer.getViewPosition().scrollTo(y, pPage.getVerticalPadding(), false);
            }
        }

        ReportViewer pRenderViewer = null;
        pRenderViewer = pViewer.getViewPosition().getHolder().getDocumentLoader().viewer;
        // Same precedence as above: (not flat && not deferred) || no current view selects the
        // navigator's renderer; otherwise the render viewer's current view is used.
        if (pRenderViewer.getReport().getRootLayout().isFlat() == false && (pRenderViewer.getReport().getRootLayout().isDeferred() == false) || (pRenderViewer.getCurrentView() == null)) {
            pCurViewer = pViewer.getViewPosition().getHolder();
        } else {
            pCurViewer = pRenderViewer.getCurrentView();
        }
        // The chosen holder is told about the page together with the group's page holder for this
        // index; a null holder skips the notification but not the event below.
        if (pCurViewer != null) {
            pCurViewer.onPageSelected(pPage, ((PageComponent) m_pComp).getPageHolder(nIndex, pPage), false, false);
        }
        // OnEnsureVisible fires with the resolved index only when resolveIndex left bUsed false.
        if (bUsed.value == false) {
            ((PageComponent) m_pComp).fireEvent("OnEnsureVisible", nIndex);
        }
    }

    public boolean jsFunction_IsEnable() {
        if (m_pComp == null) {
            return (false);
        }
        return (((PageComponent) m_pComp).isEnable());
    }

    public void jsFunction_SetEnable(boolean bEnable) {
        if (m_pComp == null) {
            return;
        }

        ((Shape) m_pComp).marker.checkModifiable(768);

        ((PageComponent) m_pComp).setEnable(bEnable);
        // The group and every child take the same enable flag, and all of them change before the
        // single refresh.
        ObjectList pChildren = ((PageComponent) m_pComp).getChildren();
        for (int i = 0; i < pChildren.size(); i++) {
            ((ChildComponent) pChildren.get(i)).setEnable(bEnable);
        }

        ((Shape) m_pComp).refresh(true, 50397200);
    }

    public String jsFunction_GetDialogueFlowTitle() {
        if (m_pComp == null) {
            return ("");
        }

        // The dialogue-flow, description and tag accessors below share one pattern. Each getter
        // returns the stored text. Each setter normalizes, stores and refreshes with the same
        // arguments, without a modifiability check.
        return (((PageComponent) m_pComp).getDialogueTitle());
    }

    public void jsFunction_SetDialogueFlowTitle(String sTitle) {
        if (m_pComp == null) {
            return;
        }
        String szTitle = OZ.normalize(sTitle);

        ((PageComponent) m_pComp).setDialogueTitle(szTitle);
        ((Shape) m_pComp).refresh(false, 65552);
    }

    public String jsFunction_GetDialogueFlowQuestion() {
        if (m_pComp == null) {
            return ("");
        }

        return (((PageComponent) m_pComp).getDialogueQuestion());
    }

    public void jsFunction_SetDialogueFlowQuestion(String sQuestion) {
        if (m_pComp == null) {
            return;
        }
        String szQuestion = OZ.normalize(sQuestion);

        ((PageComponent) m_pComp).setDialogueQuestion(szQuestion);
        ((Shape) m_pComp).refresh(false, 65552);
    }

    public String jsFunction_GetDialogueFlowDescription() {
        if (m_pComp == null) {
            return ("");
        }

        return (((PageComponent) m_pComp).getDialogueDescription());
    }

    public void jsFunction_SetDialogueFlowDescription(String sDescription) {
        if (m_pComp == null) {
            return;
        }
        String szDescription = OZ.normalize(sDescription);

        ((PageComponent) m_pComp).setDialogueDescription(szDescription);
        ((Shape) m_pComp).refresh(false, 65552);
    }

    public String jsFunction_GetDialogueFlowSynonyms() {
        if (m_pComp == null) {
            return ("");
        }

        return (((PageComponent) m_pComp).getDialogueSynonyms());
    }

    public void jsFunction_SetDialogueFlowSynonyms(String sSynonyms) {
        if (m_pComp == null) {
            return;
        }
        String szSynonyms = OZ.normalize(sSynonyms);

        ((PageComponent) m_pComp).setDialogueSynonyms(szSynonyms);
        ((Shape) m_pComp).refresh(false, 65552);
    }

    public void jsFunction_SetDescription(String sText) {
        if (m_pComp == null) {
            return;
        }
        String szText = OZ.normalize(sText);

        ((PageComponent) m_pComp).setDescription(szText);
        ((Shape) m_pComp).refresh(false, 65552);
    }

    public String jsFunction_GetDescription() {
        if (m_pComp == null) {
            return ("");
        }

        return (((PageComponent) m_pComp).getDescription());
    }

    public boolean jsFunction_IsMultiScreenEnable(Object vIndex) {
        if (m_pComp == null) {
            return (false);
        }

        // Several checks run in a fixed order. The group is unusable when it is not visible at the
        // resolved index, when it is disabled, or when flag 0x1000 (written for "None" by
        // SetMultiscreenEnableType) is set.
        int nIndex = ((Shape) m_pComp).marker.resolveIndex(vIndex);
        boolean bIsMain = ((Shape) m_pComp).marker.isIndexEnabled(nIndex);

        if (((Shape) m_pComp).isVisible(nIndex) == false) {
            return (false);
        }

        if (((PageComponent) m_pComp).isEnable() == false) {
            return (false);
        }
        int nFlags = ((Shape) m_pComp).getMultiscreenFlags();

        if ((nFlags & 0x1000) != 0) {
            return (false);
        }

        // When the focus index is enabled and the marker's settings are not locked, the answer is
        // simply whether vIndex itself is an enabled index, and the screen bits are ignored.
        int nFocusIndex = ((Shape) m_pComp).marker.getFocusIndex();
        if (((Shape) m_pComp).marker.isIndexEnabled(nFocusIndex) && ((Shape) m_pComp).marker.settings.locked == false) {
            return (bIsMain);
        }
        // Otherwise, when any bit of 0xf0f is set, an enabled index needs 0x1 or 0x100 and any
        // other index needs 0x2 or 0x200. For example, flags 0x200 give false for an enabled index
        // and true for the other. Flags 16 share no bits with 0xf0f and fall through to true.
        if ((nFlags & 0xf0f) != 0) {
            if (bIsMain) {
                return ((nFlags & 0x1) != 0 || (nFlags & 0x100) != 0);
            }
            return ((nFlags & 0x2) != 0 || (nFlags & 0x200) != 0);
        }
        return (true);
    }

    public String jsFunction_GetTag() {
        if (m_pComp == null) {
            return ("");
        }
        return (((PageComponent) m_pComp).getTag());
    }

    public void jsFunction_SetTag(String sTag) {
        if (m_pComp == null) {
            return;
        }
        String szTag = OZ.normalize(sTag);
        ((PageComponent) m_pComp).setTag(szTag);
        ((Shape) m_pComp).refresh(false, 65552);
    }

    public void jsFunction_SetCustomUI(String sCUI) {
        if (m_pComp == null) {
            return;
        }
        String szCUI = OZ.normalize(sCUI);
        ((PageComponent) m_pComp).setCustomUi(szCUI);
        ((Shape) m_pComp).refresh(true);
    }

    @Override
    public void jsFunction_SetVisibleByParticipant(String sPartID, boolean bVisible) {
        if (((Shape) m_pComp) == null) {
            return;
        }

        ((Shape) m_pComp).marker.checkModifiable(768);
        String szPartID = OZ.normalize(sPartID);

        // An empty participant ID keeps mode 0 and is applied. A non-empty ID that
        // resolveParticipant maps to 0 ends the call with no change and no refresh.
        int nMode = 0;
        if (OZ.isEmpty(szPartID) == false) {
            nMode = ((Shape) m_pComp).marker.resolveParticipant(szPartID);
            if (nMode == 0) {
                return;
            }
        }

        ((Shape) m_pComp).setVisibleFor(nMode, bVisible);
        // The group and every child get the same visibility for the resolved mode before one
        // refresh.
        ObjectList pChildren = ((PageComponent) m_pComp).getChildren();
        for (int i = 0; i < pChildren.size(); i++) {
            ((ChildComponent) pChildren.get(i)).setVisibleFor(nMode, bVisible);
        }

        ((Shape) m_pComp).refresh(true, 126992);
    }

    public boolean jsFunction_IsEnableByParticipant(String sPartID) {
        if (((Shape) m_pComp) == null) {
            return (false);
        }

        String szPartID = OZ.normalize(sPartID);

        // Same ID rule as the setters: an unresolvable non-empty ID returns false without asking
        // the group.
        int nMode = 0;
        if (OZ.isEmpty(szPartID) == false) {
            nMode = ((Shape) m_pComp).marker.resolveParticipant(szPartID);
            if (nMode == 0) {
                return (false);
            }
        }

        return (((PageComponent) m_pComp).isEnabledByParticipant(nMode));
    }

    public void jsFunction_SetEnableByParticipant(String sPartID, boolean bEnabled) {
        if (((Shape) m_pComp) == null) {
            return;
        }

        ((Shape) m_pComp).marker.checkModifiable(768);
        String szPartID = OZ.normalize(sPartID);

        int nMode = 0;
        if (OZ.isEmpty(szPartID) == false) {
            nMode = ((Shape) m_pComp).marker.resolveParticipant(szPartID);
            if (nMode == 0) {
                return;
            }
        }

        boolean bChanged = false;
        bChanged = ((PageComponent) m_pComp).setEnabledByParticipant(nMode, bEnabled);

        ObjectList pChildren = ((PageComponent) m_pComp).getChildren();
        for (int i = 0; i < pChildren.size(); i++) {
            // The setter call sits inside the if, so it runs on every child. Folding it into
            // bChanged = bChanged || ... would skip every child after the first change.
            if (((ChildComponent) pChildren.get(i)).setEnabledByParticipant(nMode, bEnabled)) {
                bChanged = true;
            }
        }

        // A refresh happens only when the group or at least one child reported a change, so
        // repeating the same setting does no redraw.
        if (bChanged) {
            ((Shape) m_pComp).refresh(true, 50397200);
        }
    }

    public boolean jsFunction_IsRequiredByParticipant(String sPartID) {
        if (((Shape) m_pComp) == null) {
            return (false);
        }

        String szPartID = OZ.normalize(sPartID);

        int nMode = 0;
        if (OZ.isEmpty(szPartID) == false) {
            nMode = ((Shape) m_pComp).marker.resolveParticipant(szPartID);
            if (nMode == 0) {
                return (false);
            }
        }

        return (((PageComponent) m_pComp).isRequiredByParticipant(nMode));
    }

    public void jsFunction_SetRequiredByParticipant(String sPartID, boolean bRequired) {
        if (((Shape) m_pComp) == null) {
            return;
        }

        String szPartID = OZ.normalize(sPartID);

        int nMode = 0;
        if (OZ.isEmpty(szPartID) == false) {
            nMode = ((Shape) m_pComp).marker.resolveParticipant(szPartID);
            if (nMode == 0) {
                return;
            }
        }

        boolean bChanged = false;
        bChanged = ((PageComponent) m_pComp).setRequiredByParticipant(nMode, bRequired);

        ObjectList pChildren = ((PageComponent) m_pComp).getChildren();
        for (int i = 0; i < pChildren.size(); i++) {
            // As in SetEnableByParticipant, every child is updated, and any reported change
            // triggers the single refresh below.
            if (((ChildComponent) pChildren.get(i)).setRequiredByParticipant(nMode, bRequired)) {
                bChanged = true;
            }
        }

        if (bChanged) {
            ((Shape) m_pComp).refresh(true, 50397200);
        }
    }

    public String jsFunction_GetExecutionType(Object vIndex) {
        if (((Shape) m_pComp) == null) {
            return ("");
        }

        int nIndex = ((Shape) m_pComp).marker.resolveIndex(vIndex);
        boolean bIsMain = ((Shape) m_pComp).marker.isIndexEnabled(nIndex);
        int nCmd;

        String sExec = "";
        // A main (enabled) index reads the main execution type and any other index the sub
        // one; codes outside 0 to 4 give an empty string.
        if (bIsMain) {
            nCmd = ((BaseShape) m_pComp).getMainExecutionType();
        } else {
            nCmd = ((BaseShape) m_pComp).getSubExecutionType();
        }
        switch (nCmd) {
            case 3:
                sExec = "Direct";
                break;

            case 4:
                sExec = "Ensurevisible_At_Prev_Next";
                break;

            case 2:
                sExec = "Dialog_At_Prev_Next";
                break;

            case 1:
                sExec = "Dialog";
                break;

            case 0:
                sExec = "Default";
                break;
        }
        return (sExec);
    }

    public void jsFunction_SetExecutionType(String sType, Object nMode) {
        if (((Shape) m_pComp) == null) {
            return;
        }

        ((Shape) m_pComp).marker.checkModifiable(4154);
        // The nMode argument is an index: once resolved and tested with isIndexEnabled, it selects
        // the main or the sub execution type, mirroring GetExecutionType.
        int nIndex = ((Shape) m_pComp).marker.resolveIndex(nMode);
        boolean bIsMain = ((Shape) m_pComp).marker.isIndexEnabled(nIndex);
        String szTypeName = sType;
        // sType is compared without normalization. An unrecognized name leaves nCmd at -1, so
        // nothing is stored and no refresh runs.
        int nCmd = -1;

        if (OZ.compare(szTypeName, "Default") == 0) {
            nCmd = 0;
        } else if (OZ.compare(szTypeName, "Dialog") == 0) {
            nCmd = 1;
        } else if (OZ.compare(szTypeName, "Dialog_At_Prev_Next") == 0) {
            nCmd = 2;
        } else if (OZ.compare(szTypeName, "Direct") == 0) {
            nCmd = 3;
        } else if (OZ.compare(szTypeName, "Ensurevisible_At_Prev_Next") == 0) {
            nCmd = 4;
        }

        if (nCmd >= 0) {
            if (bIsMain) {
                ((PageComponent) m_pComp).setMainExecutionType(nCmd);
            } else {
                ((PageComponent) m_pComp).setSubExecutionType(nCmd);
            }

            ((Shape) m_pComp).refresh(false);
        }
    }

    public void jsFunction_SetGuideFocus(boolean vIndex) {
        if (((Shape) m_pComp) == null) {
            return;
        }
        ((Shape) m_pComp).marker.checkModifiable(33148032);

        if (Environment.s_beForm == false) {
            return;
        }
    }

    public void jsFunction_KillGuideFocus(boolean vIndex) {
        if (((Shape) m_pComp) == null) {
            return;
        }
        ((Shape) m_pComp).marker.checkModifiable(33148032);

        if (Environment.s_beForm == false) {
            return;
        }
    }
}
