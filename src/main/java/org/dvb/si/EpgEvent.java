/*
 * Wraps an EpgEventInfo and exposes its fields. It turns the start, stored in seconds, into a Date
 * and the duration into hh:mm:ss text, and parentalRatingName maps a numeric rating to a TV rating
 * label.
 */
package org.dvb.si;

import com.tvos.dtv.vo.EpgEventInfo;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class EpgEvent
{
  public EpgEventInfo info;

  public EpgEvent(EpgEventInfo info) {
    this.info = info;
  }

  public String getDescription()
  {
    return info.description;
  }

  public int getDuration()
  {
    return info.durationTime;
  }

  public short getEventId()
  {
    return (short)info.eventId;
  }

  public String getName()
  {
    return info.name;
  }

  public int getParentalRating(String paramString)
  {
    return info.parentalRating;
  }

  public Date getStartTime()
  {
    GregorianCalendar localGregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    // The 1000L keeps the product in long; in int arithmetic any start past 2,147,483 seconds
    // would overflow.
    localGregorianCalendar.setTimeInMillis(1000L * info.startTime);
    return localGregorianCalendar.getTime();
  }

  @Override
  public String toString()
  {
    // A duration of 3725 seconds prints as 01:02:05.
    String str1 = String.format("%02d:%02d:%02d  ", new Object[] { Integer.valueOf(getDuration() / 3600), Integer.valueOf(getDuration() % 3600 / 60), Integer.valueOf(getDuration() % 60) });
    return "Event:" + getEventId() + " " + getStartTime().toString() + "/" + str1 + getName();
  }

  public static String parentalRatingName(int paramInt)
  {
    // The rating is offset by 3 to get an age, so a rating of 6 gives age 9 and "TV-PG". A rating
    // of 0, or any value above 15, falls back to "TV-G".
    int i = paramInt + 3;
    if (paramInt != 0 && paramInt <= 15)
    {
      // The checks run from the highest age down and the first match wins. Rating 12 gives age 15
      // and TV-14, and rating 1 gives age 4 and TV-Y. Negative ratings also pass the guard and end
      // at TV-Y.
      if (i > 17)
        return "TV-MA";
      if (i >= 14)
        return "TV-14";
      if (i >= 9)
        return "TV-PG";
      if (i >= 14)
        return "TV-14";
      if (i >= 7)
        return "TV-Y7";
      return "TV-Y";
    }
    return "TV-G";
  }
}
