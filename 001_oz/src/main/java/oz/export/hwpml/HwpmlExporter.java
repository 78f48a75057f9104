/*
 * Turns the viewer's selected page range into HWPML output by one of two paths chosen in export().
 * When the viewer has links, exportWithLinks builds markup text per page into bodyList, puts the
 * head into bodyBuffer, and writeFile streams both as UTF-8 with base64 binary data appended.
 * Otherwise exportPages renders pages into a CacheWriter section by section and saves it. Both
 * paths first scan all pages to flag where a new section name begins, use those flags to end one
 * output file and start the next, and add output paths to pageSetup. With the report's keep-open
 * option, later export calls continue the same document and dispose() writes it.
 */
package oz.export.hwpml;

import common.io.file.FileOutput;
import common.io.file.FileHandle;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.Set;

import oz.OZ;
import oz.OZByteArray;
import oz.api.OZReportAPI;
import oz.util.Base64Coder;
import oz.util.TextBuilder;
import oz.ApiContext;
import oz.BindFileHelper;
import oz.BooleanList;
import oz.ObjectHolder;
import oz.ObjectList;
import oz.Disposable;
import oz.DebugLog;
import oz.Point2i;
import oz.client.doc.DocInfo;
import oz.client.shape.Page;
import oz.Accessor;
import oz.viewer.host.ReportViewerHost;
import oz.viewer.error.ErrorReporter;
import oz.viewer.layout.LayoutItem;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;

/**
 * HWPML 포맷으로 보고서를 내보내는 클래스
 */
public class HwpmlExporter implements Disposable
{
    /**
     * Lets dispose() run its final write and release once, even though finalize also calls it.
     */
    protected boolean disposed = false;
    private ReportViewerHost viewer;
    private Navigator viewerModel;
    private boolean flagF;
    /**
     * Set to 1 only in the constructor and never reset by export calls, so with keep-open set
     * numbering continues across calls; pageIndex == 1 marks the very first page.
     */
    private int pageIndex;  // 한 페이지 export 완료 때마다 가산됨
    
    /**
     * Calling dispose() here means a keep-open document still gets written at collection time; the
     * disposed flag stops an earlier explicit dispose from writing twice.
     */
    @Override
    protected void finalize() throws Throwable 
    {
        dispose();
        super.finalize();
    }

    private LayoutItem currentFrame; // 다음 작업에서 비교를 위해 저장되는 Frame
    private LayoutItem nextFrame; // 다음 페이지가 가지고 있는 현재의 Frame
    private LayoutItem currentShape;
    /**
     * Copy of the report's keep-open option: when true, frames and page numbering carry over
     * between export calls, no file is saved at the end of a call, and dispose() writes the
     * result.
     */
    private boolean exportAll2;
    /**
     * Section-based writer for the non-link path; it is set to null after each save and created
     * again on demand, so it exists only while a file is being built.
     */
    private CacheWriter cacheFile;
    /**
     * True while cacheFile has an open section that has not been saved; exportPages uses it to
     * save the previous file before starting the next.
     */
    private boolean pendingWrite;
    /**
     * The next four fields are derived once from the output path in the constructor and combined
     * as directory + name + extension when files are saved.
     */
    private String docBaseName = "";
    private String docDirPath = "";
    private String outputPath = "";
    private String docExt = "";
    /**
     * Page-specific folder prefix from getImageRef with backslashes turned into slashes;
     * writePageWithText puts it before the file name unless the viewer uses a single folder.
     */
    private String imageRef = "";
    /**
     * Caller-owned list (the _names argument) that receives output file paths; the page renderers
     * and writers also receive it.
     */
    private ObjectList pageSetup;
    private double pageWidth;
    private double pageHeight;

    /**
     * Buffers shared with PageRenderer and PageWriter for the current output file;
     * releaseResources drops them and initLists recreates them after each writeFile.
     */
    private Accessor textBuffer;
    private Accessor shapeBuffer;
    private ObjectList masterPages;
    private BinDataPool binDataPool;
    private ReportViewer options;
    private Accessor styleBuffer;

    private ObjectList footerList;

    /**
     * One TextBuilder per page in the link path, in page order; writeFile writes them all after
     * bodyBuffer and then clears the list.
     */
    private ObjectList bodyList = new ObjectList(TextBuilder.class);
    /**
     * Receives the document head from writeHead on the page that ends a file; writeFile writes it
     * before the page bodies so the head comes first.
     */
    private TextBuilder bodyBuffer = new TextBuilder();

    /**
     * Copied from PageWriter.isSectionOpen() after each page; while true, no paragraph opening or
     * page-break markup is added between pages.
     */
    private boolean sectionOpen = false;
    private boolean flagH = false;  // 다음 페이지의 레이아웃이 현재 페이지와 다른지 여부
    /**
     * Starts at 1 and grows on each layout change; writeSection receives the zero-based index of
     * the new section and writeHead the total.
     */
    private int sectionCount = 1;
    /**
     * Pages in the current section: the value before a layout change is passed to writeSection,
     * then it restarts at 1; other pages add one.
     */
    private int columnIndex = 0;
    /**
     * End position reported by the previous PageRenderer; writePage starts a new section when the
     * next page ends somewhere else.
     */
    private double lastX = 0;
    private double lastY = 0;

    /**
     * When true, the previous page left its TEXT paragraph open, so the next writePageWithText
     * call closes it first through closePageText.
     */
    private boolean firstPage = false;
    /**
     * Set after closePageText emits a page-break paragraph start, so the next page adds only
     * <TEXT> instead of a full <P><TEXT>.
     */
    private boolean pageBreakNext = false;

    private Accessor headerBuffer;
    private ObjectList controlList;

