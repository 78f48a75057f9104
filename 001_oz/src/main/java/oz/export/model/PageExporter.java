/*
 * Exports a range of report pages through an OdtWriter, starting a new output file where a page
 * resolves to a new section name. export creates the writer and calls exportPages, which first
 * marks the pages that begin a section, then for each page opens a page style when no writer is
 * active, hands the page to exportShape, and at the end finishes and saves the file and records
 * its path. exportShape builds an OdtExporter over the caches created in the constructor, so every
 * page's exporter sees the same caches. In keep-open mode the file stays open between calls, and
 * updateSource swaps the context and navigator for the next call.
 */
package oz.export.model;

import oz.Accessor;
import oz.ApiContext;
import oz.BooleanList;
import oz.OZ;
import oz.ObjectList;
import oz.Point2i;
import oz.api.OZReportAPI;
import oz.client.shape.Page;
import oz.export.UnitConverter;
import oz.viewer.export.ExportContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.layout.LayoutItem;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.util.NumberFormatter;

public class PageExporter
{
	/**
	 * Current writer; null until export or a new section creates one, and set back to null after
	 * each save.
	 */
	private OdtWriter _writer;

	/**
	 * Layout of the last exported page, compared with the next page's paper type, orientation and
	 * size to detect a layout change; in keep-open mode it carries over between calls.
	 */
	private LayoutItem _previousShapeHiddenLayout;

	/**
	 * Layout of the following page when the navigator already holds it; cleared again on each
	 * iteration.
	 */
	private LayoutItem _nextShapeHiddenLayout;

	/**
	 * Pages exported by this instance plus one, starting at 1; it equals 1 only before the first
	 * page, which is what makes that page firstPage.
	 */
	private int _pageCount;

	private ExportContext _context;

	private Navigator _container;

	private LayoutItem _activeShape;

	private ReportViewer _document;

	/**
	 * Keep-open flag read from the active page's pending job; when true the file is only finished
	 * on a call that reaches the document's last page.
	 */
	private boolean _multiPage;

	private String _sourcePath;

	/**
	 * Source file name without directory or extension; it is also the starting subject in the
	 * output file name.
	 */
	private String _baseName;

	/**
	 * Directory prefix of the source path, up to and including the last slash.
	 */
	private String _fileName;

	/**
	 * Extension of the source path from the last dot on, dot included.
	 */
	private String _extension;

	/**
	 * Caller-owned list that receives the path of each saved file.
	 */
	private ObjectList _outputFiles;

	private boolean _pageOpen;

	/**
	 * Image path of the current section, with backslashes turned into slashes.
	 */
	private String _imagePath;

	private boolean _imageOpen;

	private boolean _skipped;

	private double _offsetX;

	private double _offsetY;

	private boolean _inSequence;

	/**
	 * Counter behind the page style names built as "PS" plus the formatted number; reset to zero
	 * when a section's file is closed.
	 */
	private int _pageNumber;

	private double _scaleX;

	private double _scaleY;

	private double _rotationAngle;

	private double _padding;

	private boolean _fitToPage;

	private String _title;

	private String _subject;

	/**
	 * Size of the current page in layout units; width below height selects portrait, otherwise
	 * landscape.
	 */
	private double _pageWidth;

	private double _pageHeight;

	private double _marginLeft;

	private double _marginTop;

	private double _marginRight;

	private double _marginBottom;

	private double _bleedLeft;

	private double _bleedTop;

	/**
	 * True between begin and finish on the writer; decides whether a new section must first close
	 * and save the previous file.
	 */
	private boolean _writerActive;

	private int _lastPage;

	/**
	 * Paired caches, each Accessor matched with an ObjectList typed to one entry class, all passed
	 * unchanged to every OdtExporter.
	 */
	private Accessor namedRefEntries;
	private ObjectList namedRefSerializer;
	private Accessor textStyleEntries;
	private ObjectList textStyleSerializer;
	private Accessor paragraphStyleEntries;
	private ObjectList paragraphStyleSerializer;
	private Accessor shapePropertiesEntries;
	private ObjectList shapePropertiesSerializer;
	private Accessor printOptionsEntries;
	private ObjectList printOptionsSerializer;
	private Accessor lineStyleEntries;
	private ObjectList lineStyleSerializer;
	private Accessor tableStyleEntries;
	private ObjectList tableStyleSerializer;
	private Accessor tableCellStyleEntries;
	private ObjectList tableCellStyleSerializer;
	private Accessor graphicStyleEntries;
	private ObjectList graphicStyleSerializer;
	private Accessor listStyleEntries;
	private ObjectList listStyleSerializer;
	private Accessor scaledValueEntries;
	private ObjectList scaledValueSerializer;
	private Accessor offsetValueEntries;
	private ObjectList offsetValueSerializer;
	private Accessor imageStyleEntries;
	private ObjectList imageStyleSerializer;
	private ExportBuffer exportBuffer;

