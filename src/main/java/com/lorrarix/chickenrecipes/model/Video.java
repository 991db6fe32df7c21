/*
 * Holds one video record in five public string fields. It is Serializable so it can travel as an
 * Intent extra, and toString prints every field.
 */
package com.lorrarix.chickenrecipes.model;

import java.io.Serializable;

public class Video implements Serializable{
    public String id, link,title,category,share;


    public Video(String id, String link, String title, String category, String share) {
        this.id =id;
        this.link = link;
        this.title = title;
        this.category=category;
        this.share=share;

    }

    @Override
    public String toString() {
        return "Video{" +
                "id='" + id + '\'' +
                ", link='" + link + '\'' +
                ", title='" + title + '\'' +
                ", category='" + category + '\'' +
                ", share='" + share + '\'' +
                '}';
    }
}
