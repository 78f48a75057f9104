/*
 * Renders report pages to images and writes them as TIFF files. The constructor splits the output
 * path into directory, base name and extension, and reads multi-page mode from the pending job's
 * keep-open option. export() works in one of two ways. In the first, pages go into one open
 * TiffWriter through renderPage and addPage; a new file is started when a page resolves a new
 * section name, and the file may stay open across calls. In the second, each page goes to its own
 * file through writePage. Finished file names are appended to the shared list, and deleteTempFiles
 * removes them on failure.
 */
package oz.export.tiff;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

import common.io.file.FileHandle;
import core.error.DataSetIndexException;
import oz.Accessor;
import oz.ApiContext;
import oz.BoolHolder;
import oz.Disposable;
import oz.ObjectList;
import oz.OZ;
import oz.Point2i;
import oz.client.graphics.Context;
import oz.client.graphics.ColorUtil;
import oz.client.shape.Page;
import oz.viewer.text.Messages;
import oz.viewer.settings.ExportSettings;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportException;

/**
 * Holds one TiffWriter at a time. In multi-page mode, that writer and the counter iPageNo persist
 * across export() calls until dispose() finishes the file.
 */
public class TiffExporter implements Disposable
{	private TiffWriter oTiffWriter = null;
	/**
	 * Worked example: "C:\out\report.TIF" becomes "C:/out/report.TIF". The text after the last
	 * dot, "TIF", is the extension, the directory is "C:/out/" and the file name is "report".
	 */
	public TiffExporter(ExportSettings oExportOptions, Navigator oReader, String sOutputFileName, ReportViewer oDoc, ObjectList sTiffFileList)
	{	oOptions = oExportOptions;
		oNavigator = oReader;
		sFileName = sOutputFileName;
		oViewerContext = oDoc;
		oTiffFileList = sTiffFileList;
		// Backslashes become slashes so that the single lastIndexOf('/') split below handles both
		// separator styles.
		sFileName = sFileName.trim();
		sFileName = OZ.replaceChar(sFileName,'\\','/');
		int i = 0;
		i = sFileName.lastIndexOf('.');
		// A dot at index 0 (for example ".tif") or no dot at all keeps the whole name and uses the
		// default extension "tif".
		if(i > 0)
		{	sExportType = OZ.right(sFileName, sFileName.length() - i - 1);
			sFileName = OZ.substring(sFileName, 0, i);
		}
		else sExportType = "tif";
		String sDirPath = sFileName;
		i = sDirPath.lastIndexOf('/');
		// Directory and file name are split only when a slash follows the first character;
		// otherwise the directory is empty and the whole name is the file name.
		if(i > 0) sOutputDirPath = OZ.substring(sDirPath, 0, i+1);
		else sOutputDirPath = "";
		if(i > 0) sOutputFile = OZ.substringFrom(sDirPath, i+1);
		else sOutputFile = sDirPath;
		// When keep-open is set, export() leaves the TIFF file open between calls so that later
		// calls append pages to it.
		bMultiPage = oViewerContext.getActivePage().peekPendingJob().getOptions().isKeepOpen();
	}
	/**
	 * Finishes an open multi-page file if the caller never called dispose().
	 */
	@Override
	protected void finalize() throws Throwable
	{	dispose();
		super.finalize();
	}
	protected boolean bDisposed = false;
	/**
	 * Only the first call does anything. In multi-page mode it finishes the open file using the
	 * page count accumulated in iPageNo. Errors are reported, not thrown, and then all references
	 * are dropped.
	 */
	public void dispose()
	{	if(!bDisposed)
		{	if(bMultiPage && oTiffWriter != null)
			{	try
				{	finishFile(iPageNo);
				}
				catch(Throwable classException)
				{	ErrorReporter.report(1020090000, 1020090003, ErrorReporter.describe(classException));
				}
			}
			bDisposed = true;
			oTiffFileList = null;
			oViewerContext = null;
			oNavigator = null;
			oOptions = null;
			oTiffWriter = null;
		}
	}
	/**
	 * Closes the writer. A count of zero deletes the empty file and fails. Otherwise the file name
	 * is added to oTiffFileList. Any failure, including one from close(), is rethrown wrapped in
	 * DataSetIndexException.
	 */
	private void finishFile(int iPageCount)
	{	try
		{	oTiffWriter.close();
			if(iPageCount == 0)
			{	FileHandle oTempTiffFile = new FileHandle(oTiffWriter.fileName);
				oTempTiffFile.delete();
				throw new Exception("multipage TIFF, no images!");
			}
			oTiffFileList.add(oTiffWriter.fileName);
		}
		catch(Exception e)
		{	throw new DataSetIndexException(e);
		}
	}
	/**
	 * Multi-page files are left open so that dispose() can finish them. Errors from close() are
	 * ignored so that the original error handling can continue.
	 */
	private void closeOnError(boolean bOpenFile)
	{	if(bOpenFile && !bMultiPage)
		{	try
			{	oTiffWriter.close();
			}
			catch(Exception e){;}
		}
	}
	private ExportSettings oOptions;
	private Navigator oNavigator;
	private String sFileName;
	private String sExportType;
	private ReportViewer oViewerContext;
	private ObjectList oTiffFileList;
	private String sOutputDirPath;
	private String sOutputFile;
	/**
	 * In multi-page mode, this is the number of page records already added to the open writer. It
	 * is the starting page index for the next export() call.
	 */
	private int iPageNo = 0;
	private boolean bMultiPage;

