/*
 * Models an image-valued shape whose content is a single source string. The string can be empty,
 * an inline vector drawing ("data:image/ozvp;"), inline cell text ("data:image/ozpt;"), an inline
 * image with a DPI ("data:image/ozdpi,"), or anything else, which is loaded through the marker's
 * resource loader. Almost every setting lives in the inherited properties map, and each setter
 * reassigns properties to the map that with or withWide returns; source, the placeholder flag, the
 * per-state carets and imagePath are plain fields. The stream constructors read fields in the
 * exact order writeTo and writeWithContext emit them, and supply defaults for fields an older
 * version lacks. Painting and toDataUrl share the same prefix dispatch: the first draws into a
 * ColorUtil, the second into an offscreen BufferedImage encoded as a base64 PNG or BMP data URL.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.IoRuntimeException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import oz.OZ;
import oz.LookupTable;
import oz.ObjectList;
import oz.DateHolder;
import oz.FloatHolder;
import oz.ParseOptions;
import oz.StringRef;
import oz.api.OZReportAPI;
import oz.base.Base64Encoder;
import oz.util.TextBuilder;
import oz.base.vector.RenderTarget;
import oz.base.vector.ShapeBuilder;
import oz.base.vector.ShapeResult;
import oz.base.vector.VectorAttributes;
import oz.base.vector.VectorImage;
import oz.base.vector.VectorParser;
import oz.base.vector.VectorPlayer;
import oz.base.vector.VectorRescaler;
import oz.base.vector.VectorSerializer;
import oz.base.json.JsonValue;
import oz.base.json.JsonNumber;
import oz.base.json.JsonBoolean;
import oz.base.json.JsonObject;
import oz.base.json.JsonString;
import oz.base.json.JsonParser;
import oz.client.BorderThickness;
import oz.client.LoadedImage;
import oz.client.Rect;
import oz.client.graphics.ColorUtil;
import oz.client.graphics.Context;
import oz.client.shape.control.PushButtonWidget;
import oz.client.util.AttributeIndex;
import oz.client.util.ShapeEffects;

/**
 * Getters and setters pair up on fixed numeric property keys. Static helpers further down encode,
 * parse and rescale the vector format, including its optional JSON attribute header.
 */
public class ImageShape2 extends CustomPropertyHolder
{

	/**
	 * The image content, tested by prefix throughout the class to decide how it is drawn and
	 * exported. setSource and every constructor keep flag 1 set exactly when it is empty per
	 * OZ.isEmpty.
	 */
	private String source;

	/**
	 * The defaults here match the ones the stream constructor falls back to when a version lacks a
	 * field, such as a 450 by 400 image size, export format 2, pen scale 1.0 and validation flags
	 * 3. A new shape and one read from an old stream therefore start alike.
	 */
	public ImageShape2(GroupComponent group)
	{
		super(group);

		// Shape type 57 is also the type getLinkedShapes checks before casting other shapes to
		// ImageShape2.
		setShapeType(57);

		source = "";

		// Seeds this key with an empty string so that writeTo has a value to write for it from the
		// start.
		properties = properties.with(2229771, "");
		setImageWidth(450);
		setImageHeight(400);
		setExportFormat(2);
		setPenScale(1.0);

		setPenColor(OZ.rgb(0, 0, 0));
		setAltText("");
		setEmptyValue("");
		setTopCrop(0.0);
		setLeftCrop(0.0);
		setBottomCrop(0.0);
		setRightCrop(0.0);
		setGroupName("");
		setExportName("");
		setValidationFlags(3);

		setCellFormat(0);
		setPrimaryOrientation(0);
		setAlternateOrientation(0);

		setFillType(0);
		setFillColor(0);
		setFillGradient(false);

		setBullet("");
		setTooltip("");
		// Placeholder status is not read from a stream or taken from the shape being copied; each
		// constructor sets it to false.
		placeholder = false;

		// Flag 1 is set because source starts empty, the same rule setSource applies.
		setFlag(1);
		setSelectableType(1);
		setSelectableCellCount(1);
		setSelectableDenyAttr(1);

		setSelectableTrueAttr(0);
		setSelectableFalseAttr(0);
		setBorderOrder(0);

		setSelectBorderOnTop(true);
		setCopyGroupId(0);

		setLinkMode(false);
		setFixedCharSize(false);
		setOverlayText(false);
		setShadowColor(0);

	}

	/**
	 * Copy used by copy(): takes the other shape's source string and recomputes flag 1 from it.
	 */
	public ImageShape2(ImageShape2 source, GroupComponent group)
	{
		super(source, group);

		this.source = source.source;

		this.placeholder = false;

		if (OZ.isEmpty(this.source))
			setFlag(1);
		else
			clearFlag(1);

	}

	/**
	 * Versioned stream read with no lookup table, so every field after source is read inline.
	 */
	public ImageShape2(GroupComponent group, CJDataInputStream in, int version) throws IOException
	{
		this(group, in, version, null);
	}

	/**
	 * With oldlookup null, the fields after source are read in writeTo's order, each guarded by
	 * the version that introduced it. With a lookup table, only source is read here, matching
	 * writeWithContext, and any property key still missing afterwards gets its default.
	 */
	public ImageShape2(GroupComponent group, CJDataInputStream in, int version, LookupTable oldlookup) throws IOException
	{
		super(group, in, version, oldlookup);

		placeholder = false;

		// Source comes first in both layouts, as both write methods put it straight after the
		// super data.
		source = in.readString();

		if (oldlookup == null) { 
			properties = properties.with(2229771, in.readUTF2());

			// Each version gate must stay in step with writeTo: a reader of version v consumes
			// only the fields that v wrote, so moving a read or changing a threshold shifts every
			// later field. For example, a version 6017 stream has the size, format and pen scale
			// but none of the crop values.
			if (version >= 6001)
			{
				setImageWidth(in.readInt());
				setImageHeight(in.readInt());
				setExportFormat(in.readInt());
			}
			else
			{
				setImageWidth(450);
				setImageHeight(400);
				setExportFormat(2);
			}

			if (version >= 6017)
			{
				setPenScale(OZ.readFloat(in));
			}
			else
			{
				setPenScale(1.0);
			}

			if (version >= 6021)
			{
				// Alt text and empty value, stored directly under the keys that setAltText and
				// setEmptyValue use.
				properties = properties.with(2229817, in.readUTF2());
				properties = properties.with(2229824, in.readUTF2());
				// Crops are read left, right, top, bottom, the order writeTo writes them in, not
				// the order the setters are declared in.
				setLeftCrop(OZ.readFloat(in));
				setRightCrop(OZ.readFloat(in));
				setTopCrop(OZ.readFloat(in));
				setBottomCrop(OZ.readFloat(in));
			}
			else
			{
				properties = properties.with(2229817, "");
				properties = properties.with(2229824, "");
				setLeftCrop(0.0);
				setRightCrop(0.0);
				setTopCrop(0.0);
				setBottomCrop(0.0);
			}

			if (version >= 6025)
			{
				setGroupName(in.readString());
			}
			else
			{
				setGroupName("");
			}

			if (version >= 6065)
			{
				// The pen color goes through OZ.decodeColor here, paired with the OZ.encodeColor
				// call in writeTo.
				setPenColor(OZ.decodeColor(in.readInt()));
			}
			else
			{
				setPenColor(OZ.rgb(0, 0, 0));
			}

			if (version >= 7013)
			{
				setCellFormat(in.readInt());
			}
			else
			{
				setCellFormat(0);
			}

			if (version >= 7033)
			{
				setPrimaryOrientation(in.readInt());
			}
			else
			{
				setPrimaryOrientation(0);
			}

			if (version >= 7055)
			{
				setAlternateOrientation(in.readInt());
			}
			else
			{
				setAlternateOrientation(0);
			}

			if (version >= 7057)
			{
				setFillType(in.readInt());
				setFillColor(in.readInt());
				setFillGradient(in.readBoolean());
			}
			else
			{
				setFillType(0);
				setFillColor(0);
				setFillGradient(false);
			}

			if (version >= 7063)
			{
				setBullet(in.readString());
				setTooltip(in.readString());
			}
			else
			{
				setBullet("");
				setTooltip("");
			}

			if (version >= 7067)
			{
				setSelectableType(in.readInt());
			}
			else
			{
				setSelectableType(1);
			}

			if (version >= 7071)
			{
				setSelectableCellCount(in.readInt());
				setSelectableDenyAttr(in.readInt());
				setSelectableTrueAttr(in.readInt());
				setSelectableFalseAttr(in.readInt());
				setBorderOrder(in.readInt());
			}
			else
			{
				setSelectableCellCount(1);
				setSelectableDenyAttr(1);
				setSelectableTrueAttr(0);
				setSelectableFalseAttr(0);
				setBorderOrder(0);
			}

			if (version >= 7073)
			{
				setSelectBorderOnTop(in.readBoolean());
			}
			else
			{
				setSelectBorderOnTop(true);
			}

			if (version >= 7075)
			{
				setCopyGroupId(in.readInt());
			}
			else
			{
				setCopyGroupId(0);
			}

			if (version >= 7081)
			{
				setLinkMode(in.readBoolean());
				setFixedCharSize(in.readBoolean());
			}
			else
			{
				setLinkMode(false);
				setFixedCharSize(false);
			}

			if (version >= 8003)
			{
				setExportName(in.readString());
			}
			else
			{
				setExportName("");
			}

			if (version >= 8013)
			{
				setOverlayText(in.readBoolean());
			}
			else
			{
				setOverlayText(false);
			}
			
			if (version >= 8041)
			{
				setValidationFlags(in.readInt());
			}
			else
			{
				setValidationFlags(3);
			}
			
			if( version >= 8063 )
			{
				setShadowColor( in.readInt() );
			}
			else
			{
				setShadowColor( 0 );
			}
		}
		else
		{
			// Lookup-table path: the super constructor may already have filled these keys, so a
			// default is stored only where a key is absent, and existing values are kept.
			if (!properties.contains(2229817))
				properties = properties.with(2229817, "");

			if (!properties.contains(2229824))
				properties = properties.with(2229824, "");

			if (!properties.contains(2229794))
				setImageWidth(450);

			if (!properties.contains(2229795))
				setImageHeight(400);

			if (!properties.contains(2229796))
				setExportFormat(2);

			if (!properties.contains(2229816))
				setPenScale(1.0);

			if (!properties.contains(2229828))
				setLeftCrop(0.0);

			if (!properties.contains(2229830))
				setRightCrop(0.0);

			if (!properties.contains(2229827))
				setTopCrop(0.0);

			if (!properties.contains(2229829))
				setBottomCrop(0.0);

			if (!properties.contains(2229831))
				properties = properties.with(2229831, "");

			if (!properties.contains(2230112))
				properties = properties.with(2230112, "");

			if (!properties.contains(2229849))
				setPenColor(OZ.rgb(0, 0, 0));

			if (!properties.contains(2229881))
				setCellFormat(0);

			if (!properties.contains(2229897))
				setPrimaryOrientation(0);

			if (!properties.contains(2229909))
				setAlternateOrientation(0);

			if (!properties.contains(2230039))
				setBullet("");

			if (!properties.contains(2230040))
				setTooltip("");

			if (!properties.contains(2230048))
				setSelectableType(1);

			if (!properties.contains(2230049))
				setSelectableCellCount(1);

			if (!properties.contains(2230050))
				setSelectableDenyAttr(1);

			if (!properties.contains(2230051))
				setSelectableTrueAttr(0);

			if (!properties.contains(2230052))
				setSelectableFalseAttr(0);

			if (!properties.contains(2229799))
				setBorderOrder(0);

			if (!properties.contains(2229585))
				setSelectBorderOnTop(true);

			if (!properties.contains(2229586))
				setCopyGroupId(0);

			if (!properties.contains(2230054))
				setLinkMode(false);

			if (!properties.contains(2230055))
				setFixedCharSize(false);

			if (!properties.contains(2230115))
				setOverlayText(false);

			if (!properties.contains(2230135))
				setValidationFlags(3);

			if( !properties.contains(2229843) )
				setShadowColor( 0 );
		}

		// Flag 1 is recomputed from the source after either path.
		if (OZ.isEmpty(this.source))
			setFlag(1);
		else
			clearFlag(1);

	}

