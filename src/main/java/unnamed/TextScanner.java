/*
 * Two-method contract: findMatch takes an editor, text and index and returns an int, and getLength
 * returns an int.
 */
package unnamed;

public interface TextScanner {
    int findMatch(Editor editor, CharSequence charSequence, int index);

    int getLength();
}
