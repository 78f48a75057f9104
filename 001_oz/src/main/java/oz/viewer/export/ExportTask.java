/*
 * Runs one export for its ExportController owner. doInBackground reads the viewer's export options
 * and builds a confirmation text from the chosen formats' file names. It may then ask the user and
 * a report plugin before calling the owner's export method for each format found in the formats
 * string, sending an "Export" report after most of them. Results travel through owner fields
 * (outputPath, fileList, fileStartIndex, the per-format exporter objects, progressDialog) rather
 * than return values. prepareExport is a second entry that feeds exporter objects the owner
 * already holds. When either entry runs to its end, finishExport disposes or zips, calls the
 * plugin end hook, mails, writes the file list and restores settings.
 */
package oz.viewer.export;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;

import oz.ApiContext;
import oz.LookupTable;
import oz.OZ;
import oz.ObjectList;
import oz.PropertyIterator;
import oz.api.OZReportAPI;
import oz.client.shape.Page;
import oz.cframework.cp.io.Environment;
import oz.viewer.ui.tasks.BackgroundTask;
import oz.viewer.ui.dialog.ConfirmDialog;
import oz.viewer.text.Messages;
import oz.viewer.settings.DocSettings;
import oz.export.image.ImageExporter;
import oz.viewer.settings.LayoutCache;
import oz.viewer.settings.Permissions;
import oz.viewer.document.DocumentLoader;
import oz.viewer.output.Output;
import oz.viewer.params.ChangeSet;
import oz.viewer.output.OutputHolder;
import oz.viewer.params.ValueList;
import oz.viewer.error.ErrorReporter;
import oz.locale.SystemLocale;
import core.error.DataSetIndexException;
import core.util.mail.Mailer;

/**
 *  
 *  편집화면에서 내보내기에 선택한 포맷목록을 찾아서 각각의 포맷별 exporter를 선택하는 클래스. 
 *
 */
public class ExportTask extends BackgroundTask {
	
	/**
	 * 상위 콘트롤러.
	 */
	final ExportController owner;

	/**
	 * 내보내기 파일 목록.
	 */
	private ObjectList dataList;
	
	/**
	 * 내보내기 포맷 목록.
	 */
	private String formats;

	/**
	 * 현재 파일 가져오기된 문서의 저장필요 여부를 저장하기위한 필드.
	 */
	private boolean needsSave;

	/**
	 * 설정정보를 임시보관하기 위한 필드.
	 */
	private DocSettings exportHandler;

	/**
	 * 내보내기 작업이 수행되는 쓰레드를 초기화한다.
	 * 
	 * @param controller 현재 내보내기 작업이 수행되는 {@link ExportController} 객체
	 * @param dataList 내보내기 작업을 수행할 {@link ObjectList} 객체
	 * @param formats 내보내기 포맷 목록
	 * @param needsSave 저장필요 여부
	 * @param exportHandler 설정정보를 임시보관하기 위한 {@link DocSettings} 객체
	 */
	public ExportTask(ExportController controller, ObjectList dataList, String formats, boolean needsSave, DocSettings exportHandler) {
		this.owner = controller;
		this.dataList = dataList;
		this.formats = formats;
		// Only a stored default: doInBackground replaces it from owner.exportMode before reading
		// it, and no other method reads the field.
		this.needsSave = needsSave;
		// Kept so the error path of doInBackground and finishExport can hand it to
		// owner.settings.copyTo when a preset file name is in use.
		this.exportHandler = exportHandler;
	}

