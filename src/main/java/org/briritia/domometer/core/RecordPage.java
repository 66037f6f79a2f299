/*
 * Serializable page of Resource records with offset, limit and a hasMore flag that starts true.
 */
package org.briritia.domometer.core;

import java.io.Serializable;
import java.util.List;

import org.briritia.domometer.model.Resource;

public final class RecordPage implements Serializable {
    public List<Resource> records = null;
    public int offset = 0;
    public int limit = 0;
    public boolean hasMore = true;
}
