package com.dravotra.async;

import android.content.Context;
import android.util.Log;

import com.dravotra.utils.Utilidades;
import com.dravotra.vo.OficinaVO;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Consulta de las oficinas: envia el SOAP ObtenerOficinas y lee cada elemento Oficina de la
 * respuesta (Id, Titulo, Direccion, Ciudad, Estado, Latitud, Longitud, Telefono, Horario, Servicios)
 */
public class UbicanosAsync {

	private Context appContext;
	private ArrayList<OficinaVO> oficinas;

	public UbicanosAsync(Context context) {
		appContext = context;
	}

	/**
	 * Llamada sincrona; debe ejecutarse fuera del hilo principal. Si falla, getEvents regresa null.
	 *
	 * @param url URL del servicio de oficinas
	 */
	public void getListaUbicanos(String url) {
		oficinas = null;
		try {
			String cuerpo = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><ObtenerOficinas xmlns=\"http://tempuri.org/\" /></soap:Body></soap:Envelope>";
			String xml = GenericAsync.postSOAP(url, "http://tempuri.org/ObtenerOficinas", cuerpo);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Rechaza declaraciones DOCTYPE cuando el parser admite la caracteristica
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				Utilidades.Debug.out("Ubicanos:setFeature-> " + e.getMessage());
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			Document doc = db.parse(is);

			NodeList nList = doc.getElementsByTagName("Oficina");
			ArrayList<OficinaVO> lista = new ArrayList<OficinaVO>();
			for (int i = 0; i < nList.getLength(); i++) {
				Node nNode = nList.item(i);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					OficinaVO oficina = new OficinaVO();
					oficina.setId(Integer.parseInt(texto(eElement, "Id")));
					oficina.setTitulo(texto(eElement, "Titulo"));
					oficina.setDireccion(texto(eElement, "Direccion"));
					oficina.setCiudad(texto(eElement, "Ciudad"));
					oficina.setEstado(texto(eElement, "Estado"));
					oficina.setLatitud(texto(eElement, "Latitud"));
					oficina.setLongitud(texto(eElement, "Longitud"));
					oficina.setTelefono(texto(eElement, "Telefono"));
					oficina.setHorario(texto(eElement, "Horario"));
					oficina.setServicios(texto(eElement, "Servicios"));
					lista.add(oficina);
				}
			}
			Utilidades.Debug.out("Oficinas: " + lista.size());
			oficinas = lista;
		} catch (Exception e) {
			Log.w("HTTP:", e);
			Utilidades.Debug.out("Ubicanos:Exception-> " + e.getMessage());
			oficinas = null;
		}
	}

	/**
	 * Texto del primer hijo con ese nombre, o "" si no existe
	 */
	private String texto(Element eElement, String nombre) {
		NodeList nodos = eElement.getElementsByTagName(nombre);
		if (nodos.getLength() == 0) {
			return "";
		}
		return nodos.item(0).getTextContent().trim();
	}

	public ArrayList<OficinaVO> getEvents() {
		return oficinas;
	}
}
