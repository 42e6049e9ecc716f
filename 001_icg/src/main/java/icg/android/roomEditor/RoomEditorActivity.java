/*
 * Edits a room's table layout on a custom-drawn plan and sends every change through the injected
 * RoomEditor. onCreate adds the menu and toolbar, places the Plan view and the default-product
 * list, then has the editor start a new room or load one; the editor answers through the
 * OnRoomEditorListener callbacks. Plan.onTouchEvent routes a touch to a toolbar control, to a
 * table, which it selects, or to an empty spot, where it moves the selected table or clears the
 * selection. Moves and turns are made on a copy passed to editElement, and after each change
 * onModifiedChanged sets Save from the editor's modified flag, redraws and rebuilds the product
 * list. selectedId ties the plan, the toolbar actions and the list together.
 */
package icg.android.roomEditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.roomEditor.roomSurface.toolbar.OnToolBarEventListener;
import icg.android.roomEditor.roomSurface.toolbar.ToolbarButton;
import icg.android.roomEditor.roomSurface.toolbar.ToolbarCheck;
import icg.android.roomEditor.roomSurface.toolbar.ToolbarControl;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.roomEditor.OnRoomEditorListener;
import icg.tpv.business.models.roomEditor.RoomEditor;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.DefaultRoomProduct;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.shop.PosList;
import icg.tpv.services.product.DaoProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The room editor (extras: roomId, -1 for a new room, roomName, isInitialization): the room's plan,
 * each table at its place, under the toolbar (Table adds one, Name renames the table touched, Rotate
 * turns it, Delete removes it, Move checked: a touch on the plan moves it there, Products adds a default
 * product to the table touched, or to the room with none touched; the list under the plan shows those default
 * products, one touched is removed), through the RoomEditor; Save keeps the room on the central server and in
 * the local database, Delete removes it unless the room has sales.
 */
public class RoomEditorActivity extends FileActivity implements OnRoomEditorListener, OnToolBarEventListener {

	private static final int MENU_SAVE = 2, MENU_DELETE = 3;
	private static final int BUTTON_TABLE = 1, BUTTON_NAME = 2, BUTTON_ROTATE = 3, BUTTON_DELETE = 4, CHECK_MOVE = 5, BUTTON_PRODUCTS = 6;
	private static final int ACT_KEYBOARD_NAME = 10, ACT_PRODUCT = 11;
	/**
	 * Plan units: the toolbar band's height and an unturned table's box; stored y positions are
	 * counted from below the toolbar band.
	 */
	private static final int TOOLBAR_HEIGHT = 60, TABLE_WIDTH = 100, TABLE_HEIGHT = 70;

	@Inject
	private RoomEditor editor;
	@Inject
	private DaoProduct daoProduct;

