// Stand-in for com.google.android.gms.vision.barcode.BarcodeDetector (Google Play services Mobile Vision, not
// served on Maven Central). Decodes the codes in a Frame's bitmap with ZXing (com.google.zxing:core, on the
// class path), limited to the formats asked for.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BarcodeDetector {
    private static final int[] FORMAT_BITS = {Barcode.CODE_128, Barcode.CODE_39, Barcode.CODE_93, Barcode.CODABAR,
            Barcode.DATA_MATRIX, Barcode.EAN_13, Barcode.EAN_8, Barcode.ITF, Barcode.QR_CODE, Barcode.UPC_A,
            Barcode.UPC_E, Barcode.PDF417, Barcode.AZTEC};
    private static final BarcodeFormat[] ZXING_FORMATS = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.PDF_417, BarcodeFormat.AZTEC};

    private final int formats;
    private boolean released;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    /** True while the detector can be used (the decoder needs no download here). */
    public boolean isOperational() {
        return !released;
    }

    public void release() {
        released = true;
    }

    /** The codes found in the frame's bitmap, keyed 0, 1, ... in the order found; empty when none. */
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        Bitmap bitmap = frame == null ? null : frame.getBitmap();
        if (bitmap == null || released) {
            return found;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> wanted = new ArrayList<>();
        for (int i = 0; i < FORMAT_BITS.length; i++) {
            if (formats == Barcode.ALL_FORMATS || (formats & FORMAT_BITS[i]) != 0) {
                wanted.add(ZXING_FORMATS[i]);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        MultiFormatReader reader = new MultiFormatReader();
        Set<String> seen = new HashSet<>();
        try {
            Result[] results = new GenericMultipleBarcodeReader(reader).decodeMultiple(image, hints);
            for (Result result : results) {
                if (result.getText() != null && seen.add(result.getText())) {
                    // The Barcode built here carries only a format and its text; the Play services
                    // detector also gives corner points and a bounding box.
                    found.append(found.size(), new Barcode(toFormat(result.getBarcodeFormat()), result.getText()));
                }
            }
        } catch (NotFoundException e) {
            // no code in the image: an empty answer
        }
        return found;
    }

    private static int toFormat(BarcodeFormat format) {
        for (int i = 0; i < ZXING_FORMATS.length; i++) {
            if (ZXING_FORMATS[i] == format) {
                return FORMAT_BITS[i];
            }
        }
        return Barcode.ALL_FORMATS;
    }

    public static class Builder {
        private int formats = Barcode.ALL_FORMATS;

        /**
         * The context is ignored in this stub, whereas the Play services builder uses it to create
         * its native detector.
         */
        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int format) {
            this.formats = format;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
