/*
 * Accepts a code only when the whole string is exactly six digits 0 to 9.
 */
package ir.sysara.validation;

public class OtpValidator {

	public static boolean isValidCode(String code) {
		return code.matches("[0-9]{6}");
	}
}
