/*
 * Declares an empty public class holding no fields, methods or state.
 */
package uk.quabeno.game;

public class ChallengeRenderer {

}
