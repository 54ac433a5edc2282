/*
 * OtpValidator.isValidCode must accept exactly six ASCII digits, a leading zero included, and
 * refuse five or seven digits, a letter, or digits from another script.
 */
package ir.sysara.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OtpValidatorTest {

    @Test
    public void acceptsExactlySixDigits() {
        assertTrue(OtpValidator.isValidCode("012345"));
        assertFalse(OtpValidator.isValidCode("12345"));
        assertFalse(OtpValidator.isValidCode("1234567"));
        assertFalse(OtpValidator.isValidCode("12a456"));
        assertFalse(OtpValidator.isValidCode("۱۲۳۴۵۶"));
    }
}
