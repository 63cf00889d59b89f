/*
 * readXml sends weather.xml through a WeatherXMLHandler and returns the list it built. Each call
 * to parse builds a new factory and parser, so parses share no state. readXml catches nothing, so
 * a malformed feed or read error reaches its caller as an exception.
 */
package net.gallatia.hkweather;

import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses weather.xml into one WeatherData per weather element.
 */
public class WeatherReadXML {

    public static List<WeatherData> readXml(InputSource in) throws Exception {
        WeatherXMLHandler handler = new WeatherXMLHandler();
        parse(in, handler);
        return handler.getWeathers();
    }

    /**
     * The parser is namespace-aware because the handlers match on localName, which only such a
     * parser fills. DayReadXML parses the day feeds through here too.
     */
    static void parse(InputSource in, DefaultHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(in, handler);
    }
}
