package oz.viewer.document;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import oz.OZ;
import oz.OZByteArray;
import oz.ApiContext;
import oz.Accessor;
import oz.DateHolder;
import oz.DebugLog;
import oz.ObjectList;
import oz.base.ByteConverter;
import oz.base.StringSplitter;
import oz.base.json.JsonObject;
import oz.client.Point2;
import oz.client.Rect;
import oz.client.ChangeTracker;
import oz.client.data.ShapeGeometry;
import oz.client.shape.Marker;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Node;
import oz.client.util.CJOZAttributeList;
import oz.client.util.AttributeIndex;
import oz.client.util.PageRecord;
import oz.viewer.model.DocSettings;
import oz.viewer.model.ModelItem;
import oz.viewer.report.ReportViewer;
import oz.viewer.page.PageElement;
import oz.viewer.layout.PageHolder;
import oz.viewer.parser.ReportParser;
import oz.viewer.parser.input.ParseInput;
import oz.viewer.item.ItemAttribute;
import oz.viewer.cache.ReportCache;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportException;
import oz.viewer.gui.toolbar.Labels;
import oz.value.AttributeValue;
import oz.value.NamedValue;

/**
 * Loads, manages, and renders a report document for display in the viewer.
 */
public class DocumentLoader {

	public int currentPage = -1;
	private LayoutDocument document;
	private DocSettings context;
	public ReportViewer viewer;
	public ObjectList dataRecords = new ObjectList(Accessor.class);
	private LayoutDocument pendingRoot;
	private Rect pageBounds = new Rect();
	private double scale;
	private boolean dirty;
	private boolean failed;
	private PageHolder renderListener;
	private ObjectList annotations = new ObjectList(PageElement.class);
	public ChangeTracker formatState = new ChangeTracker();
	private double lastRequestedZoom;
	public boolean busy;
	public Object attachment;
	public ObjectList pageCache;
	public ObjectList clipItems;
	private boolean suppressRedraw;
	private long timestamp;
	public byte[] buffer;
	public boolean previewReady;
	private double lastScale;
	private boolean autoFit;
	public boolean autoSave;
	private String appName;

	/**
	 * Reads, in this order, one item record per page of the current document, the page setup, the
	 * document name and three option strings. The fourth string is read only from version 1002 on.
	 * The document must already hold as many pages as the stream has item records.
	 */
	public void readState(CJDataInputStream in, int version) throws IOException {
		for (int i = 0; i < document.pages.size(); i++) {
			context.getItem(i).read(in, version);
		}
		context.getPageSetup().read(in, version);
		context.getDocumentName().setValue(in.readUTF2());
		context.getOptions().setSavedState(in.readUTF2());
		context.getOptions().setSavedInfo(in.readUTF2());
		if (version >= 1002) {
			context.getOptions().setSavedExtra(in.readUTF2());
		}
	}

	/**
	 * Field order must mirror readState, or a saved state cannot be read back.
	 */
	private void writeState2(CJDataOutputStream out, int version) throws IOException {
		for (int i = 0; i < document.pages.size(); i++) {
			context.getItem(i).write(out, version);
		}
		context.getPageSetup().write(out, version);
		out.writeUTF2(context.getDocumentName().getValue());
		out.writeUTF2(context.getOptions().getSavedState());
		out.writeUTF2(context.getOptions().getSavedInfo());
		out.writeUTF2(context.getOptions().getSavedExtra());
	}

