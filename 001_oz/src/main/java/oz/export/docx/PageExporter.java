/*
 * Exports a range of report pages to one or more DOCX files. exportDocument makes sure a
 * DocxWriter exists and calls exportPages, which walks the pages twice. The first pass checks page
 * sizes and marks where a section name starts a new file. The second pass opens, fills and saves
 * documents, handing each page to exportPage, which builds a PageLayout and writes it between
 * beginPage and endPage. The open writer, the previous page layout, the 1-based page counter and
 * the layout offsets are shared across these calls.
 */
package oz.export.docx;

import oz.Accessor;
import oz.ApiContext;
import oz.BooleanList;
import oz.OZ;
import oz.ObjectList;
import oz.Point2i;
import oz.api.OZReportAPI;
import oz.client.shape.Page;
import oz.export.hwpml.BinDataPool;
import oz.export.hwpml.EtcInfo;
import oz.export.hwpml.IdRef;
import oz.export.hwpml.LinkInfo;
import oz.export.hwpml.SharedData;
import oz.util.TextBuilder;
import oz.viewer.export.ExportContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.layout.LayoutItem;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;

public class PageExporter {

	/**
	 * Writer for the document being built; set to null after each save and recreated when the next
	 * document begins.
	 */
	private DocxWriter writer;
	/**
	 * Layout of the previously exported page, compared with each new page to detect a size or
	 * margin change; cleared at the start of exportPages unless the job keeps the output open.
	 */
	private LayoutItem pagesize;
	/**
	 * 1-based count of pages written by this exporter, kept across calls to exportPages; the value
	 * 1 marks the first page and 2 the second.
	 */
	private int pageNo;
	private TextBuilder sb1 = new TextBuilder();
	private TextBuilder sb2 = new TextBuilder();
	private TextBuilder sb3 = new TextBuilder();
	private boolean keepOrgPage;
	private String prevPageChk;
	private String prevPageChk2;
	private LayoutItem currentPagesize;
	/**
	 * Keep-open option of the pending job; when set, the last page normally leaves the document
	 * unsaved.
	 */
	private boolean nextPageFlag;
	private ExportContext context;
	private Navigator viewer;
	private String srcName;
	private String orgName;
	private String filename;
	private String otype;
	private ObjectList etcinfo;
	private Accessor bindata;
	private Accessor bindataMap;
	private ObjectList outputFile;
	private BinDataPool binArray;
	private ReportViewer rvopt;
	private Accessor refBook;
	private ObjectList linkInfo;
	private Accessor idRefMap;
	private ObjectList idRefList;
	private boolean pageUP = false;
	private boolean pageUPback = false;
	private Accessor p0_noteInfo;
	private Accessor p1_noteInfo;
	private String pBookMarkStrBuf = "";
	/**
	 * Layout position that PageLayout reports after a first-pass page when space overwrite is on;
	 * passed to every following PageLayout.
	 */
	private double offsetX = 0;
	private double offsetY = 0;
	private double previous_origin_x = 0;
	private double previous_last_origin_y = 0;
	private double last_page_width = 0;
	private double last_page_height = 0;
	private double original_page_margin_left = 0;
	private double original_page_margin_top = 0;
	private double original_page_margin_right = 0;
	private double original_page_margin_bottom = 0;
	private double page_margin_top = 0;
	private double page_margin_bottom = 0;
	private double previous_last_origin_y2 = 0;
	private double previous_last_origin_y1 = 0;
	private boolean contStatus = false;
	private boolean previous_continuePage_status = false;
	private int page_no = -1;

