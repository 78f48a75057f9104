/*
 * Converts the shapes of one report page into ODT drawing content through an OdtWriter.
 * collectElements gathers the visible, exportable shapes, and exportPage sorts them and sends each
 * one to a writer for a text frame, rich-text frame, image, line, rectangle or table. Every placed
 * item names its styles by prefix plus id. Those ids come from registries that drop duplicates: a
 * key string maps to an id, and a parallel list holds the entry. The caller supplies the
 * registries, so several exporters can fill the same ones. The calls run in order: constructor,
 * collectElements, exportPage, and then writeStyles once every page has registered its styles.
 */
package oz.export.model;

import common.error.ExportException;
import oz.Accessor;
import oz.BoolHolder;
import oz.DoubleHolder;
import oz.OZ;
import oz.ObjectList;
import oz.DoubleList;
import oz.client.BorderThickness;
import oz.client.FloatValue;
import oz.client.ClientInfo;
import oz.client.Metrics;
import oz.client.Rect;
import oz.client.graphics.Context;
import oz.client.graphics.ColorUtil;
import oz.client.shape.ArrowShape;
import oz.client.shape.BaseShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.CellInfo;
import oz.client.shape.CheckBoxShape;
import oz.client.shape.ChildComponent;
import oz.client.shape.ComponentTypes;
import oz.client.shape.LineComponent;
import oz.client.shape.Page;
import oz.client.shape.RoundedRectShape;
import oz.client.shape.Shape;
import oz.client.shape.ShapeNames;
import oz.client.shape.TableShape;
import oz.client.shape.XmlEscaper;
import oz.client.util.TextRun;
import oz.export.UnitConverter;
import oz.export.helper.CellHelper;
import oz.export.util.ExportUtil;
import oz.export.util.ImageBounds;
import doc.layout.Paragraph;
import doc.layout.Section;
import doc.layout.TextNode;
import oz.viewer.report.ReportViewer;
import oz.viewer.export.ExportContext;
import oz.viewer.util.NumberFormatter;
import oz.viewer.layout.LayoutItem;
import oz.viewer.navigation.Navigator;

// 클래스명: OdtExporter
// 설명: Exports report shapes and their content into an ODT file.
public class OdtExporter {

    /**
     * Receives every start, set and end call made here. Each item that is opened (frame, line,
     * image, rectangle, table, row, cell, style) is closed with its end call inside the same
     * method, so a new branch must keep these calls paired.
     */
    private OdtWriter writer;
    private LayoutItem viewInfo;
    private Accessor strings;
    private ExportContext context;
    /**
     * Holds counters shared with the caller. _rowCount goes up once per exported element.
     * _columnCount goes up once per element sent to a text or rich-text frame by content type 1 or
     * 8. _pageCount numbers the temporary image files, so the numbering continues across every
     * exporter that shares this object.
     */
    private PageCounts pageCounts;
    private ObjectList shapes;
    private Accessor pathStrings;
    /**
     * Supplies the temporary directory used for image paths and, in the constructor, the navigator
     * of its active page.
     */
    private ReportViewer renderer;
    private Navigator layoutInfo;
    private int currentPageIndex;   // 현재 페이지 번호 (0부터)
    private boolean inTable;        // 테이블 내부에 있는지 여부
    private int currentRow;         // 현재 행 번호
    private int rowCount;           // 전체 행 수
    private boolean useClipping;    // 클리핑 여부
    private boolean wrapLongText;
    private boolean isFitByWidth;   // true면 가로 맞춤
    /**
     * Each Accessor below, together with the ObjectList that follows it, forms one style registry.
     * The Accessor maps a key string to an id, and the list keeps the entries in the order they
     * were added, which is the order writeStyles emits them. All of them come from the
     * constructor, so they can outlive this exporter and be shared between exporters.
     */
    private Accessor penMap;
    private ObjectList penList;
    private Accessor fillMap;
    private ObjectList fillList;
    /**
     * Registry roles as writeStyles uses them: textMap holds paragraph styles (PARAS), shapeMap
     * graphic styles (GS), formatMap text styles (TS), penMap font faces, lineMap line styles
     * (LS), dashMap rectangle styles (RS), labelMap dash style names and fontMap marker names.
     */
    private Accessor textMap;
    private ObjectList textList;
    private Accessor shapeMap;
    private ObjectList shapeList;
    private Accessor formatMap;
    private ObjectList formatList;
    private Accessor lineMap;
    private ObjectList lineList;
    private Accessor dashMap;
    private ObjectList dashList;
    private Accessor labelMap;
    private ObjectList labelList;
    private Accessor fontMap;
    private ObjectList fontList;
    /**
     * The table registries: spacingMap holds table styles (TableS), sizeMap column widths
     * (TableCS), rowMap row heights (TableRS) and cellMap cell styles (TableCellS).
     */
    private Accessor spacingMap;
    private ObjectList spacingList;
    private Accessor sizeMap;
    private ObjectList sizeList;
    private Accessor rowMap;
    private ObjectList rowList;
    private Accessor cellMap;
    private ObjectList cellList;
    private ExportBuffer options;
    /**
     * Starts at the top y of the view bounds; exportTable later moves it to the bottom of the
     * table it has just written, in converted length units.
     */
    private double currentY;
    private double startY;
    /**
     * Every exported x is taken relative to this value, as x minus marginLeft, before conversion;
     * y values are converted unchanged.
     */
    private double marginLeft;      // 페이지 왼쪽 여백
    private double marginTop;       // 위쪽
    private double marginRight;     // 오른쪽
    private double marginBottom;    // 아래쪽
    private double offsetX;         // X 오프셋
    private double offsetY;         // Y 오프셋
    private boolean inCell;         // 현재 요소가 셀 안에 있는지 여부
    private boolean hasContent;
    private boolean hasImage;
    private Page page;
    private boolean isFitByHeight;
    private int currentPaperSize;
    /**
     * collectElements replaces this with the page's shape list, so the empty list it starts with
     * matters only if that method never runs.
     */
    private ObjectList elements = new ObjectList(Shape.class);
    /**
     * collectElements fills this with every kept shape of any kind, not only text. exportTexts
     * sorts it in place and walks it, so collectElements must run first, or the list is still
     * null.
     */
    private ObjectList textElements;
    private ObjectList imageElements;
    private ObjectList lineElements;
    private ObjectList tableElements;
    /**
     * Passed to ExportUtil.addMergedCell and ExportUtil.sortElements; both calls receive the same
     * cache.
     */
    private Accessor styleCache = new Accessor();
    private boolean initialized;
    private boolean exportComplete;
    /**
     * Raised by 10 on every nextStyleId call, so with the starting value of 100 the first placed
     * item gets 110 and the second gets 120.
     */
    private int nextStyleId;        // 다음으로 할당할 도형 순서 값 (100부터 사용)
    private int pagesPerPage;

    /**
     * Stores the registries, the writer and the options without writing anything. The renderer
     * must already have an active page, because its navigator is read here, and the bounds of
     * viewInfo give the starting y. The margins come from the layout of the target page.
     */
    public OdtExporter(OdtWriter docWriter, Page targetPage,
            ExportContext context, ObjectList shapes, Accessor pathStrings,
            ReportViewer reportViewer, PageCounts pageCounts,
            Accessor penMap, ObjectList penList,
            Accessor fillMap, ObjectList fillList,
            Accessor textMap, ObjectList textList,
            Accessor shapeStyleMap, ObjectList shapeStyleList,
            Accessor exportFormatMap, ObjectList exportFormatList,
            Accessor lineStyleMap, ObjectList lineStyleList,
            Accessor dashPatternMap, ObjectList dashPatternList,
            Accessor fontNameMap, ObjectList fontNameList,
            Accessor fontFileMap, ObjectList fontFileList,
            Accessor layoutMap, ObjectList layoutList,
            Accessor sizeMap, ObjectList sizeList,
            Accessor positionMap, ObjectList positionList,
            Accessor microRectMap, ObjectList microRectList,
            ExportBuffer exportBuffer, LayoutItem viewInfo,
            boolean fitPage, boolean showBorders, boolean clipping,
            boolean wrapLongText, int maxPages, int maxRows) {
        this.context = context;
        this.shapes = shapes;
        this.pathStrings = pathStrings;
        this.renderer = reportViewer;
        this.pageCounts = pageCounts;

        this.penMap = penMap;
        this.penList = penList;
        this.fillMap = fillMap;
        this.fillList = fillList;
        this.textMap = textMap;
        this.textList = textList;
        this.shapeMap = shapeStyleMap;
        this.shapeList = shapeStyleList;
        this.formatMap = exportFormatMap;
        this.formatList = exportFormatList;
        this.lineMap = lineStyleMap;
        this.lineList = lineStyleList;
        this.dashMap = dashPatternMap;
        this.dashList = dashPatternList;
        this.labelMap = fontNameMap;
        this.labelList = fontNameList;
        this.fontMap = fontFileMap;
        this.fontList = fontFileList;
        this.spacingMap = layoutMap;
        this.spacingList = layoutList;
        this.sizeMap = sizeMap;
        this.sizeList = sizeList;
        this.rowMap = positionMap;
        this.rowList = positionList;
        this.cellMap = microRectMap;
        this.cellList = microRectList;

        this.options = exportBuffer;
        this.viewInfo = viewInfo;

        isFitByWidth = fitPage;
        currentPageIndex = 0;
        this.writer = docWriter;
        useClipping = clipping;
        this.wrapLongText = wrapLongText;
        offsetX = 0.0;
        offsetY = 0.0;
        exportComplete = false;

        this.pagesPerPage = maxRows;

        layoutInfo = this.renderer.getActivePage().getNavigator();

        currentY = OZ.floatToDouble((float) this.viewInfo.getBounds().y);
        startY = currentY;

        marginLeft = targetPage.getLayout().getMargins().left;
        marginTop = targetPage.getLayout().getMargins().top;
        marginRight = targetPage.getLayout().getMargins().right;
        marginBottom = targetPage.getLayout().getMargins().bottom;

        // A negative left margin would shift every exported x to the right, since x minus
        // marginLeft grows. Clamping turns a value such as -3 into 0; the top and right margins
        // are clamped the same way.
        if (marginLeft < 0.0) {
            marginLeft = 0.0;
        }
        if (marginTop < 0.0) {
            marginTop = 0.0;
        }
        if (marginRight < 0.0) {
            marginRight = 0.0;
        }

        strings = new Accessor();

        page = targetPage;

        isFitByHeight = showBorders;
        currentPaperSize = maxPages;

        initialized = false;
        nextStyleId = 100;
    }

    /**
     * Rebuilds textElements from the current page's shapes. A shape is kept only when it is
     * visible and ExportUtil.isExportable accepts it for the context. A ButtonElement that carries
     * a CellInfo goes through ExportUtil.addMergedCell instead of a plain append. The image, line
     * and table lists are recreated empty, and this method adds nothing to them.
     */
    public void collectElements() {
        textElements = new ObjectList(Shape.class);
        imageElements = new ObjectList(Shape.class);
        lineElements = new ObjectList(Shape.class);
        tableElements = new ObjectList(Shape.class);

        context.useComponentNames();

        elements = page.getShapes();
        int count = elements.count();

        hasContent = false;
        hasImage = false;

        double contentHeightTwips = page.getLayout().getSize().height;

        int lockedElementCount = 0;

        boolean noOffset = (offsetX == 0.0 && offsetY == 0.0);

        for (int elementIdx = 0; elementIdx < count; elementIdx++) {
            Shape s = (Shape) elements.get(elementIdx);

            if (s.isVisible() && ExportUtil.isExportable(s, context)) {
                s.getOrientation();

                // Only ButtonElement shapes are checked for a CellInfo. A null range means the
                // button is appended like any other kept shape.
                if (s instanceof ButtonElement) {
                    CellInfo range = ((ButtonElement) s).getCellInfo();
                    if (range != null) {
                        ExportUtil.addMergedCell(styleCache, textElements, page, range, (ButtonElement) s);
                    } else {
                        textElements.add(s);
                    }
                } else {
                    textElements.add(s);
                }
            }
        }
    }

    /**
     * Exports the collected elements, passing the page and the two values the constructor stored
     * from its showBorders and maxPages arguments; collectElements must have run before this.
     */
    public void exportPage() {
        exportTexts(page, isFitByHeight, currentPaperSize);
    }

    /**
     * textElements is sorted in place before export. pageCounts._rowCount goes up once per element
     * and keeps counting across pages that share the same PageCounts.
     */
    public void exportTexts(Page targetPage, boolean showBorders, int maxPages) {
        // Table state is reset at the start of each export pass, and rowCount starts at -1.
        inTable = false;
        currentRow = 0;
        rowCount = -1;

        // The sort sets the output order. That order is also the order in which nextStyleId values
        // and image file numbers are handed out.
        ExportUtil.sortElements(styleCache, textElements);

        int count = textElements.count();

        for (int elementIndex = 0; elementIndex < count; elementIndex++) {
            pageCounts._rowCount++;
            exportElement((Shape) textElements.get(elementIndex),
                    targetPage, elementIndex);
        }
    }

