/*
 * Runs report exports: each per-format export method asks buildOutputPath for a target path,
 * creates or reuses the matching exporter field, runs it, releases it unless the keep-open rule
 * applies, and reports the outcome through exportCommand. exportCommand may pass the new files
 * through a barcode library, then notifies the host with the result, folder, file name, an item
 * count and the newly added file paths. Every exporter appends its output paths to the shared
 * fileList; fileStartIndex and fileOffset record how far that list has already been reported and
 * encoded. setCurrentPage must run before an export, because settings, documentInfo and
 * currentPage all come from it. beginExport and endExport park and restore the viewer's export
 * streams around zipped exports, and zipExportedFiles packs the recorded files. When
 * OZReportAPI.isMemFileAPI() is true, file reads, writes and deletes go to the Hashtable held by
 * MemoryFileOutputStream.FILES, keyed by path.
 */
package oz.viewer.export;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import core.error.DataSetIndexException;
import app.base.config.Features;
import common.io.IoRuntimeException;
import common.io.memory.MemoryFileOutputStream;
import oz.Accessor;
import oz.ApiContext;
import oz.BindFileHelper;
import oz.Disposable;
import oz.PropertyIterator;
import oz.LookupTable;
import oz.OZ;
import oz.ObjectList;
import oz.api.OZReportAPI;
import oz.archive.zip.ArchiveEntry;
import oz.archive.zip.ZipOutput;
import oz.client.Point2;
import oz.client.Rect;
import oz.client.shape.LayoutDocument;
import oz.export.barcode.BarcodeExporter;
import oz.export.barcode.BarcodeResult;
import oz.export.bitmap.BitmapExporter;
import oz.export.braille.BrailleTextExporter;
import oz.export.chart.ChartExporter;
import oz.export.excel.ExcelExporter;
import oz.export.fragment.FragmentExporter;
import oz.export.hwpml.Html5Exporter;
import oz.export.hwpml.HwpmlExporter;
import oz.export.hwpml.RtfExporter;
import oz.export.image.ImageExporter;
import oz.export.model.PageExporter;
import oz.export.pdf.DocumentExporter;
import oz.export.pdf.PdfExporter;
import oz.export.ppt.PptExporter;
import oz.export.sheet.SpreadsheetExporter;
import oz.export.sheet.braille.BrailleExporter;
import oz.export.svg.SvgExporter;
import oz.export.text.TextExporter;
import oz.export.text.hdm.HdmConverter;
import oz.export.tiff.TiffExporter;
import oz.export.vector.VectorExporter;
import oz.export.html.XmlExporter;
import oz.viewer.cache.ReportCache;
import oz.viewer.document.DocumentLoader;
import oz.viewer.error.ErrorReporter;
import oz.viewer.events.EventMessages;
import oz.viewer.layout.LayoutItem;
import oz.viewer.navigation.Navigator;
import oz.viewer.params.ChangeSet;
import oz.viewer.output.OutputHolder;
import oz.viewer.params.ValueList;
import oz.viewer.report.PageRangeParams;
import oz.viewer.report.PageSelection;
import oz.viewer.report.ReportViewer;
import oz.viewer.text.Messages;
import oz.viewer.settings.DocSettings;
import oz.viewer.settings.ExportSettings;
import oz.viewer.settings.LayoutCache;
import oz.viewer.settings.MailSettings;
import oz.viewer.settings.PageWriterSettings;
import oz.viewer.settings.TextSettings;
import oz.viewer.options.FindPanel;
import oz.viewer.ui.dialog.MailDialog;
import oz.viewer.ui.dialog.OverwriteDialog;

/**
 * Holds one lazily created exporter per output format plus the export state shared between calls;
 * dispose releases all of them and clears the document references.
 */
public class ExportController implements Disposable {
	@Override
	protected void finalize() throws Throwable {
		// The disposed flag makes this call a no-op when dispose has already run.
		dispose();
		super.finalize();
	}

	/**
	 * Guards dispose so a repeated call, for example from finalize after an explicit dispose,
	 * releases nothing twice.
	 */
	protected boolean disposed = false;

	public void dispose() {
		if (disposed == true) return;
		
		// The progress panel is hidden and detached from its parent container before it is
		// disposed, so no component stays attached to a released panel.
		if (progressDialog != null) {
			progressDialog.setVisible(false);
			if (progressDialog.getParent() != null) progressDialog.getParent().remove(progressDialog);			
			progressDialog.dispose();
			progressDialog = null;
		}
		if (pageWriter != null) {
			pageWriter.dispose();
			pageWriter = null;
		}
		disposePageExporter();
		disposeTableExporter();
		disposeMailExporter();
		disposeSpreadsheetExporter();
		disposeBrailleExporter();
		disposePptExporter();
		disposeTextExporter();
		disposeXmlExporter();
		disposeWordExporter();
		disposeRtfExporter();
		disposeHtmlExporter();
		disposeLayoutExporter();
		disposeChartExporter();
		disposeImageExporter();
		disposePdfExporter();
		clearBarcodeExporter();
		disposeBitmapExporter();
		// docxExporter and backupExporter have no helper method, so they are released here
		// directly; the docx exporter is closed rather than disposed.
		if (docxExporter != null) {
			docxExporter.close();
			docxExporter = null;
		}
		if (backupExporter != null) {
			backupExporter.dispose();
			backupExporter = null;
		}
		
		// The flag is set only after every release above has run; the document references are then
		// dropped, so a later setCurrentPage is needed before any export.
		disposed = true;
		fileCache = null;
		currentPage = null;
		fileList = null;
		documentInfo = null;
		settings = null;
		exportTask = null;		
	}

	/**
	 * Each helper below releases its exporter and nulls the field, so the next export of that
	 * format builds a fresh exporter; the release call differs by type (dispose, close or
	 * release).
	 */
	final void disposePageExporter() {
		if (pageExporter != null) {
			pageExporter.dispose();
			pageExporter = null;
		}
	}

	final void disposeTableExporter() {
		if (tableExporter != null) {
			tableExporter.dispose();
			tableExporter = null;
		}
	}

	final void disposeMailExporter() {
		if (mailExporter != null) {
			mailExporter.dispose();
			mailExporter = null;
		}
	}

	final void disposeSpreadsheetExporter() {
		if (spreadsheetExporter != null) {
			spreadsheetExporter.dispose();
			spreadsheetExporter = null;
		}
	}

	final void disposeBrailleExporter() {
		if (brailleExporter != null) {
			brailleExporter.close();
			brailleExporter = null;
		}
	}

	final void disposePptExporter() {
		if (pptExporter != null) {
			pptExporter.dispose();
			pptExporter = null;
		}
	}

	final void disposeTextExporter() {
		if (textExporter != null) {
			textExporter.dispose();
			textExporter = null;
		}
	}

	final void disposeXmlExporter() {
		if (xmlExporter != null) {
			xmlExporter.dispose();
			xmlExporter = null;
		}
	}

	final void disposeWordExporter() {
		if (wordExporter != null) {
			wordExporter.dispose();
			wordExporter = null;
		}
	}

	final void disposeRtfExporter() {
		if (rtfExporter != null) {
			rtfExporter.dispose();
			rtfExporter = null;
		}
	}

	final void disposeHtmlExporter() {
		if (htmlExporter != null) {
			htmlExporter.release();
			htmlExporter = null;
		}
	}

	final void disposeLayoutExporter() {
		if (layoutExporter != null) {
			layoutExporter.release();
			layoutExporter = null;
		}
	}

	final void disposeChartExporter() {
		if (chartExporter != null) {
			chartExporter.dispose();
			chartExporter = null;
		}
	}

	final void disposeImageExporter() {
		if (imageExporter != null) {
			imageExporter.dispose();
			imageExporter = null;
		}
	}

	final void disposePdfExporter() {
		if (pdfExporter != null) {
			pdfExporter.release();
			pdfExporter = null;
		}
	}

	/**
	 * The barcode exporter has no release call here; only the reference is dropped.
	 */
	final void clearBarcodeExporter() {
		if (barcodeExporter != null) {
			barcodeExporter = null;
		}
	}

	final void disposeBitmapExporter() {
		if (bitmapExporter != null) {
			bitmapExporter.dispose();
			bitmapExporter = null;
		}
	}

	String lastExportPath = "";
	public boolean openAfterExport;
	public boolean showProgress;
	public boolean useTempFolder;
	public boolean extensionChanged;
	/**
	 * Base path for buildOutputPath, which overwrites it with the derived path; fillFileInfo and
	 * fillExportParams split it into folder and file name.
	 */
	public String outputPath;
	
	private boolean showDialogs;
	DocSettings settings;
	Navigator documentInfo;
	/**
	 * Index in fileList where applyBarcodeLibrary starts; it is moved to the list size after each
	 * run, so each file is encoded once.
	 */
	int fileOffset;
	
	private boolean exportPending;
	/**
	 * checkAuthorization returns the negation of this flag.
	 */
	boolean hadError;
	/**
	 * Output paths appended by the exporters, which get this list in their constructors;
	 * exportBytes swaps it out temporarily, and exportCommand reports the entries from
	 * fileStartIndex on.
	 */
	ObjectList fileList;
	private ExportTask exportTask;
	DocumentLoader currentPage;
	/**
	 * Set on construction and by setCurrentPage; the export methods clear it at their start, and
	 * exportBytes sets it again when its internal page-writer run throws.
	 */
	boolean resetNeeded;
	/**
	 * Filled by buildOutputPath with the extension text after the last '.', not a full name;
	 * exportCommand appends it to the reported file name when extensionChanged is set.
	 */
	String fileName;
	
	ReportCache pageWriter;
	/**
	 * Field names need not match their types: pageExporter and backupExporter are PdfExporter,
	 * tableExporter is TiffExporter, mailExporter is ExcelExporter, pdfExporter is SvgExporter and
	 * layoutExporter is PageExporter.
	 */
	PdfExporter pageExporter;
	/**
	 * Used only by exportBackupPdf, which creates and releases it within one call.
	 */
	private PdfExporter backupExporter;
	TiffExporter tableExporter;
	ExcelExporter mailExporter;
	SpreadsheetExporter spreadsheetExporter;
	BrailleExporter brailleExporter;
	PptExporter pptExporter;
	TextExporter textExporter;
	XmlExporter xmlExporter;
	HwpmlExporter wordExporter;
	RtfExporter rtfExporter;
	Html5Exporter htmlExporter;
	PageExporter layoutExporter;
	ChartExporter chartExporter;
	ImageExporter imageExporter;
	SvgExporter pdfExporter;
	private BarcodeExporter barcodeExporter;
	BitmapExporter bitmapExporter;

	/**
	 * exportFile builds a task with sync false when this is 0 and true for any other value.
	 */
	public int exportMode;
	ReportViewer viewer;
	FindPanel progressDialog;
	/**
	 * Running total of pages and barcodes counted by exportBytes; addBarcodes passes it to the
	 * origin module.
	 */
	private int processedCount;

	public ExportController() {
		// The default controller shows dialogs and has no viewer, so methods that reach the viewer
		// need the two-argument constructor.
		this(true, null);
	}

	boolean documentLoaded;

	/**
	 * Sets every exporter field to null, so each format's exporter is built on its first export;
	 * showProgress, openAfterExport and useTempFolder start true.
	 */
	public ExportController(boolean showDlg, ReportViewer viewer) {
		currentPage = null;
		this.viewer = viewer;
		this.settings = null;
		this.documentInfo = null;
		this.outputPath = "";
		this.exportPending = false;
		this.hadError = false;
		this.fileOffset = 0;
		this.resetNeeded = true;
		this.pageWriter = null;

		showProgress = true;
		openAfterExport = true;
		useTempFolder = true;
		showDialogs = showDlg;
		extensionChanged = false;

		brailleExporter = null;
		pageExporter = null;
		backupExporter = null;
		tableExporter = null;
		mailExporter = null;
		spreadsheetExporter = null;
		pptExporter = null;
		textExporter = null;
		xmlExporter = null;
		wordExporter = null;
		rtfExporter = null;
		htmlExporter = null;
		layoutExporter = null;
		chartExporter = null;
		imageExporter = null;
		pdfExporter = null;
		barcodeExporter = null;
		bitmapExporter = null;

		exportMode = 0;

		processedCount = 0;

		tempDone = false;
		// -1 is the starting value; exportCommand stores a real command code here when keep-open
		// defers the barcode library.
		pendingCommand = -1;

		sessionStarted = false;
		silent = false;
		fileCache = null;

		// The list is typed for String entries, since the exporters append path strings.
		fileList = new ObjectList(String.class);

		documentLoaded = false;
		exportTask = null;
		exportDone = false;
		fileStartIndex = 0;
		inInternalExport = false;
	}

	/**
	 * Chooses how the export task runs: in API mode or with progress mode 3 the task runs on the
	 * calling thread through doInBackground, with no panel; otherwise the progress panel drives
	 * it.
	 */
	public void runExport(boolean sync) {
		int exportId = settings.getOptions().getProgressMode();
		boolean visible = false;
		// Both paths call viewer.beginExport and then beginExport before the task runs;
		// beginExport reads settings, so setCurrentPage must have been called first.
		if (OZReportAPI.isAPI() || exportId == 3) {
			viewer.beginExport();
			beginExport();
			exportTask.doInBackground();
			return;
		}

		// The panel is created once and reused by later exports until dispose releases it.
		if (progressDialog == null) {
			progressDialog = new FindPanel(viewer);
		}

		// Visibility: mode 1 shows the panel only when dialogs are enabled and the application
		// allows progress display; mode 2 always shows it; for example mode 1 with showDialogs
		// false runs with a hidden panel.
		if (exportId == 1 && showDialogs) {
			if (viewer.app.isShowProgress()) {
				visible = true;
			}
		} else if (exportId == 2) {
			visible = true;
		}
		String title = "";
		String message = "";
		title = viewer.getSessionStore().get("EXPORT_PROGRESSBAR_TITLE");
		message = viewer.getSessionStore().get("EXPORT_PROGRESSBAR_MESSAGE");
		// The session-store title wins; message 61045 is used only when the stored title is empty.
		if (OZ.isEmpty(title)) title = Messages.get("61045");
		progressDialog.setMessage(0, title);
		// The second message line is set only when a message was stored.
		if (message.length() > 0)
			progressDialog.setMessage(1, message);
		progressDialog.setIcon(3);
		progressDialog.repaint();
		viewer.beginExport();
		beginExport();
		// The panel starts the task with the chosen visibility and the caller's sync flag.
		progressDialog.start(visible, exportTask, sync);
	}

