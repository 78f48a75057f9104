/*
 * Declares the operations a shape element offers beyond ChartElement: duplication on its own or
 * into a group and chart layer, serialization to a stream with or without a lookup table, tags,
 * labels and source text, creating a ChangeTracker for a handle code, and reading and setting its
 * geometry.
 */
package oz.client.shape;

import common.io.CJDataOutputStream;

import java.io.IOException;

import oz.LookupTable;
import oz.client.ChangeTracker;
import oz.client.graphics.ColorUtil;
import oz.client.shape.chart.ChartElement;

public interface ShapeElement extends ChartElement {
	
	//
	// Duplicate the shape.
	//
	public ShapeElement copyShape();	
	
	public ShapeElement copyInto(GroupComponent owner, ChartLayer chartLayer);
	
	public boolean applyFlag(boolean flag);
	
	//
	// Write the contents of the shape to the specified stream.
	//
	public void writeTo(CJDataOutputStream writer, int version) throws IOException ;
	
	public void writeWithContext(CJDataOutputStream writer, LookupTable lookup, int version) throws IOException;
	
	public void setRotationMode(int mode);
	
	public int getRotationMode();
	
	public void setDefaultSize(int defSize);
	
	public void setTag(String parameter);
	
	public boolean matchesTag(String parameter);
	
	public String getPlaceholder();
	
	public void setSourceText(String value);
	
	public String getLabel();
	
	public void setLabel(String parameter);
	
	public  ChangeTracker createHandle(ColorUtil util, int code);
	
	/**
	 * Geometry is read as centre and size, and set through position and size; setRotation alone
	 * takes an int.
	 */
	public double getCenterX();
	public double getCenterY();
	public double getWidth();
	public double getHeight();
	public void setX(double ox);
	public void setY(double oy);
	public void setWidth(double widthChange);
	public void setHeight(double heightChange);
	public void setRotation(int value);
}