    /**
     * Routes one shape to a writer by its shape type and category. Categories 7 and 8 are
     * ButtonElements and go on by content type: 1 to exportTextElement, 8 to exportShapeElement, 2
     * to exportImage, and anything else to exportDefault. Other shapes go by type: 23 and 83 to
     * exportRect, 25 and 85 to exportLine, 49 and 86 to exportBorder, 56 to exportTable, 24 and 84
     * to nothing, and every other type to exportDefault.
     */
    public void exportElement(Shape shape, Page targetPage, int elementIdx) {

        // A fresh context is built for each element from the report's font mapper, data source,
        // locale and parameters. It is passed on as the text mapping that the text-run and
        // rich-text calls use.
        Context ctx = new Context(null,
                targetPage.report.settings.fontMapper, false,
                targetPage.report.getDataSource(), targetPage.report.settings.locale,
                targetPage.report.getParameters());

        int shapeType = shape.getShapeType();
        int category = ComponentTypes.getCategory(shapeType);
        ButtonElement btn;

        // Only categories 7 and 8 are cast to ButtonElement. btn stays null for every other
        // category, and all later uses of btn lie on those two paths or behind a null check.
        if (category == 7) {
            btn = (ButtonElement) shape;
        } else if (category == 8) {
            btn = (ButtonElement) shape;
        } else {
            btn = null;
        }

        int shapeItemType = shape.getOrientation();

        // Orientation 1 or 9 marks the element as sitting in a cell; inCell feeds only the
        // page-token check below.
        if (shapeItemType != 1 && shapeItemType != 9) {
            inCell = false;
        } else {
            inCell = true;
        }

        // 페이지 번호 계열의 시스템 변수만 담고 있는지 검사한다.
        boolean hasPageTokenOnly = false;

        // Example: a cell element with data type 3 and field name Page_Number sets the flag.
        // exportTextElement then writes the text picked from the display value instead of reading
        // each text run.
        if (inCell && btn != null && btn.getDataType() == 3
                && ("Total_Page".equals(btn.getFieldName())
                        || "Page_Of_Total".equals(btn.getFieldName())
                        || "Page_Number".equals(btn.getFieldName()))) {
            hasPageTokenOnly = true;
        }

        if (category == 7) {

            int btnType = btn.getContentType();

            // The same content-type dispatch appears three times in this method; only content
            // types 1 and 8 add to _columnCount.
            if (1 == btnType) {
                pageCounts._columnCount++;
                exportTextElement(ctx, btn, targetPage, hasPageTokenOnly);

            } else if (8 == btnType) {
                pageCounts._columnCount++;
                exportShapeElement(ctx, btn, targetPage);

            } else if (2 == btnType) {
                exportImage(btn);

            } else {
                exportDefault(shape);
            }

        } else if (category == 8) {

            // Type 82 turns into an image only when it has a value. With an empty value it fails
            // the next test and falls to the last branch.
            boolean shouldExportAsImage = false;

            if (shapeType == 82 && !OZ.isEmpty(((BaseShape) btn).getValue())) {
                shouldExportAsImage = true;
            }

            // This test sends the element to the last branch for types 58, 89, 51, 54, 87 and 88,
            // and for types 82 and 57 when their value is empty. Example: type 57 with an empty
            // value goes to the last branch. Type 57 with a value passes, is not 52, 53, 59 or 60,
            // is not type 82, and so ends in exportDefault.
            if ((82 != shapeType && 57 != shapeType || !OZ.isEmpty(((BaseShape) btn).getValue()))
                    && 58 != shapeType && 89 != shapeType && 51 != shapeType && 54 != shapeType
                    && 87 != shapeType && 88 != shapeType) {

                // Types 52, 53, 59 and 60 take the content-type route in the else branch and then
                // usually get a fallback image; every other type that passed the test is handled
                // here.
                if (52 != shapeType && 53 != shapeType && 59 != shapeType && 60 != shapeType) {

                    // Type 55 with content type 2 gets both the rendered image and the 12 by 12
                    // fallback image. With any other content type it goes through
                    // exportRotatedText, which adds the fallback image itself.
                    if (55 == shapeType) {
                        if (2 == btn.getContentType()) {
                            exportImage(btn);
                            exportFallbackImage(shape);
                        } else {
                            exportRotatedText(ctx, shape, targetPage);
                        }

                    } else if (shouldExportAsImage) {
                        exportImage(btn);

                    } else {
                        exportDefault(shape);
                    }

                } else {
                    int componentType = btn.getContentType();

                    if (1 == componentType) {
                        pageCounts._columnCount++;
                        exportTextElement(ctx, btn, targetPage, hasPageTokenOnly);

                    } else if (8 == componentType) {
                        pageCounts._columnCount++;
                        exportShapeElement(ctx, btn, targetPage);

                    } else if (2 == componentType) {
                        exportImage(btn);

                    } else {
                        exportDefault(shape);
                    }

                    // 표시 모양이 2가 아닌 체크 박스/라디오 버튼은 표시 부분을 이미지로 추가로 내보낸다.
                    if ((53 != shapeType || ((CheckBoxShape) btn).getDisplayMode() != 2)
                            && (52 != shapeType || ((ChildComponent) btn).getDisplayMode() != 2)) {
                        // Types 59 and 60 satisfy both halves of the test above, so they always
                        // get the fallback image; type 53 or 52 in display mode 2 gets none.
                        exportFallbackImage(shape);
                    }
                }

            } else {
                // Types that failed the first test still export by content type. The fallback
                // image is added only when the element's indicator width is positive, so a width
                // of 0 adds none.
                int componentType = btn.getContentType();

                if (1 == componentType) {
                    pageCounts._columnCount++;
                    exportTextElement(ctx, btn, targetPage, hasPageTokenOnly);

                } else if (8 == componentType) {
                    pageCounts._columnCount++;
                    exportShapeElement(ctx, btn, targetPage);

                } else if (2 == componentType) {
                    exportImage(btn);

                } else {
                    exportDefault(shape);
                }

                if (((BaseShape) btn).getIndicatorWidth() > 0.0) {
                    exportFallbackImage(shape);
                }
            }

        } else if (shapeType != 23 && shapeType != 83) {
            // The negated tests nest from the outside in. Types 23 and 83 reach exportRect at the
            // outermost else, 25 and 85 reach exportLine, 49 and 86 reach exportBorder, and 24 and
            // 84 pass through every branch with nothing written.
            if (shapeType != 25 && shapeType != 85) {
                if (shapeType != 49 && shapeType != 86) {
                    if (shapeType != 24 && shapeType != 84) {
                        // Of the remaining types only 56 is treated as a table; any other type is
                        // rendered as an image by exportDefault.
                        if (shapeType == 56) {
                            exportTable(ctx, (TableShape) shape, targetPage);
                        } else {
                            exportDefault(shape);
                        }
                    }
                } else {
                    exportBorder((LineComponent) shape);
                }
            } else {
                exportLine((ArrowShape) shape);
            }
        } else {
            exportRect((RoundedRectShape) shape);
        }
    }

    /**
     * Same as the five-argument form with isDefault, noBorder and noPadding all false.
     */
    public int registerGraphicStyle(Shape shape, BoolHolder tracker) {
        return registerGraphicStyle(shape, tracker, false);
    }

    /**
     * Same as the five-argument form with noBorder and noPadding false.
     */
    public int registerGraphicStyle(Shape shape, BoolHolder tracker, boolean isDefault) {
        return registerGraphicStyle(shape, tracker, isDefault, false);
    }

    /**
     * Same as the five-argument form with noPadding false.
     */
    public int registerGraphicStyle(Shape shape, BoolHolder tracker,
            boolean isDefault, boolean noBorder) {
        return registerGraphicStyle(shape, tracker, isDefault, noBorder, false);
    }

    /**
     * 그래픽 스타일을 등록하고 ID를 반환한다.
     * 테두리를 스타일에 넣지 못한 경우 tracker 값을 true로 바꾼다.
     */
    public int registerGraphicStyle(Shape component, BoolHolder tracker,
            boolean isDefault, boolean noBorder, boolean noPadding) {

        // Looks up or adds a graphic style. The key is a comma-joined string of every stored
        // value, so two elements with equal values share one GS id. A new id is the map size
        // before insertion, which matches the entry's list index as long as map and list grow
        // together. For example, with 4 styles registered a new one gets id 4 and is written as
        // GS4.
        int styleId = -1;
        String key = "";

        // ===== 기본 스타일 =====
        if (isDefault) {
            // The default key is a constant, so at most one default entry is ever added. Every
            // later isDefault call returns that id without reading component or tracker.
            key = key + "1,";
            key = key + NumberFormatter.format(0.0) + ",";
            key = key + "#000000,";
            key = key + NumberFormatter.format(0.0) + ",";
            key = key + NumberFormatter.format(0.0) + ",";
            key = key + NumberFormatter.format(0.0) + ",";
            key = key + NumberFormatter.format(0.0) + ",";
            key = key + "#FFFFFF,";
            key = key + "0,";
            key = key + ",";
            key = key + ",";
            key = key + NumberFormatter.format(0);

            // 캐시에서 찾으면 기존 ID 반환
            if (shapeMap.containsKey(key)) {
                return ((Integer) shapeMap.get(key)).intValue();
            }

            int newId = shapeMap.size();
            shapeMap.put(key, newId);

            // The default entry has the box-border flag on, zero thickness and padding, a black
            // border color, a white fill, no transparency, empty alignments and opacity 0. It has
            // to stay consistent with the constant key above.
            shapeList.add(
                    new ShapeProperties(newId, true, 0.0, "#000000",
                            0.0, 0.0, 0.0, 0.0, "#FFFFFF", false, "", "", 0,
                            0.0, 0.0, 0.0, 0.0));
            return newId;
        }

        // Outside the default case the component must be a ButtonElement; any other Shape fails
        // this cast.
        ButtonElement element = (ButtonElement) component;
        boolean hasValidBorder = element.isBoxBorder();
        String borderColor = "";
        double borderThickness;

        // The style stores one border only: its thickness comes from the top side and its color
        // from the left side. With no border, or with noBorder set, the thickness is 0 and tracker
        // is set. The frame writers read tracker to draw the four sides as separate lines. This
        // method only ever sets tracker to true, so callers pass a fresh holder.
        if (CellHelper.hasBorder(element) && !noBorder) {
            borderThickness = UnitConverter.toLength(element.getTopBorderThickness().getWidth());
            borderColor = ColorUtil.toColorString(element.getLeftBorderColor());
        } else {
            borderThickness = 0.0;
            tracker.value = true;
        }

        double leftPadding = UnitConverter.toLength(element.getLeftInternalMargin());
        double rightPadding = UnitConverter.toLength(element.getRightInternalMargin());
        double topPadding = UnitConverter.toLength(element.getTopInternalMargin());
        double bottomPadding = UnitConverter.toLength(element.getBottomInternalMargin());

        // noPadding zeroes all four paddings after conversion. exportImage uses it, so an image
        // style keeps the element's fill and border but carries no padding.
        if (noPadding) {
            leftPadding = 0.0;
            rightPadding = 0.0;
            topPadding = 0.0;
            bottomPadding = 0.0;
        }

        int width = (int) element.getWidth();
        int height = (int) element.getHeight();

        // The four insets are always 0 in this method, yet they still go into both the key and the
        // entry.
        double leftInset = 0.0;
        double rightInset = 0.0;
        double topInset = 0.0;
        double bottomInset = 0.0;

        String fillColor = ColorUtil.toColorString(element.getBackgroundColor());
        boolean fillTransparent = element.isTransparent();
        String verticalAlign = ShapeNames.verticalAlignName(element.getVerticalAlign()).toLowerCase();
        String horizontalAlign = ShapeNames.horizontalAlignName(element.getHorizontalAlign()).toLowerCase();

        // 0~255 알파 값을 0~100 으로 변환
        int opacity = (int) OZ.round(element.getBackgroundAlpha() * 0.392);

        // The key has to change whenever any stored value changes. A field added to the entry must
        // therefore be added to the key as well, or elements that differ only in that field would
        // share one style. The insets are appended as plain doubles rather than through
        // NumberFormatter.
        key = key + (hasValidBorder ? "1" : "0") + ",";
        key = key + NumberFormatter.format(borderThickness) + ",";
        key = key + borderColor + ",";
        key = key + NumberFormatter.format(leftPadding) + ",";
        key = key + NumberFormatter.format(rightPadding) + ",";
        key = key + NumberFormatter.format(topPadding) + ",";
        key = key + NumberFormatter.format(bottomPadding) + ",";
        key = key + fillColor + ",";
        key = key + (fillTransparent ? "1" : "0") + ",";
        key = key + verticalAlign + ",";
        key = key + horizontalAlign + ",";
        key = key + NumberFormatter.format(opacity) + ",";
        key = key + leftInset + ",";
        key = key + rightInset + ",";
        key = key + topInset + ",";
        key = key + bottomInset;

        // 캐시에서 찾으면 기존 ID 반환
        if (shapeMap.containsKey(key)) {
            return ((Integer) shapeMap.get(key)).intValue();
        }

        // 새 스타일 ID 생성 및 등록
        int newId = shapeMap.size();
        shapeMap.put(key, newId);

        shapeList.add(
                new ShapeProperties(newId,
                        hasValidBorder,
                        borderThickness,
                        borderColor,
                        leftPadding,
                        rightPadding,
                        topPadding,
                        bottomPadding,
                        fillColor,
                        fillTransparent,
                        verticalAlign,
                        horizontalAlign,
                        opacity,
                        leftInset,
                        rightInset,
                        topInset,
                        bottomInset));
        return newId;
    }