	/**
	 * Only stores references and derives path parts; no writer is made here. The document's active
	 * page must have a pending job, since the keep-open flag is read from its options.
	 */
	public PageExporter(ExportContext context, Navigator container, String sourcePath, ReportViewer document, ObjectList outputFiles, boolean secure)
	{
		_context = context;
		_document = document;
		_container = container;

		_sourcePath = sourcePath;
		_outputFiles = outputFiles;
		_pageCount = 1;
		_pageOpen = false;
		_imageOpen = false;
		_imagePath = "";
		_skipped = false;
		_lastPage = -1;

		_offsetX = 0;
		_offsetY = 0;
		_inSequence = false;
		_pageNumber = 0;

		// Example: for "C:\out\report.odt" the last slash is at 6 and the last dot at 13, so the
		// prefix takes the first 7 characters, the base name takes 13 - 6 - 1 = 6 characters from
		// index 7, and the extension starts at the dot.
		String fullPath = sourcePath.replace('\\', '/');
		_fileName = OZ.left(fullPath, fullPath.lastIndexOf('/') + 1);

		_baseName = OZ.mid(fullPath, _fileName.length(), fullPath.lastIndexOf('.') - fullPath.lastIndexOf('/') - 1);
		_extension = OZ.substringFrom(fullPath, fullPath.lastIndexOf('.'));
		createCaches();
		_multiPage = document.getActivePage().peekPendingJob().getOptions().isKeepOpen();
		_scaleX = 0.0d;
		_scaleY = 0.0d;
		_rotationAngle = 0.0d;
		_padding = 0;
		_fitToPage = false;
		_title = "";
		_subject = "";
		_pageWidth = 0.0d;
		_pageHeight = 0.0d;
		_marginLeft = 0.0d;
		_marginTop = 0.0d;
		_marginRight = 0.0d;
		_marginBottom = 0.0d;
		_bleedLeft = 0;
		_bleedTop = 0;
	}

	/**
	 * Runs release during garbage collection too, so the caches are dropped even without an
	 * explicit call.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		release();
		super.finalize();
	}

	protected boolean released = false;

	/**
	 * Clears and nulls each cache and drops the context and writer; nothing here recreates them,
	 * so this instance cannot export again as it stands.
	 */
	public void release()
	{
		if (!released)
		{
			releaseCaches();
			_context = null;
			_writer = null;
		}
	}

	/**
	 * Creates the writer on first use and returns false only if that construction throws;
	 * otherwise the result is exportPages'.
	 */
	public boolean export()
	{
		try
		{
			if (_writer == null) _writer = new OdtWriter();
		}
		catch (Exception err)
		{
			return false;
		}
		return exportPages();
	}

