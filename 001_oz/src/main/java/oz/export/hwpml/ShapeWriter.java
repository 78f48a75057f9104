/*
 * Turns the shapes of one report page into calls on a ContentWriter: text boxes, rich-text frames,
 * pictures, lines, rectangles, circles, ellipses and tables. collectShapes must run first; it
 * gathers the visible, exportable shapes into textShapes, and writeShapes then sorts that list and
 * sends each entry through writeShape, which dispatches on type code, category and content type.
 * While writing, font names, character styles, paragraph styles and border fills are deduplicated
 * into the maps and lists handed to the constructor, each key mapping to a dense index.
 * writeStyles emits those pools, so it belongs after all shapes are written, and a running id
 * counter numbers every emitted object.
 */
package oz.export.hwpml;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import common.io.stream.StreamSource;
import core.error.DataSetIndexException;
import oz.Accessor;
import oz.BindFileHelper;
import oz.ObjectHolder;
import oz.DoubleList;
import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.client.BorderThickness;
import oz.client.ChangeTracker;
import oz.client.FloatValue;
import oz.client.ClientInfo;
import oz.client.LoadedImage;
import oz.client.Point2;
import oz.client.Rect;
import oz.client.image.ImageInfo;
import oz.client.image.ImageLoader;
import oz.client.graphics.ColorUtil;
import oz.client.graphics.Context;
import oz.client.shape.BaseShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.CellInfo;
import oz.client.shape.CheckBoxShape;
import oz.client.shape.ChildComponent;
import oz.client.shape.CircleShape;
import oz.client.shape.ComboShape;
import oz.client.shape.ComponentTypes;
import oz.client.shape.DividingLineComponent;
import oz.client.shape.EllipseShape;
import oz.client.shape.ImageShape2;
import oz.client.shape.LineComponent;
import oz.client.shape.Page;
import oz.client.shape.RoundedRectShape;
import oz.client.shape.Shape;
import oz.client.shape.TableShape;
import oz.client.shape.XmlEscaper;
import oz.client.util.TextRun;
import oz.client.ResourceLoader;
import doc.layout.Paragraph;
import doc.layout.Section;
import doc.layout.TextNode;
import oz.export.common.BorderUtil;
import oz.export.util.ExportUtil;
import oz.export.util.ImageBounds;
import oz.viewer.util.NumberFormatter;
import oz.viewer.layout.LayoutItem;
import oz.viewer.navigation.Navigator;
import oz.viewer.settings.ExportSettings;
import oz.viewer.report.ReportViewer;

/**
 * One instance serves one page: the constructor fixes the page, its margins and the shared style
 * pools, while the id counter, the image size cache and the table flag build up as shapes are
 * written.
 */
public class ShapeWriter {

    // ---- Core config (from constructor) ----
    private ExportSettings options;
    /**
     * Receives every begin, set and end call; each write method below closes what it begins with
     * the matching end call before returning, except on the early returns of writeImageFrame,
     * which return before anything is begun.
     */
    private ContentWriter writer;
    private Navigator viewConfig;
    private ReportViewer reportViewer;
    /**
     * Supplies the top and bottom margins that pageHeight, maxY and computeBounds compare against
     * the page layout's own margins.
     */
    private LayoutItem pageContext;
    private ObjectList shapeList;

    // ---- Style management ----
    private Accessor fontNames;             // font name -> index
    /**
     * Keys are comma-joined style attributes built in registerRunStyle or seeded by initStyles;
     * each value is the character style id that text runs reference.
     */
    private Accessor styleKeys;             // style key -> index
    /**
     * Each FontStyle's id equals its styleKeys index, so writeStyles can emit ids straight from
     * the list.
     */
    private ObjectList fontList;            // character styles
    /**
     * Keys come from registerFrameStyle and from the fixed default entry in writeTable; a stored
     * index plus one is the border fill id that cells reference and writeBorderStyles emits.
     */
    private Accessor borderMap;             // border key -> index
    private ObjectList borderList;          // border styles
    /**
     * Keys are built in computeLineHeight; a stored index plus 11 is the paragraph shape id, the
     * same offset writeStyles adds.
     */
    private Accessor frameMap;              // para style key -> index
    private Accessor styleMap;
    private BinDataPool documentStyles;
    /**
     * ParaStyle entries in index order, written out by writeStyles.
     */
    private ObjectList frameList;           // paragraph styles

    // ---- Shape partitioning ----
    private ObjectList allShapes = new ObjectList(Shape.class);
    /**
     * Filled by collectShapes and read by writeShapes, so it is null until collectShapes has run.
     */
    private ObjectList textShapes;
    private ObjectList tableShapes;
    private ObjectList imageShapes;
    private ObjectList lineShapes;
    /**
     * Shared by the merged-cell split in collectShapes and the sort in writeShapes, so both see
     * the same cell layout data.
     */
    private Accessor cellStyles = new Accessor();

    // ---- Counters & flags ----
    private Counters counters;
    private int pendingCount;

    private boolean shapesWritten;
    private int shapeIndex;
    private int currentIndex;
    private boolean imageStarted;
    private boolean tableStarted;
    /**
     * Set per shape by writeShape from the orientation, then read by the page-number check and by
     * computeBounds.
     */
    private boolean isRotated;
    private boolean needsInit;
    private boolean hasOverflow;
    private boolean hasSpill;
    private boolean forceImage;

    // ---- Page/viewport metrics ----
    private double pageHeight;
    private double offsetY;
    private double offsetX;
    private double marginLeft;
    private double marginTop;
    private double marginRight;
    private double marginBottom;
    /**
     * Largest bottom edge recorded by computeBounds, starting from pageHeight.
     */
    private double maxY;
    private boolean fitToPage;

    // ---- Page reference ----
    private Page currentPage;                  // current page being processed
    private int pageIndex;
    /**
     * Maps an image path to its measured size in points, so each distinct path is decoded at most
     * once per writer.
     */
    private Accessor imageSizeCache;

    // ---- Structural ----
    private int idCounter;
    private boolean keepShapes;

    /**
     * Stores the collaborators and the shared pools by reference, so every style registered
     * through this writer lands in the caller's collections. It reads the margins from the page
     * layout and pageContext and starts the id counter at 0.
     */
    public ShapeWriter(ContentWriter contentWriter,
                       Page page,
                       ExportSettings options,
                       ObjectList shapes,
                       Accessor styleMap,
                       Accessor fontNames,
                       Accessor styleKeys,
                       BinDataPool docStyles,
                       ObjectList fontList,
                       Counters counters,
                       ReportViewer reportViewer,
                       Accessor borderMap,
                       ObjectList borderList,
                       Accessor frameMap,
                       ObjectList frameList,
                       LayoutItem pageContext,
                       boolean keepShapes,
                       boolean fitToPage,
                       boolean needsInit,
                       boolean forceImage,
                       int pageIndex) {
        this.options = options;
        this.shapeList = shapes;
        this.styleMap = styleMap;
        this.fontNames = fontNames;
        this.documentStyles = docStyles;
        this.styleKeys = styleKeys;
        this.counters = counters;
        this.reportViewer = reportViewer;
        this.borderMap = borderMap;
        this.borderList = borderList;
        this.frameMap = frameMap;
        this.frameList = frameList;
        this.fontList = fontList;
        this.pageContext = pageContext;
        this.keepShapes = keepShapes;
        this.pendingCount = 0;
        this.writer = contentWriter;
        this.needsInit = needsInit;
        this.forceImage = forceImage;
        this.offsetX = 0.0;
        this.offsetY = 0.0;
        this.tableStarted = false;
        // Requires the report viewer to have an active page; its navigator is fetched once here.
        this.viewConfig = this.reportViewer.getActivePage().getNavigator();
        this.pageHeight = OZ.round(this.pageContext.getMargins().top);
        this.maxY = this.pageHeight;
        this.marginLeft = page.getLayout().getMargins().left;
        this.marginTop = page.getLayout().getMargins().top;
        this.marginRight = page.getLayout().getMargins().right;
        this.marginBottom = page.getLayout().getMargins().bottom;
        // Negative layout margins are clamped to zero for left, top and right; the bottom margin
        // is kept exactly as read.
        if (this.marginLeft < 0.0) {
            this.marginLeft = 0.0;
        }
        if (this.marginTop < 0.0) {
            this.marginTop = 0.0;
        }
        if (this.marginRight < 0.0) {
            this.marginRight = 0.0;
        }
        this.imageSizeCache = new Accessor();
        this.currentPage = page;
        this.fitToPage = fitToPage;
        this.pageIndex = pageIndex;
        this.imageStarted = false;
        this.idCounter = 0;
    }

    /**
     * Rebuilds the shape lists for the current page and must be called before writeShapes, which
     * reads textShapes. Every accepted shape ends up in textShapes; the table, image and line
     * lists are created empty here.
     */
    public void collectShapes() {
        this.textShapes = new ObjectList(Shape.class);
        this.tableShapes = new ObjectList(Shape.class);
        this.imageShapes = new ObjectList(Shape.class);
        this.lineShapes = new ObjectList(Shape.class);
        // Default styles are seeded only while the passed Counters still shows no written shape
        // and the caller asked for initialisation; writeShapes raises shapeCount, so a later call
        // after shapes were written skips the reseeding.
        if (0 == this.counters.shapeCount && this.needsInit) {
            initStyles();
        }
        // The page's own shape list replaces the empty list the field started with.
        this.allShapes = this.currentPage.getShapes();
        int numberOfShapes = this.allShapes.count();
        this.hasOverflow = false;
        this.hasSpill = false;
        double paperHeight = this.currentPage.getLayout().getPaperSize().height;
        for (int idx = 0; idx < numberOfShapes; idx++) {
            Shape shape = (Shape) this.allShapes.elementAt(idx);
            // Invisible shapes and any that ExportUtil.isExportable rejects under the export
            // options are dropped and never written.
            if (shape.isVisible() && ExportUtil.isExportable(shape, this.options)) {
                shape.getOrientation();
                if (shape instanceof ButtonElement) {
                    CellInfo ci = ((ButtonElement) shape).getCellInfo();
                    // A cell-bound element goes through addMergedCell when cell splitting is
                    // enabled, which decides how it enters textShapes; without cell info, or with
                    // splitting off, the element is added as it is.
                    if (ci != null && this.options.isCellSplitEnabled()) {
                        ExportUtil.addMergedCell(this.cellStyles, this.textShapes, this.currentPage, ci, (ButtonElement) shape);
                    } else {
                        this.textShapes.add(shape);
                    }
                } else {
                    this.textShapes.add(shape);
                }
            }
        }
    }

    /**
     * Writes the page fixed at construction, with the constructor's fit flag and page index.
     */
    public void writePage() {
        writeShapes(this.currentPage, this.fitToPage, this.pageIndex);
    }

    /**
     * Resets the per-pass flags, sorts textShapes with the cell layout data, then writes each
     * shape in sorted order, counting it on the shared Counters first. The third argument passed
     * on is the shape's position in the sorted list.
     */
    public void writeShapes(Page page, boolean fitToPage, int pageIndex) {
        this.shapesWritten = false;
        this.shapeIndex = 0;
        this.currentIndex = -1;
        ExportUtil.sortElements(this.cellStyles, this.textShapes);
        int itemCount = this.textShapes.count();
        for (int pi = 0; pi < itemCount; pi++) {
            this.counters.shapeCount++;
            writeShape((Shape) this.textShapes.elementAt(pi), page, pi);
        }
    }

