/*
 * Checks GstinValidator by example: withCheckDigit appends one mod-36 check character to a body,
 * and isValidGstin must reject strings that break one rule each (wrong check character, wrong 14th
 * character, bad state code, wrong length) while accepting the intact one.
 */
package com.fentador.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GstinValidatorTest {

    @Test
    public void checkDigitIsMod36WithEveryOtherCharacterFromTheRightDoubled() {
        assertEquals("AG", GstinValidator.withCheckDigit("A"));
        // 1 doubled is 2, 2 taken once: (36 - 4) % 36 = 32, "W"
        assertEquals("21W", GstinValidator.withCheckDigit("21"));
        // Z (35) doubled is 70, folded to 1 + 34 = 35: (36 - 35) % 36 = 1
        assertEquals("Z1", GstinValidator.withCheckDigit("Z"));
    }

    @Test
    public void acceptsOnlyAWellFormedGstinWithItsCheckDigit() {
        String body = "27AAPFU0939F1Z";
        String valid = GstinValidator.withCheckDigit(body);
        assertTrue(GstinValidator.isValidGstin(valid));
        // Whichever of 0 or 1 the real check character is, the other one is used, so body + wrong
        // differs from valid only in its last place.
        char wrong = valid.charAt(14) == '0' ? '1' : '0';
        assertFalse(GstinValidator.isValidGstin(body + wrong));
        // the 14th character must be Z, and the state code two digits
        assertFalse(GstinValidator.isValidGstin(GstinValidator.withCheckDigit("27AAPFU0939F1Y")));
        assertFalse(GstinValidator.isValidGstin(GstinValidator.withCheckDigit("2AAAPFU0939F1Z")));
        // Dropping the first character makes the string one character short and shifts every field
        // left, so it must fail whatever its check character is.
        assertFalse(GstinValidator.isValidGstin(valid.substring(1)));
    }

    @Test
    public void aValidGstinWithASpaceAfterItIsAccepted() {
        assertTrue(GstinValidator.isValidGstin(GstinValidator.withCheckDigit("27AAPFU0939F1Z") + " "));
    }
}
