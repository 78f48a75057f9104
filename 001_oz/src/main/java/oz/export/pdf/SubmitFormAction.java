/*
 * Writes a SubmitForm action that holds the target URL plus an optional suffix, the fields to
 * submit, the flags and a /Next link. At write time the document's AcroForm fills the widget list
 * from the target. Non-button widgets, check boxes and radio buttons are listed, followed by any
 * annotations. The constructor sets a default URL, so url is not empty from the start.
 */
package oz.export.pdf;

import oz.OZ;
import oz.ObjectList;

/**
 * 提交动作。
 */
public class SubmitFormAction extends PdfAction{
    /**
     * 窗体列表对象。
     */
    private WidgetList widgets;
    /**
     * 构造函数。
     */
    public SubmitFormAction(){
        setUrl(OZ.toBytes("http://www.vendor.example"));
        widgets = new WidgetList();
        flags = 0;
    }

    /**
     * 注解列表对象。
     */
    private ObjectList annotations = new ObjectList(FormWidget.class);
    private boolean readOnly = false;
    /**
     * 字节数组。
     */
    private byte[] url;
    private int flags;
    private String target = null;

    /**
     * 写动作内容。
     */
    @Override public void writeContent() {
        byte[] tmp;
        int totalFlags;

        // The widget list is filled from the AcroForm each time the action is written.
        getDocument().getAcroForm().findFields(getTarget(), widgets, true);

        totalFlags = 0;
        // Flags 2 adds the "#FDF" suffix and no flag bits. Flags 1 sets bit 4 only. Any other
        // value sets 4|8, giving 12. readOnly then adds 2, so flags 0 with readOnly gives 14.
        if (flags != 2) {
            if (flags != 1) totalFlags = totalFlags | 8;
            totalFlags = totalFlags | 4;
            tmp = OZ.toBytes("");
        } else {
            tmp = OZ.toBytes("#FDF");
        }

        if (readOnly) totalFlags = totalFlags | 2;

        objectNumber = getDocument().beginObject(objectNumber);

        getDocument().writeLine("/Type/Action/S /SubmitForm", 26);

        getDocument().write("/F <</FS /URL /F (", 18);
        // The URL and suffix are joined, encrypted with this object's number and formatted inside
        // the file specification.
        getDocument().write(PdfUtils.format(getDocument().encrypt(getObjectNumber(), OZ.toBytes(OZ.toText(url) + OZ.toText(tmp)))));
        getDocument().writeLine(")>>", 3);

        if (widgets.getCount() > 0 || annotations.length() > 0) {
            getDocument().write("/Fields [", 9);
            FormWidget widget;
            FormAnnotation annotation;

            int nCnt = widgets.getCount();
            for (int i = 0; i < nCnt; i++) {
                widget = widgets.get(i);
                // Plain push buttons are left out, but check boxes and radio buttons stay even
                // though they are button widgets.
                if (!(widget instanceof ButtonWidget) ||
                    widget instanceof CheckBoxWidget||
                    widget instanceof RadioButtonWidget){

                    getDocument().write(PdfUtils.format(widget.objectNumber));
                    getDocument().write(" 0 R ", 5);
                }
            }

            nCnt = annotations.length();
            for (int i = 0; i < nCnt; i++) {
                annotation = (FormAnnotation)annotations.elementAt(i);
                getDocument().write(PdfUtils.format(annotation.objectNumber));
                getDocument().write(" 0 R ", 5);
            }
            getDocument().writeLine("]", 1);
        }

        getDocument().write("/Flags ", 7);
        getDocument().writeln(PdfUtils.format(totalFlags));


        if (next != null) {
               getDocument().write("/Next ", 6);
               getDocument().write(PdfUtils.format(next.getObjectNumber()));
               getDocument().writeLine(" 0 R", 4);
        }
        getDocument().endDictionary();

        getDocument().endObject();
    }

    /**
     * 设置URL属性。
     * @param value byte[] 要设置的值。
     */
    public void setUrl(byte[] value) {
        // The bytes are turned into text before the emptiness check, and an empty URL is rejected.
        if (OZ.isEmpty(OZ.toText(value)))
              throw new PdfException("SURLCannotBeEmpty");
        url = value;
    }

    /**
     * 设置提交的窗体标记。
     * @param value 要设置的值。
     */
    public void setFlags(int value) {
        flags = value;
    }

    /**
     * 返回目标属性。
     * @return String。
     */
    public String getTarget() {
        return target;
    }

    /**
     * 设置目标属性。
     * @param value String。要设置的值。
     */
    public void setTarget(String value) {
        target = value;
    }
}
