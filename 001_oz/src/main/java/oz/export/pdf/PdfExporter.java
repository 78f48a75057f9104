/*
 * Writes report pages to PDF, either grouped into one file per section or as one file per page.
 * The exporter is the ShapeVisitor that Page.draw calls back. drawShape turns form shapes into PDF
 * form fields, draws signatures and image-rendered shapes as embedded images, and adds URI and
 * in-document links. For sectioned export, outline data is first collected from all pages. Each
 * section's outline tree is then built when its file starts, recording destinations that later
 * link shapes look up. The pdf field is the current PDF target that pageWriter draws into, and
 * finishDocument closes each file and may append per-page alternate text.
 */
package oz.export.pdf;

import common.io.CJDataOutputStream;
import common.io.file.PathInputStream;
import common.io.file.PathOutputStream;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.imageio.ImageIO;

import app.abort.AbortException;
import oz.Accessor;
import oz.ApiContext;
import oz.BoolHolder;
import oz.Buffer;
import oz.DebugLog;
import oz.Disposable;
import oz.DoubleHolder;
import oz.IntHolder;
import oz.IntMap;
import oz.LocaleHelper;
import oz.OZ;
import oz.ObjectHolder;
import oz.ObjectList;
import oz.PaintStyle;
import oz.Point2i;
import oz.api.OZReportAPI;
import oz.cframework.cp.io.Environment;
import oz.client.ClientInfo;
import oz.client.Rect;
import oz.client.graphics.ColorUtil;
import oz.client.graphics.PageWriter;
import oz.client.page.PageSetup;
import oz.client.shape.BaseShape;
import oz.client.shape.CheckBoxShape;
import oz.client.shape.ChildComponent;
import oz.client.shape.ComboShape;
import oz.client.shape.CustomPropertyHolder;
import oz.client.shape.CustomPropertyStore;
import oz.client.shape.DateShape;
import oz.client.shape.FormField;
import oz.client.shape.HitResult;
import oz.client.shape.ImageShape;
import oz.client.shape.LabelShape;
import oz.client.shape.LayerComponent;
import oz.client.shape.NumericUpDown;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.client.shape.ShapeTypes;
import oz.client.shape.ShapeVisitor;
import oz.client.shape.TextFieldShape;
import oz.client.util.Selection;
import oz.core.StringTokenizer;
import oz.core.embed.EmbeddedFile;
import oz.core.embed.EmbeddedFileCodec;
import oz.core.embed.EmbeddedFileList;
import oz.base.json.JsonArray;
import oz.base.json.JsonNumber;
import oz.base.json.JsonObject;
import oz.base.json.JsonString;
import oz.export.image.ShapeImageRenderer;
import oz.export.text.TextExporter;
import oz.export.util.ExportUtil;
import oz.viewer.document.DocumentLoader;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportException;
import oz.viewer.util.NumberFormatter;
import oz.viewer.layout.LayoutItem;
import oz.viewer.navigation.Navigator;
import oz.viewer.data.DataSource;
import oz.viewer.report.PageTreeNode;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ViewerSettings;

/**
 * One instance serves one export run: fields such as pageOffset, destinations, bookmarks and
 * previousPage carry state from page to page and from file to file, so the instance is not meant
 * to be reused for a second export.
 */
public class PdfExporter implements Disposable, ShapeVisitor {
	/**
	 * Supplies the collected pages, their data source and the page count used by finishDocument.
	 */
	private Navigator pageSource;
	private ViewerSettings settings;
	private String filePath;
	private String baseName;
	/**
	 * Viewer whose active loader holds the pending job's export settings; its export streams,
	 * documents list and pendingViews are also used here.
	 */
	private ReportViewer document;
	/**
	 * Paths of PDFs written so far; cleanup and the per-page error path delete these files on
	 * failure.
	 */
	private ObjectList generatedFiles;
	private PageWriter pageWriter;
	private PdfGraphics pdf;
	/**
	 * Length of the page-number format pattern, e.g. "000" gives 3; numberedFileName zero-pads
	 * numbers to this width.
	 */
	private int numberWidth;
	private int counter;
	/**
	 * Index of the next page within the current PDF file; startPageDocument resets it to 0 for
	 * each new file, and outline entries use it as their page index.
	 */
	private int pageOffset;
	/**
	 * Maps an outline path or group name to a Point2i of (page index, y) so TOC link shapes in
	 * drawShape can jump to it; exportSinglePdf clears it before each file's outline is built.
	 */
	private Accessor destinations = new Accessor();
	/**
	 * Taken from the export "one file" setting; when true, every page is given the same section
	 * name, so all pages stay in one file.
	 */
	private boolean stripFormatting;
	/**
	 * Maps group keys and the root title to outline item ids; unlike destinations it is never
	 * cleared.
	 */
	private Accessor objectIds = new Accessor();
	private int rootId;
	/**
	 * Loader id of the last report that received a synthetic group node in addOutlineEntries; -1
	 * means none yet.
	 */
	private int lastSectionId;
	/**
	 * OutlineRef records of the group outline items created so far, which buildDestination
	 * searches for a parent item.
	 */
	private ObjectList bookmarks;
	private ObjectList outlineEntries;
	/**
	 * Whether the first loader uses the default outline; buildDestination uses it to allow falling
	 * back to a default bookmark.
	 */
	private boolean hasOutlines;
	/**
	 * Last page drawn while blank-page insertion is on, used to test whether the previous report
	 * ended on an odd page number.
	 */
	private Page previousPage;
	/**
	 * Path of the PDF opened most recently; finishDocument reads and rewrites this file when
	 * alternate text is enabled.
	 */
	private String tempFilePath;

