package com.solrenia.core.base;

/**
 * Base of the response models. Values the app parses as Object come back from Gson as Double, so
 * a whole number can arrive as "5.0"; replaceDotZero gives it back as "5". The convertTo* helpers
 * read a text value as a number and give 0 when it is empty or not a number.
 */
public class CoreBaseResponse {

    protected String replaceDotZero(String value) {
        if (value != null && value.endsWith(".0")) {
            return value.substring(0, value.length() - 2);
        }
        return value;
    }

    protected int convertToInteger(String value) {
        try {
            return Integer.parseInt(replaceDotZero(value).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    protected Long convertToLong(String value) {
        try {
            return Long.parseLong(replaceDotZero(value).trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    protected float convertToFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0f;
        }
    }
}
