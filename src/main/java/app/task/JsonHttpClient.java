/*
 * Sends one HTTP POST with a JSON body and parses the reply as a JSON object. postJson sets both
 * timeouts from AppConstants.TIMEOUT_MILLIS and writes the body only when it is non-empty. It
 * reads the response body only on status 200, then closes the readers and disconnects before
 * parsing. Every failure is swallowed, so callers get a JSONObject or null and never an exception.
 */
package app.task;

import app.config.AppConstants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * POST 요청만 집중지원
 */
public class JsonHttpClient {

    public JSONObject postJson(String url, String data) {
        HttpURLConnection connection = null;
        InputStream inStream = null;
        InputStreamReader inReader = null;
        BufferedReader reader = null;
        StringBuilder buffer = new StringBuilder();

        try {
            URL targetUrl = new URL(url);
            connection = (HttpURLConnection) targetUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(AppConstants.TIMEOUT_MILLIS);
            connection.setReadTimeout(AppConstants.TIMEOUT_MILLIS);
            connection.setRequestProperty("Content-Type", "application/json; UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.connect();

            // POST 요청 처리
            if (data != null && !data.isEmpty()) {
                // try-with-resources closes the output stream right after writing, ending the
                // request body before getResponseCode reads the reply.
                try (OutputStream outStream = connection.getOutputStream()) {
                    byte[] outputInBytes = data.getBytes(StandardCharsets.UTF_8);
                    outStream.write(outputInBytes, 0, outputInBytes.length);
                }
            }

            // 성공적으로 요청 후 결과 받기
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inStream = connection.getInputStream();
                inReader = new InputStreamReader(inStream);
                reader = new BufferedReader(inReader);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators, so each line gets a newline back; JSON
                    // parsing treats it as whitespace.
                    buffer.append(line + "\n");
                }
            }

        } catch (Throwable e) {
        } finally {
            // Each close sits in its own try, so one failing close does not skip the others or the
            // disconnect.
            if (reader != null)
                try {
                    reader.close();
                } catch (Throwable e) {
                }
            if (inReader != null)
                try {
                    inReader.close();
                } catch (Throwable e) {
                }
            if (inStream != null)
                try {
                    inStream.close();
                } catch (Throwable e) {
                }
            if (connection != null)
                connection.disconnect();
        }

        // If an exception stopped reading part way, the partial text is still parsed here and
        // usually yields null.
        String result = buffer.toString();
        try {
            return new JSONObject(result);
        } catch (Throwable e) {
            // JSON 변환 실패 시 null을 리턴함
            return null;
        }
    }

    public JsonHttpClient() {
    }

}
