/*
 * Generic Jackson envelope with a status string, a typed payload and an error list, plus helpers
 * that test the status and the first error.
 */
package org.briritia.domometer.saures.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class ApiResponse<T> {

    public String status;
    public T data;
    public List<ApiError> errors;

    public final boolean hasErrors() {
        return errors.size() > 0;
    }

    public final boolean isFirstErrorNamed(final String name) {
        // Compares ignoring case; with an empty list the name is compared against null, which
        // gives false.
        return name.equalsIgnoreCase(errors.size() > 0 ? errors.get(0).name : null);
    }

    public final boolean isOk() {
        return "ok".equalsIgnoreCase(status);
    }


}
