/*
 * Lets the user trace a freehand outline over a photo and turns it into a soft-edged cut-out.
 * onCreate binds the views and runs setImageBG, which scales Constant.cropBitmap to the screen
 * into freecrop; setlayout then places a FreeCropView of that size in crop_it. When that view
 * calls touchCallBackInterface, the static FreeCropView.outline becomes a blurred mask applied to
 * freecrop twice: once for a screen-sized preview in our_image and once for the static
 * cutImageBitmap in cutimageview. The done and rotate views open EraseActivity only once the
 * outline has points, and a new camera or gallery image reruns the scaling step.
 */
package com.fentaro.stickermaker.stickerEditor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.activity.BaseActivity;
import com.fentaro.stickermaker.callback.TouchCallBackInterface;
import com.fentaro.stickermaker.custom.VButton;
import com.fentaro.stickermaker.stickerEditor.view.FreeCropView;
import com.fentaro.stickermaker.utils.Constant;

import java.io.File;
import java.io.IOException;

public class FreeCropActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layoutCutComplateView, layoutMainView;
    public Bitmap freecrop;
    /**
     * Static and sized like freecrop rather than the screen; the touch callback rebuilds it on
     * every completed trace.
     */
    public static Bitmap cutImageBitmap;
    private FreeCropView freecropview;
    private RelativeLayout crop_it;
    private LinearLayout rotate;
    private LinearLayout reset;
    private ImageView our_image;
    private int dis_height;
    private ImageView cutimageview;
    private int dis_width;
    private ImageView iv_done;
    /**
     * Static pointer to the running instance, set in onCreate and cleared in onDestroy only while
     * it still points to that same instance.
     */
    public static FreeCropActivity freeCropActivity;
    private int height;
    private int width;
    private RelativeLayout rootRelative;
    TouchCallBackInterface touchCallBackInterface;
    ProgressBar loadView;
    /**
     * Only ever set to 90 by btnRotate, so each press turns the current freecrop a further quarter
     * turn clockwise rather than to an absolute angle.
     */
    int rotation = 0;

    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_free_crop);
        btnBack = findViewById(R.id.btnBack);
        freeCropActivity = FreeCropActivity.this;
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Bind();

        new setImageBG().execute();
        // This is assigned after execute() but before the task's onPostExecute can run on this
        // same UI thread, so setlayout always hands FreeCropView a non-null callback.
        this.touchCallBackInterface = () -> {
            layoutMainView.setVisibility(View.GONE);
            layoutCutComplateView.setVisibility(View.VISIBLE);
            rootRelative.setVisibility(View.VISIBLE);
            // The result picks the blend mode below: true keeps the traced region (SRC_IN), false
            // keeps everything outside it (SRC_OUT).
            boolean keepInside = FreeCropView.enclosesArea();
            // The preview gets a 40 px blur on a screen-sized canvas; the lines below repeat the
            // same steps with a 20 px blur on a canvas exactly the size of freecrop.
            getCropView(keepInside);
            cutImageBitmap = Bitmap.createBitmap(FreeCropActivity.this.freecrop.getWidth(), FreeCropActivity.this.freecrop.getHeight(), FreeCropActivity.this.freecrop.getConfig());
            Canvas canvas = new Canvas(FreeCropActivity.cutImageBitmap);
            Paint paint = new Paint();
            paint.setMaskFilter(new BlurMaskFilter(20.0F, Blur.NORMAL));
            paint.setAntiAlias(true);
            Path path = new Path();
            // Here and in getCropView, outline.get(0) needs at least one point; the loop starts at
            // index 0, so the first lineTo repeats the start point.
            path.moveTo(FreeCropView.outline.get(0).x, FreeCropView.outline.get(0).y);
            for (int i = 0; i < FreeCropView.outline.size(); ++i) {
                path.lineTo(FreeCropView.outline.get(i).x, FreeCropView.outline.get(i).y);
            }
            System.out.println("points" + FreeCropView.outline.size());
            // With Paint's default fill style and opaque black colour, the path is closed
            // implicitly, and the blur turns its edge into an alpha gradient that becomes the soft
            // edge of the cut.
            canvas.drawPath(path, paint);
            // The mask must be drawn before the bitmap, because SRC_IN and SRC_OUT keep freecrop
            // pixels by the alpha already on the canvas.
            if (keepInside) {
                paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            } else {
                paint.setXfermode(new PorterDuffXfermode(Mode.SRC_OUT));
            }
            canvas.drawBitmap(FreeCropActivity.this.freecrop, 0.0f, 0.0f, paint);
            FreeCropActivity.this.cutimageview.setImageBitmap(FreeCropActivity.cutImageBitmap);
        };
    }

    @SuppressLint({"WrongConstant"})
    private void Bind() {
        this.crop_it = findViewById(R.id.crop_it);
        this.reset = findViewById(R.id.reset);
        this.reset.setOnClickListener(this);
        this.closeView = findViewById(R.id.hintView);
        this.closeView.setOnClickListener(this);
        this.our_image = findViewById(R.id.our_image);
        this.cutimageview = findViewById(R.id.cutimageview);
        this.rotate = findViewById(R.id.rotate);
        this.layoutCutComplateView = findViewById(R.id.layoutCutComplateView);
        this.layoutMainView = findViewById(R.id.layoutMainView);
        this.btnChangeBackground = findViewById(R.id.btnChangeBackground);
        this.btnRotate = findViewById(R.id.btnRotate);
        this.btnChangeBackground.setOnClickListener(this);
        this.btnRotate.setOnClickListener(this);

        this.rotate.setOnClickListener(this);
        this.rootRelative = findViewById(R.id.rootRelative);
        this.loadView = findViewById(R.id.loadView);
        this.rootRelative.setVisibility(View.INVISIBLE);
        this.iv_done = findViewById(R.id.iv_done);
        this.iv_done.setOnClickListener(this);
        this.closeView.setVisibility(View.VISIBLE);
    }

    /**
     * createBitmap sizes the result to the rotated bounds with filtering on, so 90 degrees swaps
     * the sides, e.g. 1062x795 becomes 795x1062.
     */
    public static Bitmap rotateset(final Bitmap source, final float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Sizes crop_it to freecrop's current pixel size and replaces any earlier FreeCropView, so
     * outline points can be used directly as freecrop coordinates, as both mask builders do.
     */
    private void setlayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.crop_it.getLayoutParams();
        layoutParams.height = freecrop.getHeight();
        layoutParams.width = freecrop.getWidth();
        this.crop_it.setLayoutParams(layoutParams);
        this.crop_it.removeAllViews();
        this.freecropview = new FreeCropView(this, this.freecrop, this.touchCallBackInterface);
        this.crop_it.addView(this.freecropview);
    }

    /**
     * The canvas is dis_width by dis_height, and freecrop is drawn at the origin to match the
     * outline; setImageBG leaves freecrop narrower than the screen, so the rest stays transparent,
     * but after a rotation freecrop can exceed the screen and is clipped.
     */
    public void getCropView(boolean keepInside) {
        Bitmap bitmap = Bitmap.createBitmap(this.dis_width, this.dis_height, this.freecrop.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40.0F, Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();
        path.moveTo(FreeCropView.outline.get(0).x, FreeCropView.outline.get(0).y);
        for (int i = 0; i < FreeCropView.outline.size(); ++i) {
            path.lineTo(FreeCropView.outline.get(i).x, FreeCropView.outline.get(i).y);
        }
        System.out.println("points" + FreeCropView.outline.size());
        canvas.drawPath(path, paint);
        if (keepInside) {
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_OUT));
        }

        canvas.drawBitmap(this.freecrop, 0.0f, 0.0F, paint);
        this.our_image.setImageBitmap(bitmap);

    }

    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (freeCropActivity == this) {
            freeCropActivity = null;
        }
    }

    @SuppressLint({"WrongConstant"})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnChangeBackground:
                bgPickerDialog();
                break;
            case R.id.btnRotate:
                rotation = 90;
                // The rotated copy is not refitted to the screen; the old preview no longer
                // matches, so it is cleared and the crop view rebuilt at the new size.
                freecrop = rotateset(freecrop, rotation);
                our_image.setImageBitmap(null);
                setlayout();
                break;
            // Nothing here shows the hint again, so once tapped it stays hidden for the rest of
            // this activity's life.
            case R.id.hintView:
                this.closeView.setVisibility(View.GONE);
                break;
            case R.id.iv_done:
                this.rootRelative.setVisibility(View.VISIBLE);
                // The same empty-outline check guards rotate below, which differs only by the
                // boolean "finish" extra; rootRelative is shown first so the Snackbar anchors to a
                // visible view.
                if (FreeCropView.outline.size() == 0) {
                    Snackbar snackbar = Snackbar.make(this.rootRelative, "Please Crop it", Snackbar.LENGTH_SHORT);
                    ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                    snackbar.show();
                } else {
                    startActivity(new Intent(this, EraseActivity.class));
                }
                break;
            case R.id.reset:
                // Goes back from the finished-cut layout to the tracing layout and rebuilds the
                // crop view over the current freecrop, so an earlier rotation is kept.
                this.layoutCutComplateView.setVisibility(View.GONE);
                this.layoutMainView.setVisibility(View.VISIBLE);
                our_image.setImageBitmap(null);
                this.setlayout();
                break;
            case R.id.rotate:
                this.rootRelative.setVisibility(View.VISIBLE);
                if (FreeCropView.outline.size() == 0) {
                    Snackbar snackbar = Snackbar.make(this.rootRelative, "Please Crop it", Snackbar.LENGTH_SHORT);
                    ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                    snackbar.show();
                } else {
                    Intent intent = new Intent(this, EraseActivity.class);
                    intent.putExtra("finish", true);
                    startActivity(intent);
                }
                break;
        }


    }

    private static final int CAMERA_PHOTO = 111;
    private static final int GALLERY_PHOTO = 222;
    Uri imageUri;
    private ImageView btnBack;
    private VButton btnChangeBackground, btnRotate;
    private RelativeLayout closeView;

    /**
     * The dialog is not cancelable; each choice starts its picker and then dismisses the dialog.
     */
    private void bgPickerDialog() {
        Dialog pdialog = new Dialog(this);
        pdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pdialog.setContentView(R.layout.gallery_pick_dialog);
        pdialog.setCancelable(false);

        LinearLayout btnCreateSticker = pdialog.findViewById(R.id.btnCreateSticker);
        LinearLayout btnInMaking = pdialog.findViewById(R.id.btnAddFromCategory);

        btnCreateSticker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                capturarFoto();
                pdialog.dismiss();
            }
        });

        btnInMaking.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openGallery();
                pdialog.dismiss();
            }
        });

        pdialog.show();
    }

    private void openGallery() {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.setType("image/*");
        startActivityForResult(i, GALLERY_PHOTO);
    }

    private void capturarFoto() {
        // The camera writes the photo to test.png in the app's external files directory, shared
        // through the FileProvider authority packageName + ".provider"; imageUri is kept in a
        // field because onActivityResult reads the photo back from it.
        File file = new File(getExternalFilesDir(null), "/test.png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        if (Build.VERSION.SDK_INT >= 22) {
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }

        startActivityForResult(intent, CAMERA_PHOTO);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results count only when the result is RESULT_OK; the photo is reread from
        // imageUri, passed through Constant.resizeImage with 720, stored as Constant.cropBitmap
        // and then refitted by a new setImageBG run.
        if (requestCode == CAMERA_PHOTO && resultCode == RESULT_OK) {
            try {
                if (Constant.bitmap != null) {
                    Constant.bitmap.recycle();
                }
                Constant.cropBitmap = Constant.resizeImage(MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri), 720);
                new setImageBG().execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == GALLERY_PHOTO) {
            if (data != null) {
                try {
                    // Like a camera image, a gallery image goes to Constant.cropBitmap and is then
                    // fitted to the screen by setImageBG.
                    Constant.cropBitmap = Constant.resizeImage(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()), 720);
                    new setImageBG().execute();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * onPreExecute shows loadView on the UI thread, doInBackground reads Constant.cropBitmap,
     * which must be non-null, and writes freecrop and the size fields, and onPostExecute hides
     * loadView and builds the crop view.
     */
    private class setImageBG extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            freecrop = Constant.cropBitmap;
            width = freecrop.getWidth();
            height = freecrop.getHeight();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            dis_width = displayMetrics.widthPixels;
            dis_height = displayMetrics.heightPixels;
            float density = displayMetrics.density;
            // The limits leave one density unit of width and 60 of height; a 1080x2340 screen at
            // density 3 gives 1077 and 2160.
            int maxWidth = dis_width - (int) density;
            int maxHeight = dis_height - (int) (density * 60f);
            // Grow or shrink the image in steps until it fits the screen
            if (width < maxWidth && height < maxHeight) {
                // Grows by 10% per step while the grown size still fits. For example, 720x960
                // becomes 1053x1404 after four steps, because a fifth would make it 1158 wide.
                while (width * 1.1 < maxWidth - 20 && height * 1.1 < maxHeight) {
                    width = (int) (width * 1.1);
                    height = (int) (height * 1.1);
                }
                freecrop = Bitmap.createScaledBitmap(freecrop, width, height, true);
            } else {
                // A side exactly equal to its limit sends the image here, and the loop may then
                // run zero times. Each step keeps 90% and truncates, e.g. 2000x1500 with limits
                // 1077x2160 takes six steps to 1062x795.
                while (width > maxWidth || height > maxHeight) {
                    width = (int) (width * 0.9);
                    height = (int) (height * 0.9);
                }
                freecrop = Bitmap.createScaledBitmap(freecrop, width, height, true);
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            loadView.setVisibility(View.GONE);
            // This runs on the UI thread, where adding views is allowed, and it reads the freecrop
            // that doInBackground wrote.
            setlayout();
        }
    }
}
