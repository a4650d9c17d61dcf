/*
 * Helpers over an okio Buffer. readUtf8Line consumes one line ending at a known newline offset.
 * select walks an Options trie across the buffer's circular segment list to find which option the
 * buffered bytes begin with, reading bytes without consuming them.
 */
package io.buffer;

import java.io.EOFException;
import kotlin.text.Charsets;
import okio.Buffer;
import okio.Options;
import okio.Segment;
import kotlin.jvm.internal.Intrinsics;

public abstract class BufferUtilKt {
  /**
   * Maps nibble values 0 to 15 to lowercase ASCII hex digits.
   */
  public static final byte[] HEX_DIGITS;

  static {
    byte[] bytes = "0123456789abcdef".getBytes(Charsets.UTF_8);
    Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
    HEX_DIGITS = bytes;
  }

  /**
   * newline is the offset of the '\n'. For "ab\r\n", newline is 3; byte 2 is CR (13), so "ab" is
   * read and both bytes are skipped. Without a CR, newline bytes are read and one is skipped.
   */
  public static final String readUtf8Line(Buffer buffer, long newline) throws EOFException {
    Intrinsics.checkNotNullParameter(buffer, "<this>");
    String line;
    if (newline > 0L && buffer.getByte(newline - 1L) == 13) {
      line = buffer.readUtf8(newline - (long)1);
      buffer.skip((long)2);
    } else {
      line = buffer.readUtf8(newline);
      buffer.skip((long)1);
    }

    return line;
  }
  
  /**
   * The result is the matched option's index, -1 for no match, or -2 when the data ends inside an
   * option and selectTruncated is true.
   */
  public static final int select(Buffer buffer, Options options, boolean selectTruncated) {
    Intrinsics.checkNotNullParameter(buffer, "<this>");
    Intrinsics.checkNotNullParameter(options, "options");
    Segment head = buffer.head;
    int truncated = -2;
    if (head == null) {
      return !selectTruncated ? -1 : truncated;
    }
    int pos = head.pos;
    int limit = head.limit;
    byte[] data = head.data;
    Segment segment = head;
    // prefixIndex holds the longest option fully matched so far. A mismatch returns it, so a
    // shorter option still wins.
    int prefixIndex = -1;
    int triePos = 0;

    navigate:
    while (true) {
      // Each trie node starts with the negated scan length or a choice count, then the prefix
      // index or -1, then the bytes.
      int[] trie = options.getTrie$okio();
      int scanOrSelect = trie[triePos];
      int possiblePrefixIndex = trie[triePos + 1];
      int index = triePos + 2;
      if (possiblePrefixIndex != -1) {
        prefixIndex = possiblePrefixIndex;
      }

      if (segment == null) {
        break;
      }

      int nextStep;
      int nextPos;
      if (scanOrSelect < 0) {
        // scan: each byte must match the trie in order
        int scanLimit = scanOrSelect * -1 + index;
        while (true) {
          nextPos = pos + 1;
          int value = data[pos] & 0xff;
          int nextIndex = index + 1;
          if (value != trie[index]) {
            return prefixIndex;
          }
          boolean scanComplete = nextIndex == scanLimit;
          // At a segment's end, reading moves on to the next segment; returning to head means
          // every buffered byte has been read.
          if (nextPos == limit) {
            Intrinsics.checkNotNull(segment);
            segment = segment.next;
            Intrinsics.checkNotNull(segment);
            nextPos = segment.pos;
            limit = segment.limit;
            data = segment.data;
            if (segment == head) {
              if (!scanComplete) {
                // Running out mid-scan is a truncated match and jumps straight to the final
                // selectTruncated check.
                break navigate;
              }
              // Null marks the buffer as exhausted, so the next loop pass records any prefix and
              // then stops.
              segment = null;
            }
          }
          if (scanComplete) {
            nextStep = trie[nextIndex];
            break;
          }
          pos = nextPos;
          index = nextIndex;
        }
      } else {
        // select: the byte has to be one of the trie's choices
        nextPos = pos + 1;
        int value = data[pos] & 0xff;
        // The choice bytes are trie[index..selectLimit-1], and the step for the choice at index is
        // stored scanOrSelect slots further on.
        int selectLimit = index + scanOrSelect;
        while (true) {
          if (index == selectLimit) {
            return prefixIndex;
          }
          if (value == trie[index]) {
            nextStep = trie[index + scanOrSelect];
            if (nextPos == limit) {
              segment = segment.next;
              Intrinsics.checkNotNull(segment);
              nextPos = segment.pos;
              limit = segment.limit;
              data = segment.data;
              if (segment == head) {
                segment = null;
              }
            }
            break;
          }
          index++;
        }
      }

      // A non-negative step is a final option index; a negative one is the negated position of the
      // next trie node.
      if (nextStep >= 0) {
        return nextStep;
      }
      triePos = -nextStep;
      pos = nextPos;
    }

    if (selectTruncated) {
      return -2;
    }
    return prefixIndex;
  }
}
