package com.welvador.passivesdk.location.sun;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Sunrise and sunset of a date at a place, as local hours of the day in the given time zone
 * written as a decimal number ("6.52" is 06:31), by the usual almanac algorithm (the sun's mean
 * anomaly, true longitude, right ascension and declination, then its local hour angle at the
 * event's zenith). Where the sun does not rise or set that day the result is an empty string.
 */
public class SunCalculator {
    private final GeoPoint point;
    private final TimeZone timeZone;

    public SunCalculator(GeoPoint point, String timeZoneId) {
        this.point = point;
        this.timeZone = TimeZone.getTimeZone(timeZoneId);
    }

    public String getSunrise(SunEventType type, Calendar date) {
        return compute(type, date, true);
    }

    public String getSunset(SunEventType type, Calendar date) {
        return compute(type, date, false);
    }

    private String compute(SunEventType type, Calendar date, boolean rising) {
        double lngHour = point.longitude / 15;
        double t = date.get(Calendar.DAY_OF_YEAR) + ((rising ? 6 : 18) - lngHour) / 24;
        double meanAnomaly = 0.9856 * t - 3.289;
        double trueLongitude = normalize(meanAnomaly + 1.916 * sin(meanAnomaly) + 0.020 * sin(2 * meanAnomaly) + 282.634, 360);
        double rightAscension = normalize(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(trueLongitude)))), 360);
        rightAscension += Math.floor(trueLongitude / 90) * 90 - Math.floor(rightAscension / 90) * 90;
        rightAscension /= 15;
        double sinDeclination = 0.39782 * sin(trueLongitude);
        double cosDeclination = Math.cos(Math.asin(sinDeclination));
        double cosHourAngle = (Math.cos(Math.toRadians(type.zenith)) - sinDeclination * sin(point.latitude))
                / (cosDeclination * Math.cos(Math.toRadians(point.latitude)));
        if (cosHourAngle > 1 || cosHourAngle < -1) {
            return "";
        }
        double hourAngle = Math.toDegrees(Math.acos(cosHourAngle));
        double localHour = (rising ? 360 - hourAngle : hourAngle) / 15;
        double utcHour = localHour + rightAscension - 0.06571 * t - 6.622 - lngHour;
        Calendar utcDay = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcDay.clear();
        utcDay.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        double offsetHours = timeZone.getOffset(utcDay.getTimeInMillis() + (long) (normalize(utcHour, 24) * 3600000)) / 3600000.0;
        return String.format(Locale.US, "%.2f", normalize(utcHour + offsetHours, 24));
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double normalize(double value, double range) {
        double result = value % range;
        return result < 0 ? result + range : result;
    }
}
