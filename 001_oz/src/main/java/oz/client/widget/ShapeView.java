/*
 * Builds and keeps up to date the Swing widget that stands in for one interactive shape on a
 * report page, with the widget class chosen by the shape's numeric type code. createComponent
 * builds the widget once. refresh copies text, colors, alignment, borders and items from the shape
 * into it, updateBounds places and sizes it for a zoom and offset and rebuilds its font, and
 * syncValue pushes only the current value. createComponent and refresh both apply the shape's
 * per-direction client data for the duration of the call and restore it in a finally block, so the
 * shape is left as they found it even when a widget call throws. The single component field is
 * shared by every method, and the update methods do nothing (or return -1 or false) while it is
 * null, so createComponent has to run first; reset and clearComponent detach the widget and drop
 * it.
 */
package oz.client.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import oz.OZ;
import oz.Bounds;
import oz.cframework.cp.io.Environment;
import oz.client.ChangeTracker;
import oz.client.ClientInfo;
import oz.client.FontFactory;
import oz.client.graphics.ColorUtil;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.client.shape.ComboShape;
import oz.client.shape.ButtonShape;
import oz.client.shape.ChildComponent;
import oz.client.shape.DateShape;
import oz.client.shape.LabelShape;
import oz.client.shape.CheckBoxShape;
import oz.client.shape.ImageShape;
import oz.client.shape.ImageShape2;
import oz.client.shape.KeyboardTypeUtil;
import oz.client.shape.BaseShape;
import oz.client.shape.NumericUpDown;
import oz.client.shape.control.SpinnerWidget;
import oz.client.shape.control.ButtonWidget;
import oz.client.shape.control.CheckBoxWidget;
import oz.client.shape.control.FieldWidget;
import oz.client.shape.control.RadioWidget;
import oz.client.shape.control.TextWidget;
import oz.client.shape.control.ComboWidget;
import oz.client.shape.control.PushButtonWidget;
import oz.client.shape.control.DateSpinnerWidget;
import oz.client.shape.control.PanelWidget;
import oz.client.shape.control.LabelWidget;
import oz.viewer.view.PageHolder;
import oz.viewer.view.ViewerPanel;

/**
 * handles widgets view
 */
