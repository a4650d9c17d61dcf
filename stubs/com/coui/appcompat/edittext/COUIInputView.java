package com.coui.appcompat.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Stand-in for the vendor UI library's (COUI) input view (an edit text with its title and count): a LinearLayout. */
public class COUIInputView extends LinearLayout {

    public COUIInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