    /**
     * Registers the paragraph style of a frame element through the flagged form, passing false.
     */
    public int registerShapeStyle(ButtonElement component) {
        return registerShapeStyleFlagged(component, false);
    }

    /**
     * 정렬, 줄 높이, 들여쓰기로 문단 스타일을 등록한다.
     * 같은 스타일이면 기존 ID를 반환한다.
     */
    public int registerShapeStyleFlagged(ButtonElement component, boolean unused) {
        // Builds the paragraph key from the alignment name, the converted line height and the
        // converted indent. Values that NumberFormatter renders the same share one PARAS id, and
        // the new id is the map size before insertion.
        int layoutId = -1;
        String key = "";

        String alignString = ShapeNames.horizontalAlignName(component.getHorizontalAlign()).toLowerCase();

        double lineSpacing = component.getLineSpacing();
        double fontSize = component.getFontSize();

        // 보정값: 텍스트 높이에 따라 간격 자동 조정
        if (lineSpacing >= 10.0) {
            if (fontSize < 10.0) {
                lineSpacing *= 0.9;
            } else {
                lineSpacing *= 0.85;
            }
        }

        double adjustedHeight = lineSpacing + fontSize + 2.5;
        // The floor of 1.0 applies only when the adjusted spacing plus the font size is below
        // -1.5.
        if (adjustedHeight < 1.0) {
            adjustedHeight = 1.0;
        }

        double intervalSize = UnitConverter.toLength(adjustedHeight);

        double indentSize = UnitConverter.toLength(component.getTextIndent());

        // 체크 박스/라디오 버튼은 표시 크기만큼 들여쓴다.
        int btnType = component.getShapeType();
        // Check boxes (53) and type 52 outside display mode 2 use their indicator size as the
        // indent source. That size is converted with UnitConverter.toLength, like every other
        // length here.
        if (53 == btnType && ((CheckBoxShape) component).getDisplayMode() != 2
                || 52 == btnType && ((ChildComponent) component).getDisplayMode() != 2) {
            double buttonSize = 0.0;

            if (53 == btnType && ((CheckBoxShape) component).getDisplayMode() != 2) {
                buttonSize = ((CheckBoxShape) component).getIndicatorSize();
            } else if (52 == btnType && ((ChildComponent) component).getDisplayMode() != 2) {
                buttonSize = ((ChildComponent) component).getIndicatorSize();
            } else if (ComponentTypes.hasBox(btnType)) {
                double boxSize = ((BaseShape) component).getIndicatorWidth();
                if (boxSize > 0.0) {
                    buttonSize = boxSize;
                }
            }

            // 들여쓰기가 지정되지 않은 경우에만 표시 크기를 따른다.
            if (component.getTextIndent() == 0.0) {
                indentSize = UnitConverter.toLength(buttonSize);
            }
        }

        key = key + alignString + ",";
        key = key + NumberFormatter.format(intervalSize) + ",";
        key = key + NumberFormatter.format(indentSize);

        if (textMap.containsKey(key)) {
            return ((Integer) textMap.get(key)).intValue();
        }

        int newId = textMap.size();
        textMap.put(key, newId);

        textList.add(
                new ParagraphStyle(newId,
                        alignString,
                        intervalSize,
                        indentSize));
        return newId;
    }

    /**
     * 폰트명, 크기, 색상, 자간, 장평, 글자 속성으로 텍스트 스타일을 등록한다.
     */
    public int registerFontStyle(ButtonElement btn) {
        // The text style key holds the composed font family, size, color, converted letter
        // spacing, stretch and five flags, in a fixed order. registerTextStyle builds the same key
        // layout into the same formatMap, so an element style and a span style with equal values
        // share one TS id.
        int styleId = -1;
        String key = "";

        ClientInfo info = btn.getFontInfo();
        String fontName = info.getFontName();

        // With a font mapper set, the mapped name replaces the element's font name before it goes
        // to ClientInfo.composeName together with the font style.
        if (btn.report.settings.fontMapper != null) {
            fontName = btn.report.settings.fontMapper.map(info.getFontName());
        }

        // 플랫폼 고유 폰트명
        String platformFontFamily = ClientInfo.composeName(fontName, info.getFontStyle());

        int fontSize = btn.getFontSize();
        String fontColor = ColorUtil.toColorString(btn.getForegroundColor());
        double letterSpacing = UnitConverter.toLength(btn.getCharacterSpacing());
        int charWidth = btn.getFontStretch();

        boolean isBold = btn.isFontBold();
        boolean isItalic = btn.isFontItalic();
        boolean isUnderline = btn.isFontUnderline();
        boolean isStrikethrough = btn.isFontStrikeOut();
        boolean isShadow = btn.isShadow();

        key = key + platformFontFamily + ",";
        key = key + NumberFormatter.format(fontSize) + ",";
        key = key + fontColor + ",";
        key = key + NumberFormatter.format(letterSpacing) + ",";
        key = key + NumberFormatter.format(charWidth) + ",";
        key = key + (isBold ? "1" : "0") + ",";
        key = key + (isItalic ? "1" : "0") + ",";
        key = key + (isUnderline ? "1" : "0") + ",";
        key = key + (isStrikethrough ? "1" : "0") + ",";
        key = key + (isShadow ? "1" : "0");

        if (formatMap.containsKey(key)) {
            return ((Integer) formatMap.get(key)).intValue();
        }

        int newId = formatMap.size();
        formatMap.put(key, newId);

        formatList.add(
                new PrintOptions(newId,
                        platformFontFamily,
                        fontSize,
                        fontColor,
                        letterSpacing,
                        charWidth,
                        isBold,
                        isItalic,
                        isUnderline,
                        isStrikethrough,
                        isShadow));
        return newId;
    }

    /**
     * 개별 값으로 텍스트 스타일을 등록한다.
     */
    public int registerTextStyle(String familyName, int fontSize,
            String fontColor, double letterSpacing, int charWidth,
            boolean bold, boolean italic, boolean underline,
            boolean strikethrough, boolean shadow) {

        // Used for rich-text spans. Those callers pass 0 letter spacing and 100 as the width
        // value, and supply a family name that is already composed.
        int styleId = -1;
        String key = "";
        key = key + familyName + ",";
        key = key + NumberFormatter.format(fontSize) + ",";
        key = key + fontColor + ",";
        key = key + NumberFormatter.format(letterSpacing) + ",";
        key = key + NumberFormatter.format(charWidth) + ",";
        key = key + (bold ? "1" : "0") + ",";
        key = key + (italic ? "1" : "0") + ",";
        key = key + (underline ? "1" : "0") + ",";
        key = key + (strikethrough ? "1" : "0") + ",";
        key = key + (shadow ? "1" : "0");
        if (formatMap.containsKey(key)) {
            return ((Integer) formatMap.get(key)).intValue();
        }

        styleId = formatMap.size();
        formatMap.put(key, styleId);

        formatList.add(
                new PrintOptions(styleId,
                        familyName,
                        fontSize,
                        fontColor,
                        letterSpacing,
                        charWidth,
                        bold,
                        italic,
                        underline,
                        strikethrough,
                        shadow));
        return styleId;
    }

    /**
     * 점선 스타일 이름을 등록한다.
     */
    public int registerLabel(String labelString) {
        // Keyed by the name alone, with the map size before insertion as the id. Callers pass DS
        // followed by the current length of labelList, so each call made from a new state adds one
        // entry whose id repeats the number in its name. With 3 names present, DS3 is added with
        // id 3.
        int styleId = -1;

        if (labelMap.containsKey(labelString)) {
            return ((Integer) labelMap.get(labelString)).intValue();
        }

        int newId = labelMap.size();
        labelMap.put(labelString, newId);

        labelList.add(new LabelEntry(labelString));
        return newId;
    }

    /**
     * 화살표 마커 이름을 등록한다.
     */
    public int registerFontName(String fontFileString) {
        // Follows the scheme of registerLabel for names with the MS prefix built in exportBorder.
        // With 2 marker names present, MS2 is added and 2 is returned, so every bordered line gets
        // a marker name of its own.
        int styleId = -1;

        if (fontMap.containsKey(fontFileString)) {
            return ((Integer) fontMap.get(fontFileString)).intValue();
        }

        int newId = fontMap.size();
        fontMap.put(fontFileString, newId);

        fontList.add(new FontEntry(fontFileString));
        return newId;
    }

    /**
     * 선 스타일을 양 끝 마커까지 포함해 등록한다.
     */
    public int registerLineFull(double thickness, String color,
            String type, String dashName, String lineCap,
            String markerStart, String markerEnd) {

        // Shares lineMap and lineList with registerLine. The two marker fields make this key
        // longer than a plain key built from the same first five values, so a marker style never
        // reuses the id of a plain style. Callers name the result LS plus the id.
        int styleId = -1;
        String key = "";
        key = key + NumberFormatter.format(thickness) + ",";
        key = key + color + ",";
        key = key + type + ",";
        key = key + dashName + ",";
        key = key + lineCap + ",";
        key = key + markerStart + ",";
        key = key + markerEnd;
        if (lineMap.containsKey(key)) {
            return ((Integer) lineMap.get(key)).intValue();
        }

        styleId = lineMap.size();
        lineMap.put(key, styleId);

        lineList.add(
                new LineStyle(styleId,
                        type,
                        thickness,
                        color,
                        dashName,
                        lineCap,
                        markerStart,
                        markerEnd));
        return styleId;
    }

    /**
     * 선 스타일을 마커 없이 등록한다.
     */
    public int registerLine(double thickness, String color,
            String type, String dashName, String lineCap) {
        // Uses a five-field key of converted width, color, type, dash name and line cap. Frame
        // borders and lines without markers use it.
        int styleId = -1;
        String key = "";
        key = key + NumberFormatter.format(thickness) + ",";
        key = key + color + ",";
        key = key + type + ",";
        key = key + dashName + ",";
        key = key + lineCap;
        if (lineMap.containsKey(key)) {
            return ((Integer) lineMap.get(key)).intValue();
        }

        styleId = lineMap.size();
        lineMap.put(key, styleId);

        lineList.add(
                new LineStyle(styleId,
                        type,
                        thickness,
                        color,
                        dashName,
                        lineCap));
        return styleId;
    }

    /**
     * 사각형 스타일(채우기, 선 색, 선 두께, 투명 여부)을 등록한다.
     */
    public int registerDash(String fillColor, String strokeColor,
            double strokeWidth, boolean transparent) {

        // These entries become rectangle styles with the RS prefix in writeStyles. The fill color,
        // stroke color, converted stroke width and transparency flag form the key, so rectangles
        // that match on all four share one style.
        int styleId = -1;
        String key = "";
        key = key + fillColor + ",";
        key = key + strokeColor + ",";
        key = key + NumberFormatter.format(strokeWidth) + ",";
        key = key + (transparent ? "1" : "0");
        if (dashMap.containsKey(key)) {
            return ((Integer) dashMap.get(key)).intValue();
        }

        styleId = dashMap.size();
        dashMap.put(key, styleId);

        dashList.add(
                new DashEntry(styleId,
                        fillColor,
                        strokeColor,
                        strokeWidth,
                        transparent));
        return styleId;
    }

    /**
     * 요소의 폰트명을 폰트 선언으로 등록한다.
     */
    public int registerCellStyle(ButtonElement btn) {
        // Adds the element's composed font name to the font-face registry. registerCellName writes
        // to the same penMap, so a name reached by either path is declared only once.
        int styleId = -1;
        String key = "";

        ClientInfo info = btn.getFontInfo();
        String fontName = info.getFontName();

        if (btn.report.settings.fontMapper != null) {
            fontName = btn.report.settings.fontMapper.map(info.getFontName());
        }
        // 플랫폼 고유의 폰트명을 얻음
        String platformFontFamily = ClientInfo.composeName(fontName, info.getFontStyle());
        key = platformFontFamily;
        if (penMap.containsKey(key)) {
            return ((Integer) penMap.get(key)).intValue();
        }

        styleId = penMap.size();
        penMap.put(key, styleId);

        penList.add(new NamedRef(styleId, platformFontFamily));
        return styleId;
    }

