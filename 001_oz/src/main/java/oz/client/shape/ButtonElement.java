package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.IOException;
import java.net.URL;

import oz.LookupTable;
import oz.client.ClientInfo;
import oz.client.ClientViewer;
import oz.client.FontFactory;
import oz.client.Rect;
import oz.client.graphics.ColorUtil;
import oz.client.BorderRadius;
import oz.client.BorderThickness;
import oz.client.FloatValue;
import oz.client.util.DateTimeValue;
import oz.client.Point2;
import oz.client.graphics.Context;
import oz.client.util.TextRunRenderer;

/**
 * A shape that shows text or content of its own, such as a label or an input control. It holds
 * the text, the font, the inner margins and the alignment, and draws the text into its content
 * rectangle.
 */
public class ButtonElement extends Shape implements ShapeComponent {
    /**
     * The viewer showing this shape; null while the shape is not shown.
     */
    public ClientViewer viewer;

    private URL documentBase;

    /**
     * The URL that relative sources in this shape's content are resolved against, or null.
     */
    public URL documentBase() {
        if (documentBase == null && marker != null) {
            return marker.getBaseUrl();
        }
        return documentBase;
    }

    public ButtonElement() {
        super();
    }

    public ButtonElement(GroupComponent owner) {
        super(owner);
    }

    public ButtonElement(ButtonElement original, GroupComponent owner) {
        super(original, owner);
        text = original.text;
        documentBase = original.documentBase;
        formId = original.formId;
        fieldName = original.fieldName;
        dataSetName = original.dataSetName;
        odiName = original.odiName;
        dataType = original.dataType;
        format = original.format;
        action = original.action;
        pattern = original.pattern;
    }

    public ButtonElement(GroupComponent owner, CJDataInputStream reader, int version, LookupTable lookup) throws IOException {
        super(owner, reader, version, lookup);
        text = reader.readString();
        formId = reader.readString();
        fieldName = reader.readString();
        dataSetName = reader.readString();
        odiName = reader.readString();
        dataType = reader.readInt();
        format = reader.readString();
    }


    @Override
    public void writeTo(CJDataOutputStream writer, int version) throws IOException {
        super.writeTo(writer, version);
        writer.writeString(text);
        writeBinding(writer);
    }

    @Override
    public void writeWithContext(CJDataOutputStream writer, LookupTable lookup, int version) throws IOException {
        super.writeWithContext(writer, lookup, version);
        writer.writeString(text);
        writeBinding(writer);
    }

    /**
     * Writes what the element is known and bound by, after its text: its form id, field, data
     * set, ODI, data type and display format.
     */
    private void writeBinding(CJDataOutputStream writer) throws IOException {
        writer.writeString(formId);
        writer.writeString(fieldName);
        writer.writeString(dataSetName);
        writer.writeString(odiName);
        writer.writeInt(dataType);
        writer.writeString(format);
    }

    @Override
    public String getScriptClassName() {
        return "OZCOneCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Text

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * The text shown for the shape; plain text shapes show their text.
     */
    public String getDisplayText() {
        return text;
    }

    /**
     * How the text is drawn: 1 laid out in the content rectangle, 2 quick (one line), 8 drawn
     * directly without layout; 0 draws no text.
     */
    public int getCellMode() {
        return properties.getInt(1114113);
    }

    public void setCellMode(int mode) {
        properties = properties.with(1114113, mode);
    }

    /**
     * Image or text placement: 17 centred, 8 top, 9 top right, 10 left, 11 right, 12 bottom left,
     * 13 bottom, 14 bottom right.
     */
    public int getAlignment() {
        return properties.getInt(2163713);
    }

    public void setAlignment(int alignment) {
        properties = properties.with(2163713, alignment);
    }

    /**
     * Horizontal text alignment: 0 centre, 1 left, 2 right, 3 spread, 4 justify.
     */
    public int getHorizontalAlign() {
        return properties.getInt(1245445);
    }

    public void setHorizontalAlign(int align) {
        properties = properties.with(1245445, align);
    }

    /**
     * Vertical text alignment: 0 centre, 1 top, 2 bottom.
     */
    public int getVerticalAlign() {
        return properties.getInt(1245446);
    }

    public void setVerticalAlign(int align) {
        properties = properties.with(1245446, align);
    }

    // ----------------------------------------------------------------------------------------
    // Font

    public String getFontName() {
        String name = properties.getString(1179661);
        return name.length() == 0 ? "Dialog" : name;
    }

    public void setFontName(String name) {
        properties = properties.with(1179661, (Object)name);
    }

    /**
     * The font size in points; 10 when none is set.
     */
    public int getFontSize() {
        return properties.contains(1179662) ? properties.getInt(1179662) : 10;
    }

    public void setFontSize(int size) {
        properties = properties.with(1179662, size);
    }

    /**
     * Low four bits: the style (0 plain, 1 bold, 2 italic, 3 bold italic); next four bits: the
     * decoration (1 underline, 2 strikeout, 3 double strikeout, 4 underline and strikeout, 5
     * underline and double strikeout).
     */
    public int getFontStyle() {
        return properties.getInt(1179663);
    }

    public void setFontStyle(int style) {
        properties = properties.with(1179663, style);
    }

    /**
     * The font of the shape's text.
     */
    public ClientInfo getFontInfo() {
        String fontName = properties.getString(1179661);
        return new ClientInfo(fontName.length() == 0 ? "Dialog" : fontName, getFontStyle() & 15, getFontSize(), properties.getInt(1179685));
    }

    // ----------------------------------------------------------------------------------------
    // Margins and content rectangle

    public double getLeftInternalMargin() {
        return properties.getDouble(1245453);
    }

    public void setLeftInternalMargin(double value) {
        properties = properties.with(1245453, value);
    }

    public double getTopInternalMargin() {
        return properties.getDouble(1245454);
    }

    public void setTopInternalMargin(double value) {
        properties = properties.with(1245454, value);
    }

    public double getRightInternalMargin() {
        return properties.getDouble(1245455);
    }

    public void setRightInternalMargin(double value) {
        properties = properties.with(1245455, value);
    }

    public double getBottomInternalMargin() {
        return properties.getDouble(1245456);
    }

    public void setBottomInternalMargin(double value) {
        properties = properties.with(1245456, value);
    }

    /**
     * The area the text is laid out in, relative to the shape: left and top are the left and top
     * margins, right and bottom the width and height less the right and bottom margins.
     */
    public Rect getContentRect() {
        Rect rect = new Rect();
        rect.left = getLeftInternalMargin();
        rect.top = getTopInternalMargin();
        rect.right = width - getRightInternalMargin();
        rect.bottom = height - getBottomInternalMargin();
        return rect;
    }

    /**
     * The content rectangle for quick drawing: the whole shape, without margins.
     */
    public Rect getQuickContentRect() {
        Rect rect = new Rect();
        rect.right = width;
        rect.bottom = height;
        return rect;
    }

    /**
     * The width inside the margins.
     */
    public double getInnerWidth() {
        return Math.max(0.0, width - getLeftInternalMargin() - getRightInternalMargin());
    }

    /**
     * The height inside the margins.
     */
    public double getInnerHeight() {
        return Math.max(0.0, height - getTopInternalMargin() - getBottomInternalMargin());
    }

    /**
     * The radius of rounded corners; 0 for square corners.
     */
    public double getCornerRadius() {
        return properties.getDouble(1114114);
    }

    public void setCornerRadius(double radius) {
        properties = properties.withWide(1114114, radius);
    }

    /**
     * The corner radius drawn while the shape has no content; the shape's corner radius.
     */
    public double getEmptyCornerRadius() {
        return getCornerRadius();
    }

    // ----------------------------------------------------------------------------------------
    // Drawing

    /**
     * Fills the shape's box at x, y with color.
     */
    public void fillBackground(ColorUtil util, double x, double y, int color) {
        util.fillRect(x, y, width, height, color);
    }

    /**
     * Draws the shape's frame at x, y with the line colour and width; nothing when the width is
     * 0 or the shape is transparent to lines.
     */
    public void drawFrame(ColorUtil util, double x, double y) {
        double lineWidth = getLineWidth();
        if (lineWidth > 0.0) {
            util.drawOutline(x, y, width, height, getLineColor(), lineWidth, null);
        }
    }

    /**
     * Draws the display text into the rectangle l, t, r, b (relative to x, y) with the shape's
     * font, colour and alignment. Lines are broken at line feeds and, with word wrap, where they
     * leave the rectangle; text outside the rectangle is not clipped.
     */
    public void drawText(ColorUtil util, double x, double y, double l, double t, double r, double b, boolean selected) {
        String shown = getDisplayText();
        if (shown == null || shown.length() == 0) {
            return;
        }
        ClientInfo info = getFontInfo();
        Font font = FontFactory.createFont(info.getFontName(), info.getFontStyle(), info.getFontSize());
        FontMetrics metrics = util.getFontMetrics(font);
        // broken at line feeds and, with word wrap, where a line leaves the rectangle
        oz.ObjectList runs = breakLines(util, shown, font, isWordWrap() ? r - l : -1.0);
        String[] lines = new String[runs.size()];
        for (int i = 0; i < lines.length; i++)
            lines[i] = ((oz.client.util.TextRun)runs.get(i)).text;
        double lineHeight = metrics.getHeight();
        double textHeight = lineHeight * lines.length;
        double top;
        switch (getVerticalAlign()) {
            case 1:
                top = t;
                break;
            case 2:
                top = b - textHeight;
                break;
            default:
                top = t + (b - t - textHeight) / 2.0;
                break;
        }
        for (int i = 0; i < lines.length; i++) {
            double lineWidth = metrics.stringWidth(lines[i]);
            double left;
            switch (getHorizontalAlign()) {
                case 1:
                case 4:
                    left = l;
                    break;
                case 2:
                    left = r - lineWidth;
                    break;
                default:
                    left = l + (r - l - lineWidth) / 2.0;
                    break;
            }
            util.drawString(lines[i], x + left, y + top + i * lineHeight + metrics.getAscent(), font, getForegroundColor());
        }
    }

    /**
     * Draws the display text on one line, cut where it leaves the rectangle.
     */
    public void drawTextQuick(ColorUtil util, double x, double y, double l, double t, double r, double b, boolean selected) {
        String shown = getDisplayText();
        if (shown == null || shown.length() == 0) {
            return;
        }
        int cut = shown.indexOf('\n');
        String line = cut < 0 ? shown : shown.substring(0, cut);
        ClientInfo info = getFontInfo();
        Font font = FontFactory.createFont(info.getFontName(), info.getFontStyle(), info.getFontSize());
        FontMetrics metrics = util.getFontMetrics(font);
        while (line.length() > 0 && metrics.stringWidth(line) > r - l) {
            line = line.substring(0, line.length() - 1);
        }
        util.drawString(line, x + l, y + t + (b - t - metrics.getHeight()) / 2.0 + metrics.getAscent(), font, getForegroundColor());
    }

    /**
     * Draws the display text directly, line by line from the top left of the rectangle.
     */
    public void drawTextDirect(ColorUtil util, double x, double y, double l, double t, double r, double b, boolean selected) {
        String shown = getDisplayText();
        if (shown == null || shown.length() == 0) {
            return;
        }
        ClientInfo info = getFontInfo();
        Font font = FontFactory.createFont(info.getFontName(), info.getFontStyle(), info.getFontSize());
        FontMetrics metrics = util.getFontMetrics(font);
        String[] lines = shown.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            util.drawString(lines[i], x + l, y + t + i * metrics.getHeight() + metrics.getAscent(), font, getForegroundColor());
        }
    }

