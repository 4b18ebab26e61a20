/*
 * Downloads a news feed over HTTP each time the fragment starts, parses its XML into NoticiaVO
 * entries and shows them in a list whose rows open each entry's link. NoticiasAsync shows a
 * blocking progress dialog and fetches the feed in doInBackground. It hands the stream to
 * getNoticias, which fills the shared noticias field and also writes the raw entries to a private
 * file. The task returns nothing; onPostExecute reads noticias instead. There, null means the
 * download or parse never got as far as creating the list, and an empty list means no complete
 * entry was found. cleanData strips markup from each text before it is displayed.
 */
package com.dravotra.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotra.R;
import com.dravotra.adapters.NoticiasAdapter;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.NoticiaVO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class NoticiasFragment extends BaseFragment {

    private ListView noticiasLv;
    /**
     * Shared between the background parse and onPostExecute. It is null until getNoticias creates
     * it, so null signals failure, and a list, even an empty one, signals a parse that began.
     */
    private ArrayList<NoticiaVO> noticias;
    private final String urlNoticias = ConfiguracionesWS.URLNoticias();
    /**
     * Created in onPreExecute and dismissed at the end of onPostExecute, whichever outcome is
     * shown.
     */
    private ProgressDialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.noticias_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared before each load so that a list from an earlier start cannot be taken as the
        // result of this one.
        noticias = null;

        // The URL arrives in doInBackground as params[0]. A new task is built on every start
        // because an AsyncTask instance can be executed only once.
        new NoticiasAsync().execute(urlNoticias);


    }

    public class NoticiasAsync extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
            // it.
            progressDialog = ProgressDialog.show(NoticiasFragment.this.getActivity(), null, getString(R.string.sat_cargando), true);
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(Object... params) {


            HttpURLConnection urlConnection = null;
            try {

                URL url = new URL(params[0].toString());
                urlConnection = (HttpURLConnection) url
                        .openConnection();
                // 5000 ms each for connecting and for reading, so a stalled server ends in an
                // IOException instead of an endless wait.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();

                int statusCode = urlConnection.getResponseCode();

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    InputStream its = urlConnection.getInputStream();
                    try {
                        // Parsing runs on this background thread. noticias is assigned here and
                        // read later on the UI thread in onPostExecute.
                        getNoticias(its);
                    } finally {
                        // Closed even if parsing throws; getNoticias catches its own parse and I/O
                        // exceptions.
                        its.close();
                    }

                } else {
                    // Built here, shown on the UI thread (a dialog cannot be shown from this one),
                    // before the one onPostExecute shows for the missing list.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle(getString(R.string.sat_error));
                    // The message joins the error label with the status code and the server's
                    // reason, for example 404 and Not Found.
                    alertDialog.setMessage(getString(R.string.sat_error) + " " + statusCode + ": " + urlConnection.getResponseMessage());

                    alertDialog.setNegativeButton(getString(R.string.sat_general_aceptar),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    getActivity().runOnUiThread(new Runnable() { public void run() { alertDialog.show(); } });
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    // Runs after success, an error status and an exception alike.
                    urlConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // null means the feed was not fetched or failed before parsing began. Empty means it
            // parsed but no entry had all four fields. Otherwise the list is shown.
            if (noticias != null) {
                if (noticias.size() > 0) {
                    // The list view is looked up only when there is data, so on failure the
                    // layout's list is left untouched.
                    noticiasLv = (ListView) NoticiasFragment.this.getView().findViewById(R.id.listV_main);
                    NoticiasAdapter lv_adapter = new NoticiasAdapter(NoticiasFragment.this.getActivity(), noticias);
                    noticiasLv.setAdapter(lv_adapter);
                    noticiasLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // position indexes noticias directly, which holds as long as the
                            // adapter shows the same list in the same order.
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse(noticias.get(position).getUrl()));
                            startActivity(intent);
                        }
                    });

                } else {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(NoticiasFragment.this.getActivity());
                    alertDialog.setTitle(getString(R.string.sat_aviso));
                    alertDialog.setMessage(getString(R.string.sat_noticias_no_hay_noticias));

                    alertDialog.setNegativeButton(getString(R.string.sat_general_aceptar),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog.show();
                }
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(NoticiasFragment.this.getActivity());
                alertDialog.setTitle(getString(R.string.sat_error));
                alertDialog.setMessage(getString(R.string.sat_noticias_no_posible_descargar));

                alertDialog.setNegativeButton(getString(R.string.sat_general_aceptar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alertDialog.show();
            }

            // Dismissed last, after whichever dialog or list was set up.
            progressDialog.dismiss();
        }
    }

    /**
     * Reads title, link, description and pubDate texts from start tags anywhere in the stream,
     * regardless of nesting, and builds an entry as soon as all four are held. Each entry goes
     * into noticias with cleaned texts, and into the private file sat_news.xml with its raw texts.
     * Parse and I/O errors are logged and end parsing; entries added so far are kept.
     */
    private void getNoticias(InputStream s) {
        String title   = null;
        String url     = null;
        String date    = null;
        String des     = null;
        OutputStreamWriter outputXMLTemp = null;



        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(s, null);
            // Skips the prolog to the first start tag, so the loop begins on the root element.
            parser.nextTag();

            int event = parser.getEventType();

            // Aqui se almacenara el xml temporalmente
            outputXMLTemp = new OutputStreamWriter(getActivity().openFileOutput("sat_news.xml",getActivity().MODE_PRIVATE));

            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(outputXMLTemp);


            // Created only after the parser and file are ready. An exception before this line
            // leaves noticias null, which onPostExecute reports as a download failure.
            noticias = new ArrayList<NoticiaVO>();


            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null on text and other non-tag events, so names are compared only in
                // the START_TAG case.
                String name = parser.getName();
                //valido evento
                switch (event) {
                    // nextText returns the element's text and leaves the parser on its end tag, so
                    // the parser.next call at the bottom of the loop moves past it.
                    case XmlPullParser.START_TAG:

                        //obtengo los datos
                        if (name.equals("title"))
                            title = parser.nextText();
                        // The date tag is matched ignoring case, so both "pubDate" and "pubdate"
                        // are read; the copy written below uses "pubDate".
                        if (name.equals("link"))
                            url = parser.nextText();
                        if (name.equals("description")) {
                            des = parser.nextText();
                            Utilidades.Debug.out("des: "+des);
                        }
                        if (name.equalsIgnoreCase("pubdate"))
                            date = parser.nextText();

                        break;

                }

                // Checked after every event, so tag order within an entry does not matter. Each
                // variable holds the latest text read for its tag, and an entry is made at the
                // first event where all four are set. A value read outside any entry stays held
                // until a later tag of the same name replaces it.
                if (title != null) {
                    if (url != null) {
                        if (date != null) {
                            if (des != null) {

                                // fecha stays null if the string handling throws, and the entry
                                // then gets a null date.
                                String fecha = null;
                                try {
                                    // Aqui pre-procesamos el string a fecha para mostrarlo mas adelante como fecha formateada
                                    fecha = date.replaceAll(" 00:00:00 GMT", "");
                                    fecha = fecha.replace("Sun,","");
                                    fecha = fecha.replace("Mon,","");
                                    fecha = fecha.replace("Tue,","");
                                    fecha = fecha.replace("Wed,","");
                                    fecha = fecha.replace("Thu,","");
                                    fecha = fecha.replace("Fri,","");
                                    fecha = fecha.replace("Sat,","");
                                    fecha = fecha.replace("Jan","Ene");
                                    fecha = fecha.replace("Apr", "Abr");
                                    fecha = fecha.replace("Aug", "Ago");
                                    fecha = fecha.replace("Dec", "Dic");

                                    fecha = fecha.trim().replace(" ", "/");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                                NoticiaVO item = new NoticiaVO();
                                item.setName(cleanData(title));
                                item.setDescripcion(cleanData(des));
                                item.setUrl(cleanData(url));
                                item.setDate(fecha);
                                // The name is rebuilt as the date, title and description separated
                                // by blank lines, for example "05/Ene/2016\n\nTitle\n\nText". The
                                // description is still stored on its own.
                                item.setName(item.getDate() + "\n\n" + item.getName() + "\n\n" + item.getDescripcion());
                                item.setImageNumber(1);

                                noticias.add(item);

                                // The file copy uses the uncleaned title, link, description and
                                // date, one item element per entry.
                                serializer.startTag("", "item");

                                serializer.startTag("", "title");
                                serializer.text(title);
                                serializer.endTag("", "title");

                                serializer.startTag("", "link");
                                serializer.text(url);
                                serializer.endTag("", "link");

                                serializer.startTag("", "description");
                                serializer.text(des);
                                serializer.endTag("", "description");

                                serializer.startTag("", "pubDate");
                                serializer.text(date);
                                serializer.endTag("", "pubDate");

                                serializer.endTag("", "item");

                                // Reset so that the next entry is built only from tags read after
                                // this one.
                                title = null;
                                url = null;
                                date = null;
                                des = null;
                            }
                        }
                    }
                }

                event = parser.next();
            }

            // No startDocument is written; the writer is closed in the finally block, also when
            // an exception interrupts parsing.
            serializer.endDocument();

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputXMLTemp != null) {
                try {
                    outputXMLTemp.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns display text. null becomes an empty string, newlines are removed, and tags are
     * stripped, so "<p>Hola <b>mundo</b></p>" becomes "Hola mundo".
     */
    public String cleanData(String data) {
        if (data == null)
            data = "";

        if (data.contains("\n"))
            data = data.replace("\n", "");

        // The lazy .*? ends each match at the first closing angle bracket, so text between tags
        // survives. A tag that spanned lines is still matched because the newlines were dropped
        // first.
        String result = data.replaceAll("\\<.*?>", "");

        // When an acute entity is present, the result is recomputed from the unstripped text
        // through Html.fromHtml, which both drops tags and decodes entities such as "&aacute;".
        if (data.contains("acute;")) {
            Spanned text = Html.fromHtml(data);
            result = text.toString();
        }

        return result;
    }

}