    /**
     * 폰트명을 폰트 선언으로 등록한다.
     */
    public int registerCellName(String cellName) {
        // Takes a font name that is already composed, as the rich-text span loops pass it, and
        // returns the existing id for a name seen before.
        int styleId = -1;

        if (penMap.containsKey(cellName)) {
            return ((Integer) penMap.get(cellName)).intValue();
        }

        int newId = penMap.size();
        penMap.put(cellName, newId);

        penList.add(new NamedRef(newId, cellName));
        return newId;
    }

    /**
     * 테이블 스타일을 등록한다.
     */
    public int registerSpacing(String styleName, double size) {
        // A table style keyed by name and converted width. exportTable passes an empty name, so
        // tables of equal width share one TableS id.
        int styleId = -1;
        String key = "";
        key = key + styleName + ",";
        key = key + NumberFormatter.format(size);
        if (spacingMap.containsKey(key)) {
            return ((Integer) spacingMap.get(key)).intValue();
        }

        int newId = spacingMap.size();
        spacingMap.put(key, newId);

        spacingList.add(
                new SpacingEntry(newId,
                        styleName,
                        size));
        return newId;
    }

    /**
     * 테이블 열 너비를 등록한다.
     */
    public int registerSize(double size) {
        // Column widths are keyed by their formatted value only, so columns whose widths format
        // the same share one TableCS id.
        int styleId = -1;
        String key = NumberFormatter.format(size);

        if (sizeMap.containsKey(key)) {
            return ((Integer) sizeMap.get(key)).intValue();
        }

        int newId = sizeMap.size();
        sizeMap.put(key, newId);

        sizeList.add(new ScaledValue(newId, size));
        return newId;
    }

    /**
     * 테이블 행 높이를 등록한다.
     */
    public int registerRowSize(double position) {
        // Row heights are keyed the same way as column widths, so rows whose heights format the
        // same share one TableRS id.
        int styleId = -1;
        String key = NumberFormatter.format(position);
        if (rowMap.containsKey(key)) {
            return ((Integer) rowMap.get(key)).intValue();
        }

        int newId = rowMap.size();
        rowMap.put(key, newId);

        rowList.add(new OffsetValue(newId,
                position));
        return newId;
    }

    /**
     * 테이블 셀 스타일을 등록한다.
     */
    public int registerCellStyleFull(boolean hasBorder, double leftWidth,
            double rightWidth, double topWidth, double bottomWidth,
            String leftColor, String rightColor, String topColor,
            String bottomColor, String fillColor, String verticalAlign,
            double leftPadding, double rightPadding, double topPadding,
            double bottomPadding, boolean transparent, int opacity,
            String leftStyle, String rightStyle, String topStyle, String bottomStyle) {

        // The key order differs from the CellStyle constructor order, which puts paddings before
        // colors, so adding a field means editing both places. Cells that are equal in all 21
        // values share one TableCellS id, even across tables.
        int styleId = -1;
        String key = "";

        key = key + (hasBorder ? "1" : "0") + ",";
        key = key + NumberFormatter.format(leftWidth) + ",";
        key = key + NumberFormatter.format(rightWidth) + ",";
        key = key + NumberFormatter.format(topWidth) + ",";
        key = key + NumberFormatter.format(bottomWidth) + ",";
        key = key + leftColor + ",";
        key = key + rightColor + ",";
        key = key + topColor + ",";
        key = key + bottomColor + ",";
        key = key + fillColor + ",";
        key = key + verticalAlign + ",";
        key = key + NumberFormatter.format(leftPadding) + ",";
        key = key + NumberFormatter.format(rightPadding) + ",";
        key = key + NumberFormatter.format(topPadding) + ",";
        key = key + NumberFormatter.format(bottomPadding) + ",";
        key = key + (transparent ? "1" : "0") + ",";
        key = key + NumberFormatter.format(opacity) + ",";
        key = key + leftStyle + ",";
        key = key + rightStyle + ",";
        key = key + topStyle + ",";
        key = key + bottomStyle;

        if (cellMap.containsKey(key)) {
            return ((Integer) cellMap.get(key)).intValue();
        }

        styleId = cellMap.size();
        cellMap.put(key, styleId);

        cellList.add(
                new CellStyle(styleId, hasBorder,
                        leftWidth, rightWidth, topWidth, bottomWidth,
                        leftPadding, rightPadding, topPadding, bottomPadding,
                        leftColor, rightColor, topColor, bottomColor,
                        fillColor, verticalAlign, transparent, opacity,
                        leftStyle, rightStyle, topStyle, bottomStyle));
        return styleId;
    }

    /**
     * 등록된 모든 스타일을 작성한다.
     *
     * @param pageCount 총 페이지 수
     * @param pageBreak true면 첫 페이지에 "Standard" 레이아웃을 사용
     */
    public void writeStyles(int pageCount, boolean pageBreak) {

        // ===== 페이지 마스터 =====
        for (int pageIdx = 0; pageIdx < pageCount; pageIdx++) {
            // Emits every registry in list order, so it should run after all exports have
            // registered their styles; entries added later are not written by this call. The names
            // built here must match the prefixes the export methods use. Example with pageCount 3
            // and pageBreak true: PS1 uses Standard, PS2 uses MP1 and PS3 uses MP2. Without
            // pageBreak, PS1 uses MP0.
            writer.startMasterPage();
            writer.setMasterPageName("PS"
                    + NumberFormatter.format(pageIdx + 1));

            if (pageBreak && pageIdx == 0) {
                writer.setPageLayoutName("Standard");
            } else {
                writer.setPageLayoutName("MP"
                        + NumberFormatter.format(pageIdx));
            }
            writer.endMasterPage();
        }

        // ===== 문단 스타일 =====
        for (int styleIdx = 0; styleIdx < textList.size(); styleIdx++) {
            // The output name uses the id stored in the entry. It matches the list index only
            // while the registry map and list grew together.
            ParagraphStyle paragraphStyle = (ParagraphStyle) textList.elementAt(styleIdx);
            writer.startParagraphStyle();
            writer.setParagraphStyleName("PARAS"
                    + NumberFormatter.format(paragraphStyle.id));
            writer.setTextAlign(paragraphStyle.align);
            writer.setLineHeight(paragraphStyle.lineHeight);
            writer.setTextIndent(paragraphStyle.indent);
            writer.endParagraphStyle();
        }

        // ===== 그래픽 스타일 =====
        for (int styleIdx = 0; styleIdx < shapeList.size(); styleIdx++) {
            ShapeProperties shapeProps = (ShapeProperties) shapeList.elementAt(styleIdx);
            writer.startGraphicStyle();
            writer.setGraphicStyleName("GS"
                    + NumberFormatter.format(shapeProps._layer));
            writer.setBoxBorder(shapeProps._visible);
            writer.setBorderWidth(shapeProps._rotation);
            writer.setBorderColor(shapeProps._borderColor);

            writer.setPadding(1, shapeProps._x);
            writer.setPadding(2, shapeProps._y);
            writer.setPadding(3, shapeProps._width);
            writer.setPadding(4, shapeProps._height);
            writer.setInset(1, shapeProps._paddingLeft);
            writer.setInset(2, shapeProps._paddingTop);
            writer.setInset(3, shapeProps._paddingRight);
            writer.setInset(4, shapeProps._paddingBottom);

            writer.setFillColor(shapeProps._fillColor);
            writer.setTransparent(shapeProps._filled);
            writer.setVerticalAlign(shapeProps._text);
            writer.setHorizontalAlign(shapeProps._fontName);
            writer.setOpacity(shapeProps._opacity);
            writer.endGraphicStyle();
        }

        // ===== 텍스트 스타일 =====
        for (int styleIdx = 0; styleIdx < formatList.size(); styleIdx++) {
            PrintOptions printOptions = (PrintOptions) formatList.elementAt(styleIdx);
            writer.startTextStyle();
            writer.setTextStyleName("TS"
                    + NumberFormatter.format(printOptions._kind));
            writer.setFontName(printOptions._label);
            writer.setFontSize(printOptions._spacing);
            writer.setFontColor(printOptions._color);
            writer.setLetterSpacing(printOptions._scale);
            writer.setCharWidth(printOptions._quality);
            writer.setBold(printOptions._enabled);
            writer.setItalic(printOptions._bold);
            writer.setUnderline(printOptions._italic);
            writer.setStrikeout(printOptions._underline);
            writer.setShadow(printOptions._locked);
            writer.endTextStyle();
        }

        // ===== 폰트 선언 =====
        for (int fontIdx = 0; fontIdx < penList.size(); fontIdx++) {
            // Font faces carry only a name, and no id goes into the written name.
            NamedRef namedRef = (NamedRef) penList.elementAt(fontIdx);
            writer.startFontFace();
            writer.setFontFaceName(namedRef._value);
            writer.endFontFace();
        }

        // ===== 선 스타일 =====
        for (int styleIdx = 0; styleIdx < lineList.size(); styleIdx++) {
            LineStyle lineStyle = (LineStyle) lineList.elementAt(styleIdx);
            writer.startLineStyle();
            writer.setLineStyleName("LS"
                    + NumberFormatter.format(lineStyle._weight));

            writer.setStrokeStyle(lineStyle._style);
            writer.setStrokeColor(lineStyle._color);
            writer.setStrokeWidth(lineStyle._lineWidth);

            writer.setStrokeDash(lineStyle._fontFamily);
            writer.setStrokeLinecap(lineStyle._fontSize);
            writer.setMarkerStart(lineStyle._fontStyle);
            writer.setMarkerEnd(lineStyle._alignment);
            writer.endLineStyle();
        }

        // ===== 사각형 스타일 =====
        for (int styleIdx = 0; styleIdx < dashList.size(); styleIdx++) {
            DashEntry dashEntry = (DashEntry) dashList.elementAt(styleIdx);
            writer.startRectStyle();
            writer.setRectStyleName("RS" + NumberFormatter.format(dashEntry.id));
            writer.setRectFill(dashEntry.fillColor);
            writer.setRectStroke(dashEntry.strokeColor);
            writer.setRectStrokeWidth(dashEntry.strokeWidth);
            writer.setRectTransparent(dashEntry.transparent);
            writer.endRectStyle();
        }

        // ===== 점선 스타일 =====
        for (int styleIdx = 0; styleIdx < labelList.size(); styleIdx++) {
            LabelEntry labelEntry = (LabelEntry) labelList.elementAt(styleIdx);
            // Dash and marker styles are written from their names alone. Those names already hold
            // the DS or MS prefix and the number.
            writer.startDashStyle(labelEntry.name);
            writer.endDashStyle();
        }

        // ===== 마커 스타일 =====
        for (int fontIdx = 0; fontIdx < fontList.size(); fontIdx++) {
            FontEntry fontEntry = (FontEntry) fontList.elementAt(fontIdx);
            writer.startMarkerStyle(fontEntry.name);
            writer.endMarkerStyle();
        }

        // ===== 테이블 스타일 =====
        for (int tableStyleIdx = 0; tableStyleIdx < spacingList.size(); tableStyleIdx++) {
            SpacingEntry spacingEntry = (SpacingEntry) spacingList.elementAt(tableStyleIdx);
            writer.startTableStyle("TableS"
                    + NumberFormatter.format(spacingEntry.id),
                    spacingEntry.align,
                    spacingEntry.width);
            writer.endTable();
        }

        // ===== 열 스타일 =====
        for (int sizeStyleIdx = 0; sizeStyleIdx < sizeList.size(); sizeStyleIdx++) {
            ScaledValue sizeEntry = (ScaledValue) sizeList.elementAt(sizeStyleIdx);
            writer.startColumnStyle("TableCS"
                    + NumberFormatter.format(sizeEntry._count),
                    sizeEntry._ratio);
            writer.endColumnStyle();
        }

        // ===== 행 스타일 =====
        for (int rowStyleIdx = 0; rowStyleIdx < rowList.size(); rowStyleIdx++) {
            OffsetValue rowOffsetEntry = (OffsetValue) rowList.elementAt(rowStyleIdx);
            writer.startRowStyle("TableRS"
                    + NumberFormatter.format(rowOffsetEntry._steps),
                    rowOffsetEntry._amount);
            writer.endRowStyle();
        }

        // ===== 셀 스타일 =====
        for (int cellStyleIdx = 0; cellStyleIdx < cellList.size(); cellStyleIdx++) {
            CellStyle cellStyle = (CellStyle) cellList.elementAt(cellStyleIdx);
            writer.startCellStyle("TableCellS"
                    + NumberFormatter.format(cellStyle.id));

            // Cell sides use 1 for left, 2 for right, 3 for top and 4 for bottom, the same for
            // widths, paddings, colors and border styles.
            writer.setCellBorderWidth(1, cellStyle.leftBorderWidth);
            writer.setCellBorderWidth(2, cellStyle.rightBorderWidth);
            writer.setCellBorderWidth(3, cellStyle.topBorderWidth);
            writer.setCellBorderWidth(4, cellStyle.bottomBorderWidth);
            writer.setCellPadding(1, cellStyle.leftPadding);
            writer.setCellPadding(2, cellStyle.rightPadding);
            writer.setCellPadding(3, cellStyle.topPadding);
            writer.setCellPadding(4, cellStyle.bottomPadding);
            writer.setCellBorderColor(1, cellStyle.leftBorderColor);
            writer.setCellBorderColor(2, cellStyle.rightBorderColor);
            writer.setCellBorderColor(3, cellStyle.topBorderColor);
            writer.setCellBorderColor(4, cellStyle.bottomBorderColor);

            writer.setCellFill(cellStyle.fillColor);
            writer.setCellOpacity(cellStyle.opacity);
            writer.setCellTransparent(cellStyle.transparent);
            writer.setCellVerticalAlign(cellStyle.verticalAlign);
            writer.setCellBorderStyle(1, cellStyle.leftBorderStyle);
            writer.setCellBorderStyle(2, cellStyle.rightBorderStyle);
            writer.setCellBorderStyle(3, cellStyle.topBorderStyle);
            writer.setCellBorderStyle(4, cellStyle.bottomBorderStyle);
            writer.endCellStyle();
        }
    }

