/*
 * Robolectric tests of the rules behind the contact and media lists. ContactFragment adds a letter
 * header wherever the first letter changes, and ContactAdapter builds its section index from those
 * headers. updateItems lets both adapters take a new list in place of the old one. MainActivity
 * reacts to permission results by warning on a denial, not asking again on resume, and filling the
 * lists once storage is granted.
 */
package com.selrabex.ringtonemaker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.selrabex.ringtonemaker.adapter.ContactAdapter;
import com.selrabex.ringtonemaker.adapter.MediaAdapter;
import com.selrabex.ringtonemaker.fragments.ContactFragment;
import com.selrabex.ringtonemaker.model.ContactItem;
import com.selrabex.ringtonemaker.model.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
  private static ArrayList<ContactItem> contacts(String... names) {
    ArrayList<ContactItem> list = new ArrayList<>();
    // Ids start at 1, and every contact has an empty ringtone title.
    for (int i = 0; i < names.length; i++) list.add(new ContactItem(i + 1, names[i], ""));
    return list;
  }

  static List<String> names(List<ContactItem> items) {
    ArrayList<String> names = new ArrayList<>();
    // Joins the name and view type; for example, "A1" is a header for A and "Ann2" a contact row,
    // while items never passed through the builder show type 0.
    for (ContactItem item : items) names.add(item.getName() + item.getViewType());
    return names;
  }

  @Test
  public void contactListGetsAHeaderWhereTheFirstLetterChanges() {
    // The input is already in case-insensitive order, as getContacts leaves it; "Ann" and "amy"
    // share one A header.
    ArrayList<ContactItem> built = ContactFragment.buildContactList(contacts("Ann", "amy", "bob", "Cy"));
    assertEquals(Arrays.asList("A1", "Ann2", "amy2", "B1", "bob2", "C1", "Cy2"), names(built));
    // Headers sit at 0, 3 and 5 of the seven built items, followed by 8.
    assertEquals(Arrays.asList(0, 3, 5, 8), ContactFragment.computeHeaderPositions(built));
    // An empty list still gets one header item whose name is empty, shown as "1".
    assertEquals(Arrays.asList("1"), names(ContactFragment.buildContactList(new ArrayList<ContactItem>())));
  }

  @Test
  public void contactSectionsIndexTheFirstRowOfEachLetter() {
    MainActivity context = Robolectric.buildActivity(MainActivity.class).get();
    ContactAdapter adapter = new ContactAdapter(context, ContactFragment.buildContactList(contacts("Ann", "amy", "bob")));
    assertArrayEquals(new Object[] {"A", "B"}, adapter.getSections());
    // The built list is A header, Ann, amy, B header, bob, so section 1, B, points at bob at
    // position 4, the row after its header.
    assertEquals(4, adapter.getPositionForSection(1));
  }

  @Test
  public void updateItemsRemovesInsertsAndReorders() {
    MainActivity context = Robolectric.buildActivity(MainActivity.class).get();
    ContactAdapter contactAdapter = new ContactAdapter(context, contacts("A", "B", "C"));
    ArrayList<ContactItem> next = contacts("A", "B", "C", "D");
    // The new objects share ids 3, 4 and 1 with the old ones; B must go, D must come in and A must
    // move to the end.
    contactAdapter.updateItems(new ArrayList<>(Arrays.asList(next.get(2), next.get(3), next.get(0))));
    assertEquals(Arrays.asList("C0", "D0", "A0"), names(contactAdapter.getItems()));

    MediaItem a = new MediaItem("a", "", "/a.mp3");
    MediaItem b = new MediaItem("b", "", "/b.mp3");
    MediaItem c = new MediaItem("c", "", "/c.mp3");
    MediaAdapter mediaAdapter = new MediaAdapter(context, new ArrayList<>(Arrays.asList(a, b)), true);
    mediaAdapter.updateItems(new ArrayList<>(Arrays.asList(c, a)));
    // The adapter must hold the very objects passed in, c then a.
    assertEquals(Arrays.asList(c, a), mediaAdapter.getItems());
  }

  @Test
  public void storagePermissionDeniedWarnsAndGrantedFillsTheLists() {
    TestProvider.install();
    TestProvider.addAudio("/a.mp3", "a", "x");
    // Both permissions start denied, so the screen's first requests fail.
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
    MainActivity activity = controller.get();
    String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // A storage denial, request code 12, must show the warning dialog.
    activity.onRequestPermissionsResult(12, storage, new int[] {PackageManager.PERMISSION_DENIED});
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // A contacts denial, request code 14, is also answered before the resume check.
    activity.onRequestPermissionsResult(14, new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_DENIED});
    // Closing the system prompt resumes the screen; a denial is not asked again then.
    Object lastRequest = shadowOf(activity).getLastRequestedPermission();
    controller.pause().resume();
    // The last request is the same object as before, so resuming asked for nothing new.
    assertSame(lastRequest, shadowOf(activity).getLastRequestedPermission());

    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(storage);
    // Once storage is granted and reported, the first fragment's list loads the single audio row.
    activity.onRequestPermissionsResult(12, storage, new int[] {PackageManager.PERMISSION_GRANTED});
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
    assertEquals(1, list.getAdapter().getItemCount());
  }
}
