/*
 * Abstract ConstraintLayout base that also implements ViewComponent, for views built with a
 * context and XML attributes.
 */
package ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import l0.ViewComponent;

public abstract class BaseConstraintView extends ConstraintLayout implements ViewComponent {
	/**
	 * Set to 0 in the static block.
	 */
	public static final int DEFAULT_STYLE;

	static {
		DEFAULT_STYLE = 0;
	}

	/**
	 * Forwards to the two-argument ConstraintLayout constructor, which is used when the view is
	 * inflated from XML.
	 */
	protected BaseConstraintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
