/*
 * Builds a readable Chinese description of a Timer's schedule for display. The switch on the timer
 * type writes the repeat phrase. Type 1 returns at once with only its start date. Every other type
 * then gets the time-of-day phrase and the date range. A null timer yields an empty string.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.manager.model.Timer;

public class Property {

    /**
     * Index 0 is Sunday. Type 3 indexes this by bit position, and types 5 to 9 index it by sub
     * interval minus one.
     */
    public static String[] DAYS_OF_WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

    public static String getTimerInfomation(Timer timer) {
        if(timer == null)
            return "";

        StringBuilder desc = new StringBuilder();
        int type = timer.getType();

        // An interval of 1 or less leaves the count out, so the text reads "每日" rather than "每1日".
        String freqence = timer.getFreqenceInterval() > 1 ? String.valueOf(timer.getFreqenceInterval()) : "";

        switch(type) {
        case 1:
            // Returns before the time-of-day and date-range sections, so a one-time timer never
            // shows its start time or end date.
            return new StringBuilder("执行一次, 执行时间为").append(timer.getDuringStartDate()).toString();

        case 2:
            desc.append("每").append(freqence).append("日执行, 执行时间为");
            break;
        case 3:
            // 按位取出一周中需要执行的日子
            String weekday = "";
            // Bit i of the sub interval marks day i. For example, 34 (binary 0100010) sets bits 1
            // and 5, giving "星期一, 星期五".
            int subInterval = timer.getFreqenceSubInterval();
            int day = 0;
            for(int i = 0; i < 7; i++) {
                day = (subInterval >> i) & 1;
                if(day == 1) {
                    if(CStringUtil.isNotEmpty(weekday))
                        weekday += ", ";
                    weekday += DAYS_OF_WEEK[i];
                }
            }

            desc.append("每").append(freqence).append("周执行, 执行时间为").append(weekday).append("的");
            break;
        case 4:
            desc.append("每").append(freqence).append("月执行, 执行时间为第").append(timer.getFreqenceSubInterval()).append("天的");
            break;
        case 5:
            // The sub interval is read as a 1-based weekday here, so 1 selects Sunday. A value
            // outside 1 to 7 makes the array index throw.
            desc.append("每").append(freqence).append("月执行, 执行时间为第一个").append(DAYS_OF_WEEK[timer.getFreqenceSubInterval() - 1]).append("的");
            break;
        case 6:
            desc.append("每 ").append(freqence).append("月执行, 执行时间为第二个").append(DAYS_OF_WEEK[timer.getFreqenceSubInterval() - 1]).append("的");
            break;
        case 7:
            desc.append("每").append(freqence).append("月执行, 执行时间为第三个").append(DAYS_OF_WEEK[timer.getFreqenceSubInterval() - 1]).append("的");
            break;
        case 8:
            desc.append("每").append(freqence).append("月执行, 执行时间为第四个").append(DAYS_OF_WEEK[timer.getFreqenceSubInterval() - 1]).append("的");
            break;
        case 9:
            desc.append("每").append(freqence).append("月执行, 执行时间为最后一个").append(DAYS_OF_WEEK[timer.getFreqenceSubInterval() - 1]).append("的");
            break;
        // An unknown type appends no repeat phrase, so the description starts with the time part.
        default:
            break;
        }

        // 处理间隔执行时间问题
        if(timer.getFreqenceMinuteInterval() == 0)
            desc.append(timer.getStartTime());
        else {
            desc.append("\"").append(timer.getStartTime()).append("\"--\"").append(timer.getEndTime()).append("\"期间, 每隔");
            // Whole hours are shown in hours and anything else in minutes. For example, 120
            // becomes "2小时" while 90 stays "90分钟".
            if(timer.getFreqenceMinuteInterval() >= 60 && timer.getFreqenceMinuteInterval() % 60 == 0)
                desc.append(timer.getFreqenceMinuteInterval() / 60).append("小时执行一次");
            else
                desc.append(timer.getFreqenceMinuteInterval()).append("分钟执行一次");
        }
        desc.append(". ").append("\n");

        // 持续时间
        if(CStringUtil.isEmpty(timer.getDuringEndDate()))
            desc.append("开始时间为\"").append(timer.getDuringStartDate()).append("\", 无结束时间");
        else
            desc.append("持续时间为\"").append(timer.getDuringStartDate()).append("\"到\"").append(timer.getDuringEndDate()).append("\"");
        desc.append(". ");

        return desc.toString();
    }

}
