/*
 * Static helpers that compare two java.util.Date values field by field. They read year, month,
 * day, hour and minute through String.format conversions, which use the default time zone. The
 * methods for years, months, days, hours and minutes count whole units from earlyDate to
 * laterDate. Where finer fields exist, they compare them in turn only to decide whether the last
 * unit is complete; seconds are never compared. The finer-unit methods wrap by a fixed period of
 * 12, 30, 24 or 60 when the later field is smaller. getDays instead uses the millisecond
 * difference. The methods share no state.
 */
package com.cyrodor.cyw.msmapp.controller.family.model;

import java.util.Date;

/**
 * 时间比较工具类
 */
public class TGDateCompare {
    /**
     * 判断两个日期之间的年数
     * @param earlyDate 较早的一个日期
     * @param laterDate 较晚的一个日期
     * @return -->date2距离date1的年数（如果传入的date1早于date2则是date1距离date2的年数）
     */
    public static int getYear(Date earlyDate, Date laterDate){
        // %tY and %tm give the year and the zero-padded month as text, and each is parsed back to
        // an int.
        int earlyYear = Integer.parseInt(String.format("%tY", earlyDate));
        int earlyMonth = Integer.parseInt(String.format("%tm", earlyDate));
        int laterYear = Integer.parseInt(String.format("%tY", laterDate));
        int laterMonth = Integer.parseInt(String.format("%tm", laterDate));
        // 较早的一个日期的年份早于较晚的一个日期的时候
        if(earlyYear < laterYear){
            // A year counts only when laterDate's month, then day, hour and minute, has reached
            // earlyDate's. Example: years three apart, equal months, days 15 and 10; the day check
            // fails, so the result is 3 - 1 = 2.
            if(earlyMonth < laterMonth)
                return laterYear - earlyYear;

            else if(earlyMonth == laterMonth){
                int earlyDay = Integer.parseInt(String.format("%td", earlyDate));
                int laterDay = Integer.parseInt(String.format("%td", laterDate));
                if(earlyDay < laterDay)
                    return laterYear - earlyYear;

                else if(laterDay == earlyDay){
                    int earlyHour = Integer.parseInt(String.format("%tH", earlyDate));
                    int laterHour = Integer.parseInt(String.format("%tH", laterDate));
                    if(earlyHour < laterHour)
                        return laterYear - earlyYear;

                    else if(earlyHour == laterHour){
                        int earlyMin = Integer.parseInt(String.format("%tM", earlyDate));
                        int laterMin = Integer.parseInt(String.format("%tM", laterDate));
                        // Equal minutes count as a completed year, so an identical month, day,
                        // hour and minute gives the plain year difference.
                        if(earlyMin <= laterMin)
                            return laterYear - earlyYear;
                        else
                            return laterYear - earlyYear - 1;
                    }else
                        return laterYear - earlyYear - 1;

                }else
                    return laterYear - earlyYear - 1;

            }else
                return laterYear - earlyYear - 1;

        }
        // Within one calendar year no full year has passed.
        else if(earlyYear == laterYear){
            // This returns 0 even when laterDate falls before earlyDate inside that year.
            return 0;
        }
        // 较早的一个日期的年份不早于较晚的一个日期的时候
        else{
            // Mirror of the branch above, used when earlyYear is above laterYear.
            if(earlyMonth > laterMonth)
                return laterYear - earlyYear;

            else if(earlyMonth == laterMonth){
                // Reached only when earlyYear is after laterYear, so every result in this branch
                // is zero or negative. Example: years three apart with earlyDate's month 5 and
                // laterDate's month 8 gives -3 + 1 = -2.
                int earlyDay = Integer.parseInt(String.format("%td", earlyDate));
                int laterDay = Integer.parseInt(String.format("%td", laterDate));
                if(earlyDay > laterDay)
                    return laterYear - earlyYear;

                else if(earlyDay == laterDay){
                    int earlyHour = Integer.parseInt(String.format("%tH", earlyDate));
                    int laterHour = Integer.parseInt(String.format("%tH", laterDate));
                    if(earlyHour > laterHour)
                        return laterYear - earlyYear;

                    else if(earlyHour == laterHour){
                        int earlyMin = Integer.parseInt(String.format("%tM", earlyDate));
                        int laterMin = Integer.parseInt(String.format("%tM", laterDate));
                        // Here equal minutes keep the plain, negative year difference.
                        if(earlyMin >= laterMin)
                            return laterYear - earlyYear;
                        else
                            return laterYear - earlyYear + 1;
                    }else
                        return laterYear - earlyYear + 1;

                }else
                    return laterYear - earlyYear + 1;

            }else
                return laterYear - earlyYear + 1;

        }
    }

