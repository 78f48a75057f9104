/*
 * Gives report scripts a function-style interface over one report node, its first page and its
 * data sets, through jsFunction_-prefixed methods (the naming Rhino uses when it exposes a Java
 * class as a script object). The wrapped component m_pComp comes from the base class and is cast
 * to Node, or to Shape, on each call. Every method first checks m_pComp for null and returns a
 * neutral default ("", 0, false or null) or does nothing. Lengths pass through the node's marker,
 * which converts between user units and stored units. Page settings act only on getPage(0), and
 * data-set queries are forwarded to static helpers in OZCCompCmd. Mirror margins read the current
 * gutter position, so SetGutterPosition has to run before SetMirrorMargins for the new side to
 * take effect.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.ObjectList;
import oz.util.StringSplitter;
import oz.client.FloatValue;
import oz.client.Point2;
import oz.client.Rect;
import oz.client.shape.GroupComponent;
import oz.client.shape.Node;
import oz.client.shape.Shape;

import org.mozilla.javascript.Scriptable;

/**
 * Holds no state of its own; every call reads or writes the component held by OZCmd, so several
 * wrappers over the same component see each other's changes.
 */
public class OZCReportCmd extends OZCmd{

	public OZCReportCmd()
	{
		super();
	}

	/**
	 * Hands the component to OZCmd; nothing here checks that it is a Node or a Shape, and the
	 * methods below cast to both.
	 */
	public OZCReportCmd(Object pComp)
	{
		super(pComp);
	}
	
	/**
	 * Returns the node's name as is, or "" when no component is wrapped.
	 */
	public String jsFunction_GetName()
	{
		if (m_pComp == null){
			return "";
		}

		return ((Node)m_pComp).getName();
	}
	
	/**
	 * Returns whatever string the node reports for its alignment; the code does not translate it
	 * back through the name table used by the setter below.
	 */
	public String jsFunction_GetBackgroundImageAlign()
	{
		if (m_pComp == null){
			return "";
		}
		String s = "";
		
		s = ((Node)m_pComp).getBackgroundImageAlign();
		return s;
	}

	/**
	 * Maps an alignment name to the integer code stored on the node. Code 4 is never produced, and
	 * the centred fit variants (15 to 17) come between the plain fit codes and the position codes
	 * (8 to 14). A name that matches nothing falls back to 0, the same code as "Normal". For
	 * example, "Tile" stores 3 and "Stretch" stores 0.
	 */
	public void jsFunction_SetBackgroundImageAlign(String WHAT)
	{
		if (m_pComp == null){
			return;
		}

		// The name is normalized before the comparisons, so every branch tests the normalized
		// form.
		WHAT = OZ.normalize(WHAT);

		if(OZ.compare(WHAT, "Normal") == 0){
			((Node)m_pComp).setBackgroundImageAlign(0);
		}else if(OZ.compare(WHAT, "Center") == 0){
			((Node)m_pComp).setBackgroundImageAlign(1);
		}else if(OZ.compare(WHAT, "Fit") == 0){
			((Node)m_pComp).setBackgroundImageAlign(2);
		}else if(OZ.compare(WHAT, "Tile") == 0){
			((Node)m_pComp).setBackgroundImageAlign(3);
		}else if(OZ.compare(WHAT, "FitByWidth") == 0){
			((Node)m_pComp).setBackgroundImageAlign(5);
		}else if(OZ.compare(WHAT, "FitByHeight") == 0){
			((Node)m_pComp).setBackgroundImageAlign(6);
		}else if(OZ.compare(WHAT, "Isotropic") == 0){
			((Node)m_pComp).setBackgroundImageAlign(7);
		}else if(OZ.compare(WHAT, "FitByWidth_Center") == 0){
			((Node)m_pComp).setBackgroundImageAlign(15);
		}else if(OZ.compare(WHAT, "FitByHeight_Center") == 0){
			((Node)m_pComp).setBackgroundImageAlign(16);
		}else if(OZ.compare(WHAT, "Isotropic_Center") == 0){
			((Node)m_pComp).setBackgroundImageAlign(17);
		}else if(OZ.compare(WHAT, "TopCenter") == 0){
			((Node)m_pComp).setBackgroundImageAlign(8);
		}else if(OZ.compare(WHAT, "TopRight") == 0){
			((Node)m_pComp).setBackgroundImageAlign(9);
		}else if(OZ.compare(WHAT, "MiddleLeft") == 0){
			((Node)m_pComp).setBackgroundImageAlign(10);
		}else if(OZ.compare(WHAT, "MiddleRight") == 0){
			((Node)m_pComp).setBackgroundImageAlign(11);
		}else if(OZ.compare(WHAT, "BottomLeft") == 0){
			((Node)m_pComp).setBackgroundImageAlign(12);
		}else if(OZ.compare(WHAT, "BottomCenter") == 0){
			((Node)m_pComp).setBackgroundImageAlign(13);
		}else if(OZ.compare(WHAT, "BottomRight") == 0){
			((Node)m_pComp).setBackgroundImageAlign(14);
		}
		else{
			((Node)m_pComp).setBackgroundImageAlign(0);
		}
	}

	/**
	 * Reads the flag straight from the node; false also covers the case where no component is
	 * wrapped.
	 */
	public boolean jsFunction_IsBackgroundImagePrintable()
	{
		if (m_pComp == null){
			return false;
		}

		return ((Node)m_pComp).isBackgroundImagePrintable();

	}

	public void jsFunction_SetBackgroundImagePrintable(boolean WHAT)
	{
		if (m_pComp == null){
			return;
		}

		((Node)m_pComp).setBackgroundImagePrintable(WHAT);

	}

	/**
	 * Returns the node's stored URL unchanged; "" when nothing is wrapped.
	 */
	public String jsFunction_GetBackgroundImageURL()
	{
		if (m_pComp == null){
			return "";
		}
		String s = "";
		
		s = ((Node)m_pComp).getBackgroundImageURL();
		return s;
	}

