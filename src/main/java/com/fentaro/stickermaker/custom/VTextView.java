/*
 * Text view that reads an integer vTypeface attribute once, in its constructor, and sets the font
 * the application singleton maps to that number. This is the styleable set the button and edit
 * field also read.
 */
package com.fentaro.stickermaker.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fentaro.stickermaker.MyApplication;
import com.fentaro.stickermaker.R;

public class VTextView extends AppCompatTextView {


    private int typefaceType;

    public VTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // When the attribute is absent, type 0 is used.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VTextView, 0, 0);

        // The finally block recycles the TypedArray even if reading the attribute throws.
        try {
            typefaceType = array.getInteger(R.styleable.VTextView_vTypeface, 0);
        } finally {
            array.recycle();
        }

        // The preview in the layout editor skips this, so it never touches the application
        // singleton.
        if (!isInEditMode()) {
            setTypeface(MyApplication.getInstance().getTypeFace(typefaceType));
        }
    }


}
