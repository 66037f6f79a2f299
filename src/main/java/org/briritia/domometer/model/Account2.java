/*
 * Plain serializable account record with public mutable fields, no behavior, no validation and no
 * JSON conversion.
 */
package org.briritia.domometer.model;

import java.io.Serializable;

public final class Account2 implements Serializable {
    public long accountId;
    public String number;
    public String owner;
    public String address;
    public String comment;
    public int status;
    public long updatedAt;
    public boolean archived;
}