    @Override
    public void drawShape(ColorUtil util, double ox, double oy) {
        if (!isTransparent()) {
            fillBackground(util, ox, oy, getBackgroundColor());
        }
        Rect rect = getContentRect();
        drawText(util, ox, oy, rect.left, rect.top, rect.right, rect.bottom, false);
        drawFrame(util, ox, oy);
    }

    /**
     * The rotation of the shape's content in degrees.
     */
    public double getRotation() {
        return getAngle();
    }

    /**
     * The stored rotation angle in degrees.
     */
    public double getAngle() {
        return properties.getDouble(1114115);
    }

    /**
     * The title (tooltip caption) of the shape.
     */
    public String getTitle() {
        return properties.getString(2162945);
    }

    public void setTitle(String title) {
        properties = properties.with(2162945, (Object)title);
    }

    public void setStyleName(String name) {
        properties = properties.with(1114116, (Object)name);
    }

    /**
     * The stored value as text, used by formats: the text.
     */
    protected String text = "";

    // ----------------------------------------------------------------------------------------
    // Properties set and read by the script commands (OZCOneCmd): data binding, text, borders,
    // barcode and 2-D code settings. Each is kept in a field of its own.

    public int getAutoFontSize() {
        return autoFontSize;
    }

    public void setAutoFontSize(int autoFontSize) {
        this.autoFontSize = autoFontSize;
    }

    private int autoFontSize;

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundAlpha(int backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
    }

    private int backgroundAlpha = 255;

    public double getBarcodeDataGap() {
        return barcodeDataGap;
    }

    public void setBarcodeDataGap(double barcodeDataGap) {
        this.barcodeDataGap = barcodeDataGap;
    }

    private double barcodeDataGap;

    public int getBarcodeDataPosition() {
        return barcodeDataPosition;
    }

    public void setBarcodeDataPosition(int barcodeDataPosition) {
        this.barcodeDataPosition = barcodeDataPosition;
    }

    private int barcodeDataPosition;

    public int getBarcodeErrorOption() {
        return barcodeErrorOption;
    }

    public void setBarcodeErrorOption(int barcodeErrorOption) {
        this.barcodeErrorOption = barcodeErrorOption;
    }

    private int barcodeErrorOption;

    public int getBarcodeHorizontalAlign() {
        return barcodeHorizontalAlign;
    }

    public void setBarcodeHorizontalAlign(int barcodeHorizontalAlign) {
        this.barcodeHorizontalAlign = barcodeHorizontalAlign;
    }

    private int barcodeHorizontalAlign;

    public double getBarcodeMargin() {
        return barcodeMargin;
    }

    public void setBarcodeMargin(double barcodeMargin) {
        this.barcodeMargin = barcodeMargin;
    }

    private double barcodeMargin;

    public int getBarcodePrintingScale() {
        return barcodePrintingScale;
    }

    public void setBarcodePrintingScale(int barcodePrintingScale) {
        this.barcodePrintingScale = barcodePrintingScale;
    }

    private int barcodePrintingScale;

    public int getBarcodeRatio() {
        return barcodeRatio;
    }

    public void setBarcodeRatio(int barcodeRatio) {
        this.barcodeRatio = barcodeRatio;
    }

    private int barcodeRatio;

    public int getBarcodeRotation() {
        return barcodeRotation;
    }

    public void setBarcodeRotation(int barcodeRotation) {
        this.barcodeRotation = barcodeRotation;
    }

    private int barcodeRotation;

    public double getBarcodeScale() {
        return barcodeScale;
    }

    public void setBarcodeScale(double barcodeScale) {
        this.barcodeScale = barcodeScale;
    }

    private double barcodeScale;

    public int getBarcodeStyle() {
        return barcodeStyle;
    }

    public void setBarcodeStyle(int barcodeStyle) {
        this.barcodeStyle = barcodeStyle;
    }

    private int barcodeStyle;