    /**
     * Dispatches one shape by type code. Categories 7 and 8 from ComponentTypes are cast to
     * ButtonElement and routed by content type or control type; the remaining codes select the
     * rectangle, line, ellipse, circle or table writer, and any other shape is rendered to a
     * picture.
     */
    public void writeShape(Shape shape, Page page, int pageIndex) {
        // A fresh drawing context per shape, built from the report's font mapper, scale and render
        // settings, is used for text measurement and rich-text layout.
        Context client = new Context(null, page.report.settings.fontMapper, false,
                page.report.getScale(), page.report.settings.renderOption, page.report.getRenderHints());
        int type = shape.getShapeType();
        int category = ComponentTypes.getCategory(type);
        ButtonElement elem;
        if (category == 7) {
            elem = (ButtonElement) shape;
        } else if (category == 8) {
            elem = (ButtonElement) shape;
        } else {
            elem = null;
        }
        // Orientations 1 and 9 mark the shape as rotated, which can shift a text box's y in
        // computeBounds.
        int orientation = shape.getOrientation();
        switch (orientation) {
            case 1:
            case 9:
                this.isRotated = true;
                break;
            default:
                this.isRotated = false;
                break;
        }
        boolean parentFlagNested = false;
        // For a rotated data-bound element of data type 3 whose field is one of the three
        // page-number fields, writeTextBox keeps the full content on every line instead of
        // substituting run text.
        if (this.isRotated && elem != null && elem.getDataType() == 3) {
            String body = elem.getFieldName();
            if ("Total_Page".equals(body) || "Page_Of_Total".equals(body) || "Page_Number".equals(body)) {
                parentFlagNested = true;
            }
        }
        // Category 7: content type 1 becomes a text box, 8 a rich-text frame, 2 an image, and any
        // other is rendered to a picture; only the two text paths raise textCount.
        if (category == 7) {
            switch (elem.getContentType()) {
                case 1:
                    this.counters.textCount++;
                    writeTextBox(client, elem, page, parentFlagNested);
                    break;
                case 8:
                    this.counters.textCount++;
                    writeTextFrame(client, elem, page);
                    break;
                case 2:
                    writeElement(elem);
                    break;
                default:
                    writeFallback(shape);
                    break;
            }
        } else if (category == 8) {
            boolean hasImageSource = false;
            // hasImageSource is set only for type 82 with a non-empty value, which later sends it
            // to writeElement.
            if (type == 82 && !OZ.isEmpty(((BaseShape) elem).getValue())) {
                hasImageSource = true;
            }
            // This test sends types 82 and 57 without a value, and types 58, 89, 51, 54, 87 and
            // 88, to the final else branch; every other category 8 type continues here.
            if ((82 != type && 57 != type || !OZ.isEmpty(((BaseShape) elem).getValue()))
                    && 58 != type && 89 != type && 51 != type && 54 != type && 87 != type && 88 != type) {
                if (52 != type && 53 != type && 59 != type && 60 != type) {
                    // Type 55 with content type 2 writes the image and then renders the shape as a
                    // picture over it; any other content goes through writeRotatedText.
                    if (55 == type) {
                        if (2 == elem.getContentType()) {
                            writeElement(elem);
                            writeAsImage(shape);
                        } else {
                            writeRotatedText(client, shape, page);
                        }
                    } else if (hasImageSource) {
                        writeElement(elem);
                    } else {
                        writeFallback(shape);
                    }
                } else {
                    // Types 52, 53, 59 and 60 first write their content by content type, as
                    // category 7 does, and then add the indicator below.
                    switch (elem.getContentType()) {
                        case 1:
                            this.counters.textCount++;
                            writeTextBox(client, elem, page, parentFlagNested);
                            break;
                        case 8:
                            this.counters.textCount++;
                            writeTextFrame(client, elem, page);
                            break;
                        case 2:
                            writeElement(elem);
                            break;
                        default:
                            writeFallback(shape);
                            break;
                    }
                    // A type 53 or type 52 control in display mode 2 draws its mark as a circle
                    // only when checked and draws nothing more when unchecked; every other case
                    // renders the whole shape as a picture over the content.
                    if (53 == type && ((CheckBoxShape) elem).getDisplayMode() == 2) {
                        if (((CheckBoxShape) elem).isChecked()) {
                            writeShapeGeometry(elem, type);
                        }
                    } else if (52 == type && ((ChildComponent) elem).getDisplayMode() == 2) {
                        if (((ChildComponent) elem).isChecked()) {
                            writeShapeGeometry(elem, type);
                        }
                    } else {
                        writeAsImage(shape);
                    }
                }
            } else {
                // Content is written by content type, and the shape is also rendered as a picture
                // when its indicator width is positive.
                switch (elem.getContentType()) {
                    case 1:
                        this.counters.textCount++;
                        writeTextBox(client, elem, page, parentFlagNested);
                        break;
                    case 8:
                        this.counters.textCount++;
                        writeTextFrame(client, elem, page);
                        break;
                    case 2:
                        writeElement(elem);
                        break;
                    default:
                        writeFallback(shape);
                        break;
                }
                if (((BaseShape) elem).getIndicatorWidth() > 0.0) {
                    writeAsImage(shape);
                }
            }
        } else if (type == 23 || type == 83) {
            writeGraphic((RoundedRectShape) shape);
        } else if (type == 25 || type == 85) {
            writeLine((LineComponent) shape);
        } else if (type == 49 || type == 86) {
            writeEllipse((EllipseShape) shape);
        } else if (type == 24 || type == 84) {
            writeShapeGeometry((CircleShape) shape, shape.getShapeType());
        } else if (type == 56) {
            writeTable(client, (TableShape) shape, page);
        } else {
            writeFallback(shape);
        }
    }

    /**
     * Writes a single-paragraph text box: geometry, margins, paragraph and character style, fill,
     * borders, direction and alignment, then one text line per text run. Measurements are scaled
     * by 100 into hundredths, and only the y position passes through computeBounds, which also
     * records the lowest bottom edge.
     */
    public void writeTextBox(ColorUtil colors, ButtonElement elem, Page page, boolean isTotalPage) {
        double xPt = OZ.round((elem.getX() - 0.0) * 100.0);
        double yPt = OZ.round((elem.getY() - 0.0) * 100.0);
        double wPt = OZ.round(elem.getWidth() * 100.0);
        double hPt = OZ.round(elem.getHeight() * 100.0);
        // Only y can change here; computeBounds reads y and h, so the x, width and extra arguments
        // have no effect on the result.
        double editTop = computeBounds(xPt, yPt, wPt, hPt, 1000);
        this.writer.beginTextBox();
        this.writer.setTextBoxId(nextId());
        this.writer.setTextBoxPosition((int) xPt, (int) editTop);
        this.writer.setTextBoxSize((int) wPt, (int) hPt);
        // The margins use the non-table setters, so isNestTable is false.
        writeIndents(elem, false);
        String content = "";
        int lineCount = 1;
        ObjectList runList = null;
        // If reading the text throws, the exception is swallowed and whatever content, runs and
        // line count were set up to that point are used.
        try {
            // Without display text, justified horizontal text takes ExportUtil's justified string
            // and other text the stored text, with runs from getTextRuns; with display text,
            // justified horizontal text takes the raw display text and other text the plain one,
            // with display runs. Directions 1 and 3 never count as justified.
            String plain = elem.getDisplayText();
            if (OZ.isEmpty(plain)) {
                if (elem.getTextDirection() != 1 && elem.getTextDirection() != 3 &&
                        elem.getHorizontalAlign() == 4) {
                    content = ExportUtil.getJustifiedText(elem);
                } else {
                    content = elem.getText();
                }
                runList = elem.getTextRuns(colors);
            } else {
                if (elem.getTextDirection() != 1 && elem.getTextDirection() != 3 &&
                        elem.getHorizontalAlign() == 4) {
                    content = elem.getRawDisplayText();
                } else {
                    content = plain;
                }
                runList = elem.getDisplayTextRuns(colors);
            }
            // lineCount stays 1 when no runs are available, so the loop below still writes the
            // content once.
            if (runList != null) {
                lineCount = runList.size();
            }
        } catch (Exception ex) {
        }
        double indent = elem.getTextIndent();
        // textRowHeight already adds the 11 that writeStyles adds to paragraph shape ids, so the
        // value is a ready paragraph shape id.
        int lineHeight = textRowHeight(elem, elem.getHorizontalAlign(), elem.getFontSize(), indent);
        this.writer.setTextBoxParaShape(lineHeight);
        double fontSize = elem.getFontSize();
        // The foreground colour goes into the slot registerRunStyle names alignment, where it
        // becomes part of the style key and is stored with the FontStyle.
        int alignment = elem.getForegroundColor();
        String fontName = elem.getFontName();
        boolean isBold = elem.isFontBold();
        boolean isItalic = elem.isFontItalic();
        boolean isUnderline = elem.isFontUnderline();
        boolean isStrike = elem.isFontStrikeOut();
        // The font stretch, converted by UnitConverter.toRatio, fills the charSet slot of the
        // style key.
        int charSpacing = oz.export.UnitConverter.toRatio(elem.getFontStretch());
        double charSpace = elem.getCharacterSpacing();
        // Letter spacing becomes a value relative to the measured width: spacing times the number
        // of gaps divided by the string width. Spacing 2 on a five-character string 50 units wide
        // gives 2*4/50 = 0.16. Strings shorter than two characters have no gaps, so spacing
        // becomes 0.
        if (charSpace != 0.0) {
            if (content.length() < 2) {
                charSpace = 0.0;
            } else {
                // The context font is swapped to the element's font only for measuring and
                // restored afterwards, so later measurements on the same context are unaffected.
                ClientInfo info = colors.setFont(elem.getFontInfo());
                charSpace = charSpace * (content.length() - 1) / colors.stringWidth(content);
                colors.setFont(info);
            }
        }
        int styleIdx = registerRunStyle((int) fontSize, fontName, alignment, isBold, isItalic, isUnderline, false, false, isStrike, charSpace, charSpacing, elem);
        this.writer.setTextBoxCharShape(styleIdx);
        // Transparent boxes get only the transparent flag; otherwise the background colour, an
        // optional hatch and, when the alpha differs from 255, the alpha are written.
        if (elem.isTransparent()) {
            this.writer.setTransparentFill(true);
        } else {
            String bgCol = ColorUtil.toColorString(elem.getBackgroundColor());
            this.writer.setFillColor(bgCol);
            if (elem.hasHatch()) {
                this.writer.setHatchEnabled(elem.hasHatch());
                this.writer.setHatchColor(ColorUtil.toColorString(elem.getHatchColor()));
                this.writer.setHatchStyle(elem.getHatchStyle());
            }
            int fillType = elem.getBackgroundAlpha();
            if (fillType != 255) {
                this.writer.setFillAlpha(fillType);
            }
        }
        // Hidden borders write a single no-border flag; otherwise width, colour and line style are
        // set per side. Left and top pass leftOrTop true, so lineStyleName reads three-line widths
        // in the opposite order from right and bottom.
        if (elem.isBorderHidden()) {
            this.writer.setNoBorder(true);
        } else {
            elem.getLeftBorderThickness().getWidth();
            elem.getRightBorderThickness().getWidth();
            elem.getTopBorderThickness().getWidth();
            elem.getBottomBorderThickness().getWidth();
            this.writer.setLeftBorderWidth(elem.getLeftBorderThickness().getWidth());
            this.writer.setTopBorderWidth(elem.getTopBorderThickness().getWidth());
            this.writer.setRightBorderWidth(elem.getRightBorderThickness().getWidth());
            this.writer.setBottomBorderWidth(elem.getBottomBorderThickness().getWidth());
            String leftW = ColorUtil.toColorString(elem.getLeftBorderColor());
            String rightW = ColorUtil.toColorString(elem.getRightBorderColor());
            String topW = ColorUtil.toColorString(elem.getTopBorderColor());
            String bottomW = ColorUtil.toColorString(elem.getBottomBorderColor());
            this.writer.setRightBorderColor(rightW);
            this.writer.setLeftBorderColor(leftW);
            this.writer.setTopBorderColor(topW);
            this.writer.setBottomBorderColor(bottomW);
            String leftC = lineStyleName(elem.getLeftBorderThickness(), elem.getLeftBorderDash(), true);
            String topC = lineStyleName(elem.getTopBorderThickness(), elem.getTopBorderDash(), true);
            String rightC = lineStyleName(elem.getRightBorderThickness(), elem.getRightBorderDash(), false);
            String bottomC = lineStyleName(elem.getBottomBorderThickness(), elem.getBottomBorderDash(), false);
            this.writer.setLeftBorderType(leftC);
            this.writer.setTopBorderType(topC);
            this.writer.setRightBorderType(rightC);
            this.writer.setBottomBorderType(bottomC);
            this.writer.setBorderEffect(BorderUtil.hasBorderEffect(elem));
        }
        // Directions 2 and 6 map to HORIZONTAL, 1 to VERTICALALL, and every other value, 0
        // included, to VERTICAL.
        int dir = elem.getTextDirection();
        String vertText = "";
        switch (dir) {
            case 2:
            case 6:
                vertText = "HORIZONTAL";
                break;
            case 1:
                vertText = "VERTICALALL";
                break;
            default:
                vertText = "VERTICAL";
                break;
        }
        String alignText = "";
        // Vertical alignment 1 is TOP, 0 and 3 are CENTER, 2 is BOTTOM, 4 follows isTopAligned,
        // and any other value leaves the string empty.
        if (elem.getVerticalAlign() == 1) {
            alignText = "TOP";
        } else if (elem.getVerticalAlign() == 0) {
            alignText = "CENTER";
        } else if (elem.getVerticalAlign() == 2) {
            alignText = "BOTTOM";
        } else if (elem.getVerticalAlign() == 3) {
            alignText = "CENTER";
        } else if (elem.getVerticalAlign() == 4) {
            if (elem.isTopAligned()) {
                alignText = "TOP";
            } else {
                alignText = "BOTTOM";
            }
        }
        this.writer.setVerticalAlign(alignText);
        this.writer.setTextDirection(vertText);
        // With runs and no page-number field, each pass writes one run's text; otherwise the same
        // content is written on each of lineCount lines.
        for (int li = 0; li < lineCount; li++) {
            if (runList != null && !isTotalPage) {
                int runIdx = li;
                if (elem.getTextDirection() == 1 || elem.getTextDirection() == 3) {
                    runIdx = lineCount - (li + 1);
                }
                content = ((TextRun) runList.get(runIdx)).text;
                double rawIndent = elem.getTextIndent();
                // For justified horizontal text, a run flagged continued is joined with the next
                // one by advancing li: runs A and B flagged continued, then C, become one line ABC
                // and the loop ends after a single pass.
                if (elem.getTextDirection() != 1 && elem.getTextDirection() != 3 && elem.getHorizontalAlign() == 4) {
                    for (; ((TextRun) runList.get(li)).continued && li + 1 < lineCount; li++) {
                        content = content + ((TextRun) runList.get(li + 1)).text;
                    }
                } else {
                    boolean prevFlag = li > 0 ? ((TextRun) runList.get(li - 1)).continued : false;
                    if (rawIndent > 0.0 && !prevFlag || rawIndent < 0.0 && prevFlag) {
                        if (rawIndent < 0.0) {
                            double lineIndent = rawIndent - 1.0;
                        }
                    } else {
                        double lineIndent = 0.0;
                    }
                }
            }
            // Escaping comes first so the inserted TAB element is not itself escaped; carriage
            // returns and line feeds are dropped because every line is already its own addTextLine
            // call.
            content = OZ.replace(OZ.replace(OZ.replace(XmlEscaper.escape(content), "\t", "<TAB/>"), "\r", ""), "\n", "");
            this.writer.addTextLine(content);
        }
        this.writer.endTextBox();
        // Runs taken from the element are released once all lines are written.
        if (runList != null) {
            elem.releaseTextRuns();
        }
    }

