/*
 * Declares an empty public class with no fields or methods.
 */
package app.reader.stub;

public class Stub {
}
