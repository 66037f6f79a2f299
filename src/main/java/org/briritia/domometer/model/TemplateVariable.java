package org.briritia.domometer.model;

import org.json.JSONObject;

/**
 * Модель переменной шаблона платежа
 */
@SuppressWarnings({"ConstantConditions", "unused"})
public class TemplateVariable implements java.io.Serializable {
    private static final String TAG = org.briritia.domometer.model.TemplateVariable.class.getSimpleName();

    public String name;
    public String description;
    public String value;

    /**
     * Конструктор
     */
    private TemplateVariable() {
    }

    /**
     * Конструктор
     *
     * @param name        Имя переменной
     * @param description Описание переменной
     * @param value       Значение переменной
     */
    public TemplateVariable(String name, String description, String value) {
        this.name = String.format("{%s}", name);
        this.description = description;
        this.value = value;
    }

    /**
     * Создать переменную по строке JSON
     *
     * @param json Строка JSON
     * @return Переменная шаблона
     */
    public static org.briritia.domometer.model.TemplateVariable fromJson(String json) {
        org.briritia.domometer.model.TemplateVariable variable = new org.briritia.domometer.model.TemplateVariable();
        try {
            JSONObject object = new JSONObject(json);
            variable.name = object.optString("name", "");
            variable.description = object.optString("description", "");
            variable.value = object.optString("value", "");
        } catch (Exception e) {
            new StringBuilder("Unable to parse JSON: ").append(e);
        }
        return variable;
    }

    /**
     * Получить в виде строки JSON
     *
     * @return Строка JSON
     */
    public final String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("name", name);
            object.put("description", description);
            object.put("value", value);

            return object.toString();
        } catch (Exception e) {
            new StringBuilder("Unable to create JSON: ").append(e);
            return "";
        }
    }
}