    /**
     * Writes a text box whose content comes from the element's rich text: one paragraph per
     * non-null section child and one run per text node, each with its own character style. Unlike
     * writeTextBox, the y position is written as is, without computeBounds.
     */
    public void writeTextFrame(ColorUtil colors, ButtonElement elem, Page page) {
        int xPt = (int) OZ.round(elem.getX() * 100.0);
        int yPt = (int) OZ.round(elem.getY() * 100.0);
        int wPt = (int) OZ.round(elem.getWidth() * 100.0);
        int hPt = (int) OZ.round(elem.getHeight() * 100.0);
        this.writer.beginTextBox();
        this.writer.setTextBoxId(nextId());
        this.writer.setTextBoxPosition(xPt, yPt);
        this.writer.setTextBoxSize(wPt, hPt);
        if (elem.isBorderHidden()) {
            this.writer.setNoBorder(true);
        } else {
            this.writer.setLeftBorderWidth(elem.getLeftBorderThickness().getWidth());
            this.writer.setTopBorderWidth(elem.getTopBorderThickness().getWidth());
            this.writer.setRightBorderWidth(elem.getRightBorderThickness().getWidth());
            this.writer.setBottomBorderWidth(elem.getBottomBorderThickness().getWidth());
            String leftW = ColorUtil.toColorString(elem.getLeftBorderColor());
            String rightW = ColorUtil.toColorString(elem.getRightBorderColor());
            String topW = ColorUtil.toColorString(elem.getTopBorderColor());
            String bottomW = ColorUtil.toColorString(elem.getBottomBorderColor());
            this.writer.setRightBorderColor(rightW);
            this.writer.setLeftBorderColor(leftW);
            this.writer.setTopBorderColor(topW);
            this.writer.setBottomBorderColor(bottomW);
            String leftC = lineStyleName(elem.getLeftBorderThickness(), elem.getLeftBorderDash(), true);
            String topC = lineStyleName(elem.getTopBorderThickness(), elem.getTopBorderDash(), true);
            String rightC = lineStyleName(elem.getRightBorderThickness(), elem.getRightBorderDash(), false);
            String bottomC = lineStyleName(elem.getBottomBorderThickness(), elem.getBottomBorderDash(), false);
            this.writer.setLeftBorderType(leftC);
            this.writer.setTopBorderType(topC);
            this.writer.setRightBorderType(rightC);
            this.writer.setBottomBorderType(bottomC);
            this.writer.setBorderEffect(BorderUtil.hasBorderEffect(elem));
        }
        if (elem.isTransparent()) {
            this.writer.setTransparentFill(true);
        } else {
            String bgCol = ColorUtil.toColorString(elem.getBackgroundColor());
            this.writer.setFillColor(bgCol);
            if (elem.hasHatch()) {
                this.writer.setHatchEnabled(elem.hasHatch());
                this.writer.setHatchColor(ColorUtil.toColorString(elem.getHatchColor()));
                this.writer.setHatchStyle(elem.getHatchStyle());
            }
            int fillType = elem.getBackgroundAlpha();
            if (fillType != 255) {
                this.writer.setFillAlpha(fillType);
            }
        }
        int dir = elem.getTextDirection();
        String vertText = "";
        switch (dir) {
            case 2:
            case 6:
                vertText = "HORIZONTAL";
                break;
            case 1:
                vertText = "VERTICALALL";
                break;
            default:
                vertText = "VERTICAL";
                break;
        }
        String alignText = "";
        if (elem.getVerticalAlign() == 1) {
            alignText = "TOP";
        } else if (elem.getVerticalAlign() == 0) {
            alignText = "CENTER";
        } else if (elem.getVerticalAlign() == 2) {
            alignText = "BOTTOM";
        } else if (elem.getVerticalAlign() == 3) {
            alignText = "CENTER";
        } else if (elem.getVerticalAlign() == 4) {
            if (elem.isTopAligned()) {
                alignText = "TOP";
            } else {
                alignText = "BOTTOM";
            }
        }
        this.writer.setVerticalAlign(alignText);
        this.writer.setTextDirection(vertText);
        // Without rich text the box is closed with no paragraphs, and the margins are never
        // written.
        Section section = elem.getRichText(colors);
        if (section != null) {
            int paraCount = section.getChildCount();
            writeIndents(elem, false);
            elem.getTextIndent();
            // justified horizontal text keeps only the first paragraph's line shape
            boolean joinLines = elem.getTextDirection() != 1 && elem.getTextDirection() != 3 && elem.getHorizontalAlign() == 4;
            for (int pi = 0; pi < paraCount; pi++) {
                Paragraph para = (Paragraph) section.getChild(pi);
                if (para == null) {
                    continue;
                }
                this.writer.beginParagraph();
                int paraAlign = para.getAlignment();
                String indentSpaces = "";
                int numSpaces = (int) (para.getInsets().left / 30.0);
                for (int s = 0; s < numSpaces; s++) {
                    indentSpaces = indentSpaces + "    ";
                }
                int nodeCount = para.getChildCount();
                boolean hasFirstTextNode = false;
                for (int ni = 0; ni < nodeCount; ni++) {
                    // Children that are not text nodes are skipped and add nothing to the
                    // paragraph.
                    if (!para.getChild(ni).isText()) {
                        continue;
                    }
                    TextNode textNode = (TextNode) para.getChild(ni);
                    String nodeText = textNode.getText();
                    double nodeFontSize = textNode.getContext().getFontSize();
                    // The paragraph shape comes from the first text node's font size; later nodes
                    // in the same paragraph reuse it.
                    if (!hasFirstTextNode && (pi == 0 || !joinLines)) {
                        int nodeLineHeight = textRowHeight(elem, paraAlign, (int) nodeFontSize, elem.getTextIndent());
                        this.writer.setParagraphShape(nodeLineHeight);
                        hasFirstTextNode = true;
                    }
                    String fontName = textNode.getContext().getFontName();
                    // The node's colour is passed in the slot named alignment, as writeTextBox
                    // does with the foreground colour.
                    int fontSz = textNode.getContext().getColor();
                    boolean isBold = textNode.getContext().isBold();
                    boolean isItalic = textNode.getContext().isItalic();
                    boolean isUnderline = textNode.getContext().isUnderline();
                    boolean isStrike = textNode.getContext().isStrikeout();
                    boolean nodeItalic = false;
                    boolean nodeBold = false;
                    // When script flags exist, a true first flag sets the first extra style flag
                    // and a false one sets the second; an empty flag list sets neither.
                    if (textNode.getContext().getScriptFlags().size() > 0) {
                        if (textNode.getContext().getScriptFlags().get(0)) {
                            nodeItalic = true;
                        } else {
                            nodeBold = true;
                        }
                    }
                    // Rich-text runs always register with spacing 0.0 and the fixed value 100 in
                    // the charSet slot, so they never share a style with a stretched or spaced
                    // plain run.
                    int styleIdx = registerRunStyle((int) nodeFontSize, fontName, fontSz, isBold, isItalic, isUnderline, nodeItalic, nodeBold, isStrike, 0.0, 100, elem);
                    // Tabs become TAB elements after escaping; line breaks are kept here, unlike
                    // writeTextBox, which strips them.
                    String nodeContent = OZ.replace(XmlEscaper.escape(nodeText), "\t", "<TAB/>");
                    this.writer.beginRun();
                    this.writer.setRunCharShape(styleIdx);
                    this.writer.setRunText(nodeContent);
                    this.writer.endRun();
                }
                this.writer.endParagraph();
            }
        }
        this.writer.endTextBox();
    }

    /**
     * Writes the element's image outside a table, so the in-table flag is false.
     */
    public void writeElement(Shape shape) {
        writeImage(shape, false);
    }

    /**
     * Finds the image bytes for the element and writes them through writeImageFrame, falling back
     * to a rendered picture of the shape when the source cannot be read. Type 82 takes its path
     * from the shape value instead of the image URL, and the path is URL-decoded before use.
     */
    public void writeImage(Shape shape, boolean totalPage) {
        ButtonElement elem = (ButtonElement) shape;
        String imgPath = elem.getImageUrl();
        if (elem.getShapeType() == 82) {
            imgPath = ((BaseShape) elem).getValue();
        }
        imgPath = OZ.decodeUrl(imgPath);
        double srcWidthPx = 0.0;
        double srcHeightPx = 0.0;
        // An inline source with this 17-character prefix carries a number before the first
        // semicolon: a non-zero number renders the shape instead, and zero makes the text after
        // the semicolon the path.
        if (imgPath.length() > 17 && imgPath.substring(0, 17).equals("data:image/ozdpi,")) {
            String dataPart = ImageShape2.stripHeader(imgPath.substring(17));
            int semicolonIdx = dataPart.indexOf(";");
            if (OZ.toDouble(dataPart.substring(0, semicolonIdx)) != 0.0) {
                writeImageFrame(elem, renderImageBytes(elem), 2, srcWidthPx, srcHeightPx, totalPage);
                return;
            }
            imgPath = dataPart.substring(semicolonIdx + 1);
        }
        // An empty path writes nothing at all.
        if (OZ.isEmpty(imgPath)) {
            return;
        }
        // Without a binder the shape itself is rendered to a picture.
        ImageLoader boundInfo = elem.report.getBinder();
        if (boundInfo == null) {
            writeImageFrame(elem, renderImageBytes(elem), 2, srcWidthPx, srcHeightPx, totalPage);
            return;
        }
        ImageInfo binder = new ImageInfo();
        ObjectHolder pathHolder = new ObjectHolder(imgPath);
        // resolve may rewrite the path held in the holder and fills binder; a path that
        // needsLoading reports is forced to code 3, which takes the load branch.
        int binderCode = boundInfo.resolve(pathHolder, binder);
        imgPath = (String) pathHolder.value;
        if (boundInfo.needsLoading(imgPath)) {
            binderCode = 3;
        }
        // Code 6 builds the path from the binder's prefix and file name, and code 4 keeps the
        // path; both are read through ResourceLoader below. Codes 2 and 5 use binder.path, cleared
        // when BindFileHelper reports it absent. Every other code loads the bytes through the
        // binder.
        if (binderCode == 6) {
            imgPath = binder.prefix + binder.fileName;
        } else if (binderCode != 4) {
            if (binderCode != 2 && binderCode != 5) {
                ObjectHolder dataHolder = new ObjectHolder(null);
                pathHolder.value = imgPath;
                OZByteArray imgByteArray;
                try {
                    // A load failure of either caught type leaves the bytes null, which falls back
                    // to rendering the shape.
                    boundInfo.load(pathHolder, dataHolder, false);
                    imgPath = (String) pathHolder.value;
                    imgByteArray = (OZByteArray) dataHolder.value;
                } catch (IOException | DataSetIndexException ex) {
                    imgByteArray = null;
                }
                if (imgByteArray == null) {
                    writeImageFrame(elem, renderImageBytes(elem), 2, srcWidthPx, srcHeightPx, totalPage);
                    return;
                }
                // The source size is measured only when zoom is non-negative or the image mode is
                // not 2; with a negative zoom and mode 2, writeImageFrame needs no source size.
                if (elem != null && (elem.getImageZoom() >= 0.0 || elem.getImageMode() != 2)) {
                    // Sizes are cached by resolved path, so repeated images skip decoding.
                    if (this.imageSizeCache.containsKey(imgPath)) {
                        Point2 dims = (Point2) this.imageSizeCache.get(imgPath);
                        srcWidthPx = dims.width;
                        srcHeightPx = dims.height;
                    } else {
                        // The element's cached image is preferred; otherwise the bytes are
                        // decoded, and a failed decode leaves it null, which ends the method
                        // without writing anything.
                        BufferedImage bufImg = elem.getCachedImage();
                        if (bufImg == null) {
                            try {
                                bufImg = LoadedImage.read(imgByteArray.toArray());
                            } catch (IOException ex) {
                            }
                            elem.releaseCachedImage();
                        }
                        if (bufImg == null) {
                            return;
                        }
                        // Pixels become points at 96 per inch: 960 px gives 720 pt, and the int
                        // cast truncates, so 101 px gives 75 rather than 75.75.
                        srcWidthPx = (int) (bufImg.getWidth() * 72 / 96.0);
                        srcHeightPx = (int) (bufImg.getHeight() * 72 / 96.0);
                        this.imageSizeCache.put(imgPath, new Point2(srcWidthPx, srcHeightPx));
                    }
                }
                // Call mode 1 marks bytes that came from the binder.
                writeImageFrame(elem, imgByteArray.toArray(), 1, srcWidthPx, srcHeightPx, totalPage);
                return;
            }
            imgPath = binder.path;
            if (!BindFileHelper.exists(imgPath)) {
                imgPath = "";
            }
        }
        // The whole resource is read into memory; any Throwable while reading or writing falls
        // back to a rendered picture, and the stream is closed in finally either way.
        StreamSource imgReader = null;
        try {
            imgReader = ResourceLoader.open(imgPath);
            ByteArrayOutputStream baOut = new ByteArrayOutputStream();
            imgReader.writeTo(baOut);
            byte[] imgBytes = baOut.toByteArray();
            if (elem != null && (elem.getImageZoom() >= 0.0 || elem.getImageMode() != 2)) {
                if (this.imageSizeCache.containsKey(imgPath)) {
                    Point2 dims = (Point2) this.imageSizeCache.get(imgPath);
                    srcWidthPx = dims.width;
                    srcHeightPx = dims.height;
                } else {
                    // The -1 sizes are replaced by the decoded size before use, or the method
                    // returns when decoding fails.
                    srcWidthPx = -1.0;
                    srcHeightPx = -1.0;
                    BufferedImage bufImg = elem.getCachedImage();
                    if (bufImg == null) {
                        try {
                            bufImg = LoadedImage.read(imgBytes);
                        } catch (IOException ex) {
                        }
                        elem.releaseCachedImage();
                    }
                    if (bufImg == null) {
                        return;
                    }
                    srcWidthPx = (int) (bufImg.getWidth() * 72 / 96.0);
                    srcHeightPx = (int) (bufImg.getHeight() * 72 / 96.0);
                    this.imageSizeCache.put(imgPath, new Point2(srcWidthPx, srcHeightPx));
                }
            }
            // Call mode 0 marks bytes read from a resource.
            writeImageFrame(elem, imgBytes, 0, srcWidthPx, srcHeightPx, totalPage);
        } catch (Throwable th) {
            writeImageFrame(elem, renderImageBytes(elem), 2, srcWidthPx, srcHeightPx, totalPage);
            return;
        } finally {
            if (imgReader != null) {
                imgReader.close();
            }
        }
    }

