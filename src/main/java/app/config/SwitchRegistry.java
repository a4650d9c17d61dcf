package app.config;

public abstract class SwitchRegistry {

        public static final Holder defaultHolder =  new Holder();

        /**
         * Holds the SwitchConfig that CloudSwitchManager installs at init; the interceptors read it.
         */
        public static final class Holder {
                public volatile Object value;

                public SwitchConfig getConfig() {
                        return (SwitchConfig) value;
                }
        }
}
