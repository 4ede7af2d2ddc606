/*
 * Small static helpers: bitmap resizing that keeps the aspect ratio, and checks on the trimmed
 * text of EditText fields.
 */
package app.talverix.utils;

import android.graphics.Bitmap;
import android.util.Patterns;
import android.widget.EditText;

public class Const {

    /** Scales so the longer side is maxSize, keeping the aspect ratio. */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        float ratio = (float) width / (float) height;
        // Example: 4000x3000 with maxSize 1000 gives a ratio of 1.33 and a result of 1000x750.
        // 3000x4000 takes the else branch and gives 750x1000, and a square image also takes that
        // branch. Images smaller than maxSize are enlarged.
        if (ratio > 1) {
            width = maxSize;
            height = Math.max(1, Math.round(maxSize / ratio));
        } else {
            height = maxSize;
            width = Math.max(1, Math.round(maxSize * ratio));
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public static boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    public static boolean isValidEmail(EditText editText) {
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }
}