	/**
	 * The URL is normalized first and then stored as is; the code does not check that it can be
	 * reached.
	 */
	public void jsFunction_SetBackgroundImageURL(String WHAT)
	{
		if (m_pComp == null){
			return;
		}

		WHAT = OZ.normalize(WHAT);

		((Node)m_pComp).setBackgroundImageURL(WHAT);
	}
	/**
	 * Reports on the first page only; any other pages the node has are not consulted.
	 */
	public String jsFunction_GetPaperOrientation()
	{
		if (m_pComp == null){
			return "";
		}

		
		String s = "";
		// The page holds a single portrait flag, so any non-portrait state is reported as
		// "Landscape".
		if(((Node)m_pComp).getPage(0).isPortrait()){
			
			s = "Portrait";
		}else{
			
			s = "Landscape";
		}
		return s;
	}

	/**
	 * Any value other than "Portrait" after normalization, including "" or a misspelling, sets the
	 * first page to landscape.
	 */
	public void jsFunction_SetPaperOrientation(String ORIENTATION)
	{
		if (m_pComp == null){
			return;
		}

		ORIENTATION = OZ.normalize(ORIENTATION);
		((Node)m_pComp).getPage(0).setPortrait(OZ.compare(ORIENTATION, "Portrait") == 0);
		
	}

	

	
	/**
	 * Converts the stored X position into user units through the node's marker, so scripts and the
	 * layout can use different units.
	 */
	public double jsFunction_GetLeft()
	{
		if (m_pComp == null){
			return 0;
		}
		return ((Node)m_pComp).marker.toUserUnit(((Node)m_pComp).getX());
	}
	/**
	 * Converts from user units back to stored units and writes the value as the LEFT string
	 * property through setProperty instead of a direct setter. Reading it back with GetLeft gives
	 * the original number only as far as the marker conversion round-trips.
	 */
	public void jsFunction_SetLeft(double LEFT)
	{
		if (m_pComp == null)
			
		{
			return;
		}
		LEFT = ((Node)m_pComp).marker.fromUserUnit(LEFT);
		((Node)m_pComp).setProperty("LEFT" ,OZ.stringOf(LEFT));
		
	}

	/**
	 * Same conversion as GetLeft, applied to the Y position.
	 */
	public double jsFunction_GetTop()
	{
		if (m_pComp == null){return 0;
		}
		return ((Node)m_pComp).marker.toUserUnit(((Node)m_pComp).getY());
	}
	public void jsFunction_SetTop(double TOP)
	{
		if (m_pComp == null){return ;
		}
		TOP =  ((Node)m_pComp).marker.fromUserUnit(TOP);
		((Node)m_pComp).setProperty("TOP", OZ.stringOf(TOP));
	}

	/**
	 * Width in user units; the setter below writes it through the WIDTH property string after the
	 * reverse conversion.
	 */
	public double jsFunction_GetWidth()
	{
		if (m_pComp == null){return 0;
		}
		return ((Node)m_pComp).marker.toUserUnit(((Node)m_pComp).getWidth()); 
	}
	public void jsFunction_SetWidth(double WIDTH)
	{
		if (m_pComp == null){return ;
		}
		WIDTH = ((Node)m_pComp).marker.fromUserUnit(WIDTH);

		((Node)m_pComp).setProperty("WIDTH", OZ.stringOf(WIDTH));
	}

	public double jsFunction_GetHeight()
	{
		if (m_pComp == null){return 0;
		}
		return ((Node)m_pComp).marker.toUserUnit(((Node)m_pComp).getHeight());
	}
	public void jsFunction_SetHeight(double HEIGHT)
	{
		if (m_pComp == null){return ;
		}
		HEIGHT = ((Node)m_pComp).marker.fromUserUnit(HEIGHT);

		((Node)m_pComp).setProperty("HEIGHT", OZ.stringOf(HEIGHT));
	}

	

	/**
	 * Margins live on the first page as a Rect in stored units; only the left edge is converted
	 * and returned.
	 */
	public double jsFunction_GetLeftMargin()
	{
		if (m_pComp == null){
			return 0;
		}
		Rect rect = ((Node)m_pComp).getPage(0).getMargins(); 
		return ((Node)m_pComp).marker.toUserUnit(rect.left);
	}
	/**
	 * A read-modify-write on the first page's margin Rect: convert the input, replace one edge,
	 * and store the Rect again.
	 */
	public void jsFunction_SetLeftMargin(double LEFTMARGIN)
	{
		if (m_pComp == null){return ;
		}
		LEFTMARGIN = ((Node)m_pComp).marker.fromUserUnit(LEFTMARGIN);
		// Reading the current margins first carries the other three edges over unchanged, so only
		// the left one moves.
		Rect rect = ((Node)m_pComp).getPage(0).getMargins();
		rect.left = LEFTMARGIN;
		((Node)m_pComp).getPage(0).setMargins(rect);
	}
	
	/**
	 * Top edge of the first page's margins, converted to user units.
	 */
	public double jsFunction_GetTopMargin()
	{
		if (m_pComp == null){
			return 0;
		}		
		Rect rect = ((Node)m_pComp).getPage(0).getMargins(); 
		return ((Node)m_pComp).marker.toUserUnit(rect.top);
	}
	/**
	 * Same read-modify-write as SetLeftMargin, replacing only the top edge.
	 */
	public void jsFunction_SetTopMargin(double TOPMARGIN)
	{
		if (m_pComp == null){return ;
		}
		TOPMARGIN = ((Node)m_pComp).marker.fromUserUnit(TOPMARGIN);
		Rect rect = ((Node)m_pComp).getPage(0).getMargins();
		rect.top = TOPMARGIN;
		((Node)m_pComp).getPage(0).setMargins(rect);
	}
	
	/**
	 * Right edge of the first page's margins, converted to user units.
	 */
	public double jsFunction_GetRightMargin()
	{
		if (m_pComp == null){
			return 0;
		}		
		Rect rect = ((Node)m_pComp).getPage(0).getMargins(); 
		return ((Node)m_pComp).marker.toUserUnit(rect.right);
	}
	
