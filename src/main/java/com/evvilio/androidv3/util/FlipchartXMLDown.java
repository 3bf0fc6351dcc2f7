/*
 * A background Service that fetches an XML slide list and turns each slide into a content provider
 * insert. All the inserts are applied as one batch, after which the service stops itself. onCreate
 * starts a worker thread that runs get_flip_xml and calls stopSelf once it returns or fails.
 * Parsed values pass through instance fields, and each field is overwritten for every slide before
 * that slide's insert is built.
 */
package com.evvilio.androidv3.util;

import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.evvilio.androidv3.provider.EvvilioContract;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FlipchartXMLDown extends Service {

	private static final String flip_url = "http://cms.example/api/flipchart/";
	private final String TAG = "Flipbook DL Service";

	String PRES_ID;
	String PRES_TITLE;
	String LAST_MODIF;
	String GUID;
	String SOUND;
	String ORDER;
	String SEC_ORDER;
	String IMG;
	String DURATION;

	/**
	 * Tag names for the root element, its presentation child, each slide, and the section inside a
	 * slide.
	 */
	String KEY_ITEM1 = "root"; // parent node
	String KEY_ITEM2 = "presentation";
	String KEY_ITEM3 = "slide";
	String KEY_ITEM4 = "section";

	/**
	 * Gathers one insert per slide; the whole list is applied in a single applyBatch call at the
	 * end of get_flip_xml.
	 */
	ArrayList<ContentProviderOperation> batch = Lists.newArrayList();

	@Override
	public void onCreate() {

		Thread myThread = null;
		Runnable myRunnable = new Runnable() {
			public void run() {

				try {
					get_flip_xml();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					Log.d(TAG, "Unexpected error");
					e.printStackTrace();
				}

				// Runs whatever the outcome, because every exception is caught above.
				stopSelf();

			}
		};
		myThread = new Thread(myRunnable);
		myThread.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void get_flip_xml() throws ClientProtocolException, IOException {
		XMLParser parser = new XMLParser();
		String xml = parser.getXmlFromUrl(flip_url);
		Document doc = parser.getDomElement(xml); // getting DOM element

		NodeList xml_root = doc.getElementsByTagName(KEY_ITEM1);

		// Only the first presentation of each root is read, and its id and title are copied onto
		// every slide under that root.
		for (int i = 0; i < xml_root.getLength(); i++) {
			Element e = (Element) xml_root.item(i);
			Element presentation = (Element) e.getElementsByTagName(KEY_ITEM2)
					.item(0);
			PRES_ID = presentation.getAttribute("id");
			PRES_TITLE = presentation.getAttribute("title");

			// getElementsByTagName searches all descendants, so slides at any depth under the root
			// are counted.
			NodeList slides = e.getElementsByTagName(KEY_ITEM3);

			for (int j = 0; j < slides.getLength(); j++) {
				Element slide = (Element) slides.item(j);
				GUID = slide.getAttribute("name");
				SOUND = slide.getAttribute("sound");
				ORDER = slide.getAttribute("order");
				// Only the first section of each slide is read.
				Element section = (Element) slide.getElementsByTagName(KEY_ITEM4)
						.item(0);
				IMG = section.getAttribute("img");
				DURATION = section.getAttribute("len");
				SEC_ORDER = section.getAttribute("order");

				batch.add(ContentProviderOperation
						.newInsert(EvvilioContract.FlipchartSlides.CONTENT_URI)
						.withValue("uuid",
								GUID)
						.withValue(
								"presentation_uuid",
								PRES_ID)
						.withValue(
								"pres_title",
								PRES_TITLE)
						.withValue(
								"sound_file",
								SOUND)
						.withValue(
								"last_modified",
								LAST_MODIF)
						.withValue(
								"ordering",
								ORDER)
						.withValue(
								"sec_order",
								SEC_ORDER)
						.withValue(
								"image_file",
								IMG)
						.withValue(
								"duration",
								DURATION).build());

			}

		}

		ContentResolver resolver = getApplicationContext()
				.getContentResolver();

		try {
			// The authority string has to match the provider's registration. A failure is printed
			// rather than rethrown.
			resolver.applyBatch("com.evvilio.androidv3", batch);
		} catch (RemoteException e) {

			e.printStackTrace();
		} catch (OperationApplicationException e) {

			e.printStackTrace();
		}

	}
}
