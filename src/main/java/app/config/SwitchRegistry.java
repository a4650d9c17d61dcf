package app.config;

import ui.ClickListener;

public abstract class SwitchRegistry {

        public static final ClickListener defaultHolder =  new ClickListener((Object) null);
}