	/**
	 * Same read-modify-write as SetLeftMargin, replacing only the right edge.
	 */
	public void jsFunction_SetRightMargin(double RIGHTMARGIN)
	{
		if (m_pComp == null){return ;
		}
		RIGHTMARGIN = ((Node)m_pComp).marker.fromUserUnit(RIGHTMARGIN);
		Rect rect = ((Node)m_pComp).getPage(0).getMargins();
		rect.right = RIGHTMARGIN;
		((Node)m_pComp).getPage(0).setMargins(rect);
	}
	
	/**
	 * Bottom edge of the first page's margins, converted to user units.
	 */
	public double jsFunction_GetBottomMargin()
	{
		if (m_pComp == null){
			return 0;
		}		
		Rect rect = ((Node)m_pComp).getPage(0).getMargins(); 
		return ((Node)m_pComp).marker.toUserUnit(rect.bottom);
	}
	
	/**
	 * Same read-modify-write as SetLeftMargin, replacing only the bottom edge.
	 */
	public void jsFunction_SetBottomMargin(double BOTTOMMARGIN)
	{
		if (m_pComp == null){return ;
		}
		BOTTOMMARGIN = ((Node)m_pComp).marker.fromUserUnit(BOTTOMMARGIN);
		Rect rect = ((Node)m_pComp).getPage(0).getMargins();
		rect.bottom = BOTTOMMARGIN;
		((Node)m_pComp).getPage(0).setMargins(rect);
	}
	
	/**
	 * The gutter is returned exactly as the page stores it; no marker conversion is applied,
	 * unlike the margin getters.
	 */
	public double jsFunction_GetGutter()
	{
		if (m_pComp == null){
			return 0;
		}		
		return ((Node)m_pComp).getPage(0).getGutter();
	}
	
	/**
	 * The value goes to the page unconverted, matching GetGutter, so the two round-trip exactly.
	 */
	public void jsFunction_SetGutter(double GUTTER)
	{
		if (m_pComp == null){return ;
		}

		
		((Node)m_pComp).getPage(0).setGutter(GUTTER);
	}
	
	/**
	 * Turns the page's integer gutter code into a name: 0 gives "Left", 1 gives "Right", and any
	 * other code also gives "Left".
	 */
	public String jsFunction_GetGutterPosition()
	{
		if (m_pComp == null){
			return "";
		}

		int gutterPosition  = ((Node)m_pComp).getPage(0).getGutterPosition();
		switch(gutterPosition)
		{
			
			case 0:
			{
				return "Left";
			}
			case 1:
			{
				return "Right";
			}
			// Codes other than 0 and 1 are reported as "Left", so this getter cannot tell them
			// apart from a real left gutter.
			default:
			{
				return "Left";
			}
		}
	}
	
	/**
	 * Sets the gutter side on the first page from a name. A value that is neither "Left" nor
	 * "Right" after normalization leaves the stored position unchanged. SetMirrorMargins reads
	 * this position, so call it first.
	 */
	public void jsFunction_SetGutterPosition(String GUTTERPOSITION)
	{
		if (m_pComp == null){return ;
		}
		GUTTERPOSITION = OZ.normalize(GUTTERPOSITION);
	
		
		// Uses exact String.equals rather than OZ.compare, so the match here is case-sensitive.
		if (GUTTERPOSITION.equals( "Left"))
		{
			((Node)m_pComp).getPage(0).setGutterPosition(0 );
		}
		else if (GUTTERPOSITION.equals( "Right"))
		{
			((Node)m_pComp).getPage(0).setGutterPosition(1 );
		}
	}
	
	/**
	 * The page's mirror type holds both the mirror flag and the gutter side; types 1 and 2 count
	 * as mirrored and every other type as not mirrored.
	 */
	public boolean jsFunction_IsMirrorMargins()
	{
		if (m_pComp == null){
			return false;
		}

		int mirrorType = ((Node)m_pComp).getPage(0).getMirrorType();

		// Types 1 and 2 are the two mirrored forms that SetMirrorMargins writes; 0 and 3 are its
		// non-mirrored forms.
		switch(mirrorType)
		{
			case 1:
			case 2:	
			{
                return true;
            }
            default:
            {
                return false;
            }
		}
	}
	/**
	 * Chooses one of four mirror types from the requested flag and the current gutter position.
	 * Mirrored with a left gutter stores 1, otherwise 2; not mirrored with a left gutter stores 0,
	 * otherwise 3. For example, with gutter position 1 and ISMIRROR false the page gets type 3.
	 */
	public void jsFunction_SetMirrorMargins(boolean ISMIRROR)
	{
		if (m_pComp == null){return ;
		}
		
		// Read at call time, so a later SetGutterPosition does not update the mirror type that was
		// already written.
		int gutterPosition  = ((Node)m_pComp).getPage(0).getGutterPosition();

		if(ISMIRROR)
		{
			// Only position 0 counts as a left gutter here; any other stored position picks the
			// right-gutter type.
			if(gutterPosition == 0)			
			{
				((Node)m_pComp).getPage(0).setMirrorType( 1);
			}
			else		
			{
				((Node)m_pComp).getPage(0).setMirrorType(2);
			}
		}
		else
		{
			// The non-mirrored choice also depends on the gutter side: 0 for a left gutter, 3 for
			// any other.
			if (gutterPosition == 0)			
			{
				((Node)m_pComp).getPage(0).setMirrorType(0);
			}
			else		
			{
				((Node)m_pComp).getPage(0).setMirrorType(3);
			}
		}
	}
	