	// ***********************************
	// Archive section

	@Override
	public Shape copy(GroupComponent dest)
	{
		prepareCopy();
		return new ImageShape2(this, dest);
	}

	@Override
	public void writeTo(CJDataOutputStream out, int version) throws IOException
	{
		// After the super data, the full newest layout is written whatever version is passed in.
		// The stream constructor's version gates depend on this exact order.
		super.writeTo(out, version);

		out.writeString(source);

		out.writeUTF2(properties.getString(2229771));

		out.writeInt(getImageWidth());
		out.writeInt(getImageHeight());
		out.writeInt(getExportFormat());

		// Pen scale and crops are narrowed to float here and read back with OZ.readFloat, so
		// double values lose precision on a round trip.
		OZ.writeFloat(out, (float) getPenScale());

		out.writeUTF2(properties.getString(2229817));
		out.writeUTF2(properties.getString(2229824));
		OZ.writeFloat(out, (float) getLeftCrop());
		OZ.writeFloat(out, (float) getRightCrop());
		OZ.writeFloat(out, (float) getTopCrop());
		OZ.writeFloat(out, (float) getBottomCrop());
		out.writeString(getGroupName());

		out.writeInt(OZ.encodeColor(getPenColor()));

		out.writeInt(getCellFormat());

		out.writeInt(getPrimaryOrientation());
		out.writeInt(getAlternateOrientation());

		out.writeInt(getFillType());
		out.writeInt(getFillColor());
		out.writeBoolean(isFillGradient());

		out.writeString(getBullet());
		out.writeString(getTooltip());

		out.writeInt(getSelectableType());
		out.writeInt(getSelectableCellCount());
		out.writeInt(getSelectableDenyAttr());
		out.writeInt(getSelectableTrueAttr());
		out.writeInt(getSelectableFalseAttr());
		out.writeInt(getBorderOrder());

		out.writeBoolean(isSelectBorderOnTop());

		out.writeInt(getCopyGroupId());

		out.writeBoolean(isLinkMode());
		out.writeBoolean(isFixedCharSize());
		out.writeString(getExportName());
		out.writeBoolean(isOverlayText());
		out.writeInt(getValidationFlags());
		out.writeInt(getShadowColor());
	}
	
	@Override
	public void writeWithContext(CJDataOutputStream out, LookupTable lookup, int version) throws IOException
	{
		// Context form: only source follows the super data. The lookup branch of the stream
		// constructor reads just this string and defaults any missing property keys.
		super.writeWithContext(out, lookup, version);
		out.writeString(source);
	}

	// **********************************
	// Most other methods

	@Override
	public String getDisplayText()
	{
		// Outside API mode, a focused PushButtonWidget bound to this shape takes over. Non-empty
		// button text is shown, or the alt text when one is set; empty button text yields the
		// empty value.
		if (!OZReportAPI.isAPI())
		{
			Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (focus != null && focus instanceof PushButtonWidget)
			{
				if (((PushButtonWidget) focus).getShape() == this)
				{
					String ti = ((PushButtonWidget) focus).getText();

					if (!OZ.isEmpty(ti))
					{
						String alt = getAltText();

						if (OZ.isEmpty(alt))
						{

							return ti;
						}
						else
						{

							return alt;
						}
					}
					else
					{
						String alt = getEmptyValue();

						return alt;
					}
				}
			}
		}

		// The same rule applied to the source: a non-empty source shows as the alt text if one is
		// set, else as the raw source string, and an empty source shows the empty value.
		if (!OZ.isEmpty(source))
		{
			String alt = getAltText();

			if (OZ.isEmpty(alt))
			{

				return source;
			}
			else
			{

				return alt;
			}
		}
		else
		{
			String alt = getEmptyValue();

			return alt;
		}
	}

	@Override
	public void setSource(String s)
	{
		// Flag 1 follows emptiness, so assigning the field directly would leave the flag stale.
		// updateSource, replaceSource and readFrom all go through here.
		source = s;

		if (OZ.isEmpty(source))
			setFlag(1);
		else
			clearFlag(1);
	}

	@Override
	public String getSource()
	{
		return source;
	}

	@Override
	public void paintLayer(ColorUtil g, boolean sel, boolean active, double x, double y, int layer)
	{
		// Only layer 0 or below paints, and being either selected or active counts as selected.
		if (layer > 0)
		{
			return;
		}

		paint(g, sel || active, x, y, null, true, null, false);
	}

	@Override
	public void drawShape(ColorUtil g, double x, double y)
	{
		// Nothing is drawn unless the graphics mode is 2, 3 or 4.
		if (g.mode != 2 && g.mode != 3
				&& g.mode != 4)
			return;

		// paintOverlay has an empty body in this class, so this call draws nothing here.
		if (getSourceShape() != null)
		{
			paintOverlay(g, x, y);
		}

		// In mode 4 the selection highlight depends on the marker's mode or its preview state; in
		// modes 2 and 3 the shape always paints as selected.
		if (g.mode == 4)
		{
			boolean sel = isInMode(marker.getMode()) || marker.isPreview();
			paint(g, sel, x, y, null, true, null, false);
		}
		else
		{
			paint(g, true, x, y, null, true, null, false);
		}
	}

	@Override
	public void drawOutline(ColorUtil g, double x, double y)
	{
		if (g.mode != 2 && g.mode != 3
				&& g.mode != 4)
			return;

		// Same mode gate and selection rule as drawShape, without the overlay step.
		if (g.mode == 4)
		{
			boolean sel = isInMode(marker.getMode()) || marker.isPreview();
			paint(g, sel, x, y, null, true, null, false);
		}
		else
		{

			paint(g, true, x, y, null, true, null, false);
		}
	}

	/**
	 * Both paint overloads lead to paintImage with forceEmpty false; this one also passes direct
	 * as false.
	 */
	public void paint(ColorUtil g, boolean sel, double x, double y, LoadedImage loadedImage, boolean needColor, ShapeResult vec,
			boolean qd)
	{
		paintWithFlag(g, sel, x, y, loadedImage, needColor, vec, qd, false);
	}


	public void paintWithFlag(ColorUtil g, boolean sel, double x, double y, LoadedImage loadedImage,
			boolean needColor, ShapeResult vec, boolean qd, boolean direct)
	{
		paintImage(g, sel, x, y, loadedImage, needColor, vec, qd, direct, false);
	}

