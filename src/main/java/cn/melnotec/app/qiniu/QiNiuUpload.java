/*
 * Uploads one local file with a form POST. upload starts a worker thread. doUpload builds the
 * multipart head in memory, streams the file in CHUNK-sized pieces between that head and a closing
 * boundary, then reads the reply. Results travel back through one-element arrays into a Runnable
 * posted on MAIN, so the completion handler and every progress call run on the main thread in
 * posting order. UploadOptions supplies extra x: fields, the MIME type, an optional crc32 field,
 * progress reporting and cancellation.
 */
package cn.melnotec.app.qiniu;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.CRC32;

import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;

/**
 * 七牛表单上传：把本地文件连同上传凭证（token）以 multipart/form-data POST 到上传服务器，
 * 服务器返回 {"key":..., "hash":...}。
 * 上传在后台线程进行；进度和结果都回到主线程。
 */
public class QiNiuUpload {

    /** 上传服务器的地址 */
    public static final String UPLOAD_URL = "http://upload.qiniu.example/upload";

    private static final int CHUNK = 8 * 1024;
    /**
     * Both progress and completion are posted through this handler, so on success the final 1.0
     * progress always runs before the completion call.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * @param key      存到空间里的文件名（可为 null，由服务器决定）
     * @param filePath 本地文件路径
     * @param token    上传凭证
     * @param handler  完成回调（主线程）
     * @param options  进度、取消等选项，可为 null
     */
    public static void upload(final String key, final String filePath, final String token,
                              final UpCompletionHandler handler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One-element arrays let doUpload fill in results that the posted Runnable reads
                // once the worker's own work is done.
                final ResponseInfo[] info = new ResponseInfo[1];
                final JSONObject[] response = new JSONObject[1];
                try {
                    doUpload(key, filePath, token, options, info, response);
                } catch (Exception e) {
                    // Any exception, including an unparseable 200 reply or an I/O failure
                    // mid-stream, becomes NetworkError carrying the exception's text and a null
                    // response.
                    info[0] = new ResponseInfo(ResponseInfo.NetworkError, String.valueOf(e), null, UPLOAD_URL);
                    response[0] = null;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.complete(key, info[0], response[0]);
                        }
                    }
                });
            }
        }, "QiNiuUpload").start();
    }

    private static void doUpload(final String key, String filePath, String token, UploadOptions options,
                                 ResponseInfo[] info, JSONObject[] response) throws Exception {
        File file = filePath == null ? null : new File(filePath);
        // A null path, a missing file or a directory ends here with FileError, before any network
        // work.
        if (file == null || !file.isFile()) {
            info[0] = new ResponseInfo(ResponseInfo.FileError, "file not found: " + filePath, null, UPLOAD_URL);
            return;
        }
        // Cancellation is checked once before building the request and again before each chunk is
        // written.
        if (options != null && options.isCancelled()) {
            info[0] = new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user", null, UPLOAD_URL);
            return;
        }
        String boundary = "----QiNiuUpload" + System.currentTimeMillis();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        writeField(head, boundary, "token", token);
        if (key != null) {
            writeField(head, boundary, "key", key);
        }
        if (options != null && options.getParams() != null) {
            for (Map.Entry<String, String> e : options.getParams().entrySet()) {
                // Only entries whose key starts with x: and whose value is non-null are sent; for
                // example {x:foo=1, bar=2} sends only x:foo.
                if (e.getKey() != null && e.getKey().startsWith("x:") && e.getValue() != null) {
                    writeField(head, boundary, e.getKey(), e.getValue());
                }
            }
        }
        // The crc32 pass reads the whole file once before the upload, so the file is read twice
        // when checking is on.
        if (options != null && options.isCheckCrc()) {
            writeField(head, boundary, "crc32", String.valueOf(crc32(file)));
        }
        String fileName = key != null ? key : file.getName();
        String mime = options != null ? options.getMimeType() : "application/octet-stream";
        head.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: " + mime + "\r\n\r\n").getBytes("UTF-8"));
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
        byte[] headBytes = head.toByteArray();
        long total = file.length();

        HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The declared length is head plus file plus tail, fixed before sending; if the file's
            // size changes during the upload the written byte count no longer matches and the
            // connection throws, which upload reports as NetworkError.
            conn.setFixedLengthStreamingMode((int) (headBytes.length + total + tail.length));
            OutputStream out = conn.getOutputStream();
            out.write(headBytes);
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[CHUNK];
                long sent = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (options != null && options.isCancelled()) {
                        info[0] = new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user", null, UPLOAD_URL);
                        // Returning here leaves the body short of its declared length; the outer
                        // finally still disconnects, and the completion gets Cancelled.
                        return;
                    }
                    out.write(buf, 0, n);
                    // With total 100000 bytes, after 50000 are sent the reported value is 0.95 *
                    // 50000 / 100000 = 0.475; the total == 0 branch only avoids dividing by zero.
                    sent += n;
                    // 送出文件期间最多报 0.95，服务器确认收到后才报 1.0
                    progress(key, options, total == 0 ? 0.95 : 0.95 * sent / total);
                }
            } finally {
                in.close();
            }
            out.write(tail);
            out.flush();
            out.close();

            int code = conn.getResponseCode();
            // Codes from 400 up read the error stream, which may be null, giving empty text.
            InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = body == null ? "" : readAll(body);
            // Only exactly 200 counts as success; any other code, including other 2xx codes, goes
            // to the error branch.
            if (code == 200) {
                JSONObject json = new JSONObject(text);
                info[0] = new ResponseInfo(code, null, text, UPLOAD_URL);
                response[0] = json;
                progress(key, options, 1.0);
            } else {
                String error = text;
                try {
                    // A JSON body's error field becomes the message; a JSON body without one falls
                    // back to the whole text.
                    error = new JSONObject(text).optString("error", text);
                } catch (Exception ignored) {
                    // 服务器返回的不是 JSON，原文当作出错信息
                }
                info[0] = new ResponseInfo(code, error, text, UPLOAD_URL);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void progress(final String key, UploadOptions options, final double percent) {
        if (options == null || options.getProgressHandler() == null) {
            return;
        }
        final UploadOptions o = options;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                o.getProgressHandler().progress(key, percent);
            }
        });
    }

    private static void writeField(ByteArrayOutputStream out, String boundary, String name, String value)
            throws IOException {
        // Each field becomes its own part: boundary line, Content-Disposition with the name, a
        // blank line, the value (empty for null) and CRLF.
        out.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
    }

    private static long crc32(File file) throws IOException {
        CRC32 crc = new CRC32();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[CHUNK];
            int n;
            while ((n = in.read(buf)) != -1) {
                crc.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        // The CRC-32 is an unsigned 32-bit value held in a long, so it lies between 0 and
        // 4294967295.
        return crc.getValue();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[CHUNK];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
