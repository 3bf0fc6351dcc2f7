/*
 * Describes one RSS feed and builds feed lists from bundled XML resources. The static getters open
 * one resource each, hand the parser to parseFeeds and close it afterwards. parseFeeds walks every
 * parser event and makes a Feed for each "feed" start tag from its name, abbr, url and thumb
 * attributes, leaving resourceId null. Feeds also travel through a Parcel, where writeToParcel and
 * Feed(Parcel) must keep the same field order.
 */
package com.evvilio;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.androidv3.R;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class Feed implements Parcelable {

    public String name;

    public String abbreviation;

    public String url;

    public String resourceId;

    public String thumb;

    // for parcelable interface
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Abbreviation goes first here, unlike in the constructor's argument order; Feed(Parcel)
        // reads it back in this same order.
        out.writeString(abbreviation);
        out.writeString(name);
        out.writeString(url);
        out.writeString(resourceId);
        out.writeString(thumb);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Feed createFromParcel(Parcel in) {
            return new Feed(in);
        }

        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };

    public Feed() {

    }

    public Feed(String name, String abbreviation, String url, String resourceid, String thumb) {

        this.name = name;
        this.abbreviation = abbreviation;
        this.url = url;
        this.resourceId = resourceid;
        this.thumb = thumb;

    }

    /**
     * Reads fields in the exact order writeToParcel wrote them.
     */
    public Feed(Parcel in) {
        abbreviation = in.readString();
        name = in.readString();
        url = in.readString();
        resourceId = in.readString();
        thumb = in.readString();
    }

    // This is what is shown when items are listed. Note - not possible to
    // leave this out with a standard ArrayAdapter
    public String toString() {
        return name;
    }

    private static ArrayList<Feed> parseFeeds(XmlResourceParser parser)
            throws ParserConfigurationException, SAXException, IOException,
            XmlPullParserException {
        ArrayList<Feed> allfeeds = new ArrayList<Feed>();

        // -1 matches no event type, so the first pass only calls next() to move off the start of
        // the document.
        int eventType = -1;

        // While the end of the document hasn't been reached, process the
        // document
        while (eventType != XmlResourceParser.END_DOCUMENT) {
            // Any other tag, and any text or end tag, is skipped. Feeds come out in document
            // order, and duplicate entries give duplicate Feeds.
            if (eventType == XmlResourceParser.START_TAG) {
                if (parser.getName().equals("feed")) {
                    // An attribute missing from the tag yields null for that field rather than an
                    // error.
                    Feed feed = new Feed(parser.getAttributeValue(null,
                            "name"), parser
                            .getAttributeValue(null, "abbr"), parser
                            .getAttributeValue(null, "url"), null, parser
                            .getAttributeValue(null, "thumb"));
                    allfeeds.add(feed);
                }
            }
            eventType = parser.next();
        }

        return allfeeds;
    }

    public static ArrayList<Feed> getOtherRSSFeeds(Context c)
            throws ParserConfigurationException, SAXException, IOException,
            XmlPullParserException {
        XmlResourceParser otherFeeds = c.getResources()
                .getXml(R.xml.otherfeed);
        // The finally block closes the parser even when parsing throws.
        try {
            return parseFeeds(otherFeeds);
        } finally {
            otherFeeds.close();
        }
    }

    public static ArrayList<Feed> getNewsFeeds(Context c)
            throws ParserConfigurationException, SAXException, IOException,
            XmlPullParserException {
        XmlResourceParser allFeeds = c.getResources()
                .getXml(R.xml.newsrssfeed);
        try {
            return parseFeeds(allFeeds);
        } finally {
            allFeeds.close();
        }
    }
}