	/**
	 * Paints the background, then the content, then the frame. A supplied vec is drawn instead of
	 * parsing source, and a supplied loadedImage replaces loading the raster. When needColor is
	 * false and neither is given, raster content is skipped; qd suppresses both empty-state text
	 * and inline vector drawing.
	 */
	public void paintImage(ColorUtil g, boolean sel, double x, double y, LoadedImage loadedImage,
			boolean needColor, ShapeResult vec, boolean qd, boolean direct, boolean forceEmpty)
	{
		boolean paintFrame = true;

		// Emptiness decides both the background fill and whether text or image content is drawn.
		boolean natural_empty = OZ.isEmpty(source);

		boolean allowfill = marker.getViewer().getDocument().getSettings().isFillAllowed();

		// A placeholder with a supplied vector counts as non-empty. forceEmpty is checked last and
		// overrides both.
		if (isPlaceholder() && vec != null)
		{
			natural_empty = false;
		}

		if (forceEmpty)
		{
			natural_empty = true;
		}
		
		// The fill comes before the content so the image lands on top of it. The returned flag can
		// switch off the frame drawn at the end.
		paintFrame = paintFrame(g,x,y,natural_empty,qd,direct,allowfill,paintFrame);
		
		if (natural_empty)
		{
			// On the quick-draw pass an empty shape gets only its fill.
			if (qd)
			{
			}
			else
			{
				paintByMode(g,sel,x,y);
			}
		}
		else
		{
			if (vec != null)
			{
				// With overlay text on, the cell text is drawn first and the image is painted over
				// it.
				if(isOverlayText()) paintByMode(g,sel,x,y);
				// First try to set based on picture property
				float penmul = (float) getPenScale();
				// A positive pen thickness in the vector's attributes wins over the shape's pen
				// scale. For example, an attribute thickness of 2.5 with pen scale 1.0 draws at
				// 2.5, while 0 or missing attributes keep 1.0.
				float vecpenmul = vec.getAttributes() == null ? 0.0F : vec.getAttributes().getPenThickness();

				if (vecpenmul > 0.0F)
				{
					penmul = vecpenmul;
				}

				// Clips to the shape's bounds while the vector plays and restores the previous
				// clip afterwards, so strokes past the edge stay inside the shape.
				Rect oldrect = g.clip(new Rect(x, y, x + width, y
						+ height));

				RenderTarget target = new RenderTarget(g, 0.0F, 0.0F, 1.0F, 1.0F);
				VectorPainter p = new VectorPainter(vec.getAttributes(), target, (float) x, (float) y,
						(float) width, (float) height, penmul, getPenColor());

				// The painter is opened, fed every command, then closed, in that order.
				p.begin(false);

				VectorPlayer.play(vec.commands, p);

				p.end();

				g.clip(oldrect);

			}
			else
			{
				if(isOverlayText()) paintByMode(g,sel,x,y);
				// Each prefix check requires the source to be longer than the prefix, so a source
				// that is only the prefix falls through to the resource-loader branch.
				if (source.length() > 16
						&& source.substring(0, 16).equals("data:image/ozvp;"))
				{
					if (qd)
					{
						// Don't paint on the quick draw layer
					}
					else
					{
						DateHolder ret = new DateHolder("");
						// The parse runs on every paint. A null result, or a zero width or height,
						// draws nothing.
						ShapeResult v = parseVectorImage(source, ret);
						if (v != null && width != 0 && height != 0)
						{
							// First try to set based on picture property
							float penmul = (float) getPenScale();
							float vecpenmul = v.getAttributes() == null ? 0.0F : v.getAttributes().getPenThickness();

							if (vecpenmul > 0.0F)
							{
								penmul = vecpenmul;
							}

							Rect oldrect = g.clip(new Rect(
									x, y, x + width, y + height));

							RenderTarget target = new RenderTarget(g, 0.0F, 0.0F,
									1.0F, 1.0F);
							VectorPainter p = new VectorPainter(v.getAttributes(), target,
									(float) x, (float) y,
									(float) width, (float) height,
									penmul, getPenColor());

							p.begin(false);

							VectorPlayer.play(v.commands, p);

							p.end();

							g.clip(oldrect);

						}
					}
				}
				else if (source.length() > 16
						&& source.substring(0, 16).equals("data:image/ozpt;"))
				{
					// The payload is drawn as cell text in mode 1
					String param = source.substring("data:image/ozpt;"
							.length());

					// The cell text is restored after drawing, and the cell mode too when it was
					// switched. Without the restore, the payload would stay as the shape's text.
					Rect rect = getContentRect();

					String m = getText();
					setText(param);
					int old_cell_mode = getCellMode();
					if (old_cell_mode != 1)
					{
						setCellMode(1);
						drawText(g, x, y, rect.left, rect.top, rect.right, rect.bottom, sel);
						setCellMode(old_cell_mode);
					}
					else
					{
						drawText(g, x, y, rect.left, rect.top, rect.right, rect.bottom, sel);
					}
					setText(m);

				}
				else if (source.length() > 17
						&& source.substring(0, 17).equals("data:image/ozdpi,"))
				{
					// After the prefix and any attribute header, the text before the first ';' is
					// the DPI and the rest is the image data. For example, "150;" followed by the
					// data gives dpi 150.
					String param = source.substring("data:image/ozdpi,"
							.length());

					param = stripHeader(param);

					int index = param.indexOf(";");
					String data = param.substring(index + 1);
					double dpi = OZ.parseDouble(param.substring(0,
							index));

					// The inner box the image is placed in, with its origin at the shape's x, y.
					double px = x;
					double py = y;
					double pw = getInnerWidth();
					double ph = getInnerHeight();
					double newwidth = 0;
					double newheight = 0;

					int c_align = getAlignment();
					if (loadedImage != null && loadedImage.getImage() != null)
					{
						// A DPI of 0 stretches the image to the inner box. Otherwise pixels are
						// converted to points at 72 per inch: 300 pixels at 150 dpi give 300 / 150
						// * 72 = 144 points.
						if (dpi == 0)
						{
							newwidth = pw;
							newheight = ph;
						}
						else
						{
							newwidth = loadedImage.getImage().getWidth() / dpi * 72.0;
							newheight = loadedImage.getImage().getHeight() / dpi * 72.0;
						}

						// Placement starts centred and truncated to whole units; pw 200 with
						// newwidth 144 gives dx 28. Codes 8 to 14 override this: 8 sets dy to 0, 9
						// sets dy to 0 and dx to pw - newwidth, 10 sets dx to 0, 11 sets dx to pw
						// - newwidth, 12 sets dx to 0 and dy to ph - newheight, 13 sets dy to ph -
						// newheight, and 14 sets both far offsets. Any other code keeps the
						// centre.
						int dx = (int) (pw / 2 - newwidth / 2);
						int dy = (int) (ph / 2 - newheight / 2);

						if (c_align == 8)
						{
							dy = 0;
						}
						else if (c_align == 9)
						{
							dy = 0;
							dx = (int) (pw - newwidth);
						}
						else if (c_align == 10)
						{
							dx = 0;
						}
						else if (c_align == 11)
						{
							dx = (int) (pw - newwidth);
						}
						else if (c_align == 12)
						{
							dx = 0;
							dy = (int) (ph - newheight);
						}
						else if (c_align == 13)
						{
							dy = (int) (ph - newheight);
						}
						else if (c_align == 14)
						{
							dx = (int) (pw - newwidth);
							dy = (int) (ph - newheight);
						}

						// A supplied loadedImage is drawn as it is, and its pixel size drives the
						// scaling above.
						g.drawImage(loadedImage, px + dx, py + dy, newwidth, newheight, 17);

					}
					else if (needColor)
					{

						// With no preloaded image, the data is loaded here at 72 dpi through the
						// marker's loader and cache, then sized and aligned the same way as above.
						LoadedImage loaded = new LoadedImage(marker.getResourceLoader(),
								marker.getImageCache(), false, 72, false);

						loaded.load(data);

						if (dpi == 0)
						{
							newwidth = pw;
							newheight = ph;
						}
						else
						{
							// The loader's reported size is used unless a decoded image is
							// available, whose dimensions then take precedence.
							int actual_w = loaded.getWidth(), actual_h = loaded.getHeight();

							if (loaded.getImage() != null)
							{
								actual_w = loaded.getImage()
										.getWidth();
								actual_h = loaded.getImage()
										.getHeight();
							}
							newwidth = actual_w / dpi * 72.0;
							newheight = actual_h / dpi * 72.0;
						}

						int dx = (int) (pw / 2 - newwidth / 2);
						int dy = (int) (ph / 2 - newheight / 2);

						if (c_align == 8)
						{
							dy = 0;
						}
						else if (c_align == 9)
						{
							dy = 0;
							dx = (int) (pw - newwidth);
						}
						else if (c_align == 10)
						{
							dx = 0;
						}
						else if (c_align == 11)
						{
							dx = (int) (pw - newwidth);
						}
						else if (c_align == 12)
						{
							dx = 0;
							dy = (int) (ph - newheight);
						}
						else if (c_align == 13)
						{
							dy = (int) (ph - newheight);
						}
						else if (c_align == 14)
						{
							dx = (int) (pw - newwidth);
							dy = (int) (ph - newheight);
						}

						g.drawImage(loaded, px + dx, py + dy, newwidth, newheight, 17);
					}
				}
				else
				{
					// Any other source is a location resolved by the loader and stretched over the
					// whole inner box, with no alignment. The saved transform is restored only
					// when applyTransform returned one.
					Object savedTransform = applyTransform(g, x, y);

					double px = x;
					double py = y;
					double pw = getInnerWidth();
					double ph = getInnerHeight();

					if (loadedImage != null)
					{
						g.drawImage(loadedImage, px, py, pw,
								ph, 17);
					}
					else if (needColor)
					{
						LoadedImage loaded = new LoadedImage(marker.getResourceLoader(),
								marker.getImageCache(), false, 72, false);
						loaded.load(source);
						g.drawImage(loaded, px, py, pw,
								ph, 17);
					}

					if (savedTransform != null)
					{
						restoreTransform(savedTransform, g);
					}

				}
			}

		}

		// The frame is skipped for a shape derived from a source shape, when paintFrame returned
		// false, or when the frame is hidden.
		if (paintFrame && getSourceShape() == null)
		{
			if (!isFrameHidden())
			{
				drawFrame(g, x, y);
			}
		}
	}

