/*
 * Collects hourly forecast entries from a SAX parse into a list of DayData. startDocument creates
 * the empty list, and each hr element opens a DayData whose id comes from its id attribute. Text
 * inside the child elements time, forecast, uv, cloudcover, wind, rain, temp, hum and id goes to
 * the matching setter, and the end of hr appends the entry. getDays is meant to be read after
 * parsing and is null before startDocument.
 */
package net.gallatia.hkweather;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DayXMLHandler extends DefaultHandler {
    private List<DayData> days;
    private DayData day;
    /**
     * Name of the element being read; it is null after any end tag, so whitespace between elements
     * reaches no setter.
     */
    private String currentElement;
    // The text of the open element so far; SAX may hand it over in several pieces.
    private StringBuilder text = new StringBuilder();
    
    private static final String HRSTRING = "hr";
    private static final String IDSTRING = "id";
    private static final String TIME = "time";
    private static final String FORECAST = "forecast";
    private static final String UV = "uv";
    private static final String CLOUDCOVER = "cloudcover";
    private static final String WIND = "wind";
    private static final String RAIN = "rain";
    private static final String TEMP = "temp";
    private static final String HUM = "hum";
    
    public List<DayData> getDays() {
        return days;
    }
    
    public void startDocument() throws SAXException {
        days = new ArrayList<DayData>();
    }
    
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (day != null) {
            // The setter gets the whole text so far on each call, so "cloudy" delivered as "clo"
            // then "udy" is set first as "clo", then as "cloudy".
            String valueString = text.append(ch, start, length).toString();
            if (TIME.equals(currentElement)) {
                day.setTime(valueString);
            } else if (FORECAST.equals(currentElement)) {
                day.setForecast(valueString);
            } else if (UV.equals(currentElement)) {
                day.setUV(valueString);
            } else if (CLOUDCOVER.equals(currentElement)) {
                day.setCloudcover(valueString);
            } else if (WIND.equals(currentElement)) {
                day.setWind(valueString);
            } else if (RAIN.equals(currentElement)) {
                day.setRain(valueString);
            } else if (TEMP.equals(currentElement)) {
                day.setTemp(valueString);
            } else if (HUM.equals(currentElement)) {
                day.setHum(valueString);
            } else if (IDSTRING.equals(currentElement)) {
                // An id child element replaces the id taken from the hr attribute; non-numeric
                // text throws NumberFormatException.
                day.setId(Integer.valueOf(valueString));
            }
        }
    }
    
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if (HRSTRING.equals(localName)) {
            day = new DayData();
            // A missing id attribute gives null here, and the Integer constructor then throws
            // NumberFormatException.
            day.setId(new Integer(attributes.getValue("id")));
        }
        currentElement = localName;
        text.setLength(0);
    }
    
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (HRSTRING.equals(localName) && (day != null)) {
            days.add(day);
            day = null;
        }
        currentElement = null;
    }
}