	/**
	 * Translates the first page's numeric paper type into a name using the same table as
	 * SetPaperType, so the two round-trip for codes 1 to 14.
	 */
	public String jsFunction_GetPaperType()
	{
		if (m_pComp == null){
			return "";
		}

		int paperType = ((Node)m_pComp).getPage(0).getPaperType();

		String s = "";
		
		switch(paperType)
		{
			case 1:
			{
				s =  "A4";
				break;
			}
			case 2:
			{
				s = "A3";
				break;
			}
			case 3:
			{
				s = "B4"; 
				break;
			}
			case 4:
			{
				s = "B5JIS";
				break;
			}
			case 5:
			{
				s = "A5";
				break;
			}
			case 6:
			{
				s = "Letter";
				break;
			}
			case 7:
			{
				s = "Tabloid";
				break;
			}
			case 8:
			{
				s =  "Legal";
				break;
			}
			case 9:
			{
				s =  "Executive";
				break;
			}
			case 10:
			{
				s =  "Envelope_10";
				break;
			}
			case 11:
			{
				s =  "EnvelopeDL";
				break;
			}
			case 12:
			{
				s =  "EnvelopeC5";
				break;
			}
			case 13:
			{
				s =  "EnvelopeB5";
				break;
			}
			case 14:
			{
				s =  "EnvelopeMonarch";
				break;
			}
			// Code 0, and any code outside 1 to 14, reads back as "UserDefined".
			default:
			{
				s =  "UserDefined";
			}
		}
		return s;
	}
	

	
	/**
	 * Maps a paper name to its code on the first page. An unknown name falls back to 0, which
	 * GetPaperType reports as "UserDefined". For example, "Legal" stores 8, and "Foo" stores 0 and
	 * then reads back as "UserDefined".
	 */
	public void jsFunction_SetPaperType(String PAPERTYPE)
	{
		if (m_pComp == null){return ;
		}
		
		PAPERTYPE = OZ.normalize(PAPERTYPE);

		if(OZ.compare(PAPERTYPE, "A4"	) == 0)
		{
			((Node)m_pComp).getPage(0).setPaperType(1);
		}
		else if(OZ.compare(PAPERTYPE, "A3"	) == 0)
		{
			((Node)m_pComp).getPage(0).setPaperType(2);
		}
		else if(OZ.compare(PAPERTYPE,	"B4"		) == 0)
		{
			((Node)m_pComp).getPage(0).setPaperType(3);
		}
		else if(OZ.compare(PAPERTYPE,	"B5JIS"		) == 0)
		{
			((Node)m_pComp).getPage(0).setPaperType(4);
		}
		else if(OZ.compare(PAPERTYPE,	"A5"		) == 0)
		{
			((Node)m_pComp).getPage(0).setPaperType(5);
		}
		else if(OZ.compare(PAPERTYPE,	"Letter"		) == 0)
		{
			((Node)m_pComp).getPage(0).setPaperType(6);
		}
		else if(OZ.compare(PAPERTYPE,	"Tabloid"		) == 0)
		{
			((Node)m_pComp).getPage(0).setPaperType(7);
		}
		else if(OZ.compare(PAPERTYPE,	"Legal"			) == 0)
		{
			((Node)m_pComp).getPage(0).setPaperType(8);
		}
		else if(OZ.compare(PAPERTYPE,	"Executive"		) == 0)
		{
			((Node)m_pComp).getPage(0).setPaperType(9);
		}
		else if(OZ.compare(PAPERTYPE,	"Envelope_10"		) == 0)
		{
			((Node)m_pComp).getPage(0).setPaperType(10);
		}
		else if(OZ.compare(PAPERTYPE,	"EnvelopeDL"		) == 0)
		{
			((Node)m_pComp).getPage(0).setPaperType(11);
		}
		else if(OZ.compare(PAPERTYPE,	"EnvelopeC5"		) == 0)
		{
			((Node)m_pComp).getPage(0).setPaperType(12);
		}
		else if(OZ.compare(PAPERTYPE,	"EnvelopeB5"		) == 0)
		{
			((Node)m_pComp).getPage(0).setPaperType(13);
		}
		else if(OZ.compare(PAPERTYPE,	"EnvelopeMonarch"		) == 0)
		{
			((Node)m_pComp).getPage(0).setPaperType(14);
		}
		else// "UserDefined"
		{
			((Node)m_pComp).getPage(0).setPaperType(0);
		}
	}
	
	/**
	 * Returns the x part of the first page's paper size as stored; no marker unit conversion is
	 * applied here.
	 */
	public double jsFunction_GetPaperWidth()
	{
		if (m_pComp == null){
			return 0;
		}
		

		Point2 point2 =  ((Node)m_pComp).getPage(0).getPaperSize();
		double  d = point2.x;
		return d;

	}
	
	/**
	 * Keeps the current height and replaces only the width, storing a new Point2 instead of
	 * editing the one that was read.
	 */
	public void jsFunction_SetPaperWidth(double PAPERWIDTH)
	{
		if (m_pComp == null){return ;
		}
		Point2 point2 =  ((Node)m_pComp).getPage(0).getPaperSize();
		// The value goes in unconverted, matching GetPaperWidth.
		Point2 newPoint2 = new Point2(PAPERWIDTH, point2.y);
		((Node)m_pComp).getPage(0).setPaperSize(newPoint2);
		
	}
	
	/**
	 * Returns the y part of the first page's paper size, unconverted.
	 */
	public double jsFunction_GetPaperHeight()
	{
		if (m_pComp == null){
			return 0;
		}
		

		Point2 point2 =  ((Node)m_pComp).getPage(0).getPaperSize();
		double  d = point2.y;
		return d;
	}
	
	/**
	 * Keeps the current width and replaces only the height, in stored units.
	 */
	public void jsFunction_SetPaperHeight(double PAPERHEIGHT)
	{
		if (m_pComp == null){return ;
		}
		Point2 point2 =  ((Node)m_pComp).getPage(0).getPaperSize();
		Point2 newPoint2 = new Point2(point2.x, PAPERHEIGHT);
		((Node)m_pComp).getPage(0).setPaperSize(newPoint2);
		
		
	}
	
	/**
	 * Reads the node-level border flag, not a property of the first page.
	 */
	public boolean jsFunction_IsShowPageBorder()
	{
		if (m_pComp == null)
		{
			return false;
		}

		return ((Node)m_pComp).isShowPageBorder();
	}
	
