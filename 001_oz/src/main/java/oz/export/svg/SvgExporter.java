package oz.export.svg;

import common.io.file.FileOutput;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Set;

import javax.imageio.ImageIO;

import oz.Accessor;
import oz.ApiContext;
import oz.Buffer;
import oz.DateHolder;
import oz.Dimension2D;
import oz.MapEntry;
import oz.OZ;
import oz.ObjectList;
import oz.PaintStyle;
import oz.Point2i;
import oz.SortedLongMap;
import oz.util.TextBuilder;
import oz.base.json.JsonArray;
import oz.base.json.JsonNumber;
import oz.base.json.JsonObject;
import oz.base.json.JsonParser;
import oz.base.json.JsonString;
import oz.client.Rect;
import oz.client.graphics.ColorUtil;
import oz.client.shape.ButtonElement;
import oz.client.shape.BaseShape;
import oz.client.shape.ComponentTypes;
import oz.client.shape.HitResult;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.client.shape.ShapeRenderer;
import oz.export.util.ExportUtil;
import oz.export.vector.VectorSupport;
import oz.viewer.settings.ExportSettings;
import oz.viewer.navigation.Navigator;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportException;
import oz.viewer.report.ReportViewer;
import core.error.DataSetIndexException;

/**
 * Exports report pages to Scalable Vector Graphics files.
 */
public class SvgExporter implements ShapeRenderer
{
	/** current report view **/
	private ExportSettings view;

	/** navigator **/
	private Navigator navigator;

	/** file name **/
	private String fileName;

	/**
	 * true if file shall not be written
	 */
	private boolean suppressFile; 

	/** current oz environment **/
	private ReportViewer environment;

	/** list of exported file names **/
	private ObjectList fileHandler;

	/**
	 * directory of the export file
	 */
	private String dirPath;

	/**
	 * base name of export file
	 */
	private String baseName;


	/**
	 * number of rasterized images
	 */
	private int imageCount;

	/**
	 * true if the SVG file is written on release
	 */
	private boolean writeOnClose;

	/**
	 * true if single page export shall be used
	 */
	private boolean singlePage;

	/**
	 * running page counter
	 */
	private int shapeCount;

	/**
	 * symbols map
	 */
	private Accessor symbols;

	/**
	 * fragments
	 */
	private ObjectList fragments = new ObjectList(String.class);

	/**
	 * fragment widths
	 */
	private Buffer fragmentWidths = new Buffer();

	/**
	 * fragment tops
	 */
	private Buffer fragmentTops = new Buffer();

	/**
	 * canvas size
	 */
	private Dimension2D canvasSize;

	/**
	 * offset y
	 */
	private int offsetY;

	/**
	 * x margin between pages and left border
	 */
	private int marginX = 10;

	/**
	 * y margin between pages
	 */
	private int marginY = 10;

	/**
	 * unique id prefix
	 */
	private String idPrefix;


	/**
	 * Constructor
	 */
	public SvgExporter(ExportSettings view, Navigator navigator, String fileName,
			boolean suppressFile, ReportViewer environment, ObjectList fileHandler)
	{
		this.view = view;
		this.navigator = navigator;
		this.fileName = fileName;
		this.suppressFile = suppressFile;
		this.environment = environment;
		this.fileHandler = fileHandler;
		imageCount = 0;
		// shapeCount starts at 1 and counts rendered pages in continuous mode. A value of 1 means
		// nothing is buffered yet.
		shapeCount = 1;
		offsetY = 0;
		canvasSize = null;
		symbols = new Accessor();

		this.fileName = OZ.unquote(this.fileName);
		this.fileName = OZ.trimEnd(this.fileName);

		// Backslashes become slashes first, so the directory split below also works for paths
		// written with backslashes. A dot at index 0 is not treated as an extension.
		this.fileName = OZ.replaceChar(this.fileName, '\\', '/');
		// remove file extension
		if (this.fileName.lastIndexOf('.') > 0)
			this.fileName = OZ.substring(this.fileName, 0, this.fileName.lastIndexOf('.'));
		// evaluate initial path and base name
		String path = this.fileName;
		int pos = path.lastIndexOf('/');

		// dirPath keeps the trailing slash: "out/report" gives dirPath "out/" and baseName
		// "report". When there is no slash after index 0, dirPath is empty and baseName is the
		// whole path.
		if (pos > 0)
			dirPath = OZ.substring(path, 0, pos + 1);
		else
			dirPath = "";
		if (pos > 0)
			baseName = OZ.substringFrom(path, pos + 1);
		else
			baseName = path;
		this.fileHandler = fileHandler;
		marginX = this.view.getMarginX();
		marginY = this.view.getMarginY();

		writeOnClose = this.environment.getActivePage().peekPendingJob().getOptions().isKeepOpen();
		singlePage = !this.view.isOneFile();
		// Writing on release needs all pages in one buffered document, so it always overrides
		// single page mode.
		if (writeOnClose)
			singlePage = false;

		// ensure unique id prefix
		if ((ApiContext.current().flags & 0x1010) == 4112)
		{
			// use hash code of current thread
			idPrefix = String.format("%04x", Integer.valueOf(Thread.currentThread().hashCode()));
			// The thread hash is formatted as at least four hex digits and cut to the last four; a
			// hash of 0x1a2b3c gives "2b3c". The prefix is therefore always four characters.
			idPrefix = OZ.substringFrom(idPrefix, idPrefix.length() - 4);
		}
		else
		{
			idPrefix = "";
		}
	}


