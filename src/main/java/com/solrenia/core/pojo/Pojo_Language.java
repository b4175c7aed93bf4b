package com.solrenia.core.pojo;

/**
 * A language the app offers: its code and the name shown in the spinner.
 */
public class Pojo_Language {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }
}