	public void jsFunction_SetShowPageBorder(boolean ISSHOWPAGEBORDER)
	{
		if (m_pComp == null){return ;
		}
		((Node)m_pComp).setShowPageBorder(ISSHOWPAGEBORDER);
	}
	
	
	/**
	 * Resolves a data-set value for this shape by forwarding to OZCCompCmd with the shape and its
	 * marker.
	 */
	public Object jsFunction_GetDataSetValue(String dataKey, Object VARCOLNUM, Object FORCTL)
	{
		if(m_pComp == null)
		{
			return null;
		}
		
		dataKey = OZ.normalize(dataKey);
		
		// Missing or unconvertible script arguments are replaced here by the defaults passed to
		// OZ.asInt and OZ.asBoolean: -1 for the column number and false for the control flag.
		int varColNum = OZ.asInt(null, VARCOLNUM, -1);
		boolean forCtl = OZ.asBoolean(null, FORCTL, false);

        // The final -1 is passed straight through to the helper; its meaning lives in OZCCompCmd.
        return OZCCompCmd.GetDataSetValue_s(dataKey, (Shape)m_pComp, ((Node)m_pComp).marker, varColNum, forCtl, -1);
	}
	
	/**
	 * SUM, AVG, MAX and MIN all follow the same pattern: normalize the key, then pass the raw
	 * column and row arguments on to the matching OZCCompCmd helper without converting them here.
	 */
	public double jsFunction_GetDataSetSUM(String dataKey, Object RCOLNUM, Object RNUM)
	{
		if(m_pComp == null)
		{
			return 0;
		}
		
		dataKey = OZ.normalize(dataKey);

        return OZCCompCmd.GetDataSetSUM_s(dataKey, (Shape)m_pComp, ((Node)m_pComp).marker, RCOLNUM, RNUM);
	}
	
	
	public double jsFunction_GetDataSetAVG(String dataKey, Object RCOLNUM, Object RNUM)
	{
		if(m_pComp == null)
		{
			return 0;
		}
		
		dataKey = OZ.normalize(dataKey);

        return OZCCompCmd.GetDataSetAVG_s(dataKey, (Shape)m_pComp, ((Node)m_pComp).marker, RCOLNUM, RNUM);
	}
	
	public double jsFunction_GetDataSetMAX(String dataKey, Object RCOLNUM, Object RNUM)
	{
		if(m_pComp == null)
		{
			return 0;
		}
		dataKey = OZ.normalize(dataKey);

        return OZCCompCmd.GetDataSetMAX_s(dataKey, (Shape)m_pComp, ((Node)m_pComp).marker, RCOLNUM, RNUM);
	}
	
	public double jsFunction_GetDataSetMIN(String dataKey, Object RCOLNUM, Object RNUM)
	{
		if(m_pComp == null)
		{
			return 0;
		}
		
		dataKey = OZ.normalize(dataKey);

        return OZCCompCmd.GetDataSetMIN_s(dataKey, (Shape)m_pComp, ((Node)m_pComp).marker, RCOLNUM, RNUM);
	}
	
	/**
	 * The TARGET value to count is passed on untouched, together with this shape and its marker.
	 */
	public int jsFunction_GetDataSetFREQ(String dataKey, Object TARGET, Object RCOLNUM	, Object RNUM)
	{
		if(m_pComp == null)
		{
			return 0;
		}
		
		dataKey = OZ.normalize(dataKey);

        return OZCCompCmd.GetDataSetFREQ_s(dataKey, TARGET, (Shape)m_pComp, ((Node)m_pComp).marker, RCOLNUM, RNUM);
	}
	
	/**
	 * Unlike the calls above, the first argument is passed as a raw Object and is not normalized.
	 */
	public double jsFunction_GetDataSetCNT(Object target, Object rColNum, Object rNum)
	{
		if(m_pComp == null)
		{
			return 0;
		}

        return OZCCompCmd.GetDataSetCNT_s(target, (Shape)m_pComp, ((Node)m_pComp).marker, rColNum, rNum);
	}
	
	
	/**
	 * The key is forwarded as a raw Object, with no normalization; 0 when no component is wrapped.
	 */
	public int jsFunction_GetDataSetRowCount(Object dataKey)
	{
		if(m_pComp == null)
		{
			return 0;
		}

        return OZCCompCmd.GetDataSetRowCount_s(dataKey, (Shape)m_pComp, ((Node)m_pComp).marker);
	}
	
	public int jsFunction_GetDataSetRowIndex(Object dataKey)
	{
		if(m_pComp == null)
        {
        	return 0;
        }

        return OZCCompCmd.GetDataSetRowIndex_s(dataKey, (Shape)m_pComp, ((Node)m_pComp).marker);
	}
	
	/**
	 * Returns the marker's script object; null is returned both when nothing is wrapped and when
	 * the node has no marker.
	 */
	public Scriptable jsFunction_GetReportTemplate()
	{
		if(m_pComp == null || ((Node)m_pComp).marker == null)
		{
			return null;
		}

		return ((Node)m_pComp).marker.getScriptObject(true);
	}
	
	
	/**
	 * Returns the owning report's script object after the marker check. The report is looked up
	 * twice, once for the null test and once for the result.
	 */
	public Scriptable jsFunction_GetReport()
	{
		if(m_pComp == null || ((Node)m_pComp).getReport() == null)
		{
			return null;
		}
		
		((Node)m_pComp).marker.checkModifiable(33554458);
		return ((Node)m_pComp).getReport().getScriptObject(true);
	}
	
	
	/**
	 * Runs the same marker check as GetReport before returning the parent's script object; null
	 * when there is no parent.
	 */
	public Scriptable jsFunction_GetParent()
	{
		if(m_pComp == null || ((Node)m_pComp).getParent() == null)
		{
			return null;
		}
		
		((Node)m_pComp).marker.checkModifiable(33554458);
		return ((Node)m_pComp).getParent().getScriptObject(true);
	}
	
	/**
	 * The trailing -1 and the normalized key are passed to the helper in the same way as in
	 * GetDataSetValue.
	 */
	public boolean jsFunction_IsDataSetValueNull(String dataKey, Object FORCTL)
	{
		if(m_pComp == null)
			return false;
		
		dataKey = OZ.normalize(dataKey);
		
		boolean forCtl = OZ.asBoolean(null,FORCTL, false);
		
		return OZCCompCmd.IsDataSetValueNull_s(dataKey, (Shape)m_pComp,((Node) m_pComp).marker, forCtl, -1);
	}
	