	/*********************************************************************
	 Exporter를 작동시키는 부분

	 선택된 포맷별로 내보내기를 수행하고 결과 정보를 전송한다.
	 *********************************************************************/
	/** {@inheritDoc} */
	@Override
	public Object doInBackground() {

		// Every step sits in one try that catches Throwable, so any failure is reported and the
		// progress dialog hidden instead of escaping the task; every return in this method yields
		// null.
		try
		{
			// Any non-zero export mode counts as a save request, e.g. exportMode 2 gives true, 0
			// gives false.
			needsSave = owner.exportMode != 0;
			
			// Copies the option error state onto the owner before any export runs, so the owner
			// can see it however this run ends.
			owner.hadError = owner.settings.getOptions().hasError();

			// A true authorization result ends the task here, after only needsSave and hadError
			// have been set.
			if (owner.checkAuthorization()) return null;
				
			//리포트 정보 초기화
			ChangeSet changes = new ChangeSet();
			// changes collects the key/value pairs sent with each "Export" report; titles collects
			// the report names placed under "reportname".
			ValueList titles = new ValueList();

			// 내보내기할 파일명 저장
			owner.fileList = dataList;

			int endIndex = 0;

			// The current page is used throughout: for its title, its debug options, its handle in
			// plugin calls and as the document handed to finishExport.
			DocumentLoader doc = owner.currentPage;
			
			boolean allPage = owner.settings.getOptions().isLinked();
			boolean splitRange = owner.settings.getOptions().isSplitMode();
			boolean notInitiate = owner.settings.getOptions().isNotInitiate();
			
			int pages = owner.viewer.getReportCount();
			
			// Only the current document's title is used when linking, split mode and notInitiate
			// are all off, and either formats lacks the literal "ozd" or the pageWriter settings
			// do not save all. Otherwise every report is scanned.
			if (!allPage && !splitRange && !notInitiate && (formats.indexOf("ozd") == -1 || !owner.settings.pageWriter().isSaveAll())) {
				if(owner.viewer.isReportEnabled())
					titles.add(doc.getTitle());
			} else {	
				// Each report counts once unless it is hidden or its pending job excludes it; the
				// isReportEnabled test is repeated per report but does not depend on k.
				for(int k = 0;k < pages; k++){
					DocumentLoader loader = owner.viewer.getReportAt(k);
					if(!loader.isHidden() && !loader.peekPendingJob().getOptions().isExcluded() && owner.viewer.isReportEnabled()){
						titles.add(loader.getTitle());		
					}
				}
			}
				
			// Format, target and report name are put into changes only when reporting is enabled;
			// with reporting off, the changes stay empty and no block below sends a report.
			if(owner.viewer.isReportEnabled())
			{
				changes.put("format", owner.settings.getOptions().getFormat());
				
				// Target 0 maps to "disk", 1 and 2 both map to "ozmail"; any other value puts no
				// "target" key.
				int target = owner.settings.getOptions().getTarget();

				//대상.
				if(target == 0)
					changes.put("target","disk");
				else if(target == 1 || target == 2)
					changes.put("target","ozmail");

				//리포트명.
				changes.put("reportname", titles);
			}

			// An empty formats argument falls back to the format from the options, so every
			// indexOf test below sees a real list.
			if (formats.length() == 0) {
				formats = owner.settings.getOptions().getFormat();
			}

			// The license test runs only when formats is exactly "brl", and it ends the task
			// before the confirmation dialog or any export.
			if (formats.equals("brl") && !Environment.s_bBraille) {
				ErrorReporter.report(1020090000, 1020090017, "fail to export brl. because ozlicense use brl is false");
				return null;
			}
										
			// message becomes the text of the confirmation dialog: the preset names, or the file
			// name of the last matched format.
			String message = "";

			LookupTable table = LayoutCache.FORMATS;

			// 설정된 내보내기파일명이 있는 경우 그 명단을 사용한다.
			if (owner.settings.getOptions().hasPresetFileName()) {
				// The preset list is used as it stands, with a CRLF added, and the per-format
				// lookup below is skipped.
				message = owner.settings.getOptions().getPresetFileNames() + "\r\n";
			} else {
				// Each table entry pairs an int key with a format string; the key picks the
				// settings object whose file name goes into the message.
				PropertyIterator iter = table.entries().iterator();

				while (iter.hasNext())
				{
					int value = iter.next().getKey();
					String key = (String)table.get(value);
				
					// Matching is by substring, so one format string found inside another matches
					// both. Most cases overwrite message, so the name from the last match in the
					// table's iteration order wins; cases 26, 28 and 30 append to it instead.
					if(formats.indexOf(key, 0) != -1)
					{
						switch(value)
						{
							case  0:
								// When entry 23 is also present, its name comes first. Entry 0 is
								// tested again with entry 23's text cut out, because entry 0 may
								// match only as a substring of entry 23. If formats holds both,
								// the message is the xlsx name, a CRLF, then the xls name.
								if (formats.indexOf((String) LayoutCache.FORMATS.get(23)) != -1) {
									message = owner.settings.getXlsxOptions().getFileName();
									if (formats.replace((String) LayoutCache.FORMATS.get(23), "")
											.indexOf((String) LayoutCache.FORMATS.get(0)) != -1) {
										message = message + "\r\n" + owner.settings.getXlsOptions().getFileName();
									}
									break;
								}
								message = owner.settings.getXlsOptions().getFileName();
								break;
							case  1:
								message = owner.settings.ppt().getFileName();
								break;
							case  2:
								message = owner.settings.sheet().getFileName();
								break;
							case  3:
								message = owner.settings.pdf().getFileName();
								break;
							case  4:
								message = owner.settings.text().getFileName();
								break;
							case  5:
								message = owner.settings.csv().getFileName();
								break;
							case  6:
								message = owner.settings.getSvgOptions().getFileName();
								break;
							case  8:
								message = owner.settings.xml().getFileName();
								break;
							case  9:
								message = owner.settings.xmlFile().getFileName();
								break;
							case 10:
								message = owner.settings.tiff().getFileName();
								break;
							case 11:
								message = owner.settings.pageWriter().getFileName();
								break;
							case 13:
								message = owner.settings.hdm().getPath();
								break;
							case 14:
							case 15:
								message = owner.settings.word().getFileName();
								break;
							case 16:
								message = owner.settings.rtf().getFileName();
								break;
							case 17:
								message = owner.settings.getXlsOptions().getFileName();
								break;
							case 19:
								message = owner.settings.chart().getFileName();
								break;
							case 22:
								message = owner.settings.image().getFileName();
								break;
							case 24:
								message = owner.settings.vector().getFileName();
								break;
							case 25:
								message = owner.settings.fragment().getFileName();
								break;
							case 26:
								// Appends rather than replaces, so this name follows whatever an
								// earlier match left in message.
								message = message + owner.settings.barcode().getFileName();
								break;
							case 28:
								message = message + owner.settings.bitmap().getFileName();
								break;
							case 29:
								message = owner.settings.getXlsOptions().getFileName();
								break;
							case 30:
								message = message + owner.settings.brailleText().getPath();
								break;
							case 31:
								message = owner.settings.braille().getFileName();
								break;
							case 32:
								message = owner.settings.getHtmlOptions().getFileName();
								break;
							case 33:
								message = owner.settings.hwpml().getFileName();
								break;
							default:
								break;
						}
					}
				}
			}

			// 내보내기 확인.
			if (owner.settings.getOptions().getMode() != 1 && owner.settings.getOptions().isConfirm()
					&& (!owner.settings.getOptions().isSplitConfirm() || !owner.settings.getOptions().isSplitMode())) {
				// A confirmation text that is only a line break has no file name to show, so an
				// error is reported and the task stops before the dialog.
				if (message.equals("\r\n")) {
					ErrorReporter.report(1020090000, 1020090010);
					if (owner.progressDialog != null) {
						owner.progressDialog.setVisible(false);
					}
					return null;
				}
				// The dialog is parented to the progress dialog and shows the collected file
				// names.
				ConfirmDialog dialog = new ConfirmDialog(
						owner.progressDialog, message);
				int close = dialog.showDialog();

				// Any result other than 0 counts as a cancel: the owner is told through
				// exportCommand(0, -1) and no export runs.
				if (close != 0) {
					// 중지
					owner.exportCommand(0, -1);
					if (owner.progressDialog != null) {
						owner.progressDialog.setVisible(false);
					}
					return null;
				}
			}

			// The progress dialog is hidden before the exports start, whether or not the
			// confirmation ran.
			if (owner.progressDialog != null) {
				owner.progressDialog.setVisible(false);
			}

			// When entry 12 is in formats, has becomes 1, and every block below whose condition
			// ends in "|| has != 0" runs whatever its own format test says, subject only to its
			// path and name checks.
			int has = 0;

			if(formats.indexOf((String) LayoutCache.FORMATS.get(12)) != -1)
			{
				has = 1;
			}

			boolean ok = false;
			boolean cordt = false;

			// Both ok and cordt start true for the server API or a ko_kr or en_us language;
			// otherwise each is switched on by its own option below.
			String language = SystemLocale.getLanguage();
			if (OZReportAPI.isServerAPI() || OZ.compare(language, "ko_kr") == 0
					|| OZ.compare(language, "en_us") == 0)
				ok = cordt = true;

			// ok gates the HTML, HWPX, Word and RTF blocks further down.
			if(ok == false)
			{
				if(owner.settings.getOptions().isExtendedExport())
				ok = true;
			}

			if(cordt == false)
			{
				if(owner.settings.getOptions().isExtendedFormat())
				cordt = true;
			}

			// With debug enabled, a start message with the current time is logged; a matching end
			// message follows after the exports.
			if(doc.peekPendingJob().getDebugOptions().isEnabled())
			{
				String msg = Messages.get("61077") + OutputHolder.now();

				owner.viewer.logMessage(msg);
			}

			// Java reads this as (entry 3 in formats and a client plugin class set and not server
			// mode) or a server plugin class set, so a server plugin class alone is enough to
			// enter.
			if(formats.contains((CharSequence) LayoutCache.FORMATS.get(3)) && !OZ.isBlank(owner.viewer.getActivePage().peekPendingJob().getOptions().getPluginClass()) && !ApiContext.current().serverMode
					|| !OZ.isBlank(owner.viewer.getActivePage().peekPendingJob().getOptions().getServerPluginClass()))
			{
				Method method1;	//객체가 가지고 있는 메소드
				Class classObj;

				// The client class is loaded whenever a plugin class name is present, even if the
				// block was entered only through the server plugin class.
				if(!OZ.isEmpty(owner.viewer.getActivePage().peekPendingJob().getOptions().getPluginClass()))
					classObj = owner.viewer.loadClass(owner.viewer.getActivePage().peekPendingJob().getOptions().getPluginClass());
				else
					classObj = owner.viewer.loadServerClass(owner.viewer.getActivePage().peekPendingJob().getOptions().getServerPluginClass());

				if(classObj != null){							
					try {
						// The hook is a static method found by reflection; if lookup fails,
						// method1 stays null and the plugin steps are skipped, and the export goes
						// on.
						method1 = classObj.getMethod("OZ_PrepareExport", new Class[] {Object.class,String.class,int.class,String.class});
					}catch(Exception e){
						method1 = null;
					}

					if(method1 != null)
					{
						// The page count is read without forcing a load (the false argument) and
						// is passed to the hook with the page handle and the formats string.
						int nPage = owner.documentInfo.getPageCount(false);

						// A false result from OZ_PrepareExport cancels the whole export through
						// exportCommand(0, -1) and hides the progress dialog.
						boolean args3 = (Boolean)method1.invoke(null, new Object[] {owner.currentPage.handle, formats, Integer.valueOf(nPage), null});

						if(args3 == false)
						{
							owner.exportCommand(0, -1);
							if (owner.progressDialog != null) {
								owner.progressDialog.setVisible(false);
							}
							return null;
						}

						// OZ_PrepareExport 를 실행한 다음 코드 데이터 타입을 가져온다.
						int argType = 1;

						// The code data type defaults to 1 and stays 1 if the plugin lacks
						// OZ_Get2DCodeDataType or the call fails.
						try {
							argType = (Integer)classObj.getMethod("OZ_Get2DCodeDataType", new Class[] {Object.class,String.class})
									.invoke(null, new Object[] {doc.handle, null});
						} catch(Exception e) {
						}

						// Code output is generated only when the first item has code text or the
						// plugin reports a type above 1.
						if((!OZ.isEmpty(owner.settings.getItem(0).getCodeText()) || argType > 1) && classObj != null)
						{
							ObjectList fileList = new ObjectList(String.class);
							// paging starts at 4 and is threaded through writeCode, which returns
							// the value used for the next page and finally for the generator.
							int paging = 4;
							for(int i = 0; i < owner.documentInfo.getSectionCount(false); ++i)
							{
								for(int j = 0; j < owner.documentInfo.getPageCount(i, false); ++j)
								{
									try {
										Page sheet = owner.documentInfo.loadPage(i, j, false);
										int codeType = owner.viewer.paramsHolder.isAltCodeType() ? sheet.getAltCodeType() : sheet.getCodeType();
										// Pages are visited section by section; a failure on any
										// page cancels the export and ends the task.
										paging = Output.writeCode(sheet, fileList, argType, paging, 1, doc.getReportContext());
									}catch(Exception e) { owner.exportCommand(0, -1);return null; }
								}
							}

							// A false result from the barcode generator cancels the export before
							// any file is written.
							if(!owner.invokeBarcodeGenerator(classObj, fileList, paging, owner.viewer.paramsHolder.getCodeMode()))
							{
								owner.exportCommand(0, -1);
								return null;
							}
						}
					}
				}
			}

			// 저장이 필요한 경우 포맷별 파일명을 설정한다.
			String savedPath = owner.settings.getOptions().getFilePath();

			// Read as needsSave or (empty path and auto-save); the auto-save case forces needsSave
			// true so the path is restored later.
			if (needsSave || OZ.isEmpty(savedPath) && owner.settings.getOptions().isAutoSave())
			{
				needsSave = true;

				// A non-empty extension in the hdm or brailleText settings wins over the formats
				// string as the file extension; otherwise the whole formats string is passed as
				// the extension.
				if (formats.indexOf((String) LayoutCache.FORMATS.get(13)) != -1 && owner.settings.hdm().getExtension().length() != 0) {
					setFileName(owner.settings, owner.settings.hdm().getExtension());
				}
				else if (formats.indexOf((String) LayoutCache.FORMATS.get(30)) != -1 && owner.settings.brailleText().getExtension().length() != 0){
					setFileName(owner.settings, owner.settings.brailleText().getExtension());
				} 
				else {
					setFileName(owner.settings, formats);
				}
			}

			// 내보내기할 파일 앞 인덱스
			boolean flag = true; owner.fileStartIndex = 0;

			String text = "";

			String errorMessage = "";

			String fileMessage = "";
				
			// isMem is the owner's loaded flag. In split mode with more than one report it can
			// also be set by checkPages(false). Most blocks below skip when it is true.
			boolean isMem = owner.documentLoaded;

			// checkPages is consulted only when the document is not already loaded, split mode is
			// on and more than one report exists.
			if(!isMem && (owner.settings.getOptions().isSplitMode() && owner.viewer.getReportCount() > 1))
			{
				isMem = owner.viewer.checkPages(false);
			}	

			// Read as not-loaded and ((entry 23 in formats and openAfterExport) or has set). The
			// path and name checks come first and must both pass before the export runs.
			if(!isMem && (formats.indexOf((String) LayoutCache.FORMATS.get(23)) != -1 && owner.openAfterExport || has != 0))
			{
				if(owner.checkOutputPath(owner.settings.getXlsxOptions(), 23) && owner.checkFileName(owner.settings.getXlsxOptions(), 23))
				{
					// The output path is stored on the owner and viewer before the export call,
					// and it stays there for finishExport and the plugin end hook.
					owner.outputPath = owner.settings.getXlsxOptions().getFileName();

					owner.viewer.setExportPath(owner.outputPath);

					try {
						// On a page-index failure, flag keeps its earlier value, the
						// page-selection message is saved, and the exporter object is disposed and
						// dropped so it is not reused.
						flag = owner.exportDoc();
					} catch(DataSetIndexException arrIndexExp) {
						errorMessage = getPageSelection(23);
						owner.mailExporter.dispose();
						owner.mailExporter = null;
					}

					// Each block sends the accumulated changes as one "Export" report, with the
					// result code and the settings of its own format.
					if(owner.viewer.isReportEnabled())
					{
						owner.fillExportParams(changes, flag, owner.settings.getXlsxOptions());
						owner.fillSpreadsheetAltParams(changes);

						owner.viewer.sendReport("Export", changes.build());
					}
				}
				
				// merge된 내보내기 파일까지 내보내기 수행되었으므로 삭제	
				formats = OZ.replace(formats, (String) LayoutCache.FORMATS.get(23), "");
			}
				
			// The xls, entry 17 and entry 29 blocks share getXlsOptions for path, name and report
			// parameters and differ only in their exportMail arguments.
			if(!isMem && (formats.indexOf((String) LayoutCache.FORMATS.get(0)) != -1 && owner.openAfterExport || has != 0)
					&& owner.checkOutputPath(owner.settings.getXlsOptions(), 0) && owner.checkFileName(owner.settings.getXlsOptions(), 0))
			{		
				owner.outputPath = owner.settings.getXlsOptions().getFileName();

				owner.viewer.setExportPath(owner.outputPath);
				
				try{
					// exportMail(false, false) here, (true, false) for entry 17 and (false, true)
					// for entry 29.
					flag = owner.exportMail(false, false);
				} catch(DataSetIndexException arrIndexExp) {
					errorMessage = getPageSelection(0);
					owner.mailExporter.dispose();
					owner.mailExporter = null;
				}

				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.getXlsOptions());
					owner.fillSpreadsheetParams(changes);

					owner.viewer.sendReport("Export", changes.build());
				}
			}

