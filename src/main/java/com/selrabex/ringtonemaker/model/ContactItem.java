package com.selrabex.ringtonemaker.model;

import java.util.Objects;

/**
 * A contact row (view type 2) with the title of its custom ringtone, or a letter header (view type
 * 1). Equal items have the same id, name, ringtone and view type, so a changed ringtone counts as
 * a new row when a list is brought up to date.
 */
public class ContactItem {
  private long id;
  private String name;
  private String ringtone;
  private int viewType;

  public ContactItem() {
  }

  public ContactItem(long id, String name, String ringtone) {
    this.id = id;
    this.name = name;
    this.ringtone = ringtone;
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getRingtone() {
    return ringtone;
  }

  public int getViewType() {
    return viewType;
  }

  public void setViewType(int viewType) {
    this.viewType = viewType;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ContactItem)) {
      return false;
    }
    ContactItem other = (ContactItem) o;
    return id == other.id && viewType == other.viewType && Objects.equals(name, other.name)
        && Objects.equals(ringtone, other.ringtone);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, name, ringtone, viewType);
  }
}
