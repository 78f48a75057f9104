package oz.viewer.document;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.IoRuntimeException;
import common.io.file.LocalFileInputStream;
import common.io.file.LocalFileOutputStream;

import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import oz.viewer.cache.PageData;
import oz.Accessor;
import oz.ApiContext;
import oz.BooleanList;
import oz.OZ;
import oz.ObjectList;
import oz.cframework.cp.io.Environment;
import oz.client.Rect;
import oz.client.docinfo.DocInfo;
import oz.client.shape.BaseShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.ChildComponent;
import oz.client.shape.FormField;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.client.shape.Node;
import oz.client.shape.Page;
import oz.client.shape.PageComponent;
import oz.client.shape.Shape;
import oz.client.util.AttributeIndex;
import oz.client.util.CJOZAttributeList;
import oz.client.util.DataChunkEntry;
import oz.client.util.Selection;
import oz.core.StringSplitter;
import oz.core.report.ReportStorage;
import oz.viewer.data.DataChunk;
import oz.viewer.data.ParamSerializer;
import oz.viewer.error.ViewerException;
import oz.viewer.holder.HolderState;
import oz.viewer.holder.PageHolder;
import oz.viewer.options.PageMetrics;
import oz.viewer.page.LayoutItem;
import oz.viewer.page.Navigator;
import oz.viewer.page.PageElement;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.DocSettings;
import oz.viewer.validation.FieldValue;

// Zoom and padding getters, layout and shape-effect helpers, the required-field collection,
// and the save and load of the document's init data and view state.
public class DocumentLoader {

	private int zoomX = 10;
	private int zoomY = 10;
	public int activePageIndex = -1;
	private LayoutDocument m_document;
	private DocSettings m_settings;
	private DocInfo m_documentProperties = new DocInfo();
	public ReportViewer reportViewer;
	public ObjectList m_records = new ObjectList(Accessor.class);
	private int m_formVersion;
	private int m_docVersion = 0;
	private ReportStorage m_rsd;
	private double m_fDistance;
	private boolean m_bSearching;
	private boolean m_bSearchingBack;
	private String m_strTitle;
	private Navigator m_navigatorView;
	private PageHolder m_pageHolder;
	private ObjectList m_artifactObjs = new ObjectList(PageElement.class);
	private double m_zoomBeforeResize;
	private HolderState m_holderState;
	private PageMetrics m_pageMetrics;
	private boolean busy = false;
	public boolean isDirtyFlag;
	public Object lastActiveObject;
	public ObjectList pageObjects;
	public ObjectList loadedPageObjects;
	private boolean m_bModified;
	private long m_nSaveTime;
	private String m_strAuthor;
	private String m_strComment;
	public byte[] initData;
	public boolean partialLoad;
	private double m_prevZoom;
	public boolean pageContentChanged;
	public BooleanList pageFlags = new BooleanList();
	private Selection m_selection;
	private String pageLabel;
	private String appName;
	private String author2;
	private String keywords;
	private int loadStage;
	private boolean loaded;
	public String key = "";
	public String m_strScriptErrors = "";

	private Rect computeBounds(LayoutDocument layoutdocument) {
		Rect rect = new Rect(1.7976931348623157E+308D, 1.7976931348623157E+308D, 1.7976931348623157E+308D, 1.7976931348623157E+308D);
		for (int i = 0; i < layoutdocument.markers.size(); i++) {
			Marker mark = (Marker) layoutdocument.markers.elementAt(i);
			int j = mark.getNodes().count();
			// For marker type 2 only the first node is measured.
			if (mark.getType() == 2)
				j = OZ.minInt(1, j);
			// A marker without nodes yields an all-zero rect at once, dropping any bounds gathered
			// from earlier markers. With no markers or no items, every side stays at
			// Double.MAX_VALUE.
			if (j == 0)
				return new Rect(0.0D, 0.0D, 0.0D, 0.0D);
			for (int k = 0; k < j; k++) {
				Node node = (Node) mark.getNodes().elementAt(k);
				int l = node.getItemCount();
				for (int i1 = 0; i1 < l; i1++) {
					LayoutItem layoutitem = node.getItem(i1);
					Rect rect1 = layoutitem.getMargins();
					double d1 = layoutitem.getScale();
					rect.left = OZ.min(rect.left, rect1.left * d1);
					rect.top = OZ.min(rect.top, rect1.top * d1);
					rect.right = OZ.min(rect.right, rect1.right * d1);
					rect.bottom = OZ.min(rect.bottom, rect1.bottom * d1);
				}
			}
		}
		return rect;
	}

