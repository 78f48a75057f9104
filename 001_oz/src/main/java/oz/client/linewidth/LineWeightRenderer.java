/*
 * Paints each entry of a Swing list of line weights as a filled horizontal sample followed by a
 * label. getListCellRendererComponent stores the list value in text and picks selection or normal
 * colors. Swing then paints the label, and paintComponent calls update. update draws either one
 * bar sized from the number before "pt" or several bars separated by one-pixel gaps for compound
 * patterns such as "1 1 2 pt". It then replaces text with the total or fractional label and draws
 * that string. Because text is shared between the two calls, update relies on the renderer call
 * for the same cell having run first.
 */
package oz.client.linewidth;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import oz.OZ;
import oz.Bounds;

/**
 * Objects of this class paint the line weight patterns shown in a list,
 * each as a sample line followed by its label.
 */
class LineWeightRenderer extends JLabel implements ListCellRenderer {
    public LineWeightRenderer(LineWeightChooser chooser) {
        this.chooser = chooser;
        // JLabel is not opaque by default, so without this the background chosen in
        // getListCellRendererComponent would never be filled and selected rows would not show.
        setOpaque(true);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent (g);
        // Custom drawing runs after the superclass has painted the background, so the bars and
        // label appear on top of it.
        update(g);
    }

    /**
     * Holds the raw list value until update draws it, and update may overwrite it with a display
     * label.
     */
    private String text = "";
    final LineWeightChooser chooser;

    @Override
    public void update(Graphics g) {
        Bounds contentBnds = new Bounds();
        contentBnds.left = 0;
        contentBnds.top = 0;
        contentBnds.right = getWidth();
        contentBnds.bottom = getHeight();

        int ptIndex = text.indexOf("pt");
        // sz is used only by the final branch. For "4 pt" the text before "pt" is "4 ", giving a
        // bar four pixels high.
        int sz = (int)OZ.parseNumber(OZ.left(text, ptIndex));

        Bounds bnds = new Bounds(contentBnds);

        // Line is drawn from left to right.
        bnds.left += 3;
        // Every sample spans from x 3 to x 60 whatever the cell width, which leaves room for the
        // label that starts at 63.
        bnds.right = 60;

        if("1 1 1 pt".equals(text)) {
            // 1 1 1 => 3 pts
            bnds.top = contentBnds.center().top - 1;
            bnds.bottom = bnds.top +1;
            g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);
            bnds.top = bnds.bottom + 1;
            bnds.bottom = bnds.top + 1;
            g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);
            // The total label is drawn in place of the pattern. The next renderer call restores
            // the raw value.
            text = "3 pt";
        } else if("1 1 2 pt".equals(text)) {
            bnds.top = contentBnds.center().top - 2;
            bnds.bottom = bnds.top + 1;
            g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);
            bnds.top = bnds.bottom + 1;
            bnds.bottom = bnds.top + 2;
            g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);
            text = "4 pt";
        } else if("2 1 1 pt".equals(text)) {
            bnds.top = contentBnds.center().top - 2;
            bnds.bottom = bnds.top + 2;
            g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);
            bnds.top = bnds.bottom + 1;
            bnds.bottom = bnds.top + 1;
            g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);
            text = "4 pt";
        } else if("1 1 3 pt".equals(text)) {
            bnds.top = contentBnds.center().top - 2;
            bnds.bottom = bnds.top + 1;
            g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);
            bnds.top = bnds.bottom + 1;
            bnds.bottom = bnds.top + 3;
            g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);
            text = "5 pt";
        } else if("3 1 1 pt".equals(text)) {
            bnds.top = contentBnds.center().top - 2;
            bnds.bottom = bnds.top + 3;
            g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);
            bnds.top = bnds.bottom + 1;
            bnds.bottom = bnds.top + 1;
            g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);
            text = "5 pt";
        } else if("1 1 1 1 1 pt".equals(text)) {
            bnds.top = contentBnds.center().top - 2;
            bnds.bottom = bnds.top + 1;
            g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);
            bnds.top = bnds.bottom + 1;
            bnds.bottom = bnds.top + 1;
            g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);
            bnds.top = bnds.bottom + 1;
            bnds.bottom = bnds.top + 1;
            g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);
            text = "5 pt";
        } else if("1 1 2 1 1 pt".equals(text)) {
            // Fills row c-3, gap c-2, rows c-1 and c, gap c+1, and row c+2, so the pattern spans
            // six rows.
            bnds.top = contentBnds.center().top - 3;
            bnds.bottom = bnds.top + 1;
            g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);

            bnds.top = contentBnds.center().top - 1;
            bnds.bottom = contentBnds.center().top + 1;
            g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);

            bnds.bottom = contentBnds.center().top  + 3;
            bnds.top = bnds.bottom - 1;
            g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);
            text = "6 pt";
        } else {
            // Patterns with simpler render rules...
            bnds.top = contentBnds.center().top - sz/2;
            // The bottom is measured from the top, so size 4 spans center-2 to center+2 (four
            // pixels) and size 3 spans center-1 to center+2 (three pixels).
            bnds.bottom = bnds.top + sz;
            // Fractional weights such as 0.125 truncate to 0 through the int cast, so top equals
            // bottom and a one-pixel line is drawn instead of nothing.
            if(bnds.bottom - bnds.top == 0)
                g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, 1);
            else
                g.fillRect(bnds.left, bnds.top, bnds.right-bnds.left, bnds.bottom-bnds.top);

            // Labels are rewritten only after the bar is drawn, so the number read earlier still
            // comes from the raw value.
            if("0.125 pt".equals(text))
                text = "1/8 pt";
            else if("0.250 pt".equals(text))
                text = "1/4 pt";
        }

        Bounds txtBnds = new Bounds();
        txtBnds.left = 63;
        // The baseline is fixed at y 13 and does not follow the cell height.
        txtBnds.top = 13;
        txtBnds.right = getWidth();
        txtBnds.bottom = getHeight();

        g.drawString(text, txtBnds.left, txtBnds.top);
    }

    // This is the only method defined by ListCellRenderer.
    public Component getListCellRendererComponent(
            JList list,
            Object value,            // value to display
            int index,               // cell index
            boolean isSelected,      // is the cell selected
            boolean cellHasFocus)    // the list and the cell have the focus
    {
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        text = String.valueOf(value);
        // The real value is kept in text and drawn by update. A single space keeps the label's own
        // text from painting visible characters over the sample.
        setText(" ");
        return this;
    }
}
