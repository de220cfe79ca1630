/*
 * onCreate needs FreeCropActivity.cutImageBitmap to be set. It copies that image into a mutable
 * bitmap and wraps the copy in a Canvas whose paint clears pixels. Each touch event is mapped into
 * bitmap coordinates and draws a line from the previous point, so a drag erases a continuous band.
 * The ImageView shows that same bitmap and is redrawn after each line, and done publishes the
 * bitmap and sets the flag for PosterActivity.
 */
package com.fentaro.stickermaker.stickerEditor.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.activity.BaseActivity;
import com.fentaro.stickermaker.editor.activity.PosterActivity;
import com.fentaro.stickermaker.utils.Constant;

/**
 * Shows FreeCropActivity.cutImageBitmap; rubbing with a finger makes pixels transparent. Done
 * hands the result to the editor (Constant.cropBitmap, PosterActivity.cutReady) and, when the
 * extra "finish" is true, closes the crop screen too. Back leaves without change.
 */
public class EraseActivity extends BaseActivity implements View.OnClickListener {

    // Brush radius in bitmap pixels.
    private static final float BRUSH_RADIUS = 25.0f;

    private ImageView btnBack, iv_done, eraseImage;
    private Bitmap eraseBitmap;
    private Canvas eraseCanvas;
    private Paint erasePaint;
    /**
     * Previous touch point in bitmap coordinates, so each event erases the segment that joins it
     * to the new point.
     */
    private float lastX, lastY;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_erase);
        btnBack = findViewById(R.id.btnBack);
        iv_done = findViewById(R.id.iv_done);
        eraseImage = findViewById(R.id.eraseImage);
        btnBack.setOnClickListener(this);
        iv_done.setOnClickListener(this);

        // A mutable copy, so the cut itself stays as it was until done.
        eraseBitmap = FreeCropActivity.cutImageBitmap.copy(Bitmap.Config.ARGB_8888, true);
        eraseCanvas = new Canvas(eraseBitmap);
        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR writes fully transparent pixels wherever the line is drawn.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeWidth(BRUSH_RADIUS * 2);
        // Round caps give each segment rounded ends, so the joints between successive segments
        // leave no gaps.
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        eraseImage.setImageBitmap(eraseBitmap);
        eraseImage.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // From the view's coordinates to the bitmap's, through the image's own matrix.
                float[] xy = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                eraseImage.getImageMatrix().invert(inverse);
                inverse.mapPoints(xy);
                // On a new touch the start point is reset, so the stroke does not join up with
                // where the previous one ended.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = xy[0];
                    lastY = xy[1];
                }
                eraseCanvas.drawLine(lastX, lastY, xy[0], xy[1], erasePaint);
                lastX = xy[0];
                lastY = xy[1];
                // The bitmap was changed in place, so the view must be told to redraw it.
                eraseImage.invalidate();
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.iv_done:
                // The same bitmap object is handed over, not a copy.
                Constant.cropBitmap = eraseBitmap;
                PosterActivity.cutReady = true;
                if (getIntent().getBooleanExtra("finish", false) && FreeCropActivity.freeCropActivity != null) {
                    FreeCropActivity.freeCropActivity.finish();
                }
                finish();
                break;
        }
    }
}
