/*
 * Jackson-bound pair of a type string and a double value; unknown JSON properties are dropped.
 */
package org.briritia.domometer.saures.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class MeterValue {

    public String type;
    public double value;

}