    public String getBarcodeTitle() {
        return barcodeTitle;
    }

    public void setBarcodeTitle(String barcodeTitle) {
        this.barcodeTitle = barcodeTitle;
    }

    private String barcodeTitle = "";

    public double getBarcodeTitleGap() {
        return barcodeTitleGap;
    }

    public void setBarcodeTitleGap(double barcodeTitleGap) {
        this.barcodeTitleGap = barcodeTitleGap;
    }

    private double barcodeTitleGap;

    public int getBarcodeTitlePosition() {
        return barcodeTitlePosition;
    }

    public void setBarcodeTitlePosition(int barcodeTitlePosition) {
        this.barcodeTitlePosition = barcodeTitlePosition;
    }

    private int barcodeTitlePosition;

    public int getBorderLocation() {
        return borderLocation;
    }

    public void setBorderLocation(int borderLocation) {
        this.borderLocation = borderLocation;
    }

    private int borderLocation;

    public FloatValue getBottomBorderDash() {
        return bottomBorderDash;
    }

    public void setBottomBorderDash(FloatValue bottomBorderDash) {
        this.bottomBorderDash = bottomBorderDash;
    }

    private FloatValue bottomBorderDash = new FloatValue(0.0);

    public double getBottomBorderDashOffset() {
        return bottomBorderDashOffset;
    }

    public void setBottomBorderDashOffset(double bottomBorderDashOffset) {
        this.bottomBorderDashOffset = bottomBorderDashOffset;
    }

    private double bottomBorderDashOffset;

    public BorderRadius getBottomLeftBorderRadius() {
        return bottomLeftBorderRadius;
    }

    public void setBottomLeftBorderRadius(BorderRadius bottomLeftBorderRadius) {
        this.bottomLeftBorderRadius = bottomLeftBorderRadius;
    }

    private BorderRadius bottomLeftBorderRadius = new BorderRadius(0.0);

    public BorderRadius getBottomRightBorderRadius() {
        return bottomRightBorderRadius;
    }

    public void setBottomRightBorderRadius(BorderRadius bottomRightBorderRadius) {
        this.bottomRightBorderRadius = bottomRightBorderRadius;
    }

    private BorderRadius bottomRightBorderRadius = new BorderRadius(0.0);

    public double getCharacterSpacing() {
        return characterSpacing;
    }

    public void setCharacterSpacing(double characterSpacing) {
        this.characterSpacing = characterSpacing;
    }

    private double characterSpacing;

    public String getConditionFieldName() {
        return conditionFieldName;
    }

    public void setConditionFieldName(String conditionFieldName) {
        this.conditionFieldName = conditionFieldName;
    }

    private String conditionFieldName = "";

    public double getDataMatrixBarcodeMargin() {
        return dataMatrixBarcodeMargin;
    }

    public void setDataMatrixBarcodeMargin(double dataMatrixBarcodeMargin) {
        this.dataMatrixBarcodeMargin = dataMatrixBarcodeMargin;
    }

    private double dataMatrixBarcodeMargin;

    public int getDataMatrixEncoding() {
        return dataMatrixEncoding;
    }

    public void setDataMatrixEncoding(int dataMatrixEncoding) {
        this.dataMatrixEncoding = dataMatrixEncoding;
    }

    private int dataMatrixEncoding;

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    private String dataSetName = "";

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    private int dataType;

    public String getDistinctFieldName() {
        return distinctFieldName;
    }

    public void setDistinctFieldName(String distinctFieldName) {
        this.distinctFieldName = distinctFieldName;
    }

    private String distinctFieldName = "";

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    private int dpi;

    public int getDrawingType() {
        return drawingType;
    }

    public void setDrawingType(int drawingType) {
        this.drawingType = drawingType;
    }

    private int drawingType;

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    private int effect;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    private String expression = "";

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    private String fieldName = "";

    public Object getFontDescriptor() {
        return fontDescriptor;
    }

    private Object fontDescriptor;

    public int getFontStretch() {
        return fontStretch;
    }

    public void setFontStretch(int fontStretch) {
        this.fontStretch = fontStretch;
    }

    /** Width of the characters in percent of their normal width. */
    private int fontStretch = 100;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    private String formId = "";

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    private String format = "";

    public int getGradientColor() {
        return gradientColor;
    }

    public void setGradientColor(int gradientColor) {
        this.gradientColor = gradientColor;
    }

    private int gradientColor;

