/*
 * Requests a share link for a lock key on its own thread and reports back through a Handler. run
 * builds a JSON body from the logged-in user's mobile and token, the key id stored in preferences
 * under the lock's mac, and the expiry. It posts that body to the address in R.string.addressHttp
 * and reads the status in the reply. Success posts what 0 with a ShareKeyResult; a server error or
 * any exception posts what 1 with a message string.
 */
package com.oblerix.mashaluoke.task;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.model.Lock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 请求钥匙分享链接
 */
public class ShareKeyThread extends Thread
{

    private Lock key;
    private SharedPreferences prefs;
    private Handler handler;
    private MyApplication app;

    /**
     * Passed unchanged into both the request body and the ShareKeyResult.
     */
    private String expireTime;

    public ShareKeyThread(MyApplication app, Lock key, SharedPreferences prefs, Handler handler,
                          String expireTime)
    {
        this.app = app;
        this.key = key;
        this.prefs = prefs;
        this.handler = handler;

        this.expireTime = expireTime;
    }

    private String readStream(InputStream inputStream) throws IOException
    {
        // Reads in 128 KB chunks until end of stream, decoding each chunk with the platform
        // default charset.
        byte[] buffer = new byte[1024 * 128];
        int count = 0;
        StringBuffer out = new StringBuffer();
        while ((count = inputStream.read(buffer)) != -1)
            out.append(new String(buffer, 0, count));
        return out.toString();
    }

    public void run()
    {
        String phone;
        String keyId;
        String token;

        String result = null;

        try
        {
            // A null currentUser throws here and ends in the catch branch's generic failure message.
            phone = MyApplication.currentUser.mobile;
            token = MyApplication.currentUser.token;
            keyId = prefs.getString(key.mac, "");


            JSONObject json = new JSONObject();

            json.put("apiId", "Api_KEY_SHARE_Request");
            json.put("mobile", phone);
            json.put("token", token);

            json.put("key_id", keyId);
            json.put("expire_time", expireTime);

            String data = json.toString();

            String address = app.getString(R.string.addressHttp);
            URL url = new URL(address);
            HttpURLConnection httpConnect = (HttpURLConnection)url.openConnection();

            httpConnect.setRequestMethod("POST");
            httpConnect.setDoInput(true);
            httpConnect.setDoOutput(true);
            httpConnect.setUseCaches(false);
            httpConnect.setRequestProperty("Content-type", "application/x-java-serialized-object");
            // Allows 10 s to connect and 6 s per read; a timeout throws and is reported as a
            // failure below.
            httpConnect.setConnectTimeout(10 * 1000);
            httpConnect.setReadTimeout(6 * 1000);

            OutputStream outputStream = httpConnect.getOutputStream();
            outputStream.write(data.getBytes());
            outputStream.flush();
            outputStream.close();

            // Any other status code fails like an exception below, so the handler always hears back.
            if(httpConnect.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                InputStream inputStream = httpConnect.getInputStream();
                result = readStream(inputStream);
                inputStream.close();

                json = new JSONObject(result);

                JSONObject status = json.getJSONObject("status");

                Message msg = Message.obtain();
                // error_code is compared as the string 0; a missing status, bizobj or key_url
                // field throws and falls to the catch.
                if("0".equals(status.getString("error_code")))
                {
                    msg.what = 0;
                    JSONObject bizobj = json.getJSONObject("bizobj");
                    msg.obj = new ShareKeyResult(this, key, bizobj.getString("key_url"), expireTime);
                }
                else
                {
                    msg.what = 1;
                    msg.obj = status.getString("error_msg");
                }
                Log.i("Kovan", " wx api response : " + msg.obj.toString());
                handler.sendMessage(msg);
            }
            else
            {
                throw new IOException("HTTP " + httpConnect.getResponseCode());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = app.getString(R.string.unknown);
            handler.sendMessage(msg);
        }
    }
}
