// Stand-in for the struct-packing library (package struct): packs the public @StructField
// fields of a @StructClass object into bytes, lowest order first, with no padding.
package struct;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JavaStruct {

    /**
     * byte is one byte, short two, int four, byte[] its whole length; short and int are written in
     * the given byte order.
     */
    public static byte[] pack(Object o, ByteOrder order) throws StructException {
        if (o == null || !o.getClass().isAnnotationPresent(StructClass.class)) {
            throw new StructException("not a @StructClass object: " + o);
        }
        List<Field> fields = new ArrayList<Field>();
        // Only public fields are read, while the library also reaches private fields through their
        // getters.
        for (Field f : o.getClass().getFields()) {
            if (f.isAnnotationPresent(StructField.class)) {
                fields.add(f);
            }
        }
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return Integer.compare(a.getAnnotation(StructField.class).order(),
                        b.getAnnotation(StructField.class).order());
            }
        });
        try {
            int size = 0;
            for (Field f : fields) {
                size += sizeOf(f, o);
            }
            ByteBuffer buf = ByteBuffer.allocate(size).order(order);
            for (Field f : fields) {
                Class<?> t = f.getType();
                if (t == byte.class) {
                    buf.put(f.getByte(o));
                } else if (t == short.class) {
                    buf.putShort(f.getShort(o));
                } else if (t == int.class) {
                    buf.putInt(f.getInt(o));
                } else {
                    buf.put((byte[]) f.get(o));
                }
            }
            return buf.array();
        } catch (IllegalAccessException e) {
            throw new StructException(e.toString());
        }
    }

    /**
     * Only byte, short, int and byte[] fields pack here; the library also packs other primitives,
     * their arrays and nested struct objects, where this stub throws StructException.
     */
    private static int sizeOf(Field f, Object o) throws StructException, IllegalAccessException {
        Class<?> t = f.getType();
        if (t == byte.class) {
            return 1;
        } else if (t == short.class) {
            return 2;
        } else if (t == int.class) {
            return 4;
        } else if (t == byte[].class) {
            byte[] b = (byte[]) f.get(o);
            if (b == null) {
                throw new StructException("field " + f.getName() + " is null");
            }
            return b.length;
        }
        throw new StructException("field " + f.getName() + " has an unpackable type " + t);
    }
}
