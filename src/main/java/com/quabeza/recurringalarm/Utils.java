/*
 * Static helpers that turn a millisecond span into short text and check whether a string parses as
 * an int.
 */
package com.quabeza.recurringalarm;

public class Utils {

    /**
     * Zero parts are dropped and hours wrap at 24; for example, 3,725,000 ms gives "1h 2m 5s", and
     * 0 or under 1000 ms gives "".
     */
    public static String formatToHHMM(long milliSeconds) {
        String hhmm = "";
        int seconds = (int) (milliSeconds / 1000) % 60;
        int minutes = (int) ((milliSeconds / (1000 * 60)) % 60);
        int hours   = (int) ((milliSeconds / (1000 * 60 * 60)) % 24);

        if ( hours > 0 )
            hhmm += hours + "h";
        if ( minutes > 0 ) {
            hhmm += hhmm.isEmpty() ? "" : " ";
            hhmm += minutes + "m";
        }
        if ( seconds > 0 ) {
            hhmm += hhmm.isEmpty() ? "" : " ";
            hhmm += seconds + "s";
        }

        return hhmm;
    }

    /**
     * Returns true only when Integer.parseInt succeeds, so empty text, null or values beyond int
     * range give false.
     */
    public static boolean isNumber(String number) {
        boolean intValue = true;
        try {
            Integer.parseInt(number);
        } catch (Exception e) {
            intValue = false;
        }
        return intValue;
    }
}
