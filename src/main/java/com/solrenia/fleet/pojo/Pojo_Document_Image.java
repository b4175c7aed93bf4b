/*
 * Mutable pair of strings, a document title and an image path, both starting empty and each set
 * through its own setter.
 */
package com.solrenia.fleet.pojo;

/**
 * A document's title and its image path.
 */
public class Pojo_Document_Image {
    private String document = "";
    private String image = "";

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
