/*
 * Stand-in for a player fork's data reporting class (not served by any reachable registry): nothing
 * is reported here, so the one setting this project changes has no effect.
 */
package tv.danmaku.ijk.media.player;

public class DataReporting {
  public static class Data {
    public static void setUuidShouldChange(boolean shouldChange) {}
  }
}
