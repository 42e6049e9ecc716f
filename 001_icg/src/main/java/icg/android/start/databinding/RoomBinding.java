/*
 * Binds the room layout, a RelativeLayout root holding a numeric keyboard, a document main menu
 * and a room surface, all of them required. inflate produces the tree and passes it to bind, which
 * checks the three children in order and throws on the first one missing.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.NumericKeyboard;
import icg.android.document.MainMenuDocument;
import icg.android.roomEditor.roomSurface.RoomSurface;
import icg.android.start.R;

public final class RoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuDocument mainMenu;

  @NonNull
  public final RoomSurface roomSurface;

  private RoomBinding(@NonNull RelativeLayout rootView, @NonNull NumericKeyboard keyboard,
      @NonNull RelativeLayout layout, @NonNull MainMenuDocument mainMenu,
      @NonNull RoomSurface roomSurface) {
    this.rootView = rootView;
    this.keyboard = keyboard;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.roomSurface = roomSurface;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if given, is used only for the root's layout parameters. Attaching happens
    // through addView below, so attachToParent true must come with a non-null parent.
    View root = inflater.inflate(R.layout.room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.keyboard;
      NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      // Placed after the keyboard lookup, so a non-RelativeLayout root throws ClassCastException
      // only once keyboard has been found; a missing keyboard is reported first.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuDocument mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.roomSurface;
      RoomSurface roomSurface = ViewBindings.findChildViewById(rootView, id);
      if (roomSurface == null) {
        break missingId;
      }

      return new RoomBinding((RelativeLayout) rootView, keyboard, layout, mainMenu, roomSurface);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