	public double getZoomX() {
		return zoomX;
	}

	public double getZoomY() {
		return zoomY;
	}

	/**
	 * Padding is 10 only while the navigator shows it and the options allow it; otherwise 0.
	 */
	public double getHorizontalPadding() {
		if (!m_navigatorView.isPaddingVisible())
			return 0.0D;
		if (!m_settings.getOptions().isPaddingEnabled())
			return 0.0D;
		return 10D;
	}

	public double getVerticalPadding() {
		if (!m_navigatorView.isPaddingVisible())
			return 0.0D;
		if (!m_settings.getOptions().isPaddingEnabled())
			return 0.0D;
		return 10D;
	}

	/**
	 * zoomX doubles as the enabled flag: zero means disabled. Enabling while already enabled keeps
	 * the current zoom; enabling after disabling resets both axes to 10.
	 */
	public void setZoomEnabled(boolean flag) {
		if (flag && zoomX != 0)
			return;
		if (!flag && zoomX == 0)
			return;
		if (flag) {
			zoomX = 10;
			zoomY = 10;
		} else {
			zoomX = 0;
			zoomY = 0;
		}
	}

	public void applyLayoutSettings(LayoutDocument layoutdocument, boolean flag) {
		DocSettings docsettings = peekPendingJob();
		// -1 leaves the document's current value unchanged.
		if (docsettings.getOptions().getViewWidth() != -1)
			layoutdocument.setViewWidth(docsettings.getOptions().getViewWidth());
		if (docsettings.getOptions().getViewHeight() != -1)
			layoutdocument.setViewHeight(docsettings.getOptions().getViewHeight());
		int i = layoutdocument.getDpi();
		// A DPI of zero means use the screen resolution. getScreenResolution throws in a headless
		// environment, hence the 96 dpi fallback.
		if (i == 0) {
			try {
				i = Toolkit.getDefaultToolkit().getScreenResolution();
			} catch (Exception exception) {
				OZ.SEND_INFO("Unable to get the System DPI. Default 96dpi is used.");
				i = 96;
			}
		}
		setResolution(i);
		layoutdocument.setInteractive(flag);
		// A positive mode turns auto-fit on, a negative one turns it off, and zero leaves it as it
		// is.
		if (docsettings.getOptions().getAutoFitMode() > 0)
			layoutdocument.setAutoFit(true);
		else if (docsettings.getOptions().getAutoFitMode() < 0)
			layoutdocument.setAutoFit(false);
		if (docsettings.getOptions().getAutoFitSize() != -1)
			layoutdocument.setAutoFitSize(docsettings.getOptions().getAutoFitSize());
		layoutdocument.highlightColor = docsettings.getOptions().getHighlightColor();
		layoutdocument.highlightBorder = docsettings.getOptions().getHighlightBorder();
		layoutdocument.requiredColor = docsettings.getOptions().getRequiredColor();
		layoutdocument.requiredBorder = docsettings.getOptions().getRequiredBorder();
		layoutdocument.focusColor = docsettings.getOptions().getFocusColor();
		layoutdocument.focusBorder = docsettings.getOptions().getFocusBorder();
		layoutdocument.tooltipMode = docsettings.getOptions().getTooltipMode();
		layoutdocument.inputMode = docsettings.getOptions().getInputMode();
		layoutdocument.clientMode = docsettings.getClientOptions().getClientMode();
	}