    /**
     * Writes a line object at the shape's box scaled to hundredths, with the shape's colour, end
     * style and dash style, under the next id.
     */
    public void writeLine(LineComponent line) {
        int xPt = (int) OZ.round((line.getX() - 0.0) * 100.0);
        int yPt = (int) OZ.round((line.getY() - 0.0) * 100.0);
        int wPt = (int) OZ.round(line.getWidth() * 100.0);
        int hPt = (int) OZ.round(line.getHeight() * 100.0);
        this.writer.beginLine(nextId());
        this.writer.setLinePosition(xPt, yPt);
        this.writer.setLineSize(wPt, hPt);
        String lineColor = ColorUtil.toColorString(line.getLineColor());
        this.writer.setLineColor(lineColor);
        // The line width is passed truncated to int, without the scaling by 100 used for
        // positions.
        this.writer.setLineWidth((int) line.getLineWidth());
        this.writer.setLineEnd(line.getLineEnd());
        // Dash type 1 gives CIRCLE; otherwise a pattern needs both a positive length and a
        // positive gap to become DASH, else the line stays SOLID.
        String styleStr = "SOLID";
        if (line.getDashType() == 1) {
            styleStr = "CIRCLE";
        } else if (line.getDashLength() > 0.0 && line.getDashGap() > 0.0) {
            styleStr = "DASH";
        }
        this.writer.setLineDash(styleStr);
        this.writer.endLine();
    }

    /**
     * Writes a rectangle with fill colour, line colour, transparency, line width in hundredths and
     * a corner rounding ratio.
     */
    public void writeGraphic(RoundedRectShape rect) {
        int xPt = (int) OZ.round(rect.getX() * 100.0);
        int yPt = (int) OZ.round(rect.getY() * 100.0);
        int wPt = (int) OZ.round(rect.getWidth() * 100.0);
        int hPt = (int) OZ.round(rect.getHeight() * 100.0);
        this.writer.beginRect();
        this.writer.setRectId(nextId());
        this.writer.setRectPosition(xPt, yPt);
        this.writer.setRectSize(wPt, hPt);
        String fillColor = ColorUtil.toColorString(rect.getBackgroundColor());
        this.writer.setRectFillColor(fillColor);
        String lineColor = ColorUtil.toColorString(rect.getLineColor());
        this.writer.setRectLineColor(lineColor);
        this.writer.setRectTransparent(rect.isTransparent());
        double lineWidth = rect.getLineWidth() * 100.0;
        this.writer.setRectLineWidth((int) lineWidth);
        // The ratio gives the corner radius as a share of the shorter side on a 0 to 50 scale: a
        // 20 by 10 shape with radius 3 gives 50*3/10 = 15, and radius 12 gives 60, which is capped
        // at 50.
        double minDim = OZ.min(rect.getWidth(), rect.getHeight());
        int ratio = (int) OZ.round(50.0 * rect.getCornerRadius() / minDim);
        if (ratio > 50) {
            ratio = 50;
        }
        this.writer.setRectRoundRatio(ratio);
        this.writer.endRect();
    }

    /**
     * Writes a circle object, either for a circle shape or as the check mark of a type 52 or 53
     * control.
     */
    public void writeShapeGeometry(Shape shape, int type) {
        int xPt;
        int yPt;
        int wPt;
        int hPt;
        // For types 52 and 53 the mark is inset by 3.75 on each side and shrunk by 7.5 in each
        // dimension: a 20 by 20 box at 10,10 gives position 1375,1375 and size 1250 by 1250.
        if (type != 53 && type != 52) {
            xPt = (int) OZ.round(shape.getX() * 100.0);
            yPt = (int) OZ.round(shape.getY() * 100.0);
            wPt = (int) OZ.round(shape.getWidth() * 100.0);
            hPt = (int) OZ.round(shape.getHeight() * 100.0);
        } else {
            xPt = (int) OZ.round((shape.getX() + 3.0 + 0.75) * 100.0);
            yPt = (int) OZ.round((shape.getY() + 3.0 + 0.75) * 100.0);
            wPt = (int) OZ.round((shape.getWidth() - 3.0 - 3.0 - 1.5) * 100.0);
            hPt = (int) OZ.round((shape.getHeight() - 3.0 - 3.0 - 1.5) * 100.0);
        }
        this.writer.beginCircle();
        this.writer.setCircleId(nextId());
        this.writer.setCirclePosition(xPt, yPt);
        this.writer.setCircleSize(wPt, hPt);
        int lineWeight;
        String lineColor;
        // Check marks use a fixed line weight of 150 and the control's check colour; circles use
        // their own line width times 100 and their line colour.
        if (type == 53) {
            lineWeight = 150;
            lineColor = ColorUtil.toColorString(((CheckBoxShape) shape).getCheckColor());
        } else if (type == 52) {
            lineWeight = 150;
            lineColor = ColorUtil.toColorString(((ChildComponent) shape).getCheckColor());
        } else {
            lineWeight = (int) (((CircleShape) shape).getLineWidth() * 100.0);
            lineColor = ColorUtil.toColorString(((CircleShape) shape).getLineColor());
        }
        this.writer.setCircleLineWidth(lineWeight);
        this.writer.setCircleLineColor(lineColor);
        // Only circles that are not transparent get a fill colour; check marks are always written
        // with the transparent flag set.
        if (type != 53 && type != 52 && !shape.isTransparent()) {
            String fillColor = ColorUtil.toColorString(shape.getBackgroundColor());
            this.writer.setCircleFillColor(fillColor);
        }
        boolean hasFill = shape.isTransparent();
        if (type == 53 || type == 52) {
            hasFill = true;
        }
        this.writer.setCircleTransparent(hasFill);
        this.writer.endCircle();
    }

    /**
     * Writes an ellipse or arc with the shape's arc type and its start and end angles. The line
     * width is truncated without scaling, and the dashed flag is set only when both dash gap and
     * dash length are positive.
     */
    public void writeEllipse(EllipseShape ellipse) {
        int xPt = (int) OZ.round(ellipse.getX() * 100.0);
        int yPt = (int) OZ.round(ellipse.getY() * 100.0);
        int wPt = (int) OZ.round(ellipse.getWidth() * 100.0);
        int hPt = (int) OZ.round(ellipse.getHeight() * 100.0);
        this.writer.beginEllipse();
        this.writer.setEllipseId(nextId());
        this.writer.setEllipsePosition(xPt, yPt);
        this.writer.setEllipseWidth(wPt);
        this.writer.setEllipseHeight(hPt);
        String lineColor = ColorUtil.toColorString(ellipse.getLineColor());
        this.writer.setEllipseLineColor(lineColor);
        this.writer.setEllipseLineWidth((int) ellipse.getLineWidth());
        this.writer.setEllipseLineEnd(ellipse.getLineEnd());
        this.writer.setArcType(ellipse.getArcType());
        this.writer.setArcStart(ellipse.getStartAngle());
        this.writer.setArcEnd(ellipse.getEndAngle());
        if (ellipse.getDashGap() > 0.0 && ellipse.getDashLength() > 0.0) {
            this.writer.setEllipseDashed(true);
        }
        this.writer.endEllipse();
    }

    /**
     * Writes the shape as a text box and then renders it as a picture on top. When bit 1 of the
     * report's settings flags is clear, the height is set to font size plus 4 while the text box
     * is written, so font 10 gives 14, and restored before rendering so the picture uses the
     * shape's own height.
     */
    public void writeRotatedText(ColorUtil colors, Shape shape, Page page) {
        double origH = ((ButtonElement) shape).getHeight();
        if ((shape.report.settings.flags & 1) == 0) {
            double widenedH = ((ButtonElement) shape).getFontSize() + 4.0;
            ((ButtonElement) shape).setHeight(widenedH);
        }
        writeTextBox(colors, (ButtonElement) shape, page, false);
        ((ButtonElement) shape).setHeight(origH);
        writeAsImage(shape);
    }

    /**
     * Renders the whole shape and places the bytes as a picture at its box.
     */
    public void writeFallback(Shape shape) {
        writePicture(shape, renderImageBytes(shape));
    }

    /**
     * Names the picture after the incremented image counter in a fixed subfolder of the
     * application's temporary directory with a .jpg suffix, and adds it at the shape's box under
     * the next id.
     */
    public void writePicture(Shape shape, byte[] image) {
        int xPt = (int) OZ.round(shape.getX() * 100.0);
        int yPt = (int) OZ.round(shape.getY() * 100.0);
        int wPt = (int) OZ.round(shape.getWidth() * 100.0);
        int hPt = (int) OZ.round(shape.getHeight() * 100.0);
        String imgDir = this.reportViewer.app.getTempDir() + "/hwpx/";
        // Pre-increment means the first picture written on fresh counters takes number 1.
        String imgPath = imgDir + NumberFormatter.format(++this.counters.imageCount);
        imgPath = imgPath + ".jpg";
        if (!OZ.isEmpty(imgPath)) {
            this.writer.addPicture(xPt, yPt, wPt, hPt, imgPath, image, false, nextId());
            this.writer.endPicture();
        }
    }

