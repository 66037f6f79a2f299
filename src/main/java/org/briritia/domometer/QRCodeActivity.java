/*
 * Encodes a text from the intent as a QR code bitmap and shows it. start puts the text in the
 * "extra-text" extra, and onCreate passes it to encode; if ZXing cannot encode it, onCreate shows
 * an error toast and closes. encode asks QRCodeWriter for a SIZE by SIZE bit matrix using UTF-8
 * and a narrow margin, then copies it into an ARGB bitmap pixel by pixel.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

import org.briritia.domometer.controls.SquareImageView;
import org.briritia.domometer.dialog.Toaster;

/**
 * Shows a payment text as a square QR code image, for a bank app to scan.
 */
public class QRCodeActivity extends AppCompatActivity {
    /**
     * Requested width and height, in pixels, of the bit matrix and therefore of the bitmap.
     */
    private static final int SIZE = 600;

    protected SquareImageView imgQRCode;

    public static void start(Context context, String text) {
        Intent intent = new Intent(context, QRCodeActivity.class);
        intent.putExtra("extra-text", text);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        ButterKnife.bind(this);

        try {
            imgQRCode.setImageBitmap(encode(getIntent().getStringExtra("extra-text")));
        } catch (WriterException e) {
            Toaster.show(this, R.string.error);
            // Closes the screen after the toast, so no empty image is left on display.
            finish();
        }
    }

    /**
     * The text is encoded as UTF-8, as the "2" in its ST00012 tag says.
     */
    static Bitmap encode(String text) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of 2 modules around the code, narrower than the ZXing default of 4.
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        // Reads the matrix size back from the matrix rather than assuming SIZE.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row, so (x, y) sits at y * width + x, matching the
                // stride of width given to setPixels; a 600 by 600 matrix fills 360,000 ints.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
