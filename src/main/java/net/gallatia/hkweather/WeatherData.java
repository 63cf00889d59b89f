/*
 * Carries one weather element's four icon names as text, one per day tab from today onward, with
 * no check that a drawable of that name exists. FeedTest expects the last element to win, and a
 * name with no drawable to leave that tab's icon as it was.
 */
package net.gallatia.hkweather;

/**
 * One weather element of weather.xml: the drawable names of the icons for the four day tabs.
 */
public class WeatherData {
    private String day1;
    private String day2;
    private String day3;
    private String day4;

    public String getDay1() {
        return day1;
    }

    public void setDay1(String day1) {
        this.day1 = day1;
    }

    public String getDay2() {
        return day2;
    }

    public void setDay2(String day2) {
        this.day2 = day2;
    }

    public String getDay3() {
        return day3;
    }

    public void setDay3(String day3) {
        this.day3 = day3;
    }

    public String getDay4() {
        return day4;
    }

    public void setDay4(String day4) {
        this.day4 = day4;
    }

    @Override
    public String toString() {
        return "WeatherData [day1=" + day1 + ", day2=" + day2 + ", day3=" + day3 + ", day4=" + day4 + "]";
    }
}
