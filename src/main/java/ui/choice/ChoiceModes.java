/*
 * Declares ChoiceMode, the two-valued setting that SwipeItemManager reads and writes: Single or
 * Multiple.
 */
package ui.choice;

/**
 * Choice modes.
 */
public class ChoiceModes {
    public enum ChoiceMode {
        Single, Multiple
    }
}
