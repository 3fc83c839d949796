/*
 * Declares what a bar entry exposes: a label, a name, a BarType and a string match test.
 */
package app.reader.model;

public interface BarItem {
    String getLabel();

    String getName();

    BarType getType();

    boolean matches(String s);
}
