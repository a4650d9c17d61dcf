package app.popup;

/**
 * Stand-in for the vendor UI library's (COUI) common type of pop-up list locate rules and messages, which its
 * dispatcher tells apart by their kind (`LocateRule` or `BinaryMessage`).
 */
public interface Message2 {
}
