/*
 * Declares an empty package-private class with no fields or methods.
 */
package android.support.v7.graphics.drawable;

class a_2 {
}
