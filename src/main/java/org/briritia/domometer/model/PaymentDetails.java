/*
 * Holds payee and bank requisites plus the payer's name, and fills them either from stored JSON or
 * from payment QR-code text. parse accepts only text starting with ST0001, runs it through
 * decodeText to pick a character set, then splits it into key=value pairs and maps
 * case-insensitive keys onto the fields. toJson and fromJson use the same short JSON key names,
 * which differ from the field names, so both must change together. isBasicEmpty and isFullyEmpty
 * test how much is filled, and toString gives a short summary line.
 */
package org.briritia.domometer.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

/**
 * Данные для оплаты счета
 */
@SuppressWarnings("unused")
public class PaymentDetails implements Serializable {
    private static final String TAG = PaymentDetails.class.getSimpleName();

    public String bankName;
    public String bic;
    public String kpp;
    public String payeeName;
    public String payeeInn;
    public String personalAccount;
    public String correspondentAccount;
    public String accountNumber;

    public String firstName;
    public String middleName;
    public String lastName;

    /**
     * Конструктор
     */
    public PaymentDetails() {
    }

    /**
     * Конструктор
     *
     * @param original Исходный объект потребителя
     */
    public PaymentDetails(PaymentDetails original) {
        this.payeeName = original.payeeName;
        this.personalAccount = original.personalAccount;
        this.bankName = original.bankName;
        this.bic = original.bic;
        this.correspondentAccount = original.correspondentAccount;
        this.payeeInn = original.payeeInn;
        this.kpp = original.kpp;
        this.accountNumber = original.accountNumber;
        this.lastName = original.lastName;
        this.firstName = original.firstName;
        this.middleName = original.middleName;
    }

    /**
     * Создать данные для расчетов по строке JSON
     *
     * @param json Строка JSON
     * @return Данные для расчетов
     */
    public static PaymentDetails fromJson(String json) {
        PaymentDetails details = new PaymentDetails();
        try {
            JSONObject object = new JSONObject(json);
            // optString returns an empty string for a missing key, so after a successful parse no
            // field is null; if the JSON itself is invalid, all fields stay null.
            details.payeeName = object.optString("payeeName");
            details.personalAccount = object.optString("personalAcc");
            details.bankName = object.optString("bankName");
            details.bic = object.optString("bic");
            details.correspondentAccount = object.optString("correspAcc");
            details.payeeInn = object.optString("payeeINN");
            details.kpp = object.optString("KPP");
            // The JSON key "persAcc" feeds accountNumber, while "personalAcc" feeds
            // personalAccount; keep toJson in step.
            details.accountNumber = object.optString("persAcc");

            details.lastName = object.optString("lastName");
            details.firstName = object.optString("firstName");
            details.middleName = object.optString("middleName");
        } catch (Exception e) {
            new StringBuilder("Unable to parse JSON: ").append(e);
        }
        return details;
    }

    /**
     * Распарсить данные для перевода по QR-коду
     *
     * @param value Строка QR-кода
     * @return Данные для перевода
     */
    public static PaymentDetails parse(String value) {
        try {
            if (value.startsWith("ST0001")) {
                String decodedText = decodeText(value);
                // The separator is whatever character sits at index 7 of the decoded text. For
                // example, "ST00012|Name=Water|PersonalAcc=123" splits on '|' into three pieces,
                // and the first has no '=' and is skipped below; text shorter than eight
                // characters throws, and the method returns null.
                String[] values = decodedText.split(Pattern.quote(decodedText.substring(7, 8)));

                PaymentDetails details = new PaymentDetails();
                for (String str : values) {
                    int pos = str.indexOf("=");
                    // Skips pieces with no '=' or with '=' first, so an empty key is never stored.
                    if (pos <= 0) continue;
                    String key = str.substring(0, pos);
                    // Only the first '=' splits, so "Name=A=B" gives the value "A=B".
                    String val = str.substring(pos + 1);

                    new StringBuilder("key = ").append(key).append("; value = ").append(val);

                    // Keys match in lower case, so "PayeeINN" and "payeeinn" both reach payeeInn;
                    // "name" and "payeename" both set payeeName with the later one winning, and
                    // unknown keys are ignored.
                    switch (key.toLowerCase()) {
                        case "name":
                        case "payeename":
                            details.payeeName = val;
                            break;
                        case "personalacc":
                            details.personalAccount = val;
                            break;
                        case "bankname":
                            details.bankName = val;
                            break;
                        case "bic":
                            details.bic = val;
                            break;
                        case "correspacc":
                            details.correspondentAccount = val;
                            break;
                        case "payeeinn":
                            details.payeeInn = val;
                            break;
                        case "kpp":
                            details.kpp = val;
                            break;
                        case "persacc":
                            details.accountNumber = val;
                            break;

                        case "lastname":
                            details.lastName = val;
                            break;
                        case "firstname":
                            details.firstName = val;
                            break;
                        case "middlename":
                            details.middleName = val;
                            break;
                    }
                }

                return details;
            }
        } catch (Exception ignored) {
        }

        // Reached when the text lacks the ST0001 prefix or parsing threw, for example on null
        // input.
        return null;
    }