	public ExportTask getExportTask() {
		return exportTask;
	}

	/**
	 * Must precede any export: it takes the navigator and the pending job's settings from the page
	 * and marks that state for a reset.
	 */
	public void setCurrentPage(DocumentLoader curPage) {
		this.currentPage = curPage;
		this.documentInfo = curPage.getNavigator();
		this.settings = curPage.peekPendingJob();
		this.resetNeeded = true;
		// documentLoaded is refreshed only when a viewer is attached; otherwise it keeps its last
		// value.
		if (viewer != null)
			documentLoaded = viewer.hasFlag(currentPage, false);
	}

	/**
	 * Fills the file part of a parameter set for the host from outputPath, with zip switched off
	 * and empty zip fields.
	 */
	public void fillFileInfo(ChangeSet changeSet) {
		String path = "";
		String fileName = "";
		String tmp = outputPath;
		tmp = OZ.replace(tmp, "\\", "/");
		// The path is split at the last '/': for "/tmp/out/report.pdf" path is "/tmp/out/" and
		// fileName "report.pdf"; with no '/' both stay "".
		int pos = tmp.lastIndexOf('/');
		if (pos >= 0 && pos < tmp.length()) {
			path = tmp.substring(0, pos + 1);
			fileName = tmp.substring(pos + 1, tmp.length());
		}

		changeSet.put("filename", fileName);
		changeSet.put("path", path);
		changeSet.put("zip", false, true);
		changeSet.put("zippassword", false, true);
		changeSet.put("zippath", "");
		changeSet.put("zipfilename", "");
	}

	/**
	 * Fills the full export parameter set: file and zip names, flags from the document options and
	 * from the format's ExportSettings, and the page mode.
	 */
	public void fillExportParams(ChangeSet changeSet, boolean sync, ExportSettings exportSettings) {
		String path = "";
		String fileName = "";
		String tmp = outputPath;
		tmp = OZ.replace(tmp, "\\", "/");
		int pos = tmp.lastIndexOf('/');
		if (pos >= 0 && pos < tmp.length()) {
			path = tmp.substring(0, pos + 1);
			fileName = tmp.substring(pos + 1, tmp.length());
		}
		settings.getOptions().getFormat();
		changeSet.put("zip", settings.getOptions().isZip(), true);
		changeSet.put("zippassword", !OZ.isEmpty(settings.getOptions().getZipPassword()), true);

		String zipFilePath = "";
		String zipFileName = "";
		zipFilePath = settings.getOptions().getZipPath();
		// Zip folder fallback, only while zipping: the options' zip path, else the format's path,
		// else the options' path.
		if (settings.getOptions().isZip() && OZ.isEmpty(zipFilePath)) {
			zipFilePath = exportSettings.getPath();
			if (OZ.isEmpty(zipFilePath))
				zipFilePath = settings.getOptions().getPath();
		}

		zipFileName = settings.getOptions().getZipFileName();
		// The zip file name falls back the same way: zip name, else the format's file name, else
		// the options' file name.
		if (settings.getOptions().isZip() && OZ.isEmpty(zipFileName)) {
			zipFileName = exportSettings.getFileName();
			if (OZ.isEmpty(zipFileName))
				zipFileName = settings.getOptions().getFileName();
		}

		// Names longer than four characters get ".zip" unless they already end with it, so
		// "report" becomes "report.zip"; a name of four characters or fewer is left unchanged.
		if (zipFileName.length() > 4) {
			String ext = zipFileName.substring(zipFileName
					.length() - 4,
					zipFileName.length());
			if (OZ.compare(ext, ".zip") != 0) {
				zipFileName += ".zip";
			}
		}

		// When zipping, the reported folder is the zip folder rather than the folder taken from
		// outputPath.
		if (settings.getOptions().isZip())
			path = zipFilePath;

		changeSet.put("filename", fileName);
		changeSet.put("path", path);
		changeSet.put("zippath", zipFilePath);
		changeSet.put("zipfilename", zipFileName);

		changeSet.put("code", sync, true);
		changeSet.put("largebundle", exportSettings.isLargeBundle(), true);
		changeSet.put("exportbypage", exportSettings.isExportByPage(), true);
		changeSet.put("executefile", settings.getOptions().isExecuteFile(), true);
		changeSet.put("convertedimagedpi", exportSettings
				.getConvertedImageDpi(), false);
		changeSet.put("saveonefile", exportSettings.isOneFile(), true);
		changeSet.put("savemultidoc", settings.getOptions().isMultiDoc(), true);
		changeSet.put("silentexecute", viewer.autoFit, true);

		String pageMode = "";
		// Page modes map 1 to "All", 2 to "Current", 3 to "Selected" and 4 to "Range"; only Range
		// also sends the page range, and any other value sends an empty mode.
		int sourcePage = exportSettings.getPageMode();
		if (sourcePage == 1)
			pageMode = "All";
		else if (sourcePage == 2)
			pageMode = "Current";
		else if (sourcePage == 3)
			pageMode = "Selected";
		else if (sourcePage == 4) {
			pageMode = "Range";
			changeSet.put("pagerange", exportSettings.getPageRange());
		}

		changeSet.put("pagemode", pageMode);
		changeSet.put("savelabel", exportSettings.isSaveLabel(), true);
		changeSet.put("saveimage", exportSettings.isSaveImage(), true);
		changeSet.put("savebarcode", exportSettings.isSaveBarcode(), true);
		changeSet.put("savepdf417", exportSettings.isSavePdf417(), true);
		changeSet.put("saveqrbarcode", exportSettings.isSaveQrBarcode(), true);
		changeSet.put("savedatamatrixbarcode", exportSettings.isSaveDataMatrixBarcode(), true);
		changeSet.put("savehtml", exportSettings.isSaveHtml(), true);
		changeSet.put("savechart", exportSettings.isSaveChart(), true);
		changeSet.put("saveline", exportSettings.isSaveLine(), true);
		changeSet.put("savecircle", exportSettings.isSaveCircle(), true);
		changeSet.put("savearrow", exportSettings.isSaveArrow(), true);
		changeSet.put("saverect", exportSettings.isSaveRect(), true);
		changeSet.put("savecheckmark", exportSettings.isSaveCheckmark(), true);
	}

	/**
	 * Fills the word-processor keys from the word() settings; fillHwpmlParams writes the same keys
	 * from the HTML options, so the receiver reads both sets alike.
	 */
	public void fillRtfParams(ChangeSet changeSet) {
		changeSet.put("keeplabelsize", settings.word().isKeepLabelSize(), true);
		changeSet.put("saveastable", settings.word().isSaveAsTable(), true);
		changeSet.put("verttoparagraph", settings.word().isVertToParagraph(), true);
		changeSet.put("savetobackground", settings.word().isSaveToBackground(), true);
		changeSet.put("savetoheaderfooter", settings.word().isSaveToHeaderFooter(), true);
		changeSet.put("savelinkurl", settings.word().isSaveLinkUrl(), true);
		changeSet.put("savelinktoc", settings.word().isSaveLinkToc(), true);
	}

	public void fillHwpmlParams(ChangeSet changeSet) {
		changeSet.put("keeplabelsize", settings.getHtmlOptions().isKeepLabelSize(), true);
		changeSet.put("saveastable", settings.getHtmlOptions().isSaveAsTable(), true);
		changeSet.put("verttoparagraph", settings.getHtmlOptions().isVertToParagraph(), true);
		changeSet.put("savetobackground", settings.getHtmlOptions().isSaveToBackground(), true);
		changeSet.put("savetoheaderfooter", settings.getHtmlOptions().isSaveToHeaderFooter(), true);
		changeSet.put("savelinkurl", settings.getHtmlOptions().isSaveLinkUrl(), true);
		changeSet.put("savelinktoc", settings.getHtmlOptions().isSaveLinkToc(), true);
	}

	public void fillEmptyParams(ChangeSet changeSet) {

	}

	/**
	 * Turns the numeric modes of the xls options into the strings the host expects, then copies
	 * the font, removal, number, autofit, sheet-view and freeze-pane options.
	 */
	public void fillSpreadsheetParams(ChangeSet changeSet) {
		String ret = "";

		int mode = settings.getXlsOptions().getSaveMode();
		// Save modes 1 to 3 become "keepform", "ignoreprops" and "ignoreblank".
		if (mode == 1)
			ret = "keepform";
		else if (mode == 2)
			ret = "ignoreprops";
		else if (mode == 3)
			ret = "ignoreblank";

		changeSet.put("savemode", ret);

		mode = settings.getXlsOptions().getMatchMode();
		// Match mode 1 becomes "pagepersheet" and 2 "columnpersheet"; sub-mode 1 becomes
		// "rowfirst" and 2 "columnfirst".
		if (mode == 1)
			ret = "pagepersheet";
		else if (mode == 2)
			ret = "columnpersheet";

		changeSet.put("matchmode", ret);

		mode = settings.getXlsOptions().getMatchSubMode();
		if (mode == 1)
			ret = "rowfirst";
		else if (mode == 2)
			ret = "columnfirst";

		changeSet.put("matchsubmode", ret);
		changeSet.put("removeblank", settings.getXlsOptions().isRemoveBlank(), true);
		changeSet.put("usesavefont", settings.getXlsOptions().isUseSaveFont(), true);
		changeSet.put("savefont", settings.getXlsOptions()
				.getSaveFont());
		changeSet.put("savefontsize", settings.getXlsOptions().getSaveFontSize());
		changeSet.put("removeoption", settings.getXlsOptions().getRemoveOption());

		String range = settings.getXlsOptions().getRemoveRange();
		// An empty removal range is replaced by the options' default range.
		if (OZ.isEmpty(range)) {
			range = settings.getXlsOptions().getDefaultRemoveRange();
		}
		changeSet.put("removerange", range);

		changeSet.put("savetointeger", settings.getXlsOptions().isSaveToInteger(), true);
		changeSet.put("savenumbertype", settings.getXlsOptions().isSaveNumberType(), true);
		changeSet.put("savenumberformat", settings.getXlsOptions().getSaveNumberFormat());

		changeSet.put("autofit", settings.getXlsOptions().isAutoFit(), true);
		changeSet.put("autofitwidth", settings.getXlsOptions().getAutoFitWidth());
		changeSet.put("autofitheight", settings.getXlsOptions().getAutoFitHeight());
		changeSet.put("minimumcellwidth", settings.getXlsOptions().getMinimumCellWidth());
		changeSet.put("minimumcellheight", settings.getXlsOptions().getMinimumCellHeight());

		changeSet.put("savebyhtml", settings.getXlsOptions().isSaveByHtml(), true);
		changeSet.put("savelinkurl", settings.getXlsOptions().isSaveLinkUrl(), true);
		changeSet.put("savetogeneral", settings.getXlsOptions().isSaveToGeneral(), true);
		changeSet.put("savedatetype", settings.getXlsOptions().isSaveDateType(), true);
		changeSet.put("showgridlines", settings.getXlsOptions().isShowGridLines(), true);
		changeSet.put("shrinktofit", settings.getXlsOptions().isShrinkToFit(), true);
		changeSet.put("zoom", settings.getXlsOptions().getRatio());
		changeSet.put("freezepanes_row", settings.getXlsOptions().getFreezePanesRow());
		changeSet.put("freezepanes_column", settings.getXlsOptions().getFreezePanesColumn());
	}

	/**
	 * Same mapping as fillSpreadsheetParams but read from the xlsx options, without the savebyhtml
	 * and savetointeger keys.
	 */
	public void fillSpreadsheetAltParams(ChangeSet changeSet) {
		String ret = "";

		int mode = settings.getXlsxOptions().getSaveMode();
		if (mode == 1)
			ret = "keepform";
		else if (mode == 2)
			ret = "ignoreprops";
		else if (mode == 3)
			ret = "ignoreblank";

		changeSet.put("savemode", ret);

		mode = settings.getXlsxOptions().getMatchMode();
		if (mode == 1)
			ret = "pagepersheet";
		else if (mode == 2)
			ret = "columnpersheet";

		changeSet.put("matchmode", ret);

		mode = settings.getXlsxOptions().getMatchSubMode();
		if (mode == 1)
			ret = "rowfirst";
		else if (mode == 2)
			ret = "columnfirst";

		changeSet.put("matchsubmode", ret);
		changeSet.put("removeblank", settings.getXlsxOptions().isRemoveBlank(), true);
		changeSet.put("usesavefont", settings.getXlsxOptions().isUseSaveFont(), true);
		changeSet.put("savefont", settings.getXlsxOptions().getSaveFont());
		changeSet.put("savefontsize", settings.getXlsxOptions().getSaveFontSize());
		changeSet.put("removeoption", settings.getXlsxOptions().getRemoveOption());

		String range = settings.getXlsxOptions().getRemoveRange();
		// Here the empty check is a plain length test, so a null removal range is not handled.
		if (range.length() == 0) {
			range = settings.getXlsxOptions().getDefaultRemoveRange();
		}
		changeSet.put("removerange", range);

		changeSet.put("savenumbertype", settings.getXlsxOptions().isSaveNumberType(), true);
		changeSet.put("savenumberformat", settings.getXlsxOptions().getSaveNumberFormat());

		changeSet.put("autofit", settings.getXlsxOptions().isAutoFit(), true);
		changeSet.put("autofitwidth", settings.getXlsxOptions().getAutoFitWidth());
		changeSet.put("autofitheight", settings.getXlsxOptions().getAutoFitHeight());
		changeSet.put("minimumcellwidth", settings.getXlsxOptions().getMinimumCellWidth());
		changeSet.put("minimumcellheight", settings.getXlsxOptions().getMinimumCellHeight());

		changeSet.put("savelinkurl", settings.getXlsxOptions().isSaveLinkUrl(), true);
		changeSet.put("savetogeneral", settings.getXlsxOptions().isSaveToGeneral(), true);
		changeSet.put("savedatetype", settings.getXlsxOptions().isSaveDateType(), true);
		changeSet.put("showgridlines", settings.getXlsxOptions().isShowGridLines(), true);
		changeSet.put("shrinktofit", settings.getXlsxOptions().isShrinkToFit(), true);
		changeSet.put("zoom", settings.getXlsxOptions().getRatio());
		changeSet.put("freezepanes_row", settings.getXlsxOptions().getFreezePanesRow());
		changeSet.put("freezepanes_column", settings.getXlsxOptions().getFreezePanesColumn());
	}

	public String getLastExportPath() {
		return lastExportPath;
	}

	public void exportToDefault() {
		// Exports under the default name with an asynchronous start.
		exportFile("", false);
	}

