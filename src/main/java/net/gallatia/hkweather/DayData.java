/*
 * Plain holder with no logic: setters store whatever text they are given and getters hand it back
 * unchanged, so a value keeps the feed's exact spelling, e.g. a wind of "E 3" stays "E 3". id and
 * cloudcover have setters but no getters, so outside code reads them only through toString.
 */
package net.gallatia.hkweather;

/**
 * One "hr" element of a day feed: the hour and its forecast values, kept as the feed's text.
 */
public class DayData {
    /**
     * Every field starts null, and id at 0, until its setter runs. Nothing checks or converts the
     * text, so an element the feed lacked comes back as null.
     */
    private int id;
    private String time;
    private String forecast;
    private String uv;
    private String cloudcover;
    private String wind;
    private String rain;
    private String temp;
    private String hum;

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getForecast() {
        return forecast;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }

    public String getUV() {
        return uv;
    }

    public void setUV(String uv) {
        this.uv = uv;
    }

    public void setCloudcover(String cloudcover) {
        this.cloudcover = cloudcover;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getRain() {
        return rain;
    }

    public void setRain(String rain) {
        this.rain = rain;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getHum() {
        return hum;
    }

    public void setHum(String hum) {
        this.hum = hum;
    }

    @Override
    public String toString() {
        return "DayData [id=" + id + ", time=" + time + ", forecast=" + forecast + ", uv=" + uv
                + ", cloudcover=" + cloudcover + ", wind=" + wind + ", rain=" + rain + ", temp=" + temp
                + ", hum=" + hum + "]";
    }
}