    /**
     * Creates fresh buffers and a new BinDataPool; it runs in the constructor and after each
     * writeFile, so binary ids restart at 1 for every output file.
     */
    private void initLists()
    {
        textBuffer = new Accessor();
        shapeBuffer = new Accessor();
        masterPages = new ObjectList(MasterPage.class);
        binDataPool = new BinDataPool();
        styleBuffer = new Accessor();
        controlList = new ObjectList(SectionInfo.class);
        headerBuffer = new Accessor();
        footerList = new ObjectList(ShapeInfo.class);
    }

    /**
     * HwpmlExporter 생성자
     * @param _viewer  ReportViewerHost
     * @param _viewerModel Navigator
     * @param _docPath String 문서가 저장될 경로
     * @param _ro ReportViewer
     * @param _names ObjectList 저장된 파일 경로를 담을 리스트
     * @param _flagF
     */
    public HwpmlExporter(ReportViewerHost _viewer, Navigator _viewerModel, String _docPath, ReportViewer _ro, ObjectList _names, boolean _flagF)
    {
        viewer = _viewer;
        viewerModel = _viewerModel;
        outputPath = _docPath;
        pageSetup = _names;
        options = _ro;
        flagF = _flagF;
        sectionOpen = false;
        flagH = false;
        currentFrame = null;
        nextFrame = null;
        sectionCount = 1;
        columnIndex = 0;
        lastX = 0.0;
        lastY = 0.0;
        pageIndex = 1;
        pendingWrite = false;
        firstPage = false;
        pageBreakNext = false;
        // Example: "out\report.hwp" becomes "out/report.hwp"; the last '/' is at 3, so the
        // directory is "out/"; the dot at 10 gives a name length of 10 - 3 - 1 = 6, so the name is
        // "report" and the extension ".hwp".
        String fullName = OZ.replaceChar(OZ.normalizePath(_docPath), '\\', '/');
        int position = fullName.lastIndexOf('/');
        docDirPath = OZ.left(fullName, position+1);
        docBaseName = OZ.mid(fullName, docDirPath.length(), fullName.lastIndexOf('.') - fullName.lastIndexOf('/') - 1);
        docExt = OZ.substringFrom(fullName, fullName.lastIndexOf('.'));
        initLists();
        exportAll2 = options.getReport().getOptions().isKeepOpen();
    }

    /**
     * 멤버 변수 해제
     * 
     *
     */
    public void dispose()
    {
        if(!disposed)
        {
            // With keep-open set, the export calls never saved the accumulated document, so it is
            // written now to outputPath; an IOException is only logged.
            if(exportAll2)
            {
                try
                {
                    writeFile(outputPath, null);
                }
                catch(IOException e)
                {
                    DebugLog.printStackTrace_Debug(e);
                }
            }

            bodyList.clear();
            releaseResources(null);
            disposed = true;
            // After this the instance cannot export again, since bodyList and bodyBuffer are null.
            bodyBuffer = null;
            bodyList = null;
            cacheFile = null;
        }
    }

    /**
     * Clears and drops each shared buffer; the null checks let a second call after a failed save
     * do nothing. The BinDataPool is dropped without clearing, and the given holder is released
     * last when non-null.
     */
    private void releaseResources(ResourceHolder _holder)
    {
        if(textBuffer != null)
        {
            textBuffer.clear();
            textBuffer = null;
        }

        if(shapeBuffer != null)
        {
            shapeBuffer.clear();
            shapeBuffer = null;
        }
        if(masterPages != null)
        {
            masterPages.clear();
            masterPages = null;
        }
        if(binDataPool != null)
        {
            binDataPool = null;
        }
        if(styleBuffer != null)
        {
            styleBuffer.clear();
            styleBuffer = null;
        }
        if(controlList != null)
        {
            controlList.clear();
            controlList = null;
        }
        if(headerBuffer != null)
        {
            headerBuffer.clear();
            headerBuffer = null;
        }
        if(footerList != null)
        {
            footerList.clear();
            footerList = null;
        }
        if(_holder != null)
            _holder.release();
    }

    /**
     * HWPML 생성 초입의 method
     * 
     * @return 성공 여부
     */
    public boolean export()
    {
        // Links choose the text-building path; otherwise a CacheWriter is created if no earlier
        // call left one, and failing to create it returns false without reporting an error.
        if(viewer.hasLinks())
        {
            return exportWithLinks();
        }
        else
        {
            try
            {
                if(cacheFile == null)
                    cacheFile = new CacheWriter();
            }
            catch(Exception e)
            {
                return false;
            }
            return exportPages();
        }
    }