	// Asuming we were going to paint a frame around the shape,
	// here we return false if we don't want to, and set any
	//  background color fills
	public boolean paintFrame(ColorUtil g, double x, double y, boolean natural_empty, boolean qd, boolean direct, boolean allowfill, boolean paintFrame)
	{
		// An empty, opaque shape is filled white during quick or direct drawing when document
		// fills are disallowed, and with the background color otherwise. A transparent empty shape
		// gets no fill at all.
		if (natural_empty)
		{
			if (!isTransparent())
			{
				int color;
				if (!allowfill && (qd || direct))
					color = OZ.rgb(255, 255, 255);
				else
					color = getBackgroundColor();
				
				fillBackground(g,x,y,color);
				
				// In the full pass with cell format 1 and cell mode 1, the form-field placeholder
				// is painted and the frame is dropped.
				if (!qd && !direct && getCellFormat() == 1 && getCellMode() == 1)
				{
					FormField.paintPlaceholder(this, g, x, y );
					paintFrame = false;
				}
			}

			return paintFrame;
		}
		
		// Non-empty content always gets a fill under it, even when the shape is transparent: the
		// background color if fills are allowed, white otherwise.
		int color = OZ.rgb(255, 255, 255);
		
		if(allowfill) color = getBackgroundColor();
		
		fillBackground(g,x,y,color);
		
		return paintFrame;
	}
	
	/**
	 * Draws the cell text by cell mode: 1 draws full text in the content rect, 2 quick text in the
	 * quick content rect, 8 direct text, and any other mode draws no text. The corner radius
	 * applies only with cell format 0. With a non-empty source the text moves right by radius + 3,
	 * so radius 5 shifts the left edge by 8. The rounded border is drawn whenever the radius is
	 * positive, whatever the mode.
	 */
	private void paintByMode(ColorUtil g, boolean sel, double x, double y)
	{
		double radius =0;
		if(getCellFormat()==0)
		{
			radius = getCornerRadius();
		}
		switch(getCellMode())
		{
		case 1:
		{
			Rect p = getContentRect();
			if(radius > 0 && !OZ.isEmpty(source))
			{
				p.left+=radius+3;
			}
			drawText(g, x, y, p.left, p.top, p.right, p.bottom, sel);
		}break;
		case 2:
		{
			Rect p = getQuickContentRect();
			if(radius > 0 && !OZ.isEmpty(source))
			{
				p.left+=radius+3;
			}
			drawTextQuick(g, x, y, p.left, p.top, p.right, p.bottom, sel);
		}break;
		case 8:
		{
			Rect p = getContentRect();
			if(radius > 0 && !OZ.isEmpty(source))
			{
				p.left+=radius+3;
			}
			drawTextDirect(g, x, y, p.left, p.top, p.right, p.bottom, sel);
		}break;
		}
		if( radius > 0 )
		{
			ShapeEffects.drawRoundedBorder(this, g, x, y,radius, sel);
		}
	}
	
	@Override
	public void paintOverlay(ColorUtil g, double x, double y)
	{
	}

	@Override
	public String getImageUrl(int type)
	{
		// Inline data forms are returned unchanged; any other source is passed to the loader's
		// resolveUrl as an image.
		if (source.length() > 16
				&& source.substring(0, 16).equals("data:image/ozvp;"))
		{
			return source;
		}
		else if (source.length() > 16
				&& source.substring(0, 16).equals("data:image/ozpt;"))
		{
			return source;
		}
		else if (source.length() > 17
				&& source.substring(0, 17).equals("data:image/ozdpi,"))
		{
			return source;
		}
		else
		{
			return marker.getResourceLoader().resolveUrl(source, "image");
		}
	}

	@Override
	public void applyTo(AttributeIndex ai, int context)
	{
		// Stores the resolved URL, not the raw source, for this shape and context.
		ai.store(this, context, getImageUrl(context));
	}

	@Override
	public void readFrom(AttributeIndex ai, int context)
	{
		DateHolder ret = new DateHolder("");

		// The source changes only when the index reports a stored value, and it goes through
		// setSource so flag 1 stays in step.
		if (ai.load(this, context, ret))
		{
			setSource((String) ret.value);
		}
	}

	public void setImageWidth(int d)
	{
		// Non-positive sizes are ignored and the previous value stays, so a size stored through
		// this setter is always positive.
		if (d <= 0)
		{
			return;
		}

		properties = properties.with(2229794, d);
	}

	public int getImageWidth()
	{
		return properties.getInt(2229794);
	}

	public void setImageHeight(int d)
	{
		if (d <= 0)
		{
			return;
		}

		properties = properties.with(2229795, d);
	}

	public int getImageHeight()
	{
		return properties.getInt(2229795);
	}

	public void setExportFormat(int v)
	{
		properties = properties.with(2229796, v);
	}

	public int getExportFormat()
	{
		return properties.getInt(2229796);
	}

	public double getPenScale()
	{
		// Unset or non-positive stored values read as 1.0, and the setter refuses them too:
		// setPenScale(0) leaves the old scale in place.
		double ret = properties.getDouble(2229816);

		return ret > 0.0 ? ret : 1.0;
	}

	public void setPenScale(double v)
	{
		if (v > 0.0)
		{
			properties = properties.withWide(2229816, v);
		}
	}

	public int getPenColor()
	{
		return properties.getInt(2229849);
	}

	public void setPenColor(int color)
	{
		properties = properties.with(2229849, color);
	}

	public int getCellFormat()
	{
		return properties.getInt(2229881);
	}

	/**
	 * Cell format 0 turns on the corner radius in paintByMode and getEmptyCornerRadius. Format 1,
	 * together with cell mode 1, makes paintFrame draw the form placeholder.
	 */
	public void setCellFormat(int gridMode)
	{
		properties = properties.with(2229881, gridMode);
	}

	public void updateSource(String newSource, int atomicGroup)
	{
		// The z-order is captured before the change, so notifyChanged receives the old value. The
		// report is marked modified and notifyChanged called only when the source text actually
		// changed.
		int oldZOrder = getZOrder();
		String oldSource = source;
		setSource(newSource);
		if (!oldSource.equals(source))
		{
			if (report != null)
			{
				report.setModified(true);
			}
			notifyChanged(atomicGroup, oldZOrder);
		}

	}

	// Re-place this source
	@Override
	public boolean replaceSource(String newSource)
	{
		String oldSource = source;
		// A value equal to the configured empty value clears the source rather than becoming
		// content. With empty value "Sign here", replaceSource("Sign here") stores "". The return
		// value tells whether the source changed.
		if (getEmptyValue().equals(newSource))
		{
			setSource("");
		}
		else
		{
			setSource(newSource);
		}
		return !oldSource.equals(source);
	}

