package com.torbeno.android.hotshop.utils;

/**
 * Checks of the payout account form: ID card number and bank card number.
 */
public class ValidUtil {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    /**
     * A mainland ID card number: 15 digits (old form), or 17 digits and a check character
     * (digit or X) that matches the weighted sum of the 17 digits (GB 11643).
     */
    public static boolean validIdCard(String no) {
        if (no == null) {
            return false;
        }
        no = no.trim().toUpperCase();
        if (no.matches("\\d{15}")) {
            return true;
        }
        if (!no.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECKS.charAt(sum % 11) == no.charAt(17);
    }

    /** A bank card number: 16 to 19 digits that pass the Luhn check. */
    public static boolean validBankCardNo(String no) {
        if (no == null || !no.trim().matches("\\d{16,19}")) {
            return false;
        }
        no = no.trim();
        int sum = 0;
        for (int i = no.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = no.charAt(i) - '0';
            if (k % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