	/**
	 * Swaps the settings and navigator between calls, for example to append another page range to
	 * the same multi-page file.
	 */
	public void update(ExportSettings oNewSettings, Navigator oNewNavigator)
	{	oOptions = oNewSettings;
		oNavigator = oNewNavigator;
	}

	/**
	 * Returns false when the navigator has no pages. It also returns false when the page list
	 * cannot be collected, unless the API context flags contain every bit of the mask, in which
	 * case it returns true.
	 */
	public boolean export()
	{	if(oNavigator.getPageCount(false) < 1) return false;
		Page oRP = null;
		int iPageNumber = 0;
		int iTiffResolution = oOptions.getEncoding();
		String sLastExportFileName = "";
		Accessor oMerge = new Accessor();
		String sFileName = "";
		ObjectList oPageNameList = null;
		boolean bOpenFile = false;
		try
		{	if(bMultiPage || oOptions.isOneFile())
			{	if(bMultiPage) iPageNumber = iPageNo;
				oPageNameList = Navigator.collectPages(oOptions.getPageRange(), oNavigator, null, 1024);
				if(oPageNameList == null)
				{	if((ApiContext.current().flags & 0x0402000) == 0x0402000) return true;
					ErrorReporter.report(1020040000, 1020220001);
					return false;
				}
				int iTotalRecords = oPageNameList.count(), iRecCount = 0;
				Point2i oGR = null;
				for(iRecCount = 0; iRecCount < iTotalRecords; iRecCount++)
				{	oGR = (Point2i)oPageNameList.get(iRecCount);
					oRP = oNavigator.loadPage(oGR, false);
					if(oRP != null)
					{	sFileName = oRP.resolveSectionName(1024, sOutputFile, sLastExportFileName);
						// A file is opened when the page resolves a non-empty section name. The
						// exception is multi-page mode once a writer exists, where all pages go to
						// that one file.
						if(!(OZ.isEmpty(sFileName)) 
							&& !(bMultiPage && oTiffWriter != null))
						{	sLastExportFileName = sFileName;
							// bOpenFile is cleared before finishFile so that, if finishing fails,
							// closeOnError does not close the writer a second time.
							if(iPageNumber != 0)
							{	bOpenFile = false;
								finishFile(iPageNumber);
								iPageNumber = 0;
							}
							iPageNo = 0;
							sFileName = oRP.buildFileName(sFileName, oMerge, sOutputDirPath, 1024);
							// The full path is stored in the field; the local sFileName shadows
							// it.
							this.sFileName = sOutputDirPath + sFileName + '.' + sExportType;
							try
							{	oTiffWriter = TiffWriter.create();
							}
							catch(Exception e)
							{	throw new DataSetIndexException(e);
							}
							oTiffWriter.open(this.sFileName, oViewerContext.getExportStreams());
							bOpenFile = true;
						}
						BufferedImage oImage = renderPage(oRP,sExportType,iTiffResolution);
						// The page index is post-incremented. For example, three pages get indices
						// 0, 1 and 2, and iPageNumber ends at 3, which is the count passed to
						// finishFile.
						oTiffWriter.addPage(iPageNumber++, oImage);
						oImage = null;
					}
				}
				oPageNameList.release();
				oPageNameList = null;
				// The file stays open. iPageNo advances by the number of records in the range, so
				// the next call continues the numbering from there.
				if(bMultiPage)
				{	iPageNo += iTotalRecords;
					return true;
				}
				bOpenFile = false;
				finishFile(iPageNumber);
				return true;
			}
			// In this branch, one writer is reused to write each page to its own file through
			// writePage.
			try
			{	oTiffWriter = TiffWriter.create();
			}
			catch(Exception e)
			{	throw new DataSetIndexException(e);
			}
			// collectPages fills this list, and it is read by record index to get a name suffix
			// for each page.
			ObjectList oMergeRepeats = new ObjectList(String.class);
			oPageNameList = Navigator.collectPages(oOptions.getPageRange(), oNavigator, oMergeRepeats, 1024);
			if(oPageNameList != null)
			{	int iTotalRecords = oPageNameList.count(), iRecCount = 0;
				Point2i oGR = null;
				for(iRecCount = 0; iRecCount < iTotalRecords; iRecCount++)
				{	oGR = (Point2i)oPageNameList.get(iRecCount);
					oRP = oNavigator.loadPage(oGR, false);
					if(oRP != null)
					{	String sFileNameFromPage = oRP.resolveSectionName(1024, sOutputFile, "");
						// A page whose name equals the base name gets the suffix for its record
						// from the second record on, so that pages do not overwrite each other.
						// For example, "report" plus the suffix for record 2. An empty name keeps
						// sFileName from the previous page, which is "" for the first page.
						if(OZ.isEmpty(sFileNameFromPage) 
							|| sFileNameFromPage.equals(sOutputFile))
						{	if(sFileNameFromPage.equals(sOutputFile))
							{	if(iRecCount != 0)
								{	sFileNameFromPage += (String)oMergeRepeats.get(iRecCount);
								}
								String sResolvedName = oRP.buildFileName(sFileNameFromPage, oMerge, sOutputDirPath, 1024);
								sFileName = sOutputDirPath + sResolvedName + '.' + sExportType;
							}
						}
						else 
						{	String sResolvedName = oRP.buildFileName(sFileNameFromPage, oMerge, sOutputDirPath, 1024);
							sFileName = sOutputDirPath + sResolvedName + '.' + sExportType;
						}
						// writePage adds the file name to oTiffFileList only after a successful
						// write.
						writePage(oRP, sFileName, sExportType, oTiffFileList, iTiffResolution);
					}
				}
				oPageNameList.release();
				oPageNameList = null;
				return true;
			}
			else if((ApiContext.current().flags & 0x0402000) == 0x0402000) return true;
			else
			{	ErrorReporter.report(1020040000, 1020220001);
				return false;
			}
		}
		catch(ReportException e)
		{	closeOnError(bOpenFile);
			if(oRP != null && oRP.report.getLoader().isStopOnError())
			{	deleteTempFiles(oPageNameList);
				throw new DataSetIndexException(e.getMessage());
			}
			deleteTempFiles(oPageNameList);
			ErrorReporter.report(String.valueOf(1020090000), ErrorReporter.describe(e),"","",true);
			return false;
		}
		catch(DataSetIndexException e)
		{	closeOnError(bOpenFile);
			if(oRP != null && oRP.report.getLoader().isStopOnError())
			{	deleteTempFiles(oPageNameList);
				throw new DataSetIndexException(e.getMessage());
			}
			if(oPageNameList != null)
			{	oPageNameList.release();
				oPageNameList = null;
			}
			DataSetIndexException.printStackTrace_Debug(e);
			ErrorReporter.report(1020090000, 1020090012, Messages.get("61158"));
			return false;
		}
	}

