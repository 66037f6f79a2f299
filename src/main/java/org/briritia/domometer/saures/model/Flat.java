/*
 * Jackson-bound record of one flat: numeric id, number, house, personal_account and an enable
 * flag; unknown fields are ignored.
 */
package org.briritia.domometer.saures.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Flat {

    public long id;
    public String number;
    public String house;
    public String personal_account;
    public boolean enable;
}
