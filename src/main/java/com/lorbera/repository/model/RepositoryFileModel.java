/*
 * Attachment record with name, path, size and type, all strings with no setters;
 * RepositoryFileAdapter shows the name and the size text as-is.
 */
package com.lorbera.repository.model;

/**
 * 资源附件
 */
public class RepositoryFileModel {

    private String file_name;
    private String file_path;
    private String file_size;
    private String file_type;

    public String getFile_name() {
        return file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getFile_type() {
        return file_type;
    }
}
