package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.IOException;
import oz.LookupTable;
import oz.PropertyTable;

/**
 * The shapes of a group in a report stream (the container part): the shape count, then per shape
 * its type code and its own stream form (writeTo, or writeWithContext with a lookup table), and
 * for a shape that is itself a group its shapes in the same form. The type codes are those of
 * Page.addInputComponent and Page.addDrawingComponent.
 */
public final class ShapeFactory {
    private ShapeFactory() {
    }

    /**
     * The shape of type read from reader by its stream constructor, placed in owner (not yet
     * added to it).
     */
    public static Shape read(int type, GroupComponent owner, CJDataInputStream reader, int version, LookupTable lookup)
            throws IOException {
        Shape shape;
        switch (type) {
        case 23: shape = new RectangleShape(owner, reader, version, lookup); break;
        case 24: shape = new CircleShape(owner, reader, version, lookup); break;
        case 25: shape = new LineShape(owner, reader, version, lookup); break;
        case 44: shape = new MemoShape(owner, reader, version, lookup); break;
        case 49: shape = new ArrowShape(owner, reader, version, lookup); break;
        case 51: shape = new FormField(owner, reader, version, lookup); break;
        case 52: shape = new RadioButtonComponent(owner, reader, version, lookup); break;
        case 53: shape = new CheckBoxShape(owner, reader, version, lookup); break;
        case 54: shape = new KeyboardTypeUtil(owner, reader, version, lookup); break;
        case 55: shape = new ComboShape(owner, reader, version, lookup); break;
        case 57: shape = new ImageShape2(owner, reader, version, lookup); break;
        case 58: shape = new VoiceRecorderComponent(owner, reader, version, lookup); break;
        case 59: shape = new DateShape(owner, reader, version, lookup); break;
        case 60: shape = new NumericUpDown(owner, reader, version, lookup); break;
        case 82: shape = new ImageShape(owner, reader, version, lookup); break;
        case 87: shape = new LabelShape(owner, reader, version, lookup); break;
        case 88: shape = new ButtonShape(owner, reader, version, lookup); break;
        case 89: shape = new ImageShape3(owner, reader, version, lookup); break;
        default: throw new IOException("no shape of type " + type + " can be read");
        }
        shape.setShapeType(type);
        return shape;
    }

    /**
     * Writes the shapes first to last of group (the container part); lookup null writes each
     * shape's properties inline.
     */
    public static void writeShapes(GroupComponent group, int first, int last, CJDataOutputStream writer,
            LookupTable lookup, int version) throws IOException {
        writer.writeInt(Math.max(0, last - first + 1));
        for (int i = first; i <= last; i++) {
            Shape shape = group.getShape(i);
            writer.writeInt(shape.getShapeType());
            if (lookup == null)
                shape.writeTo(writer, version);
            else
                shape.writeWithContext(writer, lookup, version);
            if (shape instanceof GroupComponent)
                writeShapes((GroupComponent) shape, 0, ((GroupComponent) shape).getShapeCount() - 1, writer, lookup,
                        version);
        }
    }

    /**
     * Reads what writeShapes wrote and adds the shapes to group.
     */
    public static void readShapes(GroupComponent group, CJDataInputStream reader, LookupTable lookup, int version)
            throws IOException {
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            Shape shape = read(reader.readInt(), group, reader, version, lookup);
            group.addShape(shape);
            if (shape instanceof GroupComponent)
                readShapes((GroupComponent) shape, reader, lookup, version);
        }
    }

    /**
     * Writes the property tables of lookup: the count, then per table its key and PropertyCodec
     * form.
     */
    public static void writeLookup(CJDataOutputStream writer, LookupTable lookup) throws IOException {
        writer.writeInt(lookup.size());
        oz.IntIterator keys = lookup.keys().iterator();
        while (keys.hasNext()) {
            int key = keys.nextKey();
            writer.writeInt(key);
            PropertyCodec.write(writer, (PropertyTable) lookup.get(key));
        }
    }

    public static LookupTable readLookup(CJDataInputStream reader) throws IOException {
        LookupTable lookup = new LookupTable();
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            int key = reader.readInt();
            lookup.put(key, PropertyCodec.read(reader));
        }
        return lookup;
    }
}