	protected boolean disposed = false;

	/**
	 * Dispose this object.
	 */
	public void release()
	{
		if (!disposed)
		{
			// The flag is set first so a second call does nothing. A pending file is written
			// before the references it needs are cleared below, and failures are reported rather
			// than thrown.
			disposed = true;

			// write pending SVG file
			if (writeOnClose)
			{
				try
				{
					writeSvgFile(fileName);
				}
				catch (Throwable ex)
				{
					ErrorReporter.report(1020090000, 1020090003);
				}
			}

			fileHandler = null;
			environment = null;
			navigator = null;
			symbols = null;
			view = null;
			canvasSize = null;
			fragments = null;
		}
	}

	/**
	 * Set context.
	 * 
	 * @param view current report view
	 * @param navigator navigator object
	 */
	public void setContext(ExportSettings view, Navigator navigator)
	{
		this.view = view;
		this.navigator = navigator;
	}

	/**
	 * Export the pages to SVG.
	 * 
	 * @return true on success
	 */
	public boolean exportPages()
	{
		// get page count
		if (navigator.getPageCount(false) < 1)
			return false;

		String resultFileName = "", lastPostFix = "";
		String postFix;
		ObjectList indices;
		ObjectList postFixList;
		Point2i pageIndex;
		Page page;
		Accessor subMap = new Accessor();
		int pageHeight, pageWidth, i, pageCount;
		boolean first;

		if (singlePage)
		// write each page to a separate file
		{
			postFixList = new ObjectList(String.class);

			// postFixList is filled together with the indices and is read by page position below.
			indices = Navigator.collectPages(view.getPageRange(), navigator, postFixList, (ApiContext.current().flags & 0x1010) == 4112 ? 268374014 : 512);

			if (indices == null)
			{
				// With all bits of 0x402000 set, an empty page selection counts as success.
				if ((ApiContext.current().flags & 0x402000) == 4202496)
					return true;

				ErrorReporter.report(1020040000, 1020220001);
				return false;
			}
			pageCount = indices.size();

			for (i = 0; i < pageCount; i++)
			{
				pageIndex = (Point2i) indices.get(i);

				// get page
				page = navigator.loadPage(pageIndex, false);
				if (page == null)
					continue;

				if ((ApiContext.current().flags & 0x1010) == 4112)
				{
					// With both bits of 0x1010 set, every page gets the same base path.
					resultFileName = dirPath + baseName;

				}
				else
				{
					lastPostFix = page.resolveSectionName(512, baseName, "");

					if (OZ.isBlank(lastPostFix) || lastPostFix.equals(baseName))
					{
						// name clash with base name
						if (lastPostFix.equals(baseName))
						{
							// On a name clash the first page keeps the base name. Later pages get
							// their postFixList entry appended before the name is made unique.
							if (i != 0)
								lastPostFix = lastPostFix + (String) postFixList.get(i);

							lastPostFix = page.buildFileName(lastPostFix, subMap, dirPath, 512);

							resultFileName = dirPath + lastPostFix;
						}
					}
					else
					{
						resultFileName = lastPostFix;
						lastPostFix = page.buildFileName(lastPostFix, subMap, dirPath, 512);

						resultFileName = dirPath + lastPostFix;
					}
				}
				// render single page
				renderFragment(page, resultFileName);
			}
			// dispose list
			indices.clear();
			indices = null;
		}
		else
		{
			indices = Navigator.collectPages(view.getPageRange(), navigator, null, (ApiContext.current().flags & 0x1010) == 4112 ? 268374014 : 512);

			if (indices == null)
			{
				if ((ApiContext.current().flags & 0x402000) == 4202496)
					return true;

				ErrorReporter.report(1020040000, 1020220001);
				return false;

			}
			pageCount = indices.size();
			first = false;

			for (i = 0; i < pageCount; i++)
			{
				pageIndex = (Point2i) indices.get(i);

				// get page
				page = navigator.loadPage(pageIndex, false);
				if (page == null)
					continue;

				pageHeight = (int) page.getLayout().getSize().height;
				pageWidth = (int) page.getLayout().getSize().width;
				// The first page found sets the canvas, with margins on every side. Later pages
				// only grow it downward and to the widest page.
				if (canvasSize == null)
				{
					canvasSize = new Dimension2D(pageWidth + marginX * 2, pageHeight + marginY * 2);
					first = true;
				}
				if ((ApiContext.current().flags & 0x1010) == 4112)
				{
					resultFileName = dirPath + baseName;

				}
				else
				{
					postFix = page.resolveSectionName(512, baseName, lastPostFix);

					if (!OZ.isBlank(postFix)
							&& (!writeOnClose || shapeCount <= 1))
					{
						// A new non-blank page file name starts a new output file. The pages
						// gathered so far are written under the old name first, and then the name
						// is switched. With writeOnClose only the first page may set the name, so
						// every page ends up in one file that release writes.
						lastPostFix = postFix;

				        // write buffered file(s) to file system
				        if (shapeCount != 1)
				        {
				        	writeSvgFile(fileName);
				        	// the next file starts its canvas and page offsets at this page
				        	canvasSize = new Dimension2D(pageWidth + marginX * 2, pageHeight + marginY * 2);
				        	offsetY = 0;
				        	first = true;
				        }

						postFix = page.buildFileName(postFix, subMap, dirPath, 512);

						fileName = dirPath + postFix;
					}
				}

				// add page to canvas size
				if (!first)
				{
					// Every page after the first adds its height plus one marginY, because the gap
					// below a page is shared with the next one. Two 600x800 pages with margins of
					// 10 give a canvas of 620x820, then 620x1630.
					canvasSize.width = OZ.max(canvasSize.width, pageWidth + marginX * 2);
					canvasSize.height += pageHeight + marginY;
				}
				else
					first = false;
				renderFragment(page, resultFileName);

				shapeCount++;
			}

			// dispose list
			indices.clear();
			indices = null;

			if (!writeOnClose)
				writeSvgFile(fileName);
		}
		return true;
	}

