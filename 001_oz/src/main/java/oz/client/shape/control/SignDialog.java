/*
 * Collects a handwritten signature for an ImageShape2. The sign method opens a modal dialog whose
 * pad records mouse strokes as lists of points, each stored as x and y fractions of the pad's size
 * at that moment. The pad repaints the strokes by scaling those fractions back out, and Clear
 * empties them. OK runs confirm, which encodes the strokes with ShapeBuilder and writes them to
 * the shape only when they differ from its source; closing the window any other way drops them.
 */
package oz.client.shape.control;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oz.base.vector.ShapeBuilder;
import oz.base.vector.ShapeResult;
import oz.client.shape.ImageShape2;

/**
 * The signing of a sign pad (type 57): a dialog the user draws strokes in with the mouse. OK
 * writes the strokes as the pad's value, in the vector form the pad draws (points as fractions
 * of the pad's box).
 */
public class SignDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Opens the dialog for shape over owner; the value is set when the user confirms.
     */
    public static void sign(Component owner, ImageShape2 shape) {
        SignDialog dialog = new SignDialog(SwingUtilities.getWindowAncestor(owner), shape);
        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The dialog is application modal, so setVisible blocks until dispose; code after sign,
        // such as PushButtonWidget's syncValue, already sees any new value.
        dialog.setVisible(true);
    }

    private SignDialog(Window owner, ImageShape2 shape) {
        // The title is the shape's tooltip text when it is not empty, otherwise the shape's name.
        super(owner, shape.getToolTipText().length() > 0 ? shape.getToolTipText() : shape.getName(), ModalityType.APPLICATION_MODAL);
        this.shape = shape;
        // the pad keeps the shape's proportions at three times its size
        pad.setPreferredSize(new Dimension((int)Math.max(150, shape.getWidth() * 3), (int)Math.max(60, shape.getHeight() * 3)));
        pad.setBackground(Color.WHITE);
        MouseAdapter drawing = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Each press starts a new stroke, so lifting the mouse and pressing again gives a
                // separate line instead of one joined to the last point.
                stroke = new ArrayList<float[]>();
                strokes.add(stroke);
                add(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                add(e);
            }

            private void add(MouseEvent e) {
                // A press at (300, 90) on a 450 by 180 pad is stored as (0.667, 0.5).
                stroke.add(new float[] { (float)e.getX() / pad.getWidth(), (float)e.getY() / pad.getHeight() });
                pad.repaint();
            }
        };
        pad.addMouseListener(drawing);
        pad.addMouseMotionListener(drawing);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> confirm());
        JButton clear = new JButton("Clear");
        clear.addActionListener(e -> {
            // Clear only empties the list; the shape keeps its old value until OK is pressed.
            strokes.clear();
            pad.repaint();
        });
        JPanel buttons = new JPanel();
        buttons.add(clear);
        buttons.add(ok);
        getContentPane().add(pad, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * The strokes drawn, in the pad's vector form; "" when nothing was drawn.
     */
    String encode() {
        // A cleared or untouched pad yields the empty string.
        if (strokes.isEmpty())
            return "";
        ShapeResult result = new ShapeResult(false);
        ShapeBuilder builder = new ShapeBuilder(result);
        for (List<float[]> s : strokes) {
            for (int i = 0; i < s.size(); i++) {
                // The first point of each stroke moves the pen, so separate strokes are not joined
                // to one another.
                if (i == 0)
                    builder.moveTo(s.get(i)[0], s.get(i)[1]);
                else
                    builder.lineTo(s.get(i)[0], s.get(i)[1]);
            }
        }
        return ImageShape2.encodeVectorImage(result, 1.0f, false, "", 0.0f);
    }

    private void confirm() {
        String value = encode();
        // Comparing against the source skips marking the page modified and running OnValueChanged
        // when the signature is unchanged.
        if (!value.equals(shape.getSource())) {
            shape.setInputValue(value);
            ScriptEvents.changed(shape);
        }
        // Disposing ends the modal loop and lets sign return.
        dispose();
    }

    private final ImageShape2 shape;
    private final List<List<float[]>> strokes = new ArrayList<List<float[]>>();
    /**
     * The stroke being drawn; mousePressed sets it before any drag appends to it.
     */
    private List<float[]> stroke;
    private final JPanel pad = new JPanel() {
        private static final long serialVersionUID = 1L;

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(Color.BLACK);
            g2.setStroke(new BasicStroke(2f));
            for (List<float[]> s : strokes) {
                Path2D path = new Path2D.Float();
                for (int i = 0; i < s.size(); i++) {
                    // Scaling by the pad's current size keeps the drawing fitted when the dialog
                    // is resized.
                    float x = s.get(i)[0] * getWidth(), y = s.get(i)[1] * getHeight();
                    if (i == 0)
                        path.moveTo(x, y);
                    else
                        path.lineTo(x, y);
                }
                g2.draw(path);
            }
        }
    };
}
