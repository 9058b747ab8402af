/*
 * A small XML element builder for the application-server stand-in's replies.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

final class Xml {

    private final String name;
    private final StringBuilder attributes = new StringBuilder();
    private final List<Object> children = new ArrayList<>();

    Xml(String name) {
        this.name = name;
    }

    /** Adds an attribute; a null value leaves it out. */
    Xml a(String attribute, Object value) {
        if (value != null) {
            attributes.append(' ').append(attribute).append("=\"").append(escape(value.toString())).append('"');
        }
        return this;
    }

    /** Adds a child element, or text when given a String; null adds nothing. */
    Xml add(Object child) {
        if (child != null) {
            children.add(child);
        }
        return this;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("<").append(name).append(attributes);
        if (children.isEmpty()) {
            return result.append("/>").toString();
        }
        result.append('>');
        for (Object child : children) {
            result.append(child instanceof String ? escape((String) child) : child.toString());
        }
        return result.append("</").append(name).append('>').toString();
    }
}