    /**
     * HWPML 생성 초입의 method - exportWithLinks를 사용하지 않을 경우
     * 
     * @return 성공 여부
     */
    public boolean exportPages()
    {
        // Collects the (x, y) positions of the pages in the viewer's range; a null result counts
        // as success only when every bit of the 0x402000 mask is set in the context flags, and
        // otherwise reports an error and returns false.
        String texts = viewer.getPageRange();
        ObjectList pageList = Navigator.collectPages(texts, viewerModel, null, 2048);
        if(pageList == null)
        {
            if((ApiContext.current().flags & 0x402000) == 0x402000)
                return true;
            ErrorReporter.report(1020040000, 1020220001);
            return false;
        }
        int pageCount = pageList.size();

        ResourceHolder holder = new ResourceHolder();
        int i = 0;
        int j = 0;
        // Without keep-open the layout comparison starts fresh on each call; with it, the last
        // frame of the previous call is kept.
        if(!exportAll2)
            currentFrame = null;
        Page currentPage = null;

        // In memory-file mode the saves write through export streams, so they are created here if
        // missing.
        if(OZReportAPI.isMemFileAPI() && options.getExportStreams() == null)
        {
            options.createExportStreams();
        }

        // File name, without directory or extension, of the document being built: it starts as the
        // base name and buildFileName replaces it whenever a page starts a new file.
        String lastRefPrefix = docBaseName;
        String lastImagePrefix = "";
        Accessor imgNames = new Accessor();
        Accessor imgNSrc = new Accessor();
        // 페이지마다 이미지 이름이 바뀌는 위치를 표시해 둔다.
        BooleanList linesOfPages = new BooleanList();
        // One extra slot so the lookahead get(i + 1) on the last page reads the false value set
        // after this loop.
        linesOfPages.setSize(pageCount + 1);

        int i2;
        for(i2 = 0; i2 < pageCount; i2++)
        {
            Page currentPageShape = null;
            currentPageShape = viewerModel.getDataSource(false).getPage(((Point2i)pageList.get(i2)).x, ((Point2i)pageList.get(i2)).y);
            //check if we need to page again
            if(currentPageShape != null)
            {
                if(currentPageShape.needsReload())
                    currentPageShape = viewerModel.loadPage(((Point2i)pageList.get(i2)).x, ((Point2i)pageList.get(i2)).y, false);

                String lastImgName = lastImagePrefix;
                // lastImgName carries the last flagged name forward. A page is flagged when its
                // resolved name is non-empty and differs from the base name; with base "report"
                // and resolved names "report", "", "inv1" the flags are false, false, true.
                String imgName = currentPageShape.resolveSectionName(2048, docBaseName, lastImgName);
                // 이미지명이 바뀌는 페이지라면 그 위치에 flag를 둔다.
                if(!OZ.isEmpty(imgName) && !docBaseName.equals(imgName))
                {
                    lastImagePrefix = imgName;
                    linesOfPages.set(i2, true);
                }
                else
                {
                    linesOfPages.set(i2, false);
                }
            }
        }
        linesOfPages.set(i2, false);

        // 두 번째 순회는 빈 이미지명부터 다시 시작한다.
        lastImagePrefix = "";
        for(i = 0; i < pageCount; i++)
        {
            // Only the first page this exporter ever writes starts a new page sequence here; pages
            // that begin a new file get their setup through the new CacheWriter section.
            boolean StartNewPage = (pageIndex == 1) ? true : false;
            // The last page ends the document unless keep-open is set and more reports are
            // pending, in which case a later export call continues it.
            boolean EndNewPage = ((i == pageCount -1) && (!(exportAll2 && options.getPendingCount() > 0 )));
            Point2i objectPt = (Point2i)pageList.get(i);   //page 번호로 위치를 얻음
            currentPage = viewerModel.loadPage(objectPt, false);

            if(currentPage != null)
            {
                boolean isPageChanged = false;
                if(currentFrame != null &&
                        (currentFrame.getDirection() != currentPage.getLayout().getDirection() ||
                          currentFrame.isHorizontal() != currentPage.getLayout().isHorizontal() ||
                          currentFrame.getMargins().top != currentPage.getLayout().getMargins().top ||
                          currentFrame.getMargins().bottom != currentPage.getLayout().getMargins().bottom))
                    isPageChanged = true;

                // A true flag on the next page means it begins a new image name, so this page
                // closes the current document. Its path is recorded when that document is
                // saved.
                if(linesOfPages.get(i + 1))
                {
                    EndNewPage = true;
                }

                try
                {
                    // A page with no section name, or any page after the first in keep-open mode,
                    // continues the current file and falls through to writePage.
                    String pageImgNameOrg = currentPage.resolveSectionName(2048, docBaseName, lastImagePrefix);
                    // 현재 페이지에서 어떤 이미지도 참조하지 않는 페이지라면 이전 페이지에서 참조하던 이미지를 사용
                    if(OZ.isEmpty(pageImgNameOrg) || (exportAll2 && pageIndex > 1))
                    {
                    }
                    else 
                    {                 //이미지명이 존재할 경우만 페이지 별 파일로 펼침 : 이미지명을 계속 유지하면서 process 시작
                        // A file in progress is closed and saved under the previous name before
                        // the new one starts; its path goes to pageSetup, and cacheFile is dropped
                        // so a fresh writer is created below.
                        if(pendingWrite)
                        {
                            cacheFile.endSection();
                            pendingWrite = false;
                            if(options.getExportStreams() != null)
                            {
                                cacheFile.setOverwrite(true);
                                // Export streams, when present, receive the file through
                                // FileOutput; otherwise it is saved straight to disk.
                                cacheFile.saveTo(new FileOutput(docDirPath + lastRefPrefix + docExt, options.getExportStreams()));
                            }
                            else
                            {
                                cacheFile.setOverwrite(true);
                                cacheFile.saveAs(docDirPath + lastRefPrefix + docExt);
                            }
                            cacheFile = null;
                            pageSetup.add(docDirPath + lastRefPrefix + docExt);
                        }

                        imageRef = currentPage.getImageRef(2048);

                        if(!OZ.isEmpty(imageRef))
                            imageRef = imageRef.replace('\\', '/');

                        lastImagePrefix = pageImgNameOrg;
                        if(!pendingWrite)
                        {
                            if (cacheFile == null)
                                cacheFile = new CacheWriter();

                            // The new file's first section is opened before any page content is
                            // rendered into it.
                            cacheFile.beginSection();
                            pendingWrite = true;
                        }
                        // imgNames is kept for the whole loop and passed to buildFileName each
                        // time a file starts.
                        lastRefPrefix = currentPage.buildFileName(lastImagePrefix, imgNames, docDirPath, 2048);
                    }

                    // The page number passed is zero-based (pageIndex - 1), and _flagSplit is
                    // false, so writePage splits sections only when the renderer's end position
                    // changes.
                    writePage(currentPage, imgNSrc, holder, false, pageIndex - 1, StartNewPage, EndNewPage);
                }
                catch(Exception ex)
                {
                    // On failure the open section is ended but nothing is saved, the page list is
                    // cleared and false is returned.
                    ex.printStackTrace();
                    pageList.clear();
                    ErrorReporter.report(1020090000, 1020090004, ErrorReporter.describe(ex));
                    cacheFile.endSection();
                    pendingWrite = false;
                    return false;
                }

                // 현재 페이지가 이전 페이지와 같은 페이지에 있는지를 비교하기 위해 저장
                currentFrame = currentPage.getLayout();
                // Incremented only for pages that loaded, so a null page advances neither the
                // numbering nor the StartNewPage test.
                pageIndex++;
            }

        }
        // The old output file is deleted before saving. If it exists and cannot be deleted, an
        // error is shown, nothing is saved and the export fails.
        if (!exportAll2)
        {
            try
            {
                FileHandle file = new FileHandle(outputPath);
                if(file.exists() && !file.delete())
                {
                    ErrorReporter.report(1020090000, 1020090003);
                    cacheFile = null;
                    return false;
                }
                else
                {
                    // Ends the last section and saves it under the current file name, through
                    // export streams when present and otherwise to disk.
                    cacheFile.endSection();
                    pendingWrite = false;
                    if(options.getExportStreams() != null)
                    {
                        cacheFile.setOverwrite(true);
                        cacheFile.saveTo(new FileOutput(docDirPath + lastRefPrefix + docExt, options.getExportStreams()));
                    }
                    else
                    {
                        cacheFile.setOverwrite(true);
                        cacheFile.saveAs(docDirPath + lastRefPrefix + docExt);
                    }
                }
                cacheFile = null;
            }
            catch(Exception e)
            {
                ErrorReporter.report(1020090000, 1020090003);
                cacheFile = null;
                return false;
            }
            pageSetup.add(docDirPath + lastRefPrefix + docExt);
        }
        else if(pageSetup.getCount() == 0)
            pageSetup.add(docDirPath + lastRefPrefix + docExt);

        pageList.clear();
        holder = null;
        imgNames = null;
        return true;
    }

