package com.fentaro.stickermaker.stickerEditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.fentaro.stickermaker.callback.TouchCallBackInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap scaled to fit the view and lets the user draw an outline on it with a finger.
 * When the finger goes up after a long enough stroke, the outline is closed, published in the
 * static outline (bitmap coordinates) and the callback is told.
 */
public class FreeCropView extends View {

    /**
     * The finished outline in bitmap coordinates, closed (the last point is the first one). Empty
     * while no outline is finished; a new view starts it empty again.
     */
    public static List<Point> outline = new ArrayList<>();

    // A stroke with fewer points is taken as a tap and thrown away.
    private static final int MIN_POINTS = 10;

    private Bitmap bitmap;
    private TouchCallBackInterface touchCallBackInterface;
    private List<Point> points = new ArrayList<>();
    private boolean finished = false;
    private Matrix matrix = new Matrix();
    private Matrix inverse = new Matrix();
    private Paint linePaint;

    public FreeCropView(Context context, Bitmap bitmap, TouchCallBackInterface touchCallBackInterface) {
        super(context);
        this.bitmap = bitmap;
        this.touchCallBackInterface = touchCallBackInterface;
        outline = new ArrayList<>();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5.0f);
        linePaint.setColor(Color.WHITE);
        linePaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f}, 0.0f));
    }

    /**
     * True when the outline encloses an area, so the cut keeps what is inside it. An outline that
     * encloses nothing (all points on one line) keeps everything outside it instead.
     */
    public static boolean enclosesArea() {
        if (outline.size() < 3) {
            return false;
        }
        long area = 0;
        for (int i = 0; i < outline.size(); i++) {
            Point a = outline.get(i);
            Point b = outline.get((i + 1) % outline.size());
            area += (long) a.x * b.y - (long) b.x * a.y;
        }
        return area != 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fit the bitmap into the view, keeping its shape, centred.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2.0f, (h - bitmap.getHeight() * scale) / 2.0f);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, matrix, null);
        if (points.size() > 1) {
            Path path = new Path();
            path.moveTo(points.get(0).x, points.get(0).y);
            for (int i = 1; i < points.size(); i++) {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
            path.transform(matrix);
            canvas.drawPath(path, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (finished) {
            return false;
        }
        float[] xy = {event.getX(), event.getY()};
        inverse.mapPoints(xy);
        int x = Math.max(0, Math.min(bitmap.getWidth() - 1, (int) xy[0]));
        int y = Math.max(0, Math.min(bitmap.getHeight() - 1, (int) xy[1]));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_UP:
                points.add(new Point(x, y));
                if (points.size() < MIN_POINTS) {
                    points.clear();
                } else {
                    // Close the outline back to where it started.
                    points.add(new Point(points.get(0)));
                    finished = true;
                    outline = new ArrayList<>(points);
                    touchCallBackInterface.onTouchCallBack();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                points.clear();
                break;
        }
        invalidate();
        return true;
    }
}
