/*
 * Wrapper for a JSON list of flats; the list starts empty, so an absent property leaves an empty
 * list rather than null.
 */
package org.briritia.domometer.saures.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class FlatList {

    public List<Flat> flats = new ArrayList<>();
}