    /**
     * 링크가 있는 경우 페이지별 HWPML 텍스트를 모아 내보내는 method
     * 
     * @return 성공 여부
     */
    public boolean exportWithLinks()
    {
        String texts = viewer.getPageRange();
        ObjectList pageList = Navigator.collectPages(texts, viewerModel, null, 2048);
        if(pageList == null)
        {
            if((ApiContext.current().flags & 0x402000) == 0x402000)
                return true;
            ErrorReporter.report(1020040000, 1020220001);
            return false;
        }
        int pageCount = pageList.size();

        ResourceHolder holder = new ResourceHolder();
        int i = 0;
        int j = 0;
        // nextFrame is reset as well; each iteration recomputes it from the following page.
        if(!exportAll2)
        {
            currentFrame = null;
            nextFrame = null;
        }
        Page currentPage = null;
        
        String lastRefPrefix = docBaseName;
        String lastImagePrefix = "";
        Accessor imgNames = new Accessor();
        Accessor imgNSrc = new Accessor();

        BooleanList linesOfPages = new BooleanList();
        linesOfPages.setSize(pageCount + 1);

        int i2;
        for(i2 = 0; i2 < pageCount; i2++)
        {
            Page currentPageShape = null;
            currentPageShape = viewerModel.getDataSource(false).getPage(((Point2i)pageList.get(i2)).x, ((Point2i)pageList.get(i2)).y);
            //check if we need to page again
            if(currentPageShape != null)
            {
                if(currentPageShape.needsReload())
                    currentPageShape = viewerModel.loadPage(((Point2i)pageList.get(i2)).x, ((Point2i)pageList.get(i2)).y, false);

                String lastImgName = lastImagePrefix;
                // Same flagging scan as in exportPages, here tested with OZ.isBlank.
                String imgName = currentPageShape.resolveSectionName(2048, docBaseName, lastImgName);
                // 이미지명이 바뀌는 페이지라면 그 위치에 flag를 둔다.
                if(!OZ.isBlank(imgName) && !imgName.equals(docBaseName))
                {
                    lastImagePrefix = imgName;
                    linesOfPages.set(i2, true);
                }
                else
                {
                    linesOfPages.set(i2, false);
                }
            }
        }
        linesOfPages.set(i2, false);

        // 두 번째 순회는 빈 이미지명부터 다시 시작한다.
        lastImagePrefix = "";
        for(i = 0; i < pageCount; i++)
        {
            boolean StartNewPage = (pageIndex == 1) ? true : false;
            boolean EndNewPage = ((i == pageCount -1) && (!(exportAll2 && options.getPendingCount() > 0 )));
            Point2i objectPt = (Point2i)pageList.get(i);   //page 번호로 위치를 얻음

            currentPage = viewerModel.loadPage(objectPt, false);
            // nextFrame is filled only when another page follows and hasPage reports it; otherwise
            // it stays null and flagH ends up false.
            nextFrame = null;
            if(i + 1 < pageCount && viewerModel.hasPage(((Point2i)pageList.get(i+1)).x, ((Point2i)pageList.get(i+1)).y, false))
                nextFrame = viewerModel.getDataSource(false).getPage(((Point2i)pageList.get(i+1)).x, ((Point2i)pageList.get(i+1)).y).getLayout();

            if(currentPage != null)
            {
                // Each loaded page gets its own buffer in bodyList, in page order, and
                // writePageWithText appends that page's markup to it.
                TextBuilder tStc = new TextBuilder();
                bodyList.add(tStc);
                boolean isPageChanged = false;
                // A page counts as changed when direction, orientation, top margin or bottom
                // margin differs from the previous page; left and right margins and paper size are
                // not compared. writePageWithText uses this to close the text without a page break
                // and start a new section.
                if(currentFrame != null && (currentFrame.getDirection() != currentPage.getLayout().getDirection() ||
                        currentFrame.isHorizontal() != currentPage.getLayout().isHorizontal() ||
                        currentFrame.getMargins().top != currentPage.getLayout().getMargins().top ||
                         currentFrame.getMargins().bottom != currentPage.getLayout().getMargins().bottom))
                    isPageChanged = true;
                // flagH applies the same comparison between this page and the following one.
                if(nextFrame != null && (nextFrame.getDirection() != currentPage.getLayout().getDirection() ||
                        nextFrame.isHorizontal() != currentPage.getLayout().isHorizontal() ||
                        nextFrame.getMargins().top != currentPage.getLayout().getMargins().top ||
                         nextFrame.getMargins().bottom != currentPage.getLayout().getMargins().bottom))
                    flagH = true;
                else
                    flagH = false;

                // When the next page starts a new name, this page ends the current file, and the
                // ".hwp" path is recorded now, before lastRefPrefix changes on the next page.
                if(linesOfPages.get(i + 1))
                {
                    EndNewPage = true;
                    pageSetup.add(docDirPath + lastRefPrefix + ".hwp");
                }
                try
                {
                    String pageImgNameOrg = currentPage.resolveSectionName(2048, docBaseName, lastImagePrefix);
                    if(OZ.isBlank(pageImgNameOrg) || (exportAll2 && pageIndex > 1))
                    {
                        // When this continuation page ends the document, any leftover file under
                        // the current file name is removed first. If removal fails, the export is
                        // aborted.
                        if(EndNewPage && BindFileHelper.exists(docDirPath + lastRefPrefix + docExt) && !BindFileHelper.deleteFile(docDirPath + lastRefPrefix + docExt))
                        {
                            ErrorReporter.report(1020090000, 1020090003);
                            pageList.clear();
                            holder = null;
                            imgNames = null;
                            return false;
                        }
                        // Continuation page: its position i in this call's page list is passed as
                        // the page number, together with the real layout-change flag.
                        writePageWithText(currentPage, docDirPath, lastRefPrefix, imgNSrc, StartNewPage, EndNewPage, tStc, holder, i, isPageChanged);
                    }
                    else 
                    {
                        imageRef = currentPage.getImageRef(2048);
                        if(!OZ.isBlank(imageRef))
                            imageRef = OZ.replace(imageRef,"\\","/");
                        lastImagePrefix = pageImgNameOrg;
                        lastRefPrefix = currentPage.buildFileName(lastImagePrefix, imgNames, docDirPath, 2048);

                        if(BindFileHelper.exists(docDirPath + lastRefPrefix + docExt) && !BindFileHelper.deleteFile(docDirPath + lastRefPrefix + docExt))
                        {
                            ErrorReporter.report(1020090000, 1020090003);
                            pageList.clear();
                            holder = null;
                            imgNames = null;
                            return false;
                        }
                         // A page with a new name opens a new file: lastRefPrefix has changed, any
                         // leftover file under that name was deleted, and the page is written with
                         // _startNewPage true, zero-based pageIndex and no layout change.
                         writePageWithText(currentPage, docDirPath, lastRefPrefix, imgNSrc, true, EndNewPage, tStc, holder, pageIndex - 1, false);
                    }
                }
                catch(Exception ex)
                {
                    // This also catches the RuntimeException that writePageWithText throws when
                    // writing a file fails, so the export is reported and ends with false.
                    pageList.clear();
                    holder = null;
                    imgNames = null;
                    ErrorReporter.report(1020090000, 1020090004, ErrorReporter.describe(ex));
                    return false;
                }
                // 현재 페이지가 이전 페이지와 같은 페이지에 있는지를 비교하기 위해 저장
                currentFrame = currentPage.getLayout();
                pageIndex++;
            }
        }
        if(!exportAll2)
        {
            // Without keep-open the last file name is recorded; with it, outputPath is recorded
            // once if nothing was recorded yet.
            pageSetup.add(docDirPath + lastRefPrefix + docExt);
        }
        else
        {
            if(pageSetup.getCount() == 0)
                pageSetup.add(outputPath);
        }
        if(currentPage != null)
            currentPage = null;
        pageList.clear();
        holder = null;
        imgNames = null;
        return true;
    }

