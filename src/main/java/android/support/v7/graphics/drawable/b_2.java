/*
 * Runnable that, when run, calls a(true) on the stored c_2, then invalidateSelf on it.
 */
package android.support.v7.graphics.drawable;

class b_2 implements Runnable {
   final c_2 a;

   b_2(c_2 drawable) {
      this.a = drawable;
   }

   @Override
   public void run() {
      a.a(true);
      a.invalidateSelf();
   }
}
