/*
 * Renders each page of a report navigator to an image file and removes the written files when
 * rendering fails. The constructor splits the target path into a directory prefix and a base name.
 * export asks Navigator.collectPages for the page positions, builds a file name for each page from
 * those two parts and the given type, and passes it to renderPage. renderPage paints the page into
 * a scaled ARGB image, writes it with ImageWriter and adds the path to the shared tempFiles list.
 * On failure, export calls removeTempFiles, which deletes the files in that list and in the
 * options' exportedFiles.
 */
package oz.export.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import core.error.DataSetIndexException;
import oz.Accessor;
import oz.ApiContext;
import oz.OZ;
import oz.ObjectList;
import oz.Point2i;
import oz.client.graphics.Context;
import oz.client.graphics.ColorUtil;
import oz.client.shape.Page;
import oz.image.ImageWriter;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportException;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.text.Messages;
import oz.viewer.view.ViewerPanel;

public class PageExporter
{
    private ViewerPanel viewer;
    private Navigator page;
    private String path;
    private ReportViewer options;
	/**
	 * Shared with the caller: renderPage appends each written path here, and removeTempFiles
	 * deletes the listed files.
	 */
	private ObjectList tempFiles;

    private String directory;
    private String baseName;

	public PageExporter(ViewerPanel view, Navigator page, String path, ReportViewer options, ObjectList tempFiles)
    {
        this.viewer = view;
        this.page = page;
        this.path = path;
        
        // Normalizes the path before it is split, so "C:\out\report.png" becomes
        // "C:/out/report.png" and then "C:/out/report" once the extension is stripped.
        this.path = OZ.trim(this.path);
        this.path = OZ.removeControlChars(this.path);
        this.path = this.path.replace('\\', '/');

        // strip the extension
        if (this.path.lastIndexOf('.') > 0)
        {	
            this.path = OZ.substring(this.path, 0, this.path.lastIndexOf('.'));
        }
        
        // split directory and base name
        String fullPath = this.path;
        int slashIndex = fullPath.lastIndexOf('/');
        // For "out/report", directory becomes "out/" and baseName becomes "report". When there is
        // no '/' past index 0, directory is empty and baseName is the whole path.
        if ( slashIndex > 0 )
        {
            this.directory = OZ.substring(fullPath, 0, slashIndex + 1);
        }
        else
        {
            this.directory = "";
        }
        if (slashIndex > 0)
        {
            this.baseName = OZ.substringFrom(fullPath, slashIndex + 1);
        }
        else
        {
            this.baseName = fullPath;
        }
        this.options = options;
        this.tempFiles = tempFiles;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    public boolean export(String type)
	{
        Navigator page = this.page;
        if (page.getPageCount(false) < 1 )
        {
            return false;
        }

        String outputname = "";
        Page pageObject = null;
        Accessor accessor = new Accessor();
        ObjectList sentIDs = null;
        try 
        {
            ObjectList sentNames = new ObjectList(String.class);
            // sentNames is filled by the call and read alongside it, so sentNames.get(i) goes with
            // sentIDs.get(i).
            sentIDs = Navigator.collectPages(this.viewer.getDocument().getSource(), page, sentNames, 1048576);
            if (sentIDs == null)
            {
                // A null page list counts as success only when every bit of this mask is set in
                // the current context's flags; otherwise the error is reported and false is
                // returned.
                if ((ApiContext.current().flags & 4202496) != 4202496)
                {
                    ErrorReporter.report( 1020040000, 1020220001 );
                    return false;
                }
                else
                {
                	return true;
                }
            }
            int count = sentIDs.getCount();
            for (int i = 0; i < count; ++i)
            {
                pageObject = page.loadPage((Point2i) sentIDs.get(i), false);
                if (pageObject == null)
                {
                	continue;
                }
                
                String filenode = pageObject.resolveSectionName(1048576, this.baseName, "");
                // A resolved name other than baseName names the file directly. A name equal to
                // baseName gets that page's sentNames entry appended from the second page on, so
                // the pages do not share a file name. An empty name (unless baseName is also
                // empty) matches neither branch, so outputname keeps the previous page's value (""
                // on the first).
                if (!OZ.isEmpty(filenode) &&
                		!filenode.equals(this.baseName))
                {
                    // Use page name
                    outputname = this.directory + pageObject.buildFileName(filenode, accessor, this.directory, 1048576) + "." + type;
                }
                else if (filenode.equals(this.baseName))
                {
                    // Add a suffix to every page after the first
                    if (i != 0)
                    {
                        filenode = filenode + (String)sentNames.get(i);
                    }

                    outputname = this.directory + pageObject.buildFileName(filenode, accessor, this.directory, 1048576) + "." + type;
                }
                this.renderPage( pageObject, outputname, type, this.tempFiles );
            }
            sentIDs.release();
            sentIDs = null;
        }
        catch (ReportException oex)
        {
            // pageObject is the last page loaded, so its report loader decides whether to rethrow
            // or report; before any page loads the error is always reported. Both branches delete
            // written files first.
            if (pageObject != null && pageObject.report.getLoader().isStopOnError())
            {
                this.removeTempFiles(sentIDs);
                throw new DataSetIndexException(oex.getMessage());
            }
            else
            {
                this.removeTempFiles(sentIDs);
                String code = String.valueOf(1020090000);
                String message = ErrorReporter.describe(oex);
                ErrorReporter.report(code, message, "", "", true);
                return false;
            }
        }
        catch (Throwable ex)
        {
            if (pageObject != null && pageObject.report.getLoader().isStopOnError())
            {
                this.removeTempFiles(sentIDs);
                throw new DataSetIndexException(ex.getMessage());
            }
            else
            {
                this.removeTempFiles(sentIDs);
                ErrorReporter.report(1020090000, 1020090012, Messages.get("61158"));
                return false;
            }
        }

        return true;
    }
	
	public void removeTempFiles(ObjectList sentIDs)
	{
		// Releases the page list from export; null skips this step.
		if (sentIDs != null)
		{
			sentIDs.release();
			sentIDs = null;
		}
		
		//Clear TempFileList
		for (int i = 0; i < this.tempFiles.size(); i++)
		{
			// Only paths that exist as regular files are deleted; the delete result is ignored and
			// the list is not emptied.
			String fileName = (String) this.tempFiles.get(i);
			File tmpFile = new File(fileName);
			if (tmpFile.isFile())
			{
				tmpFile.delete();
			}
		}
		for (int j = 0; j < options.exportedFiles.size(); j++)
		{
			String fileName = (String) options.exportedFiles.get(j);
			File tmpFile = new File(fileName);
			if (tmpFile.isFile())
			{
				tmpFile.delete();
			}
		}
	}
	
	private void renderPage( Page pageObject , String pathname, String type, ObjectList tempFiles)
	{
		ColorUtil ctx = null;
		Graphics2D g2 = null;
		
		// Page size is in points, 72 per inch, so it is converted to pixels at the page resolution
		// and then scaled by zoom: 595 points at 144 and zoom 50 give 595*144/72 = 1190, then
		// 1190*0.5 = 595 pixels.
		int resolution = this.options.getActivePage().getResolution();
		double width = (pageObject.getLayout().getSize().width * resolution / 72.0);
		double height = (pageObject.getLayout().getSize().height * resolution / 72.0);

		float factorValue = this.viewer.getZoom() / 100f;

		BufferedImage bmBuffer = null;
		try
		{
			bmBuffer = new BufferedImage((int)OZ.round( width * factorValue), (int)OZ.round( height * factorValue), BufferedImage.TYPE_INT_ARGB );
			g2 = bmBuffer.createGraphics();
		}
		catch (Throwable ex)
		{
			// An allocation failure becomes a ReportException, which export catches.
			throw new ReportException( ErrorReporter.describe( ex));
		}
		
		// A new ARGB image starts fully transparent, so the page is first filled white.
		g2.setColor( Color.white);
		g2.fillRect( 0, 0, (int)OZ.round( width * factorValue), (int)OZ.round( height * factorValue) );
		
		// True only when the pending job's save-pages setting is exactly "all".
		boolean emptyPages = pageObject.report.getLoader().peekPendingJob().getExportSettings().getSavePages().equals("all");

        boolean pageCut = pageObject.report.getLoader().peekPendingJob().getPrintOptions().isDividePage();
		
		ctx = new Context( g2, pageObject.report.getLoader().getActivePage().device, pageObject.report.getRenderSettings(), pageObject.report.getRenderResources(), pageObject.report.getLoader().getActivePage().renderMode, pageObject.report.getRenderOptions(), resolution, factorValue, null, 0x3);
        ((Context) ctx).setEmptyPages(emptyPages);
        ((Context) ctx).setPageCut( pageCut );
        ((Context) ctx).applyScale();
		try
		{
			// A paint failure disposes both graphics objects here, because the finally block below
			// covers only the write.
			pageObject.paint( pageObject.report.getRenderArea(), ctx, pageObject, 6 );
		}
		catch (Throwable ex)
		{
			if (ctx != null)
			{
	        	ctx.dispose();
	        }
			if (g2 != null)
			{
	            g2.dispose();
	        }
			throw new ReportException( ex );
		}
		try
		{
			// A write failure is reported and the method returns without recording the path; the
			// finally block still disposes ctx and g2.
			ImageWriter.write(pathname, this.options.getExportStreams(), bmBuffer);
		}
		catch (Throwable ex2)
		{
			ErrorReporter.report(1020090000, 1020090003, ErrorReporter.describe(ex2));
			return;
		}
		finally
		{
	        if (ctx != null)
	        {
	        	ctx.dispose();
	        }
	        if (g2 != null)
	        {
	            g2.dispose();
	        }
		}
		// Recorded only after a successful write, so removeTempFiles can delete this image if a
		// later page fails.
		tempFiles.add(pathname);
	}
}
