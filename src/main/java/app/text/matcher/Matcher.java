/*
 * Declares an empty generic interface with no methods; CharMatcher implements it as
 * Matcher<Character>.
 */
package app.text.matcher;

public interface Matcher<T> {
}
