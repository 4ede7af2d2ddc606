package app.talverix.adapter;

import android.graphics.Bitmap;

/** A picked image: its (resized) bitmap and the file it came from. */
public class CustomBitmap {
    public Bitmap mBitmap;
    public String filePath;
}
