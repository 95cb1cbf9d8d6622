package app.privavio.maps;

import a.a.a.b.d_2;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

final class RegisterDeviceTask extends AsyncTask {

    @Override
    protected final void onPostExecute(Object result) {
    }

    /**
     * Posts the registration fields to url and returns a status string, which onPostExecute
     * ignores.
     */
    @Override
    protected final Object doInBackground(Object... params) {
        // Stays empty when either caught exception is thrown, so an empty result means the request
        // did not complete.
        String s = "";
        a.a.a.i.a_2 httpParams = new a.a.a.i.a_2();
        android.support.v4.app.e.b(httpParams, "UTF-8");
        android.support.v4.app.e.a(httpParams, "UTF-8");
        a.a.a.b.g httpClient = new a.a.a.f.b.g(httpParams);
        httpClient.getParams().a("http.protocol.content-charset", "UTF-8");
        a.a.a.b.b.h httpPost = new a.a.a.b.b.h(url);
        try {
            ArrayList arraylist = new ArrayList();
            arraylist
                    .add(new a.a.a.h.j("regId", info.registrationId));
            DeviceInfo deviceinfo = AppCore.getInstance().store;
            a.a.a.h.j devicePair = new a.a.a.h.j("deviceId", DeviceInfo
                    .getDeviceKey());
            arraylist.add(devicePair);
            a.a.a.h.j storePair = new a.a.a.h.j("store", StringStore.accessCode);
            arraylist.add(storePair);
            // Name and phone number are always sent as empty values.
            a.a.a.h.j namePair = new a.a.a.h.j("name", "");
            arraylist.add(namePair);
            a.a.a.h.j phonePair = new a.a.a.h.j("phoneNo", "");
            arraylist.add(phonePair);
            a.a.a.b.a.a_2 entity = new a.a.a.b.a.a_2(arraylist, "UTF-8");
            httpPost.a(entity);
            // Any status other than 200 is reported as a failed registration.
            if (httpClient.execute(httpPost).a().b() == 200)
                s = (new StringBuilder()).append("Registred: ").append(info.registrationId).
                        toString();
            else
                s = (new StringBuilder()).append("Failed registartion: ").append(info.registrationId).
                        toString();
        } catch (d_2 clientprotocolexception) {
        } catch (IOException ioexception) {
        }
        return s;
    }

    private GcmRegistrar info;
    private final String url;

    RegisterDeviceTask(GcmRegistrar gcmregistrar, String s) {
        info = gcmregistrar;
        url = s;
    }


}
