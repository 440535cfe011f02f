package com.selrabex.ringtonemaker.model;

import java.io.Serializable;

/**
 * One audio file: its display name, MediaStore title and artist, path, duration in milliseconds
 * and MediaStore id. Two items are equal when their paths are.
 */
public class MediaItem implements Serializable {
  private final String name;
  private final String title;
  private final String artist;
  private final String path;
  private final long duration;
  private final long id;
  private final boolean music;

  public MediaItem(String name, String artist, String path) {
    this(name, name, artist, path, 0, 0, false);
  }

  public MediaItem(String name, String title, String artist, String path, long duration, long id, boolean music) {
    this.name = name;
    this.title = title;
    this.artist = artist;
    this.path = path;
    this.duration = duration;
    this.id = id;
    this.music = music;
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return title;
  }

  public String getArtist() {
    return artist;
  }

  public String getPath() {
    return path;
  }

  public long getDuration() {
    return duration;
  }

  public long getId() {
    return id;
  }

  public boolean isMusic() {
    return music;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof MediaItem && String.valueOf(path).equals(((MediaItem) o).path);
  }

  @Override
  public int hashCode() {
    return String.valueOf(path).hashCode();
  }
}
