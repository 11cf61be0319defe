package com.github.zalrelin.calendarview;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int cv_dateFormatPattern = 0x7f0401a7;

    public static final int cv_dayBackground = 0x7f0401a8;

    public static final int cv_isChangeDateStatus = 0x7f0401a9;

    public static final int cv_selectDayBackground = 0x7f0401aa;

    public static final int cv_selectTextColor = 0x7f0401ab;

    public static final int cv_selectTextSize = 0x7f0401ac;

    public static final int cv_textColor = 0x7f0401ad;

    public static final int cv_textSize = 0x7f0401ae;

    public static final int wv_textColor = 0x7f0405d5;

    public static final int wv_textSize = 0x7f0405d6;

    private attr() {
    }
  }

  public static final class styleable {
    public static final int[] CalendarView = new int[] {
            0x7f0400f2, 0x7f0400f3, 0x7f0401a7, 0x7f0401a8, 0x7f0401a9, 0x7f0401aa, 0x7f0401ab,
            0x7f0401ac, 0x7f0401ad, 0x7f0401ae, 0x7f0401b5, 0x7f040288, 0x7f040350, 0x7f040351,
            0x7f040484, 0x7f040485, 0x7f040486, 0x7f040487, 0x7f040493, 0x7f040494, 0x7f0404ce
    };

    public static final int[] WeekView = new int[] {
            0x7f0405ba, 0x7f0405bd, 0x7f0405bf, 0x7f0405d5, 0x7f0405d6
    };

    public static final int CalendarView_choose_color = 0;

    public static final int CalendarView_choose_type = 1;

    public static final int CalendarView_cv_dateFormatPattern = 2;

    public static final int CalendarView_cv_dayBackground = 3;

    public static final int CalendarView_cv_isChangeDateStatus = 4;

    public static final int CalendarView_cv_selectDayBackground = 5;

    public static final int CalendarView_cv_selectTextColor = 6;

    public static final int CalendarView_cv_selectTextSize = 7;

    public static final int CalendarView_cv_textColor = 8;

    public static final int CalendarView_cv_textSize = 9;

    public static final int CalendarView_day_bg = 10;

    public static final int CalendarView_holiday_color = 11;

    public static final int CalendarView_lunar_color = 12;

    public static final int CalendarView_lunar_size = 13;

    public static final int CalendarView_show_holiday = 14;

    public static final int CalendarView_show_last_next = 15;

    public static final int CalendarView_show_lunar = 16;

    public static final int CalendarView_show_term = 17;

    public static final int CalendarView_solar_color = 18;

    public static final int CalendarView_solar_size = 19;

    public static final int CalendarView_switch_choose = 20;

    public static final int WeekView_week_color = 0;

    public static final int WeekView_week_size = 1;

    public static final int WeekView_week_str = 2;

    public static final int WeekView_wv_textColor = 3;

    public static final int WeekView_wv_textSize = 4;

    private styleable() {
    }
  }
}
