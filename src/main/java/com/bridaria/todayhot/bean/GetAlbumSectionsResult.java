/*
 * Holds the list of Album objects returned as sections, reached through a plain getter and setter.
 */
package com.bridaria.todayhot.bean;

import java.util.List;

public class GetAlbumSectionsResult {

    public List<Album> getSections() {
        return sections;
    }

    public void setSections(List<Album> sections) {
        this.sections = sections;
    }

    List<Album> sections;

}
