package oz.client.shape.control;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import oz.Bounds;
import oz.client.shape.DateShape;
import oz.viewer.view.PageHolder;

/**
 * The widget of a date picker (type 59): a spinner over dates shown in the shape's date format.
 * Changing the date writes it back to the shape's text.
 */
public class DateSpinnerWidget extends JSpinner {
    private static final long serialVersionUID = 1L;

    public DateSpinnerWidget(DateShape shape, PageHolder holder, Bounds screen) {
        super(new SpinnerDateModel());
        this.shape = shape;
        this.holder = holder;
        updateFormat();
        setDateText(shape.getText());
        addChangeListener(e -> {
            String text = new SimpleDateFormat(shape.getDateFormat()).format((Date)getValue());
            if (!syncing && !text.equals(shape.getText())) {
                shape.setText(text);
                ScriptEvents.changed(shape);
            }
        });
    }

    /**
     * The time (milliseconds since the epoch) of text in the shape's date format; the current
     * time for empty or unreadable text.
     */
    public long parseDate(String text) {
        if (text == null || text.trim().length() == 0) {
            return System.currentTimeMillis();
        }
        try {
            return new SimpleDateFormat(shape.getDateFormat()).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Shows the date in text.
     */
    public void setDateText(String text) {
        syncing = true;
        setValue(new Date(parseDate(text)));
        syncing = false;
    }

    /**
     * Shows dates in the shape's date format.
     */
    public void updateFormat() {
        setEditor(new JSpinner.DateEditor(this, shape.getDateFormat()));
        ScriptEvents.focus(getEditorField(), shape);
    }

    public JFormattedTextField getEditorField() {
        return ((JSpinner.DefaultEditor)getEditor()).getTextField();
    }

    /**
     * The alignment of the text (SwingConstants LEFT, CENTER or RIGHT) from the shape's
     * horizontal alignment.
     */
    public int getTextAlignment() {
        return Alignments.of(shape.getHorizontalAlign());
    }

    public DateShape getShape() {
        return shape;
    }

    private final DateShape shape;
    private final PageHolder holder;
    private boolean syncing;
}
