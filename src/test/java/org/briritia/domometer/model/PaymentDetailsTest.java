/*
 * Parses payment QR text, a ST00012 header followed by |-separated key=value pairs, into
 * PaymentDetails fields, and checks that the object survives a round trip through JSON. Text
 * without the header must give null.
 */
package org.briritia.domometer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentDetailsTest {

    @Test
    public void paymentQrTextFillsDetailsAndSurvivesJson() {
        // The parser maps Name to payeeName, PersonalAcc to personalAccount, BIC to bic and
        // persAcc to accountNumber.
        PaymentDetails details = PaymentDetails.parse("ST00012|Name=ООО Водоканал|PersonalAcc=40702810900000001234"
                + "|BankName=ПАО Банк|BIC=044525225|CorrespAcc=30101810400000000225|PayeeINN=7701234567|persAcc=555");

        assertEquals("ООО Водоканал", details.payeeName);
        assertEquals("40702810900000001234", details.personalAccount);
        assertEquals("044525225", details.bic);
        assertEquals("555", details.accountNumber);
        assertFalse(details.isBasicEmpty());

        // The bank name and INN are checked only on the copy, which shows those fields come back
        // through toJson and fromJson.
        PaymentDetails copy = PaymentDetails.fromJson(details.toJson());
        assertEquals("ПАО Банк", copy.bankName);
        assertEquals("7701234567", copy.payeeInn);
    }

    @Test
    public void textWithoutQrHeaderIsNotPaymentDetails() {
        // Key=value pairs alone are not enough: without the header, parse returns null.
        assertNull(PaymentDetails.parse("Name=ООО Водоканал|BIC=044525225"));
        assertTrue(new PaymentDetails().isFullyEmpty());
    }
}
