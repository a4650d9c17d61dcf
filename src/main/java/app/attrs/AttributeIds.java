/*
 * Exposes one shared array of twelve integer attribute identifiers, listed in ascending numeric
 * order; its elements can be changed by any caller.
 */
package app.attrs;

public abstract class AttributeIds {

    public static final int[] attrIds = {
            16842948,
            16842987,
            16842993,
            2130969557,
            2130969558,
            2130969559,
            2130969560,
            2130969561,
            2130969751,
            2130970076,
            2130970137,
            2130970153,
    };

}