    /**
     * 서식 있는 텍스트(문단/글자 단위 서식)를 텍스트 프레임으로 작성한다.
     */
    public void exportShapeElement(ColorUtil textMapping, ButtonElement element, Page targetPage) {

        // Writes a text frame whose content comes from the element's rich-text section. Styles are
        // registered in the same order as in exportTextElement: paragraph, graphic, text, then
        // font face. The frame gets all three style names before its paragraphs. When the graphic
        // style could not hold the border, the sides are drawn as lines inside the frame before it
        // closes.
        BoolHolder borderSpecified = new BoolHolder(false);

        // Only x is taken relative to the left margin; y is converted as it is. Width and height
        // are converted the same way and later set the ends of the border lines.
        double boundaryX = UnitConverter.toLength(element.getX() - marginLeft);
        double boundaryY = UnitConverter.toLength(element.getY());
        double width = UnitConverter.toLength(element.getWidth());
        double height = UnitConverter.toLength(element.getHeight());

        // Opens the frame with its converted size, its position and a new order value; the style
        // names set next attach to this open frame.
        writer.startTextFrame(width, height, boundaryX, boundaryY, nextStyleId());

        int textStyleId = registerShapeStyle(element);
        writer.setFrameParagraphStyle("PARAS"
                + NumberFormatter.format(textStyleId));

        int graphicStyleId = registerGraphicStyle(element, borderSpecified);
        writer.setFrameGraphicStyle("GS" + NumberFormatter.format(graphicStyleId));

        int fontStyleId = registerFontStyle(element);
        writer.setFrameTextStyle("TS" + NumberFormatter.format(fontStyleId));

        registerCellStyle(element);

        Section section = element.getRichText(textMapping);
        element.getTextIndent();

        // A null section leaves the frame without paragraphs, but it still gets its styles and any
        // border lines.
        if (section != null) {
            int paragraphCount = section.getChildCount();

            for (int paragraphIdx = 0; paragraphIdx < paragraphCount; paragraphIdx++) {
                Paragraph paragraph = (Paragraph) section.getChild(paragraphIdx);

                if (paragraph != null) {
                    writer.startFrameParagraph();
                    writer.setParagraphStyle("PARAS"
                            + NumberFormatter.format(textStyleId));
                    paragraph.prepare();

                    int nodeCount = paragraph.getChildCount();

                    for (int nodeIdx = 0; nodeIdx < nodeCount; nodeIdx++) {
                        // Only text children become spans; children of any other kind are skipped.
                        if (paragraph.getChild(nodeIdx).isText()) {
                            TextNode textNode = (TextNode) paragraph.getChild(nodeIdx);
                            String content = textNode.getText();

                            ClientInfo info = element.getFontInfo();
                            int fontSize = textNode.getContext().getFontSize();
                            String fontName = textNode.getContext().getFontName();

                            // With a mapper set, the span's font name comes from the element's
                            // mapped font, not from the node's own name. The font style is always
                            // the element's.
                            if (element.report.settings.fontMapper != null) {
                                fontName = element.report.settings.fontMapper.map(info.getFontName());
                            }

                            // 플랫폼 고유의 폰트명을 얻음
                            String platformFontName = ClientInfo.composeName(fontName, info.getFontStyle());
                            registerCellName(platformFontName);

                            String fontColor = ColorUtil.toColorString(textNode.getContext().getColor());
                            boolean isStrikeout = textNode.getContext().isStrikeout();
                            boolean isShadow = textNode.getContext().isShadow();

                            // A span shares the frame's TS id only if the frame's letter spacing
                            // formats as 0 and its width value is 100, because spans always pass
                            // those two values.
                            int textStyle1 = registerTextStyle(
                                    platformFontName, fontSize,
                                    fontColor, 0.0, 100,
                                    textNode.getContext().isBold(),
                                    textNode.getContext().isItalic(),
                                    textNode.getContext().isUnderline(),
                                    isStrikeout,
                                    isShadow);

                            // 탭 문자는 <TAB/> 마커로 바꾼다.
                            String processedContent = OZ.replace(
                                    XmlEscaper.escape(content), "\t", "<TAB/>");

                            writer.startSpan();
                            writer.setSpanStyle("TS"
                                    + NumberFormatter.format(textStyle1));
                            writer.writeSpanText(processedContent);
                            writer.endSpan();
                        }
                    }

                    writer.endParagraph();
                }
            }
        }

        // 그래픽 스타일에 넣지 못한 테두리는 네 변을 선으로 따로 그린다.
        if (borderSpecified.value && !element.isBoxBorder()) {
            double leftBorderWidth = UnitConverter.toLength(element.getLeftBorderThickness().getWidth());
            double rightBorderWidth = UnitConverter.toLength(element.getRightBorderThickness().getWidth());
            double topBorderWidth = UnitConverter.toLength(element.getTopBorderThickness().getWidth());
            double bottomBorderWidth = UnitConverter.toLength(element.getBottomBorderThickness().getWidth());

            String leftBorderColor = ColorUtil.toColorString(element.getLeftBorderColor());
            String rightBorderColor = ColorUtil.toColorString(element.getRightBorderColor());
            String topBorderColor = ColorUtil.toColorString(element.getTopBorderColor());
            String bottomBorderColor = ColorUtil.toColorString(element.getBottomBorderColor());

            String lineStyleLeft = resolveBorderStyle(element.getLeftBorderThickness(),
                    element.getLeftBorderDash(), true);
            String lineStyleTop = resolveBorderStyle(element.getTopBorderThickness(),
                    element.getTopBorderDash(), true);
            String lineStyleRight = resolveBorderStyle(element.getRightBorderThickness(),
                    element.getRightBorderDash(), false);
            String lineStyleBottom = resolveBorderStyle(element.getBottomBorderThickness(),
                    element.getBottomBorderDash(), false);

            // 선 끝 모양
            String lineShapeLeft = "";
            String lineShapeTop = "";
            String lineShapeRight = "";
            String lineShapeBottom = "";

            // 점선 패턴 이름
            String dashLeft = "";
            String dashTop = "";
            String dashRight = "";
            String dashBottom = "";

            // dashCount is read once, so every dashed side of this frame registers the same DS
            // name. If 2 names exist, the first dashed side adds DS2, and the later sides find it
            // and also get id 2.
            int dashCount = labelList.length();

            if (OZ.compareIgnoreCase(lineStyleLeft, "dash") == 0) {
                int labelIndex = registerLabel("DS" + NumberFormatter.format(dashCount));
                dashLeft = "DS" + NumberFormatter.format(labelIndex);
                lineShapeLeft = "round";
            }

            if (OZ.compareIgnoreCase(lineStyleTop, "dash") == 0) {
                int labelIndex = registerLabel("DS" + NumberFormatter.format(dashCount));
                dashTop = "DS" + NumberFormatter.format(labelIndex);
                lineShapeTop = "round";
            }

            if (OZ.compareIgnoreCase(lineStyleRight, "dash") == 0) {
                int labelIndex = registerLabel("DS" + NumberFormatter.format(dashCount));
                dashRight = "DS" + NumberFormatter.format(labelIndex);
                lineShapeRight = "round";
            }

            if (OZ.compareIgnoreCase(lineStyleBottom, "dash") == 0) {
                int labelIndex = registerLabel("DS" + NumberFormatter.format(dashCount));
                dashBottom = "DS" + NumberFormatter.format(labelIndex);
                lineShapeBottom = "round";
            }

            // Styles are registered for all four sides, including sides with zero width that are
            // never drawn.
            int leftStyleId = registerLine(leftBorderWidth,
                    leftBorderColor, lineStyleLeft, dashLeft, lineShapeLeft);
            int rightStyleId = registerLine(rightBorderWidth,
                    rightBorderColor, lineStyleRight, dashRight, lineShapeRight);
            int topStyleId = registerLine(topBorderWidth,
                    topBorderColor, lineStyleTop, dashTop, lineShapeTop);
            int bottomStyleId = registerLine(bottomBorderWidth,
                    bottomBorderColor, lineStyleBottom, dashBottom, lineShapeBottom);

            // Each side is a line on the frame's edge. The left side runs from (x, y) to (x, y +
            // height), the right side does the same at x + width, and top and bottom run along y
            // and y + height. A line takes a new nextStyleId value only when it is drawn.
            if (leftBorderWidth > 0.0) {
                writer.startLine(boundaryX, boundaryY, boundaryX, boundaryY + height,
                        nextStyleId(), false);
                writer.setLineStyle("LS" + NumberFormatter.format(leftStyleId));
                writer.endLine();
            }

            if (rightBorderWidth > 0.0) {
                writer.startLine(boundaryX + width, boundaryY, boundaryX + width, boundaryY + height,
                        nextStyleId(), false);
                writer.setLineStyle("LS" + NumberFormatter.format(rightStyleId));
                writer.endLine();
            }

            if (topBorderWidth > 0.0) {
                writer.startLine(boundaryX, boundaryY, boundaryX + width, boundaryY,
                        nextStyleId(), false);
                writer.setLineStyle("LS" + NumberFormatter.format(topStyleId));
                writer.endLine();
            }

            if (bottomBorderWidth > 0.0) {
                writer.startLine(boundaryX, boundaryY + height, boundaryX + width, boundaryY + height,
                        nextStyleId(), false);
                writer.setLineStyle("LS" + NumberFormatter.format(bottomStyleId));
                writer.endLine();
            }
        }

        writer.endTextFrame();
    }