	/**
	 * Renders the shape to an offscreen image and returns it as a data URL, or "" when the shape
	 * or image size is zero. With ready, the canvas is the image size and the drawing is fitted to
	 * the shape's aspect; without it, the canvas is the shape's size in whole pixels.
	 */
	public String toDataUrl(boolean ready)
	{
		int exportFormat = getExportFormat();
		// Export format 512 skips rendering and returns the source text itself.
		if (exportFormat == 512) return source;
		if (width == 0 || height == 0 || getImageWidth() == 0 || getImageHeight() == 0)
		{
			return ("");
		}

		double vec_origx = 0;
		double vec_origy = 0;
		// Without ready, the drawing area is the shape's own size at origin 0, with scale 1.
		double vec_w = width;
		double vec_h = height;
		double scalefactor = 1.0;
		int pixel_w;
		int pixel_h;

		if (ready)
		{
			vec_w = getImageWidth();
			vec_h = getImageHeight();

			// Worked example: a 225 by 100 shape with a 450 by 400 image gives ratios 2 and 4. The
			// second is larger, so vec_h becomes 450 * 100 / 225 = 200 and vec_origy (400 - 200) /
			// 2 = 100, a 450 by 200 area centred vertically on the canvas.
			double widthtoheight = getImageWidth() / width;
			double heighttowidth = getImageHeight() / height;

			// scalefactor feeds the pen width of vector exports and the viewport scale of text and
			// DPI exports; without ready it stays 1.0.
			scalefactor = OZ.chooseScale(widthtoheight, heighttowidth);

			// Equal ratios need no adjustment, and the drawing fills the canvas.
			if (widthtoheight != heighttowidth)
			{
				// Need to crop. Check which axis is out of scale.
				if (widthtoheight > heighttowidth)
				{
					// Too wide: crop the x axis, scaled to the view height
					double origwidth = vec_w;
					vec_w = vec_h * width / height;

					vec_origx += (origwidth - vec_w) / 2.0;
				}
				else
				{
					// Too tall: crop the y axis, scaled to the view width
					double origheight = vec_h;
					vec_h = vec_w * height / width;

					vec_origy += (origheight - vec_h) / 2.0;
				}
			}

			// With ready, the canvas is the configured image size, not the shape size.
			pixel_w = getImageWidth();
			pixel_h = getImageHeight();
		}
		else
		{
			pixel_w = (int) width;
			pixel_h = (int) height;
		}

		// Formats 0x01 and 0x11 force antialiasing on; all others take the marker's setting.
		boolean antialias = marker.isAntiAlias();

		BufferedImage image = null;

		// The buffer type follows the export format: 0x01 and 0x11 get one bit per pixel, 0x02 and
		// 0x12 greyscale, 0x105 an alpha channel, anything else RGB.
		switch (exportFormat)
		{
		case 0x01:
		case 0x11:
			image = new BufferedImage(pixel_w, pixel_h, BufferedImage.TYPE_BYTE_BINARY);
			antialias = true;
			break;
		case 0x02:
		case 0x12:
			image = new BufferedImage(pixel_w, pixel_h, BufferedImage.TYPE_BYTE_GRAY);
			break;
		case 0x105:
			image = new BufferedImage(pixel_w, pixel_h, BufferedImage.TYPE_INT_ARGB);
			break;
		default:
			image = new BufferedImage(pixel_w, pixel_h, BufferedImage.TYPE_INT_RGB);
		}

		Graphics2D graphics = image.createGraphics();

		// The canvas color follows the same fill rule as on screen, background color when fills
		// are allowed and white otherwise, with only the red, green and blue parts kept.
		if (marker.getViewer().getDocument().getSettings().isFillAllowed())
		{
			graphics.setColor(new Color(OZ.red(getBackgroundColor()), OZ.green(getBackgroundColor()), OZ.blue(getBackgroundColor())));
		}
		else
		{
			graphics.setColor(Color.WHITE);
		}

		// Formats with bit 0x100 set skip the fill, so a 0x105 ARGB canvas stays transparent
		// wherever nothing is drawn.
		if ((exportFormat & 0x100) == 0)
		{
			graphics.fillRect(0, 0, pixel_w, pixel_h);
		}

		if (source.length() > 16
				&& source.substring(0, 16).equals("data:image/ozvp;"))
		{
			DateHolder ret = new DateHolder("");
			ShapeResult v = parseVectorImage(source, ret);
			if (v != null)
			{
				// Vector export keeps the viewport scale at 1.0 and multiplies the pen width by
				// scalefactor instead. Placement comes from vec_origx, vec_origy, vec_w and vec_h.
				Context viewport = new Context(graphics, marker.environment.device, antialias, marker
						.getResolution(), marker.environment.fontRegistry, marker.getScale(), 72,
						1.0, null, 3);

				RenderTarget target = new RenderTarget(viewport, 0.0F, 0.0F, 1.0F, 1.0F);
				VectorPainter p = new VectorPainter(v.getAttributes(), target, (float) vec_origx,
						(float) vec_origy, (float) vec_w, (float) vec_h,
						(float) (getPenScale() * scalefactor), getPenColor());

				p.begin(false);

				VectorPlayer.play(v.commands, p);

				p.end();
			}

		}
		else if (source.length() > 16
				&& source.substring(0, 16).equals("data:image/ozpt;"))
		{
			// Text export scales the whole viewport by scalefactor and shifts its origin by the
			// computed offset. It then draws the payload with the same swap and restore of text
			// and cell mode as paintImage.
			Context viewport = new Context(graphics, marker.environment.device, antialias, marker
					.getResolution(), marker.environment.fontRegistry, marker.getScale(), 72,
					scalefactor, null, 3);

			viewport.setOriginX(vec_origx);
			viewport.setOriginY(vec_origy);

			// The payload is drawn as cell text in mode 1
			String param = source.substring("data:image/ozpt;".length());

			Rect rect = getContentRect();

			String m = getText();
			setText(param);
			int old_cell_mode = getCellMode();
			if (old_cell_mode != 1)
			{
				setCellMode(1);
				drawText(viewport, 0.0, 0.0, rect.left, rect.top, rect.right,
						rect.bottom, true);
				setCellMode(old_cell_mode);
			}
			else
			{
				drawText(viewport, 0.0, 0.0, rect.left, rect.top, rect.right,
						rect.bottom, true);
			}
			setText(m);

		}
		else if (source.length() > 17
				&& source.substring(0, 17).equals("data:image/ozdpi,"))
		{
			// The DPI image is centred on the canvas with no alignment handling, and its point
			// size is multiplied by scalefactor. A dpi of 0 fills the whole canvas.
			Context viewport = new Context(graphics, marker.environment.device, antialias, marker
					.getResolution(), marker.environment.fontRegistry, marker.getScale(), 72,
					1.0, null, 3);

			String param = source.substring("data:image/ozdpi,".length());

			param = ImageShape2.stripHeader(param);

			int index = param.indexOf(";");
			String data = param.substring(index + 1);
			// Same split as in paintImage: the text before the first ';' is the DPI, and what
			// follows is the data.
			double dpi = OZ.parseDouble(param.substring(0, index));

			LoadedImage loaded = new LoadedImage(marker.getResourceLoader(), marker
					.getImageCache(), false, 72, false);

			loaded.load(data);

			double px = 0.0;
			double py = 0.0;
			double pw = pixel_w;
			double ph = pixel_h;
			double newwidth = 0;
			double newheight = 0;

			if (dpi == 0)
			{
				newwidth = pixel_w;
				newheight = pixel_h;
			}
			else
			{
				int actual_w = loaded.getWidth(), actual_h = loaded.getHeight();

				if (loaded.getImage() != null)
				{
					actual_w = loaded.getImage().getWidth();
					actual_h = loaded.getImage()
							.getHeight();
				}
				newwidth = actual_w / dpi * 72.0 * scalefactor;
				newheight = actual_h / dpi * 72.0 * scalefactor;
			}

			double dx = pw / 2 - newwidth / 2;
			double dy = ph / 2 - newheight / 2;

			viewport.drawImage(loaded, px + dx, py + dy, newwidth, newheight, 17);

		}
		else
		{
			// Any other source is loaded and stretched across the whole canvas.
			Context viewport = new Context(graphics, marker.environment.device, antialias, marker
					.getResolution(), marker.environment.fontRegistry, marker.getScale(), 72,
					1.0, null, 3);

			LoadedImage loaded = new LoadedImage(marker.getResourceLoader(), marker
					.getImageCache(), false, 72, false);

			loaded.load(source);

			viewport.drawImage(loaded, 0.0, 0.0, pixel_w, pixel_h, 17);
		}

		String imageType = "png";

		byte[] imagedata = null;

		ByteArrayOutputStream imageBuffer = new ByteArrayOutputStream();

		try
		{

			ImageWriter pngWriter = null;
			ImageOutputStream imageStream = null;
			ImageWriteParam param = null;

			// Formats 17 and 18, which are 0x11 and 0x12, are written as BMP from their binary or
			// grey buffers. Every other format, including 0x01 and 0x02, is written as PNG.
			switch (exportFormat)
			{
			case 17:
			case 18:
				imageType = "bmp";
				pngWriter = ImageIO.getImageWritersByFormatName("bmp").next();
				// setUseCache(false) makes ImageIO buffer in memory rather than in a temporary
				// file.
				ImageIO.setUseCache(false);
				imageStream = ImageIO.createImageOutputStream(imageBuffer);
				pngWriter.setOutput(imageStream);

				pngWriter.write(null, new IIOImage(image, null, null), null);
				imageStream.close();
				pngWriter.dispose();

				imagedata = imageBuffer.toByteArray();
				break;
			default:
				imageType = "png";
				pngWriter = ImageIO.getImageWritersByFormatName("png").next();
				param = pngWriter.getDefaultWriteParam();
				ImageIO.setUseCache(false);
				imageStream = ImageIO.createImageOutputStream(imageBuffer);
				pngWriter.setOutput(imageStream);

				pngWriter.write(null, new IIOImage(image, null, null), param);
				imageStream.close();
				pngWriter.dispose();

				imagedata = imageBuffer.toByteArray();
				break;
			}

		}
		catch (Throwable t)
		{
			// Any failure while encoding surfaces as an unchecked IoRuntimeException, and the
			// finally block still closes the buffer.
			throw new IoRuntimeException(t);
		}
		finally
		{
			if (imageBuffer != null)
			{
				try
				{
					imageBuffer.close();
				}
				catch (Exception e)
				{
				}
			}
		}

		String returnValue = "";

		// The result has the form "data:image/png;base64," followed by the encoded bytes. No
		// bytes, or an Error thrown by the Base64 step, yields "".
		if (imagedata != null && imagedata.length > 0)
		{
			try
			{
				returnValue = "data:image/" + imageType + ";base64,"
						+ Base64Encoder.encode(imagedata);
			}
			catch (Error e)
			{
			}
		}

		return returnValue;

	}
	
	/**
	 * The border getters read thickness objects and colors straight from fixed property keys, with
	 * no default applied here.
	 */
	@Override
	public BorderThickness getTopBorderThickness() { return (BorderThickness) properties.getObject( 1179650); }
	@Override
	public BorderThickness getBottomBorderThickness() { return (BorderThickness) properties.getObject( 1179649); }
	@Override
	public BorderThickness getLeftBorderThickness() { return (BorderThickness) properties.getObject( 1179652); }
	@Override
	public BorderThickness getRightBorderThickness() { return (BorderThickness) properties.getObject( 1179651); }

	@Override
	public int getBottomBorderColor() { return properties.getInt( 1179681); }
	@Override
	public int getRightBorderColor() { return properties.getInt( 1179683); }
	@Override
	public int getTopBorderColor() { return properties.getInt( 1179682); }
	@Override
	public int getLeftBorderColor() { return properties.getInt( 1179684); }
	@Override
	public int getLayerType() 
	{ 
		if ( getSourceShape() != null ) return 2; // image made by transforming another shape
		return properties.getInt( 2162693);
	}

