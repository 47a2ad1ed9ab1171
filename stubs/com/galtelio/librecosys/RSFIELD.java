/*
 * Stand-in for the native core's result field (librecosys, see rslibJNI): a node that holds
 * named elements and/or one value (a string, a buffer, an image, a point vector or a string
 * vector).
 */
package com.galtelio.librecosys;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named elements keep their insertion order, and setting a null element removes the name. Typed
 * getters return null when an element is missing or of another type. Point and string vectors are
 * copied when created and again when read. getBuffer() turns a string value into a new UTF-8
 * buffer.
 */
public class RSFIELD {
    public final long swigCPtr = rslibJNI.register(this);
    private final Map<String, Object> elements = new LinkedHashMap<>();
    private Object value;

    RSFIELD() {
    }

    RSFIELD(Object value) {
        this.value = value;
    }

    public boolean hasElement(String name) {
        return elements.get(name) != null;
    }

    private void set(String name, Object element) {
        if (element == null) {
            elements.remove(name);
        } else {
            elements.put(name, element);
        }
    }

    public RSFIELD getField(String name) {
        Object element = elements.get(name);
        return element instanceof RSFIELD ? (RSFIELD) element : null;
    }

    public void setField(String name, RSFIELD field) {
        set(name, field);
    }

    public RSBUFFER getBuffer(String name) {
        Object element = elements.get(name);
        return element instanceof RSBUFFER ? (RSBUFFER) element : null;
    }

    /** This field's own value as a buffer (a string is given as its UTF-8 bytes). */
    public RSBUFFER getBuffer() {
        if (value instanceof RSBUFFER) {
            return (RSBUFFER) value;
        }
        return value instanceof String ? new RSBUFFER(((String) value).getBytes(java.nio.charset.StandardCharsets.UTF_8)) : null;
    }

    public void setBuffer(String name, RSBUFFER buffer) {
        set(name, buffer);
    }

    public RSIMAGE getImage(String name) {
        Object element = elements.get(name);
        return element instanceof RSIMAGE ? (RSIMAGE) element : null;
    }

    public void setImage(String name, RSIMAGE image) {
        set(name, image);
    }

    /** A vector element (points, strings) as a field. */
    public RSFIELD getVector(String name) {
        return getField(name);
    }

    public void setPoints(String name, RSFIELD points) {
        set(name, points);
    }

    public void setString(String name, String text) {
        set(name, text == null ? null : new RSFIELD(text));
    }

    /** The value as text: a string, or the strings of a string vector joined by new lines. */
    public String getString() {
        if (value instanceof String[]) {
            return String.join("\n", (String[]) value);
        }
        return value instanceof String ? (String) value : null;
    }

    public String getString(String name) {
        RSFIELD field = getField(name);
        return field != null ? field.getString() : null;
    }

    public static RSFIELD pointVector(float[] xy) {
        return new RSFIELD(xy.clone());
    }

    public float[] getPoints() {
        return value instanceof float[] ? ((float[]) value).clone() : null;
    }

    public static RSFIELD stringVector(String... strings) {
        return new RSFIELD(strings.clone());
    }

    public String[] getStrings() {
        return value instanceof String[] ? ((String[]) value).clone() : null;
    }

    public void delete() {
        rslibJNI.free(swigCPtr);
    }
}