    /**
     * 일반 텍스트를 텍스트 프레임으로 작성한다.
     */
    public void exportTextElement(ColorUtil textMapping, ButtonElement element, Page targetPage,
            boolean pageTokenOnly) {

        // Writes a plain-text frame. It registers its styles as exportShapeElement does, then
        // writes the text split into the element's text runs, with one writeFrameText call for
        // each run or joined group of runs.
        BoolHolder borderSpecified = new BoolHolder(false);

        double boundaryX = UnitConverter.toLength(element.getX() - marginLeft);
        double boundaryY = UnitConverter.toLength(element.getY());
        double width = UnitConverter.toLength(element.getWidth());
        double height = UnitConverter.toLength(element.getHeight());

        // Opens the frame exactly as exportShapeElement does, so both kinds of frame take their
        // order value before any style is registered.
        writer.startTextFrame(width, height, boundaryX, boundaryY, nextStyleId());

        int textStyleId = registerShapeStyle(element);
        writer.setFrameParagraphStyle("PARAS"
                + NumberFormatter.format(textStyleId));

        int graphicStyleId = registerGraphicStyle(element, borderSpecified);
        writer.setFrameGraphicStyle("GS" + NumberFormatter.format(graphicStyleId));

        int fontStyleId = registerFontStyle(element);
        writer.setFrameTextStyle("TS" + NumberFormatter.format(fontStyleId));

        registerCellStyle(element);
        element.getTextIndent();

        // text starts empty and lineCount starts at 1. If the try block throws before the runs are
        // read, one loop pass still runs with whatever text was set.
        String text = "";
        int lineCount = 1;
        ObjectList lines = null;

        try {
            // The display text decides the source. With none, the element's text (or the justified
            // text for horizontal align 4) is used, along with the plain runs. With a display
            // text, that text (or the raw display text for align 4) is used, along with the
            // display runs. Directions 1 and 3 never use the align-4 variants.
            String formatted = element.getDisplayText();
            if (OZ.isEmpty(formatted)) {
                if (element.getTextDirection() != 1 && element.getTextDirection() != 3
                        && element.getHorizontalAlign() == 4) {
                    text = ExportUtil.getJustifiedText(element);
                } else {
                    text = element.getText();
                }
                lines = element.getTextRuns(textMapping);
            } else {
                if (element.getTextDirection() != 1 && element.getTextDirection() != 3
                        && element.getHorizontalAlign() == 4) {
                    text = element.getRawDisplayText();
                } else {
                    text = formatted;
                }
                lines = element.getDisplayTextRuns(textMapping);
            }
            if (lines != null) {
                lineCount = lines.length();
            }
        } catch (Exception e) {
        }

        // Example of run order: with 3 runs and direction 1 or 3, passes 0, 1 and 2 read runs 2, 1
        // and 0.
        for (int lineIdx = 0; lineIdx < lineCount; lineIdx++) {
            if (lines != null && !pageTokenOnly) {
                int runIdx = lineIdx;
                // 세로 쓰기는 줄 순서를 뒤집는다.
                if (element.getTextDirection() == 1 || element.getTextDirection() == 3) {
                    runIdx = lineCount - (lineIdx + 1);
                }
                text = ((TextRun) lines.elementAt(runIdx)).text;
                double indent = element.getTextIndent();
                // For horizontal text with align 4, runs flagged as continued are joined into one
                // write. Runs A (continued), B (continued) and C give one pass that writes ABC,
                // and the loop index ends past C.
                if (element.getTextDirection() != 1 && element.getTextDirection() != 3
                        && element.getHorizontalAlign() == 4) {
                    for (; ((TextRun) lines.elementAt(lineIdx)).continued && lineIdx + 1 < lineCount; lineIdx++) {
                        text = text + ((TextRun) lines.elementAt(lineIdx + 1)).text;
                    }
                } else {
                    boolean previousBreak = lineIdx > 0 ? ((TextRun) lines.elementAt(lineIdx - 1)).continued : false;
                    if (indent > 0.0 && !previousBreak || indent < 0.0 && previousBreak) {
                        if (indent < 0.0) {
                            double firstLineIndent = indent * -1.0;
                        }
                    } else {
                        double firstLineIndent = 0.0;
                    }
                }
            }
            text = XmlEscaper.escape(OZ.replace(OZ.replace(OZ.replace(text, "\t", "<TAB/>"), "\r", ""), "\n", ""));
            writer.writeFrameText(text);
        }

        // 그래픽 스타일에 넣지 못한 테두리는 네 변을 선으로 따로 그린다.
        if (borderSpecified.value && !element.isBoxBorder()) {
            double leftBorderWidth = UnitConverter.toLength(element.getLeftBorderThickness().getWidth());
            double rightBorderWidth = UnitConverter.toLength(element.getRightBorderThickness().getWidth());
            double topBorderWidth = UnitConverter.toLength(element.getTopBorderThickness().getWidth());
            double bottomBorderWidth = UnitConverter.toLength(element.getBottomBorderThickness().getWidth());

            String leftBorderColor = ColorUtil.toColorString(element.getLeftBorderColor());
            String rightBorderColor = ColorUtil.toColorString(element.getRightBorderColor());
            String topBorderColor = ColorUtil.toColorString(element.getTopBorderColor());
            String bottomBorderColor = ColorUtil.toColorString(element.getBottomBorderColor());

            String lineStyleLeft = resolveBorderStyle(element.getLeftBorderThickness(),
                    element.getLeftBorderDash(), true);
            String lineStyleTop = resolveBorderStyle(element.getTopBorderThickness(),
                    element.getTopBorderDash(), true);
            String lineStyleRight = resolveBorderStyle(element.getRightBorderThickness(),
                    element.getRightBorderDash(), false);
            String lineStyleBottom = resolveBorderStyle(element.getBottomBorderThickness(),
                    element.getBottomBorderDash(), false);

            String lineShapeLeft = "";
            String lineShapeTop = "";
            String lineShapeRight = "";
            String lineShapeBottom = "";

            String dashLeft = "";
            String dashTop = "";
            String dashRight = "";
            String dashBottom = "";

            int dashCount = labelList.length();

            if (OZ.compareIgnoreCase(lineStyleLeft, "dash") == 0) {
                int labelIndex = registerLabel("DS" + NumberFormatter.format(dashCount));
                dashLeft = "DS" + NumberFormatter.format(labelIndex);
                lineShapeLeft = "round";
            }

            if (OZ.compareIgnoreCase(lineStyleTop, "dash") == 0) {
                int labelIndex = registerLabel("DS" + NumberFormatter.format(dashCount));
                dashTop = "DS" + NumberFormatter.format(labelIndex);
                lineShapeTop = "round";
            }

            if (OZ.compareIgnoreCase(lineStyleRight, "dash") == 0) {
                int labelIndex = registerLabel("DS" + NumberFormatter.format(dashCount));
                dashRight = "DS" + NumberFormatter.format(labelIndex);
                lineShapeRight = "round";
            }

            if (OZ.compareIgnoreCase(lineStyleBottom, "dash") == 0) {
                int labelIndex = registerLabel("DS" + NumberFormatter.format(dashCount));
                dashBottom = "DS" + NumberFormatter.format(labelIndex);
                lineShapeBottom = "round";
            }

            int leftStyleId = registerLine(leftBorderWidth,
                    leftBorderColor, lineStyleLeft, dashLeft, lineShapeLeft);
            int rightStyleId = registerLine(rightBorderWidth,
                    rightBorderColor, lineStyleRight, dashRight, lineShapeRight);
            int topStyleId = registerLine(topBorderWidth,
                    topBorderColor, lineStyleTop, dashTop, lineShapeTop);
            int bottomStyleId = registerLine(bottomBorderWidth,
                    bottomBorderColor, lineStyleBottom, dashBottom, lineShapeBottom);

            if (leftBorderWidth > 0.0) {
                writer.startLine(boundaryX, boundaryY, boundaryX, boundaryY + height,
                        nextStyleId(), false);
                writer.setLineStyle("LS" + NumberFormatter.format(leftStyleId));
                writer.endLine();
            }

            if (rightBorderWidth > 0.0) {
                writer.startLine(boundaryX + width, boundaryY, boundaryX + width, boundaryY + height,
                        nextStyleId(), false);
                writer.setLineStyle("LS" + NumberFormatter.format(rightStyleId));
                writer.endLine();
            }

            if (topBorderWidth > 0.0) {
                writer.startLine(boundaryX, boundaryY, boundaryX + width, boundaryY,
                        nextStyleId(), false);
                writer.setLineStyle("LS" + NumberFormatter.format(topStyleId));
                writer.endLine();
            }

            if (bottomBorderWidth > 0.0) {
                writer.startLine(boundaryX, boundaryY + height, boundaryX + width, boundaryY + height,
                        nextStyleId(), false);
                writer.setLineStyle("LS" + NumberFormatter.format(bottomStyleId));
                writer.endLine();
            }
        }

        writer.endTextFrame();
    }

    /**
     * Renders the shape to image bytes and places them at its converted bounds with an empty path.
     * When rendering returns null, nothing is written and no style is registered.
     */
    public void exportImage(Shape shape) {
        ButtonElement element = (ButtonElement) shape;
        byte[] imageData = createImageData(shape);
        double x = UnitConverter.toLength(element.getX() - marginLeft);
        double y = UnitConverter.toLength(element.getY());
        double width = UnitConverter.toLength(element.getWidth());
        double height = UnitConverter.toLength(element.getHeight());
        if (imageData != null) {
            writer.addImage(width, height, x, y, nextStyleId(), "", imageData);
            // The style is registered after the image is added, with noPadding set. Its GS name is
            // attached before endImage closes the image.
            int graphicStyleId = registerGraphicStyle(shape, new BoolHolder(false), false, false, true);
            writer.setImageGraphicStyle("GS" + NumberFormatter.format(graphicStyleId));
            writer.endImage();
        }
    }

    /**
     * A failure of any Throwable type becomes an ExportException only when the report's loader is
     * set to stop on error. Otherwise null is returned, and exportImage writes nothing for that
     * element.
     */
    public byte[] createImageData(Shape shape) {
        // Transparency is kept only for type 57 that is transparent or has alpha 0 and also has a
        // border; every other shape renders with the flag false.
        boolean keepTransparent = shape.getShapeType() == 57
                && (shape.isTransparent() || ((ButtonElement) shape).getBackgroundAlpha() == 0)
                && (((ButtonElement) shape).isBoxBorder() || CellHelper.hasBorder((ButtonElement) shape));
        try {
            return ExportUtil.renderImage(shape, context.getResolution(), false, false, keepTransparent);
        } catch (Throwable e) {
            if (shape.report.getLoader().isStopOnError()) {
                throw new ExportException(e.getMessage());
            }
            return null;
        }
    }

    /**
     * Draws a LineComponent as one line with arrow markers. A new MS name is registered on every
     * call, before the width check, so a zero-width line still adds a marker name and a line style
     * but draws nothing.
     */
    public void exportBorder(LineComponent line) {
        double x = UnitConverter.toLength(line.getX() - marginLeft);
        double y = UnitConverter.toLength(line.getY());
        double width = UnitConverter.toLength(line.getWidth());
        double height = UnitConverter.toLength(line.getHeight());
        double lineWidth = UnitConverter.toLength(line.getLineWidth());
        String lineColor = ColorUtil.toColorString(line.getLineColor());
        // The marker count is read right before registering, so the number in the new name equals
        // the id returned.
        int markerCount = fontList.length();
        int markerId = registerFontName("MS" + NumberFormatter.format(markerCount));
        String markerName = "MS" + NumberFormatter.format(markerId);
        String markerStart = "";
        String markerEnd = "";
        // Arrow mode 1 marks the end, mode 2 the start, and any other value both ends, so every
        // path sets at least one marker.
        if (line.getArrowMode() == 1) {
            markerEnd = markerName;
        } else if (line.getArrowMode() == 2) {
            markerStart = markerName;
        } else {
            markerStart = markerName;
            markerEnd = markerName;
        }
        String lineStyle = "solid";
        // A line is dashed only when its dash length and gap are both positive; for example,
        // length 4 with gap 0 stays solid.
        if (line.getDashLength() > 0.0 && line.getDashGap() > 0.0) {
            lineStyle = "dash";
        }
        String dashName = "";
        String lineCap = "";
        if (OZ.compareIgnoreCase(lineStyle, "dash") == 0) {
            int dashCount = labelList.length();
            int dashId = registerLabel("DS" + NumberFormatter.format(dashCount));
            dashName = "DS" + NumberFormatter.format(dashId);
            lineCap = "round";
        }
        int lineStyleId = registerLineFull(lineWidth, lineColor, lineStyle, dashName, lineCap, markerStart, markerEnd);
        if (lineWidth > 0.0) {
            // The direction picks an edge or diagonal of the bounds: 1 runs along the top, 2 down
            // the left side, 3 from bottom-left to top-right and 4 from top-left to bottom-right.
            switch (line.getDirection()) {
                case 1:
                    writer.startLine(x, y, x + width, y, nextStyleId(), true);
                    break;
                case 2:
                    writer.startLine(x, y, x, y + height, nextStyleId(), true);
                    break;
                case 3:
                    writer.startLine(x, y + height, x + width, y, nextStyleId(), true);
                    break;
                case 4:
                    writer.startLine(x, y, x + width, y + height, nextStyleId(), true);
                    break;
                default:
                    break;
            }
            writer.setLineStyle("LS" + NumberFormatter.format(lineStyleId));
            writer.endLine();
        }
    }

    /**
     * Uses the same geometry and dash rules as exportBorder but registers through registerLine, so
     * no marker names are added.
     */
    public void exportLine(ArrowShape line) {
        double x = UnitConverter.toLength(line.getX() - marginLeft);
        double y = UnitConverter.toLength(line.getY());
        double width = UnitConverter.toLength(line.getWidth());
        double height = UnitConverter.toLength(line.getHeight());
        double lineWidth = UnitConverter.toLength(line.getLineWidth());
        String lineColor = ColorUtil.toColorString(line.getLineColor());
        String lineStyle = "solid";
        if (line.getDashLength() > 0.0 && line.getDashGap() > 0.0) {
            lineStyle = "dash";
        }
        String dashName = "";
        String lineCap = "";
        if (OZ.compareIgnoreCase(lineStyle, "dash") == 0) {
            int dashCount = labelList.length();
            int dashId = registerLabel("DS" + NumberFormatter.format(dashCount));
            dashName = "DS" + NumberFormatter.format(dashId);
            lineCap = "round";
        }
        int lineStyleId = registerLine(lineWidth, lineColor, lineStyle, dashName, lineCap);
        if (lineWidth > 0.0) {
            switch (line.getDirection()) {
                case 1:
                    writer.startLine(x, y, x + width, y, nextStyleId(), true);
                    break;
                case 2:
                    writer.startLine(x, y, x, y + height, nextStyleId(), true);
                    break;
                case 3:
                    writer.startLine(x, y + height, x + width, y, nextStyleId(), true);
                    break;
                case 4:
                    writer.startLine(x, y, x + width, y + height, nextStyleId(), true);
                    break;
                default:
                    break;
            }
            writer.setLineStyle("LS" + NumberFormatter.format(lineStyleId));
            writer.endLine();
        }
    }

