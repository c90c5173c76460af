/*
 * Stand-in for okhttputils' PostFormBuilder (see OkHttpUtils): only its FileInput, one file part
 * of a multipart form.
 */
package com.zhy.http.okhttp.builder;

import java.io.File;

public class PostFormBuilder {
    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
