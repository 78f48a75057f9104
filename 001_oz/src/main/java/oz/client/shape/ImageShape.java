/*
 * Models an image placeholder shape whose state lives mostly in the inherited properties map, plus
 * a source string and alternate text. The constructors and setSource set flag 1 when the source is
 * empty and clear it otherwise. The three constructors build a default shape, copy one, or read
 * one from a stream, and writeTo and writeWithContext emit fields in the same order the stream
 * constructor reads them. Painting goes through paint, which draws either the empty placeholder
 * with its handles, an image that carries an embedded dpi, or an ordinary image source, and then
 * the frame. Static helpers fit an image to a size at a resolution, re-encode it as a Base64 data
 * URL, and parse attachments from a JSON list.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.IoRuntimeException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import oz.OZ;
import oz.DateHolder;
import oz.LookupTable;
import oz.base.Base64Encoder;
import oz.client.BorderThickness;
import oz.client.LoadedImage;
import oz.client.Point2;
import oz.client.Rect;
import oz.client.graphics.ColorUtil;
import oz.client.shape.filter.BorderStyle;
import oz.client.shape.filter.FillStyle;
import oz.client.shape.filter.SealScanComponent;
import oz.client.shape.filter.StyleEntry;
import oz.client.util.AttributeIndex;
import oz.client.util.ShapeEffects;
import oz.export.stream.ByteBuffer2;
import oz.export.stream.ByteSource;
import oz.core.embed.EmbeddedFileList;

public class ImageShape extends BaseShape {
	private String source;
	private String alternateText;
	private boolean flagged = false;

	/**
	 * Last fill, border and shadow styles resolved by getFill, getBorder and getShadow from the
	 * marker's style table; a copy shares the same cached objects with its original.
	 */
	private FillStyle cachedFill;
	private BorderStyle cachedBorder;
	private SealScanComponent cachedShadow;
	
	/**
	 * The defaults set here are the same values the stream constructor falls back to when a field
	 * is absent from an older version, so new shapes and shapes loaded from old streams start
	 * alike.
	 */
	public ImageShape(GroupComponent owner) {
		super(owner);
		setShapeType(82);
		source = "";
		properties = properties.with(2229771, "");
		setFontName("");
		setFallbackText("");
		setAlignment(17);
		setOffsetX(0);
		setOffsetY(0);
		setScale(3);
		setSizeMode(0);
		setFillName("");
		setBorderName("");
		setShadowName("");
		
		cachedFill = null;
		cachedBorder = null;
		cachedShadow = null;
		
		setFlag(1);
		alternateText = "";
	}
	
	/**
	 * Copies the source, alternate text and cached style references from original; flagged is
	 * reset rather than copied, and flag 1 is recomputed from the copied source.
	 */
	public ImageShape(ImageShape original, GroupComponent owner) {
		super(original, owner);
		flagged = false;
		
		source = original.source;
		alternateText = original.alternateText;
		
		cachedFill = original.cachedFill;
		cachedBorder = original.cachedBorder;
		cachedShadow = original.cachedShadow;
		
		if (OZ.isEmpty(source)) {
			setFlag(1);
		} else {
			clearFlag(1);
		}
	}
	
	/**
	 * Reads without a lookup table, so every field comes from the stream.
	 */
	public ImageShape(GroupComponent owner, CJDataInputStream reader, int version) throws IOException {
		this(owner, reader, version, null);
	}
	
	/**
	 * Reads the base fields, then the source. Without a lookup table the remaining fields follow
	 * in writeTo's order, each gated by the version that introduced it, with the plain
	 * constructor's defaults for older versions. With a lookup table, only keys not already in
	 * properties get defaults, and only the alternate text is read from the stream, matching
	 * writeWithContext.
	 */
	public ImageShape(GroupComponent owner, CJDataInputStream reader, int version, LookupTable lookup) throws IOException {
		super(owner, reader, version, lookup);
		
		source = reader.readString();
		alternateText = "";
		
		if (lookup == null) {
			properties = properties.with(2229771, reader.readUTF2());
			properties = properties.with(2229825, reader.readUTF2());
			properties = properties.with(2229826, reader.readUTF2());
			
			// Example: a version 7020 stream carries alignment, offsets, scale, size mode, fill
			// and border names, but not the shadow name (7035) or the alternate text (7025), which
			// both default to empty.
			if (version >= 6027) {
				setAlignment(reader.readInt());
			} else {
				setAlignment(17);
			}
			
			if (version >= 6051) {
				setOffsetX(reader.readInt());
				setOffsetY(reader.readInt());
				setScale(reader.readInt());
			} else {
				setOffsetX(0);
				setOffsetY(0);
				setScale(3);
			}			

			if (version >= 7013) {
				setSizeMode(reader.readInt());
			} else {
				setSizeMode(0);
			}			

			if (version >= 7015) {
				setFillName(reader.readString());
			} else {
				setFillName("");
			}
			if (version >= 7017) {
				setBorderName(reader.readString());
			} else {
				setBorderName("");
			}
			// The shadow name is read before the alternate text even though its version threshold
			// is higher, because writeTo writes them in that order.
			if (version >= 7035) {
				setShadowName(reader.readString());
			} else {
				setShadowName("");
			}
			if (version >= 7025) {
				setAlternateText(reader.readString());
			} else {
				setAlternateText("");
			}
		} else {
			// Default values for properties missing from the lookup
			if (!properties.contains(2229825)) {
				properties = properties.with(2229825, "");
			}
			if (!properties.contains(2229826)) {
				properties = properties.with(2229826, "");
			}
			if (!properties.contains(2163713)) {
				setAlignment(17);
			}
			
			if (!properties.contains(2229843)) {
				setOffsetX(0);
			}
			if (!properties.contains(2229844)) {
				setOffsetY(0);
			}
			if (!properties.contains(2229845)) {
				setScale(3);
			}			
			if (!properties.contains(2229891)) {
				setFillName("");
			}			
			if (!properties.contains(2229892)) {
				setBorderName("");
			}			
			if (!properties.contains(2229905)) {
				setShadowName("");
			}			
			if (version >= 7025) {
				setAlternateText(reader.readString());
			} else {
				setAlternateText("");
			}
		}
		
		if (OZ.isEmpty(source)) {
			setFlag(1);
		} else {
			clearFlag(1);
		}
	}
	
	//
	// Duplicate the shape.
	//
	@Override
	public Shape copy(GroupComponent owner) {
		prepareCopy();
		return new ImageShape(this, owner);
	}
	
	//
	// Write the contents of the shape to the specified stream.
	//
	@Override
	public void writeTo(CJDataOutputStream writer, int version) throws IOException {
		// writeTo writes every field whatever version is passed, so the version checks in the
		// stream constructor only matter for streams with a lower version number.
		super.writeTo(writer, version);
		
		writer.writeString(source);
		
		writer.writeUTF2(properties.getString(2229771));
		writer.writeUTF2(properties.getString(2229825));
		writer.writeUTF2(properties.getString(2229826));
		
		writer.writeInt(getAlignment());
		
		writer.writeInt(getOffsetX());
		writer.writeInt(getOffsetY());
		writer.writeInt(getScale());
		
		writer.writeInt(getSizeMode());
		
		writer.writeString(getFillName());
		
		writer.writeString(getBorderName());
		
		writer.writeString(getShadowName());
		
		writer.writeString(getAlternateText());
	}

	//
	// Write the contents of the shape to the specified stream,
	// using the supplied lookup table for the other properties
	//
	@Override
	public void writeWithContext(CJDataOutputStream writer, LookupTable lookup, int version) throws IOException {
		// Only the source and alternate text follow the base fields here; the lookup branch of the
		// stream constructor reads back the same two, source first.
		super.writeWithContext(writer, lookup, version);
		
		writer.writeString(source);
		writer.writeString(alternateText);
	}
	
	//
	// Without a source the fallback text is shown; otherwise the
	// font name, or the source itself when the font name is empty.
	//
	@Override
	public String getDisplayText() {
		if (!OZ.isEmpty(source)) {
			String fontName = getFontName();
			if (OZ.isEmpty(fontName)) {
				return source;
			}
			return fontName;
		}
		return getFallbackText();
	}
	
	@Override
	public void setSource(String value) {
		// Assigning the source also updates flag 1, so callers should go through this method
		// rather than the field to keep the two consistent.
		source = value;
		
		// The source is the location the image is loaded from
		if (OZ.isEmpty(source)) {
			setFlag(1);
		} else {
			clearFlag(1);
		}
	}
	
	@Override
	public String getSource() {
		return source;
	}
	
	public void setAlternateText(String value) {
		alternateText = value;
	}
	
	public String getAlternateText() {
		return alternateText;
	}
		
	@Override
	public void paintLayer(ColorUtil util, boolean selected, boolean forExport, double ox, double oy, int layer) {
		// Only the first layer is painted
		if (layer <= 0) {
			paint(util, selected || forExport, ox, oy, null, forExport);
		}
	}
	
	@Override
	public void drawShape(ColorUtil util, double ox, double oy) {
		// Only modes 2, 3 and 4 paint anything. In mode 4 the selected argument comes from the
		// marker's current mode or preview state; in modes 2 and 3 it is always true.
		if (util.mode == 2 || util.mode == 3 || util.mode == 4) {
			// paintOverlay is empty in this class, so this call draws nothing unless a subclass
			// overrides it.
			if (getSourceShape() != null) {
				paintOverlay(util, ox, oy);		
			}
			if (util.mode == 4) {
				paint(util, isInMode(marker.getMode()) || marker.isPreview(), ox, oy, null, false);
			} else {
				paint(util, true, ox, oy, null, false);
			}
		}
	}

	@Override
	public void drawOutline(ColorUtil util, double ox, double oy) {
		// Same mode filter as drawShape, without the overlay step.
		if (util.mode == 2 || util.mode == 3 || util.mode == 4) {
			if (util.mode == 4) {
				paint(util, isInMode(marker.getMode()) || marker.isPreview(), ox, oy, null, false);
			} else {
				paint(util, true, ox, oy, null, false);
			}
		}
	}
	
	/**
	 * preview is an already loaded image to draw; when it is null, a new LoadedImage is built from
	 * the marker's resource loader and loaded on every call. drawBox is cleared only when the
	 * form-field placeholder draws its own box, which suppresses the frame at the end.
	 */
	public void paint(ColorUtil util, boolean selected, double ox, double oy, LoadedImage preview, boolean forExport) {
		double tx = ox;
		double ty = oy;
		boolean drawBox = true;
		if (OZ.isEmpty(source)) {
			if (!isTransparent()) {
				int color;
				// Export uses a white background instead of the shape's own background colour.
				if (forExport) {
					color = OZ.rgb(255, 255, 255);
				} else {
					color = getBackgroundColor();
				}
				fillBackground(util, ox, oy, color);
				if (getSizeMode() == 1 && getOverlayMode() == 1) {
					// The field paints its own box here
					FormField.paintPlaceholder(this, util, ox, oy);
					drawBox = false;
				}
			}
			if (!forExport) {
				// Handles and the rotation indicator are drawn only when not exporting; overlay
				// modes other than 1, 2 and 8 draw no handles.
				switch (getOverlayMode()) {
					case 1:
					{
						Rect bounds = getFullBounds();
						drawFullHandles(util, ox, oy, bounds.x, bounds.y, bounds.width, bounds.height, selected);
						break;
					}
					case 2:
					{
						Rect bounds = getHalfBounds();
						drawHalfHandles(util, ox, oy, bounds.x, bounds.y, bounds.width, bounds.height, selected);
						break;
					}
					case 8:
					{
						Rect bounds = getFullBounds();
						drawTextHandles(util, ox, oy, bounds.x, bounds.y, bounds.width, bounds.height, selected);
						break;
					}
					default:
						break;
				}
			
				// getRotation returns a non-zero angle only for an empty source in size mode 0, so
				// the indicator can appear only in that case.
				double rot = getRotation();
				if (rot > 0.0) {
					ShapeEffects.drawRotation(this, util, ox, oy, rot, selected);
				}
			}
		} else {
			// Try to read the image
			if (source.length() > 17 && source.substring(0, 17).equals("data:image/ozdpi,")) {
				String tmpUrl = source.substring(17);
				tmpUrl = TextCodec.decode(tmpUrl);
				// The dpi field is the number before the data:
				int idx = tmpUrl.indexOf(";");
				String data = tmpUrl.substring(idx + 1);
				double dpi = OZ.toDouble(tmpUrl.substring(0, idx));
				
				tx = ox;
				ty = oy;
				double w = getWidth();
				double h = getHeight();
				double ow = 0.0;
				double oh = 0.0;
				int iw = 0;
				int ih = 0;
				int align = getAlignment();
				
				// The drawn size converts pixels to points, ow = pixels / dpi * 72, and a dpi of 0
				// stretches the image to the shape. Example: 300 pixels at 150 dpi gives 144
				// points.
				if (preview != null && preview.getImage() != null) {
					if (dpi == 0.0) {
						ow = w;
						oh = h;
					} else {
						ow = preview.getImage().getWidth() / dpi * 72.0;
						oh = preview.getImage().getHeight() / dpi * 72.0;
					}
					
					// Offsets start centred, and alignments 8 to 14 pin one or both edges.
					// Example: w = 200 and ow = 144 give iw = (int)(100 - 72) = 28 when centred, 0
					// for alignment 10 or 12, and 56 for 9, 11 or 14.
					iw = (int)(w / 2.0 - ow / 2.0);
					ih = (int)(h / 2.0 - oh / 2.0);
					if (align == 8) {
						ih = 0;
					} else if (align == 9) {
						iw = (int)(w - ow);
						ih = 0;
					} else if (align == 10) {
						iw = 0;
					} else if (align == 11) {
						iw = (int)(w - ow);
					} else if (align == 12) {
						iw = 0;
						ih = (int)(h - oh);
					} else if (align == 13) {
						ih = (int)(h - oh);
					} else if (align == 14) {
						iw = (int)(w - ow);
						ih = (int)(h - oh);
					}
					// The offsets already apply the alignment, so drawImage gets the fixed value
					// 17 rather than getAlignment().
					util.drawImage(preview, tx + iw, ty + ih, ow, oh, 17);
				} else {	
					// Without a usable preview the same layout runs on a freshly loaded image; its
					// getImage() size is preferred, and getWidth and getHeight are used when no
					// image is available.
					LoadedImage tmpPreview = new LoadedImage(marker.getResourceLoader(), marker.getBaseUrl(), false, 72, false);
					tmpPreview.load(data);
					if (dpi == 0.0) {
						ow = w;
						oh = h;
					} else {
						int iw2 = tmpPreview.getWidth();
						int ih2 = tmpPreview.getHeight();
						if (tmpPreview.getImage() != null) {
							iw2 = tmpPreview.getImage().getWidth();
							ih2 = tmpPreview.getImage().getHeight();
						}
						ow = iw2 / dpi * 72.0;
						oh = ih2 / dpi * 72.0;
					}
					iw = (int)(w / 2.0 - ow / 2.0);
					ih = (int)(h / 2.0 - oh / 2.0);
					if (align == 8) {
						ih = 0;
					} else if (align == 9) {
						iw = (int)(w - ow);
						ih = 0;
					} else if (align == 10) {
						iw = 0;
					} else if (align == 11) {
						iw = (int)(w - ow);
					} else if (align == 12) {
						iw = 0;
						ih = (int)(h - oh);
					} else if (align == 13) {
						ih = (int)(h - oh);
					} else if (align == 14) {
						iw = (int)(w - ow);
						ih = (int)(h - oh);
					}
					util.drawImage(tmpPreview, tx + iw, ty + ih, ow, oh, 17);
				}
			} else {
				// An ordinary source is drawn inside the shape's transform over a white
				// background, and the transform is restored only when applyTransform returned a
				// saved one.
				Object savedTransform = applyTransform(util, tx, ty);
			
				fillBackground(util, tx, ty, OZ.rgb(255, 255, 255));
				double w = getWidth();
				double h = getHeight();
				
				// Here drawImage receives the shape's own alignment and full size, unlike the dpi
				// branch, which computes placement itself.
				if (preview != null) {
					util.drawImage(preview, tx, ty, w, h, getAlignment());
				} else {
					LoadedImage tmpPreview = new LoadedImage(marker.getResourceLoader(), marker.getBaseUrl(), false, 72, false);
					tmpPreview.load(source);
					util.drawImage(tmpPreview, tx, ty, w, h, getAlignment());
				}
				if (savedTransform != null) {
					restoreTransform(savedTransform, util);
				}
			}
		}
		
		// The frame is skipped when the placeholder drew its own box, when a source shape is
		// attached, or when the frame-hidden property is set.
		if (drawBox && getSourceShape() == null && !isFrameHidden()) {
			drawFrame(util, ox, oy);
		}
	}
	
	@Override
	public void paintOverlay(ColorUtil util, double v0, double v1) {
	}
	
	@Override
	public String getImageUrl(int mode) {
		// The URL is the source resolved by the marker's resource loader as an image resource.
		return marker.getResourceLoader().resolveUrl(source, "image");
	}
		
	@Override
	public void applyTo(AttributeIndex ai, int mode) {
		// Stores the resolved image URL, not the raw source, in the attribute index.
		ai.store(this, mode, getImageUrl(mode));
	}
	
	@Override
	public void readFrom(AttributeIndex ai, int mode) {
		// The source changes only when load reports a value.
		DateHolder query = new DateHolder("");
		
		// query is an out-parameter whose value load fills with the new source string.
		if (ai.load(this, mode, query)) {
			setSource((String)query.value);
		}
	}
	
	/**
	 * Changes the source as a recorded edit: nothing happens when imgData equals the current
	 * source. Otherwise the z-order is captured before the change, the container is marked
	 * modified if present, and notifyChanged receives the atomic-group argument and the old
	 * z-order.
	 */
	public void setSourceRecorded(String imgData, int b_atomicGroup) {
		String orig = source;

		if (!orig.equals(imgData)) {
			int oldZOrder = getZOrder();
			setSource(imgData);
			if (container != null) {
				container.setModified(true);
			}
			notifyChanged(b_atomicGroup, oldZOrder);
		}		
	}
	
	@Override
	public boolean replaceSource(String imgRef) {
		// Passing the fallback text clears the source instead of storing it, and the alternate
		// text is cleared only when the source actually changed. Example: with source a.png and
		// fallback text X, replaceSource(X) empties the source and returns true, while
		// replaceSource(a.png) returns false and keeps the alternate text.
		String prevSource = source;

		String defSource = getFallbackText();
		if (defSource.equals(imgRef)) {
			setSource("");
		} else {
			setSource(imgRef);
		}
		
		if (!prevSource.equals(source)) {
			setAlternateText("");
			return true;
		}
		return false;
	}

	@Override
	public BorderThickness getTopBorderThickness() {
		// For both thickness and colour the side keys run bottom, top, right, left, and each
		// colour key is 32 above its thickness key, for example top 1179650 and 1179682.
		return (BorderThickness)properties.getObject(1179650);
	}
	
	@Override
	public BorderThickness getBottomBorderThickness() {
		return (BorderThickness)properties.getObject(1179649);
	}
	
	@Override
	public BorderThickness getLeftBorderThickness() {
		return (BorderThickness)properties.getObject(1179652);
	}
	
	@Override
	public BorderThickness getRightBorderThickness() {
		return (BorderThickness)properties.getObject(1179651);
	}
	
	@Override
	public int getBottomBorderColor() {
		return properties.getInt(1179681);
	}
	
	@Override
	public int getRightBorderColor() {
		return properties.getInt(1179683);
	}

	@Override
	public int getTopBorderColor() {
		return properties.getInt(1179682);
	}

	@Override
	public int getLeftBorderColor() {
		return properties.getInt(1179684);
	}

	@Override
	public int getLayerType() {
		// An attached source shape forces layer type 2, overriding the stored property.
		if (getSourceShape() != null) {
			return 2;
		} else {
			return properties.getInt(2162693);
		}
	}
	
	@Override
	public boolean isFrameHidden() {
		// paint reads this to decide whether to draw the frame.
		return properties.getBoolean(1179654);
	}
	
	public void setFontName(String name) {
		// getDisplayText prefers this name over the source when a source is set.
		properties = properties.with(2229825, name);
	}

	public String getFontName() {
		return properties.getString(2229825);
	}
	
	public void setFallbackText(String text) {
		// getDisplayText shows the fallback text when the source is empty, and replaceSource
		// treats a value equal to it as a request to clear the source.
		properties = properties.with(2229826, text);
	}
	
	public String getFallbackText() {
		return properties.getString(2229826);
	}
	
	public void setOffsetX(int ox) {
		// Offsets and scale are ints introduced together at version 6051 and serialized in the
		// order X, Y, scale.
		properties = properties.with(2229843, ox);
	}
	
	public int getOffsetX() {
		return properties.getInt(2229843);
	}
	
	public void setOffsetY(int oy) {
		properties = properties.with(2229844, oy);
	}
	
	public int getOffsetY() {
		return properties.getInt(2229844);
	}
	
	public void setScale(int value) {
		properties = properties.with(2229845, value);
	}
	
	public int getScale() {
		return properties.getInt(2229845);
	}
	
	public int getSizeMode() {
		// Size mode 1 together with overlay mode 1 makes an empty shape draw the form-field
		// placeholder, and only size mode 0 lets getRotation return the angle.
		return properties.getInt(2229881);
	}
	
	public void setSizeMode(int sizeMode) {
		properties = properties.with(2229881, sizeMode);
	}
	
	public void setFillName(String name) {
		properties = properties.with(2229891, name);
	}
	
	public String getFillName() {
		return properties.getString(2229891);
	}
	
	//
	// Returns the fill style named by the fill name, or null.
	//
	public FillStyle getFill() {
		// Reuses the cached style when its name is the identical String instance returned by
		// getFillName; otherwise the name is looked up in the marker's styles. A found style is
		// cached and returned only when its type is 304, and any other type, or a missing name,
		// yields null without changing the cache.
		String fillName = getFillName();
		if (cachedFill != null && cachedFill.getName() == fillName) {
			return cachedFill;
		}
		StyleEntry value = marker.findStyle(fillName);
		if (value == null) {
			return null;
		}
		switch (value.getStyleType()) {
			case 304 :
				cachedFill = (FillStyle)value;
				return cachedFill;
			default :
				return null;
		}
	}
	
	//
	// Returns the border style named by the border name, or null.
	//
	public BorderStyle getBorder() {
		// Same lookup pattern as getFill, accepting only style type 305.
		String borderName = getBorderName();
		if (cachedBorder != null && cachedBorder.getName() == borderName) {
			return cachedBorder;
		}
		StyleEntry value = marker.findStyle(borderName);
		if (value == null) {
			return null;
		}
		switch (value.getStyleType()) {
			case 305 :
				cachedBorder = (BorderStyle)value;
				return cachedBorder;
			default :
				return null;
		}
	}
	
	public void setBorderName(String name) {
		properties = properties.with(2229892, name);
	}
	
	public String getBorderName() {
		return properties.getString(2229892);
	}
	
	/**
	 * Same lookup pattern as getFill, accepting only style type 306 as a SealScanComponent.
	 */
	public SealScanComponent getShadow() {
		String shadowName = getShadowName();
		if (cachedShadow != null && cachedShadow.getName() == shadowName) {
			return cachedShadow;
		}
		StyleEntry value = marker.findStyle(shadowName);
		if (value == null) {
			return null;
		}
		switch (value.getStyleType()) {
			case 306 :
				cachedShadow = (SealScanComponent)value;
				return cachedShadow;
			default :
				return null;
		}
	}
	
	public void setShadowName(String name) {
		properties = properties.with(2229905, name);
	}
	
	public String getShadowName() {
		return properties.getString(2229905);
	}
	
	//
	// fitImage
	//
	// Returns true if the image is larger than the given size at the
	// given resolution. The reduced size is stored in newSize when it
	// holds a value.
	//
	public static boolean fitImage(
		int w1,
		int h1,
		double w2,
		double h2,
		int res,
		DateHolder newSize) {
			
		int w = w1;
		int h = h1;
		boolean resampled = false;
		
		// res converts the target size from points to pixels as size * res / 72, and the
		// cross-multiplied test picks the limiting side. Example: a 1000x500 image into 144x144 at
		// 150 dpi has a 300x300 target; 1000*300 > 500*300, so width binds, giving w = 300, h =
		// round(300*500/1000) = 150, and true. A zero or negative res leaves newSize untouched and
		// returns false.
		if (res > 0) {
			if (w1 * (h2 * res / 72.0) > h1 * (w2 * res / 72.0)) {
				// An image already within the target keeps its size and resampled stays false; the
				// w1 != 0 and h1 != 0 tests keep the divisions below from dividing by zero.
				if (w2 * res / 72.0 < w1 && w1 != 0) {
					w = (int)OZ.round(w2 * res / 72.0);
					h = (int)OZ.round((double) (w * h1) / w1);
					resampled = true;
				}
			} else {
				if (h2 * res / 72.0 < h1 && h1 != 0) {
					h = (int)OZ.round(h2 * res / 72.0);
					w = (int)OZ.round((double) (h * w1) / h1);
					resampled = true;
				}
			}
	
			// newSize is set even when nothing is resampled, so it then holds the original w1 by
			// h1.
			if (newSize.value != null) {
				((Point2)newSize.value).set(w, h);
			}
		}
		return resampled;
	}
	
	//
	// resampleSource
	//
	// Re-encodes the image using the resolution and quality of the fill
	// style, or of the viewer options. Returns the input when nothing
	// was produced.
	//
	public String resampleSource(String imgBase64) {
		// The input text is read through a ByteSource into a byte array, which is then copied into
		// a ByteBuffer2 for toDataUrl.
		byte[] imgData = null;
		ByteSource src = new ByteSource(imgBase64, 16);
		imgData = new byte[src.length()];
		src.read(imgData, 0, src.length());
        
        ByteBuffer2 imgCTX = new ByteBuffer2();
        imgCTX.write(imgData, 0, src.length());
        
        FillStyle f = getFill();
		// The viewer's maximum resolution and quality are the defaults; a fill style with a
		// positive resolution replaces the resolution, and a fill quality from 0 to 100 is
		// combined with the viewer quality through OZ.applyPercent.
		int maxSz = marker.getViewer().getOptions().getImageOptions().getMaxResolution();
		int quality = marker.getViewer().getOptions().getImageOptions().getQuality();
		if (f != null) {
			if (f.getResolution() > 0) {
				maxSz = f.getResolution();
			}
			if (f.getQuality() >= 0 && f.getQuality() <= 100) {
				quality = OZ.applyPercent(f.getQuality(), quality);
			}
		}
		// The shape's width and height are the target size in points; toDataUrl returns an empty
		// string when no image is produced, and the original text is then kept.
		String resample = toDataUrl(imgCTX, null, getWidth(), getHeight(), maxSz, quality);
		if (OZ.isEmpty(resample)) {
			return imgBase64;
		} else {
			return resample;
		}
	}
	
	public static String toDataUrl(
		ByteBuffer2 fileCTX,
		BufferedImage img1,
		double scaleX,
		double scaleY,
		int res,
		int imgQuality) {
		// Same as toDataUrlWithLimit with no size limit for the Base64 step.
		return toDataUrlWithLimit(fileCTX, img1, scaleX, scaleY, res, imgQuality, null);
	}
	
	public static String toDataUrlWithLimit(
		ByteBuffer2 fileCTX,
		BufferedImage img1,
		double scaleX,
		double scaleY,
		int res,
		int imgQuality,
		DateHolder documentSizeLimit) {
			
		BufferedImage img = null;
		byte[] imgBits = null;
		
		// The result stays empty for an empty buffer, a non-positive res, an unreadable image, or
		// an image that fitImage leaves at its size; otherwise the image is scaled and encoded as
		// JPEG or PNG into a data URL.
		String dataUrl = "";
		
		if (fileCTX == null || fileCTX.getLength() == 0) {
			return dataUrl;
		}
		// The image is first loaded as a bufferedImage
		try {
			if (res > 0) {
				// A read failure prints the stack trace and leaves img null, which yields the
				// empty result.
				img = LoadedImage.readImage(fileCTX.getStream());
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Resample to the specified dpi if applicable
		if (img != null && res > 0) {
			int w1 = img.getWidth();
			int h1 = img.getHeight();
	
			// The new image size is obtained
			DateHolder newSize = new DateHolder(new Point2(w1, h1));
			
			// newSize starts at the original size, so w and h below are valid even when fitImage
			// changes nothing.
			boolean resampled = fitImage(w1, h1, scaleX, scaleY, res, newSize);
	
			int w = (int)((Point2)newSize.value).x;
			int h = (int)((Point2)newSize.value).y;
	
			int bitDepth = 0;
			if (resampled) {
				int imgType = img.getType();
				int  bitLevel = -1;
				fileCTX.setPosition(0);
			
				// Opaque RGB types map to 24 bits and so to JPEG; alpha, indexed and binary types,
				// and any unlisted type left at 0, are written as PNG.
				switch (imgType) {
					case BufferedImage.TYPE_INT_RGB : 
					case BufferedImage.TYPE_3BYTE_BGR : 
					case BufferedImage.TYPE_USHORT_565_RGB : 
					case BufferedImage.TYPE_USHORT_555_RGB : 
						bitDepth = 24;
						break;
					case BufferedImage.TYPE_INT_ARGB :
					case BufferedImage.TYPE_INT_ARGB_PRE : 
					case BufferedImage.TYPE_4BYTE_ABGR :
					case BufferedImage.TYPE_4BYTE_ABGR_PRE :
						bitDepth = 32;
						break;
					case BufferedImage.TYPE_BYTE_BINARY :
						bitDepth = 1;
						break;
					case BufferedImage.TYPE_BYTE_INDEXED : 
						bitDepth = 32;
						break;
					default:
						break;
				}
	
				// Fill with white for 1- and 8-bit images, then draw the image at the new size
				BufferedImage scaled = new BufferedImage(img.getColorModel(),
						img.getColorModel().createCompatibleWritableRaster(Math.max(1, w), Math.max(1, h)), img.isAlphaPremultiplied(), null);
				Graphics2D g2d = scaled.createGraphics();
				g2d.setColor(Color.WHITE);
				if (bitDepth == 1 || bitDepth == 8) {
					g2d.fillRect(0, 0, w, h);
				}
				g2d.drawImage(img, 0, 0, Math.max(1, w), Math.max(1, h), null);
				g2d.dispose();
				img = scaled;
	
				String formatName = null;
				// Encode the image into a memory buffer
				ByteArrayOutputStream outData = null;
				try {
					outData = new ByteArrayOutputStream();
					// The bit depth determines the output format
					ImageWriter writer;
					ImageWriteParam param;
					if (bitDepth == 24) {
						formatName = "jpg";
		
						// The first registered writer for the format is used, and the quality from
						// 0 to 100 becomes a JPEG compression quality from 0.0 to 1.0.
						writer = ImageIO.getImageWritersByFormatName(formatName).next();
						param = writer.getDefaultWriteParam();
						param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
								
						param.setCompressionQuality(imgQuality / 100f);
					} else {
						formatName = "png";
			
						writer = ImageIO.getImageWritersByFormatName(formatName).next();
						param = writer.getDefaultWriteParam();
					}

					// Write the image to the a memory buffer
					ImageIO.setUseCache(false);
					// ImageIO.setUseCache(false) above makes ImageIO cache streams in memory
					// instead of on disk, and the setting applies process-wide.
					ImageOutputStream ios = ImageIO.createImageOutputStream(outData);
					try {
						writer.setOutput(ios);
						writer.write(null, new IIOImage(img, null, null), param);
					} finally {
						// The writer and stream are released even when writing fails, and any
						// failure is rethrown as IoRuntimeException.
						writer.dispose();
						ios.close();
					}

					imgBits = outData.toByteArray();
				} catch (Throwable error) {
					throw new IoRuntimeException(error);
				} finally {
					try {
						if (outData != null) {
							outData.close();
						}
					} catch (Exception ex) {
						// Ignore if not able to close buffer
					}
				}
				// The prefix names the chosen format, for example data:image/jpg;base64, for a
				// 24-bit image. With documentSizeLimit the encoder also receives the holder, and
				// an Error during encoding leaves only the prefix in the result.
				if (imgBits != null && imgBits.length > 0) {
					dataUrl = "data:image/" + formatName + ";base64,";
					try {
						if (documentSizeLimit != null) {
							dataUrl += Base64Encoder.encode(imgBits, documentSizeLimit);
						} else {
							dataUrl += Base64Encoder.encode(imgBits);
						}
					} catch (Error error) {
                    	// Encoding errors are ignored
                    }
				}
			}
		}
		return dataUrl;
	}
	
	@Override
	public double getRotation() {
		// No rotation when an image source is set
		if (!OZ.isEmpty(source)) {
			return 0;
		}
		// Rotation applies only in size mode 0
		if (getSizeMode() == 0) {
			return getAngle();
		}
		return 0;
	}
	
	@Override
	public void setTitle(String parameter){
        super.setTitle(parameter);
    }

	/**
	 * The stored list of the files attached to the component (attachment button, type 89,
	 * ImageShape3); empty for none: an image picker holds no attachments.
	 */
	public String getAttachmentSource() {
		return "";
	}

	/**
	 * True when no file is attached.
	 */
	public boolean hasNoAttachments() {
		// getAttachmentSource returns an empty string in this class, so this is true here unless a
		// subclass overrides it.
		String source = getAttachmentSource();
		return source == null || source.length() == 0;
	}

	/**
	 * The files attached to shape, read from source (its stored attachment list): a JSON array
	 * of one object per file, with its "filename", "description", "mimetype" and "data" (the
	 * file's bytes as Base64 text, or a Base64 data URL), in the order attached.
	 */
	public static EmbeddedFileList getAttachments(ImageShape shape, String source) {
		// Blank text gives an empty list; otherwise the text must parse as a JSON array of
		// objects, and org.json throws on anything else. optString yields an empty string for a
		// missing key, so a file without a description still gets an entry, added in array order.
		EmbeddedFileList files = new EmbeddedFileList();
		if (OZ.isBlank(source)) {
			return files;
		}
		org.json.JSONArray list = new org.json.JSONArray(source);
		for (int i = 0; i < list.length(); i++) {
			org.json.JSONObject file = list.getJSONObject(i);
			files.add(new oz.core.embed.EmbeddedFile(file.optString("data"), file.optString("filename"),
					file.optString("description"), file.optString("mimetype")));
		}
		return files;
	}

    // ---- members the document cache uses

    /**
     * The path of the file the picked image was taken from; empty when none.
     */
    public String getSourcePath() {
        return sourcePath;
    }

    private String sourcePath = "";

    /**
     * The shape's anchors and band groups were removed and may be inserted again.
     */
    public boolean isRestorable() {
        return restorable;
    }

    private boolean restorable;

    /**
     * The edges (left, top, right, bottom) of bounds, the bounds of shape on its page.
     */
    public static oz.base.geometry.ShapeBounds computeBounds(Shape shape, Rect bounds) {
        // Converts an origin and size into edges. Example: x = 10, y = 5, width = 30, height = 20
        // give left 10, top 5, right 40, bottom 25.
        return new oz.base.geometry.ShapeBounds(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
    }

	@Override
	public String getScriptClassName() {
		// Names the script command class that represents this shape.
		return "OZCImagePickerCmd";
	}
}
