/*
 * Loads one month's fiscal events by posting a SOAP GetListItems query whose date range covers
 * that month. It saves the raw response to a per-month file in app storage and then parses its
 * z:row elements. Parsing fills three views of the same rows: a list of CalendarEventVO, a list of
 * GroupVO headers, and a map from each header to a one-element description list. Run
 * getCalendarEvents, or readSoap with saved XML, before using the getters. Until then the getters
 * return null; afterwards they return the results of the latest readSoap.
 */
package com.dravotra.async;

import android.content.Context;
import android.util.Log;

import com.dravotra.utils.StringUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.CalendarEventVO;
import com.dravotra.vo.GroupVO;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CalendarioFiscalWS
{

	private Context					appContext;
	private GroupVO 				datos;
	private ArrayList<CalendarEventVO>	events;

	
	private List<GroupVO>           listDataHeader; 
	private HashMap<GroupVO, List<String>> listDataChild;
	
	
	
	public CalendarioFiscalWS(Context context)
	{
		appContext = context;
		
		
	}
	
	/**
	 * mes arrives 1-based and is shifted to 0-based for Date. A failure in the request or the file
	 * write is only printed, which leaves the previous results in place.
	 */
	public void getCalendarEvents(String url, int mes, int anio) {


		mes = mes - 1;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
 
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, anio);
		calendar.set(Calendar.MONTH, mes);
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
		// The deprecated Date constructor takes years since 1900 and a 0-based month. It is
		// lenient, so for mes 12 the month value 12 rolls the end date over to January 1 of the
		// next year.
		Date fromDate = new Date(anio - 1900, mes, 1);
		Date endDate = new Date(anio - 1900, mes +1, 1);
		Log.d("Calendar", 
		"\nStart Date: " + simpleDateFormat.format(fromDate) +
		"\nEnd Date: " + simpleDateFormat.format(endDate));
		
		Utilidades.Debug.out("Start: " + fromDate);
		Utilidades.Debug.out("end: " + endDate);
		
		try {
			// The query keeps FechaEvento at or after the first day of the month and before the
			// first day of the next. This includes every day of the month and excludes the next
			// month's first day.
			String cuerpo = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><GetListItems xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\"><listName>EventosFiscales</listName><query><Query xmlns=\"\"><Where><And><Geq><FieldRef Name=\"FechaEvento\" /><Value IncludeTimeValue=\"TRUE\" Type=\"DateTime\">" +
					simpleDateFormat.format(fromDate) + "</Value></Geq><Lt><FieldRef Name=\"FechaEvento\" /><Value IncludeTimeValue=\"TRUE\" Type=\"DateTime\">" +simpleDateFormat.format(endDate)+ "</Value></Lt></And></Where></Query></query><viewFields><ViewFields xmlns=\"\" /></viewFields><queryOptions><QueryOptions xmlns=\"\" /></queryOptions></GetListItems></soap:Body></soap:Envelope>";
			StringEntity entity = new StringEntity(cuerpo, "UTF-8");
			
			Utilidades.Debug.out(entity);
			Utilidades.Debug.out(cuerpo);
			httppost.addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; MS Web Services Client Protocol 4.0.30319.18010)");
			// The declared UTF-8 charset matches the encoding the entity was built with.
			httppost.addHeader("Content-Type", "text/xml; charset=UTF-8");
			httppost.setEntity(entity);
	
			HttpResponse response = httpclient.execute(httppost);

			// Only a 200 response is saved and parsed. Any other status returns quietly and leaves
			// the earlier results unchanged.
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){			
				String xml = StringUtils.InputStreamToString(response.getEntity().getContent());
				
				
				// The file name embeds the year and the 1-based month, for example year Y and
				// month 3 give [Y.3]sat_events.xml. MODE_PRIVATE overwrites any earlier file for
				// the same month.
				OutputStreamWriter buffer = 
						new OutputStreamWriter(appContext.openFileOutput("[" + anio + "." + (mes + 1) + "]sat_events.xml", Context.MODE_PRIVATE )); 
			    try {
			    	buffer.write(xml);
			    } finally {
			    	// The writer is closed even if the write throws. The IOException then reaches
			    	// the outer catch and readSoap is skipped.
			    	buffer.close();
			    }
				readSoap(xml);
				
				     
			}	
			
        } catch (UnsupportedEncodingException e) {
           e.printStackTrace();
        } catch (ClientProtocolException e) {
           e.printStackTrace();
        } catch (IOException e) {
           e.printStackTrace();
        } finally {
           // A new client is made on each call, and its connections are released on every path,
           // success or failure.
           httpclient.getConnectionManager().shutdown();
        }
                 
    }
	public void readSoap(String xml)
	{
		
			// All three collections are reset before parsing, so a parse failure leaves them empty
			// rather than holding the previous month's rows.
			events 			= new ArrayList<CalendarEventVO>();
			listDataHeader 	= new ArrayList<GroupVO>();
			listDataChild 	= new HashMap<GroupVO, List<String>>();
			
				
			DocumentBuilder db = null;
			Document doc = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			// Reject DOCTYPE declarations where the parser supports it
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// If the parser does not support the feature, the exception is only printed and
				// parsing continues with default settings.
				e.printStackTrace();
			}
			 
			try {
				 db = dbf.newDocumentBuilder();
				 InputSource is = new InputSource();
			     is.setCharacterStream(new StringReader(xml));
			     
				 // Any configuration, parse or read failure leaves doc null, and the check below
				 // turns that into an early return.
				 doc = db.parse(is);
				 
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		     
		     
		 if (doc == null) {
			 return;
		 }
		 // Rows are matched by the literal tag name z:row, prefix included, because the factory is
		 // not set namespace-aware.
		 NodeList nList = doc.getElementsByTagName("z:row");
		
		 
		 int tamano = nList.getLength();
		     
		if (tamano > 0)
		{   
		    for (int temp = 0; temp < tamano; temp++){
		 
			Node nNode = nList.item(temp);
		 	     		
		 
		   if (nNode.getNodeType() == Node.ELEMENT_NODE) {
		 
		      Element eElement = (Element) nNode;
		      
		      datos = new GroupVO();
		      
		     String fechaF	= eElement.getAttribute("ows_FechaEvento");
		     String [] fechaFiscal;
		     // The value is expected in the 'yyyy-MM-dd HH:mm:ss' form. Splitting on the space and
		     // then on '-' yields the day, so text ending in "-15 00:00:00" gives "15". A date
		     // part with fewer than two hyphens makes partesFecha[2] throw, and nothing here
		     // catches it.
		     fechaFiscal = fechaF.split(" ");
		     String partesFecha [] = fechaFiscal[0].split("-");
			
		     datos.setDiaFiscal(partesFecha[2]);
		     datos.setFechaFiscal(eElement.getAttribute("ows_FechaEvento"));
		     datos.setTitulo(eElement.getAttribute("ows_Title"));
		     
		     listDataHeader.add(datos);
		     List<String> lstDescripcion = new ArrayList<String>();
		     lstDescripcion.add(eElement.getAttribute("ows_Descripcion"));
		     // getElementsByTagName yields only elements, so every item passes the type check and
		     // temp equals the new header's index. The map key is therefore datos itself.
		     listDataChild.put(listDataHeader.get(temp), lstDescripcion);
		     // The event date is null when convertStringToDate cannot parse the text.
		     events.add(new CalendarEventVO(
		    		 eElement.getAttribute("ows_Title"), 
		    		 convertStringToDate(eElement.getAttribute("ows_FechaEvento")), 
		    		 eElement.getAttribute("ows_Descripcion"), 
					 null));
 
		   }
		}
		}
    }
	
	/**
	 * Parses 'yyyy-MM-dd HH:mm:ss' in the device's default time zone. On a ParseException it
	 * prints the trace and returns null.
	 */
	private Date convertStringToDate(String date){
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		Date d = null;
		try {
			d = dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	    return d;
	}
	
	public ArrayList<CalendarEventVO> getEvents() {
		return this.events;
	}

	public List<GroupVO> getListHeader()
	{
		return this.listDataHeader;
	}
	
	public HashMap<GroupVO, List<String>> getListChild()
	{
		return this.listDataChild;
	}
	
	/**
	 * Indexes the list from the last parse. It throws IndexOutOfBoundsException for a bad index
	 * and NullPointerException before any parse.
	 */
	public CalendarEventVO getEvent(int location) {
		return events.get(location);
	}
}
