package app.core.render.state;

/**
 * The key a render atom is queued under.
 */
public class AtomKey {
}
