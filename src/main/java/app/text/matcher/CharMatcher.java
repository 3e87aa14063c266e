package app.text.matcher;

import com.google.common.base.Strings;

public abstract class CharMatcher implements Matcher<Character> {


  /**
   * Returns the index in the given {@link CharSequence} of the first matching character, starting
   * from the given {@code index}, or {@code -1} if no character matches after that position.
   *
   * @param sequence the character sequence to examine from the given {@code index}
   * @param start the index to start the search from in the given sequence; must be a valid index
   * @throws IndexOutOfBoundsException if {@code start} is negative or greater than {@code
   *     sequence.length()}
   */
  public int indexIn(CharSequence sequence, int start) {
    int length = sequence.length();
    if (start >= 0 && start <= length) {
      for (int i = start; i < length; i++) {
        if (matches(sequence.charAt(i))) {
          return i;
        }
      }
      return -1;
    }
    String message;
    if (start >= 0) {
      if (length < 0) {
        throw new IllegalArgumentException("negative size: " + length);
      }
      message = Strings.lenientFormat("%s (%s) must not be greater than size (%s)",
          new Object[] {"index", start, length});
    } else {
      message = Strings.lenientFormat("%s (%s) must not be negative", new Object[] {"index", start});
    }
    throw new IndexOutOfBoundsException(message);
  }

  /**
   * Returns whether a character is a member of this set.
   */
  public abstract boolean matches(char c);

  // static helper methods

  public static String toHex(char c) {
    char[] tmp = {'\\', 'u', 'F', 'F', 'F', 'F'};
    for (int i = 0; i < 4; i++) {
      tmp[5 - i] = "0123456789ABCDEF".charAt(c & 0xF);
      c >>= 4;
    }
    return String.copyValueOf(tmp);
  }

  /**
   * A matcher for a specific {@code char} value.
   */
  private static final class IsChar extends Base {
    public final char match;
    public IsChar(char match) {
      this.match = match;
    }
    @Override
    public boolean matches(char c) {
      return c == match;
    }
    @Override
    public String toString() {
      return "CharMatcher.is('" + toHex(match) + "')";
    }
  }

  /**
   * A matcher for the {@code char} values in an inclusive range.
   */
  private static final class InRange extends Base {
    public final char startInclusive, endInclusive;
    public InRange(char start, char end) {
      if (end < start) {
        throw new IllegalArgumentException();
      }
      this.startInclusive = start;
      this.endInclusive = end;
    }
    @Override
    public boolean matches(char c) {
      return startInclusive <= c && c <= endInclusive;
    }
    @Override
    public String toString() {
      return "CharMatcher.inRange('" + toHex(startInclusive) + "', '" + toHex(endInclusive)
          + "')";
    }
  }

  /** Base class of the matchers defined here. */
  abstract static class Base extends CharMatcher {
    public Base() {}
  }
}
