/*
 * Checks BitmapUtils on solid-colour bitmaps made by the bitmap helper: scaling, cropping, drawing
 * text, merging, grey conversion, byte encoding and saving and loading files. Many helpers take a
 * flag or follow a rule that decides whether the source gets recycled, so each test asserts
 * isRecycled on its input to pin down which calls consume it. Immutable copies, like bitmaps from
 * a decoder, check that such input is copied rather than drawn on.
 */
package com.iflytek.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    /**
     * ARGB_8888 filled with one colour, so any pixel read gives a known value.
     */
    private static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void scaleRoundsSidesAndRecyclesOnlyWhenANewBitmapIsMade() {
        Bitmap src = bitmap(5, 3, Color.RED);
        // 5 x 0.5 = 2.5 and 3 x 0.5 = 1.5 both round up, to 3 and 2.
        Bitmap half = BitmapUtils.scaleBitmap(src, 0.5f);
        assertEquals(3, half.getWidth());
        assertEquals(2, half.getHeight());
        // The scale made a new bitmap, so the source was recycled.
        assertTrue(src.isRecycled());

        Bitmap keep = bitmap(5, 3, Color.RED);
        // A scale of 0 returns the same bitmap untouched, and so does a target width of 0.
        assertSame(keep, BitmapUtils.scaleBitmap(keep, 0f));
        assertSame(keep, BitmapUtils.scaleBitmap(keep, 0, 3, true));
        assertFalse(keep.isRecycled());
        // 8 x 4 differs from 5 x 3, so a new bitmap is made and, with the flag true, keep is
        // recycled.
        Bitmap sized = BitmapUtils.scaleBitmap(keep, 8, 4, true);
        assertEquals(8, sized.getWidth());
        assertTrue(keep.isRecycled());
    }

    @Test
    public void cropCutsTheCentreSquareOrTheGivenWindow() {
        Bitmap src = bitmap(6, 4, Color.RED);
        // Pixel (1,0) lands at (0,0) of the centred 4x4 square, since (6 - 4) / 2 = 1 column is
        // cut from the left.
        src.setPixel(1, 0, Color.GREEN);
        Bitmap square = BitmapUtils.centerCrop(src, false);
        assertEquals(4, square.getWidth());
        assertEquals(4, square.getHeight());
        assertEquals(Color.GREEN, square.getPixel(0, 0));
        // With false the source stays usable for the next crop.
        assertFalse(src.isRecycled());

        // Cuts from x 1, y 0 a window 2 wide and 3 high; the result is RGB_565 and, with true, the
        // source is recycled.
        Bitmap part = BitmapUtils.corpBitmap(src, 1, 0, 2, 3, true);
        assertEquals(2, part.getWidth());
        assertEquals(3, part.getHeight());
        assertEquals(Bitmap.Config.RGB_565, part.getConfig());
        assertTrue(src.isRecycled());
    }

    @Test
    public void squareCropToSizeLeavesTheCallersBitmap() {
        // Copying with isMutable false gives an immutable bitmap, like one a decoder returns.
        Bitmap decoded = bitmap(8, 8, Color.RED).copy(Bitmap.Config.ARGB_8888, false);
        Bitmap icon = BitmapUtils.centerCropToSize(decoded, 4, 4);
        assertEquals(4, icon.getWidth());
        assertEquals(4, icon.getHeight());
        // The crop to size leaves the caller's bitmap alive.
        assertFalse(decoded.isRecycled());
    }

    @Test
    public void textIsDrawnOnACopyOfADecodedBitmap() {
        // An immutable input, so a canvas can't draw on it directly.
        Bitmap decoded = bitmap(30, 20, Color.RED).copy(Bitmap.Config.ARGB_8888, false);
        Bitmap drawn = BitmapUtils.drawText(decoded, "hi", 1, 1, 10, Color.BLUE, false);
        assertNotSame(decoded, drawn); // the input, unchanged, came back when the canvas refused it
        assertTrue(drawn.isMutable());
        assertEquals(30, drawn.getWidth());
        assertEquals(20, drawn.getHeight());
        assertFalse(decoded.isRecycled());
    }

    @Test
    public void mergeDrawsTheForegroundAtItsPlaceOnlyWhenItFits() {
        Bitmap bg = bitmap(4, 2, Color.RED);
        Bitmap fg = bitmap(2, 1, Color.GREEN);
        // The 2x1 foreground at (2,1) covers x 2 and 3 of row 1 only, fitting the 4x2 background
        // exactly.
        Bitmap merged = BitmapUtils.mergeBitmap(bg, fg, 2, 1, false);
        assertEquals(Color.GREEN, merged.getPixel(3, 1));
        assertEquals(Color.RED, merged.getPixel(1, 1));
        // Row 0 and the pixels left of x 2 keep the background colour.
        assertEquals(Color.RED, merged.getPixel(2, 0));

        // At x 3 the 2-wide foreground would reach x 4, past the 4-wide background, so null comes
        // back and bg is not recycled despite the true flag.
        assertNull(BitmapUtils.mergeBitmap(bg, fg, 3, 1, true));
        assertFalse(bg.isRecycled());
        // A null foreground also gives null.
        assertNull(BitmapUtils.mergeBitmap(bg, null, 0, 0, true));
    }

    @Test
    public void grayAndBytesKeepTheSizeAndRefuseBadInput() {
        Bitmap src = bitmap(5, 3, Color.RED);
        Bitmap gray = BitmapUtils.toGrayImage(src);
        // The grey copy is ARGB_4444 at the source's size, and the source is recycled.
        assertEquals(Bitmap.Config.ARGB_4444, gray.getConfig());
        assertEquals(5, gray.getWidth());
        assertEquals(3, gray.getHeight());
        assertTrue(src.isRecycled());

        assertNull(BitmapUtils.bitmapToByteArray(null, Bitmap.CompressFormat.PNG, 100));
        // A negative quality gives null rather than an exception.
        assertNull(BitmapUtils.bitmapToByteArray(gray, Bitmap.CompressFormat.JPEG, -5));
    }

    @Test
    public void savedFileIsReadBackAndNeverOverwritten() {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shots");
        String path = new File(dir, "s.png").getPath();
        Bitmap shot = bitmap(40, 20, Color.BLUE);
        // Saved with recycle true, so shot is consumed.
        BitmapUtils.saveBitmapToFile(shot, dir.getPath(), "s.png", true);
        assertTrue(shot.isRecycled());

        Bitmap other = bitmap(8, 8, Color.RED);
        // Same name again: the first file is kept and other is not recycled, so this write was
        // skipped.
        BitmapUtils.saveBitmapToFile(other, dir.getPath(), "s.png", true);
        assertFalse(other.isRecycled());
        Bitmap back = BitmapUtils.createBitmapFromFile(path);
        assertEquals(40, back.getWidth());
        // Reads back 40 wide and blue at the far corner, from the first save.
        assertEquals(Color.BLUE, back.getPixel(39, 19));
        // The test expects 20x10 from the 40x20 file: halving again would make the height 5, below
        // the 10 asked for.
        Bitmap covering = BitmapUtils.createBitmapFromFile(path, 10, 10);
        assertEquals(20, covering.getWidth());
        assertEquals(10, covering.getHeight());
    }
}
