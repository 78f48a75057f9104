/*
 * Reads and writes a side band's binding order as a comma-separated list of band names. The setter
 * keeps only names already present in the current order list, in the order the script gives them.
 * It stores them joined with a fixed separator string.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.ObjectList;
import oz.client.shape.SideBandComponent;
import oz.util.StringSplitter;

public class OZCSideBandCmd extends OZCBandCmd {

    public OZCSideBandCmd() {
        super();
    }

    public OZCSideBandCmd(Object p) {
        super(p);
    }

    public String jsFunction_GetBindingOrderList() {
        if (m_pComp == null)
            return "";

        ObjectList
                objs = ((SideBandComponent) m_pComp).getBindingOrderList();
        // A null or empty list yields an empty string instead of a join result.
        if (objs == null || objs.count() == 0) {
            return "";
        }
        return StringSplitter.join(",", objs);

    }

    public void jsFunction_SetBindingOrderList(String sArg) {
        if (m_pComp == null)
            return;

        sArg = OZ.normalize(sArg);
        ((SideBandComponent)
                m_pComp).marker.checkModifiable(8);
        ObjectList
                orgObjs = ((SideBandComponent) m_pComp).getBindingOrderList();
        String
                names[] = StringSplitter.split(",", sArg);
        ObjectList
                objs = new ObjectList(String.class);
        // keep only the names that exist in the current order list
        for (int k = 0; k < names.length; k++) {
            String
                    sBandName = OZ.trim(names[k]);
            if (orgObjs != null) {
                int l;
                for (l = 0; l < orgObjs.count(); l++) {
                    String
                            bandName = (String) orgObjs.elementAt(l);
                    if (bandName.equals(sBandName)) {
                        objs.add(sBandName);
                        break;
                    }
                }
            }
        }
        // The kept names are joined with the separator string below rather than the comma used for
        // script input and output, and then passed to setBindingOrderList with false.
        sArg = StringSplitter.join("#%$oz*&^",
                (String[]) objs.toArray());

        ((SideBandComponent) m_pComp).setBindingOrderList(sArg, false);

    }

}
