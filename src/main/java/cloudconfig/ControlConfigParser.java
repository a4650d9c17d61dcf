/*
 * Config parser that answers every requested type with the owning control's version paired with 1.
 */
package cloudconfig;

import com.heytap.nearx.cloudconfig.api.ConfigParser;

import common.util.ValuePair;

public final class ControlConfigParser implements ConfigParser {

    public final BaseControl control;

    public ControlConfigParser(BaseControl control) {
        super();
        this.control = control;
    }

    @Override
    public final ValuePair configInfo(Class type) {
        return new ValuePair(control.config.version, 1);
    }
}
