/*
 * Downloads a URL into a file in a background AsyncTask, using the HTTP client shared through
 * ApiClient. The constructor prepares the target by creating its directory and deleting any old
 * file. saveResponse streams the body in 2 KB chunks and publishes the cumulative bytes and the
 * total. onProgressUpdate turns these into a percentage and a speed for the DownloadListener.
 * Success requires a 2xx reply and a saved length equal to Content-Length.
 */
package com.quanorel.seaweed.net;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloadTask extends AsyncTask<Void,Long,Boolean> {

	private final OkHttpClient client;
	private final String url;
	private final File file;
	private final DownloadListener listener;
	/**
	 * Set in onPreExecute and used as the zero point for the speed.
	 */
	private long startTime;
	public FileDownloadTask(String url, File file, DownloadListener listener) {
		this.url = url;
		this.client = ApiClient.getHttpClient();
		this.listener = listener;
		this.file = file;

		FileUtils.ensureDirectory(file.getParentFile());

		if(file.exists()) {
			file.delete();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		final Request request = new Request.Builder().url(url).build();
		final Call call = client.newCall(request);
		try {
			Response resp = call.execute();
			// An error status's body is no file.
			if(!resp.isSuccessful()) {
				resp.close();
				return false;
			}
			long total = resp.body().contentLength();
			saveResponse(resp);
			// When Content-Length is unknown, contentLength() is -1 and never equals a file
			// length, so such a download reports failure.
			if(total == file.length()) {
				return true;
			}
		} catch (Exception e) {
			// Any exception ends as a false result, which reaches the listener as onFailure.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		super.onPostExecute(isSuccess);
		if(isSuccess) {
			if(listener != null) {
				listener.onSuccess();
			}
		} else {
			if(listener != null) {
				listener.onFailure();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		super.onProgressUpdate(values);
		if(listener != null && values != null && values.length >= 2) {
			// 不足一秒时按一秒计算速度
			long elapsed = (System.currentTimeMillis() - startTime) / 1000;
			// Percent is bytes over total, e.g. 512000 of 1024000 gives 50. Speed is bytes per
			// whole second elapsed, so 300000 bytes after 2.7 s gives 150000 per second.
			listener.onProgress((int)(values[0] * 100f / values[1]), values[0] / (elapsed == 0 ? elapsed + 1 : elapsed));
		}
	}

	/**
	 * Returns the absolute path, or null when copying fails; read and write errors are caught here
	 * rather than thrown.
	 */
	public String saveResponse(Response response) throws IOException {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            byte[] buf = new byte[2048];
            long total = 0;
            int readed = 0;
            inputStream = response.body().byteStream();
            long length = response.body().contentLength();
            FileUtils.ensureDirectory(file.getParentFile());
            fileOutputStream = new FileOutputStream(file);

            while ((readed = inputStream.read(buf)) != -1) {
                total += readed;
                fileOutputStream.write(buf, 0, readed);
                if(listener != null) {
                    // Runs after every chunk; publishProgress delivers the pair to
                    // onProgressUpdate on the main thread.
                    publishProgress(total, length);
                }
            }
            fileOutputStream.flush();
            return file.getAbsolutePath();
        }catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
	}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startTime = System.currentTimeMillis();
        if(listener != null) {
            listener.onStart();
        }
    }
}