    /**
     * Writes a table shape as a grid of cells. ExportUtil.buildCellGrid returns rows of cells and
     * fills bounds with the table's box; a null grid writes nothing. Each cell is written once at
     * its anchor position, and empty grid positions become blank cells. Selection controls and
     * image-bearing cells are drawn after the table closes, and the flag set at the end makes
     * writeStyles emit border fills.
     */
    private void writeTable(ColorUtil colors, TableShape ts, Page page) {
        Rect bounds = new Rect();
        ObjectList grid = ExportUtil.buildCellGrid(ts, bounds);
        if (grid == null) {
            return;
        }
        int numCols = ts.columnCount;
        int numRows = ts.rowCount;
        // A default border entry with this fixed key is added once per shared map. Its key format
        // differs from registerFrameStyle's, so it never merges with a cell style; when the map is
        // still empty it takes index 0, which writeBorderStyles writes with only a base colour.
        String borderKey = "13,13,13,13,0,0";
        if (this.borderMap.containsKey(borderKey)) {
            ((Integer) this.borderMap.get(borderKey)).intValue();
        } else {
            int size = this.borderMap.size();
            this.borderMap.put(borderKey, size);
            this.borderList.add(new BorderStyle(size,
                    13.0, 13.0, 13.0, 13.0,
                    0, 0, 0, 0, 0,
                    false, false));
        }
        int xPt = (int) OZ.round(bounds.x * 100.0);
        int yPt = (int) OZ.round(bounds.y * 100.0);
        int wPt = (int) OZ.round(bounds.getWidth() * 100.0);
        int hPt = (int) OZ.round(bounds.getHeight() * 100.0);
        // pageHeight becomes the table's bottom edge in hundredths: a table at y 100 with height
        // 50 gives 10000 + 5000 = 15000.
        this.pageHeight = yPt + hPt;
        this.writer.beginTable(xPt, yPt, wPt, hPt, numRows, numCols, nextId());
        markPage(1001);
        DoubleList colWidths = null;
        DoubleList rowHeights = null;
        ObjectList selectionCells = new ObjectList(ButtonElement.class);
        ObjectList imageCells = new ObjectList(ButtonElement.class);
        for (int row = 0; row < numRows; row++) {
            // Marks the first cell actually written in each row, which receives the first-in-row
            // flag.
            boolean isFirstForShape = true;
            for (int col = 0; col < numCols; col++) {
                ChangeTracker pt = new ChangeTracker();
                ButtonElement elem = (ButtonElement) ((ObjectList) grid.elementAt(row)).get(col);
                // Empty positions get blank cells; column widths and row heights are computed on
                // the first empty position and reused for the rest of the table.
                if (elem == null) {
                    if (colWidths == null) {
                        colWidths = new DoubleList();
                        rowHeights = new DoubleList();
                        ExportUtil.computeCellSizes(ts, grid, colWidths, rowHeights);
                    }
                    this.writer.beginCell(0, 0, (int) OZ.round(colWidths.get(col) * 100.0),
                            (int) OZ.round(rowHeights.get(row) * 100.0), row, col);
                    this.writer.endCell();
                    continue;
                }
                CellInfo ci = ts.cellInfos.get(elem);
                // A spanned cell sits in every grid position it covers. It is written only where
                // its CellInfo column and row are not before the current position, which holds at
                // its anchor and fails at the covered positions to its right or below.
                if (ci.column >= col && ci.row >= row) {
                    int borderFillId = 0;
                    int cellWidth = (int) OZ.round(elem.getWidth() * 100.0);
                    int cellHeight = (int) OZ.round(elem.getHeight() * 100.0);
                    this.writer.beginCell(0, 0, cellWidth, cellHeight, row, col);
                    this.writer.setHatchStyle(elem.getCellFillStyle());
                    // A cell in column 0, or the first cell written in a row, is flagged first in
                    // row; all later cells in the row are not.
                    if (col != 0 && !isFirstForShape) {
                        this.writer.setFirstInRow(false);
                    } else {
                        this.writer.setFirstInRow(true);
                        isFirstForShape = false;
                    }
                    int dir = elem.getTextDirection();
                    String vertText1 = "";
                    switch (dir) {
                        case 2:
                        case 6:
                            vertText1 = "HORIZONTAL";
                            break;
                        case 1:
                            vertText1 = "VERTICALALL";
                            break;
                        default:
                            vertText1 = "VERTICAL";
                            break;
                    }
                    String alignText1 = "";
                    if (elem.getVerticalAlign() == 1) {
                        alignText1 = "TOP";
                    } else if (elem.getVerticalAlign() == 0) {
                        alignText1 = "CENTER";
                    } else if (elem.getVerticalAlign() == 2) {
                        alignText1 = "BOTTOM";
                    } else if (elem.getVerticalAlign() == 3) {
                        alignText1 = "CENTER";
                    } else if (elem.getVerticalAlign() == 4) {
                        if (elem.isTopAligned()) {
                            alignText1 = "TOP";
                        } else {
                            alignText1 = "BOTTOM";
                        }
                    }
                    this.writer.setCellVerticalAlign(alignText1);
                    this.writer.setCellTextDirection(vertText1);
                    // Spans are written only when larger than 1.
                    if (ci.columnSpan > 1) {
                        this.writer.setColumnSpan(ci.columnSpan);
                    }
                    if (ci.rowSpan > 1) {
                        this.writer.setRowSpan(ci.rowSpan);
                    }
                    // Content types 3, 5, 7, 9 and 10 register no border fill, so borderFillId
                    // stays 0 and the cell uses fill id 1; they are queued for rendering after the
                    // table. Image content (type 2) and types 82 or 57 are queued too, but they
                    // register a border fill like text cells.
                    if (elem.getContentType() != 3 && elem.getContentType() != 7 && elem.getContentType() != 9
                            && elem.getContentType() != 10 && elem.getContentType() != 5) {
                        if (elem.getShapeType() != 82 && elem.getShapeType() != 57) {
                            if (elem.getContentType() == 2) {
                                imageCells.append(elem);
                                borderFillId += registerFrameStyle(elem, -1, -1);
                            } else {
                                borderFillId += registerFrameStyle(elem, -1, -1);
                            }
                        } else {
                            boolean hasImageSource = ((BaseShape) elem).getValue().length() != 0;
                            imageCells.append(elem);
                            borderFillId += registerFrameStyle(elem, -1, -1);
                        }
                    } else {
                        imageCells.append(elem);
                    }
                    // The registered index is shifted by one to become the border fill id,
                    // matching writeBorderStyles.
                    this.writer.setCellBorderFill(borderFillId + 1);
                    pt.column = ci.column;
                    pt.row = ci.row;
                    boolean needsMargins;
                    // Selection controls always take explicit margins and are queued for their
                    // indicator; other cells skip margins only when their internal margins are
                    // exactly 2, 2, 0 and 0 for left, right, top and bottom.
                    if (ComponentTypes.isSelectionControl(elem.getShapeType())) {
                        selectionCells.append(elem);
                        needsMargins = true;
                    } else if (elem.getLeftInternalMargin() == 2.0 && elem.getRightInternalMargin() == 2.0
                            && elem.getTopInternalMargin() == 0.0 && elem.getBottomInternalMargin() == 0.0) {
                        needsMargins = false;
                    } else {
                        needsMargins = true;
                    }
                    if (needsMargins) {
                        writeIndents(elem, true);
                    }
                    this.writer.setCellMarginEnabled(needsMargins);
                    // Rich-text cells of content type 8 write paragraphs as writeTextFrame does,
                    // but into cell paragraphs; every other cell writes plain text lines.
                    if (ExportUtil.isRichText(elem) && elem.getContentType() == 8) {
                        Section paras = elem.getRichText(colors);
                        if (paras != null) {
                            int pSize = paras.getChildCount();
                            writeIndents(elem, true);
                            boolean joinLines = elem.getTextDirection() != 1 && elem.getTextDirection() != 3
                                    && elem.getHorizontalAlign() == 4;
                            for (int pi = 0; pi < pSize; pi++) {
                                Paragraph para = (Paragraph) paras.getChild(pi);
                                if (para == null) {
                                    continue;
                                }
                                this.writer.beginCellParagraph();
                                int paraAlign = para.getAlignment();
                                String indentSpaces = "";
                                int numSpaces = (int) (para.getInsets().left / 30.0);
                                for (int i1 = 0; i1 < numSpaces; i1++) {
                                    indentSpaces = indentSpaces + "    ";
                                }
                                int nodeCount = para.getChildCount();
                                boolean hasFirst = false;
                                for (int k = 0; k < nodeCount; k++) {
                                    if (!para.getChild(k).isText()) {
                                        continue;
                                    }
                                    TextNode textNode = (TextNode) para.getChild(k);
                                    String txt = textNode.getText();
                                    double fontSize = textNode.getContext().getFontSize();
                                    if (!hasFirst && (pi == 0 || !joinLines)) {
                                        int alignment = textRowHeight(elem, paraAlign, (int) fontSize, elem.getTextIndent());
                                        this.writer.setParagraphShape(alignment);
                                        hasFirst = true;
                                    }
                                    String tName = textNode.getContext().getFontName();
                                    int tSize = textNode.getContext().getColor();
                                    boolean tBold = textNode.getContext().isBold();
                                    boolean tItalic = textNode.getContext().isItalic();
                                    boolean tUnderline = textNode.getContext().isUnderline();
                                    boolean tStrike = textNode.getContext().isStrikeout();
                                    boolean hasOverstrike = false;
                                    boolean hasLowercase = false;
                                    if (textNode.getContext().getScriptFlags().size() > 0) {
                                        if (textNode.getContext().getScriptFlags().get(0)) {
                                            hasOverstrike = true;
                                        } else {
                                            hasLowercase = true;
                                        }
                                    }
                                    int styleIdx = registerRunStyle((int) fontSize, tName, tSize, tBold, tItalic, tUnderline, hasOverstrike, hasLowercase, tStrike, 0.0, 100, elem);
                                    String nodeContent = OZ.replace(XmlEscaper.escape(txt), "\t", "<TAB/>");
                                    this.writer.beginRun();
                                    this.writer.setRunCharShape(styleIdx);
                                    this.writer.setRunText(nodeContent);
                                    this.writer.endRun();
                                }
                                this.writer.endParagraph();
                            }
                        }
                    } else {
                        // Plain cell text follows writeTextBox: display or stored text, joining of
                        // continued runs for justified text, and reversed runs for directions 1
                        // and 3. Line feeds are also removed from the justified strings here.
                        String content = "";
                        int lineCount = 1;
                        double fontSize = elem.getFontSize();
                        ObjectList runList = null;
                        int textColor = elem.getForegroundColor();
                        try {
                            String displayText = elem.getDisplayText();
                            if (OZ.isEmpty(displayText)) {
                                if (elem.getTextDirection() != 1 && elem.getTextDirection() != 3 &&
                                        elem.getHorizontalAlign() == 4) {
                                    content = ExportUtil.getJustifiedText(elem);
                                    content = OZ.replace(content, "\n", "");
                                } else {
                                    content = elem.getText();
                                }
                                runList = elem.getTextRuns(colors);
                            } else {
                                // With display text, the colour comes from getEffectiveTextColor
                                // instead of the foreground colour.
                                textColor = elem.getEffectiveTextColor(true);
                                if (elem.getTextDirection() != 1 && elem.getTextDirection() != 3 &&
                                        elem.getHorizontalAlign() == 4) {
                                    content = elem.getRawDisplayText();
                                    content = OZ.replace(content, "\n", "");
                                } else {
                                    content = displayText;
                                }
                                runList = elem.getDisplayTextRuns(colors);
                            }
                            if (runList != null) {
                                lineCount = runList.size();
                            }
                            // When there is neither text nor runs, the font size is replaced by
                            // fitFontSize's result for a sample string.
                            if (OZ.isEmpty(content) && runList == null) {
                                fontSize = elem.fitFontSize(colors, elem.getFontSize(), 2, "TEST");
                            }
                        } catch (Exception ex) {
                        }
                        double indent = elem.getTextIndent();
                        for (int ri = 0; ri < lineCount; ri++) {
                            if (runList != null) {
                                int index = ri;
                                if (elem.getTextDirection() == 1 || elem.getTextDirection() == 3) {
                                    index = lineCount - (ri + 1);
                                }
                                content = ((TextRun) runList.get(index)).text;
                                if (elem.getTextDirection() != 1 && elem.getTextDirection() != 3 && elem.getHorizontalAlign() == 4) {
                                    for (; ((TextRun) runList.get(ri)).continued && ri + 1 < lineCount; ri++) {
                                        content = content + ((TextRun) runList.get(ri + 1)).text;
                                    }
                                } else {
                                    // Outside justified text, the indent stays for a line that
                                    // starts a paragraph when positive, or for a continuation line
                                    // when negative, made positive; otherwise it becomes 0. The
                                    // value left after the last line feeds the paragraph shape
                                    // below.
                                    boolean hasBreak = ri > 0 ? ((TextRun) runList.get(ri - 1)).continued : false;
                                    if (indent > 0.0 && !hasBreak || indent < 0.0 && hasBreak) {
                                        if (indent < 0.0) {
                                            indent *= -1.0;
                                        }
                                    } else {
                                        indent = 0.0;
                                    }
                                }
                            }
                            content = OZ.replace(OZ.replace(OZ.replace(XmlEscaper.escape(content), "\t", "<TAB/>"), "\r", ""), "\n", "");
                            this.writer.addCellTextLine(content);
                        }
                        // The paragraph shape is registered after the lines, so it uses the indent
                        // left by the last line; 11 is the paragraph shape id offset.
                        int alignment = 11 + computeLineHeight(elem, elem.getHorizontalAlign(), (double) elem.getFontSize(), indent);
                        String fontName = elem.getFontName();
                        boolean isBold = elem.isFontBold();
                        boolean isItalic = elem.isFontItalic();
                        boolean isUnderline = elem.isFontUnderline();
                        boolean isStrike = elem.isFontStrikeOut();
                        int otherSpacing = oz.export.UnitConverter.toRatio(elem.getFontStretch());
                        double charSpace = elem.getCharacterSpacing();
                        if (charSpace != 0.0) {
                            if (content.length() < 2) {
                                charSpace = 0.0;
                            } else {
                                ClientInfo info = colors.setFont(elem.getFontInfo());
                                charSpace = charSpace * (content.length() - 1) / colors.stringWidth(content);
                                colors.setFont(info);
                            }
                        }
                        int cellStyle = registerRunStyle((int) fontSize, fontName, textColor, isBold, isItalic, isUnderline, false, false, isStrike, charSpace, otherSpacing, elem);
                        // A style index of -1 falls back to character style 1.
                        if (-1 == cellStyle) {
                            cellStyle = 1;
                        }
                        this.writer.setCellCharShape(cellStyle);
                        this.writer.setCellParaShape(alignment);
                    }
                    this.writer.endCell();
                }
            }
        }
        this.writer.endTable();
        // After the table closes, check marks of display mode 2 are drawn as circles only when
        // checked, and every other queued selection control is rendered as a picture at its own
        // coordinates.
        int selectionCount = selectionCells.size();
        for (int i = 0; i < selectionCount; i++) {
            ButtonElement elem = (ButtonElement) selectionCells.get(i);
            int type = elem.getShapeType();
            if (53 == type && ((CheckBoxShape) elem).getDisplayMode() == 2) {
                if (((CheckBoxShape) elem).isChecked()) {
                    writeShapeGeometry(elem, type);
                }
            } else if (52 == type && ((ChildComponent) elem).getDisplayMode() == 2) {
                if (((ChildComponent) elem).isChecked()) {
                    writeShapeGeometry(elem, type);
                }
            } else {
                writeAsImage(elem);
            }
        }
        int imageCount = imageCells.size();
        for (int i = 0; i < imageCount; i++) {
            // Cell images are written with the in-table flag set.
            // Content types 3, 5, 7, 9 and 10 are rendered, as writeShape renders them outside a
            // table.
            ButtonElement cell = (ButtonElement) imageCells.get(i);
            if (cell.getContentType() == 3 || cell.getContentType() == 5 || cell.getContentType() == 7
                    || cell.getContentType() == 9 || cell.getContentType() == 10) {
                writeImageFrame(cell, renderImageBytes(cell), 2, 0.0, 0.0, true);
                continue;
            }
            // Every other queued cell writes its image with the in-table flag set.
            writeImage((Shape) (ButtonElement) imageCells.get(i), true);
        }
        // The grid and the size lists are released only after every cell and queued overlay has
        // been written.
        if (grid != null) {
            grid.release();
        }
        if (colWidths != null) {
            colWidths.clear();
        }
        if (rowHeights != null) {
            rowHeights.clear();
        }
        // Tells writeStyles that border fills must be emitted.
        this.tableStarted = true;
    }

    private void markPage(int pageEnd) {
    }

    /**
     * Emits the collected styles: font faces for seven language groups, border fills when a table
     * was written, paragraph shapes and character shapes. It belongs after all shapes are written,
     * since each pool only grows while writing.
     */
    public void writeStyles(int charStyleCount) {
        String[] fontKinds = {"HANGUL", "LATIN", "HANJA", "JAPANESE", "OTHER", "SYMBOL", "USER"};
        int namesSize = this.fontNames.size();
        String[] nameArray = new String[namesSize];
        // Font indices are dense from 0, so the map turns into an array ordered by id.
        for (Map.Entry entry : (Set<Map.Entry>) this.fontNames.entrySet()) {
            nameArray[((Integer) entry.getValue()).intValue()] = (String) entry.getKey();
        }
        // Each language group repeats the same font list with the same ids, so a single font index
        // is valid in every group.
        for (int i = 0; i < 7; i++) {
            this.writer.beginFontFace();
            this.writer.setFontFaceLanguage(fontKinds[i]);
            for (int j = 0; j < namesSize; j++) {
                this.writer.beginFont();
                this.writer.setFontId(j);
                this.writer.setFontName(nameArray[j]);
                this.writer.endFont();
            }
            this.writer.endFontFace();
        }
        if (this.tableStarted) {
            writeBorderStyles();
        }
        // Paragraph alignment 1 is LEFT, 0 CENTER, 2 RIGHT, 3 DISTRIBUTE and 4 JUSTIFY; any other
        // value writes an empty string. Ids are shifted by 11, matching textRowHeight.
        for (int p = 0; p < this.frameList.size(); p++) {
            ParaStyle pp = (ParaStyle) this.frameList.get(p);
            String paraAlign = "";
            if (pp.alignment == 1) {
                paraAlign = "LEFT";
            } else if (pp.alignment == 0) {
                paraAlign = "CENTER";
            } else if (pp.alignment == 2) {
                paraAlign = "RIGHT";
            } else if (pp.alignment == 3) {
                paraAlign = "DISTRIBUTE";
            } else if (pp.alignment == 4) {
                paraAlign = "JUSTIFY";
            }
            this.writer.beginParaShape();
            this.writer.setParaShapeId(pp.id + 11);
            this.writer.setParaAlign(paraAlign);
            this.writer.setLineSpacing(pp.lineSpacing);
            this.writer.setParaIndent(pp.indent);
            this.writer.setParaLeftMargin(pp.leftMargin);
            this.writer.setParaRightMargin(pp.rightMargin);
            this.writer.endParaShape();
        }
        for (int i2 = 0; i2 < this.fontList.size(); i2++) {
            FontStyle fs = (FontStyle) this.fontList.get(i2);
            // Ids below 5 are not written; initStyles seeds ids 0 to 4, so styles registered after
            // it start at 5.
            if (fs.id >= 5) {
                this.writer.beginCharShape();
                this.writer.setCharShapeId(fs.id);
                // The height is the point size times 100: size 10 gives 1000.
                this.writer.setCharHeight(fs.size * 100);
                this.writer.setCharColor(ColorUtil.toColorString(fs.color));
                this.writer.setCharBorderFillId(1);
                this.writer.setHangulFontRef(fs.fontIndex);
                this.writer.setLatinFontRef(fs.fontIndex);
                this.writer.setHanjaFontRef(fs.fontIndex);
                this.writer.setJapaneseFontRef(fs.fontIndex);
                this.writer.setOtherFontRef(fs.fontIndex);
                this.writer.setSymbolFontRef(fs.fontIndex);
                this.writer.setUserFontRef(fs.fontIndex);
                // One stretch ratio and one font index are applied to all seven language groups.
                int ratio = oz.export.UnitConverter.toRatio(fs.ratio);
                this.writer.setHangulRatio(ratio);
                this.writer.setLatinRatio(ratio);
                this.writer.setHanjaRatio(ratio);
                this.writer.setJapaneseRatio(ratio);
                this.writer.setOtherRatio(ratio);
                this.writer.setSymbolRatio(ratio);
                this.writer.setUserRatio(ratio);
                int v;
                // Spacing 0 gives -5; otherwise spacing times 100 minus 5, clamped to the range
                // -50 to 50, so 0.2 gives 15 and 1.0 gives 95, clamped to 50.
                if (fs.spacing == 0.0) {
                    v = -5;
                } else {
                    if (fs.size > 0) {
                        v = (int) OZ.round(fs.spacing * 100.0);
                    } else {
                        v = (int) OZ.round(fs.spacing * 100.0);
                    }
                    v -= 5;
                    if (v > 50) {
                        v = 50;
                    } else if (v < -50) {
                        v = -50;
                    }
                }
                this.writer.setHangulSpacing(v);
                this.writer.setLatinSpacing(v);
                this.writer.setHanjaSpacing(v);
                this.writer.setJapaneseSpacing(v);
                this.writer.setOtherSpacing(v);
                this.writer.setSymbolSpacing(v);
                this.writer.setUserSpacing(v);
                this.writer.setCharItalic(fs.italic);
                this.writer.setCharBold(fs.bold);
                this.writer.setCharUnderline(fs.underline);
                this.writer.setCharStrikeout(fs.strikeout);
                this.writer.endCharShape();
            }
        }
    }