    /**
     * Swaps the viewer and navigator between export calls; every other field, including pageIndex
     * and the shared buffers, is kept.
     */
    public void setViewer(ReportViewerHost _viewer, Navigator _viewerModel)
    {
        viewer = _viewer;
        viewerModel = _viewerModel;
    }

    /**
     * 페이지별 파일로 펼칠 때 한 페이지를 변환하는 Method
     * 
     * @param _page 변환될 Page
     * @param imgSrc
     * @param _holder
     * @param _flagSplit
     * @param _zeroPageScale
     * @param _startNewPage
     * @param _endNewPage
     */
    private void writePage(Page _page, Accessor imgSrc, ResourceHolder _holder, boolean _flagSplit, int _zeroPageScale,
            boolean _startNewPage, boolean _endNewPage)
    {
        // Paper size and layout are cached in fields for the page setup block below.
        pageWidth = _page.getLayout().getPaperSize().width;
        pageHeight = _page.getLayout().getPaperSize().height;
        currentShape = _page.getLayout();

        PageRenderer writer = null;
        // The renderer writes into the current cacheFile section and shares the exporter's buffers
        // and BinDataPool for this file.
        writer = new PageRenderer(cacheFile, _page, viewer, pageSetup, imgSrc, textBuffer, shapeBuffer, binDataPool,
            _holder, options, styleBuffer, headerBuffer, currentShape, false, false, _startNewPage, _endNewPage, _zeroPageScale);
        // 페이지 처리
        writer.render();

        // The end position is read after render() so it can be compared with the previous page
        // before any content is written.
        double curLastX = writer.getLastX();
        double curLastY = writer.getLastY();

        // 첫 페이지가 아니고 끝 위치가 바뀌었다면 새 구역을 시작
        if(pageIndex - 1 != 0 && _flagSplit || pageIndex - 1 != 0 && (lastX != curLastX || lastY != curLastY))
        {
            cacheFile.endSection();
            cacheFile.beginSection();
            _flagSplit = true;
        }
        // Content is written only after the split decision so that it goes into the new section.
        writer.writeContent(_flagSplit);

        lastX = curLastX;
        lastY = curLastY;

        // 페이지 정보 추출
        if(pageIndex == 1 || _flagSplit)
        {
            boolean isHorzLayout = currentShape.isHorizontal();
            cacheFile.setOrientation(isHorzLayout ? 0 : 1);

            // A vertical layout forces the default branch, which writes explicit width and height
            // instead of a preset size.
            int originalDirection = currentShape.getDirection();
            if(currentShape.isVertical())
                originalDirection = 0;

            switch(originalDirection)
            {
                case 1:
                     cacheFile.setPaperSize(1);
                     break;
                case 2:
                     cacheFile.setPaperSize(0);
                     break;
                case 3:
                     cacheFile.setPaperSize(4);
                     break;
                case 4:
                     cacheFile.setPaperSize(5);
                     break;
                case 5:
                     cacheFile.setPaperSize(2);
                     break;
                case 6:
                     cacheFile.setPaperSize(13);
                     break;
                case 7:
                     cacheFile.setPaperSize(12);
                     break;
                default: 
                     // Width and height are swapped when the layout is not horizontal, so paper
                     // 210 x 297 is written as 297 wide and 210 high.
                     cacheFile.setPageWidth(isHorzLayout ? pageWidth : pageHeight);
                     cacheFile.setPageHeight(isHorzLayout ? pageHeight : pageWidth);
            }
            // CacheWriter margin slots as used here are 1 top, 2 left, 3 bottom and 4 right;
            // header and footer margins are set to zero.
            cacheFile.setMargin(1, currentShape.getMargins().top);
            cacheFile.setMargin(3, currentShape.getMargins().bottom);
            cacheFile.setMargin(2, currentShape.getMargins().left);
            cacheFile.setMargin(4, currentShape.getMargins().right);
            cacheFile.setHeaderMargin(0.0);
            cacheFile.setFooterMargin(0.0);
        }

        writer.finish();
        currentShape = _page.getLayout();
        if(writer != null)
            writer = null;
    }
    /**
     * 페이지별 파일펼치기를 하지 않을경우 HWPML 객체 변환을 위한 Method
     * 
     * @param _page 변환될 Page
     * @param _docPath
     * @param _docName
     * @param imgSrc
     * @param _startNewPage
     * @param _endNewPage
     * @param currentTd
     * @param _holder
     * @param _zeroScale
     * @param _isPageChanged
     */
    private void writePageWithText(Page _page, String _docPath, String _docName, Accessor imgSrc, boolean _startNewPage, 
            boolean _endNewPage, TextBuilder currentTd,ResourceHolder _holder, int _zeroScale, boolean _isPageChanged)
    {
        pageWidth = _page.getLayout().getPaperSize().width;
        pageHeight = _page.getLayout().getPaperSize().height;
        currentShape = _page.getLayout();
        int nextSectionIndex = -1;
        boolean isMultipage = false;
        // In section mode isMultipage is true when this page's zero-based number plus one equals
        // the last page of its report section, for example 4 + 1 == 5; a negative section index
        // leaves lastpage at 0.
        if(viewer.isSectionMode())
        {
            int lastpage = 0;
            int sectionIndex = _page.report.getSectionIndex();
            if(sectionIndex >= 0)
                lastpage = viewerModel.getDataSource(false).getLastPageOf(sectionIndex);
            isMultipage = (_zeroScale + 1) == lastpage;
        }
        // The previous page left its paragraph open; it is closed here, with a page break only
        // when the layout did not change.
        if(firstPage)
        {
            if(_isPageChanged)
                closePageText(currentTd, _holder, true);
            else
                closePageText(currentTd, _holder, false);
        }
        // Consecutive pages in the same layout, outside section mode and with no section left
        // open, get a new paragraph; if closePageText already wrote the page-break paragraph
        // start, only <TEXT> is added.
        if(!_startNewPage && !_isPageChanged && !viewer.isSectionMode() && !sectionOpen)
        {
            if(pageBreakNext)
            {
                currentTd.append("\n<TEXT>");
                pageBreakNext = false;
            }
            else
                currentTd.append("\n<P><TEXT>");
        }

        TextBuilder buffer = new TextBuilder();
        // PageWriter writes the page's content into buffer, which is appended to currentTd only
        // after any section markup.
        PageWriter writer = new PageWriter(_page, buffer, viewer, pageSetup, imgSrc, textBuffer, shapeBuffer, binDataPool, masterPages,
            _holder, options, styleBuffer, controlList, headerBuffer, footerList, currentShape, _startNewPage, isMultipage,
            sectionOpen, _isPageChanged);

        // 페이지 정보 추출
        TextBuilder pageStc = new TextBuilder();

        // The section definition is written only on a page that starts a file and goes into
        // pageStc, which is appended to currentTd further down.
        if(_startNewPage)
        {
            boolean isDocLayout = _page.report.isDocumentLayout();
            boolean vert = _page.getLayout().isVertical();
            int oDirection = _page.getLayout().getDirection();
            // Document layouts and vertical layouts pass direction 0 to writeSectionDef.
            if(isDocLayout || vert)
                oDirection = 0;
            writer.writeSectionDef(pageStc, _page.getLayout().getPaperSize(), oDirection);

            if(viewer.usesMasterPage() && !OZ.isBlank(writer.getMasterPageText().toString()))
            {
                // For example, left 15.2 and right 14.8 truncate to 15 + 14 = 29. With pageWidth 210,
                // TextWidth is (210 - 29) * 100 = 18100. The height uses top and bottom in the
                // same way.
                int widthText = (int)currentShape.getMargins().left + (int)currentShape.getMargins().right;
                int heightText = (int)currentShape.getMargins().top + (int)currentShape.getMargins().bottom;

                widthText = (int)OZ.round((pageWidth - widthText) * 100.0);
                heightText = (int)OZ.round((pageHeight - heightText) * 100.0);

                String Masterpage = "<MASTERPAGE Type=\"Both\" HasTextRef=\"false\" HasNumRef=\"false\" TextWidth=\"" +
                                                     String.valueOf(widthText) + "\" TextHeight=\"" +
                                                     String.valueOf(heightText) + "\">";
                pageStc.append(Masterpage);
                pageStc.append("<PARALIST TextDirection=\"0\" LineWrap=\"Break\" VertAlign=\"Top\">\n" +
                                               "<P><TEXT CharShape=\"1\">");
                pageStc.append(writer.getMasterPageText().toString());
                pageStc.append("</TEXT>\n</P>\n" +
                                 "</PARALIST>\n" +
                                 "</MASTERPAGE>\n" +
                                 "</SECDEF>\n");
            }
            else
                pageStc.append("</SECDEF>\n");

            // Every new file gets a single newspaper-type column definition after its section
            // definition.
            pageStc.append("<COLDEF Type=\"Newspaper\" Count=\"1\" Layout=\"Left\" SameSize=\"true\"/>\n");
        }

        int cPaging = 0;
        if(_isPageChanged)
        {
            cPaging = 1;
            sectionCount++;
        }
        // The head goes into bodyBuffer on the page that ends the file or, in keep-open mode, on
        // the last page of the last report, so sectionCount is final by then.
        if(_endNewPage || (options.isLastReport(options.getReport()) && exportAll2 && viewerModel.getDataSource(false).getPageCount() == _zeroScale + 1))
        {
            writer.writeHead(bodyBuffer, sectionCount);
        }
        // pageStc is appended after any closing markup for the previous page that is already in
        // currentTd.
        if(_startNewPage)
            currentTd.append(pageStc.toString());
        // On a layout change a section element is written before the page content, with the
        // zero-based section index and the page count of the section just closed.
        if(cPaging == 1)
        {
            TextBuilder sc = new TextBuilder();
            int cDirection = _page.getLayout().getDirection();
            if(_page.getLayout().isVertical())
                cDirection = 0;

            writer.writeSection(sc, _page.getLayout().getPaperSize(), cDirection, sectionCount - 1, columnIndex);
            columnIndex = 1;
            currentTd.append(sc.toString());
        }
        else
            columnIndex++;

        String pageContent = buffer.toString();

        currentTd.append(pageContent);
        // Saved for the next page, which needs it to decide on paragraph and page-break markup.
        sectionOpen = writer.isSectionOpen();

        // 마지막 페이지가 아니면 다음 페이지에서 문단을 닫도록 표시
        if(!_endNewPage)
            firstPage = true;
        else if (!exportAll2)
        {
            // The path is directory + name + extension, with imageRef inserted before the name
            // unless single-folder mode is on; for example "out/" + "sub/" + "report" + ".hwp".
            String ozFn;
            if (viewer.isSingleFolder())
                ozFn = _docPath + _docName + docExt;
            else
                ozFn = _docPath + imageRef +_docName + docExt;
            try
            {
                // An IOException is rethrown unchecked so exportWithLinks reports it and stops.
                writeFile(ozFn, _holder);
            }
            catch(IOException e)
            {
                DebugLog.printStackTrace_Debug(e);
                throw new RuntimeException(e);
            }
        }
        else
            if (options.getPendingCount() > 0)
                firstPage = true;

        if(writer != null)
            writer = null;
    }

