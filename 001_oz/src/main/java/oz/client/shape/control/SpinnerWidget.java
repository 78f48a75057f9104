package oz.client.shape.control;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import oz.Bounds;
import oz.OZ;
import oz.client.shape.NumericUpDown;
import oz.viewer.view.PageHolder;

/**
 * The widget of a number input (type 60): a spinner between the shape's smallest and largest
 * value in steps of its increment. Changing the number writes it back to the shape's text; an
 * empty value of a nullable shape is the model value null.
 */
public class SpinnerWidget extends JSpinner {
    private static final long serialVersionUID = 1L;

    public SpinnerWidget(NumericUpDown shape, PageHolder holder, Bounds screen) {
        super(new NullableNumberModel());
        this.shape = shape;
        this.holder = holder;
        updateFormat();
        addChangeListener(e -> {
            Object value = getValue();
            String text = value == null ? "" : OZ.numberText((Number)value);
            if (!text.equals(shape.getText())) {
                shape.setText(text);
                ScriptEvents.changed(shape);
            }
        });
        ScriptEvents.focus(getEditorField(), shape);
    }

    /**
     * Takes over the shape's range and step.
     */
    public void updateFormat() {
        NullableNumberModel model = (NullableNumberModel)getModel();
        model.setMinimum(shape.getMinVal());
        model.setMaximum(shape.getMaxVal());
        model.setStepSize(shape.getIncrement());
    }

    /**
     * Enables the arrow buttons while the shape can be edited.
     */
    public void updateButtons() {
        for (java.awt.Component child : getComponents()) {
            if (!(child instanceof JSpinner.DefaultEditor)) {
                child.setEnabled(isEnabled() && shape.isEditable());
            }
        }
    }

    public JFormattedTextField getEditorField() {
        return ((JSpinner.DefaultEditor)getEditor()).getTextField();
    }

    /**
     * The alignment of the text (SwingConstants LEFT, CENTER or RIGHT).
     */
    public int getTextAlignment() {
        return Alignments.of(shape.getHorizontalAlign());
    }

    public NumericUpDown getShape() {
        return shape;
    }

    /**
     * A number model that also holds no value (null).
     */
    static class NullableNumberModel extends SpinnerNumberModel {
        private static final long serialVersionUID = 1L;

        NullableNumberModel() {
            super(0.0, null, null, 1.0);
        }

        void setMinimum(double min) {
            super.setMinimum(Double.valueOf(min));
        }

        void setMaximum(double max) {
            super.setMaximum(Double.valueOf(max));
        }

        void setStepSize(double step) {
            super.setStepSize(Double.valueOf(step));
        }

        @Override
        public Object getValue() {
            return empty ? null : super.getValue();
        }

        @Override
        public void setValue(Object value) {
            if (value == null) {
                empty = true;
                fireStateChanged();
                return;
            }
            empty = false;
            super.setValue(value instanceof Number ? Double.valueOf(((Number)value).doubleValue()) : value);
        }

        private boolean empty;
    }

    private final NumericUpDown shape;
    private final PageHolder holder;
}
