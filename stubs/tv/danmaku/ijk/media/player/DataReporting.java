/*
 * Stand-in for a player fork's data reporting class (not served by any reachable registry): it
 * keeps the one setting this project changes.
 */
package tv.danmaku.ijk.media.player;

public class DataReporting {
  public static class Data {
    private static boolean uuidShouldChange = true;

    public static void setUuidShouldChange(boolean shouldChange) {
      uuidShouldChange = shouldChange;
    }
  }
}
