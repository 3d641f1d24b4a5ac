/*
 * Runs one HTTP request off the main thread and hands the reply to a listener as parsed JSON,
 * together with the raw text and the caller's tag. A caller constructs it with the listener, form
 * parameters and tag, then calls execute with the URL. onPreExecute shows a progress dialog,
 * doInBackground calls uploadData, and onPostExecute dismisses the dialog, parses the reply and
 * calls the listener. The listener is cast to Context and Activity, so it must be an Activity for
 * the dialogs to work. On failure the task cancels itself and offers a retry.
 */
package com.lanlavel.customer.webservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.utils.DialogProgress;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class WebService extends AsyncTask<String, String, String> {

    OnTaskCompleted listener;
    String tag;
    HashMap<String, String> params;
    private DialogProgress progressDialog = new DialogProgress();
    /**
     * Set from the first execute argument in doInBackground and read by the retry button, so the
     * retried task hits the same address.
     */
    String url = "";

    public WebService(OnTaskCompleted listener, HashMap<String, String> params, String tag) {
        this.listener = listener;
        this.tag = tag;
        this.params = params;
    }

    @Override
    protected void onPreExecute() {
        // The no-argument Handler binds to the calling thread's looper, which for onPreExecute is
        // the main thread, so the dialog appears only after this method has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                progressDialog.showProgress((Context) listener);
            }
        });
        super.onPreExecute();
    }

    public void showAlert() {
        ((Activity) listener).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final Dialog dialog = new Dialog((Context) listener);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LayoutInflater inflaterMask = (LayoutInflater) ((Context) listener).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View noteView = (View) inflaterMask.inflate(R.layout.retry_dialog, null);

                TextView title = noteView.findViewById(R.id.title);
                title.setText("Note!");

                TextView message = noteView.findViewById(R.id.dialogBody);
                message.setText("Please check your network connection.");

                dialog.setContentView(noteView);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();

                params.copyFrom(dialog.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;

                dialog.getWindow().setAttributes(params);

                dialog.show();

                TextView cancel = noteView.findViewById(R.id.dialogCancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                TextView retry = noteView.findViewById(R.id.dialogRetry);
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new task is needed because an AsyncTask instance can execute only
                        // once. WebService.this.params is spelled out because the local
                        // LayoutParams variable named params hides the field here.
                        new WebService(listener, WebService.this.params, tag).execute(url);
                        dialog.dismiss();
                    }
                });

            }
        });
    }

    public String uploadData(String myUrl,
                             HashMap<String, String> mparam1, String mTag) {

        String json = "";

        try {
            // Only spaces are escaped; for example, a b becomes a%20b, while every other character
            // passes through unchanged.
            URL url = new URL(myUrl.replace(" ", "%20"));

            // An empty tag selects the multipart path regardless of whether the parameters are
            // null. A null tag throws here and lands in the generic catch below, which shows the
            // retry dialog.
            if (mTag.equalsIgnoreCase("")) {
                MultipartUtility multi = new MultipartUtility(url);

                multi.addFilePartData(mparam1);
                byte[] d = multi.finish();

                json = readStream(new ByteArrayInputStream(d));
            } else {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                Log.d("con", String.valueOf(conn));

                // Non-null parameters, even an empty map, send a form-encoded POST body, while
                // null parameters send a plain GET.
                if (mparam1 != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(buildQuery(mparam1));
                    writer.flush();
                    writer.close();
                    os.close();
                } else {
                    conn.setRequestMethod("GET");
                }

                // Only a 200 reply fills json. Any other status leaves it empty, and the empty
                // string then fails JSON parsing in onPostExecute, so the listener is not called.
                int responseCode = conn.getResponseCode();
                Log.d("response", "");
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    // Reads with the platform default charset and joins lines without separators,
                    // so line breaks in the reply are dropped.
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        json += line;
                        Log.d("response", String.valueOf(json));
                    }

                }
            }

        }catch (SocketTimeoutException conn) {
            conn.printStackTrace();
            // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute. On every
            // caught failure the listener receives nothing, so the dialog is dismissed here
            // instead.
            cancel(true);
            progressDialog.dismissProgress();
            showAlert();
        }catch (ConnectTimeoutException conn) {
            conn.printStackTrace();
            cancel(true);
            progressDialog.dismissProgress();
            showAlert();
        } catch (IOException ex) {
            ex.printStackTrace();
            cancel(true);
            progressDialog.dismissProgress();
            showAlert();
            progressDialog.dismissProgress();
        } catch (Exception e) {
            cancel(true);
            e.printStackTrace();
            progressDialog.dismissProgress();
            showAlert();
        }


        Log.v(mTag, "Response: " + json);
        return json;
    }

    /**
     * Decodes as ISO-8859-1 through a reader buffer of 8 characters and joins lines with no
     * separator. Any exception is printed and yields an empty string, because result is set only
     * after the whole stream is read.
     */
    private static String readStream(InputStream in) {

        String result = "";
        try {
            BufferedReader reader = null;
            reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String doInBackground(String... params) {
        url = params[0];
        return uploadData(params[0], this.params, tag);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismissProgress();
                }
            });

            // An empty or non-JSON reply throws here. That exception, and any thrown by the
            // listener, are logged and swallowed by the catch below, and the finally block still
            // dismisses the dialog.
            final JSONObject jsonObject = new JSONObject(result);
            listener.onTaskCompleted(jsonObject, result, tag);
        } catch (Exception e) {
            Log.e("ReadJSONFeedTask", "" + e.getLocalizedMessage());
        } finally {
            if (progressDialog != null)
                progressDialog.dismissProgress();
        }
    }

    /**
     * Encodes each key and value as UTF-8 form data and joins the pairs with ampersands in HashMap
     * iteration order. For example, name mapped to a b and id mapped to 7 gives name=a+b&id=7 or
     * id=7&name=a+b, and an empty map gives an empty string.
     */
    private String buildQuery(HashMap<String, String> params)
            throws UnsupportedEncodingException {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {

            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }
}
