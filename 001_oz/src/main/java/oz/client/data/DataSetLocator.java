package oz.client.data;

import oz.IntHolder;
import oz.client.shape.Marker;
import oz.client.shape.Shape;

/**
 * Finds the data set a script names (ODI.DataSet.Field, DataSet.Field, OZFormParam.Name ...) as
 * seen from a shape, and reads values from it.
 */
public class DataSetLocator {

    /**
     * The data set dataSetName (of the data module odiName, any when empty) as seen from shape:
     * the shape's own table (own, read at ownSource) when it has that name, otherwise the
     * template's data set of that name, read at source 0. source receives the source to read at.
     * null when no data set has that name. field is the field path the caller will read.
     */
    public static ComponentResolution locate(Marker marker, DataTable own, int ownSource, Shape shape, String odiName, String dataSetName, String field, IntHolder source) {
        if (dataSetName == null || dataSetName.length() == 0) {
            return null;
        }
        if (own != null && own.getName().equalsIgnoreCase(dataSetName)) {
            source.value = ownSource;
            return own;
        }
        if (marker == null) {
            return null;
        }
        ComponentResolution found = marker.findDataSet(odiName == null ? "" : odiName, dataSetName);
        if (found != null) {
            source.value = 0;
        }
        return found;
    }

    /**
     * The value of column at the cursor of source in dataSet; shapeName and field name the
     * reader and the field for error messages.
     */
    public static Object readValue(Object cx, String shapeName, String field, DataSet dataSet, int source, int column, int flags, int options) {
        try {
            return dataSet.getValue(source, column);
        } catch (DataSetRowException e) {
            throw new oz.core.eval.DataAccessException("no current row in " + dataSet.getName() + " for " + shapeName + "." + field);
        }
    }

    /**
     * A data value as scripts see it: numbers as Double, booleans as Boolean, anything else as
     * its text; null stays null.
     */
    public static Object toScriptValue(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Double) {
            return value;
        }
        if (value instanceof Number) {
            return Double.valueOf(((Number)value).doubleValue());
        }
        return value.toString();
    }
}
