/*
 * Groups three independent lists: comic sections, recommended sections, and events kept under the
 * name activities. Each list has its own getter and setter, which hand the same reference in and
 * out without copying it or checking it for null.
 */
package com.bridaria.todayhot.bean;

import java.util.List;

public class SectionList {

    public List<ComicsSection> getSections() {
        return sections;
    }

    public void setSections(List<ComicsSection> sections) {
        this.sections = sections;
    }

    List<ComicsSection> sections;

    public List<RecommendedSection> getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(List<RecommendedSection> recommendations) {
        this.recommendations = recommendations;
    }

    List<RecommendedSection> recommendations;

    public List<Event> getActivities() {
        return activities;
    }

    public void setActivities(List<Event> activities) {
        this.activities = activities;
    }

    List<Event> activities;

}
