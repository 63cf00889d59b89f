/*
 * Collects one WeatherData for each weather element in a SAX parse, filling its four day fields
 * from the text of day1 to day4 children. startDocument creates the list, startElement opens a
 * record and clears the text buffer, characters fills the matching field, and endElement stores
 * the record. getWeathers is read after parsing finishes.
 */
package net.gallatia.hkweather;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherXMLHandler extends DefaultHandler {
 private List<WeatherData> weathers;
 private WeatherData weather;
 private String currentElement;
 // The text of the open element so far; SAX may hand it over in several pieces.
 private StringBuilder text = new StringBuilder();
 
 private static final String WEATHERSTRING = "weather";
 private static final String DAY1 = "day1";
 private static final String DAY2 = "day2";
 private static final String DAY3 = "day3";
 private static final String DAY4 = "day4";
 
 /**
  * Null until startDocument has run.
  */
 public List<WeatherData> getWeathers() {
  return weathers;
 }
 
 public void startDocument() throws SAXException {
  weathers = new ArrayList<WeatherData>();
 }
 
 public void characters(char[] ch, int start, int length)
  throws SAXException {
  
  // Text outside a weather element, or after any end tag, is ignored because weather or
  // currentElement is null there.
  if (weather != null) {
   // SAX may split one element's text; each piece is appended and the setter gets the whole text
   // so far, so pieces "s_" then "04" set "s_" and then "s_04".
   String valueString = text.append(ch, start, length).toString();
   if (DAY1.equals(currentElement)) {
	   weather.setDay1(valueString);
   } else if (DAY2.equals(currentElement)) {
	   weather.setDay2(valueString);
   } else if (DAY3.equals(currentElement)) {
	   weather.setDay3(valueString);
   } else if (DAY4.equals(currentElement)) {
	   weather.setDay4(valueString);
   }
  }
 }
 
 public void endElement(String uri, String localName, String name)
  throws SAXException {
  if (WEATHERSTRING.equals(localName) && weather != null) {
   weathers.add(weather);
   // Clearing the record makes text after this end tag ignored until the next weather element
   // opens.
   weather = null;
  }
  currentElement = null;
 }
 
 public void startElement(String uri, String localName, String name,
  Attributes attributes) throws SAXException {
  if (WEATHERSTRING.equals(localName)) {
	  weather = new WeatherData();
  }
  currentElement = localName;
  // Clears text so each element's value starts empty, even after a child ends inside its parent.
  text.setLength(0);
 }
}