	public boolean exportPages()
	{
		// Resolves the context's page range into a list of Point2i page positions, using the same
		// 33554432 option that the section, image and file-name lookups below receive.
		ObjectList pageRange = Navigator.collectPages(_context.getPageRange(), _container, null, 33554432);

		if (pageRange == null)
		{
			// A missing range counts as success, with no error report, when every bit of the
			// 0x402000 mask (4202496) is set in the current API flags.
			if ((ApiContext.current().flags & 0x402000) == 4202496)
				return true;
			ErrorReporter.report(1020040000, 1020220001);
			return false;
		}
		int pageCount = pageRange.count();

		PageCounts pageCounts = new PageCounts();

		String nextFileName = "";
		boolean lastPage = false;
		if (!_multiPage)
		{
			// Outside keep-open mode each call starts with no previous layout, so its first page
			// never counts as a layout change.
			_previousShapeHiddenLayout = null;
			_nextShapeHiddenLayout = null;
		}

		Object contentService = null;
		String subject;

		// In memory-file API mode saves go to the document's export streams, so they are created
		// here if absent.
		if ((OZReportAPI.isMemFileAPI()) && (_document.getExportStreams() == null))
		{
			_document.createExportStreams();
		}

		// The subject starts as the base name and forms the middle of each saved file name;
		// buildFileName replaces it when a section begins.
		subject = _baseName;
		String sourcePath = "";
		Accessor pagePropertyService = new Accessor();

		Accessor pageController = new Accessor();
		// One flag per page plus a trailing slot, so activeSplitPages.get(page + 1) stays in range
		// on the last page.
		BooleanList activeSplitPages = new BooleanList();
		activeSplitPages.ensureSize(pageCount + 1);

		// Mark the pages at which a new output file begins.
		int pageIndex;
		for (pageIndex = 0; pageIndex < pageCount; pageIndex++)
		{
			Page page = _container.getDataSource(false).getPage(((Point2i) pageRange.get(pageIndex)).x, ((Point2i) pageRange.get(pageIndex)).y);

			if (page == null) continue;
			// Placeholder pages are loaded so their section name can be read.
			if (page.isPlaceholder()) page = _container.loadPage(((Point2i) pageRange.get(pageIndex)).x, ((Point2i) pageRange.get(pageIndex)).y, false);
			String currentSheet = page.resolveSectionName(33554432, _baseName, sourcePath);
			// A page begins a new file when its section name is non-empty and differs from the
			// base name.
			if ((!OZ.isEmpty(currentSheet)) && (!currentSheet.equals(_baseName)))
			{
				sourcePath = currentSheet;
				activeSplitPages.set(pageIndex, true);
			}
			else
			{
				activeSplitPages.set(pageIndex, false);
			}
		}

		// After the loop pageIndex equals pageCount, so this clears the trailing slot.
		activeSplitPages.set(pageIndex, false);

		String currentLabel = "";

		for (int page = 0; page < pageCount; page++)
		{
			boolean firstPage;
			// Only the very first page this instance exports counts as first, even across calls in
			// keep-open mode.
			if (_pageCount == 1)
				firstPage = true;
			else
			{
				firstPage = false;
			}
			if (page == pageCount - 1)
			{
				// In keep-open mode the final page of this range is not the file's last page when
				// the document's page index is above zero.
				if ((_multiPage) && (_document.getPageIndex() > 0))
					lastPage = false;
				else
				{
					lastPage = true;
				}
			}
			else
			{
				lastPage = false;
			}

			Page currentPage = _container.loadPage((Point2i) pageRange.get(page), false);
			_nextShapeHiddenLayout = null;

			if ((page + 1 < pageCount) && (_container.hasPage(((Point2i) pageRange.get(page + 1)).x, ((Point2i) pageRange.get(page + 1)).y, false)))
			{
				_nextShapeHiddenLayout = _container.getDataSource(false).getPage(((Point2i) pageRange.get(page + 1)).x, ((Point2i) pageRange.get(page + 1)).y).getLayout();
			}

			// A page that cannot be loaded is skipped without advancing _pageCount or the
			// remembered layout.
			if (currentPage == null) continue;
			boolean pageLayoutChanged = false;
			// Example: moving from portrait to landscape on the same paper changes orientation, so
			// exportShape is told to open a new page style.
			if ((_previousShapeHiddenLayout != null) && (
					(_previousShapeHiddenLayout.getPaperType() != currentPage.getLayout().getPaperType()) || (_previousShapeHiddenLayout.getOrientation() != currentPage.getLayout().getOrientation()) || (_previousShapeHiddenLayout.getPaperSize().width != currentPage.getLayout().getPaperSize().width) || (_previousShapeHiddenLayout.getPaperSize().height != currentPage.getLayout().getPaperSize().height))) {
				pageLayoutChanged = true;
			}

			// If the next page begins a new section, this page ends the current file, so
			// exportShape closes the master page and writes styles for it.
			if (activeSplitPages.get(page + 1))
			{
				lastPage = true;
			}

			// Resolved against the previous label; when non-empty, and keep-open mode is off or on
			// its first page, any active writer is finished and saved and a new one begins.
			sourcePath = currentPage.resolveSectionName(33554432, _baseName, currentLabel);

			double pageWidth = currentPage.getLayout().getSize().width;
			double pageHeight = currentPage.getLayout().getSize().height;
			try
			{
				if ((!OZ.isEmpty(sourcePath)) && ((!_multiPage) || (_pageCount <= 1)))
				{
					// Closes the master page before finish, saves under the previous subject, then
					// drops the writer so a new one is created below.
					if (_writerActive)
					{
						_writer.closeMasterPage();

						// Page style numbering restarts from 1 for the next file.
						_writer.finish();
						_pageNumber = 0;
						_writerActive = false;

						// Export streams, when present, receive the file through a FileOutput
						// instead of a direct path.
						if (_document.getExportStreams() != null)
						{
							_writer.save(new common.io.file.FileOutput(_fileName + subject + _extension, _document.getExportStreams()));
						}
						else
						{
							_writer.save(_fileName + subject + _extension);
						}
						_outputFiles.add(_fileName + subject + _extension);
						_writer = null;
					}

					_imagePath = currentPage.getImagePath(33554432);
					if (!OZ.isEmpty(_imagePath))
					{
						_imagePath = _imagePath.replace('\\', '/');
					}
					currentLabel = sourcePath;
					if (!_writerActive)
					{
						// Page style setup runs begin, split setting, beginPageStyle, then name,
						// orientation, size and margins; endPageStyle is called later in
						// exportShape.
						if (_writer == null) _writer = new OdtWriter();
						_pageWidth = currentPage.getLayout().getSize().width;
						_pageHeight = currentPage.getLayout().getSize().height;
						_writer.begin();

						_writer.setSplitPages(_context.isSplitPages());

						_writer.beginPageStyle();

						_writerActive = true;

						_pageNumber += 1;

						_writer.setPageStyleName("PS" + NumberFormatter.format(_pageNumber));

						if (_pageWidth < _pageHeight)
						{
							_writer.setOrientation("portrait");
						}
						else
						{
							_writer.setOrientation("landscape");
						}
						// Sizes and margins pass through UnitConverter.toLength before they are
						// set.
						_writer.setPageWidth(UnitConverter.toLength(_pageWidth));
						_writer.setPageHeight(UnitConverter.toLength(_pageHeight));

						double marginLeft = UnitConverter.toLength(currentPage.getLayout().getMargins().left);
						double marginRight = UnitConverter.toLength(currentPage.getLayout().getMargins().right);
						double marginTop = UnitConverter.toLength(currentPage.getLayout().getMargins().top);
						double marginBottom = UnitConverter.toLength(currentPage.getLayout().getMargins().bottom);

						// Margin slots 1 to 4 take left, right, top and bottom in that order.
						_writer.setMargin(1, marginLeft);
						_writer.setMargin(2, marginRight);
						_writer.setMargin(3, marginTop);
						_writer.setMargin(4, marginBottom);
					}

					// The new subject is used when this section's file is saved, either at the
					// next section or after the loop.
					subject = currentPage.buildFileName(sourcePath, pagePropertyService, _fileName, 33554432);
				}

				// _pageCount - 1 is the zero-based index of this page across everything this
				// instance has exported.
				exportShape(currentPage, pageController, pageCounts, pageLayoutChanged, _pageCount - 1, firstPage, lastPage);
			}
			catch (Exception ex)
			{
				// On failure the range is released and the error reported, then the page, master
				// page and writer are closed and false is returned; no file is saved.
				ex.printStackTrace();

				pageRange.release();
				pageRange = null;
				ErrorReporter.report(1020090000, 1020090004, ErrorReporter.describe(ex));
				_writer.endPage();
				_writer.closeMasterPage();
				_writer.finish();
				_writerActive = false;

				return false;
			}

			// Remembered for the layout comparison on the next page.
			_previousShapeHiddenLayout = currentPage.getLayout();

			_pageCount += 1;
		}

		// Without keep-open, or in keep-open mode on the call that reaches the last page, the
		// final file is finished and saved.
		if ((!_multiPage) || ((_multiPage) && (lastPage)))
		{
			try
			{
				// An existing file at the target path is deleted first; if that fails the export
				// reports an error and writes nothing.
				common.io.file.FileHandle file = new common.io.file.FileHandle(_fileName + subject + _extension);

				if (file.exists() && !file.delete())
				{
					ErrorReporter.report(1020090000, 1020090003);
					_writer = null;
					return false;
				}
				else
				{
					_writer.finish();
					_writerActive = false;
					if (_document.getExportStreams() != null)
					{
						_writer.save(new common.io.file.FileOutput(_fileName + subject + _extension, _document.getExportStreams()));
					}
					else
					{
						_writer.save(_fileName + subject + _extension);
					}
				}
				_writer = null;
			}
			catch (Exception exception)
			{
				ErrorReporter.report(1020090000, 1020090003);
				_writer = null;
				return false;
			}
			// The path is recorded only after a successful save.
			_outputFiles.add(_fileName + subject + _extension);
		}
		else if (_outputFiles.size() == 0)
		{
			// In keep-open mode with the file still open, the pending path is recorded once, while
			// the list is still empty.
			_outputFiles.add(_fileName + subject + _extension);
		}
		pageRange.release();

		return true;
	}

