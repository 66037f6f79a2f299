/*
 * Jackson-bound meter type that pairs an integer number with a name; unknown fields are ignored.
 */
package org.briritia.domometer.saures.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class MeterType {

    public int number;
    public String name;
}
