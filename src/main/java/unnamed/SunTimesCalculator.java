/*
 * Computes sunrise and sunset as epoch milliseconds for a latitude, longitude and moment, and
 * writes them with a flag into mutable fields on the calculator. Callers read sunrise, sunset and
 * isPolar after calculate returns.
 */
package unnamed;

public final class SunTimesCalculator {
   public static SunTimesCalculator instance;
   public long sunrise;
   public long sunset;
   public boolean isPolar;

   public final void calculate(double latitude, double longitude, long time) {
      // days since 2000-01-01 12:00 UTC
      float days = (time - 946728000000L) / 8.64E07F;
      // days is fractional: a time 43,200,000 ms past the reference gives 0.5. The mean anomaly
      // then grows linearly with days.
      float meanAnomaly = 0.01720197F * days + 6.24006F;
      double anomaly = meanAnomaly;
      double center = Math.sin(anomaly) * 0.03341960161924362 + anomaly;
      double center2 = Math.sin(2.0F * meanAnomaly) * 0.00034906598739326 + center;
      double solarLongitude = Math.sin(meanAnomaly * 3.0F) * 5.236000106378924e-06 + center2 + 1.796593063 + 3.141592653589793;
      // Longitude in degrees becomes a fraction of a day, and eastern longitudes give a negative
      // offset.
      double longitudeOffset = -longitude / 360.0;
      // Rounding snaps to the nearest whole day before the longitude offset is added back.
      double approxTransit = Math.round(days - 0.0009F - longitudeOffset) + 0.0009F + longitudeOffset;
      double transitStep = Math.sin(anomaly) * 0.0053 + approxTransit;
      double solarTransit = Math.sin(2.0 * solarLongitude) * -0.0069 + transitStep;
      double sinLongitude = Math.sin(solarLongitude);
      double declination = Math.asin(Math.sin(0.4092797040939331) * sinLongitude);
      double latitudeRad = 0.01745329238474369 * latitude;
      double sinAltitude = Math.sin(-0.10471975803375244);
      double sinLatitude = Math.sin(latitudeRad);
      double numerator = sinAltitude - Math.sin(declination) * sinLatitude;
      double cosLatitude = Math.cos(latitudeRad);
      double cosHourAngle = numerator / (Math.cos(declination) * cosLatitude);
      // At or above 1 there is no crossing, so both times are -1 and isPolar is true. At or below
      // -1 the times are also -1, but isPolar is false.
      if (cosHourAngle >= 1.0) {
         this.isPolar = true;
         this.sunrise = -1L;
         this.sunset = -1L;
      } else if (cosHourAngle <= -1.0) {
         this.isPolar = false;
         this.sunrise = -1L;
         this.sunset = -1L;
      } else {
         // Dividing by 2π turns the hour angle into a fraction of a day, which is subtracted from
         // the transit for sunrise and added for sunset.
         double hourAngle = (float)(Math.acos(cosHourAngle) / 6.283185307179586);
         // Day fractions are scaled by 86,400,000 ms per day and shifted by the same reference
         // used to compute days.
         this.sunrise = Math.round((solarTransit - hourAngle) * 8.64E07) + 946728000000L;
         this.sunset = Math.round((solarTransit + hourAngle) * 8.64E07) + 946728000000L;
         // isPolar ends false only when time lies strictly between sunrise and sunset as computed
         // here; otherwise it is set true.
         if (this.sunrise < time && this.sunset > time) {
            this.isPolar = false;
            return;
         }

         this.isPolar = true;
      }
   }
}