	/**
	 * Creates or updates the page element of every page, then builds a new
	 * layout document from the first one and applies its page layout.
	 */
	public boolean rebuildPages(boolean preserveBounds, boolean resetBounds, boolean force, boolean update, ObjectList pageDefs, ObjectList itemReports, ObjectList pageItems) throws IOException {
		// Pages are built locked in design, edit or input mode.
		boolean isLocked = false;
		if (context.getMode().isDesignMode() || context.getMode().isEditMode() || context.getInput().isInputMode()) {
			isLocked = true;
		}
		boolean isReadOnly = context.getOptions().isReadOnly();
		// The loop runs over the longest of the three lists, and at least once, so entry 0 always
		// exists for the read after the loop. A list shorter than the count gives null for the
		// missing indexes.
		int maxPages = 1;
		if (pageDefs.size() > maxPages) maxPages = pageDefs.size();
		if (itemReports.size() > maxPages) maxPages = itemReports.size();
		if (pageItems.size() > maxPages) maxPages = pageItems.size();
		for (int i = 0; i < maxPages; i++) {
			JsonObject parentObj = null;
			if (pageDefs.size() > i) {
				parentObj = (JsonObject) pageDefs.get(i);
			}
			JsonObject xmlNode = null;
			if (itemReports.size() > i) {
				xmlNode = (JsonObject) itemReports.get(i);
			}
			Accessor element = null;
			if (pageItems.size() > i) {
				element = (Accessor) pageItems.get(i);
			}
			Marker untypedShape = null;
			if (this.document != null) {
				if (this.document.pages.size() > i) {
					untypedShape = (Marker) this.document.pages.get(i);
				}
			}
			// Pads with nulls so that get(i) and set(i) stay in range.
			while (this.annotations.size() <= i) {
				this.annotations.add(null);
			}
			PageElement pageEntry = (PageElement)this.annotations.get(i);
			// An entry is created the first time an index is seen and updated in place on later
			// rebuilds.
			if (pageEntry == null) {
				pageEntry = new PageElement(this, i, context.getItem(i), preserveBounds, resetBounds, isReadOnly, isLocked, viewer, context.getOptions(), parentObj, xmlNode, update, element, untypedShape);
				this.annotations.set(i, pageEntry);
			}
			else {
				pageEntry.update(this, context.getItem(i), preserveBounds, resetBounds, !isReadOnly, isLocked, context.getOptions(), parentObj, xmlNode, update, element, untypedShape);
			}
			// Only when every bit of 0x401100 is set in the API options and bounds are not being
			// reset does the page keep the source data of the page it replaces.
			if ((ApiContext.current().options & 0x401100) == 0x401100	&& !resetBounds) {
				if (untypedShape != null && untypedShape.sourceData != null) {
					pageEntry.sourceData = untypedShape.sourceData;
				}
			}
		}
		// Only the first page is built here; further pages are added through fetchPage.
		PageElement reportEntry = (PageElement)this.annotations.get(0);
		try {
			long savedSeq = 0;
			if (this.document != null) {
				this.pageCache = new ObjectList(AttributeIndex.class);
				this.buffer = null;
				// When updating, each old page gets its shape effects reapplied before the layout
				// buffer is rebuilt from the renderer.
				if (update) {
					for (int i = 0; i < this.document.pages.size(); i++) {
						Marker widget = (Marker) this.document.pages.elementAt(i);
						AttributeIndex binding = getPageObject(i);
						applyShapeEffects(widget, binding, binding.values);
					}
					this.buffer = ReportCache.buildLayout(this.initRenderer(), false);
					this.previewReady = false;
					// A sequence of 0 means none is carried over; a nonzero value is copied into
					// the new document further down.
					savedSeq = this.document.getSequence();
					// the sequence is not kept if a page already recorded it
					for (int i = 0; i < this.document.pages.size(); i++) {
						ObjectList bindings = this.getPageObjectList(i);
						if (bindings.size() > 0) {
							PageRecord last = (PageRecord) bindings.get(bindings.size() - 1);
							if (last.sequence == savedSeq) {
								savedSeq = 0;
								break;
							}
						}
					}
				}
			}
			// always a fresh layout document
			LayoutDocument parsed = new LayoutDocument(this, this.getRotation(), this.viewer.app.getDisplay(), this.viewer.app.getConfig(), this.peekPendingJob().getDocumentName().getValue());
			parsed.setSaveTime(this.getSaveTime());
			parsed.setAuthor(this.getAuthor());
			parsed.setComment(this.getComment());
			if (savedSeq != 0) {
				parsed.sequence = savedSeq;
			}
			parsed.setPaperInfo(this.peekPendingJob().getPageSetup().getPaperInfo());
			parsed.setRenderMode(this.peekPendingJob().getRenderSettings().getMode());
			Marker shape = reportEntry.build(parsed);
			// Build errors do not stop the load. They are shown once under a resource heading and
			// a blank line, then each nonempty line is sent on its own. Only a null shape fails
			// the build.
			String topLeftFieldName = reportEntry.getErrors();
			if (!OZ.isEmpty(topLeftFieldName)) {
				topLeftFieldName = ErrorReporter.getInstance().getResources().getString(1020010020) + "\n\n" + topLeftFieldName;
				Labels.uniqueSub(null, topLeftFieldName);
				StringTokenizer tokenizer = new StringTokenizer(topLeftFieldName, "\n");
				while (tokenizer.hasMoreTokens()) {
					String bottomRightFieldName = tokenizer.nextToken();
					if (!OZ.isEmpty(bottomRightFieldName)) {
						OZ.SEND_ERROR(bottomRightFieldName);
					}
				}
			}
			// The previous document stays in place, because it is replaced only after the first
			// page has been built.
			if (shape == null) {
				this.failed = true;
				return false;
			}
			// The first page must be in the document before applyLayout runs, which compares
			// against pages.elementAt(0). fetchPage also takes its group from pages.get(0).
			this.document = parsed;
			this.document.pages.add(shape);
			// On this failure the new document stays installed, but the call still returns false.
			if (!this.initNavigator(true)) {
				this.failed = true;
				return false;
			}
			this.applyLayout(shape);
		}
		catch (ReportException e) {
			ReportException.printStackTrace_Debug(e);
			ErrorReporter.showErrorDetail(1020070000, 1020070004, ErrorReporter.getMessage(e), this.context.getOptions());
			this.failed = true;
			return false;
		}
		// This method never clears failed, so a failure flagged earlier still shows the generic
		// error here while the call returns true.
		if (this.failed) {
			ErrorReporter.showError(1020070000, 1020070002);
		}
		return true;
	}

