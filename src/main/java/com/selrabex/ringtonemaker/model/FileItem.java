package com.selrabex.ringtonemaker.model;

/**
 * A row of the file browser: a folder with the count of indexed files below it, or a file.
 * isFolder and isDirectory read the same field.
 */
public class FileItem {
  private String name;
  private String path;
  private String count;
  private boolean directory;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getCount() {
    return count;
  }

  public void setCount(String count) {
    this.count = count;
  }

  public boolean isDirectory() {
    return directory;
  }

  public boolean isFolder() {
    return directory;
  }

  public void setDirectory(boolean directory) {
    this.directory = directory;
  }
}