	/**
	 * User values are stored in the marker's userValues map, keyed by the node's user key, so
	 * nodes sharing a marker and key see the same value.
	 */
	public Object jsFunction_GetUserValue()
	{
		if(m_pComp == null)
			return null;
		return ((Node)m_pComp).marker.userValues.get(((Node)m_pComp).getUserKey());
	}
	
	/**
	 * After the map is updated the marker is refreshed, so the new value shows without any further
	 * call from the script.
	 */
	public void jsFunction_SetUserValue(Object value)
	{
		if(m_pComp == null)
			return;
		
		((Node)m_pComp).marker.userValues.put(((Node)m_pComp).getUserKey(), value);
		
		((Shape)m_pComp).marker.refresh();
	}
	
	/**
	 * The key is forwarded unnormalized as an Object, like GetDataSetRowCount.
	 */
	public boolean jsFunction_IsDataSetLastRow(Object dataKey)
	{
		if(m_pComp == null)
			return false;

        return OZCCompCmd.IsDataSetLastRow_s(dataKey, (Shape)m_pComp, ((Node)m_pComp).marker);
	}
	
	/**
	 * The modifiability check runs even for this read, before the node's enabled state is
	 * returned.
	 */
	public boolean jsFunction_IsEnable()
	{
		if(m_pComp != null)
		{
			((Node)m_pComp).marker.checkModifiable(33554434);
			return ((Node)m_pComp).isEnabled();
		}
		
		return false;
	}
	
	
	/**
	 * The check runs before the state changes, so whatever checkModifiable does on a refusal
	 * happens before the node is touched.
	 */
	public void jsFunction_SetEnable(boolean ozBool)
	{
		if(m_pComp != null)
		{
			((Node)m_pComp).marker.checkModifiable(33554434);
			((Node)m_pComp).setEnabled(ozBool);
		}
	}
	
	/**
	 * Joins the node's binding order with commas; an absent or empty list gives "".
	 */
	public String jsFunction_GetBindingOrderList()
	{
		if(m_pComp == null)
		{
			return "";
		}

		ObjectList list = ((Node)m_pComp).getBindingOrder();
		
		if(list == null || list.size() == 0)
		{
			return "";
		}
		
		return StringSplitter.join(",", list);
	}
	
	/**
	 * Rebuilds the binding order from a comma list, keeping only names already in the node's
	 * current order, in the order the script gives them. For example, a current order [a,b,c] with
	 * WHAT "c,x,a" gives [c,a]. Unknown names are dropped, and a name repeated in WHAT is added
	 * once for each time it appears.
	 */
	public void jsFunction_SetBindingOrderList(String WHAT)
	{
		if(m_pComp == null)
		{
			return;
		}
		
		WHAT = OZ.normalize(WHAT);

		((Node)m_pComp).marker.checkModifiable(8);
		// Read before being replaced; when it is null every requested name is dropped and an empty
		// order is stored.
		ObjectList bindingList = ((Node)m_pComp).getBindingOrder();
		String[] whatParts = StringSplitter.split(",", WHAT);
		ObjectList tempForSetList = new ObjectList(String.class);
		for(int i=0; i<whatParts.length; i++)
		{
			// Each part is normalized separately, so the split pieces are compared in normalized
			// form.
			String aWhat = OZ.normalize(whatParts[i]);
			if(bindingList != null)
			{
				// A linear scan per requested name; the break stops after the first match so one
				// part adds at most one entry.
				for(int j=0; j<bindingList.size(); j++)
				{
					if(((String)bindingList.get(j)).equals(aWhat))
					{
						tempForSetList.add(aWhat);
						break;
					}
				}
			}
		}
		// The kept names are joined with this separator literal rather than a comma, because that
		// joined string is the form handed to setBindingOrder.
		String setText = StringSplitter.join("#%$oz*&^", (String[])tempForSetList.toArray());
		((Node)m_pComp).setBindingOrder(setText, false);
	}
	
	/**
	 * Returns the thickness as text through OZ.stringOf; the setters for the four sides accept any
	 * script value and convert it with ChangeVariantToBorderThick.
	 */
	public String jsFunction_GetLeftBorderThickness()
	{
		if(m_pComp == null)
			return "";
		return OZ.stringOf(((Node)m_pComp).getLeftBorderThickness());
	}
	
	
	/**
	 * The conversion of the loose script value into a thickness is left to OZCCompCmd.
	 */
	public void jsFunction_SetLeftBorderThickness(Object value)
	{
		if(m_pComp != null)
			((Node)m_pComp).setLeftBorderThickness(OZCCompCmd.ChangeVariantToBorderThick(value));
	}
	
	
	public String jsFunction_GetTopBorderThickness()
	{
		if(m_pComp == null)
			return "";
		return OZ.stringOf(((Node)m_pComp).getTopBorderThickness());
	}
	
	public void jsFunction_SetTopBorderThickness(Object value)
	{
		if(m_pComp != null)
			((Node)m_pComp).setTopBorderThickness(OZCCompCmd.ChangeVariantToBorderThick(value));
	}
	
	public String jsFunction_GetRightBorderThickness()
	{
		if(m_pComp == null)
			return "";
		return OZ.stringOf(((Node)m_pComp).getRightBorderThickness());
	}
	
	public void jsFunction_SetRightBorderThickness(Object value)
	{
		if(m_pComp != null)
			((Node)m_pComp).setRightBorderThickness(OZCCompCmd.ChangeVariantToBorderThick(value));
	}
	
	
	public String jsFunction_GetBottomBorderThickness()
	{
		if(m_pComp == null)
			return "";
		return OZ.stringOf(((Node)m_pComp).getBottomBorderThickness());
	}
	public void jsFunction_SetBottomBorderThickness(Object value)
	{
		if(m_pComp != null)
			((Node)m_pComp).setBottomBorderThickness(OZCCompCmd.ChangeVariantToBorderThick(value));
	}
	
	
	/**
	 * Dash patterns are read back as text through OZ.stringOf.
	 */
	public String jsFunction_GetLeftBorderDash()
	{
		if(m_pComp == null)
			return "";
		return OZ.stringOf(((Node)m_pComp).getLeftBorderDash());
	}
	