    /**
     * Декодировать кодировку QR-кода
     *
     * @param text Строка в нераспознанной кодировке
     * @return Расшифрованная строка
     */
    private static String decodeText(String text) {
        try {
            // Turns the string back into raw bytes through ISO-8859-1, one byte per char up to
            // 0xFF; those bytes are then read with each candidate charset in turn.
            byte[] ba = text.getBytes(Charset.forName("ISO-8859-1"));
            // Index 0 is the text as received and is never looked up as a charset.
            String[] encodings = new String[]{null, "windows-1251", "UTF-8", "KOI8-R"};
            // Holds the index of the chosen candidate; a later candidate whose result contains the
            // keyword overrides an earlier one.
            int foundKeyword = -1;
            int[] foundTexts = new int[encodings.length];
            for (int i = 0; i < encodings.length; i++) {
                if (i == 0) {
                    // For default encoding just detect if value contains keyword.
                    if (text.toLowerCase().contains("банк")) {
                        foundKeyword = i;
                    }
                    // The score is the count of characters left after removing Latin and Cyrillic
                    // letters, and a lower score is better; "Ab1!" scores 2.
                    foundTexts[i] = text.replaceAll("[A-Za-zА-Яа-я]", "").length();
                } else if (i > 0) {
                    Charset encoding = Charset.forName(encodings[i]);
                    String roundTripString = new String(ba, encoding);
                    String.format("Decoded with %s: %s", encodings[i], roundTripString);
                    if (roundTripString.toLowerCase().contains("банк")) {
                        foundKeyword = i;
                    }
                    foundTexts[i] = roundTripString.replaceAll("[A-Za-zА-Яа-я]", "").length();
                }
            }

            // Without a keyword hit the lowest score wins, and a tie goes to the earlier candidate
            // because the comparison is strict.
            if (foundKeyword == -1) {
                int minCount = Integer.MAX_VALUE;
                for (int i = 0; i < encodings.length; i++) {
                    if (foundTexts[i] < minCount) {
                        foundKeyword = i;
                        minCount = foundTexts[i];
                    }
                }
            }

            // Index 0 keeps the input unchanged through the final return; otherwise the bytes are
            // reread with the chosen charset.
            if (foundKeyword != 0) {
                return new String(ba, Charset.forName(encodings[foundKeyword]));
            }
        } catch (Exception ignored) {
        }

        return text;
    }

    /**
     * Определяет, заполнены ли минимальные поля
     *
     * @return true - минимальная информация отсутствует,
     * false - минимальная информация присутствует
     */
    public final boolean isBasicEmpty() {
        // True only when all five basic fields are null or empty; one filled field, say bic, makes
        // it false.
        return TextUtils.isEmpty(payeeName) && TextUtils.isEmpty(bankName) &&
                TextUtils.isEmpty(personalAccount) && TextUtils.isEmpty(bic) &&
                TextUtils.isEmpty(correspondentAccount);
    }

    /**
     * Определяет, заполнены ли хоть какие-то поля
     *
     * @return true - информация отсутствует,
     * false - информация присутствует
     */
    @SuppressWarnings("RedundantIfStatement")
    public final boolean isFullyEmpty() {
        // Fully empty needs the basic fields empty and all six remaining fields empty too.
        if (!isBasicEmpty()) {
            return false;
        }
        if (!TextUtils.isEmpty(payeeInn) || !TextUtils.isEmpty(kpp) ||
                !TextUtils.isEmpty(accountNumber) || !TextUtils.isEmpty(lastName) ||
                !TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(middleName)) {
            return false;
        }
        return true;
    }

    /**
     * Получить в виде строки JSON
     *
     * @return Строка JSON
     */
    public final String toJson() {
        try {
            JSONObject object = new JSONObject();
            // org.json's put drops a key whose value is null, so unset fields are absent from the
            // output and come back as empty strings through fromJson.
            object.put("payeeName", payeeName);
            object.put("personalAcc", personalAccount);
            object.put("bankName", bankName);
            object.put("bic", bic);
            object.put("correspAcc", correspondentAccount);
            object.put("payeeINN", payeeInn);
            object.put("KPP", kpp);
            object.put("persAcc", accountNumber);

            object.put("lastName", lastName);
            object.put("firstName", firstName);
            object.put("middleName", middleName);

            return object.toString();
        } catch (Exception e) {
            new StringBuilder("Unable to create JSON: ").append(e);
            return "";
        }
    }

    /**
     * Возвращает строчное представление
     *
     * @return Строчное представление данных
     */
    @Override
    public String toString() {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(payeeName)) {
            list.add(payeeName);
        }
        if (!TextUtils.isEmpty(bankName)) {
            list.add(bankName);
        }
        if (!TextUtils.isEmpty(personalAccount)) {
            list.add(personalAccount);
        }
        // Joins the non-empty name, bank and personal account with ", ": payeeName "Water",
        // bankName null and personalAccount "123" give "Water, 123", and with none filled the
        // result is null.
        return list.size() > 0 ? Stream.of(list).collect(Collectors.joining(", ")) : null;
    }
}
