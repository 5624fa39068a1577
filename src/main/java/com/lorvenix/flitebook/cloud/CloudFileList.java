package com.lorvenix.flitebook.cloud;

import java.util.List;

/**
 * Answer of the cloud's list_files action: the files stored for one airline and folder.
 */
@SuppressWarnings("unused")
public class CloudFileList {

    private List<CloudFile> files;

    public List<CloudFile> getFiles() {
        return files;
    }

    public static class CloudFile {

        /**
         * The file name, which is also the name the file is fetched and stored under.
         */
        private String file;
        /**
         * Last change in epoch milliseconds, compared with the local file's lastModified.
         */
        private long date;
        /**
         * Size in bytes, compared with the local file's length.
         */
        private long size;

        public String getFile() {
            return file;
        }

        public long getDate() {
            return date;
        }

        public long getSize() {
            return size;
        }
    }
}