    /**
     * 이전 페이지의 TEXT 문단을 닫는다.
     * 
     * @param currentSc 닫는 태그를 쓸 버퍼
     * @param _holder
     * @param _isNewOzFile 페이지 레이아웃이 바뀌었는지의 flag
     */
    private void closePageText(TextBuilder currentSc, ResourceHolder _holder, boolean _isNewOzFile)
    {
        // firstPage is cleared before the section-mode check, so the close runs once even in
        // section mode, where it writes no markup.
        firstPage = false;
        if(viewer.isSectionMode())
        {
          return;
        }
        // write close tag
        String resStc = "";
        // With the same layout and no open section the result is </TEXT></P><P PageBreak="true">
        // and the next page adds only <TEXT>; a layout change gives just </TEXT></P>.
        resStc += "</TEXT></P>";
        if (!sectionOpen && !_isNewOzFile)
        {
          resStc += "<P PageBreak=\"true\">";
          pageBreakNext = true;
        }
        currentSc.append(resStc);
        return;
    }

    private void writeFile(String _docPath, ResourceHolder _holder) throws IOException
    {
        // Link path: writes head, page bodies and closing tags as UTF-8 to _docPath through
        // FileOutput with the export streams; the writer is closed in finally, even when writing
        // fails.
        if(viewer.hasLinks())
        {
            BufferedOutputStream tempOut = new BufferedOutputStream(new FileOutput(_docPath, 
                    options.getExportStreams()));

            OutputStreamWriter osw = new OutputStreamWriter(tempOut, "UTF-8");
            try
            {
            osw.write(bodyBuffer.toString());
            // Both buffers are emptied once written, so a later file starts with no leftover text.
            bodyBuffer.clear();
            int bodyCount = bodyList.getCount();
            for(int index = 0; index < bodyCount; index++)
            {
                osw.write(((TextBuilder)bodyList.get(index)).toString());
            }
            bodyList.clear();
            String ttr;
            // In section mode no TEXT/P closing is added, matching closePageText, which writes
            // none there.
            if(viewer.isSectionMode())
                ttr = "</SECTION>\n</BODY>\n";
            else
                ttr = "</TEXT></P></SECTION>\n</BODY>\n";
            osw.write(ttr);

            // Binary storage is written only after at least one id was issued; the TAIL and
            // BINDATASTORAGE wrapper opens just before the first non-empty item, so if every item
            // is empty no wrapper is written.
            if(binDataPool.lastId > 0)
            {
                boolean binDataIsWrited = false;

                for(Map.Entry entry : (Set<Map.Entry>)binDataPool.extractedFiles.entrySet())
                {
                    String key = (String)entry.getKey();
                    int value = ((Integer)entry.getValue()).intValue();

                    Base64Coder conv = new Base64Coder();
                    String srcString;
                    try 
                    {
                        // Extracted files are read from disk by name; a read failure gives an
                        // empty string and the file is skipped.
                        srcString = conv.encode(OZ.readBytes(key));
                    }
                    catch (Throwable t)
                    {
                        srcString = "";
                    }
                    if(srcString.length() == 0)
                        continue;

                    if(!binDataIsWrited)
                    {
                        binDataIsWrited = true;

                        osw.write("<TAIL>\n");
                        osw.write("<BINDATASTORAGE>\n");
                    }

                    // Size is srcString.length(), the length of the encoded text, and Id is the
                    // number the pool assigned.
                    String writeString = "<BINDATA Encoding=\"Base64\" Size=\"" + OZ.toText(Integer.valueOf(srcString.length())) + "\" Id=\"" + OZ.toText(Integer.valueOf(value)) + "\">";
                    osw.write(writeString);
                    osw.write(srcString);
                    osw.write("</BINDATA>\n");
                }

                // Existing files are loaded by name from the document info; with no document info,
                // a failed load or no contents, the entry is skipped.
                DocInfo docObj = viewerModel.document.getDocInfo();

                for(Map.Entry bbEntry : (Set<Map.Entry>)binDataPool.existingFiles.entrySet())
                {
                    String binName = (String)bbEntry.getKey();
                    int binIndex = ((Integer)bbEntry.getValue()).intValue();

                    String srcString = "";

                    if(docObj != null)
                    {
                        ObjectHolder contentsHolder = new ObjectHolder(null);
                        ObjectHolder nameHolder = new ObjectHolder(binName);

                        try
                        {
                            docObj.loadBinData(nameHolder, contentsHolder, false);
                        }
                        catch(Throwable t)
                        {    
                        }
                        String cName = (String)nameHolder.value;
                        OZByteArray cContents = (OZByteArray)contentsHolder.value;

                        if(cContents != null)
                        {
                            Base64Coder conv = new Base64Coder();
                            srcString = conv.encode(cContents.toArray());
                            conv = null;
                        }
                    }
                    if(srcString.length() == 0)
                        continue;

                    if(!binDataIsWrited)
                    {
                        binDataIsWrited = true;

                        osw.write("<TAIL>\n");
                        osw.write("<BINDATASTORAGE>\n");
                    }

                    String writeString = "<BINDATA Encoding=\"Base64\" Size=\"" + OZ.toText(Integer.valueOf(srcString.length())) + "\" Id=\"" + OZ.toText(Integer.valueOf(binIndex)) + "\">";
                    osw.write(writeString);
                    osw.write(srcString);
                    osw.write("</BINDATA>\n");
                }

                // write binary objects
                for(int binIndex = 0; binIndex < binDataPool.entries.count(); binIndex++)
                {
                    // Entries from addData are written as stored, under the id addData returned;
                    // empty ones are skipped.
                    BinDataEntry binData = (BinDataEntry)binDataPool.entries.elementAt(binIndex);
                    if(binData.data.length() == 0)
                        continue;

                    if(!binDataIsWrited)
                    {
                        binDataIsWrited = true;

                        osw.write("<TAIL>\n");
                        osw.write("<BINDATASTORAGE>\n");
                    }

                    String writeString = "<BINDATA Encoding=\"Base64\" Size=\"" + OZ.toText(Integer.valueOf(binData.data.length())) + "\" Id=\"" + OZ.toText(Integer.valueOf(binData.id)) + "\">";
                    osw.write(writeString);
                    osw.write(binData.data);
                    osw.write("</BINDATA>\n");
                }

                if(binDataIsWrited)
                {
                    osw.write("</BINDATASTORAGE>\n");
                    osw.write("</TAIL>\n");
                }
            }

            // The root element is closed whether or not any binary data was written.
            osw.write("</HWPML>");
            osw.flush();
            }
            finally
            {
                osw.close();
            }
       }
       else
       {
            try
            {
                // Non-link path: ends the open section and saves cacheFile to _docPath; on failure
                // an error is reported, the buffers are released without being recreated, and the
                // method returns.
                cacheFile.endSection();
                pendingWrite = false;          
                if(options.getExportStreams() != null)
                {
                    cacheFile.setOverwrite(true);
                    cacheFile.saveTo(new FileOutput(_docPath, options.getExportStreams()));
                }
                else
                {
                    cacheFile.setOverwrite(true);
                    cacheFile.saveAs(_docPath);
                }
                cacheFile = null;
             }
             catch(Exception e)
             {
                 ErrorReporter.report(1020090000, 1020090003);
                 cacheFile = null;
                 releaseResources(null);
                 return;
             }
         }

        // After a write the shared buffers and BinDataPool start over, so the next file gets its
        // own binary ids and styles.
        this.releaseResources(_holder);
        initLists();
    }

}
