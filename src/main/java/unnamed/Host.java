/*
 * Declares four getters a host supplies: a Screen, a MediaBounds, a Node and a user-data object.
 */
package unnamed;

public interface Host {
   Screen getStyle();

   MediaBounds getTheme();

   Node getModel();

   Object getUserData();
}
