/*
 * Weather data for one place: code, name, temperature, text, city, date, background, sun times,
 * humidity, visibility, wind and forecast entries. Temperature is an int, while the other readings
 * are strings.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class WeatherBean {

    public int code;
    public String name;
    public int temperature;
    public String text;
    public String city;
    public String date;
    public String bg;
    public String sunrise;
    public String sunset;
    public String day;
    public String humidity;
    public String visibility;
    public String pubDate;
    public String windDirection;
    public String windSpeed;
    public List<WeatherForecastBean> itembeans;
}
