/*
 * Turns an XML string into a list of entities, one per "item" element, by walking pull-parser
 * events in a single loop. A title or description element fills the entity being built only while
 * inside an item. When an item closes, that entity joins the list. Once the document ends, the
 * whole list goes to registered observers.
 */
package com.dravotra.parse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Observable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser extends Observable {
    private ArrayList<AcercaDeEntity> acercaDeEntities = new ArrayList<AcercaDeEntity>();
    AcercaDeEntity currentArticle = new AcercaDeEntity();

    public XMLParser() {
    }

    public void parseXML(String xml) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            InputStream stream = new ByteArrayInputStream(xml.getBytes());
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            // Keeps title or description elements outside an item from being recorded, such as a
            // feed-level title before the first item.
            boolean inItem = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase("item")) {
                            inItem = true;
                        } else if (parser.getName().equalsIgnoreCase("title")) {
                            if (inItem) {
                                // nextText leaves the parser on the closing title tag, so the
                                // next() at the loop's end resumes after it.
                                String title = parser.nextText();
                                currentArticle.setTitulo(title);
                            }
                        } else if (parser.getName().equalsIgnoreCase("description")) {
                            if (inItem) {
                                String description = parser.nextText();
                                currentArticle.setDescripcion(description);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equalsIgnoreCase("item")) {
                            acercaDeEntities.add(currentArticle);
                            // A fresh instance is needed so later items do not overwrite the
                            // entity already stored in the list.
                            currentArticle = new AcercaDeEntity();
                            inItem = false;
                        }
                        break;
                }
                eventType = parser.next();
            }
            triggerObserver();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void triggerObserver() {
        // Without setChanged, notifyObservers would not call any observer.
        setChanged();
        notifyObservers(acercaDeEntities);
    }

}
