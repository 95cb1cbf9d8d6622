/*
 * Registers the device by sending a UTF-8, URL-encoded form POST to url on an AsyncTask background
 * thread. The form carries the registrar's registrationId, the device key, StringStore.accountId,
 * and empty name and phoneNo fields. doInBackground returns a status string that names the
 * registration id and says whether the server answered 200, and onPostExecute discards it.
 */
package app.privavio.maps;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

final class RegisterDeviceTask extends AsyncTask {

    @Override
    protected final void onPostExecute(Object result) {
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The status stays empty when the request fails with a protocol or I/O error; other
        // exceptions are not caught here.
        String status = "";
        BasicHttpParams httpParams = new BasicHttpParams();
        // UTF-8 is set for both message content and header elements, matching the encoding of the
        // form entity.
        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
        HttpProtocolParams.setHttpElementCharset(httpParams, "UTF-8");
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        httpClient.getParams().setParameter("http.protocol.content-charset", "UTF-8");
        HttpPost httpPost = new HttpPost(url);
        try {
            ArrayList arraylist = new ArrayList();
            arraylist
                    .add(new BasicNameValuePair("regId", registrar.registrationId));
            BasicNameValuePair devicePair = new BasicNameValuePair("deviceId", DeviceInfo
                    .getDeviceKey());
            arraylist.add(devicePair);
            BasicNameValuePair storePair = new BasicNameValuePair("store", StringStore.accountId);
            arraylist.add(storePair);
            BasicNameValuePair namePair = new BasicNameValuePair("name", "");
            arraylist.add(namePair);
            BasicNameValuePair phonePair = new BasicNameValuePair("phoneNo", "");
            arraylist.add(phonePair);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(arraylist, "UTF-8");
            httpPost.setEntity(entity);
            // Only status 200 counts as success; any other code, including other 2xx codes,
            // produces the failure text.
            if (httpClient.execute(httpPost).getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                status = "Registred: " + registrar.registrationId;
            else
                status = "Failed registartion: " + registrar.registrationId;
        } catch (ClientProtocolException clientprotocolexception) {
        } catch (IOException ioexception) {
        }
        return status;
    }

    /**
     * registrationId is read from here when the task runs, so it must be set before execute is
     * called.
     */
    private GcmRegistrar registrar;
    /**
     * The endpoint the form is posted to, fixed at construction.
     */
    private final String url;

    RegisterDeviceTask(GcmRegistrar registrar, String url) {
        this.registrar = registrar;
        this.url = url;
    }


}
