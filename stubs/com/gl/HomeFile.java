// Stands in for the vendor's native device SDK: the home database it keeps under gl_db names in the
// files folder that Api.createApi is given.
package com.gl;

import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the home's fields (all but the transient ones) in {@code gl_db_home}, written with Java
 * serialization whenever the main thread's work is done and the home changed, and read back when
 * the library starts. The login stays on this phone in {@code gl_login}, which backups and shares
 * (they copy the gl_db files) leave alone. Objects of this package are kept field by field; other
 * objects that can't be serialized (the app's observers, the looper's handler) are left out and
 * keep what the new home has. A file that something else replaced (a restore) is not written over:
 * the next start reads it.
 */
final class HomeFile {
    // The login and the accounts the relay knows: not part of the home that backups carry.
    private static final List<String> LOGIN = List.of("user", "session", "accounts");
    private final Home home;
    private final File data, login;
    private byte[] dataSaved, loginSaved;
    private boolean replaced;

    private HomeFile(Home home, File dir) {
        this.home = home;
        data = new File(dir, "gl_db_home");
        login = new File(dir, "gl_login");
    }

    /** Reads the home kept in {@code dir} into {@code home} and saves it there after each change. */
    static void open(Home home, String dir) {
        HomeFile f = new HomeFile(home, new File(dir));
        f.dataSaved = f.load(f.data);
        f.loginSaved = f.load(f.login);
        Looper.getMainLooper().getQueue().addIdleHandler(() -> {
            if (home.running && !f.replaced) {
                f.save();
            }
            return home.running && !f.replaced;
        });
    }

    private byte[] load(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = Files.newInputStream(file.toPath())) {
            byte[] bytes = in.readAllBytes();
            @SuppressWarnings("unchecked")
            HashMap<String, Object> state = (HashMap<String, Object>) new Reader(new ByteArrayInputStream(bytes)).readObject();
            Reader.fill(home, state);
            return bytes;
        } catch (Exception e) {
            Log.e(Home.TAG, "can't read " + file, e);
            return null;
        }
    }

    private void save() {
        HashMap<String, Object> state = new HashMap<>(), user = new HashMap<>();
        try {
            for (Field f : fields(Home.class)) {
                (LOGIN.contains(f.getName()) ? user : state).put(f.getName(), f.get(home));
            }
            dataSaved = write(data, state, dataSaved);
            loginSaved = write(login, user, loginSaved);
        } catch (Exception e) {
            Log.e(Home.TAG, "can't save the home", e);
        }
    }

    private byte[] write(File file, HashMap<String, Object> state, byte[] saved) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (Writer out = new Writer(bytes)) {
            out.writeObject(state);
        }
        byte[] now = bytes.toByteArray();
        if (Arrays.equals(now, saved)) {
            return saved;
        }
        if (saved != null && file.isFile() && !Arrays.equals(Files.readAllBytes(file.toPath()), saved)) {
            replaced = true;
            return saved;
        }
        File tmp = new File(file.getParent(), "home.tmp");
        Files.write(tmp.toPath(), now);
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return now;
    }

    /** The instance fields of {@code type} and its superclasses, other than transient ones. */
    static List<Field> fields(Class<?> type) {
        ArrayList<Field> l = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    f.setAccessible(true);
                    l.add(f);
                }
            }
        }
        return l;
    }

    /** An object of this package, field by field. */
    private static final class Bag implements Serializable {
        final String type;
        final HashMap<String, Object> fields = new HashMap<>();

        Bag(String type) {
            this.type = type;
        }
    }

    /** A JSON object or array, as its text. */
    private static final class Json implements Serializable {
        final String text;

        Json(String text) {
            this.text = text;
        }
    }

    /** Left out: what the new home has stays. */
    private enum Skip { SKIP }

    private static final class Writer extends ObjectOutputStream {
        Writer(OutputStream out) throws IOException {
            super(out);
            enableReplaceObject(true);
        }

        @Override
        protected Object replaceObject(Object o) throws IOException {
            Class<?> c = o.getClass();
            if (o instanceof JSONObject || o instanceof JSONArray) {
                return new Json((o instanceof JSONArray ? "[" : "{") + o);
            }
            if (o instanceof Serializable || c.isArray()) {
                return o;
            }
            if (!c.getName().startsWith("com.gl.") || c.isHidden() || c.isAnonymousClass() || c.isSynthetic()) {
                return Skip.SKIP;
            }
            Bag bag = new Bag(c.getName());
            try {
                for (Field f : fields(c)) {
                    bag.fields.put((f.getDeclaringClass().getName() + "#" + f.getName()).intern(), f.get(o));
                }
            } catch (IllegalAccessException e) {
                throw new IOException(e);
            }
            return bag;
        }
    }

    private static final class Reader extends ObjectInputStream {
        Reader(InputStream in) throws IOException {
            super(in);
            enableResolveObject(true);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                return Class.forName(desc.getName(), false, HomeFile.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }

        @Override
        protected Object resolveObject(Object o) throws IOException {
            try {
                if (o instanceof Json) {
                    String text = ((Json) o).text;
                    return text.charAt(0) == '[' ? new JSONArray(text.substring(1)) : new JSONObject(text.substring(1));
                }
                if (!(o instanceof Bag)) {
                    return o;
                }
                Class<?> c = Class.forName(((Bag) o).type, false, HomeFile.class.getClassLoader());
                Object made = sun.reflect.ReflectionFactory.getReflectionFactory()
                        .newConstructorForSerialization(c, Object.class.getDeclaredConstructor()).newInstance();
                for (Field f : fields(c)) {
                    Object v = ((Bag) o).fields.get(f.getDeclaringClass().getName() + "#" + f.getName());
                    if (v != Skip.SKIP && (v != null || !f.getType().isPrimitive())) {
                        f.set(made, v);
                    }
                }
                return made;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }

        /** Sets {@code home}'s fields to the saved ones; those left out keep their values. */
        static void fill(Home home, HashMap<String, Object> state) throws IllegalAccessException {
            for (Field f : fields(Home.class)) {
                if (state.containsKey(f.getName()) && state.get(f.getName()) != Skip.SKIP) {
                    f.set(home, state.get(f.getName()));
                }
            }
        }
    }
}
