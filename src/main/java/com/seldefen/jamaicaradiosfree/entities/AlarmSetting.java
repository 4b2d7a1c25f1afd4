/*
 * Holds one alarm's time of day, the station to play and a per-weekday on/off list. The Builder
 * sets only hour and minute, so the station and weekday list stay null until their setters run.
 * AlarmSettingStorage writes the whole object to JSON with Gson and reads it back.
 */
package com.seldefen.jamaicaradiosfree.entities;

import java.util.List;

public class AlarmSetting {

    private int hour;
    private int minute;
    private RadioStation radioStation;
    /**
     * The getter and setter hand out and keep this same list reference, so a change made through
     * either shows up in the stored setting.
     */
    private List<Boolean> weekDaysActive;

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public RadioStation getRadioStation() {
        return radioStation;
    }

    public List<Boolean> getWeekDaysActive() {
        return weekDaysActive;
    }

    public void setRadioStation(RadioStation radioStation) {
        this.radioStation = radioStation;
    }

    public void setWeekDaysActive(List<Boolean> weekDaysActive) {
        this.weekDaysActive = weekDaysActive;
    }

    public static final class Builder {
        private int hour;
        private int minute;

        private Builder() {
        }

        public static Builder anAlarmSetting() {
            return new Builder();
        }

        public Builder withHour(int hour) {
            this.hour = hour;
            return this;
        }

        public Builder withMinute(int minute) {
            this.minute = minute;
            return this;
        }

        public AlarmSetting build() {
            AlarmSetting alarmSetting = new AlarmSetting();
            alarmSetting.hour = this.hour;
            alarmSetting.minute = this.minute;
            return alarmSetting;
        }
    }
}
