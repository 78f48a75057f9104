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
 * ShapeTypes.classOf.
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
        Class<? extends Shape> kind = ShapeTypes.classOf(type);
        if (kind == null)
            throw new IOException("no shape of type " + type + " can be read");
        Shape shape;
        try {
            shape = kind.getConstructor(GroupComponent.class, CJDataInputStream.class, int.class, LookupTable.class)
                    .newInstance(owner, reader, version, lookup);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof IOException)
                throw (IOException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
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