public class ShapeView
extends BaseShapeView
{
    /**
     * The one widget owned by this view; stays null after createComponent for an invisible or
     * unsupported shape, and is set back to null by clearComponent.
     */
    private JComponent component = null;
    /**
     * Font last built by updateFont at the current zoom; it is cleared together with the
     * component.
     */
    private Font font = null;


    /**
     * creates view for shape
     */
    public ShapeView( Page page, Shape shape ){
	// Passes black as the default background, with the flag for using it set to false.
	this( page, shape, Color.BLACK.getRGB(), false );
    }
    /**
     * Building the view creates no widget; component stays null until createComponent is called
     * with a page holder and screen bounds.
     */
    public ShapeView( Page page, Shape shape, int defaultBackgroundColor,
		      boolean useDefaultBackgroundColor ) {
        super( page, shape, defaultBackgroundColor, useDefaultBackgroundColor );

    }


    /**
     * Resetting the view only discards the widget; the shape and page kept by the base class are
     * untouched.
     */
    @Override
    public void reset(){
	clearComponent();
    }

    public void clearComponent(){
	// The null check makes repeated calls harmless, for example reset after a clear.
	if ( component != null ){
	    // The widget is taken out of its container before the reference is dropped, so the
	    // container no longer lays out or paints a widget this view has forgotten.
	    if ( component.getParent() != null ){
		component.getParent().remove( component );
	    }
	    component = null;
	}
	// The cached font is cleared even when no widget existed.
	font = null;
    }


    /**
     * creates widget object for the shape
     * @return false if there is no widget for this type of object
     */
    public boolean createComponent( Bounds elementaryFieldsOnScreen, PageHolder holder )
    {
	// Overwriting is allowed only in edit mode and when the shape is editable for the report's
	// direction; for example, edit mode on but isEditable false gives false, so setEnabledState
	// below disables the new widget.
	boolean editLastValue = shape.report.isEditMode();
	int direction = shape.report.getDirection();
	boolean shouldOverwrite = editLastValue && shape.isEditable( direction );
	// applyClientData puts the direction's client data into the shape and returns what is needed
	// to undo it; a null result means there is nothing to restore in the finally block.
	Object[] shapeClientData = shape.applyClientData( shouldOverwrite, ((BaseShape) (shape)).getClientData( direction ) );
	try{
	    // Each case checks visibility first, and an invisible shape returns true ("handled") with
	    // component left null, so every later call on this view becomes a no-op.
	    switch( shape.getShapeType() ){
                // Types 51, 58 and 89 all get a FieldWidget.
                case 51:
                    case 58:
                        case 89:
                            if( !shape.isVisible( shape.report.getDirection() ) ){
                                return true;
                            }
                            component = new FieldWidget( (BaseShape) (shape), holder,
                                    elementaryFieldsOnScreen );
                        break;

                        // Each remaining case casts the shape to the model class its widget needs,
                        // so a shape whose class does not match its type code fails with a
                        // ClassCastException before component is assigned.
                        case 52:
                            if( !shape.isVisible( shape.report.getDirection() ) ){
                                return true;
                            }
                            component = new RadioWidget( (ChildComponent) (shape), holder,
                                    elementaryFieldsOnScreen );
                        break;

                        case 53:
                            if( !shape.isVisible( shape.report.getDirection() ) ){
                                return true;
                            }
                            component = new CheckBoxWidget( (CheckBoxShape) (shape), holder,
                                    elementaryFieldsOnScreen );
                        break;

                        case 54:
                            if( !shape.isVisible( shape.report.getDirection() ) ){
                                return true;
                            }
                            component = new TextWidget( (KeyboardTypeUtil) (shape), holder,
                                    elementaryFieldsOnScreen );
                        break;

                        case 55:
                            if( !shape.isVisible( shape.report.getDirection() ) ){
                                return true;
                            }
                            component = new ComboWidget( (ComboShape) (shape), holder,
                                    elementaryFieldsOnScreen );
                        break;

                        case 57:
                            if( !shape.isVisible( shape.report.getDirection() ) ){
                                return true;
                            }
                            component = new PushButtonWidget( (ImageShape2) (shape), holder,
                                    elementaryFieldsOnScreen );
                        break;

                        case 59:
                            if( !shape.isVisible( shape.report.getDirection() ) ){
                                return true;
                            }
                            component = new DateSpinnerWidget( (DateShape) (shape), holder,
                                    elementaryFieldsOnScreen );
                        break;

                        case 60:
                            if( !shape.isVisible( shape.report.getDirection() ) ){
                                return true;
                            }
                            component = new SpinnerWidget( (NumericUpDown) (shape), holder,
                                    elementaryFieldsOnScreen );
                        break;

                        case 82:
                            if( !shape.isVisible( shape.report.getDirection() ) ){
                                return true;
                            }
                            component = new PanelWidget( (ImageShape) (shape), holder,
                                    elementaryFieldsOnScreen );
                        break;

                        case 87:
                            if( !shape.isVisible( shape.report.getDirection() ) ){
                                return true;
                            }
                            component = new LabelWidget( (LabelShape) (shape), holder,
                                    elementaryFieldsOnScreen );
                        break;

                        case 88:
                            if( !shape.isVisible( shape.report.getDirection() ) ){
                                return true;
                            }
                            component = new ButtonWidget( (ButtonShape) (shape), holder,
                                    elementaryFieldsOnScreen );
                        break;

                        // Unknown types return false without a widget; the finally block still
                        // runs and restores the client data.
                        default:
                            return false;

            }
	    // The new widget gets its enabled state and matching foreground or disabled color at once,
	    // while the client data is still applied to the shape.
	    setEnabledState( shouldOverwrite );
	}
	finally{
	    // The finally block also runs on the early returns above, so the invisible and unknown
	    // cases restore the client data too.
	    if( shapeClientData != null ){
		shape.restoreClientData( shapeClientData );
	    }
	}
	return true;
    }

	/**
	 * The font comes from the shape's font info: its name, optionally remapped, resolved with the
	 * variant; its style; and its size times zoom, cut to an int. For example, size 10 at zoom
	 * 1.25 gives 12, not 13.
	 */
	public void updateFont( double zoom ) {
		// With no widget there is nothing to apply the font to, and the cached font is left as it
		// was.
		if ( component == null ) {
			return;
		}
		ClientInfo oz = ((BaseShape) (shape)).getFontInfo();
		String fontName = oz.getFontName();
		// The report's font mapper, when present, replaces the stored font name before it is
		// resolved against the variant.
		if ( shape.report.options.fontMapper != null ) {
			fontName = shape.report.options.fontMapper
					.map( oz.getFontName() );
		}
		font = FontFactory.createFont( ClientInfo.resolveFontName( fontName, oz.getFontVariant() ), oz.getFontStyle(), (int) (oz.getFontSize()
				* zoom) );
		// When bit 0x80 of the report's display flags is set, the font goes through
		// ColorUtil.adjustFont before it is applied.
		if ( (shape.report.options.displayFlags & 0x80) != 0 ) {
			font = ColorUtil.adjustFont( font );
		}
		component.setFont( font );
	}

    /**
     * set new tool tip for component
     * @param toolTip
     */
    public void setToolTip( String toolTip ){
	// No widget means there is nothing to attach the tooltip to.
	if( getComponent() != null ){
	    // For type 54 the tooltip goes on the TextWidget's inner textComponent, not on the
	    // wrapper, and it is skipped while that inner component is null.
	    if( shape.getShapeType() == 54 ){
		if( ((TextWidget) (component)).textComponent != null ){
		    ((TextWidget) (component)).textComponent.setToolTipText( toolTip );
		}
	    }
	    else{
		getComponent().setToolTipText( toolTip );
	    }
	}
    }


    /**
     * set attributes of component first time or in refresh
     */
    public void refresh() {
		// Returns at once when no widget exists; otherwise it uses the same client-data apply and
		// restore as createComponent.
		if ( component == null ) {
			return;
		}
		boolean editLastValue = shape.report.isEditMode();
		int direction = shape.report.getDirection();
		boolean shouldOverwrite = editLastValue && shape.isEditable( direction );
		Object[] shapeClientData = shape.applyClientData( shouldOverwrite, ((BaseShape) (shape)).getClientData( direction ) );
		try{
			// The tooltip source is read from the parent cast to ViewerPanel, so the widget must
			// already sit in a ViewerPanel; with no parent this throws NullPointerException, and
			// with another parent type it throws ClassCastException.
			setToolTip(
					((ViewerPanel) component.getParent()).toolTipSource.getToolTip( (Page ) null ) );

			// Each case sets the widget's state, text, alignment and colors; borders are only
			// touched for the text, combo and spinner types.
			switch ( shape.getShapeType() ) {
                            // Field-type widgets update their own state before the text, alignment
                            // and colors are set from the shape.
                            case 51:
                                case 58:
                                    case 89:
                                        ( (FieldWidget) component ).updateState();
                                    ( (AbstractButton) component ).setText( ((BaseShape) (shape)).getText() );
                                    ( (AbstractButton) component ).setVerticalAlignment( getVerticalAlignment() );
                                    ( (AbstractButton) component ).setHorizontalAlignment( getHorizontalAlignment() );
                                    component.setBackground( new Color( shape.getBackgroundColor() ) );
                                    component.setForeground( new Color( shape.getForegroundColor() ) );
                                break;

                                // Radio and check boxes skip any widget state update and only take
                                // text, alignment and colors.
                                case 52:
                                case 53:
                                    ( (AbstractButton) component ).setText( ((BaseShape) (shape)).getText() );
                                ( (AbstractButton) component ).setVerticalAlignment( getVerticalAlignment() );
                                ( (AbstractButton) component ).setHorizontalAlignment( getHorizontalAlignment() );
                                component.setBackground( new Color( shape.getBackgroundColor() ) );
                                component.setForeground( new Color( shape.getForegroundColor() ) );
                                break;

                                // The text widget is prepared and emptied before the foreground is
                                // set. On an empty JTextPane, setCharacterAttributes with no
                                // selection goes to the input attributes, so the text set
                                // afterwards takes the color.
                                case 54:
                                    ( (TextWidget) component ).prepare();

                                ( (TextWidget) component ).setContent( "" );
                                // Styled text needs the color as a character attribute on the
                                // JTextPane; the plain text component just uses setForeground.
                                if( !((KeyboardTypeUtil) (shape)).isPlainText() ){

                                    StyleContext defStyle = StyleContext.getDefaultStyleContext();
                                    AttributeSet aSet = defStyle.addAttribute( SimpleAttributeSet.EMPTY, StyleConstants.Foreground, new Color( shape.getForegroundColor() ) );
                                    ( (JTextPane) ((TextWidget) component).textComponent ).setCharacterAttributes( aSet, false );

                                }
                                else{
                                    ( (TextWidget) component ).textComponent.setForeground( new Color( shape.getForegroundColor() ) );
                                }
                                ( (TextWidget) component ).textComponent.setBackground( new Color( shape.getBackgroundColor() ) );

                                ( (TextWidget) component ).setContent( ((KeyboardTypeUtil) (shape)).getText() );
                                ( (TextWidget) component ).setContent( ( (TextWidget) component ).getContent() );
                                ( (TextWidget) component ).setReadOnly(
                                        shape.isReadOnly() || shape.report.isDesignMode() );
                                // A border is chosen only for undecorated shapes outside design
                                // mode: none for borderless shapes, otherwise a dark gray line;
                                // decorated shapes keep whatever border they have.
                                if( ((BaseShape) (shape)).getDecoration() == null && !shape.report.isDesignMode() ){
                                    if( ((BaseShape) (shape)).isBorderless() ){
                                        ( (TextWidget) component ).setBorder( BorderFactory.createEmptyBorder() );
                                    }
                                    else{
                                        ( (TextWidget) component ).setBorder( BorderFactory.createLineBorder( Color.darkGray ) );
                                    }
                                }
                                break;

                                // The combo rebuild sits between beginRefresh and endRefresh:
                                // items are dropped and reloaded, then the renderer is updated and
                                // the selection re-synced.
                                case 55:

                                    ( (ComboWidget) component ).beginRefresh();

                                ( (JComboBox) component ).removeAllItems();
                                ( (ComboWidget) component ).loadItems();

                                ( (ComboWidget) component ).updateRenderer();
                                ( (ComboWidget) component ).syncSelection();
                                // Text direction 1 turns the combo right to left; every other
                                // value makes it left to right.
                                if( ((ComboShape) (shape)).getTextDirection() == 1 ){
                                    component.setComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
                                }
                                else{
                                    component.setComponentOrientation( ComponentOrientation.LEFT_TO_RIGHT );
                                }
                                // Alignment 0, 1 and 2 set the renderer to LEFT, CENTER and RIGHT;
                                // any other value leaves the renderer's alignment as it was.
                                switch( ( (ComboWidget) component ).getTextAlignment() ){
                                    case 0:
                                        ( (BasicComboBoxRenderer) ((ComboWidget) component).getRenderer() ).setHorizontalAlignment( JLabel.LEFT );
                                    break;
                                    case 1:
                                        ( (BasicComboBoxRenderer) ((ComboWidget) component).getRenderer() ).setHorizontalAlignment( JLabel.CENTER );
                                    break;
                                    case 2:
                                        ( (BasicComboBoxRenderer) ((ComboWidget) component).getRenderer() ).setHorizontalAlignment( JLabel.RIGHT );
                                    break;
                                    default:
                                        break;
                                }
                                // These colors are applied before endRefresh closes the rebuild
                                // bracket.
                                component.setForeground( new Color( shape.getForegroundColor() ) );
                                component.setBackground( new Color( shape.getBackgroundColor() ) );

                                ( (ComboWidget) component ).endRefresh();
                                // Visible rows: 0 or a count at or above the item count shows
                                // every item. With 10 items, 0 gives 10, 4 gives 4 and 15 gives
                                // 10.
                                int rows = ((ComboShape) (shape)).getMaxRowCount();
                                if( rows == 0 || rows >= ( (JComboBox) component ).getItemCount() ){
                                    ( (JComboBox) component ).setMaximumRowCount( ( (JComboBox) component ).getItemCount() );
                                }
                                else{
                                    ( (JComboBox) component ).setMaximumRowCount( rows );
                                }
                                // Undecorated combos outside design mode get no border when
                                // borderless and a lowered bevel otherwise.
                                if( ((BaseShape) (shape)).getDecoration() == null && !shape.report.isDesignMode() ){
                                    if( ((BaseShape) (shape)).isBorderless() ){
                                        ( (ComboWidget) component ).setBorder( BorderFactory.createEmptyBorder() );
                                    }
                                    else{
                                        ( (ComboWidget) component ).setBorder( BorderFactory.createLoweredBevelBorder() );
                                    }
                                }
                                break;

                                // The push button updates its own state first, then gets text,
                                // alignment and colors like the other button types.
                                case 57:
                                    ( (PushButtonWidget) component ).updateState();

                                ( (AbstractButton) component ).setText( ((BaseShape) (shape)).getText() );
                                ( (AbstractButton) component ).setVerticalAlignment( getVerticalAlignment() );
                                ( (AbstractButton) component ).setHorizontalAlignment( getHorizontalAlignment() );
                                component.setBackground( new Color( shape.getBackgroundColor() ) );
                                component.setForeground( new Color( shape.getForegroundColor() ) );
                                break;

                                // The shape's text is turned into a millisecond value by the
                                // widget's parseDate, and that value is wrapped in a Date for the
                                // spinner.
                                case 59:
                                    ( (DateSpinnerWidget) component ).setValue( new Date(
                                            ( (DateSpinnerWidget) component ).parseDate( ((BaseShape) (shape)).getText() ) ) );

                                ( (DateSpinnerWidget) component ).getEditorField().setHorizontalAlignment( ( (DateSpinnerWidget) component ).getTextAlignment() );
                                // The spinner's editor text field is its own component, so it gets
                                // the background and foreground directly, in addition to the
                                // spinner.
                                component.setBackground( new Color( shape.getBackgroundColor() ) );
                                ( (JSpinner.DefaultEditor) ( (DateSpinnerWidget) component ).getEditor() ).getTextField().setBackground( new Color( shape.getBackgroundColor() ) );
                                ( (JSpinner.DefaultEditor) ( (DateSpinnerWidget) component ).getEditor() ).getTextField().setForeground( new Color( shape.getForegroundColor() ) );
                                ( (DateSpinnerWidget) component ).updateFormat();

                                // Same border rule as for the combo: empty when borderless,
                                // lowered bevel otherwise, and untouched when decorated or in
                                // design mode.
                                if( ((BaseShape) (shape)).getDecoration() == null && !shape.report.isDesignMode() ){
                                    if( ((BaseShape) (shape)).isBorderless() ){
                                        ( (DateSpinnerWidget) component ).setBorder( BorderFactory.createEmptyBorder() );
                                    }
                                    else{
                                        ( (DateSpinnerWidget) component ).setBorder( BorderFactory.createLoweredBevelBorder() );
                                    }
                                }
                                break;

                                // A nullable spinner whose shape text is empty holds a null value;
                                // any other text goes through OZ.toNumber. A non-nullable spinner
                                // always converts, even empty text.
                                case 60:
                                    if( ((BaseShape) (shape)).isNullable() ){
                                        if( OZ.isEmpty( ((BaseShape) (shape)).getText() ) ){
                                            ( (SpinnerWidget) component ).getModel().setValue( null );
                                        }
                                        else{
                                            ( (SpinnerWidget) component ).getModel().setValue( OZ.toNumber(
                                                    ((BaseShape) (shape)).getText() ) );
                                        }
                                    }
                                    else{
                                        ( (SpinnerWidget) component ).getModel().setValue( OZ.toNumber( ((BaseShape) (shape)).getText() ) );
                                    }

                                ( (SpinnerWidget) component ).updateFormat();

                                ( (SpinnerWidget) component ).getEditorField().setHorizontalAlignment( ( (SpinnerWidget) component ).getTextAlignment() );
                                // Colors go to the spinner and to its editor field, as for the
                                // date spinner, before the arrow buttons are updated.
                                component.setBackground( new Color( shape.getBackgroundColor() ) );
                                ( (JSpinner.DefaultEditor) ( (SpinnerWidget) component ).getEditor() ).getTextField().setBackground( new Color( shape.getBackgroundColor() ) );
                                ( (JSpinner.DefaultEditor) ( (SpinnerWidget) component ).getEditor() ).getTextField().setForeground( new Color( shape.getForegroundColor() ) );
                                ( (SpinnerWidget) component ).updateButtons();

                                // Same border rule as the other spinner.
                                if( ((BaseShape) (shape)).getDecoration() == null && !shape.report.isDesignMode() ){
                                    if( ((BaseShape) (shape)).isBorderless() ){
                                        ( (SpinnerWidget) component ).setBorder( BorderFactory.createEmptyBorder() );
                                    }
                                    else{
                                        ( (SpinnerWidget) component ).setBorder( BorderFactory.createLoweredBevelBorder() );
                                    }
                                }
                                break;

                                // The panel widget follows the button pattern: its own state
                                // update, then text, alignment and colors.
                                case 82:
                                    ( (PanelWidget) component ).updateState();

                                ( (AbstractButton) component ).setText( ((BaseShape) (shape)).getText() );
                                ( (AbstractButton) component ).setVerticalAlignment( getVerticalAlignment() );
                                ( (AbstractButton) component ).setHorizontalAlignment( getHorizontalAlignment() );
                                component.setBackground( new Color( shape.getBackgroundColor() ) );
                                component.setForeground( new Color( shape.getForegroundColor() ) );
                                break;

                                // The label case sets neither its text nor its foreground here;
                                // those come from syncValue and setEnabledState, which choose
                                // between the value and the alternative text.
                                case 87:
                                    ( (LabelWidget) component ).updateState();

                                ( (AbstractButton) component ).setVerticalAlignment( getVerticalAlignment() );
                                ( (AbstractButton) component ).setHorizontalAlignment( getHorizontalAlignment() );
                                component.setBackground( new Color( shape.getBackgroundColor() ) );
                                break;

                                // The button widget follows the same pattern as the push button
                                // and panel.
                                case 88:
                                    ( (ButtonWidget) component ).updateState();

                                ( (AbstractButton) component ).setText( ((BaseShape) (shape)).getText() );
                                ( (AbstractButton) component ).setVerticalAlignment( getVerticalAlignment() );
                                ( (AbstractButton) component ).setHorizontalAlignment( getHorizontalAlignment() );
                                component.setBackground( new Color( shape.getBackgroundColor() ) );
                                component.setForeground( new Color( shape.getForegroundColor() ) );
                                break;
				default:
					break;
			}
			// Run last, so for a disabled widget the disabled color replaces the foreground set in
			// the switch above.
			setEnabledState( shouldOverwrite );
		}
		finally {
			// Restores the shape's own data even when a cast or widget call above throws.
			if( shapeClientData != null ){
				shape.restoreClientData( shapeClientData );
			}
		}
	}

    /**
     * positions and scales the component for the given offset and zoom
     */
	public void updateBounds( ChangeTracker changes, double zoom ) {
		// Shape coordinates are in unzoomed units; every term, including the offset in changes, is
		// multiplied by zoom and rounded on its own before the terms are added.
		if ( component == null ) {
			return;
		}
		// Every non-combo type gets its font rebuilt first, then bounds computed by one of two
		// layouts.
		switch ( shape.getShapeType() ) {
			case 51:
			case 52:
			case 53:
			case 58:
			case 89:
			case 54:
			case 57:
			case 59:
			case 60:
			case 82:
			case 87:
			case 88:
				updateFont( zoom );
				// Undecorated layout outside design mode. Width is the rounded right edge minus
				// the rounded left, not the rounded width: left 11, width 11, zoom 1.3 gives left
				// 14 and right edge 29, so the width is 15, where round(14.3) would give 14.
				if( ( (BaseShape) shape ).getDecoration() == null && !shape.report.isDesignMode() ){
					int left1 = (int) OZ.round( getLeft() * zoom ) + (int) OZ.round( changes.x * zoom );
					int top1 = (int) OZ.round( getTop() * zoom ) + (int) OZ.round( changes.y * zoom );
					switch( shape.getShapeType() ){
					// Push buttons and panels instead use rounded width and height plus one pixel
					// each, so they end one pixel past the computed edge.
					case 57:
					case 82:
						component.setBounds( left1, top1, (int) OZ.round(
								( getWidth() * zoom ) ) + 1,
								(int) OZ.round( ( getHeight() * zoom ) ) + 1 );
						break;
					default:
						component.setBounds( left1, top1, (int) OZ.round(
								( ( getWidth() + getLeft() ) * zoom ) ) - left1 + (int) OZ.round( changes.x * zoom ),
								(int) OZ.round( ( ( getHeight() + getTop() ) * zoom ) ) - top1 + (int) OZ.round( changes.y
										* zoom ) );
					break;
					}
				}
				else{
					// Decorated or design-mode layout: the shape insets are taken off in shape
					// units before zooming, then the scaled padding in pixels is taken off. Left
					// 10, width 100, insets 2, zoom 1, padding 3 and no offset give left 15, right
					// edge 105 and width 90.
					Bounds fusBounds = ((BaseShape) (shape)).getScaledPadding( zoom );
					int left = (int) OZ.round( zoom * ( getLeft() + ((BaseShape) (shape)).getInsetLeft() ) )
							+ (int) OZ.round( changes.x * zoom ) + fusBounds.left;
					int top = (int) OZ.round( zoom * ( getTop() + ((BaseShape) (shape)).getInsetTop() ) )
							+ (int) OZ.round( changes.y * zoom ) + fusBounds.top;
					component.setBounds( left, top,
							( (int) OZ.round( zoom * ( getWidth() + getLeft() - ((BaseShape) (shape)).getInsetRight() ) ) - fusBounds.right) - left
									+ (int) OZ.round( changes.x * zoom ), ( (int) OZ.round( zoom
													* ( getHeight() + getTop() - ((BaseShape) (shape)).getInsetBottom() ) ) - fusBounds.bottom) - top + (int) OZ
									.round( changes.y * zoom ) );
				}

				// Repainted after resizing so the widget redraws at its new size.
				component.repaint();
				break;

			// Combo boxes need a Graphics for their font metrics; getGraphics returns null while
			// the combo is not displayable, and then the method returns without setting bounds or
			// font.
			case 55:
				int comboHeight = 0;
				Graphics comboG = component.getGraphics();
				if ( comboG == null ) {
					return;
				}
				FontMetrics fm = comboG.getFontMetrics();
				comboHeight = fm.getHeight();
				// A Graphics taken from getGraphics must be disposed by the caller.
				comboG.dispose();

				// Same visible-row rule as in refresh: all items when the limit is 0 or not below
				// the item count.
				int rows = ((ComboShape) (shape)).getMaxRowCount();
				if( rows == 0 || rows >= ( (JComboBox) component ).getItemCount() ){
					( (JComboBox) component ).setMaximumRowCount( ( (JComboBox) component ).getItemCount() );
				}
				else{
					( (JComboBox) component ).setMaximumRowCount( rows );
				}
				// Same two layouts as above, except the int cast covers the sum of the rounded
				// terms instead of each term.
				if( ((BaseShape) (shape)).getDecoration() == null && !shape.report.isDesignMode() ){
					int left = (int) ( OZ.round( zoom * getLeft() ) + OZ.round( changes.x
							* zoom ) );
					int top = (int) ( OZ.round( zoom * getTop() ) + OZ.round(
							changes.y * zoom ) );
					int width = (int) OZ.round( zoom * ( getWidth() + getLeft() ) ) - left
							+ (int) OZ.round( changes.x * zoom );
					int height = (int) OZ.round( zoom * ( getHeight() + getTop() ) ) - top
							+ (int) OZ.round( changes.y * zoom );
					component.setBounds( left, top, width, height );
				}
				else{
					Bounds fusBounds2 = ((BaseShape) (shape)).getScaledPadding( zoom );
					int left = (int) ( OZ.round( zoom * ( getLeft() + ((BaseShape) (shape)).getInsetLeft() ) ) + OZ
							.round( changes.x * zoom ) ) + fusBounds2.left;
					int top = (int) ( OZ.round( zoom * ( getTop() + ((BaseShape) (shape)).getInsetTop() ) ) + OZ
							.round( changes.y * zoom ) ) + fusBounds2.top;
					int width = ( (int) OZ.round( zoom * ( getWidth() + getLeft() - ((BaseShape) (shape)).getInsetRight() ) ) - fusBounds2.right)
							- left + (int) OZ.round( changes.x * zoom );
					int height = ( (int) OZ.round( zoom * ( getHeight() + getTop() - ((BaseShape) (shape)).getInsetBottom() ) ) - fusBounds2.bottom)
							- top + (int) OZ.round( changes.y * zoom );
					component.setBounds( left, top, width, height );
				}
				component.repaint();
				// Unlike the other types, the combo's font is rebuilt after its bounds are set.
				updateFont( zoom );
				break;
			default:
				break;
		}
	}


    /**
     * May return null before createComponent, after clearComponent, or for invisible and
     * unsupported shapes.
     */
    public JComponent getComponent(){
	return component;
    }
    /**
     * Vertical align codes 1 and 4 map to TOP and 2 to BOTTOM; 0, 3 and any other value give
     * CENTER.
     */
    private int getVerticalAlignment(){
	int vAlign = ((BaseShape) (shape)).getVerticalAlign();
	if( vAlign == 0 ){
	    return SwingConstants.CENTER;
	}
	else if( vAlign == 1 ){
	    return SwingConstants.TOP;
	}

	else if( vAlign == 2 ){
	    return SwingConstants.BOTTOM;
	}
	else if( vAlign == 3 ){
	    return SwingConstants.CENTER;
	}
	else if( vAlign == 4 ){
	    return SwingConstants.TOP;
	}
	else{
	    return SwingConstants.CENTER;
	}
    }

    /**
     * Horizontal align codes 1 and 4 map to LEFT and 2 to RIGHT; 0, 3 and any other value give
     * CENTER.
     */
    private int getHorizontalAlignment(){
	int hAlign = ((BaseShape) (shape)).getHorizontalAlign();
	if( hAlign == 0 ){
	    return SwingConstants.CENTER;
	}
	else if( hAlign == 1 ){
	    return SwingConstants.LEFT;
	}

	else if( hAlign == 2 ){
	    return SwingConstants.RIGHT;
	}
	else if( hAlign == 3 ){
	    return SwingConstants.CENTER;
	}
	else if( hAlign == 4 ){
	    return SwingConstants.LEFT;
	}
	else{
	    return SwingConstants.CENTER;
	}
    }

    /**
     * Pushes only the shape's current value into the widget, leaving colors, fonts, borders and
     * bounds alone; each value case except the label ends with a repaint.
     */
    public void syncValue(){
	if( component == null ){
	    return;
	}
	switch( shape.getShapeType() ){
	    // Radio and check boxes copy the checked flag from the shape.
	    case 52:

		((RadioWidget) component).setSelected( ((ChildComponent) (shape)).isChecked() );
	    component.repaint();

	    break;

	    case 53:
		((CheckBoxWidget) component).setSelected( ((CheckBoxShape) (shape)).isChecked() );

	    component.repaint();

	    break;

	    // The text widget gets the shape text again; the foreground color set earlier is not
	    // reapplied here.
	    case 54:
		((TextWidget) component).setContent( ((KeyboardTypeUtil) (shape)).getText() );
	    component.repaint();

	    break;

	    // The combo only re-syncs its selection; its items stay as loaded by refresh.
	    case 55:
		((ComboWidget) component).syncSelection();
	    component.repaint();

	    break;

	    case 57:
		((PushButtonWidget) component).syncValue();
	    component.repaint();

	    break;

	    case 59:
		((DateSpinnerWidget) component).setDateText( ((BaseShape) (shape)).getText() );
	    component.repaint();

	    break;

	    // Same nullable rule as in refresh: empty text clears a nullable spinner, and any other
	    // text goes through OZ.toNumber.
	    case 60:
		if( ((BaseShape) (shape)).isNullable() ){
		    if( OZ.isEmpty( ((BaseShape) (shape)).getText() ) ){
			((SpinnerWidget) component).getModel().setValue( null );
		    }
		    else{
			((SpinnerWidget) component).getModel().setValue( OZ
					.toNumber( ((BaseShape) (shape)).getText() ) );
		    }
		}
		else{
		    ((SpinnerWidget) component).getModel().setValue( OZ.toNumber( ((BaseShape) (shape))
					.getText() ) );
		}
	    component.repaint();

	    break;

	    case 82:
		((PanelWidget) component).syncValue();
	    component.repaint();

	    break;

	    // Shows the value in the foreground color unless bit 1 of the extra flags is set and the
	    // alternative text is not blank; which color and which suppression apply depends on
	    // whether the widget is enabled now.
	    case 87:
		String text = ((BaseShape) (shape)).getText();
		Color textColor = new Color( shape.getForegroundColor() );
			if( ( shape.getExtraFlags() & 1 ) != 0 ){
				String alternativeText = ((BaseShape) (shape)).getAlternativeText();
				// alternative text and color replace the value unless suppressed for this state
				if( ! OZ.isBlank( alternativeText )
						&&  ! ((BaseShape) (shape)).isAlternativeSuppressed( component.isEnabled() )  ){
					text = alternativeText;
					textColor = new Color( ((BaseShape) (shape)).getAlternativeColor( component.isEnabled() ) );
				}
			}

		((AbstractButton) component).setText( text );

		// Because the choice reads component.isEnabled(), setEnabledState should have run first so
		// the right alternative color is picked.
		component.setForeground( textColor );
	    break;
	    default:
	    break;
	}

    }

    /**
     * @return -1 if there is problems
     */
    public int getSelection( int selectionDef )
    {
	// Only type 54 reports a position, and only while its inner text component has focus;
	// selectionDef 1 gives the caret, 2 the selection start and 3 the selection end, and any other
	// value falls through to -1.
	if( component == null ){
	    return -1;
	}
	switch( shape.getShapeType() ){
	    case 54:
		if( !((TextWidget) component).textComponent.hasFocus() ){
		    return -1;
		}
		switch( selectionDef ){
		    case 1:
			return ((TextWidget) component).textComponent.getCaretPosition();
		    case 2:
			return ((TextWidget) component).textComponent.getSelectionStart();
		    case 3:
			return ((TextWidget) component).textComponent.getSelectionEnd();
		}
	    break;

	    default:
	    break;
	}
	return -1;

    }

    /**
     * Clamps to the document length: with length 5, cursor 8 and length 3, the caret goes to 5
     * with nothing selected, and cursor 2 with length 10 selects 2 to 5. A negative length selects
     * from the cursor to the end of the document.
     */
    public void setSelection( int cursorPos, int selectLen )
    {
	if( component == null ){
	    return;
	}
	switch( shape.getShapeType() ){
	    case 54:
		// Like getSelection, it does nothing unless the inner text component has focus.
		if( !((TextWidget) component).textComponent.hasFocus() ){
		    return;
		}
		int selectStart = cursorPos;
		int maxPos = ((TextWidget) component).textComponent.getDocument().getLength();
		// A start past the end is pulled back to the end, and the length is zeroed so the next
		// check cannot make it negative.
		if( selectStart > maxPos ){
		    selectStart = maxPos;
		    selectLen = 0;
		}
		if( selectStart + selectLen > maxPos ){
		    selectLen = maxPos - selectStart;
		}
		((TextWidget) component).textComponent.setCaretPosition( selectStart );
		if( selectLen < 0 ){
		    ((TextWidget) component).textComponent.moveCaretPosition( maxPos );
		}
		else{
		    ((TextWidget) component).textComponent.moveCaretPosition( selectStart + selectLen );
		}
	    break;

	    default:
	    break;
	}
    }

    /**
     * Compares identity with the top-level widget only, so an inner child such as a TextWidget's
     * textComponent does not match.
     */
    @Override
    public boolean containsComponent( JComponent object )
    {
	if( component == null ){
	    return false;
	}
	if( component == object ){
	    return true;
	}
	return false;
    }

    /**
     * Disabled widgets are skipped, so focus never goes to a widget the user cannot act on.
     */
    @Override
    public void requestFocus(){
	if( component == null ){
	    return;
	}
	if( component.isEnabled() ){
	    component.requestFocusInWindow();
	}
    }
    /**
     * enables/disables component. Also sets the needed colors
     */
    public void setEnabledState( boolean state )
    {
	// Called from createComponent and refresh with the computed overwrite flag. Each case sets the
	// enabled state and then picks the shape's foreground or disabled color from what isEnabled
	// reports afterwards.
	if( component == null ){
	    return;
	}
	switch( shape.getShapeType() ){
	    // Field, radio and check types simply follow state.
	    case 51:
	    case 52:
	    case 53:
	    component.setEnabled( state );

	    if( component.isEnabled() ){
		component.setForeground( new Color( shape.getForegroundColor() ) );
	    }
	    else{
		component.setForeground( new Color( shape.getDisabledColor() ) );
	    }
	    component.repaint();
	    break;

	    // With bit 0x400 of the edit flags set, state decides whether the text widget is enabled.
	    // Otherwise enabled means edit mode and input enabled for the direction, state only
	    // decides editability, and the normal color needs both. Either way the text is then
	    // reloaded from the shape.
	    case 54:
	    if( ( shape.report.options.editFlags & 0x400 ) != 0 ){
		component.setEnabled(
				state );
		if( component.isEnabled() ){
		    if( !((KeyboardTypeUtil) (shape)).isPlainText() ){

			StyleContext defStyle = StyleContext.getDefaultStyleContext();
			AttributeSet aSet = defStyle.addAttribute( SimpleAttributeSet.EMPTY, StyleConstants.Foreground,
					new Color( shape.getForegroundColor() ) );
			( (JTextPane) ((TextWidget) component).textComponent ).setCharacterAttributes( aSet, false );
		    }
		    else{
			( (TextWidget) component ).textComponent.setForeground( new Color( shape.getForegroundColor() ) );
		    }
		}
		else{
		    if( !((KeyboardTypeUtil) (shape)).isPlainText() ){
			StyleContext defStyle = StyleContext.getDefaultStyleContext();
			AttributeSet aSet = defStyle.addAttribute( SimpleAttributeSet.EMPTY, StyleConstants.Foreground,
					new Color( shape.getDisabledColor() ) );
			( (JTextPane) ((TextWidget) component).textComponent ).setCharacterAttributes( aSet, false );
		    }
		    else{
			( (TextWidget) component ).textComponent.setForeground( new Color( shape.getDisabledColor() ) );
		    }
		}
	    }
	    else{
		boolean editLastValue = shape.report.isEditMode();
		int direction = shape.report.getDirection();
		component.setEnabled( editLastValue
				&& ((BaseShape) (shape)).isInputEnabled( direction ) );
		( (TextWidget) component ).textComponent.setEditable( state );
		if( component.isEnabled() && ( (TextWidget) component ).textComponent.isEditable() ){
		    if( !((KeyboardTypeUtil) (shape)).isPlainText() ){
			StyleContext defStyle = StyleContext.getDefaultStyleContext();
			AttributeSet aSet = defStyle.addAttribute( SimpleAttributeSet.EMPTY, StyleConstants.Foreground,
					new Color( shape.getForegroundColor() ) );
			( (JTextPane) ((TextWidget) component).textComponent ).setCharacterAttributes( aSet, false );
		    }
		    else{
			( (TextWidget) component ).textComponent.setForeground( new Color( shape.getForegroundColor() ) );
		    }

		}
		else{
		    if( !((KeyboardTypeUtil) (shape)).isPlainText() ){
			StyleContext defStyle = StyleContext.getDefaultStyleContext();
			AttributeSet aSet = defStyle.addAttribute( SimpleAttributeSet.EMPTY, StyleConstants.Foreground,
					new Color( shape.getDisabledColor() ) );
			( (JTextPane) ((TextWidget) component).textComponent ).setCharacterAttributes( aSet, false );
		    }
		    else{
			( (TextWidget) component ).textComponent.setForeground( new Color( shape.getDisabledColor() ) );
		    }
		}

	    }
	    ( (TextWidget) component ).setContent( ((KeyboardTypeUtil) (shape)).getText() );
	    ( (TextWidget) component ).textComponent.repaint();
	    break;

	    // The combo follows state, with the same foreground or disabled color choice.
	    case 55:
	    component.setEnabled( state );

	    if( component.isEnabled() ){
		component.setForeground( new Color( shape.getForegroundColor() ) );
	    }
	    else{
		component.setForeground( new Color( shape.getDisabledColor() ) );
	    }
	    component.repaint();

	    break;

	    // When Environment.s_beForm is false these types are always disabled with a fixed gray of
	    // 160, 160, 160, whatever state says; otherwise they follow state.
	    case 57:
	    case 58:
	    case 59:
	    case 82:
	    case 88:
	    case 89:
	    if( !Environment.s_beForm ){
		component.setEnabled( false );
		component.setForeground( new Color( OZ.rgb( 160, 160, 160 ) ) );
		component.repaint();
	    }
	    else{
		component.setEnabled( state );

		if( component.isEnabled() ){
		    component.setForeground( new Color( shape.getForegroundColor() ) );
		}
		else{
		    component.setForeground( new Color( shape.getDisabledColor() ) );
		}
		component.repaint();

	    }
	    break;

	    // Same s_beForm gate, with the gray going on the editor text field. In the edit-mode
	    // branch, direct children that are JFormattedTextField get setEditable(state), and every
	    // other direct child gets setEnabled(state).
	    case 60:
	    if( !Environment.s_beForm ){
		component.setEnabled( false );
				((JSpinner.DefaultEditor) ((SpinnerWidget) component).getEditor()).getTextField()
                                         .setForeground( new Color( OZ.rgb( 160, 160, 160 ) ) );
		component.repaint();
	    }
	    else{
		if( ( shape.report.options.editFlags & 0x400 ) != 0 ){
		    component.setEnabled(
				state );

		    if( component.isEnabled() ){
			((JSpinner.DefaultEditor) ((SpinnerWidget) component).getEditor()).getTextField()
                                .setForeground( new Color( shape.getForegroundColor() ) );
		    }
		    else{
			((JSpinner.DefaultEditor) ((SpinnerWidget) component).getEditor()).getTextField()
                                .setForeground( new Color( shape.getDisabledColor() ) );
		    }
		}
		else{
		    boolean editLastValue = shape.report.isEditMode();
		    int direction = shape.report.getDirection();
		    component.setEnabled( editLastValue
				&& ((BaseShape) (shape)).isInputEnabled( direction ) );
		    boolean editable = state;
		    for( Component wid : component.getComponents() ){
			if( wid instanceof JFormattedTextField ){
			    ( (JFormattedTextField) wid ).setEditable( editable );
			}
			else{
			    wid.setEnabled( editable );
			}
		    }
				// The normal color needs both the enabled spinner and editable children; anything
				// else gets the disabled color.
				if( component.isEnabled()
				&& editable ){
				((JSpinner.DefaultEditor) ((SpinnerWidget) component).getEditor()).getTextField()
                                       .setForeground( new Color( shape.getForegroundColor() ) );
				} else {
				((JSpinner.DefaultEditor) ((SpinnerWidget) component).getEditor()).getTextField()
                                       .setForeground( new Color( shape.getDisabledColor() ) );
				}
		}
		component.repaint();

	    }
	    break;

	    // The label uses the same s_beForm gate; the break inside the block leaves the switch, so
	    // nothing below runs in that case.
	    case 87:
	    {
			if( !Environment.s_beForm ){
				component.setEnabled( false );
				component.setForeground( new Color( OZ.rgb( 160, 160, 160 ) ) );
				component.repaint();
				break;
	    	}

			// The enabled state is set first, so the normal or disabled color and the
			// alternative-text check below see the new state.
			component.setEnabled( state );
			Color textColor;
			if( component.isEnabled() ){
				textColor = new Color( shape.getForegroundColor() );
			} else {
				textColor = new Color( shape.getDisabledColor() );
			}

			String text = ((BaseShape) (shape)).getText();
			if( ( shape.getExtraFlags() & 1 ) != 0 ){
				String alternativeText = ((BaseShape) (shape)).getAlternativeText();
				// alternative text and color replace the value unless suppressed for this state
				if( ! OZ.isBlank( alternativeText )
						&&  ! ((BaseShape) (shape)).isAlternativeSuppressed( component.isEnabled() )  ){
					text = alternativeText;
					textColor = new Color( ((BaseShape) (shape)).getAlternativeColor( component.isEnabled() ) );
				}
			}

			((AbstractButton) component).setText( text );

			// Sets the same text and color that syncValue would produce for this enabled state,
			// then repaints.
			component.setForeground( textColor );
			component.repaint();
			break;
		}
	    default:
	    break;
	}
    }



}