    /**
     * Writes the rectangle at its converted bounds with an RS style built from fill, line color,
     * converted line width and transparency. It is written even when the line width is 0.
     */
    public void exportRect(RoundedRectShape rect) {
        double x = UnitConverter.toLength(rect.getX() - marginLeft);
        double y = UnitConverter.toLength(rect.getY());
        double width = UnitConverter.toLength(rect.getWidth());
        double height = UnitConverter.toLength(rect.getHeight());
        int rectStyleId = registerDash(ColorUtil.toColorString(rect.getBackgroundColor()),
                ColorUtil.toColorString(rect.getLineColor()),
                UnitConverter.toLength(rect.getLineWidth()), rect.isTransparent());
        writer.startRect(width, height, x, y, nextStyleId());
        writer.setRectStyle("RS" + NumberFormatter.format(rectStyleId));
        writer.endRect();
    }

    /**
     * 높이를 글자 크기에 맞춰 잠시 바꾼 뒤 텍스트를 작성하고, 표시 부분을 이미지로 추가한다.
     */
    public void exportRotatedText(ColorUtil textMapping, Shape shape, Page targetPage) {
        // Unless the lowest bit of the report settings flags is set, the height is swapped for the
        // font size plus 4 during the text export, so size 10 gives 14. The original height is put
        // back afterwards, so the fallback image and any later use see the original height.
        double originalHeight = ((ButtonElement) shape).getHeight();
        if ((shape.report.settings.flags & 1) == 0) {
            double adjustedHeight = ((ButtonElement) shape).getFontSize() + 4.0;
            ((ButtonElement) shape).setHeight(adjustedHeight);
        }
        exportTextElement(textMapping, (ButtonElement) shape, targetPage, false);
        ((ButtonElement) shape).setHeight(originalHeight);
        exportFallbackImage(shape);
    }

    /**
     * The fallback for shapes without a dedicated writer: the shape is rendered and the bytes are
     * placed through exportImageData under a temporary jpg name.
     */
    public void exportDefault(Shape shape) {
        exportImageData(shape, createImageData(shape));
    }

    /**
     * Places the image bytes under a file name taken from pageCounts._pageCount, which is raised
     * before use. With the counter at 4, the file is the temp directory plus /odt/5.jpg. The style
     * is the shared default graphic style, so the shape's own border and fill do not go into it.
     */
    public void exportImageData(Shape shape, byte[] imageData) {
        double x = UnitConverter.toLength(shape.getX() - marginLeft);
        double y = UnitConverter.toLength(shape.getY());
        double width = UnitConverter.toLength(shape.getWidth());
        double height = UnitConverter.toLength(shape.getHeight());
        // Unlike exportImage, which passes an empty path, this hands the writer a named jpg path
        // under the renderer's temp directory together with the bytes.
        String imageDir = renderer.app.getTempDir() + "/odt/";
        String imageName = imageDir + NumberFormatter.format(++pageCounts._pageCount);
        String imagePath = imageName + ".jpg";
        if (!OZ.isEmpty(imagePath)) {
            writer.addImage(width, height, x, y, nextStyleId(), imagePath, imageData);
            BoolHolder borderSpecified = new BoolHolder(false);
            int graphicStyleId = registerGraphicStyle(shape, borderSpecified, true);
            writer.setImageGraphicStyle("GS" + NumberFormatter.format(graphicStyleId));
            writer.endImage();
        }
    }

    /**
     * 체크 표시 등 12x12 영역을 이미지로 내보낸다.
     */
    public void exportFallbackImage(Shape shape) {
        // Renders the 12 by 12 region at the shape's origin and places it at the shape's x and y,
        // sized 11 by 11 source units before conversion. It takes the next image number and gives
        // it back only when the path is empty. The style uses noBorder, so the graphic style has
        // zero border thickness and an empty border color.
        shape.getShapeType();
        double xOffset = 0.0;
        double yOffset = 0.0;
        int imageHeight = 12;
        int imageWidth = 12;
        String imageDir = renderer.app.getTempDir() + "/odt/";
        String imageName = imageDir + NumberFormatter.format(++pageCounts._pageCount);
        String imagePath = imageName + ".jpg";
        // The region is fixed at the shape's origin and rendered at the context's resolution,
        // whatever the shape's size.
        byte[] imageData = ExportUtil.renderRegion(shape, new ImageBounds(0.0, 0.0, 12, 12), context.getResolution());
        if (!OZ.isEmpty(imagePath)) {
            double x = UnitConverter.toLength(shape.getX() + xOffset - marginLeft);
            double y = UnitConverter.toLength(shape.getY() + yOffset);
            double width = UnitConverter.toLength((double) (imageWidth - 1));
            double height = UnitConverter.toLength((double) (imageHeight - 1));
            if (imagePath.length() > 0) {
                writer.addImage(width, height, x, y, nextStyleId(), imagePath, imageData);
                int graphicStyleId = registerGraphicStyle(shape, new BoolHolder(false), false, true);
                writer.setImageGraphicStyle("GS" + NumberFormatter.format(graphicStyleId));
                writer.endImage();
            }
        } else {
            pageCounts._pageCount--;
        }
    }

    /**
     * 열 병합이 없는 셀이 있으면 그 셀의 너비를 width에 담고 true를 반환한다.
     */
    public boolean resolveColumnWidth(TableShape table, ObjectList grid, int column, DoubleHolder width) {
        boolean found = false;
        if (grid == null) {
            return false;
        }
        // This scans rows top to bottom. The first non-null cell in this column with columnSpan 1
        // decides the width, in source units. A cell with no entry in spans gets a new CellInfo. A
        // null grid, or a column with no such cell, returns false.
        int tableRows = table.rowCount;
        for (int row = 0; row < tableRows; row++) {
            ButtonElement cell = (ButtonElement) ((ObjectList) grid.get(row)).elementAt(column);
            if (cell != null) {
                CellInfo span;
                if (table.cellInfos.containsKey(cell)) {
                    span = table.cellInfos.get(cell);
                } else {
                    span = new CellInfo();
                }
                if (span.columnSpan == 1) {
                    width.value = cell.getWidth();
                    return true;
                }
            }
        }
        return found;
    }