			if(!isMem && (formats.indexOf((String) LayoutCache.FORMATS.get(17)) != -1 && owner.openAfterExport || has != 0)
					&& owner.checkOutputPath(owner.settings.getXlsOptions(), 17) && owner.checkFileName(owner.settings.getXlsOptions(), 17))
			{		
				owner.outputPath = owner.settings.getXlsOptions().getFileName();
				owner.viewer.setExportPath(owner.outputPath);

				try{				
				flag = owner.exportMail(true, false);	
				}catch(DataSetIndexException arrIndexExp){
					errorMessage = getPageSelection(17);
					owner.mailExporter.dispose();
					owner.mailExporter = null;
				}

				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.getXlsOptions());
					owner.fillSpreadsheetParams(changes);

					owner.viewer.sendReport("Export", changes.build());
				}
			}

			if(!isMem && (formats.indexOf((String) LayoutCache.FORMATS.get(29)) != -1 && owner.openAfterExport || has != 0)
					&& owner.checkOutputPath(owner.settings.getXlsOptions(), 29) && owner.checkFileName(owner.settings.getXlsOptions(), 29))
			{
				owner.outputPath = owner.settings.getXlsOptions().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				try {
					flag = owner.exportMail(false, true);
				} catch(DataSetIndexException arrIndexExp) {
					errorMessage = getPageSelection(29);
					owner.mailExporter.dispose();
					owner.mailExporter = null;
				}

				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.getXlsOptions());
					owner.fillSpreadsheetParams(changes);

					owner.viewer.sendReport("Export", changes.build());
				}
			}

			// Unlike the spreadsheet blocks, this one does not require openAfterExport.
			if(!isMem && (formats.indexOf((String) LayoutCache.FORMATS.get(1)) != -1 || has != 0)
					&& owner.checkOutputPath(owner.settings.ppt(), 1) && owner.checkFileName(owner.settings.ppt(), 1))
			{
				owner.outputPath = owner.settings.ppt().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				try {
					flag = owner.exportPpt();
				}catch(DataSetIndexException arrIndexExp){
					errorMessage = getPageSelection(1);
					owner.pptExporter.dispose();
					owner.pptExporter = null;
				}

				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.ppt());

					changes.put("saveastable", owner.settings.ppt().isSaveAsTable(), true);
					changes.put("savebyhtml",  owner.settings.ppt().isSaveByHtml(), true);

					owner.viewer.sendReport("Export", changes.build());
				}
			}

			// The path and name checks are nested so that entry 31 is always cut from formats once
			// this block is entered, even if those checks fail.
			if(!isMem && (formats.indexOf((String) LayoutCache.FORMATS.get(31)) != -1 || has != 0))
			{
				if(owner.checkOutputPath(owner.settings.braille(), 31) && owner.checkFileName(owner.settings.braille(), 31))
				{
					owner.outputPath = owner.settings.braille().getFileName();

					owner.viewer.setExportPath(owner.outputPath);

					try {
						flag = owner.exportBraille();
					} catch(DataSetIndexException arrIndexExp) {
						errorMessage = getPageSelection(31);
						owner.brailleExporter.close();
						owner.brailleExporter = null;
					}

					if(owner.viewer.isReportEnabled())
					{
						owner.fillExportParams(changes, flag, owner.settings.braille());
						changes.put("savetoheaderfooter", owner.settings.braille().isSaveToHeaderFooter(), true);

						owner.viewer.sendReport("Export", changes.build());
					}
				}

				// merge된 내보내기 파일까지 내보내기 수행되었으므로 삭제	
				formats = OZ.replace(formats, (String) LayoutCache.FORMATS.get(31), "");
			}		

			// Entry 2 adds its own table, XML, link and header/footer flags after the shared
			// parameters.
			if(!isMem && (formats.indexOf((String) LayoutCache.FORMATS.get(2)) != -1 || has != 0)
					&& owner.checkOutputPath(owner.settings.sheet(), 2) && owner.checkFileName(owner.settings.sheet(), 2))
			{
				owner.outputPath = owner.settings.sheet().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				try {
					flag = owner.exportSpreadsheet();
				} catch(DataSetIndexException arrIndexExp) {
					errorMessage = getPageSelection(2);
					owner.spreadsheetExporter.dispose();
					owner.spreadsheetExporter = null;
				}

				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.sheet());
						
					changes.put("saveastable",    owner.settings.sheet().isSaveAsTable(), true);
					changes.put("saveasxml",      owner.settings.sheet().isSaveAsXml(), true);
					changes.put("savelinkurl",    owner.settings.sheet().isSaveLinkUrl(), true);
					changes.put("savelinktoc",    owner.settings.sheet().isSaveLinkToc(), true);
					changes.put("savetoheaderfooter", owner.settings.sheet().isSaveToHeaderFooter(), true);

					owner.viewer.sendReport("Export", changes.build());
				}
			}

			// This block has no isMem test but requires useTempFolder. With isAlwaysEnabled set,
			// the file name check is skipped and only the path check remains.
			if((formats.indexOf((String) LayoutCache.FORMATS.get(3)) != -1 && owner.useTempFolder || has != 0)
					&& owner.checkOutputPath(owner.settings.pdf(), 3)
					&& (owner.settings.pdf().isAlwaysEnabled() || owner.checkFileName(owner.settings.pdf(), 3)))
			{
				owner.outputPath = owner.settings.pdf().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				try {
					flag = owner.exportPages();
				} catch (DataSetIndexException arrIndexExp) {
					// A page-index failure whose message equals the font text is also kept in
					// fileMessage, which is reported separately after all exports and sets
					// owner.fontError.
					errorMessage = getPageSelection(3);
					// 폰트 오류인 경우 메시지를 따로 보관한다.
					if (OZ.compare(arrIndexExp.getMessage(),
							"The font is not installed or the font set in the component does not support the character.") == 0) {
						fileMessage = arrIndexExp.getMessage();
					}
					owner.pageExporter.dispose();
					owner.pageExporter = null;
				}

				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.pdf());

					changes.put("title",           owner.settings.pdf().getTitle());
					changes.put("subject",         owner.settings.pdf().getSubject());
					changes.put("author",          owner.settings.pdf().getAuthor());    
					changes.put("producer",        owner.settings.pdf().getProducer());    
					changes.put("keyword",         owner.settings.pdf().getKeywords());    

					// Only whether each password is set is reported, never its text: an empty
					// owner password gives false, any other gives true.
					if(owner.settings.pdf().getOwnerPassword().compareTo("") == 0)
						changes.put("masterpassword", false, true);
					else
						changes.put("masterpassword", true, true);

					if(owner.settings.pdf().getUserPassword().compareTo("") == 0)
						changes.put("userpassword", false, true);
					else
						changes.put("userpassword", true, true);

					changes.put("printable",        owner.settings.pdf().isAllowPrinting(), true);
					changes.put("savecharttoimage", owner.settings.pdf().isSaveChartToImage(), true);
					changes.put("fontembedding",    owner.settings.pdf().isEmbedFonts(), true);
					changes.put("savelinkurl",      owner.settings.pdf().isSaveLinkUrl(), true);
					changes.put("savelinktoc",      owner.settings.pdf().isSaveLinkToc(), true);
					changes.put("contentscopy",     owner.settings.pdf().isAllowCopying(), true);
					// The edit permission number is reported through its label in
					// Permissions.labels.
					changes.put("changeable", Permissions.labels.get(Integer.valueOf(owner.settings.pdf().getEditPermission())));

					owner.viewer.sendReport("Export", changes.build());
				}
			}

			// The text and CSV blocks call their exporter without a page-selection catch, so an
			// exception here goes to the outer catch and ends the task.
			if((formats.indexOf((String) LayoutCache.FORMATS.get(4)) != -1 || has != 0)
					&& owner.checkOutputPath(owner.settings.text(), 4) && owner.checkFileName(owner.settings.text(), 4))
			{
				owner.outputPath = owner.settings.text().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				flag = owner.exportTxt();

				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.text());

					changes.put("addseparator",     owner.settings.text().isAddSeparator(), true);
					changes.put("separator",        owner.settings.text().getSeparator());
					changes.put("pagestyle",        owner.settings.text().getPageStyle());    
					changes.put("pagetitle",        owner.settings.text().getPageTitle());    
					changes.put("pageline",         owner.settings.text().getPageLine());    

					// The removal range is reported as "start-end", e.g. start 2 and end 5 give
					// "2-5".
					text = String.format("%d-%d", owner.settings.text().getRemoveStart(), owner.settings.text().getRemoveEnd());

					changes.put("removerange",      text);
					changes.put("exceptfirstpage",  owner.settings.text().isExceptFirstPage(), true);
					changes.put("saveastable",      owner.settings.text().isSaveAsTable(), true);
					changes.put("charset",          owner.settings.text().getCharset());

					owner.viewer.sendReport("Export", changes.build());
				}
			}

			// CSV uses the same parameter keys as the text block, read from the csv settings.
			if((formats.indexOf((String) LayoutCache.FORMATS.get(5)) != -1 || has != 0)
					&& owner.checkOutputPath(owner.settings.csv(), 5) && owner.checkFileName(owner.settings.csv(), 5))
			{
				owner.outputPath = owner.settings.csv().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				flag = owner.exportCsv();

				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.csv());

					changes.put("addseparator",     owner.settings.csv().isAddSeparator(), true);
					changes.put("separator",        owner.settings.csv().getSeparator());
					changes.put("pagestyle",        owner.settings.csv().getPageStyle());
					changes.put("pagetitle",        owner.settings.csv().getPageTitle());
					changes.put("pageline",         owner.settings.csv().getPageLine());

					text = String.format("%d-%d", owner.settings.csv().getRemoveStart(), owner.settings.csv().getRemoveEnd());

					changes.put("removerange",      text);
					changes.put("exceptfirstpage",  owner.settings.csv().isExceptFirstPage(), true);
					changes.put("saveastable",      owner.settings.csv().isSaveAsTable(), true);
					changes.put("charset",          owner.settings.csv().getCharset());

					owner.viewer.sendReport("Export", changes.build());
				}
			}
			
			// This block also runs on a loaded document when both bits of the 0x1010 mask are set
			// in the API context flags; otherwise it requires isMem to be false.
			if(((ApiContext.current().flags & 0x1010) == 0x1010 || !isMem) && (formats.indexOf((String) LayoutCache.FORMATS.get(8)) != -1 || has != 0)
					&& owner.checkOutputPath(owner.settings.xml(), 8) && owner.checkFileName(owner.settings.xml(), 8))
			{
				owner.outputPath = owner.settings.xml().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				try {
					flag = owner.exportXml();
				} catch(DataSetIndexException arrIndexExp) {
					errorMessage = getPageSelection(8);
					owner.xmlExporter.dispose();
					owner.xmlExporter = null;
				}

				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.xml());
					
					// A font size of -1 is reported as usefontsize false; the raw size is sent in
					// either case.
					if (owner.settings.xml().getFontSize() == -1)
						changes.put("usefontsize", false, true);
					else
						changes.put("usefontsize", true, true);
					changes.put("fontsize",         owner.settings.xml().getFontSize());
					// With a preset file name, the image path is reported as empty instead of the
					// configured one.
					changes.put("imagepath",        owner.settings.getOptions().hasPresetFileName() ? "" : owner.settings.xml().getImagePath());
					changes.put("horizontal",       owner.settings.xml().getHorizontal());
					changes.put("vertical",         owner.settings.xml().getVertical());
					changes.put("offsetx",          owner.settings.xml().getOffsetX());
					changes.put("offsety",          owner.settings.xml().getOffsetY());
					changes.put("savebypage",       owner.settings.xml().isSaveByPage(), true);
					changes.put("charset",          owner.settings.xml().getCharset());
					changes.put("savelinkurl",      owner.settings.xml().isSaveLinkUrl());
					changes.put("savelinktoc",      owner.settings.xml().isSaveLinkToc(), true);

					changes.put("pagetitle",        owner.settings.xml().getPageTitle());
					changes.put("version",          owner.settings.xml().getVersion());

					owner.viewer.sendReport("Export", changes.build());
				}
			}

			// Same gating as the XML block; it calls exportPdf(false) with the svg options.
			if(((ApiContext.current().flags & 0x1010) == 0x1010 || !isMem) && (formats.indexOf((String) LayoutCache.FORMATS.get(6)) != -1 || has != 0)
					&& owner.checkOutputPath(owner.settings.getSvgOptions(), 6) && owner.checkFileName(owner.settings.getSvgOptions(), 6))
			{
				owner.outputPath = owner.settings.getSvgOptions().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				try {
					flag = owner.exportPdf(false);
				} catch(DataSetIndexException arrIndexExp) {
					errorMessage = getPageSelection(6);
					// The exporter is released only if it exists, then dropped in either case.
					if (owner.pdfExporter != null) {
						owner.pdfExporter.release();
					}
					owner.pdfExporter = null;
				}

				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.getSvgOptions());

					changes.put("savelinkurl",   owner.settings.getSvgOptions().isSaveLinkUrl(), true);
					changes.put("savemultipage", owner.settings.getSvgOptions().isOneFile(), true);

					owner.viewer.sendReport("Export", changes.build());
				}
			}

			// The xmlFile, vector and fragment blocks report only the shared parameters plus a
			// zoom ratio; on a page-index failure they keep the message and leave their exporter
			// in place.
			if((formats.indexOf((String) LayoutCache.FORMATS.get(9)) != -1 || has != 0)
					&& owner.checkOutputPath(owner.settings.xmlFile(), 9) && owner.checkFileName(owner.settings.xmlFile(), 9))
			{
				owner.outputPath = owner.settings.xmlFile().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				try {
					flag = owner.exportXmlFile();
				} catch(DataSetIndexException arrIndexExp) {
					errorMessage = getPageSelection(9);
				}

				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.xmlFile());

					changes.put("zoom",     owner.settings.xmlFile().getRatio());
					changes.put("quality",  owner.settings.xmlFile().getQuality());

					owner.viewer.sendReport("Export", changes.build());
				}
			}

			if((formats.indexOf((String) LayoutCache.FORMATS.get(24)) != -1 || has != 0)
					&& owner.checkOutputPath(owner.settings.vector(), 24) && owner.checkFileName(owner.settings.vector(), 24))
			{
				owner.outputPath = owner.settings.vector().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				try {
					flag = owner.exportVector();
				} catch(DataSetIndexException arrIndexExp) {
					errorMessage = getPageSelection(24);
				}

				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.vector());

					changes.put("zoom",     owner.settings.vector().getRatio());

					owner.viewer.sendReport("Export", changes.build());
				}
			}

			if((formats.indexOf((String) LayoutCache.FORMATS.get(25)) != -1 || has != 0)
					&& owner.checkOutputPath(owner.settings.fragment(), 25) && owner.checkFileName(owner.settings.fragment(), 25))
			{
				owner.outputPath = owner.settings.fragment().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				try {
					flag = owner.exportLayout();
				} catch(DataSetIndexException arrIndexExp) {
					errorMessage = getPageSelection(25);
				}
				
				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.fragment());

					changes.put("zoom",     owner.settings.fragment().getRatio());

					owner.viewer.sendReport("Export", changes.build());
				}
			}	

			// The table format also needs owner.showProgress unless has is set.
			if((formats.indexOf((String) LayoutCache.FORMATS.get(10)) != -1 && owner.showProgress || has != 0)
					&& owner.checkOutputPath(owner.settings.tiff(), 10) && owner.checkFileName(owner.settings.tiff(), 10))
			{
				owner.outputPath = owner.settings.tiff().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				try {
					flag = owner.exportTable();
				} catch(DataSetIndexException arrIndexExp) {
					errorMessage = getPageSelection(10);
					owner.tableExporter.dispose();
					owner.tableExporter = null;
				}

				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.tiff());
						
					// text is reused: only encodings 3, 4 and 5 assign it here, to "G3", "G4" and
					// "JPG".
					int encode = owner.settings.tiff().getEncoding();

					if(encode == 3)
						text = "G3";
					else if(encode == 4)
						text = "G4";
					else if(encode == 5)
						text = "JPG";

					changes.put("encode",       text);
					changes.put("savemultipage", owner.settings.tiff().isOneFile(), true);

					changes.put("zoom",     owner.settings.tiff().getRatio());
						
					// Size mode 0 maps to "zoom", 1 to "size", and any other value to "dpi".
					int mode = owner.settings.tiff().getSizeMode();
					String sizeMode;
					if(mode == 0)
						sizeMode = "zoom";
					else if(mode == 1)
						sizeMode = "size";
					else
						sizeMode = "dpi";	

					changes.put("sizemode",     sizeMode);
					changes.put("width",        owner.settings.tiff().getWidth());
					changes.put("height",       owner.settings.tiff().getHeight());
					changes.put("dpi",          owner.settings.tiff().getResolution());

					owner.viewer.sendReport("Export", changes.build());
				}
			}
				
			// The pageWriter block reports file information and flag under "code" through
			// fillFileInfo instead of fillExportParams.
			if((formats.indexOf((String) LayoutCache.FORMATS.get(11)) != -1 || has != 0)
					&& owner.checkOutputPath(owner.settings.pageWriter(), 11) && owner.checkFileName(owner.settings.pageWriter(), 11)) 
			{ 
				owner.outputPath = owner.settings.pageWriter().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				flag = owner.exportPageWriter();

				if(owner.viewer.isReportEnabled())
				{
					owner.fillFileInfo(changes);

					changes.put("code",			flag, true);
					changes.put("saveall",		owner.settings.pageWriter().isSaveAll(), true);
					changes.put("memoallowed",	owner.settings.pageWriter().isMemoAllowed(), true);
					changes.put("savelink",		owner.settings.pageWriter().isSaveLink(), true);
					if(owner.settings.pageWriter().getPassword().compareTo("SAMPLE_PROJECT") == 0)
						changes.put("password",	false, true);
					else
						changes.put("password",	true, true);
					changes.put("includeimage",	owner.settings.pageWriter().isSaveLink(), true);
					changes.put("includeedits",	owner.settings.pageWriter().isIncludeEdits(), true);

					owner.viewer.sendReport("Export", changes.build());
				}
			}

			// The hdm block passes null settings to the path and name checks, and it ignores has.
			if(formats.indexOf((String) LayoutCache.FORMATS.get(13)) != -1 && owner.checkOutputPath(null, 13) && owner.checkFileName(null, 13)) 
			{ 
				owner.outputPath = owner.settings.hdm().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				flag = owner.exportHdm();
				
				// If the current page cannot be kept loaded after the export, the collected file
				// list is emptied and the start index reset, so finishExport sees no files.
				if(owner.viewer.ensureLoaded(owner.currentPage) == false) {
					owner.fileList.clear();
					owner.fileStartIndex = 0;
				}

				if(owner.viewer.isReportEnabled())
				{
					owner.fillFileInfo(changes);
						
					changes.put("code",     flag, true);
					changes.put("separator",owner.settings.hdm().getSeparator());
					changes.put("indent",   owner.settings.hdm().isIndent(), true);
					changes.put("extension",owner.settings.hdm().getExtension());
					changes.put("charset",  owner.settings.hdm().getCharset());

					owner.viewer.sendReport("Export", changes.build());
				}
			}
			
			// HTML needs ok as well as an unloaded document, and entry 32 is removed from formats
			// after the block whether or not the export ran.
			if(!isMem && formats.indexOf((String) LayoutCache.FORMATS.get(32)) != -1 && ok)
			{
				if(owner.checkOutputPath(owner.settings.getHtmlOptions(), 32) && owner.checkFileName(owner.settings.getHtmlOptions(), 32))
				{
					owner.outputPath = owner.settings.getHtmlOptions().getFileName();

					owner.viewer.setExportPath(owner.outputPath);

					try {
						flag = owner.exportHtml();
					} catch(DataSetIndexException arrIndexExp) {
						errorMessage = getPageSelection(32);
						owner.htmlExporter.release();
						owner.htmlExporter = null;
					}
					
					if(owner.viewer.isReportEnabled())
					{
						owner.fillExportParams(changes, flag, owner.settings.getHtmlOptions());
						owner.fillHwpmlParams(changes);

						owner.viewer.sendReport("Export", changes.build());
					}
				}

				formats = OZ.replace(formats, (String) LayoutCache.FORMATS.get(32), "");
			}
				
			// "docx" holds "doc": the DOCX block runs first and takes its text out of the list.
			if(!isMem && formats.indexOf((String) LayoutCache.FORMATS.get(34)) != -1)
			{
				if(owner.checkOutputPath(owner.settings.docx(), 34) && owner.checkFileName(owner.settings.docx(), 34))
				{
					owner.outputPath = owner.settings.docx().getFileName();
					owner.viewer.setExportPath(owner.outputPath);
					try {
						flag = owner.exportDocx();
					} catch(DataSetIndexException arrIndexExp) {
						errorMessage = getPageSelection(34);
						owner.docxExporter.close();
						owner.docxExporter = null;
					}
					if(owner.viewer.isReportEnabled()) {
						owner.fillExportParams(changes, flag, owner.settings.docx());
						owner.fillEmptyParams(changes);
						owner.viewer.sendReport("Export", changes.build());
					}
				}
				formats = OZ.replace(formats, (String) LayoutCache.FORMATS.get(34), "");
			}

			// "hwpx" holds "hwp": the HWPX block runs first and takes its text out of the list. As
			// the word-processor export, it is gated by ok like the hwp block.
			if(!isMem && formats.indexOf((String) LayoutCache.FORMATS.get(35)) != -1)
			{
				// The ok test sits inside, so entry 35 is still removed from formats when ok is
				// false.
				if(ok && owner.checkOutputPath(owner.settings.hwpx(), 35) && owner.checkFileName(owner.settings.hwpx(), 35))
				{
					owner.outputPath = owner.settings.hwpx().getFileName();
					owner.viewer.setExportPath(owner.outputPath);
					flag = owner.exportHwpx();
					if(owner.viewer.isReportEnabled()) {
						owner.fillExportParams(changes, flag, owner.settings.hwpx());
						owner.fillEmptyParams(changes);
						owner.viewer.sendReport("Export", changes.build());
					}
				}
				formats = OZ.replace(formats, (String) LayoutCache.FORMATS.get(35), "");
			}

			// Entries 14 and 15 share the word settings and exporter object, calling exportWordDoc
			// with false and true respectively.
			if(!isMem && formats.indexOf((String) LayoutCache.FORMATS.get(14)) != -1 && ok
					&& owner.checkOutputPath(owner.settings.word(), 14) && owner.checkFileName(owner.settings.word(), 14))
			{
				owner.outputPath = owner.settings.word().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				try {
					flag = owner.exportWordDoc(false);
				} catch(DataSetIndexException arrIndexExp) {
					errorMessage = getPageSelection(14);
					owner.wordExporter.dispose();
					owner.wordExporter = null;
				}

				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.word());
					owner.fillRtfParams(changes);

					owner.viewer.sendReport("Export", changes.build());
				}
			}

			if(!isMem && formats.indexOf((String) LayoutCache.FORMATS.get(15)) != -1 && ok
					&& owner.checkOutputPath(owner.settings.word(), 15) && owner.checkFileName(owner.settings.word(), 15))
			{
				owner.outputPath = owner.settings.word().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				try {
					flag = owner.exportWordDoc(true);
				} catch(DataSetIndexException arrIndexExp) {
					errorMessage = getPageSelection(15);
					owner.wordExporter.dispose();
					owner.wordExporter = null;
				}
				
				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.word());
					owner.fillRtfParams(changes);

					owner.viewer.sendReport("Export", changes.build());
				}
			}	

			// RTF also needs ok; it reports its label-size, table and link flags.
			if(!isMem && formats.indexOf((String) LayoutCache.FORMATS.get(16)) != -1 && ok
					&& owner.checkOutputPath(owner.settings.rtf(), 16) && owner.checkFileName(owner.settings.rtf(), 16))
			{
				owner.outputPath = owner.settings.rtf().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				try {
					flag = owner.exportRtf();
				} catch(DataSetIndexException arrIndexExp) {
					errorMessage = getPageSelection(16);
					owner.rtfExporter.dispose();
					owner.rtfExporter = null;
				}

				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.rtf());

					changes.put("keeplabelsize",  owner.settings.rtf().isKeepLabelSize(), true);
					changes.put("saveastable",    owner.settings.rtf().isSaveAsTable(), true);
					changes.put("savelinkurl",    owner.settings.rtf().isSaveLinkUrl(), true);
					changes.put("savelinktoc",    owner.settings.rtf().isSaveLinkToc(), true);

					owner.viewer.sendReport("Export", changes.build());
				}
			}	

			// Entry 33 uses the hwpml settings, runs exportSvg and releases the layout exporter on
			// a page-index failure.
			if(!isMem && formats.indexOf((String) LayoutCache.FORMATS.get(33)) != -1
					&& owner.checkOutputPath(owner.settings.hwpml(), 33) && owner.checkFileName(owner.settings.hwpml(), 33)) {
				owner.outputPath = owner.settings.hwpml().getFileName();
				owner.viewer.setExportPath(owner.outputPath);
				try {
					flag = owner.exportSvg();
				} catch(DataSetIndexException arrIndexExp) {
					errorMessage = getPageSelection(33);
					owner.layoutExporter.release();
					owner.layoutExporter = null;
				}
				
				if(owner.viewer.isReportEnabled()) {
					owner.fillExportParams(changes, flag, owner.settings.hwpml());
					owner.fillEmptyParams(changes);
					owner.viewer.sendReport("Export", changes.build());
				}
			}

			// Chart reports its save-font choice, font, size and link flag.
			if(!isMem && formats.indexOf((String) LayoutCache.FORMATS.get(19)) != -1
					&& owner.checkOutputPath(owner.settings.chart(), 19) && owner.checkFileName(owner.settings.chart(), 19))
			{
				owner.outputPath = owner.settings.chart().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				try {
					flag = owner.exportChart();
				} catch(DataSetIndexException arrIndexExp) {
					errorMessage = getPageSelection(19);
					owner.chartExporter.dispose();
					owner.chartExporter = null;
				}

				if(owner.viewer.isReportEnabled())
				{
					owner.fillExportParams(changes, flag, owner.settings.chart());

					changes.put("usesavefont",     owner.settings.chart().isUseSaveFont(), true);
					changes.put("savefont",        owner.settings.chart().getSaveFont());
					changes.put("savefontsize",    owner.settings.chart().getSaveFontSize());
					changes.put("savelinkurl",     owner.settings.chart().isSaveLinkUrl(), true);

					owner.viewer.sendReport("Export", changes.build());
				}
			}

			// Bitmap sends no report, and entry 28 is removed whether or not the checks pass.
			if(formats.indexOf((String) LayoutCache.FORMATS.get(28)) != -1 )
			{
				if(owner.checkOutputPath(owner.settings.bitmap(), 28) && owner.checkFileName(owner.settings.bitmap(), 28))
				{
					owner.outputPath = owner.settings.bitmap().getFileName();

					owner.viewer.setExportPath(owner.outputPath);

					flag = owner.exportBitmap();
				}

				// The removal happens before ImageExporter.imageType reads formats below.
				formats = OZ.replace(formats, (String) LayoutCache.FORMATS.get(28), "");
			}

			// The image block is chosen by ImageExporter.imageType returning non-null rather than
			// by a fixed format string.
			if(ImageExporter.imageType(formats) != null
					&& owner.checkOutputPath(owner.settings.image(), 22) && owner.checkFileName(owner.settings.image(), 22))
			{
				owner.outputPath = owner.settings.image().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				flag = owner.exportImage();
			}

			// Barcode output sends no report; the braille-text block below skips the path and name
			// checks entirely.
			if(formats.indexOf((String) LayoutCache.FORMATS.get(26)) != -1
					&& owner.checkOutputPath(owner.settings.barcode(), 26) && owner.checkFileName(owner.settings.barcode(), 26))
			{
				owner.outputPath = owner.settings.barcode().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				flag = owner.exportBarcode();
			}

			if(formats.indexOf((String) LayoutCache.FORMATS.get(30)) != -1)
			{
				owner.outputPath = owner.settings.brailleText().getFileName();

				owner.viewer.setExportPath(owner.outputPath);

				flag = owner.exportBrailleText();
				
				if(owner.viewer.ensureLoaded(owner.currentPage) == false) {
					owner.fileList.clear();
					owner.fileStartIndex = 0;
				}

				if(owner.viewer.isReportEnabled())
				{
					owner.fillFileInfo(changes);
					
					changes.put("code",     flag, true);
					changes.put("extension",owner.settings.brailleText().getExtension());
					
					owner.viewer.sendReport("Export", changes.build());
				}
			}

			// 성공시 silent -> false
			owner.setSilent(!flag);

			// 저장해 둔 파일 경로를 되돌린다.
			if(needsSave)
			{
				// Restores the path saved before setFileName changed it.
				owner.settings.getOptions().setFilePath(savedPath, true);
			}

			// 실패시 에러 메시지.
			if(!OZ.isBlank(errorMessage))
			{
				// Only the last page-selection message survives, because each catch above
				// overwrites errorMessage.
				ErrorReporter.report(1020090000, 1020090017, errorMessage, owner.settings.getOptions(), true, false);
				owner.viewer.setResult(0);
			}

			if(!OZ.isBlank(fileMessage))
			{
				// The font failure is also sent to the owner as exportCommand(0, 3).
				ErrorReporter.report(1020090000, 1020090017, fileMessage, owner.settings.getOptions(), true, false);
				owner.fontError = true;
				owner.viewer.setResult(0);
				owner.exportCommand(0, 3);
			}
			
			if(owner.warningShown)
			{
				ErrorReporter.report(1020090000,1020090007);
			}
		
			if(owner.progressDialog != null)
			{
				owner.progressDialog.setVisible(false);
			}

			if(doc.peekPendingJob().getDebugOptions().isEnabled())
			{
				String outString = Messages.get("61078") + OutputHolder.now();

				owner.viewer.logMessage(outString);
			}
			
			// formats may by now have lost entries 23, 28, 31, 32, 34 and 35, and finishExport
			// sees that trimmed string.
			this.finishExport(doc, formats, flag, exportHandler);
		} catch(Throwable e) {
			// finishExport is not called on this path, so zipping, mailing and the result file
			// list are skipped for a failed run.
			ErrorReporter.report(1020090000, 1020220002, ErrorReporter.describe(e));
			if(owner.progressDialog != null){
				owner.progressDialog.setVisible(false);
			}
			
			owner.viewer.clearProgress();

			// With a preset file name, the export is ended and loading finished here, the settings
			// are handed to copyTo with the stored handler, and the field is cleared.
			if (owner.currentPage.peekPendingJob().getOptions().hasPresetFileName()) {
				owner.endExport();
				owner.viewer.finishLoading();
				owner.viewer.clearProgress();
				
				owner.settings.copyTo(exportHandler);
				exportHandler = null;
			}
		}

		return null;
	
	}
	
	public String getPageSelection(int formatId) {
		// Starts from the active page; when linking is on, the linked documents are searched for
		// the first one with a page selection.
		boolean rangeVisible = owner.viewer.getActivePage().hasPageSelection();
		DocumentLoader doc = owner.viewer.getActivePage();
		String message = "";

		// 문서 연결된 경우에는 연결된 문서 중 페이지선택이 있는지 확인한다.
		if(owner.settings.getOptions().isLinked()) 
		{
			for(int k = 0;k < owner.viewer.getLinkedDocuments().getCount(); k++){
				// The type is read from the collection, not from item k: a non-zero type takes the
				// linked item, and 0 takes the viewer's report at the same index.
				int ReportType = owner.viewer.getLinkedDocuments().getType();
				if(ReportType != 0)
				{
					doc = (DocumentLoader)owner.viewer.getLinkedDocuments().getItem(k);
				}
				else
					doc = owner.viewer.getReportAt(k);
					
				// The loop stops at the first document with a selection, so doc then points at it;
				// without a hit, doc ends on the last one checked.
				if(doc.hasPageSelection()) {
					rangeVisible = true;
					break;
				}
			}
		}
		
		if(doc != null)
		{
			// Only a visible range produces a message; it also sends a failure command for the
			// given format id to the owner.
			if(rangeVisible) {
				owner.exportCommand(0, formatId);
				// The argument to getSelectionMessage is false only when the context flags equal
				// 0x402020 exactly.
				if(ApiContext.current().flags == 0x402020)
					message = doc.getSelectionMessage(false);
				else
					message = doc.getSelectionMessage(true);
			}
		}
		
		// An empty string here means no page selection was found, and the caller's later isBlank
		// test then reports nothing.
		return message;
	}
	
	/**********************************************************************
	 플러그인 경로가 설정된 경우 내보내기 후처리 플러그인을 로딩하여 실행한다.
	 ***********************************************************************/
	private void runCustomExporter() {
		// Does nothing without a plugin path or when plugins are disabled in the API context.
		String path = owner.getPluginPath();
		if (OZ.isEmpty(path) || ApiContext.current().pluginDisabled) {
			return;
		}

		String filename = owner.outputPath;

		// Both separator kinds are mapped to the platform separator before the drive prefix is
		// added.
		filename = filename.replace("\\", File.separator);
		filename = filename.replace("/", File.separator);

		String exportPath = owner.prefixDrive(filename);
		Object classObject = null;

		try 
		{
			PluginLoader loader = new PluginLoader(path);

			// The plugin is loaded with the first item's source and the current page handle, and
			// it returns the code that decides the next step.
			classObject = loader.loadPlugin(owner.currentPage.peekPendingJob().getItem(0).getSource(), owner.currentPage.handle);
			int idx = loader.getExportCode(classObject);

			// A code of 0 returns at once; -1 means no user post-processing plugin runs; any other
			// value starts the job with the owner settings and invokes the plugin with that code.
			if (idx == 0) return;

			// -1 인 경우 사용자 후처리 플러그인 사용을 안함.
			if (idx != -1) 
			{
				owner.viewer.jobHolder.job.start(owner.settings);
				owner.invokePlugin(idx, classObject, exportPath, false);
			}
		}
		catch (Exception e) 
		{
			// A plugin failure is reported with its message but does not stop the caller.
			ErrorReporter.report(1020020000, 1020020014, e.getMessage());
		}
		owner.viewer.jobHolder.job.stop();
	}
	
	// ***********************************************************************
	// 각각의 exports 메소드 수행 후에 공통 동작.
	// ***********************************************************************
	/**
	 * 마지막 export작업을 진행하기위한 메서드.
	 */
	public void finishExport(DocumentLoader doc, String format, boolean flag, DocSettings handler)
	{
		// Everything runs inside a try with a finally block, so progress is cleared and the export
		// ended even when a step fails.
		try {

			// gen is the split-mode flag of the document's pending job. Together with viewer mode
			// 0 it chooses between running the custom exporter, disposing all exporters and
			// zipping, or only detaching the viewer.
			boolean gen = doc.peekPendingJob().getOptions().isSplitMode();
			boolean ok = false;

			// In split mode with a non-zero viewer mode, only the custom exporter runs; the
			// exporters are kept and no zip is made.
			if(gen && owner.viewer.getMode() != 0){
				runCustomExporter();
			}

			// Split mode with viewer mode 0 tears down every exporter object before the files are
			// zipped, so no exporter remains open during zipping.
			if(gen == true && owner.viewer.getMode() == 0)
			{
				owner.disposeMailExporter();
				owner.disposePptExporter();
				owner.disposeSpreadsheetExporter();
				owner.disposeBrailleExporter();

				owner.disposePageExporter();
				owner.disposeTextExporter();
				owner.disposeXmlExporter();
				owner.disposePdfExporter();

				owner.disposeTableExporter();
				owner.disposeWordExporter();
				owner.disposeRtfExporter();
				owner.disposeHtmlExporter();

				owner.disposeLayoutExporter();
				owner.disposeChartExporter();
				owner.disposeBitmapExporter();
				owner.disposeImageExporter();

				owner.detachViewer();

				owner.viewer.jobHolder.job.start(owner.settings);

				// ok records that zipping already happened, so the non-split zip below is not
				// repeated.
				owner.zipExportedFiles(); ok = true; owner.resetExportState();
				// 바코드 라이브러리 설정 실패시 오류 상태 메시지 사용.
				if(!OZ.isEmpty(owner.currentPage.peekPendingJob().getOptions().getPluginClass()) && owner.pendingCommand != -1)
				{
					// A failed barcode library setup is reported. pendingCommand is reset
					// afterwards either way, so it is applied at most once.
					if(!owner.applyBarcodeLibrary(owner.currentPage, owner.pendingCommand))
					{
						ErrorReporter.report(1020090000, 1020090004);		//바코드 라이브러리 설정 실패
					}

					owner.pendingCommand = -1;
				}
				
			}
			else if(gen == false)
			{
					// Outside split mode, the viewer is only detached here; zipping follows below.
					owner.detachViewer();
			}
			
			// Starts the job and zips for non-split runs; in split mode this step never runs,
			// because the zip above has already run or was skipped.
			if(!gen && !ok) {
				owner.viewer.jobHolder.job.start(owner.settings);
				
				owner.zipExportedFiles();
			}

			// The client plugin's end hook is used outside server mode and the server plugin's
			// inside it.
			if((!OZ.isBlank(owner.viewer.getActivePage().peekPendingJob().getOptions().getPluginClass()) && !ApiContext.current().serverMode)
					|| (!OZ.isBlank(owner.viewer.getActivePage().peekPendingJob().getOptions().getServerPluginClass()) && ApiContext.current().serverMode))
			{
				Method method;
				Class classObject;
				
				if(ApiContext.current().serverMode == false)
					classObject = owner.viewer.loadClass(owner.viewer.getActivePage().peekPendingJob().getOptions().getPluginClass());
				else 
					classObject = owner.viewer.loadServerClass(owner.viewer.getActivePage().peekPendingJob().getOptions().getServerPluginClass());

				if(classObject != null)
				{
					String arg2 = "";
					try {
						method = classObject.getMethod("OZ_EndExport", new Class[]{Object.class,String.class,String.class});

						// The hook gets the page handle, the format string and "path=" followed by
						// the output path, e.g. "path=C:\out\a.pdf".
						arg2 = String.format("path=%s", owner.outputPath);
					}catch(Exception e){
						method = null;
					}

					// A missing OZ_EndExport method is skipped without error.
					if(method != null)
						method.invoke(null, new Object[]{owner.currentPage.handle, format, arg2});

				}
			}

			// Mailing and file-list clearing share this test: not split mode, or split mode with
			// viewer mode 0.
			if(gen == false || (gen && owner.viewer.getMode() == 0))
			{
				boolean flags = doc.peekPendingJob().getOptions().isAutoSave();
				boolean usehwp = doc.peekPendingJob().getOptions().hasPresetFileName();

				// Mail is sent only after success, with auto-save on, when either a preset file
				// name is used or the viewer has no content, and only if the format lacks entry
				// 11.
				if(flag == true && flags == true && (usehwp == true || owner.viewer.getContent() == null)
						&& format.indexOf((String) LayoutCache.FORMATS.get(11)) == -1)
				{
					try {
						// Waits half a second before mailing; an interrupt just ends the wait.
						Thread.sleep(500L);
					}catch(InterruptedException e) {}

					try {
						if(usehwp)
						{			
							// With a preset file name, the first key of the viewer's cache map is
							// mailed instead of the output path; an empty map sends nothing.
							Iterator itr = owner.viewer.getCacheMap().keySet().iterator();
							if(itr.hasNext()){
								Mailer.send(owner.settings.mail(), (String) itr.next());
							}
						}
						else
							Mailer.send(owner.settings.mail(), owner.outputPath);
					}
					catch(Exception e){
						// A mail failure is reported with the file name and the described
						// exception, and it does not stop the remaining steps.
						String arg = String.format("filename : %s\r\n%s", owner.outputPath, ErrorReporter.describe(e));
						ErrorReporter.report(1020090000, 1020090011, arg);
					}
				}
			}

			// The result handling runs unless the viewer skips output checks, and it gets the
			// job's target and the owner settings.
			if(owner.viewer.skipOutputCheck == false)
				owner.handleExportResult(owner.fileList, doc.peekPendingJob().getOptions().getTarget(), owner.settings);
			if(owner.fileList.size() > 0)
			{
				// Any collected file names are written out before the list may be cleared below.
				owner.viewer.resultWriter.write(owner.fileList);
			}	
			
			// The list and start index are reset only under the same mode test as mailing, so a
			// split run with a non-zero mode keeps its list.
			if(owner.fileList != null && owner.fileList.size() > 0 && 
					(gen == false || (gen && owner.viewer.getMode() == 0)) )
			{
				owner.fileList.clear();
				owner.fileStartIndex = 0;
			}	
		} catch(Throwable e) {
			ErrorReporter.report(1020090000, 1020220002, ErrorReporter.describe(e));
			return;
		} finally {
			// Runs on every exit: the job is stopped and progress hidden and cleared before the
			// export is ended.
			owner.viewer.jobHolder.job.stop();
			if(owner.progressDialog != null){
				owner.progressDialog.setVisible(false);
			}

			owner.viewer.clearProgress();
			// A preset file name also finishes loading, clears progress again and calls copyTo
			// with the handler; otherwise endExport alone runs.
			if (owner.currentPage.peekPendingJob().getOptions().hasPresetFileName()) {
				owner.endExport();
				owner.viewer.finishLoading();
				owner.viewer.clearProgress();
				
				owner.settings.copyTo(handler);
				handler = null;
			}
			else
				// the streams a zipped export wrote its files into are put back
				owner.endExport();
		}	
	}

	/**
	 * Runs the exporter objects the owner already holds for the configured format, after first
	 * saving the pageWriter document if one exists, and ends with finishExport.
	 */
	public void prepareExport() {
		
		// The pageWriter document is saved first. A blank output path returns at once, skipping
		// every exporter below and finishExport.
		if(owner.pageWriter != null) {
			String path = owner.buildOutputPath(11);
			
			// 파일명이 얻어지지 않으면 저장 스킵.
			if(OZ.isBlank(path))
				return;
			
			try {
				// A successful save adds the path to the file list and sends a success command for
				// entry 11; an IO failure sends a failure command and is reported.
				owner.pageWriter.saveDocument(owner.viewer.getExportStreams());
				owner.fileList.add(path);
				owner.exportCommand(1, 11);
			} catch (IOException e) {
				owner.exportCommand(0, 11);
				ErrorReporter.report(1020090000, 1020090009, ErrorReporter.describe(e));
			}
			
			// The pageWriter is disposed and dropped whether or not the save worked.
			owner.pageWriter.dispose();
			owner.pageWriter = null;
		}

		DocSettings handler = null;
		// handler is created only when a preset file name is set. finishExport's finally block
		// calls owner.settings.copyTo(handler).
		if(owner.currentPage.peekPendingJob().getOptions().hasPresetFileName()){
			// The snapshot is made only for preset file names and is passed to finishExport.
			handler = new DocSettings();
			owner.settings.copyTo(handler);
		}
		
		String format = owner.settings.getOptions().getFormat();
		boolean saved = false;

		// saved is true when the format lacks entry 12; then every exporter whose condition
		// includes "|| saved == true" runs if its object exists.
		if(format.indexOf((String) LayoutCache.FORMATS.get(12)) == -1)
			saved = true;

		// Once the block above has run, pageWriter is null, so this test only excludes nothing
		// here.
		if(owner.pageWriter == null){	
		if ((format.indexOf((String) LayoutCache.FORMATS.get(23)) != -1 && owner.openAfterExport == true || saved == true) 
				&& (owner.mailExporter != null)) {
			// Entry 23 uses the report name untruncated. A blank output path returns here,
			// skipping the later exporters and finishExport.
			String path = owner.settings.getItem(0).getReportName();
			
			// 파일명이 얻어지지 않으면 저장 스킵.
			if(OZ.isBlank(owner.buildOutputPath(23)))
				return;
			owner.mailExporter.setSource(owner.settings.getXlsxOptions(), owner.documentInfo, path);
			owner.mailExporter.export(true);
		}
		
		if ((format.indexOf((String) LayoutCache.FORMATS.get(0)) != -1 && owner.openAfterExport == true || saved == true) && (owner.mailExporter != null))
		{
			String reportName = owner.settings.getItem(0).getReportName();
			// The xls, entry 17 and entry 29 paths cut the report name to 28 characters, e.g. a
			// 40-character name keeps its first 28.
			if(reportName.length() > 28) 
				reportName = OZ.truncate(reportName, 28);
		
			// 파일명이 얻어지지 않으면 저장 스킵.
			if(OZ.isBlank(owner.buildOutputPath(0)))
				return;
			owner.mailExporter.setSource(owner.settings.getXlsOptions(), owner.documentInfo, reportName);
			owner.mailExporter.export(false);
		}

		if ((format.indexOf((String) LayoutCache.FORMATS.get(17)) != -1 && owner.openAfterExport == true || saved == true)
				&& (owner.mailExporter != null)){
			String path = owner.settings.getItem(0).getReportName();
			
			if(path.length() > 28) 
				path = OZ.truncate(path, 28);
			
			// 파일명이 얻어지지 않으면 저장 스킵.
			if(OZ.isBlank(owner.buildOutputPath(17)))
				return;
			owner.mailExporter.setSource(owner.settings.getXlsOptions(), owner.documentInfo, path);
			owner.mailExporter.export(false);
		}

		if ((format.indexOf((String) LayoutCache.FORMATS.get(29)) != -1 && owner.openAfterExport == true || saved == true)
				&& (owner.mailExporter != null)) {
			String path = owner.settings.getItem(0).getReportName();
			
			if(path.length() > 28) 
				path = OZ.truncate(path, 28);
			
			// 파일명이 얻어지지 않으면 저장 스킵.
			if(OZ.isBlank(owner.buildOutputPath(29)))
				return;
			owner.mailExporter.setSource(owner.settings.getXlsOptions(), owner.documentInfo, path);
			owner.mailExporter.export(false);
		}

		// The presentation, sheet and braille exporters need only their own format or saved, plus
		// a live exporter object.
		if ((format.indexOf((String) LayoutCache.FORMATS.get(1)) != -1 || saved == true)
				&& (owner.pptExporter != null)) {
			owner.pptExporter.setSource(owner.settings.ppt(), owner.documentInfo);
			owner.pptExporter.export();
		}
		
		if ((format.indexOf((String) LayoutCache.FORMATS.get(2)) != -1 || saved == true)
				&& (owner.spreadsheetExporter != null)) {
			owner.spreadsheetExporter.setSource(owner.settings.sheet(), owner.documentInfo);
			owner.spreadsheetExporter.export();
		}
	
		if ((format.indexOf((String) LayoutCache.FORMATS.get(31)) != -1 || saved == true)
				&& (owner.brailleExporter != null)) {
			owner.brailleExporter.setContext(owner.settings.braille(), owner.documentInfo);
			owner.brailleExporter.exportDocument();

		}
	
		// Entry 3 also needs useTempFolder, matching the gate in doInBackground.
		if ((format.indexOf((String) LayoutCache.FORMATS.get(3)) != -1 && owner.useTempFolder == true || saved == true)
				&& (owner.pageExporter != null)) {
			owner.pageExporter.setSource(owner.settings.pdf(), owner.documentInfo);
			owner.pageExporter.export();
		}
		
		// The text and CSV formats share one textExporter object; when both are selected, the CSV
		// settings replace the text settings before the second export.
		if ((format.indexOf((String) LayoutCache.FORMATS.get(4)) != -1 || saved == true)
				&& (owner.textExporter != null)) {
			owner.textExporter.setSource(owner.settings.text(), owner.documentInfo);
			owner.textExporter.export();
		}
	
		if ((format.indexOf((String) LayoutCache.FORMATS.get(5)) != -1 || saved == true)
				&& (owner.textExporter != null)) {
			owner.textExporter.setSource(owner.settings.csv(), owner.documentInfo);
			owner.textExporter.export();
		}
	
		if ((format.indexOf((String) LayoutCache.FORMATS.get(8)) != -1 || saved == true)
				&& (owner.xmlExporter != null)) {
			owner.xmlExporter.setSource(owner.settings.xml(), owner.documentInfo);
			owner.xmlExporter.export();
		}
	
		if ((format.indexOf((String) LayoutCache.FORMATS.get(6)) != -1 || saved == true)
				&& (owner.pdfExporter != null)) {
			owner.pdfExporter.setContext(owner.settings.getSvgOptions(), owner.documentInfo);
			owner.pdfExporter.exportPages();
		}
	
		if ((format.indexOf((String) LayoutCache.FORMATS.get(10)) != -1 || saved == true)
				&& (owner.tableExporter != null)) {
			owner.tableExporter.update(owner.settings.tiff(), owner.documentInfo);
			owner.tableExporter.export();
		}
		
		// Entries 14 and 15 both use the one wordExporter with the same word settings, so both
		// selected means two exports through it.
		if (format.indexOf((String) LayoutCache.FORMATS.get(14)) != -1 && (owner.wordExporter != null)) {
			owner.wordExporter.setViewer(owner.settings.word(), owner.documentInfo);
			owner.wordExporter.export();
		}
	
		if (format.indexOf((String) LayoutCache.FORMATS.get(16)) != -1 && (owner.rtfExporter != null)) {
			owner.rtfExporter.setSource(owner.settings.rtf(), owner.documentInfo);
			owner.rtfExporter.export();
		}
	
		if (format.indexOf((String) LayoutCache.FORMATS.get(15)) != -1 && (owner.wordExporter != null)) {
			owner.wordExporter.setViewer(owner.settings.word(), owner.documentInfo);
			owner.wordExporter.export();
		}
	
		if (format.indexOf((String) LayoutCache.FORMATS.get(32)) != -1 && (owner.htmlExporter != null)) {
				owner.htmlExporter.setSource(owner.settings.getHtmlOptions(), owner.documentInfo);
				owner.htmlExporter.export();
		}
	
		if (format.indexOf((String) LayoutCache.FORMATS.get(33)) != -1 && (owner.layoutExporter != null)) {
				owner.layoutExporter.updateSource(owner.settings.hwpml(), owner.documentInfo);
				owner.layoutExporter.export();
		}
	
		if (format.indexOf((String) LayoutCache.FORMATS.get(19)) != -1 && (owner.chartExporter != null)) {
				owner.chartExporter.setSource(owner.settings.chart(), owner.documentInfo);
				owner.chartExporter.export();
		}
            
		if (format.indexOf((String) LayoutCache.FORMATS.get(28)) != -1 && (owner.bitmapExporter != null)) {
				owner.bitmapExporter.setSource(owner.settings.bitmap(), owner.documentInfo);
				owner.bitmapExporter.export();
		}

		if (format.indexOf((String) LayoutCache.FORMATS.get(22)) != -1 && (owner.imageExporter != null)) {
				owner.imageExporter.setSource(owner.settings.image(), owner.documentInfo);
				owner.imageExporter.export();
		}
		}

		// A completed run is passed to finishExport as successful, whatever the individual
		// exporters did.
		finishExport(owner.currentPage, format, true, handler);
	}
	/********************************************************************
	 파일의 확장자별로 파일명 변경 & 파일 이름 저장.
	 *********************************************************************/

	private void setFileName(DocSettings settings, String ext) {

		// Starts from the first item's export file name, or from the default file name when that
		// is empty.
		String oldName = settings.getItem(0).getExportFileName();
		
		// "han97" is turned into the "hml" extension before the name is checked.
		if(ext.compareTo("han97") == 0)
		{
			ext = "hml";
		}
		
		if (oldName.length() == 0)
			oldName = settings.getDefaultFileName();

		// The extension is added only if the name does not already contain it as a substring. For
		// example, "sales" with "csv" becomes "sales.csv", "report.pdf" with "xls" becomes
		// "report.xls", and "data.xlsx" with "xls" stays as it is.
		if (oldName.indexOf(ext, 0) == -1) {
			int i = oldName.lastIndexOf('.');
			if (i != -1) {
				oldName = oldName.substring(0, i);
			}
			// The base name is cut to 100 characters before the dot and extension are added.
			if(oldName.length() > 100){
				oldName = oldName.substring(0, 100);
			}
			oldName = oldName + ".";
			oldName = oldName + ext;
		}

		// The directory always comes from the viewer's export directory, replacing whatever path
		// the options held; doInBackground restores the saved path afterwards.
		settings.getOptions().setPath(owner.viewer.paramsHolder.getExportDirectory());
		settings.getOptions().setFileName(oldName);

		// The combined path is recorded as the owner's file name and as the viewer's export path.
		owner.fileName = settings.getOptions().getFilePath();

		owner.viewer.setExportPath(owner.settings.getOptions().getFilePath());
	}
}
