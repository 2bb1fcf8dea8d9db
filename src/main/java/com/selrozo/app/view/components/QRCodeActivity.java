/*
 * Lets the user pick an image with the system content picker and decodes a QR code from its pixels
 * on the main thread. Decoding opens the stream, builds a bitmap and passes its ARGB pixels to
 * zxing. Success sets the result and closes the screen. Any failure along the way, from opening to
 * decoding, ends in the same "no code found" toast and keeps the screen open.
 */
package com.selrozo.app.view.components;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.utils.Utils;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR scan: the user picks an image holding a QR code, which is decoded with zxing. The text goes
 * back with result code 998 under "qRCodeRes".
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The calling screen tells a scan result from other results by this code.
     */
    private static final int RESULT_CODE = 998;
    private ActivityResultLauncher<String> pickImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_activity);

        View topBar = findViewById(R.id.top_bar);
        TextView topBarName = topBar.findViewById(R.id.tob_bar_name);
        topBarName.setText(R.string.qrcode_title);
        ImageView topBarBackBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        topBarBackBtn.setOnClickListener(this);
        findViewById(R.id.pick_image).setOnClickListener(this);

        // ACTION_GET_CONTENT for an image
        pickImage = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri != null) {
                decode(uri);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.pick_image:
                pickImage.launch("image/*");
                break;
            default:
                break;
        }
    }

    private void decode(Uri uri) {
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            // A file that is not an image gives a null bitmap; the getWidth call then throws, and
            // the catch below shows the toast.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel, so memory grows with the image size: a 4000×3000 photo needs 48
            // MB here.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // TRY_HARDER spends more time searching, which helps with photos where the code is
            // small or skewed.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            // Throws NotFoundException when the image holds no readable code, which also ends in
            // the toast.
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            Intent intent = new Intent();
            intent.putExtra("qRCodeRes", result.getText());
            // The result must be set before finish so that the caller receives it.
            setResult(RESULT_CODE, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.toastShow(this, "未识别到二维码");
        }
    }
}