	public PdfExporter(ViewerSettings rhs, Navigator inPages, String inPath, ReportViewer doc, ObjectList inGen) {
		settings = rhs;
		pageSource = inPages;
		filePath = inPath;
		document = doc;
		generatedFiles = inGen;
		pageWriter = null;
		pdf = null;
		pageOffset = 0;
		counter = 0;
		rootId = 0;
		lastSectionId = -1;
		bookmarks = new ObjectList( OutlineRef.class );
		outlineEntries = new ObjectList( PageTreeNode.class );
		// findPage reads settings and document, so this call must stay after both are assigned
		// above.
		hasOutlines = findPage( 0 ).useDefaultOutline();
		// Trims the path and turns backslashes into '/', e.g. "C:\out\report.pdf" becomes
		// "C:/out/report.pdf" before the extension check.
		filePath = filePath.trim();
		filePath = OZ.replaceChar( filePath, '\\', '/' );
		// Backslashes were turned into '/' just before, so the extension is cut at the last '.'
		// after the last '/'. A dot at index 0 is not treated as an extension.
		if ( filePath.lastIndexOf( 46 ) > 0 && filePath.lastIndexOf( 46 ) > filePath.lastIndexOf( 47 ) ) {
			// E.g. "out/r.v1/report.pdf" becomes "out/r.v1/report", while "out/r.v1/report" is
			// kept whole because its last dot comes before its last slash.
			filePath = OZ.substring( filePath, 0, filePath.lastIndexOf( 46 ) );
		}
		// An empty pattern makes exportPerPagePdfs fall back to numbered names built from
		// filePath.
		baseName = settings.getFileNamePattern();
		numberWidth = settings.getPageNumberFormat().length();
		stripFormatting = document.getActivePage().peekPendingJob().getExportSettings().isOneFile();
		try {
			// If this fails, pdf stays null; openPdf creates a fresh graphics object for each
			// output file in any case.
			pdf = new DefaultPdfGraphics();
		}
		catch ( ReportException exception ) {
			pdf = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	protected boolean disposed = false;

	@Override
	public void dispose() {
		if ( !disposed ) {
			if ( pageWriter != null ) {
				// closeDocument has to run before pageWriter is disposed, because finishDocument
				// asks pageWriter whether it has form fields.
				closeDocument();
				pageWriter.dispose();
				pageWriter = null;
			}
			if ( pdf != null ) {
				pdf.dispose();
			}
			pdf = null;
			disposed = true;
			pageWriter = null;
			generatedFiles = null;
			document = null;
			pageSource = null;
			settings = null;
			filePath = null;
			destinations = null;
			bookmarks = null;
			outlineEntries = null;
		}
	}

	@Override
	public void drawShape( ColorUtil g, Shape ssShape, boolean bl, int n ) {
		int n4 = ssShape.getShapeType();
		// A password text field (type 54) is skipped entirely, with no drawing and no link, unless
		// form export is active in form mode.
		if ( Environment.s_beForm && settings.isFormExport() || n4 != 54 || !( (TextFieldShape) ssShape ).isPassword() ) {
			// In form export, category 8 shapes become PDF form annotations instead of being
			// painted; only the default case below paints.
			if ( Environment.s_beForm && settings.isFormExport() && ShapeTypes.getCategory( n4 ) == 8 ) {
				BaseShape baseShape = (BaseShape) ssShape;
				String string = baseShape.getFieldName();
				// The field name falls back to the shape name when it is blank.
				if ( OZ.isBlank( string ) ) {
					string = baseShape.getName();
				}
				// Corners of the shape's rectangle in page units, passed to each field constructor
				// as left, top, right, bottom.
				double d2 = baseShape.getX();
				double d3 = baseShape.getY();
				double d4 = d2 + baseShape.getWidth();
				double d5 = d3 + baseShape.getHeight();
				Object generatedAnnotation = null;
				switch ( n4 ) {
					case 51: {
						FormField formField = (FormField) baseShape;
						// Field kinds 1, 2 and 3 produce an annotation; any other kind leaves
						// generatedAnnotation null, so nothing is drawn and no styling is applied.
						if ( formField.getFieldKind() == 3 ) {
							generatedAnnotation = this.pdf.addFormObject( d2, d3, d4, d5, string );
							break;
						}
						if ( formField.getFieldKind() == 1 ) {
							generatedAnnotation = this.pdf.addSignatureField( d2, d3, d4, d5, string, formField.getSource() );
							// A non-blank default text is written into the new signature field.
							String objectXRef = formField.getDefaultText();
							if ( !OZ.isBlank( objectXRef ) ) {
								this.pdf.setFieldText( generatedAnnotation, objectXRef );
							}
							break;
						}
						if ( formField.getFieldKind() == 2 ) {
							generatedAnnotation = this.pdf.addSignatureField( d2, d3, d4, d5, string, formField.getSource() );
							// Kind 2 uses the same signature field as kind 1 but flattens it.
							this.pdf.flattenField( generatedAnnotation );
						}
						break;
					}
					case 52: {
						ChildComponent echBoxShape = (ChildComponent) baseShape;
						String string2 = echBoxShape.getExportValue();
						// The export value falls back to the display text when it is blank.
						if ( OZ.isBlank( string2 ) ) {
							string2 = echBoxShape.getDisplayText();
						}
						generatedAnnotation = this.pdf.addCheckField( d2, d3, d4, d5, string, echBoxShape.getSource(), string2, echBoxShape.isChecked(), echBoxShape.getGroupName() );
						break;
					}
					case 53: {
						CheckBoxShape checkBoxShape = (CheckBoxShape) baseShape;
						String onValue = checkBoxShape.getCheckedValue();
						String offValue = checkBoxShape.getUnCheckedValue();
						generatedAnnotation = this.pdf.addChoiceField( d2, d3, d4, d5, string, checkBoxShape.getSource(), checkBoxShape.isChecked(), onValue, offValue );
						break;
					}
					case 54: {
						TextFieldShape textFieldShape = (TextFieldShape) baseShape;
						// The field is multiline only when the shape is multiline and not
						// auto-sized.
						generatedAnnotation = this.pdf.addTextField( d2, d3, d4, d5, string, textFieldShape.isMultiline() && !textFieldShape.isAutoSize(), textFieldShape.getSource() );
						this.pdf.setFieldFlag( generatedAnnotation, textFieldShape.isPassword() );
						this.pdf.setFieldValue( generatedAnnotation, textFieldShape.getMaxLength() );
						break;
					}
					case 55: {
						ComboShape comboShape = (ComboShape) baseShape;
						generatedAnnotation = this.pdf.addRadioField( d2, d3, d4, d5, string, comboShape.isEditable() );
						String string3 = comboShape.getSource();
						String string4 = comboShape.getItems();
						// Items are split on commas and trimmed. Each non-blank first token is
						// added as an option, marked selected when it equals the shape's source
						// value.
						StringTokenizer tokenizer = new StringTokenizer( string4 );
						tokenizer.setTrim( true );
						tokenizer.setDelimiter( "," );
						try {
							ObjectList xrefStm = new ObjectList( String.class );
							while ( true ) {
								// The token list is emptied each pass because nextTokens fills it
								// for the next item.
								xrefStm.setSize( 0 );
								if ( !tokenizer.nextTokens( xrefStm ) ) break;
								if ( xrefStm.size() > 0 ) {
									String string5 = (String) xrefStm.get( 0 );
									if ( !OZ.isBlank( string5 ) ) {
										this.pdf.getFieldIndex( generatedAnnotation, string5, string3.equals( string5 ) );
									}
								}
							}
						}
						catch ( Exception node ) {}
						break;
					}
					case 59: {
						DateShape dateShape = (DateShape) baseShape;
						generatedAnnotation = this.pdf.addTextField( d2, d3, d4, d5, string, false, dateShape.getSource() );
						break;
					}
					case 60: {
						NumericUpDown nUDPShape = (NumericUpDown) baseShape;
						generatedAnnotation = this.pdf.addTextField( d2, d3, d4, d5, string, false, nUDPShape.getSource() );
						break;
					}
					case 87: {
						LabelShape labelShape = (LabelShape) baseShape;
						labelShape.getSource();
						// One signature field is added for each non-blank item, all with the same
						// rectangle and name; generatedAnnotation ends up as the last one, which
						// alone gets the styling below.
						String string5 = labelShape.getItems();
						StringTokenizer tokenizer = new StringTokenizer( string5 );
						tokenizer.setTrim( true );
						tokenizer.setDelimiter( "," );
						try {
							ObjectList xrefStm = new ObjectList( String.class );
							while ( true ) {
								xrefStm.setSize( 0 );
								if ( !tokenizer.nextTokens( xrefStm ) ) break;
								if ( xrefStm.size() > 0 ) {
									String string6 = (String) xrefStm.get( 0 );
									if ( !OZ.isBlank( string6 ) ) {
										generatedAnnotation = this.pdf.addSignatureField( d2, d3, d4, d5, string, string6 );
									}
								}
							}
						}
						catch ( Exception node ) {}
						break;
					}
					default: {
						// Category 8 shapes without a case here are painted like ordinary shapes.
						ssShape.drawShape( g, ssShape.getX(), ssShape.getY() );
						break;
					}
				}
				// Styles the new annotation. The font name is mapped through the report's font
				// mapper when one exists, and bits 1 and 2 of the font style are passed as two
				// flags.
				if ( generatedAnnotation != null ) {
					ClientInfo node = baseShape.getFontInfo();
					String string7 = node.getFontName();
					if ( baseShape.report.options.fontMapper != null ) {
						string7 = baseShape.report.options.fontMapper.map( node.getFontName() );
					}
					String fontName = ClientInfo.composeName( string7, node.getFontStyle() );
					this.pdf.setAnnotationText( generatedAnnotation, fontName, baseShape.getHorizontalAlign(), ( baseShape.getFontStyle() & 1 ) != 0, ( baseShape.getFontStyle() & 2 ) != 0, LocaleHelper.getCodePage( Locale.getDefault() ) );
					int n6 = baseShape.getForegroundColor();
					// Colour channels are scaled from 0-255 to 0.0-1.0, e.g. a red of 128 becomes
					// about 0.502.
					this.pdf.setAnnotationFill( generatedAnnotation, OZ.red( n6 ) / 255.0, OZ.green( n6 ) / 255.0, OZ.blue( n6 ) / 255.0 );
					// A border colour is set only for bordered shapes and a background colour only
					// for opaque ones; otherwise the annotation keeps the library's defaults.
					if ( !baseShape.isBorderless() ) {
						int color = baseShape.getLineColor();
						this.pdf.setAnnotationBorder( generatedAnnotation, OZ.red( color ) / 255.0, OZ.green( color ) / 255.0, OZ.blue( color ) / 255.0 );
					}
					if ( !baseShape.isTransparent() ) {
						int color = baseShape.getBackgroundColor();
						this.pdf.setAnnotationColor( generatedAnnotation, OZ.red( color ) / 255.0, OZ.green( color ) / 255.0, OZ.blue( color ) / 255.0 );
					}
					if ( !OZ.isBlank( OZ.toText( baseShape.getToolTipText() ) ) ) {}
				}
			} else if ( ShapeTypes.getGroup( n4 ) == 7 && ( (CustomPropertyHolder) ssShape ).getSignType() == 5 && !( (CustomPropertyHolder) ssShape ).isBlankSign()
					|| ShapeTypes.getGroup( n4 ) == 3 && this.settings.isRenderAsImage() ) {
				// Stays -1 until one of the methods draws something; 0 stops the later methods.
				int imageState = -1;
				if ( ShapeTypes.getGroup( n4 ) == 7 && ( (CustomPropertyHolder) ssShape ).getSignType() == 5 ) {
					// The holders are in/out values: offsets start at 0 and the size starts as the
					// shape's size, and getSignatureData may replace them with the placement of
					// the bytes it returns.
					ObjectHolder oANPShape = new ObjectHolder( null );
					IntHolder intHolder = new IntHolder( 0 );
					DoubleHolder doubleHolder = new DoubleHolder( 0.0 );
					DoubleHolder dh2 = new DoubleHolder( 0.0 );
					DoubleHolder dh3 = new DoubleHolder( ssShape.getWidth() );
					DoubleHolder doubleHolder3 = new DoubleHolder( ssShape.getHeight() );
					String string = ( (CustomPropertyHolder) ssShape ).getSignatureData( oANPShape, intHolder, doubleHolder, dh2, dh3, doubleHolder3 );
					if ( string != null ) {
						// A negative index means the bytes were not accepted as an image, so the
						// next method is tried.
						int n7 = this.pdf.addBytes( (byte[]) oANPShape.value, string );
						if ( n7 >= 0 ) {
							// When bl is false, the background is painted under the image and the
							// foreground over it.
							if ( !bl ) {
								( (CustomPropertyHolder) ssShape ).paintBackground( g, ssShape.getX(), ssShape.getY() );
							}
							this.pdf.saveState();
							CustomPropertyStore customProperties = ( (CustomPropertyHolder) ssShape ).customProperties;
							if ( customProperties != null ) {
								// The PDF_ShowTSAMark custom property sets the flag only when its
								// text compares equal to "true".
								Object showTsaMark = customProperties.getProperty( "PDF_ShowTSAMark" );
								if ( showTsaMark != null ) {
									string = showTsaMark.toString();
									this.pdf.setFlagged( OZ.compare( string, "true" ) == 0 );
								}
							}
							// Width and height are taken as differences of converted edges instead
							// of converting the size directly, so the drawn box lines up exactly
							// with the converted corner positions.
							this.pdf.drawSizedImage( n7, intHolder.value, g.toDeviceX( ssShape.getX() + doubleHolder.value ), g.toDeviceY( ssShape.getY() + dh2.value ),
									g.toDeviceX( ssShape.getX() + doubleHolder.value + dh3.value ) - g.toDeviceX( ssShape.getX() + doubleHolder.value ),
									g.toDeviceY( ssShape.getY() + dh2.value + doubleHolder3.value ) - g.toDeviceY( ssShape.getY() + dh2.value ), 0.0 );
							// Undoes saveState, including the flag set above, before the
							// foreground is painted in normal state.
							this.pdf.restoreStateAll();
							if ( !bl ) {
								( (CustomPropertyHolder) ssShape ).paintForeground( g, ssShape.getX(), ssShape.getY() );
							}
							imageState = 0;
						}
					}
				}
				if ( imageState < 0 && ShapeTypes.getGroup( n4 ) == 7 && ( (CustomPropertyHolder) ssShape ).getSignType() == 5 ) {
					ObjectHolder iCations = new ObjectHolder( null );
					DoubleHolder dh2 = new DoubleHolder( 0.0 );
					DoubleHolder dh4 = new DoubleHolder( 0.0 );
					DoubleHolder dh5 = new DoubleHolder( ssShape.getWidth() );
					DoubleHolder doubleHolder7 = new DoubleHolder( ssShape.getHeight() );
					// The second method, used when the raw bytes were missing or rejected.
					if ( ( (CustomPropertyHolder) ssShape ).getSignatureImage( iCations, dh2, dh4, dh5, doubleHolder7 ) ) {
						if ( !bl ) {
							( (CustomPropertyHolder) ssShape ).paintBackground( g, ssShape.getX(), ssShape.getY() );
						}
						this.pdf.saveState();
						try {
							this.pdf.drawImage( (BufferedImage) iCations.value, g.toDeviceX( ssShape.getX() + dh2.value ), g.toDeviceY( ssShape.getY() + dh4.value ),
									g.toDeviceX( ssShape.getX() + dh2.value + dh5.value ) - g.toDeviceX( ssShape.getX() + dh2.value ),
									g.toDeviceY( ssShape.getY() + dh4.value + doubleHolder7.value ) - g.toDeviceY( ssShape.getY() + dh4.value ), 0.0, this.settings.getQuality() );
						}
						catch ( Error error ) {
							ReportException.printStackTrace_Debug( error );
						}
						this.pdf.restoreStateAll();
						if ( !bl ) {
							( (CustomPropertyHolder) ssShape ).paintForeground( g, ssShape.getX(), ssShape.getY() );
						}
						imageState = 0;
					}
				}
				// The last method rasterises the shape at the export resolution and draws it over
				// the shape's bounds; a null image draws nothing, but overlays are still painted.
				if ( imageState < 0 ) {
					BufferedImage bufferedImage = this.renderShapeImage( ssShape, true );
					if ( bufferedImage != null ) {
						( (PageWriter) g ).drawImage( bufferedImage, ssShape.getX(), ssShape.getY(), ssShape.getWidth(), ssShape.getHeight() );
					}
					if ( !bl ) {
						// After a raster, group 7 shapes get their foreground and group 3 shapes
						// their overlay, again only when bl is false.
						if ( ShapeTypes.getGroup( n4 ) == 7 ) {
							( (CustomPropertyHolder) ssShape ).paintForeground( g, ssShape.getX(), ssShape.getY() );
						} else if ( ShapeTypes.getGroup( n4 ) == 3 ) {
							( (BaseShape) ssShape ).paintOverlay( g, ssShape.getX(), ssShape.getY() );
						}
					}
				}
			} else if ( bl ) {
				( (CustomPropertyHolder) ssShape ).paintBackground( g, ssShape.getX(), ssShape.getY() );
				( (CustomPropertyHolder) ssShape ).paintContent( g, ssShape.getX(), ssShape.getY() );
			} else {
				ssShape.drawShape( g, ssShape.getX(), ssShape.getY() );
			}
			// Image shapes of type 89 get one embedded-file annotation per attachment, placed over
			// the shape's rectangle.
			if ( n4 == 89 ) {
				ImageShape iWEShape = (ImageShape) ssShape;
				if ( !iWEShape.hasNoAttachments() ) {
					EmbeddedFileList iAStream = ImageShape.getAttachments( iWEShape, iWEShape.getAttachmentSource() );
					if ( !iAStream.isEmpty() ) {
						int n8 = iAStream.size();
						for ( int i = 0; i < n8; ++i ) {
							this.addAnnotation( iWEShape, iAStream.get( i ) );
						}
					}
				}
			}
			// The hit test at (0,0) returns the shape's link, if any. Kinds 17 and 18 become URI
			// links and kind 33 becomes an in-document link; any other kind adds nothing.
			HitResult hit = ssShape.hitTest( 0.0, 0.0 );
			if ( hit == null ) return;
			if ( hit.getKind() != 17 && hit.getKind() != 18 ) {
				if ( hit.getKind() != 33 ) return;
				String string = hit.getTarget();
				// An internal link is added only when TOC links are saved, the target is
				// non-empty, and the target is a key that buildOutlineTree or resolveOutlineId
				// stored for the current file.
				if ( !this.settings.isSaveLinkToc() || string.length() <= 0 || !this.destinations.containsKey( string ) ) return;
				Point2i point2i = (Point2i) this.destinations.get( string );
				( (PageWriter) g ).addPageLink( (int) ssShape.getX(), (int) ssShape.getY() + 1, (int) ( ssShape.getX() + ssShape.getWidth() ), (int) ( ssShape.getY() + ssShape.getHeight() ), point2i.x, point2i.y );
				return;
			}
			String string = hit.getTarget();
			if ( !this.settings.isSaveLinkUrl() || string.length() <= 0 ) return;
			( (PageWriter) g ).addUriLink( (int) ssShape.getX(), (int) ssShape.getY() + 1, (int) ( ssShape.getX() + ssShape.getWidth() ), (int) ( ssShape.getY() + ssShape.getHeight() ), string );
		}
	}

	/**
	 * Decodes one attachment and embeds it as a file annotation; undecodable data is skipped
	 * silently. The modification date is always passed as 0, and a blank MIME type falls back to
	 * the file extension.
	 */
	private void addAnnotation(ImageShape iShape, EmbeddedFile pedFile) {
		byte[] by = EmbeddedFileCodec.decode( pedFile.getData(), new ObjectHolder( Integer.valueOf( 0 ) ) );
		if ( by == null ) {
			return;
		}
		double d = iShape.getX();
		double d2 = iShape.getY();
		double d3 = d + iShape.getWidth();
		double d4 = d2 + iShape.getHeight();
		String string = iShape.getFieldName();
		long date = 0L;
		String string2 = pedFile.getFileName();
		String string3 = pedFile.getDescription();
		String string4 = pedFile.getMimeType();
		String string5 = pedFile.getExtension();
		if ( OZ.isBlank( string4 ) ) {
			string4 = string5;
		}
		this.pdf.addEmbeddedFile( d, d2, d3, d4, by, string, string2, string3, date, string4 );
	}

	/**
	 * Rasterises a shape at the export resolution. For type 57 shapes that are transparent or have
	 * background style 0, and are borderless or need transparency, a transparent image is
	 * requested.
	 */
	private BufferedImage renderShapeImage(Shape ssShape, boolean bl) {
		boolean bl2 = ssShape.getShapeType() == 57 && ( ssShape.isTransparent() || ( (CustomPropertyHolder) ssShape ).getBackgroundStyle() == 0 )
				&& ( ( (CustomPropertyHolder) ssShape ).isBorderless() || ExportUtil.needsTransparency( (CustomPropertyHolder) ssShape ) );
		try {
			return ShapeImageRenderer.render( ssShape, this.settings.getResolution(), false, bl, bl2 );
		}
		catch ( Throwable throwable ) {
			if ( ssShape.report.getLoader().isStopOnError() ) {
				throw new AbortException( throwable.getMessage() );
			}
			return null;
		}
	}

	/**
	 * Replaces only the settings and page source; the output path, document and all outline state
	 * stay as they are.
	 */
	public void setSource(ViewerSettings rhs, Navigator inPages) {
		settings = rhs;
		pageSource = inPages;
	}

	/**
	 * Writes document metadata into the current pdf, so it must follow a successful openPdf.
	 */
	public void configureDocument() {
		this.pdf.setDocumentInfo( this.settings.getTitle(), this.settings.getSubject(), this.settings.getKeywords(), this.settings.getCreator(), this.settings.getProducer() );
	}

	/**
	 * Chooses between one file per page and files split by section.
	 */
	public boolean export() {
		if ( this.settings.isExportByPage() ) {
			return this.exportPerPagePdfs();
		}
		return this.exportSinglePdf();
	}

	/**
	 * Creates a fresh PDF graphics object for the named file and applies security, viewer and
	 * metadata settings from the viewer settings and the page. It returns false if the graphics
	 * cannot be created or the file cannot be opened; the open failure is reported with the path.
	 */
	boolean openPdf(String inPdfName, Page inPage) {
		try {
			pdf = new DefaultPdfGraphics();
		}
		catch ( ReportException exception ) {
			pdf = null;
			return false;
		}
		if ( pdf.open( inPdfName ) == -1 ) {
			String string = "" + ": ";
			ErrorReporter.report( 1020200000, 1020200002, string + inPdfName );
			return false;
		}
		// with export streams (a zipped export) the file goes into them
		if ( document != null )
			pdf.canvas.setStore( document.getExportStreams() );
		// Encryption is turned on when any owner or user password is set on the settings or the
		// page, when printing or copying is not allowed, or when the edit permission is anything
		// but 3.
		if ( !OZ.isBlank( settings.getOwnerPassword() ) || !OZ.isBlank( settings.getUserPassword() ) || !settings.isAllowPrinting() || !settings.isAllowCopying() || settings.getEditPermission() != 3
				|| inPage != null && !OZ.isBlank( inPage.getOwnerPassword() ) || inPage != null && !OZ.isBlank( inPage.getUserPassword() ) ) {
			pdf.setEncrypted( true );
			pdf.setEncryption( settings.getEncryptionStrength() );
		}
		// A password on the page takes priority over the one in the settings, for both owner and
		// user.
		if ( inPage != null && !OZ.isBlank( inPage.getOwnerPassword() ) ) {
			pdf.setOwner( inPage.getOwnerPassword() );
		} else if ( !OZ.isBlank( settings.getOwnerPassword() ) ) {
			pdf.setOwner( settings.getOwnerPassword() );
		}
		if ( inPage != null && !OZ.isBlank( inPage.getUserPassword() ) ) {
			pdf.setUser( inPage.getUserPassword() );
		} else if ( !OZ.isBlank( settings.getUserPassword() ) ) {
			pdf.setUser( settings.getUserPassword() );
		}
		pdf.setAllowPrinting( settings.isAllowPrinting() );
		pdf.setAllowCopying( settings.isAllowCopying() );
		// Edit permission 0 allows neither modification nor annotations, 1 only annotations, 2
		// only modification and 3 both; any other value leaves the library defaults.
		if ( settings.getEditPermission() == 0 ) {
			pdf.setAllowModify( false );
			pdf.setAllowAnnotations( false );
		} else if ( settings.getEditPermission() == 1 ) {
			pdf.setAllowModify( false );
			pdf.setAllowAnnotations( true );
		} else if ( settings.getEditPermission() == 2 ) {
			pdf.setAllowModify( true );
			pdf.setAllowAnnotations( false );
		} else if ( settings.getEditPermission() == 3 ) {
			pdf.setAllowModify( true );
			pdf.setAllowAnnotations( true );
		}
		pdf.setPageLayout( settings.getPageLayout() );
		pdf.setPageMode( settings.getPageMode() );
		pdf.setOpenAction( -1, settings.getOpenZoom() );
		// PDF/A output always embeds fonts, whatever the embed-fonts setting says.
		if ( settings.isPdfA() ) {
			pdf.setPdfA( true );
			pdf.setEmbedded( true );
		} else {
			pdf.setEmbedded( settings.isEmbedFonts() );
		}
		pdf.setTitle( settings.getTitle() );
		pdf.setAuthor( settings.getAuthor() );
		pdf.setSubject( settings.getSubject() );
		// The creation time is set only when the settings ask for it.
		if ( settings.isUseCreationTime() ) {
			pdf.setUseCreationTime( true );
			pdf.setCreationTime( settings.getCreationTime() );
		}
		pdf.setKeywords( settings.getKeywords() );
		pdf.setCreator( settings.getCreator() );
		pdf.setProducer( settings.getProducer() );
		pdf.setApplication( settings.getApplication() );
		pdf.setLanguage( settings.getLanguage() );
		return true;
	}

	/**
	 * Finishes the current file, writing form fields only if the page writer recorded some.
	 */
	private void closeDocument() {
		this.finishDocument( false );
	}

	/**
	 * Sets the display mode and start page, writes form fields when bl is true or the writer has
	 * some, and closes the file. If alternate text is enabled, it then rewrites the file with the
	 * alt-text data.
	 */
	private void finishDocument(boolean bl) {
		if ( this.pdf != null ) {
			try {
				this.pdf.setDisplayMode( this.settings.getDisplayMode() );
				// The start page setting is 1-based and only valid pages are used, e.g. "3" with
				// 10 pages gives index 2, while "0" or "11" is ignored.
				int n = OZ.toInt( this.settings.getStartPage() );
				if ( n > 0 && n <= this.pageSource.getPageCount( true ) ) {
					this.pdf.setStartPage( n - 1 );
				}
				if ( bl ) {
					this.pdf.writeFormFields();
				} else if ( this.pageWriter != null && this.pageWriter.hasFormFields() ) {
					this.pdf.writeFormFields();
				}
				this.pdf.close();
				if ( ApiContext.current().altText ) {
					// Rewrites the finished file with a header and appends the alternate text of each page
					BufferedInputStream bufferedInputStream = null;
					CJDataOutputStream cJDataOutputStream = null;
					try {
						// tempFilePath is the output file most recently opened.
						bufferedInputStream = new BufferedInputStream( new PathInputStream( this.tempFilePath ) );
						// The file is read back whole into a buffer sized by available(); an empty
						// file is left untouched.
						int n2 = bufferedInputStream.available();
						if ( n2 > 0 ) {
							int n3 = 0;
							byte[] byArray = new byte[n2];
							bufferedInputStream.read( byArray, 0, n2 );
							bufferedInputStream.close();
							// Writes the int 299299, the original length and the original bytes.
							// For each page in range it then appends an int byte count followed by
							// a UTF string of JSON with an "altertext" array.
							cJDataOutputStream = new CJDataOutputStream( new PathOutputStream( this.tempFilePath ) );
							cJDataOutputStream.writeInt( 299299 );
							cJDataOutputStream.writeInt( n2 );
							cJDataOutputStream.write( byArray, n3, n2 );
							ObjectList pages = Navigator.collectPages( this.settings.getPageRange(), this.pageSource, null,
									( ApiContext.current().flags & 0x1010 ) == 4112 ? 268374014 : ( ApiContext.current().designer ? 4096 : 2 ) );
							if ( pages != null ) {
								int n4 = pages.count();
								for ( int i2 = 0; i2 < n4; ++i2 ) {
									Page iTGPage = this.pageSource.loadPage( (Point2i) pages.get( i2 ), false );
									JsonObject jsonObject = new JsonObject();
									JsonArray altTexts = new JsonArray();
									int n5 = iTGPage.getShapeCount();
									for ( int i = 0; i < n5; ++i ) {
										Shape ssShape = iTGPage.getShape( i );
										// Null shapes, BaseShape instances, invisible shapes and
										// shapes with empty alternative text are left out of the
										// array.
										if ( ssShape == null ) continue;
										if ( ssShape instanceof BaseShape ) continue;
										if ( !ssShape.isVisible( -1 ) ) continue;
										try {
											String altText = ssShape.getAlternativeText();
											if ( OZ.isEmpty( altText ) ) continue;
											JsonObject jsonObject2 = new JsonObject();
											jsonObject2.put( "text", new JsonString( altText ) );
											jsonObject2.put( "comp-left", new JsonNumber( OZ.formatNumber( Double.valueOf( ssShape.getX() ) ) ) );
											jsonObject2.put( "comp-top", new JsonNumber( OZ.formatNumber( Double.valueOf( ssShape.getY() ) ) ) );
											jsonObject2.put( "comp-width", new JsonNumber( OZ.formatNumber( Double.valueOf( ssShape.getWidth() ) ) ) );
											jsonObject2.put( "comp-height", new JsonNumber( OZ.formatNumber( Double.valueOf( ssShape.getHeight() ) ) ) );
											altTexts.add( jsonObject2 );
										}
										catch ( Throwable throwable ) {}
									}
									jsonObject.put( "altertext", altTexts );
									try {
										String string = jsonObject.toJson();
										// The byte count is written even when it is 0, so a reader
										// can step from page to page; the string itself follows
										// only when the count is positive.
										int n6 = CJDataOutputStream.writeUTFCnt( string );
										cJDataOutputStream.writeInt( n6 );
										if ( n6 > 0 ) {
											cJDataOutputStream.writeUTF2( string );
										}
									}
									catch ( Throwable throwable ) {}
								}
								// The output stream is flushed and closed here only when pages
								// were collected; otherwise the close below handles it.
								pages.release();
								cJDataOutputStream.flush();
								cJDataOutputStream.close();
							}
						}
					}
					catch ( Throwable throwable ) {
						if ( bufferedInputStream != null ) {
							bufferedInputStream.close();
						}
						if ( cJDataOutputStream != null ) {
							cJDataOutputStream.close();
						}
						throw throwable;
					}
					if ( bufferedInputStream != null ) {
						bufferedInputStream.close();
					}
					if ( cJDataOutputStream != null ) {
						cJDataOutputStream.close();
					}
				}
			}
			catch ( Exception exception ) {
				// An exception while finishing is rethrown when form fields are forced, and
				// reported otherwise.
				if ( bl ) {
					// Wrapped as unchecked so that exportPerPagePdfs and startPageDocument see the
					// failure instead of a report.
					throw new RuntimeException( exception );
				}
				ErrorReporter.report( 1020200000, 1020200003, ErrorReporter.describe( exception ) );
				return;
			}
		}
	}

	/**
	 * Walks the pages in the same order exportSinglePdf will draw them and uses chooseText to
	 * predict where new files start. For each predicted file it appends a node list, a page-index
	 * buffer and a loader-id buffer, keeping the three output lists parallel with one entry per
	 * file.
	 */
	private void collectOutlines(ObjectList pages, ObjectList destList, ObjectList pageIdList, ObjectList outlineIdList) {
		String rootName = this.filePath;
		String recordBlock = "";
		// The name part after the last '/' is taken only when the slash is past index 0, matching
		// how exportSinglePdf splits the path.
		int n = rootName.lastIndexOf( 47 );
		if ( n > 0 ) {
			recordBlock = rootName.substring( n + 1 );
		}
		// booleanHolder stands in for "a page writer exists", and booleanHolder2 receives whether
		// the current page starts a new file.
		BoolHolder booleanHolder = new BoolHolder( false );
		BoolHolder booleanHolder2 = new BoolHolder( false );
		String previousPage = "";
		int dictLen = 0;
		DataSource curFlush = this.pageSource.getDataSource( false );
		ObjectList group = null;
		Buffer sImageMgr = null;
		Buffer sImageMgr2 = null;
		int count = pages.count();
		int n4 = 0;
		while ( n4 < count ) {
			Page page = curFlush.getPage( ( (Point2i) pages.get( n4 ) ).x, ( (Point2i) pages.get( n4 ) ).y );
			if ( page != null ) {
				// Pages that need reloading are fetched again through the navigator before their
				// outline is read.
				if ( page.needsReload() ) {
					page = this.pageSource.loadPage( (Point2i) pages.get( n4 ), false );
				}
				previousPage = this.chooseText( recordBlock, page, previousPage, booleanHolder, booleanHolder2 );
				// An empty section name stops collection at this page, so later pages get no
				// outline entries.
				if ( previousPage.length() == 0 ) {
					return;
				}
				if ( booleanHolder2.value ) {
					// The page index restarts at 0 in each group, matching the reset of pageOffset
					// when a new file opens.
					dictLen = 0;
					group = new ObjectList( PageTreeNode.class );
					sImageMgr = new Buffer();
					sImageMgr2 = new Buffer();
					destList.add( group );
					pageIdList.add( sImageMgr );
					outlineIdList.add( sImageMgr2 );
				}
				this.addOutlineEntries( page, dictLen, group, sImageMgr, sImageMgr2 );
				dictLen++;
			}
			++n4;
		}
	}

	/**
	 * Appends the outline nodes that belong to this page to the current group, with matching page
	 * indices and loader ids; a null group, meaning no file has started yet, adds nothing.
	 */
	private void addOutlineEntries(Page page, int n, ObjectList objectList, Buffer sImageMgr, Buffer sImageMgr2) {
		if ( objectList == null ) {
			return;
		}
		Navigator curFlush = page.report.getLoader().getNavigator();
		ObjectList recordStream = curFlush.getOutlineNodes();
		int n2 = recordStream.size();
		// When outlines are grouped by report and a new report with no outline nodes of its own
		// starts, a synthetic level-0 node named after its navigator is added. Its target of -1
		// means it produces only a group item, never an entry of its own.
		if ( this.settings.isGroupOutlineByReport() && page.report.getLoader().getId() != this.lastSectionId && n2 == 0 ) {
			PageTreeNode curBrighWord = new PageTreeNode();
			curBrighWord.nodeId = 0;
			curBrighWord.title = curFlush.getName();
			curBrighWord.level = 0;
			curBrighWord.target = -1;
			curBrighWord.pageNumber = page.number;
			curBrighWord.yPosition = 0;
			curBrighWord.parent = null;
			curBrighWord.groupName = curFlush.getName();
			objectList.add( curBrighWord );
			sImageMgr.add( n + this.pageOffset );
			sImageMgr2.add( page.report.getLoader().getId() );
			this.outlineEntries.add( curBrighWord );
			this.lastSectionId = page.report.getLoader().getId();
		}
		int n3 = 0;
		while ( n3 < n2 ) {
			PageTreeNode node = (PageTreeNode) recordStream.get( n3 );
			// Only nodes whose page number equals this page's number are taken, so each node lands
			// in the group of the file that holds its page.
			if ( node.pageNumber == page.number ) {
				objectList.add( node );
				sImageMgr.add( n + this.pageOffset );
				sImageMgr2.add( page.report.getLoader().getId() );
			}
			++n3;
		}
	}

	/**
	 * Builds the destination key for a node by joining titles from the root down with '/', and
	 * prefixes the node's own group name when it has one. E.g. node "B" under "A" in group "G"
	 * gives "G/A/B".
	 */
	private String outlinePath(PageTreeNode bTreeNode) {
		String string = "";
		for ( PageTreeNode bTreeNode2 = bTreeNode; bTreeNode2 != null; bTreeNode2 = bTreeNode2.parent ) {
			if ( string.length() == 0 ) {
				string = bTreeNode2.title;
			} else {
				string = bTreeNode2.title + "/" + string;
			}
		}
		if ( bTreeNode.groupName.length() != 0 ) {
			string = bTreeNode.groupName + "/" + string;
		}
		return string;
	}

	/**
	 * Looks up a loader by position when the loader options are indexed, otherwise by matching id;
	 * an unmatched id falls back to the active loader.
	 */
	private DocumentLoader findPage(int lastFreeObjNum) {
		if ( this.settings.getContext().getLoaderOptions().isIndexed() ) {
			return this.document.getReportAt( lastFreeObjNum );
		}
		int n = 0;
		while ( n < this.document.documents.size() ) {
			DocumentLoader procState = (DocumentLoader) this.document.documents.get( n );
			if ( procState.getId() == lastFreeObjNum ) {
				return procState;
			}
			++n;
		}
		return this.document.getActivePage();
	}

	/**
	 * Finds the key of the outline item that a report's group item should sit under. It tries, in
	 * order, the bookmark whose index equals the loader's parent index, the bookmark whose group
	 * name equals the parent group name, and, when a default outline applies, the most recently
	 * added default bookmark. It returns title, separator and formatted index, or "" when nothing
	 * matches.
	 */
	private String buildDestination(int lastFreeObjNum) {
		int n;
		String string = "!@#$%OZ^&*()";
		DocumentLoader xStart = this.findPage( lastFreeObjNum );
		if ( xStart == null ) {
			return "";
		}
		int xMin = xStart.getParentIndex();
		String firstPublisher = xStart.getParentGroupName();
		if ( xMin != -1 ) {
			n = 0;
			while ( n < this.bookmarks.size() ) {
				if ( ( (OutlineRef) this.bookmarks.get( n ) ).index == xMin ) {
					return ( (OutlineRef) this.bookmarks.get( n ) ).title + string + NumberFormatter.format( ( (OutlineRef) this.bookmarks.get( n ) ).index );
				}
				++n;
			}
		}
		if ( !OZ.isBlank( firstPublisher ) ) {
			n = 0;
			while ( n < this.bookmarks.size() ) {
				if ( firstPublisher.equals( ( (OutlineRef) this.bookmarks.get( n ) ).groupName ) ) {
					return ( (OutlineRef) this.bookmarks.get( n ) ).title + string + NumberFormatter.format( ( (OutlineRef) this.bookmarks.get( n ) ).index );
				}
				++n;
			}
		}
		if ( this.hasOutlines || xStart.useDefaultOutline() ) {
			n = this.bookmarks.size();
			while ( n > 0 ) {
				if ( ( (OutlineRef) this.bookmarks.get( n - 1 ) ).isDefault ) {
					return ( (OutlineRef) this.bookmarks.get( n - 1 ) ).title + string + NumberFormatter.format( ( (OutlineRef) this.bookmarks.get( n - 1 ) ).index );
				}
				--n;
			}
		}
		return "";
	}

	/**
	 * Adds one file's outline items to the current pdf from a group collected by collectOutlines;
	 * pageIdList and outlineIdList are read by the same index n as destList. When dictLen is true,
	 * group items are made even without grouping by report.
	 */
	private void buildOutlineTree(ObjectList destList, Buffer pageIdList, Buffer outlineIdList, boolean dictLen) {
		if ( destList == null ) {
			return;
		}
		IntMap oAccess = new IntMap();
		Accessor aAccess = new Accessor();
		int stop = destList.size();
		String string = "";
		boolean bl = this.settings.isGroupOutlineByReport();
		if ( bl ) {
			String firstPage = this.document.getActivePage().getTitle();
			// pageOffset is still 0 only before the first page of the current file is counted, so
			// the root item with the active report's title is added once per file, at page 0.
			if ( this.pageOffset == 0 ) {
				this.rootId = this.pdf.addOutlineItem( -1, firstPage, 0, 0 );
				this.destinations.put( firstPage, new Point2i( 0, 0 ) );
				this.objectIds.put( firstPage, this.rootId );
			}
		}
		int n = 0;
		while ( n < stop ) {
			PageTreeNode parentNode = (PageTreeNode) destList.get( n );
			int n4 = 0;
			PageTreeNode bTreeNode = parentNode.parent;
			// A node with a parent is hung under its parent's item, which resolveOutlineId creates
			// first if needed.
			if ( bTreeNode != null ) {
				n4 = this.resolveOutlineId( bTreeNode, pageIdList.get( n ), oAccess, aAccess, dictLen );
			} else if ( ( bl || dictLen ) && parentNode.groupName.length() != 0 ) {
				String filename = "!@#$%OZ^&*()";
				if ( bl ) {
					// When grouping by report, the key includes the loader id, so the same group
					// name in two reports gives two separate items; otherwise one item per group
					// name is shared.
					string = parentNode.groupName + filename + NumberFormatter.format( outlineIdList.get( n ) );
				} else {
					string = parentNode.groupName;
				}
				if ( !aAccess.containsKey( string ) ) {
					String string4 = this.buildDestination( outlineIdList.get( n ) );
					// The length check rejects the empty result of buildDestination; only a key
					// already in objectIds yields a parent item.
					if ( string4.length() > 12 && this.objectIds.containsKey( string4 ) ) {
						n4 = (Integer) this.objectIds.get( string4 );
					}
					OutlineRef bookmark = new OutlineRef();
					bookmark.index = outlineIdList.get( n );
					bookmark.groupName = this.findPage( outlineIdList.get( n ) ).getGroupName();
					bookmark.title = parentNode.groupName;
					// A group item with no parent found is marked default, so buildDestination can
					// later fall back to it, and it is hung under rootId.
					if ( n4 == 0 ) {
						bookmark.isDefault = true;
					}
					this.bookmarks.add( bookmark );
					n4 = this.pdf.addOutlineItem( n4 != 0 ? n4 : this.rootId, parentNode.groupName, pageIdList.get( n ), 0 );
					this.destinations.put( parentNode.groupName, new Point2i( pageIdList.get( n ), 0 ) );
					this.objectIds.put( string, n4 );
					aAccess.put( string, n4 );
				} else {
					n4 = (Integer) aAccess.get( string );
				}
			}
			// Nodes with target -1 get no item of their own; the others are placed at their page
			// index and y position, and their item id is kept by node id for their children.
			if ( parentNode.target != -1 ) {
				int n5 = this.pdf.addOutlineItem( n4, parentNode.title, pageIdList.get( n ), parentNode.yPosition );
				this.destinations.put( this.outlinePath( parentNode ), new Point2i( pageIdList.get( n ), parentNode.yPosition ) );
				oAccess.put( parentNode.nodeId, n5 );
			}
			++n;
		}
	}

	/**
	 * Returns the outline item id for a node, creating the items for the node and its missing
	 * ancestors first. Results are cached by node id in aAccess, so each node gets at most one
	 * item per call of buildOutlineTree.
	 */
	private int resolveOutlineId(PageTreeNode bTreeNode, int pgNum, IntMap aAccess, Accessor aAccess2, boolean bl) {
		if ( aAccess.containsKey( bTreeNode.nodeId ) ) {
			return aAccess.get( bTreeNode.nodeId );
		}
		int n = 0;
		PageTreeNode bTreeNode2 = bTreeNode.parent;
		if ( bTreeNode2 != null ) {
			n = this.resolveOutlineId( bTreeNode2, pgNum, aAccess, aAccess2, bl );
		} else if ( bl && bTreeNode.groupName.length() != 0 ) {
			if ( !aAccess2.containsKey( bTreeNode.groupName ) ) {
				n = this.pdf.addOutlineItem( 0, bTreeNode.groupName, pgNum, 0 );
				this.destinations.put( bTreeNode.groupName, new Point2i( pgNum, 0 ) );
				aAccess2.put( bTreeNode.groupName, n );
			} else {
				n = (Integer) aAccess2.get( bTreeNode.groupName );
			}
		}
		// Ancestors created here are placed at y 0 on the page of the descendant that first needed
		// them.
		int n2 = this.pdf.addOutlineItem( n, bTreeNode.title, pgNum, 0 );
		this.destinations.put( this.outlinePath( bTreeNode ), new Point2i( pgNum, 0 ) );
		aAccess.put( bTreeNode.nodeId, n2 );
		return n2;
	}

	/**
	 * Works out the page's section name and opens a new PDF when that name starts a new file, or
	 * when no writer exists yet. dcs is set to true when a file is opened. It returns the section
	 * name to carry to the next page, or "" when opening failed, which the caller treats as
	 * failure.
	 */
	private String startPageDocument(String inRootName, String inPageName, Page inPage, String inSectionName, Accessor inNames, BoolHolder dcs) {
		dcs.value = false;
		String section;
		// Outside the designer and the 0x1010 mode the page resolves its own section name. In
		// those two modes only the first page gets a name, since later calls arrive with a
		// non-empty previous name and get "".
		if ( !ApiContext.current().designer && ( ApiContext.current().flags & 0x1010 ) != 4112 ) {
			section = inPage.resolveSectionName( 2, inPageName, inSectionName );
		} else if ( inSectionName.length() == 0 ) {
			section = inPageName;
		} else {
			section = "";
		}
		// In one-file mode every page gets the page name, so later pages take the else branch and
		// continue in the same file.
		if ( this.stripFormatting && !section.equals( inPageName ) ) {
			section = inPageName;
		}
		if ( !OZ.isEmpty( section ) ) {
			if ( !OZ.isEmpty( inSectionName ) && !this.stripFormatting || this.pageWriter == null ) {
				inSectionName = section;
				if ( this.pageWriter != null ) {
					// The previous file is finished with form fields forced before its writer is
					// released.
					this.finishDocument( true );
					this.pageWriter.dispose();
					this.pageWriter = null;
				}
				// The file name comes from the page and the section, with inNames passed along for
				// the names already used; the file goes into the directory part of the output
				// path.
				String fileName = inPage.buildFileName( section, inNames, inRootName, 2 );
				String pdfPath = inRootName + fileName + ".pdf";
				dcs.value = true;
				if ( !this.openPdf( pdfPath, inPage ) ) {
					return "";
				}
				this.setPageProperties();
				this.configureDocument();
				int n;
				// The writer mode is 4 in the 0x1010 mode, 2 in the designer and 3 otherwise.
				if ( ( ApiContext.current().flags & 0x1010 ) == 4112 ) {
					n = 4;
				} else if ( ApiContext.current().designer ) {
					n = 2;
				} else {
					n = 3;
				}
				String formFieldMode = inPage.report.getLoader().peekPendingJob().getExportSettings().getFormFieldMode();
				// Form fields are exported when the job's form-field mode is "all" or "pdf".
				boolean bl = formFieldMode.equals( "all" ) || formFieldMode.equals( "pdf" );
				boolean formFieldsEditable = inPage.report.getLoader().peekPendingJob().pdf().isFormFieldsEditable();
				this.pageWriter = new PageWriter( inPage.report.options.fontMapper, pdfPath, n, this.pdf, this.document, inPage.report.getPaperInfo(), inPage.marker.getImageCache(), inPage.report.getPrintInfo(),
						this.settings.getTextMode(), this.settings.isEmbedFonts(), this.settings.getQuality(), this.settings.isUseCmyk() );
				this.pageWriter.setExportFormFields( bl );
				// When the context flags equal 4202528 exactly, editability follows the export
				// flag; otherwise it follows the job's PDF setting.
				this.pageWriter.setFormFieldsEditable( ApiContext.current().flags == 4202528 ? bl : formFieldsEditable );
				this.pageWriter.setCompressImages( this.settings.isCompressImages() );
				this.pageOffset = 0;
				this.pageWriter.setAntiAlias( this.settings.isAntiAlias() );
				this.generatedFiles.add( pdfPath );
				// Recorded so finishDocument rereads this file when adding alternate text.
				this.tempFilePath = pdfPath;
			} else {
				inSectionName = section;
				this.pageWriter.setNewDocument( false );
			}
		}
		return inSectionName;
	}

	/**
	 * Repeats the section decision of startPageDocument without opening files: bl plays the role
	 * of "a writer exists" and bl2 reports that a new file would start. The two methods must stay
	 * in step, or the outline groups will not line up with the files.
	 */
	private String chooseText(String inPageName, Page inPage, String inSectionName, BoolHolder bl, BoolHolder bl2) {
		bl2.value = false;
		String section;
		if ( !ApiContext.current().designer && ( ApiContext.current().flags & 0x1010 ) != 4112 ) {
			section = inPage.resolveSectionName( 2, inPageName, inSectionName );
		} else if ( inSectionName.length() == 0 ) {
			section = inPageName;
		} else {
			section = "";
		}
		if ( this.stripFormatting && !section.equals( inPageName ) ) {
			section = inPageName;
		}
		if ( !OZ.isEmpty( section ) ) {
			if ( !OZ.isEmpty( inSectionName ) && !this.stripFormatting || !bl.value ) {
				inSectionName = section;
				bl.value = true;
				bl2.value = true;
			} else {
				inSectionName = section;
			}
		}
		return inSectionName;
	}

	/**
	 * Applies the viewer preference flags from the settings and turns viewer preferences on.
	 */
	private void setPageProperties() {
		this.pdf.setViewerPreferences( this.settings.isHideToolbar(), this.settings.isHideMenubar(), this.settings.isHideWindowUI(), this.settings.isFitWindow(), this.settings.isCenterWindow() );
		this.pdf.setViewerPreferencesEnabled( true );
	}

	/**
	 * Passes -1 for the page count, so the barcode page-number hook in drawPageContents is not
	 * called.
	 */
	private void drawPage(Page inPage, PageWriter destParam) {
		this.drawPageContents( inPage, destParam, -1 );
	}

	/**
	 * Draws one page: an optional background layer image, then the shapes through Page.draw with
	 * this exporter as visitor, then an optional designer mark and an optional barcode image from
	 * an external class. n is passed on to the barcode page-number hook unless it is -1.
	 */
	private void drawPageContents(Page inPage, PageWriter destParam, int n) {
		// A background mode of 0 or more draws the layer's image over the whole layout size, with
		// the mode passed through as the image mode.
		if ( inPage.getBackgroundMode() >= 0 ) {
			LayoutItem layout = inPage.getLayout();
			Object backgroundImage = ( (LayerComponent) inPage.report.getLayers().get( layout.getLayerIndex() ) ).getImage();
			if ( backgroundImage != null ) {
				Selection selection = inPage.report.getLoader().getSelection();
				byte[] byArray = selection.encode( backgroundImage );
				int n2 = this.pdf.addBytes( byArray, selection.getFormat( backgroundImage ) );
				if ( n2 >= 0 ) {
					this.pdf.drawSizedImage( n2, inPage.getBackgroundMode(), 0.0, 0.0, layout.getSize().width, layout.getSize().height, 0.0 );
				}
			}
		}
		if ( ApiContext.current().designer ) {
			inPage.draw( inPage.report.getDrawContext(), destParam, this, 0 );
		} else if ( ( ApiContext.current().flags & 0x1010 ) == 4112 ) {
			// In the 0x1010 mode the page rectangle is placed at the layout offset unless
			// noPageOffset is set; it is filled white when there is no background and outlined in
			// grey when pageBorder is set.
			int n2 = (int) inPage.getLayout().getSize().width;
			int n3 = (int) inPage.getLayout().getSize().height;
			Rect pRect = new Rect( 0.0, 0.0, n2, n3 );
			if ( !ApiContext.current().noPageOffset ) {
				pRect.x = inPage.getLayout().getOffset().x;
				pRect.y = inPage.getLayout().getOffset().y;
			}
			if ( inPage.getBackgroundMode() < 0 ) {
				destParam.fillRect( pRect.x, pRect.y, pRect.getWidth(), pRect.getHeight(), OZ.rgb( 255, 255, 255 ) );
			}
			if ( ApiContext.current().pageBorder ) {
				// The previous pen and paint are kept and restored after the border so shape
				// drawing is not affected.
				PaintStyle oldPen = destParam.setPen( destParam.createPen( OZ.rgb( 64, 64, 64 ) ) );
				PaintStyle oldPaint = destParam.setPaint( (PaintStyle) null );
				destParam.beginPath();
				destParam.moveTo( pRect.x, pRect.y );
				destParam.lineTo( pRect.x + pRect.width, pRect.y );
				destParam.lineTo( pRect.x + pRect.width, pRect.y + pRect.height );
				destParam.lineTo( pRect.x, pRect.y + pRect.height );
				destParam.closePath();
				destParam.strokePath();
				destParam.setPen( oldPen );
				destParam.setPaint( oldPaint );
			}
			inPage.draw( inPage.report.getDrawContext(), destParam, this, 8 );
		} else {
			inPage.draw( inPage.report.getDrawContext(), destParam, this, 3 );
		}
		if ( ApiContext.current().designer && this.settings.getContext().getDesignerOptions().isDesignerMark() ) {
			// Draws the designer mark 160 units left of the right edge and 40 above the bottom,
			// then restores the previous colour and font.
			int n4 = destParam.setColor( -2894893 );
			ClientInfo iCations = new ClientInfo( "Arial", 0, 12, 0 );
			ClientInfo iImage = destParam.setFont( iCations );
			destParam.drawString( inPage.getLayout().getSize().width - 160.0, inPage.getLayout().getSize().height - 40.0, "Printed by OZ Designer" );
			destParam.setColor( n4 );
			destParam.setFont( iImage );
			iCations.dispose();
		}
		if ( this.document.getActivePage().peekPendingJob().getExportSettings().getBarcodeClass().length() != 0
				|| this.document.getActivePage().peekPendingJob().pdf().getBarcodeClassName().length() != 0 ) {
			String fileName = null;
			String[] layer = null;
			try {
				Method method2 = null;
				Method method3 = null;
				Method method4 = null;
				Class<?> barcodeClass = null;
				// The barcode class name comes from the export settings and falls back to the
				// job's PDF setting.
				String className = this.document.getActivePage().peekPendingJob().getExportSettings().getBarcodeClass();
				if ( OZ.isEmpty( className ) ) {
					className = this.document.getActivePage().peekPendingJob().pdf().getBarcodeClassName();
				}
				Object objectNil = null;
				if ( !OZ.isBlank( className ) ) {
					barcodeClass = OZ.loadClass( className );
				}
				if ( barcodeClass != null ) {
					// Each of the three static hooks is optional; a missing method stays null and
					// its step is skipped.
					try {
						method3 = barcodeClass.getMethod( "OZ_Get2DCodeDataType", Object.class, String.class );
					}
					catch ( Exception exception ) {
						method3 = null;
					}
					try {
						method2 = barcodeClass.getMethod( "OZ_ExportPerOZPage", Object.class, String.class, String.class, Integer.TYPE, Integer.TYPE );
					}
					catch ( Exception exception ) {
						method2 = null;
					}
					try {
						method4 = barcodeClass.getMethod( "OZ_SetExportPageNum", Object.class, Integer.TYPE );
					}
					catch ( Exception exception ) {
						method4 = null;
					}
				}
				int n5;
				if ( method3 != null ) {
					n5 = (Integer) method3.invoke( null, objectNil, null );
				} else {
					// Without the data-type hook the type defaults to 4, which has bit 4 set.
					n5 = 4;
				}
				String foundPath = "";
				if ( method2 != null ) {
					DocumentLoader loader = this.document.getActivePage();
					// The memory-file API uses a new temporary directory, which is removed
					// afterwards; otherwise the workspace directory is used and the files are left
					// there.
					if ( OZReportAPI.isMemFileAPI() ) {
						fileName = this.createTempDir( System.getProperty( "java.io.tmpdir" ) );
					} else {
						fileName = this.document.workspace.getPath() + File.separator;
					}
					layer = new String[2];
					layer[0] = fileName + "export.txt";
					layer[1] = fileName + "barcode.bmp";
					FileOutputStream nDS2 = null;
					try {
						nDS2 = new FileOutputStream( layer[0] );
						Writer tTextFile = new OutputStreamWriter( nDS2 );
						// The page's text is written to export.txt, with the last TextExporter
						// flag set only when bit 4 of the data type is clear.
						if ( ( n5 & 4 ) == 4 ) {
							new TextExporter( this.document.getActivePage().peekPendingJob().getDataStore(), inPage, tTextFile, false, false, 0, "TXT", false );
						} else {
							new TextExporter( this.document.getActivePage().peekPendingJob().getDataStore(), inPage, tTextFile, false, false, 0, "TXT", true );
						}
						tTextFile.close();
					}
					catch ( Exception expFile ) {
						OZ.SEND_DEBUG( "Can't create Text file for VBarcode : " + layer[0] );
						OZ.SEND_DEBUG( expFile.toString() );
					}
					finally {
						if ( nDS2 != null ) {
							nDS2.close();
						}
					}
					try {
						if ( method2 != null && loader.userData != null ) {
							if ( method4 != null && n != -1 ) {
								method4.invoke( null, loader.userData, n );
							}
							// The hook gets the loader's user data, the text and bitmap paths, the
							// 1-based page index and the page count, and returns either "" or
							// "path,x,y,width,height".
							foundPath = (String) method2.invoke( null, loader.userData, layer[0], layer[1], inPage.getPageIndex() + 1, loader.getNavigator().getPageCount( false ) );
						}
					}
					catch ( Exception ioException ) {
						Throwable cause = ioException.getCause() != null ? ioException.getCause() : ioException;
						OZ.SEND_DEBUG( "Can't create BMP file for VBarcode!" );
						OZ.SEND_DEBUG( cause.getMessage() );
						// Hook failures are logged and reported with one of two codes depending on
						// the job's error option; drawing the page continues.
						if ( loader.peekPendingJob().getOptions().getErrorOption() != 0 ) {
							ErrorReporter.report( 1020020000, 1020240001, cause.getMessage() );
						} else {
							ErrorReporter.report( 1020020000, 1020340000, cause.getMessage() );
						}
					}
					if ( !foundPath.equals( "" ) ) {
						// E.g. "c.bmp,10,20,100,50" reads c.bmp and draws it at x 10, y 20 with
						// width 100 and height 50.
						String[] stList = foundPath.split( "," );
						BufferedImage javaIO = ImageIO.read( new File( stList[0] ) );
						if ( javaIO != null ) {
							destParam.drawImage( javaIO, OZ.toInt( stList[1] ), OZ.toInt( stList[2] ), OZ.toInt( stList[3] ), OZ.toInt( stList[4] ) );
						}
					}
				}
			}
			catch ( Throwable throwable ) {
				// Any other failure in the barcode step is only logged, so the page is still
				// exported.
				OZ.SEND_DEBUG( throwable.getMessage() );
			}
			finally {
				// Deletes the two work files and then the directory, but only for the memory-file
				// API.
				if ( OZReportAPI.isMemFileAPI() && !OZ.isEmpty( fileName ) && layer != null ) {
					int n6 = layer.length;
					for ( int i = 0; i < n6; ++i ) {
						File curSym = new File( layer[i] );
						if ( curSym.exists() ) {
							curSym.delete();
						}
					}
					File vDouble = new File( fileName );
					if ( vDouble.exists() ) {
						vDouble.delete();
					}
				}
			}
		}
	}

	/**
	 * Creates a uniquely named directory under the given base, named from the first 5 characters
	 * of a random UUID, '_', and the current time in milliseconds. It returns the path with a
	 * trailing separator, e.g. base "/tmp" gives "/tmp/3f2a9_<millis>/".
	 */
	private String createTempDir(String string) {
		String result = UUID.randomUUID().toString().substring( 0, 5 );
		String string2 = result.replace( "-", "_" ) + "_" + String.valueOf( new Date().getTime() );
		String string3 = string + File.separator + string2;
		File file = new File( string3 );
		if ( !file.exists() ) {
			file.mkdir();
		}
		return string3 + File.separator;
	}

	/**
	 * Zero-pads the number to numberWidth and joins it to the name with '_', or directly when the
	 * name ends with '/'. E.g. with width 3, ("out/report", 7) gives "out/report_007" and ("out/",
	 * 12) gives "out/012"; longer numbers such as 1234 are not cut.
	 */
	public String numberedFileName(String inName, int inPageNumber) {
		String result = String.format( "%d", Integer.valueOf( inPageNumber ) );
		int startPos = result.length();
		int n2 = 0;
		while ( n2 < this.numberWidth - startPos ) {
			result = "0" + result;
			++n2;
		}
		if ( OZ.right( inName, 1 ).equals( "/" ) ) {
			result = inName + result;
		} else {
			result = inName + "_" + result;
		}
		return result;
	}

	/**
	 * Draws a 1-unit box in (250,250,250) at the page centre; this is the only content of an
	 * inserted blank page.
	 */
	void drawMarker(PageWriter destParam, Page iTGPage) {
		double centerX = iTGPage.getLayout().getSize().width / 2.0;
		double d = iTGPage.getLayout().getSize().height / 2.0;
		destParam.drawBox( centerX, d, centerX + 1.0, d + 1.0, 1.0, 1.0, 1.0, OZ.rgb( 250, 250, 250 ), 255 );
	}

	/**
	 * Draws all collected pages, opening a new file whenever startPageDocument reports a new
	 * section. When TOC links are saved, each file's outline is built from the groups collected
	 * beforehand. It returns false on failure, after cleanup for report errors.
	 */
	boolean exportSinglePdf() {
		Page pageDest = null;
		String rootName = this.filePath;
		String recordBlock = "";
		String inName = "";
		int lastIndex = rootName.lastIndexOf( 47 );
		// Splits the path into the directory with its trailing '/' and the name, e.g. "out/report"
		// gives "out/" and "report"; both stay empty when there is no '/' after index 0.
		if ( lastIndex > 0 ) {
			recordBlock = OZ.substring( rootName, 0, lastIndex + 1 );
		}
		if ( lastIndex > 0 ) {
			inName = OZ.substringFrom( rootName, lastIndex + 1 );
		}
		Accessor numberedFiles = new Accessor();
		String header = "";
		ObjectList outlineLists = new ObjectList( ObjectList.class );
		ObjectList pageIds = new ObjectList( Buffer.class );
		ObjectList outlineIds = new ObjectList( Buffer.class );
		BoolHolder bl = new BoolHolder( false );
		int groupIndex = 0;
		BoolHolder object = new BoolHolder( false );
		// With a split data source or in one-file mode, named groups get outline items even
		// without grouping by report.
		if ( this.pageSource.getDataSource( false ).isSplit() || this.stripFormatting ) {
			object.value = true;
		}
		// Makes sure the outline is built at the first page in one-file mode.
		boolean bl2 = this.stripFormatting;
		ObjectList pages = null;
		try {
			if ( ApiContext.current().designer && this.settings.getContext().getDesignerOptions().isSkipExport() ) {
				pages = null;
			} else {
				pages = Navigator.collectPages( this.settings.getPageRange(), this.pageSource, null,
						( ApiContext.current().flags & 0x1010 ) == 4112 ? 268374014 : ( ApiContext.current().designer ? 4096 : 2 ) );
			}
			if ( pages == null ) {
				// No pages is a reported failure, except in the designer or when both 0x402000
				// flag bits are set, where it counts as success.
				if ( !ApiContext.current().designer && ( ApiContext.current().flags & 0x402000 ) != 4202496 ) {
					ErrorReporter.report( 1020040000, 1020220001 );
					return false;
				}
				return true;
			}
			// Outline groups are collected before drawing; groupIndex then walks them in the
			// order sections start.
			if ( this.settings.isSaveLinkToc() ) {
				this.collectOutlines( pages, outlineLists, pageIds, outlineIds );
			}
			int n = pages.count();
			for ( int pageIndex = 0; pageIndex < n; pageIndex++ ) {
				pageDest = this.pageSource.loadPage( (Point2i) pages.get( pageIndex ), false );
				if ( pageDest != null ) {
					header = this.startPageDocument( recordBlock, inName, pageDest, header, numberedFiles, bl );
					if ( OZ.isEmpty( header ) ) {
						return false;
					}
					if ( this.settings.isInsertBlankPages() ) {
						// A blank page is added when the previous section ended on an odd page
						boolean bl3 = false;
						if ( this.document.getReport().getPrintOptions().isDesignerDuplex() ) {
							// A blank page is needed only at page 1 of a report that follows a
							// page with an odd number, e.g. a previous report that ended on page
							// 3. The designer-duplex print option and the page's own duplex mode
							// choose between two versions of this test.
							if ( ApiContext.current().designer && this.document.getReport().pdf().isDuplex() && pageIndex != 0 && pageDest.number == 1
									&& this.previousPage != null && this.previousPage.number % 2 != 0 ) {
								bl3 = true;
							}
						} else if ( pageDest.getDuplexMode() != 0 && pageDest.number == 1 && this.previousPage != null && this.previousPage.number % 2 != 0 ) {
							bl3 = true;
						}
						if ( bl3 ) {
							// The blank page uses the previous page's size and advances pageOffset
							// like a real page.
							this.pageWriter.beginPage( this.previousPage.getLayout().getSize().width, this.previousPage.getLayout().getSize().height, (PageSetup) null );
							this.drawMarker( this.pageWriter, this.previousPage );
							this.pageWriter.endPage();
							++this.pageOffset;
						}
						this.previousPage = pageDest;
					}
					this.pageWriter.beginPage( pageDest.getLayout().getSize().width, pageDest.getLayout().getSize().height, pageDest.report.setup );
					// The writer switches to this page's report fonts, paper, images and print
					// info, since a file may hold pages from several reports.
					this.pageWriter.setContext( pageDest.report.options.fontMapper, pageDest.report.getPaperInfo(), pageDest.marker.getImageCache(), pageDest.report.getPrintInfo() );
					// The outline is built after beginPage but before pageOffset is advanced, so a
					// new file's outline still sees pageOffset 0.
					if ( bl.value || bl2 ) {
						bl2 = false;
						if ( this.settings.isSaveLinkToc() ) {
							this.destinations.clear();
							// groupIndex advances once per new file, matching the order in which
							// collectOutlines appended the groups.
							this.buildOutlineTree( (ObjectList) outlineLists.get( groupIndex ), (Buffer) pageIds.get( groupIndex ), (Buffer) outlineIds.get( groupIndex ), object.value );
						}
						++groupIndex;
					}
					try {
						this.drawPageContents( pageDest, this.pageWriter, n );
					}
					catch ( ReportException exceptionString ) {
						// The page is ended before the error is rethrown so the writer is not left
						// inside an open page.
						this.pageWriter.endPage();
						throw new ReportException( exceptionString );
					}
					this.pageWriter.endPage();
					++this.pageOffset;
				}
			}
			pages.release();
			pages = null;
			return true;
		}
		catch ( ReportException reportException ) {
			String string = ErrorReporter.describe( reportException );
			// Report errors delete every file written so far and are reported twice, through two
			// report overloads.
			this.cleanup( pages );
			ErrorReporter.report( 1020200000, 1020200003, string );
			ErrorReporter.report( String.valueOf( 1020200003 ), string, "", "", true );
			return false;
		}
		catch ( Throwable string ) {
			// Other failures abort after cleanup when the loader or writer asks to stop on errors;
			// otherwise they are logged and reported, and the files are kept.
			if ( pageDest != null && pageDest.report.getLoader().isStopOnError() || this.pageWriter != null && this.pageWriter.isAbortOnError() ) {
				this.cleanup( pages );
				throw new AbortException( string.getMessage() );
			}
			ReportException.printStackTrace_Debug( string );
			ErrorReporter.report( 1020200000, 1020200003, ErrorReporter.describe( string ) );
			return false;
		}
	}

	/**
	 * Releases the page list, finishes and releases the current PDF, and deletes every generated
	 * file and pending view that exists as a regular file. It reads generatedFiles and document,
	 * so it must run before dispose.
	 */
	public void cleanup(ObjectList objectList) {
		if ( objectList != null ) {
			objectList.release();
			objectList = null;
		}
		this.closeDocument();
		if ( this.pdf != null ) {
			this.pdf.dispose();
		}
		this.pdf = null;
		int n3 = 0;
		while ( n3 < this.generatedFiles.size() ) {
			String string = (String) this.generatedFiles.get( n3 );
			File file = new File( string );
			if ( file.isFile() ) {
				file.delete();
			}
			++n3;
		}
		n3 = 0;
		while ( n3 < this.document.pendingViews.size() ) {
			String string = (String) this.document.pendingViews.get( n3 );
			File file = new File( string );
			if ( file.isFile() ) {
				file.delete();
			}
			++n3;
		}
	}

	/**
	 * Writes each collected page to its own PDF with its own writer, always in mode 3, and
	 * finishes each file with form fields forced. The pageWriter field is not used here.
	 */
	boolean exportPerPagePdfs() {
		String fileName = this.filePath;
		// Counts the files written, starting at 1; it numbers the default file names.
		int n = 1;
		// Counts how many times each formatted name has been used so that duplicates get a numeric
		// suffix.
		Accessor playerPoint2 = new Accessor();
		ObjectList iAImage = null;
		try {
			iAImage = Navigator.collectPages( this.settings.getPageRange(), this.pageSource, null,
					( ApiContext.current().flags & 0x1010 ) == 4112 ? 268374014 : ( ApiContext.current().designer ? 4096 : 2 ) );
			if ( iAImage == null ) {
				ErrorReporter.report( 1020040000, 1020220001 );
				return false;
			}
			int n3 = iAImage.count();
			int n2 = 0;
			while ( n2 < n3 ) {
				Page iCations = this.pageSource.loadPage( (Point2i) iAImage.get( n2 ), false );
				if ( iCations != null ) {
					String pdfName;
					if ( OZ.isEmpty( this.baseName ) ) {
						// With no pattern, the names are numbered from the output path, e.g.
						// "out/report" with width 3 gives "out/report_003.pdf" for the third file.
						pdfName = this.numberedFileName( fileName, n ) + ".pdf";
					} else {
						String string3 = new FileNameFormatter( iCations, this.baseName, fileName ).format();
						// The first use of a name keeps it unchanged; later uses append 1, 2 and
						// so on, e.g. with width 3 the second "inv" becomes "inv_001".
						if ( playerPoint2.containsKey( string3 ) ) {
							int player = (Integer) playerPoint2.get( string3 );
							player++;
							playerPoint2.put( string3, player );
							string3 = this.numberedFileName( string3, player );
						} else {
							playerPoint2.put( string3, 0 );
						}
						pdfName = string3 + ".pdf";
					}
					if ( !this.openPdf( pdfName, iCations ) ) {
						return false;
					}
					// Set after opening so the alt-text rewrite in finishDocument targets this
					// page's file.
					this.tempFilePath = pdfName;
					this.setPageProperties();
					this.configureDocument();
					String formFieldMode = iCations.report.getLoader().peekPendingJob().getExportSettings().getFormFieldMode();
					boolean strategyInfo = formFieldMode.equals( "all" ) || formFieldMode.equals( "pdf" );
					boolean bl2 = iCations.report.getLoader().peekPendingJob().pdf().isFormFieldsEditable();
					PageWriter page = new PageWriter( iCations.report.options.fontMapper, pdfName, 3, this.pdf, this.document, iCations.report.getPaperInfo(), iCations.marker.getImageCache(), iCations.report.getPrintInfo(),
							this.settings.getTextMode(), this.settings.isEmbedFonts(), this.settings.getQuality(), this.settings.isUseCmyk() );
					page.setExportFormFields( strategyInfo );
					page.setFormFieldsEditable( ApiContext.current().flags == 4202528 ? strategyInfo : bl2 );
					page.setCompressImages( this.settings.isCompressImages() );
					page.setAntiAlias( this.settings.isAntiAlias() );
					page.beginPage( iCations.getLayout().getSize().width, iCations.getLayout().getSize().height, iCations.report.setup );
					try {
						this.drawPage( iCations, page );
					}
					catch ( ReportException string2 ) {
						page.endPage();
						page.dispose();
						throw string2;
					}
					page.endPage();
					if ( page != null ) {
						// finishDocument(true) rethrows finishing errors, which the Throwable
						// handler below reports.
						this.finishDocument( true );
						page.dispose();
					}
					// The path is recorded only after the file is finished.
					this.generatedFiles.add( pdfName );
					n++;
				}
				++n2;
			}
			iAImage.release();
			iAImage = null;
			return true;
		}
		catch ( ReportException paCont2 ) {
			// On a report error the list is released, the current file closed, and all generated
			// files and pending views deleted before the error is reported twice.
			if ( iAImage != null ) {
				iAImage.release();
				iAImage = null;
			}
			if ( ( this.document.pendingViews != null ) && this.generatedFiles.count() > 0 ) {
				this.document.pendingViews.size();
			}
			this.closeDocument();
			if ( this.pdf != null ) {
				this.pdf.dispose();
			}
			this.pdf = null;
			int n4 = 0;
			while ( n4 < this.generatedFiles.size() ) {
				String pdfName = (String) this.generatedFiles.get( n4 );
				File stSym = new File( pdfName );
				if ( stSym.isFile() ) {
					stSym.delete();
				}
				++n4;
			}
			n4 = 0;
			while ( n4 < this.document.pendingViews.size() ) {
				String pdfName = (String) this.document.pendingViews.get( n4 );
				File doubleLine = new File( pdfName );
				if ( doubleLine.isFile() ) {
					doubleLine.delete();
				}
				++n4;
			}
			String pdfName2 = ErrorReporter.describe( paCont2 );
			ErrorReporter.report( 1020200000, 1020200003, pdfName2 );
			ErrorReporter.report( String.valueOf( 1020200003 ), pdfName2, "", "", true );
			return false;
		}
		catch ( Throwable pp2 ) {
			// Any other failure is only reported; files already written are kept.
			ErrorReporter.report( 1020200000, 1020200003, ErrorReporter.describe( pp2 ) );
			return false;
		}
	}
}