	/**
	 * Write svg file.
	 * 
	 * @param filename file name
	 * @throws ReportException
	 */
	private void writeSvgFile(String filename)
	{
		TextBuilder text = new TextBuilder();
		text.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
		text.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" xml:space=\"preserve\" "
				+ "width=\"" + OZ.toText(Integer.valueOf(canvasSize.width)) + "px" + "\" height=\"" + OZ.toText(Integer.valueOf(canvasSize.height)) + "px"
				+ "\" viewBox=\"0 0 " + OZ.toText(Integer.valueOf(canvasSize.width)) + " " + OZ.toText(Integer.valueOf(canvasSize.height))
				+ "\">\n");
		Dimension2D size = new Dimension2D(canvasSize.width, canvasSize.height);
		// The size is cleared so that exportPages sizes the next file from its own first page. The
		// local copy keeps the size for the transforms below.
		canvasSize = null;

		// write symbols to definitions
		text.append("<defs>\n");
		SortedLongMap sorted = new SortedLongMap();

		// copy symbols to sorted map
		for(String key : (Set<String>) symbols.keySet())
			sorted.put((String) symbols.get(key), key);

		// write symbols to string
		MapEntry it = sorted.first();
		String key;
		String value;
		while (it != null)
		{
			key = (String) it.getKey();
			value = (String) it.getValue();
			// Image symbols become symbol elements and all others become plain groups. The stored
			// value follows the id attribute directly, so it has to complete the element itself.
			if (key.indexOf("svg_img_") >= 0)
				text.append("<symbol");
			else
				text.append("<g");
			text.append(" id=\"");
			text.append(key);
			text.append("\"");
			text.append(value);
			text.append("\n");

			it = sorted.next(it);
		}
		text.append("</defs>\n");
		// write buffer to file stream
		if (!suppressFile)
		{
			fileHandler.add(filename + ".svg");
			OutputStreamWriter fos = null;
			try
			{
				fos = new OutputStreamWriter(new FileOutput(filename + ".svg",
						environment.getExportStreams()), "UTF-8");
				fos.write(text.toString());
				for (int i = 0; i < fragments.length(); i++)
				{
					if (!singlePage)
					{
						// In continuous mode each page is centred horizontally and placed at its
						// recorded top. A 600 wide first page on a 620 wide canvas gets
						// translate(10.0, 10). The group is closed by the </g> that renderFragment
						// appends to each fragment.
						String transform = "<g transform=\"translate("
								+ OZ.toText(Float
										.valueOf((size.width - fragmentWidths
												.get(i)) / 2.0F))
								+ ", "
								+ OZ.toText(Integer.valueOf(fragmentTops
										.get(i))) + ")\">";
						fos.write(transform);
					}
					fos.write((String) fragments.get(i));
				}

				fos.write("</svg>\n");

				// append text layer data
				if (ApiContext.current().exportTextLayer)
			    {
			        ObjectList pageIndices = Navigator.collectPages(view.getPageRange(), navigator, null, (ApiContext.current().flags & 0x1010) == 4112 ? 268374014 : 512);

			        if (pageIndices != null)
			        {
			        	Point2i pageIndex;
			        	Page page;
			        	TextLayerCollector textLayerGetter;
			    		Shape btn;
			    		JsonObject comp2;
			    		JsonObject dict;
			    		JsonArray jsonArr2;
			    		JsonParser parser;
			    		int ind2, cnt2;
    	            	JsonObject dict2 = null;
			    		String str = null;

			    		int pageCount = pageIndices.size();
			            for (int i = 0; i < pageCount; i++) // for each page
			            {
			                pageIndex = (Point2i) pageIndices.get(i);
			                page = navigator.loadPage(pageIndex, false);
			                JsonObject jsobj = null;

			                dict2 = new JsonObject();
			                textLayerGetter = new TextLayerCollector(page.getDpi(),
			                		page.zoom, page.report.settings.fontTable, 1, this.symbols, page.report.getLocale(), page.report.settings.imageQuality, page.report.getCharset(), page.report.getFormatter());
			                textLayerGetter.setMarker("wa_textlayer");

			    			JsonArray textElements = new JsonArray();
			    			JsonArray translatedElements = new JsonArray();
			    			JsonArray orderedElements = new JsonArray();
			    			dict2.put("text", textElements);
			    			dict2.put("altertext", translatedElements);
			    			dict2.put("hiddentext", orderedElements);

	                        cnt2 = page.getShapeCount();
	                        for (ind2 = 0; ind2 < cnt2; ind2++)
	                        {
	                        	btn = page.getShape(ind2);
	                        	if (btn == null || btn.isHidden())
	                        		continue;

	                        	// Errors of a single component are swallowed so the remaining
	                        	// components of the page still reach the text layer.
	                        	try
	                        	{
	                        		comp2 = null;
		                        	if (btn instanceof BaseShape)
		                        		((BaseShape)btn).paintText(textLayerGetter, btn.report.getTextContext(), false, btn.getX(), btn.getY(), 0);
		                        	else
		                        	{	
		                        		btn.paint(textLayerGetter);

		                        		// get alternative text
		                        		str = btn.getAlternativeText();
		                        		if (!OZ.isEmpty(str))
		                        		{
		                        			comp2 = new JsonObject();
		                        			comp2.put("text", new JsonString(str));
		                        			comp2.put("comp-id", new JsonNumber(OZ.toText(Integer.valueOf(btn.getId()))));
		                        			comp2.put("comp-left", new JsonNumber(OZ.toText(Double.valueOf(btn.getX()))));
		                        			comp2.put("comp-top", new JsonNumber(OZ.toText(Double.valueOf(btn.getY()))));		
		                        			comp2.put("comp-width", new JsonNumber(OZ.toText(Double.valueOf(btn.getWidth()))));		
		                        			comp2.put("comp-height", new JsonNumber(OZ.toText(Double.valueOf(btn.getHeight()))));	
		                        			translatedElements.add(comp2);
		                        		}
		                        	}

		                            jsobj = textLayerGetter.getResult();
	            					if (jsobj.has("text"))
	            					{
	            						jsonArr2 = (JsonArray)jsobj.get("text");
	            						for (int k = 0; k < jsonArr2.length(); k++)
	            						{
	            							parser = new JsonParser(jsonArr2.get(k).toJson());
	            							dict = new JsonObject(parser);
	            				            if (dict != null && dict.has("text"))
	            				            {
	            				            	str = dict.get("text").asString();
	            				            	if (!OZ.isEmpty(str))
	            				            	{
		            				            	if (dict.has("x") && dict.has("y"))
		            				            	{
		            				        			dict.put("comp-id", new JsonNumber(OZ.toText(Integer.valueOf(btn.getId()))));
		            				            		// Text of components that also export alternative
		            				            		// text goes to hiddentext, and all other text goes
		            				            		// to text. Entries without both x and y are dropped.
		            				            		if (comp2 == null)
		            				            			textElements.add(dict);
		            				            		else
		            				            			orderedElements.add(dict);
		            				            	}
	            				            	}
	            				            }
	            						}
	            					}
	                        	}
	                        	catch (Throwable ex)
	                        	{
	                        	}
	                        }

	                        try
	                        {
		                        // write json dictionary to stream
		                        str = dict2.toJson();
		                        // The text layer follows the closing svg tag as one separator plus
		                        // one JSON object per page, holding the arrays text, altertext and
		                        // hiddentext. The page list is fetched again, so it covers the
		                        // whole page range, not only the pages in this file.
		                        fos.write("$$OZ_WA_SEP$$");
		                        fos.write(str);
	                        }
	                        catch (Throwable ex)
	                        {
	                        	throw new ReportException(ex);
	                        }
	                        finally
	                        {
	                        	jsobj = null;
	                        	page = null;
	                        }
			            }

			            // release resources
			            pageIndices.clear();
			            pageIndices = null;
			        }
			    }

				fos.flush();
			}
			catch (Throwable ex)
			{
				// Any failure while writing, including the text layer, surfaces as a
				// ReportException. The stream is still closed below, and errors on close are
				// ignored.
				throw new ReportException(ex);
			}
			finally
			{
				if (fos != null)
				{
					try
					{
						fos.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}

		// clear lists
		fragments.clear();
		// The lists, fragments included, are emptied even when no file is written, so the next
		// file starts with no fragments, widths, tops or symbols.
		fragmentWidths.clear();
		fragmentTops.clear();
		symbols.clear();
	}

	/**
	 * Render single page
	 * 
	 * @param page
	 *            page to render
	 * @param imageFileName
	 *            current file name
	 */
	private void renderFragment(Page page, String imageFileName)
	{
		int pageWidth, pageHeight;

		pageWidth = (int) page.getLayout().getSize().width;
		pageHeight = (int) page.getLayout().getSize().height;

		TextBuilder text = new TextBuilder();
		if (!singlePage) // discard page frame in single page export
		{
			fragmentWidths.add(pageWidth);
			// This is the top of the page inside the canvas. offsetY then moves past the page and
			// one margin. With marginY 10 and pages 800 high, the tops are 10, 820 and 1630, which
			// matches the canvas height grown in exportPages.
			fragmentTops.add(offsetY + marginY);

			offsetY += pageHeight + marginY;
			text.append("<svg width=\"" + pageWidth + "px" + "\" height=\""
					+ pageHeight + "px" + "\" viewBox=\"0 0 " + pageWidth + " "
					+ pageHeight + "\">\n");
		}

		int renderDepth;
		
		if ((ApiContext.current().flags & 0x1010) == 4112)
			renderDepth = 4;
		else
			renderDepth = 3;
		
        boolean textAll = page.report.getLoader().peekPendingJob().getSvgOptions().getImageFilter().equals("all");
    
    	boolean lineBreak = page.report.getLoader().peekPendingJob().getLayoutSettings().isLineBreak();

		SvgGraphics svgEnv = new SvgGraphics(page.getDpi(),
				page.zoom, page.report.settings.fontTable, text, pageWidth, pageHeight, renderDepth, environment, symbols, page.report.getLocale(), page.report.settings.imageQuality, page.report.getCharset(), page.report.getFormatter());

        svgEnv.setFilterAll(textAll);        
        
    	svgEnv.setLineBreak(lineBreak);
        
		svgEnv.setTextMode(view.getTextMode());
		svgEnv.setImageMode(view.getImageMode());

		// create unique id
		if ((ApiContext.current().flags & 0x1010) == 4112)
		{
			svgEnv.setIdPrefix(idPrefix);
		}

		// render page to svg
		if ((ApiContext.current().flags & 0x1010) == 4112)
		{			
			Rect pageBounds = new Rect(0.0, 0.0, pageWidth, pageHeight);

			// use page origin
			if (!ApiContext.current().ignoreOrigin)
			{
				// The bounds move to the layout origin. An origin of (20, 30) with a 600x800 page
				// gives left 20, top 30, right 620 and bottom 830.
				pageBounds.left = page.getLayout().getOffset().x;
				pageBounds.top = page.getLayout().getOffset().y;
				pageBounds.right = pageBounds.left + pageWidth;
				pageBounds.bottom = pageBounds.top + pageHeight;				
			}
			// no background picture
			if (page.getBackgroundIndex() < 0)
				svgEnv.fillRect(pageBounds.left, pageBounds.top, pageBounds.getWidth(), pageBounds.getHeight(), OZ.rgb(255, 255, 255));
 
			// print frame
			if (ApiContext.current().drawFrame)
			{
				// The previous stroke and paint are kept and restored, so the frame settings do
				// not carry over into later drawing.
				PaintStyle prevStroke = svgEnv.setPen(svgEnv.createPen(OZ.rgb(64, 64, 64)));
				PaintStyle prevFill = svgEnv.setPaint((PaintStyle) null);

				svgEnv.beginPath();
				svgEnv.moveTo(pageBounds.left, pageBounds.top);
				svgEnv.lineTo(pageBounds.right, pageBounds.top);
				svgEnv.lineTo(pageBounds.right, pageBounds.bottom);
				svgEnv.lineTo(pageBounds.left, pageBounds.bottom);
				svgEnv.closePath();
				svgEnv.strokePath();

				svgEnv.setPen(prevStroke);
				svgEnv.setPaint(prevFill);
			}
			
			// render page
			try
			{
				// Render errors are swallowed here and in the other branch, so the frame and the
				// closing tags are still written.
				page.render(page.report.getRenderContext(), svgEnv, this, 8);
			}
			catch (ReportException ex)
			{
			}
		}
		else
		try
		{
			// render page
			page.render(page.report.getRenderContext(), svgEnv, this, 2);
		}
		catch (ReportException ex)
		{
		}
		
		if (!singlePage)
		{
			// draw frame
			PaintStyle prevStroke = svgEnv.setPen(svgEnv.createPen(OZ.rgb(64, 64, 64)));
			PaintStyle prevFill = svgEnv.setPaint((PaintStyle) null);

			svgEnv.beginPath();
			svgEnv.moveTo(0.0, 0.0);
			svgEnv.lineTo(pageWidth, 0.0);
			svgEnv.lineTo((double) pageWidth, (double) pageHeight);
			svgEnv.lineTo(0.0, (double) pageHeight);
			svgEnv.closePath();
			svgEnv.strokePath();

			// restore stroke and fill
			svgEnv.setPen(prevStroke);
			svgEnv.setPaint(prevFill);
		}

		if (svgEnv != null)
		{
			svgEnv.dispose();
			svgEnv = null;
		}

		if (singlePage) // if single page
		{
			// set canvas size
			canvasSize = new Dimension2D(pageWidth, pageHeight);
			// Single page mode writes each page at once, on a canvas of exactly the page size with
			// no margins.
			fragments.add(text.toString());

			// write buffered file(s) to file system
			writeSvgFile(imageFileName);
		}
		else
		{
			// This closes both the nested page svg and the translate group that writeSvgFile opens
			// in front of this fragment. Single page fragments get neither.
			text.append("</svg>\n");
			text.append("</g>\n");

			fragments.add(text.toString());
		}
	}

	/**
	 * Render shape.
	 * 
	 * @param target target artifact 
	 * @param shape shape to render
	 * @param substitute true if substitute graphics object
	 * @param occ unused
	 */
	public void renderShape(ColorUtil target, Shape shape, boolean substitute, int occ)
	{
		int indexBase = -1;
		int type = shape.getShapeType();
		boolean linked = false;
		// The link and alternative text wrappers are opened before painting and closed in reverse
		// order at the end, so their elements nest correctly. A substitute shape is cast to
		// ButtonElement, so substitute must only be set for buttons.
		boolean textWritten = false;

		// write hyperlink
		if (view.isSaveLinkUrl())
		{
			HitResult hit = shape.hitTest(0.0, 0.0);
			if (hit != null && (hit.getKind() == 17 || hit.getKind() == 18))
			{
				String url = hit.getTarget();
				if (!OZ.isBlank(url))
				{
					// open link
					((SvgGraphics) target).beginLink(url, hit.getOption());
					linked = true;
				}
			}
		}
		// write alternative text via group that contains text element 
		if (view.isExportAlternativeText() && !OZ.isBlank(shape.getAlternativeText()))
		{
			((SvgGraphics) target).beginAlternativeText(shape.getAlternativeText());
			textWritten = true;
		}

		// rasterize buttons of this kind
		if (ComponentTypes.getCategory(type) == 7
				&& ((ButtonElement) shape).getStyle() == 5
						&& !((ButtonElement) shape).isGlyphOnly())
		{
			// attributes holder to get the image type
			DateHolder attributes= new DateHolder("");

			// raster the shape
			byte[] imageData = rasterize(shape, true, attributes);
			imageCount++;

			// decode the image data
			BufferedImage image = decodeImage(imageData);

			// draw the image to the target device
			if (image != null)
				target.drawImage(image, (String) attributes.value, (int) shape.getX(), (int) shape.getY() + 1,
						(int) shape.getWidth(), (int) shape.getHeight(), 0, 0, image.getWidth(),
						image.getHeight());

			// render the button without an image or label
			if (!substitute)
				((ButtonElement) shape).paintWithoutImage(target, shape.getX(), shape.getY());

		}
		else if (substitute)
		{
			// render the button without an image or label
			((ButtonElement) shape).paintFace(target, shape.getX(), shape.getY());

			// draw label, check and rad glyphs
			((ButtonElement) shape).paintGlyphs(target, shape.getX(), shape.getY());
		}
		else
		{
			shape.paint(target);
		}

		// close alternative text
		if (textWritten)
			((SvgGraphics) target).endAlternativeText();

		// close link
		if (linked)
			((SvgGraphics) target).endLink();
	}


	/**
	 * Rasterize a single shape.
	 * 
	 * @param shape shape to raster
	 * @param interlaced interlaced flag passed to the rasterizer
	 * @param imageType holder of the image type
	 * @return raster data
	 */
	byte[] rasterize(Shape shape, boolean interlaced, DateHolder imageType)
	{
		boolean strips = false;
		byte[] buffer = null;

		// Strip rasterizing is used only for type 57 buttons that have a vector icon or are vector
		// buttons, and only when the image is vector or the icon mode is 0.
		if (shape.getShapeType() == 57  && (shape.isVectorImage()
				|| ((ButtonElement) shape).getIconMode() == 0))
			if (((ButtonElement) shape).hasVectorIcon()
				|| VectorSupport.isVectorButton((ButtonElement) shape))
				strips = true;

		try
		{
			// Under emulation a raster failure is rethrown as a DataSetIndexException. Otherwise
			// null is returned.
			buffer = ExportUtil.renderImage(shape, view.getResolution(),
					false, interlaced, strips);
		}
		catch (Throwable ex)
		{
			// report runtime exception, if emulation is active
			if (shape.report.getLoader().isStopOnError())
			{
				throw new DataSetIndexException(ex.getMessage());
			}
			else
			{
				buffer = null;
			}
		}

		return buffer;
	}

	/**
	 * Decode an image from a byte stream to a <code>BufferedImage</code>.
	 * 
	 * @param imageData byte array containing the image
	 * 
	 * @return <code>BufferedImage</code> containing the image
	 */
	BufferedImage decodeImage(byte[] imageData)
	{
		BufferedImage image = null;
		try
		{
			// This turns off the ImageIO disk cache, a global setting, so decoding from memory
			// creates no temporary files. Unreadable data or any error yields null.
			ImageIO.setUseCache(false);
			image = ImageIO.read(new ByteArrayInputStream(imageData));
		}
		catch (Throwable ex)
		{
			image = null;
		}

		return image;
	}
}
