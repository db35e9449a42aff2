package app.geom.collision;

/**
 * Holder for the results of a pick; the pick manager keeps one.
 */
public class CollisionResults {
}