	public PageExporter(ExportContext gCtx, Navigator viewer,
			String srcName, ReportViewer rvopt,
			ObjectList outputFile, boolean orgKeepPage) {
		this.context = gCtx;
		this.rvopt= rvopt;
		keepOrgPage = orgKeepPage;
		this.viewer = viewer;
		this.srcName = srcName;
		this.outputFile = outputFile;
		pageNo = 1;
		writeSignBoolean = false;
		pageUP = false;
		pageUPback = false;
		pBookMarkStrBuf = "";
		previous_continuePage_status = false;
		page_no = -1;
		writer = null;
		previous_last_origin_y1 = 0;
		previous_last_origin_y2 = 0;

		// Only the local copy gets forward slashes. For example, C:\out\report.docx gives filename
		// C:/out/, orgName report and otype .docx.
		srcName = srcName.replace('\\', '/');
		filename = OZ.left(srcName, srcName.lastIndexOf('/') + 1);
		orgName = OZ.mid(srcName, filename.length(),
				srcName.lastIndexOf('.') - srcName.lastIndexOf('/') - 1);
		otype = OZ.substringFrom(
				srcName, srcName.lastIndexOf('.'));
		// Buffers must exist before the first PageLayout is built, because each layout receives
		// them.
		initBuffers();
		nextPageFlag = this.rvopt.getActivePage().peekPendingJob().getOptions()
				.isKeepOpen();
		offsetX = 0;
		offsetY = 0;
		previous_origin_x = 0;
		previous_last_origin_y = 0;
		contStatus = false;

		prevPageChk = "";
		prevPageChk2 = "";
		last_page_width = 0;
		last_page_height = 0;
		original_page_margin_left = 0;
		original_page_margin_top = 0;
		original_page_margin_right = 0;
		original_page_margin_bottom = 0;
		page_margin_top = 0;
		page_margin_bottom = 0;
	}

	public boolean exportDocument() {

		try {

			if(writer==null){

				// A writer left by an earlier keep-open call is reused instead of replaced.
				writer = new DocxWriter();

			}
		}
		catch (Exception e) {
			return false;
		}

		return exportPages();
	}

