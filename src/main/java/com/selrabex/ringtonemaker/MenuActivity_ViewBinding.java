/*
 * Fills MenuActivity's four view fields by looking up each id in the given root view and casting
 * the result to the field's type. The description strings name the field in the error raised when
 * a view is missing or has another type.
 */
package com.selrabex.ringtonemaker;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

public class MenuActivity_ViewBinding implements Unbinder {
  public MenuActivity_ViewBinding(MenuActivity target, View source) {
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigation'", NavigationView.class);
  }

  @Override
  public void unbind() {
    // Nothing to release.
  }
}