	/**
	 * Deletes every path in oTiffFileList and in the viewer's pendingViews that is an existing
	 * regular file. Missing paths are skipped. Neither list is cleared.
	 */
	public void deleteTempFiles(ObjectList oList)
	{	if(oList != null)
		{	oList.release();
			oList = null;
		}
		int iTotal = oTiffFileList.size(), iCount = 0;
		String sFileName;
		File oF;
		for(iCount = 0; iCount < iTotal; iCount++)
		{	sFileName = (String)oTiffFileList.get(iCount);
			oF = new File(sFileName);
			if(oF.isFile())
			{	oF.delete();
			}
		}
		iTotal = oViewerContext.pendingViews.size();
		for(iCount = 0; iCount < iTotal; iCount++)
		{	sFileName = (String)oViewerContext.pendingViews.get(iCount);
			oF = new File(sFileName);
			if(oF.isFile())
			{	oF.delete();
			}
		}
	}

	// Rotates the image by 90 degrees.
	private BufferedImage rotate(BufferedImage oImage, int iExportType)
	{	int iWidth = oImage.getWidth();
		int iHeight = oImage.getHeight();
		int iType = 0;
		if(iExportType == 5) iType = BufferedImage.TYPE_INT_RGB;
		else iType = BufferedImage.TYPE_BYTE_BINARY;
		// The output swaps width and height. It uses RGB for type 5 (JPEG) and a binary image
		// otherwise. The transform moves the old center to the origin, rotates by pi/2 (clockwise
		// with y pointing down) and moves it to the new center. For example, a 200x100 image
		// becomes 100x200, and the point (100,50) maps to (50,100).
		BufferedImage corrected = new BufferedImage(iHeight, iWidth, iType);
		double dAngle = Math.PI/2d;
		AffineTransform rotation = new AffineTransform();
		rotation.translate(0.5 * iHeight, 0.5 * iWidth);
		rotation.rotate(dAngle);
		rotation.translate(-0.5 * iWidth, -0.5 * iHeight);
		Graphics2D g2 = corrected.createGraphics();
		g2.drawImage(oImage, rotation, null);
		g2.dispose();
		rotation = null;
		oImage = null;
		return corrected;
	}

