package org.briritia.domometer.model;

import java.io.Serializable;

/**
 * Модель сущности с именем
 */
@SuppressWarnings("unused")
public class NamedEntity implements Serializable {
    public String label;
}
