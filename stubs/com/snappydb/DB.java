// Stand-in for SnappyDB's DB: each key is one file in the DB's folder holding the value in Java
// serialization; the file name is the URL-encoded key.
package com.snappydb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DB {

    private final File folder;

    DB(File folder) {
        this.folder = folder;
    }

    /**
     * Values go through Java serialization here, so a value that is not Serializable fails with
     * SnappydbException; SnappyDB stores it with Kryo instead.
     */
    public void put(String key, Object value) throws SnappydbException {
        File file = file(key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            file.delete();
            throw new SnappydbException("Could not store key " + key, e);
        }
    }

    public <T> T getObject(String key, Class<T> className) throws SnappydbException {
        File file = file(key);
        if (!file.exists()) {
            throw new SnappydbException("Key not found: " + key);
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return className.cast(in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            throw new SnappydbException("Could not read key " + key, e);
        }
    }

    /**
     * Keys come in the order File.list gives, which is not defined; SnappyDB returns them in
     * sorted key order.
     */
    public String[] findKeys(String prefix) throws SnappydbException {
        List<String> keys = new ArrayList<>();
        for (String name : folder.list()) {
            String key = URLDecoder.decode(name, StandardCharsets.UTF_8);
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys.toArray(new String[0]);
    }

    public void del(String key) throws SnappydbException {
        File file = file(key);
        if (file.exists() && !file.delete()) {
            throw new SnappydbException("Could not delete key " + key);
        }
    }

    /** Nothing is held open between calls. */
    public void close() throws SnappydbException {
    }

    private File file(String key) {
        return new File(folder, URLEncoder.encode(key, StandardCharsets.UTF_8));
    }
}
