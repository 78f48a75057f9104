package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.Iterator;

import oz.LookupTable;
import oz.PropertyTable;

/**
 * Reads and writes a property table in a report stream: the entry count, then per entry the id,
 * a kind tag and the value. Value objects other than numbers, booleans and text (border
 * thickness, radius, float values) are written as their class name and text and rebuilt with
 * their String constructor; a stream naming a class other than these is not read.
 */
public class PropertyCodec {
    private static final int TAG_NULL = 0;
    private static final int TAG_INT = 1;
    private static final int TAG_BOOLEAN = 2;
    private static final int TAG_FLOAT = 3;
    private static final int TAG_DOUBLE = 4;
    private static final int TAG_STRING = 5;
    private static final int TAG_LONG = 6;
    private static final int TAG_OBJECT = 7;
    /** the value classes written under TAG_OBJECT: the only classes read rebuilds */
    private static final java.util.List<String> OBJECT_CLASSES = java.util.Arrays.asList(
            oz.client.BorderThickness.class.getName(), oz.client.BorderRadius.class.getName(),
            oz.client.FloatValue.class.getName());

    public static void write(CJDataOutputStream writer, PropertyTable table) throws IOException {
        writer.writeInt(table.size());
        Iterator<Integer> ids = table.ids();
        while (ids.hasNext()) {
            int id = ids.next();
            writer.writeInt(id);
            Object value = table.getObject(id);
            if (value == null) {
                writer.writeInt(TAG_NULL);
            } else if (value instanceof Integer) {
                writer.writeInt(TAG_INT);
                writer.writeInt((Integer)value);
            } else if (value instanceof Boolean) {
                writer.writeInt(TAG_BOOLEAN);
                writer.writeBoolean((Boolean)value);
            } else if (value instanceof Float) {
                writer.writeInt(TAG_FLOAT);
                writer.writeString(Float.toString((Float)value));
            } else if (value instanceof Double) {
                writer.writeInt(TAG_DOUBLE);
                writer.writeString(Double.toString((Double)value));
            } else if (value instanceof Long) {
                writer.writeInt(TAG_LONG);
                writer.writeLong((Long)value);
            } else if (value instanceof String) {
                writer.writeInt(TAG_STRING);
                writer.writeString((String)value);
            } else {
                writer.writeInt(TAG_OBJECT);
                writer.writeString(value.getClass().getName());
                writer.writeString(value.toString());
            }
        }
    }

    public static PropertyTable read(CJDataInputStream reader) throws IOException {
        PropertyTable table = new PropertyTable();
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            int id = reader.readInt();
            int tag = reader.readInt();
            switch (tag) {
                case TAG_INT:
                    table = table.with(id, reader.readInt());
                    break;
                case TAG_BOOLEAN:
                    table = table.with(id, reader.readBoolean());
                    break;
                case TAG_FLOAT:
                    table = table.with(id, Float.parseFloat(reader.readString()));
                    break;
                case TAG_DOUBLE:
                    table = table.withWide(id, Double.parseDouble(reader.readString()));
                    break;
                case TAG_LONG:
                    table = table.with(id, (Object)Long.valueOf(reader.readLong()));
                    break;
                case TAG_STRING:
                    table = table.with(id, (Object)reader.readString());
                    break;
                case TAG_OBJECT:
                    table = table.with(id, rebuild(reader.readString(), reader.readString()));
                    break;
                default:
                    break;
            }
        }
        return table;
    }

    private static Object rebuild(String className, String text) throws IOException {
        try {
            if (!OBJECT_CLASSES.contains(className))
                throw new ClassNotFoundException(className);
            return Class.forName(className).getConstructor(String.class).newInstance(text);
        } catch (ReflectiveOperationException e) {
            throw new IOException("property value of class " + className + " cannot be read", e);
        }
    }

    /**
     * The key under which table is kept in lookup: the key of an equal table already there, or a
     * new key (the next free number) where table is stored.
     */
    public static int share(LookupTable lookup, PropertyTable table) {
        int key = 0;
        while (lookup.contains(key)) {
            if (table.equals(lookup.get(key))) {
                return key;
            }
            key++;
        }
        lookup.put(key, table);
        return key;
    }
}