	private Plan plan;
	private LinearLayout defaultProducts;
	/**
	 * toolbar and controlIds are parallel lists: index i of one gives the id of the other, used by
	 * the hit test in Plan.
	 */
	private final List<ToolbarControl> toolbar = new ArrayList<>();
	private final List<Integer> controlIds = new ArrayList<>();
	private ToolbarCheck moveCheck;
	/**
	 * elementId of the table touched, -1 for none; looked up afresh each time, so a deleted table
	 * simply reads as none.
	 */
	private int selectedId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Room") + " " + getIntent().getStringExtra("roomName"));
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		mainMenu.addItem(MENU_DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_delete));
		// Save starts disabled; onModifiedChanged enables it once the editor reports a change.
		mainMenu.setItemEnabled(MENU_SAVE, false);

		addButton(BUTTON_TABLE, MsgCloud.getMessage("Table"));
		addButton(BUTTON_NAME, MsgCloud.getMessage("Name"));
		addButton(BUTTON_ROTATE, MsgCloud.getMessage("Rotate"));
		addButton(BUTTON_DELETE, MsgCloud.getMessage("Delete"));
		moveCheck = new ToolbarCheck();
		moveCheck.setCaption(MsgCloud.getMessage("Move"));
		// The check takes the next 130-unit slot like the buttons but is 160 wide; after four
		// buttons it spans 520 to 680.
		moveCheck.getBounds().set(toolbar.size() * 130, 8, toolbar.size() * 130 + 160, 52);
		toolbar.add(moveCheck);
		controlIds.add(CHECK_MOVE);
		addButton(BUTTON_PRODUCTS, MsgCloud.getMessage("Products"));
		// The Products button, sixth, would take 650 to 770 and overlap the wider check, so it is
		// moved to 700 to 820.
		toolbar.get(toolbar.size() - 1).getBounds().set(700, 4, 820, 52);

		plan = new Plan(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(940), ScreenHelper.getScaled(600));
		form.addView(plan, params);
		defaultProducts = new LinearLayout(this);
		defaultProducts.setOrientation(LinearLayout.VERTICAL);
		// beside the plan, on its right
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(320), RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A 950 left margin puts the list just past the 940-wide plan.
		listParams.leftMargin = ScreenHelper.getScaled(950);
		form.addView(defaultProducts, listParams);

		editor.setOnRoomEditorListener(this);
		int roomId = getIntent().getIntExtra("roomId", -1);
		// -1 means a new room, named by the extra or empty; onModifiedChanged is called at once to
		// draw it and set Save, while a loaded room gets this through onRoomLoaded.
		if (roomId == -1) {
			editor.newRoom(getIntent().getStringExtra("roomName") == null ? "" : getIntent().getStringExtra("roomName"));
			onModifiedChanged();
		} else
			editor.loadRoom(roomId);
		// Delete only for an existing room; onRoomSaved enables it after a new room's first save.
		mainMenu.setItemEnabled(MENU_DELETE, roomId != -1);
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	private void addButton(int id, String caption) {
		ToolbarButton button = new ToolbarButton();
		button.setCaption(caption);
		// Each button takes a 130-unit slot, 120 wide: the nth from 0 spans n*130 to n*130+120,
		// e.g. the third 260 to 380.
		button.getBounds().set(toolbar.size() * 130, 4, toolbar.size() * 130 + 120, 52);
		toolbar.add(button);
		controlIds.add(id);
	}

	private void onModifiedChanged() {
		mainMenu.setItemEnabled(MENU_SAVE, editor.isModified());
		plan.invalidate();
		showDefaultProducts();
	}

	/** The default products of the table touched (of the room with none touched), each removed when touched. */
	private void showDefaultProducts() {
		// The list is rebuilt from scratch on each call.
		defaultProducts.removeAllViews();
		Room room = editor.getCurrentRoom();
		if (room == null)
			return;
		RoomElement selected = getSelected();
		Button title = new Button(this);
		title.setAllCaps(false);
		title.setEnabled(false);
		title.setText(MsgCloud.getMessage("Products") + ": " + (selected == null ? room.getName() : MsgCloud.getMessage("Table") + " " + selected.getName()));
		defaultProducts.addView(title);
		// selected and product are captured per button, so a touch deletes that product from the
		// owner shown when the list was built, then rebuilds.
		for (DefaultRoomProduct product : new ArrayList<>(selected == null ? room.getDefaultProducts() : selected.getDefaultProducts())) {
			Button button = new Button(this);
			button.setAllCaps(false);
			button.setText("\u2212 " + product.getProductName());
			button.setOnClickListener(v -> {
				if (selected == null)
					editor.deleteRoomDefaultProduct(product);
				else
					editor.deleteTableDefaultProduct(selected, product);
				onModifiedChanged();
			});
			defaultProducts.addView(button);
		}
	}

	/**
	 * Positions and orientations are held as strings; null or unparsable text counts as 0.
	 */
	private static int number(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private RoomElement getSelected() {
		Room room = editor.getCurrentRoom();
		// Looked up by id each time rather than held, so it reflects the editor's current element.
		return room == null ? null : room.getElements().getElementById(selectedId);
	}

	/** The table as the editor takes it back (editElement): the same one, at another place or orientation. */
	private static RoomElement copy(RoomElement element) {
		// Each field is copied by hand; a field left out here reaches editElement with its default
		// value.
		RoomElement copy = new RoomElement();
		copy.elementId = element.elementId;
		copy.roomId = element.roomId;
		copy.name = element.name;
		copy.type = element.type;
		copy.xposition = element.xposition;
		copy.yposition = element.yposition;
		copy.orientation = element.orientation;
		copy.defaultPriceListId = element.defaultPriceListId;
		copy.defaultNumberOfCovers = element.defaultNumberOfCovers;
		copy.setDefaultProducts(element.getDefaultProducts());
		copy.defaultProductsModified = element.defaultProductsModified;
		copy.areaId = element.areaId;
		return copy;
	}

	@Override
	public void onToolbarButtonClick(int buttonId) {
		// Any message left in the subtitle is cleared first.
		header.setSubTitle("", "");
		Room room = editor.getCurrentRoom();
		if (room == null)
			return;
		RoomElement selected = getSelected();
		switch (buttonId) {
			case BUTTON_TABLE:
				// The new id is one past the highest, e.g. ids 1, 4, 2 give 5; an empty room gives
				// 1.
				int id = 0;
				for (RoomElement element : room.getElements())
					id = Math.max(id, element.elementId);
				RoomElement table = new RoomElement();
				table.elementId = id + 1;
				table.type = 1;
				table.name = Integer.toString(id + 1);
				int count = room.getElements().size();
				// Placed on a six-column grid by the table count: with 7 tables the new one goes
				// to column 1, row 1, at 200,160.
				table.xposition = Integer.toString(40 + (count % 6) * 160);
				table.yposition = Integer.toString(40 + (count / 6) * 120);
				table.orientation = "0";
				editor.addNewElement(table);
				// The new table becomes the selection, so Name or Products act on it next.
				selectedId = table.elementId;
				break;
			case BUTTON_NAME:
				if (selected != null) {
					Intent intent = new Intent(this, keyboardInputActivity.class);
					intent.putExtra("caption", MsgCloud.getMessage("Name"));
					intent.putExtra("defaultValue", selected.getName());
					intent.putExtra("isConfiguration", true);
					startActivityForResult(intent, ACT_KEYBOARD_NAME);
				}
				break;
			case BUTTON_DELETE:
				if (selected != null)
					editor.deleteElement(selected.elementId);
				// The selection is cleared even when nothing was selected.
				selectedId = -1;
				break;
			case BUTTON_PRODUCTS:
				// With no table touched the chosen product goes to the room; see onActivityResult.
				startActivityForResult(new Intent(this, ProductSelectionActivity.class), ACT_PRODUCT);
				break;
		}
		// Runs for every button, including Name and Products whose results arrive later in
		// onActivityResult.
		onModifiedChanged();
	}

	@Override
	public void onRotation(int angle) {
		RoomElement selected = getSelected();
		if (selected == null)
			return;
		RoomElement turned = copy(selected);
		// Orientation wraps at 360: 270 plus 90 gives 0.
		turned.orientation = Integer.toString((number(selected.orientation) + angle) % 360);
		editor.editElement(turned);
		onModifiedChanged();
	}

	@Override
	public void onToolbarCheck(int checkId, boolean isChecked) {
		// Only a redraw; move mode is read from moveCheck.isChecked when the plan is touched.
		plan.invalidate();
	}

	private void moveSelected(int x, int y) {
		RoomElement selected = getSelected();
		if (selected == null)
			return;
		RoomElement moved = copy(selected);
		// Clamped at 0 so a table can't go above or left of the plan.
		moved.xposition = Integer.toString(Math.max(0, x));
		moved.yposition = Integer.toString(Math.max(0, y));
		editor.editElement(moved);
		onModifiedChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The new name is applied to selectedId only if that table still exists.
		if (requestCode == ACT_KEYBOARD_NAME && resultCode == RESULT_OK && data != null && getSelected() != null) {
			editor.setItemName(selectedId, data.getStringExtra("value"));
			onModifiedChanged();
		} else if (requestCode == ACT_PRODUCT && resultCode == RESULT_OK && data != null && editor.getCurrentRoom() != null) {
			int productId = data.getIntExtra("productId", 0), productSizeId = data.getIntExtra("productSizeId", 0);
			// A result without both a product and a size adds nothing and skips the redraw.
			if (productId <= 0 || productSizeId <= 0)
				return;
			try {
				String name = daoProduct.getFullProductName(productSizeId);
				RoomElement selected = getSelected();
				if (selected == null)
					editor.insertNewRoomDefaultProduct(name, productSizeId, productId);
				else
					editor.insertNewTableDefaultProduct(selected, name, productSizeId, productId);
			} catch (Exception e) {
				// A failure is shown in the subtitle; the redraw below still runs.
				onException(e);
			}
			onModifiedChanged();
		}
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		header.setSubTitle("", "");
		switch (menuItemId) {
			case MENU_SAVE:
				if (editor.getCurrentRoom() != null)
					editor.save();
				break;
			case MENU_DELETE:
				// A new room has nothing to delete; a room with sales is kept and the subtitle
				// says why.
				if (editor.getCurrentRoom() != null && !editor.getCurrentRoom().isNew()) {
					if (editor.existsCurrentRoomSales())
						header.setSubTitle(MsgCloud.getMessage("CannotDelete"), MsgCloud.getMessage("Sales"));
					else
						editor.delete();
				}
				break;
			// Any other item ends the screen with RESULT_OK.
			default:
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	@Override
	public void onRoomLoaded(Room room) {
		// Editor callbacks post their screen work to the UI thread.
		runOnUiThread(this::onModifiedChanged);
	}

	@Override
	public void onRoomSaved() {
		runOnUiThread(() -> {
			// A saved room can be deleted from then on.
			mainMenu.setItemEnabled(MENU_DELETE, true);
			onModifiedChanged();
		});
	}

	@Override
	public void onRoomDeleted() {
		runOnUiThread(() -> {
			setResult(RESULT_OK);
			finish();
		});
	}

	@Override
	public void onException(Exception exception) {
		runOnUiThread(() -> header.setSubTitle(exception.getMessage(), ""));
	}

	/**
	 * Hub and room-state callbacks have no use in the editor.
	 */
	@Override public void onHubConnectionChanged() { }
	@Override public void onRoomHioBotsLoaded(PosList posList) { }
	@Override public void onRoomOcupationLoaded() { }
	@Override public void onRoomStateLoaded(int roomId, List<RoomElementState> elementsState) { }
	@Override public void onTableStateLoaded(RoomElementState elementState, LockInfo masterLockInfo) { }

	/** The room's plan under the toolbar: each table a box at its place, the one touched in blue. */
	private class Plan extends View {
		private final Paint fill = new Paint(), text = new Paint(Paint.ANTI_ALIAS_FLAG);

		Plan(Context context) {
			super(context);
			text.setTextSize(22);
			text.setTextAlign(Paint.Align.CENTER);
			text.setColor(0xFF333333);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			fill.setColor(0xFFEEEEEE);
			// Background, then the toolbar in the top band, then the tables, which start
			// TOOLBAR_HEIGHT below their stored y.
			canvas.drawRect(0, 0, getWidth(), getHeight(), fill);
			for (ToolbarControl control : toolbar)
				control.draw(canvas);
			Room room = editor.getCurrentRoom();
			if (room == null)
				return;
			for (RoomElement element : room.getElements()) {
				// A turn of 90 or 270 swaps the box's sides: 100x70 becomes 70x100.
				boolean turned = number(element.orientation) % 180 != 0;
				int x = number(element.xposition), y = TOOLBAR_HEIGHT + number(element.yposition);
				int width = turned ? TABLE_HEIGHT : TABLE_WIDTH, height = turned ? TABLE_WIDTH : TABLE_HEIGHT;
				fill.setColor(element.elementId == selectedId ? 0xFF5A96E6 : 0xFFB4B4B4);
				canvas.drawRect(x, y, x + width, y + height, fill);
				// Text centred in the box, lowered 8 to sit near the middle of its height.
				canvas.drawText(element.getName() == null ? "" : element.getName(), x + width / 2f, y + height / 2f + 8, text);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Every event is consumed so the gesture's ACTION_UP arrives; only the lift acts.
			if (event.getAction() != MotionEvent.ACTION_UP)
				return true;
			int px = (int) event.getX(), py = (int) event.getY();
			// Toolbar first: a hit there never selects or moves a table.
			for (int i = 0; i < toolbar.size(); i++)
				if (toolbar.get(i).testHit(px, py)) {
					int id = controlIds.get(i);
					if (id == CHECK_MOVE)
						onToolbarCheck(id, moveCheck.isChecked());
					else if (id == BUTTON_ROTATE)
						onRotation(90);
					else
						onToolbarButtonClick(id);
					return true;
				}
			Room room = editor.getCurrentRoom();
			if (room == null)
				return true;
			for (RoomElement element : room.getElements()) {
				boolean turned = number(element.orientation) % 180 != 0;
				int x = number(element.xposition), y = TOOLBAR_HEIGHT + number(element.yposition);
				// The same box as onDraw; the first table in element order that holds the point is
				// selected.
				if (px >= x && px < x + (turned ? TABLE_HEIGHT : TABLE_WIDTH) && py >= y && py < y + (turned ? TABLE_WIDTH : TABLE_HEIGHT)) {
					selectedId = element.elementId;
					invalidate();
					showDefaultProducts();
					return true;
				}
			}
			// With Move checked the selected table is centred on the touch: the band and half the
			// box come off, e.g. a touch at 300,200 gives 250,105.
			if (moveCheck.isChecked())
				moveSelected(px - TABLE_WIDTH / 2, py - TOOLBAR_HEIGHT - TABLE_HEIGHT / 2);
			else {
				// a touch on an empty place leaves the table: the room's own default products show
				selectedId = -1;
				invalidate();
				showDefaultProducts();
			}
			return true;
		}
	}
}