    /**
     * Writes a TableShape as a table. It lays the table out, builds a row-by-column grid of cell
     * elements plus the bounds, and writes the columns. It then writes the rows of cells with
     * registered cell, paragraph and text styles and closes the table. Check marks and image cells
     * are then placed as separate images over it. A cell without a CellInfo entry is treated as a
     * default, unspanned cell.
     */
    public void exportTable(ColorUtil textMapping, TableShape table, Page targetPage) {
        table.prepareLayout();
        Rect bounds = new Rect();
        ObjectList grid = ExportUtil.buildCellGrid(table, bounds);
        // A null grid ends the export before anything is written, and currentY and exportComplete
        // keep their values.
        if (grid == null) {
            return;
        }
        double x = UnitConverter.toLength(bounds.x - marginLeft);
        double y = UnitConverter.toLength(bounds.y);
        double width = UnitConverter.toLength(bounds.getWidth());
        double height = UnitConverter.toLength(bounds.getHeight());
        // currentY moves to the table's bottom in converted units; for example, y 2.0 and height
        // 3.5 give 5.5.
        currentY = y + height;
        // Tables of equal converted width share one TableS style because the name part of the key
        // is empty.
        int tableStyleId = registerSpacing("", width);
        writer.startTable(width, height, x, y, nextStyleId(), "TableS" + NumberFormatter.format(tableStyleId));
        DoubleList firstStroke = null;
        DoubleList secondStroke = null;
        ObjectList checkElements = new ObjectList(ButtonElement.class);
        ObjectList imageCells = new ObjectList(ButtonElement.class);
        int columnCount = table.columnCount;
        int tableRows = table.rowCount;

        // ===== 열 너비 =====
        for (int col = 0; col < columnCount; col++) {
            DoubleHolder columnWidth = new DoubleHolder(0.0);
            // Each grid column gets one column entry when a width can be found. A column with
            // neither an unspanned cell nor a first-row cell gets no entry.
            if (resolveColumnWidth(table, grid, col, columnWidth)) {
                double widthCm = UnitConverter.toLength(columnWidth.value);
                writer.startColumn();
                int columnStyleId = registerSize(widthCm);
                writer.setColumnStyle("TableCS" + NumberFormatter.format(columnStyleId));
                writer.endColumn();
            } else {
                // When no cell spans exactly this column, the first-row cell's width is divided
                // evenly by its column span. For example, width 300 with columnSpan 3 gives 100. A
                // null first-row cell means no column entry for this index.
                ButtonElement cell = (ButtonElement) ((ObjectList) grid.get(0)).elementAt(col);
                if (cell != null) {
                    CellInfo span;
                    if (table.cellInfos.containsKey(cell)) {
                        span = table.cellInfos.get(cell);
                    } else {
                        span = new CellInfo();
                    }
                    double widthCm = UnitConverter.toLength(cell.getWidth() / span.columnSpan);
                    writer.startColumn();
                    int columnStyleId = registerSize(widthCm);
                    writer.setColumnStyle("TableCS" + NumberFormatter.format(columnStyleId));
                    writer.endColumn();
                }
            }
        }

        // ===== 행 =====
        for (int row = 0; row < tableRows; row++) {
            // The row height is the last positive height seen from left to right, among cells
            // whose CellInfo column and row are at least the current column and row. The height of
            // a spanning cell is split evenly: a converted 6.0 over rowSpan 3 gives 2.0. When no
            // positive height is found, the row gets 0.
            double rowHeight = 0.0;
            for (int col = 0; col < columnCount; col++) {
                ButtonElement cell = (ButtonElement) ((ObjectList) grid.get(row)).elementAt(col);
                CellInfo span;
                if (table.cellInfos.containsKey(cell)) {
                    span = table.cellInfos.get(cell);
                } else {
                    span = new CellInfo();
                }
                if (span.column >= col && span.row >= row) {
                    double cellHeight = UnitConverter.toLength(cell.getHeight());
                    if (span.rowSpan > 1) {
                        cellHeight /= (double) span.rowSpan;
                    }
                    if (cellHeight > 0.0) {
                        rowHeight = cellHeight;
                    }
                }
            }
            // The row style is registered and set before any cell of the row opens, so the row
            // height has to be known in full by this point.
            writer.startRow();
            int rowStyleId = registerRowSize(rowHeight);
            writer.setRowStyle("TableRS" + NumberFormatter.format(rowStyleId));
            // Cells whose CellInfo column is below the current index are skipped, so a
            // column-spanned cell is written once, at its first grid position. Rows under a row
            // span are still written, but marked as covered.
            for (int col = 0; col < columnCount; col++) {
                new Metrics();
                ButtonElement cell = (ButtonElement) ((ObjectList) grid.get(row)).elementAt(col);
                CellInfo span;
                if (table.cellInfos.containsKey(cell)) {
                    span = table.cellInfos.get(cell);
                } else {
                    span = new CellInfo();
                }
                // A cell is gathered for later image export when its content type is 3, 5, 7, 9 or
                // 10, when its shape type is 82 or 57, or when its content type is 2. It still
                // gets a table cell here with its text.
                if (span.column >= col) {
                    // 이미지로 따로 내보낼 셀을 모은다.
                    if (cell.getContentType() != 3 && cell.getContentType() != 7 && cell.getContentType() != 9
                            && cell.getContentType() != 10 && cell.getContentType() != 5) {
                        if (cell.getShapeType() != 82 && cell.getShapeType() != 57) {
                            if (cell.getContentType() == 2) {
                                imageCells.append(cell);
                            }
                        } else {
                            int hasValue = ((BaseShape) cell).getValue().length() != 0 ? 1 : 0;
                            imageCells.append(cell);
                        }
                    } else {
                        imageCells.append(cell);
                    }
                    // Cells of box types are gathered for the 12 by 12 indicator images, which are
                    // added after the table closes.
                    if (ComponentTypes.hasBox(cell.getShapeType())) {
                        checkElements.append(cell);
                    }
                    UnitConverter.toLength(cell.getWidth());
                    UnitConverter.toLength(cell.getHeight());
                    // Span attributes are set only for values above 1, so an unspanned cell
                    // carries none.
                    writer.startCell();
                    if (span.columnSpan > 1) {
                        writer.setColumnSpan(span.columnSpan);
                    }
                    if (span.rowSpan > 1) {
                        writer.setRowSpan(span.rowSpan);
                    }
                    if (span.row < row) {
                        writer.setCovered(true);
                    }
                    // context.useComponentNames decides whether the cell carries the element's
                    // name.
                    if (context.useComponentNames()) {
                        writer.setCellName(cell.getName());
                    }
                    double leftBorderWidth = UnitConverter.toLength(cell.getLeftBorderThickness().getWidth());
                    double rightBorderWidth = UnitConverter.toLength(cell.getRightBorderThickness().getWidth());
                    double topBorderWidth = UnitConverter.toLength(cell.getTopBorderThickness().getWidth());
                    double bottomBorderWidth = UnitConverter.toLength(cell.getBottomBorderThickness().getWidth());
                    String leftBorderColor = ColorUtil.toColorString(cell.getLeftBorderColor());
                    String rightBorderColor = ColorUtil.toColorString(cell.getRightBorderColor());
                    String topBorderColor = ColorUtil.toColorString(cell.getTopBorderColor());
                    String bottomBorderColor = ColorUtil.toColorString(cell.getBottomBorderColor());
                    String fillColor = ColorUtil.toColorString(cell.getBackgroundColor());
                    // A first-column cell with no left margin gets 1.0 source unit of padding
                    // before conversion; every other zero padding stays 0.
                    double leftPadding = cell.getLeftInternalMargin();
                    if (col == 0 && leftPadding == 0.0) {
                        leftPadding = 1.0;
                    }
                    double leftPaddingCm = UnitConverter.toLength(leftPadding);
                    double rightPaddingCm = UnitConverter.toLength(cell.getRightInternalMargin());
                    double topPaddingCm = UnitConverter.toLength(cell.getTopInternalMargin());
                    double bottomPaddingCm = UnitConverter.toLength(cell.getBottomInternalMargin());
                    String verticalAlign = ShapeNames.verticalAlignName(cell.getVerticalAlign()).toLowerCase();
                    boolean transparent = cell.isTransparent();
                    int opacity = (int) OZ.round(cell.getBackgroundAlpha() * 0.392);
                    String leftStyle = resolveBorderStyle(cell.getLeftBorderThickness(), cell.getLeftBorderDash(), true);
                    String topStyle = resolveBorderStyle(cell.getTopBorderThickness(), cell.getTopBorderDash(), true);
                    String rightStyle = resolveBorderStyle(cell.getRightBorderThickness(), cell.getRightBorderDash(), false);
                    String bottomStyle = resolveBorderStyle(cell.getBottomBorderThickness(), cell.getBottomBorderDash(), false);
                    // Cell borders turn a dash result into dotted. Frame borders instead keep dash
                    // and get a DS pattern name.
                    if (OZ.compareIgnoreCase(leftStyle, "dash") == 0) {
                        leftStyle = "dotted";
                    }
                    if (OZ.compareIgnoreCase(topStyle, "dash") == 0) {
                        topStyle = "dotted";
                    }
                    if (OZ.compareIgnoreCase(rightStyle, "dash") == 0) {
                        rightStyle = "dotted";
                    }
                    if (OZ.compareIgnoreCase(bottomStyle, "dash") == 0) {
                        bottomStyle = "dotted";
                    }
                    // Every cell, covered ones included, registers a full cell style, and equal
                    // cells anywhere share one id.
                    int cellStyleId = registerCellStyleFull(cell.isBoxBorder(), leftBorderWidth, rightBorderWidth,
                            topBorderWidth, bottomBorderWidth, leftBorderColor, rightBorderColor, topBorderColor,
                            bottomBorderColor, fillColor, verticalAlign, leftPaddingCm, rightPaddingCm, topPaddingCm,
                            bottomPaddingCm, transparent, opacity, leftStyle, rightStyle, topStyle, bottomStyle);
                    writer.setCellStyle("TableCellS" + NumberFormatter.format(cellStyleId));
                    // Cells use the flagged paragraph registration. The text style and font face
                    // come from the cell, as they do for frames.
                    int paragraphStyleId = registerShapeStyleFlagged(cell, true);
                    writer.setCellParagraphStyle("PARAS" + NumberFormatter.format(paragraphStyleId));
                    int textStyleId = registerFontStyle(cell);
                    writer.setCellTextStyle("TS" + NumberFormatter.format(textStyleId));
                    registerCellStyle(cell);
                    // Rich text is written only for rich cells with content type 8. Every other
                    // cell, image cells included, writes its text runs.
                    if (ExportUtil.isRichText(cell) && cell.getContentType() == 8) {
                        Section section = cell.getRichText(textMapping);
                        cell.getTextIndent();
                        if (section != null) {
                            int paragraphCount = section.getChildCount();
                            for (int paragraphIdx = 0; paragraphIdx < paragraphCount; paragraphIdx++) {
                                Paragraph paragraph = (Paragraph) section.getChild(paragraphIdx);
                                if (paragraph != null) {
                                    writer.startCellParagraph();
                                    writer.setParagraphStyle("PARAS" + NumberFormatter.format(paragraphStyleId));
                                    paragraph.prepare();
                                    int nodeCount = paragraph.getChildCount();
                                    for (int nodeIdx = 0; nodeIdx < nodeCount; nodeIdx++) {
                                        if (paragraph.getChild(nodeIdx).isText()) {
                                            TextNode textNode = (TextNode) paragraph.getChild(nodeIdx);
                                            String content = textNode.getText();
                                            ClientInfo info = cell.getFontInfo();
                                            int fontSize = textNode.getContext().getFontSize();
                                            String fontName = textNode.getContext().getFontName();
                                            if (cell.report.settings.fontMapper != null) {
                                                fontName = cell.report.settings.fontMapper.map(info.getFontName());
                                            }
                                            String platformFontName = ClientInfo.composeName(fontName, info.getFontStyle());
                                            registerCellName(platformFontName);
                                            String fontColor = ColorUtil.toColorString(textNode.getContext().getColor());
                                            boolean isStrikeout = textNode.getContext().isStrikeout();
                                            boolean isShadow = textNode.getContext().isShadow();
                                            int spanStyleId = registerTextStyle(platformFontName, fontSize, fontColor,
                                                    0.0, 100, textNode.getContext().isBold(),
                                                    textNode.getContext().isItalic(),
                                                    textNode.getContext().isUnderline(), isStrikeout, isShadow);
                                            String processedContent = OZ.replace(XmlEscaper.escape(content), "\t", "<TAB/>");
                                            writer.startSpan();
                                            writer.setSpanStyle("TS" + NumberFormatter.format(spanStyleId));
                                            writer.writeSpanText(processedContent);
                                            writer.endSpan();
                                        }
                                    }
                                    writer.endParagraph();
                                }
                            }
                        }
                    } else {
                        String text = "";
                        int lineCount = 1;
                        double fontSize = cell.getFontSize();
                        ObjectList lines = null;
                        cell.getForegroundColor();
                        // Chooses the text the same way as exportTextElement, except that a
                        // non-empty display value first calls setFormatApplied(true) on the cell.
                        try {
                            String formatted = cell.getDisplayText();
                            if (OZ.isEmpty(formatted)) {
                                if (cell.getTextDirection() != 1 && cell.getTextDirection() != 3
                                        && cell.getHorizontalAlign() == 4) {
                                    text = ExportUtil.getJustifiedText(cell);
                                    text = OZ.replace(text, "\n", "");
                                } else {
                                    text = cell.getText();
                                }
                                lines = cell.getTextRuns(textMapping);
                            } else {
                                cell.setFormatApplied(true);
                                if (cell.getTextDirection() != 1 && cell.getTextDirection() != 3
                                        && cell.getHorizontalAlign() == 4) {
                                    text = cell.getRawDisplayText();
                                    text = OZ.replace(text, "\n", "");
                                } else {
                                    text = formatted;
                                }
                                lines = cell.getDisplayTextRuns(textMapping);
                            }
                            if (lines != null) {
                                lineCount = lines.length();
                            }
                            if (OZ.isEmpty(text) && lines == null) {
                                double measured = cell.fitFontSize(textMapping, cell.getFontSize(), 2, "TEST");
                            }
                        } catch (Exception e) {
                        }
                        double indent = cell.getTextIndent();
                        // Run order and the joining of continued runs for align 4 follow
                        // exportTextElement; each pass writes one piece into the current cell.
                        for (int lineIdx = 0; lineIdx < lineCount; lineIdx++) {
                            if (lines != null) {
                                int runIdx = lineIdx;
                                if (cell.getTextDirection() == 1 || cell.getTextDirection() == 3) {
                                    runIdx = lineCount - (lineIdx + 1);
                                }
                                text = ((TextRun) lines.elementAt(runIdx)).text;
                                if (cell.getTextDirection() != 1 && cell.getTextDirection() != 3
                                        && cell.getHorizontalAlign() == 4) {
                                    for (; ((TextRun) lines.elementAt(lineIdx)).continued && lineIdx + 1 < lineCount; lineIdx++) {
                                        text = text + ((TextRun) lines.elementAt(lineIdx + 1)).text;
                                    }
                                } else {
                                    boolean previousBreak = lineIdx > 0 ? ((TextRun) lines.elementAt(lineIdx - 1)).continued : false;
                                    if (indent > 0.0 && !previousBreak || indent < 0.0 && previousBreak) {
                                        if (indent < 0.0) {
                                            indent *= -1.0;
                                        }
                                    } else {
                                        indent = 0.0;
                                    }
                                }
                            }
                            text = XmlEscaper.escape(OZ.replace(OZ.replace(OZ.replace(text, "\t", "<TAB/>"), "\r", ""), "\n", ""));
                            writer.writeCellText(text);
                        }
                    }
                    writer.endCell();
                }
            }
            writer.endRow();
        }
        // Images are placed only after the table is closed, so they sit at the cells' own
        // positions outside the table and take nextStyleId values after the table's.
        writer.endTable();

        // 체크 박스/라디오 버튼의 표시 부분은 이미지로 추가한다.
        int checkCount = checkElements.length();
        // The same display-mode rule as in exportElement applies: type 53 or 52 in display mode 2
        // gets no indicator image, while other box types always get one.
        for (int i = 0; i < checkCount; i++) {
            ButtonElement cell = (ButtonElement) checkElements.elementAt(i);
            int cellType = cell.getShapeType();
            if ((53 != cellType || ((CheckBoxShape) cell).getDisplayMode() != 2)
                    && (52 != cellType || ((ChildComponent) cell).getDisplayMode() != 2)) {
                exportFallbackImage(cell);
            }
        }
        int imageCount = imageCells.length();
        for (int i = 0; i < imageCount; i++) {
            exportImage((ButtonElement) imageCells.elementAt(i));
        }
        if (grid != null) {
            grid.clear();
        }
        if (firstStroke != null) {
            firstStroke.release();
        }
        if (secondStroke != null) {
            secondStroke.release();
        }
        // Set only here, after a table has been written in full.
        exportComplete = true;
    }

    /**
     * Advances before returning, so the starting value is never handed out itself. Each drawn
     * frame, line, image, rectangle or table takes one value.
     */
    public int nextStyleId() {
        nextStyleId += 10;
        return nextStyleId;
    }

    /**
     * Lets a caller carry the numbering across exporters: after setNextStyleId(500), the next call
     * returns 510.
     */
    public void setNextStyleId(int styleId) {
        nextStyleId = styleId;
    }

    /**
     * 테두리와 선 패턴으로 ODT 선 종류(none/solid/double/dash)를 정한다.
     */
    private String resolveBorderStyle(BorderThickness border, FloatValue pattern, boolean leading) {
        // Maps a border to none, solid, double or dash. A zero width starts as none and any other
        // width as solid. A line-width list with exactly three entries gives double whichever
        // outer line is larger, and any other non-null list gives solid, even at zero width. A
        // dash pattern turns only a solid result into dash. Examples: width 1 with a dash pattern
        // gives dash, width 0 with no lists gives none, and a three-entry list with a dash pattern
        // stays double.
        String style;
        if (border.getWidth() == 0.0) {
            style = "none";
        } else {
            style = "solid";
        }
        DoubleList doubleLine = border.getLineWidths();
        DoubleList dash = pattern.getDashPattern(0);
        if (doubleLine != null) {
            if (doubleLine.size() == 3) {
                double first;
                double second;
                // leading decides which outer line is compared first: the left and top sides pass
                // true, and the right and bottom sides pass false.
                if (leading) {
                    first = doubleLine.get(0);
                    second = doubleLine.get(2);
                } else {
                    first = doubleLine.get(2);
                    second = doubleLine.get(0);
                }
                if (first > second) {
                    style = "double";
                } else if (first < second) {
                    style = "double";
                } else {
                    style = "double";
                }
            } else if (doubleLine.size() >= 5) {
                style = "solid";
            } else {
                style = "solid";
            }
        }
        if (dash != null && style.equals("solid")) {
            // Every branch of this chain gives dash, so the segment count and the first length do
            // not change the result.
            double segmentCount = dash.size() / 2;
            double firstSegment = dash.get(0);
            if (segmentCount >= 3.0) {
                style = "dash";
            } else if (segmentCount == 2.0) {
                style = "dash";
            } else if (firstSegment > 15.0) {
                style = "dash";
            } else if (firstSegment > 5.0 && firstSegment <= 15.0) {
                style = "dash";
            } else {
                style = "dash";
            }
        }
        return style;
    }
}
