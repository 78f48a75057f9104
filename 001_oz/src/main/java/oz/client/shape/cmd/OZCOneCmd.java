/*
 * Exposes one component's properties to scripts through jsFunction_ methods, the Rhino naming
 * pattern for script-visible functions. Each method translates between script strings, booleans
 * and user-unit numbers on one side and the component's integer codes and internal units on the
 * other. Most enum-like properties pair a getter that maps stored codes to names with a setter
 * that maps the same names back, so a name read from one can be written to the other; unmatched
 * names mostly leave the stored code alone. Setters that change text metrics or geometry call
 * invalidateLayout before refresh so the next layout pass measures again. Size and font
 * measurements either borrow the marker's screen context or build a temporary Context and dispose
 * it afterwards.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.script.core.ObjectContext;
import oz.client.Point2;
import oz.client.Rect;
import oz.client.FloatValue;
import oz.client.graphics.Context;
import oz.client.shape.ButtonElement;
import oz.client.shape.ComponentTypes;
import oz.client.shape.EnumCodec;
import oz.client.shape.ImageShape3;
import oz.client.shape.Marker;
import oz.client.shape.Shape;
import oz.client.util.DateTimeValue;
import oz.client.text.TextCollector;

import org.mozilla.javascript.Scriptable;

/**
 * Script-facing wrapper around one component held in m_pComp, which is cast to both Shape and
 * ButtonElement and so must be both. When m_pComp is null, every getter returns a neutral default
 * and every setter does nothing. Setters call checkModifiable on the marker
 * with a mask before changing anything. Afterwards they refresh or repaint so the change shows.
 */
public class OZCOneCmd extends OZCCompCmd {

    /**
     * Hands o to the OZCOneCmd superclass constructor. Every method below reads the component only
     * through the inherited m_pComp field and casts it to Shape or ButtonElement on each use.
     */
    public OZCOneCmd(Object o) {
        super(o);
    }

    /**
     * A no-argument form that sets nothing itself, so m_pComp holds whatever OZCCompCmd leaves
     * there until it is assigned.
     */
    public OZCOneCmd() {}