    /**
     * Returns the y to write for a text box and records the lowest bottom edge in maxY. For
     * rotated shapes the pageContext bottom margin is added, unless the page layout's top margin
     * equals pageContext's top margin.
     */
    private double computeBounds(double x, double y, double w, double h, int extra) {
        double result = y;
        if (this.isRotated) {
            if (this.marginTop == this.pageContext.getMargins().top) {
                result = y;
            } else {
                result += this.pageContext.getMargins().bottom;
            }
        }
        if (this.maxY < y + h) {
            this.maxY = y + h;
        }
        return result;
    }

    /**
     * Returns a paragraph shape id: the computeLineHeight index plus 11, with the integer size
     * widened to double.
     */
    private int textRowHeight(ButtonElement elem, int align, int floatIndent, double indent) {
        return 11 + computeLineHeight(elem, align, (double) floatIndent, indent);
    }

    /**
     * Finds or registers a paragraph style and returns its index. The line factor is (lineSpacing
     * + 3 + fontSize) * 200, so spacing 0 at font 10 gives 2600. For directions 1, 3, 4 and 5 the
     * element's vertical alignment replaces align. Margins are scaled by 200, and the indent is
     * truncated, rounded and scaled by 200.
     */
    private int computeLineHeight(ButtonElement elem, int align, double fontSize, double indent) {
        double lineFactor = (elem.getLineSpacing() + (13 - (10 - (int) fontSize))) * 200.0;
        if (elem.getTextDirection() == 1 || elem.getTextDirection() == 3 ||
                elem.getTextDirection() == 4 ||
                elem.getTextDirection() == 5) {
            align = elem.getVerticalAlign();
        }
        double leftVal = elem.getLeftInternalMargin() * 200.0;
        double rightVal = elem.getRightInternalMargin() * 200.0;
        int indentHWP = OZ.roundToInt((float) (int) indent) * 200;
        if (indentHWP % 2 != 0) {
            indentHWP++;
        }
        // Identical line factor, alignment, margins and indent produce the same key and so reuse
        // one paragraph style.
        String key = String.format("%f%d%f%f%d", Double.valueOf(lineFactor), Integer.valueOf(align), Double.valueOf(leftVal),
                Double.valueOf(rightVal), Integer.valueOf(indentHWP));
        if (this.frameMap.containsKey(key)) {
            return (Integer) this.frameMap.get(key);
        }
        // A new style takes the map's current size as its index, keeping indices dense and equal
        // to positions in frameList.
        int idx = this.frameMap.size();
        this.frameMap.put(key, idx);
        this.frameList.add(new ParaStyle(idx, (int) lineFactor, align, (int) leftVal, (int) rightVal, indentHWP));
        return idx;
    }

    /**
     * Finds or registers a border fill for a table cell and returns its index from 0. Widths are
     * converted from points to millimetres by dividing by 2.83465, so 1 pt gives about 0.3528 mm.
     * Colours go through UnitConverter.toColorValue, and diagonals, transparency, line styles and
     * hatch join the key.
     */
    private int registerFrameStyle(ButtonElement elem, int bgIdx, int rotation) {
        boolean slash = false;
        boolean backSlash = false;
        boolean hasFill = elem.isTransparent();
        double leftBorder = elem.getLeftBorderThickness().getWidth() * 100.0 / 283.465;
        double topBorder = elem.getTopBorderThickness().getWidth() * 100.0 / 283.465;
        double rightBorder = elem.getRightBorderThickness().getWidth() * 100.0 / 283.465;
        double bottomBorder = elem.getBottomBorderThickness().getWidth() * 100.0 / 283.465;
        int backgroundColor = oz.export.UnitConverter.toColorValue(elem.getBackgroundColor());
        int leftIdx = oz.export.UnitConverter.toColorValue(elem.getLeftBorderColor());
        int topIdx = oz.export.UnitConverter.toColorValue(elem.getTopBorderColor());
        int rightIdx = oz.export.UnitConverter.toColorValue(elem.getRightBorderColor());
        int bottomIdx = oz.export.UnitConverter.toColorValue(elem.getBottomBorderColor());
        boolean hatchEnabled = elem.hasHatch();
        int hatchStyle = elem.getHatchStyle();
        int hatchColor = oz.export.UnitConverter.toColorValue(elem.getHatchColor());
        // A dividing-line component's boolean property presets the back-slash diagonal; a diagonal
        // type below can still set it as well.
        if (elem instanceof DividingLineComponent) {
            Object attr = ((DividingLineComponent) elem).getProperty("SHOWDEVIDELINE");
            if (attr != null && attr instanceof Boolean) {
                backSlash = (Boolean) attr;
            }
        }
        // Diagonal types apply only without an image URL: 2 sets slash, 3 back slash, 4 both.
        if (OZ.isEmpty(elem.getImageUrl()) && elem.hasDiagonal()) {
            int gutter = elem.getDiagonalType();
            if (gutter == 2) {
                slash = true;
            } else if (gutter == 3) {
                backSlash = true;
            } else if (gutter == 4) {
                slash = true;
                backSlash = true;
            }
        }
        // Hidden borders zero all four widths, but the line style names are still read from the
        // thickness objects.
        if (elem.isBorderHidden()) {
            bottomBorder = 0.0;
            rightBorder = 0.0;
            topBorder = 0.0;
            leftBorder = 0.0;
        }
        String leftStyle = lineStyleName(elem.getLeftBorderThickness(), elem.getLeftBorderDash(), true);
        String topStyle = lineStyleName(elem.getTopBorderThickness(), elem.getTopBorderDash(), true);
        String rightStyle = lineStyleName(elem.getRightBorderThickness(), elem.getRightBorderDash(), false);
        String bottomStyle = lineStyleName(elem.getBottomBorderThickness(), elem.getBottomBorderDash(), false);
        String vAlignMode = "";
        String key;
        // A bgIdx of -1, the only value writeTable passes, keys the style with rotation -1 and an
        // empty image mode; any other value keys it with the given rotation and an image placement
        // name.
        if (bgIdx == -1) {
            key = String.format("%fmm,%fmm,%fmm,%fmm,%d,%d,%d,%d,%d,%d,%d,%d,%s,%s,%s,%s,%d,%s,%d,%d,%d",
                    Double.valueOf(leftBorder), Double.valueOf(topBorder), Double.valueOf(rightBorder), Double.valueOf(bottomBorder),
                    Integer.valueOf(backgroundColor), Integer.valueOf(leftIdx), Integer.valueOf(topIdx), Integer.valueOf(rightIdx),
                    Integer.valueOf(bottomIdx), Integer.valueOf(slash ? 1 : 0), Integer.valueOf(hasFill ? 1 : 0),
                    Integer.valueOf(backSlash ? 1 : 0), leftStyle, topStyle, rightStyle, bottomStyle,
                    Integer.valueOf(-1), vAlignMode, Integer.valueOf(hatchEnabled ? 1 : 0), Integer.valueOf(hatchStyle),
                    Integer.valueOf(hatchColor));
        } else {
            // Image content names its placement from the image mode, with the numbering
            // writeImageFrame uses for clipping: 0 LeftTop, 1 Center, 3 Tile, 8 to 14 the edge
            // anchors; other modes, and all non-image content, use Total.
            if (elem.getContentType() == 2) {
                int vAlign = elem.getImageMode();
                switch (vAlign) {
                    case 0:
                        vAlignMode = "LeftTop";
                        break;
                    case 3:
                        vAlignMode = "Tile";
                        break;
                    case 1:
                        vAlignMode = "Center";
                        break;
                    case 8:
                        vAlignMode = "CenterTop";
                        break;
                    case 9:
                        vAlignMode = "RightTop";
                        break;
                    case 10:
                        vAlignMode = "LeftCenter";
                        break;
                    case 11:
                        vAlignMode = "RightCenter";
                        break;
                    case 12:
                        vAlignMode = "LeftBottom";
                        break;
                    case 13:
                        vAlignMode = "CenterBottom";
                        break;
                    case 14:
                        vAlignMode = "RightBottom";
                        break;
                    default:
                        vAlignMode = "Total";
                        break;
                }
            } else {
                vAlignMode = "Total";
            }
            key = String.format("%fmm,%fmm,%fmm,%fmm,%d,%d,%d,%d,%d,%d,%d,%d,%s,%s,%s,%s,%d,%s,%d,%d,%d",
                    Double.valueOf(leftBorder), Double.valueOf(topBorder), Double.valueOf(rightBorder), Double.valueOf(bottomBorder),
                    Integer.valueOf(backgroundColor), Integer.valueOf(leftIdx), Integer.valueOf(topIdx), Integer.valueOf(rightIdx),
                    Integer.valueOf(bottomIdx), Integer.valueOf(slash ? 1 : 0), Integer.valueOf(hasFill ? 1 : 0),
                    Integer.valueOf(backSlash ? 1 : 0), leftStyle, topStyle, rightStyle, bottomStyle,
                    Integer.valueOf(rotation), vAlignMode, Integer.valueOf(hatchEnabled ? 1 : 0), Integer.valueOf(hatchStyle),
                    Integer.valueOf(hatchColor));
        }
        if (this.borderMap.containsKey(key)) {
            return (Integer) this.borderMap.get(key);
        }
        int idx = this.borderMap.size();
        this.borderMap.put(key, idx);
        // The BorderStyle keeps every part of the key, so writeBorderStyles can emit the fill
        // without parsing the key.
        this.borderList.add(new BorderStyle(idx,
                leftBorder, topBorder, rightBorder, bottomBorder,
                backgroundColor, leftIdx, topIdx, rightIdx, bottomIdx,
                slash, hasFill, backSlash,
                leftStyle, topStyle, rightStyle, bottomStyle,
                rotation, vAlignMode,
                hatchEnabled, hatchStyle, hatchColor));
        return idx;
    }

    /**
     * Finds or registers a character style and returns its id. The font name is mapped through the
     * report's font mapper when present, resolved for the element's font variant and normalised; a
     * new name gets the next font index. The key joins that name with all style parameters, so
     * identical runs share one id.
     */
    private int registerRunStyle(int fontSize, String fontName, int alignment,
                                 boolean isBold, boolean isItalic, boolean isUnderline,
                                 boolean isOverstrike, boolean altStyle,
                                 boolean isStrikethrough, double fontWidth, int charSet, ButtonElement elem) {
        ClientInfo clientInfo = elem.getFontInfo();
        if (elem.report.settings.fontMapper != null) {
            fontName = elem.report.settings.fontMapper.map(fontName);
        }
        String realFontName = OZ.normalizeFontName(ClientInfo.resolveFontName(fontName, clientInfo.getFontVariant()));
        String key = realFontName + ",";
        key = key + NumberFormatter.format(fontSize);
        key = key + ",";
        key = key + NumberFormatter.format(alignment);
        key = key + ",";
        key = key + NumberFormatter.format(isBold ? 1 : 0);
        key = key + ",";
        key = key + NumberFormatter.format(isItalic ? 1 : 0);
        key = key + ",";
        key = key + NumberFormatter.format(isUnderline ? 1 : 0);
        key = key + ",";
        key = key + NumberFormatter.format(fontWidth);
        key = key + ",";
        key = key + NumberFormatter.format(charSet);
        key = key + ",";
        key = key + NumberFormatter.format(isOverstrike ? 1 : 0);
        key = key + ",";
        key = key + NumberFormatter.format(altStyle ? 1 : 0);
        key = key + ",";
        key = key + NumberFormatter.format(isStrikethrough ? 1 : 0);
        // A font name not yet known cannot appear in any key registered here, so that path adds
        // the font and the style directly without a key lookup.
        if (this.fontNames.containsKey(realFontName)) {
            int fontIdx = (Integer) this.fontNames.get(realFontName);
            if (this.styleKeys.containsKey(key)) {
                return (Integer) this.styleKeys.get(key);
            }
            int idx = this.styleKeys.size();
            this.styleKeys.put(key, idx);
            this.fontList.add(new FontStyle(idx, fontIdx, realFontName, fontSize, alignment, isBold, isItalic, isUnderline, isStrikethrough, charSet, fontWidth));
            return idx;
        }
        int fontIdx = this.fontNames.size();
        this.fontNames.put(realFontName, fontIdx);
        int idx = this.styleKeys.size();
        this.styleKeys.put(key, idx);
        this.fontList.add(new FontStyle(idx, fontIdx, realFontName, fontSize, alignment, isBold, isItalic, isUnderline, isStrikethrough, charSet, fontWidth));
        return idx;
    }

