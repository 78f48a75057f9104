package oz.viewer.options;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import oz.Bounds;
import oz.OZ;
import oz.Point2i;

/**
 * Preview of the palette's choice: an arc in the chosen colour, tinted, drawn with the chosen pen
 * width. The palette sets the fields and repaints; m_arcBounds is in the palette's coordinates,
 * p1.x is the start angle and p2.x the extent in degrees.
 */
class PreviewPanel extends JPanel {
    PreviewPanel(ViewerDialog owner) {
        super(null);
        this.owner = owner;
        setBackground(Color.white);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (m_arcBounds == null || p1 == null || p2 == null)
            return;
        // the same blend toward white as the palette's own arc
        int red = OZ.red(fgColor) + (int) ((255 - OZ.red(fgColor)) * (100 - m_tintValue) / 100.0);
        int green = OZ.green(fgColor) + (int) ((255 - OZ.green(fgColor)) * (100 - m_tintValue) / 100.0);
        int blue = OZ.blue(fgColor) + (int) ((255 - OZ.blue(fgColor)) * (100 - m_tintValue) / 100.0);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(new Color(red, green, blue));
        g2.setStroke(new BasicStroke(penWidth));
        g2.drawArc(m_arcBounds.left - getX(), m_arcBounds.top - getY(),
                m_arcBounds.width(), m_arcBounds.height(), p1.x, p2.x);
        g2.dispose();
    }

    final ViewerDialog owner;
    Bounds m_arcBounds;
    int penWidth;
    int m_tintValue;
    int fgColor;
    Point2i p1;
    Point2i p2;
}
