package app.core.render.state;

/**
 * The per-frame parameters the render context hands to the bin sorters.
 */
public class RenderParams {
}
