// Stand-in for the image cropping library's crop screen: crops the centre of the source image to
// the requested aspect ratio at once (no editing UI), scales it down into the maximum size,
// writes it as JPEG to the destination and returns RESULT_OK, or RESULT_ERROR with the cause.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap cropped = crop(request);
            OutputStream out = "file".equals(output.getScheme())
                    ? new FileOutputStream(new File(output.getPath()))
                    : getContentResolver().openOutputStream(output);
            try {
                // Always JPEG at quality 90, ignoring the request's compression options, which
                // uCrop applies.
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            // uCrop also returns the crop's aspect ratio and size; this stub returns only the URI.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private Bitmap crop(Intent request) throws IOException {
        Uri input = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        InputStream in = "file".equals(input.getScheme())
                ? new FileInputStream(new File(input.getPath()))
                : getContentResolver().openInputStream(input);
        Bitmap source;
        try {
            source = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (source == null) {
            throw new IOException("not an image: " + input);
        }
        int w = source.getWidth(), h = source.getHeight();
        float ax = request.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0), ay = request.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0);
        if (ax > 0 && ay > 0) {
            if (w * ay > h * ax) {
                w = Math.round(h * ax / ay);
            } else {
                h = Math.round(w * ay / ax);
            }
        }
        Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        int maxW = request.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0), maxH = request.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0);
        if (maxW > 0 && maxH > 0 && (w > maxW || h > maxH)) {
            float scale = Math.min((float) maxW / w, (float) maxH / h);
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        }
        return result;
    }
}