	/**
	 * Replaces the context and navigator for a later exportPages call; writer, caches and counters
	 * carry over.
	 */
	public void updateSource(ExportContext context, Navigator container)
	{
		_context = context;
		_container = container;
	}

	/**
	 * Each Accessor is paired with an ObjectList of one entry class; the same instances go to
	 * every OdtExporter this object builds.
	 */
	private void createCaches()
	{
		namedRefEntries = new Accessor();
		namedRefSerializer = new ObjectList(NamedRef.class);
		textStyleEntries = new Accessor();
		textStyleSerializer = new ObjectList(TextStyle.class);
		paragraphStyleEntries = new Accessor();
		paragraphStyleSerializer = new ObjectList(ParagraphStyle.class);
		shapePropertiesEntries = new Accessor();
		shapePropertiesSerializer = new ObjectList(ShapeProperties.class);
		printOptionsEntries = new Accessor();
		printOptionsSerializer = new ObjectList(PrintOptions.class);
		lineStyleEntries = new Accessor();
		lineStyleSerializer = new ObjectList(LineStyle.class);
		tableStyleEntries = new Accessor();
		tableStyleSerializer = new ObjectList(DashEntry.class);
		tableCellStyleEntries = new Accessor();
		tableCellStyleSerializer = new ObjectList(LabelEntry.class);
		graphicStyleEntries = new Accessor();
		graphicStyleSerializer = new ObjectList(FontEntry.class);
		listStyleEntries = new Accessor();
		listStyleSerializer = new ObjectList(SpacingEntry.class);
		scaledValueEntries = new Accessor();
		scaledValueSerializer = new ObjectList(ScaledValue.class);
		offsetValueEntries = new Accessor();
		offsetValueSerializer = new ObjectList(OffsetValue.class);
		imageStyleEntries = new Accessor();
		imageStyleSerializer = new ObjectList(CellStyle.class);
		exportBuffer = new ExportBuffer();
	}

