/*
 * Reveal modes; under NO_REVEAL, KeyboardDialog refuses reveal hints.
 */
package app.ui;

public enum Game {
    REVEAL_UNLIMITED,
    NO_REVEAL,
    REVEAL_STAR
}
