package com.dalralia.stateframework.http;

import java.io.File;

/**
 * One file part of a multipart request; an empty contentType is sent as application/octet-stream.
 */
public class MultiFile {

    final String name;
    final String fileName;
    final String contentType;
    final File file;

    public MultiFile(String name, String fileName, String contentType, File file) {
        this.name = name;
        this.fileName = fileName;
        this.contentType = contentType;
        this.file = file;
    }
}