	/**
	 * Page compression overrides iTiffType: G3 gives 3, G4 gives 4, and JPG gives 5, with the
	 * page's JPEG quality replacing the quality setting. An empty or unknown value keeps
	 * iTiffType. Preparation errors surface as ReportException. A write error is reported and the
	 * file is not listed.
	 */
	private void writePage(Page oRP, String sFileName, String sType, ObjectList oTiffFileList, int iTiffType)
	{	BufferedImage oTempBuffer = null;
		try
		{	String sExportType_jpgQualityStr = "";
			int iImageQuality = 0;
			int iRP_Type = iTiffType;
			sExportType_jpgQualityStr = oRP.getTiffCompression();
			iImageQuality = oOptions.getQuality();
			if(sExportType_jpgQualityStr.length() > 0)
			{	if(sExportType_jpgQualityStr.equalsIgnoreCase("G3"))
				{	iRP_Type = 3;
				}
				else if(sExportType_jpgQualityStr.equalsIgnoreCase("G4"))
				{	iRP_Type = 4;
				}
				else if(sExportType_jpgQualityStr.equalsIgnoreCase("JPG"))
				{	iRP_Type = 5;
					sExportType_jpgQualityStr = oRP.getJpegQuality();
					if(!(OZ.isEmpty(sExportType_jpgQualityStr)))
					{	iImageQuality = OZ.toInt(sExportType_jpgQualityStr);
					}
				}
			}
			BoolHolder oWasRotated = new BoolHolder(false);
			oTempBuffer = renderImage(oRP, sType, iRP_Type, oWasRotated);
			// Each axis uses its own DPI when that DPI is positive, and falls back to the general
			// resolution otherwise.
			oTiffWriter.setFormat(iRP_Type
				,oOptions.getDpiX() > 0 ? oOptions.getDpiX() : oOptions.getResolution()
				,oOptions.getDpiY() > 0 ? oOptions.getDpiY() : oOptions.getResolution()
				,iImageQuality);
			// Conversion happens before rotation, so rotate builds a binary image for the non-JPEG
			// types.
			if(iRP_Type != 5)
			{	BufferedImage oP_TempBuffer = oTiffWriter.convert(oTempBuffer);
				oTempBuffer = null;
				oTempBuffer = oP_TempBuffer;
			}
			if(oWasRotated.value)
			{	BufferedImage oTempBuffer2 = rotate(oTempBuffer, iRP_Type);
				oTempBuffer = null;
				oTempBuffer = oTempBuffer2;
			}
		}
		catch(ReportException e)
		{	throw e;
		}
		catch(Throwable e)
		{	ReportException.printStackTrace_Debug(e);
			throw new ReportException(e);
		}
		try
		{	oTiffWriter.write(sFileName, oViewerContext.getExportStreams(), oTempBuffer);
		}
		catch(Throwable e)
		{	ErrorReporter.report(1020090000, 1020090003, ErrorReporter.describe(e));
			return;
		}
		finally
		{	if(oTempBuffer != null) oTempBuffer = null;
		}
		oTiffFileList.add(sFileName);
	}