	public boolean exportPages() {
		ObjectList pageArray = null;
		// Returns the positions of the requested pages.
		pageArray = Navigator.collectPages( context.getPageRange(), viewer, null, 8388608);
		if (pageArray == null) {
			// When the list is null and both bits of 0x402000 are set in the API context flags,
			// the export ends with success; otherwise an error is reported and false returned.
			if (!((ApiContext.current().flags & 0x402000) == 0x402000))
				ErrorReporter.report(	1020040000,
						1020220001);
			else
				return true;
			return false;
		}

		int size = pageArray.size();
		int i;
		SharedData sharedData = new SharedData();
		boolean int_keepOrgPage = false;

		if (!nextPageFlag)
			pagesize = null;

		if (OZReportAPI.isMemFileAPI()) {
			if (rvopt.getExportStreams() == null) {
				rvopt.createExportStreams();
			}
		}

		String currentSection = "";
		String ImgName = orgName;
		String int_Section = "";
		Accessor nameInfo = new Accessor();
		Accessor int_BodyEndAccessory = new Accessor();

		// true at the index of each page that starts a new output file
		BooleanList startsNewFile = new BooleanList();
		// One extra slot so that startsNewFile.get(i + 1) on the last page reads index size, which is set
		// to false after the first loop.
		startsNewFile.setSize(size + 1);

		// First pass: only checks sizes and section names; nothing is written yet.
		for(i= 0; i<size; i++){
			Page data_pages = viewer.getDataSource(false).getPage(((Point2i) pageArray.get(i)).x, ((Point2i) pageArray.get(i)).y);
			if(data_pages != null){

				if (data_pages.isDeferred()) {
					data_pages = viewer.loadPage(((Point2i) pageArray.get(i)).x, ((Point2i) pageArray.get(i)).y, false);
				}

				// A page wider or taller than 1584.0 layout units aborts the whole export before
				// any output.
				if((data_pages.getLayout().getSize().width > 1584.0 || data_pages.getLayout().getSize().height > 1584.0))
				{
					ErrorReporter.report(	1020110000,
							1020110003);
					return false;

				}

				int_Section = data_pages.resolveSectionName(8388608, orgName, currentSection);

				// A page starts a new file only when its section name is non-empty and differs
				// from the base name. With base name report, the sections report and empty give
				// false, while part2 gives true.
				if(OZ.isEmpty(int_Section) || int_Section.equals(orgName)){
					startsNewFile.set(i, false);
				}
				else
				{
					currentSection = int_Section;
					startsNewFile.set(i, true);
				}
			}
		}

		startsNewFile.set(i, false);

		currentSection = "";

		// Second pass: writes the pages and opens, closes and saves the documents.
		for (i = 0; i < size; i++) {

			boolean multiSignWrite = false;
			boolean secondPageWrite = false;

			// Based on the counter field rather than the loop index, so a later keep-open call
			// does not treat its first page as the document's first.
			if(pageNo == 1)
				multiSignWrite = true;

			else if (pageNo == 2)
				secondPageWrite = true;

			// The last page of the range normally closes the file. With keep-open and a page index
			// above zero, the file stays open.
			if (i == size - 1) {
				if (nextPageFlag && rvopt.getPageIndex() > 0)
					int_keepOrgPage = false;
				else
					int_keepOrgPage = true;
			} else
			{
				int_keepOrgPage = false;
			}

			Page data_pages = viewer.loadPage(((Point2i) pageArray.get(i)), false);

			if(data_pages != null){
				boolean pSizeChange = false;

				// The first page never counts as a change because pagesize is null. Right and
				// bottom margins are not compared.
				if (pagesize != null

						&&
						(pagesize.getPaperType() != data_pages
								.getLayout().getPaperType()

								|| pagesize.getOrientation() != data_pages
								.getLayout().getOrientation()

								|| pagesize.getMargins().left != data_pages
								.getLayout().getMargins().left

								|| pagesize.getMargins().top != data_pages
								.getLayout().getMargins().top

								|| pagesize.getSize().width != data_pages
								.getLayout().getSize().width

								|| pagesize.getSize().height != data_pages
								.getLayout().getSize().height		)

				)
					pSizeChange = true;

				// the next page starts a new file, so this one closes the current file
				if( startsNewFile.get(i + 1)){
					// The page before a new section is the last page of its file.
					int_keepOrgPage = true;
					outputFile.add(filename + ImgName + ".docx");
				}

				last_page_width = data_pages.getLayout().getSize().width;
				last_page_height = data_pages.getLayout().getSize().height;

				original_page_margin_left = data_pages.getLayout().getMargins().left;
				original_page_margin_top = data_pages.getLayout().getMargins().top;
				original_page_margin_right = data_pages.getLayout().getMargins().right;
				original_page_margin_bottom = data_pages.getLayout().getMargins().bottom;

				// Negative top and bottom margins are written as zero; left and right keep their
				// signed values.
				page_margin_top = original_page_margin_top < 0 ? 0 : original_page_margin_top;
				page_margin_bottom = original_page_margin_bottom < 0 ? 0 : original_page_margin_bottom;

				try {

					{
						int_Section = data_pages.resolveSectionName(2048, orgName, currentSection);
						// A section name starts a new document unless keep-open is on and this is
						// not the exporter's first page.
						if (!OZ.isEmpty(int_Section) && (!nextPageFlag || pageNo <= 1)) {

							// finish the file that is still open before starting a new one
							if(writeSignBoolean){
								// The open document is ended and saved under its current name
								// before ImgName changes below.
								writer.endSection();
								writer.endDocument();
								writeSignBoolean = false;

								if (rvopt.getExportStreams() != null) {
									writer.save(
											new common.io.file.FileOutput(filename + ImgName + otype,
													rvopt.getExportStreams()));
								} else {
									writer.save(filename + ImgName + otype);
								}
								writer=null;
								outputFile.add(filename + ImgName + otype);
							}

							pBookMarkStrBuf = data_pages.getBookmark(8388608);
							if (!OZ.isEmpty(pBookMarkStrBuf)) {
								pBookMarkStrBuf = pBookMarkStrBuf.replace('\\', '/');
							}

							currentSection = int_Section;

							if(!writeSignBoolean){

								if(writer == null){
									writer = new DocxWriter();
								}

								writer.beginDocument();

								writer.setDocumentInfo(this.context.getDocumentInfo());

								boolean  bUseSpaceOverWritePage = false;
								if(context.isSpaceOverWrite()==true)
								{	if(context.getSpaceOverWriteMode()==1){
									bUseSpaceOverWritePage = true;
								}
								}
								writer.setSpaceOverWrite(bUseSpaceOverWritePage);

								writer.beginSection();

								writeSignBoolean = true;

								// Sizes and margins are multiplied by 20 for the writer, so a
								// width of 595 becomes 11900. Margin indexes 1 to 4 take left,
								// right, top and bottom.
								writer.setPageWidth(    last_page_width * 20.0 );
								writer.setPageHeight(    last_page_height * 20.0 );

								writer.setMargin( 1,  original_page_margin_left *20.0);
								writer.setMargin( 2,  original_page_margin_right *20.0);
								writer.setMargin( 3,  page_margin_top *20.0);
								writer.setMargin( 4,  page_margin_bottom *20.0);
							}

							// This name is used when this document is saved later.
							ImgName = data_pages.buildFileName(int_Section, nameInfo, filename, 8388608);
						}

						// Passes a zero-based page index. The first-page flag selects the first
						// layout pass, and the second-page flag resets state in space-overwrite
						// mode 1.
						this.exportPage(data_pages, int_BodyEndAccessory, sharedData, pSizeChange, pageNo - 1, multiSignWrite, int_keepOrgPage, secondPageWrite);
					}

				} catch (Exception ve) {
					ve.printStackTrace();
					pageArray.release();

					// After a page fails, the open page, section and document are ended without
					// being saved.
					ErrorReporter.report(	1020090000,
							1020090004,ErrorReporter.describe(ve));
					this.writer.endPage();
					writer.endSection();
					writer.endDocument();
					writeSignBoolean = false;
					return false;
				}
				// Saved only after the page is written, so the next page is compared against this
				// one.
				pagesize = data_pages.getLayout();
				pageNo++;

			}
		}

		// With keep-open and a last page that does not close the file, nothing is saved; the
		// expected name is recorded only if the list is still empty.
		if (nextPageFlag && !int_keepOrgPage) {
			if( outputFile.count() == 0 )
			{
				outputFile.add(filename + ImgName + otype);
			}
		}
		else
		{

			try
			{

				common.io.file.FileHandle int_fileExport = null;
				int_fileExport = new common.io.file.FileHandle(filename + ImgName + otype);

				// An existing file with the same name is deleted first. If it exists and cannot be
				// deleted, the export fails without saving.
				if (int_fileExport.exists() && !int_fileExport.delete())
				{
					ErrorReporter.report(	1020090000,
							1020090003);
					writer = null;
					return false;
				}
				else
				{
					writer.endSection();
					writer.endDocument();
					writeSignBoolean = false;

					if (rvopt.getExportStreams() != null) {
						writer.save(
								new common.io.file.FileOutput(filename + ImgName + otype,
										rvopt.getExportStreams()));
					} else {

						writer.save(filename + ImgName + otype);

					}
				}
				writer=null;
			}
			catch (Exception ex)
			{
				ErrorReporter.report(	1020090000,
						1020090003);
				writer = null;
				return false;
			}
			// The saved file is listed for the caller.
			outputFile.add(filename + ImgName + otype);
		}

		pageArray.release();

		return true;
	}