    public int getGradientType() {
        return gradientType;
    }

    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
    }

    private int gradientType;

    public int getGroupingRule() {
        return groupingRule;
    }

    public void setGroupingRule(int groupingRule) {
        this.groupingRule = groupingRule;
    }

    private int groupingRule;

    public String getHwpCellFieldName() {
        return hwpCellFieldName;
    }

    public void setHwpCellFieldName(String hwpCellFieldName) {
        this.hwpCellFieldName = hwpCellFieldName;
    }

    private String hwpCellFieldName = "";

    public int getImageAlign() {
        return imageAlign;
    }

    public void setImageAlign(int imageAlign) {
        this.imageAlign = imageAlign;
    }

    private int imageAlign;

    public DateTimeValue getLastInputRevisionTime() {
        return lastInputRevisionTime;
    }

    private DateTimeValue lastInputRevisionTime;

    public FloatValue getLeftBorderDash() {
        return leftBorderDash;
    }

    public void setLeftBorderDash(FloatValue leftBorderDash) {
        this.leftBorderDash = leftBorderDash;
    }

    private FloatValue leftBorderDash = new FloatValue(0.0);

    public double getLeftBorderDashOffset() {
        return leftBorderDashOffset;
    }

    public void setLeftBorderDashOffset(double leftBorderDashOffset) {
        this.leftBorderDashOffset = leftBorderDashOffset;
    }

    private double leftBorderDashOffset;

    public double getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(double lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    private double lineSpacing;

    public String getMergingLabelNameToLeft() {
        return mergingLabelNameToLeft;
    }

    public void setMergingLabelNameToLeft(String mergingLabelNameToLeft) {
        this.mergingLabelNameToLeft = mergingLabelNameToLeft;
    }

    private String mergingLabelNameToLeft = "";

    public String getMergingLabelNameToUpper() {
        return mergingLabelNameToUpper;
    }

    public void setMergingLabelNameToUpper(String mergingLabelNameToUpper) {
        this.mergingLabelNameToUpper = mergingLabelNameToUpper;
    }

    private String mergingLabelNameToUpper = "";

    public int getNullType() {
        return nullType;
    }

    public void setNullType(int nullType) {
        this.nullType = nullType;
    }

    private int nullType;

    public String getOdiName() {
        return odiName;
    }

    public void setOdiName(String odiName) {
        this.odiName = odiName;
    }

    private String odiName = "";

    public String getPageSeparator() {
        return pageSeparator;
    }

    public void setPageSeparator(String pageSeparator) {
        this.pageSeparator = pageSeparator;
    }

    private String pageSeparator = "";

    public int getPdf417ColumnNumber() {
        return pdf417ColumnNumber;
    }

    public void setPdf417ColumnNumber(int pdf417ColumnNumber) {
        this.pdf417ColumnNumber = pdf417ColumnNumber;
    }

    private int pdf417ColumnNumber;

    public int getPdf417Ecc() {
        return pdf417Ecc;
    }

    public void setPdf417Ecc(int pdf417Ecc) {
        this.pdf417Ecc = pdf417Ecc;
    }

    private int pdf417Ecc;

    public int getPdf417RowNumber() {
        return pdf417RowNumber;
    }

    public void setPdf417RowNumber(int pdf417RowNumber) {
        this.pdf417RowNumber = pdf417RowNumber;
    }

    private int pdf417RowNumber;

    public int getPdf417XScale() {
        return pdf417XScale;
    }

    public void setPdf417XScale(int pdf417XScale) {
        this.pdf417XScale = pdf417XScale;
    }

    private int pdf417XScale;

    public int getPdf417YScale() {
        return pdf417YScale;
    }

    public void setPdf417YScale(int pdf417YScale) {
        this.pdf417YScale = pdf417YScale;
    }

    private int pdf417YScale;

    public String getPriorLabel() {
        return priorLabel;
    }

    public void setPriorLabel(String priorLabel) {
        this.priorLabel = priorLabel;
    }

    private String priorLabel = "";

    public double getQrBarcodeMargin() {
        return qrBarcodeMargin;
    }

    public void setQrBarcodeMargin(double qrBarcodeMargin) {
        this.qrBarcodeMargin = qrBarcodeMargin;
    }

    private double qrBarcodeMargin;

    public int getQrEcc() {
        return qrEcc;
    }

    public void setQrEcc(int qrEcc) {
        this.qrEcc = qrEcc;
    }

    private int qrEcc;

    public int getQrEncoding() {
        return qrEncoding;
    }

    public void setQrEncoding(int qrEncoding) {
        this.qrEncoding = qrEncoding;
    }

    private int qrEncoding;

    public FloatValue getRightBorderDash() {
        return rightBorderDash;
    }

    public void setRightBorderDash(FloatValue rightBorderDash) {
        this.rightBorderDash = rightBorderDash;
    }

    private FloatValue rightBorderDash = new FloatValue(0.0);

    public double getRightBorderDashOffset() {
        return rightBorderDashOffset;
    }

    public void setRightBorderDashOffset(double rightBorderDashOffset) {
        this.rightBorderDashOffset = rightBorderDashOffset;
    }

    private double rightBorderDashOffset;

    public int getSummaryType() {
        return summaryType;
    }

    public void setSummaryType(int summaryType) {
        this.summaryType = summaryType;
    }

    private int summaryType;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private String tag = "";

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    private int textAlpha;

    public Object getTextAttributes() {
        return textAttributes;
    }

    private Object textAttributes;

    public int getTextBackgroundAlpha() {
        return textBackgroundAlpha;
    }

    public void setTextBackgroundAlpha(int textBackgroundAlpha) {
        this.textBackgroundAlpha = textBackgroundAlpha;
    }

    private int textBackgroundAlpha;

    public int getTextBackgroundColor() {
        return textBackgroundColor;
    }

    public void setTextBackgroundColor(int textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
    }

    private int textBackgroundColor;

    /**
     * The direction of the text (the script commands' codes: 6 horizontal, 2 and 3 vertical, 4
     * and 5 turned, 1 what the exporters write as vertical); 6 unless set, the one code every
     * reader takes as horizontal text.
     */
    public int getTextDirection() {
        return textDirection;
    }

    public void setTextDirection(int textDirection) {
        this.textDirection = textDirection;
    }

    private int textDirection = 6;

    public double getTextIndent() {
        return textIndent;
    }

    public void setTextIndent(double textIndent) {
        this.textIndent = textIndent;
    }

    private double textIndent;

    public int getTextLineColor() {
        return textLineColor;
    }

    public void setTextLineColor(int textLineColor) {
        this.textLineColor = textLineColor;
    }

    private int textLineColor;

    public int getTextRotation() {
        return textRotation;
    }

    public void setTextRotation(int textRotation) {
        this.textRotation = textRotation;
    }

    private int textRotation;

    public int getTocLevel() {
        return tocLevel;
    }

    public void setTocLevel(int tocLevel) {
        this.tocLevel = tocLevel;
    }

    private int tocLevel;

    public FloatValue getTopBorderDash() {
        return topBorderDash;
    }

    public void setTopBorderDash(FloatValue topBorderDash) {
        this.topBorderDash = topBorderDash;
    }

    private FloatValue topBorderDash = new FloatValue(0.0);

    public double getTopBorderDashOffset() {
        return topBorderDashOffset;
    }

    public void setTopBorderDashOffset(double topBorderDashOffset) {
        this.topBorderDashOffset = topBorderDashOffset;
    }

    private double topBorderDashOffset;

    public BorderRadius getTopLeftBorderRadius() {
        return topLeftBorderRadius;
    }

    public void setTopLeftBorderRadius(BorderRadius topLeftBorderRadius) {
        this.topLeftBorderRadius = topLeftBorderRadius;
    }

    private BorderRadius topLeftBorderRadius = new BorderRadius(0.0);

    public BorderRadius getTopRightBorderRadius() {
        return topRightBorderRadius;
    }

    public void setTopRightBorderRadius(BorderRadius topRightBorderRadius) {
        this.topRightBorderRadius = topRightBorderRadius;
    }

    private BorderRadius topRightBorderRadius = new BorderRadius(0.0);

    public String getUserClass() {
        return userClass;
    }

    public void setUserClass(String userClass) {
        this.userClass = userClass;
    }

    private String userClass = "";

    public int getWordWrapType() {
        return wordWrapType;
    }

    public void setWordWrapType(int wordWrapType) {
        this.wordWrapType = wordWrapType;
    }

    private int wordWrapType;

    public boolean isAutoSize() {
        return autoSize;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    private boolean autoSize;

    public boolean isBorderHidden() {
        return borderHidden;
    }

    public void setBorderHidden(boolean borderHidden) {
        this.borderHidden = borderHidden;
    }

    private boolean borderHidden;

    public boolean isChangeable() {
        return changeable;
    }

    public void setChangeable(boolean changeable) {
        this.changeable = changeable;
    }

    private boolean changeable;

    public boolean isClipping() {
        return clipping;
    }

    public void setClipping(boolean clipping) {
        this.clipping = clipping;
    }

    private boolean clipping;

    public boolean isCrlfToLf() {
        return crlfToLf;
    }

    public void setCrlfToLf(boolean crlfToLf) {
        this.crlfToLf = crlfToLf;
    }

    private boolean crlfToLf;

    public boolean isDataMatrixGs1Compatible() {
        return dataMatrixGs1Compatible;
    }

    public void setDataMatrixGs1Compatible(boolean dataMatrixGs1Compatible) {
        this.dataMatrixGs1Compatible = dataMatrixGs1Compatible;
    }

    private boolean dataMatrixGs1Compatible;

    public boolean isEnableToShrink() {
        return enableToShrink;
    }

    public void setEnableToShrink(boolean enableToShrink) {
        this.enableToShrink = enableToShrink;
    }

    private boolean enableToShrink;

    public boolean isFixNewPage() {
        return fixNewPage;
    }

    public void setFixNewPage(boolean fixNewPage) {
        this.fixNewPage = fixNewPage;
    }

    private boolean fixNewPage;

    public boolean isHorizontalWriteToRight() {
        return horizontalWriteToRight;
    }

    public void setHorizontalWriteToRight(boolean horizontalWriteToRight) {
        this.horizontalWriteToRight = horizontalWriteToRight;
    }

    private boolean horizontalWriteToRight;

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    private boolean movable;

    public boolean isPrintAmp() {
        return printAmp;
    }

    public void setPrintAmp(boolean printAmp) {
        this.printAmp = printAmp;
    }

    private boolean printAmp;

    public boolean isPrintSuppressed() {
        return printSuppressed;
    }

    public void setPrintSuppressed(boolean printSuppressed) {
        this.printSuppressed = printSuppressed;
    }

    private boolean printSuppressed;

    public boolean isRefCopy() {
        return refCopy;
    }

    public void setRefCopy(boolean refCopy) {
        this.refCopy = refCopy;
    }

    private boolean refCopy;

    public boolean isSendable() {
        return sendable;
    }

    public void setSendable(boolean sendable) {
        this.sendable = sendable;
    }

    private boolean sendable;

    public boolean isUseGradient() {
        return useGradient;
    }

    public void setUseGradient(boolean useGradient) {
        this.useGradient = useGradient;
    }

    private boolean useGradient;

    public boolean isUseThreadAtImage() {
        return useThreadAtImage;
    }

    public void setUseThreadAtImage(boolean useThreadAtImage) {
        this.useThreadAtImage = useThreadAtImage;
    }

    private boolean useThreadAtImage;

    public boolean isVerticalWriteToBottom() {
        return verticalWriteToBottom;
    }

    public void setVerticalWriteToBottom(boolean verticalWriteToBottom) {
        this.verticalWriteToBottom = verticalWriteToBottom;
    }

    private boolean verticalWriteToBottom;

    public boolean isWordWrap() {
        return wordWrap;
    }

    public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
    }

    private boolean wordWrap;

    /**
     * True when the user may change the element (it is not read-only).
     */
    public boolean isEditable() {
        return !isReadOnly();
    }

    public void setEditable(boolean editable) {
        setReadOnly(!editable);
    }


    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    private String pattern = "";

    // Frame sides, kept in the property table under the ids BaseShape reads them from.

    public BorderThickness getTopBorderThickness() {
        return thickness(properties.getObject(1179650));
    }

    public void setTopBorderThickness(BorderThickness thickness) {
        properties = properties.with(1179650, thickness);
    }

    public BorderThickness getBottomBorderThickness() {
        return thickness(properties.getObject(1179649));
    }

    public void setBottomBorderThickness(BorderThickness thickness) {
        properties = properties.with(1179649, thickness);
    }

    public BorderThickness getLeftBorderThickness() {
        return thickness(properties.getObject(1179652));
    }

    public void setLeftBorderThickness(BorderThickness thickness) {
        properties = properties.with(1179652, thickness);
    }

    public BorderThickness getRightBorderThickness() {
        return thickness(properties.getObject(1179651));
    }

    public void setRightBorderThickness(BorderThickness thickness) {
        properties = properties.with(1179651, thickness);
    }

    /** a side's thickness as kept; a side never set has none */
    private static BorderThickness thickness(Object kept) {
        return kept instanceof BorderThickness ? (BorderThickness)kept : new BorderThickness(0.0);
    }

    public int getBottomBorderColor() {
        return properties.getInt(1179681);
    }

    public void setBottomBorderColor(int color) {
        properties = properties.with(1179681, color);
    }

    public int getTopBorderColor() {
        return properties.getInt(1179682);
    }

    public void setTopBorderColor(int color) {
        properties = properties.with(1179682, color);
    }

    public int getRightBorderColor() {
        return properties.getInt(1179683);
    }

    public void setRightBorderColor(int color) {
        properties = properties.with(1179683, color);
    }

    public int getLeftBorderColor() {
        return properties.getInt(1179684);
    }

    public void setLeftBorderColor(int color) {
        properties = properties.with(1179684, color);
    }

    /**
     * The value of the element: its text.
     */
    public String getValue() {
        return getText();
    }

    /**
     * Sets the value (the text); true when it was taken.
     */
    public boolean setValue(String value) {
        setText(value);
        return true;
    }

    // Font style flags: the low four bits of the font style hold the style (1 bold, 2 italic),
    // the next four the decoration (1 underline, 2 strikeout, 3 double strikeout, 4 underline
    // and strikeout, 5 underline and double strikeout).

    public boolean isFontBold() {
        return (getFontStyle() & 1) != 0;
    }

    public void setFontBold(boolean bold) {
        setFontStyle(bold ? getFontStyle() | 1 : getFontStyle() & ~1);
    }

    public boolean isFontItalic() {
        return (getFontStyle() & 2) != 0;
    }

    public void setFontItalic(boolean italic) {
        setFontStyle(italic ? getFontStyle() | 2 : getFontStyle() & ~2);
    }

    public boolean isFontUnderline() {
        int decoration = getFontStyle() >> 4 & 15;
        return decoration == 1 || decoration == 4 || decoration == 5;
    }

    public void setFontUnderline(boolean underline) {
        setDecoration(underline, isFontStrikeOut());
    }

    public boolean isFontStrikeOut() {
        int decoration = getFontStyle() >> 4 & 15;
        return decoration == 2 || decoration == 4;
    }

    public void setFontStrikeOut(boolean strikeOut) {
        setDecoration(isFontUnderline(), strikeOut);
    }

    private void setDecoration(boolean underline, boolean strikeOut) {
        int current = getFontStyle() >> 4 & 15;
        boolean twice = !strikeOut && (current == 3 || current == 5);
        int decoration = twice ? (underline ? 5 : 3) : underline ? (strikeOut ? 4 : 1) : (strikeOut ? 2 : 0);
        setFontStyle(getFontStyle() & ~0xf0 | decoration << 4);
    }

    /**
     * The position and size of the element.
     */
    public Rect getBounds() {
        return new Rect(x, y, width, height);
    }

    /**
     * The renderer laying out the element's text runs.
     */
    public TextRunRenderer getTextRunRenderer() {
        if (textRunRenderer == null) {
            textRunRenderer = new TextRunRenderer();
        }
        return textRunRenderer;
    }

    private TextRunRenderer textRunRenderer;

    /**
     * The custom properties of a user component (drawing type 5), made on first use.
     */
    public Object customProperties;

    /**
     * Applies the element's format to its value, replacing the text shown.
     */
    public void applyFormat() {
        setText(oz.client.util.DateFormatter.formatText(getFormat(), getText()));
    }

    /**
     * The size the element's text needs with context (type the component type it is measured as;
     * fit asks to fit the current width).
     */
    public Point2 measurePreferredSize(Context context, int type, boolean fit) {
        java.awt.Font font = textFont(getFontSize());
        oz.ObjectList runs = breakLines(context, getDisplayText(), font, fit || isWordWrap() ? getInnerWidth() : -1.0);
        double widest = 0.0;
        for (int i = 0; i < runs.size(); i++) {
            widest = Math.max(widest, textWidth(context, font, ((oz.client.util.TextRun)runs.get(i)).text));
        }
        Point2 size = new Point2(widest + getLeftInternalMargin() + getRightInternalMargin(),
                Math.max(1, runs.size()) * lineHeight(context, font) + getTopInternalMargin() + getBottomInternalMargin());
        size.width = size.x;
        size.height = size.y;
        return size;
    }

    /**
     * The largest font size, not below minSize, at which text fits the element.
     */
    public int measurePreferredFontSize(Context context, int minSize, int scale, String text) {
        return fittingFontSize(context, text, getFontSize(), minSize, scale);
    }

    /** the largest size fitting searches when it may grow the font */
    private static final int MAX_FIT_FONT_SIZE = 72;

    /**
     * The largest font size, not below minSize, at which text fits the content rectangle; scale
     * 2 only shrinks from current, 3 only grows from it, any other value does both. minSize when
     * no size fits.
     */
    private int fittingFontSize(ColorUtil util, String text, int current, int minSize, int scale) {
        int low = Math.max(1, minSize);
        int high = scale == 2 ? current : Math.max(current, MAX_FIT_FONT_SIZE);
        if (scale == 3) {
            low = Math.max(low, current);
        }
        for (int size = high; size >= low; size--) {
            if (fits(util, text, size)) {
                return size;
            }
        }
        return low;
    }

    /**
     * True when text at size fits the content rectangle: no line wider than it and the lines not
     * higher.
     */
    private boolean fits(ColorUtil util, String text, int size) {
        java.awt.Font font = textFont(size);
        double innerWidth = getInnerWidth();
        oz.ObjectList runs = breakLines(util, text, font, isWordWrap() ? innerWidth : -1.0);
        for (int i = 0; i < runs.size(); i++) {
            if (textWidth(util, font, ((oz.client.util.TextRun)runs.get(i)).text) > innerWidth + 0.01) {
                return false;
            }
        }
        return runs.size() * lineHeight(util, font) <= getInnerHeight() + 0.01;
    }

    /**
     * Fires the form input event command on the element with value.
     */
    public void triggerFormInputEvent(String command, Object value) {
        oz.viewer.document.DocumentLoader loader = marker == null ? null : marker.getDocumentLoader();
        if (loader == null || loader.viewer == null) {
            return;
        }
        // the host gets the report index, the element (form id or name), the command and the input
        oz.ObjectList args = new oz.ObjectList(String.class);
        args.add(oz.OZ.numberText(Integer.valueOf(loader.getSelectedIndex())));
        args.add(Marker.inputKey(this));
        args.add(command);
        args.add(oz.OZ.asString(null, value, ""));
        if (loader.viewer.app.mode != 2) {
            loader.viewer.postMessage(1127, "OZEFormInputEventCommand", args);
        } else {
            oz.viewer.events.EventMessages.sendEformInputEvent(args);
        }
    }

    public String getPattern() {
        return pattern;
    }

    // ---- members the exporters use ----
    public boolean alignsLeft() {
        int align = getHorizontalAlign();
        return align == 1 || align == 4;
    }

    public int anchorId() {
        return anchorId;
    }

    public int borderType() {
        return borderType;
    }

    public double fitFontSize(ColorUtil textMapping, int fontSize, int value, String text) {
        // value is the scale code of measurePreferredFontSize (2 only shrinks).
        return fittingFontSize(textMapping, text, fontSize, 1, value);
    }

    public java.awt.image.BufferedImage getCachedImage() {
        return cachedImage;
    }

    public int getCellFillStyle() {
        return cellFillStyle;
    }

    public CellInfo getCellInfo() {
        return cellInfo;
    }

    public int getContentType() {
        return contentType;
    }

    public int getDiagonalType() {
        return diagonalType;
    }

    /**
     * How the element is shown, which is the kind of content it shows (getContentType: 1 text,
     * 8 rich text, 2 image); check boxes and radio buttons give their mark style instead.
     */
    public int getDisplayMode() {
        return contentType;
    }

    public oz.ObjectList getDisplayTextRuns(ColorUtil textMapping) {
        textRuns = breakLines(textMapping, getDisplayText(), textFont(getFontSize()), isWordWrap() ? getInnerWidth() : -1.0);
        return textRuns;
    }

    public int getEffectiveTextColor(boolean flag) {
        return flag ? getForegroundColor() : getDisabledColor();
    }

    public int getHatchColor() {
        return hatchColor;
    }

    public int getHatchStyle() {
        return hatchStyle;
    }

    public int getIconMode() {
        return iconMode;
    }

    public int getImageDpi() {
        return imageDpi;
    }

    public int getImageMode() {
        return imageMode;
    }

    public String getImageUrl() {
        return marker == null ? getText() : marker.getResourceLoader().resolveUrl(getText(), "image");
    }

    public double getImageZoom() {
        return imageZoom;
    }

    public String getRawDisplayText() {
        return getText();
    }

    public doc.layout.Section getRichText(ColorUtil textMapping) {
        // The HTML is read into the renderer's element tree and rendered with the element's font
        // as the base style; the rendered blocks become the section's paragraphs.
        org.jsoup.nodes.Document parsed = org.jsoup.Jsoup.parseBodyFragment(getText());
        oz.b.html.render.RenderOptions base = new oz.b.html.render.RenderOptions();
        base.setFontFamily(getFontName());
        base.setFontSize(getFontSize());
        base.setColor(getForegroundColor());
        if (isFontBold()) {
            base.bold();
        }
        if (isFontItalic()) {
            base.italic();
        }
        oz.b.html.render.HtmlTextRenderer renderer = new oz.b.html.render.HtmlTextRenderer();
        renderer.setShape(this);
        // A render that fails gives no node, and the section no paragraphs.
        doc.layout.Node rendered = renderer.render(toHtmlElement(parsed.body()), base);
        doc.layout.Section section = new doc.layout.Section(base);
        doc.layout.Paragraph last = addParagraphs(section, rendered, null);
        if (last != null && last.isEmpty() && section.getChildCount() > 1) {
            // A trailing break leaves no empty paragraph behind.
            doc.layout.Section trimmed = new doc.layout.Section(base);
            for (int i = 0; i < section.getChildCount() - 1; i++) {
                trimmed.addChild(section.getChild(i));
            }
            section = trimmed;
        }
        return section;
    }

    /** the rendered blocks that start a paragraph of their own */
    private static final java.util.Set<String> PARAGRAPH_TAGS = new java.util.HashSet<String>(java.util.Arrays.asList(
            "P", "DIV", "LI", "DT", "DD", "TD", "TH", "H1", "H2", "H3", "H4", "H5", "H6", "PRE", "BLOCKQUOTE", "CENTER"));

    /**
     * The jsoup element as the renderer's element: upper-case tag names, lower-case attribute
     * names, text kept as it stands.
     */
    private static oz.text.html.dom.HtmlElement toHtmlElement(org.jsoup.nodes.Element source) {
        oz.text.html.dom.HtmlElement element = new oz.text.html.dom.HtmlElement(source.tagName().toUpperCase());
        for (org.jsoup.nodes.Attribute attribute : source.attributes()) {
            element.getAttributes().put(attribute.getKey().toLowerCase(), attribute.getValue());
        }
        for (org.jsoup.nodes.Node child : source.childNodes()) {
            if (child instanceof org.jsoup.nodes.Element) {
                element.addChild(toHtmlElement((org.jsoup.nodes.Element)child));
            } else if (child instanceof org.jsoup.nodes.TextNode) {
                element.addChild(new oz.text.html.dom.HtmlText(((org.jsoup.nodes.TextNode)child).getWholeText()));
            }
        }
        return element;
    }

    /**
     * Adds the text runs under node to section: block tags and line breaks start a new
     * paragraph, inline blocks (SPAN, FONT, ...) go on in the current one. Returns the paragraph
     * open at the end.
     */
    private static doc.layout.Paragraph addParagraphs(doc.layout.Section section, doc.layout.Node node, doc.layout.Paragraph current) {
        if (node instanceof doc.layout.TextNode) {
            if (current == null) {
                current = new doc.layout.Paragraph(node.getContext());
                section.addChild(current);
            }
            current.addChild(node.copy());
            return current;
        }
        if (node instanceof oz.text.html.render.layout.TagElement || node instanceof oz.text.html.render.model.BoxNode) {
            // A line break (the renderer's BR marker) ends the line; the next text opens a new
            // paragraph. Other markers take no text.
            String tag = node instanceof oz.text.html.render.model.BoxNode ? ((oz.text.html.render.model.BoxNode)node).getTag()
                    : ((oz.text.html.render.layout.TagElement)node).getTagName();
            if (tag.equalsIgnoreCase("BR")) {
                if (current == null) {
                    section.addChild(new doc.layout.Paragraph(node.getContext()));
                }
                return null;
            }
            return current;
        }
        if (!(node instanceof doc.layout.Group)) {
            return current;
        }
        boolean block = node instanceof oz.text.html.render.model.CellContent
                && PARAGRAPH_TAGS.contains(((oz.text.html.render.model.CellContent)node).getTag().toUpperCase());
        if (block) {
            current = null;
        }
        int first = section.getChildCount();
        doc.layout.Group group = (doc.layout.Group)node;
        for (int i = 0; i < group.getChildCount(); i++) {
            current = addParagraphs(section, group.getChild(i), current);
        }
        if (block) {
            // the HTML alignment (0 none, 1 left, 2 center, 3 right, 4 justify) as a paragraph's
            // (0 center, 1 left, 2 right, 4 justify), set on each paragraph (line) the block
            // opened; those of a block inside it keep their own
            int align = ((oz.text.html.render.model.CellContent)node).getAlignment();
            for (int i = first; i < section.getChildCount(); i++) {
                doc.layout.Paragraph line = (doc.layout.Paragraph)section.getChild(i);
                if (line.getEndIndex() == -1) {
                    line.setEndIndex(align == 2 ? 0 : align == 3 ? 2 : align == 4 ? 4 : 1);
                }
            }
            current = null;
        }
        return current;
    }

    public int getStyle() {
        return style;
    }

    public oz.ObjectList getTextRuns(ColorUtil textMapping) {
        textRuns = breakLines(textMapping, getText(), textFont(getFontSize()), isWordWrap() ? getInnerWidth() : -1.0);
        return textRuns;
    }

    /**
     * The element's font at size points.
     */
    private java.awt.Font textFont(int size) {
        ClientInfo info = getFontInfo();
        return FontFactory.createFont(info.getFontName(), info.getFontStyle(), size);
    }

    /** how text is measured on a context without graphics */
    private static final java.awt.font.FontRenderContext MEASURE_CONTEXT = new java.awt.font.FontRenderContext(null, true, true);

    private static java.awt.font.FontRenderContext renderContext(ColorUtil util) {
        return util != null && util.getGraphics() != null ? util.getGraphics().getFontRenderContext() : MEASURE_CONTEXT;
    }

    /**
     * The width of text in font on util (null: measured without graphics), with the element's
     * character spacing between the characters.
     */
    private double textWidth(ColorUtil util, java.awt.Font font, String text) {
        if (text.length() == 0) {
            return 0.0;
        }
        return font.getStringBounds(text, renderContext(util)).getWidth() + getCharacterSpacing() * (text.length() - 1);
    }

    /**
     * The height of a line of font on util, with the element's line spacing (points, or a
     * multiple of the line when the spacing type is 0).
     */
    private double lineHeight(ColorUtil util, java.awt.Font font) {
        double height = font.getLineMetrics("Ag", renderContext(util)).getHeight();
        if (lineSpacingType == 1) {
            return height + lineSpacing;
        }
        return lineSpacing > 0.0 ? height * lineSpacing : height;
    }

    /**
     * text broken into lines (TextRun): at each line feed, and with maxWidth above 0 also where a
     * line would pass maxWidth, at a blank where there is one (such a soft break marks the line
     * continued). Empty text gives no line.
     */
    private oz.ObjectList breakLines(ColorUtil util, String text, java.awt.Font font, double maxWidth) {
        oz.ObjectList runs = new oz.ObjectList(oz.client.util.TextRun.class);
        if (text == null || text.length() == 0) {
            return runs;
        }
        String[] paragraphs = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
        for (String paragraph : paragraphs) {
            String rest = paragraph;
            while (maxWidth > 0.0 && rest.length() > 1 && textWidth(util, font, rest) > maxWidth) {
                // The longest head that fits, cut after its last blank where it has one.
                int end = 1;
                while (end < rest.length() && textWidth(util, font, rest.substring(0, end + 1)) <= maxWidth) {
                    end++;
                }
                int blank = rest.lastIndexOf(' ', end);
                int cut = blank > 0 ? blank + 1 : end;
                runs.add(textRun(rest.substring(0, cut), true));
                rest = rest.substring(cut);
            }
            runs.add(textRun(rest, false));
        }
        return runs;
    }

    private static oz.client.util.TextRun textRun(String text, boolean continued) {
        oz.client.util.TextRun run = new oz.client.util.TextRun();
        run.text = text;
        run.continued = continued;
        return run;
    }

    /**
     * Lays text out in the content rectangle of a box at x, y of width by height (the element's
     * margins and alignment; font null for the element's font) and, with draw set, draws each
     * line on util in color; each line is reported to collector when there is one.
     */
    public void drawTextRuns(ColorUtil util, String text, java.awt.Font font, double x, double y, double width, double height, int color,
            boolean wrap, boolean draw, oz.client.text.TextCollector collector) {
        if (font == null) {
            font = textFont(getFontSize());
        }
        double left = x + getLeftInternalMargin();
        double innerWidth = Math.max(0.0, width - getLeftInternalMargin() - getRightInternalMargin());
        double innerHeight = Math.max(0.0, height - getTopInternalMargin() - getBottomInternalMargin());
        oz.ObjectList runs = breakLines(util, text, font, wrap ? innerWidth : -1.0);
        double lineHeight = lineHeight(util, font);
        double ascent = font.getLineMetrics("Ag", renderContext(util)).getAscent();
        double top = y + getTopInternalMargin();
        if (getVerticalAlign() == 0) {
            top += (innerHeight - lineHeight * runs.size()) / 2.0;
        } else if (getVerticalAlign() == 2) {
            top += innerHeight - lineHeight * runs.size();
        }
        for (int i = 0; i < runs.size(); i++) {
            String line = ((oz.client.util.TextRun)runs.get(i)).text;
            double lineWidth = textWidth(util, font, line);
            double lineLeft = left;
            if (getHorizontalAlign() == 0) {
                lineLeft += (innerWidth - lineWidth) / 2.0;
            } else if (getHorizontalAlign() == 2) {
                lineLeft += innerWidth - lineWidth;
            }
            double lineTop = top + i * lineHeight;
            if (draw) {
                util.drawString(line, lineLeft, lineTop + ascent, font, color);
            }
            if (collector != null) {
                collector.addRun(line, lineLeft, lineTop, lineWidth, lineHeight);
            }
        }
    }

    public boolean hasDiagonal() {
        return diagonalType != 0;
    }

    public boolean hasHatch() {
        return hatchStyle != 0;
    }

    public boolean hasVectorIcon() {
        return vectorIcon;
    }

    public String html(ColorUtil con) {
        String shown = getText();
        // Rich text is HTML already; plain text is escaped, its line feeds written as breaks.
        if (getContentType() == 8) {
            return shown;
        }
        return XmlEscaper.escape(shown).replace("\r\n", "\n").replace("\n", "<br>");
    }

    public Rect imageInsets() {
        Rect insets = new Rect();
        insets.left = getLeftInternalMargin();
        insets.top = getTopInternalMargin();
        insets.right = getRightInternalMargin();
        insets.bottom = getBottomInternalMargin();
        return insets;
    }

    public double imageOffset() {
        return imageOffset;
    }

    public int imagePosition() {
        return imagePosition;
    }

    public int imageScaling() {
        return imageScaling;
    }

    public boolean isBoxBorder() {
        return boxBorder;
    }

    public boolean isGlyphOnly() {
        return glyphOnly;
    }

    public boolean isShadow() {
        return shadow;
    }

    public boolean isTopAligned() {
        return getVerticalAlign() == 1;
    }

    public int lineOrder() {
        return lineOrder;
    }

    public int lineSpacingType() {
        return lineSpacingType;
    }

    public oz.client.LoadedImage loadImage() {
        if (loadedImage == null) {
            loadedImage = marker == null ? new oz.client.LoadedImage(null, (oz.client.ImageCache)null, false, 72, false)
                    : new oz.client.LoadedImage(marker.getResourceLoader(), marker.getImageCache(), false, 72, false);
            loadedImage.load(getImageUrl());
        }
        return loadedImage;
    }

    /**
     * Draws the face of the element at x, y: its background (unless it is transparent) and its
     * frame, without image or label.
     */
    public void paintFace(ColorUtil target, double x, double y) {
        if (!isTransparent()) {
            fillBackground(target, x, y, getBackgroundColor());
        }
        drawFrame(target, x, y);
    }

    /**
     * Draws the label and the glyph of the element at x, y: a check box draws its box (checked
     * or not; its text is its value, not a label), a radio button its circle before its label,
     * any other element its label. Glyph-only elements draw no label.
     */
    public void paintGlyphs(ColorUtil target, double x, double y) {
        Rect rect = getContentRect();
        boolean check = this instanceof CheckBoxShape;
        boolean radio = this instanceof ChildComponent;
        if (check || radio) {
            double size = radio && ((ChildComponent)this).getIndicatorSize() > 0.0 ? ((ChildComponent)this).getIndicatorSize()
                    : Math.min(GLYPH_SIZE, rect.bottom - rect.top);
            double gx = x + rect.left;
            double gy = y + rect.top + (rect.bottom - rect.top - size) / 2.0;
            int color = getForegroundColor();
            if (check) {
                target.drawOutline(gx, gy, size, size, color, 1.0, null);
                if (((CheckBoxShape)this).isChecked()) {
                    target.drawLine(gx + size * 0.2, gy + size * 0.5, gx + size * 0.42, gy + size * 0.75, color, 1.5);
                    target.drawLine(gx + size * 0.42, gy + size * 0.75, gx + size * 0.8, gy + size * 0.25, color, 1.5);
                }
                return;
            }
            oz.PaintStyle previous = target.setPaint(null);
            target.drawRoundRect(gx, gy, gx + size, gy + size, size / 2.0, size / 2.0, 1.0, color, 255);
            if (((ChildComponent)this).isChecked()) {
                double inset = size * 0.3;
                target.setPaint(target.createPaint(color));
                target.drawRoundRect(gx + inset, gy + inset, gx + size - inset, gy + size - inset, size / 2.0 - inset, size / 2.0 - inset, 0.0, color, 255);
            }
            target.setPaint(previous);
            rect.left += size + GLYPH_GAP;
        }
        if (!isGlyphOnly()) {
            drawText(target, x, y, rect.left, rect.top, rect.right, rect.bottom, false);
        }
    }

    /** size of the check and radio glyphs when the element does not give one */
    private static final double GLYPH_SIZE = 12.0;
    /** space between a glyph and its label */
    private static final double GLYPH_GAP = 3.0;

    /**
     * Draws the element at x, y over the image drawn for it (its face as a picture): its label
     * and glyph and its frame; the background, which the image holds, is left out.
     */
    public void paintWithoutImage(ColorUtil target, double x, double y) {
        paintGlyphs(target, x, y);
        drawFrame(target, x, y);
    }

    public void releaseCachedImage() {
        cachedImage = null;
    }

    public void releaseImage() {
        loadedImage = null;
    }

    public void releaseTextRuns() {
        textRuns = null;
    }

    public void setFormatApplied(boolean flag) {
        formatApplied = flag;
    }

    public boolean usesOwnFont() {
        return ownFont;
    }

    // ---- state of the members the exporters use ----
    /** The id of the anchor (node) the element is attached to; 0 for none. */
    private int anchorId;

    /** The kind of border drawn: 0 none, others the border styles of the exporters. */
    private int borderType;

    /** How a table cell holding the element is filled. */
    private int cellFillStyle;

    /** The kind of content the element shows: 1 text (a label's own), 2 an image, 8 rich text. */
    private int contentType = 1;

    public void setContentType(int value) {
        this.contentType = value;
    }

    /** The diagonal line drawn across the element: 0 none, 1 slash, 2 back slash, 3 both. */
    private int diagonalType;

    /** The colour of the hatch pattern. */
    private int hatchColor;

    public void setHatchColor(int value) {
        this.hatchColor = value;
    }

    /** The hatch pattern drawn over the background: 0 none. */
    private int hatchStyle;

    public void setHatchStyle(int value) {
        this.hatchStyle = value;
    }

    /** How the element's icon is shown. */
    private int iconMode;

    /** How the element's image is drawn. */
    private int imageMode;

    public void setImageMode(int value) {
        this.imageMode = value;
    }

    /** The element style code. */
    private int style;

    public void setStyle(int value) {
        this.style = value;
    }

    /** Where the image sits in the element (the alignment codes of getAlignment). */
    private int imagePosition;

    /** How the image is scaled into the element. */
    private int imageScaling;

    /** The order the frame lines are drawn in. */
    private int lineOrder;

    /** How the line spacing is given: 0 as a multiple of the line height, 1 in points. */
    private int lineSpacingType;

    /** The resolution the element's image is taken at; 72 when none is set. */
    private int imageDpi = 72;

    /** The zoom the image is drawn at; 1 for its natural size. */
    private double imageZoom = 1.0;

    /** The offset of a fitted image; negative when the image is not fitted. */
    private double imageOffset = -1.0;

    /** True when the element's icon is a vector drawing. */
    private boolean vectorIcon;

    /** True when the frame is drawn as one box rather than four lines. */
    private boolean boxBorder;

    public void setBoxBorder(boolean value) {
        this.boxBorder = value;
    }

    /** True when only the glyph (check, radio mark) is drawn, without label. */
    private boolean glyphOnly;

    /** True when the element casts a shadow. */
    private boolean shadow;

    public void setShadow(boolean value) {
        this.shadow = value;
    }

    /** True when the element draws with its own font rather than its group's. */
    private boolean ownFont;

    /** An image made for export from the element, kept until releaseCachedImage. */
    private java.awt.image.BufferedImage cachedImage;

    /** The element's image, read on first use by loadImage and dropped by releaseImage. */
    private oz.client.LoadedImage loadedImage;

    /** The text runs laid out for the element, dropped by releaseTextRuns. */
    private oz.ObjectList textRuns;

    /** True once the element's format was applied to its value. */
    private boolean formatApplied;

    /** The table cell the element fills, or null. */
    private CellInfo cellInfo;

    // ---- members the document loader and the document cache use

    /**
     * Sets the value; true when it differs from the value the element had.
     */
    public boolean applyValue(String value) {
        String old = getValue();
        setValue(value);
        return !old.equals(getValue());
    }

    /**
     * Clears the value.
     */
    public void resetValue() {
        setValue("");
    }

    /**
     * The key the document's saved input table (report.input) holds the value under, as its
     * readers look it up (version: the format version of the saved data): the screen's key.
     */
    public String serializeValue(int version) {
        return oz.client.util.AttributeIndex.key(this, 0);
    }

    /**
     * The text shown for the element, as laid out with util (may be null).
     */
    public String getDisplayText(ColorUtil util) {
        return getDisplayText();
    }

    /**
     * The element takes input: it is not read-only.
     */
    public boolean isInputEnabled() {
        return isEditable();
    }

    /**
     * The action of a button (the command it runs when pressed); empty for none.
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action == null ? "" : action;
    }

    private String action = "";

    /**
     * Takes the value ai holds for this button and context, when it holds one.
     */
    public void applyButtonAttributes(oz.client.util.AttributeIndex ai, int context) {
        oz.DateHolder value = new oz.DateHolder("");
        if (ai.load(this, context, value)) {
            setValue((String)value.value);
        }
    }

    /**
     * The name of an image alignment code, as a document's viewer options save it: the names the
     * script commands read and set (SetImageAlign, SetBackgroundImageAlign); "" for a code without
     * a name (4).
     */
    public static String alignToString(int align) {
        switch (align) {
            case 0: return "Normal";
            case 1: return "Center";
            case 2: return "Fit";
            case 3: return "Tile";
            case 5: return "FitByWidth";
            case 6: return "FitByHeight";
            case 7: return "Isotropic";
            case 8: return "TopCenter";
            case 9: return "TopRight";
            case 10: return "MiddleLeft";
            case 11: return "MiddleRight";
            case 12: return "BottomLeft";
            case 13: return "BottomCenter";
            case 14: return "BottomRight";
            case 15: return "FitByWidth_Center";
            case 16: return "FitByHeight_Center";
            case 17: return "Isotropic_Center";
        }
        return "";
    }
}