	/**
	 * Clears each Accessor and releases each ObjectList before nulling it, skipping any already
	 * null, so a second call does nothing further.
	 */
	private void releaseCaches()
	{
		if (namedRefEntries != null)
		{
			namedRefEntries.clear();
			namedRefEntries = null;
		}
		if (namedRefSerializer != null)
		{
			namedRefSerializer.release();
			namedRefSerializer = null;
		}
		if (textStyleEntries != null)
		{
			textStyleEntries.clear();
			textStyleEntries = null;
		}
		if (textStyleSerializer != null)
		{
			textStyleSerializer.release();
			textStyleSerializer = null;
		}
		if (paragraphStyleEntries != null)
		{
			paragraphStyleEntries.clear();
			paragraphStyleEntries = null;
		}
		if (paragraphStyleSerializer != null)
		{
			paragraphStyleSerializer.release();
			paragraphStyleSerializer = null;
		}
		if (shapePropertiesEntries != null)
		{
			shapePropertiesEntries.clear();
			shapePropertiesEntries = null;
		}
		if (shapePropertiesSerializer != null)
		{
			shapePropertiesSerializer.release();
			shapePropertiesSerializer = null;
		}
		if (printOptionsEntries != null)
		{
			printOptionsEntries.clear();
			printOptionsEntries = null;
		}
		if (printOptionsSerializer != null)
		{
			printOptionsSerializer.release();
			printOptionsSerializer = null;
		}
		if (lineStyleEntries != null)
		{
			lineStyleEntries.clear();
			lineStyleEntries = null;
		}
		if (lineStyleSerializer != null)
		{
			lineStyleSerializer.release();
			lineStyleSerializer = null;
		}
		if (tableStyleEntries != null)
		{
			tableStyleEntries.clear();
			tableStyleEntries = null;
		}
		if (tableStyleSerializer != null)
		{
			tableStyleSerializer.release();
			tableStyleSerializer = null;
		}
		if (tableCellStyleEntries != null)
		{
			tableCellStyleEntries.clear();
			tableCellStyleEntries = null;
		}
		if (tableCellStyleSerializer != null)
		{
			tableCellStyleSerializer.release();
			tableCellStyleSerializer = null;
		}
		if (graphicStyleEntries != null)
		{
			graphicStyleEntries.clear();
			graphicStyleEntries = null;
		}
		if (graphicStyleSerializer != null)
		{
			graphicStyleSerializer.release();
			graphicStyleSerializer = null;
		}
		if (listStyleEntries != null)
		{
			listStyleEntries.clear();
			listStyleEntries = null;
		}
		if (listStyleSerializer != null)
		{
			listStyleSerializer.release();
			listStyleSerializer = null;
		}
		if (scaledValueEntries != null)
		{
			scaledValueEntries.clear();
			scaledValueEntries = null;
		}
		if (scaledValueSerializer != null)
		{
			scaledValueSerializer.release();
			scaledValueSerializer = null;
		}
		if (offsetValueEntries != null)
		{
			offsetValueEntries.clear();
			offsetValueEntries = null;
		}
		if (offsetValueSerializer != null)
		{
			offsetValueSerializer.release();
			offsetValueSerializer = null;
		}
		if (imageStyleEntries != null)
		{
			imageStyleEntries.clear();
			imageStyleEntries = null;
		}
		if (imageStyleSerializer != null)
		{
			imageStyleSerializer.release();
			imageStyleSerializer = null;
		}
		if (exportBuffer != null)
		{
			exportBuffer = null;
		}
	}