	public void applyShapeEffects(Marker mark, AttributeIndex attributeindex, int i) {
		if (mark == null)
			return;
		ObjectList objectlist = mark.getShapes();
		for (int j = 0; j < objectlist.count(); j++) {
			Shape shape = (Shape) objectlist.elementAt(j);
			switch (shape.getShapeType()) {
			case 44:
				// Buttons get attributes only when they have an action.
				if (!OZ.isEmpty(((ButtonElement) shape).getAction()))
					((ButtonElement) shape).applyButtonAttributes(attributeindex, i);
				break;
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 57:
			case 58:
			case 59:
			case 60:
			case 82:
			case 87:
			case 88:
			case 89:
				((BaseShape) shape).applyAttributes(attributeindex, i);
				break;
			default:
				break;
			}
		}

		objectlist = mark.getComponents();
		for (int k = 0; k < objectlist.count(); k++) {
			PageComponent pagecomponent = (PageComponent) objectlist.elementAt(k);
			try {
				pagecomponent.applyAttributes(attributeindex, i);
			} catch (Exception exception) {
				// a failing component does not stop the others
			}
		}

	}

	public void loadAttributes(LayoutDocument layoutdocument, CJOZAttributeList cjozattributelist) {
		loadAttributes(layoutdocument, cjozattributelist, null);
	}

	public void loadAttributes(LayoutDocument layoutdocument, CJOZAttributeList cjozattributelist, Page page) {
		if (layoutdocument == null)
			return;
		layoutdocument.applyAttributes(cjozattributelist, page);
	}

	public boolean canSubmit(Page page) {
		// Outside form mode submission is always allowed. With a null page the whole document is
		// searched; only the first matching field decides, and no matching field allows
		// submission.
		if (!Environment.s_beForm)
			return true;
		LayoutDocument layoutdocument = null;
		if (page == null)
			layoutdocument = m_document;
		else
			layoutdocument = page.container.layout;
		if (layoutdocument == null)
			return false;
		FormField formfield = null;
		for (int i = 0; i < layoutdocument.markers.size() && formfield == null; i++) {
			Marker mark = (Marker) layoutdocument.markers.elementAt(i);
			ObjectList objectlist = mark.getShapes();
			int j = 0;
			while (j < objectlist.count() && formfield == null) {
				Shape shape = (Shape) objectlist.elementAt(j);
				if (shape.getShapeType() == 51 && (page == null || ((FormField) shape).page == page) && shape.attributes.has(2229772))
					formfield = (FormField) shape;
				j++;
			}
		}

		if (formfield != null && !formfield.isSubmittable())
			return false;
		return true;
	}

	public boolean hasFieldValue(Page page) {
		LayoutDocument layoutdocument = null;
		if (page == null)
			layoutdocument = m_document;
		else
			layoutdocument = page.container.layout;
		if (layoutdocument == null)
			return false;
		FormField formfield = null;
		for (int i = 0; i < layoutdocument.markers.size() && formfield == null; i++) {
			Marker mark = (Marker) layoutdocument.markers.elementAt(i);
			ObjectList objectlist = mark.getShapes();
			int j = 0;
			while (j < objectlist.count() && formfield == null) {
				Shape shape = (Shape) objectlist.elementAt(j);
				// The first type-51 field with this attribute decides; with no such field, or no
				// layout, the result is false.
				if (shape.getShapeType() == 51 && (page == null || ((FormField) shape).page == page) && shape.attributes.has(2229771))
					formfield = (FormField) shape;
				j++;
			}
		}

		if (formfield != null)
			return formfield.hasValue(formfield.context.getFieldData());
		return false;
	}

	public boolean isModified() {
		return m_bModified;
	}

	public void setModified(boolean flag) {
		m_bModified = flag;
	}

	public long getSaveTime() {
		return m_nSaveTime;
	}

	public void setSaveTime(long l) {
		m_nSaveTime = l;
	}

	public String getAuthor() {
		return m_strAuthor;
	}

	public void setAuthor(String s) {
		m_strAuthor = s;
	}

	public String getComment() {
		return m_strComment;
	}

	public void setComment(String s) {
		m_strComment = s;
	}

