package com.fentador.contactpicker;

import android.graphics.Color;

import java.util.Random;

/**
 * The colours given to contacts without a photo (the circle behind their initial). Each call picks
 * one of the palette at random.
 */
public final class ContactColors {

    private static final int[] COLORS = {
            Color.parseColor("#E57373"), Color.parseColor("#F06292"), Color.parseColor("#BA68C8"),
            Color.parseColor("#9575CD"), Color.parseColor("#7986CB"), Color.parseColor("#64B5F6"),
            Color.parseColor("#4FC3F7"), Color.parseColor("#4DD0E1"), Color.parseColor("#4DB6AC"),
            Color.parseColor("#81C784"), Color.parseColor("#AED581"), Color.parseColor("#FF8A65"),
            Color.parseColor("#A1887F"), Color.parseColor("#90A4AE")
    };

    private static final Random RANDOM = new Random();

    private ContactColors() {
    }

    public static int pickColor() {
        return COLORS[RANDOM.nextInt(COLORS.length)];
    }
}
