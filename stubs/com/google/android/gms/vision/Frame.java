// Stand-in for com.google.android.gms.vision.Frame (Google Play services Mobile Vision, not served on Maven Central).
// Holds the bitmap that a detector reads; only the members the app calls.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
    private Bitmap bitmap;

    private Frame() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap image) {
            frame.bitmap = image;
            return this;
        }

        public Frame build() {
            if (frame.bitmap == null) {
                throw new IllegalStateException("Missing image data.  Call setBitmap() to specify the image");
            }
            return frame;
        }
    }
}