	public void loadPageData(ObjectList objectlist, boolean flag, boolean partial) throws IOException {
		PageData pagedata = (PageData) objectlist.get(0);
		// The modified state comes from the first page only, and only when flag is false.
		if (!flag)
			setModified(pagedata.isModified());
		initData = pagedata.getInitData();
		this.partialLoad = partial;
		// Both lists are reset, so pages from an earlier load do not survive this one.
		this.loadedPageObjects = null;
		pageObjects = null;
		for (int i = 0; i < objectlist.size(); i++) {
			PageData pagedata1 = (PageData) objectlist.get(i);
			setStringValue(i, pagedata1.getTitle());
			if (pagedata1.getProperties() != null) {
				// properties are "name=value" pairs separated by "$OZ$"
				String[] parts = StringSplitter.split("$OZ$", OZ.bytesToString(pagedata1.getProperties()));
				for (int j = 0; j < parts.length; j++) {
					String s = parts[j];
					if (!OZ.isBlank(s)) {
						int indexOf = s.indexOf("=");
						// Entries with no "=" or an empty name are skipped. The value is
						// everything after the first "=", so "a=b=c" gives name "a" and value
						// "b=c".
						if (indexOf > 0)
							getRecord(i).put(OZ.substring(s, 0, indexOf), OZ.substringFrom(s, indexOf + 1));
					}
				}
			}
			if (pagedata1.getObjectData() != null) {
				if (pageObjects == null)
					pageObjects = new ObjectList(AttributeIndex.class);
				AttributeIndex attributeindex = getPageObject(i);
				ObjectList objectlist1 = getPageObjectList(i);
				objectlist1.clear();
				// Pads with false so that index i exists before it is set.
				while (pageFlags.size() <= i)
					pageFlags.add(false);
				pageFlags.set(i, pagedata1.incremental);
				CJDataInputStream stream = new CJDataInputStream(new ByteArrayInputStream(pagedata1.getObjectData(), 0, pagedata1.getObjectDataLength()));
				int l = pagedata1.chunks.size();
				// The first chunk is always read together with the main object stream. The
				// remaining chunks are each read by index only when incremental; otherwise they
				// are just registered.
				if (l > 0) {
					DataChunk chunk = (DataChunk) pagedata1.chunks.get(0);
					DataChunkEntry entry = new DataChunkEntry(chunk);
					objectlist1.add(entry);
					if (pagedata1.incremental) {
						attributeindex.readIncremental(stream, new CJDataInputStream(new ByteArrayInputStream(chunk.getData(), 0, chunk.getLength())), chunk, entry);
						for (int j = 1; j < l; j++) {
							DataChunk chunk1 = (DataChunk) pagedata1.chunks.get(j);
							CJDataInputStream stream1 = new CJDataInputStream(new ByteArrayInputStream(chunk1.getData(), 0,
									chunk1.getLength()));
							DataChunkEntry entry1 = new DataChunkEntry(chunk1);
							objectlist1.add(entry1);
							attributeindex.readChunk(stream1, entry1, j);
						}
					} else {
						for (int j = 1; j < l; j++) {
							DataChunk chunk1 = (DataChunk) pagedata1.chunks.get(j);
							objectlist1.add(new DataChunkEntry(chunk1));
						}
						// The combined read is used only when there is more than one chunk; a
						// single chunk goes through read with true.
						if (l > 1) {
							DataChunk chunk1 = (DataChunk) pagedata1.chunks.get(0);
							attributeindex.readWithChunk(stream, new CJDataInputStream(new ByteArrayInputStream(chunk1.getData(), 0, chunk1.getLength())));
						} else {
							attributeindex.read(stream, true);
						}
					}
					if (this.loadedPageObjects == null)
						this.loadedPageObjects = new ObjectList(AttributeIndex.class);
					// Only pages that had chunks are recorded; earlier indexes without one stay
					// null.
					while (this.loadedPageObjects.size() <= i)
						this.loadedPageObjects.add(null);
					this.loadedPageObjects.set(i, attributeindex);
				} else {
					attributeindex.read(stream, false);
				}
			}
			if (pagedata1.getPageData() != null)
				setPageData(i, pagedata1.getPageData());
		}
	}

