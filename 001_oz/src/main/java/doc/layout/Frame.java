/*
 * Holds an ObjectList typed to Line, zero insets, a visibility flag starting false, and a width
 * and height starting at 0.
 */
package doc.layout;

import oz.ObjectList;
import oz.client.Rect;

public class Frame {

	public ObjectList	list;
	public Rect			insets;
	public boolean		visible;
	public int			width;
	public int			height;

	public Frame() {
		this.list = new ObjectList(Line.class);
		this.insets = new Rect(0, 0, 0, 0);
		this.visible = false;
		this.width = 0;
		this.height = 0;
	}
}
