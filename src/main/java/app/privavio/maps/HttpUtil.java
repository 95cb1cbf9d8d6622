package app.privavio.maps;

import a.a.a.k_2;

import java.io.File;
import java.net.URI;

final class HttpUtil {

	public static k_2 downloadContent(String url){

		a.a.a.b.g httpClient = null;
		k_2 resultEntity = null;
		
		try{
			httpClient = new a.a.a.f.b.g();
			
			httpClient.getParams().b("http.connection.timeout", 5000);
			httpClient.getParams().b("http.socket.timeout", 30000);
			
			a.a.a.b.b.d imageGet = new a.a.a.b.b.d(url);
			a.a.a.s resp = httpClient.execute(imageGet);
			int resultRet = resp.a().b();
			if (resultRet == 200) {
				resultEntity = resp.b();
			}
			
		}catch(Exception ex){
			AppCore.getInstance().logger.logException(ex);
		}		
		
		return resultEntity;
	}
	
	public static boolean uploadFile(String serverUrl, String filePath){
		
		a.a.a.b.g httpClient = null;
		boolean uploadStatus = false;
		int resultRet = -1;
		String responseText = "";
		
		try{
			
			URI uri = new URI(serverUrl);
			
			httpClient = new a.a.a.f.b.g();			
			httpClient.getParams().b("http.connection.timeout", 5000);
			httpClient.getParams().b("http.socket.timeout", 30000);
			a.a.a.b.b.h postRequest = new a.a.a.b.b.h(uri);
			
			File uploadFile = new File(filePath);
			a.a.a.e.a.h reqEntity = new a.a.a.e.a.h();
			reqEntity.a("file", new a.a.a.e.a.a.b(uploadFile, "application/x-sqlite3", '\0'));
			postRequest.a(reqEntity);

			a.a.a.s resp = httpClient.execute(postRequest);
			resultRet = resp.a().b();
			responseText = android.support.v4.app.e.c(resp.b());
			
			if(Config.debugEnabled){
				AppCore.getInstance().logger.log("Transfer", "http return - "+resultRet);
				AppCore.getInstance().logger.log("Transfer", responseText);
			}
						
			if(resultRet == 200){
				if(responseText.contains("success")){
					uploadStatus = true;
				}
			}
			
		}catch(Exception ex){
			AppCore.getInstance().logger.logException(ex);
		}finally{			
			AppCore.getInstance().logger.logAction(LogAction.LOG_ACTION_UPLOAD_LOG, String.valueOf(resultRet), responseText, String.valueOf(uploadStatus));			
		}
		
		return uploadStatus;
	}
}
