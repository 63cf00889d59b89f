/*
 * Runs a fresh DayXMLHandler through WeatherReadXML.parse and returns the hours that handler
 * collected.
 */
package net.gallatia.hkweather;

import java.util.List;

import org.xml.sax.InputSource;

/**
 * Parses a day feed (day1.xml to day4.xml) into one DayData per "hr" element.
 */
public class DayReadXML {

    public static List<DayData> readXml(InputSource in) throws Exception {
        DayXMLHandler handler = new DayXMLHandler();
        WeatherReadXML.parse(in, handler);
        return handler.getDays();
    }
}