    /**
     * Renders the shape to a picture placed at the shape's position plus the bounds offset and
     * sized from the bounds. Values are truncated, not rounded. When rendering yields nothing, the
     * image counter, incremented before rendering, is decremented again.
     */
    public void writeAsImage(Shape shape) {
        // renderRegion receives bounds starting at 0, 0, 12, 12, and its fields are read
        // afterwards for the offset and the size, so the picture uses whatever values renderRegion
        // leaves there.
        ImageBounds bounds = new ImageBounds(0.0, 0.0, 12, 12);
        this.counters.imageCount++;
        byte[] imgBytes = ExportUtil.renderRegion(shape, bounds, this.options.getResolution());
        if (imgBytes != null) {
            String imgDir = this.reportViewer.app.getTempDir() + "/hwpx/";
            String imgPath = imgDir + NumberFormatter.format(this.counters.imageCount);
            imgPath = imgPath + ".jpg";
            // Offsets are added to the shape position and the sum is truncated, not rounded: x
            // 10.237 with offset 0 gives 1023.
            int xPt = (int) ((shape.getX() + bounds.x) * 100.0);
            int yPt = (int) ((shape.getY() + bounds.y) * 100.0);
            int wPt = (int) (bounds.width * 100.0);
            int hPt = (int) (bounds.height * 100.0);
            this.writer.addPicture(xPt, yPt, wPt, hPt, imgPath, imgBytes, false, nextId());
            this.writer.endPicture();
        } else {
            this.counters.imageCount--;
        }
    }

    private byte[] renderImageBytes(Shape shape) {
        try {
            return ExportUtil.renderImage(shape, this.options.getResolution(), false, false, true);
        } catch (Throwable th) {
            if (shape.report.getLoader().isStopOnError()) {
                throw new DataSetIndexException(th.getMessage());
            }
            return null;
        }
    }

    /**
     * Seeds the two default fonts at indices 0 and 1 and five default character styles with ids 0
     * to 4, sizes 10, 10, 9, 9 and 8 alternating between the two fonts, black and regular, so
     * registered styles start at id 5. Only styleKeys is cleared; fontNames and fontList are added
     * to, not reset.
     */
    public void initStyles() {
        this.styleKeys.clear();
        this.fontNames.put("굴림", 0);
        this.fontNames.put("바탕", 1);
        int color = oz.export.UnitConverter.toColorValue(OZ.rgb(0, 0, 0));
        boolean isBold = false;
        boolean isItalic = false;

        // The seed keys have five parts while registerRunStyle's keys have eleven, so a registered
        // style never matches a seed entry.
        int zi = 0;
        String key = "바탕," + NumberFormatter.format(10);
        key = key + ",";
        key = key + NumberFormatter.format(color);
        key = key + ",";
        key = key + NumberFormatter.format(isBold ? 1 : 0);
        key = key + ",";
        key = key + NumberFormatter.format(isItalic ? 1 : 0);
        this.styleKeys.put(key, zi++);

        key = "굴림," + NumberFormatter.format(10);
        key = key + ",";
        key = key + NumberFormatter.format(color);
        key = key + ",";
        key = key + NumberFormatter.format(isBold ? 1 : 0);
        key = key + ",";
        key = key + NumberFormatter.format(isItalic ? 1 : 0);
        this.styleKeys.put(key, zi++);

        key = "바탕," + NumberFormatter.format(9);
        key = key + ",";
        key = key + NumberFormatter.format(color);
        key = key + ",";
        key = key + NumberFormatter.format(isBold ? 1 : 0);
        key = key + ",";
        key = key + NumberFormatter.format(isItalic ? 1 : 0);
        this.styleKeys.put(key, zi++);

        key = "굴림," + NumberFormatter.format(9);
        key = key + ",";
        key = key + NumberFormatter.format(color);
        key = key + ",";
        key = key + NumberFormatter.format(isBold ? 1 : 0);
        key = key + ",";
        key = key + NumberFormatter.format(isItalic ? 1 : 0);
        this.styleKeys.put(key, zi++);

        key = "바탕," + NumberFormatter.format(8);
        key = key + ",";
        key = key + NumberFormatter.format(color);
        key = key + ",";
        key = key + NumberFormatter.format(isBold ? 1 : 0);
        key = key + ",";
        key = key + NumberFormatter.format(isItalic ? 1 : 0);
        // The last seed uses zi without incrementing, which gives it index 4.
        this.styleKeys.put(key, zi);
        this.fontList.add(new FontStyle(0, 1, "바탕", 10, color));
        this.fontList.add(new FontStyle(1, 0, "굴림", 10, color));
        this.fontList.add(new FontStyle(2, 1, "바탕", 9, color));
        this.fontList.add(new FontStyle(3, 0, "굴림", 9, color));
        this.fontList.add(new FontStyle(4, 1, "바탕", 8, color));
    }

    /**
     * Maps a border side to a line type name. Width 0 starts as NONE and any other width as SOLID;
     * multi-line widths and dash patterns may then replace it.
     */
    public String lineStyleName(BorderThickness bt, FloatValue lineStyle, boolean leftOrTop) {
        String name;
        if (bt.getWidth() == 0.0) {
            name = "NONE";
        } else {
            name = "SOLID";
        }
        // Multi-line widths override the name. Three widths compare the outer two, read in reverse
        // for right and bottom, so widths 1, 1, 2 give THICK_SLIM on left and top but SLIM_THICK
        // on right and bottom. Five or more give SLIM_THICK_SLIM, and any other non-null count
        // gives SOLID, even at width 0.
        DoubleList thickness = bt.getLineWidths();
        DoubleList style = lineStyle.getDashPattern(0);
        if (thickness != null) {
            if (thickness.size() == 3) {
                double t0;
                double t2;
                if (leftOrTop) {
                    t0 = thickness.get(0);
                    t2 = thickness.get(2);
                } else {
                    t0 = thickness.get(2);
                    t2 = thickness.get(0);
                }
                if (t0 > t2) {
                    name = "SLIM_THICK";
                } else if (t0 < t2) {
                    name = "THICK_SLIM";
                } else {
                    name = "DOUBLE_SLIM";
                }
            } else if (thickness.size() >= 5) {
                name = "SLIM_THICK_SLIM";
            } else {
                name = "SOLID";
            }
        }
        // A dash pattern replaces only SOLID. Half its length, rounded down, counts pairs: 3 or
        // more give DASH_DOT_DOT and 2 give DASH_DOT; otherwise the first value chooses LONG_DASH
        // above 15, DASH above 5 up to 15, and DOT at 5 or below.
        if (style != null && name.equals("SOLID")) {
            double temp = style.size() / 2;
            double front = style.get(0);
            if (temp >= 3.0) {
                name = "DASH_DOT_DOT";
            } else if (temp == 2.0) {
                name = "DASH_DOT";
            } else if (front > 15.0) {
                name = "LONG_DASH";
            } else if (front > 5.0 && front <= 15.0) {
                name = "DASH";
            } else {
                name = "DOT";
            }
        }
        return name;
    }

    /**
     * Writes the four inner margins in hundredths, to cell setters for table cells and to text box
     * setters otherwise. Top and bottom come from the internal margins, and table cells add 120 to
     * the top.
     */
    public void writeIndents(ButtonElement elem, boolean isNestTable) {
        double top = OZ.round(elem.getTopInternalMargin() * 100.0);
        if (isNestTable) {
            top += 120.0;
        }
        double bottom = OZ.round(elem.getBottomInternalMargin() * 100.0);
        // Left and right start at 0 whatever the internal margins are; only controls with an
        // indicator or button get a side margin, which then includes that side's internal margin.
        double left = 0.0;
        double right = 0.0;
        int type = elem.getShapeType();
        // Types 59 and 60, right-aligned with a visible indicator, widen the right margin by 12: a
        // right margin of 2 gives 1400.
        if ((type == 59 || type == 60)
                && elem.getHorizontalAlign() == 2 && !((BaseShape) elem).isIndicatorHidden()) {
            right = OZ.round((elem.getRightInternalMargin() + 12.0) * 100.0);
        } else if (type == 53 && ((CheckBoxShape) elem).getDisplayMode() != 2) {
            if (((CheckBoxShape) elem).isIndicatorLeft()) {
                left = OZ.round((elem.getLeftInternalMargin() + ((CheckBoxShape) elem).getIndicatorSize() + 2.0) * 100.0);
            } else if (((CheckBoxShape) elem).isIndicatorRight()) {
                right = OZ.round((elem.getRightInternalMargin() + ((CheckBoxShape) elem).getIndicatorSize() + 2.0) * 100.0);
            }
        } else if (type == 52 && ((ChildComponent) elem).getDisplayMode() != 2) {
            if (((ChildComponent) elem).isIndicatorLeft()) {
                left = OZ.round((elem.getLeftInternalMargin() + ((ChildComponent) elem).getIndicatorSize() + 2.0) * 100.0);
            } else if (((ChildComponent) elem).isIndicatorRight()) {
                right = OZ.round((elem.getRightInternalMargin() + ((ChildComponent) elem).getIndicatorSize() + 2.0) * 100.0);
            }
        } else if (type == 55 && !((BaseShape) elem).isIndicatorHidden()) {
            if (((ComboShape) elem).getButtonPosition() == 2 && elem.getHorizontalAlign() == 2) {
                right = OZ.round((elem.getRightInternalMargin() + 12.0) * 100.0);
            } else if (((ComboShape) elem).getButtonPosition() == 1 && elem.getHorizontalAlign() == 1) {
                left = OZ.round((elem.getLeftInternalMargin() + 12.0) * 100.0);
            }
        } else if (ComponentTypes.isSelectionControl(type)) {
            double prefixWidth = ((BaseShape) elem).getIndicatorWidth();
            if (prefixWidth > 0.0) {
                left = OZ.round((elem.getLeftInternalMargin() + prefixWidth + 2.0) * 100.0);
            }
        }
        if (isNestTable) {
            this.writer.setCellLeftMargin(left);
            this.writer.setCellTopMargin(top);
            this.writer.setCellRightMargin(right);
            this.writer.setCellBottomMargin(bottom);
        } else {
            this.writer.setLeftMargin(left);
            this.writer.setTopMargin(top);
            this.writer.setRightMargin(right);
            this.writer.setBottomMargin(bottom);
        }
    }

    /**
     * Writes each registered border fill under id index plus 1, with the left colour as base
     * colour. Entry 0 stops there. Every other entry writes line type, width name and colour per
     * side and both diagonals, plus hatch and face colour when it is not transparent and has fill
     * image index -1.
     */
    public void writeBorderStyles() {
        for (int i = 0; i < this.borderList.count(); i++) {
            BorderStyle bs = (BorderStyle) this.borderList.get(i);
            this.writer.beginBorderFill();
            this.writer.setBorderFillId(bs.id + 1);
            this.writer.setBorderFillBaseColor(ColorUtil.toColorString(oz.export.UnitConverter.toColorValue(bs.leftColor)));
            if (bs.id == 0) {
                this.writer.endBorderFill();
            } else {
                this.writer.setLeftLineType(bs.leftType.toUpperCase());
                this.writer.setLeftLineWidth(lineWidthName(bs.leftWidth));
                this.writer.setLeftLineColor(ColorUtil.toColorString(oz.export.UnitConverter.toColorValue(bs.leftColor)));
                this.writer.setRightLineType(bs.rightType.toUpperCase());
                this.writer.setRightLineWidth(lineWidthName(bs.rightWidth));
                this.writer.setRightLineColor(ColorUtil.toColorString(oz.export.UnitConverter.toColorValue(bs.rightColor)));
                this.writer.setTopLineType(bs.topType.toUpperCase());
                this.writer.setTopLineWidth(lineWidthName(bs.topWidth));
                this.writer.setTopLineColor(ColorUtil.toColorString(oz.export.UnitConverter.toColorValue(bs.topColor)));
                this.writer.setBottomLineType(bs.bottomType.toUpperCase());
                this.writer.setBottomLineWidth(lineWidthName(bs.bottomWidth));
                this.writer.setBottomLineColor(ColorUtil.toColorString(oz.export.UnitConverter.toColorValue(bs.bottomColor)));
                this.writer.setSlash(bs.slashDiagonal);
                this.writer.setBackSlash(bs.backSlashDiagonal);
                if (bs.fillImageIndex == -1 && !bs.transparent) {
                    if (bs.hatchEnabled) {
                        this.writer.setFillHatchStyle(bs.hatchStyle);
                        this.writer.setFillHatchEnabled(bs.hatchEnabled);
                        this.writer.setFillHatchColor(ColorUtil.toColorString(oz.export.UnitConverter.toColorValue(bs.hatchColor)));
                    }
                    this.writer.setFaceColor(ColorUtil.toColorString(oz.export.UnitConverter.toColorValue(bs.faceColor)));
                }
                this.writer.endBorderFill();
            }
        }
    }

    /**
     * Rounds a width up to the next listed step; widths from registerFrameStyle are millimetres.
     * So 0.35 gives 0.4 and 1.2 gives 1.5; values above 5 give 5.0, and zero or negative values
     * give 0.1.
     */
    public String lineWidthName(double val) {
        String retval;
        if (val > 0.0 && val <= 0.1) {
            retval = "0.1";
        } else if (val > 0.1 && val <= 0.12) {
            retval = "0.12";
        } else if (val > 0.12 && val <= 0.15) {
            retval = "0.15";
        } else if (val > 0.15 && val <= 0.2) {
            retval = "0.2";
        } else if (val > 0.2 && val <= 0.25) {
            retval = "0.25";
        } else if (val > 0.25 && val <= 0.3) {
            retval = "0.3";
        } else if (val > 0.3 && val <= 0.4) {
            retval = "0.4";
        } else if (val > 0.4 && val <= 0.5) {
            retval = "0.5";
        } else if (val > 0.5 && val <= 0.6) {
            retval = "0.6";
        } else if (val > 0.6 && val <= 0.7) {
            retval = "0.7";
        } else if (val > 0.7 && val <= 1.0) {
            retval = "1.0";
        } else if (val > 1.0 && val <= 1.5) {
            retval = "1.5";
        } else if (val > 1.5 && val <= 2.0) {
            retval = "2.0";
        } else if (val > 2.0 && val <= 3.0) {
            retval = "3.0";
        } else if (val > 3.0 && val <= 4.0) {
            retval = "4.0";
        } else if (val > 4.0 && val <= 5.0) {
            retval = "5.0";
        } else if (val > 5.0) {
            retval = "5.0";
        } else {
            retval = "0.1";
        }
        return retval;
    }

