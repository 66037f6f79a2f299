/*
 * Jackson-bound session data: the sid string and an integer role, with unknown properties ignored.
 */
package org.briritia.domometer.saures.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class UserSession {

    public String sid;
    public int role;
}