	/**
	 * Prepares a page the same way writePage does, but returns the image for addPage. setFormat is
	 * applied to the shared writer again for every page.
	 */
	private BufferedImage renderPage(Page oRP, String sType, int iTiffType)
	{	BufferedImage oTempBuffer = null;
		try
		{	String sExportType_jpgQualityStr = "";
			int iImageQuality = 0;
			int iRP_Type = iTiffType;
			sExportType_jpgQualityStr = oRP.getTiffCompression();
			iImageQuality = oOptions.getQuality() ;
			if(sExportType_jpgQualityStr.length() > 0)
			{	if(sExportType_jpgQualityStr.equalsIgnoreCase("G3"))
				{	iRP_Type = 3;
				}
				else if(sExportType_jpgQualityStr.equalsIgnoreCase("G4"))
				{	iRP_Type = 4;
				}
				else if(sExportType_jpgQualityStr.equalsIgnoreCase("JPG"))
				{	iRP_Type = 5;
					sExportType_jpgQualityStr = oRP.getJpegQuality();
					if(!(OZ.isEmpty(sExportType_jpgQualityStr)))
					{	iImageQuality = OZ.toInt(sExportType_jpgQualityStr);
					}
				}
			}
			BoolHolder oWasRotated = new BoolHolder(false);
			oTempBuffer = renderImage(oRP, sType, iRP_Type, oWasRotated);
			oTiffWriter.setFormat(iRP_Type
				,oOptions.getDpiX() > 0 ? oOptions.getDpiX() : oOptions.getResolution()
				,oOptions.getDpiY() > 0 ? oOptions.getDpiY() : oOptions.getResolution()
				,iImageQuality);
			if(iRP_Type != 5)
			{	BufferedImage oP_TempBuffer = oTiffWriter.convert(oTempBuffer);
				oTempBuffer = null;
				oTempBuffer = oP_TempBuffer;
			}
			if(oWasRotated.value)
			{	BufferedImage oTempBuffer2 = rotate(oTempBuffer, iRP_Type);
				oTempBuffer = null;
				oTempBuffer = oTempBuffer2;
			}
			return oTempBuffer;
		}
		catch(ReportException e)
		{	throw e;
		}
		catch(Throwable e)
		{	throw new ReportException(e);
		}
		finally
		{	if(oTempBuffer != null) oTempBuffer = null;
		}
	}

