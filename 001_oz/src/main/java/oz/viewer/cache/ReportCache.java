/*
 * Loads report documents from a byte buffer and saves them back in one of two archive layouts: a
 * zcf layout and an OZD layout, chosen by DocumentHeader.isOzdMode(). Loading runs loadDocument
 * first, which parses the buffer with a ReportReader and may prompt for a report name, then
 * applyReportState once per report entry, which pushes report info, history, parameters and input
 * state into the loader and the model items and advances pageIndex. Saving needs setSettings and
 * then initHandler to create the ReportWriter; save dispatches on the storage format to
 * saveContent, savePages or saveOzd, which fill the writer's storages with named entries, and
 * saveDocument commits them. The static builders emit key=value text joined by "$OZ$" or CRLF
 * lines, which parseReportInfo, applyReportSettings and applyReportNames read back when the
 * document is opened again. saveCount numbers each /OZREPORTn/ folder that a save writes.
 */
package oz.viewer.cache;

import core.error.DataSetIndexException;
import ozdoc.core.archive.DocumentHeader;
import ozdoc.core.archive.EntryHistory;
import document.ozd.model.ReportReader;
import ozdoc.core.archive.ReportEntry;
import document.ozd.model.ReportItem;
import ozdoc.core.archive.ReportWriter;
import ozdoc.core.archive.ReportWriterFactory;
import ozdoc.core.archive.StorageMode;
import ozdoc.core.codec.ByteInflater;
import ozdoc.core.header.OzdHeaderWriter;
import ozdoc.core.header.VersionInfo;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.KeyEncoder;
import common.io.file.DocumentInputStream;
import common.io.file.DocumentOutputStream;
import common.io.memory.MemoryOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Set;

import oz.Accessor;
import oz.DateHolder;
import oz.Disposable;
import oz.IntHolder;
import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.Point2i;
import oz.api.OZReportAPI;
import oz.util.StringSplitter;
import oz.base.json.JsonObject;
import oz.base.json.JsonParser;
import oz.base.json.JsonValue;
import oz.base.storage.ReportStorage;
import oz.base.storage.StorageNames;
import oz.cframework.cp.io.Environment;
import oz.client.geometry.ShapeGeometry;
import oz.client.shape.BaseShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.CheckBoxShape;
import oz.client.shape.ChildComponent;
import oz.client.shape.ComboShape;
import oz.client.shape.DataBinding;
import oz.client.shape.DateShape;
import oz.client.shape.ImageShape;
import oz.client.shape.ImageShape2;
import oz.client.shape.LabelShape;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.client.shape.Page;
import oz.client.shape.PageComponent;
import oz.client.shape.Shape;
import oz.client.shape.ShapeData;
import oz.client.shape.cmd.OZCCompCmd;
import oz.client.util.AttributeIndex;
import oz.client.util.FormatRegistry;
import oz.engine.AttributeValue;
import oz.engine.data.DataModule;
import oz.viewer.app.AppPaths;
import oz.viewer.document.DocumentLoader;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportException;
import oz.viewer.util.NumberFormatter;
import oz.viewer.item.ItemAttribute;
import oz.viewer.settings.DocSettings;
import oz.viewer.model.ModelItem;
import oz.viewer.model.ViewerOptions;
import oz.viewer.data.DataSource;
import oz.viewer.page.ModifyInfo;
import oz.viewer.navigation.Navigator;
import oz.viewer.page.PageElement;
import oz.viewer.parser.ReportParser;
import oz.viewer.param.eval.OZPEvaluatorNew;
import oz.viewer.report.ReportViewer;
import oz.viewer.text.Messages;
import oz.viewer.ui.dialog.InputDialog;

/**
 * 리포트 문서(zcf, ozd)를 읽어들이고 저장한다.
 */
public class ReportCache implements Disposable {
	/**
	 * 리포트의 문서정보가 담겨있다. 
	 */
	private OZByteArray document;
	/**
	 * 리포트 파일을 다루기 위한 객체 
	 */
	private ReportItem reader;
	/**
	 * Created only by initHandler from the chosen storage mode; every save path, getReportConfig
	 * and getUserConfig dereference it, so initHandler has to run before any of them.
	 */
	private ReportWriter writer;
	/**
	 * 로딩된 리포트의 이름을 가지고 있다.  
	 */
	private String reportName;
	/**
	 * 리포트가 변경되었는지를 지시한다. 
	 */
	private boolean dirty;
	/**
	 * Viewer that supplies the temp directory, the parameter cache, the frame that owns the prompt
	 * dialogs and the export streams used when the zcf file is rewritten.
	 */
	private ReportViewer context;
	/**
	 * Index of the next report entry that applyReportState restores. It starts at 0 in both
	 * constructors, picks the page count, the history slot and the report name for that call, and
	 * is incremented only when the call completes.
	 */
	private int pageIndex;
	/**
	 * Options given through setSettings; initHandler, saveOzd and writeReportData read them, so
	 * setSettings must come before those calls or they dereference null.
	 */
	private ViewerOptions settings;
	/**
	 * Storage layout chosen by initHandler; save switches on its format field, and both
	 * constructors leave it null until then.
	 */
	private StorageMode mode;
	private int saveCount;
	/**
	 * Document location used as the writer's target and as the key under which applyReportState
	 * stores the reader's storage in the loader's data cache.
	 */
	private String path;
	/**
	 * 리포트의 수정가능성 여부를 나타낸다.  
	 */
	private boolean readOnly;
	private String title;

	/**
	 * 객체를 생성했을 때의 시스템 시간
	 */
	public long startTime;
	