	/**
	 * Exports one page: builds an OdtExporter over the shared writer and caches, collects the
	 * page's elements, closes the open page style, writes the page, and on the file's last page
	 * closes the master page and writes the styles. FlagBit0 is the layout-change flag from
	 * exportPages and pageCount is the page's zero-based index.
	 */
	public void exportShape(Page page, Accessor pageController, PageCounts pageCounts, boolean FlagBit0, int pageCount, boolean firstPage, boolean lastPage)
	{
		_pageWidth = page.getLayout().getSize().width;
		_pageHeight = page.getLayout().getSize().height;

		_activeShape = page.getLayout();

		OdtExporter worker = new OdtExporter(_writer, page, _context, _outputFiles, pageController, _document, pageCounts, namedRefEntries, namedRefSerializer, textStyleEntries, textStyleSerializer, paragraphStyleEntries, paragraphStyleSerializer, shapePropertiesEntries, shapePropertiesSerializer, printOptionsEntries, printOptionsSerializer, lineStyleEntries, lineStyleSerializer, tableStyleEntries, tableStyleSerializer, tableCellStyleEntries, tableCellStyleSerializer, graphicStyleEntries, graphicStyleSerializer, listStyleEntries, listStyleSerializer, scaledValueEntries, scaledValueSerializer, offsetValueEntries, offsetValueSerializer, imageStyleEntries, imageStyleSerializer, exportBuffer, _activeShape, false, false, firstPage, lastPage, pageCount, _pageNumber);

		worker.collectElements();
		{
			// On a layout change after the first page, the current master page is closed and a new
			// page style with the next PS number is opened from this page's size and margins;
			// endPageStyle below then closes whichever style is open.
			if ((_pageCount - 1 != 0) && (FlagBit0))
			{
				_writer.closeMasterPage();
				_writer.beginPageStyle();
				_pageNumber += 1;

				_writer.setPageStyleName("PS" + NumberFormatter.format(_pageNumber));

				if (_pageWidth < _pageHeight)
				{
					_writer.setOrientation("portrait");
				}
				else
				{
					_writer.setOrientation("landscape");
				}
				_writer.setPageWidth(UnitConverter.toLength(_pageWidth));
				_writer.setPageHeight(UnitConverter.toLength(_pageHeight));

				double marginLeft = UnitConverter.toLength(page.getLayout().getMargins().left);
				double marginRight = UnitConverter.toLength(page.getLayout().getMargins().right);
				double marginTop = UnitConverter.toLength(page.getLayout().getMargins().top);
				double marginBottom = UnitConverter.toLength(page.getLayout().getMargins().bottom);

				_writer.setMargin(1, marginLeft);
				_writer.setMargin(2, marginRight);
				_writer.setMargin(3, marginTop);
				_writer.setMargin(4, marginBottom);
			}

			_writer.endPageStyle();

			worker.setNextStyleId(100);

			worker.exportPage();

			_writer.endPage();

			if (lastPage)
			{
				_writer.closeMasterPage();

				// With split pages the count is pageCount + 1, the pages exported so far including
				// this one (the third page passes 2 + 1 = 3); otherwise it is the number of page
				// styles opened.
				worker.writeStyles(_context.isSplitPages() ? pageCount + 1 : _pageNumber, _context.isSplitPages());
			}
		}
		if (worker != null)
		{
			worker = null;
		}
	}
}
