/*
 * Jackson-bound meter entry holding the sn string, meter_name, a MeterType, one double value and a
 * list of MeterValue entries; extra fields are dropped.
 */
package org.briritia.domometer.saures.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class MeterReading {

    public String sn;

    public String meter_name;

    public MeterType type;

    public double value;

    public List<MeterValue> vals;

}