	/**
	 * The normalized string is parsed by FloatValue, so the same text format applies to all four
	 * sides.
	 */
	public void jsFunction_SetLeftBorderDash(String value)
	{
		if(m_pComp != null)
		{
			value = OZ.normalize(value);
			((Node)m_pComp).setLeftBorderDash(new FloatValue(value));
		}
	}
	
	public String jsFunction_GetTopBorderDash()
	{
		if(m_pComp == null)
			return "";
		return OZ.stringOf(((Node)m_pComp).getTopBorderDash());
	}
	
	public void jsFunction_SetTopBorderDash(String value)
	{
		if(m_pComp != null)
		{
			value = OZ.normalize(value);
			((Node)m_pComp).setTopBorderDash(new FloatValue(value));
		}
	}
	
	public String jsFunction_GetRightBorderDash()
	{
		if(m_pComp == null)
			return "";
		return OZ.stringOf(((Node)m_pComp).getRightBorderDash());
	}
	
	
	public void jsFunction_SetRightBorderDash(String value)
	{
		if(m_pComp != null)
		{
			value = OZ.normalize(value);
			((Node)m_pComp).setRightBorderDash(new FloatValue(value));
		}
	}
	
	public String jsFunction_GetBottomBorderDash()
	{
		if(m_pComp == null)
			return "";
		return OZ.stringOf(((Node)m_pComp).getBottomBorderDash());
	}
	
	public void jsFunction_SetBottomBorderDash(String value)
	{
		if(m_pComp != null)
		{
			value = OZ.normalize(value);
			((Node)m_pComp).setBottomBorderDash(new FloatValue(value));
		}
	}
	
	/**
	 * Dash offsets are plain doubles, read and written with no marker unit conversion.
	 */
	public double jsFunction_GetLeftBorderDashOffset()
	{
		if(m_pComp == null)
			return 0;
		
		return ((Node)m_pComp).getLeftBorderDashOffset();
	}
	
	public void jsFunction_SetLeftBorderDashOffset(double value)
	{
		if(m_pComp != null)
			((Node)m_pComp).setLeftBorderDashOffset(value);
	}
	
	public double jsFunction_GetTopBorderDashOffset()
	{
		if(m_pComp == null)
			return 0;
		
		return ((Node)m_pComp).getTopBorderDashOffset();
	}
	
	public void jsFunction_SetTopBorderDashOffset(double value)
	{
		if(m_pComp != null)
			((Node)m_pComp).setTopBorderDashOffset(value);
	}
	
	public double jsFunction_GetRightBorderDashOffset()
	{
		if(m_pComp == null)
			return 0;
		
		return ((Node)m_pComp).getRightBorderDashOffset();
	}
	
	public void jsFunction_SetRightBorderDashOffset(double value)
	{
		if(m_pComp != null)
			((Node)m_pComp).setRightBorderDashOffset(value);
	}
	
	public double jsFunction_GetBottomBorderDashOffset()
	{
		if(m_pComp == null)
			return 0;
		
		return ((Node)m_pComp).getBottomBorderDashOffset();
	}
	
	public void jsFunction_SetBottomBorderDashOffset(double value)
	{
		if(m_pComp != null)
			((Node)m_pComp).setBottomBorderDashOffset(value);
	}
	
	/**
	 * The freeze pane is a public Rect field on the first page, stored in internal units and
	 * converted to user units on the way out.
	 */
	public double jsFunction_GetLeftFreezePaneSize()
	{
		if(m_pComp == null)
		{
			return 0;
		}

		Rect freezePaneRect = ((Node)m_pComp).getPage(0).freezePane;
		return ((Node)m_pComp).marker.toUserUnit(freezePaneRect.left);
	}
	/**
	 * Converts the input to stored units, then replaces only the left edge of the first page's
	 * freeze-pane Rect.
	 */
	public void jsFunction_SetLeftFreezePaneSize(double WHAT)
	{
		if(m_pComp == null)
		{
			return;
		}

		double leftFreeze = ((Node)m_pComp).marker.fromUserUnit(WHAT);
		Rect freezePaneRect = ((Node)m_pComp).getPage(0).freezePane;
		// The Rect is assigned back to the field afterwards, so the change is stored even if the
		// page hands out its Rect differently later.
		freezePaneRect.left = leftFreeze;
		((Node)m_pComp).getPage(0).freezePane = freezePaneRect;
	}
	
	/**
	 * Top edge of the first page's freeze pane, converted to user units.
	 */
	public double jsFunction_GetTopFreezePaneSize()
	{
		if(m_pComp == null)
		{
			return 0;
		}

		Rect freezePaneRect = ((Node)m_pComp).getPage(0).freezePane;
		return ((Node)m_pComp).marker.toUserUnit(freezePaneRect.top);
	}
	/**
	 * Same read-modify-write as SetLeftFreezePaneSize, replacing only the top edge.
	 */
	public void jsFunction_SetTopFreezePaneSize(double WHAT)
	{
		if(m_pComp == null)
		{
			return;
		}

		double topFreeze = ((Node)m_pComp).marker.fromUserUnit(WHAT);
		Rect freezePaneRect = ((Node)m_pComp).getPage(0).freezePane;
		freezePaneRect.top = topFreeze;
		((Node)m_pComp).getPage(0).freezePane = freezePaneRect;
	}
	/**
	 * Right edge of the first page's freeze pane, converted to user units.
	 */
	public double jsFunction_GetRightFreezePaneSize()
	{
		if(m_pComp == null)
		{
			return 0;
		}

		Rect freezePaneRect = ((Node)m_pComp).getPage(0).freezePane;
		return ((Node)m_pComp).marker.toUserUnit(freezePaneRect.right);
	}
	/**
	 * Same read-modify-write as SetLeftFreezePaneSize, replacing only the right edge.
	 */
	public void jsFunction_SetRightFreezePaneSize(double WHAT)
	{
		if(m_pComp == null)
		{
			return;
		}
		
		double rightFreeze = ((Node)m_pComp).marker.fromUserUnit(WHAT);
		Rect freezePaneRect = ((Node)m_pComp).getPage(0).freezePane;
		freezePaneRect.right = rightFreeze;
		((Node)m_pComp).getPage(0).freezePane = freezePaneRect;
	}
	/**
	 * Bottom edge of the first page's freeze pane, converted to user units.
	 */
	public double jsFunction_GetBottomFreezePaneSize()
	{
		if(m_pComp == null)
		{
			return 0;
		}

		Rect freezePaneRect = ((Node)m_pComp).getPage(0).freezePane;
		return ((Node)m_pComp).marker.toUserUnit(freezePaneRect.bottom);
	}
	/**
	 * Same read-modify-write as SetLeftFreezePaneSize, replacing only the bottom edge.
	 */
	public void jsFunction_SetBottomFreezePaneSize(double WHAT)
	{
		if(m_pComp == null)
		{
			return;
		}

		double bottomFreeze = ((Node)m_pComp).marker.fromUserUnit(WHAT);
		Rect freezePaneRect = ((Node)m_pComp).getPage(0).freezePane;
		freezePaneRect.bottom = bottomFreeze;
		((Node)m_pComp).getPage(0).freezePane = freezePaneRect;
	}
	