    // *** Format ***/////////////////////
    public String jsFunction_GetFormat()
    {
        // Returns the format exactly as stored. When SetFormat replaced a user-defined label from
        // the marker's table, the replaced text comes back here, not the label the script passed.
        if( m_pComp == null )   return "";
        return ((oz.client.shape.ButtonElement)m_pComp).getFormat();
    }
    public void jsFunction_SetFormat( String sFormatName )
    {
        if( m_pComp == null )   return;
        
        // The label goes through OZ.normalize first, and the prefix test, the table lookup and the
        // stored value all use that result rather than the raw argument.
        String lowerCaseLabel = OZ.normalize(sFormatName);
        
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        // Only a label that starts with "userdefined_" at index 0 is looked up in the marker's
        // user-defined format table. Example: if the table maps "userdefined_money" to "X", the
        // stored format becomes "X". A prefixed label that is not a key, a null table, or any
        // label without the prefix is stored as it stands.
        if( lowerCaseLabel.indexOf("userdefined_") == 0) {
            oz.base.json.JsonObject pUserDefinedTable = ((Shape) m_pComp).marker.getUserDefinedFormats();
            if( pUserDefinedTable != null ) {
                if( pUserDefinedTable.has(lowerCaseLabel) ) {
                    String CorrectedLabel = pUserDefinedTable.get(lowerCaseLabel).asString();
                    ((oz.client.shape.ButtonElement)m_pComp).setFormat(CorrectedLabel);
                }
                else
                    ((oz.client.shape.ButtonElement)m_pComp).setFormat(lowerCaseLabel);
            }
            else
                ((oz.client.shape.ButtonElement)m_pComp).setFormat(lowerCaseLabel);
        }
        else        
            ((oz.client.shape.ButtonElement)m_pComp).setFormat(lowerCaseLabel);

        ((Shape) m_pComp).refresh(false);
    }
    /**
     * Applies the format already set on the component and refreshes with 15, the same refresh
     * argument SetValue uses after a successful change. It does not take a format name, so call
     * SetFormat first to change which format is applied.
     */
    public void jsFunction_ApplyFormat()
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);
        ((oz.client.shape.ButtonElement)m_pComp).applyFormat();
        ((Shape) m_pComp).refresh(true, 15);
    }
    /**
     * Only drawing type 5, which GetDrawingType reports as "UserComponent", keeps a
     * CustomPropertyStore. Any other drawing type, or a type-5 component whose store
     * SetCustomProperty has not yet created, gives "".
     */
    public String jsFunction_GetCustomProperty( String sPropName )
    {
        if( m_pComp == null )   return "";

        String sLowerCase_PropName = OZ.normalize(sPropName);

        String retval = "";
        if( ((ButtonElement) m_pComp).getDrawingType() == 5) {
            oz.client.shape.CustomPropertyStore pStore = (oz.client.shape.CustomPropertyStore)((ButtonElement) m_pComp).customProperties;
            if( pStore == null )
                retval = "";
            else {
                // The store's result is turned into text with toString, so scripts receive
                // whatever string form that stored property prints as.
                retval = pStore.getProperty(sLowerCase_PropName).toString();
            }
        }
        return retval;
    }
    /**
     * Both the name and the value go through OZ.normalize before use. The permission check runs
     * before any work, and refresh(true) runs at the end even when the drawing type is not 5 and
     * nothing was stored.
     */
    public void jsFunction_SetCustomProperty( String sPropName, String sValue )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);
    
        String sLowerCase_PropName = OZ.normalize(sPropName);
        String sConverted_PropValue = OZ.normalize(sValue);
    
        if( ((ButtonElement) m_pComp).getDrawingType() == 5) {
            oz.client.shape.CustomPropertyStore pStore = (oz.client.shape.CustomPropertyStore)((ButtonElement) m_pComp).customProperties;
            // The store is created on the first write. It is initialized from the marker's host
            // window, resource loader and report context, the component's user class and the
            // environment's component factory, then attached to the component so later reads and
            // writes reuse it.
            if( pStore == null ) {
                pStore = new oz.client.shape.CustomPropertyStore();
                pStore.initialize(((Shape) m_pComp).marker.getHostWindow(), 
                             ((Shape) m_pComp).marker.getResourceLoader(), 
                             ((ButtonElement) m_pComp).getUserClass(),
                             ((ButtonElement) m_pComp).marker.getReportContext(),
                             ((Shape) m_pComp).marker.environment.componentFactory);
                ((ButtonElement) m_pComp).customProperties = pStore;
            }
            // values starting with '#' need the shared references
            if( OZ.substring(sConverted_PropValue, 0, 1).toLowerCase().equals("#") == true ) {
                // References are passed to the store only for a value whose first character is
                // '#', and only when the report context holds at least one; with an empty list the
                // store's references stay as they were.
                if( ((Shape) m_pComp).marker.getReportContext().references.size() > 0 ) {
                    pStore.setReferences( ((Shape) m_pComp).marker.getReportContext().references );
                }
            }
            // The property is written last, after the store exists and any references have been
            // handed over.
            pStore.setProperty(sLowerCase_PropName, sConverted_PropValue);
        }
        ((Shape) m_pComp).refresh(true);
    }
    
    // *** Size ***////////////////////////////////
    private Point2 GetPreferedSize()
    {
        // The empty Point2 is only a placeholder; every branch below replaces it with the measured
        // size.
        Point2 sz = new Point2();
        // Mode flag bits 2 and 0x2000000 each select measuring with the marker's existing screen
        // context. When neither is set, a temporary Context is built from the environment's device
        // and font registry with the marker's resolution and scale. All three branches pass the
        // same 51 and false to measurePreferredSize, so only the drawing context differs.
        int fg = ((Shape) m_pComp).marker.getModeFlags();
        if( (fg&2) != 0 )
            sz = ((oz.client.shape.ButtonElement)m_pComp).measurePreferredSize(((Shape) m_pComp).marker.getScreenContext(), 51, false);
        else if( (fg&0x2000000) != 0 )
            sz = ((oz.client.shape.ButtonElement)m_pComp).measurePreferredSize(((Shape) m_pComp).marker.getScreenContext(), 51, false);
        else {
            // This Context is created here and disposed right after measuring. The screen context
            // used by the other two branches is not disposed in this method.
            Context r = new Context(null, ((Shape) m_pComp).marker.environment.device, false, ((Shape) m_pComp).marker.getResolution(), ((Shape) m_pComp).marker.environment.fontRegistry, ((Shape) m_pComp).marker.getScale());
            sz = ((oz.client.shape.ButtonElement)m_pComp).measurePreferredSize(r, 51, false);
            r.dispose();
        }
        return sz;
    }
    public double jsFunction_GetPreferedWidth()
    {
        if( m_pComp == null )   return 0.0;
        // The measured width is in internal units and is converted with toUserUnit, the same
        // conversion the margin and gap getters apply. With no component it returns 0.0 without
        // measuring.
        Point2 sz = GetPreferedSize();
        return ((Shape) m_pComp).marker.toUserUnit(sz.x);
    }
    public double jsFunction_GetPreferedHeight()
    {
        if( m_pComp == null )   return 0.0;
       // Runs the same measurement as the width and converts only the y part, so reading both
       // width and height measures the component twice.
       Point2 sz = GetPreferedSize();
       return ((oz.client.shape.ButtonElement)m_pComp).marker.toUserUnit(sz.y);
    }
    public double jsFunction_GetBottomInternalMargin()
    {
        if( m_pComp == null )   return 0.0;
        // Margins are stored in internal units and converted to user units on the way out,
        // matching the fromUserUnit conversion in the setter, so scripts always work in one unit
        // for all four sides.
        return ((oz.client.shape.ButtonElement)m_pComp).marker.toUserUnit(((oz.client.shape.ButtonElement)m_pComp).getBottomInternalMargin());
    }
    public void jsFunction_SetBottomInternalMargin( double fValue )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
        // The script value is in user units and is converted to internal units before storing.
        // invalidateLayout(61440) then refresh(true) follow; the top, left and right margin
        // setters below use this same sequence and mask.
        fValue = ((oz.client.shape.ButtonElement)m_pComp).marker.fromUserUnit(fValue);
        ((oz.client.shape.ButtonElement)m_pComp).setBottomInternalMargin(fValue);
        ((Shape) m_pComp).invalidateLayout(61440);
        ((Shape) m_pComp).refresh(true);
    }
    public double jsFunction_GetTopInternalMargin()
    {
        if( m_pComp == null )   return 0.0;
        return ((oz.client.shape.ButtonElement)m_pComp).marker.toUserUnit(((oz.client.shape.ButtonElement)m_pComp).getTopInternalMargin());
    }
    public void jsFunction_SetTopInternalMargin( double fValue )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
        fValue = ((oz.client.shape.ButtonElement)m_pComp).marker.fromUserUnit(fValue);
        ((oz.client.shape.ButtonElement)m_pComp).setTopInternalMargin(fValue);
        ((Shape) m_pComp).invalidateLayout(61440);
        ((Shape) m_pComp).refresh(true);
    }
    public double jsFunction_GetLeftInternalMargin()
    {
        if( m_pComp == null )   return 0.0;
        return ((oz.client.shape.ButtonElement)m_pComp).marker.toUserUnit(((oz.client.shape.ButtonElement)m_pComp).getLeftInternalMargin());
    }
    public void jsFunction_SetLeftInternalMargin( double fValue )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
        fValue = ((oz.client.shape.ButtonElement)m_pComp).marker.fromUserUnit(fValue);
        ((oz.client.shape.ButtonElement)m_pComp).setLeftInternalMargin(fValue);
        ((Shape) m_pComp).invalidateLayout(61440);
        ((Shape) m_pComp).refresh(true);
    }
    public double jsFunction_GetRightInternalMargin()
    {
        if( m_pComp == null )   return 0.0;
        return ((oz.client.shape.ButtonElement)m_pComp).marker.toUserUnit(((oz.client.shape.ButtonElement)m_pComp).getRightInternalMargin());
    }
    public void jsFunction_SetRightInternalMargin( double fValue )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
        fValue = ((oz.client.shape.ButtonElement)m_pComp).marker.fromUserUnit(fValue);
        ((oz.client.shape.ButtonElement)m_pComp).setRightInternalMargin(fValue);
        ((Shape) m_pComp).invalidateLayout(61440);
        ((Shape) m_pComp).refresh(true);
    }


    public boolean jsFunction_IsPrintAMP()
    {
        if( m_pComp == null )   return false;
        return ((oz.client.shape.ButtonElement)m_pComp).isPrintAmp();
    }
    /**
     * Uses permission mask 33156992, the same mask as SetRefCopy, SetCRLFToLF, SetMovable,
     * SetEditable, SetChangeable, SetPageSeparator, SetUserClass, SetDPI and SetUseThreadAtImage,
     * and refreshes with false.
     */
    public void jsFunction_SetPrintAMP( boolean bPrintAMP )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(33156992);
        ((oz.client.shape.ButtonElement)m_pComp).setPrintAmp(bPrintAMP);
        ((Shape) m_pComp).refresh(false);
    }

    public int jsFunction_GetTocLevel()
    {
        if( m_pComp == null )   return 0;
        return ((oz.client.shape.ButtonElement)m_pComp).getTocLevel();
    }

    /**
     * The level is stored as given, with no range check here. Its mask 33554458 is also the one
     * that read-side methods such as GetExpression, GetSummaryType and GetGroupingRule check
     * before reading.
     */
    public void jsFunction_SetTocLevel( int tocLv )
    {
        if( m_pComp == null )   return;

        ((ButtonElement)m_pComp).marker.checkModifiable(33554458);
        ((ButtonElement)m_pComp).setTocLevel(tocLv);
        ((Shape) m_pComp).refresh(false);
    }
    

    // *** Data ***////////////////////////////
    public String jsFunction_GetDataType()
    {
        if( m_pComp == null )   return "";
    
        // Maps codes 1 to 8 to names. Any other code, including 0, is reported as "Normal", the
        // same name as code 1, so scripts cannot tell an unlisted code from code 1.
        int ty = ((oz.client.shape.ButtonElement)m_pComp).getDataType();
        if( ty == 1 )   return "Normal";
        if( ty == 2 )   return "Data";
        if( ty == 3 )   return "System";
        if( ty == 4 )   return "Parameter";
        if( ty == 5 )   return "Expression";
        if( ty == 6 )   return "Group";
        if( ty == 7 )   return "Summary";
        if( ty == 8 )   return "Resource";
        return "Normal";
    }
    
    public void jsFunction_SetDataType( String sDataType )
    {
        if( m_pComp == null )   return;
    
        String  sty = OZ.normalize(sDataType);
        
        ((ButtonElement) m_pComp).marker.checkModifiable(8);
        
        // Names are tested with OZ.compare against each known name in turn. A name matching none
        // stores 1, so SetDataType("Bogus") followed by GetDataType gives "Normal".
        if( OZ.compare(sty, "Normal")==0 )   
            ((oz.client.shape.ButtonElement)m_pComp).setDataType(1);
        else if( OZ.compare(sty, "Data")==0 )   
            ((oz.client.shape.ButtonElement)m_pComp).setDataType(2);
        else if( OZ.compare(sty, "System")==0 )   
            ((oz.client.shape.ButtonElement)m_pComp).setDataType(3);
        else if( OZ.compare(sty, "Parameter")==0 )   
            ((oz.client.shape.ButtonElement)m_pComp).setDataType(4);
        else if( OZ.compare(sty, "Expression")==0 )   
            ((oz.client.shape.ButtonElement)m_pComp).setDataType(5);
        else if( OZ.compare(sty, "Group")==0 )   
            ((oz.client.shape.ButtonElement)m_pComp).setDataType(6);
        else if( OZ.compare(sty, "Summary")==0 )   
            ((oz.client.shape.ButtonElement)m_pComp).setDataType(7);
        else if( OZ.compare(sty, "Resource")==0 )   
            ((oz.client.shape.ButtonElement)m_pComp).setDataType(8);
        else
            ((oz.client.shape.ButtonElement)m_pComp).setDataType(1);
    
        ((Shape) m_pComp).refresh(false);
    }
    public String jsFunction_GetText()
    {
        if( m_pComp == null )   return "";
        // Returns the stored text. GetValue reads the separate getValue accessor, and IsEmpty and
        // the last-input methods test this text rather than that value.
        return ((oz.client.shape.ButtonElement)m_pComp).getText();
    }
    
    public void jsFunction_SetText( String sData )
    {
        if( m_pComp == null )   return;
    
        // The text goes through OZ.normalize, is stored, and the shape refreshes with 31.
        String  sPlainText = OZ.normalize(sData);
    
        ((Shape) m_pComp).marker.checkModifiable(768);
        ((oz.client.shape.ButtonElement)m_pComp).setText(sPlainText);
        ((Shape) m_pComp).refresh(true, 31);
    }
    
    public String jsFunction_GetDrawingType()
    {
        if( m_pComp == null )   return "";
    
        // Codes 4 and 6, and any code outside the listed set, have no name and give "", so a
        // drawing type set by other means can read back as an empty string.
        int nStyle = ((oz.client.shape.ButtonElement)m_pComp).getDrawingType();
        if( nStyle == 1 )   return "Label";
        if( nStyle == 2 )   return "Image";
        if( nStyle == 3 )   return "Barcode";
        if( nStyle == 5 )   return "UserComponent";
        if( nStyle == 7 )   return "PDF417Barcode";
        if( nStyle == 8 )      return "HTML";
        if( nStyle == 9 )  return "QRBarcode";
        if( nStyle == 10 )  return "DataMatrixBarcode";
        return "";
    }

    public void jsFunction_SetDrawingType( String sDrawingType )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(33058688);

        String  sTp = OZ.normalize(sDrawingType);

        // Besides the full names, "User" is accepted for code 5 and "PDF417" for code 7. An
        // unknown name leaves the drawing type unchanged, but refresh(true) still runs.
        if( OZ.compare(sTp, "Label")==0 )   
            ((oz.client.shape.ButtonElement)m_pComp).setDrawingType(1);
        else if( OZ.compare(sTp, "Image")==0 )   
            ((oz.client.shape.ButtonElement)m_pComp).setDrawingType(2);
        else if( OZ.compare(sTp, "Barcode")==0 )   
            ((oz.client.shape.ButtonElement)m_pComp).setDrawingType(3);
        else if( (OZ.compare(sTp, "UserComponent")==0) || (OZ.compare(sTp, "User")==0) )   
            ((oz.client.shape.ButtonElement)m_pComp).setDrawingType(5);
        else if( (OZ.compare(sTp, "PDF417Barcode")==0) || (OZ.compare(sTp, "PDF417")==0 ))   
            ((oz.client.shape.ButtonElement)m_pComp).setDrawingType(7);
        else if( (OZ.compare(sTp, "HTML")==0) )   
            ((oz.client.shape.ButtonElement)m_pComp).setDrawingType(8);
        else if( (OZ.compare(sTp, "QRBarcode")==0) )   
            ((oz.client.shape.ButtonElement)m_pComp).setDrawingType(9);
        else if( (OZ.compare(sTp, "DataMatrixBarcode")==0) )   
            ((oz.client.shape.ButtonElement)m_pComp).setDrawingType(10);

        ((Shape) m_pComp).refresh(true);
    }

    
    // *** Border ***////////////////////////
    public String jsFunction_GetBackgroundColor()
    {
        if( m_pComp == null )   return "";
    
        // The stored integer color is turned into text by ColorUtil.toColorString; every color
        // setter here uses ColorUtil.parseColor for the reverse direction.
        return oz.client.graphics.ColorUtil.toColorString(((oz.client.shape.ButtonElement)m_pComp).getBackgroundColor());
    }
    
    public void jsFunction_SetBackgroundColor( String sColor )
    {
        if( m_pComp == null )   return;
    
        String sColorName = OZ.normalize(sColor);
    
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        ((oz.client.shape.ButtonElement)m_pComp).setBackgroundColor(oz.client.graphics.ColorUtil.parseColor(sColorName));
        ((Shape) m_pComp).refresh(true);
    }
    
    public boolean jsFunction_IsTransparent()
    {
        if( m_pComp == null )   return false;
    
        return ((oz.client.shape.ButtonElement)m_pComp).isTransparent();
    }
    
    public void jsFunction_SetTransparent( boolean bTransparent )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        ((oz.client.shape.ButtonElement)m_pComp).setTransparent(bTransparent);
        ((Shape) m_pComp).refresh(true);
    }
    
    public int jsFunction_GetBackgroundAlpha()
    {
        if( m_pComp == null )   return 0;
        // Returns the stored alpha as is. The setter passes the script's int straight to
        // setBackgroundAlpha without checking a range here.
        return ((oz.client.shape.ButtonElement)m_pComp).getBackgroundAlpha();
    }
    
    public void jsFunction_SetBackgroundAlpha( int nAlpha )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        ((oz.client.shape.ButtonElement)m_pComp).setBackgroundAlpha(nAlpha);
        ((Shape) m_pComp).refresh(true);
    }
    
    public boolean jsFunction_IsClipping()
    {
        if( m_pComp == null )   return false;
        return ((oz.client.shape.ButtonElement)m_pComp).isClipping();
    }
    
    public void jsFunction_SetClipping( boolean bClipping )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        ((oz.client.shape.ButtonElement)m_pComp).setClipping(bClipping);
        ((Shape) m_pComp).refresh(true);
    }
    
    public boolean jsFunction_IsShowBorder()
    {
        if( m_pComp == null )   return false;
        // The component keeps the opposite sense, a hidden flag, so this getter negates
        // isBorderHidden and the setter stores !bShow.
        return !((oz.client.shape.ButtonElement)m_pComp).isBorderHidden();
    }
    
    public void jsFunction_SetShowBorder( boolean bShow )
    {
    	if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        ((oz.client.shape.ButtonElement)m_pComp).setBorderHidden(!bShow);
        ((Shape) m_pComp).refresh(true);
    }
    
    public String jsFunction_GetBorderColor()
    {
        if( m_pComp == null )   return "";
    
        // Reads only the left border color. After per-side setters give the sides different
        // colors, this returns the left one alone.
        return oz.client.graphics.ColorUtil.toColorString(((oz.client.shape.ButtonElement)m_pComp).getLeftBorderColor());
    }
    public void jsFunction_SetBorderColor( String nColor )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        // The color is parsed once and written to all four sides, then refresh(true, 32) runs, the
        // same refresh the per-side color, dash, dash-offset and radius setters use.
        int nBoColor = oz.client.graphics.ColorUtil.parseColor(OZ.normalize(nColor));
        ((oz.client.shape.ButtonElement)m_pComp).setLeftBorderColor(nBoColor);
        ((oz.client.shape.ButtonElement)m_pComp).setRightBorderColor(nBoColor);
        ((oz.client.shape.ButtonElement)m_pComp).setTopBorderColor(nBoColor);
        ((oz.client.shape.ButtonElement)m_pComp).setBottomBorderColor(nBoColor);
        ((Shape) m_pComp).refresh(true, 32);
    }
    
    public String jsFunction_GetLeftBorderColor()
    {
        if( m_pComp == null )   return "";
        
        return oz.client.graphics.ColorUtil.toColorString(((oz.client.shape.ButtonElement)m_pComp).getLeftBorderColor());
    }
    
    public void jsFunction_SetLeftBorderColor( String nColor )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        String sLowerCase_Color = OZ.normalize(nColor);
        
        ((oz.client.shape.ButtonElement)m_pComp).setLeftBorderColor(oz.client.graphics.ColorUtil.parseColor(sLowerCase_Color));
        ((Shape) m_pComp).refresh(true, 32);
    }
    
    
    public String jsFunction_GetRightBorderColor()
    {
        if( m_pComp == null )   return "";
        
        return oz.client.graphics.ColorUtil.toColorString(((oz.client.shape.ButtonElement)m_pComp).getRightBorderColor());
    }
    
    public void jsFunction_SetRightBorderColor( String nColor )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
            
        // A null color becomes "" before parsing. This setter passes the argument to parseColor
        // directly, while the left, top and bottom setters pass it through OZ.normalize first.
        if( nColor == null )   nColor = "";
    
        ((oz.client.shape.ButtonElement)m_pComp).setRightBorderColor(oz.client.graphics.ColorUtil.parseColor(nColor));
        ((Shape) m_pComp).refresh(true, 32);
    }
    
    
    public String jsFunction_GetTopBorderColor()
    {
        if( m_pComp == null )   return "";

        return oz.client.graphics.ColorUtil.toColorString(((oz.client.shape.ButtonElement)m_pComp).getTopBorderColor());
    }
    
    public void jsFunction_SetTopBorderColor( String nColor )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        String sLowerCase_Color = OZ.normalize(nColor);
    
        ((oz.client.shape.ButtonElement)m_pComp).setTopBorderColor(oz.client.graphics.ColorUtil.parseColor(sLowerCase_Color));
        ((Shape) m_pComp).refresh(true, 32);
    }
    
    
    public String jsFunction_GetBottomBorderColor()
    {
        if( m_pComp == null )   return "";
        
        return oz.client.graphics.ColorUtil.toColorString(((oz.client.shape.ButtonElement)m_pComp).getBottomBorderColor());
    }
    
    public void jsFunction_SetBottomBorderColor( String nColor )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        String sLowerCase_Color = OZ.normalize(nColor);
    
        ((oz.client.shape.ButtonElement)m_pComp).setBottomBorderColor(oz.client.graphics.ColorUtil.parseColor(sLowerCase_Color));
        ((Shape) m_pComp).refresh(true, 32);
    }
    
    
    public String jsFunction_GetLeftBorderThickness()
    {
        if( m_pComp == null )   return "";
        // The thickness is an object whose toString gives the script-visible text, so scripts
        // always read a string even though the setter accepts any value.
        return ((oz.client.shape.ButtonElement)m_pComp).getLeftBorderThickness().toString();
    }
    
    /**
     * The script value may be of any type; ChangeVariantToBorderThick converts it before storing.
     * refresh(true, 61472) follows, the same argument SetBorderLocation uses; the top, right and
     * bottom thickness setters repeat this pattern.
     */
    public void jsFunction_SetLeftBorderThickness( Object dblThick )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        ((oz.client.shape.ButtonElement)m_pComp).setLeftBorderThickness(ChangeVariantToBorderThick(dblThick));
        ((Shape) m_pComp).refresh(true, 61472);
    }
    
    public String jsFunction_GetTopBorderThickness()
    {
        if( m_pComp == null )   return "";
        return ((oz.client.shape.ButtonElement)m_pComp).getTopBorderThickness().toString();
    }
    
    public void jsFunction_SetTopBorderThickness( Object dblThick )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        ((oz.client.shape.ButtonElement)m_pComp).setTopBorderThickness(ChangeVariantToBorderThick(dblThick));
        ((Shape) m_pComp).refresh(true, 61472);
    }
    
    public String jsFunction_GetRightBorderThickness()
    {
        if( m_pComp == null )   return "";
        return ((oz.client.shape.ButtonElement)m_pComp).getRightBorderThickness().toString();
    }
    
    public void jsFunction_SetRightBorderThickness( Object dblThick )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        ((oz.client.shape.ButtonElement)m_pComp).setRightBorderThickness(ChangeVariantToBorderThick(dblThick));
        ((Shape) m_pComp).refresh(true, 61472);
    }
    
    public String jsFunction_GetBottomBorderThickness()
    {
        if( m_pComp == null )   return "";
        return ((oz.client.shape.ButtonElement)m_pComp).getBottomBorderThickness().toString();
    }
    
    public void jsFunction_SetBottomBorderThickness( Object dblThick )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        ((oz.client.shape.ButtonElement)m_pComp).setBottomBorderThickness(ChangeVariantToBorderThick(dblThick));
        ((Shape) m_pComp).refresh(true, 61472);
    }
    
    public String jsFunction_GetLeftBorderDash()
    {
        if( m_pComp == null )   return "";
        // The dash pattern comes back as its string form. Because the setter builds a FloatValue
        // from a string, the string read here is the form to pass back to it.
        return ((oz.client.shape.ButtonElement)m_pComp).getLeftBorderDash().toString();
    }
    
    public void jsFunction_SetLeftBorderDash( String sStr )
    {
        if( m_pComp == null )   return;
        String sPlainText = OZ.normalize(sStr);
    
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        // The dash text is handed to the FloatValue constructor; each side's setter builds its own
        // FloatValue, so the four sides never share one instance.
        FloatValue pDash = new FloatValue(sPlainText);
        ((oz.client.shape.ButtonElement)m_pComp).setLeftBorderDash(pDash);
        ((Shape) m_pComp).refresh(true, 32);
    }
    
    public String jsFunction_GetTopBorderDash()
    {
        if( m_pComp == null )   return "";
        return ((oz.client.shape.ButtonElement)m_pComp).getTopBorderDash().toString();
    }
    
    public void jsFunction_SetTopBorderDash( String sStr )
    {
        if( m_pComp == null )   return;
    
        String sPlainText = OZ.normalize(sStr);
        
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        FloatValue pDash = new FloatValue(sPlainText);
        ((oz.client.shape.ButtonElement)m_pComp).setTopBorderDash(pDash);
        ((Shape) m_pComp).refresh(true, 32);
    }
    
    public String jsFunction_GetRightBorderDash()
    {
        if( m_pComp == null )   return "";
        return ((oz.client.shape.ButtonElement)m_pComp).getRightBorderDash().toString();
    }
    
    public void jsFunction_SetRightBorderDash( String sStr )
    {
        if( m_pComp == null )   return;
    
        String sPlainText = OZ.normalize(sStr);
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        FloatValue pDash = new FloatValue(sPlainText);
        ((oz.client.shape.ButtonElement)m_pComp).setRightBorderDash(pDash);
        ((Shape) m_pComp).refresh(true, 32);
    }
    
    public String jsFunction_GetBottomBorderDash()
    {
        if( m_pComp == null )   return "";
        return ((oz.client.shape.ButtonElement)m_pComp).getBottomBorderDash().toString();
    }
    
    public void jsFunction_SetBottomBorderDash( String sStr )
    {
        if( m_pComp == null )   return;
    
        String sPlainText = OZ.normalize(sStr);
        
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        FloatValue pDash = new FloatValue(sPlainText);
        ((oz.client.shape.ButtonElement)m_pComp).setBottomBorderDash(pDash);
        ((Shape) m_pComp).refresh(true, 32);
    }
    
    public double jsFunction_GetLeftBorderDashOffset()
    {
        if( m_pComp == null )   return 0.0;
        // Dash offsets are stored and returned as plain numbers with no user-unit conversion,
        // unlike the internal margins and the barcode data and title gaps.
        return ((oz.client.shape.ButtonElement)m_pComp).getLeftBorderDashOffset();
    }
    
    public void jsFunction_SetLeftBorderDashOffset( double fOffset )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        ((oz.client.shape.ButtonElement)m_pComp).setLeftBorderDashOffset(fOffset);
        ((Shape) m_pComp).refresh(true, 32);
    }
    
    public double jsFunction_GetTopBorderDashOffset()
    {
        if( m_pComp == null )   return 0.0;
        return ((oz.client.shape.ButtonElement)m_pComp).getTopBorderDashOffset();
    }
    
    public void jsFunction_SetTopBorderDashOffset( double fOffset )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        ((oz.client.shape.ButtonElement)m_pComp).setTopBorderDashOffset(fOffset);
        ((Shape) m_pComp).refresh(true, 32);
    }
    
    public double jsFunction_GetRightBorderDashOffset()
    {
        if( m_pComp == null )   return 0.0;
        return ((oz.client.shape.ButtonElement)m_pComp).getRightBorderDashOffset();
    }
    
    public void jsFunction_SetRightBorderDashOffset( double fOffset )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        ((oz.client.shape.ButtonElement)m_pComp).setRightBorderDashOffset(fOffset);
        ((Shape) m_pComp).refresh(true, 32);
    }
    
    
    public double jsFunction_GetBottomBorderDashOffset()
    {
        if( m_pComp == null )   return 0.0;
        return ((oz.client.shape.ButtonElement)m_pComp).getBottomBorderDashOffset();
    }
    
    public void jsFunction_SetBottomBorderDashOffset( double fOffset )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        ((oz.client.shape.ButtonElement)m_pComp).setBottomBorderDashOffset(fOffset);
        ((Shape) m_pComp).refresh(true, 32);
    }
    
    
    public String jsFunction_GetBorderLocation()
    {
        if( m_pComp == null )   return "";
    
        // Codes 1 and 3 have names; every other code, including the 2 that the setter stores for
        // any other name, reads as "Center".
        switch( ((oz.client.shape.ButtonElement)m_pComp).getBorderLocation() ) {
            case 1: return "Inside";
            case 3: return "OutSide";
            default:
                return "Center";
          }
    }
    
    public void jsFunction_SetBorderLocation( String nBoLocation )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        String sLowerCase_Color = OZ.normalize(nBoLocation);
    
        // Names are tested with OZ.compare. Anything other than "Inside" or "OutSide" stores 2, so
        // "Center", "" and misspellings all end up read as "Center".
        if( OZ.compare(sLowerCase_Color, "Inside")==0 ) ((oz.client.shape.ButtonElement)m_pComp).setBorderLocation(1);
        else if( OZ.compare(sLowerCase_Color, "OutSide")==0 ) ((oz.client.shape.ButtonElement)m_pComp).setBorderLocation(3);
        else ((oz.client.shape.ButtonElement)m_pComp).setBorderLocation(2);
    
        ((Shape) m_pComp).refresh(true, 61472);
    }
    
    // *** Text ***////////////////////////////////
    public String jsFunction_GetTextColor()
    {
        if( m_pComp == null )   return "";
    
        // Text color is the component's foreground color, converted with the same ColorUtil pair
        // as the background color.
        return oz.client.graphics.ColorUtil.toColorString(((oz.client.shape.ButtonElement)m_pComp).getForegroundColor());
    }
    
    public void jsFunction_SetTextColor( String nColor )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        String sLowerCase_Color = OZ.normalize(nColor);
        ((oz.client.shape.ButtonElement)m_pComp).setForegroundColor(oz.client.graphics.ColorUtil.parseColor(sLowerCase_Color));
        ((Shape) m_pComp).refresh(true);
    }

    public String jsFunction_GetTextLineColor()
    {
        if( m_pComp == null )   return "";

        // The value -268435456 is reported as "" instead of going through toColorString.
        // SetTextLineColor stores that same value for an empty argument, so clearing the line
        // color and reading it back round-trips through "".
        if( ((ButtonElement)m_pComp).getTextLineColor() == -268435456 )   return "";
        
        return oz.client.graphics.ColorUtil.toColorString(((oz.client.shape.ButtonElement)m_pComp).getTextLineColor());
    }
    
    public void jsFunction_SetTextLineColor( String nColor )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        String sLowerCase_Color = OZ.normalize(nColor);
        // An empty argument, judged after OZ.normalize, stores -268435456 directly instead of
        // parsing it as a color.
        if( OZ.isEmpty(sLowerCase_Color) )
        	((ButtonElement)m_pComp).setTextLineColor(-268435456);
        else
        	((oz.client.shape.ButtonElement)m_pComp).setTextLineColor(oz.client.graphics.ColorUtil.parseColor(sLowerCase_Color));
        ((Shape) m_pComp).refresh(true);
    }    

    public int jsFunction_GetTextAlpha()
    {
        if( m_pComp == null )   return 0;
        return ((oz.client.shape.ButtonElement)m_pComp).getTextAlpha();
    }
    
    public void jsFunction_SetTextAlpha( int nAlpha )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        ((oz.client.shape.ButtonElement)m_pComp).setTextAlpha(nAlpha);
        ((Shape) m_pComp).refresh(true);
    }
    
    public String jsFunction_GetFontName()
    {
        if( m_pComp == null )   return "";
        return ((oz.client.shape.ButtonElement)m_pComp).getFontName();
    }
    
    public void jsFunction_SetFontName( String sFontName )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        // Font changes call invalidateLayout(16) before refresh(true). The other font, spacing,
        // direction, alignment, wrap, indent and rotation setters follow the same order so text is
        // measured again before it is redrawn.
        String sLowerCase_FontName = OZ.normalize(sFontName);
    
        ((oz.client.shape.ButtonElement)m_pComp).setFontName(sLowerCase_FontName);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public int jsFunction_GetFontSize()
    {
        if( m_pComp == null )   return 0;
        return ((oz.client.shape.ButtonElement)m_pComp).getFontSize();
    }
    
    public void jsFunction_SetFontSize( int nFontSize )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        // A non-positive size is ignored after the permission check has already run; the font
        // size, layout and display stay as they were.
        if( nFontSize <= 0 )   return;

        ((oz.client.shape.ButtonElement)m_pComp).setFontSize(nFontSize);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public boolean jsFunction_IsFontBold()
    {
        if( m_pComp == null )   return false;
    
        return ((oz.client.shape.ButtonElement)m_pComp).isFontBold();
    }
    
    public void jsFunction_SetFontBold( boolean bBold )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        ((oz.client.shape.ButtonElement)m_pComp).setFontBold(bBold);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public boolean jsFunction_IsFontItalic()
    {
        if( m_pComp == null )   return false;
    
        return ((oz.client.shape.ButtonElement)m_pComp).isFontItalic();
    }
    
    public void jsFunction_SetFontItalic( boolean bItalic )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        ((oz.client.shape.ButtonElement)m_pComp).setFontItalic(bItalic);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public boolean jsFunction_IsFontUnderLine()
    {
        if( m_pComp == null )   return false;
    
        return ((oz.client.shape.ButtonElement)m_pComp).isFontUnderline();
    }
    
    
    public void jsFunction_SetFontUnderLine( boolean bUnderline )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        ((oz.client.shape.ButtonElement)m_pComp).setFontUnderline(bUnderline);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public boolean jsFunction_IsFontStrikeOut()
    {
        if( m_pComp == null )   return false;
    
        return ((oz.client.shape.ButtonElement)m_pComp).isFontStrikeOut();
    }
    
    public void jsFunction_SetFontStrikeOut( boolean bStrikeOut )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        ((oz.client.shape.ButtonElement)m_pComp).setFontStrikeOut(bStrikeOut);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public String jsFunction_GetTextDirection()
    {
        if( m_pComp == null )   return "";
    
        // Codes 1 to 6 have names; any other code returns "".
        switch( ((oz.client.shape.ButtonElement)m_pComp).getTextDirection() ) {
            case 1: return "Horizontal";
            case 2: return "Vertical";
            case 3: return "Vertical2Bytes";
            case 4: return "Clockwise";
            case 5: return "CounterClockwise";
            case 6: return "Horizontal2Bytes";
        }
        return "";
    }
    
    public void jsFunction_SetTextDirection( String sTextDirection )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
    	
        String sStyleName = OZ.normalize(sTextDirection);
        // Names are compared with String.equals, so case must match exactly. An unknown name
        // leaves the direction unchanged, though the layout is still invalidated and the shape
        // refreshed.
        if( sStyleName.equals("Horizontal") )
            ((oz.client.shape.ButtonElement)m_pComp).setTextDirection(1);
        else if( sStyleName.equals("Horizontal2Bytes") )
            ((oz.client.shape.ButtonElement)m_pComp).setTextDirection(6);
        else if( sStyleName.equals("Vertical") )
            ((oz.client.shape.ButtonElement)m_pComp).setTextDirection(2);
        else if( sStyleName.equals("Vertical2Bytes") )
            ((oz.client.shape.ButtonElement)m_pComp).setTextDirection(3);
        else if( sStyleName.equals("Clockwise") )
            ((oz.client.shape.ButtonElement)m_pComp).setTextDirection(4);
        else if( sStyleName.equals("CounterClockwise") )
            ((oz.client.shape.ButtonElement)m_pComp).setTextDirection(5);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public String jsFunction_GetHorizontalTextAlignment()
    {
        if( m_pComp == null )   return "";
        return EnumCodec.hAlignName(((oz.client.shape.ButtonElement)m_pComp).getHorizontalAlign());
    }
    
    public void jsFunction_SetHorizontalTextAlignment( String nAlignment )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        String sLowerCase_Name = OZ.normalize(nAlignment);
        // A result of -1 from EnumCodec.parseHAlign is treated as no match and keeps the current
        // alignment; invalidateLayout and refresh still run either way.
        int enNew = EnumCodec.parseHAlign(sLowerCase_Name);
        if( enNew != -1 )
            ((oz.client.shape.ButtonElement)m_pComp).setHorizontalAlign(enNew);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public String jsFunction_GetVerticalTextAlignment()
    {
        if( m_pComp == null )   return "";
        return EnumCodec.vAlignName(((oz.client.shape.ButtonElement)m_pComp).getVerticalAlign());
    }
    
    public void jsFunction_SetVerticalTextAlignment( String nAlignment )
    {
        if( m_pComp == null )   return;
            
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        String sLowerCase_Name = OZ.normalize(nAlignment);
        // Same pattern as the horizontal setter: -1 from EnumCodec.parseVAlign leaves the vertical
        // alignment as it was.
        int enNew = EnumCodec.parseVAlign(sLowerCase_Name);
        if( enNew != -1 )
            ((oz.client.shape.ButtonElement)m_pComp).setVerticalAlign(enNew);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    
    public String jsFunction_GetEffect()
    {
        if( m_pComp == null )   return "";
        return EnumCodec.effectName(((oz.client.shape.ButtonElement)m_pComp).getEffect());
    }
    
    public void jsFunction_SetEffect( String sEffect )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        String sLowerCase_Name = OZ.normalize(sEffect);
        // For effects the skipped result is 0 rather than -1, so any name that
        // EnumCodec.parseEffect maps to 0 changes nothing; the shape is refreshed in every case.
        int ef = EnumCodec.parseEffect(sLowerCase_Name);
        if( ef != 0 )
            ((oz.client.shape.ButtonElement)m_pComp).setEffect(ef);
        ((Shape) m_pComp).refresh(true);
    }
    
    public double jsFunction_GetCharacterSpacing()
    {
        if( m_pComp == null )   return 0.0;
        // Character and line spacing are stored and returned as plain numbers without user-unit
        // conversion.
        return ((oz.client.shape.ButtonElement)m_pComp).getCharacterSpacing();
    }
    
    public void jsFunction_SetCharacterSpacing( double fSpacing )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        ((oz.client.shape.ButtonElement)m_pComp).setCharacterSpacing(fSpacing);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public double jsFunction_GetLineSpacing()
    {
        if( m_pComp == null )   return 0.0;
        return ((oz.client.shape.ButtonElement)m_pComp).getLineSpacing();
    }
    
    public void jsFunction_SetLineSpacing( double fSpacing )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        ((oz.client.shape.ButtonElement)m_pComp).setLineSpacing(fSpacing);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }

    public boolean jsFunction_IsUseGradient()
    {
        if( m_pComp == null )   return false;
        return ((oz.client.shape.ButtonElement)m_pComp).isUseGradient();
    }
    
    public void jsFunction_SetUseGradient( boolean bUseGradient )
    {
        if( m_pComp == null )   return;
        ((Shape) m_pComp).marker.checkModifiable(768);
        ((oz.client.shape.ButtonElement)m_pComp).setUseGradient(bUseGradient);
        ((Shape) m_pComp).refresh(true);
    }
    
    public String jsFunction_GetGradientColor()
    {
        if( m_pComp == null )   return "";
        
        return oz.client.graphics.ColorUtil.toColorString(((oz.client.shape.ButtonElement)m_pComp).getGradientColor());
    }
    
    public void jsFunction_SetGradientColor( String nColor )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        String sLowerCase_Color = OZ.normalize(nColor);
        ((oz.client.shape.ButtonElement)m_pComp).setGradientColor(oz.client.graphics.ColorUtil.parseColor(sLowerCase_Color));
        ((Shape) m_pComp).refresh(true);
    }
    
    public String jsFunction_GetGradientDirection()
    {
    	  if( m_pComp == null )   return "";
    	  
    	  // Each gradient type combines a start-position base with a direction step. The bases are
    	  // 0, 4, 65536 and 65540, and the steps are 1 Vertical, 2 Horizontal, 3 BackSlash and 4
    	  // Slash; code 0 itself counts as Horizontal. Example: 65543 is 65540 + 3, so
    	  // "BackSlash". Codes outside these groups return "".
    	  int type = ((oz.client.shape.ButtonElement)m_pComp).getGradientType();
    	  String dir = "";
    	  switch( type ) {
    	    case 0:
    	    case 2:
    	    case 6:
    	    case 65538:
    	    case 65542:    dir="Horizontal";   break;
    	    
    	    case 1:
    	    case 5:
    	    case 65537:
    	    case 65541:    dir="Vertical"; break;
    	    
    	    case 3:
    	    case 7:
    	    case 65539:
    	    case 65543:    dir="BackSlash";      break;
    	    
    	    case 4:
    	    case 8:
    	    case 65540:
    	    case 65544:    dir="Slash";           break;
    	    }
    	  
    	  return dir;
    	}
    	
    	public void jsFunction_SetGradientDirection( String sDirection )
    	{
    	  if( m_pComp == null )   return;
    	  
    	  ((Shape) m_pComp).marker.checkModifiable(768);
    	  
    	  String pg = OZ.normalize(sDirection);
    	  
    	  if( m_pComp == null )   return;
    	  // The current type is reduced to its start-position base (0, 4, 65536 or 65540) and the
    	  // new direction step is added, so the start position survives a direction change.
    	  // Example: current 65538 (Reverse, Horizontal) gives base 65536; "Slash" adds 4 and
    	  // stores 65540. Code 0 counts as base 4, FromEdge.
    	  int type = ((oz.client.shape.ButtonElement)m_pComp).getGradientType();
    	  int offset = 0;
    	  switch( type ) {
    	  case 0:
    	  case 5:
    	  case 6:
    	  case 7:
    	  case 8: offset = 4; break;
    	  case 1:
    	  case 2:
    	  case 3:
    	  case 4: offset = 0; break;
    	  case 65537:
    	  case 65538:
    	  case 65539:
    	  case 65540: offset = 65536; break;
    	  case 65541:
    	  case 65542:
    	  case 65543:
    	  case 65544: offset = 65540; break;
    	  }
    	  // An unknown direction adds nothing and stores the bare base. For base 0 that stores 0,
    	  // which both gradient getters read as Horizontal and FromEdge; a type outside the listed
    	  // codes also starts from base 0.
    	  if( pg.equals("Vertical") )    offset += 1;
    	  else if( pg.equals("Horizontal") )  offset += 2;
    	  else if( pg.equals("BackSlash") )    offset += 3;
    	  else if( pg.equals("Slash") )        offset += 4;
    	  
    	  ((oz.client.shape.ButtonElement)m_pComp).setGradientType(offset);
    	  ((Shape) m_pComp).refresh(true);
    	}
    	
    	public String jsFunction_GetGradientStartPosition()
    	{
    	  if( m_pComp == null )   return "";
    	  
    	  // Groups codes by base: 1 to 4 "Direct", 0 and 5 to 8 "FromEdge", 65537 to 65540
    	  // "Reverse", 65541 to 65544 "FromCenter"; any other code returns "".
    	  int type = ((oz.client.shape.ButtonElement)m_pComp).getGradientType();
    	  String dir = "";
    	  switch( type ) {
    	    case 0 :
    	    case 5 :
    	    case 6 :
    	    case 7 :
    	    case 8 :          dir="FromEdge";      break;
    	    
    	    case 1 :
    	    case 2 :
    	    case 3 :
    	    case 4 :          dir="Direct";      break;
    	    
    	    case 65537 :
    	    case 65538 :
    	    case 65539 :
    	    case 65540 :          dir="Reverse";   break;
    	    
    	    case 65541 :
    	    case 65542 :
    	    case 65543 :
    	    case 65544 :    dir="FromCenter";      break;
    	    }
    	  
    	  return dir;
    	}
    	    	
    	public void jsFunction_SetGradientStartPosition( String sDirection )
    	{
    	  if( m_pComp == null )   return;
    	  
    	  ((Shape) m_pComp).marker.checkModifiable(768);
    	  
    	  String pg = OZ.normalize(sDirection);
    	  
    	  if( m_pComp == null )   return;
    	  // Mirrors SetGradientDirection: the current type is reduced to its direction step (1 to
    	  // 4, with 0 counted as 2) and the new start base is added. Example: current 7 (FromEdge,
    	  // BackSlash) keeps step 3; "FromCenter" adds 65540 and stores 65543.
    	  int type = ((oz.client.shape.ButtonElement)m_pComp).getGradientType();
    	  int offset = 0;
    	  switch( type ) {
    	  case 0:
    	  case 2:
    	  case 6:
    	  case 65538:
    	  case 65542: offset = 2; break;
    	  case 1:
    	  case 5:
    	  case 65537:
    	  case 65541: offset = 1; break;
    	  case 3:
    	  case 7:
    	  case 65539:
    	  case 65543: offset = 3; break;
    	  case 4:
    	  case 8:
    	  case 65540:
    	  case 65544: offset = 4; break;
    	  }
    	  // "Direct" adds 0, and an unknown name adds nothing either, so both leave just the step
    	  // 1 to 4, which GetGradientStartPosition reads as "Direct".
    	  if( pg.equals("FromEdge") )    offset += 4;
    	  else if( pg.equals("FromCenter") )  offset += 65540;
    	  else if( pg.equals("Direct") )  offset += 0;
    	  else if( pg.equals("Reverse") )  offset += 65536;
    	  
    	  ((oz.client.shape.ButtonElement)m_pComp).setGradientType(offset);
    	  ((Shape) m_pComp).refresh(true);
    	}

    public boolean jsFunction_IsAutoSize()
    {
        if( m_pComp == null )   return false;
        return ((oz.client.shape.ButtonElement)m_pComp).isAutoSize();
    }
    
    /**
     * Auto size, enable-to-shrink and auto font size share permission mask 33161120 and refresh
     * with false, without calling invalidateLayout.
     */
    public void jsFunction_SetAutoSize( boolean bAutoSize )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(33161120);

        ((oz.client.shape.ButtonElement)m_pComp).setAutoSize(bAutoSize);
        ((Shape) m_pComp).refresh(false);
    }

    public boolean jsFunction_IsEnableToShrink()
    {
        if( m_pComp == null )   return false;
        return ((oz.client.shape.ButtonElement)m_pComp).isEnableToShrink();
    }
    
    public void jsFunction_SetEnableToShrink( boolean bEnableToShrink )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(33161120);
    
        ((oz.client.shape.ButtonElement)m_pComp).setEnableToShrink(bEnableToShrink);
        ((Shape) m_pComp).refresh(false);
    }

    public String jsFunction_GetAutoFontSize()
    {
        if( m_pComp == null )   return "";
    
        // Codes map as 0 "False", 1 "True", 2 "SmallerOnly", 3 "LargerOnly"; any other code gives
        // "". GetPreferedFontSize accepts the same four names with the same numbers.
        int nRet = ((oz.client.shape.ButtonElement)m_pComp).getAutoFontSize();
        if( nRet == 0 )                 return "False";
        else if( nRet == 1 )             return "True";
        else if( nRet == 3 )       return "LargerOnly";
        else if( nRet == 2 )      return "SmallerOnly";
        else return "";
    }
    
    public void jsFunction_SetAutoFontSize( String sAutoFontSize )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(33161120);
    
        // Names are matched with String.equals; an unknown name keeps the current setting, and
        // refresh(false) still runs.
        String st = OZ.normalize(sAutoFontSize);
        if( st.equals("False") )          ((oz.client.shape.ButtonElement)m_pComp).setAutoFontSize(0);
        else if( st.equals("True") )      ((oz.client.shape.ButtonElement)m_pComp).setAutoFontSize(1);
        else if( st.equals("SmallerOnly") ) ((oz.client.shape.ButtonElement)m_pComp).setAutoFontSize(2);
        else if( st.equals("LargerOnly") )  ((oz.client.shape.ButtonElement)m_pComp).setAutoFontSize(3);
        ((Shape) m_pComp).refresh(false);
    }

    public boolean jsFunction_IsWordWrap()
    {
        if( m_pComp == null )   return false;
        return ((oz.client.shape.ButtonElement)m_pComp).isWordWrap();
    }
    
    public void jsFunction_SetWordWrap( boolean bWordWrap )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        ((oz.client.shape.ButtonElement)m_pComp).setWordWrap(bWordWrap);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public String jsFunction_GetWordWrapType()
    {
        if( m_pComp == null )   return "";
    
        return EnumCodec.wordWrapTypeName(((oz.client.shape.ButtonElement)m_pComp).getWordWrapType());
    }
    
    public void jsFunction_SetWordWrapType( String sWordWrapType )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        // The result of EnumCodec.parseWordWrapType is stored as it comes, with no sentinel test
        // like the alignment setters have, so the stored code is whatever that method returns for
        // the given name.
        String sStyleName = OZ.normalize(sWordWrapType);
        ((oz.client.shape.ButtonElement)m_pComp).setWordWrapType( EnumCodec.parseWordWrapType(sStyleName) );
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    // *** Data Process ***////////////////////
    public boolean jsFunction_IsRefCopy()
    {
        if( m_pComp == null )   return false;
        return ((oz.client.shape.ButtonElement)m_pComp).isRefCopy();
    }
    
    public void jsFunction_SetRefCopy( boolean bRefCopy )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(33156992);
    
        ((oz.client.shape.ButtonElement)m_pComp).setRefCopy(bRefCopy);
        ((Shape) m_pComp).refresh(false);
    }

    public boolean jsFunction_IsCRLFToLF()
    {
        if( m_pComp == null )   return false;
    
        return ((oz.client.shape.ButtonElement)m_pComp).isCrlfToLf();
    }
    
    public void jsFunction_SetCRLFToLF( boolean bCRLFToLF )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(33156992);
    
        ((oz.client.shape.ButtonElement)m_pComp).setCrlfToLf(bCRLFToLF);
        ((Shape) m_pComp).refresh(false);
    }

    // *** Move Editability ***////////////////
    public boolean jsFunction_IsMovable()
    {
        if( m_pComp == null )   return false;
    
        return ((oz.client.shape.ButtonElement)m_pComp).isMovable();
    }
    
    public void jsFunction_SetMovable( boolean moveby )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(33156992);
    
        ((oz.client.shape.ButtonElement)m_pComp).setMovable(moveby);
        ((Shape) m_pComp).refresh(false);
    }
    
    public boolean jsFunction_IsEditable()
    {
        if( m_pComp == null )   return false;
        
        return ((oz.client.shape.ButtonElement)m_pComp).isEditable();
    }
    
    public void jsFunction_SetEditable( boolean bEditableValue )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(33156992);
    
        ((oz.client.shape.ButtonElement)m_pComp).setEditable(bEditableValue);
        ((Shape) m_pComp).refresh(false);
    }
    
    public boolean jsFunction_IsChangeable()
    {
        if( m_pComp == null )   return false;
        return ((oz.client.shape.ButtonElement)m_pComp).isChangeable();
    }
    
    public void jsFunction_SetChangeable( boolean bChangeableValue )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(33156992);
    
        ((oz.client.shape.ButtonElement)m_pComp).setChangeable(bChangeableValue);
        ((Shape) m_pComp).refresh(false);
    }
    
    public boolean jsFunction_IsVisible()
    {
        if( m_pComp == null )   return false;
        // Visibility is the negation of isHidden; the setter calls setVisible directly and
        // refreshes with 126992.
        return !((oz.client.shape.ButtonElement)m_pComp).isHidden();
    }
    
    public void jsFunction_SetVisible( boolean bVisibleValue )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        ((oz.client.shape.ButtonElement)m_pComp).setVisible(bVisibleValue);
    
        ((Shape) m_pComp).refresh(true, 126992);
    }
    
    public boolean jsFunction_IsPrintable(){
        if( m_pComp == null )   return false;
        // Printable is kept inverted as a print-suppressed flag; the setter stores !bPrintable and
        // refreshes with false.
        return !((oz.client.shape.ButtonElement)m_pComp).isPrintSuppressed();
    }

    public void jsFunction_SetPrintable( boolean bPrintable ){
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        ((oz.client.shape.ButtonElement)m_pComp).setPrintSuppressed(!bPrintable);
        ((Shape) m_pComp).refresh(false);
    }

    // ** Field & Storage ** //

    public String jsFunction_GetODIName()
    {
        if( m_pComp == null )   return "";
        // ODI name and parameter-set name are one stored value: both getters call getOdiName and
        // both setters call setOdiName, so writing either changes what both read.
        return ((oz.client.shape.ButtonElement)m_pComp).getOdiName();
    }
    
    public void jsFunction_SetODIName( String sODIName )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(8);
    
        String sName = OZ.normalize(sODIName);    
        ((oz.client.shape.ButtonElement)m_pComp).setOdiName(sName);
        ((Shape) m_pComp).refresh(false);
    }
    
    public String jsFunction_GetParameterSetName()
    {
        if( m_pComp == null )   return "";
        return ((oz.client.shape.ButtonElement)m_pComp).getOdiName();
    }
    
    public void jsFunction_SetParameterSetName( String sName )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(8);
    
        String name = OZ.normalize(sName);
        ((oz.client.shape.ButtonElement)m_pComp).setOdiName(name);
        ((Shape) m_pComp).refresh(false);
    }
    
    public String jsFunction_GetParameterName()
    {
        if( m_pComp == null )   return "";
        // Parameter name, field name and, through GetResourceName, resource name all read and
        // write the component's single field name.
        return ((oz.client.shape.ButtonElement)m_pComp).getFieldName();
    }
    
    public void jsFunction_SetParameterName( String sParameterName )
    {
        if( m_pComp == null )   return;
    
        // Uses mask 8 and writes the field name, the same value SetFieldName writes; it is not the
        // ODI name that GetParameterSetName reads.
        String name = OZ.normalize(sParameterName);
        
        ((ButtonElement) m_pComp).marker.checkModifiable(8);
        ((oz.client.shape.ButtonElement)m_pComp).setFieldName(name);
        ((Shape) m_pComp).refresh(false);
    }

    public String jsFunction_GetDataSetName()
    {
        if( m_pComp == null )   return "";
        return ((oz.client.shape.ButtonElement)m_pComp).getDataSetName();
    }

    public void jsFunction_SetDataSetName( String sDataSetName )
    {
        if( m_pComp == null )   return;

        String name = OZ.normalize(sDataSetName);
        
        ((ButtonElement) m_pComp).marker.checkModifiable(8);
        ((oz.client.shape.ButtonElement)m_pComp).setDataSetName(name);
        ((Shape) m_pComp).refresh(false);
    }

    public String jsFunction_GetFieldName()
    {
        if( m_pComp == null )   return "";
        return ((oz.client.shape.ButtonElement)m_pComp).getFieldName();
    }

    public void jsFunction_SetFieldName( String sFieldName )
    {
        if( m_pComp == null )   return;

        String name = OZ.normalize(sFieldName);
        
        ((ButtonElement) m_pComp).marker.checkModifiable(8);
        ((oz.client.shape.ButtonElement)m_pComp).setFieldName(name);
        ((Shape) m_pComp).refresh(false);
    }


    public String jsFunction_GetResourceName()
    {
        // Delegates to GetFieldName, and SetResourceName delegates to SetFieldName, so resource
        // name and field name are one value with the same checks and refresh.
        return jsFunction_GetFieldName();
    }

    public void jsFunction_SetResourceName( String sResourceName )
    {
        jsFunction_SetFieldName(sResourceName);
    }


    public String jsFunction_GetNullType()
    {
        if( m_pComp == null )   return "";
        int nStyle = ((oz.client.shape.ButtonElement)m_pComp).getNullType();
        // Codes 1 to 7 have names; the setter accepts the same names, compared with String.equals,
        // and leaves the code unchanged for any other before refreshing.
        if( nStyle == 1 )             return "None";
        else if( nStyle == 2 )       return "Slash";
        else if( nStyle == 3 )   return "BackSlash";
        else if( nStyle == 4 )       return "Cross";
        else if( nStyle == 5 )       return "Empty";
        else if( nStyle == 6 )		return "Zero";
        else if( nStyle == 7 )		return "Dash";
        else return "";
    }
    
    public void jsFunction_SetNullType( String sNullType )
    {
        if( m_pComp == null )   return;
    
        String sPlainText = OZ.normalize(sNullType);
    
        ((ButtonElement) m_pComp).marker.checkModifiable(24);
    
        String state = sPlainText;
        if( state.equals("None") ) 
            ((oz.client.shape.ButtonElement)m_pComp).setNullType(1);
        else if( state.equals("Slash") )       
            ((oz.client.shape.ButtonElement)m_pComp).setNullType(2);
        else if( state.equals("BackSlash") )   
            ((oz.client.shape.ButtonElement)m_pComp).setNullType(3);
        else if( state.equals("Cross") )       
            ((oz.client.shape.ButtonElement)m_pComp).setNullType(4);
        else if( state.equals("Empty") )       
            ((oz.client.shape.ButtonElement)m_pComp).setNullType(5);
        else if( state.equals("Zero") )       
            ((oz.client.shape.ButtonElement)m_pComp).setNullType(6);
        else if( state.equals("Dash") )       
            ((oz.client.shape.ButtonElement)m_pComp).setNullType(7);
        
        ((Shape) m_pComp).refresh(true);
    }
    
    /**
     * This getter calls checkModifiable with 33554458 before reading, as GetConditionFieldName,
     * GetSummaryType, GetPriorLabel, IsFixNewPage, GetGroupingRule and GetExpression also do.
     */
    public String jsFunction_GetDistinctFieldName()
    {
        if( m_pComp == null )   return "";
        ((ButtonElement) m_pComp).marker.checkModifiable(33554458);
        return ((oz.client.shape.ButtonElement)m_pComp).getDistinctFieldName();
    }
    
    public void jsFunction_SetDistinctFieldName( String sData )
    {
        if( m_pComp == null )   return;
    
        // The name goes through OZ.normalize and is stored with mask 8 and no refresh;
        // SetConditionFieldName and SetPriorLabel follow the same pattern.
        String sPlainText = OZ.normalize(sData);
    
        ((ButtonElement) m_pComp).marker.checkModifiable(8);
    
        ((oz.client.shape.ButtonElement)m_pComp).setDistinctFieldName(sPlainText);
    }
    
    public String jsFunction_GetConditionFieldName()
    {
        if( m_pComp == null )   return "";
        ((ButtonElement) m_pComp).marker.checkModifiable(33554458);
        return ((oz.client.shape.ButtonElement)m_pComp).getConditionFieldName();
    }
    
    public void jsFunction_SetConditionFieldName( String sData )
    {
        if( m_pComp == null )   return;
    
        String sPlainText = OZ.normalize(sData);
    
        ((ButtonElement) m_pComp).marker.checkModifiable(8);
    
        ((oz.client.shape.ButtonElement)m_pComp).setConditionFieldName(sPlainText);
    }
    
    public String jsFunction_GetSummaryType()
    {
        if( m_pComp == null )   return "";
        ((ButtonElement) m_pComp).marker.checkModifiable(33554458);
        int nStyle = ((oz.client.shape.ButtonElement)m_pComp).getSummaryType();
        // Code 5 has no name: 0 to 4 and 6 map to names and every other code returns "". The
        // setter uses the same pairs and ignores unknown names without refreshing.
        if( nStyle == 0 )      return "None";
        else if( nStyle == 1 )  return "Sum";
        else if( nStyle == 2 )  return "Avg";
        else if( nStyle == 3 )  return "Max";
        else if( nStyle == 4 )  return "Min";
        else if( nStyle == 6 )  return "Cnt";
        else return "";
    }
    
    public void jsFunction_SetSummaryType( String sBoundsType )
    {
        if( m_pComp == null )   return;
    
        String sPlainText = OZ.normalize(sBoundsType);
    
        ((ButtonElement) m_pComp).marker.checkModifiable(24);
    
        String state = sPlainText;
        if( state.equals("None") ) 
            ((oz.client.shape.ButtonElement)m_pComp).setSummaryType(0);
        else if( state.equals("Sum") )       
            ((oz.client.shape.ButtonElement)m_pComp).setSummaryType(1);
        else if( state.equals("Avg") )   
            ((oz.client.shape.ButtonElement)m_pComp).setSummaryType(2);
        else if( state.equals("Max") )       
            ((oz.client.shape.ButtonElement)m_pComp).setSummaryType(3);
        else if( state.equals("Min") )       
            ((oz.client.shape.ButtonElement)m_pComp).setSummaryType(4);
        else if( state.equals("Cnt") )       
            ((oz.client.shape.ButtonElement)m_pComp).setSummaryType(6);
    }

    public String jsFunction_GetPriorLabel()
    {
        if( m_pComp == null )   return "";
        ((ButtonElement) m_pComp).marker.checkModifiable(33554458);

        // A stored empty prior label is shown as "Root", and SetPriorLabel turns "Root" back into
        // "", so the pair round-trips; a label literally named "Root" cannot be stored from a
        // script.
        String label = ((ButtonElement)m_pComp).getPriorLabel();
        if( label.equals("") )
          label = "Root";  

        return label;
    }
    
    public void jsFunction_SetPriorLabel( String sLabel )
    {
        if( m_pComp == null )   return;
    
        String sPlainText = OZ.normalize(sLabel);
    
        ((ButtonElement) m_pComp).marker.checkModifiable(8);
    
        if( sPlainText.equals("Root") )
          sPlainText = "";
    
        ((oz.client.shape.ButtonElement)m_pComp).setPriorLabel(sPlainText);
    }

    public boolean jsFunction_IsFixNewPage()
    {
        if( m_pComp == null )   return false;

        ((ButtonElement) m_pComp).marker.checkModifiable(33554458);

        return ((ButtonElement)m_pComp).isFixNewPage();
    }
    
    public void jsFunction_SetFixNewPage( boolean bFixNewPage )
    {
        if( m_pComp == null )   return;
    
        ((ButtonElement) m_pComp).marker.checkModifiable(24);
    
          ((ButtonElement)m_pComp).setFixNewPage(bFixNewPage);
    }

    public String jsFunction_GetGroupingRule()
    {
        if( m_pComp == null )   return "";
        ((ButtonElement) m_pComp).marker.checkModifiable(33554458);

        int rule = ((ButtonElement)m_pComp).getGroupingRule();

        // Codes 1 to 4 map to names and others give ""; the setter uses mask 24, keeps the current
        // rule for unknown names, and does not refresh.
        if( rule == 1 )         return "Remove";
        else if( rule == 2 )  return "EmptyData";
        else if( rule == 3 ) return "EmptyDataAndRunScript";
        else if( rule == 4 )     return "Merge";
        else return "";
    }
    
    public void jsFunction_SetGroupingRule( String sRule )
    {
        if( m_pComp == null )   return;
    
        String sPlainText = OZ.normalize(sRule);
    
        ((ButtonElement) m_pComp).marker.checkModifiable(24);
    
        String state = sPlainText;
        if( state.equals("Remove") ) 
            ((ButtonElement)m_pComp).setGroupingRule(1);
        else if( state.equals("EmptyData") ) 
            ((ButtonElement)m_pComp).setGroupingRule(2);
        else if( state.equals("EmptyDataAndRunScript") ) 
            ((ButtonElement)m_pComp).setGroupingRule(3);
        else if( state.equals("Merge") ) 
            ((ButtonElement)m_pComp).setGroupingRule(4);
    }
    
    public String jsFunction_GetSystemFieldName()
    {
        if( m_pComp == null )   return "";
        String name = ((ButtonElement)m_pComp).getFieldName();

        // Stored system field names use underscores and a slash, such as "Page_Of_Total" or
        // "Created_Date/Time", and are shown to scripts without them, as "PageOfTotal" and
        // "CreatedDateTime". A stored name not in the list is returned unchanged; "Date" and
        // "Time" are the same in both forms.
        if( name.equals("Date") )                   name="Date";
        else if( name.equals("Time") )              name="Time";
        else if( name.equals("Date/Time") )         name="DateTime";
        else if( name.equals("Page_Number") )       name="PageNumber";
        else if( name.equals("Total_Page") )        name="TotalPage";
        else if( name.equals("Page_Of_Total") )     name="PageOfTotal";
        else if( name.equals("Created_Date") )      name="CreatedDate";
        else if( name.equals("Created_Time") )      name="CreatedTime";
        else if( name.equals("Created_Date/Time") ) name="CreatedDateTime";
        else if( name.equals("User_Name") )         name="UserName";
        else if( name.equals("User_ID") )           name="UserID";
        else if( name.equals("Creator_Name") )      name="CreatorName";
        else if( name.equals("Creator_ID") )        name="CreatorID";
        else if( name.equals("Location_Address") )   name="LocationAddress";
        else if( name.equals("Location_Latitude") )  name="LocationLatitude";
        else if( name.equals("Location_Longitude") ) name="LocationLongitude";
        return name;
    }

    public void jsFunction_SetSystemFieldName( String sName )
    {
        if( m_pComp == null )   return;

        String name = OZ.normalize(sName);

        ((ButtonElement) m_pComp).marker.checkModifiable(8);

        // The reverse of GetSystemFieldName's mapping. A name not in the list is stored as given,
        // so a script may also pass the stored form directly, for example "Page_Number", and it is
        // kept as such.
        if( name.equals("Date") )                   name="Date";
        else if( name.equals("Time") )              name="Time";
        else if( name.equals("DateTime") )          name="Date/Time";
        else if( name.equals("PageNumber") )        name="Page_Number";
        else if( name.equals("TotalPage") )         name="Total_Page";
        else if( name.equals("PageOfTotal") )       name="Page_Of_Total";
        else if( name.equals("CreatedDate") )       name="Created_Date";
        else if( name.equals("CreatedTime") )       name="Created_Time";
        else if( name.equals("CreatedDateTime") )   name="Created_Date/Time";
        else if( name.equals("UserName") )          name="User_Name";
        else if( name.equals("UserID") )            name="User_ID";
        else if( name.equals("CreatorName") )       name="Creator_Name";
        else if( name.equals("CreatorID") )         name="Creator_ID";
        else if( name.equals("LocationAddress") )   name="Location_Address";
        else if( name.equals("LocationLatitude") )  name="Location_Latitude";
        else if( name.equals("LocationLongitude") ) name="Location_Longitude";
        ((ButtonElement)m_pComp).setFieldName(name);
        ((Shape) m_pComp).refresh(false);
    }

    public String jsFunction_GetPageSeparator()
    {
        if( m_pComp == null )   return "";
        return ((oz.client.shape.ButtonElement)m_pComp).getPageSeparator();
    }

    public void jsFunction_SetPageSeparator( String sName )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(33156992);

        String name = OZ.normalize(sName);

        ((oz.client.shape.ButtonElement)m_pComp).setPageSeparator(name);
        ((Shape) m_pComp).refresh(false);
    }
    
    public String jsFunction_GetExpression()
    {
        if( m_pComp == null )   return "";
        ((ButtonElement) m_pComp).marker.checkModifiable(33554458);
        return ((oz.client.shape.ButtonElement)m_pComp).getExpression();
    }
    
    public void jsFunction_SetExpression( String sExpression )
    {
        if( m_pComp == null )   return;
    
        String sPlainText = OZ.normalize(sExpression);
    
        ((ButtonElement) m_pComp).marker.checkModifiable(24);
    
        ((oz.client.shape.ButtonElement)m_pComp).setExpression(sPlainText);
        ((Shape) m_pComp).refresh(false);
    }

    public String jsFunction_GetBarcodeStyle()
    {
        if( m_pComp == null )   return "";
        // Each stored code has exactly one name, and SetBarcodeStyle uses the same pairs in
        // reverse, so a name read here can always be written back; codes outside the list read as
        // "".
        switch( ((oz.client.shape.ButtonElement)m_pComp).getBarcodeStyle() ) {
            case 1: return "CODE11";
            case 65537: return "CODE11_MOD11";
            case 131073: return "CODE11_MOD11_MOD11";
            case 2: return "CODE39";
            case 65538: return "CODE39_MOD43";
            case 1048578: return "CODE39EXTENDED";
            case 1114114: return "CODE39EXTENDED_MOD43";
            case 3: return "CODE93";
            case 65539: return "CODE93_MOD47";
            case 1048579: return "CODE93FULL";
            case 1114115: return "CODE93FULL_MOD47";
            case 5: return "EAN8";
            case 2097157: return "EAN8PLUS2";
            case 4194309: return "EAN8PLUS5";
            case 6: return "EAN13";
            case 2097158: return "EAN13PLUS2";
            case 4194310: return "EAN13PLUS5";
            case 10: return "UPCA";
            case 2097162: return "UPCAPLUS2";
            case 4194314: return "UPCAPLUS5";
            case 11: return "UPCE";
            case 2097163: return "UPCEPLUS2";
            case 4194315: return "UPCEPLUS5";
            case 13: return "MSI";
            case 65549: return "MSI_MOD10";
            case 131085: return "MSI_MOD11";
            case 262157: return "MSI_MOD10_MOD10";
            case 524301: return "MSI_MOD10_MOD11";
            case 14: return "CODABAR";
            case 65550: return "CODABAR_MOD16";
            case 16: return "STANDARD2OF5";
            case 65552: return "STANDARD2OF5_MOD10";
            case 17: return "INDUSTRIAL2OF5";
            case 65553: return "INDUSTRIAL2OF5_MOD10";
            case 18: return "INTERLEAVED2OF5";
            case 65554: return "INTERLEAVED2OF5_MOD10";
            case 20: return "OPC";
            case 65556: return "OPC_MOD10";
            case 19: return "POSTNET";
            case 21: return "CODE128A";
            case 65569: return "CODE128A_MOD103";
            case 22: return "CODE128B";
            case 65570: return "CODE128B_MOD103";
            case 23: return "CODE128C";
            case 65571: return "CODE128C_MOD103";
            case 24: return "CODE128AUTO";
            case 65572: return "CODE128AUTO_MOD103";
            default:
                return "";
          }
    }
    
    public void jsFunction_SetBarcodeStyle( String sBarcodeStyle )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        String sStyleName = OZ.normalize(sBarcodeStyle);
        // Names are matched with String.equals, so case must match. An unknown name leaves the
        // style unchanged, though the layout is still invalidated and the shape refreshed.
        if( sStyleName.equals("CODE11") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(1);
        else if( sStyleName.equals("CODE11_MOD11") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(65537);
        else if( sStyleName.equals("CODE11_MOD11_MOD11") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(131073);
        else if( sStyleName.equals("CODE39") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(2);
        else if( sStyleName.equals("CODE39_MOD43") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(65538);
        else if( sStyleName.equals("CODE39EXTENDED") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(1048578);
        else if( sStyleName.equals("CODE39EXTENDED_MOD43") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(1114114);
        else if( sStyleName.equals("CODE93") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(3);
        else if( sStyleName.equals("CODE93_MOD47") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(65539);
        else if( sStyleName.equals("CODE93FULL") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(1048579);
        else if( sStyleName.equals("CODE93FULL_MOD47") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(1114115);
        else if( sStyleName.equals("EAN8") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(5);
        else if( sStyleName.equals("EAN8PLUS2") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(2097157);
        else if( sStyleName.equals("EAN8PLUS5") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(4194309);
        else if( sStyleName.equals("EAN13") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(6);
        else if( sStyleName.equals("EAN13PLUS2") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(2097158);
        else if( sStyleName.equals("EAN13PLUS5") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(4194310);
        else if( sStyleName.equals("UPCA") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(10);
        else if( sStyleName.equals("UPCAPLUS2") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(2097162);
        else if( sStyleName.equals("UPCAPLUS5") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(4194314);
        else if( sStyleName.equals("UPCE") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(11);
        else if( sStyleName.equals("UPCEPLUS2") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(2097163);
        else if( sStyleName.equals("UPCEPLUS5") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(4194315);
        else if( sStyleName.equals("MSI") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(13);
        else if( sStyleName.equals("MSI_MOD10") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(65549);
        else if( sStyleName.equals("MSI_MOD11") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(131085);
        else if( sStyleName.equals("MSI_MOD10_MOD10") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(262157);
        else if( sStyleName.equals("MSI_MOD10_MOD11") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(524301);
        else if( sStyleName.equals("CODABAR") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(14);
        else if( sStyleName.equals("CODABAR_MOD16") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(65550);
        else if( sStyleName.equals("STANDARD2OF5") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(16);
        else if( sStyleName.equals("STANDARD2OF5_MOD10") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(65552);
        else if( sStyleName.equals("INDUSTRIAL2OF5") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(17);
        else if( sStyleName.equals("INDUSTRIAL2OF5_MOD10") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(65553);
        else if( sStyleName.equals("INTERLEAVED2OF5") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(18);
        else if( sStyleName.equals("INTERLEAVED2OF5_MOD10") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(65554);
        else if( sStyleName.equals("OPC") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(20);
        else if( sStyleName.equals("OPC_MOD10") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(65556);
        else if( sStyleName.equals("POSTNET") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(19);
        else if( sStyleName.equals("CODE128A") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(21);
        else if( sStyleName.equals("CODE128A_MOD103") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(65569);
        else if( sStyleName.equals("CODE128B") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(22);
        else if( sStyleName.equals("CODE128B_MOD103") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(65570);
        else if( sStyleName.equals("CODE128C") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(23);
        else if( sStyleName.equals("CODE128C_MOD103") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(65571);
        else if( sStyleName.equals("CODE128AUTO") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(24);
        else if( sStyleName.equals("CODE128AUTO_MOD103") ) ((oz.client.shape.ButtonElement)m_pComp).setBarcodeStyle(65572);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public double jsFunction_GetBarcodeDataGap()
    {
        if( m_pComp == null )   return 0.0;
        // The data gap is converted with toUserUnit, as the title gap is; margin, ratio and scale
        // are returned unconverted.
        return ((oz.client.shape.ButtonElement)m_pComp).marker.toUserUnit(((oz.client.shape.ButtonElement)m_pComp).getBarcodeDataGap());
    }
    
    public void jsFunction_SetBarcodeDataGap( double fBarcodeDataGap )
    {
        if( m_pComp == null )   return;
    
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        // The gap arrives in user units and is converted to internal units before storing,
        // matching the getter's conversion.
        fBarcodeDataGap = ((oz.client.shape.ButtonElement)m_pComp).marker.fromUserUnit(fBarcodeDataGap);
        ((oz.client.shape.ButtonElement)m_pComp).setBarcodeDataGap(fBarcodeDataGap);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public String jsFunction_GetBarcodeDataPosition()
    {
        if( m_pComp == null )   return "";
        // Codes 0 None, 1 Top and 2 Bottom; the title position below uses the same table, and
        // unknown setter names keep the current position.
        switch( ((oz.client.shape.ButtonElement)m_pComp).getBarcodeDataPosition() ) {
            case 0: return "None";
            case 1: return "Top";
            case 2: return "Bottom";
            default:
                return "";
          }
    }

    public void jsFunction_SetBarcodeDataPosition( String sBarcodeDataPosition )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        String sStyleName = OZ.normalize(sBarcodeDataPosition);
        if( sStyleName.equals("None") )
            ((oz.client.shape.ButtonElement)m_pComp).setBarcodeDataPosition(0);
        else if( sStyleName.equals("Top") )
            ((oz.client.shape.ButtonElement)m_pComp).setBarcodeDataPosition(1);
        else if( sStyleName.equals("Bottom") )
            ((oz.client.shape.ButtonElement)m_pComp).setBarcodeDataPosition(2);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public double jsFunction_GetBarcodeMargin()
    {
        if( m_pComp == null )   return 0.0;
        // Returned and stored without unit conversion, unlike the data gap and title gap.
        return ((oz.client.shape.ButtonElement)m_pComp).getBarcodeMargin();
    }
    
    public void jsFunction_SetBarcodeMargin( double fBarcodeMargin )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        ((oz.client.shape.ButtonElement)m_pComp).setBarcodeMargin(fBarcodeMargin);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    
    public String jsFunction_GetBarcodeHorizontalAlign()
    {
        if( m_pComp == null )   return "";
        // Codes 0 Left, 1 Center and 2 Right; any other code reads as "", and an unknown name in
        // the setter keeps the current alignment.
        switch( ((oz.client.shape.ButtonElement)m_pComp).getBarcodeHorizontalAlign() ) {
            case 0: return "Left";
            case 1: return "Center";
            case 2: return "Right";
            default:
                return "";
          }
    }
    
    public void jsFunction_SetBarcodeHorizontalAlign( String sBarcodeHorizontalAlign )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        String sStyleName = OZ.normalize(sBarcodeHorizontalAlign);
        if( sStyleName.equals("Left") )
            ((oz.client.shape.ButtonElement)m_pComp).setBarcodeHorizontalAlign(0);
        else if( sStyleName.equals("Center") )
            ((oz.client.shape.ButtonElement)m_pComp).setBarcodeHorizontalAlign(1);
        else if( sStyleName.equals("Right") )
            ((oz.client.shape.ButtonElement)m_pComp).setBarcodeHorizontalAlign(2);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public int jsFunction_GetBarcodeRatio()
    {
        if( m_pComp == null )   return 0;
        return ((oz.client.shape.ButtonElement)m_pComp).getBarcodeRatio();
    }
    
    public void jsFunction_SetBarcodeRatio( int nBarcodeRatio )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        ((oz.client.shape.ButtonElement)m_pComp).setBarcodeRatio(nBarcodeRatio);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public double jsFunction_GetBarcodeScale()
    {
        if( m_pComp == null )   return 0.0;
        return ((oz.client.shape.ButtonElement)m_pComp).getBarcodeScale();
    }
    
    public void jsFunction_SetBarcodeScale( double fBarcodeScale )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        ((oz.client.shape.ButtonElement)m_pComp).setBarcodeScale(fBarcodeScale);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public int jsFunction_GetBarcodePrintingScale()
    {
        if( m_pComp == null )   return 0;
        return ((oz.client.shape.ButtonElement)m_pComp).getBarcodePrintingScale();
    }
    
    /**
     * Stores the printing scale as given and refreshes with false; unlike the other barcode
     * setters it does not call invalidateLayout.
     */
    public void jsFunction_SetBarcodePrintingScale( int nBarcodePrintingScale )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        ((oz.client.shape.ButtonElement)m_pComp).setBarcodePrintingScale(nBarcodePrintingScale);
        ((Shape) m_pComp).refresh(false);
    }
    
    public int jsFunction_GetBarcodeRotation()
    {
        if( m_pComp == null )   return 0;
        
        // Stored code 1 is reported as 90 and 2 as 270; any other stored code is returned as the
        // raw number, so 0 reads as 0.
        int nret = ((oz.client.shape.ButtonElement)m_pComp).getBarcodeRotation();
        if( nret == 1 )       return 90;
        else if( nret == 2 ) return 270;
        else return nret; 
    }
    
    public void jsFunction_SetBarcodeRotation( int nBarcodeRotation )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        // Only 90 and 270 have codes. Every other angle, such as 180 or -90, stores 0, which then
        // reads back as 0.
        int nret = 0;
        if( nBarcodeRotation == 90 )       nret = 1;
        else if( nBarcodeRotation == 270 ) nret = 2;
        ((oz.client.shape.ButtonElement)m_pComp).setBarcodeRotation(nret);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    /**
     * The barcode title is stored after OZ.normalize and, like the other barcode layout setters,
     * followed by invalidateLayout(16) and refresh(true).
     */
    public String jsFunction_GetBarcodeTitle()
    {
        if( m_pComp == null )   return "";
        return ((oz.client.shape.ButtonElement)m_pComp).getBarcodeTitle();
    }
    
    public void jsFunction_SetBarcodeTitle( String sBarcodeTitle )
    {
        if( m_pComp == null )   return;
        ((Shape) m_pComp).marker.checkModifiable(768);
    
        String sPlainText = OZ.normalize(sBarcodeTitle);
        ((oz.client.shape.ButtonElement)m_pComp).setBarcodeTitle(sPlainText);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public double jsFunction_GetBarcodeTitleGap()
    {
        if( m_pComp == null )   return 0.0;
        return ((oz.client.shape.ButtonElement)m_pComp).marker.toUserUnit(((oz.client.shape.ButtonElement)m_pComp).getBarcodeTitleGap());
    }
    
    public void jsFunction_SetBarcodeTitleGap( double fBarcodeTitleGap )
    {
        if( m_pComp == null )   return;
        ((Shape) m_pComp).marker.checkModifiable(768);
                    
        fBarcodeTitleGap = ((oz.client.shape.ButtonElement)m_pComp).marker.fromUserUnit(fBarcodeTitleGap);
        ((oz.client.shape.ButtonElement)m_pComp).setBarcodeTitleGap(fBarcodeTitleGap);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public String jsFunction_GetBarcodeTitlePosition()
    {
        if( m_pComp == null )   return "";
        // Same code table as the data position: 0 None, 1 Top, 2 Bottom, others "".
        switch( ((oz.client.shape.ButtonElement)m_pComp).getBarcodeTitlePosition() ) {
            case 0: return "None";
            case 1: return "Top";
            case 2: return "Bottom";
            default:
                return "";
          }
    }
    
    public void jsFunction_SetBarcodeTitlePosition( String sBarcodeTitlePosition )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        String sStyleName = OZ.normalize(sBarcodeTitlePosition);
        if( sStyleName.equals("None") )
            ((oz.client.shape.ButtonElement)m_pComp).setBarcodeTitlePosition(0);
        else if( sStyleName.equals("Top") )
            ((oz.client.shape.ButtonElement)m_pComp).setBarcodeTitlePosition(1);
        else if( sStyleName.equals("Bottom") )
            ((oz.client.shape.ButtonElement)m_pComp).setBarcodeTitlePosition(2);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }
    
    public String jsFunction_GetBarcodeErrorOption()
    {
        if( m_pComp == null )   return "";
        return EnumCodec.barcodeErrorOptionName(((oz.client.shape.ButtonElement)m_pComp).getBarcodeErrorOption());
    }
    
    public void jsFunction_SetBarcodeErrorOption( String sBarcodeErrorOption )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        // The result of EnumCodec.parseBarcodeErrorOption is stored as it comes, with no check for
        // an unmatched name, then layout is invalidated and refreshed.
        String sStyleName = OZ.normalize(sBarcodeErrorOption);
        ((oz.client.shape.ButtonElement)m_pComp).setBarcodeErrorOption(EnumCodec.parseBarcodeErrorOption(sStyleName));
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }

    // Image Align //
    public String jsFunction_GetImageAlign()
    {
        // Image alignment and PDF417 image alignment are one property; this pair just delegates to
        // the PDF417 methods.
        return jsFunction_GetPDF417ImageAlign();
    }

    public void jsFunction_SetImageAlign( String sImageAlign )
    {
        jsFunction_SetPDF417ImageAlign(sImageAlign);
    }

    public String jsFunction_GetPDF417ImageAlign()
    {
        if( m_pComp == null )   return "";

        // Code 4 and codes above 17 have no name and read as "". Codes 8 to 14 are the positional
        // names and 15 to 17 the centered fit variants.
        switch( ((oz.client.shape.ButtonElement)m_pComp).getImageAlign() ) {
            case 0:        return "Normal";
            case 1:        return "Center";
            case 2:           return "Fit";
            case 3:          return "Tile";

            case 5:           return "FitByWidth";
            case 6:          return "FitByHeight";
            case 7:            return "Isotropic";
            case 8:            return "TopCenter";
            case 9:             return "TopRight";
            case 10:           return "MiddleLeft";
            case 11:          return "MiddleRight";
            case 12:           return "BottomLeft";
            case 13:         return "BottomCenter";
            case 14:          return "BottomRight";

            case 15:    return "FitByWidth_Center";
            case 16:   return "FitByHeight_Center";
            case 17:     return "Isotropic_Center";

        }

        return "";
    }

    public void jsFunction_SetPDF417ImageAlign( String sImageAlign )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        String sStyleName = OZ.normalize(sImageAlign);

        // Each name stores the code that GetPDF417ImageAlign maps back to it. An unknown name
        // leaves the alignment unchanged but the shape is still refreshed.
        if( sStyleName.equals("Normal") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(0);            
        }
        else if( sStyleName.equals("Center") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(1);
        }
        else if( sStyleName.equals("Fit") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(2);
        }
        else if( sStyleName.equals("Tile") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(3);
        }

        else if( sStyleName.equals("FitByWidth") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(5);
        }
        else if( sStyleName.equals("FitByHeight") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(6);
        }
        else if( sStyleName.equals("Isotropic") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(7);
        }

        else if( sStyleName.equals("FitByWidth_Center") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(15);
        }
        else if( sStyleName.equals("FitByHeight_Center") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(16);
        }
        else if( sStyleName.equals("Isotropic_Center") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(17);
        }

        else if( sStyleName.equals("TopCenter") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(8);
        }
        else if( sStyleName.equals("TopRight") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(9);
        }
        else if( sStyleName.equals("MiddleLeft") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(10);
        }
        else if( sStyleName.equals("MiddleRight") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(11);
        }
        else if( sStyleName.equals("BottomLeft") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(12);
        }
        else if( sStyleName.equals("BottomCenter") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(13);
        }
        else if( sStyleName.equals("BottomRight") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setImageAlign(14);
        }
        
        ((Shape) m_pComp).refresh(true);
    }

    /**
     * PDF417 row count, column count, ECC and X and Y scale are plain ints passed straight
     * through; each setter follows with invalidateLayout(16) and refresh(true).
     */
    public int jsFunction_GetPDF417RowNumber()
    {
        if( m_pComp == null )   return 0;
        return ((oz.client.shape.ButtonElement)m_pComp).getPdf417RowNumber();
    }

    public void jsFunction_SetPDF417RowNumber( int nPDF417RowNumber )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        ((oz.client.shape.ButtonElement)m_pComp).setPdf417RowNumber(nPDF417RowNumber);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }

    public int jsFunction_GetPDF417ColumnNumber()
    {
        if( m_pComp == null )   return 0;
        return ((oz.client.shape.ButtonElement)m_pComp).getPdf417ColumnNumber();
    }

    public void jsFunction_SetPDF417ColumnNumber( int nPDF417ColumnNumber )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        ((oz.client.shape.ButtonElement)m_pComp).setPdf417ColumnNumber(nPDF417ColumnNumber);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }

    public int jsFunction_GetPDF417ECC()
    {
        if( m_pComp == null )   return 0;
        return ((oz.client.shape.ButtonElement)m_pComp).getPdf417Ecc();
    }

    public void jsFunction_SetPDF417ECC( int nPDF417ECC )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        ((oz.client.shape.ButtonElement)m_pComp).setPdf417Ecc(nPDF417ECC);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }

    public int jsFunction_GetPDF417XScale()
    {
        if( m_pComp == null )   return 0;
        return ((oz.client.shape.ButtonElement)m_pComp).getPdf417XScale();
    }

    public void jsFunction_SetPDF417XScale( int nPDF417XScale )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        ((oz.client.shape.ButtonElement)m_pComp).setPdf417XScale(nPDF417XScale);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }

    public int jsFunction_GetPDF417YScale()
    {
        if( m_pComp == null )   return 0;
        return ((oz.client.shape.ButtonElement)m_pComp).getPdf417YScale();
    }

    public void jsFunction_SetPDF417YScale( int nPDF417YScale )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        ((oz.client.shape.ButtonElement)m_pComp).setPdf417YScale(nPDF417YScale);
        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }

    // *** QRBarcode *** //
    public String jsFunction_GetQREncoding()
    {
        if( m_pComp == null )   return "";

        // 0 is "UTF8" and 1 "ANSI"; the data matrix encoding uses the same pair, and unknown
        // setter names keep the current encoding.
        switch( ((oz.client.shape.ButtonElement)m_pComp).getQrEncoding() ) {
            case 0:   return "UTF8";
            case 1:   return "ANSI";
            default:
                return "";
        }
    }

    public void jsFunction_SetQREncoding(String sStyle)
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        String sStyleName = OZ.normalize(sStyle);

        if( sStyleName.equals("UTF8") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setQrEncoding(0);  
        }
        else if( sStyleName.equals("ANSI") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setQrEncoding(1);
        }

        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }

    // DataMatrix
    public String jsFunction_GetDataMatrixEncoding()
    {
        if( m_pComp == null )   return "";

        switch( ((oz.client.shape.ButtonElement)m_pComp).getDataMatrixEncoding() ) {
            case 0:   return "UTF8";
            case 1:   return "ANSI";
            default:
                return "";
        }
    }

    public void jsFunction_SetDataMatrixEncoding(String sStyle)
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        String sStyleName = OZ.normalize(sStyle);

        if( sStyleName.equals("UTF8") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setDataMatrixEncoding(0);  
        }
        else if( sStyleName.equals("ANSI") ) {
            ((oz.client.shape.ButtonElement)m_pComp).setDataMatrixEncoding(1);
        }

        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }



    public String jsFunction_GetQRECC()
    {
        if( m_pComp == null )   return "";
        
        return EnumCodec.qrEccName(((oz.client.shape.ButtonElement)m_pComp).getQrEcc());
    }

    public void jsFunction_SetQRECC( String sECC )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        String sStyleName = OZ.normalize(sECC);
        // -1 from EnumCodec.parseQrEcc is treated as no match and keeps the current level; layout
        // is invalidated and refreshed either way.
        int nECC = EnumCodec.parseQrEcc(sStyleName);
        if( nECC != -1 )                                 
            ((oz.client.shape.ButtonElement)m_pComp).setQrEcc(nECC);

        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }


    public String jsFunction_GetUserClass()
    {
        if( m_pComp == null )   return "";
    
        return ((oz.client.shape.ButtonElement)m_pComp).getUserClass();
    }

    /**
     * Stores the normalized class name and refreshes with true. A CustomPropertyStore created
     * earlier by SetCustomProperty received the user class at that time and is not reinitialized
     * by this method.
     */
    public void jsFunction_SetUserClass( String sClassName )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(33156992);
        String sCName = OZ.normalize(sClassName);
        ((oz.client.shape.ButtonElement)m_pComp).setUserClass(sCName);

        ((Shape) m_pComp).refresh(true);
    }


    /**
     * DPI is an int passed straight through; the setter uses mask 33156992 and refreshes with
     * false.
     */
    public int jsFunction_GetDPI()
    {
        if( m_pComp == null )   return 0;

        return ((oz.client.shape.ButtonElement)m_pComp).getDpi();
    }

    public void jsFunction_SetDPI( int dpi )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(33156992);

        ((oz.client.shape.ButtonElement)m_pComp).setDpi(dpi);

        ((Shape) m_pComp).refresh(false);
    }

    public boolean jsFunction_GetUseThreadAtImage()
    {
        if( m_pComp == null )   return false;

        return ((oz.client.shape.ButtonElement)m_pComp).isUseThreadAtImage();
    }

    public void jsFunction_SetUseThreadAtImage( boolean execute )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(33156992);

        ((oz.client.shape.ButtonElement)m_pComp).setUseThreadAtImage(execute);

        ((Shape) m_pComp).refresh(false);
    }


    public String jsFunction_GetHorizontalWriteDirection()
    {
        if( m_pComp == null )   return "";

        // The boolean is shown as "ToRight" or "ToLeft". The setter matches those two names with
        // OZ.compare and keeps the current direction for any other, while still invalidating
        // layout.
        if( ((oz.client.shape.ButtonElement)m_pComp).isHorizontalWriteToRight() == true )
            return "ToRight";
        else
            return "ToLeft";
    }

    public void jsFunction_SetHorizontalWriteDirection( String sLeftToRight )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        String sDirection = OZ.normalize(sLeftToRight);

        if( OZ.compare(sDirection, "ToRight") == 0 )
            ((oz.client.shape.ButtonElement)m_pComp).setHorizontalWriteToRight(true);
        else
        if( OZ.compare(sDirection, "ToLeft") == 0 )
            ((oz.client.shape.ButtonElement)m_pComp).setHorizontalWriteToRight(false);

        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }

    public String jsFunction_GetVerticalWriteDirection()
    {
        if( m_pComp == null )   return "";

        if( ((oz.client.shape.ButtonElement)m_pComp).isVerticalWriteToBottom() == true )
            return "ToBottom";
        else
            return "ToTop";
    }

    public void jsFunction_SetVerticalWriteDirection( String sTopToBottom )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        String sDirection = OZ.normalize(sTopToBottom);

        if( OZ.compare(sDirection, "ToBottom") == 0 )
            ((oz.client.shape.ButtonElement)m_pComp).setVerticalWriteToBottom(true);
        else
        if( OZ.compare(sDirection, "ToTop") == 0 )
            ((oz.client.shape.ButtonElement)m_pComp).setVerticalWriteToBottom(false);

        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }


    /**
     * Text indent is stored and returned without unit conversion, unlike the internal margins.
     */
    public double jsFunction_GetTextIndent()
    {
        if( m_pComp == null )   return 0.0;

        return ((oz.client.shape.ButtonElement)m_pComp).getTextIndent();
    }


    public void jsFunction_SetTextIndent( double offset )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        ((oz.client.shape.ButtonElement)m_pComp).setTextIndent(offset);

        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
   }

    public int jsFunction_GetFontStretch()
    {
        // Returns 100 rather than 0 when there is no component, unlike the other int getters in
        // this class.
        if( m_pComp == null )   return 100;

        return ((oz.client.shape.ButtonElement)m_pComp).getFontStretch();
    }

   public void jsFunction_SetFontStretch( int percentage )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);
        
        // Percentages outside 1 to 600 inclusive are ignored after the permission check: 0 and 601
        // change nothing, 600 is stored.
        if( percentage < 1 || percentage > 600 )
             return;
        
        ((oz.client.shape.ButtonElement)m_pComp).setFontStretch(percentage);

        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
    }

    public String jsFunction_GetHwpCellFieldName()
    {
        if( m_pComp == null )   return "";

        return ((oz.client.shape.ButtonElement)m_pComp).getHwpCellFieldName();
    }

    public void jsFunction_SetHwpCellFieldName( String sFieldName )
    {
        if( m_pComp == null )   return;
        String sPlainText = OZ.normalize(sFieldName);

        ((oz.client.shape.ButtonElement)m_pComp).setHwpCellFieldName(sPlainText);
        ((Shape) m_pComp).refresh(false);
    }

    public int jsFunction_GetTextRotation()
    {
        if( m_pComp == null )   return 0;

        return ((oz.client.shape.ButtonElement)m_pComp).getTextRotation();
    }


    public void jsFunction_SetTextRotation( int angle )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        // Only angles strictly between -90 and 90 are accepted: 89 and -89 are stored, while 90
        // and -90 return with nothing stored or refreshed.
        if( angle >= 90 || angle <= -90 )
            return;

        ((oz.client.shape.ButtonElement)m_pComp).setTextRotation(angle);

        ((Shape) m_pComp).invalidateLayout(16);
        ((Shape) m_pComp).refresh(true);
   }


    public String jsFunction_GetTopLeftBorderRadius()
    {
        if( m_pComp == null )   return "";

        // Radii come back as toString text. The setters convert any script value with
        // ChangeVariantToBorderRadius and refresh with 32, like the border color setters.
        return ((oz.client.shape.ButtonElement)m_pComp).getTopLeftBorderRadius().toString();
    }

    public void jsFunction_SetTopLeftBorderRadius( Object radius )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        ((oz.client.shape.ButtonElement)m_pComp).setTopLeftBorderRadius( ChangeVariantToBorderRadius( radius ) );
        ((Shape) m_pComp).refresh(true, 32);
    }

    public String jsFunction_GetTopRightBorderRadius()
    {
        if( m_pComp == null )   return "";

        return ((oz.client.shape.ButtonElement)m_pComp).getTopRightBorderRadius().toString();
    }

    public void jsFunction_SetTopRightBorderRadius( Object radius )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        ((oz.client.shape.ButtonElement)m_pComp).setTopRightBorderRadius( ChangeVariantToBorderRadius( radius ) );
        ((Shape) m_pComp).refresh(true, 32);
    }

    public String jsFunction_GetBottomRightBorderRadius()
    {
        if( m_pComp == null )   return "";

        return ((oz.client.shape.ButtonElement)m_pComp).getBottomRightBorderRadius().toString();
    }

    public void jsFunction_SetBottomRightBorderRadius( Object radius )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        ((oz.client.shape.ButtonElement)m_pComp).setBottomRightBorderRadius( ChangeVariantToBorderRadius( radius ) );
        ((Shape) m_pComp).refresh(true, 32);
    }

    public String jsFunction_GetBottomLeftBorderRadius()
    {
        if( m_pComp == null )   return "";

        return ((oz.client.shape.ButtonElement)m_pComp).getBottomLeftBorderRadius().toString();
    }

    public void jsFunction_SetBottomLeftBorderRadius( Object radius )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(768);
        
        ((oz.client.shape.ButtonElement)m_pComp).setBottomLeftBorderRadius( ChangeVariantToBorderRadius( radius ) );
        ((Shape) m_pComp).refresh(true, 32);
    }


    public String jsFunction_GetTextRuns()
    {
        // Always returns a JSON array string: "[]" when there is no component or the component has
        // no text run renderer, so callers can parse the result in every case.
        if( m_pComp == null )   return "[]";

        // Check if the text run renderer exists
        oz.client.util.TextRunRenderer runRenderer = ((oz.client.shape.ButtonElement)m_pComp).getTextRunRenderer();
        if( runRenderer == null )     return "[]";

        Marker marker = ((oz.client.shape.ButtonElement)m_pComp).marker;
        // A fresh TextCollector is attached to a throwaway Context built from the marker's device,
        // anti-alias setting, resolution, font registry and scale, so the render call below
        // reports its runs into it.
        TextCollector tr = new TextCollector();

        Context pc = new Context( null, marker.environment.device, marker.isAntiAlias(), marker.getResolution(), marker.environment.fontRegistry, marker.getScale(), 72, 1.0, null, 1 );
        pc.textCollector = tr;

        // The runs are laid out in the component's own bounds with its text, font descriptor, text
        // attributes and word-wrap setting, so their positions follow the component's current
        // layout.
        Rect rc = ((oz.client.shape.ButtonElement)m_pComp).getBounds();

        runRenderer.render(pc,
        							((oz.client.shape.ButtonElement)m_pComp).getText(), 
        							(ButtonElement)m_pComp, 0.0, 0.0,
                        			((oz.client.shape.ButtonElement)m_pComp).getFontDescriptor(),
                        			((oz.client.shape.ButtonElement)m_pComp).getTextAttributes(), 
                        			rc.x, rc.y, rc.width, rc.height, false, 
                        			OZ.rgb(0xA0,0xA0,0xA0),
                        			((oz.client.shape.ButtonElement)m_pComp).isWordWrap()
                                );

        // The collector is detached and the context disposed before serializing; the collected
        // runs live in tr, not in the context, so they remain available for toJson.
        pc.textCollector = null;
        pc.dispose();

        String json = tr.toJson();
        return json;
    }

    public double jsFunction_GetQRBarcodeMargin()
    {
        if( m_pComp == null )   return 0.0;

        // QR and data matrix margins are returned and stored without unit conversion; their
        // setters call invalidateLayout and refresh through the ButtonElement cast, which reaches
        // the same component.
        return ((oz.client.shape.ButtonElement)m_pComp).getQrBarcodeMargin();
    }

    public void jsFunction_SetQRBarcodeMargin( double margin )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);
        ((oz.client.shape.ButtonElement)m_pComp).setQrBarcodeMargin(margin);

        ((oz.client.shape.ButtonElement)m_pComp).invalidateLayout(16);
        ((oz.client.shape.ButtonElement)m_pComp).refresh(true);
    }

    public double jsFunction_GetDataMatrixBarcodeMargin()
    {
        if( m_pComp == null )   return 0.0;

        return ((oz.client.shape.ButtonElement)m_pComp).getDataMatrixBarcodeMargin();
    }

    public void jsFunction_SetDataMatrixBarcodeMargin( double margin )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);
        ((oz.client.shape.ButtonElement)m_pComp).setDataMatrixBarcodeMargin(margin);

        ((oz.client.shape.ButtonElement)m_pComp).invalidateLayout(16);
        ((oz.client.shape.ButtonElement)m_pComp).refresh(true);
    }


    public boolean jsFunction_IsDataMatrixGS1Compatible()
    {
        if( m_pComp == null )   return false;

        return ((oz.client.shape.ButtonElement)m_pComp).isDataMatrixGs1Compatible();
    }

    public void jsFunction_SetDataMatrixGS1Compatible( boolean compatible )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);
        ((oz.client.shape.ButtonElement)m_pComp).setDataMatrixGs1Compatible(compatible);

        ((oz.client.shape.ButtonElement)m_pComp).invalidateLayout(16);
        ((oz.client.shape.ButtonElement)m_pComp).refresh(true);
    }


    /**
     * The form id gates GetLastInputRevision, GetLastInputTime and GetLastInputScreenIndex, which
     * all return their empty result while it is empty.
     */
    public String jsFunction_GetFormID()
    {
        if( m_pComp == null )   return "";

        return ((oz.client.shape.ButtonElement)m_pComp).getFormId();
    }

    public void jsFunction_SetFormID( String id )
    {
        if( m_pComp == null )   return;
        
        ((Shape) m_pComp).marker.checkModifiable(33554458);
        String formId = OZ.normalize(id);
        ((oz.client.shape.ButtonElement)m_pComp).setFormId(formId);

        ((Shape) m_pComp).refresh(false);
    }

    public boolean jsFunction_IsEmpty()
    {
        // True when there is no component; otherwise whether the stored text is empty according to
        // OZ.isEmpty.
        if( m_pComp == null )   return true;

        return OZ.isEmpty( ((oz.client.shape.ButtonElement)m_pComp).getText() );
    }

    /**
     * Returns null for no component, an empty form id or empty text; otherwise a new
     * OZCOZDRevisionCmd script object. The permission check with 33554458 runs before either
     * content test.
     */
    public Scriptable jsFunction_GetLastInputRevision() {
        if (m_pComp == null)    return null;

        ((Shape) m_pComp).marker.checkModifiable(33554458);

        // must have formId
        if (OZ.isEmpty( ((oz.client.shape.ButtonElement)m_pComp).getFormId() ))
            return null;

        // check text
        if (OZ.isEmpty( ((oz.client.shape.ButtonElement)m_pComp).getText() ))
            return null;

        // When the component has no recorded revision time, the marker's current time is used
        // instead, so a filled field with a form id always yields an object.
        DateTimeValue time = ((oz.client.shape.ButtonElement)m_pComp).getLastInputRevisionTime();
        if( time == null )   time = ((Shape) m_pComp).marker.getCurrentTime();

        ObjectContext context = ((Shape) m_pComp).marker.getScriptContext();
        // Created through Rhino's Context.newObject in the marker's script scope, so the result is
        // a script object of that class; it then receives the marker and the chosen time through
        // Setting.
        OZCOZDRevisionCmd comObj = (OZCOZDRevisionCmd)context.context.newObject(context.scope, "OZCOZDRevisionCmd", new Object[0]);

        comObj.Setting(((Shape) m_pComp).marker, time);

        return comObj;
    }

    public double jsFunction_GetLastInputTime()
    {
        // Applies the same guards as GetLastInputRevision but returns 0.0 instead of null; the
        // time itself is looked up on the marker for this shape.
        if( m_pComp == null )   return 0.0;

        ((Shape) m_pComp).marker.checkModifiable(33554458);

        // must have formId
        if (OZ.isEmpty( ((oz.client.shape.ButtonElement)m_pComp).getFormId() ))
            return 0.0;

        // check text
        if (OZ.isEmpty( ((oz.client.shape.ButtonElement)m_pComp).getText() ))
            return 0.0;

        return ((Shape) m_pComp).marker.getLastInputTime((Shape) m_pComp);
    }


    public int jsFunction_GetLastInputScreenIndex()
    {
        if( m_pComp == null )   return 0;

        ((Shape) m_pComp).marker.checkModifiable(33554458);

        // must have formId
        if (OZ.isEmpty( ((oz.client.shape.ButtonElement)m_pComp).getFormId() ))
            return 0;

        // check text
        if (OZ.isEmpty( ((oz.client.shape.ButtonElement)m_pComp).getText() ))
            return 0;

        // Only the low 16 bits of the marker's value are returned; for example 0x00030005 gives 5.
        return (((Shape) m_pComp).marker.getLastInputScreen((Shape) m_pComp)&0xFFFF);
    }


    public int jsFunction_GetPreferedFontSize( int minFontSize, Object factor )
    {
        int scaleFlag = 0; // False
        int dFontSize = minFontSize;

        if( m_pComp == null )   return dFontSize;

        // factor is turned into text by OZ.asString with "True" as its last argument; the four
        // accepted names carry GetAutoFontSize's values 0 to 3.
        String factor2 = OZ.asString(null, factor, "True");

        // A name other than these four leaves scaleFlag at 0, so, like "False", it returns
        // minFontSize without measuring.
        if( factor2.equals("False") )          scaleFlag = 0; 
        else if( factor2.equals("True") )      scaleFlag = 1; 
        else if( factor2.equals("SmallerOnly") ) scaleFlag = 2; 
        else if( factor2.equals("LargerOnly") )  scaleFlag = 3; 

        if( scaleFlag == 0 )
            return dFontSize;

        // Chooses the measuring context with the same mode-flag test as GetPreferedSize, measures
        // the current text, and disposes the temporary Context when one was built.
        int fg = ((Shape) m_pComp).marker.getModeFlags();
        if( (fg&2) != 0 )
            dFontSize = ((oz.client.shape.ButtonElement)m_pComp).measurePreferredFontSize(((Shape) m_pComp).marker.getScreenContext(), minFontSize, scaleFlag, ((oz.client.shape.ButtonElement)m_pComp).getText() );
        else if( (fg&0x2000000) != 0 )
            dFontSize = ((oz.client.shape.ButtonElement)m_pComp).measurePreferredFontSize(((Shape) m_pComp).marker.getScreenContext(), minFontSize, scaleFlag, ((oz.client.shape.ButtonElement)m_pComp).getText() );
        else {
            Context r = new Context(null, ((Shape) m_pComp).marker.environment.device, false, ((Shape) m_pComp).marker.getResolution(), ((Shape) m_pComp).marker.environment.fontRegistry, ((Shape) m_pComp).marker.getScale());
            dFontSize = ((oz.client.shape.ButtonElement)m_pComp).measurePreferredFontSize(r, minFontSize, scaleFlag, ((oz.client.shape.ButtonElement)m_pComp).getText() );
            r.dispose();
        }

        return dFontSize;
    }

    public String jsFunction_GetValue()
    {
        if( m_pComp == null )   return "";

        return ((oz.client.shape.ButtonElement)m_pComp).getValue();
    }

    public boolean jsFunction_SetValue( String string )
    {
        if( m_pComp == null )   return false;

        ((Shape) m_pComp).marker.checkModifiable(66688186);

        // setValue's boolean decides the outcome: false returns false with no refresh; true
        // refreshes with 15 and returns true.
        if( ((oz.client.shape.ButtonElement)m_pComp).setValue( string ) ) {
            ((Shape) m_pComp).refresh(true, 15);

            // For shape type 89 the viewer's image is also updated, but only when none of the
            // mode-flag bits in 0x200001a are set; a flag value of 0 passes both tests. The cast
            // requires a type-89 shape to be an ImageShape3.
            if( ((Shape) m_pComp).getShapeType() == 89 ) {
                int nCsvLoadingPhase = ((Shape) m_pComp).marker.getModeFlags();
                if( nCsvLoadingPhase == 0 || (nCsvLoadingPhase&0x200001a) == 0 )
                {
                    ((Shape) m_pComp).marker.getViewer().updateImage((ImageShape3)m_pComp);
                }
            }
            return true;
        }

        return false;
    }


   public void jsFunction_TriggerOZEFormInputEventCommand( String commandName, Object objInput )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(33156224);

        // The command name goes through OZ.normalize, and the input object is converted by the
        // marker's toVariant before the component's form-input event is triggered; nothing is
        // refreshed here.
        String commandNm = OZ.normalize(commandName);

        ((oz.client.shape.ButtonElement)m_pComp).triggerFormInputEvent(commandNm, ((Shape) m_pComp).marker.toVariant(objInput));
    }


    /**
     * The merging label names, to-upper and to-left, are stored as given without OZ.normalize and
     * without a refresh, after a check with mask 33554458.
     */
    public void jsFunction_SetMergingLabelNameToUpper( String name )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(33554458);

        ((oz.client.shape.ButtonElement)m_pComp).setMergingLabelNameToUpper( name );
    }

    public String jsFunction_GetMergingLabelNameToUpper()
    {
        if( m_pComp == null )   return "";

        return ((oz.client.shape.ButtonElement)m_pComp).getMergingLabelNameToUpper();
    }


    public void jsFunction_SetMergingLabelNameToLeft( String name )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(33554458);

        ((oz.client.shape.ButtonElement)m_pComp).setMergingLabelNameToLeft( name );
    }

    public String jsFunction_GetMergingLabelNameToLeft()
    {
        if( m_pComp == null )   return "";

        return ((oz.client.shape.ButtonElement)m_pComp).getMergingLabelNameToLeft();
    }


    public boolean jsFunction_IsSendable()
    {
        if( m_pComp == null )   return false;

        return ((oz.client.shape.ButtonElement)m_pComp).isSendable();
    }

    public void jsFunction_SetSendable( boolean sendable )
    {
        if( m_pComp == null )   return;

        ((oz.client.shape.ButtonElement)m_pComp).setSendable(sendable);
        ((Shape) m_pComp).refresh(false);
    }

    /**
     * The tag goes through OZ.normalize and is stored with no permission check and no refresh.
     */
    public void jsFunction_SetTag( String tag )
    {
        if( m_pComp == null )   return;

        String sLowerCase_Tag = OZ.normalize(tag);
        ((oz.client.shape.ButtonElement)m_pComp).setTag(sLowerCase_Tag);
    }

    public String jsFunction_GetTag()
    {
        if( m_pComp == null )   return "";

        return ((oz.client.shape.ButtonElement)m_pComp).getTag();
    }


    public void jsFunction_StartEdit( String shapeName )
    {
        if( m_pComp == null )   return;
    }

    public String jsFunction_GetTextBackgroundColor()
    {
        if( m_pComp == null )   return "";

        return oz.client.graphics.ColorUtil.toColorString(((oz.client.shape.ButtonElement)m_pComp).getTextBackgroundColor());
    }

    public void jsFunction_SetTextBackgroundColor( String colorCode )
    {
        if( m_pComp == null )   return;

        String sLowerCase_Color = OZ.normalize( colorCode );

        ((Shape) m_pComp).marker.checkModifiable(768);

        ((oz.client.shape.ButtonElement)m_pComp).setTextBackgroundColor(oz.client.graphics.ColorUtil.parseColor(sLowerCase_Color));
        ((Shape) m_pComp).refresh(true);
    }

    public int jsFunction_GetTextBackgroundAlpha()
    {
        if( m_pComp == null )   return 0;
        return ((oz.client.shape.ButtonElement)m_pComp).getTextBackgroundAlpha();
    }

    public void jsFunction_SetTextBackgroundAlpha( int nAlpha )
    {
        if( m_pComp == null )   return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        // Text background alpha is applied only to components that ComponentTypes.isTextType
        // accepts or whose shape type is 45; for others the call ends after the permission check
        // with nothing stored or refreshed.
        int nShapeType = ((oz.client.shape.ButtonElement)m_pComp).getShapeType();
        if( ComponentTypes.isTextType(nShapeType) || nShapeType == 45 )
        {
            ((oz.client.shape.ButtonElement)m_pComp).setTextBackgroundAlpha(nAlpha);
            ((Shape) m_pComp).refresh(true);
        }
    }
}
