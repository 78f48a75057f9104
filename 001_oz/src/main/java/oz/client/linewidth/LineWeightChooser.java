package oz.client.linewidth;

import javax.swing.JComboBox;

/**
 * Drop-down list of line weights. Each item is a weight label such as "1 pt", "0.125 pt" or a
 * compound pattern such as "1 1 2 pt", shown by LineWeightRenderer as a sample line and a label.
 */
public class LineWeightChooser extends JComboBox<String> {
    public LineWeightChooser(String[] weights) {
        super(weights);
        setRenderer(new LineWeightRenderer(this));
    }
}