	/**
	 * Radii come back as the toString of the stored object; all four corner setters convert the
	 * script value with ChangeVariantToBorderRadius.
	 */
	public String jsFunction_GetTopLeftBorderRadius()
	{
		if(m_pComp == null)
		{
			return "";
		}

        return ((Node)m_pComp).getTopLeftBorderRadius().toString();
	}
	
	/**
	 * Accepts any script value; turning it into a radius is left to OZCCompCmd.
	 */
	public void jsFunction_SetTopLeftBorderRadius(Object WHAT)
	{
		if(m_pComp == null)
		{
			return;
		}

		((Node)m_pComp).setTopLeftBorderRadius(OZCCompCmd.ChangeVariantToBorderRadius(WHAT));
	}
	
	
	public String jsFunction_GetTopRightBorderRadius()
	{
		if(m_pComp == null)
		{
			return "";
		}

	    return ((Node)m_pComp).getTopRightBorderRadius().toString();
	}
	
	
	public void jsFunction_SetTopRightBorderRadius(Object WHAT)
	{
		if(m_pComp == null)
		{
			return;
		}

        ((Node)m_pComp).setTopRightBorderRadius(OZCCompCmd.ChangeVariantToBorderRadius(WHAT));
	}
	
	
	public String jsFunction_GetBottomRightBorderRadius()
	{
		if(m_pComp == null)
		{
			return "";
		}

        return ((Node)m_pComp).getBottomRightBorderRadius().toString();
	}
	
	public void jsFunction_SetBottomRightBorderRadius(Object WHAT)
	{
		if(m_pComp == null)
		{
			return;
		}

		((Node)m_pComp).setBottomRightBorderRadius(OZCCompCmd.ChangeVariantToBorderRadius(WHAT));
	}
	
	
	public String jsFunction_GetBottomLeftBorderRadius()
	{
		if(m_pComp == null)
		{
			return "";
		}

        return ((Node)m_pComp).getBottomLeftBorderRadius().toString();
	}
	
	
	public void jsFunction_SetBottomLeftBorderRadius(Object WHAT)
	{
		if(m_pComp == null)
		{
			return;
		}
		
		((Node)m_pComp).setBottomLeftBorderRadius(OZCCompCmd.ChangeVariantToBorderRadius(WHAT));
	}
	
	
	/**
	 * Reads the hidden flag directly, with no modifiability check, unlike SetHidden.
	 */
	public boolean jsFunction_IsHidden()
	{
		if(m_pComp == null)
		{
			return false;
		}

		return ((Node)m_pComp).isHidden();
	}
	
	/**
	 * The hidden flag changes only after checkModifiable(8) has run.
	 */
	public void jsFunction_SetHidden(boolean WHAT)
	{
		if(m_pComp == null)
		{
			return;
		}

		((Node)m_pComp).marker.checkModifiable(8);
		((Node)m_pComp).setHidden(WHAT);
	}
	
	
	/**
	 * Looks for a component by name, starting from this shape and moving outward through its
	 * parents. At each level a matching name wins at once; otherwise a group component is searched
	 * inside, and the first hit there ends the walk. Reaching the top without a match returns
	 * null.
	 */
	public Scriptable jsFunction_GetComponentByName(String componentName)
	{ 
		if(((Shape)m_pComp) == null)
		{
			return null;
		}

		componentName = OZ.normalize(componentName);

		((Shape)m_pComp).marker.checkModifiable(33554458);

		// The walk starts at the wrapped shape itself, so a script asking for its own name gets
		// its own script object back.
		Shape now = ((Shape)m_pComp);
		Shape subComp = null;

		String name = componentName;
		// Walk up the parent chain, also searching inside group components
		while(now != null)
		{
			// Names are compared with exact String.equals after normalizing the argument.
			if(now.getName().equals(name))
				return now.getScriptObject(true);
			else if(now instanceof GroupComponent)
			{
				// A hit inside a group stops the upward walk, so a nearer group's match hides one
				// higher up the chain.
				subComp = ((GroupComponent)now).findComponent(name);

				if(subComp != null)
					break;
			}

			// getParent returning null ends the loop, so the walk stops at the root without a
			// match.
			now = now.getParent();
		}

		// Only a match found inside a group gets here; a direct name match has already returned.
		if(subComp != null)
			return subComp.getScriptObject(true);

		return null;
	}
	
	/**
	 * Reads the node's flag directly, with no modifiability check.
	 */
	public boolean jsFunction_IsBindAsOnePage()
	{
		if(m_pComp == null)
			return false;

		boolean value = ((Node)m_pComp).isBindAsOnePage();
		return value;
	}
	
	/**
	 * Like SetHidden, the flag changes only after checkModifiable(8) has run.
	 */
	public void jsFunction_SetBindAsOnePage(boolean WHAT)
	{
		if(m_pComp == null)
		{
			return;
		}

		((Node)m_pComp).marker.checkModifiable(8);
		((Node)m_pComp).setBindAsOnePage(WHAT);
	}

}
