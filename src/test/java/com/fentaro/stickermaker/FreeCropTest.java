/*
 * Drives the photo cut-out flow under Robolectric with native graphics. setUp puts a solid red
 * 200x300 bitmap in Constant.cropBitmap, FreeCropActivity shows it, a simulated finger outline
 * cuts it, and EraseActivity rubs pixels out before handing the result back. Tests and activities
 * share static state: Constant.cropBitmap, FreeCropActivity.cutImageBitmap,
 * PosterActivity.cutReady and FreeCropView.outline. setUp resets the first and third, since the
 * assertions read them. Each test opens the crop screen through openCrop, which waits for the
 * FreeCropView to be laid out, because drawOutline takes its coordinates from that view's width
 * and height.
 */
package com.fentaro.stickermaker;

import static com.fentaro.stickermaker.CoreTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaro.stickermaker.editor.activity.PosterActivity;
import com.fentaro.stickermaker.stickerEditor.activity.EraseActivity;
import com.fentaro.stickermaker.stickerEditor.activity.FreeCropActivity;
import com.fentaro.stickermaker.stickerEditor.view.FreeCropView;
import com.fentaro.stickermaker.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;


/** Cut a photo out (FreeCropActivity, FreeCropView) and rub parts out (EraseActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCropTest {
    /**
     * The activity opened by the latest openCrop; the helpers and later assertions read its views
     * and its freecrop bitmap from here.
     */
    private FreeCropActivity crop;

    @Before
    public void setUp() throws Exception {
        useStubServer();
        // cutReady is static and survives between tests; erase's done sets it true, so it must
        // start false for the later checks that it stays or becomes false.
        PosterActivity.cutReady = false;
        // One colour throughout, so any pixel inside the cut must read exactly Color.RED, and any
        // pixel outside it must be transparent.
        Constant.cropBitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        Constant.cropBitmap.eraseColor(Color.RED);
    }

    private void openCrop(Intent intent) throws Exception {
        crop = Robolectric.buildActivity(FreeCropActivity.class, intent).setup().get();
        // cropView only finds the view once crop_it holds exactly one child, and a width above
        // zero means layout has run.
        assertTrue(idleUntil(() -> cropView() != null && cropView().getWidth() > 0));
    }

    private FreeCropView cropView() {
        ViewGroup box = crop.findViewById(R.id.crop_it);
        // Null rather than a cast failure while the box is empty or holds more than one child, so
        // the wait loops keep idling instead of throwing.
        return box.getChildCount() == 1 ? (FreeCropView) box.getChildAt(0) : null;
    }

    /** Draws an ellipse round the middle half of the view, finger down to up. */
    private void drawOutline() throws Exception {
        FreeCropView v = cropView();
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Seventeen points with angle pi*i/8 run from 0 to 2*pi, so the last point lands on the
        // first and the loop closes. The first event is DOWN, the last is UP and the fifteen in
        // between are MOVE.
        for (int i = 0; i <= 16; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 16 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            double angle = Math.PI * i / 8;
            // Radii are half the centre offsets. For a 400x600 view the ellipse is centred at
            // (200,300) with radii 100 and 150, covering the middle half in each direction.
            v.dispatchTouchEvent(MotionEvent.obtain(time, time, action, cx + cx / 2 * (float) Math.cos(angle), cy + cy / 2 * (float) Math.sin(angle), 0));
        }
    }

    private Intent next(Activity from) {
        // Robolectric removes the intent it returns, so each call yields the next started
        // activity, or null when none is left.
        return shadowOf(from).getNextStartedActivity();
    }

    private boolean showsText(View v, String text) {
        // A TextView counts only while isShown, so a hidden view with the same text does not
        // match. A view that is neither a TextView nor a group ends its branch with false.
        if (v instanceof TextView) return v.isShown() && text.equals(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void hintClosesOnTap() throws Exception {
        openCrop(null);
        View hint = crop.findViewById(R.id.hintView);
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void outlineCallsBackAndShowsTheCut() throws Exception {
        openCrop(null);
        drawOutline();
        // Finishing the outline alone switches from the drawing layout to the cut-complete layout;
        // no button press is needed.
        assertEquals(View.VISIBLE, crop.findViewById(R.id.layoutCutComplateView).getVisibility());
        assertEquals(View.GONE, crop.findViewById(R.id.layoutMainView).getVisibility());
        assertTrue(FreeCropView.enclosesArea());
        Bitmap cut = FreeCropActivity.cutImageBitmap;
        // The centre lies inside the ellipse and keeps the photo's red. Points 3 px in from
        // opposite corners lie outside it and must have alpha 0.
        assertEquals(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
        assertEquals(0, Color.alpha(cut.getPixel(3, 3)));
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() - 3, cut.getHeight() - 3)));
        assertNotNull(((ImageView) crop.findViewById(R.id.our_image)).getDrawable());
    }

    @Test
    public void resetGoesBackToDrawing() throws Exception {
        openCrop(null);
        drawOutline();
        // Reset must empty the static outline and bring the drawing layout back. The next wait
        // covers the crop view being laid out again before the second outline.
        crop.findViewById(R.id.reset).performClick();
        assertEquals(View.VISIBLE, crop.findViewById(R.id.layoutMainView).getVisibility());
        assertEquals(View.GONE, crop.findViewById(R.id.layoutCutComplateView).getVisibility());
        assertTrue(FreeCropView.outline.isEmpty());
        assertTrue(idleUntil(() -> cropView() != null && cropView().getWidth() > 0));
        drawOutline();
        assertEquals(View.VISIBLE, crop.findViewById(R.id.layoutCutComplateView).getVisibility());
    }

    @Test
    public void rotateTurnsThePhotoAQuarter() throws Exception {
        openCrop(null);
        int w = crop.freecrop.getWidth(), h = crop.freecrop.getHeight();
        crop.findViewById(R.id.btnRotate).performClick();
        // A quarter turn swaps the sides of the shown bitmap, so a 200x300 photo becomes 300x200.
        assertEquals(h, crop.freecrop.getWidth());
        assertEquals(w, crop.freecrop.getHeight());
        assertNotNull(cropView());
    }

    @Test
    public void changeBackgroundTakesAPhotoFromGalleryOrCamera() throws Exception {
        openCrop(null);
        // Both picker buttons go through the same round: the dialog starts an activity for result,
        // then a cancelled result and an OK result are fed back in turn.
        for (int button : new int[]{R.id.btnAddFromCategory, R.id.btnCreateSticker}) {
            Bitmap old = crop.freecrop;
            crop.findViewById(R.id.btnChangeBackground).performClick();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
            Bitmap photo = Constant.cropBitmap;
            shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
            // A cancelled result must leave Constant.cropBitmap as the very same object.
            assertSame(photo, Constant.cropBitmap);
            shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
            // Passing means freecrop has been replaced by a new bitmap and a crop view has been
            // laid out again for it.
            assertTrue(idleUntil(() -> crop.freecrop != old && cropView() != null && cropView().getWidth() > 0));
        }
    }

    private boolean fitsScreen() {
        DisplayMetrics m = crop.getResources().getDisplayMetrics();
        // The rule is width at most the screen width minus one dp, and height at most the screen
        // height minus 60 dp. With density 1 on a 320x470 screen the limits are 319 by 410 pixels.
        return crop.freecrop.getWidth() <= m.widthPixels - m.density && crop.freecrop.getHeight() <= m.heightPixels - 60 * m.density;
    }

    /** Legacy graphics: there Robolectric's MediaStore gives a picture of the size asked for. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void photoFromStartOrGalleryFitsTheScreen() throws Exception {
        Uri big = Uri.parse("content://media/external/images/media/7");
        // The hint makes decoding this URI report 1200x1600, larger than the screen, so passing
        // the second fitsScreen means the photo was scaled down.
        ShadowBitmapFactory.provideWidthAndHeightHints(big, 1200, 1600);
        openCrop(null);
        assertTrue(fitsScreen());
        FreeCropView old = cropView();
        crop.findViewById(R.id.btnChangeBackground).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAddFromCategory).performClick();
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(big));
        // Waits for a different FreeCropView instance, which shows the view was rebuilt for the
        // new photo.
        assertTrue(idleUntil(() -> cropView() != old && cropView().getWidth() > 0));
        assertTrue(fitsScreen());
    }

    @Test
    public void doneAndNextWithoutOutlineSayPleaseCropIt() throws Exception {
        openCrop(null);
        crop.findViewById(R.id.iv_done).performClick();
        crop.findViewById(R.id.rotate).performClick();
        // Both buttons must bring up the message, and the null check below shows neither started
        // an activity.
        assertTrue(idleUntil(() -> showsText(crop.getWindow().getDecorView(), "Please Crop it")));
        assertNull(next(crop));
    }

    @Test
    public void doneAndNextOpenErase() throws Exception {
        openCrop(null);
        drawOutline();
        crop.findViewById(R.id.iv_done).performClick();
        Intent done = next(crop);
        assertEquals(EraseActivity.class.getName(), done.getComponent().getClassName());
        // iv_done opens EraseActivity with finish false, while the rotate button sends finish
        // true.
        assertFalse(done.getBooleanExtra("finish", false));
        crop.findViewById(R.id.rotate).performClick();
        assertTrue(next(crop).getBooleanExtra("finish", false));
    }

    private EraseActivity openErase() throws Exception {
        openCrop(null);
        drawOutline();
        // Takes the finish=true route. After erase's done the crop activity is finishing too,
        // while back leaves it open.
        crop.findViewById(R.id.rotate).performClick();
        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class, next(crop)).setup().get();
        return erase;
    }

    @Test
    public void rubbingErasesAndDoneHandsTheCutToTheEditor() throws Exception {
        EraseActivity erase = openErase();
        ImageView image = erase.findViewById(R.id.eraseImage);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int cx = shown.getWidth() / 2, cy = shown.getHeight() / 2;
        // The photo is opaque at its centre before rubbing.
        assertEquals(255, Color.alpha(shown.getPixel(cx, cy)));
        long t = SystemClock.uptimeMillis();
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        // Touches at the middle of the image view reach the middle of the shown bitmap; the
        // assertions below depend on that mapping.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + 5, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + 5, y, 0));
        assertEquals(0, Color.alpha(shown.getPixel(cx, cy)));
        // A pixel 40 px above the stroke stays opaque, so the erasing stays near the touch points.
        assertEquals(255, Color.alpha(shown.getPixel(cx, cy - 40)));
        // The cut bitmap keeps its centre, so rubbing changes a different bitmap from
        // FreeCropActivity.cutImageBitmap.
        assertEquals(255, Color.alpha(FreeCropActivity.cutImageBitmap.getPixel(cx, cy)));

        erase.findViewById(R.id.iv_done).performClick();
        assertTrue(PosterActivity.cutReady);
        // Done hands the editor the exact bitmap that was shown and erased, not a copy.
        assertSame(shown, Constant.cropBitmap);
        assertTrue(erase.isFinishing());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void backLeavesEraseWithoutChange() throws Exception {
        EraseActivity erase = openErase();
        Bitmap before = Constant.cropBitmap;
        erase.findViewById(R.id.btnBack).performClick();
        assertTrue(erase.isFinishing());
        assertFalse(crop.isFinishing());
        // Back must leave both the flag and the photo as they were.
        assertFalse(PosterActivity.cutReady);
        assertSame(before, Constant.cropBitmap);
    }

    @Test
    public void editorPhotoToolOpensCropAndGetsTheCut() throws Exception {
        ActivityController<PosterActivity> ec = Robolectric.buildActivity(PosterActivity.class,
                new Intent().putExtra("ratio", "cropImg").putExtra("sticker", 1).putExtra("loadUserFrame", true)).create();
        PosterActivity editor = ec.get();
        // found before its items are made: the editor's adapters give their list the id of an item type
        RecyclerView tools = editor.findViewById(R.id.recyclerTools);
        ec.start().postCreate(null).resume().visible();
        // The tool at adapter position 4 is the one this test taps; its lay child takes the click.
        assertTrue(idleUntil(() -> tools.findViewHolderForAdapterPosition(4) != null));
        tools.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.lay).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        // Robolectric's MediaStore gives a blank square picture: it gets a colour here
        assertEquals(720, Constant.cropBitmap.getHeight());
        // Blue makes the pasted cut easy to find among the poster's pixels at the end.
        Constant.cropBitmap.eraseColor(Color.BLUE);
        Intent open = next(editor);
        assertEquals(FreeCropActivity.class.getName(), open.getComponent().getClassName());

        // Opens the crop screen with the intent the editor itself started.
        openCrop(open);
        drawOutline();
        crop.findViewById(R.id.rotate).performClick();
        Robolectric.buildActivity(EraseActivity.class, next(crop)).setup().get().findViewById(R.id.iv_done).performClick();
        assertTrue(crop.isFinishing());
        // The editor gets the cut on resume, and the test expects that to clear cutReady again.
        ec.pause().resume();
        assertFalse(PosterActivity.cutReady);
        boolean blue = false;
        // Samples 64 points on the diagonal, (0,0), (8,8) up to (504,504); any blue one shows the
        // cut was drawn on the poster. The poster must be at least 505 px on each side.
        for (int p = 0; p < 512; p += 8) blue |= editor.poster.getPixel(p, p) == Color.BLUE;
        assertTrue(blue);
    }
}
