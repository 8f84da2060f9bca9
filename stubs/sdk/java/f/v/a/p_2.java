// Stand-in for the screen-analytics SDK that the app calls under the shortened name f.v.a.p_2. The
// SDK and its service can't be had here, so these calls record nothing and send nothing.
package f.v.a;

public final class p_2 {

  private p_2() {
  }

  /** Names the screen the user is on. */
  public static void e(String screenName) {
  }

  /** Names a screen that opens over the current one. */
  public static void b(String screenName) {
  }

  /** Ends the analytics session. */
  public static void f() {
  }
}
