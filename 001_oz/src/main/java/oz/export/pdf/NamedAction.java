/*
 * Writes a PDF named action as its own object: the action type, the action name after /N/, and a
 * /Next reference when another action is chained. setActionName rejects empty names.
 */
package oz.export.pdf;

import oz.OZ;

/**
 * 指定命名动作。
 */
public class NamedAction extends PdfAction{
    /**
     * 构造函数。
     */
    public NamedAction(){
    }

    private String actionName = "";

    /**
     * 写动作内容。
     */
    @Override  public  void writeContent(){
        getDocument().beginObject(objectNumber);
        // 23 is the length of this literal. The name written next completes the /N value with no
        // separator.
        getDocument().write("/Type/Action/S/Named/N/", 23);
        getDocument().write(actionName, actionName.length());

        if (next != null) {
            getDocument().write("/Next ", 6);
            getDocument().write(PdfUtils.format(next.getObjectNumber()));
            getDocument().writeLine(" 0 R", 4);
        }

        getDocument().endDictionary();

        getDocument().endObject();
    }

    /**
     * 设置动作名称。
     * 动作名称参见规范文档。
     * @param value String 要设置的值。
     */
    public void setActionName(String value){
        if (OZ.isEmpty(value))
            throw new PdfException("SActionTypeCannotBeEmpty");

        actionName = value;
    }
}
