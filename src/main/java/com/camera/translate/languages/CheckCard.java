package com.camera.translate.languages;

/**
 * Recognizes the codes printed on phone top-up cards. D stands for a digit; where a format
 * shows a gap, the digits may be parted by spaces or by a dash (with or without spaces), and a
 * "?" after a gap means the gap may be missing. A code printed over two lines is checked half
 * by half; OcrGraphic joins the halves with a space and checks the whole.
 */
public class CheckCard {

    // One or more spaces, or a dash with optional spaces around it
    private static final String SEP = "(?: +| *- *)";

    // Viettel 15 digits, first line: DDDD ?DDDD (8 digits)
    public boolean isViettel(String s) {
        return s.matches("\\d{4}" + SEP + "?\\d{4}");
    }

    // Viettel 15 digits, second line: DDDD ?DDD (7 digits)
    public boolean isViettel2(String s) {
        return s.matches("\\d{4}" + SEP + "?\\d{3}");
    }

    // Viettel 15 digits, whole: DDDD ?DDDD ?DDDD ?DDD, on one line or joined from its two lines
    public boolean isNumTotalViettel(String s) {
        return s.matches("\\d{4}" + SEP + "?\\d{4}" + SEP + "?\\d{4}" + SEP + "?\\d{3}");
    }

    // Viettel new 13 digits, first line: DDD ?DDD (6 digits)
    public boolean isViettel13Moi(String s) {
        return s.matches("\\d{3}" + SEP + "?\\d{3}");
    }

    // Viettel new 13 digits, second line: DDD ?DDDD (7 digits)
    public boolean isViettel213Moi(String s) {
        return s.matches("\\d{3}" + SEP + "?\\d{4}");
    }

    // Viettel new 13 digits joined from its two lines: DDD ?DDD DDD ?DDDD (the gap between
    // the halves is always there)
    public boolean isNumTotalViettel13Moi(String s) {
        return s.matches("\\d{3}" + SEP + "?\\d{3}" + SEP + "\\d{3}" + SEP + "?\\d{4}");
    }

    // Viettel 13 digits on one line: DDD ?DDD ?DDD ?DDDD
    public boolean isNumTotalViettel13(String s) {
        return s.matches("\\d{3}" + SEP + "?\\d{3}" + SEP + "?\\d{3}" + SEP + "?\\d{4}");
    }

    // Vinaphone 12 digits: DDD DDD DDD DDD (groups of three, gaps required)
    public boolean isVinaphone12(String s) {
        return s.matches("\\d{3}" + SEP + "\\d{3}" + SEP + "\\d{3}" + SEP + "\\d{3}");
    }

    // Vinaphone 14 digits: DDDD ?DDDD ?DDDD ?DD
    public boolean isVinaphone(String s) {
        return s.matches("\\d{4}" + SEP + "?\\d{4}" + SEP + "?\\d{4}" + SEP + "?\\d{2}");
    }

    // Mobifone 12 digits: DDDD ?DDDD ?DDDD (groups of four, or unbroken)
    public boolean isMobifone(String s) {
        return s.matches("\\d{4}" + SEP + "?\\d{4}" + SEP + "?\\d{4}");
    }
}