    /**
     * Returns the current id and then advances, so ids start at 0 for each writer unless setId
     * moves the sequence.
     */
    public int nextId() {
        return this.idCounter++;
    }

    /**
     * Moves the id sequence so the next nextId call returns the given value.
     */
    public void setId(int id) {
        this.idCounter = id;
    }

    /**
     * Places image bytes at the element's box and works out a clip window on the source image for
     * the scale mode. Null bytes, and boxes whose width or height rounds to zero or less, write
     * nothing. Geometry is in hundredths of the element's units.
     */
    private void writeImageFrame(ButtonElement elem, byte[] imgBytes, int callMode,
                                 double srcWidthPt, double srcHeightPt, boolean totalPage) {
        if (imgBytes == null) {
            return;
        }
        int w = (int) Math.round(elem.getWidth() * 100.0);
        int h = (int) Math.round(elem.getHeight() * 100.0);
        if (w > 0 && h > 0) {
            int x = (int) Math.round(elem.getX() * 100.0);
            int y = (int) Math.round(elem.getY() * 100.0);
            boolean skipFrame = false;
            int clipLeft = 0;
            int clipRight = 0;
            int clipTop = 0;
            int clipBottom = 0;
            int neww = w;
            int newh = h;
            double zoom = elem.getImageZoom();
            int scaleMode = elem.getImageMode();
            // Rendered pictures, call mode 2, use mode 2 and get no border. A non-negative zoom
            // forces mode 0 and serves as a vertical offset; a negative zoom becomes 0 and the
            // element's image mode applies.
            if (callMode == 2) {
                scaleMode = 2;
                skipFrame = true;
            } else if (zoom >= 0.0) {
                scaleMode = 0;
            } else {
                zoom = 0.0;
            }
            // Modes 2 and 3 leave every clip value at 0 and the picture at box size; other modes
            // need a positive source size, or nothing is written.
            if (scaleMode != 2 && scaleMode != 3) {
                if (srcWidthPt <= 0.0 || srcHeightPt <= 0.0) {
                    return;
                }
                int dpi = elem.getImageDpi();
                // Source points are scaled by the image dpi over 72: 720 pt at dpi 72 stays 720,
                // that is 72000 in hundredths, and in a 50000-wide box extraW is 22000.
                double width = srcWidthPt * dpi / 72.0;
                double height = srcHeightPt * dpi / 72.0;
                int extraW = (int) Math.round(width * 100.0) - w;
                int extraH = (int) Math.round(height * 100.0) - h;
                // Mode 0 anchors the window at the left, with its right edge at the box or the
                // image, whichever is narrower. Zoom times 100 moves the top down, and the bottom
                // is capped so the window stays inside the image.
                if (scaleMode == 0) {
                    if (extraW > 0) {
                        clipRight = w;
                    } else {
                        clipRight = w - -extraW;
                    }
                    clipTop = (int) Math.round(zoom * 100.0);
                    if (extraH > clipTop) {
                        clipBottom = h + (int) Math.round(zoom * 100.0);
                    } else {
                        clipBottom = h + (int) Math.round(zoom * 100.0) - (-extraH + clipTop);
                    }
                } else if (scaleMode == 1) {
                    if (extraW > 0) {
                        clipLeft = extraW / 2;
                        clipRight = w + extraW / 2;
                    } else {
                        int overflow = -extraW / 2;
                        clipRight = w + extraW;
                    }
                    if (extraH > 0) {
                        clipTop = extraH / 2;
                        clipBottom = h + extraH / 2;
                    } else {
                        int overflow = -extraH / 2;
                        clipBottom = h + extraH;
                    }
                } else if (scaleMode == 5) {
                    double scale = w / (width * 100.0);
                    clipRight = (int) Math.round(w / scale);
                    clipBottom = (int) Math.round(h / scale);
                    if (height * 100.0 * scale > h) {
                        newh = h;
                        int overflow = (int) Math.round(h * scale);
                    } else {
                        newh = (int) (height * 100.0 * scale);
                        int overflow = (int) (Math.round(newh) - height * 100.0 * scale);
                    }
                } else if (scaleMode == 15) {
                    double scale = w / (width * 100.0);
                    clipRight = (int) Math.round(w / scale);
                    clipTop = (int) Math.round((height * 100.0 * scale - h) / 2.0);
                    if (height * 100.0 * scale > h) {
                        clipBottom = (int) Math.round(h / scale + clipTop);
                        newh = h;
                        int overflow = (int) Math.round(h * scale);
                    } else {
                        clipBottom = (int) Math.round(h / scale);
                        newh = (int) (height * 100.0 * scale);
                        int overflow = (int) (Math.round(newh) - height * 100.0 * scale) / 2;
                    }
                } else if (scaleMode == 6) {
                    double scale = h / (height * 100.0);
                    clipBottom = (int) Math.round(h / scale);
                    clipRight = (int) Math.round(w / scale);
                    if (width * 100.0 * scale > w) {
                        neww = w;
                        int overflow = (int) Math.round(w * scale);
                    } else {
                        neww = (int) (width * 100.0 * scale);
                        int overflow = (int) (Math.round(neww) - width * 100.0 * scale);
                    }
                } else if (scaleMode == 16) {
                    double scale = h / (height * 100.0);
                    clipBottom = (int) Math.round(h / scale);
                    clipLeft = (int) Math.round((width * 100.0 * scale - w) / 2.0);
                    if (width * 100.0 * scale > w) {
                        clipRight = (int) Math.round(w / scale + clipLeft);
                        neww = w;
                        int overflow = (int) Math.round(w * scale);
                    } else {
                        clipRight = (int) Math.round(w / scale);
                        neww = (int) (width * 100.0 * scale);
                        int overflow = (int) (Math.round(neww) - width * 100.0 * scale) / 2;
                    }
                } else if (scaleMode == 7) {
                    if (w / width < h / height) {
                        double scale = w / (width * 100.0);
                        clipRight = (int) Math.round(w / scale);
                        clipBottom = (int) Math.round(h / scale);
                        if (height * 100.0 * scale > h) {
                            newh = h;
                            int overflow = (int) Math.round(h * scale);
                        } else {
                            newh = (int) (height * 100.0 * scale);
                            int overflow = (int) (Math.round(newh) - height * 100.0 * scale);
                        }
                    } else {
                        double scale = h / (height * 100.0);
                        clipBottom = (int) Math.round(h / scale);
                        clipRight = (int) Math.round(w / scale);
                        if (width * 100.0 * scale > w) {
                            neww = w;
                            int overflow = (int) Math.round(w * scale);
                        } else {
                            neww = (int) (width * 100.0 * scale);
                            int overflow = (int) (Math.round(neww) - width * 100.0 * scale);
                        }
                    }
                } else if (scaleMode == 17) {
                    if (w / width < h / height) {
                        double scale = w / (width * 100.0);
                        clipRight = (int) Math.round(w / scale);
                        clipTop = (int) Math.round((height * 100.0 * scale - h) / 2.0);
                        if (height * 100.0 * scale > h) {
                            clipBottom = (int) Math.round(h / scale + clipTop);
                            newh = h;
                            int overflow = (int) Math.round(h * scale);
                        } else {
                            clipBottom = (int) Math.round(h / scale);
                            newh = (int) (height * 100.0 * scale);
                            int overflow = (int) (Math.round(newh) - height * 100.0 * scale) / 2;
                        }
                    } else {
                        double scale = h / (height * 100.0);
                        clipBottom = (int) Math.round(h / scale);
                        clipLeft = (int) Math.round((width * 100.0 * scale - w) / 2.0);
                        if (width * 100.0 * scale > w) {
                            clipRight = (int) Math.round(w / scale + clipLeft);
                            neww = w;
                            int overflow = (int) Math.round(w * scale);
                        } else {
                            clipRight = (int) Math.round(w / scale);
                            neww = (int) (width * 100.0 * scale);
                            int overflow = (int) (Math.round(neww) - width * 100.0 * scale) / 2;
                        }
                    }
                } else if (scaleMode == 8) {
                    if (extraW > 0) {
                        clipLeft = extraW / 2;
                        clipRight = w + extraW / 2;
                    } else {
                        int overflow = -extraW / 2;
                        clipRight = w + extraW;
                    }
                    if (extraH > 0) {
                        clipBottom = h;
                    } else {
                        clipBottom = h + -extraH;
                    }
                } else if (scaleMode == 9) {
                    if (extraW > 0) {
                        clipLeft = extraW;
                        clipRight = w + extraW;
                    } else {
                        int overflow = -extraW;
                        clipRight = w + extraW;
                    }
                    if (extraH > 0) {
                        clipBottom = h;
                    } else {
                        clipBottom = h + -extraH;
                    }
                } else if (scaleMode == 10) {
                    if (extraW > 0) {
                        clipRight = w;
                    } else {
                        clipRight = w - -extraW;
                    }
                    if (extraH > 0) {
                        clipTop = extraH / 2;
                        clipBottom = h + extraH / 2;
                    } else {
                        int overflow = -extraH / 2;
                        clipBottom = h + extraH;
                    }
                } else if (scaleMode == 11) {
                    if (extraW > 0) {
                        clipLeft = extraW;
                        clipRight = w + extraW;
                    } else {
                        clipRight = w - -extraW;
                    }
                    if (extraH > 0) {
                        clipTop = extraH / 2;
                        clipBottom = h + extraH / 2;
                    } else {
                        int overflow = -extraH / 2;
                        clipBottom = h + extraH;
                    }
                } else if (scaleMode == 12) {
                    if (extraW > 0) {
                        clipRight = w;
                    } else {
                        clipRight = w - -extraW;
                    }
                    if (extraH > 0) {
                        clipTop = extraH;
                        clipBottom = h + extraH;
                    } else {
                        clipBottom = h - -extraH;
                    }
                } else if (scaleMode == 13) {
                    if (extraW > 0) {
                        clipLeft = extraW / 2;
                        clipRight = w + extraW / 2;
                    } else {
                        int overflow = -extraW / 2;
                        clipRight = w + extraW;
                    }
                    if (extraH > 0) {
                        clipTop = extraH;
                        clipBottom = h + extraH;
                    } else {
                        clipBottom = h - -extraH;
                    }
                } else if (scaleMode == 14) {
                    if (extraW > 0) {
                        clipLeft = extraW;
                        clipRight = w + extraW;
                    } else {
                        clipRight = w - -extraW;
                    }
                    if (extraH > 0) {
                        clipTop = extraH;
                        clipBottom = h + extraH;
                    } else {
                        clipBottom = h - -extraH;
                    }
                }
            }
            // The picture frame keeps the element's full box while setPictureSize gives the shown
            // size; in mode 16 with a 50000 box and a shown width of 40000, the picture's x moves
            // 5000 to the right.
            int cuttWidth = (int) Math.round(elem.getWidth() * 100.0);
            int cuttHeight = (int) Math.round(elem.getHeight() * 100.0);
            this.writer.addPicture(x, y, cuttWidth, cuttHeight, "", imgBytes, false, nextId());
            if (scaleMode == 16 && cuttWidth > neww) {
                this.writer.setPictureX((int) (x + cuttWidth * 0.5 - neww * 0.5));
            } else {
                this.writer.setPictureX(x);
            }
            this.writer.setPictureSize(neww, newh);
            // Borders are written for pictures that were not rendered, unless zoom is negative and
            // the image mode is 3.
            if (elem != null && !skipFrame && (elem.getImageZoom() >= 0.0 || elem.getImageMode() != 3)) {
                if (!elem.isBorderHidden()) {
                    this.writer.setPictureLeftBorderWidth(elem.getLeftBorderThickness().getWidth());
                    this.writer.setPictureTopBorderWidth(elem.getTopBorderThickness().getWidth());
                    this.writer.setPictureRightBorderWidth(elem.getRightBorderThickness().getWidth());
                    this.writer.setPictureBottomBorderWidth(elem.getBottomBorderThickness().getWidth());
                    String leftW = ColorUtil.toColorString(elem.getLeftBorderColor());
                    String rightW = ColorUtil.toColorString(elem.getRightBorderColor());
                    String topW = ColorUtil.toColorString(elem.getTopBorderColor());
                    String bottomW = ColorUtil.toColorString(elem.getBottomBorderColor());
                    this.writer.setPictureRightBorderColor(rightW);
                    this.writer.setPictureLeftBorderColor(leftW);
                    this.writer.setPictureTopBorderColor(topW);
                    this.writer.setPictureBottomBorderColor(bottomW);
                    String leftS = lineStyleName(elem.getLeftBorderThickness(), elem.getLeftBorderDash(), true);
                    String topS = lineStyleName(elem.getTopBorderThickness(), elem.getTopBorderDash(), true);
                    String rightS = lineStyleName(elem.getRightBorderThickness(), elem.getRightBorderDash(), false);
                    String bottomS = lineStyleName(elem.getBottomBorderThickness(), elem.getBottomBorderDash(), false);
                    this.writer.setPictureLeftBorderType(leftS);
                    this.writer.setPictureTopBorderType(topS);
                    this.writer.setPictureRightBorderType(rightS);
                    this.writer.setPictureBottomBorderType(bottomS);
                    boolean hasBorder = BorderUtil.hasBorderEffect(elem);
                    this.writer.setPictureBorderEffect(hasBorder);
                } else {
                    this.writer.setPictureNoBorder(true);
                }
            }
            this.writer.setClipLeft((double) clipLeft);
            this.writer.setClipTop((double) clipTop);
            this.writer.setClipRight((double) clipRight);
            this.writer.setClipBottom((double) clipBottom);
            // The last argument sets the in-table flag: true for the images writeTable writes
            // after closing a table.
            this.writer.setInTable(totalPage);
            this.writer.endPicture();
        }
    }
}
