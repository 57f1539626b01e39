/*
 * Round-trips QRrw's output. One test reads the generated bitmap back with ZXing's QRCodeReader,
 * and the other saves it with saveToInternalStorage and reloads QR.bmp from the folder that call
 * returns.
 */
package com.allevo.ecnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QRrwTest {

    @Test
    public void generatedBitmapDecodesToTheEncodedText() throws Exception {
        // The Arabic text checks that non-ASCII characters survive encoding.
        String text = "{\"name\":\"اللقب\"}";
        Bitmap bitmap = new QRrw().generateQRCode(text);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // RGBLuminanceSource takes ARGB ints row by row, which is what getPixels fills when the
        // stride equals the width.
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        assertEquals(text, read);
    }

    @Test
    public void savedBitmapReadsBack() {
        Bitmap bitmap = new QRrw().generateQRCode("saved");
        String folder = new QRrw().saveToInternalStorage(bitmap, "qr/saved");
        Bitmap read = BitmapFactory.decodeFile(new File(folder, "QR.bmp").getPath());
        // sameAs compares size, config and every pixel, so the file has to decode to an identical
        // bitmap.
        assertTrue(bitmap.sameAs(read));
    }
}
