package ui.view;

import androidx.constraintlayout.widget.ConstraintLayout;

import l0.ViewComponent;

public abstract class BaseConstraintView extends ConstraintLayout implements ViewComponent {
	public static final int DEFAULT_STYLE;

	static {
		DEFAULT_STYLE = 0;
	}

	protected BaseConstraintView() {
		super(null, null);
	}

}