	/**
	 * Builds the report at the given index, taking its settings, header and
	 * footer from the given report source if there is one, and appends it to
	 * the layout document. Returns null if it cannot be built.
	 */
	public Marker fetchPage(int headerFieldName, String footerFieldName, String headerRows) {
		// headerFieldName is used as the page index. If footerFieldName is empty, nothing is
		// parsed and the page is built from its current settings. The first page must already be
		// in the document.
		String headerText = "";
		String footerText = "";
		if (footerFieldName.length() != 0) {
			ReportParser input = new ReportParser();
			ParseInput parseInput = new ParseInput(null, "");
			parseInput.setSource(footerFieldName, headerRows);
			DocSettings xmlNode = input.parse(parseInput);
			ModelItem nestedElements = xmlNode.getItem(0);
			// Settings from the first item of the parsed source override the target item only
			// where their flag bit is set: 0x1 primary size, 0x2 secondary size, 0x10 tertiary
			// size, 0x20 primary option and 0x40 secondary option.
			ModelItem topLeft = context.getItem(headerFieldName);
			AttributeValue templateList = nestedElements.getTemplate();
			if (templateList != null) {
				AttributeValue templateArgs = new AttributeValue(templateList);
				topLeft.setTemplate(templateArgs);
			}
			AttributeValue itemFetchSrcArgs = nestedElements.getFetchArguments();
			if (itemFetchSrcArgs != null) {
				String itemFetchSrcName = "";
				CJOZAttributeList args = new CJOZAttributeList();
				for (int m = 0; m < itemFetchSrcArgs.size(); m++) {
					NamedValue itemFetchSrcArg = itemFetchSrcArgs.get(m);
					// Each argument becomes an agent parameter, so an argument named id is stored
					// under repository_agent.item_fetch_src.args.id.
					args.put(String.format("repository_agent.item_fetch_src.args.%s", itemFetchSrcArg.name), itemFetchSrcArg.value);
				}
				this.getRepositoryAgent().getParameters().putAll(args);
			}
			if ((nestedElements.getOverrideFlags() & 0x1) != 0) {
				topLeft.setPrimarySize(ShapeGeometry.toSize(nestedElements.getPrimaryUnitValue(), nestedElements.getPrimaryUnit()));
			}
			if ((nestedElements.getOverrideFlags() & 0x2) != 0) {
				topLeft.setSecondarySize(ShapeGeometry.toSize(nestedElements.getSecondaryUnitValue(), nestedElements.getSecondaryUnit()));
			}
			if ((nestedElements.getOverrideFlags() & 0x10) != 0) {
				topLeft.setTertiarySize(ShapeGeometry.toSize(nestedElements.getTertiaryUnitValue(), nestedElements.getTertiaryUnit()));
			}
			if ((nestedElements.getOverrideFlags() & 0x20) != 0) {
				topLeft.setPrimaryOption(nestedElements.getPrimaryOption());
			}
			if ((nestedElements.getOverrideFlags() & 0x40) != 0) {
				topLeft.setSecondaryOption(nestedElements.getSecondaryOption());
			}
			// Attributes of the parsed source are merged by name. An existing name gets the new
			// value and an unknown name is appended. Null values are skipped.
			ObjectList nestedAttributes = xmlNode.getAttributes(0).getNames();
			if (nestedAttributes != null) {
				for (int k = 0; k < nestedAttributes.size(); k++) {
					String keyName = (String)nestedAttributes.get(k);
					AttributeValue nestedValue = xmlNode.getAttributes(0).find(keyName).getValue();
					if (nestedValue != null) {
						if (this.context.getAttributes(headerFieldName).find(keyName) == null) {
							ItemAttribute topLeftAttrNew = new ItemAttribute();
							topLeftAttrNew.setName(keyName);
							topLeftAttrNew.setValue(new AttributeValue(nestedValue));
							this.context.getAttributes(headerFieldName).add(topLeftAttrNew);
						}
						else {
							this.context.getAttributes(headerFieldName).find(keyName).setValue(new AttributeValue(nestedValue));
						}
					}
				}
			}
			headerText = xmlNode.getOptions().getHeaderText();
			String allHeaderFooterText = xmlNode.getOptions().getHeaderSources();
			// Header sources are used only when there is no inline header text. Fetched texts are
			// joined by newlines, so "a|b" gives the text of a, a newline, then the text of b. A
			// failed fetch makes the whole call return null.
			if (headerText.length() == 0 && allHeaderFooterText.length() != 0) {
				// the header sources are separated by '|'
				String[] parts = StringSplitter.split(124, allHeaderFooterText);
				for (int j = 0; j < parts.length; j++) {
					boolean success = true;
					DateHolder generator = new DateHolder(null);
					try {
						DateHolder fetchSource = new DateHolder("");
						if (this.getRepositoryAgent() != null) {
							if (parts[j].length() != 0) {
								try {
									fetchSource.value = parts[j];
									this.getRepositoryAgent().fetch(fetchSource, generator, false);
								}
								catch (Exception e) {
									DebugLog.printStackTrace_Debug(e);
									success = false;
								}
							}
						}
						if (generator != null) {
							if (headerText.length() > 0) {
								headerText += "\n";
							}
							headerText += ByteConverter.decode(((OZByteArray)generator.value).array(), ((OZByteArray)generator.value).length());
							generator = null;
						}
					}
					catch (Exception e) {
					}
					if (!success) {
						return null;
					}
				}
			}
			// The fetched footer text replaces footerText. As with the header, a failed fetch
			// returns null.
			String footerFetchSrc = xmlNode.getOptions().getFooterSource();
			if (!OZ.isEmpty(footerFetchSrc)) {
				boolean r = true;
				DateHolder generator = new DateHolder(null);
				DateHolder fetchSource = new DateHolder("");
				try {
					if (this.getRepositoryAgent() != null) {
						if (footerFetchSrc.length() != 0) {
							try {
								fetchSource.value = footerFetchSrc;
								this.getRepositoryAgent().fetch(fetchSource, generator, false);
							}
							catch (Exception e) {
								r = false;
							}
						}
					}
					if (generator != null) {
						footerText = ByteConverter.decode(((OZByteArray)generator.value).array(), ((OZByteArray)generator.value).length());
						generator = null;
					}
				}
				catch (Exception e) {
				}
				if (!r) {
					return null;
				}
			}
			if (xmlNode != null) {
				xmlNode = null;
			}
		}
		// Pads with nulls so the index can be read and set.
		while (this.annotations.size() <= headerFieldName) {
			this.annotations.add(null);
		}
		PageElement existing = (PageElement)this.annotations.get(headerFieldName);
		// A missing entry copies its bound and update flags from entry 0. When there is no entry
		// 0, the defaults are: do not preserve bounds, reset them, and update data. The shape it
		// replaces comes from pendingRoot at the same index.
		if (existing == null) {
			boolean isLocked = false;
			if (context.getMode().isDesignMode() || context.getMode().isEditMode() || context.getInput().isInputMode()) {
				isLocked = true;
			}
			boolean isReadOnly = context.getOptions().isReadOnly();
			boolean preserveBounds = false;
			boolean resetBounds = true;
			boolean normalizeTonedLines = true;
			PageElement template = (PageElement)this.annotations.get(0);
			if (template != null) {
				preserveBounds = template.preserveBounds;
				resetBounds = template.resetBounds;
				normalizeTonedLines = template.updateData;
			}
			Marker untypedShape = null;
			if (this.pendingRoot != null) {
				if (this.pendingRoot.pages.size() > headerFieldName) {
					untypedShape = (Marker) this.pendingRoot.pages.get(headerFieldName);
				}
			}
			existing = new PageElement(this, headerFieldName, context.getItem(headerFieldName), preserveBounds, resetBounds, isReadOnly, isLocked, viewer, context.getOptions(), null, null, normalizeTonedLines, null, untypedShape);
			this.annotations.set(headerFieldName, existing);
		}
		// Empty texts keep whatever the entry already had.
		if (!OZ.isEmpty(headerText)) {
			existing.headerText = headerText;
		}
		if (!OZ.isEmpty(footerText)) {
			existing.footerText = footerText;
		}
		boolean headerFooterOptionCellSize = true;
		boolean headerFooterOptionLabelFit = true;
		boolean headerFooterOptionCellSizeSaved = context.getOptions().isCellSizeOption();
		boolean headerFooterOptionLabelFitSaved = context.getOptions().isLabelFitOption();
		// Cell size and label fit are off while this page is built. The saved values are put back
		// on every exit, including exceptions.
		context.getOptions().setCellSizeOption(false);
		context.getOptions().setLabelFitOption(false);
		Marker shape = null;
		try {
			shape = existing.build(this.document);
			if (shape == null) {
				context.getOptions().setCellSizeOption(headerFooterOptionCellSizeSaved);
				context.getOptions().setLabelFitOption(headerFooterOptionLabelFitSaved);
				return null;
			}
			// The added page joins the group of the first page.
			shape.groupId = ((Marker) this.document.pages.get(0)).groupId;
			this.document.pages.add(shape);
			this.applyLayout(shape);
			context.getOptions().setCellSizeOption(headerFooterOptionCellSizeSaved);
			context.getOptions().setLabelFitOption(headerFooterOptionLabelFitSaved);
			return shape;
		}
		catch (Throwable e) {
			context.getOptions().setCellSizeOption(headerFooterOptionCellSizeSaved);
			context.getOptions().setLabelFitOption(headerFooterOptionLabelFitSaved);
			return null;
		}
	}