	private boolean writeSignBoolean = false;

	/**
	 * Replaces the context and viewer that the next export reads.
	 */
	public void setContext(ExportContext gCtx, Navigator new_viewer) {
		context = gCtx; viewer = new_viewer;
	}

	/**
	 * Gives every PageLayout fresh, empty shared buffers.
	 */
	private void initBuffers() {
		// Bin - Data Buffer 생성

		bindata = new Accessor();
		bindataMap = new Accessor();
		etcinfo = new ObjectList(EtcInfo.class);
		binArray = new BinDataPool();
		refBook = new Accessor();
		linkInfo = new ObjectList(LinkInfo.class);
		idRefMap = new Accessor();
		idRefList = new ObjectList(IdRef.class);
		p0_noteInfo = new Accessor();
		p1_noteInfo = new Accessor();
	}
	// 정보 처리용 클래스 및 자원(memory) 해제
	private void releaseBuffers() {
		if (bindata != null) {
			bindata.clear();
			bindata = null;
		}
		if (bindataMap != null) {
			bindataMap.clear();
			bindataMap = null;
		}
		if (etcinfo != null) {
			etcinfo.release();
			etcinfo = null;
		}
		if (binArray != null) {
			binArray = null;
		}
		if (refBook != null) {
			refBook.clear();
			refBook = null;
		}
		if (linkInfo != null) {
			linkInfo.release();
			linkInfo = null;
		}
		if (idRefMap != null) {
			idRefMap.clear();
			idRefMap = null;
		}
		if (idRefList != null) {
			idRefList.release();
			idRefList = null;
		}
		if (p0_noteInfo != null) {
			p0_noteInfo = null;
		}
		if (p1_noteInfo != null) {
			p1_noteInfo = null;
		}
	}

