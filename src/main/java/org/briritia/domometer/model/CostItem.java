/*
 * Pairs a utility service name with its cost; the copy constructor copies both fields into a new
 * instance.
 */
package org.briritia.domometer.model;

import java.io.Serializable;

/**
 * Модель коммунальной услуги
 */
@SuppressWarnings("unused")
public final class CostItem implements Serializable {
    public String name;
    public double cost;

    /**
     * Конструктор
     */
    public CostItem() {
    }

    /**
     * Конструктор
     *
     * @param original Исходный объект
     */
    public CostItem(CostItem original) {
        this.name = original.name;
        this.cost = original.cost;
    }
}