	/**
	 * Sets up the size, scale and rotation state of every page of a newly
	 * built report and fits its pages to the configured orientation and margins.
	 */
	private void applyLayout(Marker shape) {
		// Without pendingRoot this is a fresh load. On a reload, each sheet takes the size, scale
		// and rotation of the sheet at the same index in pendingRoot. Sheets beyond those get size
		// 0x0, scale 1 and no rotation.
		boolean isPageLoad = true;
		if (this.pendingRoot != null) {
			isPageLoad = false;
			if (shape.index < this.pendingRoot.pages.size()) {
				Marker oldShape = (Marker) this.pendingRoot.pages.get(shape.index);
				for (int n = 0; n < shape.getSheets().count(); n++) {
					if (n < oldShape.pageSizes.size()) {
						// The size is copied so the old and new pages do not share one Point2.
						shape.pageSizes.add(new Point2((Point2) oldShape.pageSizes.get(n)));
						shape.pageScales.add(oldShape.pageScales.get(n));
						shape.pageRotated.add(oldShape.pageRotated.get(n));
					}
					else {
						shape.pageSizes.add(new Point2(0.0, 0.0));
						shape.pageScales.add(1.0);
						shape.pageRotated.add(false);
					}
				}
			}
			else {
				for (int n = 0; n < shape.getSheets().count(); n++) {
					shape.pageSizes.add(new Point2(0.0, 0.0));
					shape.pageScales.add(1.0);
					shape.pageRotated.add(false);
				}
			}
		}
		else {
			for (int n = 0; n < shape.getSheets().count(); n++) {
				shape.pageSizes.add(new Point2(0.0, 0.0));
				shape.pageScales.add(1.0);
				shape.pageRotated.add(false);
			}
		}
		// Offsets shift the margins sideways. An override of the left or top margin moves the
		// opposite margin by the same amount, so their sum is kept. With left 20 and right 20, a
		// left margin of 30 gives left 30 and right 10.
		if (!this.document.isFixedLayout() && !this.context.getOptions().isFixedMargin()) {
			int pageCount = shape.getSheets().count();
			for (int n = 0; n < pageCount; n++) {
				Node child = (Node) shape.getSheets().sheetAt(n);
				Rect treeBorder = child.getSection(0).getMargins();
				if (this.context.getOptions().getHorizontalOffset() != 0) {
					treeBorder.left += (double) this.context.getOptions().getHorizontalOffset();
					treeBorder.right -= (double) this.context.getOptions().getHorizontalOffset();
				}
				if (this.context.getOptions().getVerticalOffset() != 0) {
					treeBorder.top += (double) this.context.getOptions().getVerticalOffset();
					treeBorder.bottom -= (double) this.context.getOptions().getVerticalOffset();
				}
				if (this.context.getOptions().getMarginLeft() != 0) {
					treeBorder.right -= this.context.getOptions().getMarginLeft() - treeBorder.left;
					treeBorder.left = this.context.getOptions().getMarginLeft();
				}
				if (this.context.getOptions().getMarginTop() != 0) {
					treeBorder.bottom -= this.context.getOptions().getMarginTop() - treeBorder.top;
					treeBorder.top = this.context.getOptions().getMarginTop();
				}
				child.getSection(0).setMargins(treeBorder);
			}
		}
		this.scale = 1.0;
		// The shared-layout flag starts true only on a fresh load of the first page. A fixed
		// layout always turns it off.
		if (isPageLoad && shape.index == 0) {
			this.autoSave = true;
		}
		if (this.document.isFixedLayout()) {
			this.autoSave = false;
			this.dirty = false;
		}
		else {
			int pageSize = shape.getSheets().count();
			// Layout mode 2 handles at most one sheet.
			if (shape.getLayoutMode() == 2) {
				pageSize = OZ.min(1, pageSize);
			}
			if (pageSize == 0) {
				throw new ReportException("No report is exist.");
			}
			for (int n = 0; n < pageSize; n++) {
				Node page = (Node) shape.getSheets().sheetAt(n);
				Point2 pageDim = page.getSection(0).getSize();
				Rect pageBorder = page.getSection(0).getMargins();
				if (isPageLoad) {
					if (this.autoSave) {
						if (shape.getLayoutMode() == 1) {
							if (pageSize > 1 || shape.index > 0) {
								// every page must share the first page's size, fitting and margins
								Point2 point000 = ((Node) ((Marker) this.document.pages.elementAt(0)).getSheets().sheetAt(0)).getSection(0).getSize();
								boolean fit000 = ((Node) ((Marker) this.document.pages.elementAt(0)).getSheets().sheetAt(0)).getSection(0).isFitToPage();
								Rect b000 = ((Node) ((Marker) this.document.pages.elementAt(0)).getSheets().sheetAt(0)).getSection(0).getMargins();
								Point2 point = new Point2();
								Rect b = new Rect();
								for (int i = 0; i < this.document.pages.size(); i++) {
									Marker iShape = (Marker) this.document.pages.elementAt(i);
									for (int j = 0; j < iShape.getSheets().count(); j++) {
										Node pageN = (Node) iShape.getSheets().sheetAt(j);
										point = pageN.getSection(0).getSize();
										boolean fit = pageN.getSection(0).isFitToPage();
										b = pageN.getSection(0).getMargins();
										// Sizes and margins must match exactly. Any difference
										// from the first sheet, or a custom layout on the current
										// sheet, turns the flag off and ends the scan.
										if (point000.x != point.x || point000.y != point.y || fit000 != fit || b000.left != b.left || b000.top != b.top || b000.right != b.right || b000.bottom != b.bottom || page.hasCustomLayout()) {
											this.autoSave = false;
											break;
										}
									}
									if (!this.autoSave) {
										break;
									}
								}
							}
						}
					}
					// A landscape sheet in "vertical" mode is fitted. A portrait sheet in
					// "horizontal" mode is rotated if canRotate allows it. The modes are compared
					// without regard to case.
					if (!this.document.isOrientationLocked()) {
						String sizeMode = this.peekPendingJob().getOptions().getPageOrientation();
						if (pageDim.x > pageDim.y && sizeMode.compareToIgnoreCase("vertical") == 0) {
							this.setPageItem(shape, n, pageDim);
							this.fitShape(shape, n);
						}
						else if (pageDim.x < pageDim.y && sizeMode.compareToIgnoreCase("horizontal") == 0) {
							Point2 flipMe = new Point2();
							Point2 flipTo = page.getSection(0).getSize();
							this.setPageItem(shape, n, flipTo);
							// Width and height of the recorded size are swapped, so 210x297
							// becomes 297x210.
							flipMe.x = ((Point2) shape.pageSizes.elementAt(n)).y;
							flipMe.y = ((Point2) shape.pageSizes.elementAt(n)).x;
							this.dirty = shape.canRotate(flipMe.y - pageBorder.top - pageBorder.bottom);
							// If rotation is refused, the sheet keeps its own size and stays
							// unrotated.
							if (!this.dirty) {
								this.setPageItem(shape, n, page.getSection(0).getSize());
								shape.pageRotated.set(n, false);
							}
							else {
								Rect pageBorderPixels = pageBorder;
								shape.scale((flipMe.x - pageBorderPixels.left - pageBorderPixels.right) / (((Point2) shape.pageSizes.elementAt(n)).x - -pageBorderPixels.left - pageBorderPixels.right), (flipMe.y - pageBorderPixels.top - pageBorderPixels.bottom) / (((Point2) shape.pageSizes.elementAt(n)).y - pageBorderPixels.top - pageBorderPixels.bottom), n);
								// A rotated sheet takes the swapped size, with fit-to-page off.
								page.getSection(0).setSize(flipMe);
								page.getSection(0).setFitToPage(false);
								shape.pageRotated.set(n, true);
							}
						}
						else {
							this.setPageItem(shape, n, page.getSection(0).getSize());
							shape.pageRotated.set(n, false);
							// Portrait sheets that stay unrotated still record in dirty whether
							// they could be rotated.
							Point2 imageSize = page.getSection(0).getSize();
							if (imageSize.x < imageSize.y) {
								this.dirty = shape.canRotate(imageSize.x - pageBorder.top - pageBorder.bottom);
							}
						}
					}
					else {
						this.dirty = false;
					}
					Rect margins = new Rect();
					// Fixed margins apply only in layout mode 2 or when all pages share one
					// layout. A configured 0 falls back to the sheet's own margin, and a negative
					// result is clamped to 0. For example, a configured 0 with a sheet margin of
					// 15 gives 15, and -5 gives 0.
					if (this.peekPendingJob().getOptions().isFixedMargin() && (shape.getLayoutMode() == 2 || this.autoSave)) {
						margins.left = this.peekPendingJob().getOptions().getMarginLeft();
						margins.top = this.peekPendingJob().getOptions().getMarginTop();
						margins.right = this.peekPendingJob().getOptions().getMarginRight();
						margins.bottom = this.peekPendingJob().getOptions().getMarginBottom();
						if (margins.left == 0.0) {
							margins.left = pageBorder.left;
						}
						if (margins.top == 0.0) {
							margins.top = pageBorder.top;
						}
						if (margins.right == 0.0) {
							margins.right = pageBorder.right;
						}
						if (margins.bottom == 0.0) {
							margins.bottom = pageBorder.bottom;
						}
						if (margins.left < 0.0) {
							margins.left = 0.0;
						}
						if (margins.top < 0.0) {
							margins.top = 0.0;
						}
						if (margins.right < 0.0) {
							margins.right = 0.0;
						}
						if (margins.bottom < 0.0) {
							margins.bottom = 0.0;
						}
					}
					else {
						margins = pageBorder;
					}
					// Holds the margins of the last sheet handled.
					this.pageBounds = margins;
				}
				else if (this.autoFit) {
					if (shape.pageRotated.elementAt(n)) {
						shape.pageScales.set(n, 1.0);
						shape.pageRotated.set(n, false);
					}
					else if (((Point2) shape.pageSizes.elementAt(n)).y > ((Point2) shape.pageSizes.elementAt(n)).x) {
						Point2 flipMe = new Point2();
						flipMe.x = ((Point2) shape.pageSizes.elementAt(n)).y;
						flipMe.y = ((Point2) shape.pageSizes.elementAt(n)).x;
						shape.scale((flipMe.x - pageBorder.left - pageBorder.right) / (((Point2) shape.pageSizes.elementAt(n)).x - -pageBorder.left - pageBorder.right), (flipMe.y - pageBorder.top - pageBorder.bottom) / (((Point2) shape.pageSizes.elementAt(n)).y - pageBorder.top - pageBorder.bottom), n);
						page.getSection(0).setSize(flipMe);
						page.getSection(0).setFitToPage(false);
						shape.pageRotated.set(n, true);
					}
					else if (((Point2) shape.pageSizes.elementAt(n)).y < ((Point2) shape.pageSizes.elementAt(n)).x) {
						this.fitShape(shape, n);
					}
					if (this.renderListener != null) {
						this.renderListener.refresh();
					}
				}
				else if (shape.pageRotated.elementAt(n)) {
					if (((Point2) shape.pageSizes.elementAt(n)).y > ((Point2) shape.pageSizes.elementAt(n)).x) {
						Point2 flipMe = new Point2();
						flipMe.x = ((Point2) shape.pageSizes.elementAt(n)).y;
						flipMe.y = ((Point2) shape.pageSizes.elementAt(n)).x;
						shape.scale((flipMe.x - pageBorder.left - pageBorder.right) / (((Point2) shape.pageSizes.elementAt(n)).x - -pageBorder.left - pageBorder.right), (flipMe.y - pageBorder.top - pageBorder.bottom) / (((Point2) shape.pageSizes.elementAt(n)).y - pageBorder.top - pageBorder.bottom), n);
						page.getSection(0).setSize(flipMe);
						page.getSection(0).setFitToPage(false);
						shape.pageRotated.set(n, true);
					}
					else if (((Point2) shape.pageSizes.elementAt(n)).y < ((Point2) shape.pageSizes.elementAt(n)).x) {
						this.fitShape(shape, n);
					}
					if (this.renderListener != null) {
						this.renderListener.refresh();
					}
				}
			}
		}
	}

}
