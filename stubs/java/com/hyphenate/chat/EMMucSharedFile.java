/* Stand-in for the IM chat SDK's EMMucSharedFile: a file shared in a group (the chat service keeps none, so
   EMGroupChangeListener.onSharedFileAdded is never called). */
package com.hyphenate.chat;

public class EMMucSharedFile {
    private final String fileId;
    private final String fileName;
    private final String fileOwner;

    EMMucSharedFile(String fileId, String fileName, String fileOwner) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileOwner = fileOwner;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileOwner() {
        return fileOwner;
    }
}