	/**
	 * Builds an ExportTask for the current page and starts it through runExport; zipped exports
	 * first reject file names that contain a known format string.
	 */
	public void exportFile(String toFileName, boolean syncExport) {
		// When the current API context's flags equal 1048592, nothing is exported.
		if (ApiContext.current().flags == 1048592)
			return;

		// a zipped export refuses file names that carry a known format extension
		if (currentPage.peekPendingJob().getOptions().isZip()) {
			if (toFileName.indexOf("ozd") != -1
					|| toFileName.indexOf("hdm") != -1) {
				// "ozd" and "hdm" are removed from the name first, so only the remaining text is
				// checked against each format string in LayoutCache.FORMATS.
				String name = OZ.replace(toFileName, "ozd", "");
				name = OZ.replace(name, "hdm", "");
				LookupTable map = LayoutCache.FORMATS;
				PropertyIterator it = map.entries()
						.iterator();
				while (it.hasNext()) {
					if (name
							.indexOf(
									(String) map.get(it.next().getKey()),
									0) != -1) {
						ErrorReporter
								.report(
										1020090000,
										1020090015);

						// A match reports the error and sends a failed command with code -1, and
						// the task is never created.
						exportCommand(0, -1);
						return;
					}
				}
			}
		}

		DocSettings settings = null;
		// For zipped exports the task gets its own DocSettings filled by copyTo; otherwise it gets
		// null.
		if (currentPage.peekPendingJob().getOptions().isZip()) {
			settings = new DocSettings();
			this.settings.copyTo(settings);
		}

		// Whether the task itself is synchronous comes from exportMode, while syncExport only
		// tells runExport how to start it.
		boolean sync = exportMode == 0 ? false : true;

		exportTask = new ExportTask(this, fileList, toFileName, sync,
				settings);
		runExport(syncExport);
	}

	/**
	 * Returns false at once when the format list lacks FORMATS entry 18; otherwise it closes the
	 * viewer's documents, logs timestamps when debugging is on, hides the panel and returns the
	 * negation of hadError.
	 */
	public boolean checkAuthorization() {
		String auth = settings.getOptions().getFormat();

		if (auth.indexOf((String) LayoutCache.FORMATS.get(18)) == -1)
			return false;

		if (progressDialog != null)
			progressDialog.repaint();

		if (currentPage.peekPendingJob().getDebugOptions().isEnabled())
			viewer.logMessage(Messages.get("61077")
					+ OutputHolder.now());

		if (auth.indexOf((String) LayoutCache.FORMATS
				.get(18)) != -1) {
			// resetNeeded is cleared before closeAll runs.
			resetNeeded = false;
			viewer.closeAll();
		}

		if (progressDialog != null)
			progressDialog.repaint();

		if (currentPage.peekPendingJob().getDebugOptions().isEnabled())
			viewer.logMessage(Messages.get("61078")
					+ OutputHolder.now());

		if (progressDialog != null)
			progressDialog.setVisible(false);

		return !hadError;
	}

	/**
	 * Gives the name addBarcodes loads its module by: for an origin export the origin's title, or
	 * its file name when the title is empty; else, when the format list holds FORMATS entry 3, the
	 * library name; otherwise "".
	 */
	final String resolveExportName() {
		String s = "";
		if (ApiContext.current().originExport) {
			String title = currentPage.peekPendingJob().origin().getTitle();
			String filename = currentPage.peekPendingJob().origin().getFileName();
			s = (!OZ.isEmpty(title)) ? title : filename;
		} else if (currentPage.peekPendingJob().getOptions().getFormat().indexOf(
				(String) LayoutCache.FORMATS.get(3)) != -1) {
			s = currentPage.peekPendingJob().getOptions().getLibrary();
		}
		return s;
	}

	/**
	 * Only in memory-file mode: it applies prefixDrive, then checks the memory table for that key
	 * and for a second form of it from OZ.replaceChar; the form found is returned, else the
	 * prefixed path.
	 */
	private String resolveMemPath(String path) {
		if (OZReportAPI.isMemFileAPI()) {
			boolean isMem = false;
			path = prefixDrive(path);
			String mem_file_path = path;
			Hashtable memFiles = getMemFiles();
			if (memFiles.containsKey(mem_file_path))
				isMem = true;
			else {
				mem_file_path = OZ.replaceChar(path, '\\', '/');
				if (memFiles.containsKey(mem_file_path))
					isMem = true;
			}
			if (isMem)
				path = mem_file_path;
		}
		return path;		
	}

	/**
	 * Creates a folder named temp_ plus the current milliseconds next to the target file and
	 * points outputPath inside it, keeping the file name: "/data/out/r.pdf" becomes
	 * "/data/out/temp_<millis>/r.pdf".
	 */
	private String createTempDir(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		String mem_out_path = null;
		// Without an existing parent folder nothing changes and null is returned, so exportBytes
		// then has no folder to remove.
		if (parent != null && parent.exists()) {
			boolean isMem = OZReportAPI.isMemFileAPI();
			try {
				File temp = null;
				temp = new File(parent.getCanonicalPath()
						+ File.separator + "temp_"
						+ System.currentTimeMillis());

				// In memory-file mode no folder is created on disk; the path is only rewritten.
				boolean b = isMem ? true : temp.mkdir();
				if (b) {
					outputPath = temp.getCanonicalPath()
							+ File.separator
							+ file.getName();
					
					mem_out_path = outputPath;
				} else
					mem_out_path = null;
			} catch (Exception e) {
				// If resolving the canonical path throws, memory-file mode still builds a path
				// from the given path and the temp_ suffix, without the file name; on disk null is
				// returned.
				if (isMem) {
					outputPath = path + File.separator + "temp_"
							+ System.currentTimeMillis();
					
					mem_out_path = outputPath;
				} else
					mem_out_path = null;
			}
		}
		return mem_out_path;
		
	}