	public void saveInitData() {
		CJDataOutputStream stream = null;
		try {
			String s = ApiContext.getInstance().homePath + "/docs/" + getRotation();
			stream = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new LocalFileOutputStream(s + "/doc_init.data"))));
			// This version number is written first and is also passed to writeInitData;
			// loadFromInitData reads it back and uses it to skip fields that older files lack
			// (form flag from 1003, braille flag from 1012, extra data from 1007, language from
			// 1015).
			int i = 1015;
			stream.writeInt(i);
			stream.writeBoolean(m_settings.getOptions().isEditable());
			stream.writeBoolean(m_settings.getOptions().isPrintable());
			stream.writeBoolean(Environment.s_beForm);
			stream.writeBoolean(Environment.s_bBraille);
			writeInitData(stream, i);
		} catch (Throwable throwable) {
			throw new IoRuntimeException(throwable);
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (Throwable throwable) {
			}
		}
	}

	public void writeInitData(CJDataOutputStream stream, int i) throws IOException {
		stream.writeInt(m_docVersion);
		stream.writeBoolean(m_bModified);
		stream.writeUTF2(getTitle2());
		stream.writeUTF2(getProducer());
		stream.writeUTF2(getSubject());
		stream.writeUTF2(getKeywords());
		// The next six values are read back by readInitData, in this exact order, into pageLabel,
		// appName, author2, keywords, loadStage and loaded, so the order here and there must stay
		// in step.
		stream.writeInt(getPageCount());
		stream.writeBoolean(isPrintAllowed());
		byte[] bs = ParamSerializer.serialize(peekPendingJob().getParameters(0));
		stream.writeInt(bs.length);
		stream.write(bs);
		stream.writeInt(m_formVersion);
		m_documentProperties.getAttributeList().write(stream);
		m_documentProperties.getPrimaryInfo().write(stream);
		m_documentProperties.getSecondaryInfo().write(stream);
		if (m_rsd != null) {
			m_rsd.write(stream, i);
			stream.writeUTF2(m_documentProperties.getStorageName());
			stream.writeUTF2(m_documentProperties.storagePath);
		} else {
			// no storage: a zero id
			stream.writeInt(0);
		}
		stream.writeUTF2(m_documentProperties.extraData);
		stream.writeUTF2(m_settings.getClientOptions().getLanguage());
		m_document.write(stream, i);
	}

	private void readInitData(ReportViewer reportviewer, CJDataInputStream stream, int i) throws IOException {
		m_docVersion = stream.readInt();
		m_bModified = stream.readBoolean();
		pageLabel = stream.readUTF2();
		appName = stream.readUTF2();
		author2 = stream.readUTF2();
		keywords = stream.readUTF2();
		loadStage = stream.readInt();
		loaded = stream.readBoolean();
		int readInt = stream.readInt();
		// A zero length or blank text leaves the parameters of set 0 untouched.
		if (readInt > 0) {
			byte[] bs = new byte[readInt];
			stream.read(bs);
			String s = OZ.bytesToString(bs);
			if (!OZ.isBlank(s))
				ParamSerializer.restore(reportviewer, peekPendingJob().getParameters(0), s);
		}
		m_formVersion = stream.readInt();
		CJOZAttributeList list = new CJOZAttributeList();
		list.read(stream);
		m_documentProperties = new DocInfo();
		m_documentProperties.setAttributeList(list);
		m_documentProperties.getPrimaryInfo().read(stream);
		m_documentProperties.getSecondaryInfo().read(stream);
		// A zero id means no storage block follows. Otherwise the reader expects path, flag, name
		// and flag, then the storage name and path, which is what m_rsd.write and the two strings
		// after it in writeInitData must produce.
		int storageId = stream.readInt();
		if (storageId != 0) {
			String path = stream.readUTF2();
			boolean readBoolean = stream.readBoolean();
			String name = stream.readUTF2();
			boolean readBoolean1 = stream.readBoolean();
			// reuse the report's storage with the same id, if there is one
			for (int j = 0; j < reportviewer.getReportCount(); j++) {
				ReportStorage storage = reportviewer.getReport(j).getStorage();
				if (storage != null && storage.id == storageId) {
					m_rsd = storage;
					break;
				}
			}
			if (m_rsd == null) {
				m_rsd = new ReportStorage(name);
				m_rsd.id = storageId;
				m_rsd.setPath(path, readBoolean);
				m_rsd.setShared(readBoolean1);
			}
			String storageName = stream.readUTF2();
			String storagePath = stream.readUTF2();
			m_documentProperties.setStorageName(storageName);
			m_documentProperties.setStoragePath(storagePath, m_rsd);
		}
		if (i >= 1007)
			m_documentProperties.extraData = stream.readUTF2();
		if (i >= 1015)
			m_settings.getClientOptions().setLanguage(stream.readUTF2());
		m_document = new LayoutDocument(this, getRotation(), reportviewer.pageSetup.getWidth(), reportviewer.pageSetup.getHeight(), peekPendingJob().getLayoutSettings().getMode());
		m_document.read(stream, i);
	}

	public static DocumentLoader loadFromInitData(ReportViewer reportviewer, PageHolder pageholder, DocSettings docsettings, String s, int i) {
		CJDataInputStream stream = null;
		try {
			stream = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new LocalFileInputStream(s
					+ "/doc_init.data"))));
			int readInt = stream.readInt();
			ApiContext.getInstance().editable = stream.readBoolean();
			ApiContext.getInstance().printable = stream.readBoolean();
			// The form and braille flags are only ever switched on here, never off, so a value
			// from earlier state stays set.
			if (readInt >= 1003) {
				if (stream.readBoolean())
					Environment.s_beForm = true;
				if (readInt >= 1012 && stream.readBoolean())
					Environment.s_bBraille = true;
			}
			DocumentLoader loader = new DocumentLoader(pageholder);
			// Rotation and pending job must be set before readInitData, which calls getRotation
			// and peekPendingJob when it builds the layout document and restores parameters.
			loader.setRotation(i);
			loader.setPendingJob(docsettings);
			loader.readInitData(reportviewer, stream, readInt);
			return loader;
		} catch (Error error) {
			throw error;
		} catch (Throwable throwable) {
			throw new ViewerException(throwable);
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (Throwable throwable) {
			}
		}
	}

	private void writeViewState(CJDataOutputStream stream, int i) throws IOException {
		m_documentProperties.getPrimaryInfo().write(stream);
		m_documentProperties.getSecondaryInfo().write(stream);
		stream.writeBoolean(getScriptFailed());
		stream.writeUTF2(m_strScriptErrors);
	}

	private void readViewState(CJDataInputStream stream, int i) throws IOException {
		// Files older than 1001 carry no view state; the script failure fields exist from 1003.
		// The write side always writes all four, in this order.
		if (i < 1001)
			return;
		m_documentProperties.getPrimaryInfo().read(stream);
		m_documentProperties.getSecondaryInfo().read(stream);
		if (i >= 1003) {
			setScriptFailed(stream.readBoolean());
			setScriptError(stream.readUTF2());
		}
	}

	public void collectRequiredFields(LayoutDocument layoutdocument, Accessor hashtable, ObjectList objectlist, int i, int j, Page page) {
		if (layoutdocument == null)
			return;
		for (int k = 0; k < m_document.markers.size(); k++) {
			ObjectList objectlist1 = ((Marker) m_document.markers.elementAt(k)).getShapes();
			for (int l = 0; l < objectlist1.count(); l++) {
				Shape shape = (Shape) objectlist1.elementAt(l);
				if (page == null || page == shape.page) {
					switch (shape.getShapeType()) {
					case 52: {
						BaseShape baseshape = (BaseShape) shape;
						// Only top-level children are checked. Bit 0x20000 demands visibility;
						// without it, bit 0x10000 demands printability instead.
						if (OZ.isBlank(baseshape.getParentName()) && !baseshape.page.isLocked()
								&& ((j & 0x20000) == 0 || baseshape.isVisible(i))
								&& ((j & 0x20000) != 0 || (j & 0x10000) == 0 || baseshape.isPrintable(i))) {
							PageComponent component = ((ChildComponent) baseshape).getComponent();
							if (component != null && component.isRequiredAt(i)) {
								// The first entry recorded for a name is kept for this shape type;
								// the later cases overwrite it.
								if (!hashtable.containsKey(component.getName())) {
									FieldValue existing = (FieldValue) hashtable.get(component.getName());
									if ((component.getFlags() & 1) == 1) {
										if (!hashtable.containsKey(component.getName()))
											objectlist.add(component.getName());
										FieldValue fieldvalue = new FieldValue();
										fieldvalue.type = "Required";
										fieldvalue.pageIndex = baseshape.page.pageIndex;
										fieldvalue.label = component.getLabel();
										fieldvalue.name = component.getName();
										hashtable.put(component.getName(), fieldvalue);
									}
								}
							}
						}
						break;
					}
					case 53:
					case 54:
					case 55:
					case 57:
					case 58:
					case 59:
					case 60:
					case 82:
					case 87:
					case 89: {
						BaseShape baseshape = (BaseShape) shape;
						if (!baseshape.page.isLocked() && ((j & 0x20000) == 0 || baseshape.isVisible(i))
								&& ((j & 0x20000) != 0 || (j & 0x10000) == 0 || baseshape.isPrintable(i))) {
							if ((j & 1) != 0 && baseshape.isEmpty(i)) {
								String s1 = baseshape.getFieldName();
								if ((baseshape.getFlags() & 1) == 1) {
									// objectlist keeps each name once, in order of first
									// discovery, while hashtable ends with the last FieldValue put
									// for that name.
									if (!hashtable.containsKey(s1))
										objectlist.add(s1);
									FieldValue fieldvalue = new FieldValue();
									fieldvalue.type = "Required";
									fieldvalue.pageIndex = baseshape.page.pageIndex;
									fieldvalue.label = baseshape.getLabel();
									fieldvalue.name = baseshape.getFieldName();
									hashtable.put(s1, fieldvalue);
									break;
								}
							}
							// the other check bits are validated by the shape itself
							if ((j & 0xfffe) != 0) {
								int errorCode = baseshape.validate(j);
								if (errorCode != 0) {
									String s = baseshape.getFieldName();
									if (!hashtable.containsKey(s))
										objectlist.add(s);
									FieldValue fieldvalue = new FieldValue();
									fieldvalue.type = FieldValue.getErrorName(errorCode);
									fieldvalue.pageIndex = baseshape.page.pageIndex;
									fieldvalue.label = baseshape.getLabel();
									fieldvalue.name = baseshape.getFieldName();
									hashtable.put(s, fieldvalue);
								}
							}
						}
						break;
					}
					default:
						break;
					}
				}
			}
		}
	}

	public Selection getSelection() {
		return m_selection;
	}

	public String getTitle2() {
		// This getter and the ones below fill their value lazily from the pending job's settings
		// while it is still unset, so a value read from init data wins over the settings.
		if (OZ.isEmpty(pageLabel)) {
			DocSettings docsettings = peekPendingJob();
			pageLabel = docsettings.getTitle();
		}
		return pageLabel;
	}

	public String getProducer() {
		// Only the value "Oz" is replaced by the configured application name.
		if (appName.equals("Oz")) {
			DocSettings docsettings = peekPendingJob();
			appName = docsettings.getOptions().getApplicationName();
		}
		return appName;
	}

	public String getSubject() {
		if (OZ.isEmpty(author2)) {
			DocSettings docsettings = peekPendingJob();
			author2 = docsettings.getOptions().getSubject();
		}
		return author2;
	}

	public String getKeywords() {
		if (OZ.isEmpty(keywords)) {
			DocSettings docsettings = peekPendingJob();
			keywords = docsettings.getOptions().getKeywords();
		}
		return keywords;
	}

	public int getPageCount() {
		// -1 marks a page count not yet known.
		if (loadStage == -1) {
			DocSettings docsettings = peekPendingJob();
			loadStage = docsettings.getOptions().getPageCount();
		}
		return loadStage;
	}

	public boolean isPrintAllowed() {
		// Once true, the result stays; while false, the settings are asked again on each call.
		if (!loaded) {
			DocSettings docsettings = peekPendingJob();
			loaded = docsettings.getOptions().isPrintAllowed();
		}
		return loaded;
	}
}
