/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams), not served by Maven Central.
 * Holds the query-string parameters (put on the URL), the body parameters (a form body on POST) and
 * the file parameters (any file turns the POST body into multipart/form-data). Everything is UTF-8.
 */
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Has no headers and no charset choice, which xUtils 2's RequestParams offers through addHeader
 * and its charset constructor.
 */
public class RequestParams {

    /** A file part of a multipart body. */
    public static final class FileParam {
        public final String name;
        public final File file;
        /** Content type of the part; null means application/octet-stream. */
        public final String mimeType;
        /** Charset of the part's file name; null means UTF-8. */
        public final String charset;

        FileParam(String name, File file, String mimeType, String charset) {
            this.name = name;
            this.file = file;
            this.mimeType = mimeType;
            this.charset = charset;
        }
    }

    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final List<FileParam> fileParams = new ArrayList<FileParam>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addQueryStringParameter(NameValuePair nameValuePair) {
        queryStringParams.add(nameValuePair);
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, null, null);
    }

    public void addBodyParameter(String name, File file, String mimeType, String charset) {
        fileParams.add(new FileParam(name, file, mimeType, charset));
    }

    /** The query-string parameters in the order added. */
    public List<NameValuePair> getQueryStringParams() {
        return Collections.unmodifiableList(queryStringParams);
    }

    /** The text body parameters in the order added. */
    public List<NameValuePair> getBodyParams() {
        return Collections.unmodifiableList(bodyParams);
    }

    /** The file body parameters in the order added. */
    public List<FileParam> getFileParams() {
        return Collections.unmodifiableList(fileParams);
    }
}
