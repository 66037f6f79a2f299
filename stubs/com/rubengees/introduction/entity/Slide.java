// Stand-in for com.rubengees.introduction (intro slides library, not served by any registry):
// one slide: a view made by its CustomViewBuilder on a background colour.
package com.rubengees.introduction.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class Slide implements Parcelable {

    /**
     * Builds the view of a slide inside the introduction screen.
     */
    public interface CustomViewBuilder {
        View buildView(LayoutInflater inflater, ViewGroup parent);
    }

    /**
     * A view builder cannot be written to a parcel, so a parcelled slide carries a key into this
     * table of the process's slides.
     */
    private static final Map<Integer, Slide> PARCELLED = new HashMap<>();
    private static int nextKey = 1;

    private CustomViewBuilder customViewBuilder;
    private Integer colorResource;

    public Slide() {
    }

    public Slide withCustomViewBuilder(CustomViewBuilder customViewBuilder) {
        this.customViewBuilder = customViewBuilder;
        return this;
    }

    public Slide withColorResource(int colorResource) {
        this.colorResource = colorResource;
        return this;
    }

    public CustomViewBuilder getCustomViewBuilder() {
        return customViewBuilder;
    }

    /**
     * Null when no colour was given.
     */
    public Integer getColorResource() {
        return colorResource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int key;
        synchronized (PARCELLED) {
            key = nextKey++;
            PARCELLED.put(key, this);
        }
        dest.writeInt(key);
    }

    public static final Creator<Slide> CREATOR = new Creator<Slide>() {
        @Override
        public Slide createFromParcel(Parcel source) {
            int key = source.readInt();
            synchronized (PARCELLED) {
                Slide slide = PARCELLED.get(key);
                return slide != null ? slide : new Slide();
            }
        }

        @Override
        public Slide[] newArray(int size) {
            return new Slide[size];
        }
    };
}
