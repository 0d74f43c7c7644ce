package uk.quabeno.game.objects;

import java.io.Serializable;

/**
 * An upgrade handed to GameActivity in its "upgrade" extra.
 */
public class Upgrade implements Serializable {
}
