/*
 * Three fixed int arrays built once in the static initializer and exposed through public fields;
 * the order of values within each array is set here, and index-based lookups depend on it.
 */
package app.styles;

public abstract class StyleableIds {
  public static final int BUTTON_ATTRS[];

  public static final int SWITCH_ATTRS[];

  public static final int TOOLBAR_ATTRS[];

  static {
    BUTTON_ATTRS = (new int[] {
      0x10101a5, 0x101031f, 0x1010647, 0x7f040032, 0x7f04048d
    });
    SWITCH_ATTRS = (new int[] {
      0x7f0403fd, 0x7f0403fe, 0x7f0403ff, 0x7f040400, 0x7f040401, 0x7f040402, 0x7f040403
    });
    TOOLBAR_ATTRS = (new int[] {
      0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f0403fb, 0x7f040404, 0x7f040405, 
      0x7f040406, 0x7f040729
    });
  }
}