	@Override
	public boolean isFrameHidden() { return properties.getBoolean( 1179654); }
	/**
	 * getDisplayText shows the alt text in place of non-empty content and the empty value for
	 * empty content. replaceSource treats the empty value as a request to clear.
	 */
	public void setAltText( String s ) { properties = properties.with( 2229817, s); }
	public String getAltText() { return properties.getString( 2229817); }
	public void setEmptyValue( String s ) { properties = properties.with( 2229824, s); }
	public String getEmptyValue() { return properties.getString( 2229824); }
	public void setLeftCrop( double d ) { properties = properties.withWide( 2229828, d); }
	public double getLeftCrop() { return properties.getDouble( 2229828); }
	public void setRightCrop( double d ) { properties = properties.withWide( 2229830, d); }
	public double getRightCrop() { return properties.getDouble( 2229830); }
	public void setTopCrop( double d ) { properties = properties.withWide( 2229827, d); }
	public double getTopCrop() { return properties.getDouble( 2229827); }
	public void setBottomCrop( double d ) { properties = properties.withWide( 2229829, d); }
	public double getBottomCrop() { return properties.getDouble( 2229829); }
	public void setGroupName(String s ) { properties = properties.with( 2229831, s); }
	public String getGroupName() { return properties.getString( 2229831); }
	public void setPrimaryOrientation( int g ) { properties = properties.with( 2229897, g); }
	public int getPrimaryOrientation() { return properties.getInt( 2229897); }
	public void setAlternateOrientation( int v ) { properties = properties.with( 2229909, v); }
	public int getAlternateOrientation() { return properties.getInt( 2229909); }
	public void setFillColor( int i ) { properties = properties.with( 2229912, i); }
	public int getFillColor() { return properties.getInt( 2229912); }
	public void setFillType( int i ) { properties = properties.with( 2229911, i); }
	public int getFillType() { return properties.getInt( 2229911); } 
	public void setFillGradient( boolean b ) { properties = properties.with( 2229913, b); }
	public boolean isFillGradient() { return properties.getBoolean( 2229913); } 
	public void setBullet( String s ) { properties = properties.with( 2230039, s); }
	public String getBullet() { return properties.getString( 2230039); }
	public void setTooltip( String s ) { properties = properties.with( 2230040, s); }
	public String getTooltip() { return properties.getString( 2230040); }
	public void setSelectableType( int i ) { properties = properties.with( 2230048, i); }
	public int getSelectableType() { return properties.getInt( 2230048); }
	public void setSelectableCellCount( int i ) { properties = properties.with( 2230049, i); }
	public int getSelectableCellCount() { return properties.getInt( 2230049); }
	public void setSelectableDenyAttr( int i ) { properties = properties.with( 2230050, i); }
	public int getSelectableDenyAttr() { return properties.getInt( 2230050); }
	public void setSelectableTrueAttr( int i ) { properties = properties.with( 2230051, i); }
	public int getSelectableTrueAttr() { return properties.getInt( 2230051); }
	public void setSelectableFalseAttr( int i ) { properties = properties.with( 2230052, i); }
	public int getSelectableFalseAttr() { return properties.getInt( 2230052); }
	public void setBorderOrder( int i ) { properties = properties.with( 2229799, i); }
	public int getBorderOrder() { return properties.getInt( 2229799); }
	public void setSelectBorderOnTop(boolean b) { properties = properties.with( 2229585, b); }
	public boolean isSelectBorderOnTop() { return properties.getBoolean( 2229585); }
	public void setCopyGroupId( int i ) { properties = properties.with( 2229586, i); }
	public int getCopyGroupId() { return properties.getInt( 2229586); }
	public void setLinkMode(boolean b) { properties = properties.with( 2230054, b); }
	public boolean isLinkMode() { return properties.getBoolean( 2230054); }
	public void setFixedCharSize(boolean b) { properties = properties.with( 2230055, b); }
	public boolean isFixedCharSize() { return properties.getBoolean( 2230055); }
	public void setExportName(String s) { properties = properties.with( 2230112, s); }
	public String getExportName() { return properties.getString( 2230112); }
	public void setValidationFlags(int i) { properties = properties.with( 2230135, i); }
	public int getValidationFlags() { return properties.getInt( 2230135); }
	/**
	 * Bit 1 turns validation on and bit 4 forbids an empty value. The default 3 enables validation
	 * and allows empty; 5 enables it and requires a value.
	 */
	public boolean isValidationEnabled() { return (getValidationFlags() & 1) == 1; }
	public boolean isEmptyAllowed() { return (getValidationFlags() & 4) == 0; }
	public void setOverlayText( boolean b ) { properties = properties.with( 2230115, b); }
	public boolean isOverlayText() { return properties.getBoolean( 2230115); }
	
	/**
	 * With a group name, every type 57 shape on the same page whose group name matches is
	 * collected in report order, this shape included if the report lists it. With no group name,
	 * the list holds only this shape.
	 */
	public ObjectList getLinkedShapes()
	{
		ObjectList ret = new ObjectList(ImageShape2.class);
		
		String groupid = getGroupName();
		
		if( OZ.isEmpty(groupid) )
		{
			ret.add(this); // default to including just ourself in the list
			return ret;
		}
		
		// Otherwise match through all shapes
		ObjectList shapes = report.getAllShapes();
		// Only shapes of type 57 are cast, so other kinds of shape with the same group name are
		// skipped.
		for( int i = 0; i < shapes.size(); i++)
		{
			Shape sh = (Shape) shapes.get(i);
			if( sh.getShapeType() == 57 && page == sh.page )
			{
				ImageShape2 next = (ImageShape2) sh;
				if( groupid.equals(next.getGroupName()))
				{
					ret.add(next);
				}
			}
		}
		
		return ret;
	}
	
	// ********************************
	// vector images
	
	// data:image/ozvp;[#<version>:<attribute length>:<attributes>]<pen scale>:<vector payload>
	
	// Returns the attribute section of the header, or "" if there is none
	public static String stripPayload(String datapage)
	{
		// Accepts either the vector or the DPI prefix; any other text leaves contents empty and
		// returns "". For "#100:2:{}1.0000:" the colons sit at 4 and 6 and the length is 2, so
		// "{}" comes back. A header with nothing after it, a length running past the end, or any
		// exception such as a bad number also gives "".
		try
		{
			String contents = "";
			if (datapage
					.length() > 16
					&& datapage
							.substring(0, 16).equals("data:image/ozvp;"))
			{
				contents = datapage.substring(16);
				
			}
			else if (datapage
					.length() > 17
					&& datapage
							.substring(0, 17).equals("data:image/ozdpi,"))
			{
				contents = datapage.substring(17);
			}
			
			if( contents.length() <= 0 || contents.charAt(0) != '#') return "";
			int firstcolon = contents.indexOf(':');
			if( firstcolon <= 0 ) return "";
			int secondcolon = contents.indexOf(':', firstcolon+1);
			if( secondcolon <= 0 ) return "";
			int al = OZ.parseInt(contents.substring(firstcolon+1, firstcolon+1+secondcolon-firstcolon-1));
			if( contents.length() <= secondcolon+1+al || contents.length() <= al )
			{
				return "";
			}
			
			return contents.substring(secondcolon+1, secondcolon+1+al);
		}
		catch( Exception e )
		{
			return "";
		}
	}
	
	/**
	 * Parses without reporting the pen scale.
	 */
	public static ShapeResult parseVectorImage(String datapage, DateHolder contents)
	{
		return parseVectorImageWith(datapage,contents,null);
	}

	/**
	 * The same parse for callers that draw the image: the result's header is the attribute
	 * section, its body the drawing commands; null when the text does not parse. The options are
	 * not used.
	 */
	public static VectorImage parseVectorImage(String datapage, ParseOptions options)
	{
		ShapeResult result = parseVectorImageWith(datapage, new DateHolder(""), null);
		return result == null ? null : new VectorImage(result);
	}

	/**
	 * The same parse, handing the drawing text back in contents.
	 */
	public static VectorImage parseVectorImage(String datapage, StringRef contents)
	{
		DateHolder text = new DateHolder("");
		ShapeResult result = parseVectorImageWith(datapage, text, null);
		contents.value = (String) text.value;
		return result == null ? null : new VectorImage(result);
	}
	
	public static ShapeResult parseVectorImageWith(String datapage, DateHolder contents, FloatHolder scale_result)
	{
		// The prefix is cut off by its length without being checked, so callers must pass a string
		// that starts with "data:image/ozvp;".
		String data = datapage.substring("data:image/ozvp;".length());

		String attribs = "";
		
		// The length field lets the attribute JSON contain colons, because exactly that many
		// characters are taken after the second colon. "#100:2:{}1.5:" followed by the commands
		// yields attribs "{}" and data "1.5:" plus the commands.
		if( data.length() > 0 && data.charAt(0) == '#')
		{
			int firstcolon = data.indexOf(':');
			if( firstcolon <= 0 ) return null;
			
			// header version, not used
			OZ.parseInt(data.substring(1, firstcolon));
			
			int secondcolon = data.indexOf(':', firstcolon+1);
			if( secondcolon <= 0 ) return null;
			
			int al = OZ.parseInt(data.substring(firstcolon+1, secondcolon));
			
			// A length that reaches the end of the text, leaving no payload, rejects the whole
			// image.
			if( data.length() > secondcolon+1+al && data.length() > al )
			{
				attribs = data.substring(secondcolon+1, secondcolon+1+al);
				data = data.substring(secondcolon+1+al);
			}
			else
			{
				return null;
			}
		}
		
		
		// The pen scale ends at the first ':' after the header. With no ':' left, colon is -1 and
		// substring(0, -1) throws, so the payload must always contain that colon.
		int colon = data.indexOf(':');
		float result_scale = 0.0F;
		String scale = data.substring(0,colon);

		// An empty scale leaves 0, and a NaN parse is also forced to 0, so scale_result never
		// holds NaN.
		if( !OZ.isEmpty(scale) )
		{
			result_scale = (float) OZ.parseDouble(scale);
			
			if( Float.isNaN(result_scale) )
			{
				result_scale = 0.0F;
			}
		}
		
		if( scale_result != null ) scale_result.value = result_scale;
		
		contents.value = data.substring(colon+1); // drawing operations if no error

		// contents is filled before parsing, so callers receive the drawing text even when the
		// parse fails and null is returned.
		ShapeResult ret = new ShapeResult(false);
		
		ShapeBuilder ctx = new ShapeBuilder(ret);

		VectorParser parser = new VectorParser((String) contents.value);
		
		parser.setBuilder(ctx);
		
		// Attributes are attached only after a successful parse, with the leading scale passed as
		// parseAttributes' aspect value.
		if (parser.parse(false))
		{
			if( !OZ.isEmpty(attribs) )
			{
				parseAttributes(attribs, ret.ensureAttributes(), result_scale);
			}
			return ret;
		}
		
		return null;
	}
	
