package com.coui.appcompat.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** Stand-in for the vendor UI library's (COUI) edit text: appcompat's AppCompatEditText. */
public class COUIEditText extends AppCompatEditText {

    public COUIEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
