/*
 * Lists the ways a utility charge can be calculated, each with a fixed integer code.
 */
package org.briritia.domometer.model;

/**
 * Типы расчета коммунальной услуги
 */
public enum CalculationType {
    NORMATIVE_MONTH(0),
    NORMATIVE_DAY(1),
    SQUARE(2),
    VARIABLE_DIFFERENCE(3),
    CONSTANT_SUM(4),
    VARIABLE_SUM(5),
    DEPENDENT(6),
    RESIDENTS_COUNT(7),
    DAYS_COUNT(8),
    READING(9),
    FORMULA(10);

    /**
     * Each code equals the constant's declaration position, 0 through 10.
     */
    public final int code;

    CalculationType(int code) {
        this.code = code;
    }
}