	public static String encodeVectorImage(ShapeResult vec, float multiplier, boolean keepratio, String userinfo, float penthickness)
	{
		// The multiplier becomes the leading scale field, formatted by String.format with four
		// decimals.
		String multpart = String.format("%.4f", multiplier);
		
		TextBuilder builder = new TextBuilder();
		
		builder.append("data:image/ozvp;");
		
		if( keepratio && vec.getAttributes() == null )
		{
			// Create attributes so the keepratio flag can be stored
			vec.ensureAttributes();
		}
		
		// Insert application attributes into preamble if available
		VectorAttributes vecInfo = vec.getAttributes();
		if( vecInfo != null )
		{
			// Header version 100 plus the character length of the attribute JSON, so that
			// parseVectorImageWith can cut exactly that many characters.
			builder.append("#100:");
			String attribData = encodeAttributes(vecInfo, keepratio, userinfo, penthickness);
			
			builder.appendInt(attribData.length());
			builder.append(":");
			builder.append(attribData);
		}
		
		builder.append(multpart);
		builder.append(':');
		
		// The commands are serialized straight after the scale and its colon, into the same
		// builder.
		VectorSerializer v = new VectorSerializer(builder);

		VectorPlayer.play(vec.commands, v);

		return builder.toString();
	}
	
	/**
	 * Reads the known keys of a JSON object, each only when its value has the expected type. Type
	 * 3 values are taken as text, type 4 are parsed from their text as numbers, and type 5 are
	 * cast to JsonBoolean; other keys and mismatched types are ignored. Any Throwable silently
	 * stops the reading and keeps the attributes already set. Returns whether keepratio was true.
	 */
	public static boolean parseAttributes(String params, VectorAttributes attributes, float aspectRatio)
	{
		boolean keepAR = false;
		
		try
		{
			JsonParser parser = new JsonParser(params);
			JsonValue values = parser.parse();
			// Anything other than a type 1 value, the object cast below, leaves the attributes
			// untouched and returns false.
			if( values.getType() == 1 )
			{
				JsonObject obj = (JsonObject) values;
				
				JsonValue res = obj.get("rendertype");
				if( res != null && res.getType() == 4 )
				{
					attributes.setRenderType(OZ.parseInt(res.asText()));
				}

				res = obj.get("keepratio");
				if( res != null && res.getType() == 5 )
				{
					if( ((JsonBoolean) res).getValue() )
					{
						keepAR = true;
						// With keepratio set, the number passed in as aspectRatio is stored
						// as the aspect ratio. parseVectorImageWith passes the payload's leading
						// scale here.
						attributes.setAspectRatio(aspectRatio);
					}
				}

				res = obj.get("penthickness");
				if( res != null && res.getType() == 4 )
				{
					attributes.setPenThickness(OZ.parseFloat(res.asText()));
				}
				
				res = obj.get("frameinfo");
				if( res != null && res.getType() == 3 )
				{
					attributes.setFrameInfo(res.asText());
				}

				res = obj.get("user_name");
				if( res != null && res.getType() == 3 )
				{
					attributes.setUserName(res.asText());
				}

				res = obj.get("user_id");
				if( res != null && res.getType() == 3 )
				{
					attributes.setUserId(res.asText());
				}

				res = obj.get("location_latitude");
				if( res != null && res.getType() == 4 )
				{
					attributes.setLatitude(OZ.parseDouble(res.asText()));
				}
				
				res = obj.get("location_longitude");
				if( res != null && res.getType() == 4 )
				{
					attributes.setLongitude(OZ.parseDouble(res.asText()));
				}
				
				res = obj.get("reusedsign");
				if( res != null && res.getType() == 5 )
				{
					attributes.setReusable(((JsonBoolean) res).getValue());
				}
				
				res = obj.get("reason");
				if( res != null && res.getType() == 3 )
				{
					attributes.setReason(res.asText());
				}

				res = obj.get("time");
				if( res != null && res.getType() == 4 )
				{
					attributes.setTime(OZ.parseLong(res.asText()));
				}
			}
			
		}
		catch (Throwable tt)
		{
		}

		return keepAR;
	}

	/**
	 * Builds the JSON that parseAttributes reads back. rendertype is always written and keepratio
	 * only when true; every other key only when its attribute is non-zero or non-empty. The
	 * penthickness entry writes the penthickness argument and frameinfo writes userinfo; the
	 * attribute values only decide whether they appear. Any Throwable yields "".
	 */
	public static String encodeAttributes(VectorAttributes attributes, boolean keepAR, String userinfo, float penthickness)
	{
		try
		{
			JsonObject obj = new JsonObject();
			obj.put("rendertype", new JsonNumber(OZ.numberText(Integer.valueOf(attributes.getRenderType()))));
			if( keepAR )
			{
				obj.put("keepratio", new JsonBoolean(keepAR));
			}

			if( attributes.getPenThickness() > 0 )
			{
				obj.put("penthickness", new JsonNumber(OZ.numberText(Float.valueOf(penthickness))));
			}
			
			if( !OZ.isEmpty(attributes.getFrameInfo()) )
			{
				obj.put("frameinfo", new JsonString(userinfo));
			}
			
			if( !OZ.isEmpty(attributes.getUserName()) )
			{
				obj.put("user_name", new JsonString(attributes.getUserName()));
			}

			if( !OZ.isEmpty(attributes.getUserId()) )
			{
				obj.put("user_id", new JsonString(attributes.getUserId()));
			}

			if( attributes.getLatitude() != 0 )
			{
				obj.put("location_latitude", new JsonNumber(OZ.numberText(Double.valueOf(attributes.getLatitude()))));
			}
			
			if( attributes.getLongitude() != 0 )
			{
				obj.put("location_longitude", new JsonNumber(OZ.numberText(Double.valueOf(attributes.getLongitude()))));
			}
			
			if( attributes.isReusable() )
			{
				obj.put("reusedsign", new JsonBoolean(attributes.isReusable()));
			}
			
			if( !OZ.isEmpty(attributes.getReason()) )
			{
				obj.put("reason", new JsonString(attributes.getReason()));
			}

			if( attributes.getTime() != 0 )
			{
				obj.put("time", new JsonNumber(OZ.numberText(Long.valueOf(attributes.getTime()))));
			}
			
			return obj.toJson();
		}
		catch (Throwable tt)
		{
		}
		
		return "";
	
	}
	
	/**
	 * Returns result unchanged when it has no attributes or a stored aspect ratio of 0; otherwise
	 * it rescales into a new result. aspect and ratio act as target width and height, and b as the
	 * stored width-to-height ratio. 300 by 100 with b 2 is too wide, giving x 50 and w 200; 100 by
	 * 100 with b 2 gives y 25 and h 50. The negated offsets move the drawing into the centred box.
	 */
	public static ShapeResult fitToAspect(ShapeResult result, float aspect, float ratio)
	{
		// if there's no image header then return result
		VectorAttributes attribs = result.getAttributes();
		
		if( attribs == null || attribs.getAspectRatio() == 0.0f ) return result;
		
		
		float b = attribs.getAspectRatio();
		
		float x = 0.0f; // will be the offset from top left, positive
		float y = 0.0f;
		
		float w = aspect;
		float h = ratio;
		
		if( aspect > b * ratio ) // too wide
		{
			x = (aspect-(ratio*b))/2.0f;
			w = ratio*b;
		}
		else
		{
			y = (ratio-(aspect/b))/2.0f;
			h = aspect/b;
		}
		
		// the image aspect ratio is now fixed to the viewport aspect ratio
		
		ShapeResult ret= new ShapeResult(false);
		
		VectorRescaler rescale = new VectorRescaler
				(result.getAttributes(), ret, -x, -y, w, h, aspect, ratio);
		
		rescale.begin(false);

		VectorPlayer.play(result.commands, rescale);

		rescale.end();
		
		return ret;
	}
	
	private boolean placeholder;
	
	public boolean isPlaceholder() { return placeholder; }