	/**
	 * ReportCache 객체를 생성한다. 
	 */
	public ReportCache(OZByteArray doc, String path, ReportViewer context, String reportName, boolean dirty){
		// Wraps an already read document buffer for loading; reader, writer and mode stay null
		// until loadDocument and initHandler have run.
		this.document = doc;
		this.path = path;
		this.context = context;
		this.reportName = reportName;
		this.dirty = dirty;
		this.pageIndex = 0;
		this.saveCount = 0;
		this.mode = null;
		
		// Passed to every PageData.init in writeReportData, so all history records made by this
		// cache carry the same time.
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * Prepares a cache for saving to newPath while keeping orgPath as the report name. It sets no
	 * document buffer, and loadDocument reads that buffer, so only the first constructor supports
	 * loading.
	 */
	public ReportCache(String newPath, String orgPath, boolean dirty, boolean readOnly, ReportViewer context) {
		this.path = OZ.replace(newPath, "\\", "/");
		this.reportName = orgPath;
		this.dirty = dirty;
		this.readOnly = readOnly;
		this.mode = null;
		this.writer = null;
		this.reader = null;
		this.context = context;
		this.saveCount = 0;
		this.title = "";
		this.pageIndex = 0;
		this.document = null;
		
		startTime = System.currentTimeMillis();
	}

	/**
	 * Calls dispose when the object is collected; because dispose checks the disposed flag, an
	 * earlier explicit dispose makes this call do nothing beyond the super call.
	 */
	@Override
	protected void finalize() throws Throwable {
		dispose();
		
		super.finalize();
	}
	
	protected boolean disposed = false;
	/**
	 * Raw header block of the root entry, kept by applyReportState in the zcf branch; it stays
	 * null in the OZD branch or when the entry carries no header.
	 */
	public byte[] headerBytes;
	/**
	 * Raw footer block of the root entry, set alongside headerBytes and under the same conditions.
	 */
	public byte[] footerBytes;
	/**
	 * Compressed alternative block of the root entry as stored; applyReportState inflates a copy
	 * of it to read the parameter text.
	 */
	public byte[] alternativeBytes;
	
	/**
	 * Releases only the document buffer; reader and writer are kept, so delegating getters such as
	 * isReady, isProtected and getWrapperClass still answer after dispose.
	 */
	public void dispose() {
		if (!disposed) {
			if (document != null){
				document = null;
			}
			disposed = true;
		}
	}
	
	/**
	 * Reads the writer's report storage; valid only after initHandler, because the writer is null
	 * until then.
	 */
	public ReportStorage getReportConfig() {
		return writer.getReportStorage();
	}
	
	public ReportStorage getUserConfig() {
		return writer.getUserStorage();
	}

	/**
	 * document에서 리포트를 읽어들인다.
	 */
	public boolean loadDocument(ReportStorage config) throws IOException {
		// Parses the archive, finds the zcf part in OZD mode, opens it with the stored or a
		// user-supplied name and loads it; returns false when the user cancels or no name opens
		// the report, and true once the embedded report is loaded.
		ReportReader doc;
		
		// Sends event 27 with a localized progress message to the viewer before any parsing
		// starts.
		context.notifyEvent(27, Messages.get("61034"));

		// The reader works in the application's temp directory. The buffer is rewound before every
		// pass because read, seekZcf, open and load each consume it from the current position.
		doc = new ReportReader(context.app.getTempDir());
		try {
			this.document.setPosition(0);
			doc.read(this.document);
			// parse yields the ReportItem kept in the reader field; every later call in this class
			// that touches the document goes through it, and it receives the storage passed in by
			// the caller.
			this.reader = doc.parse();
			this.reader.setStorage(config);

			// In OZD mode this branch ends the method with true or false, so the name prompt
			// further down runs only for zcf archives.
			if (DocumentHeader.isOzdMode()) {
				this.document.setPosition(0);

				// zcf파일의 위치를 얻어내서 이동시킨다.
				if (config.seekZcf(this.document)) {
					// zcf파일의 시작 position
					int oldPosition = this.document.position();
					// Under the API there is no dialog: if the stored report name does not open
					// the zcf part, error 1020030001 is reported and loading stops with false.
					if (OZReportAPI.isAPI()) {
						if (!this.reader.open(this.reportName, this.document)) {
							ErrorReporter.report(1020030000, 1020030001);
							return false;
						}
					}
					else {
						if (!this.reader.open(this.reportName, this.document)) {
							// The dialog repeats while showModal returns 0. A name that opens the
							// report replaces reportName; each failure is reported and the buffer
							// is rewound to the zcf start saved just above, so the next attempt
							// reads from the same place.
							InputDialog dlg = new InputDialog(this.context.frame);
							dlg.setSimple(true);
							int retCode;
	
							while ((retCode = dlg.showModal()) == 0)
							{
								String selectedName = dlg.getInput();
	
								if (this.reader.open(selectedName, this.document)) {
									this.reportName = selectedName;
									break;
								}
								else {
									ErrorReporter.report(1020030000, 1020030001);
									this.document.setPosition(oldPosition);
								}
							}
	
							// A return code of 1 cancels the load; any other non-zero code falls
							// through and the archive is still loaded with whatever open left
							// behind.
							if (retCode == 1)
								return false;
						}
					}
				}
				// Rewound because open moved the position; load reads the whole archive from the
				// start, and the dirty flag now comes from the archive header instead of the
				// constructor argument.
				this.document.setPosition(0);

				this.reader.load(this.document);
				this.dirty = this.reader.getHeader().isModified();
				return true;
			}
			else {
				this.document.setPosition(0);

				this.reader.load(this.document);
			}
		} catch (DataSetIndexException dsie) {
			// Only DataSetIndexException is converted here: it is reported once and rethrown as a
			// ReportException, so callers see that type.
			ErrorReporter.report(dsie);
			throw new ReportException(dsie);
		}
      
		DocumentHeader headInfo;
		// Stays empty unless a prompt below supplies a name; loadEmbedded is then called with this
		// value.
		String outerName = "";
		headInfo = this.reader.getHeader();
			
		// Reached only for zcf archives. When the header marks the archive as ozd, a name has to
		// be given or verified before the embedded report can load.
		if (headInfo.isOzd()) {
			if (!OZReportAPI.isAPI()) {
				InputDialog dlg = new InputDialog(context.frame);
				if (DocumentHeader.isOzdMode()) {
					dlg.setSimple(true);
				}
				else {
					// The non-simple dialog takes its title, style, message, icon, label, mask,
					// hint and limit from the archive header, and verify decides whether the typed
					// value is accepted.
					dlg.configure(headInfo.getPromptTitle(), headInfo.getPromptStyle(), headInfo.getPromptMessage(), 
						  headInfo.getPromptIcon(), headInfo.getPromptLabel(), headInfo.getPromptMask(), headInfo.getPromptHint(), headInfo.getPromptLimit()); 
				}
					
				int retCode;
		
				// A rejected entry reports error 1020030001 and shows the dialog again; an
				// accepted one leaves the loop with a return code of 0.
				while ((retCode = dlg.showModal()) == 0) {
					outerName = dlg.getInput();
				
					if (DocumentHeader.isOzdMode()) {
						if (!this.reader.loadEmbedded(outerName)) {
							ErrorReporter.report(1020030000, 1020030001);
							continue;
						}
						else this.reportName = outerName;
					} 
					else {
						if (!dlg.verify()) {
							ErrorReporter.report(1020030000, 1020030001);
							continue;
						}
					}
					break;
				}
				
				// Here any non-zero return code cancels, unlike the OZD branch above, which
				// cancels only on code 1.
				if (retCode != 0)
					return false; // 리포트 열기를 취소한 경우
			}
			else if (!this.reader.open(this.reportName, this.document)) {
				// Without a dialog the stored report name must open the archive; otherwise the
				// load ends with false.
				ErrorReporter.report(1020030000, 1020030001);
				return false;
			}
		}
			
		// loadEmbedded receives the typed name, or the empty string when no prompt was shown, and
		// its result becomes the return value.
		try {
			if (this.reader.loadEmbedded(outerName))
				return true;
		} catch (ReportException re) {
			// Before the ReportException is rethrown, the message of code 1020030001 is passed to
			// OZ.SEND_ERROR.
			OZ.SEND_ERROR(ErrorReporter.getMessage(1020030001));
			throw re;
		}

		return false;
	}
	
	/**
	 * Delegates to the reader, so it is valid only after loadDocument has parsed the archive.
	 */
	public boolean isReady()  {
		return this.reader.isReady();
	}
	
	/**
	 * pageIndex번째 리포트의 상태를 설정한다. 
	 */
	public void applyReportState(DocumentLoader loader, ModelItem mi, ObjectList pageCache) {
		ReportEntry entry;
		ObjectList entryList;
		int pageCount, subReportCount;
		boolean hasViewer4InDll;

		// The report name and dirty flag end up in the document's ozd info before anything else,
		// so later steps that read the ozd info see the values loadDocument settled on.
		mi.getDocument().getOzdInfo().setReportName(this.reportName);
		mi.getDocument().getOzdInfo().setDirty(this.dirty);

		entryList = new ObjectList(ReportEntry.class);					
		// Entries are read with the document's read mode, read option and reloading flag; entry 0
		// is the root report and entries 1 to n are its sub reports.
		this.reader.readEntries(entryList, 
                      mi.getDocument().getOzdInfo().getReadMode(),
				      mi.getDocument().getOzdInfo().getReadOption(),
                      mi.getDocument().getOzdInfo().isReloading());
			
		// root 리포트의 정보를 먼저 읽어들인다.
		entry = (ReportEntry)entryList.get(0);
		// the data sets saved with the report (its datacache entries) are the data it is built from
		loader.getDataCache().putStorage(this.path, this.reader.getStorage());
		// The storage becomes current in the data cache together with the report name for this
		// pageIndex, so data requests during layout resolve against this archive.
		loader.getDataCache().currentKey = this.path;
		loader.getDataCache().setCurrentName(this.reader.getReportList().getName(pageIndex));
	
		// The OZD branch restores report info, history, meta, parameters and inputs for the root
		// and each sub report; the zcf branch below only unpacks the root entry's blocks.
		if (DocumentHeader.isOzdMode()) {
			// Protected-edit settings are copied only when the reader found protection data in the
			// archive.
			if (this.reader.getProtection() != null) {
				mi.getDocument().getOzdInfo().setProtectEdits(this.reader.getProtection().getEdits());
			}
			
			String infoSrc;
			// Report info bytes are decoded as unicode or as plain text according to the entry's
			// own flag; the same choice is made for each sub report below.
			if (entry.isReportInfoUnicode())
				infoSrc = OZ.unicodeBytesToString(entry.getReportInfo());
			else
				infoSrc = OZ.toText(entry.getReportInfo());
				
			// .reportinfo의 정보를 읽는다.
			pageCount = parseReportInfo(infoSrc, loader, mi, 0);

			// 하위 16비트는 서브 OZR 개수
			subReportCount = pageCount & 0xFFFF;
			// Bit 16 is set by parseReportInfo unless the root info says use_ozd_parameter=false,
			// and it is later passed to applyReportData for every report. Example: a return of
			// 0x10002 gives two sub reports with the flag set.
			hasViewer4InDll = (pageCount & 0x10000) != 0;
	
			// 서브 OZR의 수만큼 루프를 돈다.
			for (int i_sub = 0; i_sub < subReportCount; i_sub++) {
				ReportEntry item;
				ModelItem itemMi;

				// readEntries runs again on each pass with the same list; entry i_sub+1 is paired
				// with model item i_sub+1, so the model document must hold at least
				// subReportCount+1 items.
				this.reader.readEntries(entryList,
                              mi.getDocument().getOzdInfo().getReadMode(),
                              mi.getDocument().getOzdInfo().getReadOption(),
                              mi.getDocument().getOzdInfo().isReloading());
				
				item = (ReportEntry)entryList.get(i_sub+1);
				itemMi = mi.getDocument().getItem(i_sub+1);
				
				if (item.isReportInfoUnicode())
					infoSrc = OZ.unicodeBytesToString(item.getReportInfo());
				else
					infoSrc = OZ.toText(item.getReportInfo());
				 
				// .reportinfo의 정보를 읽는다.
				parseReportInfo(infoSrc, loader, itemMi, i_sub+1);
			}
			
			// The header's page count for this pageIndex is passed to getReport on the document's
			// ozd info.
			int pageCount2 = this.reader.getHeader().getPageCount(pageIndex);
			mi.getDocument().getOzdInfo().getReport(pageCount2);
			
			ObjectList oldEntryList;
			// 이전 값을 restore한다.
			if (pageIndex < this.historyList.size()) {
				// historyList is filled by readHistory. When it has a slot for this pageIndex, the
				// log, form, xml-meta and change-param blocks saved there are carried into the
				// freshly read entries; reports beyond the stored slot keep what was read.
				oldEntryList = (ObjectList)this.historyList.get(pageIndex);

				this.reader.getHeader().getPageCount(pageIndex);
				
				for (int i2 = 0; i2 < subReportCount +1; i2++) {
					ReportEntry item = (ReportEntry)entryList.get(i2);
					EntryHistory itemOld;
					
					// A history slot that holds fewer reports than the archive stops the copy at
					// its last report.
					if (i2 >= oldEntryList.size())
						break;

					itemOld = (EntryHistory)oldEntryList.get(i2);
					
					if( itemOld.getLog() != null )
						item.history.setLog( itemOld.getLog(), itemOld.getLogSize() );
					if( itemOld.getForm() != null )
						item.history.setForm( itemOld.getForm(), itemOld.getFormSize() );
					if( itemOld.getXmlMeta() != null )
						item.history.setXmlMeta( itemOld.getXmlMeta(), itemOld.getXmlMetaSize() );
					if( itemOld.getChangeParam() != null )
						item.history.setChangeParam( itemOld.getChangeParam(), itemOld.getChangeParamSize() );
					
					// The hidden flag is copied even when no block was stored, and each entry's
					// page list is cleared and marked unmodified so only the restored blocks
					// remain.
					item.history.setHidden(itemOld.isHidden());
					
					item.history.pages.clear();
					item.history.modified = false;
				}
			}
	
			// When the root history still holds pages, the hidden flag of its last page is applied
			// to the loader.
			if(((ReportEntry)entryList.get(0)).history.pages.size() > 0 )
				loader.setHidden(((PageData)(((ReportEntry)entryList.get(0)).history.pages.get(((ReportEntry)entryList.get(0)).history.pages.size()-1))).hidden);
			
			ObjectList list = null;
			
			try {
				// 문서에 내부역사파일 정보를 입력한다.
				list = new ObjectList(EntryHistory.class);
				for (int j = 0; j < subReportCount + 1; j++){
					list.append(((ReportEntry)entryList.get(j)).history);
				}
				// loadPageData receives the histories of the root and every sub report in archive
				// order.
				loader.loadPageData(list, true, false);
				// a document saved with its laid-out pages shows them as they were saved
				if (entry.getPages() != null) {
					loader.buffer = entry.getPages();
					loader.previewReady = true;
				}
				
				// For each report the saved meta text sets options first, then the alternative
				// text and finally the form parameters. The whole loop sits in the try, so the
				// first exception reports code 1020040007 and returns before pageIndex advances.
				for (int i2 = 0; i2 < subReportCount + 1; i2++) {
					ReportEntry item = (ReportEntry)entryList.get(i2);
					ModelItem itemMi = mi.getDocument().getItem(i2);
				
					// 이전 문서정보를 설정한다.
					if (item.getMeta() != null) {
						String metaData = OZ.unicodeBytesToString(item.getMeta());
					
						if (!OZ.isEmpty(metaData)) {
							// With the eForm flag set and an input JSON on the model item, that
							// JSON is parsed; parse failures are ignored and leave pageCache
							// unchanged.
							if( Environment.s_beForm && !OZ.isEmpty( itemMi.getInputJson() ) ) {
								String inputjsonStr_2 = itemMi.getInputJson();
								JsonParser itemJson = new JsonParser(inputjsonStr_2);
								try {
									JsonValue jsonObject = itemJson.parse();
									if ( jsonObject.getType() == 1 ) {
										// pageCache is padded with nulls up to this report's index
										// before the parsed object is stored. Example: for i2 = 2
										// and an empty cache, three nulls are added and slot 2 is
										// then replaced.
										while (pageCache.size() <= i2)
											pageCache.add(null);
										pageCache.set(i2, (JsonObject)jsonObject);
									}
								} catch (Throwable t) {
								}
							}
							// root의 메타정보는 headerreportname, alternativereportname를 설정한다.
							if (i2 == 0)
								applyReportSettings(this.context, itemMi, metaData);
							else 
								applyReportNames(this.context, itemMi, metaData);
						}
					}

					String arg;
					
					// The alternative text is decoded by its own unicode flag and handed to
					// applyReportData with the separator from this report's info, the bit-16 flag
					// of the root and the revision form parameter.
					if (item.isAlternativeUnicode())
						arg = OZ.unicodeBytesToString(item.getAlternative());
					else
						arg = OZ.toText(item.getAlternative());
					itemMi.applyReportData(arg, mi.getDocument().getOzdInfo().getReport(i2).getSeparator(), hasViewer4InDll, mi.getDocument().getOzdInfo().getRevisionFormParam());
					
					// zcf에 저장된 파라미터값으로 설정한다.
					if(item.isFormParamUnicode())
						arg = OZ.unicodeBytesToString(item.getFormParam());
					else
						arg = OZ.toText(item.getFormParam());
		      	
					// Non-empty form parameters are parsed with the report's separator into the
					// application's parameter cache and then applied to the ODI info of report i2.
					if (!OZ.isEmpty(arg)) {
						OZPEvaluatorNew parser = new OZPEvaluatorNew(arg, this.context.app.getParamCache());
						this.context.app.getParamCache().parse(arg, mi.getDocument().getOzdInfo().getReport(i2).getSeparator());
						(new ReportParser(parser)).applyOdiParams(mi.getDocument().getOdiInfo(i2), i2);
					}
				}
			} catch (Throwable t) {
				ErrorReporter.report(1020040000, 1020040007, t.getMessage());
				return;
			}
		}
		else if (entry != null) {
			// In zcf mode the header, footer, log and alternative blocks of the root entry are
			// written to the file names the model item provides, and the raw header, footer and
			// alternative bytes are kept in the fields.
			byte[] tempBytes2;
			
			tempBytes2 = entry.getHeader();
			this.headerBytes = tempBytes2;
			if (tempBytes2 != null)
				this.reader.writeContent(mi.getHeaderPath(), tempBytes2, entry.getHeaderSize());
		
			tempBytes2 = entry.getFooter();
			this.footerBytes = tempBytes2;
			if (tempBytes2 != null)
				this.reader.writeContent(mi.getFooterPath(), tempBytes2, entry.getFooterSize());
		
			tempBytes2 = entry.history.getLog();
			// The history log becomes the loader's buffer with previewReady false, unlike the OZD
			// branch, which sets previewReady true when saved pages exist.
			loader.buffer = tempBytes2;
			loader.previewReady = false;
			if (tempBytes2 != null)
				this.reader.writeContent(mi.getModiPath(), tempBytes2, entry.history.getLogSize());
		
			tempBytes2 = entry.getAlternative();
			this.alternativeBytes = tempBytes2;
			if (tempBytes2 != null) {
				this.reader.writeContent(mi.getAlternativePath(), tempBytes2, entry.getAlternativeSize());
			
				// The output buffer for inflating is sized by the stored alternative size, the
				// same count that writeContent used for the compressed bytes.
				int len = entry.getAlternativeSize();
				// 압축된 내용을 풀어낸다.
				byte[] logToday = new byte[len];
				ByteInflater dc = new ByteInflater(); 
				dc.setInput(tempBytes2);
				dc.inflate(logToday);
			
				if (len > 0) { 
					String logTodayStr = OZ.toText(logToday);
					// A zero in the second inflated byte switches the parameter text to unicode
					// decoding instead of the plain text decoding done first.
					if (logToday[1] == 0)
						logTodayStr = OZ.unicodeBytesToString(logToday);
					// Parameters are split on the root report's separator, except that text
					// containing $OZ$ anywhere is split on $OZ$.
					String dataModelName = mi.getDocument().getOzdInfo().getReport(0).getSeparator();
					if (logTodayStr.indexOf("$OZ$") > -1) 
						dataModelName = "$OZ$";
					mi.applyParams(logTodayStr, dataModelName);
				}
				else {
					// A zero-length alternative block clears the parameter text instead of
					// applying parameters.
					mi.setParamText("");
				}
			}
		}
		
		// Reached after either branch unless the OZD try block failed, so the next call restores
		// the following entry and history slot.
		pageIndex++;
	}
	
	/**
	 * 줄 단위의 key=value 로 구성된 리포트정보를 파싱한다.
	 * 하위 16비트에 서브 리포트 수를, 0x10000 비트에 ozd 파라미터 사용 여부를 담아 반환한다.
	 */
	public static int parseReportInfo(String sourceStr, DocumentLoader loader, ModelItem mi, int aIndex) {
		String[] reportInfo;
		// ret starts at 1 and drops to 0 only when the root info holds use_ozd_parameter=false
		// outside a reload; it decides bit 16 of the result.
		int ret = 1;
		String displayName;
		String s;
		
		String metainfo = sourceStr;
		
		// CRLF pairs become LF before splitting on LF, so text made by buildReportInfo, which ends
		// every line with CRLF, splits into plain lines; its first line, [REPORTINFO], matches no
		// key.
		metainfo = metainfo.replace("\r\n", "\n");
		reportInfo = StringSplitter.split("\n", metainfo);
		
		// Receives subozrcnt from the root info; for sub reports it stays 0, so their return value
		// carries only bit 16.
		int result = 0;
		// Set when a form name was resolved from FormURL, so a later FormName= line does not
		// replace it.
		String formName = "";
		for (int i = 0; i < reportInfo.length; i++) {
			int pos = 0;
			
			// A key counts only at the very start of a line (index 0), so an indented key or one
			// inside another value does not match. Lines matching no key are ignored.
			pos = reportInfo[i].indexOf("DisplayName=");
			// A key counts only at index 0 of a line; the value is taken from the offset just past
			// the key text.
			if (pos == 0) {
				displayName = OZ.substringFrom(reportInfo[i], pos+"DisplayName=".length());
				
				// A display name already present on the model item wins: the ozd report record
				// gets the model item's name, and the stored name is used only when the model item
				// has none.
				if (OZ.isEmpty(mi.getDisplayName())) {
					mi.getDocument().getOzdInfo().getReport(aIndex).setDisplayName(displayName);
					mi.setDisplayName(displayName);
				}
				else
					mi.getDocument().getOzdInfo().getReport(aIndex).setDisplayName(mi.getDisplayName());
			}			
			pos = reportInfo[i].indexOf("FormURL=");
			if (pos == 0) {
				String formPath;
				
				// The form URL is stored on the ozd report record of this index and, when
				// non-empty, becomes the model item's report name.
				formPath = OZ.substringFrom(reportInfo[i], pos+"FormURL=".length());
				mi.getDocument().getOzdInfo().getReport(aIndex).setFormUrl(formPath);
				// the report is built from the template it was saved from
				if (!OZ.isEmpty(formPath))
					mi.setReportName(formPath);

				// DisplayName이 없으면 폼 이름을 설정한다.
				if (OZ.isEmpty(mi.getDisplayName())) {
					// Without a display name, the URL is resolved through the repository agent and
					// the resolved form name, cut before its first dot, becomes the form name.
					// Example: "a.b.ozr" gives "a".
					String odiurl = mi.getDocument().getOzdInfo().getReport(aIndex).getFormUrl();
					ShapeGeometry temp = new ShapeGeometry();
					loader.getRepositoryAgent().resolve(odiurl, temp);
					String name = temp.formName;

					if (!OZ.isEmpty(name)) {
						int lastFormIndex = name.indexOf('.');
						if (lastFormIndex >= 0)
							name = name.substring(0, lastFormIndex);

						mi.setFormName(name);
						formName = name;
					}
				}
			}
			
			// OdiURL and Separator are stored for every report index; the separator set here is
			// the one applyReportState later uses to split that report's parameters.
			pos = reportInfo[i].indexOf("OdiURL=");
			if (pos == 0) {
				s = OZ.substringFrom(reportInfo[i], pos+"OdiURL=".length());
				mi.getDocument().getOzdInfo().getReport(aIndex).setOdiUrl(s);
			}
			
			pos = reportInfo[i].indexOf("Separator=");
			if (pos == 0) {
				s = OZ.substringFrom(reportInfo[i], pos+"Separator=".length());
				mi.getDocument().getOzdInfo().getReport(aIndex).setSeparator(s);
			}
			
			// root 리포트인 경우
			if (aIndex == 0) {
				// On reload use_ozd_parameter is not read, so ret stays 1 and bit 16 is set.
				if (!mi.getDocument().getOzdInfo().isReloading()) {
					pos = reportInfo[i].indexOf("use_ozd_parameter=");
					if (pos == 0) {
						s = OZ.substringFrom(reportInfo[i], pos+"use_ozd_parameter=".length());
						if (OZ.compareIgnoreCase(s, "false") == 0) {
							mi.getDocument().getOzdInfo().setUseOzdParameter(false);
							ret = 0;
						}
					}
				}
				
				pos = reportInfo[i].indexOf("multiscreen_lic=");
				if (pos == 0) {
					s = OZ.substringFrom(reportInfo[i], pos+"multiscreen_lic=".length());
					// Licence bits accumulate into the static environment with OR, so later lines
					// or documents can only add bits. Example: values 2 and then 4 leave 6.
					int lic = OZ.parseInt(s);
					Environment.s_nMultiScreenLic |= lic;
				}

				// The braille, dialogue-flow and eForm keys set static flags on presence alone;
				// their values are not read, and this method never clears those flags.
				pos = reportInfo[i].indexOf("braille_lic=");
				if (pos == 0) {
					Environment.s_bBraille = true;
				}

				pos = reportInfo[i].indexOf("dialogueflow_lic=");
				if (pos == 0) {
					Environment.s_bDialogueFlow = true;
				}
				
				pos = reportInfo[i].indexOf("eForm_lic=");
				if (pos == 0) {
					Environment.s_beForm = true;
				}
			
				pos = reportInfo[i].indexOf("FormName=");
				// FormName applies only when neither a display name nor a name resolved from
				// FormURL exists; the part before the first dot is kept, as with FormURL.
				if (pos == 0 && OZ.isEmpty(mi.getDisplayName()) && OZ.isEmpty(formName)) {
					String formPath;
					
					formPath = OZ.substringFrom(reportInfo[i], pos+"FormName=".length());
					int extIndex = formPath.indexOf('.');
					if (extIndex >= 0)
						formPath = formPath.substring(0, extIndex);
					mi.setFormName(formPath);
				}
				// Only the value "true", compared without case, sets the loader hidden; any other
				// value leaves its state as it was.
				pos = reportInfo[i].indexOf("hidden=");
				if (pos == 0) {
					if( OZ.compareIgnoreCase(OZ.substringFrom(reportInfo[i], pos+"hidden=".length()), "true") == 0 )
						loader.setHidden(true);
				}
				// Save time, author and comment come from the stored info only on first load; a
				// reload keeps the loader's current values.
				if( !mi.getDocument().getOzdInfo().isReloading() ) {
					pos = reportInfo[i].indexOf("today=");
					if (pos == 0) {
						String toDateString =  OZ.substringFrom(reportInfo[i], pos+"today=".length());
						long toDate = OZ.parseLong(toDateString);
						loader.setSaveTime(toDate);
					}
				
					pos = reportInfo[i].indexOf("oz_creator_name=");
					if (pos == 0)
						loader.setAuthor(OZ.substringFrom(reportInfo[i], pos+"oz_creator_name=".length()));
				
					pos = reportInfo[i].indexOf("oz_creator_id=");
					if (pos == 0)
						loader.setComment(OZ.substringFrom(reportInfo[i], pos+"oz_creator_id=".length()));
				}
			
				// The sub report count of the root becomes the low 16 bits of the result.
				pos = reportInfo[i].indexOf("subozrcnt=");
				if (pos == 0) {
					String subozrcnt = OZ.substringFrom(reportInfo[i], pos+"subozrcnt=".length());
					result = OZ.parseInt(subozrcnt);
				}

				// the page count of the saved document, which DocumentLoader.getPageCount answers
				pos = reportInfo[i].indexOf("pagecnt=");
				// The page count goes into the options of the loader's pending job, which must
				// exist when the root info holds this key.
				if (pos == 0)
					loader.peekPendingJob().getOptions().setPageCount(OZ.parseInt(OZ.substringFrom(reportInfo[i], pos+"pagecnt=".length())));
			}
		}
		
		// Example: subozrcnt=2 with no use_ozd_parameter line returns 2 | 0x10000 = 65538; with
		// use_ozd_parameter=false it returns 2.
		if (ret != 0)
			result |= 1 << 16;
		return result;
	}
	
	/**
	 * Must be called before initHandler, which reads isServerStored from these options in zcf
	 * mode, and before any save.
	 */
	public void setSettings(ViewerOptions settings) {
		this.settings = settings;
	}
	
	/**
	 * 리포트의 저장형식을 초기화한다. 
	 */
	public void initHandler() {
		// Three StorageMode variants are used: one for OZD mode, one for server-stored zcf
		// documents and one for other zcf documents; save later switches on the format of the
		// chosen mode.
		if (DocumentHeader.isOzdMode())
			this.mode = new StorageMode(3, 1, 1, 1);
		else {
            if (this.settings.isServerStored())
                this.mode = new StorageMode(2, 1, 2, 2);
            else
                this.mode = new StorageMode(1, 1, 1, 3);

			// A reserved project name, compared without case, is cleared to an empty report name
			// before the writer is created.
			if (OZ.compareIgnoreCase(this.reportName, "FORCS_OZPROJECT") == 0)
				this.reportName = "";
		}
		
		// The writer takes the mode, target path, report name and dirty flag fixed at this point;
		// changes to these fields afterwards do not reach it.
		this.writer = ReportWriterFactory.create(this.mode, this.path, this.reportName, this.dirty);
	}
	
	/**
	 * 리포트의 변경사항을 저장한다. 
	 */
	public void saveDocument(Hashtable download) throws IOException {
		
		// In OZD mode the writer gets the temp directory, and any failure in open or save is
		// reported with code 1020040008 and swallowed, so the caller sees a normal return.
		if (DocumentHeader.isOzdMode()) {
			this.writer.setTempDir(this.context.app.getTempDir());
			
			try {
				this.writer.open();
			
				this.writer.save(download);
			} catch (Throwable t) {
				ErrorReporter.report(1020040000, 1020040008, ErrorReporter.describe(t));
				return;
			}
		}
		else {
			// In zcf mode an IOException from open or save reaches the caller; after a successful
			// save the written bytes are read back and rewritten with an OZD header in front.
			this.writer.open();
			this.writer.save(download);
		
			InputStream is = null;
			OutputStream os = null;
			int size = 0;
			byte[] b;

			try {
				// zcf 내용 앞에 OZD 헤더를 붙여 저장한다.
				if (OZReportAPI.isMemFileAPI()) {
					// With the memory-file API the saved bytes come from MemoryOutput's result map
					// under the path; otherwise from the file, sized by available().
					b = (byte[])MemoryOutput.RESULT.get().get(this.path);
					size = b.length;
				} else {
					is = new DocumentInputStream(this.path);
					size = is.available();
					b = new byte[size];
					is.read(b);
				}
				
				// The output is opened on the same path only after the whole saved body is held in
				// memory.
				os = new DocumentOutputStream(this.path, this.context.getExportStreams());
				
				// The header is written with version 3.0.0 build 1 and a fixed description into a
				// new buffer, and the saved body follows it in the same buffer.
				OZByteArray rawBlock = new OZByteArray();
				OzdHeaderWriter odi = new OzdHeaderWriter("OZD");
				VersionInfo version;
				version = new VersionInfo();
				version.major = 3;
				version.minor = 0;
				version.patch = 0;
				version.build = 1;
				odi.setVersion(version);
				odi.setDescription("OZ Document File");
				odi.write((DataOutput) rawBlock);
				rawBlock.writeBytes(b);
					
				b = rawBlock.array();
				size = rawBlock.size();
				os.write(b, 0, size);
				// Returning inside try still runs the finally block, which closes both streams and
				// ignores close failures.
				return;
			} catch (Throwable t) {
				// Any failure in the rewrite is reported with the path appended and is not
				// rethrown.
				String msg = "";
				msg = ErrorReporter.describe(t);
				ErrorReporter.report(1020040000, 1020040008, msg + ": " + this.path);
			} finally{
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				
				if (os != null) {
					try {
						os.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * 현재 리포트의 상태를 저장형식에 맞게 저장한다. 
	 */
	public boolean save(Navigator ctrl, ModelItem mi) {
		// Formats 1, 2 and 3 go to saveContent, savePages and saveOzd; any other value returns
		// false. mode must have been set by initHandler.
		switch (this.mode.format) {
			case 1:
				return saveContent(ctrl, mi);
			case 2:
				return savePages(ctrl, mi);
			case 3:
				return saveOzd(ctrl, mi);
		}
		
		return false;
	}
	
	/**
	 * header/footer 정보를 기록한 뒤 페이지 데이터를 writer에 저장한다.
	 */
	private boolean savePages(Navigator ctrl, ModelItem mi) {
		int charts;
		String index;
		Page aPage;

		// Header, footer, alternative and oi blocks are written first; the page export runs
		// whatever saveContent returns.
		saveContent(ctrl, mi);

		// No collectable pages make the save fail before anything is added to the writer.
		ObjectList pageList = Navigator.collectPages("", ctrl, null, 0);
		if (pageList == null)
			return false;

		Accessor elements = new Accessor();
		charts = pageList.getCount();

		// Each page is loaded, serialized into memory and stored under its decimal index, so the
		// element keys are "0", "1", ... in collection order.
		for (int i = 0; i < charts; i++) {
			index = String.format("%d", Integer.valueOf(i));
			aPage = ctrl.loadPage((Point2i) pageList.get(i), false);

			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			try {
				aPage.write(new CJDataOutputStream(bao), true, -1, -1, true);

				elements.put(index, new ShapeData(bao.toByteArray()));
			}
			finally {
				try {
					bao.close();
				}
				catch (Exception e) {
				}
			}
		}

		// All page elements are handed to the writer in one call, after every page was serialized.
		this.writer.putElements(elements);

		// 레포트 명을 설정한다.
		this.writer.setReportName(mi.getDisplayName());

		return true;
	}

	/**
	 * header, footer, alternative 파일과 oi 정보를 writer에 기록한다.
	 */
	private boolean saveContent(Navigator ctrl, ModelItem mi)
	{
		byte[] b;
		InputStream is = null;

		// Unless the item has a reload key or was reloaded, the first page element is prepared and
		// its data fetched; a fetch failure returns false before any block is written.
		if (OZ.isEmpty(mi.getReloadKey()) && !mi.isReloaded()) {
			ObjectList elements = ctrl.report.getPageElements();
			((PageElement)elements.get(0)).prepare();
			try {
				((PageElement)elements.get(0)).fetchData();
			} catch (Throwable t) {
				return false;
			}
		}
		
		// Each block path is the temp directory, a separator and the item's file name; with the
		// memory-file API the same strings are the keys of MemoryOutput's result map.
		String tempPath = this.context.app.getTempDir() + AppPaths.SEPARATOR;
		String headerPath = tempPath + mi.getHeaderPath();
		String footerPath = tempPath + mi.getFooterPath();
		String altPath = tempPath + mi.getAlternativePath();
		
		if (OZ.isEmpty(headerPath) || OZ.isEmpty(footerPath)) {
			ErrorReporter.report(1020140000, 1020140001);
			return false;
		}

		// Header and footer are required: a read failure reports 1020030007 and ends the save with
		// false, and a close failure reports 1020030008 and does the same.
		try {
			if (OZReportAPI.isMemFileAPI()) {
				b = (byte [])MemoryOutput.RESULT.get().get(headerPath);
				int size = b.length;
				this.writer.setHeader(size, b);
			} else {
				is = new DocumentInputStream(headerPath);
				int size = is.available();
				b = new byte[size];
				is.read(b);
				this.writer.setHeader(size, b);
			}
		} catch (Throwable t) {
			String msg = "";
			msg = ErrorReporter.describe(t);
			ErrorReporter.report(1020030000, 1020030007, msg + path);
			return false;
		} finally{
			if (is != null) {
				try {
					is.close();
				} catch (Throwable t) {
					String msg = ErrorReporter.describe(t);
					ErrorReporter.report(1020030000, 1020030008, msg + path);
					return false;
				} 
			}
		}
		
		// The footer is read the same way; the shared stream variable is reassigned here, and the
		// finally above has already closed the header stream.
		try {
			if (OZReportAPI.isMemFileAPI()) {
				b = (byte [])MemoryOutput.RESULT.get().get(footerPath);
				int size = b.length;
				this.writer.setFooter(size, b);
			} else {
				is = new DocumentInputStream(footerPath);
				int size = is.available();
				b = new byte[size];
				is.read(b);
				this.writer.setFooter(size, b);
			}
		} catch (Throwable t) {
			String msg = "";
			msg = ErrorReporter.describe(t);
			ErrorReporter.report(1020030000, 1020030007, msg + path);
			return false;
		} finally{
			if (is != null) {
				try {
					is.close();
				} catch (Throwable t) {
					String msg = ErrorReporter.describe(t);
					ErrorReporter.report(1020030000, 1020030008, msg + path);
					return false;
				} 
			}
		}
  
		// The alternative block is optional: on a read failure a zero-filled buffer of the size
		// known so far is stored instead, 0 bytes when the file could not even be opened.
		int size = 0;
		try {
			if (OZReportAPI.isMemFileAPI()) {
				b = (byte [])MemoryOutput.RESULT.get().get(altPath);
				size = b.length;
				this.writer.setAlternative(size, b);
			} else {
				is = new DocumentInputStream(altPath);
				size = is.available();
				b = new byte[size];
				is.read(b);
				this.writer.setAlternative(size, b);
			}
		} catch (Throwable t) {
			this.writer.setAlternative(size, new byte[size]);
		} finally{
			if (is != null) {
				try {
					is.close();
				} catch (Throwable t) {
					String msg = ErrorReporter.describe(t);
					ErrorReporter.report(1020030000, 1020030008, msg + path);
					return false;
				} 
			}
		}
		
		// data 의 oi파일을 설정한다.
		ModifyInfo modifyInfo = new ModifyInfo(ctrl);
		// The oi text is stored only when ModifyInfo.build(true) succeeds; an encoding failure is
		// reported but the method still returns true.
		if (modifyInfo.build(true)) {
			String oi;
			
			oi = modifyInfo.getText();
			try {
				b = oi.getBytes("UTF-8");
				this.writer.setOi(b.length, b);
			} catch( Throwable t ) {
				ErrorReporter.report(1020030000, 1020030009, ErrorReporter.describe(t));
			}
		}
		
		return true;
	}
			
	/**
	 * 이전 히스토리정보를 읽어들인다.
	 */
	private ObjectList historyList = new ObjectList(ObjectList.class);
	/**
	 * Replaces historyList with the parsed stream; applyReportState uses the slot at its
	 * pageIndex, so this has to run before the matching applyReportState call.
	 */
	public void readHistory(CJDataInputStream en) throws IOException {
		readHistoryList(this.historyList, en);
	}
			
	/**
	 * Layout: version int, entry count, then per entry a UTF description, a hidden flag and a log
	 * block, then per report form and xml-meta blocks, a change-param block from version 1002 and
	 * a unicode change-param block from version 1003. Each block is an int length plus that many
	 * bytes.
	 */
	public static void readHistoryList(ObjectList list, CJDataInputStream en) throws IOException {
		list.clear();
		// Version gates which blocks exist: streams below 1002 carry neither change-param block,
		// so reading them at a higher version would shift every later field.
		int ver = en.readInt();
		int entryCount = en.readInt();
		for (int i = 0; i < entryCount; i++) {
			ObjectList pageHistory = new ObjectList(EntryHistory.class);
			EntryHistory dc = new EntryHistory();
			
			pageHistory.add(dc);
			
			String desc;
			desc = en.readUTF();
			// A description may end with a sub report count after the _^%subrt_ marker, whose
			// length is 9. Example: "/OZREPORT0/@f_^%subrt_3" gives 3 reports and the description
			// "/OZREPORT0/@f"; a marker at position 0 is not recognised.
			int pos = desc.indexOf("_^%subrt_");
			int numSubreports = 1;
			if (pos > 0) {
				numSubreports = OZ.parseInt(desc.substring(pos +9, desc.length())); 
				desc = desc.substring(0, pos);
			}
			dc.setDescription(desc);
			dc.setHidden(en.readBoolean());
				
			// The log block belongs to the first report only; a length of zero or less means no
			// block follows, which holds for every block below.
			int len = en.readInt();
			if (len > 0) {
				byte [] logToday = readBlock(en, len);
				
				dc.setLog(logToday, len);
			}
				
			// The first report reuses the history that already holds the log; each further report
			// gets a new EntryHistory appended in order.
			for( int j = 0; j < numSubreports; j++) {
				if(  j > 0 ) {
					dc = new EntryHistory();
					pageHistory.add(dc);
				}
				
				len = en.readInt();
				if (len > 0) {
					byte [] formTemp = readBlock(en, len);
					dc.setForm(formTemp, len);
				}

				len = en.readInt();
				if (len > 0) {
					byte [] xmlMetaTemp = readBlock(en, len);
					dc.setXmlMeta(xmlMetaTemp, len);
				}

				if (ver >= 1002) {
					len = en.readInt();
					if (len > 0) {
						byte [] changeParamTemp = readBlock(en, len);
						dc.setChangeParam(changeParamTemp, len);
					}

					if (ver >= 1003) {
						len = en.readInt();
						if (len > 0) {
							byte [] changeParamTempUnicode = readBlock(en, len);
							dc.setChangeParamUnicode(changeParamTempUnicode, len);
						}
					}
				}
			}

			list.add(pageHistory);
		}
	}

	/**
	 * Reads exactly len bytes in chunks of at most 8192 and throws EOFException if the stream ends
	 * first; the initial capacity is capped at 8192, so a large declared length does not allocate
	 * up front. Example: len 20000 takes at least three reads of 8192, 8192 and 3616.
	 */
	private static byte[] readBlock(CJDataInputStream en, int len) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] buf = new byte[8192];
		int remaining = len;
		while (remaining > 0) {
			int n = en.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0)
				throw new EOFException();
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Same record as writeReportPages without placeholder records.
	 */
	public void writeReport(CJDataOutputStream cs, Navigator controller, DocSettings doc) throws IOException{
		writeReportPages(cs, controller, doc, 0);
	}
	 
	/**
	 * 리포트별 히스토리 정보를 스트림에 기록한다.  
	 */
	public void writeReportPages(CJDataOutputStream cs, Navigator controller, DocSettings doc, int nEnds) throws IOException{
		// Writes one history record in the layout readHistoryList parses, preceded by nEnds
		// placeholder records; the stream's version and entry count are not written here. Nothing
		// is written unless the eForm flag is set, yet saveCount still advances.
		byte [] dmByte;
		if (Environment.s_beForm) {
			for (int i = 0; i < nEnds; i++) {
				// Each placeholder has a ClosedReport description, hidden true and five zero
				// lengths, which readHistoryList reads as the log, form, xml-meta, change-param
				// and unicode change-param lengths of a single report at version 1003 or later.
				cs.writeUTF(String.format("/OZREPORT%d/@ClosedReport", Integer.valueOf(saveCount++)));
				cs.writeBoolean(true);	
				cs.writeInt(0);
				cs.writeInt(0);
				cs.writeInt(0);
				cs.writeInt(0);
				cs.writeInt(0);
			}
			
			ModelItem mi2 = doc.getItem(0);
			// The name is cut to 100 characters before the sub report marker is appended, so the
			// written description can exceed 100 when sub reports exist.
			String reportName = String.format("/OZREPORT%d/@%s", Integer.valueOf(saveCount), mi2.getFormName());
			if (reportName.length() > 100)
				reportName = reportName.substring(0, 100);
			
			LayoutDocument layoutDoc = controller.getLayoutDocument();
			
			if (layoutDoc.pages.size() > 1)
				cs.writeUTF(reportName +  "_^%subrt_" + layoutDoc.pages.size());
			else
				cs.writeUTF(reportName);
			
			cs.writeBoolean(controller.report.isHidden());
			 
			// The modify text from writeReportBase, forced with true, fills the log slot; it is
			// written once, for the root only.
			dmByte = writeReportBase(controller, true);
			if (dmByte != null) {
				cs.writeInt(dmByte.length);
				cs.write(dmByte);
				dmByte = null;
			} 
			else
				cs.writeInt(0);

			// Per report this writes changed parameters, the input index, the changed data modules
			// and the input-component dump, each as a length plus bytes, matching the form,
			// xml-meta, change-param and unicode change-param slots readHistoryList reads.
			for (int index = 0; index < layoutDoc.pages.size(); index++) {
				Marker mark = (Marker)layoutDoc.pages.elementAt(index);
				
				if( controller.report.getChangedParams(index).size() > 0 ) {
					dmByte = buildParameters(controller.report.getChangedParams(index));
				} else
					dmByte = null;
			
				if (dmByte != null){
					cs.writeInt(dmByte.length);
					cs.write(dmByte);
				} else
					cs.writeInt(0);
				
				// The attribute index is initialised from the document's input keys and options,
				// then filled with the inputs collected from this report's marker.
				AttributeIndex temp = new AttributeIndex();
				temp.init(doc.getOzdInfo().getInputKeys(), doc.getOzdInfo().getInputOptions());
				controller.report.collectInputs(mark, temp, temp.values);
	
				byte[] indexByte = writeReportPageIndex(temp);
				if (indexByte != null){
					cs.writeInt(indexByte.length);
					cs.write(indexByte);
				} else
					cs.writeInt(0);
				
				// 현재값들을 기록한다.
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				CJDataOutputStream baoStream = new CJDataOutputStream(bao);
				ObjectList dmList = mark.getDataBindings();
				// Data-module block: version 1001, the binding count, then per binding a flag and,
				// only when that module changed, its versioned data. It is written even when
				// nothing changed, unlike buildDataModules, which returns null then.
				baoStream.writeInt(1001);
				baoStream.writeInt(dmList.size());
				for (int i = 0; i < dmList.size(); i++) {
					if (((DataModule)mark.dataModules.get(i)).isChanged()) {
						baoStream.writeBoolean(true);
						((DataModule)mark.dataModules.get(i)).writeVersioned(baoStream, 1001);
					}
					else
						baoStream.writeBoolean(false);
				}
				baoStream.close();
				dmByte = bao.toByteArray();
				cs.writeInt(dmByte.length);
				cs.write(dmByte);

				// Without input meta a zero length still fills the slot, so the reader's field
				// order holds either way.
				if (doc.getOzdInfo().isIncludeInputMeta()) {
					dmByte = writeReportPageThumb(controller, index);
					if (dmByte != null){
						cs.writeInt(dmByte.length);
						cs.write(dmByte);
						dmByte = null;
					} else
						cs.writeInt(0);
				}
				else {
					cs.writeInt(0);
				}
			}
		}
		saveCount++;
	}
	
	private boolean saveOzd(Navigator controller, ModelItem mi){
		
		// Only memory and file client caches hold the data sets that are exported into the
		// archive; otherwise the save is refused with an explicit message.
		if (!controller.report.getCacheManager().isMemoryCache() && !controller.report.getCacheManager().isFileCache()){
			ErrorReporter.report(1020040000, 1020040008, "saving ozd is only supported when clientcachetype value includes memory or file");
			return false;
		}
	
		String reportName = "";
		// Folder for this save, built from saveCount and the form name and cut to 100 characters.
		// Example: saveCount 0 and form "sales" give "/OZREPORT0/@sales".
		reportName = String.format("/OZREPORT%d/@%s", Integer.valueOf(saveCount), mi.getFormName());
		if (reportName.length() > 100)
			reportName = reportName.substring(0, 100);
						
		reportName = OZ.replaceChar(reportName, ';', '_');
		
		// With fetch-all, every page of the data source, projected to the current page when the
		// source is projected, is prepared and refreshed before the cache is exported.
		if (this.settings.isFetchAll()) {
		
			DataSource ds = controller.getDataSource(false);
			if (ds.isProjected())	{
				ds = ds.project(controller.report.getCurrentPage());
			}
		
			int rows = ds.getRowCount();
			for (int x = 0; x < rows; x++) {
				int cols = ds.getColumnCount(x);
				for (int y = 0; y < cols; y++) {
					Page aPage = ds.getPage(x, y);
					controller.preparePage(aPage);
					aPage.refresh();
				}
			}
		}        
        
		LayoutDocument layoutDoc;
		Marker mark;
		
		layoutDoc = controller.getLayoutDocument();
		
		for (int index = 0; index < layoutDoc.pages.size(); index++) {
			DateHolder dh = new DateHolder(null);
			// This local counts the data-set keys of report index and hides the pageIndex field
			// inside the loop.
			int pageIndex = controller.report.getDataSetKeys(index).getCount();
			for (int i = 0; i < pageIndex; i++) {
				String at = (String)controller.report.getDataSetKeys(index).get(i);
				try {
					// Every data-set key of every report is loaded through the cache manager; a
					// failure reports code 1020040008 and ends the save with false.
					controller.report.getCacheManager().load(new DateHolder(at), dh, true, false, true);
				} catch (Throwable t) {
					ErrorReporter.report(1020040000, 1020040008, ErrorReporter.describe(t));
					return false;
				}
				finally {
					// The stream returned in the holder is closed after each key, including when
					// the load threw, and the holder is cleared for the next key.
					if (dh.value != null) {
						try { ((CJDataInputStream)dh.value).close(); } catch (IOException e) {}
						dh.value = null;
					}
				}
			}
		}
		
		boolean customfmtexist = false;
		// custom.confw is added only when the writer's storage lacks it: it is copied from the
		// source storage when there it is non-empty, otherwise the writer gets the settings'
		// custom config.
		if (this.writer.getReportStorage().indexOf("/@oz_system/ozreport3.0", "custom.confw") == -1)
		{
			ReportStorage sourceconfig = null;
			sourceconfig = controller.report.getCacheManager().getStorage(controller.report.getCacheManager().currentKey);
			if (sourceconfig != null) {
				byte[] bytes = sourceconfig.read("/@oz_system/ozreport3.0", "custom.confw");
				if (bytes.length > 0) {
					this.writer.putEntry("/@oz_system/ozreport3.0", "custom.confw", bytes);
					customfmtexist = true;
				}
			}

			if (!customfmtexist)
			{
				this.writer.setCustomConfig(this.settings.getCustomConfig());
			}
		}
		
		// The cache manager copies its data sets into the writer's storage under this folder,
		// honouring the fetch-all setting.
		controller.report.getCacheManager().exportTo(this.writer.getReportStorage(), reportName, this.settings.isFetchAll());
    		
		// Each binding's data module is serialized separately; bindings and data modules are read
		// with the same index, so the two lists must line up.
		for (int index = 0; index < layoutDoc.pages.size(); index++) {
			mark = (Marker)layoutDoc.pages.elementAt(index);
			ModelItem itemMi = mi.getDocument().getItem(index);
			String scheduledName = itemMi.getScheduledName();
		
			ObjectList bindings = mark.getDataBindings();
			for (int i = 0; i < bindings.size(); i++) {
				DataBinding dbi = (DataBinding)bindings.elementAt(i);
		        
				String dsName = dbi.getDataSetName();
				boolean isODIMetaData = false; 
				// A source-type-0 binding with no scheduled name and no ODI attribute source is
				// renamed through the ODI resolver and stored as ODI metadata instead of as
				// scheduled data.
				if (dbi.getSourceType() == 0) {
					if (OZ.isEmpty(scheduledName)) {
						ItemAttribute attr =  itemMi.getDocument().getOdiInfo(index).getAttribute(dbi.getDataSetName());
						if( attr == null || OZ.isEmpty(attr.getSource()) ) {
							dsName = controller.report.getOdiResolver(index).GetItemName(dbi.getDataSetName());
							isODIMetaData = true;
						}
					}
				}
				String sdmName = StorageNames.toEntryName(dsName);
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				try {
					CJDataOutputStream baoStream = new CJDataOutputStream(bao);
					
					String odiName = sdmName;
					
					// ODI metadata entries start with the data-set name and a true flag and use
					// the .o~j suffix; others use .sdm, with _index added for sub reports, so
					// entry "e" becomes "e_2.sdm" in report 2 and "e.sdm" in the root.
					if( isODIMetaData ) {
						baoStream.writeString( dsName );
						baoStream.writeBoolean(true);
						odiName += ".o~j";
					} else {
						odiName += (index > 0 ? "_"+index : "") + ".sdm";
					}
					
					((DataModule)mark.dataModules.elementAt(i)).write(baoStream);
					
					if(isODIMetaData) {
						String odiFolder = dbi.getName();
						String targetDs = dbi.getStoragePath();
        		
						// For the OZR folder the model item prepares its ODI folder, which then
						// becomes the target folder.
						if(odiFolder.equals("OZR")) {
							itemMi.prepareOdi();
							targetDs = itemMi.getOdiFolder();
						} else {
							if (odiFolder.indexOf(".odi") <= 0) {
								odiFolder += ".odi";
							}
						}
					
						// If the target folder already holds this entry, the copy goes under
						// reportName/targetDs instead of overwriting the existing entry.
						if (this.writer.getReportStorage().indexOf(targetDs, odiName) == -1) {
							this.writer.getReportStorage().write(targetDs, odiName, new OZByteArray(bao.toByteArray()));
						} else {
							this.writer.getReportStorage().write(reportName + "/" + targetDs, odiName, new OZByteArray(bao.toByteArray()));
						}
					} else {
						this.writer.getReportStorage().write(reportName + "/usescheduleddata", odiName, new OZByteArray(bao.toByteArray()));
					}
				} catch (Exception e) {
					ErrorReporter.report(1020040000, 1020040008, ErrorReporter.describe(e));
					return false;
				} finally {
					try {
						bao.close();
					} catch (Exception e) {
					}
				}
			}
		}
   		
		try  {
			for (int index = 0; index < layoutDoc.pages.size(); index++) {
				mark = (Marker)layoutDoc.pages.elementAt(index);
				ModelItem itemMi = mi.getDocument().getItem(index);
				OZByteArray oa;
       		
				String indexStr = index > 0 ? "_" + index : "";

				// With per-page settings writeReportData writes parameters, inputs and history;
				// otherwise only the user and ODI parameter entries are written, each skipped when
				// its bytes are empty.
				if (this.settings.isPerPage()) {
					writeReportData(controller, reportName, index, mark, itemMi, indexStr);
				} else {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					PageElement.writeParameters(false, stream, itemMi.getParameters());
					byte[] buff = stream.toByteArray();
					if (buff.length < 1)
						buff = null;
					if (buff != null) {
						this.writer.putEntry(reportName, "report.paramww" + indexStr, buff);
					}
					byte[] odiBuffs = buildOdiParams(index, itemMi);
					if (odiBuffs.length < 1)
						odiBuffs = null;
					if (odiBuffs != null) {
						this.writer.putEntry(reportName, "report.odiparamw" + indexStr, odiBuffs);
					}
				}

				byte[] paramwBuffs;
				// The root gets the full viewer and user parameter block, sub reports only their
				// report names, alternative options and input JSON.
				if (index == 0)
					paramwBuffs = buildUserDefineParams(itemMi);
				else
					paramwBuffs = buildSubReportParams(itemMi);
    			
				if (paramwBuffs != null) {
					oa = new OZByteArray(paramwBuffs);
					this.writer.getReportStorage().write(reportName, "userdefine.paramw" + indexStr, oa);
				}

				// beginReport is called before startup.confw is put, once per report index under
				// the same folder.
				this.writer.beginReport(reportName);
				byte[] startupBuffs = buildReportInfo(itemMi, index, controller, this.settings.isOmitParameters());
				this.writer.putStartup(reportName, "startup.confw" + indexStr, startupBuffs);
			}
			
			// the laid-out pages, shown as they were saved when the document is opened again
			this.writer.putEntry(reportName, "report.pages", DisplayList.write(controller));

			// 폼입력값을 writer에 저장한다.
			OZByteArray oa = buildFormPass();
			if (oa != null) {
				oa.setPosition(0);
				this.writer.getReportStorage().write(reportName, "report.formpass", oa);
			}
		}
		catch (Exception e) {
			ErrorReporter.report(1020040000, 1020040008, ErrorReporter.describe(e));
			return false;
		}
		
		// saveCount advances only after every entry was written, so a failed save leaves the
		// folder number for the next attempt.
		saveCount++;
		
		return true;
	}

	/**
	 * 리포트의 파라미터, 입력값 및 히스토리 정보를 writer에 기록한다. 
	 */
	public boolean writeReportData(Navigator controller, String reportName, int index, Marker mark, ModelItem itemMi, String indexStr) throws IOException {
		// Writes one report's parameter, input and history entries into the folder. With existing
		// history, earlier blocks are carried forward through writeHistoryEntry; without it the
		// blocks are written directly and a history of one new record, or of the decoded old
		// records plus one, is stored.
		PageData pd = null;
		byte [] history = null;
		
		if (controller.report.hasHistory(index)) {
			ObjectList pageHistory = new ObjectList(PageData.class);
			
			// 이미 존재하는 히스토리 로딩
			ReportStorage oldSource = controller.report.historyStorage;
			String oldName = controller.report.historyName;

			// Without a history storage on the report, the cache manager's current storage and
			// name are the source of earlier entries.
			if (oldSource == null) {
				oldSource = controller.report.getCacheManager().getStorage(controller.report.getCacheManager().currentKey);
				oldName = controller.report.getCacheManager().getCurrentName();
			}		

			// The old report.history entry is decoded into pageHistory, sized by the report's
			// history count; an empty read leaves pageHistory empty.
			history = oldSource.read(oldName, "report.history" + indexStr);
			if( history.length > 0 ){
				report.document.model.history.ReportDecoder.decode(history, history.length, pageHistory, 
						controller.report.getHistory(index).size(), 0) ;
			}
			// 새로운 히스토리 준비
			pd = new PageData();
			pd.init(itemMi, mark, this.startTime, mark.getPageInfo());
			pd.hidden = controller.report.isHidden();
			
			byte[] zcfData;
			byte[] tempData;
		
			// size is the number of earlier history records; newly numbered files use size+1 as
			// their suffix.
			int size = pageHistory.size();
			
			// The modify text is tracked only for the root report and uses the non-forced build.
			if (index == 0) {
				if (!writeHistoryEntry(oldSource, pd, oldName, reportName, writeReportBase(controller, false), pageHistory, ".modi" + indexStr))
					return false;
			}
			
			// Each tracked block is compared with the last stored copy through writeHistoryEntry,
			// which sets the matching flag on the new PageData; a false result ends the write.
			if( controller.report.getChangedParams(index).size() > 0 ) {
				tempData = buildParameters(controller.report.getChangedParams(index));
			} else
				tempData = null;
			
			if (!writeHistoryEntry(oldSource, pd, oldName, reportName, tempData, pageHistory, ".changeparamw" + indexStr))
				return false;

			// An empty ODI parameter text counts as no data, which writeHistoryEntry records as a
			// missing block.
			zcfData = buildOdiParams(index, itemMi);
			if (zcfData.length < 1)
				zcfData = null;
			
			// odi 정보를 셋팅한다.
			if (!writeHistoryEntry(oldSource, pd, oldName, reportName, zcfData, pageHistory, ".odiparamw" + indexStr))
				return false;

			// 사용자파라미터를 별도로 저장한다.
			ByteArrayOutputStream paramStream = new ByteArrayOutputStream();
			PageElement.writeParameters(false, paramStream, itemMi.getParameters());
			zcfData = paramStream.toByteArray();
			if (zcfData.length < 1)
				zcfData = null;
			
			if (!writeHistoryEntry(oldSource, pd, oldName, reportName, zcfData, pageHistory, ".paramww" + indexStr))
				return false;	
			
			// eForm documents also copy every earlier input file forward and add the current input
			// state as a new numbered file.
			if (Environment.s_beForm) {
				// report.input 파일과 reportN.input 파일 읽기
				if ((tempData = oldSource.read(oldName, "report.input"+indexStr)).length > 0) {
					this.writer.putEntry(reportName, "report.input"+indexStr, tempData);
				}
				
				// Earlier numbered input files are report1.input up to report(size).input; the new
				// state goes to report(size+1).input. Example: size 2 copies report.input,
				// report1.input and report2.input and writes report3.input.
				for (int i = 0; i < size; i++) {
					String suffix = OZ.numberText(Integer.valueOf(i+1));
					if ((tempData = oldSource.read(oldName, "report"+suffix+".input"+indexStr)).length > 0) {
						this.writer.putEntry(reportName, "report"+suffix+".input"+indexStr, tempData);
					}
				}
				
				// 현재 입력박스값 처리
				AttributeIndex temp = new AttributeIndex();
				// An existing input state lends its values to the fresh index, so collectInputs
				// adds to the last known values instead of starting empty.
				if (controller.report.getInputState(index) != null)
				{
					temp.values = controller.report.getInputState(index).values;
				}
				controller.report.collectInputs(mark, temp, temp.values);
				
				try {
					ByteArrayOutputStream form = new ByteArrayOutputStream();
					CJDataOutputStream cfom = new CJDataOutputStream(form);
					// The revision form is written against the report's current input state; a
					// failure becomes a ReportException.
					temp.writeRevision( cfom, controller.report.getInputState(index));
					cfom.close();
					
					tempData = form.toByteArray();
					this.writer.putEntry(reportName, "report" + OZ.numberText(Integer.valueOf(size+1)) + ".input"+indexStr, tempData);
				} catch (Exception e) {
					String msg = "";
					msg = ErrorReporter.describe(e);
					throw new ReportException(msg, true);
				}
				
				if( this.settings.isIncludeInputMeta() ) {
					tempData = writeReportPageThumb(controller, index);
					if (tempData != null) {
						this.writer.putEntry(reportName, "report.input2"+indexStr, tempData);
					}
				}
				// The changed data modules are tracked like the other blocks, under the .cud
				// extension.
				if (!writeHistoryEntry(oldSource, pd, oldName, reportName,
						buildDataModules(mark), pageHistory, ".cud" + indexStr))
					return false;
			}
			
			// History stream: version 1001, a true flag, the count size+1, then every record in
			// order with the new one last.
			pageHistory.add(pd);
			try {
				ByteArrayOutputStream form2 = new ByteArrayOutputStream();
				CJDataOutputStream ziFileStream_1 = new CJDataOutputStream(form2);
				
				ziFileStream_1.writeInt(1001);
				ziFileStream_1.writeBoolean(true);
				ziFileStream_1.writeInt(size+1);
				for (int i = 0; i <= size; i++)
					((PageData)pageHistory.get(i)).write(ziFileStream_1);
				ziFileStream_1.close();
				
				zcfData = form2.toByteArray();
				this.writer.putEntry(reportName, "report.history"+indexStr, zcfData);	
			} catch (Exception e) {
				String msg = "";
				msg = ErrorReporter.describe(e);
				throw new ReportException(msg, true);
			}
		} else {
			boolean newData = true;
			// Without existing history a PageData is made only when keep-history is on and the
			// report's history is empty; its flags then record which blocks were written.
			if (this.settings.isKeepHistory() && controller.report.getHistory(index).size() == 0) {
				pd = new PageData();
				pd.init(itemMi, mark, this.startTime, mark.getPageInfo());
				pd.hidden = controller.report.isHidden();
			}
			
			byte[] zcfData;
			byte[] tempData;
						
			// Blocks are written directly under report.* names; a non-null PageData gets the
			// matching flag set to 1 for each one.
			if (index == 0) {
				tempData = writeReportBase(controller, false);
				if (tempData != null) {
					if (pd != null)
						pd.modiFlag = 1;
					this.writer.putEntry(reportName, "report.modi" + indexStr, tempData);
				}
			}
			
			if( controller.report.getChangedParams(index).size() > 0 ) {
				if (pd != null)
					pd.changeParamFlag = 1;
				this.writer.putEntry(reportName, "report.changeparamw" + indexStr, buildParameters(controller.report.getChangedParams(index)));
			}
			
			zcfData = buildOdiParams(index, itemMi);
			if (zcfData.length < 1)
				zcfData = null;
			
			// odi 정보를 셋팅한다.
			if (zcfData != null) {
				if (pd != null)
					pd.odiParamFlag = 1;
				this.writer.putEntry(reportName, "report.odiparamw" + indexStr, zcfData);
			}
			
			ByteArrayOutputStream paramStream = new ByteArrayOutputStream();
			PageElement.writeParameters(false, paramStream, itemMi.getParameters());
			zcfData = paramStream.toByteArray();
			if (zcfData.length < 1)
				zcfData = null;
			
			if (zcfData != null) {
				if (pd != null)
					pd.paramwwFlag = 1;
				this.writer.putEntry(reportName, "report.paramww" + indexStr, zcfData);
			}

			// The input state is written in one of three forms: with a PageData, full and offline
			// streams to report.input and report1.input; with existing history and state, full and
			// versioned streams to report.input and report.input_ver; otherwise the plain index to
			// report.input.
			if (Environment.s_beForm) {
				// 현재 입력박스값 처리
				AttributeIndex temp = new AttributeIndex();
				if (controller.report.getInputState(index) != null)
				{
					temp.values = controller.report.getInputState(index).values;
				}
				else
				{
					temp.init(this.settings.getInputKeys(), this.settings.getInputOptions());
				}
				controller.report.collectInputs(mark, temp, temp.values);
				
				// writeReportPageIndex is used only when neither a PageData nor a history with
				// input state exists.
				if (pd != null) {
					try {
						ByteArrayOutputStream form = new ByteArrayOutputStream();
						ByteArrayOutputStream offform = new ByteArrayOutputStream();
						CJDataOutputStream cfom = new CJDataOutputStream(form);
						CJDataOutputStream cfomoff = new CJDataOutputStream(offform);
						temp.write( cfom, cfomoff, controller.report.getInputState(index));
						cfom.close();
						cfomoff.close();
						
						tempData = offform.toByteArray();
						this.writer.putEntry(reportName, "report1.input"+indexStr, tempData);
	
						zcfData = form.toByteArray();	
					} catch (Exception e) {
						String msg = "";
						msg = ErrorReporter.describe(e);
						throw new ReportException(msg, true);
					}
				} else if (newData && controller.report.getInputState(index) != null && controller.report.getHistory(index).size() > 0) {
					try {
						ByteArrayOutputStream form = new ByteArrayOutputStream();
						ByteArrayOutputStream offform = new ByteArrayOutputStream();
						CJDataOutputStream cfom = new CJDataOutputStream(form);
						CJDataOutputStream cfomoff = new CJDataOutputStream(offform);
						temp.writeVersioned( cfom, cfomoff, controller.report.getInputState(index), controller.report.getHistory(index).size());
						cfom.close();
						cfomoff.close();
						
						tempData = offform.toByteArray();
						this.writer.putEntry(reportName, "report.input_ver"+indexStr, tempData);
	
						zcfData = form.toByteArray();	
					} catch (Exception e) {
						String msg = "";
						msg = ErrorReporter.describe(e);
						throw new ReportException(msg, true);
					}
				} else {
					zcfData = writeReportPageIndex(temp);
				}
				if( zcfData != null ) {
					this.writer.putEntry(reportName, "report.input"+indexStr, zcfData);
				}
	
				if( this.settings.isIncludeInputMeta() ) {
					tempData = writeReportPageThumb(controller, index);
					if( tempData != null ) {
						this.writer.putEntry(reportName, "report.input2"+indexStr, tempData);
					}
				}
				
				tempData = buildDataModules(mark); 
				if(tempData != null ) {
					if (pd != null)
						pd.cudFlag = 1;
					this.writer.putEntry(reportName, "report.cud"+indexStr, tempData);
				}
			}

			// With a PageData the history holds just that record under a true flag; otherwise the
			// decoded old history plus a fresh record is written under a false flag.
			if (pd != null) {
				try {
					ByteArrayOutputStream form2 = new ByteArrayOutputStream();
					CJDataOutputStream ziFileStream_1 = new CJDataOutputStream(form2);
					ziFileStream_1.writeInt(1001);
					ziFileStream_1.writeBoolean(true);
					ziFileStream_1.writeInt(1);
					pd.write(ziFileStream_1);
					ziFileStream_1.close();
					
					zcfData = form2.toByteArray();	
				
					this.writer.putEntry(reportName, "report.history"+indexStr, zcfData);	
				} catch (Exception e) {
					String msg = "";
					msg = ErrorReporter.describe(e);
					throw new ReportException(msg, true);
				}
			} else if (newData) {
				ObjectList pageHistory = new ObjectList(PageData.class);
				if (controller.report.getHistory(index).size() > 0)
				{
					// The old history is read only when the report already has history records,
					// from the history storage or the cache manager's current storage.
					ReportStorage oldSource = controller.report.historyStorage;
					String oldName = controller.report.historyName;
	
					if (oldSource == null) {
						oldSource = controller.report.getCacheManager().getStorage(controller.report.getCacheManager().currentKey);
						oldName = controller.report.getCacheManager().getCurrentName();
					}
					
					if ((history = oldSource.read(oldName, "report.history"+indexStr)).length > 0)  {
						report.document.model.history.ReportDecoder.decode(history, history.length, pageHistory, controller.report.getHistory(index).size(), 0);
					}
				}
	
				PageData newPd = new PageData();
				newPd.init(itemMi, mark, this.startTime, mark.getPageInfo());
				newPd.hidden = controller.report.isHidden();
		
				pageHistory.add(newPd);
				try {
					ByteArrayOutputStream form2 = new ByteArrayOutputStream();
					CJDataOutputStream ziFileStream_1 = new CJDataOutputStream(form2);
	
					ziFileStream_1.writeInt(1001);
					ziFileStream_1.writeBoolean(false);
					ziFileStream_1.writeInt(pageHistory.size());
					for (int i = 0; i < pageHistory.size(); i++)
						((PageData)pageHistory.get(i)).write(ziFileStream_1);
					ziFileStream_1.close();
					
					zcfData = form2.toByteArray();	
					
					this.writer.putEntry(reportName, "report.history"+indexStr, zcfData);	
				} catch (Exception e) {
					String msg = "";
					msg = ErrorReporter.describe(e);
					throw new ReportException(msg, true);
				}
			}
		}
		return true;
	}

	/**
	 * 히스토리를 최신 순으로 살펴 이전 데이터를 복사하고, 현재 데이터와 비교한 상태를 기록한다.
	 */
	private boolean writeHistoryEntry(ReportStorage oldSource, PageData pd, String oldName, String reportName,
			byte[] currentData, 
			ObjectList pageHistory, String extension) {
		// Walks the old history from newest to oldest. Every record whose flag for this extension
		// is 1 has its numbered file copied into the new folder, and the newest record with a
		// non-zero flag also decides the new flag.
		byte[] data;
		int currentDataSize = pageHistory.size();
		int saved = 0;

		for (int i = currentDataSize-1; i >= 0; i--) {
			int s = ((PageData)pageHistory.get(i)).getFlag(extension);
	
			String n = "";
			// The first record's files carry no number and later ones use i+1, so three old
			// records give suffixes "", 2 and 3, and a new file takes 4.
			if (i > 0)
				n = OZ.numberText(Integer.valueOf(i+1));
			// Against a stored copy: equal current data sets flag 0, different data sets 1 and
			// writes a new file, no current data sets -1.
			if (s == 1) {			// 이전 히스토리에 데이터가 존재
				data = oldSource.read(oldName, "report"+n+extension);
				this.writer.putEntry(reportName, "report"+n+extension, data);
				if (saved == 0) {
					saved = 1;
					if (currentData != null)
						if (OZ.equalBytes(currentData, data))
							pd.setFlag(extension, 0);
						else {
							pd.setFlag(extension, 1);
							this.writer.putEntry(reportName, "report"+OZ.numberText(Integer.valueOf(currentDataSize+1))+extension, currentData);
						}
					else
						pd.setFlag(extension, -1);	// 데이터가 없는 경우
				}
			} else if (s != 0 && saved == 0) {
				// The newest non-zero flag is not 1, so nothing is copied: current data sets 1 and
				// writes a new file, no current data sets 0.
				saved = 1;
				if (currentData != null) {
					pd.setFlag(extension, 1);
					this.writer.putEntry(reportName, "report"+OZ.numberText(Integer.valueOf(currentDataSize+1))+extension, currentData);
				}
				else
					pd.setFlag(extension, 0);
			}
		}

		// No record had data for this extension: current data becomes the first stored copy with
		// flag 1, otherwise the flag is -1.
		if (saved == 0) {
			if (currentData != null) {
				pd.setFlag(extension, 1);
				this.writer.putEntry(reportName, "report"+OZ.numberText(Integer.valueOf(currentDataSize+1))+extension, currentData);
			}
			else
				pd.setFlag(extension, -1);
		}
	
		return true;
	}

	/**
	 * [REPORTINFO] 시작설정 정보를 만든다. 
	 */
	public static byte[] buildReportInfo(ModelItem itemMi, int index, Navigator controller, boolean omt) {
		// Builds the CRLF-separated key=value text that parseReportInfo reads back on load; any
		// failure becomes a ReportException.
		String odiUrl = "";
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
				
		try
		{
			String formURL = controller.report.getFormUrl(index);
			ObjectList ret = controller.report.getDataSetKeys(index);
			int retSize = ret.getCount();
		
			// OdiURL lists the data-set keys of this report, each followed by ';', e.g. "a;b;" for
			// keys a and b.
			for (int i = 0; i < retSize; i++) {
				String temp = (String)ret.get(i);
				odiUrl = odiUrl + temp + ";";
			}

			String creatorName = controller.getLayoutDocument().getAuthor();
			String creatorId = controller.getLayoutDocument().getComment();

			// A creator value equal to the init marker, compared without case, is replaced by the
			// user name or id from the document's user info.
			if (OZ.compareIgnoreCase(creatorName, "#oz*CreatorValue=Init#oz*") == 0)
			{
				creatorName = itemMi.getDocument().getUserInfo().getUserName();
			}
			
			if (OZ.compareIgnoreCase(creatorId, "#oz*CreatorValue=Init#oz*") == 0)
			{
				creatorId = itemMi.getDocument().getUserInfo().getUserId();
			}
			
			// pagecnt comes from the data source, projected to the current page when the source is
			// projected.
			DataSource ds = controller.getDataSource(false);
			if (ds.isProjected())	{
				ds = ds.project(controller.report.getCurrentPage());
			}
			int pageCnt = ds.getPageCount();
		
			// subozrcnt is the layout's page count minus one, which parseReportInfo returns in the
			// low 16 bits on load.
			int subrt_cnt = controller.getLayoutDocument().pages.size() - 1;
			// Separator is fixed to $OZ$ here, so reports saved this way are split on $OZ$ when
			// their parameters are restored.
			String temp = String.format("[REPORTINFO]\r\n" +
                                    "FormURL=%s\r\n" + 
                                    "OdiURL=%s\r\n" +
                                    "DisplayName=%s\r\n" + 
                                    "FormName=%s\r\n" + 
                                    "Separator=$OZ$\r\n" +
                                    "hidden=%s\r\n" +
                                    "today=%s\r\n" + 
                                    "oz_creator_name=%s\r\n" + 
                                    "oz_creator_id=%s\r\n" +
                                    "pagecnt=%d\r\n" +
                                    "subozrcnt=%d\r\n", 
                                    formURL, odiUrl, itemMi.getDisplayName(), itemMi.getFormName(), 
                                    controller.report.isHidden() ? "true" : "false", 
                                    OZ.numberText(Long.valueOf(controller.getLayoutDocument().getSaveTime())), creatorName, creatorId,
                                    Integer.valueOf(pageCnt), Integer.valueOf(subrt_cnt));
			
			// With omt the line use_ozd_parameter=false is added, which makes parseReportInfo
			// clear bit 16 on the next first load.
			if (omt) {
				temp = temp + "use_ozd_parameter=false" + "\r\n";
			}

			// Multi-Screen License
			if( Environment.s_nMultiScreenLic != 0 )
				temp = temp + "multiscreen_lic=" + OZ.numberText(Integer.valueOf(Environment.s_nMultiScreenLic)) + "\r\n";
		
			// Licence lines are added from the static flags, so a reopened document sets the same
			// flags through parseReportInfo; absent flags add no line.
			if( Environment.s_bBraille )
				temp = temp + "braille_lic=true" + "\r\n";
		
			if( Environment.s_bDialogueFlow )
				temp = temp + "dialogueflow_lic=true" + "\r\n";
		
			if( Environment.s_beForm )
				temp = temp + "eForm_lic=true" + "\r\n";
		
			// Any failure, including the encoding of the text, reaches the catch and is rethrown
			// as ReportException.
			baos.write(OZ.toBytes(temp));
		}
		catch (Throwable t)
		{
			String msg = "";
			msg = ErrorReporter.describe(t);
			throw new ReportException(msg, true);
		}
		finally{
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {}
			}
		}
        
		return baos.toByteArray();
	}	
	
	/**
	 * 현재 리포트의 변경정보를 UTF-8 바이트로 얻는다.
	 */
	public static byte[] writeReportBase(Navigator controller, boolean forceInitData) {
		// Returns null when ModifyInfo.build fails for the given flag; callers treat null as no
		// block and write a zero length or skip the entry.
		ModifyInfo modifyInfo = new ModifyInfo(controller);
		if (modifyInfo.build(forceInitData)) {
			String oi;
			
			oi = modifyInfo.getText();
			try {
				return oi.getBytes("UTF-8");
			} catch (Throwable t) {
				String msg = "";
				msg = ErrorReporter.describe(t);
				throw new ReportException(msg, true);
			}
		}
		return null;
	}
	
	/**
	 * 변경된 데이터모듈이 있으면 데이터모듈 정보를 바이트 배열로 얻는다. 
	 */
	public static byte[] buildDataModules(Marker mark) {
		// Returns null unless at least one data module changed; otherwise the same layout as the
		// data-module block in writeReportPages.
		boolean isSimulation = false;
		ObjectList bindings = mark.getDataBindings();
        
		for (int i = 0; i < bindings.size(); i++) {
			if (((DataModule)mark.dataModules.get(i)).isChanged()) {
				isSimulation = true;
				break;
			}
		}
        
		if (isSimulation) {
			ByteArrayOutputStream bao = null;
			CJDataOutputStream baoStream;
			try {
				bao = new ByteArrayOutputStream();
				baoStream = new CJDataOutputStream(bao);
	        	
				// Version 1001 and the binding count lead the block, and each binding gets a flag
				// so a reader can skip unchanged modules.
				baoStream.writeInt(1001);
				baoStream.writeInt(bindings.size());
				for (int i = 0; i < bindings.size(); i++) {
					if (((DataModule)mark.dataModules.get(i)).isChanged()) {
						baoStream.writeBoolean(true);
						((DataModule)mark.dataModules.get(i)).writeVersioned(baoStream, 1001);
					}
					else
						baoStream.writeBoolean(false);
				}
				baoStream.close();
				return bao.toByteArray();
			} catch (Exception e) {
				String msg = "";
				msg  = ErrorReporter.describe(e);
				throw new ReportException(msg, true);
			}
		}
		return null;
	}	
	
	/**
	 * odi.* 로 시작하는 문자열로 구성되어 있는 odi정보를 얻는다. 
	 */
	public static byte[] buildOdiParams(int index, ModelItem mi) {
		// Collects the ODI names and settings of report index as $OZ$-separated key=value items; a
		// name with no attribute entry appears only in odi.odinames.
		StringBuffer odiInfo = new StringBuffer();
		String odiName = "";
        
		// Names are comma-joined without a trailing comma, e.g. "odi.odinames=a,b$OZ$" for names a
		// and b.
		odiInfo.append("odi.odinames=");
		int odiLen = mi.getDocument().getOdiInfo(index).getNames().size();
		for (int j = 0; j < odiLen; j++) {
			odiInfo.append((String)mi.getDocument().getOdiInfo(index).getNames().get(j));
			if (odiLen-1 != j)
				odiInfo.append(",");
		}
		odiInfo.append("$OZ$");
        
		Accessor odiAccessor = mi.getDocument().getOdiInfo(index).getAttributes(); 
		for (int j = 0; j < odiLen; j++) {
			odiName = (String)mi.getDocument().getOdiInfo(index).getNames().get(j);
			ItemAttribute current = (ItemAttribute)odiAccessor.get(odiName);
        	
			if (current != null) {
				// A type code that odiTypeString does not know yields an empty item between two
				// separators.
				odiInfo.append(odiTypeString(current.getClientDmType(), odiName));
				odiInfo.append("$OZ$");
        		
				odiInfo.append(odiTypeString(current.getServerDmType(), odiName));
				odiInfo.append("$OZ$");
        		
				odiInfo.append(odiTypeString(current.getFetchType(), odiName));
				odiInfo.append("$OZ$");
        		
				if (!OZ.isEmpty(current.getScheduledData())) {
					// usescheduleddata 를 설정한다.
					odiInfo.append(String.format("odi.%s.usescheduleddata=%s", odiName, current.getScheduledData()));
					odiInfo.append("$OZ$");
				}
        			
				String compressed = "";
				if (current.isCompressed()) {
					compressed = String.format("odi.%s.compresseddatamodule=true", odiName);
				}
				else {
					compressed = String.format("odi.%s.compresseddatamodule=false", odiName);
				}
				odiInfo.append(compressed);
				odiInfo.append("$OZ$");
				AttributeValue attr = current.getParameters();
				if (attr != null) {
					odiInfo.append(String.format("odi.%s.pcount=%d", odiName, Integer.valueOf(attr.getCount())));
					odiInfo.append("$OZ$");
					for (int i = 0; i < attr.getCount(); i++) {
						// Each argument is written as name=value under an index from 1, e.g.
						// "odi.x.args1=p=1" for a first parameter p with value 1 on ODI x.
						odiInfo.append(String.format("odi.%s.args%d=%s=%s", odiName, Integer.valueOf(i+1), attr.get(i).name, attr.get(i).value));
						odiInfo.append("$OZ$");
					}
				}
			}
		}
        
		try {
			return OZ.toBytes(odiInfo.toString());
		} catch (Throwable t) {
			String msg = "";
			msg = ErrorReporter.describe(t);
			throw new ReportException(msg, true);
		} 
	}

	/**
	 * 인자로 전달된 파라미터값을 키 순서로 정렬하여 바이트 배열로 변환한다.
	 */
	public static byte[] buildParameters(Accessor parameters) {
		// Keys are sorted so equal parameter sets give equal bytes, which writeHistoryEntry
		// compares byte by byte. Example: {b=2, a=1} gives "a=1$OZ$b=2$OZ$".
		ObjectList paramKeys = new ObjectList(String.class);
		
		for (String temp : (Set<String>) parameters.keySet()) {
			paramKeys.add(temp);
		}

		paramKeys.sort();
		StringBuffer curText = new StringBuffer();
		for (int i = 0; i < paramKeys.size(); i++) {
			String key = (String)paramKeys.get(i);
			String value = (String)parameters.get(key);
			curText.append(key);
			curText.append("=");
			curText.append(value);
			curText.append("$OZ$");
		}
			
		try {
			return OZ.toBytes(curText.toString());
		} catch (Throwable t) {
			String msg = "";
			msg = ErrorReporter.describe(t);
			throw new ReportException(msg, true);
		} 
	}
	
	/**
	 * Serializes the attribute index alone; any failure is rethrown as ReportException.
	 */
	private byte [] writeReportPageIndex(AttributeIndex temp) {
		ByteArrayOutputStream form = null;
		CJDataOutputStream cfom;
		
		try {
			form = new ByteArrayOutputStream();
			cfom = new CJDataOutputStream(form);
        	
			temp.write(cfom);
			cfom.close();
			
			return form.toByteArray();	
		} catch (Exception e) {
			String msg = "";
			msg = ErrorReporter.describe(e);
			throw new ReportException(msg, true);
		}
	}
	
	/**
	 * 리포트의 입력 컴포넌트 값을 타입별로 기록한다.
	 */
	private byte [] writeReportPageThumb(Navigator controller, int page) {
		// Layout: 1005, the shape count, then per input shape its type and type-specific fields,
		// with values serialized at version 2003. Most branches add the current text only when the
		// shape is input-enabled and not locked, so a reader has to apply the same test.
		ByteArrayOutputStream form = null;
		CJDataOutputStream cfom;
		
		try {
			form = new ByteArrayOutputStream();
			cfom = new CJDataOutputStream(form);
        	
			cfom.writeInt(1005);
			int version = 2003;

			ObjectList shps = ((Marker)controller.report.getPageList().items.get(page)).getInputShapes();
			int shapeCount = shps.size();
			cfom.writeInt(shapeCount);
			for (int i = 0; i < shapeCount; i++) {
				Shape shape = (Shape)shps.elementAt(i);
        		
				int type = shape.getShapeType();

				cfom.writeInt(type);
				switch (type) {
				// For type 44 the shape is cast to ButtonElement and writes its text, input flag
				// and serialized value, without the lock test used by the other types.
				case 44:
					cfom.writeString(((ButtonElement)shape).getText());
					cfom.writeBoolean(((ButtonElement)shape).isInputEnabled());
					cfom.writeString(((ButtonElement)shape).serializeValue(version));
					break;
				// Types 51 and 88 write an empty id and false and nothing else.
				case 51:
				case 88:
					cfom.writeString("");
					cfom.writeBoolean(false);
					break;
				// Type 52 has three layouts: unlocked with no form id and a temporary component
				// writes the component path, true and a trailing false plus the original name;
				// unlocked with a form id and input enabled writes true, a trailing true and
				// either the encoded data (embedded) or the text; all other cases write an empty
				// id, false and no trailing flag.
				case 52:
					{
						BaseShape bShape = (BaseShape)shape;
						PageComponent compo = ((ChildComponent)bShape).getPageComponent();
						String path;
						if (compo != null)
							path = compo.getPath();
						else
							path = ((ChildComponent)bShape).getPath();
						String text = bShape.getFormId();
						if (!bShape.isLocked()) {
							if (OZ.isEmpty(text)) {
								// 임시디렉토리에 있는 이미지이면
								if (compo != null && compo.isTemporary()) {
									cfom.writeString(compo.getPath());
									cfom.writeBoolean(true);
									cfom.writeString(bShape.serializeValue(version));
									cfom.writeString(path);
									cfom.writeString(((ChildComponent)bShape).getFileName());
									cfom.writeString(bShape.getDisplayText(null));
									cfom.writeString(compo != null ? compo.getOriginalName() : "");
									cfom.writeBoolean(compo != null ? compo.isEmbedded() : false);
									cfom.writeBoolean(false);
									cfom.writeString(compo.getOriginalName());
									break;
								}
							}
							else if (bShape.isInputEnabled()) {
								cfom.writeString(text);
								cfom.writeBoolean(true);
								cfom.writeString(bShape.serializeValue(version));
								cfom.writeString(path);
								cfom.writeString(((ChildComponent)bShape).getFileName());
								cfom.writeString(bShape.getDisplayText(null));
								cfom.writeString(compo != null ? compo.getOriginalName() : "");
								boolean isEmbedded = compo != null ? compo.isEmbedded() : false;
								cfom.writeBoolean(isEmbedded);
								cfom.writeBoolean(true);
								if (isEmbedded) {
									cfom.writeString(compo.getEncodedData(true));
									break;
								}
								cfom.writeString(bShape.getText());
								break;
							}
						}
						cfom.writeString("");
						cfom.writeBoolean(false);
						cfom.writeString(bShape.serializeValue(version));
						cfom.writeString(path);
						cfom.writeString(((ChildComponent)bShape).getFileName());
						cfom.writeString(bShape.getDisplayText(null));
						cfom.writeString(compo != null ? compo.getOriginalName() : "");
						cfom.writeBoolean(compo != null ? compo.isEmbedded() : false);
						break;
					}
				case 53:
					{
						BaseShape bShape = (BaseShape)shape;
						cfom.writeString(bShape.getFormId());
						cfom.writeBoolean(bShape.isInputEnabled() && !bShape.isLocked());
						cfom.writeString(bShape.serializeValue(version));
						cfom.writeString(((CheckBoxShape)bShape).getCheckedValue());
						cfom.writeString(((CheckBoxShape)bShape).getUnCheckedValue());
						cfom.writeString(bShape.getDisplayText(null));
						if (bShape.isInputEnabled() && !bShape.isLocked()) {
							cfom.writeString(bShape.getText());
						}
						break;
					}
				case 54:
					{
						BaseShape bShape = (BaseShape)shape;
						cfom.writeString(bShape.getFormId());
						cfom.writeBoolean(bShape.isInputEnabled() && !bShape.isLocked());
						cfom.writeString(bShape.serializeValue(version));
						break;
					}
				case 55:
					{
						BaseShape bShape = (BaseShape)shape;
						cfom.writeString(bShape.getFormId());
						cfom.writeBoolean(bShape.isInputEnabled() && !bShape.isLocked());
						cfom.writeString(bShape.serializeValue(version));
						cfom.writeString(((ComboShape)bShape).getItems());
						cfom.writeBoolean(((ComboShape)bShape).isEditable());
						if (bShape.isInputEnabled() && !bShape.isLocked()) {
							cfom.writeString(bShape.getText());
						}
						break;
					}
				case 57:
					{
						BaseShape bShape = (BaseShape)shape;
						cfom.writeString(bShape.getFormId());
						cfom.writeBoolean(bShape.isInputEnabled() && !bShape.isLocked());
						cfom.writeString(bShape.serializeValue(version));  
						cfom.writeString(((ImageShape2)bShape).getImageUrl());
						cfom.writeString(((ImageShape2)bShape).getImagePath());
						if (bShape.isInputEnabled() && !bShape.isLocked()) {
							String txt = bShape.getText();

							// Text starting with data:image/oz writes false for the
							// data:image/ozdpi prefix or export format 512, otherwise true and the
							// data URL; other text is written only when it equals the image URL or
							// path.
							if (txt.length() > 13 && txt.substring(0, 13).compareTo("data:image/oz")==0) {
								if ((txt.length() > 16 && txt.substring(0, 16).compareTo("data:image/ozdpi")==0) || ((ImageShape2)bShape).getExportFormat()==512) {
									cfom.writeBoolean(false);
									break;
								}
								cfom.writeBoolean(true);
								cfom.writeString(((ImageShape2)bShape).toDataUrl(true));
								break;
							}
							// 파일에 있는 값과 같은 경우에만 값을 기록한다.
							if (!OZ.isEmpty(txt) &&
								(txt.equals(((ImageShape2)bShape).getImageUrl()) ||
								txt.equals(((ImageShape2)bShape).getImagePath())))
							{
								cfom.writeBoolean(true);
								cfom.writeString(txt);
								break;
							}
							cfom.writeBoolean(false);
						}
						break;
					}
				// Types 58 and 89 write false after the value when input is allowed, so their text
				// is never stored.
				case 58:
				case 89:
					{
						BaseShape bShape = (BaseShape)shape;
						cfom.writeString(bShape.getFormId());
						cfom.writeBoolean(bShape.isInputEnabled() && !bShape.isLocked());
						cfom.writeString(bShape.serializeValue(version));
						if (bShape.isInputEnabled() && !bShape.isLocked()) {
							bShape.getText();
							cfom.writeBoolean(false);
						}
						break;
					}
				// A date adds its format and the locale name and, when input is allowed, the text
				// and its time in milliseconds from parseDate, or 0 when the text is empty.
				case 59:
					{
						BaseShape bShape = (BaseShape)shape;
						cfom.writeString(bShape.getFormId());
						cfom.writeBoolean(bShape.isInputEnabled() && !bShape.isLocked());
						cfom.writeString(bShape.serializeValue(version));
						cfom.writeString(((DateShape)bShape).getDateFormat());
						cfom.writeString(FormatRegistry.getLocaleName());
						if (bShape.isInputEnabled() && !bShape.isLocked()) {
							String text = bShape.getText();
							cfom.writeString(text);
							if (OZ.isEmpty(text)) {
								cfom.writeLong(0L);
								break;
							}
							cfom.writeLong(((DateShape)bShape).parseDate(text).getTime());
						}
						break;
					}
				case 60:
					{
						BaseShape bShape = (BaseShape)shape;
						cfom.writeString(bShape.getFormId());
						cfom.writeBoolean(bShape.isInputEnabled() && !bShape.isLocked());
						cfom.writeString(bShape.serializeValue(version));
						if (bShape.isInputEnabled() && !bShape.isLocked()) {
							cfom.writeString(bShape.getText());
						}
						break;
					}
				case 82:
					{
						BaseShape bShape = (BaseShape)shape;
						cfom.writeString(bShape.getFormId());
						cfom.writeBoolean(bShape.isInputEnabled() && !bShape.isLocked());
						cfom.writeString(bShape.serializeValue(version));  
						cfom.writeString(((ImageShape)bShape).getImageUrl());
						cfom.writeString(((ImageShape)bShape).getSourcePath());
						if (bShape.isInputEnabled() && !bShape.isLocked()) {
							String txt = bShape.getText();

							if (!OZ.isEmpty(txt) && (txt.equals(((ImageShape)bShape).getImageUrl()) || txt.equals(((ImageShape)bShape).getSourcePath()))) {
								cfom.writeBoolean(true);
								cfom.writeString(txt);
								break;
							}
							cfom.writeBoolean(false);
						}
						break;
					}
				case 87:
					{
						BaseShape bShape = (BaseShape)shape;
						String unit = ((LabelShape)bShape).getUnit();
						cfom.writeString(bShape.getFormId());
						cfom.writeBoolean(bShape.isInputEnabled() && !bShape.isLocked());
						cfom.writeString(bShape.serializeValue(version));
						cfom.writeString(unit);
						if (bShape.isInputEnabled() && !bShape.isLocked()) {
							cfom.writeString(bShape.getText());
						}
						break;
					}
				// Unknown types write an empty id and false, the same as types 51 and 88.
				default:
					cfom.writeString(""); 
					cfom.writeBoolean(false);
					break;
				}
			}    		
		
			cfom.close();

			return form.toByteArray();
		} catch (Exception e) {
			String msg = "";
			msg = ErrorReporter.describe(e);
			throw new ReportException(msg, true);
		}
	}
	
	/**
	 * Maps client, server and fetch type codes to their key=value lines; codes outside the switch
	 * give an empty string.
	 */
	private static String odiTypeString(int aOdiType, String aOdiName) {
		String ret = "";
		
		switch (aOdiType)
		{
			case 1:
				ret = "odi." + aOdiName +".clientdmtype=normal";
				break;
			case 2:
				ret = "odi." + aOdiName +".clientdmtype=memory";
				break;
			case 3:
				ret = "odi." + aOdiName +".clientdmtype=file";
				break;
			case 32:
				ret = "odi." + aOdiName +".serverdmtype=memory";
				break;
			case 33:
				ret = "odi." + aOdiName +".serverdmtype=file";
				break;
			case 16:
				ret = "odi." + aOdiName +".fetchtype=concurrent";
				break;
			case 17:
				ret = "odi." + aOdiName +".fetchtype=batch";
				break;
		}
         
		return ret;
	}

	/**
	 * Each non-empty key of OzdHeaderWriter.formKeys is encoded with the FORMKEY tag and followed
	 * by $OZ$.
	 */
	private OZByteArray buildFormPass() throws IOException {
		StringBuffer curText = new StringBuffer();
		
		for (String j : (Set<String>) OzdHeaderWriter.formKeys.keySet()) {
			if (j.length() > 0) {
				String metaTemp = j;
				curText.append(KeyEncoder.encode("FORMKEY", metaTemp));
				curText.append("$OZ$");
			}
		}
		
		// With no keys the result is null, and saveOzd then skips the report.formpass entry.
		if (curText.length() == 0)
			return null;
		
		return new OZByteArray(OZ.decode(curText.toString()));
	}
	
	public static byte[] buildUserDefineParams(ModelItem mi) {
		// Every item is key=value followed by $OZ$, the separator applyReportSettings uses to
		// parse this block back when the document is reopened.
		StringBuffer sb = new StringBuffer();
		
		sb.append("viewer.external_functions=");
		sb.append(mi.getDocument().getViewerOptions().getExternalFunctions());
		sb.append("$OZ$");
		
		sb.append("viewer.external_functions_path=");
		sb.append(mi.getDocument().getViewerOptions().getExternalFunctionsPath());
		sb.append("$OZ$");

		sb.append("viewer.external_replacescript_path=");
		sb.append(mi.getDocument().getViewerOptions().getExternalReplaceScriptPath());
		sb.append("$OZ$");

		sb.append("connection.headerreportname=");
		sb.append(ShapeGeometry.buildReportName(mi.getHeaderReportFolder(), mi.getHeaderReportName()));
		sb.append("$OZ$");

		sb.append("connection.footerreportname=");
		sb.append(ShapeGeometry.buildReportName(mi.getFooterReportFolder(), mi.getFooterReportName()));
		sb.append("$OZ$");

		sb.append("connection.alternativereportname=");
		sb.append(ShapeGeometry.buildReportName(mi.getAlternativeReportFolder(), mi.getAlternativeReportName()));
		sb.append("$OZ$");
		
		sb.append("connection.alternativereportoption=");
		sb.append(mi.getAlternativeReportOption());
		sb.append("$OZ$");

		sb.append("connection.alternativereport_json=");
		sb.append(mi.getAlternativeReportJson());
		sb.append("$OZ$");

		sb.append("viewer.marginleft=");
		sb.append(mi.getDocument().getViewerOptions().getMarginLeft());
		sb.append("$OZ$");

		sb.append("viewer.margintop=");
		sb.append(mi.getDocument().getViewerOptions().getMarginTop());
		sb.append("$OZ$");

		sb.append("viewer.marginright=");
		sb.append(mi.getDocument().getViewerOptions().getMarginRight());
		sb.append("$OZ$");

		sb.append("viewer.marginbottom=");
		sb.append(mi.getDocument().getViewerOptions().getMarginBottom());
		sb.append("$OZ$");

		sb.append("viewer.addmarginleft=");
		sb.append(mi.getDocument().getViewerOptions().getAddMarginLeft());
		sb.append("$OZ$");

		sb.append("viewer.addmargintop=");
		sb.append(mi.getDocument().getViewerOptions().getAddMarginTop());
		sb.append("$OZ$");

		sb.append("viewer.addmarginright=");
		sb.append(mi.getDocument().getViewerOptions().getAddMarginRight());
		sb.append("$OZ$");

		sb.append("viewer.addmarginbottom=");
		sb.append(mi.getDocument().getViewerOptions().getAddMarginBottom());
		sb.append("$OZ$");

		sb.append("viewer.largebundle=");
		sb.append(mi.getDocument().getViewerOptions().isLargeBundle() ? "true" : "false");
		sb.append("$OZ$");
		
		sb.append("viewer.autoadjustmargin=");
		sb.append(mi.getDocument().getViewerOptions().isAutoAdjustMargin() ? "true" : "false");
		sb.append("$OZ$");
		
		sb.append("viewer.paper_orientation=");
		sb.append(mi.getDocument().getViewerOptions().getPaperOrientation());
		sb.append("$OZ$");

		sb.append("connection.pageque=");
		sb.append(mi.getPageQue());
		sb.append("$OZ$");
		
		sb.append("connection.pagequebundle=");
		sb.append(mi.getPageQueBundle());
		sb.append("$OZ$");

		sb.append("viewer.extendhangul=");
		sb.append(mi.getDocument().getViewerOptions().isExtendHangul() ? "true" : "false");
		sb.append("$OZ$");
		sb.append("viewer.label_dataopr_silent=");
		sb.append(mi.getDocument().getViewerOptions().isLabelDataOprSilent() ? "true" : "false");
		sb.append("$OZ$");
		sb.append("viewer.ozscript_stropr_silent=");
		sb.append(mi.getDocument().getViewerOptions().isScriptStrOprSilent() ? "true" : "false");
		sb.append("$OZ$");
		sb.append("viewer.ozscript_dateopr_silent=");
		sb.append(mi.getDocument().getViewerOptions().isScriptDateOprSilent() ? "true" : "false");
		sb.append("$OZ$");
		sb.append("viewer.ozscript_nodatasetopr_silent=");
		sb.append(mi.getDocument().getViewerOptions().isScriptNoDatasetOprSilent() ? "true" : "false");
		sb.append("$OZ$");
		sb.append("viewer.ozcal_add_stringo_number=");
		sb.append(mi.getDocument().getViewerOptions().isAddStringToNumber() ? "true" : "false");
		sb.append("$OZ$");
		
		sb.append("viewer.compatibility=");
		sb.append(mi.getDocument().getViewerOptions().getCompatibility());
		sb.append("$OZ$");

		sb.append("viewer.ozscript_number_to_string_trim=");
		sb.append(mi.getDocument().getViewerOptions().isNumberToStringTrim() ? "true" : "false");
		sb.append("$OZ$");

		sb.append("viewer.ignorebackgroundband=");
		sb.append(mi.getDocument().getViewerOptions().isIgnoreBackgroundBand()? "true" : "false");
		sb.append("$OZ$");
		sb.append("viewer.ignoreforegroundband=");
		sb.append(mi.getDocument().getViewerOptions().isIgnoreForegroundBand()? "true" : "false");
		sb.append("$OZ$");
		sb.append("viewer.ignorebackgroundalpha=");
		sb.append(mi.getDocument().getViewerOptions().isIgnoreBackgroundAlpha()? "true" : "false");
		sb.append("$OZ$");
		sb.append("viewer.foregroundimageurl=");
		sb.append(mi.getDocument().getViewerOptions().getForegroundImageUrl());
		sb.append("$OZ$");
		sb.append("viewer.foregroundimagealign=");
		sb.append(ButtonElement.alignToString(mi.getDocument().getViewerOptions().getForegroundImageAlign()));
		sb.append("$OZ$");
		
		// The export option is written as All for one exact flag value, as ByPrintable when bit
		// 0x1000 is set, and otherwise through OZCCompCmd's conversion.
		String exportOption = "";
		int exportFlags = mi.getDocument().getViewerOptions().getForegroundImageExportOption();
		if (exportFlags == 268374014)
			exportOption = "All";
		else if ( (exportFlags & 0x1000) != 0)
			exportOption = "ByPrintable";
		else
			exportOption = OZCCompCmd.s_convert_export_option2(exportFlags);
			
		sb.append("viewer.foregroundimageexportoption="+exportOption);
		sb.append("$OZ$");
		sb.append("viewer.foregroundimagevisible=");
		sb.append(mi.getDocument().getViewerOptions().isForegroundImageVisible()? "true" : "false");
		sb.append("$OZ$");
		sb.append("viewer.foregroundimageprintable=");
		sb.append(mi.getDocument().getViewerOptions().isForegroundImagePrintable() ? "true" : "false");
		sb.append("$OZ$");
		
		// Only spacing values 0 to 3 produce a line; other values omit the key.
		switch (mi.getDocument().getViewerOptions().getPlainFontSpacing()) {
			case 0:
				sb.append("viewer.plainfontspacing=none$OZ$");
				break;
			case 1:
				sb.append("viewer.plainfontspacing=all$OZ$");
				break;
			case 2:
				sb.append("viewer.plainfontspacing=onebyte$OZ$");
				break;
			case 3:
				sb.append("viewer.plainfontspacing=twobyte$OZ$");
				break;
		}
		
		// Antialiasing is tri-state: positive writes true, negative writes false, zero omits the
		// key.
		int antialiasing = mi.getDocument().getViewerOptions().getAntialiasing();
		if(antialiasing>0)
			sb.append("viewer.antialiasing=true$OZ$");
		else if(antialiasing<0)
			sb.append("viewer.antialiasing=false$OZ$");
        	   
		// Font DPI is written unless it is -1 and display DPI only when positive, so the defaults
		// leave no line.
		if (mi.getDocument().getViewerOptions().getFontDpi() != -1) {
			sb.append("viewer.fontdpi=");
			sb.append(mi.getDocument().getViewerOptions().getFontDpi());
			sb.append("$OZ$");
		}
					
		if (mi.getDocument().getViewerOptions().getDisplayDpi() > 0 ) {
			sb.append("viewer.displaydpi=");
			sb.append(mi.getDocument().getViewerOptions().getDisplayDpi());
			sb.append("$OZ$");
		}

		sb.append("viewer.offsetstartpage=");
		sb.append(mi.getDocument().getViewerOptions().getOffsetStartPage());
		sb.append("$OZ$");
		
		sb.append("viewer.offsettotalpage=");
		sb.append(mi.getDocument().getViewerOptions().getOffsetTotalPage());
		sb.append("$OZ$");
		
		sb.append("viewer.use_fixmaster_at_horizontal_binding=");
		sb.append(mi.getDocument().getViewerOptions().isUseFixMasterAtHorizontalBinding() ? "true" : "false");
		sb.append("$OZ$");

		sb.append("viewer.stylejson=");
		sb.append(mi.getDocument().getViewerOptions().getStyleJson());
		sb.append("$OZ$");

		sb.append("viewer.participant=");
		sb.append(mi.getDocument().getViewerOptions().getParticipant());
		sb.append("$OZ$");

		sb.append("ozsystem.user_name=");
		sb.append(mi.getDocument().getUserInfo().getUserName());
		sb.append("$OZ$");
		
		sb.append("ozsystem.user_id=");
		sb.append(mi.getDocument().getUserInfo().getUserId());
		sb.append("$OZ$");
		
		sb.append("ozsystem.location_address=");
		sb.append(mi.getDocument().getUserInfo().getLocationAddress());
		sb.append("$OZ$");
		
		sb.append("ozsystem.location_latitude=");
		sb.append(OZ.numberText(Double.valueOf(mi.getDocument().getUserInfo().getLatitude())));
		sb.append("$OZ$");
		
		sb.append("ozsystem.location_longitude=");
		sb.append(OZ.numberText(Double.valueOf(mi.getDocument().getUserInfo().getLongitude())));
		sb.append("$OZ$");
		
		sb.append("global.timezone=");
		sb.append(FormatRegistry.getTimeZoneId());
		sb.append("$OZ$");

		sb.append("global.datetime_locale=");
		sb.append(FormatRegistry.getLocaleName());
		sb.append("$OZ$");
		
		sb.append("ozd.includeinputmeta=");
		sb.append(mi.getDocument().getOzdInfo().isIncludeInputMeta() ? "true" : "false");
		sb.append("$OZ$");

		sb.append("ozd.revision_formparam=");
		sb.append(mi.getDocument().getOzdInfo().getRevisionFormParam());
		sb.append("$OZ$");

		sb.append("connection.inputjson=");
		sb.append(mi.getInputJson());
		sb.append("$OZ$");
		
		sb.append("ozd.protectedits=");
		sb.append(mi.getDocument().getOzdInfo().getProtectEdits());
		sb.append("$OZ$");

		sb.append("ozd.revision_protectedits=");
		sb.append(mi.getDocument().getOzdInfo().getRevisionProtectEdits());
		sb.append("$OZ$");

		sb.append("eform.textbox_passwordchar=");
		sb.append(mi.getDocument().getEformOptions().getTextboxPasswordChar());
		sb.append("$OZ$");
		
		sb.append("eform.signpad_keepbackgroundcolor=");
		sb.append(mi.getDocument().getEformOptions().isSignpadKeepBackgroundColor() ? "true" : "false");
		sb.append("$OZ$");
		
		sb.append("eform.allow_duplicated_formid=");
		sb.append(mi.getDocument().getEformOptions().isAllowDuplicatedFormId() ? "true" : "false");
		sb.append("$OZ$");
		
		sb.append("eform.allow_duplicated_radioitem=");
		sb.append(mi.getDocument().getEformOptions().isAllowDuplicatedRadioItem() ? "true" : "false");
		sb.append("$OZ$");
		
		// The user-defined format and simple text rendering are written only when present or
		// enabled, so a reader has to treat their absence as the default.
		if (mi.getDocument().getViewerOptions().getUserDefinedFormat() != null) {
			sb.append("viewer.userdefined_format_json=");
			sb.append(mi.getDocument().getViewerOptions().getUserDefinedFormat().toJson());
			sb.append("$OZ$");
		}
		
		if (mi.getDocument().getSvgOptions().isUseSimpleTextRendering()) {
			sb.append("svg.usesimpletextrendering=true$OZ$");
		}
		
		return OZ.toBytes(sb.toString());
	}
	
	public static void applyReportSettings(ReportViewer context, ModelItem mi, String sourceStr) {
		
		// The compatibility string is read before applyViewerOptions loads the saved options, so
		// the alternative-report check below uses the value in effect before this call.
		String alterOption = mi.getDocument().getViewerOptions().getCompatibility();

		OZPEvaluatorNew parser = new OZPEvaluatorNew(sourceStr, context.app.getParamCache());
		context.app.getParamCache().parse(sourceStr, "$OZ$");
		ReportParser rp = new ReportParser(parser);
		String curStr = "";
		IntHolder count;
		String result = "";
		
		rp.applyViewerOptions(mi.getDocument().getViewerOptions(), true);

		curStr = "";
		// On reload the current input JSON is set aside and restored after applyItemParams, so the
		// saved JSON does not replace it.
		if (mi.getDocument().getOzdInfo().isReloading()) {
			curStr = mi.getInputJson();
		}
		
		count = new IntHolder(0);
		// The saved alternative report name is applied only when the compatibility string contains
		// the ignore option and not its negated form with a leading "!".
		if (!OZ.isEmpty(alterOption) &&
			alterOption.indexOf("alternativereport_ignore_reportname_param") >= 0 &&
			alterOption.indexOf("!alternativereport_ignore_reportname_param") < 0  ) {
			result = parser.evaluate("connection.alternativereportname", "", "", count);
			if( count.value != 0)
				mi.setAlternativeReportName(result);
		}
		rp.applyItemParams(mi, true);
		if (mi.getDocument().getOzdInfo().isReloading()) {
			mi.setInputJson(curStr);
		}
		
		rp.applyUserInfo(mi.getDocument().getUserInfo(), true);
		
		// count is reused by every evaluate call, and each setter below runs only when evaluate
		// leaves it non-zero.
		result = parser.evaluate("global.timezone", "", "", count);
		if (count.value != 0) {
			FormatRegistry.setTimeZone(result);
		}
		
		result = parser.evaluate("global.datetime_locale", "", "", count);
		if (count.value != 0) {
			FormatRegistry.setDatetimeLocale(result);
		}

		// Input-meta, revision form parameter and protect-edit settings come from the saved text
		// only on first load; a reload keeps the current values.
		if (!mi.getDocument().getOzdInfo().isReloading()) {
			result = parser.evaluate("ozd.includeinputmeta", "", "", count);
			if (count.value != 0) {
				mi.getDocument().getOzdInfo().setIncludeInputMeta(NumberFormatter.parseBoolean(result, false));
			}

			result = parser.evaluate("ozd.revision_formparam", "", "", count);
			if (count.value != 0) {
				mi.getDocument().getOzdInfo().setRevisionFormParam(result);
			}

			result = parser.evaluate("ozd.protectedits", "", "", count);
			if (count.value != 0) {
				mi.getDocument().getOzdInfo().setProtectEdits(result);
			}

			result = parser.evaluate("ozd.revision_protectedits", "", "", count);
			if (count.value != 0) {
				mi.getDocument().getOzdInfo().setRevisionProtectEdits(result);
			}
		}
		result = parser.evaluate("eform.textbox_passwordchar", "", "", count);
		if (count.value != 0) {
			if (!OZ.isEmpty(result))
				mi.getDocument().getEformOptions().setTextboxPasswordChar(result.charAt(0));
		}
		result = parser.evaluate("eform.signpad_keepbackgroundcolor", "", "", count);
		if (count.value != 0) {
			mi.getDocument().getEformOptions().setSignpadKeepBackgroundColor(NumberFormatter.parseBoolean(result, false));
		}

		result = parser.evaluate("eform.allow_duplicated_formid", "", "", count);
		if (count.value != 0) {
			// When bit 1 of the definition mask is set, the saved duplicate form-id value is
			// ignored; bit 2 does the same for duplicate radio items below.
			if ((mi.getDocument().getEformOptions().getDefinitionMask() & 1) == 0) {
				mi.getDocument().getEformOptions().setAllowDuplicatedFormId(NumberFormatter.parseBoolean(result, false));
			}
		}
		
		result = parser.evaluate("eform.allow_duplicated_radioitem", "", "", count);
		if (count.value != 0) {
			if ((mi.getDocument().getEformOptions().getDefinitionMask() & 2) == 0) {
				mi.getDocument().getEformOptions().setAllowDuplicatedRadioItem(NumberFormatter.parseBoolean(result, false));
			}
		}

		result = parser.evaluate("svg.usesimpletextrendering", "", "", count);
		if (count.value != 0) {
			mi.getDocument().getSvgOptions().setUseSimpleTextRendering(NumberFormatter.parseBoolean(result, false));
		}
	}
	
	public static byte[] buildSubReportParams(ModelItem mi) {
		// Subset of buildUserDefineParams for sub reports: the three report names, the alternative
		// option and JSON, and the input JSON, which applyReportNames reads back.
		StringBuffer sb = new StringBuffer();

		sb.append("connection.headerreportname=");
		sb.append(ShapeGeometry.buildReportName(mi.getHeaderReportFolder(), mi.getHeaderReportName()));
		sb.append("$OZ$");

		sb.append("connection.footerreportname=");
		sb.append(ShapeGeometry.buildReportName(mi.getFooterReportFolder(), mi.getFooterReportName()));
		sb.append("$OZ$");

		sb.append("connection.alternativereportname=");
		sb.append(ShapeGeometry.buildReportName(mi.getAlternativeReportFolder(), mi.getAlternativeReportName()));
		sb.append("$OZ$");

		sb.append("connection.alternativereportoption=");
		sb.append(mi.getAlternativeReportOption());
		sb.append("$OZ$");

		sb.append("connection.alternativereport_json=");
		sb.append(mi.getAlternativeReportJson());
		sb.append("$OZ$");

		sb.append("connection.inputjson=");
		sb.append(mi.getInputJson());
		sb.append("$OZ$");

		return OZ.toBytes(sb.toString());
	}
	
	public static void applyReportNames(ReportViewer context, ModelItem mi, String sourceStr) {
		
		// The compatibility string is read before applyItemParams runs, as in applyReportSettings.
		String alterOption = mi.getDocument().getViewerOptions().getCompatibility();
		OZPEvaluatorNew parser = new OZPEvaluatorNew(sourceStr, context.app.getParamCache());
		context.app.getParamCache().parse(sourceStr, "$OZ$");
		ReportParser rp = new ReportParser(parser);
		String result = "";

		// Here the alternative report name is set after applyItemParams, the reverse of the order
		// in applyReportSettings.
		rp.applyItemParams(mi, true);
		if( !OZ.isEmpty(alterOption) ) {
			IntHolder count = new IntHolder(0);
			if( alterOption.indexOf("alternativereport_ignore_reportname_param") >= 0 && 
				alterOption.indexOf("!alternativereport_ignore_reportname_param") < 0  ) {
				result = parser.evaluate("connection.alternativereportname", "", "", count);
				if( count.value != 0)
					mi.setAlternativeReportName(result);
			}
		}
	}

	/**
	 * Delegates to the reader, so it needs a loaded document.
	 */
	public boolean isProtected() {
		return this.reader.isProtected();
	}

	/**
	 * The document was changed since it was saved (from the archive's header).
	 */
	public boolean isDirty() {
		// Set by the constructors and replaced from the archive header only in the OZD branch of
		// loadDocument.
		return dirty;
	}

	/**
	 * Name of the wrapper class the document archive asks the viewer to load, or null.
	 */
	public String getWrapperClass() {
		// Delegates to the reader's header, so it is valid only after loadDocument has parsed the
		// archive.
		return this.reader.getHeader().getWrapperClass();
	}
}
