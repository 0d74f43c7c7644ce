/*
 * Declares an empty class with no members, so it holds no state.
 */
package uk.quabeno.game;

public class LoadingRenderer {
}
