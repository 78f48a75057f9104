package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import oz.LookupTable;
import oz.OZ;
import oz.PaintStyle;
import oz.client.graphics.ColorUtil;

/**
 * Rectangle with an optional corner radius. The radius is held as a double property but written to
 * streams as a float.
 */
public class RoundedRectShape extends FilledShape {

	public RoundedRectShape(GroupComponent owner) {
		super(owner);
		setShapeType(23);
		// Set the initial rectangle settings
		setCornerRadius(0);
	}
	
	public RoundedRectShape(RoundedRectShape original, GroupComponent owner) {
		super(original, owner);
	}
	
	public RoundedRectShape(GroupComponent owner, CJDataInputStream reader, int version) throws IOException {
		this(owner, reader, version, null);
	}
	
	public RoundedRectShape(GroupComponent owner, CJDataInputStream reader, int version, LookupTable lookup) throws IOException {
		super(owner, reader, version, lookup);
		
		// Read inline only without a lookup table; otherwise the radius arrives with the other
		// properties.
		if (lookup == null) {
			setCornerRadius(OZ.readFloat(reader));
		}
	}
	
	//
	// Duplicate the shape.
	//
	@Override
	public Shape copy(GroupComponent owner) {
		return new RoundedRectShape(this, owner);
	}
	
	//
	// Write the contents of the shape to the specified stream.
	//
	@Override
	public void writeTo(CJDataOutputStream writer, int version) throws IOException {
		super.writeTo(writer, version);
		// Written after the superclass fields and narrowed to float, matching OZ.readFloat in the
		// stream constructor.
		OZ.writeFloat(writer, (float)getCornerRadius());
	}

	//
	// Paints a rounded rectangle when a corner radius is set,
	// otherwise a plain rectangle with its border.
	//
	@Override
	public void drawShape(ColorUtil util, double ox, double oy) {
		double r = getCornerRadius();
		double w = getLineWidth();
		int hasFill = getOpacity();
		
		if (r > 0) {
			PaintStyle savedStroke = null;
			
			// Only fill if the shape is not transparent
			if (!isTransparent()) {
				// A transparent shape passes a null paint, so only the outline is drawn. The
				// previous paint is restored afterwards.
				savedStroke = util.createPaint(getBackgroundColor());
			}
			PaintStyle oldStroke = util.setPaint(savedStroke);
			
			util.drawRoundRect(ox, oy, ox + width, oy + height, r, r, w, getLineColor(), hasFill);
			
			// Restore the state
			util.setPaint(oldStroke);
		} else {
			if (!isTransparent()) {
				// With opacity 255 or more, or a stroke of at most one pixel, the whole rectangle
				// is filled. Otherwise the fill shrinks by half the stroke on each side, so a
				// translucent fill stays off the stroke; for example, w = 4 insets by 2 and
				// reduces width by 4.
				if (!(hasFill < 255) || util.toPixels(w) <= 1) {
					util.fillRect(ox, oy, width, height, getBackgroundColor());
				} else {
					// We need to inset the fill area by 1/2 of the stroke width
					util.fillRect(ox + w / 2.0, oy + w / 2.0, width - w, height - w, getBackgroundColor());
				}
			}
			
			util.drawBorder(1, ox, oy, width, height, w, w, w, w, getLineColor(), hasFill);
		}
	}

	public void setCornerRadius(double value) {
		properties = properties.withWide(2228993, value);
	}
	
	public double getCornerRadius() {
		return properties.getDouble(2228993);
	}

	@Override
	public String getScriptClassName() {
		return "OZCRectCmd";
	}
}
