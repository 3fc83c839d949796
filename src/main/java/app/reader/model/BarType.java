/*
 * Lists the two kinds a BarItem can report: a seek bar and a preview bar.
 */
package app.reader.model;

public enum BarType {
    Seekbar,
    Previewbar
}
