/*
 * Wrapper for a JSON list of Sensor entries, initialised empty so that an absent property yields
 * no sensors.
 */
package org.briritia.domometer.saures.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class SensorList {

    public List<Sensor> sensors = new ArrayList<>();
}
