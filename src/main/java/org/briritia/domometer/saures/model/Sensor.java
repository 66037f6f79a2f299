/*
 * Jackson-bound sensor entry with request_dt and readout_dt strings and its meter readings; the
 * list defaults to empty when the property is absent.
 */
package org.briritia.domometer.saures.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Sensor {

    public String request_dt;
    public String readout_dt;
    public List<MeterReading> meters = new ArrayList<>();
}
