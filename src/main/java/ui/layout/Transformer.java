/*
 * Declares one operation that takes a BaseInterface and a CloudUtils and returns a Transformer.
 */
package ui.layout;

import app.cloud.util2.CloudUtils;

public interface Transformer {
    public Transformer attach(BaseInterface baseInterface, CloudUtils cloudUtils);
}
