/*
 * Button whose font is chosen by an integer vTypeface attribute in its XML. The attribute is read
 * through the shared VTextView styleable, and the application singleton turns it into a Typeface.
 */
package com.fentaro.stickermaker.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.fentaro.stickermaker.MyApplication;
import com.fentaro.stickermaker.R;

public class VButton extends AppCompatButton {


    private int typefaceType;

    public VButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VTextView, 0, 0);

        // The finally block recycles the TypedArray even if reading throws; an absent attribute
        // gives type 0.
        try {
            typefaceType = array.getInteger(R.styleable.VTextView_vTypeface, 0);
        } finally {
            array.recycle();
        }

        // The font lookup is skipped in the layout editor's preview, so the preview never calls
        // the application singleton.
        if (!isInEditMode()) {
            setTypeface(MyApplication.getInstance().getTypeFace(typefaceType));
        }
    }


}
