/*
 * The constructor runs all checks once and stores the first failing step's code; isCorrect and
 * getErrMsg only read that stored code.
 */
package com.sytavel.hzcommon.utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Checks an 18-digit resident ID number: length and digits, region, birth date, check digit.
 */
public class IdCardUtil {
    /**
     * One weight for each of the first 17 digits, used in the check-digit sum.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11 to give the expected last character.
     */
    private static final String CHECK_CODES = "10X98765432";
    private static final List<String> REGIONS = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
            "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
    /**
     * Indexed by the result code; index 0, a valid number, has an empty message.
     */
    private static final String[] ERRORS = {"", "身份证号码应为18位", "身份证号码格式错误", "身份证号码地区编码错误",
            "身份证号码出生日期错误", "身份证号码校验位错误"};

    private final int code;

    public IdCardUtil(String idCard) {
        // Null becomes "" and so fails as code 1; upper-casing lets a final lowercase x pass.
        code = check(idCard == null ? "" : idCard.toUpperCase());
    }

    private static int check(String id) {
        if (id.length() != 18) {
            return 1;
        }
        // Only the last character may be X; the first 17 must be ASCII digits.
        if (!id.matches("\\d{17}[\\dX]")) {
            return 2;
        }
        // The first two digits must be one of the listed region codes.
        if (!REGIONS.contains(id.substring(0, 2))) {
            return 3;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            // Strict parsing makes characters 7 to 14, read as yyyyMMdd, reject impossible dates
            // such as a 30th of February.
            format.setLenient(false);
            Date birth = format.parse(id.substring(6, 14));
            // Birth dates in the future or with a year before 1900 also fail as code 4.
            if (birth.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900) {
                return 4;
            }
        } catch (Exception e) {
            return 4;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // A weighted sum of 167 gives 167 % 11 = 2, so the last character must be
        // CHECK_CODES.charAt(2), which is 'X'.
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17) ? 0 : 5;
    }

    /**
     * 0 for a valid number, else the fault: 1 length, 2 not digits, 3 region, 4 birth date, 5 check digit.
     */
    public int isCorrect() {
        return code;
    }

    public String getErrMsg() {
        return ERRORS[code];
    }
}