    /**
     * 判断两个日期之间的月数，忽略年份的
     * @param earlyDate 较早的一个日期
     * @param laterDate 较晚的一个日期
     * @return -->date2距离date1的月数（如果传入的date1早于date2则是date1距离date2的月数）
     */
    public static int getMonth(Date earlyDate, Date laterDate){
        // 先得到两个日期之间相差的月份
        int earlyMonth = Integer.parseInt(String.format("%tm", earlyDate));
        // Years are ignored, so the result lies in 0 to 12. Example: months 11 and 2 give 2 - 11 +
        // 12 = 3.
        int laterMonth = Integer.parseInt(String.format("%tm", laterDate));
        if(earlyMonth == laterMonth){
            int earlyDay = Integer.parseInt(String.format("%td", earlyDate));
            int laterDay = Integer.parseInt(String.format("%td", laterDate));
            if(earlyDay < laterDay)
                return laterMonth - earlyMonth;

            else if(laterDay == earlyDay){
                int earlyHour = Integer.parseInt(String.format("%tH", earlyDate));
                int laterHour = Integer.parseInt(String.format("%tH", laterDate));
                if(earlyHour < laterHour)
                    return laterMonth - earlyMonth;

                else if(earlyHour == laterHour){
                    int earlyMin = Integer.parseInt(String.format("%tM", earlyDate));
                    int laterMin = Integer.parseInt(String.format("%tM", laterDate));
                    // Same month with an earlier day, hour or minute on laterDate wraps to 12. For
                    // instance, day 20 then day 5 of the same month gives 0 + 12.
                    if(earlyMin <= laterMin)
                        return laterMonth - earlyMonth;
                    else
                        return laterMonth - earlyMonth + 12;
                }else
                    return laterMonth - earlyMonth + 12;

            }else
                return laterMonth - earlyMonth + 12;

        }else if(earlyMonth < laterMonth)
            return laterMonth - earlyMonth;
        else
            return laterMonth - earlyMonth + 12;
    }

    /**
     * 判断两个日期之间的天数，忽略年份和月份的
     * @param earlyDate 较早的一个日期
     * @param laterDate 较晚的一个日期
     * @return -->date2距离date1的天数（如果传入的date1早于date2则是date1距离date2的天数）
     */
    public static int getDay(Date earlyDate, Date laterDate){
        // Months and years are ignored and every month counts as 30 days, so the result lies in 0
        // to 30. Example: days 28 and 5 give 5 - 28 + 30 = 7, and day 31 to day 1 gives 0.
        int earlyDay = Integer.parseInt(String.format("%td", earlyDate));
        int laterDay = Integer.parseInt(String.format("%td", laterDate));
        if(earlyDay < laterDay)
            return laterDay - earlyDay;

        else if(laterDay == earlyDay){
            int earlyHour = Integer.parseInt(String.format("%tH", earlyDate));
            int laterHour = Integer.parseInt(String.format("%tH", laterDate));
            if(earlyHour < laterHour)
                return laterDay - earlyDay;

            else if(earlyHour == laterHour){
                int earlyMin = Integer.parseInt(String.format("%tM", earlyDate));
                int laterMin = Integer.parseInt(String.format("%tM", laterDate));
                // Equal day and hour with a smaller later minute wraps to a full 30.
                if(earlyMin <= laterMin)
                    return laterDay - earlyDay;
                else
                    return laterDay - earlyDay + 30;
            }else
                return laterDay - earlyDay + 30;

        }else
            return laterDay - earlyDay + 30;
    }

    /**
     * 判断两个日期之间的小时数，忽略年份、月份、天数的
     * @param earlyDate 较早的一个日期
     * @param laterDate 较晚的一个日期
     * @return -->date2距离date1的小时数（如果传入的date1早于date2则是date1距离date2的小时数）
     */
    public static int getHours(Date earlyDate, Date laterDate){
        // Only hours and minutes are compared, giving 0 to 24. Example: hours 22 and 3 give 3 - 22
        // + 24 = 5, and the same hour with an earlier later minute gives 24.
        int earlyHour = Integer.parseInt(String.format("%tH", earlyDate));
        int laterHour = Integer.parseInt(String.format("%tH", laterDate));
        if(earlyHour < laterHour)
            return laterHour - earlyHour;

        else if(earlyHour == laterHour){
            int earlyMin = Integer.parseInt(String.format("%tM", earlyDate));
            int laterMin = Integer.parseInt(String.format("%tM", laterDate));
            if(earlyMin <= laterMin)
                return laterHour - earlyHour;
            else
                return laterHour - earlyHour + 24;
        }else
            return laterHour - earlyHour + 24;

    }

    /**
     * 判断两个日期之间的分钟数，忽略年份、月份、天数、小时的
     * @param earlyDate 较早的一个日期
     * @param laterDate 较晚的一个日期
     * @return -->date2距离date1的分钟数（如果传入的date1早于date2则是date1距离date2的分钟数）
     */
    public static int getMinutes(Date earlyDate, Date laterDate){
        // Only minutes are compared, giving 0 to 59. Example: minutes 50 and 10 give 10 - 50 + 60
        // = 20.
        int earlyMin = Integer.parseInt(String.format("%tM", earlyDate));
        int laterMin = Integer.parseInt(String.format("%tM", laterDate));
        if(earlyMin <= laterMin)
            return laterMin - earlyMin;
        else
            return laterMin - earlyMin + 60;
    }

    /**
     * 两个日期之间的天数
     * @param earlyDate 早的日期
     * @param laterDate 晚的日期
     * @return int
     */
    public static int getDays(Date earlyDate, Date laterDate){
        // The millisecond difference is divided by 86,400,000, which fits in an int, with
        // truncation toward zero, then 1 is added. Instants under a day apart give 1 and instants
        // 36 hours apart give 2. A negative gap shorter than a day also gives 1. Unlike the other
        // methods, this one spans months and years.
        return (int)((laterDate.getTime() - earlyDate.getTime())/(1000*60*60*24) + 1);
    }
}