	// Paper policy 2 renders at the page's own resolution, 1 fits the page into the selected paper size.
	private BufferedImage renderImage(Page oRP, String sType, int iTiffType, BoolHolder oWasRotated)
	{	double dZoomFactor = (oOptions.getRatio() / 100f);
		int iResolution = 72;
		String sDPI = "";
		double dPageWidth = oRP.getLayout().getSize().width;
		double dPageHeight = oRP.getLayout().getSize().height;
		int iWidth, iHeight;
		double dLeftMargin = 0.0;
		double dTopMargin = 0.0;
		double dWidthRatio, dHeightRatio;
		// Page size is treated as 1/72-inch units, and the page's own DPI overrides the resolution
		// setting. For example, 612x792 at 200 dpi gives 1700x2200 pixels.
		if(2 == oOptions.getSizeMode())
		{	sDPI = oRP.getDpi();
			if(sDPI.length() > 0)
			{	iResolution = OZ.toInt(sDPI);
			}
			else
			{	iResolution = oOptions.getResolution();
			}
			iWidth = (int)OZ.round((dPageWidth * iResolution)/72d);
			iHeight = (int)OZ.round((dPageHeight * iResolution)/72d);
			dZoomFactor = 1d;
		}
		else if(1 == oOptions.getSizeMode())
		{	iWidth = oOptions.getWidth();
			iHeight = oOptions.getHeight();
			// When page and paper orientations differ, the target dimensions are swapped so that
			// the page is drawn upright, and the image is rotated afterwards. For example, a
			// 612x792 page on 1100x850 paper is rendered at 850x1100.
			if(dPageHeight > dPageWidth && iWidth > iHeight)
			{	oWasRotated.value = true;
			}
			else if(dPageHeight < dPageWidth && iWidth < iHeight)
			{	oWasRotated.value = true;
			}
			if(oWasRotated.value)
			{	iWidth = iHeight;
				iHeight = oOptions.getWidth();
			}
			dWidthRatio = iWidth / dPageWidth;
			dHeightRatio = iHeight / dPageHeight;
			// The smaller ratio wins, and the page is centered on the other axis. For example, a
			// 600x800 page on a 1000x1000 target gives ratios of 1.667 and 1.25. The zoom is 1.25,
			// the drawn width is 750, and the left margin is 125.
			if(dWidthRatio > dHeightRatio)
			{	dZoomFactor = dHeightRatio;
				dLeftMargin = Math.abs((iWidth - (dPageWidth * dZoomFactor)) / 2d);
			}
			else
			{	dZoomFactor = dWidthRatio;
				dTopMargin = Math.abs((iHeight - (dPageHeight * dZoomFactor)) / 2d);
			}
		}
		else 
		{	iWidth = (int)OZ.round(dPageWidth * dZoomFactor);
			iHeight = (int)OZ.round(dPageHeight * dZoomFactor);
		}
		// Two contexts draw on the same buffer. The first only fills the background white. The
		// second carries the resolution, zoom and margins used to paint the page.
		BufferedImage oTempBuffer = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_RGB);

		boolean bShowAll = oRP.report.getLoader().peekPendingJob().getExportSettings().getSavePages().equals("all");
		boolean bAntialias = oRP.marker.isAntiAlias();
		ColorUtil oTempBufferContext = new Context((Graphics2D)oTempBuffer.getGraphics()
			,oRP.marker.environment.device
			,oRP.owner.getDeviceSettings()
			,oRP.owner.getFontSettings()
			,oRP.marker.environment.imageContext
			,oRP.owner.getColorSettings());
		((Context)oTempBufferContext).setAllPages(bShowAll);
		((Context)oTempBufferContext).setAntialias(bAntialias);
		oTempBufferContext.fillRect(0d, 0d, iWidth, iHeight, OZ.rgb(255,255,255));

		Context oTempPageContext = new Context((Graphics2D)oTempBuffer.getGraphics()
							,oRP.marker.environment.device
							,oRP.owner.getDeviceSettings()
							,oRP.owner.getFontSettings()
							,oRP.marker.environment.imageContext
							,oRP.owner.getColorSettings()
							,iResolution
							,dZoomFactor
							,null
							,3
								);
		oTempPageContext.setAllPages(bShowAll);
		oTempPageContext.setAntialias(bAntialias);
		oTempPageContext.setRenderMode(oOptions.getRenderMode());
		oTempPageContext.setOffsetX(dLeftMargin);
		oTempPageContext.setOffsetY(dTopMargin);
		oTempPageContext.applyScale();
		// Both contexts are disposed on success and on failure, and any error is wrapped in
		// ReportException.
		try
		{	oRP.paint(oRP.owner.getPaintRoot(), oTempPageContext, oRP, 1);
			oTempPageContext.dispose();
			oTempBufferContext.dispose();
			return oTempBuffer;
		}
		catch(Throwable e)
		{	if(oTempPageContext != null) oTempPageContext.dispose();
			if(oTempBufferContext != null) oTempBufferContext.dispose();
			throw new ReportException(e);
		}
		finally
		{	oTempPageContext = null;
			oTempBufferContext = null;
			oTempBuffer = null;
		}
	}
}
