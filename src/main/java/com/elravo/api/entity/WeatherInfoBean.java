/*
 * Holds a weather snapshot for one city code: air value, humidity, sunrise and sunset times,
 * Celsius and Fahrenheit temperatures, a weather value and an integer weather code. All fields
 * except weatherCode are Strings, so numbers such as temperatures stay unparsed and keep any unit
 * text they arrive with, as in the ari sample ending in m³.
 */
package com.elravo.api.entity;

public class WeatherInfoBean {

    /**
     * ari : 20.292025m³
     * cityCode : CN101280101
     * humidity : 88
     * sunriseTime : 06:04
     * sunsetTime : 19:54
     * temperatureC : 33.5
     * temperatureF : 92.3
     * weather : 75
     * weatherCode : 1
     */

    private String ari;
    private String cityCode;
    private String humidity;
    private String sunriseTime;
    private String sunsetTime;
    /**
     * Celsius and Fahrenheit are stored separately and neither is derived from the other here; the
     * sample pair is consistent, since 33.5 × 9/5 + 32 = 92.3.
     */
    private String temperatureC;
    private String temperatureF;
    private String weather;
    /**
     * The weather value is text while weatherCode is an int, so an unset weatherCode reads as the
     * int default 0.
     */
    private int weatherCode;

    public String getAri() {
        return ari;
    }

    public void setAri(String ari) {
        this.ari = ari;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getSunriseTime() {
        return sunriseTime;
    }

    public void setSunriseTime(String sunriseTime) {
        this.sunriseTime = sunriseTime;
    }

    public String getSunsetTime() {
        return sunsetTime;
    }

    public void setSunsetTime(String sunsetTime) {
        this.sunsetTime = sunsetTime;
    }

    public String getTemperatureC() {
        return temperatureC;
    }

    public void setTemperatureC(String temperatureC) {
        this.temperatureC = temperatureC;
    }

    public String getTemperatureF() {
        return temperatureF;
    }

    public void setTemperatureF(String temperatureF) {
        this.temperatureF = temperatureF;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }
}
