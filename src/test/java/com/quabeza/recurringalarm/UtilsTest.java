/*
 * Checks how Utils formats milliseconds as text and which strings it accepts as int numbers.
 */
package com.quabeza.recurringalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void formatToHHMMWrapsHoursJoinsPartsAndDropsUnderASecond() {
        // 90061000 ms is 25h 1m 1s, so hours wrap to 1; in 7205000 ms the zero minutes are left
        // out.
        assertEquals("1h 1m 1s", Utils.formatToHHMM(90061000L));
        assertEquals("2h 5s", Utils.formatToHHMM(7205000L));
        assertEquals("", Utils.formatToHHMM(999L));
    }

    @Test
    public void isNumberAcceptsOnlyIntText() {
        assertTrue(Utils.isNumber("42"));
        assertFalse(Utils.isNumber(null));
        assertFalse(Utils.isNumber(""));
        // One past Integer.MAX_VALUE, so it does not parse as an int.
        assertFalse(Utils.isNumber("2147483648"));
    }
}