	@SneakyThrows
	private byte[] exportBytes(int type, Object origin, String path, boolean fetch_bytes) {
		byte[] bytes = null;
		Exception x = null;
		String temp = outputPath;
		ObjectList temp_list = fileList;
		
		// A fresh list collects only this run's files, which are exactly the files removed in the
		// cleanup below.
		ObjectList created = new ObjectList(String.class); 
		fileList = created;
		
		boolean isMem = OZReportAPI.isMemFileAPI();
		
		Hashtable mem_files = null;
		if (isMem) {
			mem_files = getMemFiles();
			// In memory-file mode a new empty table replaces the current one for this run; the
			// saved table is put back after the cleanup.
			MemoryFileOutputStream.FILES.set(new Hashtable());
		}

		
		String mem_out_path = createTempDir(path);
		File parent = null;
		if (mem_out_path != null) {
			parent = new File(mem_out_path).getParentFile();
		}
		

		try {
		// Type 1 is the barcode export (code 26), 2 the page writer (code 11), 3 XML (code 8), 4 a
		// backup PDF (code 3) and 5 plain text; any other type produces no bytes.
		switch (type) {
			case 1 : {
				String out_path = buildOutputPath(26);
				BarcodeResult ret = new BarcodeExporter(settings.barcode(), documentInfo, out_path, viewer, fileList).exportResult();
				processedCount += ret.count;
				if (fetch_bytes)
					bytes = ret.data;
				break;
			}
			
			case 2 :
			case 3 : {
				// Types 2 and 3 add the document's page count to processedCount before exporting.
				processedCount += documentInfo.getPageCount(true);
				if (type == 2) {
					settings.pageWriter().setAppend(false);
					settings.pageWriter().setInternal(true);
					String out_path = buildOutputPath(11);
					// While inInternalExport is set, exportCommand returns at once, so this
					// internal page-writer run sends no notification and runs no barcode library
					// pass.
					inInternalExport = true;
					// Anything thrown by the page writer is swallowed here; only resetNeeded
					// records it, and the bytes may then be null.
					try {
						exportPageWriter();
					} catch (Throwable e) {
						resetNeeded = true;
					}
					inInternalExport = false;
					
					if (fetch_bytes) {
						bytes = readFile(out_path);
					}
					break;
				}
				if (type == 3) {
					String out_path = buildOutputPath(8);
					// The XML charset is set to utf-8 before exporting.
					settings.xml().setCharset("utf-8");
					if (xmlExporter == null) {
						xmlExporter = new XmlExporter(settings.xml(), documentInfo, out_path, viewer, fileList);
					} else {
						xmlExporter.setSource(settings.xml(), documentInfo);
					}				
					xmlExporter.export();
					
					// The exporter is disposed before its file is read and the field is cleared,
					// so the next exportXml builds a new one.
					if (fetch_bytes) {
						xmlExporter.dispose();
						xmlExporter = null;
						try {
							bytes = readFile(out_path);					
						} catch (Exception e) {
							x = e;
						}
					}
				}
				break;
			}

			case 4 : {
				try {
					bytes = exportBackupPdf(buildOutputPath(3), fetch_bytes);
				} catch (Exception e) {
					x = e;
				}
				break;
			}

			case 5 : {
				String out_path = buildOutputPath(4);
				TextExporter exporter = new TextExporter(settings.text(),
						documentInfo, out_path, "TXT", viewer, fileList);
				
				try {
					if (fetch_bytes)
						bytes = exporter.exportBytes();
					else
						exporter.exportBytes();
				
				} catch (Exception e) {
					x = e;
				}
				exporter.dispose();

				break;
			}
			default : 
				break;
		}
		
		} catch (Exception e) {
			x = e;
		}
		// Each file this run created is removed through deleteFile, from the memory table or from
		// disk.
		int size = created.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				String created_path = (String) created.get(i);
				deleteFile(created_path);
			}
		}
		
		// On disk the temporary folder is removed too; File.delete does not remove a folder that
		// still has files in it.
		if (!isMem && parent != null) {
			try {
				parent.delete();
			} catch (Exception e) {}
		}
		
		fileList = temp_list;
		outputPath = temp;
		
		if (mem_files != null)
			MemoryFileOutputStream.FILES.set(mem_files);
		
		// The captured exception is rethrown only after fileList, outputPath and the memory table
		// have been restored.
		if (x != null)
			throw x;
		return bytes;
	}

	/**
	 * Writes a PDF next to the given path with "_backup.pdf" appended ("/tmp/r.pdf" gives
	 * "/tmp/r.pdf_backup.pdf"), releases the exporter, reads the file back and deletes it; the
	 * bytes are read whether or not fetch_bytes is set.
	 */
	private byte[] exportBackupPdf(String out_path, boolean fetch_bytes) {
		String pdf_path = out_path + "_backup" + ".pdf";
		
		if (backupExporter == null)
			backupExporter = new PdfExporter(settings.pdf(),
					documentInfo, pdf_path, viewer, fileList);
		else
			backupExporter.setSource(settings.pdf(),
					documentInfo);
		
		backupExporter.export();
		
		if (fetch_bytes) {
			// originExport is cleared only while the exporter is disposed and is then restored to
			// its earlier value.
			boolean originExport = ApiContext.current().originExport;
			ApiContext.current().originExport = false;
			backupExporter.dispose();
			ApiContext.current().originExport = originExport;
		} else {
			backupExporter.dispose();
		}
		// The exporter is dropped in both branches, so each call builds a new one.
		backupExporter = null;
		
		byte[] data = readFile(pdf_path);
		deleteFile(pdf_path);
		return data;
	}

	/**
	 * The memory table currently held by MemoryFileOutputStream.FILES; exportBytes swaps it during
	 * a side export.
	 */
	private Hashtable getMemFiles() {
		return (Hashtable) MemoryFileOutputStream.FILES.get();
	}

	/**
	 * Stores data under the given key, replacing any earlier entry for that path.
	 */
	private void putMemFile(byte[] data, String key) {
		Hashtable files = getMemFiles();
		files.put(key, data);
	}
	
	@SneakyThrows
	private void writeFile(byte[] data, String out_path) {
		MemoryFileOutputStream stream = new MemoryFileOutputStream(out_path);
		try {
			stream.write(data);
			stream.flush();
			fileList.append(out_path);
		} catch (IOException e) {
			throw new Exception(e.getMessage());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					throw new Exception(e.getMessage());
				}
			}
		}
	}

	/**
	 * Combines the exported PDF with an origin document through an external module: it loads the
	 * module by resolveExportName, exports the origin with exportBytes, hands both byte arrays to
	 * the module and writes its results back; the finally block reports command 3 as failed or
	 * successful.
	 */
	@SuppressWarnings("unused")
	public boolean addBarcodes() {
		String lib_name = resolveExportName();
		
		// An empty name returns false before the try, so no command is reported.
		if (OZ.isEmpty(lib_name))
			return false;
		
		// outputPath is reset to the PDF's original path so buildOutputPath(3) rebuilds the same
		// target the PDF export used.
		outputPath = settings.pdf().getOriginalPath();
		String original_path = buildOutputPath(3);
		original_path = OZ.replace(original_path, "\\", "/");
		original_path = OZ.replace(original_path, "/", File.separator);
		original_path = resolveMemPath(original_path);
		
		Exception error = null;
		
		boolean isMem = false;
		
		// isMem here is the origin-export flag, not memory-file mode; it goes to the module and
		// decides, for several results in memory-file mode, whether numbered entries are stored.
		isMem = ApiContext.current().originExport;
		
		byte[] data = null;
		OriginModule origin_module = null;
		
		List files = null;
		
		try {
		
			try {
				origin_module = new OriginModule(lib_name, isMem);
				// If the module did not load, the method returns false; error is set only when the
				// barcode library is not available either, and only then does the finally block
				// report failure.
				if (!origin_module.isLoaded()) {
					boolean loaded = false;
					try {
						BarcodeLibrary library = new BarcodeLibrary(lib_name);
						loaded = library.isAvailable();
					} catch (Exception e) {
	
					}
					if (!loaded)
						error = new Exception();
					return false;
				}
				
				int origin_type = -1;
				Object origin_src = null;
				
				byte[] origin_data = null;
				
				// the origin document is exported first so the module can combine it with the PDF
				try {
					// data holds the PDF bytes already written to original_path.
					data = readFile(original_path);
					origin_src = origin_module.createOrigin(currentPage.peekPendingJob().getItem(0).getFilterData(), currentPage.lock);
					// A null origin means there is nothing to combine: the method returns true and
					// the finally block reports success.
					if (origin_src == null)
						return true;
					origin_type = origin_module.getOriginType(origin_src);
					
					// Origin type 0 counts as failure, -1 skips the side export so origin_data
					// stays null, and any other type is exported through exportBytes.
					if (origin_type == 0) {
						error = new Exception();
						return false;
					}
					if (origin_type != -1) {
						origin_data = exportBytes(origin_type, origin_src, original_path, true);
						if (origin_data == null) {
							error = new Exception();
							return false;
						}
					}
				} catch (Exception e) {
					OZ.SEND_DEBUG("Failed to export a OriginType file : " + e.getMessage());
					error = new Exception();
					return false;
				}
				
				try {
				
					List list = origin_module.process(data, origin_data, origin_src, processedCount, new OriginFileCallback(this, original_path));
					if (list == null) {
						error = new Exception();
						throw new Exception("External module returns null.");
					}
					// A single result replaces the original: in the memory table under the same
					// key, or on disk after clearing fileList, so the list then holds only that
					// path.
					if (list.size() == 1) {
						byte[] first_value = (byte[]) list.get(0);
						if (OZReportAPI.isMemFileAPI()) {
							putMemFile(first_value, original_path);
						} else {
							fileList.clear();
							writeFile(first_value, original_path);
						}
					} else {
						int size = list.size();
						if (OZReportAPI.isMemFileAPI()) {
							files = new ArrayList();
							if (!isMem) {
								int dot = original_path
										.lastIndexOf(".");
								String temp = original_path
										.substring(0, dot);
								String ext = original_path
										.substring(dot);
								// Further results get numbered names: with three results
								// "/out/r.pdf" yields "/out/r.pdf", "/out/r_2_1.pdf" and
								// "/out/r_3_1.pdf", because the added 1 is concatenated as text.
								for (int i = 0; i < size; i++) {
									String current = original_path;
									if (i > 0) {
										current = temp + "_" + (i + 1) + "_"
												+ 1 + ext;
									}
									putMemFile((byte[]) list.get(i), current);
									files.add(current);
								}
							} else {
								// For an origin export in memory-file mode, several results are
								// not stored and the original entry is removed.
								Hashtable memFiles = getMemFiles();
								memFiles.remove(original_path);
							}
						} else {
							fileList.clear();
							int dot = original_path.lastIndexOf(".");
							String temp = original_path.substring(0,
									dot);
							String ext = original_path.substring(dot);
							for (int i = 0; i < size; i++) {
								String current = original_path;
								if (i > 0) {
									current = temp + "_" + (i + 1)
											+ "_" + 1 + ext;

								}
								writeFile((byte[]) list.get(i), current);
							}
						}
					}
				} catch (InvocationTargetException x) {
					error = new Exception();
					throw new Exception("External module error : "
							+ x.getCause().getMessage());
				} catch (Exception x) {
					error = new Exception();
					throw new Exception("Failed to add barcode. "
							+ x.getMessage());
				} finally {
					// The viewer's queue is processed after the module call whether it succeeded
					// or failed.
					viewer.processQueue();
				}
			} catch (Exception e) {
				// Every failure above ends here, where it is reported with its message and marked
				// in error for the cleanup.
				error = new Exception();
				ErrorReporter.report(1020020000,
						1020020014, e.getMessage());
			}
		} finally {
			// On failure, memory-file mode removes the numbered keys it added and disk mode
			// deletes every path in fileList, then failure is reported for command 3; otherwise
			// success is reported.
			if (error != null) {
				if (OZReportAPI.isMemFileAPI()) {
					Hashtable memFiles = getMemFiles();
					if (files != null) {
						int size = files.size();
						for (int i = 0; i < size; i++) {
							memFiles.remove(files.get(i));
						}
						files.clear();
						files = null;
					}
				} else {
					int size = fileList.length();
					for (int i = 0; i < size; i++) {
						String str = (String) fileList.get(i);
						deleteFile(str);
					}
					fileList.clear();
				}
				exportCommand(0, 3);
			} else {
				exportCommand(1, 3);
			}
		}
		return !(error != null);
	}
	
	/**
	 * Reads a whole file into a byte array, from the memory table in memory-file mode or from
	 * disk; it returns null when nothing is found or the file cannot be opened.
	 */
	private byte[] readFile(String to_export_path) {
		byte[] temp = null;
		// Both slash kinds become File.separator before the lookup, so table keys must use the
		// platform separator.
		to_export_path = to_export_path.replace("\\",
				File.separator);
		to_export_path = to_export_path.replace("/",
				File.separator);
		boolean isMemFile = OZReportAPI.isMemFileAPI();
		if (isMemFile) {
			String mem_file_path = prefixDrive(to_export_path);
			
			Hashtable memFiles = getMemFiles();
			if (memFiles.containsKey(mem_file_path)) {
				temp = (byte[]) memFiles.get(mem_file_path);
			} else if (ApiContext.current().originExport) {
				// fall back to any stored file with the same name
				String t = File.separator + new File(mem_file_path).getName();
				Iterator it = memFiles.keySet().iterator();
				while (it.hasNext()) {
					String s = (String) it.next();
					if (s.endsWith(t)) {
						temp = (byte[]) memFiles.get(s);
						break;
					}
				}
			}
		} else {
			FileInputStream fis = null;
			try {
				try {
					fis = new FileInputStream(to_export_path);
					// The buffer is sized from available() and filled by a single read.
					temp = new byte[fis.available()];
					fis.read(temp);
					fis.close();
					fis = null;

				} catch (IOException e) {
					// A read error is only printed; the caller gets whatever temp holds at that
					// point.
					System.out.println("error occured while reading file on "
							+ to_export_path + " ");
				}

			} finally {
				try {
					if (fis != null)
						fis.close();
				} catch (IOException e) {

				}
			}
		}

		return temp;
	}

	/**
	 * Removes one file: in memory-file mode the key derived through prefixDrive and OZ helpers is
	 * dropped from the table; otherwise BindFileHelper deletes it on disk.
	 */
	private void deleteFile(String path) {
		boolean isMemFile = OZReportAPI.isMemFileAPI();
		if (isMemFile) {
			String mem_file_path = prefixDrive(path);
			Hashtable memFiles = getMemFiles();
			mem_file_path = OZ.replaceChar(mem_file_path, '\\',
					'/');
			mem_file_path = OZ.replace(mem_file_path, "/",
					File.separator);
			memFiles.remove(mem_file_path);
		} else {
			BindFileHelper.deleteFile(path);
		}
	}

	/**
	 * Adds "C:" and a separator when the options' path starts with "C:" but this path does not:
	 * "out/r.pdf" with options path "C:/reports" becomes "C:" + File.separator + "out/r.pdf".
	 */
	String prefixDrive(String path) {
		if (!path.startsWith("C:")
				&& settings.getOptions().getPath().startsWith(
						"C:")) {
			path = "C:" + File.separator + path;
		}
		return path;
	}

	/**
	 * Passes the files added since fileOffset through the page's barcode library, in memory when
	 * memory files or export streams exist, otherwise as files in the temp folder, and returns
	 * whether every encoding succeeded.
	 */
	public boolean applyBarcodeLibrary(DocumentLoader p_page,
			int exportCode) {
		String lib_name = p_page.peekPendingJob().getOptions().getLibrary();
		
		BarcodeLibrary library = null;
		// A library that fails to load is reported and gives false, which exportCommand turns into
		// a failed result.
		try {
			library = new BarcodeLibrary(lib_name);
		} catch (Exception x) {
			ErrorReporter
					.report(
							1020090000,
							1020090007,
							"Fail to load library");
			
			return false;
		}
		
		int fileCount = fileList.count();
		
		String filterData = p_page.peekPendingJob().getItem(0)
				.getFilterData();
		boolean isSuccess = true;
		if (OZReportAPI.isMemFileAPI()
				|| viewer.getExportStreams() != null) {
			
			// A library without memory support leaves the files unchanged and returns true;
			// fileOffset is not advanced in that case.
			if (!library.supportsMemory())
				return true;
			
			Hashtable memFiles = null;
			
			if (OZReportAPI.isMemFileAPI())
				memFiles = getMemFiles();
			else if (viewer.getExportStreams() != null) {
				memFiles = viewer.getExportStreams();
			}
			
			// Each key is tried as stored and then in the form OZ.replaceChar gives; the bare name
			// passed to encode is the text after the last backslash, or after the last '/' when
			// there is none.
			for (int i = fileOffset; i < fileCount; i++) {
				String memFileName = (String) fileList.get(i);
				
				int lastSlah = memFileName.lastIndexOf("\\");
				if (lastSlah == -1)
					lastSlah = memFileName.lastIndexOf("/");
				
				String orgFileName = OZ.substringFrom(memFileName,
						lastSlah + 1);
				boolean isMem = false;
				if (memFiles.containsKey(memFileName)) {
					isMem = true;
				} else {
					memFileName = OZ.replaceChar(memFileName, '\\',
							'/');
					if (memFiles.containsKey(memFileName))
						isMem = true;
				}
				
				if (isMem) {
					try {
						byte[] in;
						in = (byte[]) memFiles
								.get(memFileName);
						if (in != null && in.length > 0) {
							byte[] out = library
									.encode(orgFileName, in, filterData);

							// A null or empty result keeps the original bytes; an exception only
							// marks the run as failed and the loop goes on.
							if (out != null && out.length > 0) {
								memFiles.put(memFileName, out);
							}
						}
					} catch (Exception x) {
						isSuccess = false;
					}					
				}
			}		
			// Only files added by later exports are processed on the next call.
			fileOffset = fileCount;
		} else {
			
			// A library without file support likewise returns true with nothing done.
			if (!library.supportsFiles())
				return true;
			
			String path = viewer.app.getTempDir();
			
			// The array is sized to the whole list but filled only from fileOffset: with
			// fileOffset 2 and five files, slots 0 and 1 stay null and are skipped below.
			String[] files = new String[fileCount];
			for (int i = fileOffset; i < fileCount; i++) {
				String memFileName = (String) fileList.get(i);
				int lastSlah = memFileName.lastIndexOf("\\");
				if (lastSlah == -1)
					lastSlah = memFileName.lastIndexOf("/");
				String orgFileName = OZ.substringFrom(memFileName,
						lastSlah + 1);
				files[i] = orgFileName;
			}
			fileOffset = fileCount;
			
			// The target folder is the path configured for this export code, so encoded files land
			// in the format's own folder.
			String fieldSpec = getFieldNameForType(exportCode);
			
			try {
				path = path.replace("\\", File.separator);
				path = path.replace("/", File.separator);
				path = OZ.trimTrailing(path, File.separator.charAt(0));
				fieldSpec = fieldSpec.replace("\\", File.separator);
				fieldSpec = fieldSpec.replace("/", File.separator);
				fieldSpec = OZ.trimTrailing(fieldSpec, File.separator.charAt(0));
				isSuccess = library.encodeFiles(path, fileCount, files,
						fieldSpec, filterData);
			} catch (Exception e) {
				isSuccess = false;
			}
			
			// Each processed entry in fileList is rewritten to the target folder plus its bare
			// name, even when encodeFiles failed.
			for (int i = 0; i < fileCount; i++) {
				if (files[i] == null)
					continue;
				
				fieldSpec = fieldSpec.replace("\\", File.separator);
				fieldSpec = fieldSpec.replace("/", File.separator);
				fieldSpec = OZ.trimTrailing(fieldSpec, File.separator.charAt(0));
				String temp = fieldSpec + File.separator + files[i];
				fileList.set(i, temp);
			}
		}
		return isSuccess;
	}

	/**
	 * Maps an export code to the folder in that format's settings; codes 0, 17 and 29 share the
	 * xls options, 2 and 21 the sheet options, 14 and 15 the word options, and unknown codes give
	 * "".
	 */
	private String getFieldNameForType(int exportCode) {
		String s = "";
		switch (exportCode) {
			case 0 :
			case 17 :
			case 29 :
				s = settings.getXlsOptions().getPath();
				break;
			case 1 :
				s = settings.ppt().getPath();
				break;
			case 2 :
			case 21 :
				s = settings.sheet().getPath();
				break;
			case 3 :
				s = settings.pdf().getPath();
				break;
			case 4 :
				s = settings.text().getPath();
				break;
			case 5 :
				s = settings.csv().getPath();
				break;
			case 6 :
				s = settings.getSvgOptions().getPath();
				break;
			case 8 :
				s = settings.xml().getPath();
				break;
			case 9 :
				s = settings.xmlFile().getPath();
				break;
			case 10 :
				s = settings.tiff().getPath();
				break;
			case 11 :
				s = settings.pageWriter().getPath();
				break;
			case 13 :
				s = settings.hdm().getPath();
				break;
			case 14 :
			case 15 :
				s = settings.word().getPath();
				break;
			case 16 :
				s = settings.rtf().getPath();
				break;
			case 22 :
				s = settings.image().getPath();
				break;
			case 23 :
				s = settings.getXlsxOptions().getPath();
				break;
			case 19 :
				s = settings.chart().getPath();
				break;
			case 24 :
				s = settings.vector().getPath();
				break;
			case 26 :
				s = settings.barcode().getPath();
				break;
			case 25 :
				s = settings.fragment().getPath();
				break;
			case 28 :
				s = settings.bitmap().getPath();
				break;
			case 30 :
				s = settings.brailleText().getPath();
				break;
			case 31 :
				s = settings.braille().getPath();
				break;
			case 32 :
				s = settings.getHtmlOptions().getPath();
				break;
			case 33 :
				s = settings.hwpml().getPath();
				break;
			case 34 :
				s = settings.docx().getPath();
				break;
			case 35 :
				s = settings.hwpx().getPath();
				break;
			default :
				s = "";
				break;
		}

		return s;
	}

	/**
	 * Calls the generator class's static OZ_Get2DCodeDataEx by reflection with the page lock, the
	 * key strings, the code item's position and bounds, the first item's encoding and the output
	 * path; it returns false on any exception or when the call returns false.
	 */
	public boolean invokeBarcodeGenerator(Class barcodeGenerator,
			ObjectList keydata, int exportCode, String outPath) {
		try {
			Object codePageData = currentPage.lock;
			String[] datas = null;
			// With no keys datas stays null and is passed as null.
			int rectCount = keydata.size();
			if (rectCount > 0)
				datas = new String[rectCount];

			int idx = 0;
			for (int i = 0; i < rectCount; i++) {
				datas[idx] = (String) keydata.get(i);
				idx++;
			}

			LayoutItem entry = documentInfo.getLayoutDocument()
					.getCodeItem();
			Point2 pt = entry.getPosition();
			Rect boundPos = entry.getBounds();

			// If the class lacks that exact signature the call is skipped and the method still
			// returns true.
			Method method = null;
			try {
				method = barcodeGenerator.getMethod("OZ_Get2DCodeDataEx",
						Object.class, Integer.TYPE, String[].class,
						Integer.TYPE, Boolean.TYPE, Double.TYPE, Double.TYPE,
						Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE,
						String.class, String.class);
			} catch (Exception x) {
				method = null;
			}

			if (method != null) {
				// The null target makes this a static call; the primitive arguments are boxed to
				// match the looked-up signature.
				Boolean b = (Boolean) method
						.invoke(
								null,
								codePageData,
								rectCount,
								datas,
								exportCode,
								entry.isLinear(),
								pt.x,
								pt.y,
								boundPos.x,
								boundPos.y,
								boundPos.width,
								boundPos.height,
								settings.getItem(0).getEncoding(),
								outPath);

				if (!b) {
					return false;
				}
			}

			for (int i = 0; i < rectCount; i++)
				datas[i] = null;
			datas = null;

		} catch (Exception x) {
			return false;
		}
		return true;
	}

	/**
	 * Only when commenting is enabled: posts a "Mail" user action carrying the mail fields and the
	 * bare file names of the exported files, or all-empty fields when either argument is null.
	 */
	void sendMail(boolean sync, MailSettings mailSetting,
			ObjectList export_list) {
		ChangeSet changeSet = new ChangeSet();

		// This local list of names hides the fileList field within the method.
		ValueList fileList = new ValueList();

		if (viewer.isCommentingEnabled()) {
			if (mailSetting != null && export_list != null) {
				changeSet.put("code", sync, true);
				changeSet.put("from", mailSetting.getFrom());
				changeSet.put("sendto", mailSetting.getSendTo());
				changeSet.put("cc", mailSetting.getCc());
				changeSet.put("bcc", mailSetting.getBcc());
				changeSet.put("title", mailSetting.getTitle());
				changeSet.put("contents", mailSetting.getContents());

				int size = export_list.size();
				for (int i = 0; i < size; i++) {
					String file_full_name = (String) export_list.get(i);
					file_full_name = OZ.replaceChar(file_full_name, '\\',
							'/');
					// Each name is the text after the last '/', so "/out/a.pdf" is listed as
					// "a.pdf".
					int pos = file_full_name.lastIndexOf('/');
					String file_name = OZ.truncate(file_full_name,
							pos + 1);
					file_name = OZ.substringFrom(file_full_name, pos + 1);
					fileList.add(file_name);
				}
				changeSet.put("filename", fileList);

			} else {
				changeSet.put("code", sync, true);
				changeSet.put("from", "");
				changeSet.put("sendto", "");
				changeSet.put("cc", "");
				changeSet.put("bcc", "");
				changeSet.put("title", "");
				changeSet.put("contents", "");
				changeSet.put("filename", "");
			}

			viewer.postUserAction("Mail", changeSet.build());
		}
	}

	/**
	 * Exports with the xls options through the mailExporter field; code 17 is used for the path
	 * when code is set and 0 otherwise, and 29 when combineAll is set, but the result is always
	 * reported under code 0.
	 */
	public boolean exportMail(boolean code, boolean combineAll) {
		resetNeeded = false;
		String title = settings.getItem(0).getTitle();

		// Titles are cut to 28 characters: a 40-character title keeps its first 28.
		if (title.length() > 28)
			title = title.substring(0, 28);

		String file_name = "";

		String out_path;

		if (!combineAll) {
			out_path = buildOutputPath(code ? 17 : 0);
		} else {
			out_path = buildOutputPath(29);
		}

		// An empty path means the overwrite dialog was declined; buildOutputPath has already
		// reported the failure.
		if (OZ.isEmpty(out_path))
			return false;

		if (mailExporter == null) {
			mailExporter = new ExcelExporter(settings.getXlsOptions(), documentInfo, out_path,
					viewer, fileList, title, code, combineAll);
		} else {
			mailExporter.setSource(settings.getXlsOptions(), documentInfo,
					title);
		}

		// Keep-open rule shared by the export methods: the exporter is released unless keep-open
		// is set, but an embedded viewer at page index 0 releases it even then; a kept exporter is
		// reused on the next call through its setter.
		if (mailExporter.export(false)) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				mailExporter.dispose();
				mailExporter = null;
			}
		} else {
			exportCommand(0, 0);
			return false;
		}
		return exportCommand(1, 0);
	}

	/**
	 * Same exporter field as exportMail but with the xlsx options and code 23; a kept exporter
	 * from exportMail is reused with the xlsx options set through setSource.
	 */
	public boolean exportDoc() {
		resetNeeded = false;

		String title = settings.getItem(0).getTitle();
		if (title.length() > 28)
			title = OZ.truncate(title,
					28);

		String out_path = buildOutputPath(23);
		if (out_path.length() == 0)
			return false;

		if (mailExporter == null) {
			mailExporter = new ExcelExporter(settings.getXlsxOptions(), documentInfo, out_path,
					viewer, fileList, title, false, false);
		} else {
			mailExporter.setSource(settings.getXlsxOptions(), documentInfo,
					title);
		}

		if (mailExporter.export(true)) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				mailExporter.dispose();
				mailExporter = null;
			}
			return exportCommand(1, 23);
		} else {
			exportCommand(0, 23);
			return false;
		}
	}

	/**
	 * Presentation export under code 1, with a reusable pptExporter and the shared keep-open rule.
	 */
	public boolean exportPpt() {
		resetNeeded = false;

		String out_path = buildOutputPath(1);

		if (OZ.isEmpty(out_path))
			return false;

		if (pptExporter == null) {
			pptExporter = new PptExporter(settings.ppt(),
					documentInfo, out_path, viewer, fileList);
		} else {
			pptExporter.setSource(settings.ppt(),
					documentInfo);
		}

		if (pptExporter.export()) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				pptExporter.dispose();
				pptExporter = null;
			}
		} else {
			exportCommand(0, 1);
			return false;
		}
		return exportCommand(1, 1);
	}

	/**
	 * Sheet export under code 2; the exporter also gets the document's resources at construction.
	 */
	public boolean exportSpreadsheet() {
		resetNeeded = false;

		String out_path = buildOutputPath(2);
		if (OZ.isEmpty(out_path))
			return false;

		if (spreadsheetExporter == null) {
			spreadsheetExporter = new SpreadsheetExporter(
					settings.sheet(), documentInfo,
					out_path, viewer, fileList, settings.resources().get());
		} else {
			spreadsheetExporter.setSource(
					settings.sheet(), documentInfo);
		}

		if (spreadsheetExporter.export()) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				spreadsheetExporter.dispose();
				spreadsheetExporter = null;
			}
		} else {
			exportCommand(0, 2);
			return false;
		}
		return exportCommand(1, 2);
	}

	/**
	 * Braille export under code 31; a kept exporter is updated through setContext.
	 */
	public boolean exportBraille() {
		resetNeeded = false;

		String out_path = buildOutputPath(31);

		if (OZ.isEmpty(out_path))
			return false;

		if (brailleExporter == null) {
			brailleExporter = new BrailleExporter(
					settings.braille(), documentInfo, out_path,
					viewer, fileList, settings.resources().get());
		} else {
			brailleExporter.setContext(settings.braille(), documentInfo);
		}

		if (brailleExporter.exportDocument()) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				brailleExporter.close();
				brailleExporter = null;
			}
		} else {
			exportCommand(0, 31);
			return false;
		}
		return exportCommand(1, 31);
	}

	/**
	 * PDF export under code 3 through pageExporter.
	 */
	public boolean exportPages() {
		resetNeeded = false;

		// Without keep-open any leftover exporter is released first, so every such run starts from
		// a new exporter.
		if (pageExporter != null && !settings.getOptions().isKeepOpen()) {
			if (pageExporter != null) {
				pageExporter.dispose();
			}
			pageExporter = null;
		}

		String out_path = buildOutputPath(3);
		if (OZ.isEmpty(out_path))
			return false;

		if (pageExporter == null) {
			pageExporter = new PdfExporter(settings.pdf(),
					documentInfo, out_path, viewer, fileList);
		} else {
			pageExporter.setSource(settings.pdf(),
					documentInfo);
		}

		if (pageExporter.export()) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				pageExporter.dispose();
				pageExporter = null;
			}
		} else {
			exportCommand(0, 3);
			return false;
		}
		return exportCommand(1, 3);
	}

	public boolean exportCsv() {
		if (exportTextOrCsv(false))
			return true;
		return false;
	}

	public boolean exportTxt() {
		return exportTextOrCsv(true);
	}

	/**
	 * TXT (code 4) and CSV (code 5) share one textExporter; the "TXT" or "CSV" tag is given only
	 * at construction, as setSource passes only the settings and navigator.
	 */
	public boolean exportTextOrCsv(boolean isText) {
		TextSettings config;
		int commandCode;

		if (isText) {
			config = settings.text();
			commandCode = 4;
		} else {
			config = settings.csv();
			commandCode = 5;
		}
		resetNeeded = false;

		String output = buildOutputPath(isText ? 4 : 5);
		if (OZ.isEmpty(output))
			return false;

		if (textExporter == null) {
			if (isText) {
				textExporter = new TextExporter(config, documentInfo, output, "TXT", viewer, fileList);
			} else
				textExporter = new TextExporter(config, documentInfo, output, "CSV", viewer, fileList);
		} else
			textExporter.setSource(config, documentInfo);

		if (textExporter.export()) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				textExporter.dispose();
				textExporter = null;
			}
		} else {
			exportCommand(0, commandCode);
			return false;
		}
		return exportCommand(1, commandCode);
	}

	/**
	 * XML export under code 8 through xmlExporter, which exportBytes may also release.
	 */
	public boolean exportXml() {
		resetNeeded = false;

		String out_path = buildOutputPath(8);
		if (OZ.isEmpty(out_path))
			return false;

		if (xmlExporter == null) {
			xmlExporter = new XmlExporter(settings.xml(), documentInfo,
					out_path, viewer, fileList);
		} else {
			xmlExporter.setSource(settings.xml(), documentInfo);
		}

		if (xmlExporter.export()) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				xmlExporter.dispose();
				xmlExporter = null;
			}
		} else {
			exportCommand(0, 8);
			return false;
		}
		return exportCommand(1, 8);
	}

	/**
	 * Export under code 6 through the SvgExporter in pdfExporter; printPDF reaches the exporter
	 * only when it is constructed.
	 */
	public boolean exportPdf(boolean printPDF) {
		resetNeeded = false;

		String out_path = buildOutputPath(6);
		if (OZ.isEmpty(out_path))
			return false;

		if (pdfExporter == null) {
			pdfExporter = new SvgExporter(settings.getSvgOptions(),
					documentInfo, out_path, printPDF, viewer, fileList);
		} else {
			pdfExporter.setContext(settings.getSvgOptions(), documentInfo);
		}

		if (pdfExporter.exportPages()) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				if (pdfExporter != null) {
					pdfExporter.release();
				}
				pdfExporter = null;
			}
		} else {
			exportCommand(0, 6);
			return false;
		}
		return exportCommand(1, 6);
	}

	/**
	 * Code 9 export; the exporter is made per call and gets the extension held in fileName.
	 */
	public boolean exportXmlFile() {
		resetNeeded = false;

		String out_path = buildOutputPath(9);
		if (OZ.isEmpty(out_path))
			return false;

		DocumentExporter exporter = new DocumentExporter(settings.xmlFile(),
				documentInfo, out_path, viewer, fileList);

		if (!exporter.export(fileName)) {
			exportCommand(0, 9);
			return false;
		}
		return exportCommand(1, 9);
	}

	/**
	 * Code 24 export, also with a new exporter each call and no release call.
	 */
	public boolean exportVector() {
		resetNeeded = false;

		String out_path = buildOutputPath(24);
		if (OZ.isEmpty(out_path))
			return false;

		VectorExporter exporter = new VectorExporter(
				settings.vector(), documentInfo,
				out_path, viewer, fileList);

		if (!exporter.export(fileName)) {
			exportCommand(0, 24);
			return false;
		}
		return exportCommand(1, 24);
	}

	/**
	 * Code 25 export, also with a new exporter each call and no release call.
	 */
	public boolean exportLayout() {
		resetNeeded = false;

		String out_path = buildOutputPath(25);
		if (OZ.isEmpty(out_path))
			return false;

		FragmentExporter exporter = new FragmentExporter(settings
				.fragment(), documentInfo, out_path, viewer, fileList);

		if (!exporter.export(fileName)) {
			exportCommand(0, 25);
			return false;
		}
		return exportCommand(1, 25);
	}

	/**
	 * Code 10 export through tableExporter; a kept exporter is refreshed through update.
	 */
	public boolean exportTable() {
		resetNeeded = false;

		String out_path = buildOutputPath(10);
		if (OZ.isEmpty(out_path))
			return false;

		if (tableExporter == null)
			tableExporter = new TiffExporter(settings.tiff(),
					documentInfo, out_path, viewer, fileList);
		else {
			tableExporter
					.update(settings.tiff(),
							documentInfo);
		}

		{
			if (tableExporter.export()) {
				if (!settings.getOptions().isKeepOpen()
						|| (settings.getViewerOptions().isEmbedded() && viewer
								.getPageIndex() == 0)) {
					if (tableExporter != null) {
						tableExporter.dispose();
					}
					tableExporter = null;
				}
			} else {
				exportCommand(0, 10);
				return false;
			}
		}

		return exportCommand(1, 10);
	}

	/**
	 * Code 22 export; buildOutputPath may take the extension from the image type named in the
	 * format list.
	 */
	public boolean exportImage() {
		resetNeeded = false;

		String out_path = buildOutputPath(22);

		if (OZ.isEmpty(out_path))
			return false;

		if (imageExporter == null)
			imageExporter = new ImageExporter(settings
					.image(), documentInfo, out_path, viewer, fileList);
		else {
			imageExporter.setSource(settings.image(), documentInfo);
		}

		if (imageExporter.export()) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				imageExporter.dispose();
				imageExporter = null;
			}
		} else {
			exportCommand(0, 22);
			return false;
		}
		return exportCommand(1, 22);

	}

	/**
	 * Code 26 export; a kept exporter is reused without new settings, and releasing only drops the
	 * reference.
	 */
	public boolean exportBarcode() {
		resetNeeded = false;

		String out_path = buildOutputPath(26);
		if (OZ.isEmpty(out_path))
			return false;

		if (barcodeExporter == null)
			barcodeExporter = new BarcodeExporter(
					settings.barcode(), documentInfo, out_path, viewer, fileList);

		if (barcodeExporter.export(fileName, false)) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				barcodeExporter = null;
			}
		} else {
			exportCommand(0, 26);
			return false;
		}
		return exportCommand(1, 26);
	}

	/**
	 * Code 30 export with a per-call exporter tagged "BRL".
	 */
	public boolean exportBrailleText() {
		resetNeeded = false;

		String out_path = buildOutputPath(30);
		if (OZ.isEmpty(out_path))
			return false;

		BrailleTextExporter exporter = new BrailleTextExporter(
				settings.brailleText(), documentInfo, out_path, "BRL", viewer, fileList);

		if (!exporter.export()) {
			exportCommand(0, 30);
			return false;
		}
		return exportCommand(1, 30);
	}

	/**
	 * Writes the report document under code 11 through a ReportCache kept across calls; the
	 * document is saved and recorded in fileList only when the viewer is at page index 0, or at
	 * once when every-page is off.
	 */
	public boolean exportPageWriter() {
		// This local settings hides the field; this.settings is still used for the items.
		PageWriterSettings settings = this.settings.pageWriter();
		String out_path = buildOutputPath(11);
		if (OZ.isEmpty(out_path))
			return false;

		String guid = settings.getGuid();
		boolean isReloading = settings.isReloading();
		boolean isEveryPage = settings.isEveryPage();

		try {
			if (pageWriter == null) {

				pageWriter = new ReportCache(out_path, guid,
						isReloading, isEveryPage, viewer);
				pageWriter.setSettings(settings);

				pageWriter.initHandler();

				// The report configuration is applied only when the config feature is on and the
				// cache has one.
				if (Features.isConfigEnabled()
						&& pageWriter.getReportConfig() != null) {
					pageWriter.getReportConfig().apply(
							settings.getConfig());
				}

				// In every-page mode each loaded report is saved: the count comes from the
				// viewer's report list, or from getReportCount when that list is empty, and a
				// failed save returns false with no command reported.
				if (isEveryPage) {
					int counts = 0;
					if (viewer.getReports().length() != 0) {
						counts = viewer.getReports()
								.length();
					} else
						counts = viewer.getReportCount();

					if (counts != 0) {
						for (int i = 0; i < counts; i++) {
							DocumentLoader p_page = null;
							if (viewer.getReports().count() != 0) {
								p_page = (DocumentLoader) viewer
										.getReports().get(i);
							} else
								p_page = viewer.getReportAt(i);

							if (!pageWriter.save(p_page.getNavigator(),
									p_page.peekPendingJob().getItem(0))) {
								return false;
							}
						}
					} else if (!pageWriter.save(currentPage.getNavigator(),
							this.settings.getItem(0))) {
						return false;
					}
				} else {
					if (!pageWriter.save(currentPage.getNavigator(),
							this.settings.getItem(0))) {
						return false;
					}
				}

				// In every-page mode away from page index 0 success is reported but the cache
				// stays open for later calls.
				if (isEveryPage && viewer.getPageIndex() != 0) {
					exportCommand(1, 11);
				} else {
					pageWriter
							.saveDocument(viewer.getExportStreams());

					// The path is added only after saveDocument, so fileList never lists an
					// unsaved document.
					fileList.add(out_path);
					exportCommand(1, 11);
					if (pageWriter != null) {
						pageWriter.dispose();
						pageWriter = null;
					}
				}
			} else {
				// With a cache already open, the current page is saved and the document is
				// finished only at page index 0.
				pageWriter.setSettings(settings);
				if (!pageWriter.save(currentPage.getNavigator(),
						this.settings.getItem(0))) {
					return false;
				} else if (viewer.getPageIndex() == 0) {
					pageWriter
							.saveDocument(viewer.getExportStreams());

					fileList.add(out_path);
					exportCommand(1, 11);
					if (pageWriter != null) {
						pageWriter.dispose();
						pageWriter = null;
					}
				} else {
					exportCommand(1, 11);
				}
			}
		} catch (Throwable e) {
			exportCommand(0, 11);
			ErrorReporter.report(1020090000,
					1020090009,
					ErrorReporter.describe(e));

			if (pageWriter != null) {
				pageWriter.dispose();
				pageWriter = null;
			}
			return false;
		}
		// Only this successful path clears resetNeeded; this method does not clear it at the start
		// like the others.
		resetNeeded = false;
		return true;
	}

	/**
	 * Code 13 conversion of the layout document; without one, failure is reported before any path
	 * is built.
	 */
	public boolean exportHdm() {
		resetNeeded = false;
		String export_type = "HDM";

		LayoutDocument pageData = documentInfo.getLayoutDocument();
		if (pageData == null) {

			exportCommand(0, 13);
			return false;
		}
		String out_path = buildOutputPath(13);
		if (OZ.isEmpty(out_path))
			return false;

		HdmConverter converter = new HdmConverter(
				settings.hdm(), out_path, export_type,
				pageData, fileList);

		converter.setViewer(viewer);

		if (converter.convert())
			return exportCommand(1, 13);

		exportCommand(0, 13);
		return false;
	}

	/**
	 * Word export that builds its path with code 15 when htm2doc is set and 14 otherwise, but
	 * always reports under code 14.
	 */
	public boolean exportWordDoc(boolean htm2doc) {
		resetNeeded = false;

		String out_path = buildOutputPath(htm2doc ? 15 : 14);
		if (OZ.isEmpty(out_path))
			return false;

		if (wordExporter == null) {
			wordExporter = new HwpmlExporter(settings
					.word(), documentInfo, out_path, viewer, fileList, settings
					.resources().get());
		} else {
			wordExporter
					.setViewer(
							settings.word(),
							documentInfo);
		}

		if (wordExporter.export()) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				wordExporter.dispose();
				wordExporter = null;
			}
		} else {
			exportCommand(0, 14);
			return false;
		}
		return exportCommand(1, 14);
	}

	public boolean exportRtf() {
		resetNeeded = false;

		String out_path = buildOutputPath(16);
		if (OZ.isEmpty(out_path))
			return false;

		if (rtfExporter == null) {
			rtfExporter = new RtfExporter(settings.rtf(),
					documentInfo, out_path, viewer, fileList);
		} else {
			rtfExporter.setSource(settings.rtf(),
					documentInfo);
		}

		if (rtfExporter.export()) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				rtfExporter.dispose();
				rtfExporter = null;
			}
		} else {
			exportCommand(0, 16);
			return false;
		}
		return exportCommand(1, 16);
	}

	/**
	 * Code 32 export through htmlExporter, released with release.
	 */
	public boolean exportHtml() {
		resetNeeded = false;

		String out_path = buildOutputPath(32);
		if (OZ.isEmpty(out_path))
			return false;

		if (htmlExporter == null) {
			htmlExporter = new Html5Exporter(settings.getHtmlOptions(),
					documentInfo, out_path, viewer, fileList, settings.resources()
							.get());
		} else {
			htmlExporter.setSource(settings.getHtmlOptions(),
					documentInfo);
		}

		if (htmlExporter.export()) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				htmlExporter.release();
				htmlExporter = null;
			}
		} else {
			exportCommand(0, 32);
			return false;
		}
		return exportCommand(1, 32);
	}

	/**
	 * Code 33 export: a PageExporter fed with the hwpml settings, held in layoutExporter.
	 */
	public boolean exportSvg() {
		resetNeeded = false;

		String out_path = buildOutputPath(33);
		if (OZ.isEmpty(out_path))
			return false;

		if (layoutExporter == null) {
			layoutExporter = new PageExporter(
					settings.hwpml(), documentInfo, out_path, viewer, fileList,
					settings.resources().get());
		} else {
			layoutExporter.updateSource(
					settings.hwpml(), documentInfo);
		}

		if (layoutExporter.export()) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				layoutExporter.release();
				layoutExporter = null;
			}
		} else {
			exportCommand(0, 33);
			return false;
		}
		return exportCommand(1, 33);
	}

	/**
	 * The DOCX export (code 34): the pages as a Word document through the docx page exporter.
	 */
	public boolean exportDocx() {
		resetNeeded = false;

		String out_path = buildOutputPath(34);
		if (OZ.isEmpty(out_path))
			return false;

		if (docxExporter == null) {
			docxExporter = new oz.export.docx.PageExporter(settings.docx(), documentInfo, out_path, viewer, fileList,
					settings.resources().get());
		} else {
			docxExporter.setContext(settings.docx(), documentInfo);
		}

		if (docxExporter.exportDocument()) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				docxExporter.close();
				docxExporter = null;
			}
		} else {
			exportCommand(0, 34);
			return false;
		}
		return exportCommand(1, 34);
	}

	oz.export.docx.PageExporter docxExporter;

	/**
	 * The HWPX export (code 35): the pages as the word processor's XML package.
	 */
	public boolean exportHwpx() {
		resetNeeded = false;

		String out_path = buildOutputPath(35);
		if (OZ.isEmpty(out_path))
			return false;

		oz.export.hwpml.HwpxExporter exporter = new oz.export.hwpml.HwpxExporter(settings.hwpx(), documentInfo, out_path, viewer,
				fileList);
		// The exporter is made and disposed within the call, and the result is reported whether it
		// succeeded or not.
		boolean done = exporter.export();
		exporter.dispose();
		return exportCommand(done ? 1 : 0, 35);
	}

	/**
	 * Code 19 export through chartExporter.
	 */
	public boolean exportChart() {
		resetNeeded = false;

		String out_path = buildOutputPath(19);
		if (OZ.isEmpty(out_path))
			return false;

		if (chartExporter == null) {
			chartExporter = new ChartExporter(
					settings.chart(), documentInfo, out_path, viewer, fileList);
		} else {
			chartExporter.setSource(
					settings.chart(), documentInfo);
		}

		if (chartExporter.export()) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				chartExporter.dispose();
				chartExporter = null;
			}
		} else {
			exportCommand(0, 19);
			return false;
		}
		return exportCommand(1, 19);
	}

	public void setSilent(boolean val) {
		this.silent = val;
	}

	/**
	 * Code 28 export through bitmapExporter.
	 */
	public boolean exportBitmap() {
		resetNeeded = false;

		String out_path = buildOutputPath(28);

		if (OZ.isEmpty(out_path))
			return false;

		if (bitmapExporter == null)
			bitmapExporter = new BitmapExporter(settings
					.bitmap(), documentInfo, out_path, viewer, fileList);
		else {
			bitmapExporter.setSource(settings.bitmap(),
					documentInfo);
		}

		if (bitmapExporter.export()) {
			if (!settings.getOptions().isKeepOpen()
					|| (settings.getViewerOptions().isEmbedded() && viewer.getPageIndex() == 0)) {
				bitmapExporter.dispose();
				bitmapExporter = null;
			}
		} else {
			exportCommand(0, 28);
			return false;
		}
		return exportCommand(1, 28);
	}

	/**
	 * Returns the ExportSettings for a command code, or null for 13, 20, 17, 29 and unknown codes;
	 * callers handle 13, 26 and 30 from their own settings, and buildOutputPath maps 17 and 29 to
	 * the xls options.
	 */
	private ExportSettings getSettingsFor(int commandCode) {
		ExportSettings modeSettings = null;
		switch (commandCode) {

			case 0 :
				modeSettings = settings.getXlsOptions();
				break;
			case 1 :
				modeSettings = settings.ppt();
				break;
			case 2 :
			case 21 :
				modeSettings = settings.sheet();
				break;
			case 3 :
				modeSettings = settings.pdf();
				break;
			case 4 :
				modeSettings = settings.text();
				break;
			case 5 :
				modeSettings = settings.csv();
				break;
			case 6 :
				modeSettings = settings.getSvgOptions();
				break;
			case 8 :
				modeSettings = settings.xml();
				break;
			case 9 :
				modeSettings = settings.xmlFile();
				break;
			case 10 :
				modeSettings = settings.tiff();
				break;
			case 11 :
				modeSettings = settings.pageWriter();
				break;
			case 13 :
				break;
			case 14 :
			case 15 :
				modeSettings = settings.word();
				break;
			case 16 :
				modeSettings = settings.rtf();
				break;
			case 19 :
				modeSettings = settings.chart();
				break;
			case 20 :
				break;
			case 22 :
				modeSettings = settings.image();
				break;
			case 23 :
				modeSettings = settings.getXlsxOptions();
				break;
			case 24 :
				modeSettings = settings.vector();
				break;
			case 25 :
				modeSettings = settings.fragment();
				break;
			case 28 :
				modeSettings = settings.bitmap();
				break;
			case 31 :
				modeSettings = settings.braille();
				break;
			case 32 :
				modeSettings = settings.getHtmlOptions();
				break;
			case 33 :
				modeSettings = settings.hwpml();
				break;
			case 34 :
				modeSettings = settings.docx();
				break;
			case 35 :
				modeSettings = settings.hwpx();
				break;
			default :
				break;
		}

		return modeSettings;
	}

	/**
	 * Reloads the report from a copy of the given settings, set to run the export silently with no
	 * dialog and with the application's temp folder as path; any Throwable is rethrown as
	 * DataSetIndexException.
	 */
	public void runSilentExport(DocSettings p_settings, boolean sync) {
		DocSettings silentSettings = new DocSettings();
		p_settings.copyTo(silentSettings);

		silentSettings.getViewerOptions().setExportMode(true);
		silentSettings.getViewerOptions().setCommand("export");
		silentSettings.getOptions().setMode("silent");
		silentSettings.getOptions().setShowDialog(false);
		silentSettings.getOptions().setExport(true);
		silentSettings.getOptions().setPath(viewer.app.getTempDir());
		try {
			viewer.loadReport(silentSettings, true, sync);
		} catch (Throwable e) {
			throw new DataSetIndexException(e);
		}
	}

	/**
	 * Same silent reload, but with export mode off and mail switched on.
	 */
	public void runSilentMailExport(DocSettings p_settings, boolean sync) {
		DocSettings silentSettings = new DocSettings();
		p_settings.copyTo(silentSettings);

		silentSettings.getViewerOptions().setExportMode(false);
		silentSettings.getViewerOptions().setCommand("export");
		silentSettings.getOptions().setMode("silent");
		silentSettings.getOptions().setShowDialog(false);
		silentSettings.getOptions().setMail(true);
		silentSettings.getOptions().setPath(viewer.app.getTempDir());
		try {
			viewer.loadReport(silentSettings, true, sync);
		} catch (Throwable e) {
			throw new DataSetIndexException(e);
		}
	}

	public boolean isReady() {
		return true;
	}

	/**
	 * First fileList index not yet reported by exportCommand.
	 */
	int fileStartIndex;
	/**
	 * Streams parked by beginExport, or the viewer's export streams taken by zipExportedFiles in
	 * zip mode 2; when set, zips go into it.
	 */
	Hashtable fileCache;
	/**
	 * When true, buildOutputPath skips the overwrite check.
	 */
	private boolean tempDone;
	int pendingCommand;
	/**
	 * Set by beginExport for keep-open documents, so the parked streams stay parked until
	 * endExport runs at page index 0.
	 */
	private boolean sessionStarted;
	private boolean silent;
	/**
	 * Returned by isExportGranted.
	 */
	boolean exportDone;
	/**
	 * Set only around the internal page-writer run in exportBytes to silence exportCommand.
	 */
	private boolean inInternalExport;

	/**
	 * Derives the output path for a command code from outputPath and the extension in
	 * LayoutCache.extensionOf, and stores the result back into outputPath. Returns "" when the user
	 * declines to overwrite; callers treat an empty path as an abort.
	 */
	String buildOutputPath(int commandCode) {
		String extensionName = LayoutCache.extensionOf(commandCode);
		String out_path = outputPath;
		// the image export takes the image format the format list names
		if (commandCode == 22 && ImageExporter.imageType(settings.getOptions().getFormat()) != null)
			extensionName = ImageExporter.imageType(settings.getOptions().getFormat());
		// idx is the last '.' of the whole path, so a dot in a folder name counts too when the
		// file name has none.
		int idx = out_path.lastIndexOf('.');
		if (OZ.compare(extensionName, "hdm") != 0) {
			// Except for hdm, a multi-document export whose options have no file name gets the
			// default file name appended to the path.
			if (settings.getOptions().isMultiDoc() && settings.getOptions().getFileName().length() == 0) {
				out_path += settings.getDefaultFileName();
			}
		} else {
			if (OZ.compare(extensionName, "brl") == 0)
				extensionName = "brl";
			else {
				// For hdm the extension comes from the path, else from the hdm settings, and only
				// txt, csv, xla, xls, xlsx and xml are kept; "out.dat" therefore gets "txt" and
				// becomes "out.dat.txt" below.
				extensionName = (idx == -1) ? settings
						.hdm().getExtension() : OZ.substringFrom(
						out_path, idx + 1);

				if (extensionName.length() < 1
						|| (extensionName.compareToIgnoreCase("txt") != 0
								&& extensionName.compareToIgnoreCase("csv") != 0
								&& extensionName.compareToIgnoreCase("xla") != 0
								&& extensionName.compareToIgnoreCase("xls") != 0 && extensionName
								.compareToIgnoreCase("xlsx") != 0
								&& extensionName.compareToIgnoreCase("xml") != 0))
					extensionName = "txt";
			}
		}
		
		// An existing extension stays when it equals the target ignoring case, or is bmp, jpg,
		// jpeg, html or htm; otherwise the target is appended: "/out/report" becomes
		// "/out/report.pdf", "/out/r.PDF" stays and "/out/r.txt" becomes "/out/r.txt.pdf".
		if (idx != -1) {
			fileName = OZ.substringFrom(out_path, idx + 1);
			if (extensionName.compareToIgnoreCase(fileName) != 0
					&& fileName.compareToIgnoreCase("bmp") != 0
					&& fileName.compareToIgnoreCase("jpg") != 0
					&& fileName.compareToIgnoreCase("jpeg") != 0
					&& fileName.compareToIgnoreCase("html") != 0
					&& fileName.compareToIgnoreCase("htm") != 0) {
				out_path += ".";
				out_path += extensionName;
				fileName = extensionName;
				extensionChanged = true;
			}
		} else {
			out_path += ".";
			out_path += extensionName;
			fileName = extensionName;
			extensionChanged = true;
		}
		
		// a bare file name (the format's file name) goes into the format's folder (its path)
		if (new File(out_path).getParent() == null && !OZ.isEmpty(getFieldNameForType(commandCode)))
			out_path = new File(getFieldNameForType(commandCode), out_path).getPath();
		// outputPath keeps the derived path, so a later call builds on it and finds its extension
		// already in place.
		outputPath = out_path;
		
		if (!tempDone) {
			// The check only runs when the options ask for confirmation and the path is an
			// existing file, not a folder.
			if (settings.getOptions().isConfirmOverwrite()) {
				boolean fileExists = false;
				File file = new File(outputPath);
				fileExists = file.exists();
				
				if (fileExists && !file.isDirectory()) {
					OverwriteDialog dlg = new OverwriteDialog(viewer);
					dlg.setPath(outputPath);
					// Any non-zero dialog result cancels: failure is reported and "" returned,
					// which the export methods treat as an abort.
					if (dlg.showModal() != 0) {
						exportCommand(0, commandCode);
						resetNeeded = false;
						return "";
					}
					
					outputPath = out_path = dlg.path;
					
					// The chosen path is split at the last File.separatorChar into folder (with
					// separator) and name, and both are written back to the settings for this
					// code, so later reports and exports use them.
					idx = outputPath.lastIndexOf(File.separatorChar);
					if (commandCode == 13) {
						settings.hdm().setPath(
								outputPath.substring(0, idx + 1));
						settings.hdm().setFileName(
								outputPath.substring(idx + 1, outputPath.length()));
					} else if (commandCode == 30) {
						settings.brailleText().setPath(outputPath.substring(0, idx + 1));
						settings.brailleText().setFileName(outputPath.substring(idx + 1, outputPath.length()));
					} else if (commandCode == 26) {
						settings.barcode().setPath(outputPath.substring(0, idx + 1));
						settings.barcode().setFileName(outputPath.substring(idx + 1, outputPath.length()));
					} else {
						ExportSettings exportSettings = (commandCode == 17 || commandCode == 29) ? settings.getXlsOptions() : getSettingsFor(commandCode);
						exportSettings.setFileName(outputPath.substring(idx + 1, outputPath.length()));
						exportSettings.setPath(outputPath.substring(0, idx + 1));
					}
					
					// extensionChanged is cleared because the chosen name is reported as it
					// stands.
					extensionChanged = false;
				}
			}
		}

		boolean isMemFileAPI = OZReportAPI.isMemFileAPI();
		
		// a plugin that encrypts files gets the output in the temporary folder
		if (!isMemFileAPI) {
			String pluginName = currentPage.peekPendingJob().getOptions().getLibrary();
			if (!OZ.isEmpty(pluginName)) {
				Class lib = viewer.loadPluginClass(pluginName);					
				if (lib != null) {
					Method method = null;
					try {
						// A plugin counts as encrypting only when its class has OZ_MakeEncFiles
						// with this exact signature.
						method = lib.getMethod("OZ_MakeEncFiles", new Class[]{String.class, Integer.TYPE, String[].class, String.class, String.class});
					} catch (Exception e) {
						method = null;
					}
					
					if (method != null) {
						// The file name from the last separator on is moved under the temp folder:
						// "/out/r.pdf" becomes the temp folder plus "/r.pdf", and a bare name gets
						// File.separator before it; outputPath keeps the original path.
						int pos = out_path.lastIndexOf("\\");
						if (pos == -1) {
							pos = out_path.lastIndexOf("/");
						}
						String replacedPath = pos == -1 ? File.separator + out_path : out_path.substring(pos);
						out_path = viewer.app.getTempDir() + replacedPath;
					}
				}
			}
		}
		return out_path;
	}
	
	/**
	 * Checks that the export folder can be used, falling back to the zip folder when zipping, and
	 * reports failure for the code when it cannot.
	 */
	boolean checkOutputPath(ExportSettings exportSettings, int commandCode) {
		
		String tempPath = "";
		
		// A null settings object means the hdm export, whose folder comes from the hdm settings.
		if (exportSettings == null)
			tempPath = settings.hdm().getPath();
		else
			tempPath = exportSettings.getPath();
		
		String zipPath = settings.getOptions().isZip() ? settings.getOptions().getZipPath() : "";
		
		// When zipping, except for codes 11, 13 and 30, an empty folder takes the zip folder and
		// is written back to the format's settings.
		if (settings.getOptions().isZip() && commandCode != 11 && commandCode != 13 && commandCode != 30) {
			if (OZ.isEmpty(tempPath) && !OZ.isEmpty(zipPath)) {
				tempPath = zipPath;
			} 
			exportSettings.setPath(tempPath);
		}
		
		// The check passes without touching the disk when the viewer has an export state and
		// either streams are parked or no zip is made; otherwise the zip folder, or else the
		// export folder, must be ensured by BindFileHelper.
		if ((viewer.exportState != null && (fileCache != null || !settings.getOptions().isZip()))
				|| BindFileHelper.ensureDirectory(
						OZ.isEmpty(zipPath) ? tempPath : zipPath)) {
			return true;
		}

		ErrorReporter.report(1020090000,
				1020090008, tempPath);
		exportCommand(0, commandCode);
		resetNeeded = false;
		return false;
	}
	
	/**
	 * Validates the file name before export; multi-document exports skip the check because their
	 * names are generated.
	 */
	boolean checkFileName(ExportSettings exportSettings, int commandCode) {
		
		boolean multiple = settings.getOptions().isMultiDoc();
		if (multiple)
			return true;
		
		String fileName = "";
		if (exportSettings == null)
			fileName = settings.hdm().getFileName();
		else
			fileName = exportSettings.getFileName();
		
		// When zipping, except for codes 11, 13 and 30, an empty name takes the zip file name
		// without ".zip" ("bundle.zip" gives "bundle") and is written back.
		if (settings.getOptions().isZip() && commandCode != 11 && commandCode != 13 && commandCode != 30) {
			String zipName = settings.getOptions().getZipFileName();
			if (OZ.isEmpty(fileName) && !OZ.isEmpty(zipName)) {
				fileName = zipName;
				if (fileName.length() >= 4
						&& OZ.compare(fileName.substring(fileName.length()-4, fileName.length()), ".zip") == 0) {
					fileName = fileName.substring(0, fileName.length()-4);
				}
				exportSettings.setFileName(fileName);
			} 
		}
		
		boolean b = false;
		// An empty name or one starting with '.' is an error; otherwise each forbidden character
		// present is reported separately, so "a?b*c" gives two reports.
		if (fileName.length() != 0 && fileName.indexOf('.') != 0) {
			String filter_str = "\\/:*?\"<>|";
			int count = filter_str.length() - 1;
			for (int i = count; i >= 0; i--) {
				if (fileName.indexOf(filter_str.charAt(i)) >= 0) {
					b = true;
					ErrorReporter.report(1020090000, 1020090013, fileName);
				}
			}
		} else {
			b = true;
			ErrorReporter.report(1020090000, 1020090010);
		}
		
		if (b == true) {
			exportCommand(0, commandCode);
			resetNeeded = false;
			return false;
		}
		return true;
	}

	/**
	 * Final step of every export: it may pass the new files through the barcode library, sends the
	 * notification, and returns true for a non-zero result.
	 */
	public boolean exportCommand(int result, int commandCode) {
		if (inInternalExport)
			return false;

		// On success with a library configured, the library runs now unless keep-open is set, in
		// which case only the command code is remembered; a library failure turns the result into
		// 0.
		if (result != 0
				&& !OZ.isEmpty(currentPage.peekPendingJob()
						.getOptions().getLibrary())) {
			if (!settings.getOptions().isKeepOpen()) {
				result = applyBarcodeLibrary(currentPage, commandCode) ? 1 : 0;
				if (result == 0)
					ErrorReporter.report(1020090000,
							1020090004);
			} else
				pendingCommand = commandCode;
		}

		// Notification is sent only when the options ask for it or the viewer is embedded.
		if (settings.getOptions().isNotify()
				|| settings.getViewerOptions().isEmbedded()) {
			String field = "";
			String file = "";
			String count = "0";
			
			ExportSettings exportSettings = getSettingsFor(commandCode);
			
			if (exportSettings != null) {
				field = exportSettings.getPath();
				file = exportSettings.getFileName();
				// category of exported items whose number is reported; 0 reports the page count
				int categoryMode = 0;
				switch (commandCode) {
					case 0 :
						categoryMode = 4;
						break;
					case 1 :
						categoryMode = 16;
						break;
					case 2 :
					case 21 :
						categoryMode = 8;
						break;
					case 3 :
						categoryMode = (ApiContext.current().flags & 0x1010) == 4112 ? 268374014
								: ApiContext.current().originExport ? 4096 : 2;
						break;
					case 4 :
						categoryMode = 64;
						break;
					case 5 :
						categoryMode = 128;
						break;
					case 6 :
						categoryMode = (ApiContext.current().flags & 0x1010) == 4112 ? 268374014 : 512;
						break;
					case 8 :
						categoryMode = (ApiContext.current().flags & 0x1010) == 4112 ? 268374014 : 32;
						break;
					case 9 :
						categoryMode = 256;
						break;
					case 10 :
						categoryMode = 1024;
						break;
					case 11 :
						categoryMode = 0;
						break;
					case 14 :
					case 15 :
					case 16 :
						categoryMode = 2048;
						break;
					case 19 :
						categoryMode = 65536;
						break;
					case 22 :
						categoryMode = 0;
						break;
					case 23 :
						categoryMode = 524288;
						break;
					case 24 :
						categoryMode = 1048576;
						break;
					case 25 :
						categoryMode = 2097152;
						break;
					case 28 :
						categoryMode = 0;
						break;
					case 30 :
						categoryMode = 0;
						break;
					case 31 :
						categoryMode = 8388608;
						break;
					case 32 :
						categoryMode = 16777216;
						break;
					case 33 :
						categoryMode = 33554432;
						break;
					default :
						break;
				}
				// Category 0 reports the document's page count instead; a null list from
				// collectPages leaves the count at "0".
				if (categoryMode == 0) {
					count = OZ.stringOf(Integer.valueOf(documentInfo.getPageCount(false)));		
				} else {
					ObjectList sorted = Navigator.collectPages(exportSettings.getPageRange(), documentInfo, null, categoryMode);					
					
					if (sorted != null) {
						int temp = sorted.size();
						count = OZ.stringOf((Integer.valueOf(temp)));
						sorted = null;
					}
				}
			} else {
				// Codes without ExportSettings take their folder and name from the hdm,
				// braille-text or barcode settings.
				if (commandCode == 13) {
					field = settings.hdm().getPath();
					file = settings.hdm().getFileName();
				} else if (commandCode == 30) {
					field = settings.brailleText().getPath();
					file = settings.brailleText().getFileName();
				} else if (commandCode == 26) {
					field = settings.barcode().getPath();
					file = settings.barcode().getFileName();
				}
			}
			
			// The extension added by buildOutputPath is appended once to the reported name and the
			// flag is cleared.
			if (extensionChanged) {
				file += ".";
				file += fileName;
				extensionChanged = false;
			}
			String t = "";
			int size = fileList.count();
			// New entries are joined with '|' and fileStartIndex moves past the last one: with
			// fileStartIndex 1 and entries a, b, c the list is "b|c" and the index becomes 3; with
			// no new entries nothing changes.
			for (int i = fileStartIndex; i < size; i++) {
				t += (String) fileList.get(i);
				if (i != (size - 1))
					t += '|';
				else {
					fileStartIndex = i + 1;
				}
			}
			
			// Application mode 2 raises an export dialog event; other modes send OZExportCommand
			// with result, folder, name, count and files in that order.
			if (viewer.app.mode != 2) {
				ObjectList sendList = new ObjectList(String.class);
				sendList.add(String.valueOf(result));
				sendList.add(field);
				sendList.add(file);
				sendList.add(count);
				sendList.add(t);
				viewer.docHandler.sendCommand("OZExportCommand", sendList);
			} else {
				EventMessages
						.sendExportDialogEvent(String.valueOf(result), field, file,
								count, t);
			}
		}

		return result != 0;
	}

	/**
	 * Sends the exported files by mail after checking that a server, a recipient and a sender are
	 * set, in that order; the first missing one is reported and an empty mail action is posted
	 * instead.
	 */
	private void sendMailFromSettings(ObjectList export_list, DocSettings p_settings) {
		
		if (settings == null)
			settings = p_settings;
		
		MailSettings mailSetting = settings.mail();
		if (mailSetting.getServer().length() == 0) {
			reportError("0", 1020280000, 1020280001,
					Messages.get("61154"));

			sendEmptyMail(false);
			return;
		}

		if (mailSetting.getSendTo().length() == 0) {
			reportError("0", 1020280000, 1020280001,
					Messages.get("61155"));

			sendEmptyMail(false);
			return;
		}

		if (mailSetting.getFrom().length() == 0) {
			reportError("0", 1020280000, 1020280001,
					Messages.get("61156"));

			sendEmptyMail(false);
			return;
		}

		FindPanel handler = null;
		// Outside API mode a progress panel is chosen as in runExport; with a panel the task runs
		// through it with sync true, without one it starts through execute.
		if (!OZReportAPI.isAPI()) {
			int exportCode = settings.getOptions().getProgressMode();
			if (exportCode == 1 && showDialogs) {
				if (viewer.app.isShowProgress()) {
					handler = new FindPanel(viewer);
				}

			} else if (exportCode == 2) {
				handler = new FindPanel(viewer);
			}

		}
		MailTask task = new MailTask(this, mailSetting, handler, export_list);				
		boolean sync = false;
		if (handler != null) {
			handler.setMessage(0, Messages.get("61153"));
			handler.setIcon(3);
			sync = true;
			viewer.beginExport();
			handler.start(false, task, sync);
			
		} else {
			sync = false;
			viewer.beginExport();
			task.execute();
		}
	}

	/**
	 * Posts the mail action with every field empty.
	 */
	void sendEmptyMail(boolean sync) {
		sendMail(sync, null, null);
	}

	/**
	 * Title "0" also goes to the error reporter; the mail notification is sent only when the
	 * viewer options ask for it.
	 */
	void reportError(String title, int errorType, int errorCode,
			String reason) {
		if (title.compareTo("0") == 0) {
			ErrorReporter.report(errorType, errorCode, reason);
		}

		if (!settings.getViewerOptions().isMailNotify())
			return;

		if (viewer.app.mode != 2) {
			ObjectList params = new ObjectList(String.class);
			params.add(title);
			viewer.docHandler.sendCommand("OZMailCommand", params);
		} else {
			EventMessages.sendMailEvent(title);
		}
	}

	/**
	 * After an export decides whether to mail the files; for zipped exports the list is replaced
	 * by the zip paths recorded in the viewer's cache map.
	 */
	public void handleExportResult(ObjectList export_list, int export_type, DocSettings sourceSettings) {
		if (settings.getOptions().isZip()) {
			export_list.clear();
			Accessor map = viewer.getCacheMap();
			String s = "";
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) {
				s = (String) it.next();
				if (!OZ.isEmpty(s))
					export_list.add(s);
			}
		}

		boolean keepOpen = sourceSettings.getOptions().isKeepOpen();
		// Mail goes out only for a non-empty list, export type 1 or 2, and either no keep-open or
		// page index 0.
		if (export_list != null
				&& (export_list.count() > 0)
				&& (export_type != 0)
				&& ((!keepOpen) || (keepOpen && viewer
						.getPageIndex() == 0))
				&& (export_type == 1
						|| export_type == 2)) {
			// The mail task and dialog get a copy, so the caller's list is not changed by them.
			ObjectList cpy_export_list = new ObjectList(String.class);
			int size = export_list.count();
			for (int i = 0; i < size; i++)
				cpy_export_list.add((String) export_list.get(i));
			
			MailSettings m = sourceSettings.mail();

			// An empty subject becomes the default file name.
			if (m.getTitle().length() == 0) {
				m.setTitle(sourceSettings.getDefaultFileName());
			}

			// Send mode 2 mails without asking; otherwise the dialog is shown and a result of 0
			// sends, while viewer.dialog points at the dialog only while it is open.
			if (m.getSendMode() == 2) {
				sendMailFromSettings(cpy_export_list, sourceSettings);
			} else {
				if (progressDialog != null)
					progressDialog.setVisible(false);
				MailDialog mail_dlg = new MailDialog(
						viewer);
				mail_dlg.setMail(m, cpy_export_list);
				viewer.dialog = mail_dlg;
				if (mail_dlg.showModal() == 0) {
					viewer.dialog = null;
					sendMailFromSettings(cpy_export_list, sourceSettings);
				} else
					viewer.dialog = null;
			}
		}

	}

	/**
	 * Packs the files recorded by registerZipFiles into one zip per cache-map entry, built in
	 * memory, then stores the zip in fileCache, the memory table or a file.
	 */
	public void zipExportedFiles() {
		if (!settings.getOptions().isZip()) {
			return;
		}
		registerZipFiles();

		String zip_path = "";
		String file_name = "";
		Accessor map = viewer.getCacheMap();
		zip_path = settings.getOptions().getFormat();
		// This return comes after registerZipFiles has already replaced the cache map.
		if (map == null || viewer.getExportStreams() == null)
			return;
		ObjectList names = null;
		ObjectList paths = null;
		ByteArrayOutputStream bos = null;
		String temp_path = "";
		String path = "";
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			file_name = (String) it.next();
			temp_path = file_name;
			PageRangeParams params = (PageRangeParams) map
					.get(file_name);
			if (params == null)
				continue;
			
			boolean b_temp = false;
			bos = new ByteArrayOutputStream();
			ZipOutput zos = new ZipOutput(bos);
			// A password is set only when the recorded password has text.
			if (XmlExporter.hasText(params.getPassword()))
				zos.setPassword(params.getPassword().getBytes());
			try {
				names = params.getNames();
				paths = params.getPaths();
				String f_name = "";
				for (int i = 0; i < names.size(); i++) {
					byte[] bs = null;
					f_name = (String) names.get(i);
					path = (String) paths.get(i);
					path += f_name;
					path = OZ.replace(path, "\\",
							"/");
					Hashtable hashtable = null;
					if (OZReportAPI.isMemFileAPI()) {
						hashtable = getMemFiles();
					} else {
						hashtable = viewer.getExportStreams();
					}
					// A file is found under its bare name or under folder plus name, in the memory
					// table or in the viewer's export streams; files found in neither are skipped.
					if (hashtable != null
							&& (hashtable.containsKey(f_name) || hashtable
									.containsKey(path))) {
						b_temp = true;
					} else
						continue;
					if (b_temp) {
						bs = (byte[]) hashtable.get(f_name);
						if (bs == null) {
							bs = (byte[]) hashtable.get(path);
							f_name = path;
						}
						String temp = path.substring(path.lastIndexOf('/') + 1,
								path.length());
						// The entry is named by the last path segment, so folders are not kept
						// inside the zip.
						zos.putNextEntry(new ArchiveEntry(temp));
						zos.write(bs);
						zos.closeEntry();
						
						// In memory-file mode each zipped file is removed from the table, leaving
						// only the zip.
						if (OZReportAPI.isMemFileAPI())
							hashtable.remove(f_name);
					}
				}
				zos.finish();
			} catch (IOException x) {
				// An IOException while zipping becomes a DataSetIndexException after the finally
				// block closes the stream.
				throw new DataSetIndexException(x,
						"Couldn't create zip file: " + x.getMessage());
			} finally {
				if (zos != null) {
					try {
						zos.close();
						zos = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Zip mode 2 sends zips into the viewer's export streams when nothing is parked yet.
			if (settings.getOptions().getZipMode() == 2
					&& fileCache == null)
				fileCache = viewer.getExportStreams();

			if (fileCache != null) {
				fileCache.put(temp_path, bos.toByteArray());
			} else {
				try {
					
					boolean isMemFile = OZReportAPI.isMemFileAPI();
					// In memory-file mode, with at least one file zipped, the zip goes into the
					// memory table; otherwise it is written through MemoryFileOutputStream.
					if (isMemFile && b_temp) {
						Hashtable mem_files = (Hashtable) MemoryFileOutputStream.FILES.get();
						mem_files.put(temp_path, bos.toByteArray());
					} else {
						MemoryFileOutputStream out_stream = new MemoryFileOutputStream(temp_path);
						out_stream.write(bos.toByteArray(), 0,
								bos.size());
						out_stream.close();
					}
				} catch (Exception e) {
					throw new DataSetIndexException(e,
							"Couldn't create zip file: " + e.getMessage());
				}
			}

			if (fileCache != null) {

			}
		}
	}

	/**
	 * Puts the files of this export (fileList) in the cache map under the zip they go into, in
	 * place of earlier ones: the zip file name of the options (else the first file's name with
	 * ".zip" for its extension) in the zip folder of the options (else the export folder, else the
	 * first file's folder),
	 * with the zip password of the options.
	 */
	private void registerZipFiles() {
		Accessor map = viewer.getCacheMap();
		// The map is cleared first, so it describes only the current export's zip, and stays empty
		// when there are no files.
		map.clear();
		if (fileList == null || fileList.size() == 0)
			return;
		PageRangeParams params = new PageRangeParams();
		params.setPassword(settings.getOptions().getZipPassword());
		for (int i = 0; i < fileList.size(); i++) {
			// Each path is split at its last '/': "/out/a.pdf" is added as name "a.pdf" in folder
			// "/out/".
			String path = OZ.replace((String) fileList.get(i), "\\", "/");
			params.setParams("", path.substring(path.lastIndexOf('/') + 1), path.substring(0, path.lastIndexOf('/') + 1));
		}
		String first = (String) params.getNames().get(0);
		String name = settings.getOptions().getZipFileName();
		// Without a zip name the first file's name before its last dot is used, so "a.pdf" gives
		// "a.zip"; a name whose only dot is at its start, such as ".cfg", keeps its full text and
		// becomes ".cfg.zip".
		if (OZ.isEmpty(name))
			name = first.lastIndexOf('.') > 0 ? first.substring(0, first.lastIndexOf('.')) : first;
		if (!name.toLowerCase().endsWith(".zip"))
			name += ".zip";
		String folder = settings.getOptions().getZipPath();
		if (OZ.isEmpty(folder))
			folder = settings.getOptions().getPath();
		if (OZ.isEmpty(folder))
			folder = (String) params.getPaths().get(0);
		map.put(new File(folder, name).getPath(), params);
	}

	/**
	 * Prepares a zipped export: on the first call of a session the viewer's streams are parked in
	 * fileCache, an export state is made if missing, and fresh streams are created unless the
	 * format is "ozd" or "hdm".
	 */
	public void beginExport() {
		if (!settings.getOptions().isZip()) {
			return;
		}

		if (!sessionStarted) {
			fileCache = viewer.getExportStreams();
			viewer.setExportStreams((Hashtable) null);
			if (viewer.exportState == null) {
				viewer.exportState = new PageSelection();
			}

			if (viewer.getExportStreams() == null
					&& OZ
							.compare(settings.getOptions().getFormat(), "ozd") != 0
					&& OZ
							.compare(settings.getOptions().getFormat(), "hdm") != 0)
				viewer.createExportStreams();

			// Only keep-open documents start a session, so later calls keep the same streams until
			// endExport ends it.
			if (currentPage.peekPendingJob().getOptions().isKeepOpen()) {
				sessionStarted = true;
			}

		}
	}

	/**
	 * Puts the parked streams back after clearing the viewer's current ones, unless a keep-open
	 * session is active and the viewer is not at page index 0.
	 */
	public void endExport() {
		if (!settings.getOptions().isZip()) {
			return;
		}

		if (!sessionStarted
				|| (sessionStarted && viewer.getPageIndex() == 0)) {
			
			viewer.clearExportStreams();
			viewer.setExportStreams(fileCache);
			sessionStarted = false;
		}
	}

	public boolean isExportGranted() {
		return exportDone;
	}

	/**
	 * Set when a PDF export failed because a font could not show the text.
	 */
	boolean fontError;

	/**
	 * Set when a warning about the barcode library was shown during the export.
	 */
	boolean warningShown;

	/**
	 * Drops the export state the viewer keeps for this export; beginExport creates it again for
	 * the next zipped export.
	 */
	void detachViewer() {
		viewer.exportState = null;
	}

	/**
	 * Ends a keep-open session, so the next beginExport starts a new one and endExport puts the
	 * parked streams back.
	 */
	void resetExportState() {
		sessionStarted = false;
	}

	/**
	 * The path of the custom post-export plugin, or "" when none is set.
	 */
	String getPluginPath() {
		return settings.getOptions().getPluginPath();
	}

	/**
	 * Runs the custom post-export plugin for the given export code on the exported file path: its
	 * export(int exportCode, String path), on the calling thread.
	 */
	void invokePlugin(int exportCode, Object plugin, String path, boolean sync) {
		PluginLoader.call(plugin, "export", new Class[] {Integer.TYPE, String.class}, Integer.valueOf(exportCode), path);
	}

	/**
	 * Font id used for font slot slot of the exported text (0 the main font).
	 */
	public void setFont(int slot, int fontId) {
		// The list grows with zeros up to the slot: on an empty list setFont(2, 7) gives 0, 0, 7.
		while (fontIds.size() <= slot)
			fontIds.add(Integer.valueOf(0));
		fontIds.set(slot, Integer.valueOf(fontId));
	}

	public int getFont(int slot) {
		// A slot that was never set reads as 0.
		return slot < fontIds.size() ? ((Integer) fontIds.get(slot)).intValue() : 0;
	}

	/**
	 * Font ids by slot, filled and read through setFont and getFont.
	 */
	private final ObjectList fontIds = new ObjectList(Integer.class);
}