	/**
	 * Merged pages use the alternate orientation, other pages the primary one. Before defaulting,
	 * 3 becomes 0, and on merged pages 1 does too, so the document default applies. The default is
	 * then mapped again: on merged pages 3 or 1 becomes 2, on other pages 3 becomes 1. An unmerged
	 * primary of 3 with a document default of 3 returns 1; a merged alternate of 2 returns 2.
	 */
	public int resolveOrientation(int definedOrientation)
	{
		int shape_orientation = 0;
		// isMergedPage decides which of the two stored orientations applies and which remapping
		// follows.
		boolean mrg = page.isMergedPage(definedOrientation);
		
		if(mrg)
		{
			shape_orientation = getAlternateOrientation();
		}
		else
		{
			shape_orientation = getPrimaryOrientation();
		}
		
		if( mrg )
		{
			if( shape_orientation == 3 
					|| shape_orientation == 1 )
				shape_orientation = 0;
		}
		else
		{
			if( shape_orientation == 3 )
				shape_orientation = 0;
		}
		
		if( shape_orientation == 0 )
		{
			// Fall back to the default orientation
			shape_orientation = marker.getViewer().getDocument().getSettings().getDefaultOrientation();
		}
		
		if(mrg)
		{
			if( shape_orientation == 3 
					|| shape_orientation == 1 )
				shape_orientation = 2;
		}
		else
		{
			if( shape_orientation == 3 )
				shape_orientation = 1;
		}
		
		return shape_orientation;
	}
	
	@Override
	public double getEmptyCornerRadius()
	{
		// A shape with content has square corners. An empty shape uses the corner radius only with
		// cell format 0.
		if( !OZ.isEmpty(source ) ) return 0.0;
		if( getCellFormat() == 0 ) return getCornerRadius();
		return 0;
	}
	
	// True when validation is enabled and the current value is acceptable
	public boolean isValueAccepted()
	{
		// With validation off the result is false, not acceptance. An empty source passes only
		// when bit 4 of the flags is clear.
		if( !isValidationEnabled() ) return false;
		if( OZ.isEmpty(source) )
		{
			if( !isEmptyAllowed() ) return false;
		}
		return true;
	}
	
	// Removes a leading "#<version>:<length>:<attributes>" header, if present
	public static String stripHeader(String param)
	{
		// Applies the same header rules as parseVectorImageWith, but a malformed header returns
		// param unchanged instead of failing. "#1:3:abc150;xyz" has colons at 2 and 4 and length
		// 3, leaving "150;xyz".
		if( param.length() > 0 && param.charAt(0) == '#')
		{
			String data = param;
			int firstcolon = data.indexOf(':');
			if( firstcolon > 0 )
			{
				OZ.parseInt(data.substring(1, firstcolon));
				int secondcolon = data.indexOf(':', firstcolon+1);
				if( secondcolon > 0 )
				{
					int al = OZ.parseInt(data.substring(firstcolon+1, secondcolon));
					if( data.length() > secondcolon+1+al && data.length() > al )
					{
						param = data.substring(secondcolon+1+al);
					}
				}
			}
		}
		return param;
	}
	
	@Override
	public void setStyleName(String s)
	{
		super.setStyleName(s);
	}
	
	public void setShadowColor(int i) { properties = properties.with( 2229843, i); }
	public int getShadowColor() { return properties.getInt( 2229843); }

	// **********************************
	// Sign pad settings the script object (OZCSignPadCmd) reads and writes. Where a setting is
	// kept per state, the plain accessor holds it for unshared states and the Y/Top/Selectable
	// one for shared states (Marker.isShared).

	/**
	 * The caret of the typed text for state (the resolved state index): which 1 gives the caret,
	 * 2 the selection start, 3 the selection end; -1 for any other which.
	 */
	public int getCaretIndex(int which, int state)
	{
		// States never set read as caret 0 with no selection. A stored pair of 4 and 2 gives 6 for
		// which 1 and 3, and 4 for which 2.
		int[] caret = carets.get(state);
		if (caret == null) caret = new int[] { 0, 0 };
		switch (which)
		{
		case 1: return caret[0] + caret[1];
		case 2: return caret[0];
		case 3: return caret[0] + caret[1];
		default: return -1;
		}
	}

	/**
	 * Places the caret of the typed text for state at index and selects length characters from
	 * there.
	 */
	public void setCaretIndex(int index, int length, int state)
	{
		// Each call replaces the pair for that state. The map belongs to each instance and starts
		// empty, copies included, and writeTo does not write it.
		carets.put(state, new int[] { index, length });
	}

	private final java.util.HashMap<Integer, int[]> carets = new java.util.HashMap<Integer, int[]>();

	/** The sign pad type (1 keypad, 2 direct, 3 zoom, 4 dialog, 5 external, 0 default). */
	public int getOffsetX() { return properties.getInt( 1114150); }

	public void setOffsetX( int v ) { properties = properties.with( 1114150, v); }

	/** The sign pad type for shared states. */
	public int getOffsetY() { return properties.getInt( 1114151); }

	public void setOffsetY( int v ) { properties = properties.with( 1114151, v); }

	/** The view type of the sign window (1 keep ratio ... 6 fit to frame aligned, 0 default). */
	public int getOpacity() { return properties.getInt( 1114152); }

	public void setOpacity( int v ) { properties = properties.with( 1114152, v); }

	/** True when the outline of the signature is traced. */
	public boolean isFlipped() { return properties.getBoolean( 1114153); }

	public void setFlipped( boolean b ) { properties = properties.with( 1114153, b); }

	/** The extra parameter handed to the signing module. */
	public String getUserName() { return properties.getString( 1114154); }

	public void setUserName( String s ) { properties = properties.with( 1114154, (Object) s); }

	/** The external signing module. */
	public String getUserId() { return properties.getString( 1114155); }

	public void setUserId( String s ) { properties = properties.with( 1114155, (Object) s); }

	/** The guideline drawn in the sign window: 0 none, 1 default, 2 underline. */
	public int getCropLeft() { return properties.contains( 1114156) ? properties.getInt( 1114156) : 1; }

	/**
	 * Unlike the other pad settings, getCropLeft reports 1 while this key has never been set, so
	 * storing 0 is not the same as never storing.
	 */
	public void setCropLeft( int v ) { properties = properties.with( 1114156, v); }

	/** The sign input mode (1 sign, 2 keypad) for shared states. */
	public int getCropTop() { return properties.getInt( 1114157); }

	public void setCropTop( int v ) { properties = properties.with( 1114157, v); }

	/** The sign input mode (1 sign, 2 keypad). */
	public int getCropRight() { return properties.getInt( 1114158); }

	public void setCropRight( int v ) { properties = properties.with( 1114158, v); }

	/** The available sign input modes (bit 1 sign, bit 2 keypad) for shared states. */
	public int getCropBottom() { return properties.getInt( 1114159); }

	public void setCropBottom( int v ) { properties = properties.with( 1114159, v); }

	/** The available sign input modes (bit 1 sign, bit 2 keypad). */
	public int getPadLeft() { return properties.getInt( 1114160); }

	public void setPadLeft( int v ) { properties = properties.with( 1114160, v); }

	/** The keyboard type of keypad input (KeyboardTypeUtil codes). */
	public int getPadTop() { return properties.getInt( 1114161); }

	public void setPadTop( int v ) { properties = properties.with( 1114161, v); }

	/** The keyboard type of keypad input; the value setPadTop stores. */
	public int getKeyboardType() { return getPadTop(); }

	/** True when the last sign input mode is not remembered, for shared states. */
	public boolean isSelectable() { return properties.getBoolean( 1114162); }

	public void setSelectable( boolean b ) { properties = properties.with( 1114162, b); }

	/** True when the typed text is kept after signing. */
	public boolean isInked() { return properties.getBoolean( 1114163); }

	public void setInked( boolean b ) { properties = properties.with( 1114163, b); }

	/** The resolution (dpi) of camera pictures taken for the pad. */
	public int getFlagsExtra() { return properties.getInt( 1114164); }

	public void setFlagsExtra( int v ) { properties = properties.with( 1114164, v); }

	/**
	 * The reusable sign settings: 1 save only, 2 load only, 3 both, plus 4 when saving is not
	 * allowed.
	 */
	public void setFlags( int v ) { properties = properties.with( 1114165, v); }

	/** True when the signature may be saved for reuse (bit 4 of the reusable sign settings clear). */
	public boolean isRenderable() { return (properties.getInt( 1114165) & 4) == 0; }

	/** The view type of the sign window for shared states (see getOpacity). */
	public int getSharedViewType() { return properties.getInt( 1114166); }

	public void setSharedViewType( int v ) { properties = properties.with( 1114166, v); }

	/** The largest number of characters keypad input takes; 0 for no limit. */
	public int getMaxLength() { return properties.getInt( 1114167); }

	public void setMaxLength( int v ) { properties = properties.with( 1114167, v); }

    // ---- members the document cache uses

    /**
     * The path of the file the image was taken from; empty when none.
     */
    public String getImagePath() {
        return imagePath;
    }

    private String imagePath = "";

	/**
	 * Uses startsWith, so a source that is exactly the vector prefix with no payload still counts,
	 * unlike the length-guarded checks in paintImage.
	 */
	@Override
	public int getSignType()
	{
		// strokes drawn on the pad are a signature; an image or text value is not
		return source.startsWith("data:image/ozvp;") ? 5 : 0;
	}

	@Override
	public boolean isBlankSign()
	{
		// Blank means empty per OZ.isEmpty, the same test that drives flag 1.
		return OZ.isEmpty(source);
	}

	@Override
	protected double getPenWidth()
	{
		// The pen width is the pen scale, so it reads 1.0 when unset or non-positive.
		return getPenScale();
	}

	@Override
	protected int getStrokeColor()
	{
		return getPenColor();
	}

	@Override
	public String getScriptClassName() {
		return "OZCSignPadCmd";
	}
}
