/*
 * Holds a version name and a package name, set once in the constructor. The class has no setters,
 * and a null passed in is returned as null.
 */
package com.solrenia.core.pojo;

/**
 * Version name and package name of the installed app.
 */
public class Pojo_App_Information {
    private String version_name;
    private String package_name;

    public Pojo_App_Information(String version_name, String package_name) {
        this.version_name = version_name;
        this.package_name = package_name;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getPackage_name() {
        return package_name;
    }
}
