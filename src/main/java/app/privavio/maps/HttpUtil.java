/*
 * HTTP helpers built on the Apache client: one fetches a URL with GET, the other posts a file as
 * multipart form data. Each call builds its own client with a 5 s connect timeout and a 30 s read
 * timeout. Errors are logged, not thrown.
 */
package app.privavio.maps;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.net.URI;

final class HttpUtil {

	public static HttpEntity downloadContent(String url){

		HttpClient httpClient = null;
		HttpEntity resultEntity = null;
		
		try{
			httpClient = new DefaultHttpClient();
			
			// Both values are in milliseconds: 5000 to connect and 30000 while waiting for data.
			httpClient.getParams().setIntParameter("http.connection.timeout", 5000);
			httpClient.getParams().setIntParameter("http.socket.timeout", 30000);
			
			HttpGet imageGet = new HttpGet(url);
			HttpResponse resp = httpClient.execute(imageGet);
			int statusCode = resp.getStatusLine().getStatusCode();
			// Any status other than 200 returns null, the same as a failure. The entity is
			// returned unread, so the caller must consume its content.
			if (statusCode == HttpStatus.SC_OK) {
				resultEntity = resp.getEntity();
			}
			
		}catch(Exception ex){
			AppCore.getInstance().logger.logError(ex);
		}		
		
		return resultEntity;
	}
	
	public static boolean uploadFile(String serverUrl, String filePath){
		
		HttpClient httpClient = null;
		boolean uploadStatus = false;
		int statusCode = -1;
		String responseText = "";
		
		try{
			
			// A malformed URL throws here and is caught below, so the upload returns false with
			// status -1.
			URI uri = new URI(serverUrl);
			
			httpClient = new DefaultHttpClient();			
			httpClient.getParams().setIntParameter("http.connection.timeout", 5000);
			httpClient.getParams().setIntParameter("http.socket.timeout", 30000);
			HttpPost postRequest = new HttpPost(uri);
			
			File uploadFile = new File(filePath);
			MultipartEntity reqEntity = new MultipartEntity();
			// The file is sent in the part named "file" with the SQLite content type.
			reqEntity.addPart("file", new FileBody(uploadFile, "application/x-sqlite3"));
			postRequest.setEntity(reqEntity);

			HttpResponse resp = httpClient.execute(postRequest);
			statusCode = resp.getStatusLine().getStatusCode();
			responseText = EntityUtils.toString(resp.getEntity());
			
			if(Config.debugMode){
				AppCore.getInstance().logger.logMessage("Transfer", "http return - "+statusCode);
				AppCore.getInstance().logger.logMessage("Transfer", responseText);
			}
						
			// Success needs both HTTP 200 and a body containing "success". For example, a 200
			// whose body says "error" returns false.
			if(statusCode == HttpStatus.SC_OK){
				if(responseText.contains("success")){
					uploadStatus = true;
				}
			}
			
		}catch(Exception ex){
			AppCore.getInstance().logger.logError(ex);
		}finally{			
			// Runs for every attempt, even after an exception, and logs the status (-1 if no
			// response arrived), the response text and the outcome.
			AppCore.getInstance().logger.logOperation(LogAction.LOG_ACTION_UPLOAD_LOG, String.valueOf(statusCode), responseText, String.valueOf(uploadStatus));			
		}
		
		return uploadStatus;
	}
}
