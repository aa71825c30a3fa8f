/*
 * Holds the movie channel's banner data as one Slide whose list of NewItem rows are the slides.
 * The holders only store what they are given and do no checks.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * The movie channel: its banner slides.
 */
public class MovieListEntity {
    private Slide slide;

    public Slide getSlide() {
        return slide;
    }

    public void setSlide(Slide slide) {
        this.slide = slide;
    }

    public static class Slide {
        private List<NewItem> lists;

        public List<NewItem> getLists() {
            return lists;
        }

        public void setLists(List<NewItem> lists) {
            this.lists = lists;
        }

        @Override
        public String toString() {
            // A null list prints as "lists=null". Items print through NewItem's inherited
            // Object.toString, since NewItem has no toString of its own.
            return "Slide{lists=" + lists + "}";
        }
    }
}
