/*
 * Sets UtilDate's date order, converts partial input, and checks that the missing parts are filled
 * from today's date.
 */
package com.solterix.erp.core.feed.client.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A partial date is completed from today's parts in the order of DD_DATE. */
class UtilDateTest {

    static LocalDate complete(String order, String input) {
        UtilDate.setApplDate(order);
        Date date = UtilDate.convertString2Date(input);
        // Converts the Date to a LocalDate in the system zone, so that it can be compared with
        // LocalDate.now; a null result stays null.
        return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    @AfterEach
    void backToDayMonthYear() {
        // The order is global state of UtilDate, so each test puts back DMY for the tests that
        // follow.
        UtilDate.setApplDate("DMY");
    }

    @Test
    void partialDatesCompleteInEachOrder() {
        LocalDate today = LocalDate.now();
        LocalDate december = today.withMonth(12);
        assertEquals(december.withDayOfMonth(5), complete("DMY", "5.12"));
        assertEquals(december.withDayOfMonth(5), complete("MDY", "12.5"));
        // In MDY, "12" alone gives today's day in December, so on 17 March that is 17 December of
        // the same year.
        assertEquals(december, complete("MDY", "12"));
        assertEquals(december, complete("YMD", today.getYear() + ".12"));
    }
}
