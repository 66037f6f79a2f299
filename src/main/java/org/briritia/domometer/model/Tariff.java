/*
 * Holds a tariff as a base rate and discount plus two extra tiers of rate, limit and discount,
 * with a type and a limit type, and converts it to and from JSON. compareWith orders tariffs first
 * by type and then by the rates that type uses, and compareTo delegates to it so tariffs can be
 * sorted. variant is copied by the copy constructor but is not part of the JSON, so a JSON round
 * trip resets it to 0.
 */
package org.briritia.domometer.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Модель тарифа
 */
@SuppressWarnings({"unused", "WeakerAccess", "DefaultFileTemplate"})
public class Tariff implements Serializable, Comparable {
    private static final String TAG = Tariff.class.getSimpleName();

    public int tariffType;
    public int limitType;

    public double rate;
    public double discount;

    public double rate1;
    public double limit1;
    public double discount1;
    public double rate2;
    public double limit2;
    public double discount2;

    public int variant;

    /**
     * Конструктор
     */
    public Tariff() {
        this.tariffType = 0;
        this.limitType = 0;
        this.variant = 0;
    }

    /**
     * Конструктор
     *
     * @param original Исходный объект
     */
    public Tariff(Tariff original) {
        this.tariffType = original.tariffType;
        this.limitType = original.limitType;

        this.rate = original.rate;
        this.discount = original.discount;

        this.rate1 = original.rate1;
        this.limit1 = original.limit1;
        this.discount1 = original.discount1;

        this.rate2 = original.rate2;
        this.variant = original.variant;
        this.limit2 = original.limit2;
        this.discount2 = original.discount2;
    }

    /**
     * Создать тариф по умолчанию (фиксированный тариф)
     *
     * @return Тариф по умолчанию
     */
    public static Tariff createDefault() {
        // Gives the same state as new Tariff(); the explicit zeros restate the defaults.
        Tariff tariff = new Tariff();
        tariff.rate = 0;
        tariff.tariffType = 0;
        tariff.discount = 0;
        return tariff;
    }

    /**
     * Создать объект по строке JSON
     *
     * @param json Строка JSON
     * @return Тариф
     */
    public static Tariff fromJson(String json) {
        try {
            // Invalid JSON text gives a default tariff rather than an exception.
            return fromJson(new JSONObject(json));
        } catch (Exception e) {
            new StringBuilder("Unable to parse JSON: ").append(e);
            return new Tariff();
        }
    }

    /**
     * Создать объект по объекту JSON
     *
     * @param object Объект JSON
     * @return Тариф
     */
    public static Tariff fromJson(JSONObject object) {
        Tariff tariff = new Tariff();
        try {
            // getDouble and getInt throw on a missing or non-numeric key, so fields before the
            // failing key keep parsed values and the rest keep defaults; limitType uses optInt and
            // becomes 0 when absent.
            tariff.rate = object.getDouble("rate");
            tariff.discount = object.getDouble("discount");
            tariff.limit1 = object.getDouble("limit1");
            tariff.limit2 = object.getDouble("limit2");
            tariff.rate1 = object.getDouble("rate1");
            tariff.rate2 = object.getDouble("rate2");
            tariff.discount1 = object.getDouble("discount1");
            tariff.discount2 = object.getDouble("discount2");
            tariff.tariffType = object.getInt("tariffType");
            tariff.limitType = object.optInt("limitType");
        } catch (Exception e) {
            new StringBuilder("Unable to parse JSON: ").append(e);
        }
        return tariff;
    }

    /**
     * Сравнить тариф с другим
     *
     * @param other Тариф для сравнения
     * @return -1 - текущий тариф меньше; 1 - текущий тариф больше; 0 - одинаковые тарифы
     */
    public final int compareWith(Tariff other) {
        if (this == other) {
            return 0;
        }

        // A lower type returns 1, so an ascending sort puts higher types first: a type 1 tariff
        // comes before a type 0 one.
        if (this.tariffType < other.tariffType) {
            return 1;
        } else if (this.tariffType > other.tariffType) {
            return -1;
        } else {
            // The types are equal here, so this is simply the shared type; a negative type skips
            // all rate checks and gives 0.
            int tariffType = Math.min(this.tariffType, other.tariffType);
            // Type 0 compares only rate, type 1 adds rate1, and type 2 or higher adds rate2, each
            // checked only when the earlier rates tie; for two type 1 tariffs with equal rate,
            // rate1 3.5 against 4.0 gives -1.
            if (tariffType >= 0) {
                if (rate < other.rate) {
                    return -1;
                } else if (rate > other.rate) {
                    return 1;
                }
            }

            if (tariffType > 0) {
                if (rate1 < other.rate1) {
                    return -1;
                } else if (rate1 > other.rate1) {
                    return 1;
                }
            }

            if (tariffType >= 2) {
                if (rate2 < other.rate2) {
                    return -1;
                } else if (rate2 > other.rate2) {
                    return 1;
                }
            }
            // Discounts and limits never affect the result, so tariffs that differ only there
            // compare equal.
            return 0;
        }
    }

    /**
     * Создать объект JSON на основе данных тарифа
     *
     * @return Объект JSON
     */
    public final JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // put throws on NaN or infinite doubles; the catch then returns the object filled only
            // up to that key.
            object.put("rate", rate);
            object.put("discount", discount);
            object.put("limit1", limit1);
            object.put("limit2", limit2);
            object.put("rate1", rate1);
            object.put("rate2", rate2);
            object.put("discount1", discount1);
            object.put("discount2", discount2);
            object.put("tariffType", tariffType);
            object.put("limitType", limitType);
        } catch (Exception e) {
            new StringBuilder("Unable to create JSON: ").append(e);
        }
        return object;
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException for anything that is not a Tariff, and a null argument fails
        // inside compareWith.
        return compareWith((Tariff) o);
    }
}