	public void exportPage( Page form, Accessor access_sb,
			SharedData sharedData,
			boolean changePageSize,
			int pageNo,
			boolean is_docx_export,
			boolean lastPageOfFile,
			boolean new_docx_prepage) {

		last_page_width = form.getLayout().getSize().width;
		last_page_height = form.getLayout().getSize().height;

		currentPagesize = form.getLayout();
		// True only when space overwrite is on with mode 1.
		boolean isMulti_DocxPage = context.isSpaceOverWrite();
		if(isMulti_DocxPage==true){
			if(context.getSpaceOverWriteMode()==1){
				isMulti_DocxPage = true;
			}else{
				isMulti_DocxPage = false;
			}
		}

		// && binds before ||, so this is true for the first page, or for the second page in mode
		// 1.
		boolean bfirst_pass_pagelayout = is_docx_export || new_docx_prepage && isMulti_DocxPage;

		if( (new_docx_prepage==true)&&(isMulti_DocxPage==true))
		{
			pageUP = false;
			pageUPback = false;
		}

		PageLayout pLayout = new PageLayout(
				writer,
				form, context, outputFile, access_sb,
				bindata, bindataMap, binArray,
				sharedData, rvopt, refBook,
				idRefMap, currentPagesize,false, false,
				is_docx_export,
				lastPageOfFile,	pageNo,
				bfirst_pass_pagelayout, offsetX, offsetY);

		// Offsets read before prepare are kept as the previous origin only for the first page in
		// mode 1.
		if( (is_docx_export==true)&&(isMulti_DocxPage==true) ){
			previous_origin_x = pLayout.getOffsetX();
			previous_last_origin_y = pLayout.getOffsetY();
		}

		pLayout.prepare();

		// carry the layout position on to the following page
		if( (bfirst_pass_pagelayout==true)&&(context.isSpaceOverWrite()==true)){
			offsetX = pLayout.getOffsetX();
			offsetY = pLayout.getOffsetY();
		}

		// this.pageNo is the 1-based counter, not the zero-based parameter. A new section with the
		// new size and margins therefore opens only after the first page, and only when the size
		// changed.
		if (this.pageNo - 1 != 0 && changePageSize == true) {
			writer.endSection();
			writer.beginSection();
			changePageSize = true;
			writer.setPageWidth( last_page_width * 20.0 );
			writer.setPageHeight( last_page_height * 20.0 );

			writer.setMargin( 1,  original_page_margin_left *20.0 );
			writer.setMargin( 2,  original_page_margin_right *20.0 );
			writer.setMargin( 3,  page_margin_top *20.0 );
			writer.setMargin( 4,  page_margin_bottom *20.0 );
		}

		pLayout.setPageSizeChanged(changePageSize);
		currentPagesize.getOrientation();

		// The page is begun after any section change, so it belongs to the new section.
		writer.beginPage();

		pLayout.write();

		if( (bfirst_pass_pagelayout==true)&&(context.isSpaceOverWrite()==true))
		{
			// Runs only after first-pass pages with space overwrite on, the same condition that
			// carries the offsets forward.
			pLayout.flush();
		}

		writer.endPage();

		currentPagesize = form.getLayout();
	}

	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}
	protected boolean closed = false;
	/**
	 * Runs its body once; later calls and the call from finalize do nothing more.
	 */
	public void close() {
		if (!closed) {
			releaseBuffers();
			closed = true;
			sb1 = null;
			context = null;
			sb2 = null;
			writer = null;
		}
	}
}
