/*
 * Jackson-bound error entry with a name and a message; unknown JSON properties are skipped.
 */
package org.briritia.domometer.saures.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class ApiError {

    public String name;
    public String msg;
}
